/*
 * Searches competitions by name for sport 1 and returns the matches as a list of Country, which
 * Gson parses from the body that ServiceLoader.loadUrl delivers. The caller's id is passed back
 * unchanged to Listener.onSuccess, and errors from loadUrl produce no callback.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.Country
import java.util.ArrayList

abstract class SearchCompetitionLoader : ServiceLoader() {

    interface Listener {
        fun onSuccess(id: Int, data: List<Country>)
    }

    companion object {

        private val OPERATION = "SearchCompetition"

        fun getData(context: Context?, id: Int, scheme: String, listener: Listener) {
            val params = ServiceConfig.getParams()
            params.add("SportID=1")
            // The name is percent-encoded so it stays one query value. For example, "north east"
            // is sent as "north%20east".
            params.add("CompetitionName=" + Uri.encode(scheme))

            val url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)

            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(data: String?) {

                    // Starts empty, so a body that cannot be parsed still reaches the listener as
                    // an empty list rather than skipping the callback.
                    var model: List<Country> = ArrayList()

                    try {
                        model = java.util.Arrays.asList(*Gson().fromJson(data, Array<Country>::class.java))
                    } catch (e: Exception) {
                        // The raw body is logged to Crashlytics before the exception is recorded,
                        // so the report shows what the service returned.
                        FirebaseCrashlytics.getInstance().log("WS SearchCompetition : $data")
                        FirebaseCrashlytics.getInstance().recordException(e)
                        Log.e("ZALVOTIX", "", e)
                    }

                    listener.onSuccess(id, model)
                }

                override fun onError(exception: Exception?) {}
            })
        }
    }
}
