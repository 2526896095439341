/*
 * Loads and shows a Digital Turbine bidding banner inside the bidder framework, reporting results
 * through the RTB delegates. Bidding signals go through the shared helper. A won creative is then
 * rendered by loading a fresh InneractiveAdSpot with that creative and binding the SDK's ad view
 * into a RelativeLayout wrapper that getBannerView exposes. The caller should set activity before
 * renderCreative and, if needed, call setBannerSize before it. Request outcomes go to adDelegate
 * as received or failed, and SDK view events become pause, resume and click callbacks. The stored
 * extra info supplies the tracking URLs used by those events.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.content.Context
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.RelativeLayout
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.taltator.addapptr.internal.ad.networkhelpers.DigitalTurbineBiddingHelper
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.protocols.RTBBidderExtraInfo
import com.melnoto.sdk.protocols.RTBDSPBannerDelegate
import com.melnoto.sdk.protocols.RTBDSPBannerProtocol

class DigitalTurbineBiddingBanner :
    RTBDSPBannerProtocol,
    DigitalTurbineBiddingHelper.DigitalTurbineBiddingAdapterInterface {

    override var parsedKey: DigitalTurbineBiddingHelper.ParsedKey? = null
    override var adDelegate: RTBDSPBannerDelegate? = null
    override var activity: Activity? = null
    override var bidderName = "digitalturbine"
    override var signalsDelegate: RTBDSPDelegate? = null

    /**
     * Created on each renderCreative and cleared by unload, so getBannerView returns null before
     * the first render and after unload; the ad view is bound into it only after a successful
     * request.
     */
    private var wrapperView: RelativeLayout? = null
    private var adSpot: InneractiveAdSpot? = null
    /**
     * Kept so the events listener can read the impression and click URLs after loading; it is
     * stored before loadAd, so any later event sees it.
     */
    private var extraInfo: RTBBidderExtraInfo? = null
    /**
     * Stays null until setBannerSize is called, in which case renderCreative falls back to 320x50
     * dp.
     */
    private var size: Size? = null

    override fun loadSignals() {
        DigitalTurbineBiddingHelper.loadBiddingSignals(activity, parsedKey, signalsDelegate, this)
    }

    override fun renderCreative(creative: String, extraInfo: RTBBidderExtraInfo) {
        val context = activity
        // Without an activity no container can be built, so the failure is reported at once and
        // none of the stored state changes.
        if (context == null) {
            if (Logger.isLoggable(Log.DEBUG))
                Logger.log(
                    Log.DEBUG,
                    Logger.formatMessage(this::class.java, "Missing activity")
                )
            adDelegate?.dspAdViewDidFailToReceiveAd(this, "Missing activity", bidderName)
            return
        }

        this.extraInfo = extraInfo
        // Width and height are in dp and become pixels below; for example, 320x50 at density 2.0
        // gives a 640x100 px container.
        val sizeCopy = size ?: Size(320, 50)

        val container = RelativeLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                context.pixelSize(sizeCopy.width),
                context.pixelSize(sizeCopy.height)
            )
        }
        wrapperView = container

        val spot = InneractiveAdSpotManager.get().createSpot()
        val controller = InneractiveAdViewUnitController()
        spot.addUnitController(controller)

        // Both listeners are attached before loadAd, so they are in place for any callback the
        // load triggers.
        spot.setRequestListener(createRequestListener(controller, container))
        controller.eventsListener = createEventsListener()

        adSpot = spot
        // The bid's creative string is loaded directly, and the outcome arrives through the
        // request listener rather than as a return value.
        spot.loadAd(creative)
    }

    override fun getBannerView(): View? = wrapperView

    override fun setBannerSize(size: Size) {
        this.size = size
    }

    /**
     * Destroys the spot and drops the view, tracking info and key, while adDelegate and activity
     * stay set.
     */
    override fun unload() {
        adSpot?.destroy()
        adSpot = null
        wrapperView = null
        extraInfo = null
        parsedKey = null
    }

    override fun pause() = Unit

    override fun resume(activity: Activity) = Unit

    private fun createRequestListener(
        controller: InneractiveAdViewUnitController,
        wrapper: RelativeLayout
    ) = object : InneractiveAdSpot.RequestListener {
        override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
            // A success callback counts as a received ad only when the spot is ready and its
            // selected controller is a view controller. Every other case reports a failure and
            // destroys the spot.
            if (spot?.isReady == true) {
                val unitController = spot.selectedUnitController as? InneractiveAdViewUnitController
                if (unitController != null) {
                    // Binding into the same wrapper that getBannerView returns makes the ad
                    // visible wherever the caller has already placed that view.
                    unitController.bindView(wrapper)
                    if (Logger.isLoggable(Log.VERBOSE))
                        Logger.log(
                            Log.VERBOSE,
                            Logger.formatMessage(DigitalTurbineBiddingBanner::class.java, "ad loaded")
                        )
                    adDelegate?.dspAdViewDidReceiveAd(this@DigitalTurbineBiddingBanner, bidderName)
                } else {
                    adDelegate?.dspAdViewDidFailToReceiveAd(
                        this@DigitalTurbineBiddingBanner,
                        "Unexpected controller type",
                        bidderName
                    )
                    spot.destroy()
                }
            } else {
                adDelegate?.dspAdViewDidFailToReceiveAd(
                    this@DigitalTurbineBiddingBanner,
                    "Ad spot not ready",
                    bidderName
                )
                spot?.destroy()
            }
        }

        override fun onInneractiveFailedAdRequest(
            spot: InneractiveAdSpot?,
            errorCode: InneractiveErrorCode
        ) {
            if (Logger.isLoggable(Log.VERBOSE))
                Logger.log(
                    Log.VERBOSE,
                    Logger.formatMessage(
                        DigitalTurbineBiddingBanner::class.java,
                        "failed to load ad with error: $errorCode"
                    )
                )
            // The SDK error code's text becomes the failure reason passed to the delegate.
            adDelegate?.dspAdViewDidFailToReceiveAd(
                this@DigitalTurbineBiddingBanner,
                errorCode.toString(),
                bidderName
            )
            spot?.destroy()
        }
    }

    private fun createEventsListener() = object : InneractiveAdViewEventsListener {
        override fun onAdImpression(spot: InneractiveAdSpot?) {
            // Fire the bidder's impression tracking request
            extraInfo?.impressionUrl?.let { GetRequest(it, null, null) }
        }

        override fun onAdClicked(spot: InneractiveAdSpot?) {
            if (Logger.isLoggable(Log.DEBUG))
                Logger.log(
                    Log.DEBUG,
                    Logger.formatMessage(DigitalTurbineBiddingBanner::class.java, "Click on an ad")
                )
            // A click sends the click URL, then reports a pause before recording the click.
            // Opening an external app and expanding also pause, while closing the internal browser
            // and collapsing report the matching resume.
            extraInfo?.clickUrl?.let { GetRequest(it, null, null) }
            adDelegate?.dspAdViewDidPauseForAd(this@DigitalTurbineBiddingBanner, bidderName)
            adDelegate?.dspAdViewDidRecordClick(this@DigitalTurbineBiddingBanner, bidderName)
        }

        override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {
            adDelegate?.dspAdViewDidResumeAfterAd(this@DigitalTurbineBiddingBanner, bidderName)
        }

        // Display errors and resizes are ignored, so no delegate callback follows them.
        override fun onAdEnteredErrorState(
            spot: InneractiveAdSpot?,
            adDisplayError: InneractiveUnitController.AdDisplayError
        ) = Unit

        override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {
            adDelegate?.dspAdViewDidPauseForAd(this@DigitalTurbineBiddingBanner, bidderName)
        }

        override fun onAdResized(spot: InneractiveAdSpot?) = Unit

        override fun onAdExpanded(spot: InneractiveAdSpot?) {
            adDelegate?.dspAdViewDidPauseForAd(this@DigitalTurbineBiddingBanner, bidderName)
        }

        override fun onAdCollapsed(spot: InneractiveAdSpot?) {
            adDelegate?.dspAdViewDidResumeAfterAd(this@DigitalTurbineBiddingBanner, bidderName)
        }
    }

    /**
     * Multiplies by screen density and truncates toward zero; for example, 50 dp at density 1.5
     * gives 75 px, and 25 dp at 0.75 gives 18 px from 18.75.
     */
    private fun Context.pixelSize(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (dp * density).toInt()
    }
}
