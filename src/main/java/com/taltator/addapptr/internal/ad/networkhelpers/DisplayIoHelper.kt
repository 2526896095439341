/*
 * Starts the Display.io SDK for an "appId:placementId" key, copies targeting data onto ad
 * requests, and builds win and loss notification URLs. Callers of initializeAndExtractPlacementId
 * get the placement id through a callback. It comes at once when the SDK is already initialized;
 * otherwise it is queued until the SDK reports back through onInit or onInitError. This object is
 * passed to the SDK as its init listener. All three methods synchronize on this object, so state,
 * appIdUsed and the queue change together, and a failed start clears the app id so the next call
 * starts the SDK again.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.content.Context
import android.util.Log
import com.brandio.ads.Controller
import com.brandio.ads.exceptions.DIOError
import com.brandio.ads.listeners.SdkInitListener
import com.brandio.ads.request.AdRequestBuilder
import com.brandio.ads.request.Gender
import com.taltator.addapptr.AATKitGender
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.TargetingInformation

internal object DisplayIoHelper : SdkInitListener {

    /**
     * Callbacks waiting for initialization, each paired with the placement id it will receive.
     */
    private val waitingCallbacks = mutableListOf<Pair<(ActionResult<String>) -> Unit, String>>()

    private enum class STATE { NOT_INITIALIZED, INITIALIZED, INITIALIZING }

    private var state: STATE = STATE.NOT_INITIALIZED
    /**
     * Once set, keys with a different first part are rejected until an init error clears it.
     */
    private var appIdUsed: String? = null

    /**
     *    Init flow:
     *     - callback is queued
     *     - if not ready, state is set to initializing and callback is added to queue
     *     - sdk initialised with the app id as arg
     *     On init it handles all requests from the queue.
     */
    @Synchronized
    fun  initializeAndExtractPlacementId(context: Context, adId: String, result: (ActionResult<String>) -> Unit) {
        // Only the first two parts are used; "app:place:x" gives placementId "place".
        val args = adId.split(":")
        if (args.size < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(
                    Log.WARN,
                    Logger.formatMessage(DisplayIoHelper::class.java, "not enough arguments for Display.io config")
                )
            }
            result(ActionResult.Error("Not enough arguments in adId."))
            return
        }
        // This check comes before the state switch, so a mismatched app id fails even while
        // initialization is still running.
        if (appIdUsed != null && args[0] != appIdUsed) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(
                    Log.WARN,
                    Logger.formatMessage(
                        DisplayIoHelper::class.java,
                        "Display.io already initialized with different appId. Check your network key configuration."
                    )
                )
            }
            result(ActionResult.Error("Display.io already initialized with different appId."))
            return
        }
        val placementId = args[1]
        when (state) {
            STATE.INITIALIZED -> result(ActionResult.Success(placementId))
            STATE.INITIALIZING -> {
                waitingCallbacks += Pair(result, placementId)
            }
            STATE.NOT_INITIALIZED -> {
                waitingCallbacks += Pair(result, placementId)
                state = STATE.INITIALIZING
                appIdUsed = args[0]
                // Passing this object as the listener routes the SDK's completion to onInit or
                // onInitError.
                Controller.getInstance().apply {
                    setMultipleProcessApp(true)
                    init(context, appIdUsed!!, this@DisplayIoHelper)
                }
            }
        }
    }

    override fun onInit() {
        synchronized(this) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(DisplayIoHelper::class.java, "Display.io SDK initialized"))
            }
            state = STATE.INITIALIZED
            // The loop runs over a copy, and the queue is cleared afterwards; the callbacks run
            // while the lock is held.
            waitingCallbacks.toList().forEach {
                val (callback, placementId) = it
                callback(ActionResult.Success(placementId))
            }
            waitingCallbacks.clear()
        }
    }

    override fun onInitError(error: DIOError?) {
        synchronized(this) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.log(
                    Log.ERROR,
                    Logger.formatMessage(DisplayIoHelper::class.java, "Display.io SDK failed to initialize: " + error)
                )
            }
            state = STATE.NOT_INITIALIZED
            appIdUsed = null
            waitingCallbacks.toList().forEach {
                // Only the callback is taken from each pair; every waiting caller gets the same
                // error message.
                val (callback) = it
                callback(ActionResult.Error("Display.io SDK failed to initialize: " + error))
            }
            waitingCallbacks.clear()
        }
    }

    /**
     * Each field is set only when present, so null targeting leaves the builder unchanged;
     * keywords ["a", "b"] become "a,b".
     */
    fun AdRequestBuilder.setupTargeting(targetingInformation: TargetingInformation?) {
        targetingInformation?.contentTargetingUrl?.let { contentUrl -> setContentUrl(contentUrl) }
        targetingInformation?.userTargeting?.yearOfBirth?.let { yearOfBirth -> setYob(yearOfBirth.toInt()) }
        targetingInformation?.userTargeting?.userID?.let { userID -> setUserId(userID) }
        targetingInformation?.userTargeting?.gender?.let { gender -> setGender(mapGender(gender)) }
        targetingInformation?.userTargeting?.keywords?.let { keywords ->
            setKeywords(keywords.joinToString(","))
        }
    }

    /**
     * The when has no else branch, so each of the three AATKitGender values has a Display.io
     * counterpart.
     */
    private fun mapGender(gender: AATKitGender): Gender = when (gender) {
        AATKitGender.MALE -> Gender.M
        AATKitGender.FEMALE -> Gender.F
        AATKitGender.OTHER -> Gender.O
    }

    /**
     * Substituted for the ${AUCTION_LOSS} macro in loss URLs.
     */
    private const val LOSS_REASON_LOST_TO_HIGHER_BID = "102"

    /**
     * A null or empty nurl leads to no request. Otherwise each macro is replaced, for example a
     * price of 1.5 puts "1.5" in place of ${AUCTION_PRICE}, and a GetRequest is built with the
     * result.
     */
    fun fireWinNotification(nurl: String?, priceUsd: Double, minToWinUsd: Double) {
        // ${AUCTION_CURRENCY} is always replaced with USD
        val urlToHit = (if (nurl.isNullOrEmpty()) null else nurl)
            ?.replace("\${AUCTION_PRICE}", priceUsd.toString())
            ?.replace("\${AUCTION_MIN_TO_WIN}", minToWinUsd.toString())
            ?.replace("\${AUCTION_CURRENCY}", "USD")
        if (urlToHit != null) GetRequest(urlToHit, null,null)
    }

    /**
     * The winning price fills both ${AUCTION_PRICE} and ${AUCTION_MIN_TO_WIN}; a null or empty
     * lurl leads to no request.
     */
    fun fireLossNotification(lurl: String?, winningPriceUsd: Double) {
        // ${AUCTION_CURRENCY} is always replaced with USD
        val urlToHit = (if (lurl.isNullOrEmpty()) null else lurl)
            ?.replace("\${AUCTION_LOSS}", LOSS_REASON_LOST_TO_HIGHER_BID)
            ?.replace("\${AUCTION_PRICE}", winningPriceUsd.toString())
            ?.replace("\${AUCTION_CURRENCY}", "USD")
            ?.replace("\${AUCTION_MIN_TO_WIN}", winningPriceUsd.toString())
        if (urlToHit != null) GetRequest(urlToHit, null,null)
    }
}
