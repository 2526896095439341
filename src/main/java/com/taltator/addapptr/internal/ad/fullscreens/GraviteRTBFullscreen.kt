/*
 * Loads and shows a fullscreen ad through the RTB SDK's RTBFullscreenAd, letting bidding adapters
 * from other networks take part in the auction. loadInternal parses the ad id into placement and
 * bundle ids and builds a request configuration carrying supply-chain seller, user targeting, gpid
 * and the auction flag. It then builds DSP adapters from the config's extraInfo and fetches an
 * adtechpass before it creates and loads the SDK ad. The delegate from createListener records
 * price, bidder and creative id on success and forwards load, show, click and dismiss events to
 * the base listener hooks. showInternal, onAuctionLost, pause and resume act on the ad and
 * adapters kept from the last load.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.app.Activity
import android.util.Log
import com.taltator.addapptr.PriceInfo
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.FullscreenAd
import com.taltator.addapptr.internal.ad.networkhelpers.DigitalTurbineBiddingHelper
import com.taltator.addapptr.internal.ad.networkhelpers.GraviteRTBHelper
import com.taltator.addapptr.internal.ad.networkhelpers.MetaBiddingHelper
import com.taltator.addapptr.internal.ad.networkhelpers.MolocoBiddingHelper
import com.taltator.addapptr.internal.ad.networkhelpers.UtiqHelper
import com.taltator.addapptr.internal.ad.networkhelpers.VungleHelper
import com.taltator.addapptr.internal.ad.networkhelpers.bidderconfigmanager.RTBRequestConfigManager
import com.taltator.addapptr.internal.config.AdConfig
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.AdNetworkConfigurationsHelper
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBBidInfo
import com.melnoto.sdk.RTBFullscreenAd
import com.melnoto.sdk.RTBFullscreenDelegate
import com.melnoto.sdk.RTBFullscreenRequestConfiguration
import com.melnoto.sdk.RTBUserTargeting
import com.melnoto.sdk.protocols.RTBDSPInterstitialProtocol

class GraviteRTBFullscreen : FullscreenAd() {
    /**
     * Assigned only inside the adtechpass callback, so it stays null until that callback runs, and
     * showInternal returns false until then.
     */
    private var interstitial: RTBFullscreenAd? = null
    private var creativeId: String? = null

    private var configManager: RTBRequestConfigManager? = null
    private var adapters: List<RTBDSPInterstitialProtocol>? = null
    /**
     * Set from the winning bid's CPM when the SDK reports a received ad, and null before that.
     */
    private var _price: Ad.Price? = null
    override val price: Ad.Price?
        get() = _price

    /**
     * Returns true once the adtechpass fetch has started, and the real outcome arrives later
     * through the delegate. Returns false only when the key cannot be parsed, after reporting that
     * failure.
     */
    override fun loadInternal(activity: Activity, adId: String, waterfallId: String, gpid: String?): Boolean {
        val graviteRTBKey = GraviteRTBHelper.setUpAndParseKey(adId)

        if (graviteRTBKey == null) {
            notifyListenerThatAdFailedToLoad("Failed to parse GraviteRTB key: $adId")
            return false
        }

        val placementId = graviteRTBKey.placementId
        val bundleId = graviteRTBKey.bundleId

        // Falls back to false when the network options or the GraviteRTB options are absent.
        val forceCloseButton = AdNetworkConfigurationsHelper.getAdNetworkOptions()?.graviteRTBOptions?.forceCloseButtonForMraid
            ?: false
        val config = RTBFullscreenRequestConfiguration(placementId, bundleId, forceCloseButton)

        supplyChainData?.let { supplyChainData ->
            config.sellerId = supplyChainData.accountId
        }

        // Gender goes through the helper's mapping, and the second constructor argument is passed
        // as null.
        targetingInformation?.userTargeting?.let { userTargeting ->
            config.userTargeting = RTBUserTargeting(userTargeting.userID, null, GraviteRTBHelper.parseGenderToRTB(userTargeting.gender), userTargeting.keywords, userTargeting.yearOfBirth)
        }

        config.gpid = gpid
        // this.config is the ad's AdConfig, not the local request configuration that is also named
        // config.
        config.isAuction = this.config.isRtaRule

        val dspAdapters = getDSPAdapters(activity, waterfallId)
        adapters = dspAdapters
        // The delegate reports load results to this manager through didLoadAd and didFailToLoad,
        // and it supplies the bidder name for getAdditionalInfo and the config for
        // getConfigForReporting.
        configManager = RTBRequestConfigManager(this.config, dspAdapters)

        // Both result branches fall through to creating the ad, so a failed fetch only means the
        // load goes ahead without the adtechpass.
        UtiqHelper.fetchAdtechpass { result ->
            when (result) {
                is ActionResult.Success -> {
                    // Starts from empty targeting when none was set above, so adding the
                    // adtechpass keeps any earlier targeting.
                    val userTargeting = config.userTargeting ?: RTBUserTargeting()
                    userTargeting.utiqAdtechpass = result.value
                    config.userTargeting = userTargeting
                }

                is ActionResult.Error -> {
                    if (Logger.isLoggable(Log.VERBOSE)) {
                        Logger.log(
                            Log.VERBOSE,
                            Logger.formatMessage(
                                this@GraviteRTBFullscreen,
                                "Failed to fetch adtechpass: ${result.message}",
                            ),
                        )
                    }
                }
            }

            val ad = RTBFullscreenAd(activity)
            ad.delegate = createListener()
            // Reads the field, which holds the adapters built earlier in this same load call.
            ad.dspAdapters = adapters
            ad.load(config)
            interstitial = ad
        }

        return true
    }

    private fun createListener(): RTBFullscreenDelegate {
        return object : RTBFullscreenDelegate {
            override fun fullscreenAdDidReceiveAd(fullscreenAd: RTBFullscreenAd, bidInfo: RTBBidInfo, networkName: String) {
                // The price is always labelled USD, whatever bidder won.
                _price = Ad.Price(bidInfo.priceCPM, PriceInfo.Currency.USD)
                configManager?.didLoadAd(networkName, bidInfo.bidder)
                creativeId = bidInfo.creativeId
                notifyListenerThatAdWasLoaded()
            }

            override fun fullscreenAdDidFailToReceiveAd(fullscreenAd: RTBFullscreenAd, error: String, networkName: String) {
                configManager?.didFailToLoad(networkName)
                notifyListenerThatAdFailedToLoad(error)
            }

            /**
             * Pausing for the ad is taken as the moment it is on screen, so shown is reported
             * before pause.
             */
            override fun fullscreenAdDidPauseForAd(fullscreenAd: RTBFullscreenAd, networkName: String) {
                notifyListenerThatAdIsShown()
                notifyListenerPauseForAd()
            }

            override fun fullscreenAdDidRecordClick(fullscreenAd: RTBFullscreenAd, networkName: String) {
                notifyListenerThatAdWasClicked()
            }

            override fun fullscreenAdDidResumeAfterAd(fullscreenAd: RTBFullscreenAd, networkName: String) {
                // Resuming after the ad is treated as the dismissal signal.
                fallbackNotifyListenerThatAdWasDismissed()
            }
        }
    }

    /**
     * Splits extraInfo on "|" and then on "=", and keeps only entries with exactly one "=". For
     * example, "admobBiddingKey=a|molocoBiddingKey=b|x" yields up to two adapters in that order,
     * and "x" is skipped. Unknown key names are ignored, and a null extraInfo gives an empty list.
     */
    private fun getDSPAdapters(activity: Activity, waterfallId: String): List<RTBDSPInterstitialProtocol> {
        val extraInfoElements = config.extraInfo?.split("|")
        val adapters = mutableListOf<RTBDSPInterstitialProtocol>()

        extraInfoElements?.forEach { extraInfoElement ->
            val keyValue = extraInfoElement.split("=")
            if (keyValue.size != 2) {
                return@forEach
            }

            val keyName = keyValue[0]
            val value = keyValue[1]

            when (keyName) {
                "admobBiddingKey" -> {
                    // The AdMob adapter takes the raw value as its ad id without parsing, and the
                    // waterfall id as its request id.
                    val adMobIntersitial = AdMobDSPFullscreen()
                    adMobIntersitial.requestId = waterfallId
                    adMobIntersitial.adID = value
                    adapters.add(adMobIntersitial)
                }

                "molocoBiddingKey" -> {
                    // A value that fails to parse is logged at warn level and dropped, and the
                    // other adapters still load.
                    val key = MolocoBiddingHelper.parseKey(value)
                    if (key != null) {
                        val molocoBiddingAdapter = MolocoBiddingFullscreen()
                        molocoBiddingAdapter.appId = key.appId
                        molocoBiddingAdapter.adUnitId = key.adUnitId
                        adapters.add(molocoBiddingAdapter)
                    } else {
                        if (Logger.isLoggable(Log.WARN)) {
                            Logger.log(Log.WARN, Logger.formatMessage(this, "Could not use MolocoBidding key: $value"))
                        }
                    }
                }

                "metaBiddingKey" -> {
                    val key = MetaBiddingHelper.parseKey(value)
                    if (key != null) {
                        val metaBiddingAdapter = MetaBiddingFullscreen()
                        metaBiddingAdapter.appId = key.appId
                        metaBiddingAdapter.placementId = key.placementId
                        adapters.add(metaBiddingAdapter)
                    } else {
                        if (Logger.isLoggable(Log.WARN)) {
                            Logger.log(Log.WARN, Logger.formatMessage(this, "Could not use MetaBidding key: $value"))
                        }
                    }
                }

                "vungleBiddingKey" -> {
                    val key = VungleHelper.Bidding.parseKey(value)
                    if (key != null) {
                        val vungleBiddingAdapter = VungleBiddingFullscreen()
                        vungleBiddingAdapter.parsedKey = key
                        adapters.add(vungleBiddingAdapter)
                    } else {
                        if (Logger.isLoggable(Log.WARN)) {
                            Logger.log(Log.WARN, Logger.formatMessage(this, "Could not use VungleBidding key: $value"))
                        }
                    }
                }

                "DTBiddingKey" -> {
                    val key = DigitalTurbineBiddingHelper.parseKey(value)
                    if (key != null) {
                        val digitalTurbineBiddingFullscreen = DigitalTurbineBiddingFullscreen()
                        digitalTurbineBiddingFullscreen.parsedKey = key
                        adapters.add(digitalTurbineBiddingFullscreen)
                    } else {
                        if (Logger.isLoggable(Log.WARN)) {
                            Logger.log(Log.WARN, Logger.formatMessage(this, "Could not use DigitalTurbineBidding key: $value"))
                        }
                    }
                }
            }
        }
        // The activity is set on every adapter only after all of them are built.
        adapters.forEach { it.activity = activity }
        return adapters
    }

    /**
     * Null values print as text, so before a load this gives "bidder:null creativeId:null".
     */
    override fun getAdditionalInfo(): String = "bidder:" + configManager?.currentBidderName + " creativeId:" + creativeId

    override fun showInternal(): Boolean {
        interstitial?.let { interstitial ->
            return interstitial.show(activity)
        } ?: return false
    }

    override fun unloadInternal() {
        // Only the SDK ad reference is dropped, while the adapters and config manager stay in
        // place.
        interstitial = null
    }

    override fun onAuctionLost(price: PriceInfo?) {
        // A missing price is reported as 0.0, converted to Float for the SDK.
        interstitial?.didLoseAuction((price?.priceInUSD ?: 0.0).toFloat())
    }

    override fun pause() {
        // Adapters pause before the base class, and resume runs in the opposite order, base class
        // first.
        adapters?.forEach { it.pause() }
        super.pause()
    }

    override fun resume(activity: Activity) {
        super.resume(activity)
        adapters?.forEach { it.resume(activity) }
    }

    /**
     * Null until loadInternal has created the config manager.
     */
    override fun getConfigForReporting(): AdConfig? = configManager?.config
}
