/*
 * Immutable snapshot of SDK state for the debug screen, holding test-mode, consent, placement,
 * ad-network, SDK and device details; Serializable so it can be passed as a whole.
 */
package com.taltator.addapptr.internal.module.debugscreen

import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.internal.ConsentImplementation
import java.io.Serializable

/**
 * Only one of testBundleId and testId is set when test mode is active; both are null in live mode.
 */
class AATKitDebugInfo(
    val testBundleId: String?,
    val testId: Int?,
    val consentType: String?,
    val consentStringVersion: ConsentImplementation.ConsentStringVersion?,
    val usedConsent: String?,
    val placementDebugInfo: List<PlacementDebugInfo>,
    val availableAdNetworks: List<AdNetwork>,
    val disabledAdNetworks: List<AdNetwork>,
    val removedAdNetworks: List<AdNetwork>,
    val unsupportedAdNetworks: List<AdNetwork>,
    val extraSDKs: List<String>,
    val deviceType: String,
    val appVersion: String,
    val advertisingId: String?
) : Serializable
