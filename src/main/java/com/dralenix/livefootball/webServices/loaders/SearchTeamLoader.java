/*
 * Searches the service for teams by name and returns them as Team objects through a Listener. The
 * request URL is the base URL, then the operation name, then the shared parameters plus the
 * encoded team name joined with '&'. loadUrl fetches it, and the inner callback turns the JSON
 * array into a list.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTeamLoader extends ServiceLoader {
    private static final String OPERATION = "SearchTeam";

    public static void getData(Context context, final int id, String teamName, final Listener listener) {
        List<String> params = ServiceConfig.getParams();
        // Encoding turns a space into %20, so a name such as Real Madrid is sent as Real%20Madrid.
        params.add("TeamName=" + Uri.encode(teamName));

        String url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);

        loadUrl(context, url, new ServiceLoader.Listener() {

            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                List<Team> list = new ArrayList<>();
                try {
                    list = Arrays.asList(gson.fromJson(json, Team[].class));
                } catch (Exception e) {
                    // The raw body goes into the Crashlytics log next to the recorded exception,
                    // so the failing response shows in the report.
                    FirebaseCrashlytics.getInstance().log("WS " + OPERATION + " : " + json);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("ZALVOTIX", "", e);
                }

                listener.onSuccess(id, list);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public interface Listener {
        void onSuccess(int id, List<Team> items);
    }
}
