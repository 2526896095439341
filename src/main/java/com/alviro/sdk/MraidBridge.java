/*
 * Connects an MRAID ad creative running in a WebView to the native ad view. The creative calls the
 * @JavascriptInterface methods, which read or store properties and positions, or drive a
 * table-based state machine through performAction. Each state's enter and exit call into the
 * native view, and outgoing events reach the creative as injected mraid._notify* scripts. Every
 * call into the native view goes through a proxy that posts it to the main thread. Initialization
 * waits until positions have been accepted and the view has reported loaded; the ready event is
 * sent only if the MRAID script has been injected.
 */
package com.alviro.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared mutable state (state, properties, positions, flags) is read and written directly by the
 * bridge methods without locks; only debug is volatile.
 */
class MraidBridge {

  /**
   * Gates injectMraidDebugScript together with the runtime debug flag; both must be true for the
   * script to be injected.
   */
  private static final boolean DEBUG_INJECT_MRAID_DEBUG_SCRIPT = false;

  /**
   * Keys of the object that updatePositions expects; all four must be present or the whole update
   * is rejected.
   */
  public static final String JSON_DEFAULT_POSITION = "defaultPosition";
  public static final String JSON_CURRENT_POSITION = "currentPosition";
  public static final String JSON_MAX_SIZE = "maxSize";
  public static final String JSON_SCREEN_SIZE = "screenSize";

  /**
   * Optional device features; supports() matches the creative's query against getName(), and
   * isFeatureSupported compares the enum values.
   */
  public enum Feature {
    SMS("sms"),
    TEL("tel"),
    CALENDAR("calendar"),
    STORE_PICTURE("storePicture"),
    INLINE_VIDEO("inlineVideo");

    private String name;

    Feature(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  /**
   * Inputs to the state machine; the table in stateMachine decides which of them each state
   * accepts.
   */
  private enum Action {
    INITIALIZE("initialize"),
    EXPAND("expand"),
    RESIZE("resize"),
    CLOSE("close");

    private String name;

    private Action(String name) {
      this.name = name;
    }

    String getName() {
      return name;
    }
  }

  /**
   * Its MRAID name is returned as the placement type, and INTERSTITIAL changes when orientation
   * properties are applied.
   */
  private AdType adType;
  /**
   * Every native-view call from this class goes through this proxy, so it runs later on the main
   * thread, not on the calling thread.
   */
  private AdCreativeViewThreadSafeProxy adCreativeView;
  /**
   * Read on every supports, storePicture and createCalendarEvent call; an empty set makes all of
   * them report the feature as unsupported.
   */
  private Set<Feature> supportedFeatures;
  /**
   * Written through setDebug and read in onMraidInjected, so the debug script is injected only if
   * debug is on before injection is reported.
   */
  private volatile boolean debug;

  /**
   * Always one of the five state objects below; only performAction replaces it, and it starts as
   * stateLoading.
   */
  private State state;

  // Properties
  private MraidExpandProperties expandProperties;
  /**
   * Created non-null in the constructor and afterwards only changed in place through set(), so
   * setOrientationProperties can call set() without a null check.
   */
  private MraidOrientationProperties orientationProperties;
  private MraidResizeProperties resizeProperties;

  /**
   * Single instances, so the table and the state checks can compare states with equals and they
   * behave as identity checks.
   */
  private final State stateLoading;
  private final State stateDefault;
  private final State stateExpanded;
  private final State stateResized;
  private final State stateHidden;

  /**
   * Rows of (current state, action, next state, trigger). A row whose trigger is false accepts the
   * action and does nothing. A pair with no row, such as RESIZE while expanded or INITIALIZE
   * outside loading, is reported to the creative as an error. Each (state, action) pair has at
   * most one row.
   */
  private final StateTransition stateMachine[];

  private MraidPosition defaultPosition;
  private MraidPosition currentPosition;
  private MraidSize maxSize;
  private MraidSize screenSize;
  /**
   * Starts false; changed only by onViewableChange.
   */
  private boolean viewable;
  /**
   * Set once by onAdCreativeViewLoaded; one of the two conditions initializeIfReady waits for.
   */
  private boolean adCreativeViewLoaded;
  /**
   * True once setExpandProperties succeeds; while false, getValidExpandProperties builds
   * properties from the screen size.
   */
  private boolean expandPropertiesSizeIsSet;

  /**
   * Until set, events such as size change, viewable change, state change and ready are not
   * injected, because the mraid object may not exist yet.
   */
  private boolean mraidInjected;
  /**
   * Set by the first updatePositions that is not ignored; the other condition initializeIfReady
   * waits for.
   */
  private boolean positionsInitialized;

  /**
   * Builds the state objects before the table because the table rows refer to them, then enters
   * stateLoading, whose enter does nothing.
   */
  public MraidBridge(AdType adType, AdCreativeView adCreativeView, Set<Feature> supportedFeatures) {

    this.adType = adType;
    // Wraps the view so that bridge methods, which a WebView invokes on its own background thread,
    // never touch the view directly.
    this.adCreativeView = new AdCreativeViewThreadSafeProxy(adCreativeView);
    this.supportedFeatures = supportedFeatures;

    expandProperties = null;
    // Default orientation properties exist from the start, so getOrientationProperties returns
    // JSON even before the creative sets any.
    orientationProperties = new MraidOrientationProperties(true, MraidForceOrientation.NONE);
    resizeProperties = null;

    // Initialize states.
    stateLoading = new StateLoading();
    stateDefault = new StateDefault();
    stateExpanded = new StateExpanded();
    stateResized = new StateResized();
    stateHidden = new StateHidden();

    //              In state                Action      Out state       Trigger state change
    stateMachine = new StateTransition[] {
              new StateTransition (stateLoading,        Action.INITIALIZE,   stateDefault,  true),
              new StateTransition (stateLoading,        Action.EXPAND,       stateLoading,  false),
              new StateTransition (stateLoading,        Action.RESIZE,       stateLoading,  false),
              new StateTransition (stateLoading,        Action.CLOSE,        stateLoading,  false),

              new StateTransition (stateDefault,        Action.EXPAND,       stateExpanded, true),
              new StateTransition (stateDefault,        Action.RESIZE,       stateResized,  true),
              new StateTransition (stateDefault,        Action.CLOSE,        stateHidden,   true),

              new StateTransition (stateExpanded,       Action.EXPAND,       stateExpanded, false),
              new StateTransition (stateExpanded,       Action.CLOSE,        stateDefault,  true),

              new StateTransition (stateResized,        Action.RESIZE,       stateResized,  true),
              new StateTransition (stateResized,        Action.EXPAND,       stateExpanded, true),
              new StateTransition (stateResized,        Action.CLOSE,        stateDefault,  true),

              new StateTransition (stateHidden,         Action.EXPAND,       stateHidden,   false),
              new StateTransition (stateHidden,         Action.RESIZE,       stateHidden,   false),
              new StateTransition (stateHidden,         Action.CLOSE,        stateHidden,   false)
         };

    // Set default state.
    state = stateLoading;

    // Call enter for start state.
    state.enter();
  }

  // JavaScript interface methods
  @JavascriptInterface
  public String getPlacementType() {
    // Comes from the adType given at construction; it does not change over the bridge's life.
    return adType.getMraidName();
  }

  // JavaScript interface methods
  @JavascriptInterface
  public boolean isViewable() {
    // Returns the last value received by onViewableChange, or false if none has arrived.
    return viewable;
  }

  // JavaScript interface methods
  @JavascriptInterface
  public String getState() {
    // Returns the MRAID name of the current state object, for example "loading" until
    // initialization runs.
    return state.getName();
  }
  
  // JavaScript interface methods
  @JavascriptInterface
  public void open(String url) {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Open. url: " + url);
    }
    // Posted to the main thread; the url is passed through unchanged.
    adCreativeView.openUrl(url);
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void expand() {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Expand.");
    }
    // Passes the effective expand properties as params[0] of StateExpanded.enter; in states where
    // EXPAND is not a state-changing row, they are not used.
    performAction(Action.EXPAND, getValidExpandProperties());
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void expand(String url) {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Expand. url: " + url);
    }
    // The url becomes params[1], which StateExpanded.enter reads only when more than one parameter
    // is passed.
    performAction(Action.EXPAND, getValidExpandProperties(), url);
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void resize() {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Resize.");
    }
    // Without stored resize properties the action is not attempted, because StateResized.enter
    // casts params[0] and reads it.
    if (resizeProperties != null) {
      performAction(Action.RESIZE, resizeProperties);
    } else {
      final String action = "resize";
      final String msg = "Failed to resize. Resize properties are not set.";
      // The error is injected even when mraidInjected is false, unlike the notifications sent from
      // updatePositions and performAction.
      adCreativeView.injectJavascript("mraid._notifyError(\"" + msg + "\", \"" + action + "\");");
    }
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void close() {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Close.");
    }
    // CLOSE from default hides the ad, and from expanded or resized it returns to default; in
    // loading and hidden it is accepted and ignored.
    performAction(Action.CLOSE);
  }

  // JavaScript interface methods
  @JavascriptInterface
  public String getCurrentPosition() {
    // Each getter below returns null when its value has not been set or cannot be written as JSON;
    // the JavaScript side receives that null.
    String json = null;
    if (currentPosition != null) {
      try {
        json = currentPosition.toJson();
      }
      catch (JSONException ex) {
        if (Logger.isLoggable(Log.ASSERT)) {
          Logger.wtf(this, "Can't write current position to json.", ex);
        }
      }
    }
    return json;
  }

  // JavaScript interface methods
  @JavascriptInterface
  public String getMaxSize() {
    String json = null;
    if (maxSize != null) {
      try {
        json = maxSize.toJson();
      }
      catch (JSONException ex) {
        if (Logger.isLoggable(Log.ASSERT)) {
          Logger.wtf(this, "Can't write max size to json.", ex);
        }
      }
    }
    return json;
  }

  // JavaScript interface methods
  @JavascriptInterface
  public String getDefaultPosition() {
    String json = null;
    if (defaultPosition != null) {
      try {
        json = defaultPosition.toJson();
      }
      catch (JSONException ex) {
        if (Logger.isLoggable(Log.ASSERT)) {
          Logger.wtf(this, "Can't write default position to json.", ex);
        }
      }
    }
    return json;
  }

  // JavaScript interface methods
  @JavascriptInterface
  public String getScreenSize() {
    String json = null;
    if (screenSize != null) {
      try {
        json = screenSize.toJson();
      }
      catch (JSONException ex) {
        if (Logger.isLoggable(Log.ASSERT)) {
          Logger.wtf(this, "Can't write screen size to json.", ex);
        }
      }
    }
    return json;
  }

  // JavaScript interface methods
  @JavascriptInterface
  public String getExpandProperties() {
    String json = null;
    // Uses the effective properties, so before the creative sets a size it reports the screen size
    // as the expand size.
    MraidExpandProperties ep = getValidExpandProperties();
    if (ep != null) {
      try {
        json = ep.toJson();
      }
      catch (JSONException ex) {
        if (Logger.isLoggable(Log.ASSERT)) {
          Logger.wtf(this, "Can't write expand properties to json.", ex);
        }
      }
    }
    return json;
  }

  /**
   * Shared by expand, expand(url) and getExpandProperties so that all three see the same effective
   * size.
   */
  public MraidExpandProperties getValidExpandProperties() {
    // Without an explicit size, expansion uses the screen size from the last accepted
    // updatePositions. For example, a 360x640 dp screen expands to 360x640 dp. Before an update
    // has been accepted there is no screenSize, and the stored properties are returned as they are.
    return expandPropertiesSizeIsSet || screenSize == null ?
          expandProperties :
          new MraidExpandProperties(
                    screenSize.getWidthDp(),
                    screenSize.getHeightDp(),
                    false,
                    true);
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void setExpandProperties(String json) {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Set expand properties: " + json);
    }
    try {
      // Parsing happens first, so invalid JSON leaves the stored properties and the flag unchanged
      // and only reports an error.
      MraidExpandProperties newExpandProperties = MraidExpandProperties.createFromJson(json);
      // Copies into the existing object, or stores the parsed object if none exists yet. The flag
      // makes getValidExpandProperties use these values instead of the screen size.
      if (expandProperties == null) {
        expandProperties = newExpandProperties;
      } else {
        expandProperties.set(newExpandProperties);
      }
      // Once set, this flag is never cleared unless initializeIfReady later creates fresh
      // placeholder properties, and that happens only while expandProperties is still null.
      expandPropertiesSizeIsSet = true;
    }
    catch (JSONException ex) {
      if (Logger.isLoggable(Log.ERROR)) {
        Logger.e(this, "Invalid expand properties json.", ex);
      }
      final String action = "setExpandProperties";
      final String msg = "Invalid argument.";
      adCreativeView.injectJavascript("mraid._notifyError(\"" + msg + "\", \"" + action + "\");");
    }
  }

  // JavaScript interface methods
  @JavascriptInterface
  public String getOrientationProperties() {
    String json = null;
    if (orientationProperties != null) {
      try {
        json = orientationProperties.toJson();
      }
      catch (JSONException ex) {
        if (Logger.isLoggable(Log.ASSERT)) {
          Logger.wtf(this, "Can't write orientation properties to json.", ex);
        }
      }
    }
    return json;
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void setOrientationProperties(String json) {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Set orientation properties: " + json);
    }
    try {
      MraidOrientationProperties newOrientationProperties = MraidOrientationProperties.createFromJson(json);
      // The values are stored even when they are not applied now.
      orientationProperties.set(newOrientationProperties);
      // Applied at once only for an interstitial in the default state, or for any ad while
      // expanded; for example, a banner in the default state only stores them.
      if ((adType.equals(AdType.INTERSTITIAL) && state.equals(stateDefault)) || state.equals(stateExpanded)) {
        adCreativeView.setOrientation(orientationProperties.isAllowOrientationChange(), orientationProperties.getForceOrientation());
      }
    }
    catch (JSONException ex) {
      if (Logger.isLoggable(Log.ERROR)) {
        Logger.e(this, "Invalid orientation properties json.", ex);
      }
      final String action = "setOrientationProperties";
      final String msg = "Invalid argument.";
      adCreativeView.injectJavascript("mraid._notifyError(\"" + msg + "\", \"" + action + "\");");
    }
  }

  // JavaScript interface methods
  @JavascriptInterface
  public String getResizeProperties() {
    String json = null;
    if (resizeProperties != null) {
      try {
        json = resizeProperties.toJson();
      }
      catch (JSONException ex) {
        if (Logger.isLoggable(Log.ASSERT)) {
          Logger.wtf(this, "Invalid resize properties.", ex);
        }
      }
    }
    return json;
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void setResizeProperties(String json) {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Set resize properties: " + json);
    }
    try {
      MraidResizeProperties newResizeProperties = MraidResizeProperties.createFromJson(json);
      // Same pattern as setExpandProperties: keeps the existing object and copies new values into
      // it, or stores the parsed one if none exists.
      if (resizeProperties == null) {
        resizeProperties = newResizeProperties;
      } else {
        resizeProperties.set(newResizeProperties);
      }
    }
    catch (JSONException ex) {
      if (Logger.isLoggable(Log.ERROR)) {
        Logger.e(this, "Invalid resize properties json.", ex);
      }
      final String action = "setResizeProperties";
      final String msg = "Invalid argument.";
      adCreativeView.injectJavascript("mraid._notifyError(\"" + msg + "\", \"" + action + "\");");
    }
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void useCustomClose(boolean flag) {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Use custom close: " + flag);
    }
    // If this runs before initializeIfReady, the object already exists there, so initializeIfReady
    // leaves expandPropertiesSizeIsSet as it was.
    if (expandProperties == null) {
      expandProperties = new MraidExpandProperties(0, 0, false, true);
    }
    expandProperties.setUseCustomClose(flag);
  }

  // JavaScript interface methods
  @JavascriptInterface
  public boolean supports(String featureName) {
    // Scans the whole set and matches by the feature's string name; an unknown or null name
    // returns false.
    boolean result = false;
    for (Feature feature : supportedFeatures) {
      if (feature.getName().equals(featureName)) {
        result = true;
      }
    }
    return result;
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void storePicture(String uri) {
    // Unsupported features are answered with an error event in the creative instead of a native
    // call.
    if (isFeatureSupported(Feature.STORE_PICTURE)) {
      adCreativeView.storePicture(uri);
    } else {
      if (Logger.isLoggable(Log.WARN)) {
        Logger.w(this, "Feature " + Feature.STORE_PICTURE.getName() + " is not supported.");
      }
      final String action = "storePicture";
      final String msg = "Feature " + Feature.STORE_PICTURE.getName() + " is not supported.";
      adCreativeView.injectJavascript("mraid._notifyError(\"" + msg + "\", \"" + action + "\");");
    }
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void createCalendarEvent(String json) {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Create calendar event. parameters: " + json);
    }
    if (isFeatureSupported(Feature.CALENDAR)) {
      adCreativeView.createCalendarEvent(json);
    } else {
      if (Logger.isLoggable(Log.WARN)) {
        Logger.w(this, "Feature " + Feature.CALENDAR.getName() + " is not supported.");
      }
      final String action = "createCalendarEvent";
      final String msg = "Feature " + Feature.CALENDAR.getName() + " is not supported.";
      adCreativeView.injectJavascript("mraid._notifyError(\"" + msg + "\", \"" + action + "\");");
    }
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void playVideo(String uri) {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Play video. uri: " + uri);
    }
    // Video playback is delegated to openUrl, the same path as open().
    adCreativeView.openUrl(uri);
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void onMraidInjected() {
    // Set before initializeIfReady, so if initialization runs now, its state change and ready
    // notifications are injected.
    mraidInjected = true;

    if (debug) {
      if (DEBUG_INJECT_MRAID_DEBUG_SCRIPT) {
        injectMraidDebugScript();
      }
    }

    // Injection can come before or after loading and positions; whichever of these callbacks comes
    // last is the one whose initializeIfReady actually initializes.
    initializeIfReady();
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void onAdCreativeViewLoaded() {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "On ad view loaded.");
    }
    adCreativeViewLoaded = true;

    initializeIfReady();
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void updatePositions(String json) {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Update positions: " + json);
    }
    // The new values are built into locals first, so a failure on any of the four keys leaves all
    // stored values unchanged.
    boolean success = false;
    MraidPosition defaultPosition = null;
    MraidPosition currentPosition = null;
    MraidSize maxSize = null;
    MraidSize screenSize = null;
    try {
      // A missing key or a malformed value throws JSONException, which is logged and the whole
      // update is dropped.
      JSONObject jsonObj = new JSONObject(json);
      defaultPosition = MraidPosition.createFromJsonObj(jsonObj.getJSONObject(JSON_DEFAULT_POSITION));
      currentPosition = MraidPosition.createFromJsonObj(jsonObj.getJSONObject(JSON_CURRENT_POSITION));
      maxSize = MraidSize.createFromJsonObj(jsonObj.getJSONObject(JSON_MAX_SIZE));
      screenSize = MraidSize.createFromJsonObj(jsonObj.getJSONObject(JSON_SCREEN_SIZE));
      success = true;
    }
    catch (JSONException ex) {
      if (Logger.isLoggable(Log.ASSERT)) {
        Logger.wtf(this, "Failed to unpack json with positions.", ex);
      }
    }

    if (success) {

      // Ignore this update if height is zero and current position is null.
      boolean firstUpdatePositions = this.currentPosition == null;
      // A zero height is only grounds for ignoring the update when no position has been accepted
      // yet; later zero-height updates are stored.
      boolean damagedHeight = currentPosition.getHeightDp() == 0;
      boolean ignore = firstUpdatePositions && damagedHeight;

      // Example: a first update with current 320x0 is ignored and positionsInitialized stays
      // false, so initialization keeps waiting; a following 320x50 update is accepted.
      if (!ignore) {
        // Save previous size.
        MraidPosition prevPosition = this.currentPosition;
        MraidPosition prevDefaultPosition = this.defaultPosition;

        // Set new sizes.
        this.currentPosition = currentPosition;
        this.defaultPosition = defaultPosition;
        this.maxSize = maxSize;
        this.screenSize = screenSize;
        // The four values are replaced together, so the getters always report values from the same
        // update.
        positionsInitialized = true;

        // If current or default size changed inform mraid script.
        boolean dimensionsChanged =
                  prevPosition == null ||
                  prevPosition.getWidthDp() != currentPosition.getWidthDp() ||
                  prevPosition.getHeightDp() != currentPosition.getHeightDp() ||
                  prevDefaultPosition == null ||
                  prevDefaultPosition.getWidthDp() != defaultPosition.getWidthDp() ||
                  prevDefaultPosition.getHeightDp() != defaultPosition.getHeightDp();
        // Only width and height are compared, so a move of the ad with the same 320x50 size sends
        // no event; the first accepted update always counts as changed because no previous
        // position exists.
        if (dimensionsChanged && mraidInjected) {
          adCreativeView.injectJavascript("mraid._notifySizeChange(" + currentPosition.getWidthDp() + ", " + currentPosition.getHeightDp() + ");");
        }
      }
    }

    // Runs even when the update failed or was ignored; initializeIfReady then does nothing until
    // positionsInitialized is true.
    initializeIfReady();
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void onViewableChange(boolean newViewable) {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "On viewable change: " + newViewable);
    }
    // Repeated values send nothing; for example, a first call with false matches the initial false
    // and is dropped.
    if (viewable != newViewable) {
      viewable = newViewable;
      if (mraidInjected) {
        adCreativeView.injectJavascript("mraid._notifyViewableChange(" + Boolean.toString(viewable) + ");");
      }
    }
  }

  // JavaScript interface methods
  @JavascriptInterface
  public void notifyError(String msg, String action) {
    if (mraidInjected) {
      // JSONObject.quote turns both arguments into quoted JSON strings, which are also valid
      // JavaScript string literals inside the injected call.
      adCreativeView.injectJavascript("mraid._notifyError(" + JSONObject.quote(msg) + ", " + JSONObject.quote(action) + ");");
    }
  }

  /**
   * Called from all three readiness callbacks; the loading check makes a second call after
   * initialization do nothing.
   */
  private void initializeIfReady() {
    if (state.equals(stateLoading) && positionsInitialized && adCreativeViewLoaded) {
      // If the creative has not set expandProperties before this point, it gets a 0x0 placeholder,
      // and the flag is cleared so getValidExpandProperties substitutes the screen size until the
      // creative calls setExpandProperties.
      if (expandProperties == null) {
        expandProperties = new MraidExpandProperties(0, 0, false, true);
        expandPropertiesSizeIsSet = false;
      }
      // INITIALIZE is accepted only in loading, and its row moves the state to default, whose
      // enter sends the ready event.
      performAction(Action.INITIALIZE);
    }
  }

  /**
   * Looks up the row for the current state and action, then switches state. exit runs only when
   * the state actually changes; the notification is injected before enter; and enter receives
   * params, so EXPAND needs expand properties and RESIZE needs resize properties as params[0].
   */
  public void performAction(Action action, Object... params) {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Performing action: " + action.getName());
    }

    // Checks every row; because each (state, action) pair has at most one row, the match is
    // unique.
    StateTransition transition = null;
    for (StateTransition t : stateMachine) {
      if (t.getInState().equals(state) && t.getAction().equals(action)) {
        transition = t;
      }
    }

    // A matched row with trigger false, such as EXPAND while expanded, is accepted silently: no
    // exit, no enter and no notification.
    if (transition != null) {
      if (transition.isTriggerStateChange()) {
        // For resized plus RESIZE, in and out state are the same, so finishResize is not called,
        // while enter runs again and starts a new resize with the current properties.
        if (!transition.getInState().equals(transition.getOutState())) {
          state.exit();
        }
        state = transition.getOutState();
        // The state change reaches the creative before enter's native calls are posted; both are
        // posted to the same main-thread handler, so they run in that order.
        if (mraidInjected) {
          adCreativeView.injectJavascript("mraid._notifyStateChange(\"" + state.getName() + "\");");
        }
        // Example: expanded plus CLOSE calls finishExpand, sets default and notifies "default";
        // StateDefault.enter then skips ready because it has already run once.
        state.enter(params);
      }
    } else {
      // Reached when the table has no row, for example RESIZE while expanded, or INITIALIZE once
      // the state is no longer loading.
      final String msg = "Can't perform " + action.getName() + " while in " + state.getName() + " state.";
      adCreativeView.injectJavascript("mraid._notifyError(\"" + msg + "\", \"" + action.getName() + "\");");
    }
  }

  /**
   * Adds console logging for the mraid events, plus two helpers, printInfo and printSizeInfo, that
   * call back into this bridge's getters from the creative.
   */
  private void injectMraidDebugScript() {
    String s = "";
    s += "console.debug('Init state: ' + mraid.getState() + ' viewable: ' + mraid.isViewable());";
    s += "mraid.addEventListener('ready', function() { console.debug('Ready!'); });";
    s += "mraid.addEventListener('stateChange', function(state) { console.debug('State changed to: ' + state); });";
    s += "mraid.addEventListener('viewableChange', function (viewable) { console.debug('Viewable: ' + viewable); });";
    s += "mraid.addEventListener('sizeChange', function (width, height) { console.debug('SizeChange   : ' + width + ', ' + height); });";
    s += "mraid.addEventListener('error', function (msg, action) { console.error('Action: ' + action + ', Message: ' + msg); });";
    s += "mraid.printInfo = function() {";
    s += "  console.debug('Mraid info:');";
    s += "  console.debug('|- version    : ' + mraid.getVersion());";
    s += "  console.debug('|- type       : ' + mraid.getPlacementType());";
    s += "  console.debug('|- state      : ' + mraid.getState());";
    s += "  console.debug('|- viewable   : ' + mraid.isViewable());";
    s += "  console.debug('|- defaultPos : ' + JSON.stringify(mraid.getDefaultPosition()));";
    s += "  console.debug('|- curPos     : ' + JSON.stringify(mraid.getCurrentPosition()));";
    s += "  console.debug('|- maxSize    : ' + JSON.stringify(mraid.getMaxSize()));";
    s += "  console.debug('|- screenSize : ' + JSON.stringify(mraid.getScreenSize()));";
    s += "  console.debug('|- expandProps: ' + JSON.stringify(mraid.getExpandProperties()));";
    s += "  console.debug('|- resizeProps: ' + JSON.stringify(mraid.getResizeProperties()));";
    s += "  console.debug('|- supports   : ' + 'sms          - ' + mraid.supports('sms'));";
    s += "  console.debug('|- supports   : ' + 'tel          - ' + mraid.supports('tel'));";
    s += "  console.debug('|- supports   : ' + 'calendar     - ' + mraid.supports('calendar'));";
    s += "  console.debug('|- supports   : ' + 'storePicture - ' + mraid.supports('storePicture'));";
    s += "  console.debug('`- supports   : ' + 'inlineVideo  - ' + mraid.supports('inlineVideo'));";
    s += "};";
    s += "mraid.printSizeInfo = function() {";
    s += "  console.debug('Mraid size info:');";
    s += "  console.debug('|- defaultPos : ' + JSON.stringify(mraid.getDefaultPosition()));";
    s += "  console.debug('|- curPos     : ' + JSON.stringify(mraid.getCurrentPosition()));";
    s += "  console.debug('|- maxSize    : ' + JSON.stringify(mraid.getMaxSize()));";
    s += "  console.debug('`- screenSize : ' + JSON.stringify(mraid.getScreenSize()));";
    s += "};";
    adCreativeView.injectJavascript(s);

  }

  /**
   * Compares enum values directly, unlike supports(), which compares names.
   */
  private boolean isFeatureSupported(Feature feature) {
    boolean result = false;
    for (Feature f : supportedFeatures) {
      if (f.equals(feature)) {
        result = true;
      }
    }
    return result;
  }

  public boolean isDebug() {
    return debug;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  /**
   * enter receives whatever params performAction was given, so each implementation decides which
   * entries it reads and how it casts them.
   */
  private interface State {
    public abstract String getName();

    public abstract void enter(Object... params);

    public abstract void exit();
  }

  /**
   * Immutable row of the stateMachine table; the fields are set only in the constructor.
   */
  private class StateTransition {
    private State inState;
    private Action action;
    private State outState;
    /**
     * False marks an action that is accepted in the state but changes nothing.
     */
    private boolean triggerStateChange;

    public StateTransition(State inState, Action action, State outState, boolean triggerStateChange) {
      this.inState = inState;
      this.action = action;
      this.outState = outState;
      this.triggerStateChange = triggerStateChange;
    }

    public State getInState() {
      return inState;
    }

    public Action getAction() {
      return action;
    }

    public State getOutState() {
      return outState;
    }

    public boolean isTriggerStateChange() {
      return triggerStateChange;
    }
  }

  /**
   * Entered once from the constructor; its enter and exit do nothing.
   */
  private class StateLoading implements State {
    @Override
    public String getName() {
      return "loading";
    }

    @Override
    public void enter(Object... params) {
      // NOP
    }

    @Override
    public void exit() {
      // NOP
    }
  }

  private class StateDefault implements State {
    /**
     * Starts false, and the first enter sets it true; later entries, such as returning from
     * expanded or resized, do not send ready again.
     */
    private boolean firstRun;

    @Override
    public String getName() {
      return "default";
    }

    @Override
    public void enter(Object... params) {
      // Send ready only if this is the initialization state.
      if (!firstRun) {
        // The flag is set even when mraidInjected is false, so if initialization happens before
        // injection, ready is never sent for that entry.
        firstRun = true;
        if (mraidInjected) {
          adCreativeView.injectJavascript("mraid._notifyReady();");
        }
      }
    }

    @Override
    public void exit() {
      // NOP
    }
  }

  private class StateExpanded implements State {
    @Override
    public String getName() {
      return "expanded";
    }

    @Override
    public void enter(Object... params) {
      // Always present on the EXPAND path, because both expand methods pass
      // getValidExpandProperties as the first parameter.
      MraidExpandProperties expandProperties = (MraidExpandProperties) params[0];
      String url = null;
      // Only expand(url) passes a second parameter; plain expand leaves url null.
      if (params.length > 1) {
        url = (String) params[1];
      }
      // Properties are kept in dp and converted to pixels only here, just before the native call.
      int width = Utils.dpToPx(expandProperties.getWidthDp());
      int height = Utils.dpToPx(expandProperties.getHeightDp());
      boolean useCustomClose = expandProperties.isUseCustomClose();
      adCreativeView.startExpand(url, width, height, useCustomClose);
    }

    @Override
    public void exit() {
      adCreativeView.finishExpand();
    }
  }

  private class StateResized implements State {
    @Override
    public String getName() {
      return "resized";
    }

    @Override
    public void enter(Object... params) {
      // resize() only reaches this path with non-null properties, because it checks for null
      // before calling performAction.
      MraidResizeProperties resizeProperties = (MraidResizeProperties) params[0];
      int offsetX = Utils.dpToPx(resizeProperties.getOffsetXDp());
      int offsetY = Utils.dpToPx(resizeProperties.getOffsetYDp());
      int width = Utils.dpToPx(resizeProperties.getWidthDp());
      int height = Utils.dpToPx(resizeProperties.getHeightDp());
      int closeButtonGravity = resizeProperties.getCustomClosePosition().getGravity();
      boolean allowOffscreen = resizeProperties.isAllowOffscreen();
      adCreativeView.startResize(offsetX, offsetY, width, height, closeButtonGravity, allowOffscreen);
    }

    @Override
    public void exit() {
      adCreativeView.finishResize();
    }
  }

  private class StateHidden implements State {

    /**
     * Guards against posting hide twice while the state stays hidden; exit clears it.
     */
    private boolean hidden;

    @Override
    public String getName() {
      return "hidden";
    }

    @Override
    public void enter(Object... params) {
      // In the table, every action taken while hidden is non-triggering, so enter runs only on the
      // transition from default.
      if (!hidden) {
        adCreativeView.hide();
        hidden = true;
      }
    }

    @Override
    public void exit() {
      hidden = false;
    }
  }

  /**
   * Each method captures its arguments in a Runnable and posts it, so the call returns at once and
   * the work runs later, in post order.
   */
  private class AdCreativeViewThreadSafeProxy {

    private AdCreativeView adCreativeView;

    /**
     * Bound to the main looper in the constructor, so the proxy can be built on any thread.
     */
    private Handler handler;

    public AdCreativeViewThreadSafeProxy(AdCreativeView adCreativeView) {
      this.adCreativeView = adCreativeView;
      handler = new Handler(Looper.getMainLooper());
    }

    public void openUrl(final String url) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          adCreativeView.openUrl(url);
        }
      });
    }

    public void startExpand(final String url, final int width, final int height, final boolean useCustomClose) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          adCreativeView.startExpand(url, width, height, useCustomClose);
        }
      });
    }

    public void finishExpand() {
      handler.post(new Runnable() {
        @Override
        public void run() {
          adCreativeView.finishExpand();
        }
      });
    }

    public void startResize(final int offsetX, final int offsetY, final int width, final int height, final int closeButtonGravity, final boolean allowOffscreen) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          adCreativeView.startResize(offsetX, offsetY, width, height, closeButtonGravity, allowOffscreen);
        }
      });
    }

    public void finishResize() {
      handler.post(new Runnable() {
        @Override
        public void run() {
          adCreativeView.finishResize();
        }
      });
    }

    public void setOrientation(final boolean allowOrientationChange, final MraidForceOrientation forceOrientation) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          adCreativeView.setOrientation(allowOrientationChange, forceOrientation);
        }
      });
    }

    public void hide() {
      handler.post(new Runnable() {
        @Override
        public void run() {
          adCreativeView.hide();
        }
      });
    }

    public void storePicture(final String uri) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          adCreativeView.storePicture(uri);
        }
      });
    }

    public void createCalendarEvent(final String calendarEvent) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          adCreativeView.createCalendarEvent(calendarEvent);
        }
      });
    }

    /**
     * Scripts are posted like every other call, so their order relative to expand, resize and hide
     * calls is kept.
     */
    public void injectJavascript(final String script) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          adCreativeView.injectJavascript(script);
        }
      });
    }
  }
}
