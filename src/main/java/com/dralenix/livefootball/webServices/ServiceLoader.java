/*
 * Base for the loaders that send a GET request through the application's Volley queue. Each loader
 * passes the raw response text to its own parsing listener. Errors go to NetworkErrorManager,
 * except for the test push request, and are then forwarded to the listener.
 */
package com.dralenix.livefootball.WebServices;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.NetworkErrorManager;

public abstract class ServiceLoader
{

    public static final String TAG_REQUEST = "parse_request";
    private static final String TAG = ServiceLoader.class.getSimpleName();

    /**
     * Returns at once; the listener runs later, when the queued request completes.
     */
    protected static void loadUrl(final Context context, final String url, final Listener listener)
    {
        // The user token is masked before the URL goes to the logs
        String loggedUrl = url.replaceAll("UserToken=[^&]*", "UserToken=***");
        Log.d("ZALVOTIX", "url : " + loggedUrl);
        FirebaseCrashlytics.getInstance().log("url : " + loggedUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            Log.v(TAG, "onResponse(String)");
            // The body is handed over unparsed; each subclass decodes it.
            listener.onSuccess(response);
        },
                error -> {

                    // Network errors of the test push request are not reported to the user.
                    if (!url.contains("sendTestPush"))
                    {
                        Log.v(TAG, "onErrorResponse(VolleyError)");
                    
                        NetworkErrorManager.HandleError(context, error);
                    }

                    // Runs for every error, including the test push errors that were not shown to
                    // the user.
                    listener.onError(error);
                });
        
        LiveFootball.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The callback contract between loadUrl and the subclasses; exactly one of the two methods
     * runs per request.
     */
    public interface Listener
    {
        void onSuccess(String response);

        void onError(Exception exception);
    }

}
