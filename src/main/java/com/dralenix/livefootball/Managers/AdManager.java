/*
 * Decides when interstitial and banner ads are shown, and walks the configured provider order,
 * moving to the next provider whenever one reports an error. Interstitials depend on the ad
 * switch, the days since first launch, and two cooldowns stored in the ad preferences. The
 * last-shown time is written before any provider is tried. Banners are retried every second on the
 * calling thread's looper until a provider attempt starts, using a BannerParameter shared with the
 * asynchronous provider chain. getInstance returns a shared instance created on first use.
 */
package com.dralenix.livefootball.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Navigation.Card.Rate.Rate;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.AdProvider;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.Iterator;
import java.util.List;

public class AdManager {

    private static AdManager sAdManager;

    public AdManager() {
        Tracker.log("AdManager");
    }

    public static AdManager getInstance() {
        if (sAdManager == null) {
            sAdManager = new AdManager();
        }
        return sAdManager;
    }

    public void showInterstitial(final Context context) {
        Log.d("AdDebug", "showInterstitial(Context context)");

        Parameters parameters = Parameters.getInstance();
        SharedPreferences adPrefs = context.getSharedPreferences(AdProvider.PREF_AD, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // A missing first-start time defaults to now, so the elapsed time is 0 and interstitials
        // stay off while the day setting is positive. Missing last-shown and last-exit times
        // default to 0, which always passes those gaps. For example, with a 60 s delay and a last
        // ad at time t, the next ad is allowed from t + 60000 ms.
        long firstStart = context.getSharedPreferences(Rate.PREF_RATE, Context.MODE_PRIVATE).getLong(Rate.PREF_APP_FIRST_OPPENNING_KEY, now);
        // None in the first days after the app's first start, nor within the delays (seconds)
        // after the last interstitial and after the app was last left.
        if (parameters.isShowAd()
                && now - firstStart >= parameters.getNbDaysWithoutInterstitial() * DateUtils.DAY_IN_MILLIS
                && now - adPrefs.getLong(AdProvider.LAST_SHOWN_AD, 0) >= parameters.getInterstitialDelay() * 1000L
                && now - adPrefs.getLong(AdProvider.LAST_EXIT, 0) >= parameters.getInterstitialAfterExitDelay() * 1000L) {
            List<Integer> providerIdOrder = parameters.getInterstitialOrder();

            if (providerIdOrder != null) {
                // The time is stamped before any provider answers, so a chain that fails still
                // starts the cooldown.
                adPrefs.edit().putLong(AdProvider.LAST_SHOWN_AD, now).apply();
                showInterstitial(context, providerIdOrder.iterator());
            }
        }
    }

    /**
     * Each provider's error callback advances the same iterator. Unknown ids are skipped, and the
     * chain ends silently once the ids run out.
     */
    private void showInterstitial(final Context context, final Iterator<Integer> itr) {
        Log.d("AdDebug", "showInterstitial(final Context context, final Iterator<Integer> itr)");
        if (itr.hasNext()) {
            AdProvider provider = Parameters.getInstance().getAdProvidersById(itr.next());

            if (provider != null) {
                Log.d("AdDebug", "interstitial : " + provider.getName());

                provider.showInterstitial(context, new AdProvider.Listener() {
                    @Override
                    public void onError() {
                        Log.d("AdDebug", "interstitial error ");
                        // Moves on to the next id rather than retrying the same provider.
                        showInterstitial(context, itr);
                    }
                });
            } else {
                showInterstitial(context, itr);
            }
        }
    }

    public interface AdBannerListener {
        View getBannerParent();
    }

    public void showBanner(final AdBannerListener listener) {
        if (Parameters.getInstance().isShowAd()) {
            final BannerParameter bannerParameter = new BannerParameter();

            // The handler is bound to the calling thread's looper, so run executes there.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null parent schedules no retry, which ends the loop.
                    View parent = listener.getBannerParent();

                    if (parent != null) {
                        // Preset to true, so if the app is not running or the order is empty, the
                        // loop retries after a second.
                        bannerParameter.isEmpty = true;
                        if (MainActivity.isRunning) {
                            showBanner(bannerParameter, parent);
                            Log.i("Alden", "run: loop");
                        }

                        // Retry every second while no provider could be tried
                        if (bannerParameter.isEmpty) {
                            Log.i("Alden", "run: bannerParameter.isEmpty");
                            handler.postDelayed(this, 1000);
                        } else {
                            // Drops any pending post of this runnable.
                            handler.removeCallbacks(this);
                            Log.i("Alden", "run: bannerParameter.isNotEmpty");
                        }
                    }
                }
            });
        }
    }

    private void showBanner(BannerParameter bannerParameter, View parent) {
        Log.d("AdDebug", "show banner");

        // A null or empty order leaves isEmpty unchanged.
        List<Integer> providerIdOrder = Parameters.getInstance().getBannerOrder();

        if (providerIdOrder != null && !providerIdOrder.isEmpty()) {
            showBanner(bannerParameter, parent, providerIdOrder.iterator());
        }
    }

    private void showBanner(final BannerParameter bannerParameter, final View parent, final Iterator<Integer> itr) {
        if (itr.hasNext()) {
            // Set to non-empty as soon as an id is taken, even if the provider fails later. This
            // is what stops the retry loop.
            bannerParameter.isEmpty = false;
            AdProvider provider = Parameters.getInstance().getAdProvidersById(itr.next());

            if (provider != null) {
                Log.d("AdDebug", "banner : " + provider.getName());

                provider.showBanner(parent, new AdProvider.Listener() {
                    @Override
                    public void onError() {
                        Log.d("AdDebug", "banner error");
                        showBanner(bannerParameter, parent, itr);
                    }
                });
            } else {
                showBanner(bannerParameter, parent, itr);
            }
        } else {
            // Every id has been used. If that happens before run checks the flag, the loop
            // retries.
            bannerParameter.isEmpty = true;
        }
    }

    /**
     * A mutable flag shared between the retry runnable and the provider chain.
     */
    static class BannerParameter {
        boolean isEmpty = false;
        long lastUpdate = 0;
    }
}
