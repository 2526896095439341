/*
 * Sends GET requests through the application's Volley queue and hands the raw response text to a
 * Listener. Loaders call loadUrl from their companion objects with a URL they have already
 * assembled. The user token is masked before the URL is logged. Network errors go to
 * NetworkErrorManager unless the URL is for a test push, and onError is called in both cases.
 */
package com.dralenix.livefootball.webServices

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.ApplicationApp
import com.dralenix.livefootball.managers.NetworkErrorManager

abstract class ServiceLoader {
    companion object {
        @JvmField
        val TAG_REQUEST = "parse_request"
        private val TAG = "ServiceLoader"

        @JvmStatic
        protected fun loadUrl(
            context: Context?,
            url: String,
            listener: ServiceLoader.Listener
        ) {
            // For example "...&UserToken=abc&X=1" is logged as "...&UserToken=***&X=1"; the
            // unmasked url is still the one that gets requested.
            val loggedUrl = url.replace(Regex("UserToken=[^&]*"), "UserToken=***")
            Log.d("ZALVOTIX", "url : $loggedUrl")
            FirebaseCrashlytics.getInstance().log("url : $loggedUrl") //tracking

                val stringRequest = StringRequest(Request.Method.GET,
                    url, { response ->
                        Log.v(TAG, "onResponse(String)")
                        listener.onSuccess(response)
                    }, { error ->
                        // Test push requests fail silently
                        if (!url.contains("sendTestPush")) {
                            Log.v(TAG, "onErrorResponse(VolleyError)")
                            NetworkErrorManager.handleError(context, error)
                        }
                        listener.onError(error)
                    }
                )
                // If getInstance() returns null, the request is never queued and neither callback
                // runs.
                ApplicationApp.getInstance()?.addToRequestQueue(stringRequest)
        }
    }

    interface Listener {
        fun onSuccess(response: String)
        fun onError(exception: Exception)
    }
}
