/*
 * Reports a channel choice for one match to the "TvChannelInfo" operation. The match id, the
 * channel id and a broadcast flag are appended to the shared parameters, then the request goes
 * through loadUrl. The response body is never read. Any successful load calls the listener with
 * the caller's id, and errors are dropped in onError.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader

abstract class TvChannelInfoLoader : ServiceLoader() {
    interface Listener {
        fun onSuccess(id: Int)
    }

    companion object {
        private const val OPERATION = "TvChannelInfo"

        fun sendData(
            context: Context?,
            id: Int,
            matchId: Int,
            channelId: Int,
            isBroadcast: Boolean,
            listener: Listener
        ) {
            val params = ServiceConfig.params
            params.add("MatchID=$matchId")
            params.add("Channel=$channelId")
            // The flag is appended as a bare value, not as key=value. With matchId 7, channel 3
            // and true, the query ends "MatchID=7&Channel=3&Yes".
            params.add(if (isBroadcast) "Yes" else "No")
            val url =
                ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(response: String?) {
                    // The listener confirms only that the request completed; the server's answer
                    // is not checked.
                    listener.onSuccess(id)
                }

                override fun onError(exception: Exception?) {
                    //nothing
                }

            })
        }
    }
}
