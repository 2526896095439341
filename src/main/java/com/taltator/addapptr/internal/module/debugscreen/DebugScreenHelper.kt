/*
 * Listens for device shakes on the accelerometer and, on a shake, opens a debug dialog in the
 * current activity that reports SDK state; it also formats that state as a text report.
 * Construction builds a default configuration from the app's icon and label, which
 * configureDebugScreen may replace. enableDebugScreen must succeed before handleActivityResume,
 * handleActivityPause or disableDebugScreen do anything, because each checks debugScreenEnabled;
 * pause unregisters the shake listener and resume registers it again. debugInfoObject gathers
 * placements, network lists, request parameters and consent data anew on each read, and
 * getDebugInfo turns that snapshot into text filtered by the configuration flags.
 */
package com.taltator.addapptr.internal.module.debugscreen

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.Log
import com.taltator.addapptr.AATKitDebugScreenConfiguration
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.internal.CMPImplementation
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.ConsentImplementation
import com.taltator.addapptr.internal.PlacementBuilder
import com.taltator.addapptr.internal.SupportedNetworks
import com.taltator.addapptr.internal.Version
import com.taltator.addapptr.internal.ad.networkhelpers.PrebidHelper
import com.taltator.addapptr.internal.http.AdRequestParams
import com.taltator.addapptr.internal.module.AdvertisingIdHelper
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.ShakeDetector
import com.taltator.addapptr.internal.module.debugscreen.test.AATKitDebugShakeHomeDialog

/**
 * The delegate supplies the activity that dialogs are shown on, which may be null, and the
 * application used to reach the sensor service.
 */
class DebugScreenHelper(private val delegate: Delegate, context: Context) {
    /**
     * Last dialog created; showDebugDialog builds a new one only when this is null or no longer
     * showing, so repeated shakes do not stack dialogs.
     */
    var dialog: AATKitDebugShakeHomeDialog? = null
    /**
     * Read each time a dialog is built and each time getDebugInfo runs, so a replacement applies
     * from the next dialog or report on.
     */
    private var configuration: AATKitDebugScreenConfiguration
    /**
     * Set only after enableDebugScreen finds a suitable accelerometer; while false, enable retries
     * the setup and disable, resume and pause leave the sensor alone.
     */
    private var debugScreenEnabled = false
    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var shakeDetector: ShakeDetector? = null
    private var showingDebugDialog = false
    private var debugDialog: AlertDialog? = null

    interface Delegate {
        val activity: Activity?
        val application: Application
    }

    init {
        val packageManager = context.packageManager
        // A missing package only costs the icon: the configuration is still built with a null icon
        // and a logged warning.
        val applicationIcon = try {
            packageManager.getApplicationIcon(context.packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(
                    Log.WARN,
                    Logger.formatMessage("DebugScreenHelper", "Could not load application icon for default debug screen configuration.")
                )
            }
            null
        }
        configuration = AATKitDebugScreenConfiguration(
            applicationIcon,
            packageManager.getApplicationLabel(context.applicationInfo).toString()
        )
    }

    fun configureDebugScreen(configuration: AATKitDebugScreenConfiguration) {
        this.configuration = configuration
    }

    /**
     * With registerListener false the detector is prepared but not registered, leaving
     * registration to a later handleActivityResume.
     */
    fun enableDebugScreen(registerListener: Boolean) {
        if (debugScreenEnabled) {
            return
        }
        // The sensor manager and accelerometer are kept in fields so disableDebugScreen and the
        // resume and pause handlers can register and unregister the same detector.
        val sensorManager = delegate.application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        this.sensorManager = sensorManager
        if (sensorManager != null) {
            val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            this.accelerometer = accelerometer
            // The accelerometer must report at least 19 in its maximum range: a sensor reporting
            // 19.6 passes, one reporting 9.8 does not, and in that case debugScreenEnabled stays
            // false so nothing else reacts.
            if (accelerometer != null &&
                accelerometer.maximumRange >= MIN_ACCELEROMETER_RANGE.toFloat()) { // whether we have an accelerometer on the device
                debugScreenEnabled = true
                // The detector is created once and kept across disable and enable cycles, so every
                // register and unregister call refers to the same listener object; it is given the
                // sensor's maximum range.
                if (shakeDetector == null) {
                    shakeDetector = ShakeDetector(accelerometer.maximumRange,
                        object : ShakeDetector.OnShakeListener {
                            override fun onShake() {
                                showDebugDialog()
                            }
                        })
                }
                if (registerListener) {
                    sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI)
                }
            }
        }
    }

    /**
     * Returns without effect when there is no activity or it is finishing; otherwise the dialog
     * work is handed to the activity's UI thread, which runs it at once if already there and posts
     * it otherwise.
     */
    fun showDebugDialog() {
        val activeActivity = delegate.activity
        if (activeActivity == null || activeActivity.isFinishing) {
            return
        }
        if (showingDebugDialog) {
            return
        }
        activeActivity.runOnUiThread {
            if (dialog == null || !dialog!!.isShowing) {
                // The debug info snapshot is taken when the dialog is built, so the dialog shows
                // state from that moment.
                dialog = AATKitDebugShakeHomeDialog(activeActivity, configuration, debugInfoObject)
                dialog!!.show()
            }
        }
    }

    /**
     * Only unregisters the listener; the detector and sensor references stay, so a later
     * enableDebugScreen reuses the same detector.
     */
    fun disableDebugScreen() {
        if (!debugScreenEnabled) {
            return
        }
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(shakeDetector)
        }
        debugScreenEnabled = false
    }

    fun onActivityResume(activity: Activity) {
        if (showingDebugDialog && !activity.isFinishing) {
            activity.runOnUiThread { showDebugDialog() }
        }
    }

    /**
     * Counterpart of handleActivityPause: registers the shake detector again after the activity
     * resumes, but only if the debug screen was enabled.
     */
    fun handleActivityResume() {
        if (debugScreenEnabled && sensorManager != null) {
            sensorManager!!.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI)
        }
    }

    /**
     * Stops shake detection while the activity is paused and dismisses and clears any debug dialog
     * held in debugDialog.
     */
    fun handleActivityPause() {
        if (debugScreenEnabled && sensorManager != null) {
            sensorManager!!.unregisterListener(shakeDetector)
        }
        if (debugDialog != null) {
            debugDialog!!.dismiss()
        }
        debugDialog = null
    }

    /**
     * Not cached: every read queries the placements, network registries, request parameters and
     * consent helpers again and copies the network collections into new lists.
     */
    val debugInfoObject: AATKitDebugInfo
        get() {
            val placementsDebugInfo = PlacementBuilder.getPlacements().map { it.debugInfo }
            val availableAdNetworks: List<AdNetwork> = SupportedNetworks.networks.toList()
            val disabledAdNetworks: List<AdNetwork> = SupportedNetworks.disabledNetworks.toList()
            val removedAdNetworks: List<AdNetwork> = SupportedNetworks.networksWithRemovedSdks.toList()
            val unsupportedAdNetworks: List<AdNetwork> = SupportedNetworks.unsupportedNetworks.toList()
            val model: String = AdRequestParams.getModel()
            // A blank version falls back to "unknown": both "" and "  " become "unknown".
            val appVersion = AdRequestParams.getAppversion()
                .takeIf { it.isNotBlank() }
                ?: "unknown"
            val consentConfig = ConsentHelper.getConfiguration()
            val consent = consentConfig?.consent
            // When there is no consent configuration, or its consent is not a
            // ConsentImplementation, the consent type, string version and used consent are all
            // null.
            val consentImplementation = consent as? ConsentImplementation
            // A test bundle takes priority over a test ID: bundle null and ID 42 gives
            // testBundleId null and testId 42, and bundle null with ID 0 leaves both null, which
            // getDebugInfo reports as live mode.
            var testId: Int? = null
            val testBundleId: String? = if (AdRequestParams.getTestAppBundle() != null) {
                AdRequestParams.getTestAppBundle()
            } else if (AdRequestParams.getTestAppId() != 0) {
                testId = AdRequestParams.getTestAppId()
                null
            } else {
                null
            }

            // Entries appear in a fixed order: Prebid first, then the class-checked SDKs in the
            // order of the calls below.
            val extraSDKs = ArrayList<String>()
            if (PrebidHelper.hasPrebidLibrary) {
                extraSDKs.add("Prebid SDK")
            }
            addSDKIfClassExists(extraSDKs, "SourcePoint CMP", "com.sourcepoint.cmplibrary.SpClient")
            addSDKIfClassExists(extraSDKs, "GoogleUserMessagingPlatform", "com.google.android.ump.UserMessagingPlatform")
            addSDKIfClassExists(extraSDKs, "Moloco", "com.moloco.sdk.publisher.Moloco")

            return AATKitDebugInfo(
                testBundleId, testId, consentImplementation?.consentType,
                consentImplementation?.consentStringVersion, consentImplementation?.getUsedConsent(),
                placementsDebugInfo,
                availableAdNetworks, disabledAdNetworks, removedAdNetworks, unsupportedAdNetworks,
                extraSDKs, model, appVersion, getAdvertisingId()
            )
        }

    /**
     * When consent is required the ID is returned only if there is consent for the advertising ID;
     * without that requirement it is always looked up.
     */
    private fun getAdvertisingId(): String? {
        return if (ConsentHelper.isConsentRequired) {
            if (ConsentHelper.addApptrHasConsentForAdId()) {
                AdvertisingIdHelper.getAdvertisingIdString()
            } else {
                null
            }
        } else {
            AdvertisingIdHelper.getAdvertisingIdString()
        }
    }

    /**
     * Loads with initialize set to false, so the class's static initializers do not run; only its
     * presence on the class path decides whether displayName is added.
     */
    private fun addSDKIfClassExists(list: MutableList<String>, displayName: String, accessString: String) {
        try {
            Class.forName(accessString, false, CMPImplementation::class.java.classLoader)
            list.add(displayName)
        } catch (ignored: ClassNotFoundException) {
            // class doesn't exist and won't be loaded, do nothing here
        }
    }

    /**
     * Sections appear in a fixed order, each only if its configuration flag is set; the consent
     * section is written with HTML tags while the others use plain newlines and tabs.
     */
    fun getDebugInfo(): String {
        val debugInfoObject = this.debugInfoObject
        val debugInfo = StringBuilder()
        debugInfo.append("AATKit Version: ").append(Version.FULL_NAME).append("\n\n")
        if (configuration.getShowBundleId()) {
            debugInfo.append("App ID: ").append(AdRequestParams.getAppID()).append("\n")
        }
        if (configuration.getShowAppVersion()) {
            debugInfo.append("App version: ").append(debugInfoObject.appVersion).append("\n")
        }
        if (configuration.getShowTestMode()) {
            // Prints the test bundle if present, otherwise a non-zero test ID, otherwise "Live
            // Mode".
            if (debugInfoObject.testBundleId != null) {
                debugInfo.append("Using test bundle: ").append(debugInfoObject.testBundleId).append("\n\n")
            } else if (debugInfoObject.testId != null && debugInfoObject.testId != 0) {
                debugInfo.append("Using test ID:").append(debugInfoObject.testId).append("\n\n")
            } else {
                debugInfo.append("Live Mode\n\n")
            }
        }
        if (configuration.getShowConsent()) {
            debugInfo.append("<b>Consent type: </b>")
            debugInfo.append(debugInfoObject.consentType ?: "null")
            debugInfo.append("<br><br>")
            debugInfo.append("<b>Used CMP: </b>")
            debugInfo.append(debugInfoObject.usedConsent ?: "null")
            debugInfo.append("<br><br>")
            debugInfo.append("<b>Consent string version: </b>")
            debugInfo.append(debugInfoObject.consentStringVersion ?: "null")
            debugInfo.append("<br><br>")
        }
        // One block per placement, with optional fields printed only when set, non-zero or
        // non-empty.
        if (configuration.getShowLoadedAndLoadingAds()) {
            debugInfo.append("Currently loaded ads: \n")
            for (debugInfoData in debugInfoObject.placementDebugInfo) {
                if (debugInfoData.placementType.isNotEmpty()) {
                    debugInfo.append("Placement: " + debugInfoData.placementType + "\n")
                }
                debugInfo.append("\t Placement Name: " + debugInfoData.placementName + "\n")
                if (debugInfoData.activeFrequencyCapping != null) {
                    debugInfo.append("\t Active Frequency Capping: ")
                        .append(describeFrequencyCapping(debugInfoData.activeFrequencyCapping!!))
                        .append("\n")
                }
                if (debugInfoData.supportedBannerSize != null) {
                    debugInfo.append("\t Supported banner sizes: " + debugInfoData.supportedBannerSize + "\n")
                }
                // A zero reload interval is left out of the output.
                if (debugInfoData.bannerAutoReloadInterval != 0L) {
                    debugInfo.append("\t Banner AutoReload Interval: " + debugInfoData.bannerAutoReloadInterval + "\n")
                }
                // The remaining time is printed only together with a non-zero initial delay.
                if (debugInfoData.initialDelay != 0L) {
                    debugInfo.append("\t InitialDelay: " + debugInfoData.initialDelay + "\n")
                    debugInfo.append("\t\t RemainingTime: " + debugInfoData.remainingTime + "\n")
                }
                debugInfo.append("\t IsAdQualityEnabled: " + debugInfoData.isAdQualityActive + "\n")
                if (debugInfoData.loadedAdsNetworkName.isNotEmpty()) {
                    debugInfo.append("\t LoadedAdNetworkName: " + debugInfoData.loadedAdsNetworkName + "\n")
                }
                debugInfo.append("\t IsLoadingNewAd: " + debugInfoData.isLoadingNewAd + "\n")
                if (debugInfoData.lastShownAdNetworkName != null && debugInfoData.lastShownAdNetworkName!!.isNotEmpty()) {
                    debugInfo.append("\t LastShownAdNetworkName: " + debugInfoData.lastShownAdNetworkName + "\n")
                }
                if (debugInfoData.adsAttachedToLayout != null && debugInfoData.adsAttachedToLayout!!.isNotEmpty()) {
                    debugInfo.append("\t Ads attached to layout: ")
                    // joinToString uses its default ", " separator, so two attached ads print as
                    // their two network names separated by a comma.
                    debugInfo.append(debugInfoData.adsAttachedToLayout!!.joinToString(transform = {
                        it.config.getNetwork().name
                    }))
                    debugInfo.append("\n")
                }
            }
        }
        // This and the following list sections omit the header entirely when their list is empty.
        if (configuration.getShowAvailableNetworks()) {
            if (debugInfoObject.availableAdNetworks.isNotEmpty()) {
                debugInfo.append("\nAvailable networks:\n")
                for (adNetwork in debugInfoObject.availableAdNetworks) {
                    debugInfo.append(adNetwork.toString()).append("\n")
                }
            }
        }
        if (configuration.getShowDisabledNetworks()) {
            if (debugInfoObject.disabledAdNetworks.isNotEmpty()) {
                debugInfo.append("\nNetworks disabled from code:\n")
                for (adNetwork in debugInfoObject.disabledAdNetworks) {
                    debugInfo.append(adNetwork.toString()).append("\n")
                }
            }
        }
        if (configuration.getShowRemovedNetworkSDKs()) {
            if (debugInfoObject.removedAdNetworks.isNotEmpty()) {
                debugInfo.append("\nNetworks with removed SDKs:\n")
                for (adNetwork in debugInfoObject.removedAdNetworks) {
                    debugInfo.append(adNetwork.toString()).append("\n")
                }
            }
        }
        if (configuration.getShowUnsupportedNetworks()) {
            if (debugInfoObject.unsupportedAdNetworks.isNotEmpty()) {
                debugInfo.append("\nNetworks not supported on this device:\n")
                for (adNetwork in debugInfoObject.unsupportedAdNetworks) {
                    debugInfo.append(adNetwork.toString()).append("\n")
                }
            }
        }
        if (configuration.getShowExtraSDKs()) {
            if (debugInfoObject.extraSDKs.isNotEmpty()) {
                debugInfo.append("\nExtra SDKs:\n")
                for (sdk in debugInfoObject.extraSDKs) {
                    debugInfo.append(sdk).append("\n")
                }
            }
        }
        if (configuration.getShowDeviceType()) {
            debugInfo.append("\nDevice type: ").append(debugInfoObject.deviceType)
        }
        if (configuration.getShowAdvertisingId()) {
            // A null advertising ID, including when consent for it is missing, is printed as
            // "Unavailable".
            debugInfo.append("\nAdvertising ID: ").append(debugInfoObject.advertisingId ?: "Unavailable")
        }
        return debugInfo.toString()
    }

    companion object {
        // used to determine whether or not device has accelerometer that we guarantee would work as expected
        private const val MIN_ACCELEROMETER_RANGE = 19
        /**
         * Returns "None" when all five impression limits are zero; otherwise each non-zero value
         * becomes its own line prefixed with a newline and two tabs so it nests under the "Active
         * Frequency Capping:" label. For example, maxImpressionsPerSession 3 and
         * maxImpressionsPerDay 10, with everything else zero, give "\n\t\t
         * maxImpressionsPerSession: 3\n\t\t maxImpressionsPerDay: 10".
         */
        fun describeFrequencyCapping(frequencyCapping: PlacementDebugInfo.FrequencyCappingDebugInfo): String {
            if (frequencyCapping.maxImpressionsPerDay == 0 && frequencyCapping.maxImpressionsPerHour == 0 &&
                    frequencyCapping.maxImpressionsPerWeek == 0 && frequencyCapping.maxImpressionsPerMonth == 0 &&
                    frequencyCapping.maxImpressionsPerSession == 0) {
                return "None"
            }
            var description = ""
            if (frequencyCapping.maxImpressionsPerSession != 0) {
                description += "\n\t\t maxImpressionsPerSession: ${frequencyCapping.maxImpressionsPerSession}"
            }
            if (frequencyCapping.maxImpressionsPerHour != 0) {
                description += "\n\t\t maxImpressionsPerHour: ${frequencyCapping.maxImpressionsPerHour}"
            }
            if (frequencyCapping.maxImpressionsPerDay != 0) {
                description += "\n\t\t maxImpressionsPerDay: ${frequencyCapping.maxImpressionsPerDay}"
            }
            if (frequencyCapping.maxImpressionsPerWeek != 0) {
                description += "\n\t\t maxImpressionsPerWeek: ${frequencyCapping.maxImpressionsPerWeek}"
            }
            if (frequencyCapping.maxImpressionsPerMonth != 0) {
                description += "\n\t\t maxImpressionsPerMonth: ${frequencyCapping.maxImpressionsPerMonth}"
            }
            if (frequencyCapping.minTimeBetweenImpressions != 0) {
                description += "\n\t\t minTimeBetweenImpressions: ${frequencyCapping.minTimeBetweenImpressions}"
            }
            return description
        }
    }
}
