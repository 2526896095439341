/*
 * Asks the test-push endpoint to send a notification to the given token and reports only whether
 * the request succeeded. It uses its own endpoint and parameter set from ServiceConfig instead of
 * the base URL with an operation name.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.List;

public class SendNotifLoader extends ServiceLoader {

    public static void getData(Context context, int id, String token, final Listener listener) {
        List<String> params = ServiceConfig.getSendTestPushParams();
        // The token is appended after the endpoint's own parameters.
        params.add("tid=" + token);
        Log.i("ZALVOTIX", "getUrl: " + ServiceConfig.sendTestPushURL + "&" + StringUtils.join("&", params));

        // Builds a standard query string, e.g. params [a=1, tid=X] give sendTestPushURL +
        // "?a=1&tid=X".
        String url = ServiceConfig.sendTestPushURL + "?" + StringUtils.join("&", params);
        loadUrl(context, url, new ServiceLoader.Listener() {

            @Override
            public void onSuccess(String json) {
                // The response body is ignored; any success callback counts as success.
                listener.onSuccess(id);
            }

            @Override
            public void onError(Exception e) {
                // The exception is dropped, because this listener's onError takes no arguments.
                listener.onError();
            }
        });
    }

    public interface Listener {
        void onSuccess(int id);

        void onError();
    }
}
