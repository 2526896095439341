/*
 * Loads one fullscreen ad through a bid request and shows it either through a matching DSP adapter
 * or through the SDK's own fullscreen activity. load collects signals from the adapters and then
 * asks the request manager for a bid. The request callback stores the bid in currentBid and then
 * either hands the markup to the adapter whose bidder name matches or reports the ad to the
 * delegate directly. currentBid and loadedDspAdapter are the shared state: load refuses while a
 * bid is held, and a successful show, a failed request or an adapter failure clears them.
 */
package com.melnoto.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.melnoto.sdk.util.LogUtil
import com.melnoto.sdk.auction.AuctionManager
import com.melnoto.sdk.request.AdRequestManager
import com.melnoto.sdk.request.RequestManagerDelegate
import com.melnoto.sdk.bid.BidResponse
import com.melnoto.sdk.bid.LossNoticeSender
import com.melnoto.sdk.internal.adformats.fullscreen.RTBFullscreenActivity
import com.melnoto.sdk.core.LogTag
import com.melnoto.sdk.core.Logger2
import com.melnoto.sdk.core.SdkInitializer
import com.melnoto.sdk.protocols.RTBBidderExtraInfo
import com.melnoto.sdk.protocols.RTBDSPInterstitialDelegate
import com.melnoto.sdk.protocols.RTBDSPInterstitialProtocol

class RTBFullscreenAd(context: Context) {

    internal val logTag = LogTag { "RTBFullscreenAd" }

    var delegate: RTBFullscreenDelegate? = null

    /**
     * Setting the list wires every adapter in it to dspAdapterDelegate so their events arrive
     * here; set it before load so signal collection and bid routing see the adapters.
     */
    var dspAdapters: List<RTBDSPInterstitialProtocol>? = null
        set(value) {
            field = value
            field?.forEach { adapter ->
                adapter.setAdDelegate(dspAdapterDelegate)
            }
        }

    /**
     * Receives adapter events and forwards them to the public delegate with this ad as the source.
     */
    private val dspAdapterDelegate = object : RTBDSPInterstitialDelegate {
        override fun dspAdViewDidReceiveAd(ad: RTBDSPInterstitialProtocol, networkName: String) {
            // Bid info is rebuilt from the stored bid; if that bid was already cleared, price
            // becomes 0 and the bidder name empty.
            val bidInfo = RTBBidInfo(
                currentBid?.price ?: 0f,
                currentBid?.bidderName ?: "",
                currentBid?.creativeId,
                currentBid?.dealId
            )
            if (Logger2.isLoggable(3)) {
                Logger2.log(3, Logger2.format(logTag, "ad loaded for DSP adapter with name: $networkName and bid info: $bidInfo"))
            }
            // Remembering the adapter makes show route through it instead of the built-in
            // activity.
            loadedDspAdapter = ad
            delegate?.fullscreenAdDidReceiveAd(this@RTBFullscreenAd, bidInfo, networkName)
        }

        override fun dspAdViewDidFailToReceiveAd(ad: RTBDSPInterstitialProtocol, errorMessage: String, networkName: String) {
            if (Logger2.isLoggable(3)) {
                Logger2.log(3, Logger2.format(logTag, "error: $errorMessage - for DSP adapter with name: $networkName"))
            }
            // Clearing both lets load run again and makes show return false until a new ad
            // arrives.
            currentBid = null
            loadedDspAdapter = null
            delegate?.fullscreenAdDidFailToReceiveAd(this@RTBFullscreenAd, errorMessage, networkName)
        }

        override fun dspAdViewDidRecordClick(ad: RTBDSPInterstitialProtocol, networkName: String) {
            if (Logger2.isLoggable(3)) {
                LogUtil.log("for DSP adapter with name: ", networkName, logTag, 3)
            }
            delegate?.fullscreenAdDidRecordClick(this@RTBFullscreenAd, networkName)
        }

        override fun dspAdViewDidPauseForAd(ad: RTBDSPInterstitialProtocol, networkName: String) {
            if (Logger2.isLoggable(3)) {
                LogUtil.log("for DSP adapter with name: ", networkName, logTag, 3)
            }
            delegate?.fullscreenAdDidPauseForAd(this@RTBFullscreenAd, networkName)
        }

        override fun dspAdViewDidResumeAfterAd(ad: RTBDSPInterstitialProtocol, networkName: String) {
            if (Logger2.isLoggable(3)) {
                LogUtil.log("for DSP adapter with name: ", networkName, logTag, 3)
            }
            delegate?.fullscreenAdDidResumeAfterAd(this@RTBFullscreenAd, networkName)
        }
    }


    private val requestManagerDelegate = object : RequestManagerDelegate {
        override fun requestDidSuccess(response: BidResponse) {
            if (Logger2.isLoggable(3)) {
                Logger2.log(3, Logger2.format(logTag, "Ad request success!"))
            }
            // The price macro is replaced with the bid price as text, so a price of 1.5 turns
            // "${AUCTION_PRICE}" into "1.5"; the rest of the markup is unchanged.
            response.adMarkup =
                response.adMarkup.replace(
                    "\${AUCTION_PRICE}",
                    response.price.toString(),
                    ignoreCase = false
                )
            currentBid = response
            // A fresh bid drops any adapter left from an earlier load until the new adapter
            // reports success.
            loadedDspAdapter = null
            // Adapters are matched by exact bidder name and the first match wins; with no match
            // the SDK renders the markup itself.
            val dspAdapterForBid = dspAdapters?.find { it.getBidderName() == currentBid?.bidderName }
            dspAdapterForBid?.let { interstitialDspAdapter ->
                if (Logger2.isLoggable(3)) {
                    Logger2.log(3, Logger2.format(logTag, "Will pass the ad to ${currentBid?.bidderName}"))
                }

                // replace price macro before handing the data to the adapter
                val populatedAdMarkup = response.bidderMarkup?.replace(
                    "\${AUCTION_PRICE}",
                    response.price.toString(),
                    ignoreCase = false
                )

                // Rendering runs on the main looper, and its outcome comes back through
                // dspAdapterDelegate rather than from here.
                mainHandler.post {
                    val bidderExtraInfo = RTBBidderExtraInfo(response.bidderExtra, populatedAdMarkup)
                    interstitialDspAdapter.renderCreative(response.adMarkup, bidderExtraInfo)
                }

                // Returning skips the direct receive notice, since the adapter reports the load
                // itself.
                return
            }

            val bidInfo = RTBBidInfo(
                response.price,
                response.bidderName ?: "",
                response.creativeId,
                response.dealId
            )
            mainHandler.post {
                notifyReceiveAd(this@RTBFullscreenAd, bidInfo)
            }
        }

        override fun requestDidFail(errorMessage: String) {
            if (Logger2.isLoggable(3)) {
                LogUtil.log("Failure: ", errorMessage, logTag, 3)
            }
            // A failed request clears both fields so a new load is allowed.
            currentBid = null
            loadedDspAdapter = null
            mainHandler.post {
                notifyFailToReceiveAd(this@RTBFullscreenAd, errorMessage)
            }
        }

        private fun notifyFailToReceiveAd(ad: RTBFullscreenAd, errorMessage: String) {
            // Results not routed to an adapter are reported with a fixed network name.
            ad.delegate?.fullscreenAdDidFailToReceiveAd(ad, errorMessage, "Gravite")
        }

        private fun notifyReceiveAd(ad: RTBFullscreenAd, bidInfo: RTBBidInfo) {
            ad.delegate?.fullscreenAdDidReceiveAd(ad, bidInfo, "Gravite")
        }
    }

    private val adRequestManager = AdRequestManager()
    /**
     * Delegate calls and adapter rendering are posted through this handler onto the main thread;
     * the broadcast receiver posts through it too.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    private var currentBid: BidResponse? = null
    private var forceCloseButton = false
    /**
     * Set while the built-in activity is showing; the receiver checks it and clears it when the
     * activity finishes.
     */
    internal var broadcastReceiver: RTBFullscreenBroadcastReceiver? = null
    private val auctionManager = AuctionManager()
    internal var activity: Activity? = null
    /**
     * Guards didLoseAuction so at most one loss notice goes out per load.
     */
    private var lossNoticeSent = false
    private var loadedDspAdapter: RTBDSPInterstitialProtocol? = null

    init {
        val appContext = context.applicationContext
        // Only the application context is passed on; the given context is not stored.
        SdkInitializer.init(appContext)
        adRequestManager.delegate = requestManagerDelegate
    }

    fun load(configuration: RTBFullscreenRequestConfiguration): Boolean {
        // if ad is loaded we return false and stop processing in SDK
        if (currentBid != null) {
            if (Logger2.isLoggable(6)) {
                Logger2.log(6, Logger2.format(logTag, "Cannot load a new ad when ad is already loaded, to present the ad call show(activity) method."))
            }
            return false
        }
        if (Logger2.isLoggable(3)) {
            Logger2.log(3, Logger2.format(logTag, "Will load with placementId: ${configuration.placementId}, for appId: ${configuration.bundleId}"))
        }
        // The close-button choice is kept for showFullscreen, which passes it to the activity as
        // an extra.
        forceCloseButton = configuration.forceCloseButtonForMraid

        lossNoticeSent = false
        // The request is sent only from the collection callback, so a true result means the load
        // started, not that a bid arrived.
        auctionManager.collectSignals(dspAdapters) { signals, _ ->
            adRequestManager.request(configuration, signals)
        }

        return true
    }

    /**
     * Reports that the held bid lost; only the first call after a load has any effect, and the
     * flag is set even when there is no bid or loss URL, in which case nothing is sent.
     */
    fun didLoseAuction(clearingPrice: Float) {
        if (lossNoticeSent) {
            if (Logger2.isLoggable(5)) {
                Logger2.log(5, Logger2.format(logTag, "didLoseAuction called again; loss notice already fired for current bid, ignoring"))
            }
            return
        }
        lossNoticeSent = true
        currentBid?.lossUrl?.let { uri ->
            LossNoticeSender.send(uri, clearingPrice)
        }
    }

    /**
     * Prefers an adapter that reported a loaded ad, otherwise shows the held bid in the built-in
     * activity; returns false when neither is ready.
     */
    fun show(activity: Activity): Boolean {
        loadedDspAdapter?.let {
            val shown = it.show(activity)
            // State is cleared only if the adapter showed the ad, so a failed show can be retried.
            if (shown) {
                currentBid = null
                loadedDspAdapter = null
            }
            return shown
        }
        return showFullscreen(activity)
    }

    private fun showFullscreen(activity: Activity): Boolean {
        currentBid?.let { bid ->
            // register broadcast receiver to listen for click and close broadcasts
            broadcastReceiver = RTBFullscreenBroadcastReceiver(this)
            val intentFilter = IntentFilter().apply {
                addAction("MRAID_AD_CLICKED")
                addAction("MRAID_FULLSCREEN_ACTIVITY_FINISH")
            }
            // From Android 13 the receiver is registered as not exported, so only broadcasts from
            // this app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity.registerReceiver(broadcastReceiver, intentFilter)
            }
            this.activity = activity

            // show
            val intent = Intent(activity, RTBFullscreenActivity::class.java)
            // The markup is handed over through a static field on the activity class rather than
            // as an intent extra.
            RTBFullscreenActivity.markup = bid.adMarkup
            intent.putExtra("Close_button_delay", bid.closeButtonDelay)
            intent.putExtra("Force_native_close_button", forceCloseButton)
            activity.startActivity(intent)

            // The pause notice is posted after the activity starts; the matching resume comes from
            // the receiver when the activity finishes.
            mainHandler.post {
                notifyPaused(this@RTBFullscreenAd)
            }

            // Clearing the bid lets load run again while the ad is still on screen.
            currentBid = null
            // intent with ad is take on RTBFullscreenActivity
            return true
        }
        if (Logger2.isLoggable(3)) {
            Logger2.log(3, Logger2.format(logTag, "Cannot show fullscreen, ad not loaded"))
        }
        return false
    }

    private fun notifyPaused(ad: RTBFullscreenAd) {
        ad.delegate?.fullscreenAdDidPauseForAd(ad, "Gravite")
    }
}
