/*
 * Adapts Meta Audience Network banners to a real-time-bidding flow. loadSignals runs first: it
 * gathers the bidder token, app and placement ids and the configured platform id into a map and
 * hands it to signalsDelegate. Later, renderCreative receives the winning bid payload and loads it
 * into an AdView sized from the value given to setBannerSize. Load, error and click events from
 * the Meta listener are forwarded to adDelegate. Click and impression callbacks also build GET
 * requests for tracking URLs, which are kept from the bid's extra info until unload clears it
 * along with the view.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.util.Log
import android.util.Size
import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider
import com.taltator.addapptr.internal.ad.networkhelpers.MetaBiddingHelper
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.AdNetworkConfigurationsHelper
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.protocols.RTBBidderExtraInfo
import com.melnoto.sdk.protocols.RTBDSPBannerDelegate
import com.melnoto.sdk.protocols.RTBDSPBannerProtocol

class MetaBiddingBanner : RTBDSPBannerProtocol, MetaBiddingHelper.MetaBiddingAdapterInterface {

    override var placementId: String? = null
    override var appId: String? = null
    override var activity: Activity? = null
    override var adDelegate: RTBDSPBannerDelegate? = null
    /**
     * This name is passed with every adDelegate callback so the receiver can tell which bidder
     * reported.
     */
    override var bidderName = "meta"

    override var signalsDelegate: RTBDSPDelegate? = null

    /**
     * Stays null until renderCreative gets a banner size, and is null again after unload, so
     * bannerView returns null outside that window.
     */
    private var adView: AdView? = null
    /**
     * Only setBannerSize writes this; renderCreative returns early while it is still null.
     */
    private var size: Size? = null
    override val bannerView: View?
        get() = adView

    /**
     * Checks run in a fixed order: activity, token, options, app id, placement id. The first
     * missing value reports a failure and stops, so didCollectSignals is reached only when all
     * five are present.
     */
    override fun loadSignals() {
        val activity = activity
        if (activity == null) {
            reportFailedToCollectSignals("Failed to load signals: missing activity")
            return
        }
        // Only a null token is rejected; any non-null string goes into the map as it is.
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

        val appId = appId
        if (appId == null) {
            reportFailedToCollectSignals("Failed to load signals: missing app id")
            return
        }

        val placementId = placementId
        if (placementId == null) {
            reportFailedToCollectSignals("Failed to load signals: missing placement id")
            return
        }
        val extrasForBidder = HashMap<String, Any?>()
        extrasForBidder[MetaBiddingHelper.Constants.PLACEMENT_ID.value] = placementId
        extrasForBidder[MetaBiddingHelper.Constants.APP_ID.value] = appId
        extrasForBidder[MetaBiddingHelper.Constants.TOKEN.value] = bidderToken
        extrasForBidder[MetaBiddingHelper.Constants.PLATFORM_ID.value] = metaBiddingOptions.platformId
        extrasForBidder[MetaBiddingHelper.Constants.VERSION.value] = MetaBiddingHelper.getVersion()
        // Test mode is hard-coded to 0 for every signal request.
        extrasForBidder[MetaBiddingHelper.Constants.TEST_MODE.value] = 0

        // With no signalsDelegate set, the collected map is dropped without any log.
        signalsDelegate?.didCollectSignals(this, extrasForBidder)
    }

    /**
     * Logging depends on the ERROR level, but the delegate is told of the failure whether or not
     * the message is logged.
     */
    private fun reportFailedToCollectSignals(message: String) {
        if (Logger.isLoggable(Log.ERROR)) {
            Logger.log(
                Log.ERROR,
                Logger.formatMessage(MetaBiddingBanner::class.java, message)
            )
        }
        signalsDelegate?.didFailToCollectSignals(this, message)
    }

    /**
     * Holds the latest bid's extra info so the listener can read its click and impression URLs. It
     * is cleared on unload.
     */
    private var extraInfo: RTBBidderExtraInfo? = null
    /**
     * A missing activity, placement id or size is only logged at DEBUG before returning. No
     * delegate callback fires, so the caller gets neither a success nor a failure.
     */
    override fun renderCreative(creative: String, extraInfo: RTBBidderExtraInfo) {
        val activity = activity
        if (activity == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(
                    Log.DEBUG,
                    Logger.formatMessage(MetaBiddingBanner::class.java, "Missing activity")
                )
            }
            return
        }
        val placementId = placementId
        if (placementId == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(
                    Log.DEBUG,
                    Logger.formatMessage(MetaBiddingBanner::class.java, "Missing placement id")
                )
            }
            return
        }
        val size = size
        if (size == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(
                    Log.DEBUG,
                    Logger.formatMessage(MetaBiddingBanner::class.java, "Missing adSize")
                )
            }
            return
        }
        // This is stored only after all checks pass, so an aborted render keeps the previous
        // value.
        this.extraInfo = extraInfo
        // The SDK is initialized lazily on the first render that finds it uninitialized.
        if (!AudienceNetworkAds.isInitialized(activity)) {
            AudienceNetworkAds
                .buildInitSettings(activity)
                .initialize()
        }
        // The creative string goes into withBid as the bid payload. The load result arrives later
        // through the listener, not from this call.
        adView = getBannerSize()?.let {
            val view = AdView(activity, placementId, it)
            val adConfig = view.buildLoadAdConfig()
                .withAdListener(createListener())
                .withBid(creative)
                .build()

            view.loadAd(adConfig)
            view
        }
    }

    /**
     * Pause and resume only log; the AdView itself is neither paused nor resumed here.
     */
    override fun pause() {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.log(
                Log.VERBOSE,
                Logger.formatMessage(MetaBiddingBanner::class.java, "Pausing ad")
            )
        }
    }

    override fun resume(activity: Activity) {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.log(
                Log.VERBOSE,
                Logger.formatMessage(
                    MetaBiddingBanner::class.java, "Resume ad with: $activity"
                )
            )
        }
    }

    /**
     * This must be called before renderCreative, otherwise rendering stops at the size check.
     */
    override fun setBannerSize(size: Size) {
        this.size = size
    }

    /**
     * Every step is null-tolerant, so calling unload before any render does nothing beyond
     * clearing null fields.
     */
    override fun unload() {
        adView?.destroy()
        extraInfo = null
        adView = null
    }

    /**
     * Size compares by width and height. For example, Size(320, 53) maps to BANNER_320_50,
     * Size(468, 60) falls through to a custom AdSize(468, 60), and a null size yields null.
     */
    private fun getBannerSize(): AdSize? {
        return when (size) {
            // 320x53 is served as the standard 320x50 banner
            Size(320, 53), Size(320, 50) -> {
                AdSize.BANNER_320_50
            }
            Size(728, 90) -> {
                AdSize.BANNER_HEIGHT_90
            }
            Size(300, 250) -> {
                AdSize.RECTANGLE_HEIGHT_250
            }
            else -> {
                size?.let {
                    AdSize(it.width, it.height)
                }
            }
        }
    }

    private fun createListener(): AdListener {
        return object : AdListener {
            /**
             * Meta's error message is forwarded as the failure reason, tagged with bidderName.
             */
            override fun onError(ad: Ad, adError: AdError) {
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.log(
                        Log.VERBOSE,
                        Logger.formatMessage(
                            MetaBiddingBanner::class.java,
                            "failed to loadad with error: ${adError.errorMessage}"
                        )
                    )
                }
                adDelegate?.dspAdViewDidFailToReceiveAd(
                    this@MetaBiddingBanner,
                    adError.errorMessage,
                    bidderName
                )
            }

            /**
             * Success is reported to adDelegate only from this callback, never from renderCreative
             * directly.
             */
            override fun onAdLoaded(ad: Ad) {
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.log(
                        Log.VERBOSE,
                        Logger.formatMessage(
                            MetaBiddingBanner::class.java,
                            "ad loaded: $ad"
                        )
                    )
                }
                adDelegate?.dspAdViewDidReceiveAd(
                    this@MetaBiddingBanner,
                    bidderName
                )
            }

            /**
             * The order of steps is: build the click-tracking request, then report the pause, then
             * report the click.
             */
            override fun onAdClicked(ad: Ad) {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(
                        Log.DEBUG,
                        Logger.formatMessage(MetaBiddingBanner::class.java, "Click on an ad")
                    )
                }
                // notify the bidder's click tracking URL
                extraInfo?.clickUrl?.let { GetRequest(it, null, null) }
                adDelegate?.dspAdViewDidPauseForAd(
                    this@MetaBiddingBanner,
                    bidderName
                )
                adDelegate?.dspAdViewDidRecordClick(
                    this@MetaBiddingBanner,
                    bidderName
                )
            }

            /**
             * Only the impression URL is used here; adDelegate gets no impression callback.
             */
            override fun onLoggingImpression(ad: Ad) {
                // notify the bidder's impression tracking URL
                extraInfo?.impressionUrl?.let { GetRequest(it, null, null) }
            }
        }
    }
}
