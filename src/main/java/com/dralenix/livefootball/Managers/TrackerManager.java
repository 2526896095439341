/*
 * Logs a named Firebase Analytics event, tagged with a fixed version code and the current
 * ServiceConfig.countryCode, and echoes the name to logcat.
 */
package com.dralenix.livefootball.Managers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.ServiceConfig;

public abstract class TrackerManager {

    private final static String TAG = "TrackerManager";

    public TrackerManager() {
        Tracker.log("TrackerManager");
    }

    public static void track(Context context, String name) {
        Log.i(TAG, name);
        Bundle bundle = new Bundle();
        // The version sent is a constant, not a value read from the installed package.
        bundle.putString("versionCode", String.valueOf(181));
        bundle.putString("countryCode", ServiceConfig.countryCode);
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }
}
