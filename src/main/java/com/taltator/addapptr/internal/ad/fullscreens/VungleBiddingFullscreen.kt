/*
 * Connects a bidding platform's interstitial slot to a Vungle interstitial. Signals are gathered
 * through VungleHelper. The winning creative string is loaded into a new InterstitialAd in
 * renderCreative, and Vungle listener callbacks are turned into RTBDSPInterstitialDelegate calls.
 * The activity and parsedKey must be set before renderCreative. The extraInfo stored there
 * supplies the click and impression tracking URLs that the listener fires later. show only plays
 * once Vungle reports the ad playable, and unload detaches the listener and drops all per-ad
 * state.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.app.Activity
import android.util.Log

import com.taltator.addapptr.internal.ad.networkhelpers.VungleHelper
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.Logger.formatMessage
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.protocols.RTBBidderExtraInfo
import com.melnoto.sdk.protocols.RTBDSPInterstitialDelegate
import com.melnoto.sdk.protocols.RTBDSPInterstitialProtocol
import com.vungle.ads.AdConfig
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleError

internal class VungleBiddingFullscreen : RTBDSPInterstitialProtocol, VungleHelper.Bidding.VungleBiddingAdapterInterface {
    override var activity: Activity? = null
    override var parsedKey: VungleHelper.Bidding.ParsedKey? = null
    override var adDelegate: RTBDSPInterstitialDelegate? = null
    override var signalsDelegate: RTBDSPDelegate? = null
    override var bidderName: String = "vungle"
    private var interstitialAd: InterstitialAd? = null
    private var extraInfo: RTBBidderExtraInfo? = null

    /**
     * Passes this adapter itself, so the helper can read its activity, parsedKey, delegate and
     * bidderName when reporting signals.
     */
    override fun loadSignals() = VungleHelper.Bidding.loadBiddingSignals(activity, parsedKey, signalsDelegate, this)

    /**
     * When the activity or placementReferenceId is missing, this only writes a debug log, so the
     * delegate gets no callback at all in that case.
     */
    override fun renderCreative(creative: String, extraInfo: RTBBidderExtraInfo) {
        val context = activity
        val placementId = parsedKey?.placementReferenceId
        if (context != null) {
            if (placementId != null) {
                // Stored before loading so that this ad's click and impression callbacks can reach
                // its tracking URLs.
                this.extraInfo = extraInfo
                // Each render builds a new InterstitialAd with a default AdConfig, and the
                // listener is attached before load so that the load result reaches the delegate.
                interstitialAd = InterstitialAd(context, placementId, AdConfig())
                interstitialAd?.adListener = createInterstitialAdListener()
                // Loads from the creative string received with the bid; the outcome arrives
                // through onAdLoaded or onAdFailedToLoad.
                interstitialAd?.load(creative)
            } else if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, VungleBiddingFullscreen::class.java.formatMessage("Missing placement id"))
            }
        } else if (Logger.isLoggable(Log.DEBUG)) {
            Logger.log(Log.DEBUG, VungleBiddingFullscreen::class.java.formatMessage("Missing activity"))
        }
    }

    /**
     * No state is kept or changed across pause and resume for this ad.
     */
    override fun pause() {}

    override fun resume(activity: Activity) {}

    /**
     * Returns false without calling play when no ad exists or Vungle reports it cannot play, for
     * example before onAdLoaded; the activity argument is not used.
     */
    override fun show(activity: Activity): Boolean {
        return if (interstitialAd?.canPlayAd() == true) {
            interstitialAd?.play()
            true
        } else {
            false
        }
    }

    /**
     * Clearing the listener first stops later Vungle callbacks from reaching the delegate or
     * firing tracking URLs; parsedKey is cleared too, so it must be set again before the next
     * loadSignals or renderCreative.
     */
    override fun unload() {
        interstitialAd?.adListener = null
        interstitialAd = null
        extraInfo = null
        parsedKey = null
    }

    private fun createInterstitialAdListener(): InterstitialAdListener {
        return object : InterstitialAdListener {
            override fun onAdClicked(baseAd: BaseAd) {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, VungleBiddingFullscreen::class.java.formatMessage("Click on an ad"))
                }
                // Fires the click tracking URL as a GET only when the bid supplied one, before the
                // delegate is told of the click.
                extraInfo?.clickUrl?.let { clickUrl ->
                    GetRequest(clickUrl, null, null)
                }
                adDelegate?.dspAdViewDidRecordClick(this@VungleBiddingFullscreen, bidderName)
            }

            /**
             * Paired with onAdStart, so the end of playback is reported as a resume.
             */
            override fun onAdEnd(baseAd: BaseAd) {
                adDelegate?.dspAdViewDidResumeAfterAd(this@VungleBiddingFullscreen, bidderName)
            }

            override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.log(Log.VERBOSE, VungleBiddingFullscreen::class.java.formatMessage("failed to load ad with error: ${adError.errorMessage}"))
                }
                adDelegate?.dspAdViewDidFailToReceiveAd(this@VungleBiddingFullscreen, adError.errorMessage, bidderName)
            }

            /**
             * Play failures are reported through the same fail-to-receive callback as load
             * failures.
             */
            override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.log(Log.VERBOSE, VungleBiddingFullscreen::class.java.formatMessage("failed to play ad with error: ${adError.errorMessage}"))
                }
                adDelegate?.dspAdViewDidFailToReceiveAd(this@VungleBiddingFullscreen, adError.errorMessage, bidderName)
            }

            /**
             * Only fires the impression tracking URL; the delegate gets no impression call.
             */
            override fun onAdImpression(baseAd: BaseAd) {
                extraInfo?.impressionUrl?.let { impUrl ->
                    GetRequest(impUrl, null, null)
                }
            }

            override fun onAdLeftApplication(baseAd: BaseAd) {}

            /**
             * Reporting receipt is what lets the platform go on to call show.
             */
            override fun onAdLoaded(baseAd: BaseAd) {
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.log(Log.VERBOSE, VungleBiddingFullscreen::class.java.formatMessage("ad loaded"))
                }
                adDelegate?.dspAdViewDidReceiveAd(this@VungleBiddingFullscreen, bidderName)
            }

            /**
             * Ad start is reported as a pause for the ad. onAdEnd sends the matching resume.
             */
            override fun onAdStart(baseAd: BaseAd) {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, VungleBiddingFullscreen::class.java.formatMessage("Will open ad"))
                }
                adDelegate?.dspAdViewDidPauseForAd(this@VungleBiddingFullscreen, bidderName)
            }
        }
    }
}
