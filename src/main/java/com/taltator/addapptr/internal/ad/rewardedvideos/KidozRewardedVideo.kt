/*
 * Wraps a Kidoz rewarded video, built as a KidozInterstitial of the rewarded type, as a
 * FullscreenAd. loadInternal initializes the shared SDK through KidozHelper and attaches two
 * listeners, one for load and display events and one for the reward, then starts loading.
 * showInternal shows only an ad already reported as loaded. The reward reaches the host through
 * notifyListenerThatUserEarnedIncentive, separately from the close that reports dismissal.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import com.taltator.addapptr.internal.ad.FullscreenAd
import com.taltator.addapptr.internal.ad.networkhelpers.KidozHelper
import com.taltator.addapptr.internal.module.ActionResult
import com.kidoz.sdk.api.KidozInterstitial
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial

internal class KidozRewardedVideo : FullscreenAd() {

    private var kidozRewardedVideo: KidozInterstitial? = null

    /**
     * A null field and an unloaded ad both yield false.
     */
    override fun showInternal(): Boolean {
        if (kidozRewardedVideo?.isLoaded() == true) {
            kidozRewardedVideo?.show()
            return true;
        }
        return false;
    }

    override fun loadInternal(activity: Activity, adId: String): Boolean {

        // An init failure, such as a placement configured with a different adId than the first
        // one, is reported to the listener and ends the load.
        when (val result = KidozHelper.initialize(activity, adId)) {
            is ActionResult.Error -> {
                notifyListenerThatAdFailedToLoad(result.message)
                return false
            }
        }

        kidozRewardedVideo = KidozInterstitial(activity, KidozInterstitial.AD_TYPE.REWARDED_VIDEO)
        kidozRewardedVideo?.setOnInterstitialEventListener(object : BaseInterstitial.IOnInterstitialEventListener {

            override fun onLoadFailed() = notifyListenerThatAdFailedToLoad("Kidoz load failed")

            override fun onNoOffers() = notifyListenerThatAdFailedToLoad("Kidoz no offers")

            override fun onReady() = notifyListenerThatAdWasLoaded()

            override fun onOpened() {
                notifyListenerPauseForAd()
                notifyListenerThatAdIsShown()
            }

            override fun onClosed() {
                fallbackNotifyListenerThatAdWasDismissed()
            }
        })

        // This listener is separate from the event listener. Only a received reward is reported,
        // with null passed as the incentive, and the start of the video is ignored.
        kidozRewardedVideo?.setOnInterstitialRewardedEventListener(object : BaseInterstitial.IOnInterstitialRewardedEventListener {

            override fun onRewardedStarted() = Unit

            override fun onRewardReceived() = notifyListenerThatUserEarnedIncentive(null)
        })

        kidozRewardedVideo?.loadAd()

        return true
    }

    override fun unloadInternal() {
        // Drops the reference together with both listeners, so showInternal returns false until
        // the next loadInternal.
        kidozRewardedVideo = null
    }
}
