/*
 * Loads one NewsDetail, looked up either by match id or by news id. Both methods add their
 * parameters to ServiceConfig.params and call loadUrl. The listener gets a Gson-mapped NewsDetail
 * only when the response parses as a single JSON object, and onError otherwise. The match-id
 * variant also logs transport exceptions and sends them to Crashlytics before calling onError.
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
import com.dralenix.livefootball.webServices.models.NewsDetail
import org.json.JSONObject

abstract class NewsDetailLoader : ServiceLoader() {
    interface Listener {
        fun onSuccess(id: Int, data: NewsDetail)
        fun onError()
    }

    companion object {
        private const val OPERATION = "NewsDetail"
        /**
         * Sends MatchID and the token only, with no SportID. The token is added only when it is
         * non-empty.
         */
        fun getDataWithMatchId(context: Context?, id: Int, matchId: Int, token: String?, listener: Listener) {
            val params: MutableList<String> = ServiceConfig.params
            params.add("MatchID=$matchId")
            if (!Strings.isNullOrEmpty(token)) {
                params.add("UserToken=$token")
            }
            loadUrl(context, ServiceConfig.baseURL + "NewsDetail" + "&" + StringUtils.join("&", params), object : ServiceLoader.Listener {
                override fun onSuccess(response: String?) {
                    // The shape is checked first, so a JSON array, plain text or a null response
                    // goes to onError instead of reaching Gson. The text is then parsed a second
                    // time by Gson.
                    if (isJSONObject(response)) {
                        val newsDetail = Gson().fromJson(response, NewsDetail::class.java)
                        listener.onSuccess(id, newsDetail)
                    } else {
                        listener.onError()
                    }
                }

                // A null exception skips logging, but the listener is still told through onError.
                override fun onError(exception: Exception?) {
                    if (exception != null) {
                        Log.e("ZALVOTIX", "", exception)
                        FirebaseCrashlytics.getInstance().recordException(exception)
                    }
                    listener.onError()
                }
            })
        }

        /**
         * Looks news up by id and also sends SportID. The listener gets onError for a non-object
         * response and for a transport failure.
         */
        fun getData(context: Context?, id: Int, newsId: Int, token: String?, sportId: Int = 1, listener: Listener) {
            val params: MutableList<String> = ServiceConfig.params
            // The parameter order here is SportID, NewsID, then the token when it is non-empty.
            params.add("SportID=$sportId")
            params.add("NewsID=$newsId")
            if (!Strings.isNullOrEmpty(token)) {
                params.add("UserToken=$token")
            }
            loadUrl(context, ServiceConfig.baseURL + "NewsDetail" + "&" + StringUtils.join("&", params), object : ServiceLoader.Listener {
                override fun onSuccess(response: String?) {
                    if (isJSONObject(response)) {
                        val newsDetail = Gson().fromJson(response, NewsDetail::class.java)
                        listener.onSuccess(id, newsDetail)
                    } else {
                        listener.onError()
                    }
                }

                override fun onError(exception: Exception?) {
                    listener.onError()
                }
            })
        }

        /**
         * Returns true only if org.json can build an object from the text, so "{}" is true and
         * "[1]" is false. Any exception is caught, including one from null input, and gives false.
         */
        fun isJSONObject(data: String?): Boolean {
            try {
                JSONObject(data)
            } catch (ex: Exception) {
                return false
            }
            return true
        }
    }
}
