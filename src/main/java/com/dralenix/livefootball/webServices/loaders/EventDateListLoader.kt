/*
 * Fetches the list of match days and turns the JSON array into a map from LocalDate to a
 * Container. Each Container holds the event count, the user-specific count and a list of country
 * ids. The country and competition filters are sent only when they are positive, and type is sent
 * as the day filter. The response is parsed by hand with org.json. Any failure while parsing is
 * recorded and no callback follows, so the listener only ever receives a completely built map.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.utils.Configs
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.Parameters
import org.joda.time.LocalDate
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.Objects

abstract class EventDateListLoader : ServiceLoader() {

    companion object {
        private const val OPERATION = "MatchDaysList"
        @JvmField
        val TYPE_DEFAULT = 1
        var TYPE_PRONO = 3
        var TYPE_VIDEO = 4
        private const val DATE_KEY = "date"
        private const val NB_EVENT_KEY = "nbEvents"
        private const val NB_FAV_KEY = "nbEventsUser"
        private const val NB_COUNTRIES_LIST_KEY = "countriesList"
        fun getData(context: Context?, id: Int, countryId: Int, competitionId: Int = 0, type: Int, listener: Listener) {
            val params = ServiceConfig.getParams()
            params.add("SportID=" + ServiceConfig.SOCCER_SPORT_ID)
            params.add("TimeLag=" + Configs.TIME_ZONE)
            // A zero or negative id means no filter. For example, countryId = 0 and competitionId
            // = 12 send only CompetitionID=12.
            if (countryId > 0) {
                params.add("CountryID=$countryId")
            }
            if (competitionId > 0) {
                params.add("CompetitionID=$competitionId")
            }
            params.add("DayTypeFilter=$type")
            params.add("UserToken=" + Favoris.getToken(context))
            val url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, url, object: ServiceLoader.Listener {
                override fun onSuccess(response: String) {
                    try {
                        // The pattern is yyyy-MM-dd. The locale comes from
                        // Parameters.getLanguageCodeForDate, and a new formatter is made for each
                        // response.
                        val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale(Parameters.getLanguageCodeForDate(context)))

                        val jsonArray = JSONArray(response)
                        val data = HashMap<LocalDate, Container>()
                        var i = 0
                        val length = jsonArray.length()
                        while (i < length) {
                            val obj = jsonArray.optJSONObject(i)
                            // An entry whose date cannot be parsed throws. The exception abandons
                            // the whole response, not just that entry, and the listener is not
                            // called.
                            val date = LocalDate(dateFormatter.parse(obj.optString(DATE_KEY)))
                            val container = Container()
                            container.nbEvent = obj.optInt(NB_EVENT_KEY)

                            // When their keys are absent, nbFav stays 0 and countriesList stays
                            // empty.
                            if (obj.has(NB_FAV_KEY)) {
                                container.nbFav = obj.optInt(NB_FAV_KEY)
                            }

                            if (obj.has(NB_COUNTRIES_LIST_KEY)) {
                                val countriesList = obj.optJSONArray(NB_COUNTRIES_LIST_KEY)
                                var y = 0
                                val countriesListLength = Objects.requireNonNull(countriesList).length()
                                while (y < countriesListLength) {
                                    container.countriesList.add(countriesList.getInt(y))
                                    y++
                                }
                            }
                            // Entries with the same date overwrite each other, so the last one in
                            // the array wins.
                            data[date] = container
                            i++
                        }
                        listener.onSuccess(id, data)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e) //tracking
                        Log.e("NET", "json malformed", e)
                    }
                }

                override fun onError(exception: Exception) {
                }
            })
        }
    }

    /**
     * Holds the values for one date. countriesList keeps the ids in response order, duplicates
     * included.
     */
    class Container {
        var nbEvent = 0
        var nbFav = 0
        val countriesList: MutableList<Int> = ArrayList()
    }

    interface Listener {
        fun onSuccess(id: Int, data: Map<LocalDate, Container>?)
    }
}
