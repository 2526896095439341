/*
 * Connects the Inneractive fullscreen SDK to the RTB interstitial protocol. Signals are gathered
 * through the shared bidding helper. A won bid's creative is then loaded into a fresh ad spot that
 * has a fullscreen unit controller attached. Two listener objects turn Inneractive request and
 * display events into adDelegate calls, each tagged with bidderName. The extra info given to
 * renderCreative is kept for the impression and click tracking URLs; renderCreative must run
 * before show, and unload clears the spot, controller, extra info and parsed key.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.app.Activity
import android.util.Log
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.taltator.addapptr.internal.ad.networkhelpers.DigitalTurbineBiddingHelper
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.protocols.RTBBidderExtraInfo
import com.melnoto.sdk.protocols.RTBDSPInterstitialDelegate
import com.melnoto.sdk.protocols.RTBDSPInterstitialProtocol

class DigitalTurbineBiddingFullscreen : RTBDSPInterstitialProtocol, DigitalTurbineBiddingHelper.DigitalTurbineBiddingAdapterInterface {

    override var parsedKey: DigitalTurbineBiddingHelper.ParsedKey? = null
    override var activity: Activity? = null
    override var adDelegate: RTBDSPInterstitialDelegate? = null
    override var bidderName: String = "digitalturbine"
    override var signalsDelegate: RTBDSPDelegate? = null

    private var adSpot: InneractiveAdSpot? = null
    private var unitController: InneractiveFullscreenUnitController? = null
    /**
     * Set by renderCreative and read by the impression and click callbacks; while it is null
     * (before rendering or after unload) no tracking request is made.
     */
    private var extraInfo: RTBBidderExtraInfo? = null

    override fun loadSignals() {
        // The helper receives whatever activity, parsedKey and signalsDelegate are set at call
        // time, and any of them may still be null.
        DigitalTurbineBiddingHelper.loadBiddingSignals(activity, parsedKey, signalsDelegate, this)
    }


    override fun renderCreative(creative: String, extraInfo: RTBBidderExtraInfo) {
        this.extraInfo = extraInfo
        // Each call builds a new spot and controller, and both listeners are attached before
        // loadAd so the request result reaches this adapter.
        val adSpot = InneractiveAdSpotManager.get().createSpot()
        val unitController = InneractiveFullscreenUnitController()
        unitController.let {
            adSpot.addUnitController(it)
            adSpot.setRequestListener(requestListener)
            it.setEventsListener(fullscreenEventsListener)
        }
        // The fields are assigned before loadAd, so show and unload refer to this spot even when
        // the load callback arrives quickly.
        this.adSpot = adSpot
        this.unitController = unitController
        adSpot.loadAd(creative)
    }

    override fun show(activity: Activity): Boolean {
        return unitController?.let {
            // The result is true only when a controller exists and the spot reports ready; before
            // renderCreative or after unload the controller is null, so the result is false and
            // the activity is not touched.
            if (adSpot?.isReady == true) {
                it.show(activity)
                true
            } else {
                false
            }
        } ?: false
    }

    override fun unload() {
        // Destroying the spot and nulling the fields makes any later show return false until
        // renderCreative runs again.
        adSpot?.destroy()
        adSpot = null
        unitController = null
        extraInfo = null
        parsedKey = null
    }

    override fun pause() {
    }

    override fun resume(activity: Activity) {
    }


    private val requestListener = object : InneractiveAdSpot.RequestListener {
        override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot?) {
            // A success callback with a missing or not-ready spot is reported as a receive failure
            // instead of a receive, and that spot is destroyed.
            if (adSpot == null || !adSpot.isReady) {
                adDelegate?.dspAdViewDidFailToReceiveAd(this@DigitalTurbineBiddingFullscreen, "Ad spot not ready", bidderName)
                adSpot?.destroy()
                return
            }
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.log(Log.VERBOSE, Logger.formatMessage(DigitalTurbineBiddingFullscreen::class.java, "ad loaded"))
            }
            adDelegate?.dspAdViewDidReceiveAd(this@DigitalTurbineBiddingFullscreen, bidderName)
        }

        override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot?, errorCode: InneractiveErrorCode) {
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.log(Log.VERBOSE, Logger.formatMessage(DigitalTurbineBiddingFullscreen::class.java, "failed to load ad with error: $errorCode"))
            }
            // The error code's string form becomes the failure reason, and the spot is destroyed
            // only after the delegate has been told.
            adDelegate?.dspAdViewDidFailToReceiveAd(this@DigitalTurbineBiddingFullscreen, errorCode.toString(), bidderName)
            spot?.destroy()
        }
    }

    private val fullscreenEventsListener = object : InneractiveFullscreenAdEventsListener {
        override fun onAdImpression(spot: InneractiveAdSpot?) {
            // Creating the request fires the impression tracking URL
            extraInfo?.impressionUrl?.let {
                GetRequest(it, null, null)
            }
            // An impression is reported as a pause for the ad; it pairs with the resume sent from
            // onAdDismissed.
            adDelegate?.dspAdViewDidPauseForAd(this@DigitalTurbineBiddingFullscreen, bidderName)
        }

        override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {
        }

        override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {

        }

        override fun onAdClicked(spot: InneractiveAdSpot?) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(DigitalTurbineBiddingFullscreen::class.java, "Click on an ad"))
            }
            // Creating the request fires the click tracking URL
            extraInfo?.clickUrl?.let {
                GetRequest(it, null, null)
            }
            adDelegate?.dspAdViewDidRecordClick(this@DigitalTurbineBiddingFullscreen, bidderName)
        }

        override fun onAdDismissed(spot: InneractiveAdSpot?) {
            adDelegate?.dspAdViewDidResumeAfterAd(this@DigitalTurbineBiddingFullscreen, bidderName)
        }

        override fun onAdEnteredErrorState(spot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?) {
            // Errors during display go through the same receive-failure callback, with "Display
            // error" used when the SDK supplies no message.
            adDelegate?.dspAdViewDidFailToReceiveAd(this@DigitalTurbineBiddingFullscreen, error?.message
                ?: "Display error", bidderName)
        }
    }
}
