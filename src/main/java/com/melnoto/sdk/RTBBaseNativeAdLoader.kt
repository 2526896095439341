/*
 * Shared base for native ad loaders: subclasses supply a log tag, a request manager and its
 * delegate, and networkName is fixed for all of them. parseNativeAdAssets turns an ad-markup JSON
 * string and optional click and impression URLs into an RTBNativeAd, returning null on any
 * failure. populateAdResponseAndReturnBidInfo edits a BidResponse in place by substituting the
 * price macro and builds the matching RTBBidInfo.
 */
package com.melnoto.sdk

import android.util.Log
import com.melnoto.sdk.e.RequestManager2
import com.melnoto.sdk.e.RequestManagerDelegate
import com.melnoto.sdk.g.BidResponse
import com.melnoto.sdk.j.LogTag
import com.melnoto.sdk.j.Logger2
import org.json.JSONObject
import org.json.JSONTokener

abstract class RTBBaseNativeAdLoader {
    /**
     * Returns the same constant for every subclass.
     */
    val networkName: String
        get() = "ExampleNetwork"

    internal abstract val logTag: LogTag
    internal abstract val requestManager: RequestManager2
    internal abstract val requestManagerDelegate: RequestManagerDelegate

    fun parseNativeAdAssets(
        admString: String,
        clickUrl: String?,
        impUrl: String?,
        lossNoticeUrl: String? = null
    ): RTBNativeAd? {
        return try {
            // URLs passed as arguments go first in the tracker lists, ahead of those read from the
            // JSON.
            val clickTrackers: MutableList<String> = arrayListOf()
            val impTrackers: MutableList<String> = arrayListOf()

            clickUrl?.let {
                clickTrackers.add(clickUrl)
            }

            impUrl?.let {
                impTrackers.add(impUrl)
            }

            val tokener = JSONTokener(admString)
            val rootObject = JSONObject(tokener)

            var title: String? = null
            var description: String? = null
            var sponsoredBy: String? = null
            var iconUrl: String? = null
            var imageUrl: String? = null
            var rating: Int? = null
            var callToAction: String? = null

            // link, its url and clicktrackers, imptrackers and assets are all required; if any is
            // missing, the get call throws and the whole parse returns null.
            val linkObject = rootObject.getJSONObject("link")
            val landingPageUrl = linkObject.getString("url")
            val clickTrackersArray = linkObject.getJSONArray("clicktrackers")
            for (i in 0 until clickTrackersArray.length()) {
                clickTrackers.add(clickTrackersArray.getString(i))
            }

            val impressionTrackersArray = rootObject.getJSONArray("imptrackers")
            for (i in 0 until impressionTrackersArray.length()) {
                impTrackers.add(impressionTrackersArray.getString(i))
            }

            val assetsArray = rootObject.getJSONArray("assets")
            for (i in 0 until assetsArray.length()) {
                val assetObject = assetsArray.getJSONObject(i)

                // An asset id is required, but its inner object is optional: when it is absent the
                // field stays null, and when it is present its text, url or value is required. Ids
                // 1, 2, 3, 4, 5, 7 and 8 fill title, icon, image, sponsor, rating, description and
                // call to action; any other id is skipped, and a repeated id overwrites the
                // earlier value.
                when (assetObject.getInt("id")) {
                    1 -> title = assetObject.optJSONObject("title")?.getString("text")
                    2 -> iconUrl = assetObject.optJSONObject("img")?.getString("url")
                    3 -> imageUrl = assetObject.optJSONObject("img")?.getString("url")
                    4 -> sponsoredBy = assetObject.optJSONObject("data")?.getString("value")
                    // A value of "4" gives 4, while "4.5" or "four" gives null.
                    5 -> rating =
                        assetObject.optJSONObject("data")?.getString("value")?.toIntOrNull()

                    7 -> description = assetObject.optJSONObject("data")?.getString("value")
                    8 -> callToAction = assetObject.optJSONObject("data")?.getString("value")
                    else -> {
                        /// do nothing
                    }
                }
            }

            RTBNativeAd(
                title,
                description,
                sponsoredBy,
                iconUrl,
                imageUrl,
                rating,
                callToAction,
                landingPageUrl,
                clickTrackers,
                impTrackers,
                lossNoticeUrl
            )
        } catch (e: Exception) {
            // Every exception is logged at debug level and turned into a null result.
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.log(
                    Log.DEBUG,
                    Logger2.formatMessage(logTag, "Native ad failed to parse assets"),
                    e
                )
            }
            null
        }
    }

    internal fun populateAdResponseAndReturnBidInfo(response: BidResponse): RTBBidInfo {
        // Replaces the literal macro with the price text, so for a price of 1.5
        // "p=${AUCTION_PRICE}" becomes "p=1.5"; the response object itself is changed.
        response.adm =
            response.adm.replace("\${AUCTION_PRICE}", response.price.toString())

        // A null click or impression URL stays null.
        response.clickUrl =
            response.clickUrl?.replace("\${AUCTION_PRICE}", response.price.toString())

        response.impUrl =
            response.impUrl?.replace("\${AUCTION_PRICE}", response.price.toString())

        val bidInfo = RTBBidInfo(
            response.price,
            response.bidder ?: "",
            response.creativeId,
            response.campaignId
        )
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.log(
                Log.DEBUG,
                Logger2.formatMessage(logTag, "Native ad did load with bid: $bidInfo")
            )
        }
        return bidInfo
    }
}
