package com.melnoto.sdk

import java.io.Serializable

/**
 * Bid details returned from an auction
 * @param priceCPM The CPM price of the Bid
 * @param bidder The name of the winning bidder
 * @param creativeId The creative id of the winning bid
 * @param campaignId The campaign id of the winning bid
 */
class RTBBidInfo(
    val priceCPM: Float,
    val bidder: String,
    val creativeId: String?,
    val campaignId: String?) : Serializable {

    /**
     * bidder is the only value quoted. It is non-null, while the ids may print as null.
     */
    override fun toString(): String {
        return "RTBBidInfo(priceCPM=$priceCPM, " +
                "bidder='$bidder', " +
                "creativeId=$creativeId, " +
                "campaignId=$campaignId)"
    }
}
