/*
 * Loads a team's statistics from the TeamStatistics operation. getData adds the sport and the team
 * to the config parameters and calls loadUrl. Gson then maps the body onto a TeamStatistics, which
 * goes to the listener. A parse failure is logged locally, the raw body and the exception are sent
 * to Crashlytics, and the listener gets no call.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.TeamStatistics

abstract class TeamStatLoader : ServiceLoader() {
    interface Listener {
        fun onSuccess(id: Int, data: TeamStatistics)
    }

    companion object {
        private const val OPERATION = "TeamStatistics"

        fun getData(context: Context?, id: Int, teamId: Int, sportId: Int = 1, listener: Listener) {
            // add parameters
            val params = ServiceConfig.params
            params.add("SportID=" + sportId)
            params.add("TeamID=" + teamId)
            loadUrl(context, ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params), object : ServiceLoader.Listener {
                override fun onSuccess(response: String?) {

                    val gson = Gson()
                    try {
                        // Declaring the non-null type makes a null from Gson, as for an empty
                        // body, throw here. The listener therefore never receives null.
                        val teamStatistics: TeamStatistics = gson.fromJson(response, TeamStatistics::class.java)
                        listener.onSuccess(id, teamStatistics)
                    } catch (e: Exception) {
                        Log.e("ZALVOTIX", "", e)
                        FirebaseCrashlytics.getInstance().log("WS TeamStatistics : $response")
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }

                // Failed requests never reach the listener.
                override fun onError(exception: Exception?) {}
            })
        }
    }
}
