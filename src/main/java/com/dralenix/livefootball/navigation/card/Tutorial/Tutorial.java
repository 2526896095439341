/*
 * Stores in a private SharedPreferences file named "tuto" whether the calendar and favourites
 * tutorials have been marked as shown, using static methods that each take a Context; the
 * constructor only logs through Tracker.
 */
package com.dralenix.livefootball.Navigation.Card.Tutorial;

import android.content.Context;

import com.dralenix.livefootball.Utils.Tracker;

/**
 * This class is used to perform checks of tutorials informations saved in sharedPreferences.
 */
public class Tutorial
{
    /*************************************************** CONSTANTS ****************************************************/

    private static final String PREFS_TUTO = "tuto";
    /**
     * Keys inside the "tuto" file; for the favourites key only its presence is checked, never its
     * stored value.
     */
    private static final String PREFS_TUTO_CALENDAR = "calendar";
    private static final String PREFS_TUTO_FAV = "fav";

    /******************************************** CONSTRUCTORS and INIT ***********************************************/

    public Tutorial()
    {
        Tracker.log("Tutorial");
    }

    /************************************************** USER METHODS **************************************************/

    // CALENDAR TUTORIAL

    public static void calendarTutorialShown(Context context)
    {
        // apply() writes asynchronously, so a read straight after this call still sees the
        // in-memory value.
        context.getSharedPreferences(PREFS_TUTO, Context.MODE_PRIVATE).edit().putBoolean(PREFS_TUTO_CALENDAR, true).apply();
    }

    // FAV TUTORIAL

    public static boolean isFavTutorialShown(Context context)
    {
        // Returns true only while the "fav" key is absent, so it reads false from the first
        // favTutorialShown call onward.
        return !context.getSharedPreferences(PREFS_TUTO, Context.MODE_PRIVATE).contains(PREFS_TUTO_FAV);
    }

    public static void favTutorialShown(Context context)
    {
        context.getSharedPreferences(PREFS_TUTO, Context.MODE_PRIVATE).edit().putBoolean(PREFS_TUTO_FAV, true).apply();
    }
}
