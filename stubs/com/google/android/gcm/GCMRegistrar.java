/* Stand-in for the GCM client library (com.google.android.gcm, not served here; its push server can't be had
 * either): register() makes the registration id on this device and keeps it in the app's preferences, with the
 * flag telling whether it was sent to the app's own server. No message ever arrives. */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static void register(Context context, String... senderIds) {
        if (!isRegistered(context)) {
            // The id is made and stored at once, with no call to onRegistered; the library asks
            // GCM and gets the id later through the service.
            prefs(context).edit().putString("regId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean("onServer", false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean("onServer", flag).apply();
    }

    public static void setRegisterOnServerLifespan(Context context, long lifespan) {
    }

    public static void onDestroy(Context context) {
    }
}
