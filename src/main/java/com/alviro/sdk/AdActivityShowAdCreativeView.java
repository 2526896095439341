/*
 * Shows an ad creative view full-screen inside the ad activity. The view is either taken from the
 * SDK depot by id or built from a URL given in the launching intent. initialize reads the intent
 * extras and, for a URL, starts loading behind a progress bar. The view is attached by the first
 * call to addAdCreativeView, from onResume or from load completion. While attached, the command
 * installs its own listener, expander, resizer, orienter and hider wherever the view has none, and
 * overrides the close-button settings; removeAdCreativeView undoes exactly those changes when the
 * activity finishes. A close broadcast carrying the matching communication token finishes the
 * activity.
 */
package com.alviro.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Display an AdCreativeView in the AdActivity.
 *
 */
class AdActivityShowAdCreativeView implements AdActivity.Command, AdCreativeView.Listener, AdCreativeView.LoadListener {
    // Constants
    static final String INTENT_EXTRA_ADCREATIVEVIEW_DEPOT_ID = "AdCreativeViewDepotId";
    /**
     * Intent extra keys read in initialize; a launcher must use these exact names for the values
     * to be picked up.
     */
    static final String INTENT_EXTRA_AD_URL_DEBUG = "AdUrlDebug";
    static final String INTENT_EXTRA_AD_URL = "AdUrl";
    static final String INTENT_EXTRA_AD_WIDTH = "AdWidth";
    static final String INTENT_EXTRA_AD_HEIGHT = "AdHeight";
    static final String INTENT_EXTRA_AD_ORIENTATION = "AdOrientation";
    static final String INTENT_EXTRA_AD_USE_CUSTOM_CLOSE_BUTTON = "AdUseCustomCloseButton";
    // Incoming broadcasts
    static final String ACTION_CLOSE_AD = AdActivityShowAdCreativeView.class.getPackage().getName() + ".CLOSE_AD";
    // Members
    private AdActivity activity;
    private FrameLayout layout;
    /**
     * Token passed in by the activity. It is used for notifyReceiver calls and to match incoming
     * close broadcasts, where -1 counts as unset.
     */
    private int communicationToken;
    private ProgressBar progressBar;
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter broadcastReceiverIntentFilter;
    private AdCreativeView adCreativeView;
    /**
     * Screen size in pixels at initialize time; it is both the default ad size and the base for
     * scaling when the orientation changes.
     */
    private int adMaxWidth;
    private int adMaxHeight;
    /**
     * Set by initialize when there is something to show; the first onResume does its setup and
     * then clears this, so later resumes do nothing.
     */
    private boolean initOnResume;
    /**
     * -1 means no depot view; otherwise the view is taken from the depot on add and pushed back
     * under the same id on remove.
     */
    private int adCreativeViewDepotId;
    /**
     * View created in the URL case; stays null in the depot case.
     */
    private AdCreativeView loadedAdCreativeView;
    private int adWidth;
    private int adHeight;
    /**
     * Configuration orientation that adWidth and adHeight refer to; it defaults to the orientation
     * current at initialize.
     */
    private int adOrientation;
    private String adUrl;
    private boolean adUseCustomCloseButton;
    /**
     * Close-button settings the view had before this command changed them, restored in
     * removeAdCreativeView.
     */
    private int prevCloseButtonVisibility;
    private boolean prevCustomCloseButtonFlag;
    private int prevCloseButtonGravity;
    /**
     * Each flag records that this command installed that collaborator, so removal clears only what
     * it set and keeps anything the view already had.
     */
    private boolean handlesListening;
    private boolean handlesExpanding;
    private boolean handlesResizing;
    private boolean handlesOrienting;
    private boolean handlesHiding;


    /**
     * A depot id takes precedence over a URL; with neither, it logs a warning and returns false.
     * Width and height default to the full screen size and orientation to the current one. It
     * returns true in both valid cases.
     */
    @Override
    public boolean initialize(AdActivity activity, FrameLayout layout, Intent intent, int communicationToken) {
        // Initialize members
        this.activity = activity;
        this.layout = layout;
        this.communicationToken = communicationToken;
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        this.adMaxWidth = displayMetrics.widthPixels;
        this.adMaxHeight = displayMetrics.heightPixels;
        this.broadcastReceiver = createBroadcastReceiver();
        this.broadcastReceiverIntentFilter = createBroadcastReceiverIntentFilter();

        // Get data of intent
        this.adCreativeViewDepotId = intent.getIntExtra(INTENT_EXTRA_ADCREATIVEVIEW_DEPOT_ID, -1);
        this.adUrl = intent.getStringExtra(INTENT_EXTRA_AD_URL);
        boolean adUrlDebug = intent.getBooleanExtra(INTENT_EXTRA_AD_URL_DEBUG, false);
        this.adWidth = intent.getIntExtra(INTENT_EXTRA_AD_WIDTH, adMaxWidth);
        this.adHeight = intent.getIntExtra(INTENT_EXTRA_AD_HEIGHT, adMaxHeight);
        this.adOrientation = intent.getIntExtra(INTENT_EXTRA_AD_ORIENTATION, activity.getResources().getConfiguration().orientation);

        this.adUseCustomCloseButton = intent.getBooleanExtra(INTENT_EXTRA_AD_USE_CUSTOM_CLOSE_BUTTON, false);

        boolean result = true;
        if (adCreativeViewDepotId != -1) {
            // Take ad creative view with depot id from depot

            this.initOnResume = true;
        } else if (this.adUrl != null) {
            // Load ad creative view from URL

            // Add progress bar
            this.initOnResume = true;
            // Centered spinner shown while the URL loads; it is removed on load success or on
            // failure.
            this.progressBar = new ProgressBar(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            layout.addView(progressBar, layoutParams);

            // Build ad data
            AdData.Banner.RichMedia richMedia = new AdData.Banner.RichMedia(adUrl, null, true, null, null);
            AdData.Banner banner = new AdData.Banner(null, "rich_media", richMedia);
            AdData adData = new AdData(null, null, Boolean.TRUE, null, null, null, banner);

            // Load ad creative view
            this.loadedAdCreativeView = new AdCreativeView(activity, AdType.INLINE);
            this.loadedAdCreativeView.setDebug(adUrlDebug);
            this.loadedAdCreativeView.setLoadListener(this);
            this.loadedAdCreativeView.setAdData(adData);
            this.loadedAdCreativeView.loadAd();
        } else {
            if (Logger.isLoggable(5)) {
                Logger.w(this, "Invalid arguments to ad activity.");
            }
            result = false;
        }

        return result;
    }


    /**
     * Clears the load listener so no further load callbacks arrive, then swaps the progress bar
     * for the view; if onResume already attached it, addAdCreativeView does nothing.
     */
    @Override
    public void onAdCreativeViewLoad(AdCreativeView adCreativeView) {
        this.loadedAdCreativeView.setLoadListener(null);

        // Remove progress bar
        layout.removeView(this.progressBar);

        // Add ad creative view
        addAdCreativeView();
    }


    /**
     * Finishing the activity leads to onPause with isFinishing true, which detaches the view and
     * unregisters the receiver.
     */
    @Override
    public void onAdCreativeViewFailedToLoad(AdCreativeView adCreativeView) {
        this.loadedAdCreativeView.setLoadListener(null);

        // Remove progress bar
        layout.removeView(this.progressBar);
        // Close activity
        activity.finish();
    }


    /**
     * Only the first resume after initialize does any work; the receiver registered here is
     * unregistered in onPause only once the activity is finishing.
     */
    @Override
    public void onResume() {
        if (this.initOnResume) {
            // Add listener to get informed about interaction related to this ad
            activity.registerReceiver(this.broadcastReceiver, this.broadcastReceiverIntentFilter);

            addAdCreativeView();

            this.initOnResume = false;
        }
    }


    /**
     * A plain pause keeps the view attached and the receiver registered; cleanup runs only when
     * the activity is finishing.
     */
    @Override
    public void onPause() {
        if (activity.isFinishing()) {
            activity.unregisterReceiver(this.broadcastReceiver);

            removeAdCreativeView();
        }
    }


    /**
     * The back key has no effect from this command; the ad closes through its hider, a close
     * broadcast or a failed load.
     */
    @Override
    public void onBackPressed() {
        // Ignore
    }


    /**
     * Resizes the attached view for the new orientation; before the view is attached there is
     * nothing to resize.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.adCreativeView != null) {
            adjustAdCreativeViewOrientation(newConfig.orientation);
        }
    }


    @Override
    public void onAdCreativeViewStartOpenUrl(AdCreativeView adCreativeView) {
        // Ignore
    }


    /**
     * Forwards the leave-application event to the receiver identified by the communication token.
     */
    @Override
    public void onAdCreativeViewLeaveApplication(AdCreativeView adCreativeView) {
        // Notify receiver that the application is left
        this.activity.notifyReceiver(this.communicationToken, AdActivity.ACTION_LEAVE_APPLICATION);
    }


    @Override
    public void onAdCreativeViewFinishOpenUrl(AdCreativeView adCreativeView) {
        // Ignore
    }

    /**
     * Expand, resize and store-picture callbacks need no action here.
     */
    @Override
    public void onAdCreativeViewStartExpand(AdCreativeView adCreativeView){

    }

    @Override
    public void onAdCreativeViewFinishExpand(AdCreativeView adCreativeView){

    }

    @Override
    public void onAdCreativeViewStartResize(AdCreativeView adCreativeView){

    }

    @Override
    public void onAdCreativeViewRepeatResize(AdCreativeView adCreativeView){

    }

    @Override
    public void onAdCreativeViewFinishResize(AdCreativeView adCreativeView){

    }

    @Override
    public void onAdCreativeViewStartStorePicture(AdCreativeView adCreativeView){

    }

    @Override
    public void onAdCreativeViewFinishStorePicture(AdCreativeView adCreativeView){

    }




    // Private interface ----------------------------------------------------------------------------------------------

    private void addAdCreativeView() {
        // Attaches a view only once: it does nothing if one is already attached or if there is
        // neither a depot id nor a loaded view. The depot view wins when both exist.
        if ((adCreativeView == null) && ((this.adCreativeViewDepotId != -1) || (this.loadedAdCreativeView != null))) {
            // Take ad creative view from depot or from just loaded ad creative view
            if (this.adCreativeViewDepotId != -1) {
                this.adCreativeView = SDK.getInstance().popAdCreativeViewFromDepot(adCreativeViewDepotId);
            } else if (this.loadedAdCreativeView != null) {
                this.adCreativeView = this.loadedAdCreativeView;
            }

            // Installs each collaborator only where the view has none, and flags it so
            // removeAdCreativeView clears just these.
            if (adCreativeView.getAdListener() == null) {
                adCreativeView.setAdListener(this);
                handlesListening = true;
            }

            if (adCreativeView.getExpander() == null) {
                AdCreativeViewExpander expander = new AdCreativeViewExpander(this.activity);
                adCreativeView.setExpander(expander);
                handlesExpanding = true;
            }

            if (adCreativeView.getResizer() == null) {
                AdCreativeViewResizer resizer = new AdCreativeViewResizer(this.activity);
                adCreativeView.setResizer(resizer);
                handlesResizing = true;
            }

            if (adCreativeView.getOrienter() == null) {
                AdCreativeViewOrienter orienter = new AdCreativeViewOrienter(this.activity);
                adCreativeView.setOrienter(orienter);
                handlesOrienting = true;
            }

            if (adCreativeView.getHider() == null) {
                // Hiding the ad finishes the activity, which triggers cleanup in onPause.
                AdCreativeView.Hider hider = new AdCreativeView.Hider() {
                    @Override
                    public void hide(AdCreativeView source) {
                        activity.finish();
                    }
                };
                adCreativeView.setHider(hider);
                handlesHiding = true;
            }

            // Saved before being overridden so removal can restore the prior close-button state;
            // the gravity is saved and restored too.
            this.prevCloseButtonVisibility = adCreativeView.getCloseButtonVisibility();
            this.prevCustomCloseButtonFlag = adCreativeView.getCustomCloseButtonFlag();
            this.prevCloseButtonGravity = adCreativeView.getCloseButtonGravity();

            adCreativeView.setCustomCloseButtonFlag(this.adUseCustomCloseButton);
            // The close button is shown while the ad is in the activity, with the custom-button
            // flag taken from the intent.
            adCreativeView.setCloseButtonVisibility(View.VISIBLE);

            // The layout params must be set before adjustAdCreativeViewOrientation, which edits
            // them in place for the current orientation.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.adWidth, this.adHeight);
            layoutParams.gravity = Gravity.CENTER;
            adCreativeView.setLayoutParams(layoutParams);

            // Set correct orientation
            adjustAdCreativeViewOrientation(activity.getResources().getConfiguration().orientation);
            // Set ad creative view
            layout.addView(adCreativeView);
        }
    }

    /**
     * Undoes addAdCreativeView. It detaches the view from any parent, restores the close-button
     * settings, and clears only the collaborators this command installed. Setting adCreativeView
     * to null at the end makes a second call do nothing.
     */
    private void removeAdCreativeView() {
        if ((adCreativeView != null) && ((this.adCreativeViewDepotId != -1) || (this.loadedAdCreativeView != null))) {
            if (adCreativeView.getParent() != null) {
                ViewGroup parent = (ViewGroup) adCreativeView.getParent();
                parent.removeView(adCreativeView);
            }

            adCreativeView.setCustomCloseButtonFlag(this.prevCustomCloseButtonFlag);
            adCreativeView.setCloseButtonVisibility(this.prevCloseButtonVisibility);
            adCreativeView.setCloseButtonGravity(this.prevCloseButtonGravity);

            if (handlesHiding) {
                adCreativeView.setHider(null);
                handlesHiding = false;
            }
            if (handlesOrienting) {
                adCreativeView.setOrienter(null);
                handlesOrienting = false;
            }
            if (handlesResizing) {
                adCreativeView.setResizer(null);
                handlesResizing = false;
            }
            if (handlesExpanding) {
                adCreativeView.setExpander(null);
                handlesExpanding = false;
            }
            if (handlesListening) {
                adCreativeView.setAdListener(null);
                handlesListening = false;
            }

            // Only a depot view is handed back; a URL-loaded view is not stored anywhere.
            if (this.adCreativeViewDepotId != -1) {
                // Put ad creative view back to depot
                SDK.getInstance().pushAdCreativeViewToDepot(adCreativeViewDepotId, adCreativeView);
            }

            adCreativeView = null;
        }
    }


    /**
     * If the orientation matches, the requested size is used. Otherwise each dimension is scaled
     * by the swapped ratio of the current screen to the screen at initialize, in integer
     * arithmetic. Example: initialized at 1080x1920 with an ad of 1080x960 in portrait, then
     * rotated to 1920x1080, the width becomes 1920*960/1920 = 960 and the height 1080*1080/1080 =
     * 1080.
     */
    private void adjustAdCreativeViewOrientation(int orientation) {
        if (Logger.isLoggable(2)) {
            Logger.v(this, "Adjusting ad view orientation. current: " + orientation + ", adOrienatation: " + adOrientation);
        }

        if (orientation == adOrientation) {
            // Take available width/height
            ViewGroup.LayoutParams layoutParams = adCreativeView.getLayoutParams();
            layoutParams.width = this.adWidth;
            layoutParams.height = this.adHeight;
        } else {
            // Swap width/height
            DisplayMetrics displayMetrics = android.content.res.Resources.getSystem().getDisplayMetrics();
            ViewGroup.LayoutParams layoutParams = adCreativeView.getLayoutParams();
            layoutParams.width = displayMetrics.widthPixels * this.adHeight / adMaxHeight;
            layoutParams.height = displayMetrics.heightPixels * this.adWidth / adMaxWidth;
        }
    }


    private BroadcastReceiver createBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Acts only when both tokens are set (not -1) and equal, so broadcasts meant for
                // another ad activity are ignored.
                int intentCommunicationToken = intent.getIntExtra("CommunicationToken", -1);
                if ((intentCommunicationToken != -1) && (communicationToken != -1) && (intentCommunicationToken == communicationToken)) {
                    String action = intent.getAction();

                    if (action.equals(ACTION_CLOSE_AD)) {
                        activity.finish();
                    }
                }
            }
        };
    }


    /**
     * The filter matches only the close action, whose name is built from this package name.
     */
    private IntentFilter createBroadcastReceiverIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CLOSE_AD);
        return intentFilter;
    }



}
