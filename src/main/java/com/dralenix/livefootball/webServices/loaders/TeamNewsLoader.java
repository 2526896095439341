/*
 * Requests a team's news list, tips included, and delivers it as a List of News. getData adds the
 * team id under HomeTeam and adds a UserToken parameter only when a non-empty token is given. It
 * then builds the URL, logs it with the token masked, and fetches it through loadUrl. The JSON
 * body is parsed as an array and wrapped with Arrays.asList before it reaches the listener
 * together with the loader id.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.News;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.Arrays;
import java.util.List;

public class TeamNewsLoader extends ServiceLoader {

    private static final String OPERATION = "NewsListWithTips";

    public interface Listener {
        public void onSuccess(int loaderId, List<News> newsList);
    }

    public static void getData(final Context context, final int loaderId,  String userToken, int idTeam, final Listener listener) {
        final int id = loaderId;

        List<String> params = ServiceConfig.getParams();
        params.add("HomeTeam" + "=" + idTeam);

        // Null and empty tokens are treated alike and leave the parameter out entirely.
        if(!Strings.isNullOrEmpty(userToken)) {
            params.add("UserToken" + "=" + userToken);
        }

        final String url = ServiceConfig.baseURL +
                OPERATION + "&" +
                StringUtils.join("&", params);

        // The user token is masked before the URL is logged
        String loggedUrl = Strings.isNullOrEmpty(userToken) ? url : url.replace("UserToken=" + userToken, "UserToken=***");
        Log.i("NewsLoaderUrl", "getUrl: "+loggedUrl);
        loadUrl(context, url, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String json) {
                List<News> news = null;
                Gson gson = new Gson();
                // Arrays.asList returns a fixed-size view over the parsed array, so the list
                // handed on cannot have elements added or removed.
                news = Arrays.asList(gson.fromJson(json, News[].class));
                listener.onSuccess(id, news);
            }

            @Override
            public void onError(Exception error) {

            }
        });

    }
}
