/*
 * Initializes the Kidoz SDK from an adId of the form first:second. It remembers the accepted adId
 * so every Kidoz ad type in the process uses one configuration, and it refuses a later call with a
 * different adId with an Error.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.content.Context
import android.util.Log
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.Logger
import com.kidoz.sdk.api.KidozSDK

internal object KidozHelper {

    private var adIdPartAreUsed: String? = null

    /**
     * Synchronized on the object, so concurrent loads check and record the adId one at a time.
     */
    @Synchronized
    fun initialize(context: Context, adId: String): ActionResult {
        // A repeat call with the same adId passes this check and initializes the SDK again.
        adIdPartAreUsed?.let {
            if (adId != it) {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.w(KidozHelper::class.java, "Kidoz already initialized with different adId. Check your network key configuration.")
                }
                return ActionResult.Error("Kidoz already initialized with different gameId.")
            }
        }

        // For example, "a:b" gives ["a","b"]. "a:b:c" also passes, with the third part ignored.
        // "a" fails and is not recorded.
        val partsOfArguments = adId.split(":")
        if (partsOfArguments.count() < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(KidozHelper::class.java, "not enough arguments for Kidoz config")
            }
            return ActionResult.Error("Not enough arguments in adId.")
        }

        adIdPartAreUsed = adId
        KidozSDK.initialize(context, partsOfArguments[0], partsOfArguments[1])

        return ActionResult.Success(null)
    }
}
