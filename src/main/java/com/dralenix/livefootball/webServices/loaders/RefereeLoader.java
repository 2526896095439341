/*
 * Fetches one referee's details by id and returns them as a Player object, or null when the
 * response is missing or cannot be mapped.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.List;

public class RefereeLoader extends ServiceLoader {
    private static final String OPERATION = "RefereeDetails";

    public static void getData(Context context, final int id, int refereeId, final Listener listener) {
        List<String> params = ServiceConfig.getParams();
        params.add("RefereeID=" + refereeId);

        String url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
        loadUrl(context, url, new ServiceLoader.Listener() {

            @Override
            public void onSuccess(String json) {
                Player referee = null;
                // A null response skips parsing, and the listener receives null.
                if (json != null) {
                    Gson gson = new Gson();
                    try {
                        // Gson maps matching JSON fields onto Player; an empty body makes Gson
                        // return null.
                        referee = gson.fromJson(json, Player.class);
                    } catch (JsonParseException e) {
                        referee = null;
                    }
                }

                listener.onSuccess(id, referee);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public interface Listener {
        /**
         * referee may be null, so implementations must check it before use.
         */
        void onSuccess(int id, Player referee);
    }
}
