/* Stand-in for Crashlytics (com.crashlytics.sdk.android, not served here), as the oldest and RoboGuice versions
 * call it: hands logs and exceptions to the Firebase Crashlytics stand-in, which writes them to the Android log. */
package com.crashlytics.android;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Crashlytics {

    public static void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
