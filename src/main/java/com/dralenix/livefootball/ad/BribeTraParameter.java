/*
 * Adapts the BribeTra SDK to the AdParameter contract that AdManager drives. showInterstitial
 * installs an interstitial event listener and shows only when the SDK reports an ad ready.
 * showBanner loads a banner into the given parent and reports load failures to the caller's
 * Listener, so AdManager can try the next provider. When an interstitial is hidden, the static
 * isAdClosedClicked flag is set and the close time is written to preferences.
 */
package com.dralenix.livefootball.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.bribetra.sdk.BribeTra;
import com.bribetra.sdk.BribeTraBannerEventListener;
import com.bribetra.sdk.BribeTraInterstitialEventListener;
import com.bribetra.sdk.BannerView;
import com.dralenix.livefootball.utils.TrackerManager;

public class BribeTraParameter extends AdParameter {

    /**
     * Preference file and key under which onAdHidden stores the close time of an interstitial, in
     * milliseconds since the epoch.
     */
    public static final String PREF_AD = "prefs_ad";
    public static final String LAST_SHOWN_AD = "last_shown_ad";
    /**
     * Static, so it is shared by all instances: false while an interstitial started through
     * showInterstitial is pending, and true once it has been hidden.
     */
    public static boolean isAdClosedClicked;
    private String mInterstitial;
    private String mBanner;

    public BribeTraParameter(int type, String name) {
        super(type, name);
    }

    public String getInterstitial() {
        return mInterstitial;
    }

    public void setInterstitial(String interstitial) {
        mInterstitial = interstitial;
    }

    public String getBanner() {
        return mBanner;
    }

    public void setBanner(String banner) {
        mBanner = banner;
    }

        @Override
    public void showInterstitial(final Context context, final Listener listener) {

        // Cleared before the listener is installed, so a flag left from an earlier interstitial is
        // not read as this one's close.
        isAdClosedClicked = false;
        BribeTra.Interstitial.setEventListener(new BribeTraInterstitialEventListener() {
            @Override
            public void onAdCached() {


            }

            @Override
            public void onAdShown() {
                Log.i("showInterstitial", "onAdShown: ");
            }

            @Override
            public void onError(String s) {
                Log.i("showInterstitial", "onError: ");

            }

            @Override
            public void onAdClicked() {
                Log.i("showInterstitial", "onAdClicked: ");
            }

            // Hiding is the only event here that changes state: it records the close time and sets
            // isAdClosedClicked.
            @Override
            public void onAdHidden() {
                context.getSharedPreferences(PREF_AD, Context.MODE_PRIVATE)
                        .edit()
                        .putLong(LAST_SHOWN_AD, System.currentTimeMillis())
                        .apply();
                isAdClosedClicked = true;
            }
        });

        // context must be an Activity, since it is cast for both isReady and show; the tracking
        // event fires only when show is reached.
        if(BribeTra.Interstitial.isReady((Activity)context)) {
            TrackerManager.track("view-inter-network");
            BribeTra.Interstitial.show((Activity) context);
            Log.i("showInterstitial", "showInterstitial: Is ready");
        }


    }

    @Override
    public void showBanner(final ViewGroup parent, final Listener listener) {
        try {
            // Existing children are removed first, and again on any error, so a failed provider
            // leaves the parent empty for the next one AdManager tries.
            parent.removeAllViews();
            // parent must be a BannerView; otherwise the cast throws, the exception is logged and
            // the Listener is not called.
            BribeTra.Banner.load((BannerView) parent);

            // add event listener to the banner
            BribeTra.Banner.setEventListener((BannerView) parent, new BribeTraBannerEventListener() {
                @Override
                public void onAdLoaded(BannerView bannerView) {
                    Log.i("BribeTra ", "onAdLoaded: ");
                }

                // Both load errors and display errors call listener.onError, which moves
                // AdManager's banner waterfall to the next code.
                @Override
                public void onLoadError(BannerView bannerView, String message) {
                    parent.removeAllViews();
                    listener.onError();
                    Log.i("BribeTra ", "onLoadError: " + message);
                }

                @Override
                public void onAdShown(BannerView bannerView) {
                    Log.i("BribeTra ", "onAdShown: ");
                }

                @Override
                public void onError(BannerView bannerView, String message) {
                    parent.removeAllViews();
                    listener.onError();
                    Log.i("BribeTra ", "onError: " + message);
                }

                @Override
                public void onAdClicked(BannerView bannerView) {
                    Log.i("BribeTra ", "onAdClicked: ");
                }
            });
        } catch (Exception e) {
            Log.e("ZALVOTIX", "", e);
        }

    }
}
