/*
 * Reports a network's consent status from the additional-partners consent string kept in the app's
 * default shared preferences. updateMorePartnersData parses that string into a list of provider
 * ids cached on this object. getConsentForNetwork maps a network to its fixed provider id and
 * checks that list. Until an update has parsed a string, every lookup returns UNKNOWN.
 */
package com.taltator.addapptr.internal.module

import android.content.Context
import android.util.Log
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NonIABConsent

internal object ConsentVendorsHandler {
    const val MORE_PARTNERS_STRING_KEY: String = "IABTCF_AddtlConsent"
    /**
     * Null means that no update has run yet, or that the preference was absent at the last update.
     */
    private var enabledAdditionalPartners: List<String>? = null

    /**
     * Networks outside the mapping get UNKNOWN, whatever the stored string contains.
     */
    fun getConsentForNetwork(network: AdNetwork): NonIABConsent {
        return when (network) {
            AdNetwork.APPLOVIN -> readConsentForProviderId(1301)
            AdNetwork.PUBNATIVE -> readConsentForProviderId(2977)
            AdNetwork.IRONSOURCENEW -> readConsentForProviderId(2878)
            AdNetwork.UNITY -> readConsentForProviderId(3234)
            AdNetwork.VUNGLE2 -> readConsentForProviderId(2707)
            else -> {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.log(
                        Log.WARN,
                        Logger.formatMessage(this, "No mapping for network $network available, treating consent as unknown")
                    )
                }
                return NonIABConsent.UNKNOWN
            }
        }
    }

    fun updateMorePartnersData(context: Context) {
        val prefs = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        val enabledAdditionalPartnersString = prefs.getString(MORE_PARTNERS_STRING_KEY, null)

        // Reset first so a removed preference does not leave the previous list in place.
        enabledAdditionalPartners = null;
        enabledAdditionalPartnersString?.let {
            // The value "1~1301.2977~dv.33" gives ["1301", "2977"]: the text between the first two
            // "~". A string with no "~" is split whole.
            enabledAdditionalPartners = it.substringAfter("~").substringBefore("~").split(".")
        } ?: run {
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.log(Log.VERBOSE, Logger.formatMessage(this, "No more partners string found"))
            }
        }
    }

    private fun readConsentForProviderId(providerId: Int): NonIABConsent {
        enabledAdditionalPartners?.let {
            // Matches whole list entries only, so id 130 would not match the entry "1301".
            return when (it.contains(providerId.toString())) {
                true -> NonIABConsent.OBTAINED
                false -> NonIABConsent.WITHHELD
            }
        } ?: run {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(Log.WARN, Logger.formatMessage(this, "Enabled additional partners list is not available"))
            }
        }

        return NonIABConsent.UNKNOWN
    }

}
