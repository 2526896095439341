/*
 * Builds, for one bidding adapter, its own ad configuration from a shared one. The companion's
 * getNetwork turns the adapter's bidder name into an AdNetwork. The init block sets that network
 * on a copy of the config. It then builds adId from the identifiers exposed by whichever adapter
 * interface matches, joined with colons.
 */
package com.taltator.addapptr.internal.ad.networkhelpers.bidderconfigmanager

import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.internal.ad.networkhelpers.AdMobDSPHelper
import com.taltator.addapptr.internal.ad.networkhelpers.DigitalTurbineBiddingHelper
import com.taltator.addapptr.internal.ad.networkhelpers.MetaBiddingHelper
import com.taltator.addapptr.internal.ad.networkhelpers.MolocoBiddingHelper
import com.taltator.addapptr.internal.ad.networkhelpers.VungleHelper
import com.taltator.addapptr.internal.config.AdConfig
import com.melnoto.sdk.protocols.RTBDSPAdProtocol

internal class RTBBidderConfig(adapter: RTBDSPAdProtocol, originalConfig: AdConfig) {

    var name: String = adapter.bidderName
    var config: AdConfig

    companion object {
        /**
         * Only "DigitalTurbine" is matched ignoring case. The other four names must match exactly,
         * so "meta" maps to METABIDDING but "Meta" returns null, as does any unknown name.
         */
        fun getNetwork(name: String): AdNetwork? {
            return if (name == "Admob") {
                AdNetwork.ADMOBBIDDING
            } else if (name == "meta") {
                AdNetwork.METABIDDING
            } else if (name == "moloco") {
                AdNetwork.MOLOCOBIDDING
            } else if (name == "vungle") {
                AdNetwork.VUNGLEBIDDING
            } else if (name.equals("DigitalTurbine", ignoreCase = true)) {
                AdNetwork.DIGITALTURBINEBIDDING
            } else null
        }
    }

    init {
        // Network and adId are set on the result of copy(), not on originalConfig itself.
        val tmpConfig = originalConfig.copy()
        val net = getNetwork(adapter.bidderName)
        // When getNetwork returns null, the copy keeps whatever network came from originalConfig.
        net?.let { tmpConfig.network = it }
        // The type checks below are tried in order and the first match wins. An adapter matching
        // none of them, or an AdMob adapter with a null adID, ends up with an empty adId.
        var adId = ""
        if (adapter is AdMobDSPHelper.AdMobDSPAdapterInterface) {
            adId = adapter.adID ?: ""
        } else if (adapter is MetaBiddingHelper.MetaBiddingAdapterInterface) {
            adId = "${adapter.appId}:${adapter.placementId}"
        } else if (adapter is MolocoBiddingHelper.MolocoBiddingAdapterInterface) {
            adId = "${adapter.appId}:${adapter.adUnitId}"
        } else if (adapter is VungleHelper.Bidding.VungleBiddingAdapterInterface) {
            val accountId = adapter.parsedKey?.accountId
            // The account id is added as a third part only when present. For example, appId "a",
            // placement "p" and account "c" give "a:p:c", and without the account they give "a:p".
            // A null parsedKey gives "null:null" through the string templates.
            adId = if (accountId != null) {
                "${adapter.parsedKey?.appId}:${adapter.parsedKey?.placementReferenceId}:${accountId}"
            } else {
                "${adapter.parsedKey?.appId}:${adapter.parsedKey?.placementReferenceId}"
            }
        } else if (adapter is DigitalTurbineBiddingHelper.DigitalTurbineBiddingAdapterInterface) {
            adId = "${adapter.parsedKey?.appId}:${adapter.parsedKey?.placementId}"
        }
        tmpConfig.adId = adId
        config = tmpConfig
    }
}
