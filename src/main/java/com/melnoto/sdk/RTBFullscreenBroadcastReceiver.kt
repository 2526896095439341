/*
 * Relays broadcasts from the built-in fullscreen activity to the owning ad's delegate. A click
 * becomes a click callback posted to the main looper. The finish broadcast unregisters the
 * receiver from the stored activity, clears the owner's activity and receiver fields, and then
 * reports the resume.
 */
package com.melnoto.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnoto.sdk.core.Logger2

class RTBFullscreenBroadcastReceiver(private val owner: RTBFullscreenAd) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Once the owner's receiver field is cleared, later broadcasts to this instance are
        // dropped.
        if (owner.broadcastReceiver == null || intent.action == null)
            return
        when (intent.action) {
            "MRAID_AD_CLICKED" -> {
                owner.mainHandler.post {
                    notifyRecordClick(this.owner)
                }
            }

            "MRAID_FULLSCREEN_ACTIVITY_FINISH" -> {
                // unregister self
                owner.activity?.let {
                    owner.broadcastReceiver?.let { receiver ->
                        try {
                            it.unregisterReceiver(receiver)
                        } catch (exp: IllegalArgumentException) {
                            if (Logger2.isLoggable(3)) {
                                Logger2.log(3, Logger2.format(owner.logTag, "Broadcast receiver already unregistered!"))
                            }
                        }
                    }
                }
                owner.activity = null
                owner.broadcastReceiver = null
                // call delegate
                owner.delegate?.fullscreenAdDidResumeAfterAd(this.owner, "Gravite")
            }
        }
    }

    companion object {
        private fun notifyRecordClick(ad: RTBFullscreenAd) {
            ad.delegate?.fullscreenAdDidRecordClick(ad, "Gravite")
        }
    }
}
