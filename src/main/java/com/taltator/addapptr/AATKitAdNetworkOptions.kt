/*
 * Bundles one optional settings object per ad network; every property defaults to null and stays
 * mutable after construction.
 */
package com.taltator.addapptr

data class AATKitAdNetworkOptions(
    var appNexusOptions: AppNexusOptions? = null,
    var adMobOptions: AdMobOptions? = null,
    var dfpOptions: DFPOptions? = null,
    var displayIOBanner: DisplayIOOptions? = null,
    var graviteRTBOptions: GraviteRTBOptions? = null,
    var metaBiddingOptions: MetaBiddingOptions? = null
)
