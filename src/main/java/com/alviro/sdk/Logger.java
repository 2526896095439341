package com.alviro.sdk;

import android.util.Log;

/**
 * The SDK's log, written from its callers: each message goes to android.util.Log under the
 * SDK's tag, prefixed with the simple name of the class that logs it.
 */
final class Logger {

    private static final String TAG = "AlviRoSDK";

    private Logger() {
    }

    static boolean isLoggable(int level) {
        return Log.isLoggable(TAG, level);
    }

    private static String message(Object source, String message) {
        Class<?> c = source instanceof Class ? (Class<?>) source : source.getClass();
        return c.getSimpleName() + ": " + message;
    }

    static void v(Object source, String message) {
        Log.v(TAG, message(source, message));
    }

    static void d(Object source, String message) {
        Log.d(TAG, message(source, message));
    }

    static void i(Object source, String message) {
        Log.i(TAG, message(source, message));
    }

    static void w(Object source, String message) {
        Log.w(TAG, message(source, message));
    }

    static void w(Object source, String message, Throwable t) {
        Log.w(TAG, message(source, message), t);
    }

    static void e(Object source, String message) {
        Log.e(TAG, message(source, message));
    }

    static void e(Object source, String message, Throwable t) {
        Log.e(TAG, message(source, message), t);
    }

    static void wtf(Object source, String message) {
        Log.wtf(TAG, message(source, message));
    }

    static void wtf(Object source, String message, Throwable t) {
        Log.wtf(TAG, message(source, message), t);
    }
}
