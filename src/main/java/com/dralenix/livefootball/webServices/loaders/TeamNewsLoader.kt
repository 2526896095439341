/*
 * Fetches the news list for a team from the NewsListWithTips operation. getData adds the sport,
 * the team and, when present, the user token to the config parameters, builds the URL and calls
 * loadUrl. Gson maps the body to an array of News, which is handed to the listener as a list.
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

abstract class TeamNewsLoader : ServiceLoader() {
    interface Listener {
        fun onSuccess(id: Int, data: List<News>)
    }

    companion object {
        private const val OPERATION = "NewsListWithTips"

        fun getData(context: Context?, id: Int, userToken: String?, teamId: Int, sportId: Int = 1, listener: Listener) {
            // add parameters
            val params = ServiceConfig.params
            params.add("SportID=" + sportId)
            params.add("HomeTeam=" + teamId)
            // Null and empty tokens are both left out, so a call without a token sends no
            // UserToken key.
            if (!Strings.isNullOrEmpty(userToken)) {
                params.add("UserToken=$userToken")
            }
            // Only the base address and the operation name are logged here, not the parameters.
            Log.i("NewsLoaderUrl", "getUrl: " + ServiceConfig.baseURL + OPERATION)

            // build the URL
            val url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)

            // launch the request
            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(response: String?) {
                    // Any parse error leaves this empty list in place, so a successful request
                    // always calls back, possibly with no items.
                    var newsList: List<News> = emptyList()
                    try {
                        val gson = Gson()
                        val newsArray = gson.fromJson(response, Array<News>::class.java)
                        // An empty body makes Gson return null, and spreading a null array throws.
                        // The catch then leaves the list empty.
                        newsList = listOf(*newsArray)
                    } catch (e: Exception) {
                        Log.e("ZALVOTIX", "", e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                    listener.onSuccess(id, newsList)
                }

                override fun onError(exception: Exception?) {}
            })
        }
    }
}
