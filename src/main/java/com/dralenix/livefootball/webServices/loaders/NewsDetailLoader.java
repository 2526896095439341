/*
 * Requests one news item by id from the NewsDetail service and passes the Gson-parsed NewsDetail
 * to the listener, adding the user token only when one is given.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.NewsDetail;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.List;

import org.json.JSONObject;

public class NewsDetailLoader extends ServiceLoader {

    private static final String OPERATION = "NewsDetail";

    public static void getData(final Context context,
                               final int id,
                               final int newsID,
                               final String token,
                               final Listener listener) {

        List<String> params = ServiceConfig.getParams();
        params.add("NewsID=" + newsID);
        // Strings.isNullOrEmpty covers both null and "", so a request without a token carries no
        // UserToken parameter at all.
        if (!Strings.isNullOrEmpty(token)) {
            params.add("UserToken=" + token);
        }
        String urlString = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);

        loadUrl(context, urlString, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String data) {
                // A body that is not a JSON object, such as an array or an empty string, produces
                // no callback, the same as a download error.
                if (isJSONObject(data)) {
                    Gson gson = new Gson();
                    NewsDetail newsDetail = gson.fromJson(data, NewsDetail.class);

                    listener.onSuccess(id, newsDetail);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * org.json parsing serves only as a test: the parsed object is discarded, and any exception,
     * not just JSONException, counts as false.
     */
    private static boolean isJSONObject(String data) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(data);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public interface Listener {
        void onSuccess(int id, NewsDetail newsDetail);
    }
}
