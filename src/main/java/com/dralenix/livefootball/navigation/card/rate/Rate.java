/*
 * Keeps the counters that decide when to offer the rating prompt, all in the private "rate"
 * SharedPreferences file. appStart records the first launch time and counts launches, eventClose
 * counts closed events until the user opts out, and never sets the opt-out flag. showRate checks
 * those values against thresholds read from the same file and, when all pass, shows
 * RateDialogFragment and resets both counters, so the prompt needs a fresh round of launches and
 * event closes before it can appear again.
 */
package com.dralenix.livefootball.Navigation.Card.Rate;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Utils.Tracker;

import java.util.Date;

public class Rate {

    public static final String PREF_RATE = "rate";
    private static final String PREF_VIDEO_SHOWN_KEY = "videoShown";
    public static final String PREF_APP_FIRST_OPPENNING_KEY = "firstOpening";
    public static final String PREF_APP_OPEN_KEY = "appOpening";
    private static final String PREF_EVENT_CLOSE_KEY = "eventClose";
    private static final String PREF_NEVER_KEY = "never";

    /**
     * Keys under which threshold values are read in showRate; when absent, defaults of 5 launches,
     * 5 event closes and 1 day apply.
     */
    public static final String APP_OPENING_SERVER = "app_opening_server";
    public static final String EVENT_CLOSE_SERVER = "event_close_server";
    public static final String DAYS_SERVER = "days_server";

    public Rate() {
        Tracker.log("Rate");
    }

    public static void appStart(Context context) {
        final SharedPreferences rateSP = context.getSharedPreferences(Rate.PREF_RATE, Context.MODE_PRIVATE);
        // The first launch time is written once and never reset, so the day condition in showRate
        // stays met after it first passes.
        if (!rateSP.contains(PREF_APP_FIRST_OPPENNING_KEY)) {
            rateSP.edit().putLong(PREF_APP_FIRST_OPPENNING_KEY, new Date().getTime()).apply();
        }
        // The count is read and rewritten as a separate read and write; apply updates the
        // in-memory values at once, so the log line below already sees the new count.
        int appOpening = context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE).getInt(PREF_APP_OPEN_KEY, 0)+1;
        context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE).edit().putInt(PREF_APP_OPEN_KEY, appOpening).apply();

        Log.i("ResultCountryLoader", "appStart: Rate : "+context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE).getInt(PREF_APP_OPEN_KEY, 0));
    }

    public static void videoShown(Context context) {
        final SharedPreferences rateSP = context.getSharedPreferences(Rate.PREF_RATE, Context.MODE_PRIVATE);
        rateSP.edit().putInt(PREF_VIDEO_SHOWN_KEY, rateSP.getInt(PREF_VIDEO_SHOWN_KEY, 0) + 1).apply();
    }

    public static void eventClose(Context context) {

        final SharedPreferences rateSP = context.getSharedPreferences(Rate.PREF_RATE, Context.MODE_PRIVATE);
        // Once the user chose never, event closes stop being counted.
        if (!rateSP.getBoolean(PREF_NEVER_KEY, false)) {
            rateSP.edit().putInt(PREF_EVENT_CLOSE_KEY, rateSP.getInt(PREF_EVENT_CLOSE_KEY, 0) + 1).apply();
        }
    }

    public static void showRate(Context context, FragmentManager supportFragmentManager) {
        try {
            final SharedPreferences rateSP = context.getSharedPreferences(Rate.PREF_RATE, Context.MODE_PRIVATE);
            // All conditions must hold: not opted out, first launch recorded, launches and event
            // closes at or above their thresholds, and first launch older than the day threshold;
            // with DAYS_SERVER 3 the cutoff is 3 × 86,400,000 = 259,200,000 ms before now,
            // computed in long.
            if (!rateSP.getBoolean(PREF_NEVER_KEY, false)
                    && rateSP.contains(PREF_APP_FIRST_OPPENNING_KEY)
                    && rateSP.getInt(PREF_APP_OPEN_KEY, 0) >= rateSP.getInt(APP_OPENING_SERVER, 5)
                    && rateSP.getInt(PREF_EVENT_CLOSE_KEY, 0) >= rateSP.getInt(EVENT_CLOSE_SERVER, 5)
                    && rateSP.getLong(PREF_APP_FIRST_OPPENNING_KEY, new Date().getTime()) < (new Date().getTime() - (rateSP.getInt(DAYS_SERVER, 1) * (1000L * 60 * 60 * 24)))) {
                RateDialogFragment.getInstance().show(supportFragmentManager, RateDialogFragment.TAG);
                SharedPreferences.Editor edit = rateSP.edit();
                // Removing the counters makes both read as 0, restarting the launch and
                // event-close counts; the first launch time is kept.
                edit.remove(PREF_APP_OPEN_KEY);
                edit.remove(PREF_EVENT_CLOSE_KEY);
                edit.apply();
            }
        } catch (IllegalStateException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            Log.e("ZALVOTIX", "", exception);
        }
    }

    public static void never(Context context) {
        final SharedPreferences rateSP = context.getSharedPreferences(Rate.PREF_RATE, Context.MODE_PRIVATE);
        rateSP.edit().putBoolean(Rate.PREF_NEVER_KEY, true).apply();
    }
}
