// Stand-in for the AATKit ad SDK's internal log (not served here): the members that the SDK's
// files in the build call, writing to android.util.Log under one tag.
package com.taltator.addapptr.internal.module;

import android.util.Log;

public final class Logger {

    private static final String TAG = "AATKit";

    private Logger() {
    }

    public static boolean isLoggable(int level) {
        return Log.isLoggable(TAG, level);
    }

    public static String formatMessage(String source, String message) {
        return source + ": " + message;
    }

    public static void log(int level, String message, Throwable t) {
        Log.println(level, TAG, message + '\n' + Log.getStackTraceString(t));
    }

    public static void d(Object source, String message) {
        Log.d(TAG, formatMessage(source.getClass().getSimpleName(), message));
    }

    public static void v(Object source, String message) {
        Log.v(TAG, formatMessage(source.getClass().getSimpleName(), message));
    }
}
