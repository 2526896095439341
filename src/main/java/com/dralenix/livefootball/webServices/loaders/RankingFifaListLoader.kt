/*
 * Fetches the FIFA team ranking and passes on only the teams whose points are not zero. getData
 * adds the user token to the query when one is given and parses the reply as an array of TeamFifa.
 * The success path always calls the listener, with an empty list when parsing fails.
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
import com.dralenix.livefootball.webServices.models.TeamFifa
import java.util.Arrays

abstract class RankingFifaListLoader : ServiceLoader() {

    interface Listener {
        fun onSuccess(id: Int, data: List<TeamFifa>)
    }

    companion object {
        private const val OPERATION = "RankingFifa"

        fun getData(context: Context?, id: Int, token: String?, listener: Listener) {
            val params = ServiceConfig.params
            params.add("SportID=1")
            // A null or empty token leaves the UserToken parameter out instead of sending an empty
            // value.
            if (!Strings.isNullOrEmpty(token)) {
                params.add("UserToken=$token")
            }
            val WebServiceURL = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, WebServiceURL, object : ServiceLoader.Listener {
                override fun onSuccess(response: String) {
                    val gsonBuilder = Gson()
                    var mapped: List<TeamFifa>
                    try {
                        mapped = Arrays.asList(*gsonBuilder.fromJson(response, Array<TeamFifa>::class.java))
                    } catch (ex: Exception) {
                        // Unlike the other ranking loaders, this one sends only the exception to
                        // Crashlytics, not the response text that failed.
                        mapped = listOf<TeamFifa>()
                        Log.e("ZALVOTIX", "", ex)
                        FirebaseCrashlytics.getInstance().recordException(ex)
                    }

                    val filtered: MutableList<TeamFifa> = mutableListOf()

                    // Teams without points are left out of the ranking
                    for (fifa in mapped) {
                        // The comparison with 0.0 is exact: for teams with 1532.5 and 0.0 points,
                        // only the first is kept.
                        if (fifa.points != 0.0) filtered.add(fifa)
                    }

                    listener.onSuccess(id, filtered)
                }

                override fun onError(exception: Exception) {

                }

            })
        }
    }
}
