/*
 * Fetches the UEFA ranking and returns it as TeamUefa entries, passing along the caller's id. The
 * request is built from the shared parameters plus an optional user token. Each element of the
 * response array is mapped on its own with Gson. Unlike the FIFA loader, there is no points
 * filter, and any exception is caught, not only JSON errors.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.TeamUefa;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingUefaListLoader extends ServiceLoader {
    private final static String OPERATION = "RankingUefa";

    public static void getData(Context context, final int id, String userToken, final Listener listener) {
        List<String> params = ServiceConfig.getParams();

        // The token is added only when non-null and non-empty.
        if (!Strings.isNullOrEmpty(userToken))
            params.add("UserToken=" + userToken);

        String url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
        loadUrl(context, url, new ServiceLoader.Listener() {

            @Override
            public void onSuccess(String json) {
                // Immutable empty list, returned unchanged when the array is empty or the body is
                // not an array, so receivers must not add to it.
                List<TeamUefa> list = Collections.emptyList();

                try {
                    // A body that is not a JSON array throws here and falls through to the catch
                    // with the list still empty.
                    JSONArray jsonArray = new JSONArray(json);

                    if (jsonArray.length() > 0) {
                        Gson gson = new Gson();

                        list = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Non-object elements come back as null and are skipped.
                            JSONObject jsonTeam = jsonArray.optJSONObject(i);

                            if (jsonTeam != null)
                                list.add(gson.fromJson(jsonTeam.toString(), TeamUefa.class));
                        }
                    }

                } catch (Exception e) {
                    Log.e("ZALVOTIX", "", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                listener.onSuccess(id, list);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public interface Listener {
        void onSuccess(int id, List<TeamUefa> items);
    }
}
