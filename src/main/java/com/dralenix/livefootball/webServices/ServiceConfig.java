/*
 * Holds the mutable request settings shared by every loader. It builds the query parameters that
 * each request starts with, and its host can be overridden through the livefootball.ws system
 * property.
 */
package com.dralenix.livefootball.WebServices;

import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.ArrayList;
import java.util.List;

public class ServiceConfig
{

    public static String countryCode = "fr_FR";
    public static String version = "3.0";
    public static int applicationId = 5;

    /**
     * Ends with "Operation=", so loaders append the operation name, then "&" and the joined
     * parameters.
     */
    public static String baseURL = System.getProperty("livefootball.ws", "https://ws2.matchdata.example") + "/WebServices.php?Operation=";

    private final static String versionWS = "2.0";
    private final static int sportId = 1;

    public static String sendTestPushURL = System.getProperty("livefootball.ws", "https://www.matchdata.example") + "/favoris/sendTestPush.php";


    /**
     * Returns a new list on each call, so a caller can append its own parameters without affecting
     * other requests.
     */
    public static List<String> getParams()
    {
        List<String> params = new ArrayList<>();
        params.add("SportID=" + sportId);
        params.add("CountryCode=" + countryCode);
        params.add("DeviceType=" + "a");
        params.add("ApplicationID=" + applicationId);
        params.add("Version=" + version);
        params.add("TimeLag=" + Parameters.TIME_ZONE);
        params.add("VersionWS=" + versionWS);
        return params;
    }

    /**
     * Builds the parameter set for sendTestPushURL, which uses different key names from getParams.
     */
    public static List<String> getSendTestPushParams()
    {
        List<String> params = new ArrayList<>();
        params.add("idApp=" + applicationId);
        params.add("device=" + "a");
        params.add("version=" + version);
        params.add("codePays=" + countryCode);
        return params;
    }

}
