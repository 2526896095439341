/*
 * Fetches team rankings from the "TeamsRanking" operation as a list of CompetitionDetail entries,
 * for one competition detail and optionally one league. Each getData overload adds its query
 * parameters to ServiceConfig.params and delegates to the private loadUrl. That method parses the
 * reply as an array and returns it with the caller's id.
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
import java.util.Arrays

abstract class RankingTeamListLoader : ServiceLoader() {

    interface Listener {
        fun onSuccess(id: Int, data: List<CompetitionDetail>)
    }

    companion object {

        private const val OPERATION = "TeamsRanking"
        fun getData(context: Context?, id: Int, competitionDetailId: Int, listener: Listener) {
            val params = ServiceConfig.params
            // This overload adds only CompetitionDetailsID, without the SportID parameter that the
            // league overload sends.
            params.add("CompetitionDetailsID=$competitionDetailId")
            val WebServiceURL = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, id, WebServiceURL, listener)
        }

        fun getData(context: Context?, id: Int, competitionDetailId: Int, leagueId: Int, listener: Listener) {
            val params = ServiceConfig.params
            params.add("SportID=1")
            params.add("CompetitionDetailsID=$competitionDetailId")
            params.add("LeagueID=$leagueId")
            val WebServiceURL = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, id, WebServiceURL, listener)
        }

        private fun loadUrl(context: Context?, id: Int, url: String, listener: Listener) {
            // The unqualified three-argument call resolves to the inherited ServiceLoader loader,
            // because the private overload here takes four arguments.
            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(response: String) {
                    val gsonBuilder = Gson()
                    var mapped: List<CompetitionDetail>
                    try {
                        mapped = Arrays.asList(*gsonBuilder.fromJson(response, Array<CompetitionDetail>::class.java))
                    } catch (ex: Exception) {
                        // A parse error is logged with the raw response and turned into an empty
                        // list, so the listener is called on every successful request.
                        mapped = ArrayList()
                        FirebaseCrashlytics.getInstance().log("WS TeamsRanking : $response")
                        FirebaseCrashlytics.getInstance().recordException(ex)
                        Log.e("ZALVOTIX", "", ex)
                    }

                    // The id is the one passed to getData, unchanged, so callers can match each
                    // reply to its request.
                    listener.onSuccess(id, mapped)
                }

                override fun onError(exception: Exception) {
                }
            })
        }


    }
}
