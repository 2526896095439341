/*
 * Loads the full channel list from the "TvChannels" operation using only the shared service
 * parameters. The body is parsed with Gson into an array of Channel and wrapped in a list for the
 * listener. There is no try/catch here, unlike the sibling loaders. A null parse result silently
 * skips the callback, and onError ignores network failures.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import com.google.gson.Gson
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.Channel
import java.util.Arrays

abstract class TvChannelsLoader : ServiceLoader() {
    interface Listener {
        fun onSuccess(id: Int, data: List<Channel>)
    }

    companion object {
        private const val OPERATION = "TvChannels"

        fun getData(context: Context?, id: Int, listener: Listener) {
            val params = ServiceConfig.params
            // No parameters are added beyond ServiceConfig.params, so the query is just the
            // operation name followed by those entries.
            val url =
                ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(response: String?) {
                    val gson = Gson()
                    // A null or empty response returns without calling the listener; a malformed one
                    // is not caught and throws out of this callback.
                    val data = Arrays.asList(
                        *(gson.fromJson(
                            response,
                            Array<Channel>::class.java
                        ) ?: return)
                    )
                    // Reached only when Gson produced a non-null array; an empty JSON array still
                    // arrives here as an empty list.
                    listener.onSuccess(id, data)
                }

                override fun onError(exception: Exception?) {
                    //nothing
                }

            })
        }
    }
}
