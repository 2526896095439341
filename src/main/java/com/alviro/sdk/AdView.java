/*
 * Shows one banner ad at a time inside a FrameLayout, loading ads through an AdLoader and swapping
 * in each loaded AdCreativeView with an in/out animation. Both constructors end in initialize,
 * which builds the loader, its callback and request data source, and the autoreload timer before
 * any setter runs, since the setters call into the loader and timer. Autoreload runs only while
 * shouldStartAutoreloading holds, so the attach, detach, focus, visibility and load-result
 * callbacks each check it again before starting the timer. Screens opened by the creative are
 * counted in presentedCount; the first suspends reloading and the last to close resumes it.
 */
package com.alviro.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

/**
 * AdView is a subclass of {@link android.widget.FrameLayout} that displays a banner ad in your Android application.
 */
public class AdView extends FrameLayout implements Ad, AdCreativeView.Listener {

    /**
     * Each constant carries the exact string accepted by the reloadAnimation XML attribute, so
     * "top_down" selects SLIDE_FROM_TOP_TO_BOTTOM and any other spelling is rejected by the XML
     * constructor.
     */
    public enum ReloadAnimation {

        CROSSFADE("fade"),
        SLIDE_FROM_LEFT_TO_RIGHT("left_to_right"),
        SLIDE_FROM_TOP_TO_BOTTOM("top_down");

        private String name;

        ReloadAnimation(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }


    // General constants
    private static final boolean DEFAULT_DEBUG = false;
    /**
     * Defaults used as-is by the code constructor and as fallbacks for absent XML attributes.
     */
    private static final boolean DEFAULT_MRAID = true;
    private static final boolean DEFAULT_AUTORELOAD = false;
    private static final ReloadAnimation DEFAULT_RELOAD_ANIMATION = ReloadAnimation.CROSSFADE;
    // Autoreload
    private static final int DEFAULT_AUTORELOAD_INTERVAL_SECONDS = 45;
    /**
     * Interval bounds enforced by validateAutoreloadIntervalSeconds, which clamps out-of-range
     * values instead of rejecting them.
     */
    private static final int AUTORELOAD_INTERVAL_SECONDS_MIN = 30;
    private static final int AUTORELOAD_INTERVAL_SECONDS_MAX = 120;
    // Animation
    private static final long RELOAD_ANIMATION_DURATION = 900;
    // XML namespace of the view attributes
    private static final String LMXML = "http://schemas.android.com/apk/lib/com.alviro.sdk";


    // Ad loading
    private AdLoader loader;
    /**
     * Created once in initialize with the interval in milliseconds; started and stopped by the
     * lifecycle callbacks below, and its runnable loads only while autoreload is still enabled.
     */
    private Timer autoreloadTimer;
    // Listener
    private AdListener listener;
    // Ad creative view
    private AdCreativeView adCreativeView;
    // Screen presentation
    private int presentedCount;
    // Other
    private Handler handler;
    /**
     * Returned to the loader by the request data source on every request; initialize rejects null
     * and empty values.
     */
    private String siteToken;
    private AdSize adSize;
    private boolean debug;
    private boolean mraid;
    private boolean autoreload;
    private int autoreloadIntervalSeconds;
    private ReloadAnimation reloadAnimation;
    /**
     * Set and cleared in onAttachedToWindow and onDetachedFromWindow; one of the four conditions
     * in shouldStartAutoreloading.
     */
    private boolean attachedToWindow;
    /**
     * True while the creative presents a screen; blocks both manual loads in loadAd and the
     * autoreload timer.
     */
    private boolean reloadSuspended;


    // The XML constructor.
    public AdView(Context context, AttributeSet attrs) {
        // Delegates with a default style of 0.
        this(context, attrs, 0);
    }

    // The XML constructor.
    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In a layout editor only a placeholder label is shown and the constructor returns early,
        // so the loader, timer and handler stay null in that mode.
        if (isInEditMode()) {
            TextView tv = new TextView(context);
            tv.setText("Ads from AlviRo");
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 10, 0, 10);
            addView(tv);
            return;
        }

        SDK.warmUp(context);

        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, "Constructing from xml.");
        }

        // XML attributes
        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, "Loading parameters from xml using namespace: " + LMXML);
        }
        // Attributes are read only from the LMXML namespace; attributes declared under any other
        // namespace come back null and the required-attribute check below throws.
        String siteTokenAttr = attrs.getAttributeValue(LMXML, "siteToken");
        String adSizeAttr = attrs.getAttributeValue(LMXML, "adSize");

        // Assertions
        assertRequiredXMLAttributeIsSupplied("siteToken", siteTokenAttr);
        assertRequiredXMLAttributeIsSupplied("adSize", adSizeAttr);

        // Optional attributes that have fallbacks to default values.
        boolean debugAttr = attrs.getAttributeBooleanValue(LMXML, "debug", DEFAULT_DEBUG);
        // An unknown adSize name yields null and is turned into a RuntimeException that lists the
        // accepted request names.
        AdSize adSize = AdSize.findAdSizeByRequestName(adSizeAttr);
        if (adSize == null) {
            throw new RuntimeException(String.format(Locale.US, "XML attribute \"%s\" is invalid: %s. Should be one of %s or have 'widthxheight' format.", "adSize", adSizeAttr, Arrays.toString(AdSize.getPossibleRequestNames())));
        }
        boolean mraid = attrs.getAttributeBooleanValue(LMXML, "mraid", DEFAULT_MRAID);
        boolean autoreload = attrs.getAttributeBooleanValue(LMXML, "autoreload", DEFAULT_AUTORELOAD);
        // Read without bounds here; initialize clamps it, e.g. an XML value of 10 becomes 30.
        int autoreloadIntervalSeconds = attrs.getAttributeIntValue(LMXML, "autoreloadIntervalSeconds", DEFAULT_AUTORELOAD_INTERVAL_SECONDS);
        String reloadAnimationAttr = attrs.getAttributeValue(LMXML, "reloadAnimation");
        ReloadAnimation reloadAnimation = DEFAULT_RELOAD_ANIMATION;
        // With no attribute the default CROSSFADE stays; a present value must match a constant's
        // name exactly with a case-sensitive equals, so "fade" works and "Fade" throws.
        if (reloadAnimationAttr != null) {
            ReloadAnimation ra = null;
            for (ReloadAnimation animation : ReloadAnimation.values()) {
                if (reloadAnimationAttr.equals(animation.getName())) {
                    ra = animation;
                    break;
                }
            }
            if (ra == null) {
                // Collects the accepted attribute strings only to list them in the exception
                // message.
                String[] names = new String[ReloadAnimation.values().length];
                for (int i = 0; i < ReloadAnimation.values().length; i++) {
                    names[i] = ReloadAnimation.values()[i].getName();
                }
                throw new RuntimeException(String.format(Locale.US, "XML attribute \"%s\" is invalid: %s. Should be one of: %s.", "reloadAnimation", reloadAnimationAttr, Arrays.toString(names)));
            }
            reloadAnimation = ra;
        }

        // Initialize view
        initialize(siteTokenAttr, adSize, mraid, autoreload, autoreloadIntervalSeconds, reloadAnimation, debugAttr);
    }

    /**
     * Throws a RuntimeException naming the attribute when its value is null; an empty string
     * passes here, and initialize then rejects an empty siteToken.
     */
    private void assertRequiredXMLAttributeIsSupplied(String attr, String val) {
        boolean condition = val != null;
        if (!condition) {
            throw new RuntimeException(String.format(Locale.US, "Required XML attribute %s is missing.", attr));
        }
    }

    /**
     * Code constructor: uses every default, so MRAID is on, autoreload off, the interval 45
     * seconds, the animation CROSSFADE and debug off.
     */
    public AdView(Context context, String siteToken, AdSize adSize) {
        super(context);

        SDK.warmUp(context);

        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, "Constructing from code.");
        }

        // Initialize view
        initialize(siteToken, adSize, DEFAULT_MRAID, DEFAULT_AUTORELOAD, DEFAULT_AUTORELOAD_INTERVAL_SECONDS, DEFAULT_RELOAD_ANIMATION, DEFAULT_DEBUG);
    }

    /**
     * Order matters: the loader and timer must exist before the setters run, because setDebug
     * calls the loader and setAutoreload and setAutoreloadIntervalSeconds call the timer. The
     * interval is set before autoreload so the timer already has its final wait if it starts; at
     * construction the view is not attached, so shouldStartAutoreloading is false and the timer
     * actually starts later in onAttachedToWindow.
     */
    private void initialize(String siteToken, AdSize adSize, boolean mraid, boolean autoreload, int autoreloadIntervalSeconds, ReloadAnimation reloadAnimation, boolean debug) {
        // Asserts
        Utils.assertTrue(siteToken != null, "siteToken cannot be null");
        Utils.assertTrue(!siteToken.equals(""), "siteToken cannot be empty");
        Utils.assertTrue(adSize != null, "adSize cannot be null");

        // Gathering system info
        SDK.getInstance().gatherAppInfo(getContext());

        // Validate and normalize parameters
        autoreloadIntervalSeconds = validateAutoreloadIntervalSeconds(autoreloadIntervalSeconds);

        // Loader
        AdRequest.DataSource dataSource = createAdRequestDataSource();
        // The loader is tied to the inline ad type and pulls its request data from the data source
        // created above.
        loader = new AdLoader(getContext(), AdType.INLINE, dataSource);
        loader.setCallback(createAdLoaderCallback());
        autoreloadTimer = createAutoreloadTimer(autoreloadIntervalSeconds);

        // Other
        handler = new Handler();

        // Set parameters
        this.siteToken = siteToken;
        this.adSize = adSize;
        setDebug(debug);
        setMraid(mraid);
        setAutoreloadIntervalSeconds(autoreloadIntervalSeconds);
        setAutoreload(autoreload);
        setReloadAnimation(reloadAnimation);
    }

    /**
     * Success and failure both end by starting the timer again when autoreload is on and
     * conditions allow, so an autoreload cycle continues after every finished request, whatever
     * its outcome.
     */
    private AdLoader.Callback createAdLoaderCallback() {
        return new AdLoader.Callback() {
            @Override
            public void onAdLoaded(AdCreativeView newAdCreativeView) {
                // Replace creative view
                setAdCreativeView(newAdCreativeView);
                // The new creative is already on screen when the listener hears of the load.
                if (listener != null) {
                    listener.onAdLoad(AdView.this);
                }
                if (autoreload && shouldStartAutoreloading()) {
                    autoreloadTimer.start();
                }
            }

            @Override
            public void onAdLoadFailed() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdView.this);
                }
                if (autoreload && shouldStartAutoreloading()) {
                    autoreloadTimer.start();
                }
            }
        };
    }

    /**
     * Called for each request and reads the current fields, so changes to debug, mraid or
     * siteToken take effect from the next request.
     */
    private AdRequest.DataSource createAdRequestDataSource() {
        return new AdRequest.DataSource() {
            @Override
            public String getSiteToken(AdRequest request) {
                return siteToken;
            }

            @Override
            public AdRequestParameters getAdRequestParameters(AdRequest request) {
                // Get display metrics
                AppInfo appInfo = SDK.getInstance().getAppInfo();
                // Uses the system display metrics, i.e. the whole screen rather than this view's
                // size.
                DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

                // Create request parameters
                AdRequestParameters requestParameters = new AdRequestParameters();
                requestParameters.userAgent = appInfo.getUserAgent();
                requestParameters.debug = debug;
                requestParameters.app = true;
                requestParameters.version = Version.NAME;
                requestParameters.requester = "android_sdk";
                requestParameters.format = "json";
                requestParameters.bannerType = adSize.getRequestName();
                requestParameters.mraid = mraid;
                // Width greater than height means landscape, e.g. 1920x1080; a square or taller
                // screen counts as portrait.
                requestParameters.deviceOrientation = displayMetrics.widthPixels > displayMetrics.heightPixels ? "landscape" : "portrait";
                requestParameters.deviceWidth = displayMetrics.widthPixels;
                requestParameters.deviceHeight = displayMetrics.heightPixels;
                // Location is optional; latitude and longitude stay unset when none is available.
                Location location = SDK.getInstance().getCurrentLocation();
                if (location != null) {
                    requestParameters.lattitude = Double.toString(location.getLatitude());
                    requestParameters.longtitude = Double.toString(location.getLongitude());
                }
                requestParameters.appName = appInfo.getAppName();
                requestParameters.appVersion = appInfo.getAppVersion();
                requestParameters.ip = Utils.getLocalIpAddress();
                requestParameters.udidMd5 = appInfo.getUdidMd5();
                requestParameters.udidSha1 = appInfo.getUdidSha1();
                requestParameters.macMd5 = appInfo.getMacMd5();
                requestParameters.macSha1 = appInfo.getMacSha1();

                return requestParameters;
            }
        };
    }

    /**
     * The wait is seconds times 1000, e.g. 45 gives 45000 ms. The runnable checks autoreload again
     * when it fires and only logs a warning if autoreload has since been turned off.
     */
    private Timer createAutoreloadTimer(int autoreloadIntervalSeconds) {
        // Create autoreload timer
        Timer timer = new Timer(autoreloadIntervalSeconds * 1000, new Runnable() {
            @Override
            public void run() {
                if (autoreload) {
                    loader.load();
                } else {
                    if (Logger.isLoggable(Log.WARN)) {
                        Logger.w(this, "Can't autoreload when autoreload is disabled.");
                    }
                }
            }
        });

        timer.reset(0);

        // Return timer
        return timer;
    }

    /**
     * Triggers loading of the ad. AdView displays only one ad at a time, when ad is being requested and
     * loaded previous ad (if any) displays instead. AdListener will be notified when request completes.
     * 
     * Does nothing when autoreload is enabled. While loading is suspended, AdListener is notified of a failure.
     */
    @Override
    public void loadAd() {
        // Manual loading is only possible with autoreload off; while suspended, the listener gets
        // an immediate failure instead of a request being sent.
        if (!autoreload) {
            if (!reloadSuspended) {
                loader.load();
            } else {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.w(this, "Failed to load ad. Loading is temporary suspended.");
                }
                if (listener != null) {
                    listener.onAdFailedToLoad(this);
                }
            }
        } else {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "Can't manually load ad when autoreload is enabled.");
            }
        }
    }

    /**
     * Whether an ad request is in progress.
     */
    @Override
    public boolean isLoading() {
        return loader.isLoading();
    }

    /**
     * Stops any ongoing loading request. Does nothing when autoreload is enabled.
     */
    @Override
    public void stopLoading() {
        if (!autoreload) {
            loader.stopLoading();
        } else {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "Can't manually stop loading when autoreload is enabled.");
            }
        }
    }

    /**
     * If true, the view loads ads automatically with AutoreloadIntervalSeconds delay between loads.
     * When autoreload is enabled, loadAd() and stopLoading() only log a warning and do nothing.
     */
    public boolean isAutoreload() {
        return autoreload;
    }

    /**
     * Acts only on a real change. Enabling cancels any manual request in flight and starts the
     * timer if conditions allow; disabling stops the timer first and then cancels any load in
     * flight.
     */
    public void setAutoreload(boolean autoreload) {
        if (this.autoreload != autoreload) {
            this.autoreload = autoreload;
            if (autoreload) {
                loader.stopLoading();
                if (shouldStartAutoreloading()) {
                    autoreloadTimer.start();
                }
            } else {
                autoreloadTimer.stop();
                loader.stopLoading();
            }
        }
    }

    /**
     * Interval between autoreloads in seconds. Values outside the [30;120] interval are clamped to it.
     * Valid only if isAutoreload == true.
     */
    public int getAutoreloadIntervalSeconds() {
        return autoreloadIntervalSeconds;
    }

    /**
     * Clamps, then passes the new wait to the timer, e.g. 200 becomes 120 and the timer waits
     * 120000 ms.
     */
    public void setAutoreloadIntervalSeconds(int autoreloadIntervalSeconds) {
        this.autoreloadIntervalSeconds = validateAutoreloadIntervalSeconds(autoreloadIntervalSeconds);
        autoreloadTimer.setMillisToWait(this.autoreloadIntervalSeconds * 1000);
    }

    /**
     * Temporarily suspends reloads, i.e. while a screen is presented by the ad.
     */
    private void setReloadSuspended(boolean reloadSuspended) {
        // Acts only on a change. With autoreload on, suspending stops the timer and resuming
        // restarts it if conditions allow; with autoreload off only the flag changes, and loadAd
        // reads it.
        if (this.reloadSuspended != reloadSuspended) {
            this.reloadSuspended = reloadSuspended;
            // Manage autoreload if necessary
            if (autoreload) {
                if (this.reloadSuspended) {
                    autoreloadTimer.stop();
                } else if (autoreload && shouldStartAutoreloading()) {
                    autoreloadTimer.start();
                }
            }
        }
    }

    /**
     * Verifies the value is within [AUTORELOAD_INTERVAL_SECONDS_MIN; AUTORELOAD_INTERVAL_SECONDS_MAX], and changes it
     * if needed.
     */
    private int validateAutoreloadIntervalSeconds(int autoreloadIntervalSeconds) {
        // Validate autoreload interval
        if (autoreloadIntervalSeconds < AUTORELOAD_INTERVAL_SECONDS_MIN) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, String.format(Locale.US, "Invalid autoreload interval: %d. Shouldn't be less than %d. Setting it to %d.", autoreloadIntervalSeconds, AUTORELOAD_INTERVAL_SECONDS_MIN, AUTORELOAD_INTERVAL_SECONDS_MIN));
            }
            // Below the minimum, e.g. 10, the value becomes 30.
            autoreloadIntervalSeconds = AUTORELOAD_INTERVAL_SECONDS_MIN;
        } else if (autoreloadIntervalSeconds > AUTORELOAD_INTERVAL_SECONDS_MAX) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, String.format(Locale.US, "Invalid autoreload interval: %d. Shouldn't be greater than %d. Setting it to: %d.", autoreloadIntervalSeconds, AUTORELOAD_INTERVAL_SECONDS_MAX, AUTORELOAD_INTERVAL_SECONDS_MAX));
            }
            // Above the maximum, e.g. 500, the value becomes 120.
            autoreloadIntervalSeconds = AUTORELOAD_INTERVAL_SECONDS_MAX;
        }
        // In-range values such as 45 come back unchanged.
        return autoreloadIntervalSeconds;
    }

    @Override
    protected void onAttachedToWindow() {
        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, "Attached to window");
        }
        super.onAttachedToWindow();
        // Manage autoreload if necessary
        attachedToWindow = true;
        // The flag is set first because shouldStartAutoreloading reads it.
        if (autoreload && shouldStartAutoreloading()) {
            autoreloadTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, "Detached from window");
        }
        super.onDetachedFromWindow();
        // Clearing the flag keeps later focus or visibility changes from restarting the timer
        // while detached; only the timer stops here, not a load in flight.
        attachedToWindow = false;
        // Pause autoreload
        if (autoreload) {
            autoreloadTimer.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, String.format(Locale.US, "Window focus changed. hasWindowFocus: %b.", hasWindowFocus));
        }
        super.onWindowFocusChanged(hasWindowFocus);
        // Manage autoreload if necessary
        if (autoreload) {
            // Gaining focus with all conditions met starts the timer; losing focus stops the timer
            // and cancels any load in flight. If focus is held but another condition fails,
            // nothing is stopped here.
            if (shouldStartAutoreloading()) {
                autoreloadTimer.start();
            } else {
                if (!hasWindowFocus) {
                    autoreloadTimer.stop();
                    loader.stopLoading();
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, String.format(Locale.US, "Changed visibility. visibility: %b.", visibility));
        }
        super.setVisibility(visibility);
        // Manage autoreload if necessary
        if (autoreload) {
            // Stops only when isShown is false, which also accounts for hidden ancestors;
            // otherwise behaves like the focus handler.
            if (shouldStartAutoreloading()) {
                autoreloadTimer.start();
            } else {
                if (!isShown()) {
                    autoreloadTimer.stop();
                    loader.stopLoading();
                }
            }
        }
    }

    /**
     * Every timer start in this class is guarded by this check: not suspended, attached, window
     * focused and this view VISIBLE.
     */
    private boolean shouldStartAutoreloading() {
        // Don't reload when window doesn't have focus. Also, when AdView is detached from window.
        return !reloadSuspended && attachedToWindow && hasWindowFocus() && (getVisibility() == View.VISIBLE);
    }

    /**
     * Each start callback from the creative is paired with a finish callback, and they map to
     * onPresentScreen and onDismissScreen so nested screens are counted.
     */
    @Override
    public void onAdCreativeViewStartOpenUrl(AdCreativeView view) {
        onPresentScreen();
    }
    
    /**
     * Only forwarded to the listener; it does not change the presentation count.
     */
    @Override
    public void onAdCreativeViewLeaveApplication(AdCreativeView view) {
        if (listener != null) {
            listener.onAdLeaveApplication(this);
        }
    }

    @Override
    public void onAdCreativeViewFinishOpenUrl(AdCreativeView view) {
        onDismissScreen();
    }

    @Override
    public void onAdCreativeViewStartExpand(AdCreativeView view) {
        onPresentScreen();
    }

    @Override
    public void onAdCreativeViewFinishExpand(AdCreativeView view) {
        onDismissScreen();
    }

    @Override
    public void onAdCreativeViewStartResize(AdCreativeView view) {
        onPresentScreen();
    }

    @Override
    public void onAdCreativeViewRepeatResize(AdCreativeView view) {
        // Ignore this callback
    }

    @Override
    public void onAdCreativeViewFinishResize(AdCreativeView view) {
        onDismissScreen();
    }

    @Override
    public void onAdCreativeViewStartStorePicture(AdCreativeView view) {
        onPresentScreen();
    }

    @Override
    public void onAdCreativeViewFinishStorePicture(AdCreativeView view) {
        onDismissScreen();
    }

    /**
     * Only the first of nested presentations notifies the listener and suspends reloading, e.g.
     * opening a URL while expanded takes the count from 1 to 2 with no second notification. The
     * listener is notified before reloading is suspended.
     */
    private void onPresentScreen() {
        // Notify listener only when this is first present
        if (presentedCount == 0) {
            if (listener != null) {
                listener.onAdPresentScreen(AdView.this);
            }
            // While screen is presented (for expanding, resizing or internal browser) reloading of ads is suspended
            setReloadSuspended(true);
        }
        presentedCount++;
    }

    /**
     * Reloading resumes and the listener is notified only when the count returns to 0, e.g. from 2
     * to 1 nothing happens and from 1 to 0 both occur; resuming comes before the notification.
     */
    private void onDismissScreen() {
        presentedCount--;
        // Notify listener only when there are no more screen presentations
        if (presentedCount == 0) {
            setReloadSuspended(false);
            if (listener != null) {
                listener.onAdDismissScreen(AdView.this);
            }
        }
    }

    /**
     * Gets the site token this view requests ads for.
     */
    @Override
    public String getSiteToken() {
        return siteToken;
    }

    /**
     * Whether ads are requested in debug mode.
     */
    @Override
    public boolean isDebug() {
        return debug;
    }

    /**
     * Stored for the request data source and also passed to the loader.
     */
    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
        loader.setDebug(debug);
    }

    @Override
    public boolean isMraid() {
        return mraid;
    }

    @Override
    public void setMraid(boolean mraid) {
        // Only stored; the data source reads it on the next request.
        this.mraid = mraid;
    }

    /**
     * The old creative's listener, resizer and expander are cleared before it is animated out, so
     * its late callbacks no longer reach this view's presentation count. Old and new creatives
     * overlap during the animations, because the old one is removed only when its out animation
     * ends.
     */
    private void setAdCreativeView(AdCreativeView adCreativeView) {
        if (this.adCreativeView != null) {
            // Complete ad presentation
            this.adCreativeView.setAdListener(null);
            this.adCreativeView.setResizer(null);
            this.adCreativeView.setExpander(null);
            // Remove view with reverse animation
            removeViewAnimated(this.adCreativeView, reloadAnimation);
            this.adCreativeView = null;
        }

        this.adCreativeView = adCreativeView;

        if (this.adCreativeView != null) {
            // The creative is sized from the ad size in dp converted to pixels, and centered in
            // this view.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Utils.dpToPx(adSize.getWidth()), Utils.dpToPx(adSize.getHeight()));
            lp.gravity = Gravity.CENTER;
            addViewAnimated(this.adCreativeView, lp, reloadAnimation);
            // Begin ad presentation
            this.adCreativeView.setAdListener(this);
            this.adCreativeView.setResizer(new AdCreativeViewResizer(getContext()));
            this.adCreativeView.setExpander(new AdCreativeViewExpander(getContext()));
        }
    }

    /**
     * The view is added first and then animated; a null animation means a plain add.
     */
    private void addViewAnimated(final View view, LayoutParams layoutParams, ReloadAnimation reloadAnimation) {
        addView(view, layoutParams);
        if (reloadAnimation != null) {
            Animation animation = createReloadAnimation(reloadAnimation, true);
            view.startAnimation(animation);
        }
    }

    /**
     * With an animation, removal waits for it to end and is posted to the handler, so the
     * hierarchy changes after the animation callback returns rather than inside it. With a null
     * animation the view is removed at once.
     */
    private void removeViewAnimated(final View view, ReloadAnimation reloadAnimation) {
        if (reloadAnimation != null) {
            Animation animation = createReloadAnimation(reloadAnimation, false);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeView(view);
                        }        
                    });
                }

            });
            view.startAnimation(animation);
        } else {
            removeView(view);
        }
    }

    /**
     * Slide offsets are fractions of the parent: left-to-right enters from -1 (one parent width to
     * the left) to 0 and exits from 0 to 1; top-to-bottom does the same vertically. Crossfade runs
     * alpha 0 to 1 in and 1 to 0 out. Every animation lasts 900 ms, and only the slides
     * accelerate.
     */
    private Animation createReloadAnimation(ReloadAnimation reloadAnimationType, boolean in) {
        Animation animation = null;
        switch (reloadAnimationType) {
        case SLIDE_FROM_LEFT_TO_RIGHT :
            if (in) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f,
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f);
                animation.setDuration(RELOAD_ANIMATION_DURATION);
                animation.setInterpolator(new AccelerateInterpolator());
            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 1f,
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f);
                animation.setDuration(RELOAD_ANIMATION_DURATION);
                animation.setInterpolator(new AccelerateInterpolator());
            }
            break;
        case SLIDE_FROM_TOP_TO_BOTTOM:
            if (in) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, -1f,
                        Animation.RELATIVE_TO_PARENT, 0f);
                animation.setDuration(RELOAD_ANIMATION_DURATION);
                animation.setInterpolator(new AccelerateInterpolator());
            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 1f);
                animation.setDuration(RELOAD_ANIMATION_DURATION);
                animation.setInterpolator(new AccelerateInterpolator());
            }
            break;
        case CROSSFADE:
        default:
            if (in) {
                animation = new AlphaAnimation(0, 1);
                animation.setDuration(RELOAD_ANIMATION_DURATION);
            } else {
                animation = new AlphaAnimation(1, 0);
                animation.setDuration(RELOAD_ANIMATION_DURATION);
            }
            break;
        }
        return animation;
    }

    public ReloadAnimation getReloadAnimation() {
        return reloadAnimation;
    }

    /**
     * Takes effect on the next creative swap; null makes later swaps add and remove without
     * animation.
     */
    public void setReloadAnimation(ReloadAnimation reloadAnimation) {
        this.reloadAnimation = reloadAnimation;
    }

    /**
     * Returns the listener notified about ad events.
     */
    @Override
    public AdListener getListener() {
        return listener;
    }

    /**
     * May be null; every notification in this class checks for null first.
     */
    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

}
