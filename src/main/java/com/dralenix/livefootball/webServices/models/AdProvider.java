/*
 * Holds one ad network's settings, filled by Gson through the @Expose/@SerializedName fields, and
 * decides how to show an interstitial for it. For id 3 it limits an in-app dialog by a timestamp
 * stored under "date" in the "internalAd" shared preferences, and calls the listener's onError
 * when the delay has not yet passed. For id 10 it passes control to AATKit's fullscreen placement.
 * The delay check, the dialog and the timestamp write all go through the same preferences file, so
 * every AdProvider instance shares one throttle.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taltator.addapptr.AATKit;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Navigation.Card.Interstitial.InternalInterstitialDialog;

public class AdProvider implements Parcelable {

    public static final String LAST_SHOWN_AD = "last_shown_ad";
    /** When the app was last left, beside LAST_SHOWN_AD in PREF_AD. */
    public static final String LAST_EXIT = "last_exit";

    /**
     * Callback that showInterstitial uses to report that the internal ad was not shown because its
     * delay had not yet elapsed.
     */
    public interface Listener {
        void onError();
    }

    /**
     * Static flag shared by all instances, reset to false each time the id 10 placement is shown.
     */
    public static boolean isAdClosedClicked = false;

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("appKey")
    private String appKey;
    @Expose
    @SerializedName("interstitialID")
    private String interstitialID;
    /**
     * Minimum gap in seconds between internal interstitials; showInterstitial multiplies it by
     * 1000 so it can be compared with milliseconds.
     */
    @Expose
    @SerializedName("interstitialDelay")
    private int interstitialDelay;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("displayTime")
    private int displayTime;

    public static final String PREF_AD = "prefs_ad";

    private AdProvider(Parcel in) {
    }

    public static final Creator<AdProvider> CREATOR = new Creator<AdProvider>() {
        @Override
        public AdProvider createFromParcel(Parcel in) {
            return new AdProvider(in);
        }

        @Override
        public AdProvider[] newArray(int size) {
            return new AdProvider[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getInterstitialID() {
        return interstitialID;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only ids 3 and 10 do anything; any other id returns without showing an ad or calling the
     * listener.
     */
    public void showInterstitial(final Context context, final Listener listener) {
        if (id == 3) { // INTERNAL
            Log.d("AdDebug", "AdProvider -> showInterstitial");
            Log.d("AdDebug", "System.currentTimeMillis() : " + System.currentTimeMillis());
            Log.d("AdDebug", "internalAd date : " + context.getSharedPreferences("internalAd", Context.MODE_PRIVATE).getLong("date", 0));
            Log.d("AdDebug", "interstitialDelay : " + interstitialDelay);

            // Example: with interstitialDelay 60, the dialog shows only if more than 60000 ms have
            // passed since the stored date. A missing date reads as 0, so a first call normally
            // passes.
            if (System.currentTimeMillis() - context.getSharedPreferences("internalAd", Context.MODE_PRIVATE).getLong("date", 0) > (interstitialDelay * 1000)) {
                // Posting to a Handler delays the dialog to a later turn of the current thread's
                // message loop instead of showing it during this call.
                new Handler().post(() -> {
                    try {
                        InternalInterstitialDialog
                                .newInstance()
                                .show(((AppCompatActivity) context)
                                        .getSupportFragmentManager(), InternalInterstitialDialog.TAG);
                        // The timestamp is written only after show() returns, and the catch writes
                        // it too, so after any attempt the next one waits the full delay.
                        context.getSharedPreferences("internalAd", Context.MODE_PRIVATE).edit().putLong("date", System.currentTimeMillis()).apply();
                    } catch (Exception e) {
                        // The cast throws if the context is not an AppCompatActivity, and show can
                        // throw once the activity's state is saved. Both cases are recorded to
                        // Crashlytics instead of crashing the app.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e("ZALVOTIX", "", e);
                        // Si l'activity a disparu
                        context.getSharedPreferences("internalAd", Context.MODE_PRIVATE).edit().putLong("date", System.currentTimeMillis()).apply();
                    }
                });
            } else {
                // ads not displayed
                listener.onError();
            }

        } else if (id == 10) {
            // The placement id comes from LiveFootball; unlike id 3, this branch does no delay
            // check and never calls the listener.
            AATKit.showPlacement(LiveFootball.getFullscreenPlacementId());
            isAdClosedClicked = false;
        }
    }

    public void showBanner(final View view, final Listener listener) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
