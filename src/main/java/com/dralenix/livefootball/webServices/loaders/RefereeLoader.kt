/*
 * Requests one referee's details by sport and referee id through ServiceLoader.loadUrl, and Gson
 * parses the body into a single Player. The caller's id is passed back unchanged in
 * Listener.onSuccess, and errors from loadUrl produce no callback.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.Player

abstract class RefereeLoader : ServiceLoader() {

    interface Listener {
        fun onSuccess(id: Int, data: Player)
    }

    companion object {

        private const val OPERATION = "RefereeDetails"

        /**
         * sportId has a default but comes before listener, so a caller who leaves sportId out must
         * pass the listener as a named argument.
         */
        fun getData(context: Context?, id: Int, mRefereeId: Int, sportId: Int = 1, listener: Listener) {
            val params = ServiceConfig.getParams()
            params.add("SportID=$sportId")
            params.add("RefereeID=$mRefereeId")

            val url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)

            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(data: String?) {
                    // A null or unparseable body produces no callback, so the listener only hears
                    // about responses that came back with a readable player.
                    if (data != null ) {
                        val model = try {
                            Gson().fromJson(data, Player::class.java)
                        } catch (e: JsonParseException) {
                            null
                        }
                        if (model != null) {
                            listener.onSuccess(id, model)
                        }
                    }
                }

                override fun onError(exception: Exception?) {}
            })
        }
    }
}
