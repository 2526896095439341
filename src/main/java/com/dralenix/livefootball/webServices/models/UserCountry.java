/*
 * Gson target that reads a country code from the JSON key code and exposes it read-only.
 */
package com.dralenix.livefootball.WebServices.Models;

import com.google.gson.annotations.SerializedName;

public class UserCountry {
    @SerializedName("code")
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }
}
