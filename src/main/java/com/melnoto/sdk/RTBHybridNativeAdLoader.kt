/*
 * Loads a hybrid ad that can arrive as either a banner or a native ad and tells the listener which
 * one it got. The constructor initialises the SDK and wires the request delegate. load sends the
 * request with no extra signals, and the delegate splits each response by its format field.
 */
package com.melnoto.sdk

import android.content.Context
import com.melnoto.sdk.util.LogUtil
import com.melnoto.sdk.request.RequestManager
import com.melnoto.sdk.request.RequestManagerDelegate
import com.melnoto.sdk.bid.BidResponse
import com.melnoto.sdk.core.LogTag
import com.melnoto.sdk.core.Logger2
import com.melnoto.sdk.core.SdkInitializer

class RTBHybridNativeAdLoader(
    context: Context,
    val loadListener: RTBHybridNativeAdLoadDelegate
) : RTBBaseNativeAdLoader() {

    override val logTag: LogTag = LogTag { "RTBHybridNativeAdLoader" }

    override val requestManager: RequestManager = RequestManager()

    override val requestManagerDelegate: RequestManagerDelegate = object : RequestManagerDelegate {
        override fun requestDidFail(errorMessage: String) {
            if (Logger2.isLoggable(3)) {
                LogUtil.log("Native ad failed to load with error: ", errorMessage, logTag, 3)
            }
            loadListener.hybridNativeAdDidFailToReceiveAd(errorMessage, networkName)
        }

        override fun requestDidSuccess(response: BidResponse) {
            // Bid info is derived for every successful response, but only the native path passes
            // it on.
            val bidInfo = populateAdResponseAndReturnBidInfo(response)
            // Only format 1 takes the banner path; a null or any other value is parsed as a native
            // ad.
            if (response.format != null && response.format == 1) {
                // A missing width or height becomes 0.
                val bidSize = RTBBannerSize((response.width ?: 0), (response.height ?: 0))
                val bannerAd = RTBBannerBid(response, bidSize)
                loadListener.hybridNativeAdDidReceiveBannerAd(bannerAd, networkName)
            } else {
                val nativeAd = parseNativeAdAssets(
                    response.adMarkup,
                    response.bidderExtra,
                    response.bidderMarkup,
                    response.lossUrl
                )
                // A null parse result is reported as a failure with a fixed message.
                if (nativeAd != null) {
                    loadListener.hybridNativeAdDidReceiveNativeAd(nativeAd, bidInfo, networkName)
                    return
                }
                loadListener.hybridNativeAdDidFailToReceiveAd(
                    "Failed to parse native ad response",
                    networkName
                )
            }
        }
    }

    init {
        val appContext = context.applicationContext
        SdkInitializer.init(appContext)
        requestManager.delegate = requestManagerDelegate
    }

    fun load(configuration: RTBHybridNativeAdRequestConfiguration) {
        requestManager.request(configuration, mapOf())
    }
}
