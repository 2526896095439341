/*
 * Hosts a banner auction and shows its winning creative inside this FrameLayout. load starts a
 * fresh BannerAuction wired to adLoaderDelegate, hands it the current dspAdapters and gives each
 * adapter the auction's ad delegate, then runs it with the configuration and bannerSize. Outcomes
 * come back through adLoaderDelegate: a successful load replaces the child views with an
 * AbstractBannerView tied to the matching adapter, while click, pause and resume events are routed
 * to bannerDelegate, which logs them and forwards them to the public delegate. The bannerSize
 * setter and setLayoutParams keep the layout size at bannerSize in pixels, and didLoseAuction acts
 * on the auction from the latest load.
 */
package com.melnoto.sdk

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.melnoto.sdk.b.BannerAuction
import com.melnoto.sdk.b.LoaderDelegate
import com.melnoto.sdk.c.AbstractBannerListener
import com.melnoto.sdk.c.AbstractBannerView
import com.melnoto.sdk.g.BidResponse
import com.melnoto.sdk.g.LossNoticeSender
import com.melnoto.sdk.j.DisplayUtils
import com.melnoto.sdk.j.LogTag
import com.melnoto.sdk.j.Logger2
import com.melnoto.sdk.j.SdkInitializer
import com.melnoto.sdk.protocols.RTBDSPBannerProtocol

/**
 * A Banner View that auctions and displays Banner Ads
 */
class RTBBannerView : FrameLayout {

    /**
     * Read only when load runs, so assigning a new list afterwards affects the next load, not the
     * auction already running.
     */
    var dspAdapters: List<RTBDSPBannerProtocol>? = null
    /**
     * When null, events are still logged at debug level but reach no caller.
     */
    var delegate: RTBBannerViewDelegate? = null
    /**
     * Replaced on every load; the winner lookup and didLoseAuction both read whichever auction is
     * newest.
     */
    private var auction: BannerAuction? = null

    /**
     * Every constructor initializes the SDK with the application context, so a view built in code
     * and one inflated from XML (the two-argument constructor) are set up the same way.
     */
    constructor(context: Context) : super(context) {
        SdkInitializer.initialize(context.applicationContext)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        SdkInitializer.initialize(context.applicationContext)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        SdkInitializer.initialize(context.applicationContext)
    }

    private val logTag = LogTag {
        LOG_TAG
    }

    companion object {
        private const val LOG_TAG = "RTBBannerView"
    }

    /**
     * The size of the RTB Banner Ad
     */
    var bannerSize: RTBBannerSize =
        RTBBannerSize.banner320x50
        set(value) {
            // The field must be stored first, because assigning layoutParams below goes through
            // the overridden setLayoutParams, which reads bannerSize. The default value is
            // assigned without running this setter.
            field = value
            if (this.layoutParams != null) {
                this.layoutParams.width = DisplayUtils.toPixels(value.width)
                this.layoutParams.height = DisplayUtils.toPixels(value.height)
            } else {
                // Only reached before the view has any params; the override then takes its
                // non-null branch and applies the same size again.
                layoutParams = LayoutParams(
                    DisplayUtils.toPixels(value.width),
                    DisplayUtils.toPixels(value.height)
                )
            }
        }

    /**
     * Single place where banner events are logged and forwarded; it receives events from the
     * rendered AbstractBannerView and the click, pause and resume events relayed by
     * adLoaderDelegate.
     */
    private val bannerDelegate = object : AbstractBannerListener {
        override fun abstractBannerDidClick(networkName: String) {
            // The message string is built only when debug logging is enabled.
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.log(
                    Log.DEBUG,
                    Logger2.formatMessage(
                        logTag,
                        "Banner from network: $networkName recorded click"
                    )
                )
            }
            // The qualified this is needed because a plain this inside the object expression is
            // the listener, not the view.
            delegate?.bannerViewDidRecordClick(this@RTBBannerView, networkName)
        }

        override fun abstractBannerDidFailToRender(error: String, networkName: String) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.log(
                    Log.DEBUG,
                    Logger2.formatMessage(
                        logTag,
                        "Banner from network: $networkName did fail to render with error: $error"
                    )
                )
            }
            // Unlike the other callbacks, this one does not pass the view.
            delegate?.bannerViewDidFailToRender(error, networkName)
        }

        override fun abstractBannerDidPauseForAd(networkName: String) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.log(
                    Log.DEBUG,
                    Logger2.formatMessage(
                        logTag,
                        "Banner from network: $networkName did pause for ad"
                    )
                )
            }
            delegate?.bannerViewDidPauseForAd(this@RTBBannerView, networkName)
        }

        override fun abstractBannerDidResumeAfterAd(networkName: String) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.log(
                    Log.DEBUG,
                    Logger2.formatMessage(
                        logTag,
                        "Banner from network: $networkName did resume after ad"
                    )
                )
            }
            delegate?.bannerViewDidResumeAfterAd(this@RTBBannerView, networkName)
        }
    }

    /**
     * Handed to each new BannerAuction; it receives load results and relays DSP events to
     * bannerDelegate.
     */
    private val adLoaderDelegate = object :
        LoaderDelegate {
        override fun dspDidPauseForAd(networkName: String) {
            bannerDelegate.abstractBannerDidPauseForAd(networkName)
        }

        override fun dspDidRecordClick(networkName: String) {
            bannerDelegate.abstractBannerDidClick(networkName)
        }

        override fun dspDidResumeAfterAd(networkName: String) {
            bannerDelegate.abstractBannerDidResumeAfterAd(networkName)
        }

        override fun loaderDidFailToLoad(error: String, networkName: String) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.log(
                    Log.DEBUG,
                    Logger2.formatMessage(
                        logTag,
                        "Banner from network: $networkName failed to load with error: $error"
                    )
                )
            }
            // No views are removed here, so a banner shown by an earlier load stays visible after
            // a failed one.
            delegate?.bannerViewDidFailToReceiveAd(this@RTBBannerView, error, networkName)
        }

        override fun loaderDidLoad(response: BidResponse, networkName: String) {
            val winningBulkCreativeResponse = response
            // A null bidder becomes an empty string because RTBBidInfo requires a non-null bidder.
            val bidInfo = RTBBidInfo(
                winningBulkCreativeResponse.price,
                winningBulkCreativeResponse.bidder ?: "",
                winningBulkCreativeResponse.creativeId,
                winningBulkCreativeResponse.campaignId
            )
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.log(
                    Log.DEBUG,
                    Logger2.formatMessage(
                        logTag,
                        "Banner from network: $networkName did load with bid info: $bidInfo"
                    )
                )
            }

            // Clears the previous creative so the new one replaces it instead of stacking on top.
            removeAllViews()

            val view = AbstractBannerView(
                context,
                bannerSize,
                winningBulkCreativeResponse,
                bannerDelegate
            )
            // Adapter of the bidder that won the auction, if any
            val winningProtocol = auction?.dspAdapters?.find {
                // Compares each adapter's bidder name with the bidder of the current auction's
                // response; when nothing matches, null is passed to setProtocol.
                it.getBidderName() == auction?.response?.bidder
            }
            view.setProtocol(winningProtocol)

            addView(view)

            // Called only after the new view has been added.
            delegate?.bannerViewDidReceiveAd(this@RTBBannerView, bidInfo, networkName)
        }
    }

    /**
     * Loads an RTB Banner Ad with the given configuration
     * @param configuration the [RTBBannerRequestConfiguration] to use for this auction
     */
    fun load(configuration: RTBBannerRequestConfiguration) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.log(
                Log.DEBUG,
                Logger2.formatMessage(
                    logTag,
                    "Load method called with configuration $configuration"
                )
            )
        }

        // A new auction each time also resets any loss-notice state, so didLoseAuction applies to
        // the newest bid.
        auction = BannerAuction(adLoaderDelegate)
        auction?.dspAdapters = dspAdapters
        // With null dspAdapters no adapter is touched and the auction receives null; an adapter is
        // given a delegate only when the auction exposes one.
        dspAdapters?.forEach { adapter ->
            auction?.adDelegate?.let {
                adapter.setAdDelegate(it)
            }
        }

        // bannerSize is read now; changing it later does not alter this request.
        auction?.load(configuration, bannerSize)
    }

    /**
     * Sends the loss notice of the current bid with the given clearing price.
     * Repeated calls for the same bid are ignored.
     *
     * @param clearingPrice the clearing price
     */
    fun didLoseAuction(clearingPrice: Float) {
        // Does nothing before the first load.
        auction?.let { auct ->
            if (auct.lossNoticeSent) {
                if (Logger2.isLoggable(Log.WARN)) {
                    Logger2.log(
                        Log.WARN,
                        Logger2.formatMessage(
                            auct.logTag,
                            "didLoseAuction called again; loss notice already fired for current bid, ignoring"
                        )
                    )
                }
                return
            }
            // Set before sending and even when no loss notice URL exists, so any later call for
            // this bid is ignored.
            auct.lossNoticeSent = true
            auct.response?.lossNoticeUrl?.let {
                LossNoticeSender.send(
                    it,
                    clearingPrice
                )
            }
        }
    }

    /**
     * Whatever size the parent or XML asks for, width and height are overwritten with bannerSize
     * in pixels. If params is null, assigning new params re-enters this method, which then takes
     * the non-null branch.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        if (layoutParams != null) {
            layoutParams.width = DisplayUtils.toPixels(bannerSize.width)
            layoutParams.height = DisplayUtils.toPixels(bannerSize.height)
        } else {
            layoutParams = LayoutParams(
                DisplayUtils.toPixels(bannerSize.width),
                DisplayUtils.toPixels(bannerSize.height)
            )
        }
    }

}
