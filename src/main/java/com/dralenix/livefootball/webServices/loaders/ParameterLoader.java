/*
 * Downloads the app's Parameters from the server, saves one ad provider's app key in private
 * shared preferences, and passes the parsed Parameters to the listener. When TestUtils rejects the
 * body, the listener is not called. Instead, a dialog that cannot be cancelled is shown, and its
 * only button kills the app's process. Every response body is written to the Crashlytics log
 * before validation.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.Utils.TestUtils;
import com.dralenix.livefootball.WebServices.Models.AdProvider;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.List;

public class ParameterLoader extends ServiceLoader {

    private static final String OPERATION = "Parameters";
    public static final String APP_KEY_BRIBETRA = "app_key";
    public static final String BRIBETRA_PREF = "bribetra_pref";

    public static void getData(final Context context,
                               final int id,
                               final Listener listener) {
        List<String> params = ServiceConfig.getParams();
        // As in FavLoader, the token is added without a null or empty check.
        params.add("UserToken=" + Favoris.getToken(context));
        String urlString = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);

        loadUrl(context, urlString, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String data) {
                FirebaseCrashlytics.getInstance().log("WS " + OPERATION + " : " + data);
                if (TestUtils.isParametersSONValid(data)) {
                    Gson gson = new Gson();
                    Parameters parameters = gson.fromJson(data, Parameters.class);

                    // Both the result and its provider list are null-checked before scanning,
                    // since Gson can return null.
                    if (parameters != null && parameters.getAdProviders() != null) {
                        for (AdProvider adProvider : parameters.getAdProviders()) {
                            // Only a provider whose id equals 10 is saved; if several share that
                            // id, each is written in turn and the last one's key remains.
                            if (adProvider.getId() == 10) {
                                saveAppKey(context, adProvider.getAppKey());
                            }
                        }
                    }

                    // Reached whenever validation passes, even if parameters came out null.
                    listener.onSuccess(id, parameters);
                } else if (!((Activity) context).isFinishing()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle(R.string.POPUP_CLOSE_NETWORK_ALERT_TITLE);
                    alertDialog.setMessage(R.string.NETWORK_ERROR_SERVER);
                    alertDialog.setCancelable(false);
                    // The button ends the whole process rather than closing the dialog, and
                    // setCancelable(false) leaves it as the only way out.
                    alertDialog.setPositiveButton(R.string.QUIT_POPUP_TITLE, (dialog, which) -> android.os.Process.killProcess(android.os.Process.myPid()));
                    alertDialog.create().show();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * With a null context nothing is saved.
     */
    private static void saveAppKey(final Context context, String appKey) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(BRIBETRA_PREF, Context.MODE_PRIVATE);
            String oldAppKey = prefs.getString(APP_KEY_BRIBETRA, null);

            // The key is written when nothing non-empty is stored yet or the stored key differs.
            // For example, stored "a" with new "a" writes nothing, while stored "a" with new "b"
            // overwrites it. apply stores the value asynchronously.
            if (TextUtils.isEmpty(oldAppKey) || !TextUtils.equals(oldAppKey, appKey)) {
                prefs.edit().putString(APP_KEY_BRIBETRA, appKey).apply();
            }
        }
    }

    public interface Listener {
        void onSuccess(int id, Parameters parameters);
    }
}
