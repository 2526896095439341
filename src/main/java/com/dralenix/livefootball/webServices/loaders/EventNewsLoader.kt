/*
 * Fetches the news list with tips for one match between two teams and hands it to the listener as
 * a list of News. getData adds the query parameters to ServiceConfig.params, logs the URL without
 * the token, and calls loadUrl. The success callback maps the JSON array with Gson and always
 * calls the listener with the caller's id. If parsing fails, the listener gets an empty list.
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
import com.dralenix.livefootball.webServices.models.News
import org.joda.time.LocalDate

abstract class EventNewsLoader : ServiceLoader() {
    interface Listener {
        fun onSuccess(id: Int, data: List<News>)
    }

    companion object {
        private const val OPERATION = "NewsListWithTips"
        /**
         * The parameters are added in the order SportID, FromDate, ToDate, HomeTeam, AwayTeam,
         * UserToken. Each date is sent only when it is non-null, in Joda's ISO yyyy-MM-dd form,
         * and the token is sent only when it is non-empty.
         */
        fun getData(context: Context?, id: Int, startDate: LocalDate?, endDate: LocalDate?, token: String?, homeTeamId: Int, awayTeamId: Int, sportId: Int = 1, listener: Listener) {
            val params: MutableList<String> = ServiceConfig.params
            params.add("SportID=$sportId")
            if (startDate != null) {
                params.add("FromDate=$startDate")
            }
            if (endDate != null) {
                params.add("ToDate=$endDate")
            }
            params.add("HomeTeam=$homeTeamId")
            params.add("AwayTeam=$awayTeamId")
            if (!Strings.isNullOrEmpty(token)) {
                params.add("UserToken=$token")
            }
            // the user token is left out of the logged URL
            Log.i("NewsLoaderUrl", "getUrl: " + ServiceConfig.baseURL + "NewsListWithTips" + "&" + StringUtils.join("&", params.filterNot { it.startsWith("UserToken=") }))
            // The URL is the base URL, then the operation name, then "&" and every parameter
            // joined with "&". This includes any entries ServiceConfig.params held before this
            // call. With sport 1 and teams 5 and 9, the tail reads
            // NewsListWithTips&…SportID=1&HomeTeam=5&AwayTeam=9.
            loadUrl(context, ServiceConfig.baseURL + "NewsListWithTips" + "&" + StringUtils.join("&", params), object : ServiceLoader.Listener {
                override fun onSuccess(response: String?) {
                    val gson = Gson()
                    val list = ArrayList<News>()
                    try {
                        // A JSON object, malformed text or a null response makes this line or
                        // addAll throw. The catch then sends the raw response and the exception to
                        // Crashlytics, and the list stays empty.
                        val teamArray = gson.fromJson(response, Array<News>::class.java)
                        list.addAll(teamArray)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().log("WS NewsListWithTips : $response")
                        FirebaseCrashlytics.getInstance().recordException(e)
                        Log.e("ZALVOTIX", "", e)
                    }
                    listener.onSuccess(id, list)
                }

                override fun onError(exception: Exception?) {}
            })
        }
    }
}
