/*
 * Loads a native ad through a bid request and reports the outcome to a listener. Construction
 * initializes the SDK with the application context and wires the delegate into the request
 * manager, so load only starts the request. On failure the message is logged at debug level and
 * forwarded to the listener. On success bid info is recorded, the markup and trackers are parsed
 * into a native ad, and the listener gets either the ad or a parse failure.
 */
package com.melnoto.sdk

import android.content.Context
import com.melnoto.sdk.a.LogUtil
import com.melnoto.sdk.e.RequestManager2
import com.melnoto.sdk.e.RequestManagerDelegate
import com.melnoto.sdk.g.BidResponse
import com.melnoto.sdk.j.LogTag
import com.melnoto.sdk.j.Logger2
import com.melnoto.sdk.j.SdkInitializer

class RTBNativeAdLoader(context: Context, val loadListener: RTBNativeAdLoadDelegate) :
    RTBBaseNativeAdLoader() {
    override val logTag: LogTag = LogTag { "RTBNativeAdLoader" }

    override val requestManager: RequestManager2 = RequestManager2()

    override val requestManagerDelegate: RequestManagerDelegate = object : RequestManagerDelegate {
        override fun requestDidFail(errorMessage: String) {
            // Level 3 is the debug level
            if (Logger2.isLoggable(3)) {
                LogUtil.log(
                    "Native ad failed to load with error: ",
                    errorMessage,
                    logTag,
                    3
                )
            }
            loadListener.nativeAdDidFailToReceiveAd(errorMessage, networkName)
        }

        override fun requestDidSuccess(response: BidResponse) {
            val bidInfo = populateAdResponseAndReturnBidInfo(response)
            val nativeAd = parseNativeAdAssets(
                response.adMarkup,
                response.impressionTrackers,
                response.clickTrackers,
                response.eventTrackers
            )
            // A null parse result becomes a failure callback with a fixed message.
            if (nativeAd != null) {
                loadListener.nativeAdDidReceiveAd(nativeAd, bidInfo, networkName)
            } else {
                loadListener.nativeAdDidFailToReceiveAd(
                    "Failed to parse native ad response",
                    networkName
                )
            }
        }
    }

    init {
        SdkInitializer.initialize(context.applicationContext)
        // Set here so the delegate is in place before any load call starts a request.
        requestManager.delegate = requestManagerDelegate
    }

    fun load(configuration: RTBNativeAdRequestConfiguration) {
        requestManager.requestAd(configuration, emptyMap())
    }
}
