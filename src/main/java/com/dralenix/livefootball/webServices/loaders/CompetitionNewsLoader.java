/*
 * Fetches the news list for one competition detail and turns a JSON array into News objects. Each
 * array element is decoded separately with Gson. The listener is given a list in every case where
 * the response is handled, so a malformed body gives an empty list rather than no callback.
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
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionNewsLoader extends ServiceLoader
{

    private static final String OPERATION = "NewsList";

    /**
     * userToken is optional; a null or empty token leaves the UserToken parameter out.
     */
    public static void getData(Context context, final int id, String userToken, int competitionDetailId, final Listener listener)
    {
        List<String> params = ServiceConfig.getParams();
        params.add("CompetitionDetailsComID=" + competitionDetailId);

        if (!Strings.isNullOrEmpty(userToken))
        {
            params.add("UserToken=" + userToken);
        }

        loadUrl(context, ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params), new ServiceLoader.Listener()
        {
            @Override
            public void onSuccess(String response)
            {
                // Starts as an immutable empty list, which is what the listener receives for an
                // empty array or an unparsable body.
                List<News> newsList = Collections.emptyList();

                JSONArray jsonArray;
                try
                {
                    jsonArray = new JSONArray(response);
                    // A mutable list is allocated only when the array has entries.
                    if (jsonArray.length() > 0)
                    {
                        Gson gson = new Gson();
                        newsList = new ArrayList<>();
                        JSONObject jsonObject;
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            // optJSONObject gives null for entries that are not objects, and those
                            // entries are skipped rather than failing the whole list.
                            jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null)
                            {
                                News news = gson.fromJson(jsonObject.toString(), News.class);
                                newsList.add(news);
                            }
                        }
                    }
                } catch (JSONException e)
                {
                    Log.e("ZALVOTIX", "", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Sits outside the try, so it runs after a JSONException as well, with whatever
                // list was built.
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
