/*
 * The Application object sets up the app's services at launch and then serves as a shared access
 * point for the whole process. onCreate configures the AATKit ad SDK and creates its placements,
 * initialises Firebase, loads parameters and night mode, builds Flurry analytics, fills
 * ServiceConfig for web service calls, may start MyFirebaseMessagingService, and tracks an open
 * event. After that, static getters hand out placement ids and banner placements, getInstance
 * returns the running object, and the Volley queue and database helpers are created on first use
 * and shared.
 */
package com.dralenix.livefootball;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.google.firebase.FirebaseApp;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AATKitConfiguration;
import com.taltator.addapptr.AATKitRuntimeConfiguration;
import com.taltator.addapptr.BannerConfiguration;
import com.taltator.addapptr.BannerPlacement;
import com.taltator.addapptr.BannerPlacementLayout;
import com.taltator.addapptr.ManagedConsent;
import com.taltator.addapptr.PlacementSize;
import com.taltator.addapptr.ad.VASTAdData;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Services.MyFirebaseMessagingService;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.WSSelector;
import com.dralenix.livefootball.bdd.DataBaseCacheHelper;
import com.dralenix.livefootball.bdd.DataBaseFavoritesHelper;

import org.greenrobot.eventbus.EventBus;


public class LiveFootball extends MultiDexApplication implements AATKit.Delegate {

    /**
     * Used as the request tag only if the literal in addToRequestQueue were empty.
     */
    private static final String TAG = LiveFootball.class.getSimpleName();
    /**
     * An image suffix from getDensityName, empty until onCreate fills it.
     */
    public static String DENSITY = "";

    //app active ou pas
    private static boolean activityVisible;
    private RequestQueue mRequestQueue;
    /**
     * Set in onCreate after the ad and Firebase setup, so getInstance returns null before that
     * point.
     */
    private static LiveFootball mInstance;

    //AdapptrSDK
    private ManagedConsent managedConsentNeedingUI;

    // Płaski banner, full szerokość
    private static int bannerPlacementId = -1;
    // Fullscreen
    private static int fullscreenPlacementId = -1;

    /**
     * Both are created in onCreate from the same configuration and are null until then.
     */
    private static BannerPlacement inFirstFeedBannerPlacement;
    private static BannerPlacement inSecondFeedBannerPlacement;

    static {
        // Runs once when the class loads, before onCreate, so the default EventBus is built with
        // no-subscriber logging off. EventBus throws if a default instance already exists at that
        // moment.
        EventBus.builder().logNoSubscriberMessages(false).installDefaultEventBus();
    }


    @Override
    public void onCreate() {
        super.onCreate();

//        ADAPPTR SDK STARTS
        AATKitConfiguration config = new AATKitConfiguration(this);

        // The delegate goes on the configuration before init reads it, which routes the AATKit
        // callbacks at the end of this class.
        config.setDelegate(this);
        config.setUseDebugShake(false);


        AATKit.init(config);


        AATKitRuntimeConfiguration aatKitRuntimeConfiguration = new AATKitRuntimeConfiguration();

        aatKitRuntimeConfiguration.setUseGeoLocation(true);

        AATKit.reconfigure(aatKitRuntimeConfiguration);



        // These ids are kept in static fields and stay -1 if read before onCreate.
        bannerPlacementId = AATKit.createPlacement("Banner", PlacementSize.Banner320x53);
        fullscreenPlacementId = AATKit.createPlacement("Fullscreen", PlacementSize.Fullscreen);

        final BannerConfiguration bannerConfiguration = new BannerConfiguration();
        inFirstFeedBannerPlacement = AATKit.createBannerPlacement("FirstInFeedBanner", bannerConfiguration);
        inSecondFeedBannerPlacement = AATKit.createBannerPlacement("SecondInFeedBanner", bannerConfiguration);

        //ADAPPTR SDK ENDS
        FirebaseApp.initializeApp(this);

        mInstance = this;

        Parameters.getInstance(); // load values

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        //GESTION NIGHTMODE///////////////
        if (Parameters.getNightMode(this) == AppCompatDelegate.MODE_NIGHT_YES) {
            // Night mode is forced only when the stored value is MODE_NIGHT_YES; otherwise the
            // default mode is left unchanged.
            AppCompatDelegate.setDefaultNightMode(Parameters.getNightMode(this));
        }

        //ON RECUPERE LA DESITY DE L'ECRAN
        LiveFootball.DENSITY = LiveFootball.getDensityName(this);

        /**
         * Configure Flurry.
         */
        new FlurryAgent.Builder()
                .withDataSaleOptOut(false)
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, getString(R.string.FLURRY_API_KEY));

        //WebServices///////////////////////////////////////////////////////////////
        WSSelector.set();

        ServiceConfig.applicationId = 11;

        Parameters.TIME_ZONE = Parameters.getTimeZone(this);
        // The language and country codes are joined by an underscore, for example en_GB.
        ServiceConfig.countryCode = Parameters.getLanguageCode(this)+"_"+Parameters.getCountryCode(this);

        try {
            final PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // Keeps the text before the first hyphen, so 3.2.1-beta becomes 3.2.1. A name with no
            // hyphen is kept whole.
            ServiceConfig.version = info.versionName.split("-")[0];
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, version keeps its previous value and launch goes on.
            Log.e("version","",e);
        }

        ////////TOKKEN GESTION/////////////////////////////////////////////////////////////////
        final String token = Favoris.getToken(this);

        final int current_version = Parameters.getVersionCodeApp(this);
        final int version_register = -1;
        Log.d("ZALVOTIX", "version code : " + current_version + ", version code current : " + version_register);

        // version_register is fixed at -1, so the second test holds only when the stored code is
        // below -1.
        if (token == null || current_version < version_register) {
            // Stores -1 as the version code before the service starts.
            Parameters.setVersionCodeApp(this, version_register);
            Intent serviceIntent = new Intent(this, MyFirebaseMessagingService.class);
            try {
                // startService can throw, for example when services may not start from the
                // background. The exception is logged and launch continues.
                startService(serviceIntent);
            } catch (Exception e) {
                Log.e("ZALVOTIX", "", e);
            }
        } else {
            Log.d("token", token);
        }

        SharedPreferences prefs = this.getSharedPreferences("bribetra_pref", Context.MODE_PRIVATE);
        prefs.getString("app_key", null);

        TrackerManager.track(this, "open");

    }// onCreate


    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static synchronized LiveFootball getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        // Built from the application context on first use and reused afterwards.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }


    public <T> void addToRequestQueue(Request<T> req) {
        // TextUtils.isEmpty on this literal is always false, so every request is tagged
        // parse_request, a tag that Volley's cancelAll can match.
        req.setTag(TextUtils.isEmpty("parse_request") ? TAG : "parse_request");

        getRequestQueue().add(req);
    }


    private static String getDensityName(Context context) {
        if (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
            return "";
        }
        double density = context.getResources().getDisplayMetrics().density;
        if (density >= 3.0) {
            return "@3x";
        }
        if (density >= 2.0) {
            return "@2x";
        }
        return "";
    }

    /**
     * A static flag that starts false and changes only through activityResumed and activityPaused.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }


    //ADAPPTR SDK////
    public static int getBannerPlacementId() {
        return bannerPlacementId;
    }

    public static int getFullscreenPlacementId() {
        return fullscreenPlacementId;
    }

    /**
     * Null before onCreate has created the placements.
     */
    public static BannerPlacement getInFirstFeedBannerPlacement() {
        return inFirstFeedBannerPlacement;
    }

    public static BannerPlacement getInSecondFeedBannerPlacement() {
        return inSecondFeedBannerPlacement;
    }

    // The oldest version's cache and favourites databases and its MNG ad settings, opened on first use.
    private DataBaseCacheHelper dataCacheHelper;
    private DataBaseFavoritesHelper dataFavoritesHelper;
    private String mngIdApp, mngPlacementIdBanniere, mngPlacementIdInterstitiel;

    /**
     * Each helper is opened on its first request and then reused; synchronized keeps two threads
     * from opening two copies.
     */
    public synchronized DataBaseCacheHelper getDataCacheHelper() {
        if (dataCacheHelper == null) dataCacheHelper = new DataBaseCacheHelper(this).open();
        return dataCacheHelper;
    }

    public synchronized DataBaseFavoritesHelper getDataFavoritesHelper() {
        if (dataFavoritesHelper == null) dataFavoritesHelper = new DataBaseFavoritesHelper(this).open();
        return dataFavoritesHelper;
    }

    public void setMNGIdApp(String idApp) { mngIdApp = idApp; }

    public void setMNGPlacementIdBanniere(String placementId) { mngPlacementIdBanniere = placementId; }

    public void setMNGPlacementIdInterstitiel(String placementId) { mngPlacementIdInterstitiel = placementId; }

    ////ADAPPTR SDK DELEGATE METHODS////
    @Override
    public void aatkitHaveAd(int placementId) {
        // This callback and the delegate methods below only log their own name under one tag; the
        // placement ids and other arguments go unused.
        Log.d("ZALVOTIX", "aatkitHaveAd");
    }

    @Override
    public void aatkitNoAd(int placementId) {
        Log.d("ZALVOTIX", "aatkitNoAd");
    }

    @Override
    public void aatkitPauseForAd(int placementId) {
        Log.d("ZALVOTIX", "aatkitPauseForAd");
    }

    @Override
    public void aatkitResumeAfterAd(int placementId) {
        Log.d("ZALVOTIX", "aatkitResumeAfterAd");
    }

    @Override
    public void aatkitShowingEmpty(int placementId) {
        Log.d("ZALVOTIX", "aatkitShowingEmpty");
    }

    @Override
    public void aatkitUserEarnedIncentive(int placementId) {
        Log.d("ZALVOTIX", "aatkitUserEarnedIncentive");
    }

    @Override
    public void aatkitObtainedAdRules(boolean placementsMayBeDisabled) {
        Log.d("ZALVOTIX", "aatkitObtainedAdRules");
    }

    @Override
    public void aatkitUnknownBundleId() {
        Log.d("ZALVOTIX", "aatkitUnknownBundleId");
    }

    @Override
    public void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerPlacementLayout) {
        // The layout passed here is neither stored nor attached.
        Log.d("ZALVOTIX", "aatkitHaveAdForPlacementWithBannerView");
    }



    @Override
    public void aatkitHaveVASTAd(int placementId, VASTAdData data) {
        Log.d("ZALVOTIX", "aatkitHaveVASTAd");
    }



}
