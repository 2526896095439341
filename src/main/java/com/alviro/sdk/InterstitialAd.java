/*
 * Loads one full-screen ad, shows it in AdActivity and relays load, present, dismiss and
 * leave-application events to an AdListener. An AdLoader, fed parameters by an anonymous
 * DataSource, reports through a callback that stores the loaded AdCreativeView. show moves that
 * view into the SDK depot and starts AdActivity with its depot id and this object's hash code. It
 * also registers a broadcast receiver that reacts only to intents carrying that hash code. isReady
 * is true from a successful load until show takes the view; a dismissal broadcast clears the
 * presented view so show can present again.
 */
package com.alviro.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.Location;
import android.util.DisplayMetrics;

public class InterstitialAd implements Ad, AdCreativeView.Listener {

    /**
     * Defaults applied by the public constructor: MRAID on, debug off.
     */
    private static final boolean DEFAULT_MRAID = true;
    private static final boolean DEFAULT_DEBUG = false;

    private Context context;
    private AdLoader loader;
    private String siteToken;
    private boolean mraid;
    private boolean debug;
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter broadcastReceiverIntentFilter;
    private AdCreativeView loadedAdCreativeView;
    private AdCreativeView presentedAdCreativeView;
    private AdListener listener;

    public InterstitialAd(Context context, String siteToken) {
        SDK.warmUp(context);

        if (Logger.isLoggable(3)) {
            Logger.d(this, "Constructing.");
        }

        initialize(context, siteToken, DEFAULT_MRAID, DEFAULT_DEBUG);
    }

    /**
     * siteToken must be non-null and non-empty. The loader is created before setDebug because
     * setDebug forwards the flag to it.
     */
    private void initialize(Context context, String siteToken, boolean mraid, boolean debug) {
        Utils.assertTrue(siteToken != null, "siteToken cannot be null");
        Utils.assertTrue(!siteToken.equals(""), "siteToken cannot be empty");

        SDK.getInstance().gatherAppInfo(context);

        this.context = context;
        loader = new AdLoader(context, AdType.INTERSTITIAL, createAdRequestDataSource());
        loader.setCallback(createAdLoaderCallback());
        broadcastReceiver = createBroadcastReceiver();
        broadcastReceiverIntentFilter = createBroadcastReceiverIntentFilter();
        this.siteToken = siteToken;
        setDebug(debug);
        setMraid(mraid);
    }

    /**
     * A new load replaces any loaded view not yet shown. A failed load leaves an earlier loaded
     * view in place.
     */
    private AdLoader.Callback createAdLoaderCallback() {
        return new AdLoader.Callback() {

            @Override
            public void onAdLoaded(AdCreativeView adCreativeView) {
                loadedAdCreativeView = adCreativeView;
                if (listener != null) {
                    listener.onAdLoad(InterstitialAd.this);
                }
            }

            @Override
            public void onAdLoadFailed() {
                if (listener != null) {
                    listener.onAdFailedToLoad(InterstitialAd.this);
                }
            }

        };
    }

    private AdRequest.DataSource createAdRequestDataSource() {
        return new AdRequest.DataSource() {

            @Override
            public String getSiteToken(AdRequest request) {
                return siteToken;
            }

            // Built anew for each ad request, so setMraid or setDebug calls made after
            // construction affect the next request. Orientation comes from the system display:
            // 1080 by 1920 gives portrait, 1920 by 1080 landscape, and a square screen counts as
            // portrait. Latitude and longitude stay unset when no location is known.
            @Override
            public AdRequestParameters getAdRequestParameters(AdRequest request) {
                AppInfo appInfo = SDK.getInstance().getAppInfo();
                DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                AdRequestParameters parameters = new AdRequestParameters();
                parameters.userAgent = appInfo.getUserAgent();
                parameters.debug = debug;
                parameters.app = true;
                parameters.version = Version.NAME;
                parameters.requester = "android_sdk";
                parameters.format = "json";
                parameters.bannerType = AdSize.INTERSTITIAL.toString();
                parameters.mraid = mraid;
                parameters.deviceOrientation =
                    (dm.widthPixels > dm.heightPixels) ?
                    "landscape" :
                    "portrait";
                parameters.deviceWidth = dm.widthPixels;
                parameters.deviceHeight = dm.heightPixels;
                Location location = SDK.getInstance().getCurrentLocation();
                if (location != null) {
                    parameters.lattitude = Double.toString(location.getLatitude());
                    parameters.longtitude = Double.toString(location.getLongitude());
                }
                parameters.appName = appInfo.getAppName();
                parameters.appVersion = appInfo.getAppVersion();
                parameters.ip = Utils.getLocalIpAddress();
                parameters.udidMd5 = appInfo.getUdidMd5();
                parameters.udidSha1 = appInfo.getUdidSha1();
                parameters.macMd5 = appInfo.getMacMd5();
                parameters.macSha1 = appInfo.getMacSha1();
                return parameters;
            }

        };
    }

    private BroadcastReceiver createBroadcastReceiver() {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Every InterstitialAd registers for the same actions, so the CommunicationToken
                // extra set in show picks out the broadcasts meant for this instance. A missing
                // extra reads as -1.
                int token = intent.getIntExtra("CommunicationToken", -1);
                if (token != InterstitialAd.this.hashCode()) return;

                String action = intent.getAction();

                if (action.equals(AdActivity.ACTION_AD_PRESENTED)) {
                    ;
                } else if (action.equals(AdActivity.ACTION_AD_DISMISSED)) {
                    // On dismissal the receiver is unregistered and the view is popped from the
                    // depot under the same hash-code id it was pushed with. Clearing
                    // presentedAdCreativeView lets a later show present again.
                    context.unregisterReceiver(InterstitialAd.this.broadcastReceiver);
                    int adCreativeViewId = InterstitialAd.this.presentedAdCreativeView.hashCode();
                    SDK.getInstance().popAdCreativeViewFromDepot(adCreativeViewId);
                    InterstitialAd.this.presentedAdCreativeView.setAdListener(null);
                    InterstitialAd.this.presentedAdCreativeView = null;
                    if (listener != null) {
                        listener.onAdDismissScreen(InterstitialAd.this);
                    }
                } else if (action.equals(AdActivity.ACTION_LEAVE_APPLICATION)) {
                    if (listener != null) {
                        listener.onAdLeaveApplication(InterstitialAd.this);
                    }
                }
            }

        };
    }

    private IntentFilter createBroadcastReceiverIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AdActivity.ACTION_AD_PRESENTED);
        intentFilter.addAction(AdActivity.ACTION_AD_DISMISSED);
        return intentFilter;
    }

    /**
     * Returns isReady's value, so it is also true when a view is already presented and nothing new
     * is shown. The receiver is registered before startActivity so it is in place before
     * AdActivity can broadcast.
     */
    public boolean show() {
        boolean ready = isReady();
        if (ready) {
            if (presentedAdCreativeView == null) {
                if (listener != null) {
                    listener.onAdPresentScreen(this);
                }

                presentedAdCreativeView = loadedAdCreativeView;
                presentedAdCreativeView.setAdListener(this);

                // Registering "ad dismissed" notification.
                context.registerReceiver(broadcastReceiver, broadcastReceiverIntentFilter);

                int adCreativeViewId = presentedAdCreativeView.hashCode();
                int receiverId = hashCode();

                // The view travels through the SDK depot, not the intent. AdActivity receives only
                // its id under AdCreativeViewDepotId.
                SDK.getInstance().pushAdCreativeViewToDepot(
                        adCreativeViewId, presentedAdCreativeView);

                Intent intent = new Intent(context, AdActivity.class);
                intent.putExtra("CommandId", 0);
                intent.putExtra("AdCreativeViewDepotId", adCreativeViewId);
                intent.putExtra("CommunicationToken", receiverId);

                context.startActivity(intent);

                // Clearing the loaded view makes isReady false, so each loaded view is shown at
                // most once.
                loadedAdCreativeView = null;
            } else {
                if (Logger.isLoggable(5)) {
                    Logger.w(this, "Can't show ad, because it is already being shown.");
                }
            }
        }
        return ready;
    }

    /**
     * Of the creative-view events, only leave-application is forwarded to the listener; the other
     * handlers here do nothing.
     */
    @Override
    public void onAdCreativeViewStartOpenUrl(AdCreativeView adCreativeView) {
        ;
    }

    @Override
    public void onAdCreativeViewLeaveApplication(AdCreativeView adCreativeView) {
        if (listener != null) {
            listener.onAdLeaveApplication(this);
        }
    }

    @Override
    public void onAdCreativeViewFinishOpenUrl(AdCreativeView adCreativeView) {
        ;
    }

    @Override
    public void onAdCreativeViewStartExpand(AdCreativeView adCreativeView) {
        ;
    }

    @Override
    public void onAdCreativeViewFinishExpand(AdCreativeView adCreativeView) {
        ;
    }

    @Override
    public void onAdCreativeViewStartResize(AdCreativeView adCreativeView) {
        ;
    }

    @Override
    public void onAdCreativeViewRepeatResize(AdCreativeView adCreativeView) {
        ;
    }

    @Override
    public void onAdCreativeViewFinishResize(AdCreativeView adCreativeView) {
        ;
    }

    @Override
    public void onAdCreativeViewStartStorePicture(AdCreativeView adCreativeView) {
        ;
    }

    @Override
    public void onAdCreativeViewFinishStorePicture(AdCreativeView adCreativeView) {
        ;
    }

    /**
     * Loading is delegated to the AdLoader; results arrive through the callback built in
     * createAdLoaderCallback.
     */
    @Override
    public void loadAd() {
        loader.load();
    }

    @Override
    public boolean isLoading() {
        return loader.isLoading();
    }

    @Override
    public void stopLoading() {
        loader.stopLoading();
    }

    public boolean isReady() {
        return loadedAdCreativeView != null;
    }

    @Override
    public String getSiteToken() {
        return siteToken;
    }

    @Override
    public boolean isMraid() {
        return mraid;
    }

    @Override
    public void setMraid(boolean mraid) {
        this.mraid = mraid;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    /**
     * Kept locally for the request parameters and also pushed into the loader.
     */
    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
        loader.setDebug(debug);
    }

    @Override
    public AdListener getListener() {
        return listener;
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

}
