/*
 * Acts as the AdMob rewarded-video bidder in two phases. loadSignals builds a QueryInfo for adID
 * with hybrid-setup extras and reports a signal map to signalsDelegate. renderCreative later loads
 * a RewardedAd from the winning ad string and keeps the bid's extraInfo. The load callback stores
 * the ad and attaches a full-screen callback. That callback forwards show, dismiss, click and
 * reward events to adDelegate and requests the impression and click URLs from extraInfo. show
 * works only after a successful load, and unload clears the ad, its callback and extraInfo.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import android.os.Bundle
import android.util.Log

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.taltator.addapptr.internal.ad.banners.AdMobDSPBanner
import com.taltator.addapptr.internal.ad.networkhelpers.AdMobDSPHelper
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.protocols.RTBBidderExtraInfo
import com.melnoto.sdk.protocols.RTBDSPRewardedVideoDelegate
import com.melnoto.sdk.protocols.RTBDSPRewardedVideoProtocol

internal class AdMobDSPRewardedVideo : RTBDSPRewardedVideoProtocol, AdMobDSPHelper.AdMobDSPAdapterInterface {
    /**
     * This exact name is what RTBBidderConfig.getNetwork maps to ADMOBBIDDING.
     */
    override var bidderName: String = "Admob"
    override var signalsDelegate: RTBDSPDelegate? = null
    override var adDelegate: RTBDSPRewardedVideoDelegate? = null
    override var adID: String? = null
    override var requestId: String? = null
    override var activity: Activity? = null
    /**
     * Stays null until onAdLoaded. show uses it to decide whether anything can be displayed.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Set by renderCreative before loading, then read by the impression and click callbacks.
     */
    private var extraInfo: RTBBidderExtraInfo? = null

    override fun loadSignals() {
        // run is inline, so this return leaves loadSignals itself. Each missing prerequisite below
        // only logs and returns, so signalsDelegate gets no callback at all.
        adID.run {
            if (this == null) {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(this@AdMobDSPRewardedVideo, "Missing adID"))
                }
                return
            }
        }
        requestId.run {
            if (this == null) {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(this@AdMobDSPRewardedVideo, "Missing requestId"))
                }
                return
            }
        }
        val activity: Activity? = activity
        if (activity == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(this, "Missing activity"))
            }
            return
        }

        // requestId travels in the AdMob extras as placement_req_id, together with the
        // hybrid-setup flags.
        val builder = AdRequest.Builder().setRequestAgent("gravite")
        val extras = Bundle()
        extras.putString("placement_req_id", requestId.toString())
        extras.putString("query_info_type", "requester_type_2")
        extras.putBoolean("is_hybrid_setup", true)
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)

        activity?.let { activity ->
            QueryInfo.generate(activity, AdFormat.REWARDED, builder.build(), adID as String, object : QueryInfoGenerationCallback() {
                override fun onSuccess(info: QueryInfo) {
                    if (Logger.isLoggable(Log.DEBUG)) {
                        Logger.log(Log.DEBUG, Logger.formatMessage(this, "Got signals: $info"))
                    }
                    // The keys come from AdMobDSPHelper.Constants. ID_HYBRID is set to 1, matching
                    // the is_hybrid_setup extra sent with the query.
                    val signalParams = HashMap<String, Any>()
                    signalParams[AdMobDSPHelper.Constants.SIGNAL.value] = info.query
                    signalParams[AdMobDSPHelper.Constants.AD_ID.value] = adID as String
                    signalParams[AdMobDSPHelper.Constants.ID_HYBRID.value] = 1
                    signalParams[AdMobDSPHelper.Constants.VERSION.value] = AdMobDSPHelper.version
                    signalParams[AdMobDSPHelper.Constants.REQUEST_ID.value] = requestId as String
                    // Inside the callback object, plain this refers to the callback. The outer
                    // instance is named explicitly so the delegate receives the adapter.
                    signalsDelegate?.didCollectSignals(this@AdMobDSPRewardedVideo, signalParams)
                }

                override fun onFailure(error: String) {
                    if (Logger.isLoggable(Log.ERROR)) {
                        Logger.log(Log.ERROR, Logger.formatMessage(this, "Failed to get signals with error: $error"))
                    }
                    signalsDelegate?.didFailToCollectSignals(this@AdMobDSPRewardedVideo, error)
                }
            })
        }
    }

    /**
     * Rendering needs adID and activity but not requestId. If either is missing, it logs and
     * returns without telling adDelegate.
     */
    override fun renderCreative(creative: String, extraInfo: RTBBidderExtraInfo) {
        val activity: Activity? = activity
        val adID: String? = adID
        if (adID == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(this, "Missing adID"))
            }
            return
        }
        if (activity == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(this, "Missing activity"))
            }
            return
        }
        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.log(Log.DEBUG, Logger.formatMessage(this, "Will request ad with adString: $creative"))
        }
        // Stored before the load starts, so the callbacks attached later can read the bid's
        // tracking URLs.
        this@AdMobDSPRewardedVideo.extraInfo = extraInfo

        val builder = AdRequest.Builder().setAdString(creative)
        // The load is started on the activity's UI thread, using the application context rather
        // than the activity.
        activity.runOnUiThread {
            RewardedAd.load(activity.applicationContext, adID, builder.build(), createAdLoadCallback())
        }
    }

    private fun createAdLoadCallback(): RewardedAdLoadCallback {
        return object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                super.onAdLoaded(ad)
                // The ad and its callback are set before the delegate is notified. That way a show
                // call made from dspAdViewDidReceiveAd already finds the ad.
                rewardedAd = ad
                ad.fullScreenContentCallback = createFullScreenContentCallback()
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(this, "ad loaded $ad"))
                }
                adDelegate?.dspAdViewDidReceiveAd(this@AdMobDSPRewardedVideo, this@AdMobDSPRewardedVideo.bidderName)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(this, "failed to load ad with error: ${adError.message}"))
                }
                // The delegate receives only the error message, not the LoadAdError itself.
                adDelegate?.dspAdViewDidFailToReceiveAd(this@AdMobDSPRewardedVideo, adError.message, this@AdMobDSPRewardedVideo.bidderName)
            }
        }
    }

    private fun createFullScreenContentCallback(): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Did close ad"))
                }
                // Dismissal is reported as resume, and showing as pause, so the host can suspend
                // itself while the full-screen ad is up.
                adDelegate?.dspAdViewDidResumeAfterAd(this@AdMobDSPRewardedVideo, this@AdMobDSPRewardedVideo.bidderName)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            }

            override fun onAdShowedFullScreenContent() {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Will open ad"))
                }
                adDelegate?.dspAdViewDidPauseForAd(this@AdMobDSPRewardedVideo, this@AdMobDSPRewardedVideo.bidderName)
            }

            override fun onAdImpression() {
                // Creates a GetRequest for the bid's impression URL. Nothing happens when
                // extraInfo or its URL is null, and adDelegate is not told about impressions.
                val impressionUrl = extraInfo?.impressionUrl
                impressionUrl?.let {
                    GetRequest(it, null, null)
                }
            }

            override fun onAdClicked() {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Click on an ad"))
                }
                // The click URL is requested when present, but the delegate is notified of the
                // click in either case.
                val clickUrl = extraInfo?.clickUrl
                clickUrl?.let {
                    GetRequest(it, null, null)
                }
                adDelegate?.dspAdViewDidRecordClick(this@AdMobDSPRewardedVideo, this@AdMobDSPRewardedVideo.bidderName)
            }
        }
    }

    override fun pause() {
        // Do  nothing at the moment
    }

    override fun resume(activity: Activity) {
        // Do  nothing at the moment
    }

    /**
     * Returns true as soon as show is called on a loaded ad, without waiting for it to appear.
     * Returns false when nothing is loaded or after unload.
     */
    override fun show(activity: Activity): Boolean {
        if (rewardedAd != null) {
            // A new reward listener is created for each show call.
            rewardedAd?.show(activity, createOnUserEarnedRewardListener())
            return true
        } else {
            return false
        }
    }

    private fun createOnUserEarnedRewardListener(): OnUserEarnedRewardListener {
        return OnUserEarnedRewardListener {
            // In a Kotlin lambda, this is the enclosing adapter, not the listener.
            adDelegate?.dspAdViewDidReceiveReward(this, this.bidderName)
        }
    }

    override fun unload() {
        // Detaching the callback first stops a still-open ad from forwarding events after unload.
        // Clearing extraInfo keeps stale tracking URLs from being reused on the next render.
        rewardedAd?.fullScreenContentCallback = null
        extraInfo = null
        rewardedAd = null
    }
}
