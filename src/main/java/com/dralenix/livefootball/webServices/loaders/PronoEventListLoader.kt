/*
 * Loads tips lists as CompetitionDetail entries, for an optional date and an optional country or
 * competition filter. Before the network call, it answers from cache when it can. Unfiltered dated
 * requests use the today and tomorrow entries kept through Parameters, and unfiltered undated
 * requests use DATA_WS_ALL_TIPS. The request is then always sent, and its body refills the
 * matching cache through saveInCache or the static field. So after a cache hit, the listener fires
 * twice for one call: first with cached data, then with the fresh result.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.utils.DateCustom
import com.dralenix.livefootball.utils.DateCustom.Companion.isSameDate
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.CompetitionDetail
import com.dralenix.livefootball.webServices.models.Parameters
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Locale
import org.joda.time.LocalDate
import org.json.JSONArray
import org.json.JSONException

abstract class PronoEventListLoader private constructor() : ServiceLoader() {

    interface Listener {
        fun onSuccess(id: Int, data: List<CompetitionDetail>)
    }

    companion object {
        private const val OPERATION = "TipsList"

        /**
         * One slot shared by every undated request made without countryId or competitionDetailId.
         */
        var DATA_WS_ALL_TIPS: String? = null

        /**
         * 0 means "not set" for both countryId and competitionDetailId. The date, when given, is
         * sent as year-month-day using a locale built from Parameters.getLanguageCodeForDate.
         */
        fun getData(context: Context?, id: Int, mDate: LocalDate?, countryId: Int = 0, competitionDetailId: Int = 0, listener: Listener?) {
            val params = ServiceConfig.params
            params.add("SportID=" + 1)
            if (mDate != null) {
                val lang: String = Parameters.getLanguageCodeForDate(context)
                val myLocale = Locale(lang)
                val format = SimpleDateFormat("yyyy-MM-dd", myLocale)
                params.add("Date=" + format.format(mDate.toDate()))
            }
            // Only one filter is ever sent: with competitionDetailId 5 and countryId 3, only
            // CompetitionDetailsComID=5 goes into the URL.
            if (competitionDetailId != 0) {
                params.add("CompetitionDetailsComID=" + competitionDetailId)
            } else if (countryId != 0) {
                params.add("CountryID=" + countryId)
            }

            // unfiltered decides both whether the cache may answer and whether the response is
            // stored, so filtered results never overwrite the shared cache entries.
            val unfiltered = competitionDetailId == 0 && countryId == 0
            val url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)

            // on checke si la date existe dans le cache.
            try {
                if (mDate != null) {
                    // Cache matching is by day: the requested date and the stored timestamps are
                    // compared with isSameDate. This path needs a non-null context.
                    val dateSearchTimestamp = mDate.toDateTimeAtStartOfDay().millis
                    val dateSearch = DateCustom(dateSearchTimestamp)
                    // le tips du Today
                    val timestampTIpsListToday = Parameters.getTimestampTodayWSTipsList(context!!)
                    val dateTipsListTodayTimestamp = DateCustom(timestampTIpsListToday)
                    // le tips du Tomorrow
                    val timestampTIpsListTomorrow = Parameters.getTimestampTomorrowWSTipsList(context)
                    val dateTipsListTomorrowTimestamp = DateCustom(timestampTIpsListTomorrow)

                    // The today slot is checked first. Dated cache entries are keyed on the date
                    // only, so they serve only requests without country or competition.
                    if (unfiltered && isSameDate(dateSearch, dateTipsListTodayTimestamp)) {
                        // c'est le tips today
                        val sosTipsListToday: String  = Parameters.getJsonTodayWSTipsList(context)
                        // Cached text goes through JSONArray first, so a stored value that is not
                        // a JSON array throws JSONException. That is caught below, and the network
                        // request still goes out without a cached answer.
                        val arrayTipsListToday = JSONArray(sosTipsListToday)
                        // The JSONArray is turned back into a string so Gson can map it onto
                        // CompetitionDetail.
                        val dataArray = Gson().fromJson(arrayTipsListToday.toString(), Array<CompetitionDetail>::class.java)
                        val list = Arrays.asList(*dataArray)
                        listener?.onSuccess(id, list)
                    } else if (unfiltered && isSameDate(dateSearch, dateTipsListTomorrowTimestamp)) {
                        // c'est le tips tomorrow
                        val sosTipsListTomorrow: String = Parameters.getJsonTomorrowWSTipsList(context)
                        val arrayTipsListTomorrow = JSONArray(sosTipsListTomorrow)
                        val dataArray = Gson().fromJson(arrayTipsListTomorrow.toString(), Array<CompetitionDetail>::class.java)
                        val list = Arrays.asList(*dataArray)
                        listener?.onSuccess(id, list)
                    }

                } else {
                    // DATA_WS_ALL_TIPS lives only in this process's memory, so the undated cache
                    // is empty again after a restart.
                    if (unfiltered && DATA_WS_ALL_TIPS != null) {
                        val arrayAllTips = JSONArray(DATA_WS_ALL_TIPS)
                        val dataArray = Gson().fromJson(arrayAllTips.toString(), Array<CompetitionDetail>::class.java)
                        val list = Arrays.asList(*dataArray)
                        listener?.onSuccess(id, list)
                    }
                }
            } catch (e : JSONException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            // fin cache
            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(data: String?) {
                    if (mDate != null) {
                        // Bodies are cached as received, before parsing; a null body is stored
                        // too.
                        if (unfiltered) saveInCache(context!!, mDate, data)
                    } else if (unfiltered) {
                        DATA_WS_ALL_TIPS = data
                    }

                    val gson = Gson()

                    val listProvider: ArrayList<CompetitionDetail> = ArrayList()

                    try {
                        // On a parse failure the body and exception are reported, and the listener
                        // still gets an empty list.
                        val detailsEvents = gson.fromJson<Array<CompetitionDetail>>(data, Array<CompetitionDetail>::class.java!!)
                        listProvider.addAll(detailsEvents)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().log("WS $OPERATION : $data")
                        FirebaseCrashlytics.getInstance().recordException(e)
                        Log.e("ZALVOTIX", "", e)
                    }
                    listener?.onSuccess(id, listProvider)
                }

                override fun onError(e: Exception?) {

                }
            })
        }

        /**
         * Stores the response only when date is today or tomorrow by the device clock at save
         * time; any other date is dropped. For example, a request for the day after tomorrow saves
         * nothing. The stored timestamp is the start of that day, which getData later matches with
         * isSameDate.
         */
        internal fun saveInCache(context: Context, date: LocalDate, response: String?) {
            val dateToayTimestamp = LocalDate.now().toDateTimeAtStartOfDay().millis
            val dateToay = DateCustom(dateToayTimestamp)
            val tomorrowDateTimestamp = LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().millis
            val dateTomorrow = DateCustom(tomorrowDateTimestamp)

            val dateSearchTimestamp = date.toDateTimeAtStartOfDay().millis
            val dateSearch = DateCustom(dateSearchTimestamp)

            // Today is checked before tomorrow, and the two branches are exclusive, so one
            // response fills at most one slot.
            if (isSameDate(dateToay, dateSearch)) {
                // sauveragder le tips  du today
                Parameters.setJsonTodayWSTipsList(context, response)
                Parameters.setTimestampTodayWSTipsList(context, LocalDate.now().toDateTimeAtStartOfDay().millis)
            } else if (isSameDate(dateTomorrow, dateSearch)) {
                // sauveragder le tips  du tomorrow
                Parameters.setJsonTomorrowWSTipsList(context, response)
                Parameters.setTimestampTomorrowWSTipsList(context, LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().millis)
            }
        }
    }
}
