/*
 * Parses Moloco bidding keys and runs one shared, thread-safe initialisation of the Moloco SDK.
 * initialize moves a state machine from NOT_STARTED through INITIALIZING to INITIALIZED under a
 * lock. It queues listeners that arrive while the SDK call is running and rejects calls that bring
 * a different app key. The SDK's completion callback reaches onInitComplete, which drains the
 * queue and either records success or resets so that a later call can retry. updateConsentStatus
 * is independent of this and pushes the current privacy state to the SDK.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.content.Context
import android.util.Log
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.ConsentImplementation
import com.taltator.addapptr.internal.module.ChildNetworkStopList
import com.taltator.addapptr.internal.module.Logger
import com.moloco.sdk.publisher.Initialization
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.init.MolocoInitParams
import com.moloco.sdk.publisher.privacy.MolocoPrivacy

internal object MolocoBiddingHelper {
    const val molocoMediationName = ""

    /**
     * Guards initState, usedAppKey and pendingListeners, which change only inside it.
     */
    private val lock = Object()
    private var initState = InitState.NOT_STARTED
    /**
     * App key of the running or finished initialisation, compared with the key of each later call.
     */
    private var usedAppKey: String? = null
    private val pendingListeners = mutableListOf<InitializeListener>()
    private var hasMolocoLibraryCache: Boolean? = null

    private val hasMolocoLibrary: Boolean
        get() {
            if (hasMolocoLibraryCache == null) {
                hasMolocoLibraryCache = try {
                    Class.forName("com.moloco.sdk.publisher.Moloco")
                    true
                } catch (e: ClassNotFoundException) {
                    false
                }
            }
            return hasMolocoLibraryCache == true
        }

    /**
     * Interface for Adapter classes in the MolocoBidding module.
     */
    interface MolocoBiddingAdapterInterface {
        var appId: String?
        var adUnitId: String?
    }

    enum class Constants(val value: String) {
        AD_ID("extmolocotagid"),
        BID_TOKEN("extmolocobidtoken"),
        APP_KEY("extmolocoappkey")
    }

    class ParsedKey(val appId: String, val adUnitId: String)

    private enum class InitState { NOT_STARTED, INITIALIZING, INITIALIZED }

    fun getVersion() = AATKit.getVersion().substringBefore('-')

    fun parseKey(key: String): ParsedKey? {
        if (!hasMolocoLibrary) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(Log.WARN, Logger.formatMessage(MolocoBiddingHelper::class.java, "MolocoBidding library not available"))
            }
            return null
        }

        val keyParts = key.split(":")
        if (keyParts.size < 3) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(Log.WARN, Logger.formatMessage(MolocoBiddingHelper::class.java, "Invalid key format: $key"))
            }
            return null
        }

        // The first two parts form the app id and the third the ad unit id: a:b:c gives app id a:b
        // and ad unit c, and parts after the third are ignored.
        return ParsedKey("${keyParts[0]}:${keyParts[1]}", keyParts[2])
    }

    interface InitializeListener {
        fun onSucceeded()
        fun onFailed(reason: String)
    }

    fun initialize(context: Context, appKey: String, listener: InitializeListener) {
        synchronized(lock) {
            when (initState) {
                InitState.NOT_STARTED -> {
                    // Only this branch falls through to start the SDK; the other two return inside
                    // the lock, so Moloco.initialize runs at most once per attempt.
                    initState = InitState.INITIALIZING
                    usedAppKey = appKey
                    pendingListeners.add(listener)
                }

                InitState.INITIALIZING -> {
                    if (usedAppKey == appKey) {
                        pendingListeners.add(listener)
                    } else {
                        // A different key is refused rather than queued, because the running SDK
                        // call uses only usedAppKey.
                        listener.onFailed("Moloco SDK is initializing with different appKey.")
                    }

                    return
                }

                // Callbacks in this branch and the one above run while the lock is still held.
                InitState.INITIALIZED -> {
                    if (usedAppKey == appKey) {
                        listener.onSucceeded()
                    } else {
                        listener.onFailed("Moloco SDK already initialized with different appKey.")
                    }

                    return
                }
            }
        }

        // Called outside the lock; the completion callback takes the lock in onInitComplete, so
        // holding it here could block that callback until this call returns.
        val mediationInfo = MediationInfo(molocoMediationName)
        Moloco.initialize(
            MolocoInitParams(
                context,
                appKey,
                mediationInfo,
            ),
        ) { status ->
            onInitComplete(
                success = status.initialization == Initialization.SUCCESS,
                description = status.description,
            )
        }
    }

    private fun onInitComplete(
        success: Boolean,
        description: String,
    ) {
        val listeners: List<InitializeListener>
        synchronized(lock) {
            // Copies and clears the queue under the lock, then notifies listeners after releasing
            // it, so a listener that calls initialize again sees the new state rather than the old
            // queue.
            listeners = pendingListeners.toList()
            pendingListeners.clear()
            if (success) {
                initState = InitState.INITIALIZED
            } else {
                // Failure returns to the starting state and forgets the key, so the next
                // initialize call, with any key, starts a fresh attempt.
                initState = InitState.NOT_STARTED
                usedAppKey = null
            }
        }

        if (success) {
            listeners.forEach { it.onSucceeded() }
        } else {
            val msg = "Moloco SDK failed to initialize with error: $description"
            listeners.forEach { it.onFailed(msg) }
        }
    }

    /**
     * Updates the Moloco privacy settings from the current consent state.
     */
    fun updateConsentStatus() {
        // When consent is not required or a TCF v2 string is in use, only the age restriction is
        // set. Otherwise isUserConsent comes from the non-IAB consent for MOLOCOBIDDING and is
        // true only when that consent is OBTAINED.
        if (!ConsentHelper.isConsentRequired || ConsentHelper.getConsentStringVersion() == ConsentImplementation.ConsentStringVersion.CONSENT_VERSION_2) {
            MolocoPrivacy.setPrivacy(
                MolocoPrivacy.PrivacySettings(
                    isAgeRestrictedUser = ChildNetworkStopList.isChildDirected,
                ),
            )
        } else {
            val isUserConsent = ConsentHelper.getConsentForNetwork(AdNetwork.MOLOCOBIDDING) == NonIABConsent.OBTAINED
            MolocoPrivacy.setPrivacy(
                MolocoPrivacy.PrivacySettings(
                    isUserConsent = isUserConsent,
                    isAgeRestrictedUser = ChildNetworkStopList.isChildDirected,
                ),
            )
        }
    }
}
