/*
 * Requests the "teamsList" operation for sport 1, adding the user token when there is one, and
 * parses the body into a single CompetitionFav. The listener is called only from inside the try
 * block. A parse failure or a throwing listener is therefore logged to Crashlytics and the caller
 * gets no callback. Network errors are also ignored in onError, so a caller cannot tell a failed
 * request from one still in progress.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.util.Log
import com.google.common.base.Strings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.CompetitionFav

abstract class TeamsListLoader : ServiceLoader() {
    interface Listener {
        fun onSuccess(id: Int, data: CompetitionFav)
    }

    companion object {
        private const val OPERATION = "teamsList"

        fun getData(context: Context?, id: Int, token: String?, listener: Listener) {
            val params = ServiceConfig.params
            params.add("SportID=1")
            // UserToken is sent only for a non-null, non-empty token, so anonymous requests simply
            // omit the parameter.
            if (!Strings.isNullOrEmpty(token)) {
                params.add("UserToken=$token")
            }
            // This logs only the base URL and operation name, not the query parameters.
            Log.i(
                "TeamsList", "getUrl: "
                        + ServiceConfig.baseURL
                        + OPERATION
            )
            val url = (ServiceConfig.baseURL
                    + OPERATION + "&"
                    + StringUtils.join("&", params))
            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(response: String?) {
                    try {
                        val gson = Gson()
                        val data = gson.fromJson(
                            response,
                            CompetitionFav::class.java
                        )
                        // This sits inside the try, so an exception thrown by the listener itself
                        // is caught and recorded as if it were a parse error.
                        listener.onSuccess(id, data)
                    } catch (e: Exception) {
                        Log.e("ZALVOTIX", "", e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }

                override fun onError(exception: Exception?) {
                    //nothing
                }
            })
        }
    }
}
