/*
 * Builds a RankingUefa request for sport 1, optionally with the user's token, and hands the raw
 * body from ServiceLoader.loadUrl to Gson as an array of TeamUefa. The result goes to the caller's
 * Listener with the caller's id passed back unchanged, so one listener can tell several requests
 * apart. Errors from loadUrl reach no listener.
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
import com.dralenix.livefootball.webServices.models.TeamUefa
import java.util.Arrays

abstract class RankingUefaListLoader : ServiceLoader() {

    interface Listener {
        fun onSuccess(id: Int, data: List<TeamUefa>)
    }

    companion object {

        private const val OPERATION = "RankingUefa"

        fun getData(context: Context?, id: Int, token: String?, listener: Listener) {
            val params = ServiceConfig.getParams()
            params.add("SportID=1")
            // The token is appended only when it is non-null and non-empty, so anonymous calls
            // send no UserToken parameter.
            if (!Strings.isNullOrEmpty(token)) {
                params.add("UserToken=$token")
            }
            val url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)

            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(data: String?) {
                    var model: List<TeamUefa>
                    try {
                        model = Arrays.asList(*Gson().fromJson(data, Array<TeamUefa>::class.java))
                    } catch (e: Exception) {
                        model = listOf()
                        Log.e("ZALVOTIX", "", e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }

                    listener.onSuccess(id, model)
                }

                override fun onError(exception: Exception?) {}
            })
        }
    }
}
