/*
 * Writes info-level log lines under the Tracker tag; a null message throws.
 */
package com.dralenix.livefootball.utils

import android.util.Log
import kotlin.jvm.JvmStatic

object Tracker {

    private const val TAG = "Tracker"

    @JvmStatic
    fun log(msg: String?) {
        Log.i(TAG, msg!!)
    }
}
