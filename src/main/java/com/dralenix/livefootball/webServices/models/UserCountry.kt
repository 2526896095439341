/*
 * Carries a country code that Gson reads from the "code" key, and only deserialization sets it.
 */
package com.dralenix.livefootball.webServices.models

import com.google.gson.annotations.SerializedName

class UserCountry {

    @SerializedName("code")
    var countryCode: String? = null
        private set

    constructor() {}

}
