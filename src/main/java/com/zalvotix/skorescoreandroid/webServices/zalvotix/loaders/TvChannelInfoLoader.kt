/*
 * Declares a Listener that reports success by request id, and a companion sendData entry point
 * that takes a match id, a channel id and a broadcast flag.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context

abstract class TvChannelInfoLoader {
    interface Listener {
        fun onSuccess(id: Int)
    }

    companion object {
        private const val OPERATION = "TvChannelInfo"

        fun sendData(context: Context?, id: Int, matchId: Int, channelId: Int, isBroadcast: Boolean, listener: Listener) {
        }
    }
}
