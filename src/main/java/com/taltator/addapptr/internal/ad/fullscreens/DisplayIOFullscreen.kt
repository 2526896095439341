/*
 * Loads and shows a Display.io interstitial through the FullscreenAd base class. loadInternal
 * starts asynchronous SDK setup through the helper and returns at once. The placement id that
 * setup yields is used to request an ad, and every outcome reaches the base listener through the
 * notifyListener calls. On receipt, the ad, its eCPM price and its creative and campaign ids are
 * stored for getPrice, getAdditionalInfo and the auction notifications. Showing and closing act on
 * the stored ad, whose event listener maps shown, clicked, closed and show-failure events to
 * pause, shown, clicked and dismissed notifications.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.app.Activity
import android.util.Log
import com.brandio.ads.Controller
import com.brandio.ads.ads.Ad
import com.brandio.ads.exceptions.DIOError
import com.brandio.ads.exceptions.DioSdkException
import com.brandio.ads.listeners.AdEventListener
import com.brandio.ads.listeners.AdRequestListener
import com.brandio.ads.placements.InterstitialPlacement
import com.taltator.addapptr.PriceInfo
import com.taltator.addapptr.internal.ad.FullscreenAd
import com.taltator.addapptr.internal.ad.networkhelpers.DisplayIoHelper
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.Logger

class DisplayIOFullscreen : FullscreenAd() {

    /**
     * Set only after the placement lookup returns an InterstitialPlacement.
     */
    var interstitialPlacement: InterstitialPlacement? = null
    /**
     * Assigned in onAdReceived; until then, show, unload and both auction callbacks do nothing.
     */
    var loadedAd: Ad? = null
    private var price: com.taltator.addapptr.internal.ad.Ad.Price? = null
    private var creativeId: String? = null
    private var campaignId: String? = null

    override fun getAdditionalInfo(): String {
        // Before an ad arrives both ids are null and print as text, giving "bidder:null
        // creativeId:null".
        return "bidder:$campaignId creativeId:$creativeId"
    }

    override fun getPrice(): com.taltator.addapptr.internal.ad.Ad.Price? {
        return price
    }

    override fun loadInternal(activity: Activity, adId: String, waterfallId: String, gpid: String?): Boolean {
        // Returning true only means loading has started; success or failure arrives later through
        // the callback.
        DisplayIoHelper.initializeAndExtractPlacementId(activity, adId) {
            when (it) {
                is ActionResult.Success -> {
                    handleOnSuccess(it.value)
                }
                is ActionResult.Error -> {
                    notifyListenerThatAdFailedToLoad(it.message)
                }
            }
        }
        return true
    }

    /**
     * Each path ends either in an ad request or in a failed-load notification, and a
     * DioSdkException from the placement lookup is caught and reported the same way.
     */
    private fun handleOnSuccess(placementId: String?): Boolean {
        return try {
            val placement = Controller.getInstance().getPlacement(placementId)
            if (placement is InterstitialPlacement) {
                interstitialPlacement = placement
                val requestBuilder = placement.newAdRequestBuilder()
                // Targeting held by the base class is applied to the builder before build, so it
                // is part of the request.
                DisplayIoHelper.setupTargeting(requestBuilder, targetingInformation)
                val adRequest = requestBuilder.build()
                // The listener is set before requestAd, so results come back to this instance.
                adRequest.setAdRequestListener(createAdRequestListener())
                adRequest.requestAd()
                true
            } else {
                if (Logger.isLoggable(Log.ERROR)) {
                    Logger.log(Log.ERROR, Logger.formatMessage(this, "Placement is not interstitial"))
                }
                notifyListenerThatAdFailedToLoad("Placement is not interstitial")
                false
            }
        } catch (e: DioSdkException) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(Log.WARN, Logger.formatMessage(this, "Exception when getting Display.io placement: ${e.message}"))
            }
            notifyListenerThatAdFailedToLoad("Exception when getting Display.io placement: ${e.message}")
            false
        }
    }


    override fun showInternal(): Boolean {
        loadedAd?.showAd(activity)
        // The result is true whenever an ad is stored, because the real outcome of showAd is
        // reported later through onShown or onFailedToShow.
        return loadedAd != null
    }

    override fun unloadInternal() {
        loadedAd?.close()
    }

    override fun onAuctionWon(price: PriceInfo?) {
        val loadedAd = loadedAd ?: return
        // The ad's own eCPM is sent for both price arguments; the PriceInfo passed in is not used
        // here.
        DisplayIoHelper.fireWinNotification(loadedAd.nurl, loadedAd.ecpm, loadedAd.ecpm)
    }

    override fun onAuctionLost(price: PriceInfo?) {
        val loadedAd = loadedAd ?: return
        // The loss notice carries the competing price in USD from PriceInfo, or 0.0 when no price
        // is given.
        DisplayIoHelper.fireLossNotification(loadedAd.lurl, price?.priceInUSD ?: 0.0)
    }


    private fun createAdRequestListener(): AdRequestListener {
        return object : AdRequestListener {
            override fun onAdReceived(ad: Ad?) {
                if (ad == null) {
                    notifyListenerThatAdFailedToLoad("Ad received was null")
                    return
                }
                this@DisplayIOFullscreen.loadedAd = ad
                val ecpm = ad.ecpm
                this@DisplayIOFullscreen.price = com.taltator.addapptr.internal.ad.Ad.Price(ecpm, PriceInfo.Currency.USD)
                // Without an RTA rule the win notice fires as soon as the ad arrives; with one, it
                // is left to onAuctionWon.
                if (!config.isRtaRule) {
                    DisplayIoHelper.fireWinNotification(ad.nurl, ad.ecpm, ad.ecpm)
                }

                this@DisplayIOFullscreen.creativeId = ad.creativeId
                this@DisplayIOFullscreen.campaignId = ad.campaignId

                // The event listener is attached before the load is announced, so show and click
                // events that follow are captured.
                ad.setEventListener(createEventListener())
                notifyListenerThatAdWasLoaded()
            }

            /**
             * No-fill and load failure are reported with identical text; a null error produces "Ad
             * request failed: null".
             */
            override fun onNoAds(error: DIOError?) {
                notifyListenerThatAdFailedToLoad("Ad request failed: ${error?.message}")
            }

            override fun onFailedToLoad(error: DIOError?) {
                notifyListenerThatAdFailedToLoad("Ad request failed: ${error?.message}")
            }
        }
    }

    private fun createEventListener(): AdEventListener {
        return object : AdEventListener {
            override fun onAdStarted(ad: Ad?) {}
            override fun onAdCompleted(ad: Ad?) {}
            override fun onClosed(ad: Ad?) {
                fallbackNotifyListenerThatAdWasDismissed()
            }

            override fun onSoundToggle(value: Boolean) {}
            override fun onShown(ad: Ad?) {
                // Both shown and clicked report a pause before their own notification, so the app
                // is paused first.
                notifyListenerPauseForAd()
                notifyListenerThatAdIsShown()
            }

            override fun onClicked(ad: Ad?) {
                notifyListenerPauseForAd()
                notifyListenerThatAdWasClicked()
            }

            override fun onFailedToShow(ad: Ad?, error: DIOError?) {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.log(Log.WARN, Logger.formatMessage(this@DisplayIOFullscreen, "onFailedToShow called after showing the Display.io ad: ${error?.message}."))
                }
                // A show failure is logged and then reported as a dismissal, in the same way as
                // onClosed.
                fallbackNotifyListenerThatAdWasDismissed()
            }

        }
    }

}
