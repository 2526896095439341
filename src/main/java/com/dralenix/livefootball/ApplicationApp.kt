/*
 * Starts the app process: it brings up the ad kit and its two placements, Firebase, analytics and
 * the shared web-service settings, then records an "open" event. The steps in onCreate run in a
 * fixed order, and later code reads what they leave behind: the static instance, the ServiceConfig
 * and Favoris endpoints, the locale and version strings, and the ad placements. Screens report
 * their own visibility through activityResumed and activityPaused. Network code sends its Volley
 * requests through addToRequestQueue, which builds one queue on first use and reuses it for the
 * life of the process.
 */
package com.dralenix.livefootball

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance
import com.google.firebase.FirebaseApp
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitConfiguration
import com.taltator.addapptr.BannerPlacementSize
import com.taltator.addapptr.FullscreenPlacement
import com.taltator.addapptr.StickyBannerPlacement
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.utils.Configs
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.models.Parameters
import org.greenrobot.eventbus.EventBus

/**
 * Because it is also the ad kit's delegate, the ad-rule callbacks below arrive on this object.
 */
class ApplicationApp : MultiDexApplication(), AATKit.Delegate {

    /**
     * Holds the value behind requestQueue; it stays null until the first request is enqueued.
     */
    private var mRequestQueue: RequestQueue? = null

    /**
     * Both placements stay null until onCreate creates them, so screens must not read them any
     * earlier.
     */
    var bannerPlacement: StickyBannerPlacement? = null
    var fullscreenPlacement: FullscreenPlacement? = null


    companion object {
        /**
         * Runs once, when the companion is first loaded. It sets up the default EventBus so that
         * posting an event with no subscriber is not logged.
         */
        init {
            EventBus.builder().logNoSubscriberMessages(false).installDefaultEventBus()
        }

        private var instance: ApplicationApp? = null
        /**
         * Only activityResumed and activityPaused change this flag, so it is only correct if every
         * screen calls both from its lifecycle.
         */
        var isActivityVisible: Boolean = false       // Variable that will check the
            private set                                // current activity state
        private val TAG = "ApplicationApp"

        @Synchronized
        fun getInstance(): ApplicationApp? {
            return instance
        }

        @JvmStatic
        fun activityResumed() {
            isActivityVisible = true
        }

        @JvmStatic
        fun activityPaused() {
            isActivityVisible = false
        }
    }
    override fun onCreate() {
        super.onCreate()

        // AATKit.init must run before any placement is created, so the configuration is finished
        // first, with this object as its delegate and geolocation turned on.
        val configuration = AATKitConfiguration(this)
        configuration.delegate = this
        configuration.useDebugShake = false
        configuration.useGeoLocation = true
        AATKit.init(configuration)

        bannerPlacement = AATKit.createStickyBannerPlacement("Banner",BannerPlacementSize.Banner320x53)
        fullscreenPlacement = AATKit.createFullscreenPlacement("Fullscreen")

        FirebaseApp.initializeApp(this)
        instance = this

        Parameters.getInstance()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // The stored mode is applied only when it is night mode. For any other value, the app
        // keeps the framework's default night mode.
        if (Parameters.getNightMode(this) == AppCompatDelegate.MODE_NIGHT_YES) {
            AppCompatDelegate.setDefaultNightMode(Parameters.getNightMode(this))
        }

        Configs.DENSITY = Configs.getDensityName(this)

        FlurryAgent.Builder()
                .withDataSaleOptOut(false)
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, getString(R.string.FLURRY_API_KEY))

        // The staging flag decides one matching set of three endpoints: the web-service base, the
        // test-push address and the favourites address.
        if (Parameters.isStagingEnable(this)) {
            ServiceConfig.baseURL = "https://ws2.staging-api.example/WebServices.php?Operation="
            ServiceConfig.sendTestPushURL = "https://ws1.staging-api.example/favoris/sendTestPush.php"
            Favoris.URL = "https://ws1.staging-api.example/favoris/favoris.php"
        } else {
            ServiceConfig.baseURL = "https://ws2.live-api.example/WebServices.php?Operation="
            ServiceConfig.sendTestPushURL = "https://www.live-api.example/favoris/sendTestPush.php"
            Favoris.URL = "https://www.live-api.example/favoris/favoris.php"
        }

        ServiceConfig.applicationId = 11

        Configs.TIME_ZONE = Configs.getTimeZone(this)
        // Joins the language and the country with an underscore, so "fr" and "FR" give "fr_FR".
        ServiceConfig.countryCode = Parameters.getLanguageCode(this) + "_" + Parameters.getCountryCode(this)

        try {
            // Keeps only the part before the first dash, so "2.4.1-beta" becomes "2.4.1". If the
            // package cannot be found, the version keeps whatever value it had before.
            ServiceConfig.version = packageManager.getPackageInfo(packageName, 0).versionName.split("-")[0]
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("version", "", e)
        }

        Favoris.getToken(this)

        Log.d("ZALVOTIX", "version code : " + Parameters.getVersionCodeApp(this) + ", version code current : " + packageManager.getPackageInfo(packageName, 0).versionCode)

        val sharedPreferences = getSharedPreferences("bribetra_pref", Context.MODE_PRIVATE)
        val appKey = sharedPreferences.getString("app_key", null)

        // Runs once for each process start, after every setting above is in place.
        TrackerManager.track(this, "open")
    }

    private val requestQueue: RequestQueue
        get() {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(applicationContext)
            }
            return mRequestQueue!!
        }

    /**
     * Sets a tag on the request and then adds it to the shared queue, creating that queue first if
     * needed.
     */
    fun <T> addToRequestQueue(req: Request<T>) {
        req.tag = if (TextUtils.isEmpty("parse_request")) TAG else "parse_request"
        requestQueue.add(req)
    }

    /**
     * Both delegate callbacks only write to the log.
     */
    override fun aatkitObtainedAdRules(fromTheServer:Boolean) {
        Log.d("AATKIT","aatkitObtainedAdRules")
    }

    override fun aatkitUnknownBundleId() {
        Log.d("AATKIT","aatkitUnknownBundleId")
    }

}
