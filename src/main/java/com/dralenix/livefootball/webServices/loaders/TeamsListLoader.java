/*
 * Fetches the teams list, optionally tied to a user token, and delivers it as a CompetitionFav.
 * getData adds UserToken only for a non-empty token and builds the URL from the base URL,
 * operation name and '&'-joined parameters. It logs the URL with the token masked and fetches
 * through loadUrl. A parse failure is recorded to Crashlytics and the log, and the listener then
 * receives null.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.CompetitionFav;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.List;

public class TeamsListLoader extends ServiceLoader {

    private static final String OPERATION = "teamsList";

    public interface Listener {
        public void onSuccess(int loaderId, CompetitionFav params);
    }

    public static void getData(Context context, int loaderId, String userToken, final Listener listener) {
        final int id = loaderId;

        List<String> params = ServiceConfig.getParams();

        // Guava's isNullOrEmpty treats null and "" alike; either way the request goes out with no
        // token parameter.
        if(!Strings.isNullOrEmpty(userToken))
            params.add("UserToken" + "=" + userToken);


        final String url = ServiceConfig.baseURL +
                OPERATION + "&" +
                StringUtils.join("&", params);

        // The user token is masked before the URL is logged
        String loggedUrl = Strings.isNullOrEmpty(userToken) ? url : url.replace("UserToken=" + userToken, "UserToken=***");
        Log.i("TeamsList", "getUrl: "+loggedUrl);
        loadUrl(context, url, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String json) {
                CompetitionFav competitionFav = null;
                Gson gson = new Gson();
                try {
                    competitionFav = gson.fromJson(json, CompetitionFav.class);
                }catch (Exception e){
                    Log.e("ZALVOTIX", "", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Called after the try in every case, so a null competitionFav signals a response
                // that could not be parsed.
                listener.onSuccess(id, competitionFav);
            }

            @Override
            public void onError(Exception error) {

            }
        });

    }
}
