/*
 * Adapts a Vungle bidding banner to the RTB DSP banner protocol. Bid signals are gathered through
 * VungleHelper, and a winning creative is then rendered into a VungleBannerView whose format comes
 * from the size given earlier to setBannerSize. A listener created for each render passes load,
 * failure and click events to adDelegate and fires the tracking URLs held in the bid's extra info.
 * The activity, parsedKey and size must be set before renderCreative, or it logs and returns
 * without telling the delegate anything.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.util.Log
import android.util.Size
import android.view.View
import com.taltator.addapptr.internal.ad.networkhelpers.VungleHelper
import com.taltator.addapptr.internal.ad.networkhelpers.VungleHelper.Bidding.ParsedKey
import com.taltator.addapptr.internal.ad.networkhelpers.VungleHelper.Bidding.VungleBiddingAdapterInterface
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.protocols.RTBBidderExtraInfo
import com.melnoto.sdk.protocols.RTBDSPBannerDelegate
import com.melnoto.sdk.protocols.RTBDSPBannerProtocol
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleBannerView
import com.vungle.ads.VungleError

internal class VungleBiddingBanner : RTBDSPBannerProtocol, VungleBiddingAdapterInterface {

    override var parsedKey: ParsedKey? = null
    override var bidderName: String = "vungle"
    override var signalsDelegate: RTBDSPDelegate? = null
    override var activity: Activity? = null

    override var adDelegate: RTBDSPBannerDelegate? = null
    override fun pause() {}
    override fun resume(activity: Activity) {
        // Vungle banners report no return from a click, so the pause a click reported ends when
        // the app comes back.
        if (pausedForAd) {
            pausedForAd = false
            adDelegate?.dspAdViewDidResumeAfterAd(this, bidderName)
        }
    }

    /**
     * Set on every click and cleared by resume, so only one resume is reported per return to the
     * app, however many clicks came before it.
     */
    private var pausedForAd = false

    override fun loadSignals() {
        VungleHelper.Bidding.loadBiddingSignals(activity, parsedKey, signalsDelegate, this)
    }

    private var vungleBannerView: VungleBannerView? = null
    /**
     * An early return here leaves adDelegate without a receive or failure callback, so a missing
     * activity or placement id goes unreported to it.
     */
    override fun renderCreative(creative: String, extraInfo: RTBBidderExtraInfo) {
        val activity = this.activity
        val placementReferenceId = parsedKey?.placementReferenceId
        if (activity == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(VungleBiddingBanner::class.java, "Missing activity"))
            }
            return
        }
        if (placementReferenceId == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(VungleBiddingBanner::class.java, "Missing placement id"))
            }
            return
        }
        // Both 320x53 and 320x50 map to BANNER, and Size(300, 250) maps to MREC. A null size, when
        // setBannerSize was never called, or any other size falls to the else branch, which logs
        // and returns.
        val vungleAdSize = when (size) {
            Size(320, 53),
            Size(320, 50) -> VungleAdSize.BANNER
            Size(728, 90) -> VungleAdSize.BANNER_LEADERBOARD
            Size(300, 250) -> VungleAdSize.MREC
            else -> {
                if (Logger.isLoggable(Log.ERROR)) {
                    Logger.log(
                        Log.ERROR,
                        Logger.formatMessage(this, "Wrong size passed for Vungle Bidding banner: $size")
                    )
                }
                return
            }
        }
        // Stored before load starts, so the listener's click and impression callbacks can find the
        // tracking URLs of this bid.
        this.extraInfo = extraInfo
        vungleBannerView = VungleBannerView(activity, placementReferenceId, vungleAdSize).also {
            it.adListener = createBannerAdListener()
            // The creative is the bid payload handed to Vungle. Success or failure comes back only
            // through the listener's onAdLoaded or onAdFailedToLoad.
            it.load(creative)
        }
    }

    /**
     * Null until renderCreative builds a view, and again after unload.
     */
    override fun getBannerView(): View? = vungleBannerView

    private var size: Size? = null
    override fun setBannerSize(size: Size) {
        this.size = size
    }

    private var extraInfo: RTBBidderExtraInfo? = null
    /**
     * Detaching the listener after finishAd means later Vungle callbacks no longer reach this
     * adapter's delegate or tracking URLs.
     */
    override fun unload() {
        extraInfo = null
        parsedKey = null
        vungleBannerView?.finishAd()
        vungleBannerView?.adListener = null
        vungleBannerView = null
    }

    private fun createBannerAdListener(): BannerAdListener {
        return object : BannerAdListener {
            override fun onAdClicked(baseAd: BaseAd) {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(VungleBiddingBanner::class.java, "Click on an ad"))
                }
                // Click tracking is skipped when there is no extraInfo or it has no clickUrl. The
                // delegate is still notified.
                extraInfo?.clickUrl?.let { url ->
                    GetRequest(url, null, null)
                }
                // Set before the pause is reported, so the next resume reports a matching resume
                // after the ad.
                pausedForAd = true
                adDelegate?.dspAdViewDidPauseForAd(this@VungleBiddingBanner, bidderName)
                adDelegate?.dspAdViewDidRecordClick(this@VungleBiddingBanner, bidderName)
            }

            override fun onAdEnd(baseAd: BaseAd) {
                // No-op
            }

            override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.log(
                        Log.VERBOSE,
                        Logger.formatMessage(
                            VungleBiddingBanner::class.java,
                            "failed to loadad with error: ${adError.errorMessage}"
                        )
                    )
                }
                // Vungle's error message is passed through as the failure reason.
                adDelegate?.dspAdViewDidFailToReceiveAd(
                    this@VungleBiddingBanner,
                    adError.errorMessage,
                    bidderName
                )
            }

            override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
                // No-op
            }

            override fun onAdImpression(baseAd: BaseAd) {
                // Impressions only trigger the bid's tracking URL. Nothing is reported to
                // adDelegate for them.
                extraInfo?.impressionUrl?.let { url ->
                    GetRequest(url, null, null)
                }
            }

            override fun onAdLeftApplication(baseAd: BaseAd) {
                // No-op
            }

            override fun onAdLoaded(baseAd: BaseAd) {
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.log(Log.VERBOSE, Logger.formatMessage(VungleBiddingBanner::class.java, "ad loaded"))
                }
                // This is the only path that tells the delegate an ad was received.
                adDelegate?.dspAdViewDidReceiveAd(this@VungleBiddingBanner, bidderName)
            }

            override fun onAdStart(baseAd: BaseAd) {
                // No-op
            }
        }
    }
}
