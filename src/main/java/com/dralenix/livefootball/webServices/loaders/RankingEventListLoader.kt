/*
 * Requests the "CompetitionSchedule" operation for one competition detail, optionally narrowed to
 * a league, and parses the reply as a single CompetitionDetail object. Both getData overloads
 * build the query the same way and pass the caller's id through the private loadUrl. That id comes
 * back unchanged with the result, so a listener that serves several requests can tell them apart.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.CompetitionDetail

abstract class RankingEventListLoader : ServiceLoader() {

    interface Listener {
        fun onSuccess(id: Int, data: CompetitionDetail)
    }

    companion object {

        private const val OPERATION = "CompetitionSchedule"
        fun getData(context: Context?, id: Int, competitionDetailId: Int, listener: Listener) {
            val params = ServiceConfig.params
            params.add("SportID=1")
            params.add("CompetitionDetailsID=$competitionDetailId")
            val WebServiceURL = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, id, WebServiceURL, listener)
        }

        /**
         * Works like the overload above but also sends a LeagueID parameter; for example, ids 12
         * and 3 add "CompetitionDetailsID=12" and "LeagueID=3".
         */
        fun getData(context: Context?, id: Int, competitionDetailId: Int, leagueId: Int, listener: Listener) {
            val params = ServiceConfig.params
            params.add("SportID=1")
            params.add("CompetitionDetailsID=$competitionDetailId")
            params.add("LeagueID=$leagueId")
            val WebServiceURL = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, id, WebServiceURL, listener)
        }

        private fun loadUrl(context: Context?, id: Int, url: String, listener: Listener) {
            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(response: String) {
                    val gsonBuilder = Gson()
                    try {
                        // The reply is one JSON object, not an array. If parsing fails, the
                        // listener is not called at all, and an exception thrown by the listener
                        // itself is logged the same way.
                        listener.onSuccess(id, gsonBuilder.fromJson(response, CompetitionDetail::class.java))
                    } catch (ex: Exception) {
                        FirebaseCrashlytics.getInstance().log("WS CompetitionSchedule : $response")
                        FirebaseCrashlytics.getInstance().recordException(ex)
                        Log.e("ZALVOTIX", "", ex)
                    }
                }

                override fun onError(exception: Exception) {

                }

            })
        }

    }
}
