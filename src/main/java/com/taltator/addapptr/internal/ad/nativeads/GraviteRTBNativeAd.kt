/*
 * Serves a native ad bought through GraviteRTB. loadInternal parses the ad id into a placement and
 * bundle key, then builds a request configuration from supply chain, user targeting, gpid and
 * auction settings. It loads that configuration after an asynchronous adtechpass fetch. The load
 * delegate stores the returned RTBNativeAd with its price, bidder and creative id, and the asset
 * getters read straight from that stored ad. attachToLayout should follow a successful load: it
 * installs the interaction delegate and starts impression tracking on the layout. Losing an
 * auction forwards the winner's price to the stored ad.
 */
package com.taltator.addapptr.internal.ad.nativeads

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.taltator.addapptr.PriceInfo
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.NativeAd
import com.taltator.addapptr.internal.ad.networkhelpers.GraviteRTBHelper
import com.taltator.addapptr.internal.ad.networkhelpers.UtiqHelper
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.Logger.formatMessage
import com.melnoto.sdk.RTBBidInfo
import com.melnoto.sdk.RTBNativeAd
import com.melnoto.sdk.RTBNativeAdInteractionDelegate
import com.melnoto.sdk.RTBNativeAdLoadDelegate
import com.melnoto.sdk.RTBNativeAdLoader
import com.melnoto.sdk.RTBNativeAdRequestConfiguration
import com.melnoto.sdk.RTBUserTargeting

internal class GraviteRTBNativeAd : NativeAd() {

    private var loadedNativeAd: RTBNativeAd? = null

    /**
     * Bid price from the winning response, always in USD; it stays null until a load succeeds.
     */
    private var price: Ad.Price? = null
    private var bidder: String? = null
    private var creativeId: String? = null

    private var isExpired: Boolean = false

    /**
     * True only after nativeAdDidReceiveAd has stored an ad; before that, every asset getter
     * returns null.
     */
    override fun isReady(): Boolean {
        return loadedNativeAd != null
    }

    override fun getTitle(): String? {
        return loadedNativeAd?.title
    }

    override fun getDescription(): String? {
        return loadedNativeAd?.body
    }

    override fun getCallToAction(): String? {
        return loadedNativeAd?.callToAction
    }

    override fun getImageUrl(): String? {
        return loadedNativeAd?.imageUrl
    }

    override fun getIconUrl(): String? {
        return loadedNativeAd?.iconUrl
    }

    override fun getAdvertiser(): String? {
        // The RTB ad's sponsored field serves as the advertiser name.
        return loadedNativeAd?.sponsored
    }

    override fun isExpired(): Boolean {
        return isExpired
    }

    /**
     * Returns true once the request is started, not when it succeeds, and the result arrives later
     * through the load listener; a key parse failure both notifies the listener and returns false.
     */
    override fun loadInternal(activity: Activity, adId: String, gpid: String?): Boolean {
        val key = GraviteRTBHelper.setUpAndParseKey(adId)
        if (key == null) {
            notifyListenerThatAdFailedToLoad("Failed to parse GraviteRTB key: $adId")
            return false
        }

        val loader = RTBNativeAdLoader(context = activity, delegate = createLoadListener())
        val config = RTBNativeAdRequestConfiguration(placementID = key.placementId, bundleID = key.bundleId)
        // The seller id is the supply chain account id, and it is set only when supply chain data
        // exists.
        supplyChainData?.let { config.sellerId = it.accountId }

        targetingInformation?.userTargeting?.let {
            config.userTargeting = RTBUserTargeting(userId = it.userID, gender = GraviteRTBHelper.parseGenderToRTB(it.gender),
                keywords = it.keywords, yearOfBirth = it.yearOfBirth)
        }
        config.gpid = gpid
        // this.config is the ad's own configuration, not the request config above, and its
        // isRtaRule flag decides the auction setting.
        config.auction = this.config.isRtaRule

        // The load is issued inside the callback so that a fetched adtechpass is in the
        // configuration; on error, the load still goes ahead without it.
        UtiqHelper.fetchAdtechpass { result ->
            when (result) {
                is ActionResult.Success -> {
                    // Reuses any targeting built above, so adding the adtechpass does not drop the
                    // user id, gender, keywords or year of birth.
                    val userTargetingToUse = config.userTargeting ?: RTBUserTargeting()
                    userTargetingToUse.utiqAdtechpass = result.value
                    config.userTargeting = userTargetingToUse
                }
                is ActionResult.Error -> {
                    if (Logger.isLoggable(Log.VERBOSE)) {
                        Logger.log(Log.VERBOSE, formatMessage("Failed to fetch adtechpass: ${result.message}"))
                    }
                }
            }

            loader.load(config)
        }

        return true
    }

    private fun createLoadListener(): RTBNativeAdLoadDelegate {
        return object : RTBNativeAdLoadDelegate {
            override fun nativeAdDidFailToReceiveAd(errorMessage: String, networkName: String) {
                notifyListenerThatAdFailedToLoad(errorMessage)
            }

            /**
             * Price, bidder and creative id are stored before the ad and before the notification,
             * so listeners see them at once.
             */
            override fun nativeAdDidReceiveAd(nativeAd: RTBNativeAd, bidInfo: RTBBidInfo, networkName: String) {
                price = Ad.Price(bidInfo.priceCPM, PriceInfo.Currency.USD)
                bidder = bidInfo.bidder
                creativeId = bidInfo.creativeId
                loadedNativeAd = nativeAd
                notifyListenerThatAdWasLoaded()
            }
        }
    }

    /**
     * The interaction listener is set only here, so clicks and pauses are reported only for ads
     * attached to a layout.
     */
    override fun attachToLayout(layout: ViewGroup, mainImageView: View?, iconView: View?, ctaView: View?) {
        super.attachToLayout(layout, mainImageView, iconView, ctaView)
        loadedNativeAd?.listener = createInteractionListener()
        loadedNativeAd?.trackImpression(layout)
    }

    override fun getPrice(): Ad.Price? {
        return price
    }

    override fun getAdditionalInfo(): String {
        // Both fields are null before a load, which gives "bidder:null creativeId:null".
        return "bidder:$bidder creativeId:$creativeId"
    }

    /**
     * A missing price or USD price is sent as 0; a winner at 1.25 USD sends 1.25F.
     */
    override fun onAuctionLost(price: PriceInfo?) {
        val winnerPriceCPM = price?.priceInUSD?.toFloat() ?: 0F

        loadedNativeAd?.didLoseAuction(winnerPriceCPM)
    }

    private fun createInteractionListener(): RTBNativeAdInteractionDelegate {
        return object : RTBNativeAdInteractionDelegate {
            override fun nativeAdDidPauseForAd(nativeAd: RTBNativeAd, networkName: String) {
                notifyListenerPauseForAd()
            }

            override fun nativeAdDidRecordClick(nativeAd: RTBNativeAd, networkName: String) {
                notifyListenerThatAdWasClicked()
            }

            /**
             * Resume after the ad is not forwarded to the listener.
             */
            override fun nativeAdDidResumeAfterAd(nativeAd: RTBNativeAd, networkName: String) {}
        }
    }
}
