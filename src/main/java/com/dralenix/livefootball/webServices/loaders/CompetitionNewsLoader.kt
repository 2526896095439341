/*
 * Requests the news list for a competition and parses the JSON array with Gson into News objects.
 * These are reported to the Listener with the caller's id. The user token is added only when it is
 * present.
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

abstract class CompetitionNewsLoader : ServiceLoader() {

    companion object {
        private const val OPERATION = "NewsList"
        fun getData(context: Context?, id: Int, token: String?, competitionDetailsCallId: Int, listener: Listener) {
            val params = ServiceConfig.getParams()
            params.add("SportID=" + ServiceConfig.SOCCER_SPORT_ID)
            params.add("CompetitionDetailsComID=$competitionDetailsCallId")
            // Guava's Strings.isNullOrEmpty treats both null and "" as absent, so no UserToken
            // parameter is sent in either case.
            if (!Strings.isNullOrEmpty(token)) {
                params.add("UserToken=$token")
            }
            val url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, url, object: ServiceLoader.Listener {
                override fun onSuccess(response: String) {
                    // Because the list starts empty, a parse failure still calls onSuccess, with
                    // zero items, after the exception is logged and recorded.
                    val data = arrayListOf<News>()
                    try {
                        val gson = Gson()
                        val news = gson.fromJson(response, Array<News>::class.java)
                        data.addAll(news)
                    } catch (e: Exception) {
                        Log.e("ZALVOTIX", "", e)
                        FirebaseCrashlytics.getInstance().recordException(e) //tracking
                    }
                    // The id is never sent to the server; it only lets the caller tell which
                    // request this response belongs to.
                    listener.onSuccess(id, data)
                }
                override fun onError(exception: Exception) {
                }
            })
        }
    }

    interface Listener {
        fun onSuccess(id: Int, data: List<News>)
    }
}
