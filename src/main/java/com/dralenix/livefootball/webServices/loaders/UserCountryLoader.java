/*
 * Calls the UserCountry operation with only the ServiceConfig parameters and parses the reply into
 * a UserCountry. The listener is called after parsing whether or not it succeeded, with null when
 * Gson throws. Failures are logged and sent to Crashlytics without the raw body.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.UserCountry;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.List;

public class UserCountryLoader extends ServiceLoader {

    private static final String OPERATION = "UserCountry";

    public interface Listener {
        public void onSuccess(int loaderId, UserCountry userCountry);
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
                UserCountry userCountry = null;
                Gson gson = new Gson();
                try{
                    // Any Gson failure, such as malformed JSON or a type mismatch, is caught so
                    // the callback below still runs.
                    userCountry = gson.fromJson(json, UserCountry.class);
                } catch (Exception e) {
                    Log.e("ZALVOTIX", "", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                listener.onSuccess(id, userCountry);
            }

            @Override
            public void onError(Exception error) {

            }
        });

    }

}
