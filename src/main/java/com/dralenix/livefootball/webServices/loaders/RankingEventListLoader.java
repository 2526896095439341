/*
 * Fetches one competition's schedule from the CompetitionSchedule service by its details id and
 * delivers the Gson-parsed CompetitionDetail, or null when parsing fails.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.List;

public class RankingEventListLoader extends ServiceLoader {

    private static final String OPERATION = "CompetitionSchedule";

    public static void getData(final Context context,
                               final int id,
                               int competitionDetailsID,
                               final Listener listener) {
        List<String> params = ServiceConfig.getParams();
        params.add("CompetitionDetailsID=" + competitionDetailsID);
        String urlString = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);

        loadUrl(context, urlString, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String data) {
                // Stays null if Gson throws; an empty body also gives null, because Gson returns
                // null for it without throwing.
                CompetitionDetail competitionDetail = null;
                Gson gson = new Gson();

                try {
                    competitionDetail = gson.fromJson(data, CompetitionDetail.class);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("WS " + OPERATION + " : " + data);
                    FirebaseCrashlytics.getInstance().recordException(e);

                    Log.e("ZALVOTIX", "", e);
                }

                // Called whether or not parsing succeeded, so listeners must handle a null detail.
                listener.onSuccess(id, competitionDetail);
            }

            // Download errors end here without a callback.
            @Override
            public void onError(Exception e) {

            }
        });
    }

    public interface Listener {
        void onSuccess(int id, CompetitionDetail competitionDetail);
    }
}
