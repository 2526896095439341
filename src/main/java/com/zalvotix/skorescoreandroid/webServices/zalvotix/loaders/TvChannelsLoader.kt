/*
 * Declares a Listener that receives the caller's request id with a list of Channel objects, and a
 * companion getData entry point keyed by that id.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Channel

abstract class TvChannelsLoader {
    interface Listener {
        fun onSuccess(id: Int, data: List<Channel>)
    }

    companion object {
        private const val OPERATION = "TvChannels"

        fun getData(context: Context?, id: Int, listener: Listener) {
        }
    }
}
