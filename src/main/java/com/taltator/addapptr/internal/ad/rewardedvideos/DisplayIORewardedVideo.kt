/*
 * Serves a rewarded video through a Display.io interstitial placement and maps its callbacks onto
 * the RewardedVideoAd listener notifications. Loading is asynchronous. The SDK is initialized and
 * the placement id is extracted first, then the placement is looked up, targeting is applied and
 * an ad is requested. A received ad is stored along with its eCPM price, creative id and campaign
 * id, and an event listener is attached before load success is reported. Showing, unloading and
 * the win and loss notifications all act on that stored ad.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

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
import com.taltator.addapptr.internal.ad.RewardedVideoAd
import com.taltator.addapptr.internal.ad.networkhelpers.DisplayIoHelper
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.Logger

internal class DisplayIORewardedVideo : RewardedVideoAd() {

    /**
     * Null until an ad is received, then set from the ad's eCPM in USD.
     */
    override var price: com.taltator.addapptr.internal.ad.Ad.Price? = null
        private set
    var interstitialPlacement: InterstitialPlacement? = null
    var loadedAd: Ad? = null
    private var creativeId: String? = null
    private var campaignId: String? = null

    /**
     * Always returns true. Success or failure arrives later through the listener callbacks from
     * the helper's result.
     */
    override fun loadInternal(activity: Activity, adId: String, waterfallId: String, gpid: String?): Boolean {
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
     * The caller discards this Boolean, so every failure path must also notify the listener
     * itself.
     */
    private fun handleOnSuccess(extractedPlacementId: String): Boolean {
        try {
            val placement = Controller.getInstance().getPlacement(extractedPlacementId)
            // A placement of any other type is treated as a load failure.
            if (placement is InterstitialPlacement) {
                interstitialPlacement = placement
                val requestBuilder = placement.newAdRequestBuilder()
                DisplayIoHelper.setupTargeting(requestBuilder!!, targetingInformation)
                val adRequest = requestBuilder.build()
                adRequest.setAdRequestListener(createAdRequestListener())
                adRequest.requestAd()
                return true
            } else {
                val message = "Placement is not interstitial"
                if (Logger.isLoggable(Log.ERROR)) {
                    Logger.log(Log.ERROR, Logger.formatMessage(this, message))
                }
                notifyListenerThatAdFailedToLoad(message)
                return false
            }
        } catch (e: DioSdkException) {
            val message = "Exception when getting Display.io placement: ${e.message}"
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(Log.WARN, Logger.formatMessage(this, message))
            }
            notifyListenerThatAdFailedToLoad(message)
            return false
        }
    }

    override fun showInternal(): Boolean {
        // Uses the inherited activity. The return value only says whether an ad was loaded, not
        // whether it was actually shown.
        loadedAd?.showAd(activity)
        return if (loadedAd != null) {
            true
        } else {
            false
        }
    }

    override fun unloadInternal() {
        loadedAd?.close()
    }

    override fun onAuctionWon(price: PriceInfo?) {
        loadedAd?.let {
            // The eCPM is passed as both price arguments, and the auction's price parameter is not
            // used here.
            DisplayIoHelper.fireWinNotification(it.nurl, it.ecpm, it.ecpm)
        }
    }

    override fun onAuctionLost(price: PriceInfo?) {
        loadedAd?.let {
            // Reports the winning price in USD, or 0.0 when no price info is given.
            DisplayIoHelper.fireLossNotification(it.lurl, price?.priceInUSD ?: 0.0)
        }
    }

    private fun createAdRequestListener() = object : AdRequestListener {
        override fun onAdReceived(ad: Ad?) {
            ad?.let {
                loadedAd = it

                price = com.taltator.addapptr.internal.ad.Ad.Price(it.ecpm, PriceInfo.Currency.USD)
                // Don't fire the win notification if we're running as a RTA client
                if (!config.isRtaRule) {
                    DisplayIoHelper.fireWinNotification(it.nurl, it.ecpm, it.ecpm)
                }
                creativeId = it.creativeId
                campaignId = it.campaignId
                // The event listener is attached before load success is reported, so show
                // callbacks cannot arrive unhandled.
                it.setEventListener(createEventListener())
                notifyListenerThatAdWasLoaded()
            }
                ?: run {
                    notifyListenerThatAdFailedToLoad("Ad received was null")
                }
        }

        // No-fill and load errors produce the same message; a null error yields "Ad request
        // failed: null".
        override fun onNoAds(error: DIOError?) {
            notifyListenerThatAdFailedToLoad("Ad request failed: ${error?.message}")
        }

        override fun onFailedToLoad(error: DIOError?) {
            notifyListenerThatAdFailedToLoad("Ad request failed: ${error?.message}")
        }
    }

    private fun createEventListener() = object : AdEventListener {
        override fun onShown(ad: Ad?) {
            // Pause is signalled before the shown notification; clicks use the same pause-first
            // order.
            notifyListenerPauseForAd()
            notifyListenerThatAdIsShown()
        }

        override fun onFailedToShow(ad: Ad?, error: DIOError?) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(
                    Log.WARN,
                    Logger.formatMessage(
                        this@DisplayIORewardedVideo,
                        "onFailedToShow called after showing the Display.io ad: ${error?.message}."
                    )
                )
            }
            // A show failure is treated as the end of the ad, so the listener still gets a
            // dismissal through the fallback.
            fallbackNotifyListenerThatAdWasDismissed()
        }

        override fun onClicked(ad: Ad?) {
            notifyListenerPauseForAd()
            notifyListenerThatAdWasClicked()
        }

        override fun onClosed(ad: Ad?) {
            fallbackNotifyListenerThatAdWasDismissed()
        }

        override fun onAdStarted(ad: Ad?) {
        }

        override fun onAdCompleted(ad: Ad?) {
            // The reward is granted on video completion, with no reward details.
            notifyListenerThatUserEarnedIncentive(null)
        }

        override fun onSoundToggle(sound: Boolean) {
        }
    }

    /**
     * For campaign "c1" and creative "x" this gives "bidder:c1 creativeId:x"; before a load both
     * read "null".
     */
    override fun getAdditionalInfo() = "bidder:$campaignId creativeId:$creativeId"
}
