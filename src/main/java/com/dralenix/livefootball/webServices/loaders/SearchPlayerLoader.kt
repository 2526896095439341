/*
 * Searches players by name for sport 1 and returns the matches as a list of Player, which Gson
 * parses from the body that ServiceLoader.loadUrl delivers. The caller's id is passed back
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
import com.dralenix.livefootball.webServices.models.Player
import java.util.ArrayList

abstract class SearchPlayerLoader : ServiceLoader() {

    interface Listener {
        fun onSuccess(id: Int, data: List<Player>)
    }

    companion object {

        private val OPERATION = "SearchPlayer"

        fun getData(context: Context?, id: Int, scheme: String, listener: Listener) {
            val params = ServiceConfig.getParams()
            params.add("SportID=1")
            // The name is percent-encoded so the whole of it is one query value. For example, "van
            // dijk" is sent as "van%20dijk".
            params.add("PlayerName=" + Uri.encode(scheme))

            val url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)

            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(data: String?) {

                    // Starts empty, so a body that cannot be parsed still reaches the listener as
                    // an empty list rather than skipping the callback.
                    var model: List<Player> = ArrayList()

                    try {
                        model = java.util.Arrays.asList(*Gson().fromJson(data, Array<Player>::class.java))
                    } catch (e: Exception) {
                        // The raw body is logged to Crashlytics before the exception is recorded,
                        // so the report shows what the service returned.
                        FirebaseCrashlytics.getInstance().log("WS SearchPlayer : $data")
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
