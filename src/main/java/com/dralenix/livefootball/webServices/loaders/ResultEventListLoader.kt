/*
 * Loads the match list for one day, optionally narrowed to a country, a competition or live
 * matches, and keeps a cache with a slot for each of three days. Each getData overload writes the
 * singleton's mDate, mCountryId and mCompetitionId, and then calls the private loadUrl, which
 * reads them. loadUrl first replays a cached list when the requested day matches a slot and then
 * always issues the network request, so one request can call the listener twice. Network bodies
 * are written back through saveInCache.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.utils.DateCustom
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.CompetitionDetail
import com.dralenix.livefootball.webServices.models.Parameters
import org.joda.time.LocalDate
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Locale

object ResultEventListLoader : ServiceLoader() {

    interface Listener {
        fun onSuccess(id: Int, data: List<CompetitionDetail>?)
    }

    private const val OPERATION: String = "MatchList"
    /**
     * Kept on the singleton between calls. Every overload overwrites it before loadUrl
     * dereferences it with !!.
     */
    internal var mDate: LocalDate? = null
    private var mCountryId: Int = 0
    private var mCompetitionId: Int = 0

    /**
     * Resetting country and competition to 0 clears filters left over from an earlier call.
     */
    fun getData(context: Context, id: Int, date: LocalDate?, listener: Listener) {
        mDate = date
        mCountryId = 0
        mCompetitionId = 0

        loadUrl(context, id, false, listener)
    }

    fun getData(context: Context, id: Int, date: LocalDate?, countryId: Int, listener: Listener) {
        mDate = date
        mCountryId = countryId
        mCompetitionId = 0

        loadUrl(context, id, false, listener)
    }

    /**
     * When both ids are non-zero, only the competition is sent: with countryId 5 and competitionId
     * 12, the query carries CompetitionID=12 and no CountryID.
     */
    fun getData(context: Context, id: Int, date: LocalDate?, countryId: Int, competitionId: Int, listener: Listener) {
        mDate = date
        mCountryId = countryId
        mCompetitionId = competitionId

        loadUrl(context, id, false, listener)
    }

    fun getData(context: Context, id: Int, live: Boolean, listener: Listener) {
        mDate = LocalDate.now()
        mCountryId = 0
        mCompetitionId = 0

        loadUrl(context, id, live, listener)
    }


    private fun loadUrl(context: Context, id: Int, onlyLive: Boolean, listener: Listener) {

        // All four values are midnight timestamps, so isSameDate compares calendar days. The three
        // stored ones are the days that saveInCache recorded when it last filled each slot.
        val requestDate = DateCustom(mDate!!.toDateTimeAtStartOfDay().millis)
        val todayDateWithoutHour = DateCustom(Parameters.getTimestampTodayWSMatchList(context))
        val yesterdayDateWithoutHour = DateCustom(Parameters.getTimestampYesterdayWSMatchList(context))
        val tomorrowDateWithoutHour = DateCustom(Parameters.getTimestampTomorrowWSMatchList(context))
        // Deliver the cached list first when the requested day matches a cached day
        try {

            // At most one branch runs, and a request for any other day skips the cache.
            if (DateCustom.isSameDate(requestDate, todayDateWithoutHour)) {

                val strData: String = Parameters.getJsonTodayWSMatchList(context)
                // The stored string is first checked as a JSON array. A missing or malformed entry
                // throws and is logged below, and the network request still goes out.
                val array = JSONArray(strData)
                val model: List<CompetitionDetail>
                model = java.util.Arrays.asList<CompetitionDetail>(
                    *Gson().fromJson(
                        array.toString(),
                        Array<CompetitionDetail>::class.java
                    )
                )
                listener.onSuccess(id, model)
            } else if (DateCustom.isSameDate(requestDate, yesterdayDateWithoutHour)) {

                val strData: String = Parameters.getJsonYesterdayWSMatchList(context)

                val array = JSONArray(strData)
                val model: List<CompetitionDetail>
                model = java.util.Arrays.asList<CompetitionDetail>(
                    *Gson().fromJson(
                        array.toString(),
                        Array<CompetitionDetail>::class.java
                    )
                )
                listener.onSuccess(id, model)
            }
            else if (DateCustom.isSameDate(requestDate, tomorrowDateWithoutHour)) {

                val strData: String = Parameters.getJsonTomorrowWSMatchList(context)

                val array = JSONArray(strData)
                val model: List<CompetitionDetail>
                model = java.util.Arrays.asList<CompetitionDetail>(
                    *Gson().fromJson(
                        array.toString(),
                        Array<CompetitionDetail>::class.java
                    )
                )
                listener.onSuccess(id, model)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e("ZALVOTIX", "", e)
        }

        // The locale comes from the app's language setting, and the pattern fixes the
        // year-month-day order with hyphens.
        val requestLocale = Locale(Parameters.getLanguageCodeForDate(context))
        val df = SimpleDateFormat("yyyy-MM-dd", requestLocale)


        val params = ServiceConfig.getParams()
        params.add("SportID=1")
        params.add("Date=" + df.format(mDate!!.toDate()))
        if (mCompetitionId != 0) {
            params.add("CompetitionID=" + mCompetitionId)
        } else if (mCountryId != 0) {
            params.add("CountryID=" + mCountryId)
        }
        if (onlyLive) {
            params.add("LiveMatchOnly=1")
        }

        val url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
        // Copied into a local so the callback caches under this request's day, even if a later
        // getData call changes mDate before the response arrives.
        val requestDay = mDate

        loadUrl(context, url, object : ServiceLoader.Listener {
            override fun onSuccess(data: String?) {
                // The raw body is stored before parsing, so the slot is filled whether or not Gson
                // can read it.
                saveInCache(context, requestDay, data)

                // Stays null when parsing fails, so the listener receives null here, while a
                // failed cache read gives no callback at all.
                var model: List<CompetitionDetail>? = null
                try {
                    model = java.util.Arrays.asList<CompetitionDetail>(
                        *Gson().fromJson(
                            data,
                            Array<CompetitionDetail>::class.java
                        )
                    )
                } catch (e: Exception) {
                    Log.e("ZALVOTIX", "", e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                listener.onSuccess(id, model)
            }

            override fun onError(exception: Exception?) {}
        })
    }


    /**
     * The slot is chosen against the device's yesterday, today and tomorrow at save time, and a
     * null context or any other date stores nothing. The stored midnight timestamp is what loadUrl
     * matches against. A list saved as today keeps that day's timestamp, so a request for that
     * date on the next day still hits the today slot.
     */
    internal fun saveInCache(context: Context?, date: LocalDate?, response: String?) {
        val today = DateCustom(LocalDate.now().toDateTimeAtStartOfDay().millis)
        val yesterday = DateCustom(LocalDate.now().minusDays(1).toDateTimeAtStartOfDay().millis)
        val tomorrow = DateCustom(LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().millis)
        val dateCustom = DateCustom(date!!.toDateTimeAtStartOfDay().millis)
        if (context != null) {

            if (DateCustom.isSameDate(today, dateCustom)) {

                Parameters.setJsonTodayWSMatchList(context, response)
                Parameters.setTimestampTodayWSMatchList(context, LocalDate.now().toDateTimeAtStartOfDay().millis)
            } else if (DateCustom.isSameDate(yesterday, dateCustom)) {
                Parameters.setJsonYesterdayWSMatchList(context, response)
                Parameters.setTimestampYesterdayWSMatchList(context, LocalDate.now().minusDays(1).toDateTimeAtStartOfDay().millis)
            } else if (DateCustom.isSameDate(tomorrow, dateCustom)) {
                Parameters.setJsonTomorrowWSMatchList(context, response)
                Parameters.setTimestampTomorrowWSMatchList(context, LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().millis)
            }
        }
    }

}
