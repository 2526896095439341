/*
 * Connects Meta Audience Network rewarded video to a real-time bidding protocol. loadSignals
 * gathers the bidder token, app id, placement id and platform options into a payload and hands it
 * to signalsDelegate. After the auction, renderCreative loads the winning bid into a
 * RewardedVideoAd and keeps the extra info that holds the click and impression tracking URLs. show
 * plays the loaded ad, and the listener forwards load, failure, click, reward and close events to
 * adDelegate, each tagged with bidderName. Calls are expected in this order: loadSignals, then
 * renderCreative, show and unload.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.taltator.addapptr.internal.ad.networkhelpers.MetaBiddingHelper
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.AdNetworkConfigurationsHelper
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.protocols.RTBBidderExtraInfo
import com.melnoto.sdk.protocols.RTBDSPRewardedVideoDelegate
import com.melnoto.sdk.protocols.RTBDSPRewardedVideoProtocol

class MetaBiddingRewardedVideo : RTBDSPRewardedVideoProtocol, MetaBiddingHelper.MetaBiddingAdapterInterface {
    override var bidderName: String = "meta"
    override var appId: String? = null
    override var placementId: String? = null
    override var activity: Activity? = null
    override var adDelegate: RTBDSPRewardedVideoDelegate? = null
    override var signalsDelegate: RTBDSPDelegate? = null

    /**
     * Set by renderCreative and read later by the listener callbacks; while it is null, the click
     * and impression tracking URLs are skipped.
     */
    private var extraInfo: RTBBidderExtraInfo? = null
    /**
     * Assigned only after renderCreative starts a load; show returns false while this is null.
     */
    private var rewardedVideo: RewardedVideoAd? = null

    override fun pause() {}
    override fun resume(activity: Activity) {}

    /**
     * The checks run in a fixed order, and the first missing value reports a failure and returns.
     * So each call ends in exactly one didFailToCollectSignals or one didCollectSignals. For
     * example, a null activity is reported even when the app id is also missing.
     */
    override fun loadSignals() {
        val activity = this.activity
        if (activity == null) {
            reportFailedToCollectSignals("Failed to load signals: missing activity")
            return
        }

        val bidderToken = BidderTokenProvider.getBidderToken(activity)
        if (bidderToken == null) {
            reportFailedToCollectSignals("Failed to load signals: bidder token is empty")
            return
        }

        val metaBiddingOptions = AdNetworkConfigurationsHelper.adNetworkOptions?.metaBiddingOptions
        if (metaBiddingOptions == null) {
            reportFailedToCollectSignals("Failed to load signals: Meta bidding options are missing")
            return
        }

        val appId = this.appId
        if (appId == null) {
            reportFailedToCollectSignals("Failed to load signals: missing app id")
            return
        }

        val placementId = this.placementId
        if (placementId == null) {
            reportFailedToCollectSignals("Failed to load signals: missing placement id")
            return
        }

        // The keys come from MetaBiddingHelper.Constants, and TEST_MODE is always sent as 0.
        val payload: MutableMap<String, Any?> = HashMap()
        payload[MetaBiddingHelper.Constants.PLACEMENT_ID.value] = placementId
        payload[MetaBiddingHelper.Constants.APP_ID.value] = appId
        payload[MetaBiddingHelper.Constants.TOKEN.value] = bidderToken
        payload[MetaBiddingHelper.Constants.PLATFORM_ID.value] = metaBiddingOptions.platformId
        payload[MetaBiddingHelper.Constants.VERSION.value] = MetaBiddingHelper.version
        payload[MetaBiddingHelper.Constants.TEST_MODE.value] = 0

        signalsDelegate?.didCollectSignals(this, payload)
    }

    /**
     * The message is logged at error level only when that level is loggable, but the delegate is
     * notified either way.
     */
    private fun reportFailedToCollectSignals(message: String) {
        if (Logger.isLoggable(Log.ERROR)) {
            Logger.log(Log.ERROR, Logger.formatMessage(MetaBiddingRewardedVideo::class.java, message))
        }
        signalsDelegate?.didFailToCollectSignals(this, message)
    }

    /**
     * A missing activity or placement id is only logged at debug level and then returns, so
     * adDelegate receives no load callback at all in that case.
     */
    override fun renderCreative(creative: String, extraInfo: RTBBidderExtraInfo) {
        val activity = this.activity
        if (activity == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(MetaBiddingRewardedVideo::class.java, "Missing activity"))
            }
            return
        }

        val placementId = this.placementId
        if (placementId == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(MetaBiddingRewardedVideo::class.java, "Missing placement id"))
            }
            return
        }

        // Stored before loadAd so that the click and impression callbacks can read the tracking
        // URLs.
        this.extraInfo = extraInfo

        // Initializes the Audience Network SDK on first use, when nothing has initialized it yet.
        if (!AudienceNetworkAds.isInitialized(activity)) {
            AudienceNetworkAds.buildInitSettings(activity).initialize()
        }

        // The creative string is passed as the bid payload, and each render builds a fresh
        // listener.
        val rewardedVideo = RewardedVideoAd(activity, placementId).apply {
            loadAd(
                buildLoadAdConfig()
                    .withAdListener(createListener())
                    .withBid(creative)
                    .build()
            )
        }
        this.rewardedVideo = rewardedVideo
    }

    /**
     * Returns the result of the SDK's show call, and dspAdViewDidPauseForAd is sent only when that
     * call succeeds; with no rendered ad it returns false.
     */
    override fun show(activity: Activity): Boolean {
        rewardedVideo?.let {
            val success = it.show()
            if (success) {
                adDelegate?.dspAdViewDidPauseForAd(this, bidderName)
            }
            return success
        }
        return false
    }

    override fun unload() {
        rewardedVideo?.destroy()
    }

    /**
     * Every callback reports the outer adapter instance, not the listener object, together with
     * bidderName.
     */
    private fun createListener() = object : RewardedVideoAdListener {
        override fun onError(ad: Ad, error: AdError) {
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.log(
                    Log.VERBOSE,
                    Logger.formatMessage(
                        MetaBiddingRewardedVideo::class.java,
                        "failed to loadad with error: " + error.errorMessage
                    )
                )
            }
            adDelegate?.dspAdViewDidFailToReceiveAd(
                this@MetaBiddingRewardedVideo,
                error.errorMessage,
                bidderName
            )
        }

        override fun onAdLoaded(ad: Ad) {
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.log(Log.VERBOSE, Logger.formatMessage(MetaBiddingRewardedVideo::class.java, "ad loaded: $ad"))
            }
            adDelegate?.dspAdViewDidReceiveAd(
                this@MetaBiddingRewardedVideo,
                bidderName
            )
        }

        override fun onAdClicked(ad: Ad) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(MetaBiddingRewardedVideo::class.java, "Click on an ad"))
            }
            // If the bid's extra info carries a click URL, a GetRequest is built for it before the
            // click is recorded.
            extraInfo?.clickUrl?.let { url ->
                GetRequest(url, null, null)
            }
            adDelegate?.dspAdViewDidRecordClick(
                this@MetaBiddingRewardedVideo,
                bidderName
            )
        }

        // Impressions only touch the tracking URL; adDelegate is not told about them.
        override fun onLoggingImpression(ad: Ad) {
            extraInfo?.impressionUrl?.let { url ->
                GetRequest(url, null, null)
            }
        }

        // The reward is reported on completion, which is separate from closing the ad.
        override fun onRewardedVideoCompleted() {
            adDelegate?.dspAdViewDidReceiveReward(
                this@MetaBiddingRewardedVideo,
                bidderName
            )
        }

        // Closing maps to the resume callback, which pairs with the pause sent by show.
        override fun onRewardedVideoClosed() {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(MetaBiddingRewardedVideo::class.java, "Did close ad"))
            }
            adDelegate?.dspAdViewDidResumeAfterAd(
                this@MetaBiddingRewardedVideo,
                bidderName
            )
        }
    }

}
