/*
 * Keeps the settings shared by web-service calls in static fields and turns them into query
 * parameters; getParams reads the fields each time it runs, so changing a public field affects
 * every later call.
 */
package com.dralenix.livefootball.webservices.services;

import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Config for all services
 */
public class ServicesConfig {

    public static String baseURL = "http://ws.example/ws_base/public/";

    public static int sportId = 1;

    public static String countryCode = "fr_FR";

    private static String deviceType = "a";

    public static int applicationId = 5;

    public static String version = "3.0";

    /**
     * Generate the url params used for HTTP calls
     */
    public static List<String> getParams() {
        // Builds a new list on each call with six "Name=value" entries in a fixed order, e.g.
        // "SportID=1" first and "TimeLag=" plus the time zone last; no value is URL-encoded here.
        List<String> params = new ArrayList<String>();
        params.add("SportID=" + sportId);
        params.add("CountryCode=" + countryCode);
        params.add("DeviceType=" + deviceType);
        params.add("ApplicationID=" + applicationId);
        params.add("Version=" + version);
        params.add("TimeLag=" + Parameters.TIME_ZONE);
        return params;
    }

}
