/*
 * Hosts an MRAID ad creative in a WebView inside a FrameLayout and relays calls between the page's
 * JavaScript bridge and native helper objects. The constructor configures the WebView, builds the
 * feature set the bridge advertises, and picks an API-level-specific web client and content
 * loader; loadAd then turns the AdData into HTML or a URL and passes it to the loader. Requests
 * from the page go to the action methods, which delegate to pluggable expander, resizer, orienter,
 * hider and opener objects and notify the Listener. Native state flows back to the page through
 * injected JavaScript: viewability on attach, detach, visibility changes and pre-draw, and
 * geometry on every global layout. Expander, resizer, orienter and hider must be set before the
 * page uses them, or those calls only log.
 */
package com.alviro.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "ViewConstructor" })
class AdCreativeView extends FrameLayout
implements ViewTreeObserver.OnPreDrawListener, ViewTreeObserver.OnGlobalLayoutListener, MraidStorePicture.Listener {

    // Base URL passed to loadFromHtml for HTML content, so relative references inside the creative
    // resolve against it.
    private static final String BASE_URL = "http://creative.example/";
    // Name under which the bridge object is exposed to the page, and the prefix of every script
    // this view injects.
    private static final String MRAID_BRIDGE = "mraidBridge";
    // Side length of the close button: 50 dp converted to pixels once, when the class is
    // initialised.
    private static final int CLOSE_BUTTON_SIZE = Utils.dpToPx(50);
    private static final boolean DEBUG_PRE_HONEYCOMB = false;

    // listeners
    public interface Listener {
        /**
         * Start/finish callbacks come in pairs around each action; resize adds a repeat variant
         * for a resize issued while already resized.
         */
        public void onAdCreativeViewLeaveApplication(AdCreativeView adCreativeView);
        public void onAdCreativeViewStartExpand(AdCreativeView adCreativeView);
        public void onAdCreativeViewFinishExpand(AdCreativeView adCreativeView);
        public void onAdCreativeViewStartResize(AdCreativeView adCreativeView);
        public void onAdCreativeViewRepeatResize(AdCreativeView adCreativeView);
        public void onAdCreativeViewFinishResize(AdCreativeView adCreativeView);
        public void onAdCreativeViewStartStorePicture(AdCreativeView adCreativeView);
        public void onAdCreativeViewFinishStorePicture(AdCreativeView adCreativeView);
        public void onAdCreativeViewStartOpenUrl(AdCreativeView adCreativeView);
        public void onAdCreativeViewFinishOpenUrl(AdCreativeView adCreativeView);
    }
    // Outer load listener set by the owner; the web client instead gets the wrapper from
    // createLoadListener, which does its own setup before forwarding here.
    public interface LoadListener {
        public void onAdCreativeViewLoad(AdCreativeView adCreativeView);
        public void onAdCreativeViewFailedToLoad(AdCreativeView adCreativeView);
    }
    // Handles hide() requests from the creative; if none is set, hide() only logs.
    public interface Hider {
        public void hide(AdCreativeView adCreativeView);
    }

    // data
    private AdData adData;

    // members;
    private AdType adType;
    // The only content child besides the close button; every injected script and every load goes
    // through it.
    private WebView webView;
    private AdCreativeViewWebClientAPI8 webClient;
    private AdCreativeViewWebChromeClient webChromeClient;
    private AdCreativeViewContentLoader contentLoader;
    private AdCreativeViewContentBuilder contentBuilder;
    private Drawable closeButtonBackground;
    private ImageView closeButton;
    // Native object the page calls as mraidBridge; created with the supported feature set so the
    // creative can query capabilities.
    private MraidBridge bridge;
    private AdCreativeViewUrlOpener urlOpener;
    private AdCreativeViewWebViewWindowOpener webViewWindowOpener;
    private AdCreativeViewCalendarEventCreator calendarEventCreator;
    private MraidStorePicture storePicture;
    private LoadListener loadListener;
    private Listener listener;
    private AdCreativeViewExpander expander;
    private AdCreativeViewResizer resizer;
    private AdCreativeViewOrienter orienter;
    private Hider hider;
    private AdCreativeViewDefaultPositionSource defaultPositionSource;
    // Last viewability value sent to the page; it starts false, so the first time the view is both
    // attached and shown, true is sent.
    private boolean viewable;
    // Set on attach and cleared on detach; checkViewable needs it because isShown alone does not
    // track attachment.
    private boolean bindedToWindow;
    private boolean debug;

    // helpers
    public boolean isBindedToWindow() {
        return bindedToWindow;
    }

    // Builds and wires every collaborator; the close button is created here but stays hidden and
    // is added as a child only after the page loads.
    @SuppressLint({ "AddJavascriptInterface", "NewApi" })
    public AdCreativeView(Context context, AdType adType) {
        super(context);
        {
            this.adType = adType;

            // initialize WebView
            webView = new WebView(context);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            WebSettings webViewSettings = webView.getSettings();
            // JavaScript is needed for the bridge; multiple windows let the page request new
            // windows, served through openWebViewWindow with the Message WebView supplies.
            webViewSettings.setJavaScriptEnabled(true);
            webViewSettings.setSupportMultipleWindows(true);
            // Serves cached resources when present and falls back to the network otherwise.
            webViewSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            // external app interactors
            urlOpener = new AdCreativeViewUrlOpener(this);
            webViewWindowOpener = new AdCreativeViewWebViewWindowOpener(this);
            calendarEventCreator = new AdCreativeViewCalendarEventCreator(this);
            storePicture = new MraidStorePicture(getContext());
            // Registers this view for the completed, failed and cancelled callbacks implemented
            // below.
            storePicture.setListener(this);

            // setup features we support
            Set<MraidBridge.Feature> features = new HashSet<MraidBridge.Feature>();
            // Phone and SMS are advertised only on devices with telephony, so the creative does
            // not offer links it cannot open.
            if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                features.add(MraidBridge.Feature.TEL);
                features.add(MraidBridge.Feature.SMS);
            }
            if (storePicture.isSupported()) {
                features.add(MraidBridge.Feature.STORE_PICTURE);
            }
            if (MraidCalendarEventScheduler.isSupported(context)) {
                features.add(MraidBridge.Feature.CALENDAR);
            }
            // Inline video is advertised only from API 11, the same level from which
            // setWindowHardwareAcceleration sets the hardware flag.
            if (Build.VERSION.SDK_INT > 10) {
                features.add(MraidBridge.Feature.INLINE_VIDEO);
            }

            // setup window parameters
            setWindowHardwareAcceleration();

            // setup bridge
            bridge = new MraidBridge(adType, this, features);
            // The interface is added only from API 17; on lower levels the bridge is not
            // registered by this call.
            if (Build.VERSION.SDK_INT >= 17) {
                webView.addJavascriptInterface(bridge, MRAID_BRIDGE);
            }

            // setup web view client
            if (Build.VERSION.SDK_INT >= 11) {
                webClient = new AdCreativeViewWebClientAPI11(this);
            } else {
                webClient = new AdCreativeViewWebClientAPI8(this);
            }
            // The wrapper from createLoadListener is installed, not the owner's loadListener, so
            // the close button and ready-state script are set up on every successful load.
            webClient.setLoadListener(createLoadListener());
            webView.setWebViewClient(webClient);

            // setup web chrome client
            webChromeClient = new AdCreativeViewWebChromeClient(this);
            webView.setWebChromeClient(webChromeClient);

            // setup data loader
            contentBuilder = new AdCreativeViewContentBuilder();
            if (Build.VERSION.SDK_INT >= 11) {
                contentLoader = new AdCreativeViewContentLoaderAPI11(this);
            } else {
                contentLoader = new AdCreativeViewContentLoaderAPI8(this);
            }

            // initializing webView de-facto
            LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            webViewLayoutParams.gravity = Gravity.CENTER;
            webView.setLayoutParams(webViewLayoutParams);
            // The WebView fills the frame and is centered when the frame is larger.
            addView(webView);

            // close button
            closeButtonBackground = createCloseButtonDrawable();
            // A tap does not close natively; it asks the page's bridge to close, so the creative's
            // own close handling runs.
            closeButton = createCloseButton(context, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            // Starts hidden; visibility is later driven through setCloseButtonVisibility.
            closeButton.setVisibility(View.GONE);

            // default position source
            defaultPositionSourceFallback = new AdCreativeViewDefaultPositionSource(this);
        }
    }

    @TargetApi(11)
    private void setWindowHardwareAcceleration() {
        // FLAG_HARDWARE_ACCELERATED exists only from API 11, so older devices skip this entirely.
        if (Build.VERSION.SDK_INT >= 11) {
            // Only an Activity context gives access to a Window; any other context just logs a
            // warning.
            if (getContext() instanceof Activity) {
                Activity ctx = (Activity) getContext();
                ctx.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        );
            } else {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.w(this, "Failed to set FLAG_HARDWARE_ACCELERATED for window. Context is not activity.");
                }
            }
        }
    }

    // Builds a transparent, fixed-size button in the top-right corner using the shared state
    // drawable.
    private ImageView createCloseButton(Context context, OnClickListener clickHandler) {
        ImageView closeButton = new ImageView(context);
        closeButton.setImageDrawable(closeButtonBackground);
        LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(CLOSE_BUTTON_SIZE, CLOSE_BUTTON_SIZE);
        closeButtonLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeButton.setLayoutParams(closeButtonLayoutParams);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setOnClickListener(clickHandler);
        return closeButton;
    }

    // StateListDrawable uses the first entry that matches the current state, so the pressed entry
    // must come before the wildcard or it would never be shown.
    private static Drawable createCloseButtonDrawable() {
        StateListDrawable closeButtonDrawable = new StateListDrawable();
        closeButtonDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, new MraidCloseDrawable(false));
        closeButtonDrawable.addState(StateSet.WILD_CARD,  new MraidCloseDrawable(true));
        return closeButtonDrawable;
    }

    // Reports failure through the same load listener the web client uses, so callers see missing
    // data and build failures the same way as WebView load failures.
    public void loadAd() {

        // load data
        boolean success = false;

        // check ad data
        if (adData != null) {
            success = true;
        } else {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "Failed to load ad, adData is not set.");
            }
        }

        // load data from source
        if (success) {
            success = loadAdDataInternal(adData);
        }

        // report failure
        if (!success) {
            // This is the web client's load listener, which the constructor set to the wrapper
            // from createLoadListener, so the failure reaches the owner's loadListener when one is
            // set.
            LoadListener loadListener = webClient.getLoadListener();
            if (loadListener != null) {
                loadListener.onAdCreativeViewFailedToLoad(this);
            }
        }
    }

    // Stops both the content loader and the WebView, because content may still be fetching or
    // already rendering.
    public void stopLoading() {
        contentLoader.stopLoading();
        webView.stopLoading();
    }

    // Returns false only when the builder returns null; a non-null result counts as success even
    // when its type matches neither case.
    private boolean loadAdDataInternal(AdData adData) {
        boolean success = false;

        // process data
        AdCreativeViewContentBuilder.Result result = contentBuilder.build(adData, getContext());
        if (result != null) {
            success = true;
        }

        // process result
        if (success) {
            // HTML content is loaded against BASE_URL; URL content is loaded as-is without a base.
            switch (result.getType()) {
                case HTML:
                    contentLoader.loadFromHtml(BASE_URL, result.getData());
                    break;
                case URL:
                    contentLoader.loadFromUrl(result.getData());
                    break;
            }
        }

        // done
        return success;
    }

    // Direct WebView loads that bypass the content builder.
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String history) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, history);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    // Lets helpers report that the user is leaving the app without holding the listener
    // themselves.
    public void notifyLeaveApplication() {
        if (listener != null) {
            listener.onAdCreativeViewLeaveApplication(this);
        }
    }

    // actions
    public void close() {
        // Close is routed through the page, so the creative's close logic runs before any native
        // state changes.
        injectJavascript(MRAID_BRIDGE + ".close();");
    }

    public void openUrl(String url) {
        urlOpener.openUrl(url);
    }

    public void openWebViewWindow(Message resultMsg) {
        webViewWindowOpener.openWebViewWindow(resultMsg);
    }

    // The listener hears the start before the expander runs; with no expander set, nothing is
    // notified and only a log entry is written.
    public void startExpand(String url, int width, int height, boolean useCustomClose) {
        if (expander != null) {
            if (listener != null) {
                listener.onAdCreativeViewStartExpand(this);
            }

            expander.expand(this, url, width, height, useCustomClose);
        } else {
            if (Logger.isLoggable(Log.ASSERT)) {
                Logger.wtf(this, "Starting expand but expander is not available.");
            }
        }
    }

    // The expander shrinks before the listener is told expansion finished, so the listener sees
    // the restored layout.
    public void finishExpand() {
        if (expander != null) {
            expander.shrink();
            if (listener != null) {
                listener.onAdCreativeViewFinishExpand(this);
            }
        } else {
            if (Logger.isLoggable(Log.ASSERT)) {
                Logger.wtf(this, "Finishing expand but expander is not available.");
            }
        }
    }

    // isResized is read before resize runs, so the first call gives start and later calls while
    // still resized give repeat.
    public void startResize(int offsetX, int offsetY, int width, int height, int closeButtonGravity, boolean allowOffscreen) {
        if (resizer != null) {
            if (listener != null) {
                if (!resizer.isResized()) {
                    listener.onAdCreativeViewStartResize(this);
                } else {
                    listener.onAdCreativeViewRepeatResize(this);
                }
            }

            resizer.resize(this, offsetX, offsetY, width, height, closeButtonGravity, allowOffscreen);
        } else {
            if (Logger.isLoggable(Log.ASSERT)) {
                Logger.wtf(this, "Starting resize but resizer is not available.");
            }
        }
    }

    public void finishResize() {
        if (resizer != null) {
            resizer.shrink();
            if (listener != null) {
                listener.onAdCreativeViewFinishResize(this);
            }
        } else {
            if (Logger.isLoggable(Log.ASSERT)) {
                Logger.wtf(this, "Finishing resize but resizer is not available.");
            }
        }
    }

    // Without an orienter the request is only logged, and the page gets no error back.
    public void setOrientation(boolean allowOrientationChange, MraidForceOrientation forceOrientation) {
        if (orienter != null) {
            orienter.setOrientation(allowOrientationChange, forceOrientation);
        } else {
            if (Logger.isLoggable(Log.ASSERT)) {
                Logger.wtf(this, "Orienter is not available.");
            }
        }
    }

    public void hide() {
        if (hider != null) {
            hider.hide(this);
        } else {
            if (Logger.isLoggable(Log.ASSERT)) {
                Logger.wtf(this, "Hider is not set.");
            }
        }
    }

    // The start callback is sent before the picture flow begins; each of the three completion
    // callbacks below sends the finish callback.
    public void storePicture(String url) {
        if (listener != null) {
            listener.onAdCreativeViewStartStorePicture(this);
        }
        storePicture.run(url);
    }

    @Override
    public void onStorePictureCompleted() {
        if (listener != null) {
            listener.onAdCreativeViewFinishStorePicture(this);
        }
    }

    // Besides closing the start/finish pair, reports the failure to the page as an MRAID error
    // carrying the action name.
    @Override
    public void onStorePictureFailed() {
        if (listener != null) {
            listener.onAdCreativeViewFinishStorePicture(this);
        }
        String actionName = "storePicture";
        String error = "storePicture failed.";
        injectJavascript(
                MRAID_BRIDGE + ".notifyError(\"" + error + "\", \"" + actionName + "\");"
            );
    }

    @Override
    public void onStorePictureCancelled() {
        if (listener != null) {
            listener.onAdCreativeViewFinishStorePicture(this);
        }
        String actionName = "storePicture";
        String error = "storePicture cancelled.";
        injectJavascript(
                MRAID_BRIDGE + ".notifyError(\"" + error + "\", \"" + actionName + "\");"
            );
    }

    public void createCalendarEvent(String parameters) {
        calendarEventCreator.createCalendarEvent(parameters);
    }

    // overrides
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        {
            // The flag is set before checkViewable so attachment can turn viewability on.
            bindedToWindow = true;
            checkViewable();

            // Pre-draw rechecks viewability, catching visibility changes of ancestors; global
            // layout pushes fresh geometry to the page.
            getViewTreeObserver().addOnPreDrawListener(this);
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        {
            // removeOnGlobalLayoutListener exists only from API 16; older devices use the
            // deprecated name.
            if (Build.VERSION.SDK_INT < 16) {
                removeOnGlobalLayoutListenerApiOld(this, this);
            } else {
                removeOnGlobalLayoutListenerApi16(this, this);
            }

            getViewTreeObserver().removeOnPreDrawListener(this);
            // Cleared before checkViewable, so detaching reports false to the page.
            bindedToWindow = false;
            checkViewable();
        }
        // Listeners are removed before super runs, while this view's tree observer is still the
        // attached one.
        super.onDetachedFromWindow();
    }

    @TargetApi(16)
    private static void removeOnGlobalLayoutListenerApi16(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    @SuppressWarnings("deprecation")
    private static void removeOnGlobalLayoutListenerApiOld(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Own visibility changes are rechecked at once rather than waiting for the next pre-draw.
        checkViewable();
    }

    @Override
    public boolean onPreDraw() {
        // Returns true so drawing is never cancelled; the callback is used only to watch
        // visibility.
        checkViewable();
        return true;
    }

    @Override
    public void onGlobalLayout() {
        // Computes screen size, maximum size (the content view), current position and default
        // position, all in dp, and sends them to the page in one updatePositions call.
        DisplayMetrics displayMetrics  = Resources.getSystem().getDisplayMetrics();

        // screen size
        int screenWidth = Utils.pxToDp(displayMetrics.widthPixels);
        int screenHeight = Utils.pxToDp(displayMetrics.heightPixels);

        // content size
        View contentView = getRootView().findViewById(android.R.id.content);
        // The maximum size is the activity's content area, which excludes system bars.
        int maxWidth = Utils.pxToDp(contentView.getWidth());
        int maxHeight = Utils.pxToDp(contentView.getHeight());

        // compute window offset
        int[] contentPos = new int[2];
        contentView.getLocationOnScreen(contentPos);
        int contentX = Utils.pxToDp(contentPos[0]);
        int contentY = Utils.pxToDp(contentPos[1]);

        // compute current view size
        int viewWidth = Utils.pxToDp(getWidth());
        int viewHeight = Utils.pxToDp(getHeight());

        // compute view offset
        int[] viewPos = new int[2];
        getLocationOnScreen(viewPos);
        int viewX = Utils.pxToDp(viewPos[0]);
        int viewY = Utils.pxToDp(viewPos[1]);

        // compute absolute positions
        viewX -= contentX;
        // Makes the view position relative to the content area; with content at (0, 25) dp and the
        // view at (0, 75) dp on screen, the page gets (0, 50).
        viewY -= contentY;

        // Without a configured source, the fallback built in the constructor provides the default
        // position.
        MraidPosition defaultPosition = defaultPositionSource != null ? defaultPositionSource.get(contentX, contentY): defaultPositionSourceFallback.get(contentX, contentY);
        MraidPosition currentPosition = new MraidPosition(viewX, viewY, viewWidth, viewHeight);
        MraidSize maxSize = new MraidSize(maxWidth, maxHeight);
        MraidSize screenSize = new MraidSize(screenWidth, screenHeight);

        // Log
        if (Logger.isLoggable(Log.VERBOSE)) {
            // Verbose logging only; an encoding error here is ignored because the same data is
            // encoded again below.
            try {
                Logger.v(this, "CurrentPosition: " + currentPosition.toJson());
                Logger.v(this, "DefaultPosition: " + defaultPosition.toJson());
                Logger.v(this, "MaxSize: " + maxSize.toJson());
                Logger.v(this, "ScreenSize: " + screenSize.toJson());
            } catch (JSONException e) {
            }
        }

        // make JSON
        String json = null;
        // If encoding fails, json stays null and no update is sent for this layout pass.
        try {
            JSONObject jsonPositions = new JSONObject();
            jsonPositions.put("defaultPosition", defaultPosition.toJsonObject());
            jsonPositions.put("currentPosition", currentPosition.toJsonObject());
            jsonPositions.put("maxSize", maxSize.toJsonObject());
            jsonPositions.put("screenSize", screenSize.toJsonObject());
            json = jsonPositions.toString();
        } catch (JSONException e) {
            if (Logger.isLoggable(Log.ASSERT)) {
                Logger.wtf(this, "Failed to encode position data.", e);
            }
        }

        // notify bridge
        if (json != null) {
            // Double quotes are escaped so the JSON text can sit inside the double-quoted string
            // argument of the injected call.
            json = json.replace("\"", "\\\"");
            injectJavascript(MRAID_BRIDGE + ".updatePositions(\"" + json + "\");");
        }

    }

    // private for fields initialization
    private LoadListener createLoadListener() {
        // Wrapper installed on the web client: on success it adds the close button and a
        // ready-state poll before forwarding; on failure it only forwards.
        return new LoadListener () {
            @Override
            public void onAdCreativeViewLoad(AdCreativeView adCreativeView) {
                // The close button is added after the WebView, so it is drawn on top of the
                // content.
                addView(closeButton);

                // ready state checking
                String readyStateCheckScript = "var readyStateCheckInterval = setInterval(function () {\n";
                readyStateCheckScript += "  if (document.readyState == 'complete') {\n";
                readyStateCheckScript += "    clearInterval(readyStateCheckInterval);\n";
                readyStateCheckScript += "    mraidBridge.onAdCreativeViewLoaded();\n";
                readyStateCheckScript += "  }\n";
                readyStateCheckScript += "}, 10);";
                // Polls every 10 ms until the document is fully loaded, then calls
                // onAdCreativeViewLoaded on the bridge once and stops polling.
                injectJavascript(readyStateCheckScript);

                // notify target listener
                if (loadListener != null) {
                    loadListener.onAdCreativeViewLoad(adCreativeView);
                }
            }

            @Override
            public void onAdCreativeViewFailedToLoad(AdCreativeView adCreativeView) {
                // notify target listener
                if (loadListener != null) {
                    loadListener.onAdCreativeViewFailedToLoad(adCreativeView);
                }
            }
        };
    }

    // internals
    public void injectJavascript(String script) {
        // Runs the script in the current page by loading a javascript: URL.
        webView.loadUrl("javascript:" + script);
    }

    // Sends onViewableChange only when the value flips, so frequent pre-draw calls cost nothing
    // while the state holds.
    private void checkViewable() {

        // view will be only visible when it was shown and binded to window
        boolean newViewable = isBindedToWindow() && isShown();

        // notify ad only if viewable changed
        if (viewable != newViewable) {
            // The field is updated before the script is injected, so a nested recheck triggered
            // during injection sees the new value.
            viewable = newViewable;
            injectJavascript(MRAID_BRIDGE + ".onViewableChange(" + Boolean.toString(viewable) + ");");
        }
    }

    // getters/setters
    public AdData getAdData() {
        return adData;
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }

    public AdType getAdType() {
        return adType;
    }

    public int getCloseButtonVisibility() {
        // Reports the button's own visibility, not whether it has been added to the view yet.
        return closeButton.getVisibility();
    }

    public void setCloseButtonVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }

    public int getCloseButtonGravity() {
        // The gravity is read and written on the button's existing FrameLayout params, set up in
        // createCloseButton.
        LayoutParams params = (LayoutParams) closeButton.getLayoutParams();
        return params.gravity;
    }

    public void setCloseButtonGravity(int gravity) {
        LayoutParams params = (LayoutParams) closeButton.getLayoutParams();
        params.gravity = gravity;
    }

    public boolean getCustomCloseButtonFlag() {
        // A custom close means the button has no image; it stays clickable, so its top-right area
        // still closes the ad while the creative draws its own control.
        return closeButton.getDrawable() == null;
    }

    public void setCustomCloseButtonFlag(boolean customCloseButtonFlag) {
        if (customCloseButtonFlag) {
            closeButton.setImageDrawable(null);
        } else {
            closeButton.setImageDrawable(closeButtonBackground);
        }
    }

    public LoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public Listener getAdListener() {
        return listener;
    }

    // Also passed to the URL opener, window opener and calendar event creator, so their events
    // reach the same listener.
    public void setAdListener(Listener adCreativeViewListener) {
        this.listener = adCreativeViewListener;
        urlOpener.setListener(adCreativeViewListener);
        webViewWindowOpener.setListener(adCreativeViewListener);
        calendarEventCreator.setListener(adCreativeViewListener);
    }

    public AdCreativeViewExpander getExpander() {
        return expander;
    }

    public void setExpander(AdCreativeViewExpander expander) {
        // Replacing the expander while expanded is logged but still done, and the old expander is
        // not shrunk.
        if (this.expander != null && this.expander.isExpanded()) {
            if (Logger.isLoggable(Log.ASSERT)) {
                Logger.wtf(this, "Changing expander while expanded");
            }
        }
        this.expander = expander;
    }

    public AdCreativeViewResizer getResizer() {
        return resizer;
    }

    public void setResizer(AdCreativeViewResizer resizer) {
        // As with the expander, a replacement while resized is logged, and the old resizer is not
        // shrunk.
        if (this.resizer != null && this.resizer.isResized()) {
            if (Logger.isLoggable(Log.ASSERT)) {
                Logger.wtf(this, "Changing resizer while resized");
            }
        }
        this.resizer = resizer;

    }

    public AdCreativeViewOrienter getOrienter() {
        return orienter;
    }

    public void setOrienter(AdCreativeViewOrienter orienter) {
        this.orienter = orienter;
    }

    public Hider getHider() {
        return hider;
    }

    public void setHider(Hider hider) {
        this.hider = hider;
    }

    public AdCreativeViewDefaultPositionSource getDefaultPositionSource() {
        return defaultPositionSource;
    }

    public void setDefaultPositionSource(AdCreativeViewDefaultPositionSource defaultPositionSource) {
        this.defaultPositionSource = defaultPositionSource;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        // Debug mode is forwarded to the bridge and to WebView content debugging.
        this.debug = debug;
        bridge.setDebug(debug);
        setWebViewDebugging(debug);
    }

    @TargetApi(19)
    private void setWebViewDebugging(boolean debug) {
        if (Build.VERSION.SDK_INT >= 19) {
            // This WebView switch is static, so it applies to every WebView in the app process,
            // not just this view.
            WebView.setWebContentsDebuggingEnabled(debug);
        }
    }

    // fallback attributes;
    private AdCreativeViewDefaultPositionSource defaultPositionSourceFallback;

}
