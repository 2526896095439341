/*
 * Chooses which web-service backend the app calls. The choice is stored as an int in private
 * shared preferences, and set reads it back to write the matching base URL into the static
 * ServicesConfig.baseURL.
 */
package com.dralenix.livefootball;

import android.content.Context;

import com.dralenix.livefootball.webservices.services.ServicesConfig;

abstract class WSSelector {
    public static final int WS_PROD = 1;
    public static final int WS_PREPROD = 2;
    public static final int WS_SIMUL = 3;

    private static final String PREF_FILE = "WSSELECTOR";
    private static final String PREF_KEY = "WS";

    public static void select(Context context, int ws)
    {
        // The process is then ended, so the new choice only takes effect when set runs on the next
        // start.
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putInt(PREF_KEY, ws).apply();

        System.exit(0);
    }

    public static void setProd()
    {
        ServicesConfig.baseURL = "http://ws2.api-host.example/WebServices.php?Operation=";
    }
    public static void set(Context context)
    {
        // WS_PREPROD and WS_SIMUL pick their own hosts. WS_PROD, the unset default 0 and any other
        // value all fall through to the production URL, the same one that setProd writes.
        switch (get(context)) {
            case WS_PREPROD:
                ServicesConfig.baseURL = "http://webservices.preprod.api-host.example/WebServices.php?Operation=";
                break;
            case WS_SIMUL:
                ServicesConfig.baseURL = "http://webservices-simul.preprod.api-host.example/WebServices.php?Operation=";
                break;
            default:
                ServicesConfig.baseURL = "http://ws2.api-host.example/WebServices.php?Operation=";
        }
    }

    public static int get(Context context)
    {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getInt(PREF_KEY,0);
    }
}
