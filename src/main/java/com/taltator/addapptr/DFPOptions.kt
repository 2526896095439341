/*
 * Holds the same single nullable inline-banner height as AdMobOptions, as a separate type.
 */
package com.taltator.addapptr

data class DFPOptions(var inlineBannerMaxHeight: Int?)
