package com.taltator.addapptr

import android.graphics.drawable.Drawable
import java.io.Serializable

/**
 * Only the two constructors below exist, and each sets the title and exactly one of the two logo
 * fields.
 */
class AATKitDebugScreenConfiguration : Serializable {

    /**
     * The email address for sharing logs.
     */
    var shareEmail: String? = null

    /**
     * Display package name.
     */
    var showBundleId = true

    /**
     * Display app version.
     */
    var showAppVersion = true

    /**
     * Display testMode indicator (yes/no).
     */
    var showTestMode = true

    /**
     * Display information about loaded and loading placements.
     */
    var showLoadedAndLoadingAds = true

    /**
     * Display list of available networks.
     */
    var showAvailableNetworks = true

    /**
     * Display list of disabled networks.
     */
    var showDisabledNetworks = true

    /**
     * Display list of removed network SDKs.
     */
    var showRemovedNetworkSDKs = true

    /**
     * Display list of unsupported networks.
     */
    var showUnsupportedNetworks = true

    /**
     * Display list of extra SDKs.
     */
    var showExtraSDKs = true

    /**
     * Display information about consent.
     */
    var showConsent = true

    /**
     * Display advertising ID.
     */
    var showAdvertisingId = true

    /**
     * Alignment of the logo.
     */
    internal var logoAlignment = AATKitShakeScreenLogoAlignment.Left

    /**
     * Display the device type.
     */
    var showDeviceType = true

    /**
     * Show toggle for enabling and disabling debug logs.
     */
    var showDebugLogsToggle = true

    /**
     * Show toggle for enabling and disabling device filtered rules.
     */
    var showDeviceFilteredRulesToggle = true

    /**
     * Show close button
     */
    var showCloseButton = true

    /**
     * Application logo resource to be presented on debug screen.
     */
    var appLogoFromResources: Int? = null
        /**
         * The private setter means only the constructors assign the logo and title, so they are
         * fixed after creation.
         */
        private set

    /**
     * Title to be presented on debug screen.
     */
    var title: String? = null
        private set

    /**
     * Application logo drawable to be presented on debug screen.
     */
    @Transient
    var appLogoDrawable: Drawable? = null
        private set

    /**
     * logoAlignment defaults to Left and is internal, so code outside the module cannot change it.
     */
    enum class AATKitShakeScreenLogoAlignment {
        Center,
        Left,
        Right
    }

    /**
     * Takes a resource id for the logo and leaves appLogoDrawable null.
     */
    constructor(appLogo: Int, title: String?) {
        this.appLogoFromResources = appLogo
        this.title = title
    }

    /**
     * Takes a drawable for the logo, which may be null, and leaves appLogoFromResources null.
     */
    constructor(appLogo: Drawable?, title: String?) {
        this.appLogoDrawable = appLogo
        this.title = title
    }
}
