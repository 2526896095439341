/*
 * Runs ad waterfalls for interstitials and banners. Each walks the provider codes in the order
 * held by Parameter, looks each code up in adParameterHashMap and asks that AdParameter to show.
 * It moves to the next code only when a provider reports an error or the code has no AdParameter.
 * The iterator is captured by the error callbacks, so each retry resumes where the previous
 * attempt stopped. Banners are driven by a Runnable on a Handler, which reruns the whole order one
 * second later whenever a pass ended with every code used up.
 */
package com.dralenix.livefootball.ad;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.utils.Parameter;

import java.util.Iterator;
import java.util.List;

public class AdManager {

    /**
     * Shared between the banner Runnable and the waterfall callbacks: isEmpty becomes true once a
     * pass runs out of codes and is reset by each new attempt.
     */
    static class BannerParameter
    {
        boolean isEmpty = false;
        long lastUpdate = 0;
    }

    private static AdManager sAdManager;

    public static AdManager getInstance()
    {
        // Lazily created single instance, returned to every caller.
        if (sAdManager == null) sAdManager = new AdManager();
        return sAdManager;
    }

    public void showInterstitial(Context context)
    {
        Log.d("AdDebug","showInterstitial");
        // Nothing happens when ads are disabled or no interstitial order is configured.
        if (Parameter.getInstance().isShowAd()) {
            List<Integer> interstitialOrder = Parameter.getInstance().interstitialOrder;
            if (interstitialOrder != null) {
                showInterstitial(context, interstitialOrder.iterator());
            }
        }
    }

    private void showInterstitial(final Context context, final Iterator<Integer> itr)
    {
        // Each call consumes one code, and a code with no AdParameter is skipped at once. The
        // chain ends at onShown, because it does not call back.
        if (itr.hasNext()) {
            int code = itr.next();

            AdParameter parameter = Parameter.getInstance().adParameterHashMap.get(code);
            if (parameter != null) {
                Log.d("AdDebug", "interstitial : " + parameter.getName());
                parameter.showInterstitial(context, new AdParameter.Listener() {
                    @Override
                    public void onError() {
                        Log.d("AdDebug", "interstitial error ");
                        showInterstitial(context, itr);
                    }

                    @Override
                    public void onShown() {
                    }
                });

            } else showInterstitial(context, itr);
        }
    }

    public void showBanner(final AdBannerListener listener)
    {
        if (Parameter.getInstance().isShowAd()) {
            final BannerParameter bannerParameter = new BannerParameter();


            // new Handler() binds to the calling thread's Looper, so showBanner must be called on
            // a thread that has one, such as the main thread; the Runnable and its retries run
            // there.
            final Handler handler = new Handler();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null parent ends the loop without rescheduling, so the host stops retries
                    // by returning null from getBannerParent.
                    ViewGroup parent = listener.getBannerParent();
                    if (parent != null) {
                        if (MainActivity.isRunning) {

                            showBanner(bannerParameter, parent);
                            Log.i("AdLoop", "run: loop");
                        }
                        // isEmpty is read right after the pass: true means every code was used up,
                        // so the whole order is retried in 1000 ms, and otherwise the loop stops.
                        // If MainActivity was not running, no pass ran and isEmpty keeps its
                        // previous value, which is false on the first run.
                        if (bannerParameter.isEmpty) {
                            Log.i("AdLoop", "run: bannerParameter.isEmpty");
                            handler.postDelayed(this, 1000);
                        }
                        else {
                            handler.removeCallbacks(this);
                            Log.i("AdLoop", "run: bannerParameter.isNotEmpty");
                        }
                    }
                }
            });
        }
    }


    private void showBanner(BannerParameter bannerRootParameter,ViewGroup parent)
    {
        Log.d("AdDebug", "show banner");
        List<Integer> bannerOrder = Parameter.getInstance().bannerOrder;
        // An empty or missing bannerOrder leaves isEmpty untouched.
        if (bannerOrder != null && !bannerOrder.isEmpty()) showBanner(bannerRootParameter, parent, bannerOrder.iterator());
    }

    private void showBanner(final BannerParameter bannerParameter, final ViewGroup parent,final Iterator<Integer> itr)
    {

        if (itr.hasNext()) {
            // Reset on every attempt, so the flag reports only a pass that reached the end of the
            // order.
            bannerParameter.isEmpty = false;
            int code = itr.next();
            AdParameter parameter = Parameter.getInstance().adParameterHashMap.get(code);
            if (parameter != null) {
                Log.d("AdDebug", "banner : " + parameter.getName());
                parameter.showBanner(parent, new AdParameter.Listener() {
                    @Override
                    public void onError() {
                        Log.d("AdDebug", "banner error");
                        showBanner(bannerParameter,parent,itr);
                    }

                    @Override
                    public void onShown() {

                    }
                });

            } else showBanner(bannerParameter, parent, itr);
        }
        else{
            bannerParameter.isEmpty = true;
        }
    }


    public interface AdBannerListener
    {
        ViewGroup getBannerParent();
    }
}
