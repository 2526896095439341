/*
 * Fetches the list of TV channels, sending only the parameters ServiceConfig supplies. The JSON
 * array is parsed into Channel objects and wrapped as a fixed-size List through Arrays.asList. If
 * parsing throws, the raw response and the exception are sent to Crashlytics and logged, and the
 * listener receives null instead of a list.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.Channel;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.Arrays;
import java.util.List;

public class TvChannelsLoader extends ServiceLoader {

    private static final String OPERATION = "TvChannels";

    public interface Listener {
        public void onSuccess(int loaderId, List<Channel> channelList);
    }

    public static void getData(Context context, int loaderId, final Listener listener) {

        final int id = loaderId;

        List<String> params = ServiceConfig.getParams();

        final String url = ServiceConfig.baseURL +
                OPERATION + "&" +
                StringUtils.join("&", params);

        loadUrl(context, url, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String json) {
                List<Channel> channelList = null;
                Gson gson = new Gson();
                try{
                    // A top-level JSON array is expected; an object or a malformed body throws and
                    // leaves channelList null.
                    channelList = Arrays.asList(gson.fromJson(json, Channel[].class));
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("WS "+OPERATION+" : " + json);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("ZALVOTIX", "", e);
                }
                // Reached on success and failure alike, so callers tell the two apart by checking
                // for null.
                listener.onSuccess(id, channelList);
            }

            @Override
            public void onError(Exception error) {

            }
        });

    }
}
