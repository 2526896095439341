/*
 * Fetches the event list for the "Widget" operation, adding the stored user token when one exists.
 * Each response is logged to Crashlytics before parsing. The events are parsed into a mutable
 * ArrayList, which stays empty if parsing fails, and the listener always gets it. Its Listener is
 * the only one in these loaders with an onError, and network failures are forwarded to it instead
 * of being dropped.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.Managers.Favoris
import com.dralenix.livefootball.Utils.StringUtils
import com.dralenix.livefootball.WebServices.ServiceConfig
import com.dralenix.livefootball.WebServices.ServiceLoader
import com.dralenix.livefootball.WebServices.Models.Event

abstract class WidgetLoader : ServiceLoader() {
    interface Listener {
        /**
         * The list is a fresh ArrayList per response, so the caller may modify it.
         */
        fun onSuccess(id: Int, data: ArrayList<Event>)
        fun onError(exception: Exception?)
    }

    companion object {
        private const val OPERATION = "Widget"

        fun getData(context: Context?, id: Int, listener: Listener) {
            val params = ServiceConfig.getParams()


            // Favoris.getToken supplies the token. UserToken is appended only when it is non-null
            // and non-empty.
            val token = Favoris.getToken(context)
            if (token.isNullOrEmpty() == false) {
                params.add("UserToken=$token")
            }

            val url =
                (ServiceConfig.baseURL
                        + OPERATION + "&"
                        + StringUtils.join("&", params))

            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(response: String?) {
                    // Every response body is logged before parsing, so a later crash report
                    // carries the payload that produced it.
                    FirebaseCrashlytics.getInstance().log("WS " + OPERATION + " : " + response)
                    val data = ArrayList<Event>()
                    try {
                        val gson = Gson()
                        val eventArray = gson.fromJson(
                            response,
                            Array<Event>::class.java
                        )

                        // A null parse result makes addAll throw. The catch then leaves data
                        // empty.
                        data.addAll(eventArray)
                    } catch (e: Exception) {
                        // This logs the same body again, so a failed parse writes it twice to the
                        // Crashlytics log.
                        FirebaseCrashlytics.getInstance().log("WS " + OPERATION + " : " + response)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        Log.e("ZALVOTIX", "", e)
                    }
                    // Called after the catch, so a parse failure reaches the caller as an empty
                    // list, not as onError.
                    listener.onSuccess(id, data)
                }

                override fun onError(exception: Exception?) {
                    // The exception from loadUrl is passed on unchanged, including when it is
                    // null.
                    listener.onError(exception)
                }
            })
        }
    }
}
