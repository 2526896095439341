/*
 * Collects DigitalTurbine bidding signals from a network key of the form "appId:placementId". The
 * key is parsed first. The SDK is then started once per process for that app id. On success, a
 * bidder token plus the placement id go to the signals delegate. A lock guards the start: the
 * first caller moves to INITIALIZING and starts the SDK, later callers with the same app id queue
 * their listener, and callers with another app id fail at once. When the SDK reports back, queued
 * listeners are taken under the lock and notified outside it, and a failed start resets the state
 * so a later call can try again.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.app.Activity
import android.content.Context
import android.util.Log
import com.fyber.inneractive.sdk.external.BidTokenProvider
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveUserConfig
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener
import com.taltator.addapptr.AATKitGender
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.module.ChildNetworkStopList
import com.taltator.addapptr.internal.module.GlobalTargetingInformation
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.protocols.RTBDSP

internal object DigitalTurbineBiddingHelper {

    /**
     * Lifecycle of the single SDK start; a failure returns to NOT_STARTED rather than to a lasting
     * error state.
     */
    private enum class InitState {
        NOT_STARTED, INITIALIZING, INITIALIZED
    }

    private var initState = InitState.NOT_STARTED
    /**
     * App id the SDK was started with; set when the start begins and cleared on failure, and every
     * later initialize call is compared against it.
     */
    private var usedAppId: String? = null
    /**
     * Listeners waiting for the start in progress; read and changed only while holding lock.
     */
    private val pendingListeners: MutableList<InitializeListener> = mutableListOf()
    private val lock = Any()

    /**
     * Checked once by reflection so parseKey can return null when the SDK classes are absent at
     * runtime.
     */
    private val hasLibrary: Boolean by lazy {
        try {
            Class.forName("com.fyber.inneractive.sdk.external.InneractiveAdManager")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * Returns null when the SDK is missing or the key lacks two non-empty colon-separated parts;
     * extra parts are ignored, so "a:b:c" gives appId "a" and placementId "b".
     */
    fun parseKey(key: String): ParsedKey? {
        if (!hasLibrary) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(
                    Log.WARN,
                    Logger.formatMessage(DigitalTurbineBiddingHelper::class.java, "DigitalTurbine library not available")
                )
            }
            return null
        }
        val splits = key.split(":")
        if (splits.size < 2 || splits[0].isEmpty() || splits[1].isEmpty()) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(
                    Log.WARN,
                    Logger.formatMessage(DigitalTurbineBiddingHelper::class.java, "Invalid key format: $key")
                )
            }
            return null
        }
        return ParsedKey(appId = splits[0], placementId = splits[1])
    }

    /**
     * The listener is called synchronously when already initialized or on an app id mismatch;
     * otherwise it is called later from onInitComplete.
     */
    fun initialize(context: Context, appId: String, listener: InitializeListener) {
        synchronized(lock) {
            when (initState) {
                InitState.INITIALIZED -> {
                    if (appId == usedAppId) {
                        // Consent is pushed again on each call so changes made since startup reach
                        // the SDK.
                        updateConsentStatus()
                        listener.onSucceeded()
                    } else {
                        listener.onFailed("DigitalTurbine SDK already initialized with different appId.")
                    }
                    return
                }
                InitState.INITIALIZING -> {
                    if (appId == usedAppId) {
                        pendingListeners.add(listener)
                    } else {
                        listener.onFailed("DigitalTurbine SDK is initializing with different appId.")
                    }
                    return
                }
                InitState.NOT_STARTED -> {
                    initState = InitState.INITIALIZING
                    usedAppId = appId
                    pendingListeners.add(listener)
                }
            }
        }

        // Runs after the lock is released, so the lock is not held across the SDK call.
        InneractiveAdManager.initialize(context.applicationContext, appId) { status ->
            onInitComplete(status)
        }
    }

    private fun onInitComplete(status: OnFyberMarketplaceInitializedListener.FyberInitStatus) {
        val success = status == OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY
        // Listeners are copied and cleared under the lock, then called after it is released, so
        // listener code runs without holding it.
        val listeners = synchronized(lock) {
            val copy = pendingListeners.toList()
            pendingListeners.clear()
            if (success) {
                initState = InitState.INITIALIZED
            } else {
                // Forgetting the app id lets the next initialize call start again, with the same
                // or a different app id.
                initState = InitState.NOT_STARTED
                usedAppId = null
            }
            copy
        }
        if (success) {
            updateConsentStatus()
            listeners.forEach { it.onSucceeded() }
        } else {
            val msg = "DigitalTurbine SDK failed to initialize: $status"
            listeners.forEach { it.onFailed(msg) }
        }
    }

    fun updateConsentStatus() {
        if (ChildNetworkStopList.isChildDirected()) {
            InneractiveAdManager.currentAudienceAppliesToCoppa()
        }

        val hasCCPAConsent = ConsentHelper.hasCCPAConsent
        // Unknown CCPA consent (null) leaves the SDK's privacy string unchanged.
        if (hasCCPAConsent != null) {
            // The two US Privacy strings differ only in the opt-out position: N when consent is
            // given, Y when it is not.
            val status = if (hasCCPAConsent) "1YNN" else "1YYN"
            InneractiveAdManager.setUSPrivacyString(status)
        }
    }

    /**
     * Only gender is forwarded; when the mapping yields null, the method returns before
     * setUserParams is called.
     */
    fun updateUserTargeting() {
        val gender = parseGenderToDT(GlobalTargetingInformation.getUserTargeting()?.gender)
            ?: return
        InneractiveAdManager.setUserParams(InneractiveUserConfig().setGender(gender))
    }

    private fun parseGenderToDT(gender: AATKitGender?) =
        when (gender) {
            null -> null
            AATKitGender.MALE -> InneractiveUserConfig.Gender.MALE
            AATKitGender.FEMALE -> InneractiveUserConfig.Gender.FEMALE
            else -> null
        }

    /**
     * A missing key or activity fails through the delegate. Otherwise the SDK is started with the
     * key's appId, and on success the delegate receives a map holding the bidder token and the
     * placement id.
     */
    fun loadBiddingSignals(
        activity: Activity?,
        parsedKey: ParsedKey?,
        signalsDelegate: RTBDSPDelegate?,
        adapterInstance: RTBDSP
    ) {
        if (parsedKey == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(DigitalTurbineBiddingHelper::class.java, "Missing key"))
            }
            signalsDelegate?.didFailToCollectSignals(adapterInstance, "Missing key")
            return
        }
        activity ?: run {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(DigitalTurbineBiddingHelper::class.java, "Missing activity"))
            }
            signalsDelegate?.didFailToCollectSignals(adapterInstance, "Missing activity")
            return
        }

        initialize(activity.applicationContext, parsedKey.appId, object : InitializeListener {
            override fun onSucceeded() {
                updateUserTargeting()
                // A null token becomes an empty string, so the map still carries both entries.
                val signals = BidTokenProvider.getBidderToken() ?: ""
                signalsDelegate?.didCollectSignals(
                    adapterInstance, mapOf(
                        Constants.TOKEN.value to signals,
                        Constants.TAG_ID.value to parsedKey.placementId
                    )
                )
            }

            override fun onFailed(reason: String) {
                signalsDelegate?.didFailToCollectSignals(adapterInstance, reason)
            }

        })
    }

    /**
     * Map keys under which the signals are handed to the delegate.
     */
    enum class Constants(val value: String) {
        TOKEN("extdttoken"),
        TAG_ID("extdttagid")
    }

    interface DigitalTurbineBiddingAdapterInterface {
        var parsedKey: ParsedKey?
    }

    interface InitializeListener {
        fun onSucceeded()
        fun onFailed(reason: String)
    }

    /**
     * Produced by parseKey, where both fields are checked to be non-empty.
     */
    class ParsedKey(
        val appId: String,
        val placementId: String
    )
}
