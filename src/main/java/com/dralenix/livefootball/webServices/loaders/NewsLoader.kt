/*
 * Builds a request for the news-with-tips operation from ServiceConfig's parameters plus sport,
 * date range and an optional token, and fetches it through ServiceLoader.loadUrl. It turns the
 * JSON array body into News objects and passes them to a Listener, tagged with the caller's id.
 * The class can't be instantiated, so callers use only the companion's getData.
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

abstract class NewsLoader private constructor(): ServiceLoader() {

    interface Listener {
        fun onSuccess(id: Int, data: List<News>)
    }

    companion object {
        private const val OPERATION = "NewsListWithTips"

        /**
         * id is never sent to the server; it comes back unchanged in onSuccess so a caller running
         * several requests can tell the replies apart. Both dates are appended through LocalDate's
         * toString.
         */
        fun getData(context: Context?, id: Int, startDate: LocalDate, endDate: LocalDate, token: String?, listener: Listener) {
            val params = ServiceConfig.params
            params.add("SportID=" + 1)
            params.add("FromDate=" + startDate)
            params.add("ToDate=" + endDate)
            // A null or empty token leaves the UserToken parameter out entirely rather than
            // sending it blank.
            if (!Strings.isNullOrEmpty(token)) {
                params.add("UserToken=" + token)
            }
            // The URL is the base URL, the operation name, then every parameter joined by "&".
            val url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(data: String?) {
                    val gson = Gson()

                    val matches: ArrayList<News> = ArrayList()

                    try {
                        val dataArray = gson.fromJson<Array<News>>(data, Array<News>::class.java!!)
                        matches.addAll(dataArray)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().log("WS $OPERATION : $data")
                        FirebaseCrashlytics.getInstance().recordException(e)
                        Log.e("ZALVOTIX", "", e)
                    }
                    listener.onSuccess(id, matches)
                }

                override fun onError(e: Exception?) {

                }
            })
        }
    }
}
