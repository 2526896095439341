package com.dralenix.livefootball.Managers;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.dralenix.livefootball.MainActivity;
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

        if (Parameters.getInstance().isShowAd()) {
            List<Integer> providerIdOrder = Parameters.getInstance().getInterstitialOrder();

            if (providerIdOrder != null) {
                showInterstitial(context, providerIdOrder.iterator());
            }
        }
    }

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

            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    View parent = listener.getBannerParent();

                    if (parent != null) {
                        if (MainActivity.isRunning) {
                            showBanner(bannerParameter, parent);
                            Log.i("Alden", "run: loop");
                        }

                        // Retry every second while no provider could be tried
                        if (bannerParameter.isEmpty) {
                            Log.i("Alden", "run: bannerParameter.isEmpty");
                            handler.postDelayed(this, 1000);
                        } else {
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

        List<Integer> providerIdOrder = Parameters.getInstance().getBannerOrder();

        if (providerIdOrder != null && !providerIdOrder.isEmpty()) {
            showBanner(bannerParameter, parent, providerIdOrder.iterator());
        }
    }

    private void showBanner(final BannerParameter bannerParameter, final View parent, final Iterator<Integer> itr) {
        if (itr.hasNext()) {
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
            bannerParameter.isEmpty = true;
        }
    }

    static class BannerParameter {
        boolean isEmpty = false;
        long lastUpdate = 0;
    }
}
