/*
 * Builds a CoachDetails request for one coach and parses the JSON response with Gson into a Coach.
 * The Coach is passed to the Listener together with the caller's id.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.Coach

abstract class CoachLoader : ServiceLoader() {

    companion object {
        private const val OPERATION = "CoachDetails"
        /**
         * The id is not sent to the server. It is only echoed back in onSuccess, so the caller can
         * match a response to its request. sportId defaults to ServiceConfig.sportId.
         */
        fun getData(
            context: Context?,
            id: Int,
            coachId: Int,
            sportId: Int = ServiceConfig.sportId, listener: Listener
        ) {
            val params = ServiceConfig.getParams()
            params.add("SportID=$sportId")
            params.add("CoachID=$coachId")
            val url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            Log.i("CoachLoaderUrl","getUrl: $url")
            loadUrl(context, url, object: ServiceLoader.Listener {
                override fun onSuccess(response: String) {
                    val gson = Gson()
                    val data = gson.fromJson(response, Coach::class.java)
                    listener.onSuccess(id, data)
                }
                // Failures produce no callback here, because this Listener has no error method.
                override fun onError(exception: Exception) {
                }
            })
        }
    }

    interface Listener {
        fun onSuccess(id: Int, data: Coach)
    }
}
