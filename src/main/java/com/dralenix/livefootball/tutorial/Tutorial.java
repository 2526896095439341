/*
 * Keeps one-time "already shown" flags for the calendar and favourites tutorials in the private
 * "tuto" SharedPreferences file. Each pair of methods reads and sets one key, and nothing in the
 * class clears a key.
 */
package com.dralenix.livefootball.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

public class Tutorial {

    // SharedPreferences
    private static final String PREFS_TUTO = "tuto";

    private static final String PREFS_TUTO_CALENDAR = "calendar";
    private static final String PREFS_TUTO_FAV = "fav";

    public static boolean isCalendarTutorialShown(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_TUTO, Context.MODE_PRIVATE);
        // Only the presence of the key counts, so the stored boolean value is never read.
        return sharedPrefs.contains(PREFS_TUTO_CALENDAR);
    }

    public static void calendarTutorialShown(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_TUTO, Context.MODE_PRIVATE);
        // apply() writes asynchronously, but the in-memory preferences update at once, so an
        // immediate isCalendarTutorialShown call already returns true.
        sharedPrefs.edit().putBoolean(PREFS_TUTO_CALENDAR, true).apply();
    }

    public static boolean isFavTutorialShown(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_TUTO, Context.MODE_PRIVATE);
        return sharedPrefs.contains(PREFS_TUTO_FAV);
    }

    public static void favTutorialShown(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_TUTO, Context.MODE_PRIVATE);
        // Same one-way flag as the calendar one, under its own key in the same file.
        sharedPrefs.edit().putBoolean(PREFS_TUTO_FAV, true).apply();
    }

}
