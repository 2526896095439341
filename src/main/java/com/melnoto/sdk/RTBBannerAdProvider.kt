/*
 * Loads and displays banner ads in two steps. loadBannerAd starts the SDK, sends a banner request
 * and hands the resulting RTBBannerBid to the caller's load delegate. getBannerView later turns
 * that bid into a sized, started view. The view forwards pause, resume, click and render-failure
 * events from AbstractBannerView to an optional interaction delegate, logging each at debug level.
 * logTag is internal, so other classes in the module can log under it.
 */
package com.melnoto.sdk

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.melnoto.sdk.banner.AbstractBannerListener
import com.melnoto.sdk.banner.AbstractBannerView
import com.melnoto.sdk.bid.BidResponse
import com.melnoto.sdk.request.BannerRequest
import com.melnoto.sdk.request.RequestManagerDelegate
import com.melnoto.sdk.utils.DisplayUtils
import com.melnoto.sdk.utils.LogTag
import com.melnoto.sdk.utils.Logger2
import com.melnoto.sdk.utils.SdkInitializer

internal object RTBBannerAdProvider {
    internal val logTag = LogTag { "RTBBannerAdProvider" }

    /**
     * Each banner event reaches listener only when one is given; the networkName passed by
     * AbstractBannerView is logged nowhere and not forwarded.
     */
    fun getBannerView(context: Context, bannerBid: RTBBannerBid, listener: RTBBannerAdInteractionDelegate?): View {
        if (Logger2.isLoggable(Log.DEBUG)) Logger2.log(Log.DEBUG, Logger2.format(logTag, "Returning banner view"))

        val bannerView = AbstractBannerView(context, bannerBid.bannerSize,
                bannerBid.response, object : AbstractBannerListener {

            override fun abstractBannerDidPauseForAd(networkName: String) {
                if (Logger2.isLoggable(Log.DEBUG)) Logger2.log(Log.DEBUG, Logger2.format(logTag, "Banner did pause for ad"))
                listener?.bannerAdDidPauseForAd()
            }

            override fun abstractBannerDidResumeAfterAd(networkName: String) {
                if (Logger2.isLoggable(Log.DEBUG)) Logger2.log(Log.DEBUG, Logger2.format(logTag, "Banner did resume after ad"))
                listener?.bannerAdDidResumeAfterAd()
            }

            override fun abstractBannerDidClick(networkName: String) {
                if (Logger2.isLoggable(Log.DEBUG)) Logger2.log(Log.DEBUG, Logger2.format(logTag, "Banner recorded click"))
                listener?.bannerAdDidRecordClick()
            }

            override fun abstractBannerDidFailToRender(error: String, networkName: String) {
                if (Logger2.isLoggable(Log.DEBUG)) Logger2.log(Log.DEBUG, Logger2.format(logTag, "Banner did fail to render with error: $error"))
                listener?.bannerAdDidFailToRender(error)
            }

        })

        // Sizes the view in pixels from the bid's dp size. Existing layout params are changed in
        // place, so their other fields stay as they were; otherwise new FrameLayout params are
        // attached.
        if (bannerView.layoutParams != null) {
            bannerView.layoutParams.width = DisplayUtils.dpToPx(bannerBid.bannerSize.width)
            bannerView.layoutParams.height = DisplayUtils.dpToPx(bannerBid.bannerSize.height)
        } else {
            bannerView.layoutParams = FrameLayout.LayoutParams(
                    DisplayUtils.dpToPx(bannerBid.bannerSize.width),
                    DisplayUtils.dpToPx(bannerBid.bannerSize.height))
        }
        // start is called only after sizing, with null as its argument, so the caller gets a view
        // that is already started.
        return bannerView.apply { start(null) }
    }

    /**
     * Returns nothing; the outcome arrives through loadListener. The bannerSize given here is
     * stored in the bid, and getBannerView later uses it to size the view.
     */
    fun loadBannerAd(context: Context, bannerSize: RTBBannerSize, configuration: RTBBannerRequestConfiguration, loadListener: RTBBannerAdLoadDelegate) {
        // The SDK is initialized with the application context before any request is built.
        SdkInitializer.instance.initialize(context.applicationContext)
        if (Logger2.isLoggable(Log.DEBUG)) Logger2.log(Log.DEBUG, Logger2.format(logTag, "Load method called with configuration " + configuration))
        // A new BannerRequest is made for each call, and its delegate is set before load so this
        // request's results reach loadListener.
        val requestManager = BannerRequest()
        requestManager.requestDelegate = object : RequestManagerDelegate {
            override fun requestDidSuccess(response: BidResponse) {
                val bid = RTBBannerBid(response, bannerSize)
                if (Logger2.isLoggable(Log.DEBUG)) Logger2.log(Log.DEBUG, Logger2.format(logTag, "Banner did load with bid: $bid"))
                loadListener.bannerAdDidReceiveAd(bid)
            }

            override fun requestDidFail(errorMessage: String) {
                if (Logger2.isLoggable(Log.DEBUG)) Logger2.log(Log.DEBUG, Logger2.format(logTag, "Banner failed to load with error: $errorMessage"))
                loadListener.bannerAdDidFailToReceiveAd(errorMessage)
            }
        }
        // The third argument is always an empty map here.
        requestManager.load(configuration, bannerSize, mapOf())
    }
}
