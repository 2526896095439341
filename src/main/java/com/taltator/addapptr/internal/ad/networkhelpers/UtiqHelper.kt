/*
 * Fetches the adtechpass id from the Utiq SDK and reports it through a callback at most once.
 * fetchAdtechpass checks, in order, that the library is usable, that Utiq is initialized and that
 * consent is accepted, and fails at once if any check does not pass. Only then does it start a
 * one-shot timeout timer and request the data. Whichever of success, failure or timeout arrives
 * first is delivered, and the later ones are ignored.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.os.Build
import android.util.Log
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.Timer
import com.utiq.utiqTech.main.Utiq

internal object UtiqHelper {

  private const val TIMEOUT = 1500L

  private var _hasUtiqLibrary: Boolean? = null

  /**
   * True only when the Utiq class is present and the device runs API level N or higher. The result
   * is cached in _hasUtiqLibrary, so the low-version debug message is logged at most once.
   */
  private val hasUtiqLibrary: Boolean
    get() = (_hasUtiqLibrary ?: (try {
          // If Utiq class is not in class path then it will be missing and
          // it will cause ClassNotFoundException
          Class.forName(
            "com.utiq.utiqTech.main.Utiq",
            false,
            UtiqHelper::class.java.classLoader
          )
          val isApiLevelSufficient = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
          if (!isApiLevelSufficient) {
            if (Logger.isLoggable(Log.DEBUG)) {
              Logger.log(Log.DEBUG, Logger.formatMessage(UtiqHelper::class.java, "Utiq library available, but android version is too low."))
            }
          }
          isApiLevelSufficient
        } catch (error: ClassNotFoundException) {
          false
        }).also { _hasUtiqLibrary = it }) == true

  fun fetchAdtechpass(result: ((ActionResult<String>) -> Unit)) {
    // Stays null while the early checks run, so their notifyFailure calls skip the destroy. The
    // completed flag keeps a late callback or timer from reporting a second result.
    var timeoutTimer: Timer? = null
    var completed = false

    // The result is reported only once, whichever of response, error or timeout comes first
    fun notifyFailure(message: String?) {
      timeoutTimer?.destroy()
      if (!completed) {
        completed = true
        result.invoke(ActionResult.Error(message))
      }
    }

    fun notifySuccess(value: String) {
      timeoutTimer?.destroy()
      if (!completed) {
        completed = true
        result.invoke(ActionResult.Success(value))
      }
    }

    if (!hasUtiqLibrary) {
      notifyFailure("Utiq library not available")
      return
    }

    // Throwable is caught, not just Exception, so errors raised by the Utiq calls also become a
    // failure result.
    try {
      if (!Utiq.isInitialized) {
        notifyFailure("Utiq not initialized")
        return
      }
      if (!Utiq.isConsentAccepted) {
        notifyFailure("Consent not accepted")
        return
      }
    } catch (error: Throwable) {
      notifyFailure("Error checking Utiq consent: ${error.message ?: "Unknown error"}")
      return
    }

    // Created only after the checks pass. If it fires first, the result is "Timeout", and any
    // later Utiq response is dropped by the completed flag.
    timeoutTimer = Timer(
      repeatTime = TIMEOUT,
      period = { notifyFailure("Timeout") },
      isRegularTimer = false,
      isLoggingEnabled = false
    )
    timeoutTimer.start()

    try {
      // A throw from this call itself is reported below. A response with a null atid counts as a
      // failure.
      Utiq.fetchIdConnectData(
        onSuccess = { idConnectData ->
          timeoutTimer.destroy()
          val atid = idConnectData.atid
          if (atid == null) {
            notifyFailure("Obtained response without adtechpass")
            return@fetchIdConnectData
          }
          notifySuccess(atid)
        },
        onFailure = { error ->
          notifyFailure(error.message)
        }
      )
    } catch (error: Throwable) {
      notifyFailure("Error fetching adtechpass: ${error.message ?: "Unknown error"}")
    }
  }

}
