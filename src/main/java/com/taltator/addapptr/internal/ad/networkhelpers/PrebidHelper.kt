/*
 * Turns an extraInfo configuration string into a Prebid setup. initAndExtractAdUnit first screens
 * the string for any of the three known keys, then confirms the Prebid SDK is on the class path,
 * then has parseExtraInfo split the string into host, account and ad unit values. On success it
 * initializes the SDK with the resolved host and account, sets a fixed timeout and the COPPA flag,
 * and hands back the ad unit. Every failure is logged and yields null. The class-path lookup is
 * cached in a private field, so it runs only once.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.content.Context
import android.util.Log
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.ChildNetworkStopList
import com.taltator.addapptr.internal.module.Logger
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.TargetingParams

internal object PrebidHelper {

    internal enum class PrebidRequestStatus {
        IDLE, REQUESTED, RESPONDED, TIMEOUT
    }

    private const val PREBID_HOST_KEY = "prebidHost"
    private const val PREBID_ACCOUNT_KEY = "prebidAccount"
    private const val PREBID_AD_UNIT_KEY = "prebidAdUnit"

    /**
     * Null until hasPrebidLibrary is first read; after that it holds the cached lookup result, so
     * Class.forName is not called again.
     */
    private var _hasPrebidLibrary: Boolean? = null

    /**
     * A missing class gives false rather than an exception, and the trailing == true turns the
     * cached Boolean? into a plain Boolean.
     */
    internal val hasPrebidLibrary: Boolean
        get() = (_hasPrebidLibrary ?: (try {
            // Checks whether the Prebid SDK is on the class path, without initializing it
            Class.forName("org.prebid.mobile.PrebidMobile", false, PrebidHelper::class.java.classLoader)
            true
        } catch (e: ClassNotFoundException) {
            false
        }).also { _hasPrebidLibrary = it }) == true

    /**
     * Returns the ad unit only when the string is non-empty, names a Prebid key, the SDK is
     * present and all three keys parse; otherwise it returns null. The substring test runs first
     * because it is the cheapest, and it skips the class lookup for unrelated strings.
     */
    fun initAndExtractAdUnit(context: Context, extraInfo: String?): String? {
        if (!extraInfo.isNullOrEmpty()) {
            // Check if extraInfo string contains any known Prebid identifiers - no point in
            // calling Prebid if it's clearly not configured
            if (!extraInfo.containsPrebidIdentifiers()) {
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.log(Log.VERBOSE, Logger.formatMessage(javaClass, "No Prebid identifiers found in extraInfo, skipping Prebid initialization"))
                }
                return null
            }

            if (!hasPrebidLibrary) {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.log(Log.WARN, Logger.formatMessage(javaClass, "Prebid library not available"))
                }
                return null
            }

            try {
                 val prebidData = parseExtraInfo(extraInfo)
                 when (prebidData) {
                     is ActionResult.Error -> {
                         if (Logger.isLoggable(Log.ERROR)) {
                             Logger.log(Log.ERROR, Logger.formatMessage(javaClass, "Failed to initialize Prebid library: ${prebidData.message}"))
                         }
                         return null
                     }
                     is ActionResult.Success -> {
                         // Two shorthand host values map to fixed server URLs. Any other value is
                         // passed through unchanged as the server URL, so a full URL can be given
                         // directly.
                         val sdkHost = when (prebidData.value.prebidHostUrl) {
                             "appnexus" -> "https://ib.adnxs.com/openrtb2/prebid"
                             "rubicon" -> "https://prebid-server.rubiconproject.com/openrtb2/auction"
                             else -> prebidData.value.prebidHostUrl
                         }
                         // Any exception thrown by these SDK calls is caught below, logged, and
                         // ends at the final return null.
                         PrebidMobile.initializeSdk(context, sdkHost, null)
                         PrebidMobile.setPrebidServerAccountId(prebidData.value.prebidAccount)

                         PrebidMobile.setTimeoutMillis(3000)
                         TargetingParams.setSubjectToCOPPA(ChildNetworkStopList.isChildDirected())

                         return prebidData.value.prebidAdUnit
                     }
                 }
            } catch (e: Exception) {
                if (Logger.isLoggable(Log.ERROR)) {
                    Logger.log(Log.ERROR, Logger.formatMessage(javaClass, "Failed to initialize Prebid library"), e)
                }
            }
        }
        return null
    }

    fun parseExtraInfo(extraInfo: String): ActionResult<ParsedExtraInfo> {
        val prebidAccountData = try {
            // Each segment between pipes must hold a key and a value joined by "=". A segment with
            // no "=", such as the empty one after a trailing pipe, makes the destructuring throw,
            // and that becomes an Error. Parts after a second "=" are dropped, and when a key
            // repeats, the last value wins. Nothing is trimmed, so spaces stay part of keys and
            // values.
            extraInfo.split("|").associate {
                val (key, value) = it.split("=")
                key to value
            }
        } catch (e: Exception) {
            return ActionResult.Error("Failed to parse extraInfo string as key-value pairs")
        }

        // Example: "prebidHost=rubicon|prebidAccount=123|prebidAdUnit=abc" yields all three values
        // and a Success. Leaving out any one key returns an Error naming that key, checked in
        // host, account, ad unit order.
        val prebidHost = prebidAccountData[PREBID_HOST_KEY] ?: return ActionResult.Error("Value for $PREBID_HOST_KEY not found")
        val prebidAccount = prebidAccountData[PREBID_ACCOUNT_KEY] ?: return ActionResult.Error("Value for $PREBID_ACCOUNT_KEY not found")
        val prebidAdUnit = prebidAccountData[PREBID_AD_UNIT_KEY] ?: return ActionResult.Error("Value for $PREBID_AD_UNIT_KEY not found")

        return ActionResult.Success(ParsedExtraInfo(prebidHost, prebidAccount, prebidAdUnit))
    }

    /**
     * These are plain substring checks, so a key name anywhere in the text passes, even without
     * "="; parseExtraInfo still has to accept the string.
     */
    private fun String.containsPrebidIdentifiers(): Boolean {
        return contains(PREBID_HOST_KEY) || contains(PREBID_ACCOUNT_KEY) || contains(PREBID_AD_UNIT_KEY)
    }

    data class ParsedExtraInfo(
        val prebidHostUrl: String,
        val prebidAccount: String,
        val prebidAdUnit: String
    )
}
