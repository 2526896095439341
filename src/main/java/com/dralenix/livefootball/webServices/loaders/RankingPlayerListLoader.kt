/*
 * Fetches player rankings, grouped as Season objects, from the "PlayersRanking" operation for one
 * competition detail, optionally narrowed to a league. Both getData overloads build the query
 * string and hand it, with the caller's id, to the private loadUrl. That method parses the reply
 * as a Season array and reports back with the same id.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.Season
import java.util.Arrays

abstract class RankingPlayerListLoader : ServiceLoader() {
    interface Listener {
        fun onSuccess(id: Int, data: List<Season>)
    }

    companion object {

        private const val OPERATION = "PlayersRanking"
        fun getData(context: Context?, id: Int, competitionId: Int, listener: Listener) {
            val params = ServiceConfig.params
            params.add("SportID=1")
            // The competitionId argument is sent under the CompetitionDetailsID name.
            params.add("CompetitionDetailsID=$competitionId")
            val WebServiceURL = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, id, WebServiceURL, listener)
        }

        fun getData(context: Context?, id: Int, competitionId: Int, leagueId: Int, listener: Listener) {
            val params = ServiceConfig.params
            params.add("SportID=1")
            params.add("CompetitionDetailsID=$competitionId")
            params.add("LeagueID=$leagueId")
            // The fully qualified name refers to the same ServiceConfig imported above.
            val WebServiceURL = com.dralenix.livefootball.webServices.ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, id, WebServiceURL, listener)
        }

        private fun loadUrl(context: Context?, id: Int, url: String, listener: Listener) {
            // The qualified name makes the call reach the base three-argument loader rather than
            // this private four-argument overload.
            ServiceLoader.loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(response: String) {
                    var mapped: List<Season>
                    val gsonBuilder = Gson()
                    try {
                        mapped = Arrays.asList(*gsonBuilder.fromJson(response, Array<Season>::class.java))
                    } catch (ex: Exception) {
                        // A reply that fails to parse is logged and reported as an empty list, so
                        // the listener is still called.
                        mapped = ArrayList()
                        FirebaseCrashlytics.getInstance().log("WS PlayersRanking : $response")
                        FirebaseCrashlytics.getInstance().recordException(ex)
                        Log.e("ZALVOTIX", "", ex)
                    }

                    listener.onSuccess(id, mapped)
                }

                override fun onError(exception: Exception) {
                }
            })
        }


    }
}
