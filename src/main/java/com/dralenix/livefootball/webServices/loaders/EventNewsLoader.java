/*
 * Fetches news with tips for a pairing of home and away teams, optionally limited by date range
 * and user token. The body is decoded as a News array. The listener always receives a list, which
 * is empty when decoding fails.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.News;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;

public class EventNewsLoader extends ServiceLoader
{

    private static final String OPERATION = "NewsListWithTips";

    /**
     * fromDate and toDate are optional. LocalDate.toString writes them in ISO yyyy-MM-dd form,
     * while both team ids are always sent.
     */
    public static void getData(Context context, final int id, LocalDate fromDate, LocalDate toDate, String userToken, int homeTeamId, int awayTeamId, final Listener listener)
    {

        List<String> params = ServiceConfig.getParams();
        if (fromDate != null)
        {
            params.add("FromDate=" + fromDate);
        }
        if (toDate != null)
        {
            params.add("ToDate=" + toDate);
        }

        params.add("HomeTeam=" + homeTeamId);
        params.add("AwayTeam=" + awayTeamId);


        if (!Strings.isNullOrEmpty(userToken))
        {
            params.add("UserToken=" + userToken);
        }

        // The user token is masked before the URL goes to the logs
        Log.i("NewsLoaderUrl", "getUrl: " + (ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)).replaceAll("UserToken=[^&]*", "UserToken=***"));
        loadUrl(context, ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params), new ServiceLoader.Listener()
        {
            @Override
            public void onSuccess(String response)
            {

                    Gson gson = new Gson();
                // Default result when decoding fails.
                List<News> newsList = new ArrayList<>();
                try
                {
                    // Arrays.asList returns a fixed-size list backed by the array, so callers
                    // cannot add to or remove from it.
                    newsList = Arrays.asList(gson.fromJson(response, News[].class));
                } catch (Exception e)
                {
                    // The raw body is written to the Crashlytics log so a decoding failure can be
                    // matched to the text received.
                    FirebaseCrashlytics.getInstance().log("WS NewsListWithTips : "+response);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("ZALVOTIX", "", e);
                }
                // Called after the try, so a failed decode still reaches the listener, with the
                // empty default.
                listener.onSuccess(id, newsList);
            }

            @Override
            public void onError(Exception exception)
            {

            }
        });
    }


    public interface Listener
    {
        void onSuccess(int id, List<News> newsList);
    }
}
