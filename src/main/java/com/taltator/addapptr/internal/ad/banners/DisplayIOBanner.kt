/*
 * Adapts a Display.io ad to the BannerAd contract. Loading first initializes the SDK through
 * DisplayIoHelper, then picks a placement from the requested size and config.extraInfo, then sends
 * an ad request whose listener receives the ad later. When the ad arrives, that listener records
 * the price and ids, binds the matching SDK container to a new view, and reports the load. An
 * event listener then forwards shown, click and close events. The four placement fields are shared
 * state: whichever one is set when the ad arrives decides how the view is built.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.brandio.ads.Controller
import com.brandio.ads.ads.Ad
import com.brandio.ads.ads.AdUnitType
import com.brandio.ads.containers.BannerContainer
import com.brandio.ads.containers.InlineContainer
import com.brandio.ads.containers.InterscrollerContainer
import com.brandio.ads.exceptions.DIOError
import com.brandio.ads.exceptions.DioSdkException
import com.brandio.ads.listeners.AdEventListener
import com.brandio.ads.listeners.AdRequestListener
import com.brandio.ads.placements.BannerPlacement
import com.brandio.ads.placements.InlinePlacement
import com.brandio.ads.placements.InterscrollerPlacement
import com.brandio.ads.placements.MediumRectanglePlacement
import com.brandio.ads.placements.Placement
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.CollapsibleBannerOptions
import com.taltator.addapptr.PriceInfo
import com.taltator.addapptr.internal.ad.Ad.Price
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.internal.ad.networkhelpers.DisplayIoHelper
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.AdNetworkConfigurationsHelper
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.Utils

internal class DisplayIOBanner : BannerAd() {
    /**
     * Set only for interscroller and inline ads; it stays null for banner and medium rectangle
     * placements.
     */
    private var customSize: CustomSize? = null
    /**
     * Filled from the received ad and read by getAdditionalInfo, which prints "null" for both ids
     * until an ad arrives.
     */
    private var campaignId: String? = null
    private var creativeId: String? = null
    /**
     * Built from the received ad's eCPM in USD; null before any ad is received.
     */
    private var price: Price? = null

    /**
     * onAdReceived tests these four in the order interscroller, inline, banner, medium rectangle,
     * and uses the first non-null one to choose the container type.
     */
    var interscrollerPlacement: InterscrollerPlacement? = null
    var mediumRectanglePlacement: MediumRectanglePlacement? = null
    var bannerPlacement: BannerPlacement? = null
    var inlinePlacement: InlinePlacement? = null
    /**
     * Created only after an ad is received and bound to its container; getBannerView returns it to
     * the host.
     */
    var adView: ViewGroup? = null
    /**
     * Kept so the auction callbacks can reach the ad's win and loss URLs, and so unloadInternal
     * can close it.
     */
    var loadedAd: Ad? = null

    override fun getAdditionalInfo(): String? {
        return "bidder:$campaignId creativeId:$creativeId"
    }

    override fun getCustomSize(): CustomSize? = customSize

    override fun getBannerView(): View? = adView

    override fun getPrice(): Price? = price

    @Suppress("LongParameterList", "SpreadOperator")
    override fun loadInternal(
        activity: Activity,
        adId: String,
        size: BannerSize,
        collapsibleBannerPosition: CollapsibleBannerOptions.CollapsiblePosition?,
        waterfallId: String,
        gpid: String?
    ): Boolean {

        // Returns true at once. The real outcome arrives later through this callback, which either
        // reports failure or continues with the resolved placement id.
        DisplayIoHelper.initializeAndExtractPlacementId(
            activity,
            adId
        ) { result ->
            when (result) {
                is ActionResult.Error -> notifyListenerThatAdFailedToLoad(result.message)
                is ActionResult.Success -> {
                    // The success value is cast to String. The Boolean from handleOnSuccess is
                    // dropped because any failure inside it has already been reported to the
                    // listener.
                    handleOnSuccess(size, result.value as String)
                }
            }
        }

        return true
    }

    private fun handleOnSuccess(size: BannerSize, placementId: String): Boolean {
        try {

            // Only MultipleSizes and three fixed sizes are handled; every other size fails at
            // once.
            return when (size) {
                BannerSize.MultipleSizes -> setupMultiSizePlacement(placementId)

                // All three fixed sizes go through getPlacement. The placement type returned by
                // the SDK, not the requested size, decides between banner and medium rectangle.
                BannerSize.Banner300x250,
                BannerSize.Banner320x50,
                BannerSize.Banner320x53 -> setupBanner(placementId)

                else -> {
                    notifyListenerThatAdFailedToLoad("Unsupported size")
                    false
                }
            }
        } catch (e: DioSdkException) {
            // SDK exceptions from the placement lookups are logged and turned into a load failure
            // instead of being rethrown.
            val message = "Exception when getting Display.io placement: ${e.message}"
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(Log.WARN, Logger.formatMessage(this, message))
            }
            notifyListenerThatAdFailedToLoad(message)
            return false
        }
    }

    private fun setupMultiSizePlacement(placementId: String): Boolean {
        // extraInfo must be exactly one key=value pair. For example, "type=Interscroller" splits
        // into ["type", "Interscroller"] and passes, while null, "type" or "type=inline=x" (three
        // parts) fail here.
        val extraInfo = config.extraInfo?.split("=")
        if (extraInfo == null || extraInfo.size != 2) {
            notifyListenerThatAdFailedToLoad("Invalid extra info: ($extraInfo)")
            return false
        }

        when {
            (extraInfo[0] == "type" && extraInfo[1].equals("interscroller", true)) -> {
                val subPlacement = Controller.getInstance()
                    .getInlineSubPlacement(placementId, AdUnitType.INTERSCROLLER)

                if (subPlacement is InterscrollerPlacement) {
                    // Stored before the request is sent so that onAdReceived, which runs later,
                    // knows which container to use.
                    interscrollerPlacement = subPlacement
                    createAdRequest(subPlacement)
                } else {
                    notifyListenerThatAdFailedToLoad("Display.io return a non-interscroller placement")
                    return false
                }
            }
            (extraInfo[0] == "type" && extraInfo[1].equals("inline", true)) -> {
                val subPlacement = Controller.getInstance()
                    .getInlineSubPlacement(placementId, AdUnitType.INLINE)

                if (subPlacement is InlinePlacement) {
                    inlinePlacement = subPlacement
                    createAdRequest(subPlacement)
                } else {
                    notifyListenerThatAdFailedToLoad("Display.io return a non-inline placement")
                    return false
                }
            }
            else -> {
                notifyListenerThatAdFailedToLoad("Invalid extra info: ($extraInfo)")
                return false
            }
        }
        return true
    }

    private fun setupBanner(placementId: String): Boolean {
        // The SDK decides the placement type for this id; any type other than the two banner kinds
        // is reported as a failure.
        val placement = Controller.getInstance().getPlacement(placementId)
        when (placement) {
            is BannerPlacement -> {
                bannerPlacement = placement
                createAdRequest(placement)
            }
            is MediumRectanglePlacement -> {
                mediumRectanglePlacement = placement
                createAdRequest(placement)
            }
            else -> {
                notifyListenerThatAdFailedToLoad("Display.io return a non-banner placement")
                return false
            }
        }
        return true
    }

    private fun createAdRequest(placement: Placement) {
        // Targeting is applied to the builder before build() so it becomes part of the request,
        // and each request gets its own fresh listener.
        val adRequestBuilder = placement.newAdRequestBuilder()

        DisplayIoHelper.setupTargeting(adRequestBuilder, targetingInformation)

        val adRequest = adRequestBuilder.build()
        adRequest.setAdRequestListener(createAdRequestListener())
        adRequest.requestAd()
    }

    override fun unloadInternal() {
        interscrollerPlacement = null
        adView = null
        // The ad is closed before its reference is dropped, since nothing else holds it.
        loadedAd?.close()
        loadedAd = null
    }

    override fun onAuctionWon(price: PriceInfo?) {
        // Nothing is sent when no ad has been received.
        val ad = loadedAd ?: return

        DisplayIoHelper.fireWinNotification(ad.nurl, ad.ecpm, ad.ecpm)
    }

    override fun onAuctionLost(price: PriceInfo?) {
        val ad = loadedAd ?: return

        // The loss notice carries the auction's USD price, or 0.0 when no price info is given.
        DisplayIoHelper.fireLossNotification(ad.lurl, price?.priceInUSD ?: 0.0)
    }

    private fun createAdRequestListener() = object : AdRequestListener {
        override fun onNoAds(error: DIOError?) {
            notifyListenerThatAdFailedToLoad("Ad request failed: ${error?.message}")
        }

        override fun onFailedToLoad(error: DIOError?) {
            notifyListenerThatAdFailedToLoad("Ad request failed: ${error?.message}")
        }

        override fun onAdReceived(ad: Ad?) {
            loadedAd = ad
            ad?.let {
                // The price is set only for a non-null ad, so a null delivery leaves the earlier
                // value in place.
                price = Price(ad.getEcpm(), PriceInfo.Currency.USD)
            }
            // Outside an RTA rule, the win notice is sent as soon as the ad arrives; under an RTA
            // rule, it is left to onAuctionWon.
            if (ad != null && !config.isRtaRule) {
                DisplayIoHelper.fireWinNotification(ad.nurl, ad.ecpm, ad.ecpm)
            }
            creativeId = ad?.creativeId
            campaignId = ad?.campaignId

            // Show, click and close events from this ad reach the host through this listener.
            ad?.setEventListener(createEventListener())

            // Any exception while building the view, including a failed container cast, becomes a
            // load failure instead of a crash.
            try {
                if (interscrollerPlacement != null) {
                    // Reveal is turned off before the container is configured.
                    interscrollerPlacement!!.setReveal(false)
                    // Taken from the network options or the 400 dp default, then converted to
                    // pixels.
                    val interscrollerHeight = getInterscrollerHeight()
                    val interContainer =
                        interscrollerPlacement!!.getContainer(ad?.requestId) as InterscrollerContainer
                    interContainer.setInterscrollerHeight(interscrollerHeight)
                    val adNetworkOptions = AdNetworkConfigurationsHelper.getAdNetworkOptions()
                    if (adNetworkOptions != null) {
                        val displayIOOptions = adNetworkOptions.displayIOBanner
                        if (displayIOOptions != null) {
                            // The top offset is applied only when it is configured for this
                            // network.
                            displayIOOptions.interscrollerTopOffset?.let {
                                interContainer.setInterscrollerOffset(it)
                            }
                        }
                    }
                    adView = InterscrollerContainer.getAdView(activity)
                    // The reported custom height matches the pixel height given to the container,
                    // so the host reserves the same space the ad uses.
                    customSize = CustomSize(-1, interscrollerHeight, true)
                    interContainer.bindTo(adView)
                } else if (inlinePlacement != null) {
                    val inlineContainer = inlinePlacement!!.getContainer(ad?.requestId) as InlineContainer
                    adView = InlineContainer.getAdView(activity)
                    customSize = CustomSize(-1, -2, true)
                    inlineContainer.bindTo(adView)
                } else if (bannerPlacement != null) {
                    val bannerContainer = bannerPlacement!!.getContainer(ad?.requestId)
                    adView = BannerContainer.getAdView(activity)
                    bannerContainer.bindTo(adView)
                } else if (mediumRectanglePlacement != null) {
                    val mediumRectangleContainer = mediumRectanglePlacement!!.getContainer(ad?.requestId)
                    adView = BannerContainer.getAdView(activity)
                    mediumRectangleContainer.bindTo(adView)
                }
                // Success is reported only after the branches above have run without throwing.
                notifyListenerThatAdWasLoaded()
            } catch (e: Exception) {
                if (Logger.isLoggable(Log.ERROR)) {
                    Logger.log(
                        Log.ERROR,
                        Logger.formatMessage(this@DisplayIOBanner, "Exception when showing Display.io ad"),
                        e
                    )
                }
                notifyListenerThatAdFailedToLoad("Exception when showing Display.io ad: " + e.message)
            }
        }
    }

    /**
     * Uses displayIOBanner.interscrollerHeight when the options, that block and the value are all
     * present; otherwise it falls back to the default. Either way the value is treated as dp.
     */
    private fun getInterscrollerHeight(): Int {
        var height = INTERSCROLLER_DEFAULT_HEIGHT
        val adNetworkOptions = AdNetworkConfigurationsHelper.getAdNetworkOptions()
        if (adNetworkOptions != null &&
            adNetworkOptions.displayIOBanner != null &&
            adNetworkOptions.displayIOBanner!!.interscrollerHeight != null
        ) {
            height = adNetworkOptions.displayIOBanner!!.interscrollerHeight!!
        }
        return Utils.convertDpToPixel(activity, height)
    }

    private fun createEventListener() = object : AdEventListener {
        // Ad start, sound toggles and completion are not forwarded to the host.
        override fun onAdStarted(ad: Ad?) = Unit

        override fun onShown(ad: Ad?) {
            notifyListenerThatAdIsShown()
        }

        /**
         * An "onFailedToShow" callback is also treated as the ad being dismissed.
         *
         * @param ad ad reference
         * @param reason reason of the failure
         */
        override fun onFailedToShow(ad: Ad?, reason: DIOError?) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(
                    Log.WARN,
                    Logger.formatMessage(
                        this@DisplayIOBanner,
                        "onFailedToShow called after showing the Display.io ad: ${reason?.message}."
                    )
                )
            }
            fallbackNotifyListenerThatAdWasDismissed()
        }

        override fun onClicked(ad: Ad?) {
            // The pause is reported before the click, so the host sees the pause first.
            notifyListenerPauseForAd()
            notifyListenerThatAdWasClicked()
        }

        override fun onSoundToggle(isEnabled: Boolean) = Unit

        // Closing maps to the same fallback dismissal used when showing fails.
        override fun onClosed(ad: Ad?) {
            fallbackNotifyListenerThatAdWasDismissed()
        }

        override fun onAdCompleted(ad: Ad?) = Unit
    }

    companion object {
        /**
         * Measured in dp; converted to pixels by getInterscrollerHeight.
         */
        private const val INTERSCROLLER_DEFAULT_HEIGHT = 400
    }
}
