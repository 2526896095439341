/*
 * Loads one player's details from the PlayerDetails service by player id and hands the listener a
 * Player, or null when there was no body or parsing failed before a player was assigned.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.List;

public class PlayerDetailLoader extends ServiceLoader {

    private static final String OPERATION = "PlayerDetails";

    public static void getData(final Context context,
                               final int id,
                               int playerID,
                               final Listener listener) {

        List<String> params = ServiceConfig.getParams();
        params.add("PlayerID=" + playerID);
        String urlString = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);

        loadUrl(context, urlString, new ServiceLoader.Listener() {

            @Override
            public void onSuccess(String data) {
                // Stays null for a null body or a Gson parse error, and the listener still
                // receives it.
                Player player = null;

                if (data != null) {
                    Gson gson = new Gson();

                    try {
                        player = gson.fromJson(data, Player.class);
                        // If Gson returned null for an empty body, this call throws and the catch
                        // leaves player null. If checkTeamList itself throws on a parsed player,
                        // that non-null player is still delivered.
                        player.checkTeamList();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log("WS " + OPERATION + " : " + data);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e("ZALVOTIX", "", e);
                    }
                }

                listener.onSuccess(id, player);
            }

            // Download errors are dropped and the listener is not called.
            @Override
            public void onError(Exception e) {

            }
        });
    }

    public interface Listener {
        void onSuccess(int id, Player player);
    }
}
