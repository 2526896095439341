/*
 * Adapts a Vungle rewarded ad to the RTB bidder protocol. Signals come from VungleHelper, and
 * renderCreative then builds a RewardedAd from the winning bid payload. A listener turns Vungle
 * callbacks into adDelegate calls and tracking requests, reading the URLs in the stored extraInfo.
 * activity and parsedKey must be set before renderCreative, show succeeds only once the ad is
 * playable, and unload detaches the listener and clears all per-ad state.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import android.util.Log
import com.taltator.addapptr.internal.ad.fullscreens.VungleBiddingFullscreen
import com.taltator.addapptr.internal.ad.networkhelpers.VungleHelper
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.protocols.RTBBidderExtraInfo
import com.melnoto.sdk.protocols.RTBDSPRewardedVideoDelegate
import com.melnoto.sdk.protocols.RTBDSPRewardedVideoProtocol
import com.vungle.ads.AdConfig
import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleError

internal class VungleBiddingRewardedVideo : RTBDSPRewardedVideoProtocol,
    VungleHelper.Bidding.VungleBiddingAdapterInterface {

    override var adDelegate: RTBDSPRewardedVideoDelegate? = null
    override var signalsDelegate: RTBDSPDelegate? = null
    override var activity: Activity? = null
    override var bidderName: String = "vungle"
    override var parsedKey: VungleHelper.Bidding.ParsedKey? = null

    /**
     * Null before renderCreative succeeds and after unload, so in those states show returns false.
     */
    private var rewardedVideoAd: RewardedAd? = null
    /**
     * Kept from renderCreative so the listener callbacks can read the click and impression
     * tracking URLs.
     */
    private var extraInfo: RTBBidderExtraInfo? = null

    override fun loadSignals() {
        // Passes this adapter itself so the helper can read its fields and report the signals to
        // signalsDelegate.
        VungleHelper.Bidding.loadBiddingSignals(activity, parsedKey, signalsDelegate, this)
    }

    /**
     * Needs both an activity and the parsed key's placement reference id; if either is missing it
     * only logs at debug level and returns, so adDelegate gets neither a received nor a failed
     * callback.
     */
    override fun renderCreative(creative: String, extraInfo: RTBBidderExtraInfo) {
        val activity = activity
        val placementId = parsedKey?.placementReferenceId

        if (activity == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(VungleBiddingFullscreen::class.java, "Missing activity"))
            }
            return
        }

        placementId?.let {
            // Stored before loading starts, so callbacks raised by this load already see the new
            // tracking URLs.
            this.extraInfo = extraInfo

            val ad = RewardedAd(activity, it, AdConfig())
            // The listener is attached before load(creative) so that the load result reaches
            // adDelegate through onAdLoaded or onAdFailedToLoad.
            ad.adListener = createBaseAdListener()
            ad.load(creative)
            rewardedVideoAd = ad
        } ?: run {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(VungleBiddingFullscreen::class.java, "Missing placement id"))
            }
        }
    }

    override fun show(activity: Activity): Boolean {
        // The check "!= true" treats both a null ad and an ad not yet ready as unplayable; the
        // caller gets false and no delegate call is made.
        if (rewardedVideoAd?.canPlayAd() != true) {
            return false
        }

        rewardedVideoAd?.play()
        return true
    }

    override fun unload() {
        // Detaching the listener stops late callbacks from the discarded ad from reaching
        // adDelegate.
        rewardedVideoAd?.adListener = null
        rewardedVideoAd = null

        extraInfo = null
        parsedKey = null
    }

    override fun pause() {
        // Nothing to pause.
    }

    override fun resume(activity: Activity) {
        // Nothing to resume.
    }

    private fun createBaseAdListener(): RewardedAdListener {
        return object : RewardedAdListener {
            override fun onAdClicked(baseAd: BaseAd) {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(VungleBiddingRewardedVideo::class.java, "Click on an ad"))
                }
                // Creates a GetRequest for the bid's click URL only when extraInfo carries one.
                extraInfo?.clickUrl?.let { GetRequest(it, null, null) }
                adDelegate?.dspAdViewDidRecordClick(this@VungleBiddingRewardedVideo, bidderName)
            }

            override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                adDelegate?.dspAdViewDidFailToReceiveAd(
                    this@VungleBiddingRewardedVideo,
                    adError.errorMessage,
                    bidderName
                )
            }

            /**
             * A playback failure is reported through the same fail-to-receive delegate call as a
             * load failure.
             */
            override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
                adDelegate?.dspAdViewDidFailToReceiveAd(
                    this@VungleBiddingRewardedVideo,
                    adError.errorMessage,
                    bidderName
                )
            }

            override fun onAdImpression(baseAd: BaseAd) {
                extraInfo?.impressionUrl?.let { GetRequest(it, null, null) }
            }

            override fun onAdLeftApplication(baseAd: BaseAd) {
            }

            override fun onAdLoaded(baseAd: BaseAd) {
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.log(Log.VERBOSE, Logger.formatMessage(VungleBiddingRewardedVideo::class.java, "ad loaded"))
                }
                adDelegate?.dspAdViewDidReceiveAd(this@VungleBiddingRewardedVideo, bidderName)
            }

            override fun onAdStart(baseAd: BaseAd) {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(VungleBiddingRewardedVideo::class.java, "Will open ad"))
                }
                // Ad start is reported as the host pausing for the ad, and onAdEnd below as it
                // resuming.
                adDelegate?.dspAdViewDidPauseForAd(this@VungleBiddingRewardedVideo, bidderName)
            }

            override fun onAdEnd(baseAd: BaseAd) {
                adDelegate?.dspAdViewDidResumeAfterAd(this@VungleBiddingRewardedVideo, bidderName)
            }

            override fun onAdRewarded(baseAd: BaseAd) {
                adDelegate?.dspAdViewDidReceiveReward(this@VungleBiddingRewardedVideo, bidderName)
            }
        }
    }
}
