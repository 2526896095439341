/*
 * Loads and shows a rewarded video through RTBRewardedVideoAd, with extra bidding adapters built
 * from the config's extraInfo string. loadInternal parses the ad key and builds a request
 * configuration from the mute flag, seller id, user targeting, gpid and auction flag. It creates
 * the adapters and an RTBRequestConfigManager, then waits for the Utiq adtechpass fetch before it
 * creates and loads the ad. Delegate callbacks store the price and creative id, report the winning
 * or failing partner to the config manager and forward events to the listener. Showing, unloading,
 * lost auctions and pause/resume act on the stored ad and adapters.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import android.util.Log

import com.taltator.addapptr.PriceInfo
import com.taltator.addapptr.internal.ad.RewardedVideoAd
import com.taltator.addapptr.internal.ad.networkhelpers.DigitalTurbineBiddingHelper
import com.taltator.addapptr.internal.ad.networkhelpers.GraviteRTBHelper
import com.taltator.addapptr.internal.ad.networkhelpers.MetaBiddingHelper
import com.taltator.addapptr.internal.ad.networkhelpers.MolocoBiddingHelper
import com.taltator.addapptr.internal.ad.networkhelpers.UtiqHelper
import com.taltator.addapptr.internal.ad.networkhelpers.VungleHelper
import com.taltator.addapptr.internal.ad.networkhelpers.bidderconfigmanager.RTBRequestConfigManager
import com.taltator.addapptr.internal.config.AdConfig
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBBidInfo
import com.melnoto.sdk.RTBRewardedVideoAd
import com.melnoto.sdk.RTBRewardedVideoDelegate
import com.melnoto.sdk.RTBRewardedVideoRequestConfiguration
import com.melnoto.sdk.RTBUserTargeting
import com.melnoto.sdk.protocols.RTBDSPRewardedVideoProtocol

internal class GraviteRTBRewardedVideo : RewardedVideoAd() {

    /**
     * Rebuilt on each load from the config and the adapter list. It records which partner or
     * bidder loaded or failed, and it supplies the bidder name and the reporting config; it is
     * null before the first load.
     */
    private var configManager: RTBRequestConfigManager? = null
    /**
     * Assigned only inside the adtechpass callback, so it stays null until that fetch completes.
     */
    private var rewardedVideoAd: RTBRewardedVideoAd? = null
    private var adapters: List<RTBDSPRewardedVideoProtocol>? = null
    /**
     * Set only when a bid is received; the value is the bid's CPM in USD.
     */
    private var currentPrice: Price? = null
    private var creativeId: String? = null

    override fun loadInternal(
        activity: Activity,
        adId: String,
        waterfallId: String,
        gpid: String?
    ): Boolean {
        // When the key cannot be parsed, the listener is told of the failure and no request is
        // made.
        val parsedKey = GraviteRTBHelper.setUpAndParseKey(adId)
        if (parsedKey == null) {
            notifyListenerThatAdFailedToLoad("Failed to parse GraviteRTB key: $adId")
            return false
        }
        val requestConfig =
            RTBRewardedVideoRequestConfiguration(parsedKey.placementId, parsedKey.bundleId, isMuteVideoAds)
        supplyChainData?.let {
            requestConfig.sellerId = it.accountId
        }
        targetingInformation?.let { targetingInfo ->
            targetingInfo.userTargeting?.let {
                // The second targeting argument is always null, and the gender is converted by the
                // helper into the RTB form.
                requestConfig.userTargeting = RTBUserTargeting(
                    it.userID,
                    null,
                    GraviteRTBHelper.parseGenderToRTB(it.gender),
                    it.keywords,
                    it.yearOfBirth,
                )
            }
        }
        requestConfig.gpid = gpid
        // The auction flag follows the config's isRtaRule.
        requestConfig.isAuction = config.isRtaRule
        val dspAdapters = getDSPAdapters(activity, waterfallId)
        this.adapters = dspAdapters
        configManager = RTBRequestConfigManager(config, dspAdapters)
        // The ad is created and loaded only in this callback, so the true returned below means the
        // request has started. The outcome arrives through the delegate. A failed fetch is only
        // logged, and loading goes on without the adtechpass.
        UtiqHelper.fetchAdtechpass {
            when (it) {
                is ActionResult.Error -> {
                    if (Logger.isLoggable(Log.VERBOSE)) {
                        Logger.log(Log.VERBOSE, Logger.formatMessage(this, "Failed to fetch adtechpass: ${it.message}"))
                    }
                }
                is ActionResult.Success -> {
                    // Existing targeting is reused, or an empty one is created, so the adtechpass
                    // is added without dropping the user data set above.
                    val targeting = requestConfig.userTargeting ?: RTBUserTargeting()
                    targeting.utiqAdtechpass = it.value
                    requestConfig.userTargeting = targeting
                }
            }
            RTBRewardedVideoAd(activity).apply {
                delegate = createListener()
                this.dspAdapters = this@GraviteRTBRewardedVideo.adapters
                load(requestConfig)
                rewardedVideoAd = this
            }
        }
        return true
    }

    /**
     * Splits extraInfo on "|" and each entry on "=". For example, "metaBiddingKey=a|x=b=c" yields
     * one entry for metaBiddingKey, while "x=b=c" splits into three parts and is skipped. A null
     * extraInfo gives an empty list, unknown names are ignored, and repeated names add one adapter
     * each.
     */
    private fun getDSPAdapters(activity: Activity, requestId: String): List<RTBDSPRewardedVideoProtocol> {
        val keyList = config.extraInfo?.split("|")
        val dspAdapters = mutableListOf<RTBDSPRewardedVideoProtocol>()

        keyList?.forEach { key ->
            val keyName = key.split("=")
            if (keyName.size == 2) {
                val name = keyName[0]
                val keyValue = keyName[1]

                // For each known name the value is parsed by that network's helper, and a value
                // that fails to parse is logged and skipped instead of failing the load.
                when (name) {
                    "vungleBiddingKey" -> {
                        val parsedKey = VungleHelper.Bidding.parseKey(keyValue)
                        if (parsedKey != null) {
                            dspAdapters.add(VungleBiddingRewardedVideo().apply { setParsedKey(parsedKey) })
                        } else {
                            if (Logger.isLoggable(Log.WARN)) {
                                Logger.log(Log.WARN, Logger.formatMessage(this, "Could not use VungleBidding key: $keyValue"))
                            }
                        }
                    }
                    "metaBiddingKey" -> {
                        val parsedKey = MetaBiddingHelper.parseKey(keyValue)
                        if (parsedKey != null) {
                            dspAdapters.add(MetaBiddingRewardedVideo().apply {
                                appId = parsedKey.appId
                                placementId = parsedKey.placementId
                            })
                        } else {
                            if (Logger.isLoggable(Log.WARN)) {
                                Logger.log(Log.WARN, Logger.formatMessage(this, "Could not use MetaBidding key: $keyValue"))
                            }
                        }
                    }
                    "molocoBiddingKey" -> {
                        val parsedKey = MolocoBiddingHelper.parseKey(keyValue)
                        if (parsedKey != null) {
                            dspAdapters.add(MolocoBiddingRewardedVideo().apply {
                                appId = parsedKey.appId
                                adUnitId = parsedKey.adUnitId
                            })
                        } else {
                            if (Logger.isLoggable(Log.WARN)) {
                                Logger.log(Log.WARN, Logger.formatMessage(this, "Could not use MolocoBidding key: $keyValue"))
                            }
                        }
                    }
                    "admobBiddingKey" -> dspAdapters.add(AdMobDSPRewardedVideo().apply {
                        setAdID(keyValue)
                        setRequestId(requestId)
                    })
                    "DTBiddingKey" -> {
                        val parsedKey = DigitalTurbineBiddingHelper.parseKey(keyValue)
                        if (parsedKey != null) {
                            dspAdapters.add(DigitalTurbineBiddingRewardedVideo().apply { setParsedKey(parsedKey) })
                        } else {
                            if (Logger.isLoggable(Log.WARN)) {
                                Logger.log(Log.WARN, Logger.formatMessage(this, "Could not use DigitalTurbineBidding key: $keyValue"))
                            }
                        }
                    }
                }
            }
        }

        // Every adapter receives the activity only after all entries have been processed.
        dspAdapters.forEach {
            it.setActivity(activity)
        }
        return dspAdapters
    }

    private fun createListener() = object : RTBRewardedVideoDelegate {
        override fun rewardedVideoAdDidReceiveAd(ad: RTBRewardedVideoAd, bidInfo: RTBBidInfo, partnerId: String) {
            currentPrice = Price((bidInfo.priceCPM), PriceInfo.Currency.USD)
            // This records the partner and bidder that getAdditionalInfo later reads back as
            // currentBidderName.
            configManager?.didLoadAd(partnerId, bidInfo.bidder)
            creativeId = bidInfo.creativeId
            notifyListenerThatAdWasLoaded()
        }

        // A failure reaches both the config manager and the listener, with the SDK's message
        // passed through unchanged.
        override fun rewardedVideoAdDidFailToReceiveAd(ad: RTBRewardedVideoAd, errorMessage: String, partnerID: String) {
            configManager?.didFailToLoad(partnerID)
            notifyListenerThatAdFailedToLoad(errorMessage)
        }

        // The ad resuming the app is treated as the dismissal event.
        override fun rewardedVideoAdDidResumeAfterAd(rewardedVideoAd: RTBRewardedVideoAd, partnerID: String) {
            fallbackNotifyListenerThatAdWasDismissed()
        }

        override fun rewardedVideoAdDidRecordClick(ad: RTBRewardedVideoAd, partnerID: String) {
            notifyListenerThatAdWasClicked()
        }

        override fun rewardedVideoAdDidReceiveReward(ad: RTBRewardedVideoAd, partnerID: String) {
            notifyListenerThatUserEarnedIncentive(null)
        }

        // Both events fire in this order: shown first, then paused.
        override fun rewardedVideoAdDidPauseForAd(ad: RTBRewardedVideoAd, partnerID: String) {
            notifyListenerThatAdIsShown()
            notifyListenerPauseForAd()
        }
    }

    override fun getAdditionalInfo(): String {
        // Before any load this yields "bidder:null creativeId:null".
        return "bidder:${configManager?.currentBidderName} creativeId:$creativeId"
    }

    override fun showInternal(): Boolean {
        // Returns false when no ad has been created yet, including while the adtechpass fetch is
        // still pending.
        return rewardedVideoAd?.show(activity) ?: false
    }

    override fun unloadInternal() {
        // Only the ad reference is dropped; the price, creative id, adapters and config manager
        // keep their values.
        rewardedVideoAd = null
    }

    override fun getPrice(): Price? {
        return currentPrice
    }

    override fun onAuctionLost(price: PriceInfo?) {
        // A missing price is sent to the ad as 0.0.
        rewardedVideoAd?.didLoseAuction((price?.priceInUSD ?: 0.0).toFloat())
    }

    override fun pause() {
        // Adapters are paused before the base class, and on resume the base class runs first, so
        // the two orders mirror each other.
        adapters?.forEach { it.pause() }
        super.pause()
    }

    override fun resume(activity: Activity) {
        super.resume(activity)
        adapters?.forEach { it.resume(activity) }
    }

    /**
     * Null until a load has created the config manager.
     */
    override fun getConfigForReporting(): AdConfig? = configManager?.config
}
