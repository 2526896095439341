/*
 * Loads a team's players through the TeamPlayers operation and delivers them as a Team. getData
 * appends TeamID to the ServiceConfig parameters, joins them after the operation name, and fetches
 * with the inherited loadUrl. A parse failure is logged to the console and to Crashlytics together
 * with the raw JSON, and the listener still fires, with a null team.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.List;

public class TeamLoader extends ServiceLoader {

    private static final String OPERATION = "TeamPlayers";

    public interface Listener {
        public void onSuccess(int loaderId, Team team);
    }

    public static void getData(Context context, int loaderId, int teamId, final Listener listener) {

        final int id = loaderId;

        List<String> params = ServiceConfig.getParams();

        params.add("TeamID" + "=" + teamId);

        final String url = ServiceConfig.baseURL +
                OPERATION + "&" +
                StringUtils.join("&", params);

        loadUrl(context, url, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String json) {
                Team team = null;
                Gson gson = new Gson();
                try {
                    // Only this parse is guarded; team stays null if it throws.
                    team = gson.fromJson(json, Team.class);
                } catch (Exception e) {
                    Log.e("ZALVOTIX", "", e);
                    FirebaseCrashlytics.getInstance().log("WS TeamPlayers : " + json);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Reached on both paths, so callers get either the parsed team or null and must
                // handle the null case.
                listener.onSuccess(id, team);
            }

            @Override
            public void onError(Exception error) {

            }
        });

    }
}
