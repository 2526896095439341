/*
 * Shows the app's own interstitial dialog at most once per mInterstitialDelay seconds, using a
 * timestamp kept in the internalAd preferences. When the delay has not yet passed, it reports an
 * error so that AdManager falls through to the next provider.
 */
package com.dralenix.livefootball.ad;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.dralenix.livefootball.ad.internal.InternalInterstitialDialog;

public class InternalAdParameter extends AdParameter {
    private String mInterstitialID;
    private String URL;
    private int mDisplayTime;
    private int mInterstitialDelay;


    public InternalAdParameter(int type, String name) {
        super(type, name);
    }

    public String getInterstitialID() {
        return mInterstitialID;
    }

    public void setInterstitialID(String interstitialID) {
        mInterstitialID = interstitialID;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public int getDisplayTime() {
        return mDisplayTime;
    }

    public void setDisplayTime(int displayTime) {
        mDisplayTime = displayTime;
    }

    public int getInterstitialDelay() {
        return mInterstitialDelay;
    }

    public void setInterstitialDelay(int interstitialDelay) {
        mInterstitialDelay = interstitialDelay;
    }

    @Override
    public void showInterstitial(final Context context, final Listener listener) {
            // Elapsed time is compared in milliseconds. With a delay of 60, an ad shown 30 s ago
            // gives 30000, which is not above 60000, so onError is called. With no stored date the
            // default 0 makes the elapsed time equal to the current time, so the first call shows
            // the dialog.
            if (System.currentTimeMillis() - context.getSharedPreferences("internalAd", Context.MODE_PRIVATE).getLong("date", 0) > mInterstitialDelay * 1000) {
                // The timestamp is saved before the dialog appears, so a second call arriving in
                // the meantime is still throttled.
                context.getSharedPreferences("internalAd", Context.MODE_PRIVATE).edit().putLong("date", System.currentTimeMillis()).apply();

                Handler handler = new Handler();
                // The show is posted to a Handler on the calling thread; context must be an
                // AppCompatActivity to supply the fragment manager.
                handler.post(() -> {
                    InternalInterstitialDialog.newInstance().show(((AppCompatActivity) context).getSupportFragmentManager(), InternalInterstitialDialog.TAG);
                });
            } else {
                listener.onError();
            }

    }
}
