/*
 * Tracks, in the private preferences file "rate", when the app was first opened, how often it was
 * opened, how many events were closed, and whether the user declined rating for good. showRate
 * compares these counters with thresholds stored in the same file to decide whether to show the
 * rating dialog. Each time it shows the dialog, it resets the counters. never sets the flag that
 * blocks both event counting and the dialog.
 */
package com.dralenix.livefootball.rate;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.Date;

public class Rate {
    public static final String PREF_RATE = "rate";
    public static final String PREF_APP_FIRST_OPPENNING_KEY = "firstOpening";
    public static final String PREF_APP_OPEN_KEY = "appOpening";
    private static final String PREF_VIDEO_SHOWN_KEY = "videoShown";
    private static final String PREF_EVENT_CLOSE_KEY = "eventClose";
    private static final String PREF_NEVER_KEY = "never";
    // parameters from server:
    public static final String APP_OPENING_SERVER = "app_opening_server";
    public static final String EVENT_CLOSE_SERVER = "event_close_server";
    public static final String DAYS_SERVER = "days_server";

    public static void appStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE);
        // The first opening time is written once and never removed, so the day condition in
        // showRate stays met once it first holds.
        if (!prefs.contains(PREF_APP_FIRST_OPPENNING_KEY)) {
            prefs.edit().putLong(PREF_APP_FIRST_OPPENNING_KEY, new Date().getTime()).apply();
        }

        int apppOpening = context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE).getInt(PREF_APP_OPEN_KEY, 0);
        // The counter rises by one per call; showRate removes it, which restarts it from 0.
        context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE).edit().putInt(PREF_APP_OPEN_KEY, apppOpening + 1).apply();
        Log.i("ResultCountryLoader", "appStart: Rate : " + context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE).getInt(PREF_APP_OPEN_KEY, 0));
    }

    public static void videoShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE);
        prefs.edit().putInt(PREF_VIDEO_SHOWN_KEY, prefs.getInt(PREF_VIDEO_SHOWN_KEY, 0) + 1).apply();
    }

    public static void eventClose(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE);
        // Once the user has chosen never, close events are no longer counted.
        if (!prefs.getBoolean(PREF_NEVER_KEY, false)) {
            prefs.edit().putInt(PREF_EVENT_CLOSE_KEY, prefs.getInt(PREF_EVENT_CLOSE_KEY, 0) + 1).apply();
        }
    }

    public static void showRate(Context context, FragmentManager fragmentManager) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE);

            // All five conditions must hold: no never flag, a recorded first opening, openings at
            // or above the threshold (default 5000), and event closes at or above theirs (default
            // 500000). The fifth is a first opening older than DAYS_SERVER days (default 0);
            // DAYS_SERVER 3 means before now minus 3 x 86,400,000 = 259,200,000 ms.
            if (!prefs.getBoolean(PREF_NEVER_KEY, false)
                    && prefs.contains(PREF_APP_FIRST_OPPENNING_KEY)
                    && prefs.getInt(PREF_APP_OPEN_KEY, 0) >= prefs.getInt(APP_OPENING_SERVER, 5000)
                    && prefs.getInt(PREF_EVENT_CLOSE_KEY, 0) >= prefs.getInt(EVENT_CLOSE_SERVER, 500000)
                    && prefs.getLong(PREF_APP_FIRST_OPPENNING_KEY, new Date().getTime()) < (new Date().getTime() - ((1000L * 60 * 60) * 24 * prefs.getInt(DAYS_SERVER, 0)))) {

                RateDialogFragment.getInstance().show(fragmentManager, "RateDialogFragment");
                // Both counters are removed after the dialog is shown, so it can appear again only
                // once both thresholds are reached anew.
                SharedPreferences.Editor prefsEdit = prefs.edit();
                prefsEdit.remove(PREF_APP_OPEN_KEY);
                prefsEdit.remove(PREF_EVENT_CLOSE_KEY);
                prefsEdit.apply();
            }
        } catch (IllegalStateException e) {
            Crashlytics.logException(e);
            Log.e("ZALVOTIX", "", e);
        }
    }

    public static void never(Context context) {
        context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE).edit().putBoolean(PREF_NEVER_KEY, true).apply();
    }

}
