package com.dralenix.livefootball.Widget;

import android.content.Context;

import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.Locale;

class NetworkCallForWidget {

    public NetworkCallForWidget(Context context){
        Tracker.log("NetworkCallForWidget");
    }

    private static final String BASE_URL = System.getProperty("livefootball.ws", "https://ws2.scores.example") + "/WebServices.php?Operation=Widget&";

    private static final int APP_ID_VALUE = 11;
    private static final String APP_ID = "ApplicationID=";

    private static final String COUNTRY_CODE = "CountryCode=";

    private static final String DEVICE_TYPE = "DeviceType=";

    private static final int SPORT_ID_VALUE = 1;
    private static final String SPORT_ID = "SportID=";

    private static final String VERRSION = "Version=";

    private static final String TIME_LAG = "TimeLag=";

    private static final String TOKEN = "UserToken=";

    /**
     * Builds the widget request URL with parameters in a fixed order, and values are appended as
     * they are, save that a hash in the country code is percent-encoded. For example, token "temp"
     * in a fr_FR locale ends with
     * ApplicationID=11&CountryCode=fr_FR&DeviceType=a&SportID=1&Version=3.8.0&TimeLag= followed by
     * Parameters.TIME_ZONE and &UserToken=temp.
     */
    public String url(String token){

        // Locale.toString gives forms like fr_FR, or just fr when no country is set.
        String country_code = Locale.getDefault().toString().replace("#", "%23");
        String device_type = "a";
        String version = "3.8.0";

        return BASE_URL.concat(APP_ID).concat(String.valueOf(APP_ID_VALUE)).concat("&")
                .concat(COUNTRY_CODE).concat(country_code).concat("&")
                .concat(DEVICE_TYPE).concat(device_type).concat("&")
                .concat(SPORT_ID).concat(String.valueOf(SPORT_ID_VALUE)).concat("&")
                .concat(VERRSION).concat(version).concat("&")
                .concat(TIME_LAG).concat(String.valueOf(Parameters.TIME_ZONE)).concat("&")
                .concat(TOKEN).concat(token);
    }
}
