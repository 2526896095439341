package com.melnoto.sdk

import android.util.Log
import com.melnoto.sdk.bid.BidResponse
import com.melnoto.sdk.bid.LossNoticeSender
import com.melnoto.sdk.utils.LogTag
import com.melnoto.sdk.utils.Logger2
import java.io.Serializable

/**
 * A missing network name becomes an empty string in RTBBidInfo.
 */
class RTBBannerBid internal constructor(response: BidResponse, bannerSize: RTBBannerSize) : RTBBidInfo(response.price, response.networkName ?: "", response.creativeId, response.dealId), Serializable {

    private val logTag = LogTag { "RTBBannerBid" }
    internal val response: BidResponse
    internal val bannerSize: RTBBannerSize

    /**
     * Loss notice sent flag. A loss notice will only be sent once for any given bid.
     */
    private var lossNoticeSent = false

    /**
     * A loss notice will be sent for the given clearing price when a specific bid does not win an auction. After the first loss
     * notice has been sent, this method only logs a warning.
     *
     * @param clearingPrice  The clearing price of the auction.
     */
    fun didLoseAuction(clearingPrice: Float) {
        if (lossNoticeSent) {
            if (Logger2.isLoggable(Log.WARN)) Logger2.log(Log.WARN, Logger2.format(logTag, "didLoseAuction called again; loss notice already fired for this bid, ignoring"))
            return
        }
        // The flag is set before sending and even when lossUrl is null, so later calls never send
        // a notice.
        lossNoticeSent = true
        // If the response has no lossUrl, no notice is sent.
        response.lossUrl?.let { LossNoticeSender.send(it, clearingPrice) }
    }

    init {
        this.response = response
        this.bannerSize = bannerSize
    }
}
