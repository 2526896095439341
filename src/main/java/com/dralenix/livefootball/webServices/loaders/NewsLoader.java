/*
 * Fetches news with tips for a date range from the NewsListWithTips service and delivers it as a
 * list. The list is empty rather than null when the body cannot be parsed. Each parse failure is
 * sent to Crashlytics together with the raw body.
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

public class NewsLoader extends ServiceLoader {

    private static final String OPERATION = "NewsListWithTips";

    public static void getData(final Context context,
                               final int id,
                               LocalDate startDate,
                               LocalDate endDate,
                               String token,
                               final Listener listener) {

        List<String> params = ServiceConfig.getParams();
        // A Joda LocalDate prints in ISO year-month-day form; a null date is appended as the text
        // "null".
        params.add("FromDate=" + startDate);
        params.add("ToDate=" + endDate);
        if (!Strings.isNullOrEmpty(token)) {
            params.add("UserToken=" + token);
        }

        String urlString = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);

        loadUrl(context, urlString, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                List<News> newsList = new ArrayList<>();

                try {
                    News[] aNewsList = gson.fromJson(data, News[].class);
                    // Arrays.asList gives a fixed-size view, so callers cannot add to or remove
                    // from the delivered list. An empty body makes Gson return null, Arrays.asList
                    // then throws, and the catch leaves the empty default list.
                    newsList = Arrays.asList(aNewsList);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("WS " + OPERATION + " : " + data);
                    FirebaseCrashlytics.getInstance().recordException(e);

                    Log.e("ZALVOTIX", "", e);
                }

                // Reached on both parse outcomes, so the listener always gets a non-null list.
                listener.onSuccess(id, newsList);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public interface Listener {
        void onSuccess(int id, List<News> newsList);
    }
}
