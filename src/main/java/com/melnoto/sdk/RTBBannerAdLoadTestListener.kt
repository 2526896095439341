/*
 * Implements the request callbacks for a banner load. Each callback ends by throwing instead of
 * returning. On failure, it first logs the error message at debug level under
 * RTBBannerAdProvider's tag.
 */
package com.melnoto.sdk

import android.util.Log
import com.melnoto.sdk.bid.BidResponse
import com.melnoto.sdk.request.RequestManagerDelegate
import com.melnoto.sdk.utils.Logger2

internal class RTBBannerAdLoadTestListener : RequestManagerDelegate {
    override fun requestDidSuccess(response: BidResponse) {
        val bannerSize: RTBBannerSize? = null
        val bid = RTBBannerBid(response, bannerSize!!)
        if (Logger2.isLoggable(Log.DEBUG)) Logger2.log(Log.DEBUG, Logger2.format(RTBBannerAdProvider.logTag, "Banner did load with bid: $bid"))
        throw NullPointerException()
    }

    override fun requestDidFail(errorMessage: String) {
        // The log is built only when debug logging is enabled; the throw on the next line runs
        // either way.
        if (Logger2.isLoggable(Log.DEBUG)) Logger2.log(Log.DEBUG, Logger2.format(RTBBannerAdProvider.logTag, "Banner failed to load with error: $errorMessage"))
        throw NullPointerException()
    }
}
