/*
 * Renders a bid creative string as a fullscreen rewarded video through an InneractiveAdSpot and
 * relays each SDK callback to the RTBDSPRewardedVideoDelegate, tagged with bidderName. Bidding
 * signals are gathered separately through DigitalTurbineBiddingHelper. renderCreative builds the
 * spot, attaches a unit controller with a video content controller, installs three listeners,
 * stores the references and only then starts the load. The request listener reports load success
 * or failure, show works only once the spot reports ready, and unload destroys the spot and clears
 * the shared state. extraInfo is saved at render time and read later by the impression and click
 * handlers for tracking URLs.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import android.util.Log
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.taltator.addapptr.internal.ad.networkhelpers.DigitalTurbineBiddingHelper
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.protocols.RTBBidderExtraInfo
import com.melnoto.sdk.protocols.RTBDSPRewardedVideoDelegate
import com.melnoto.sdk.protocols.RTBDSPRewardedVideoProtocol

internal class DigitalTurbineBiddingRewardedVideo : RTBDSPRewardedVideoProtocol,
    DigitalTurbineBiddingHelper.DigitalTurbineBiddingAdapterInterface {
    override var activity: Activity? = null
    override var adDelegate: RTBDSPRewardedVideoDelegate? = null
    override var signalsDelegate: RTBDSPDelegate? = null
    override var parsedKey: DigitalTurbineBiddingHelper.ParsedKey? = null
    override var bidderName: String = "digitalturbine"

    private var adSpot: InneractiveAdSpot? = null
    private var unitController: InneractiveFullscreenUnitController? = null
    /**
     * Set in renderCreative, read by the impression and click handlers for tracking URLs, and
     * cleared in unload.
     */
    private var extraInfo: RTBBidderExtraInfo? = null

    override fun loadSignals() {
        // Passes this object as the helper's adapter interface, so the helper can read activity,
        // parsedKey and bidderName from it.
        DigitalTurbineBiddingHelper.loadBiddingSignals(activity, parsedKey, signalsDelegate, this)
    }

    override fun renderCreative(creative: String, extraInfo: RTBBidderExtraInfo) {
        // Saved before the load starts, so the events listener already has the tracking URLs when
        // the first impression or click arrives.
        this.extraInfo = extraInfo
        val spot = InneractiveAdSpotManager.get().createSpot()
        // The controller needs its video content controller and must be registered on the spot
        // before loadAd, or the spot has no fullscreen unit to render.
        val controller = InneractiveFullscreenUnitController().also {
            it.addContentController(InneractiveFullscreenVideoContentController())
            spot.addUnitController(it)
        }
        spot.setRequestListener(createRequestListener())
        controller.setEventsListener(createEventsListener())
        controller.setRewardedListener(createRewardedListener())
        // Both references are stored before loadAd, so show and unload can reach them whenever the
        // request callbacks fire.
        adSpot = spot
        unitController = controller
        spot.loadAd(creative)
    }

    override fun show(activity: Activity): Boolean {
        // Returns false if renderCreative never ran or unload already cleared the controller.
        if (unitController == null) return false
        adSpot?.apply {
            // The call reports true only when the controller's show was reached; a null or
            // not-ready spot falls through to false.
            if (isReady) {
                unitController?.show(activity)
                return true
            }
        }
        return false
    }

    override fun pause() {
    }

    override fun resume(activity: Activity) {
    }

    /**
     * Destroys the spot first and then drops every reference; adDelegate and signalsDelegate are
     * kept. Because parsedKey is cleared, a later loadSignals receives null.
     */
    override fun unload() {
        adSpot?.destroy()
        adSpot = null
        unitController = null
        extraInfo = null
        parsedKey = null
    }

    private fun createRequestListener() = object : InneractiveAdSpot.RequestListener {
        override fun onInneractiveSuccessfulAdRequest(inneractiveAdSpot: InneractiveAdSpot?) {
            // A success callback is still checked for readiness; a null or not-ready spot is
            // reported as a load failure and destroyed.
            if (inneractiveAdSpot != null && inneractiveAdSpot.isReady) {
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.log(
                        Log.VERBOSE,
                        Logger.formatMessage(DigitalTurbineBiddingRewardedVideo::class.java, "ad loaded")
                    )
                }
                adDelegate?.dspAdViewDidReceiveAd(
                    this@DigitalTurbineBiddingRewardedVideo,
                    bidderName
                )
            } else {
                adDelegate?.dspAdViewDidFailToReceiveAd(
                    this@DigitalTurbineBiddingRewardedVideo,
                    "Ad spot not ready",
                    bidderName
                )
                inneractiveAdSpot?.destroy()
            }
        }

        override fun onInneractiveFailedAdRequest(
            inneractiveAdSpot: InneractiveAdSpot?,
            inneractiveErrorCode: InneractiveErrorCode
        ) {
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.log(
                    Log.VERBOSE,
                    Logger.formatMessage(
                        DigitalTurbineBiddingRewardedVideo::class.java,
                        "failed to load ad with error: $inneractiveErrorCode"
                    )
                )
            }

            // The error code's string form becomes the failure reason seen by the delegate.
            adDelegate?.dspAdViewDidFailToReceiveAd(
                this@DigitalTurbineBiddingRewardedVideo,
                inneractiveErrorCode.toString(),
                bidderName
            )
            inneractiveAdSpot?.destroy()
        }
    }

    private fun createEventsListener() = object : InneractiveFullscreenAdEventsListener {
        override fun onAdImpression(inneractiveAdSpot: InneractiveAdSpot?) {
            // The impression is reported as pause-for-ad, and onAdDismissed reports the matching
            // resume-after-ad.
            extraInfo?.impressionUrl?.let {
                GetRequest(it, null, null)
            }
            adDelegate?.dspAdViewDidPauseForAd(
                this@DigitalTurbineBiddingRewardedVideo,
                bidderName
            )
        }

        override fun onAdClicked(inneractiveAdSpot: InneractiveAdSpot?) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(
                    Log.DEBUG,
                    Logger.formatMessage(DigitalTurbineBiddingRewardedVideo::class.java, "Click on an ad")
                )
            }
            extraInfo?.clickUrl?.let {
                GetRequest(it, null, null)
            }
            adDelegate?.dspAdViewDidRecordClick(this@DigitalTurbineBiddingRewardedVideo, bidderName)
        }

        override fun onAdWillOpenExternalApp(inneractiveAdSpot: InneractiveAdSpot?) {
        }

        override fun onAdWillCloseInternalBrowser(inneractiveAdSpot: InneractiveAdSpot?) {
        }

        override fun onAdDismissed(inneractiveAdSpot: InneractiveAdSpot?) {
            adDelegate?.dspAdViewDidResumeAfterAd(
                this@DigitalTurbineBiddingRewardedVideo,
                bidderName
            )
        }

        override fun onAdEnteredErrorState(
            inneractiveAdSpot: InneractiveAdSpot?,
            adDisplayError: InneractiveUnitController.AdDisplayError?
        ) {
            // Display errors go through the same fail-to-receive callback as load failures, with
            // "Display error" when no message is given.
            adDelegate?.dspAdViewDidFailToReceiveAd(
                this@DigitalTurbineBiddingRewardedVideo,
                adDisplayError?.message ?: "Display error",
                bidderName
            )
        }
    }

    /**
     * Every rewarded callback reports a reward to the delegate; its arguments are ignored.
     */
    private fun createRewardedListener() = InneractiveFullScreenAdRewardedListener {
        adDelegate?.dspAdViewDidReceiveReward(
            this@DigitalTurbineBiddingRewardedVideo,
            bidderName
        )
    }
}
