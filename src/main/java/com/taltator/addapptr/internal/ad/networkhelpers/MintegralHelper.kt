/*
 * Splits a Mintegral network key into its ids and passes the CCPA, TCF2 and child-directed
 * settings to the Mintegral SDK. It then initialises the SDK with the app id and app key and
 * returns the placement and unit ids wrapped in ActionResult.Success. A key with fewer than four
 * colon-separated parts gives ActionResult.Error before any SDK call.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.app.Application
import android.util.Log
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.ChildNetworkStopList
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.TCF2ConsentReader
import com.mbridge.msdk.MBridgeSDK
import com.mbridge.msdk.out.MBridgeSDKFactory

internal object MintegralHelper {

    data class MintegralValues(val placementId: String, val unitId: String)

    /**
     * Synchronized so that concurrent callers configure and initialise the SDK one at a time;
     * every successful call runs init again, because nothing here records an earlier run.
     */
    @Synchronized
    fun initAndExtractMintegralValues(application: Application, adId: String): ActionResult {
        val keysArray = adId.split(Regex(":")).toTypedArray()
        if (keysArray.size < 4) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(
                    Log.WARN,
                    Logger.formatMessage(
                        PubNativeHelper::class.java,
                        "Not enough arguments for Mintegral config! Check your network key configuration."
                    )
                )
            }
            return ActionResult.Error("AdId does not have two required parts")
        }
        val appId: String
        val appKey: String
        val placementId: String
        val unitId: String
        /**
         * With five or more parts the first part is skipped, e.g. x:a:k:p:u gives app id a, key k,
         * placement p and unit u; parts after the fifth are ignored.
         */
        if (keysArray.size == 4) {
            appId = keysArray[0]
            appKey = keysArray[1]
            placementId = keysArray[2]
            unitId = keysArray[3]
        } else { // longer keys carry an extra leading part
            appId = keysArray[1]
            appKey = keysArray[2]
            placementId = keysArray[3]
            unitId = keysArray[4]
        }

        val mbridgeSDK: MBridgeSDK = MBridgeSDKFactory.getMBridgeSDK()
        val map = mbridgeSDK.getMBConfigurationMap(appId, appKey)
        val hasCCPAConsent = ConsentHelper.hasCCPAConsent
        /**
         * An unknown CCPA state leaves the do-not-track flag untouched, and given CCPA consent
         * sets it to false.
         */
        if (hasCCPAConsent != null) {
            mbridgeSDK.setDoNotTrackStatus(application, !hasCCPAConsent)
        }
        /**
         * The TCF2 consent for vendor 867 is mapped to status 1 when present and 0 otherwise, on
         * every call.
         */
        if (TCF2ConsentReader(application).consentForVendor(867)) {
            mbridgeSDK.setConsentStatus(application, 1)
        } else {
            mbridgeSDK.setConsentStatus(application, 0)
        }

        mbridgeSDK.init(map, application)
        mbridgeSDK.setCoppaStatus(application, ChildNetworkStopList.isChildDirected)

        return ActionResult.Success(MintegralValues(placementId, unitId))
    }
}
