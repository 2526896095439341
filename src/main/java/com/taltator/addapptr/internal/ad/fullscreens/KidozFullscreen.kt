/*
 * Wraps a Kidoz interstitial as a fullscreen ad. loadInternal initializes the shared SDK through
 * KidozHelper, creates the interstitial, maps its events onto the FullscreenAd notifications and
 * starts loading. showInternal displays only an ad the SDK reports as loaded. Load results,
 * opening and closing reach the base class through the listener, not through return values.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.app.Activity
import com.taltator.addapptr.internal.ad.FullscreenAd
import com.taltator.addapptr.internal.ad.networkhelpers.KidozHelper
import com.taltator.addapptr.internal.module.ActionResult
import com.kidoz.sdk.api.KidozInterstitial
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial

internal class KidozFullscreen : FullscreenAd() {

    private var kidozInterstitial: KidozInterstitial? = null

    /**
     * Returns false when nothing has loaded or unloadInternal has cleared the field, because the
     * null-safe check then yields null rather than true.
     */
    override fun showInternal(): Boolean {
        if (kidozInterstitial?.isLoaded() == true) {
            kidozInterstitial?.show()
            return true;
        }
        return false;
    }

    override fun loadInternal(activity: Activity, adId: String): Boolean {

        when (val result = KidozHelper.initialize(activity, adId)) {
            is ActionResult.Error -> {
                notifyListenerThatAdFailedToLoad(result.message)
                return false
            }
        }

        kidozInterstitial = KidozInterstitial(activity, KidozInterstitial.AD_TYPE.INTERSTITIAL)
        kidozInterstitial?.setOnInterstitialEventListener(object : BaseInterstitial.IOnInterstitialEventListener {

            override fun onLoadFailed() = notifyListenerThatAdFailedToLoad("Kidoz load failed")

            override fun onNoOffers() = notifyListenerThatAdFailedToLoad("Kidoz no offers")

            override fun onReady() = notifyListenerThatAdWasLoaded()

            // The pause notice is sent before the shown notice, so the host hears of the pause
            // first.
            override fun onOpened() {
                notifyListenerPauseForAd()
                notifyListenerThatAdIsShown()
            }

            override fun onClosed() {
                fallbackNotifyListenerThatAdWasDismissed()
            }
        })

        kidozInterstitial?.loadAd()

        return true
    }

    override fun unloadInternal() {
        // Drops only the reference, so showInternal returns false until the next loadInternal.
        kidozInterstitial = null
    }
}
