/*
 * Writes a message to the Android log at info level under the tag Tracker.
 */
package com.dralenix.livefootball.Utils;

import android.util.Log;

public abstract class Tracker {
    private static final String TAG = "Tracker";

    public static void log(String text) {
        Log.i(TAG, text);
    }
}
