/*
 * Checks once, by reflection, whether the Meta Audience Network classes are on the classpath. It
 * also splits colon-separated network keys into an app id and a placement id for the MetaBidding
 * adapters. parseKey checks the cached lookup first, so a missing library yields null before the
 * key is read.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.util.Log
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.internal.ad.banners.MetaBiddingBanner
import com.taltator.addapptr.internal.module.Logger

internal object MetaBiddingHelper {
    /**
     * Null until hasMetaLibrary first runs; from then on it holds the lookup result for the rest
     * of the process.
     */
    private var hasMetaLibraryCache: Boolean? = null

    /**
     * Interface for Adapter classes in the MetaBidding module.
     */
    interface MetaBiddingAdapterInterface {
        var placementId: String?
        var appId: String?
    }

    enum class Constants(val value: String) {
        PLACEMENT_ID("extmetatagid"),
        APP_ID("extmetaappid"),
        TOKEN("extmetabuyeruid"),
        PLATFORM_ID("extmetaplatformid"),
        VERSION("extmetavers"),
        TEST_MODE("extmetatest")
    }

    class ParsedKey(val appId: String, val placementId: String)

    private val hasMetaLibrary: Boolean
        get() {
            if (hasMetaLibraryCache == null) {
                hasMetaLibraryCache = try {
                    Class.forName("com.facebook.ads.AudienceNetworkAds")
                    true
                } catch (e: ClassNotFoundException) {
                    false
                }
            }
            return hasMetaLibraryCache == true
        }

    /**
     * Drops everything from the first dash on, e.g. 1.2.3-beta becomes 1.2.3; a version without a
     * dash is returned whole.
     */
    fun getVersion() = AATKit.getVersion().substringBefore('-')

    fun parseKey(key: String): ParsedKey? {
        if (!hasMetaLibrary) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(Log.WARN, Logger.formatMessage(MetaBiddingBanner::class.java, "MetaBidding library not available"))
            }
            return null
        }

        // Parts after the second are ignored: a:b:c gives app id a and placement id b, and a key
        // without a colon yields null.
        val keyParts = key.split(":")
        if (keyParts.size < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(Log.WARN, Logger.formatMessage(MetaBiddingBanner::class.java, "Invalid key format: $key"))
            }
            return null
        }

        return ParsedKey(keyParts[0], keyParts[1])
    }
}
