/*
 * Fetches the user's favourites for a sport and rebuilds the local Favoris store from them.
 * getData sends the token from Favoris, then the success callback clears the store before parsing
 * anything. Team and event arrays are mapped with Gson, and competitions are read field by field
 * with org.json. Each entry found is registered in Favoris and collected into a FavContainer,
 * which is passed to the listener once parsing ends. If parsing fails, the listener still gets the
 * container, holding only what was filled before the failure.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.CompetitionData
import com.dralenix.livefootball.webServices.models.EventFav
import com.dralenix.livefootball.webServices.models.TeamFav
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Objects

abstract class FavLoader : ServiceLoader() {
    interface Listener {
        fun onSuccess(id: Int, data: FavContainer)
    }

    /**
     * Each list stays null when its key is missing or is not an array. That case is distinct from
     * an empty list, which means the server sent an empty array.
     */
    class FavContainer {
        var competitionList: ArrayList<CompetitionData>? = null
        var teamList: ArrayList<TeamFav>? = null
        var eventList: ArrayList<EventFav>? = null
    }

    companion object {
        private const val OPERATION = "FavList"
        private const val INIT_RANDOM_NUMBER = 0

        fun getData(context: Context?, id: Int, sportId: Int = 1, listener: Listener) {
            val params: MutableList<String> = ServiceConfig.params
            params.add("SportID=$sportId")
            // Unlike the news loaders, this one always sends the token, whether or not it is
            // empty.
            params.add("UserToken=" + Favoris.getToken(context))
            loadUrl(context, ServiceConfig.baseURL + "FavList" + "&" + StringUtils.join("&", params), object : ServiceLoader.Listener {
                override fun onSuccess(response: String?) {
                    val gson = Gson()
                    val container = FavContainer()
                    // The store is cleared before parsing so it mirrors the server list exactly.
                    // If parsing throws partway through, the store keeps only the favourites
                    // registered before the throw.
                    Favoris.clear(context)
                    try {
                        // Text that is not a JSON object throws JSONException here, and the outer
                        // catch handles it. In that case the listener gets a container with all
                        // three lists null.
                        val json = JSONObject(response!!)
                        if (json.optJSONArray("teams") != null) {
                            // A null or non-array "teams" value is skipped like a missing key.
                            val favs = gson.fromJson(Objects.requireNonNull(json.optJSONArray("teams")).toString(), Array<TeamFav>::class.java)
                            container.teamList = ArrayList()
                            container.teamList!!.addAll(listOf(*favs))
                            // Gson can yield null elements or entries without a team. Those stay
                            // in teamList but are not registered locally.
                            for (fav in container.teamList!!) {
                                val team = fav?.team
                                if (team != null) {
                                    Favoris.addLocalTeam(context!!, team.id)
                                }
                            }
                        }
                        if (json.optJSONArray("events") != null) {
                            val favs = gson.fromJson(Objects.requireNonNull(json.optJSONArray("events")).toString(), Array<EventFav>::class.java)
                            container.eventList = ArrayList()
                            container.eventList!!.addAll(listOf(*favs))
                            for (fav in container.eventList!!) {
                                val event = fav?.event
                                if (event != null) {
                                    Favoris.addLocalEvent(context!!, event.id!!)
                                }
                            }
                        }
                        // Competitions are parsed by hand so each field falls back to a default.
                        // isNull is true both for a missing key and for JSON null.
                        if (json.has("competitions")) {
                            val array = json.optJSONArray("competitions")
                            if (array != null) {
                                val list = ArrayList<CompetitionData>()
                                for (i in 0 until array.length()) {
                                    val competition = array.optJSONObject(i)
                                    if (competition != null) {
                                        val ids: MutableList<Int> = ArrayList()
                                        var countryName: String? = null
                                        var competitionName: String? = null
                                        var callId = 0
                                        var binType = 0
                                        var countryImageUrl: String? = null
                                        // Failures are caught per competition, and fields read
                                        // before the failure are kept. For example,
                                        // {"competitionName":"Cup","callID":"x"} fails at callID.
                                        // It yields "" for the country, "Cup" for the name, 0 for
                                        // callId and binType, and an empty ids list, and the entry
                                        // is still added.
                                        try {
                                            countryName = if (!competition.isNull("countryName")) competition.getString("countryName") else null
                                            competitionName = if (!competition.isNull("competitionName")) competition.getString("competitionName") else null
                                            callId = if (!competition.isNull("callID")) competition.getInt("callID") else 0
                                            binType = if (!competition.isNull("binType")) competition.getInt("binType") else 0
                                            countryImageUrl = if (!competition.isNull("countryImageURL")) competition.getString("countryImageURL") else null
                                            if (!competition.isNull("ids")) {
                                                val idsArray = competition.optJSONArray("ids")
                                                if (idsArray != null) {
                                                    for (j in 0 until idsArray.length()) {
                                                        // optInt yields 0 for null or non-numeric elements,
                                                        // so 0 counts as absent. For example, [3, null, 0,
                                                        // 7] becomes [3, 7].
                                                        val value = idsArray.optInt(j)
                                                        if (value != 0) {
                                                            ids.add(value)
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (e: JSONException) {
                                            Log.e("ZALVOTIX", "", e)
                                            FirebaseCrashlytics.getInstance().recordException(e)
                                        }
                                        list.add(CompetitionData(countryName ?: "", competitionName ?: "", callId, binType, countryImageUrl ?: "", ids))
                                        // The competition is registered even when callId fell back
                                        // to 0.
                                        Favoris.addLocalCompetition(context!!, callId)
                                    }
                                }
                                container.competitionList = list
                            }
                        }
                    } catch (e: JSONException) {
                        Log.e("ZALVOTIX", "", e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                    listener.onSuccess(id, container)
                }

                override fun onError(exception: Exception?) {}
            })
        }
    }
}
