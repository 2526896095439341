/*
 * Builds the GET URL for the match list. The base comes from the "livefootball.ws" system
 * property, falling back to a default host. Then app id, locale, device type, sport id, version,
 * time zone offset and user token are appended in a fixed order, each as name=value joined by "&".
 * url logs a copy of the URL before returning it.
 */
package com.dralenix.livefootball.Services;

import android.util.Log;

import java.util.Locale;
import java.util.TimeZone;

public class WebservicesListMatchs {

    /**
     * Divisor that turns the milliseconds returned by TimeZone.getOffset into seconds: UTC+2 gives
     * 7200000 / 1000 = 7200. The offset is taken at the current instant, so it includes daylight
     * saving time.
     */
    private static final int GTM_TIME_LAG_IN_SECOND = 1000;

    //GET
    private static final String BASE_URL  = System.getProperty("livefootball.ws", "http://ws2.scores.example") + "/WebServices.php?Operation=Widget&";
    /**
     * Query names include their "=", so each value is concatenated directly after them.
     */
    private static final String VERRSION = "Version=";
    private static final String APP_ID = "ApplicationID=";
    private static final String COUNTRY_CODE = "CountryCode=";
    private static final String DEVICE_TYPE = "DeviceType=";
    private static final String SPORT_ID = "SportID=";
    private static final String TIME_LAG = "TimeLag=";
    private static final String TOKEN = "UserToken=";

    private static final String VERSION_VALUE = "1.1.2";
    private static final int APP_ID_VALUE = 11;
    private static final String DEVICE_TYPE_VALUE = "a";
    private static final int SPORT_ID_VALUE = 1;

    public static String url(String token) {
        // The logged copy leaves '#' in the locale unescaped and stops after "UserToken=", so the
        // token value itself is never logged.
        Log.i("ZALVOTIX", "url : " +
                (BASE_URL
                        .concat(APP_ID)
                        .concat(String.valueOf(APP_ID_VALUE))
                        .concat("&")
                        .concat(COUNTRY_CODE)
                        .concat(Locale.getDefault().toString())
                        .concat("&")
                        .concat(DEVICE_TYPE)
                        .concat(DEVICE_TYPE_VALUE)
                        .concat("&")
                        .concat(SPORT_ID)
                        .concat(String.valueOf(SPORT_ID_VALUE))
                        .concat("&")
                        .concat(VERRSION)
                        .concat(VERSION_VALUE)
                        .concat("&")
                        .concat(TIME_LAG)
                        .concat(String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / GTM_TIME_LAG_IN_SECOND))
                        .concat("&")
                        .concat(TOKEN)));
        // Locale.toString can contain '#', as in "sr_RS_#Latn", which would start a URL fragment,
        // so '#' is escaped as %23. The token is appended as given, as the last parameter.
        return BASE_URL
                .concat(APP_ID)
                .concat(String.valueOf(APP_ID_VALUE))
                .concat("&")
                .concat(COUNTRY_CODE)
                .concat(Locale.getDefault().toString().replace("#", "%23"))
                .concat("&")
                .concat(DEVICE_TYPE)
                .concat(DEVICE_TYPE_VALUE)
                .concat("&")
                .concat(SPORT_ID)
                .concat(String.valueOf(SPORT_ID_VALUE))
                .concat("&")
                .concat(VERRSION)
                .concat(VERSION_VALUE)
                .concat("&")
                .concat(TIME_LAG)
                .concat(String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / GTM_TIME_LAG_IN_SECOND))
                .concat("&")
                .concat(TOKEN)
                .concat(token);
    }
}
