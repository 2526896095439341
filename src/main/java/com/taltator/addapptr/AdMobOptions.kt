/*
 * Holds a required but nullable, mutable maximum height for inline banners.
 */
package com.taltator.addapptr

data class AdMobOptions(var inlineBannerMaxHeight: Int?)
