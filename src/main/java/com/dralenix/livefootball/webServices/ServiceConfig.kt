/*
 * Holds the shared settings for the web service and builds the base query-parameter list that
 * every loader starts from. The mutable fields are read each time a list is built, so changing
 * countryCode, applicationId or version affects later requests only.
 */
package com.dralenix.livefootball.webServices

import com.dralenix.livefootball.utils.Configs

object ServiceConfig {

    const val SOCCER_SPORT_ID = 1
    const val sportId = SOCCER_SPORT_ID

    @JvmField
    var countryCode = "fr_FR"

    private const val deviceType = "a"

    var applicationId = 5

    var version = "3.0"

    @JvmField
    var baseURL = "https://ws2.livescores.example/WebServices.php?Operation="

    var sendTestPushURL = "http://www.livescores.example/favoris/sendTestPush.php"

    /**
     * Returns a new list on each call, so a loader can append its own key=value pairs without
     * touching any other request.
     */
    fun getParams(): ArrayList<String> {
        val params = ArrayList<String>()
        params.add("SportID=$SOCCER_SPORT_ID")
        params.add("CountryCode=$countryCode")
        params.add("DeviceType=$deviceType")
        params.add("ApplicationID=$applicationId")
        params.add("Version=$version")
        params.add("TimeLag=" + Configs.TIME_ZONE)
        params.add("VersionWS=$versionWS")
        return params
    }

    fun getSendTestPushParams(): ArrayList<String> {
        val params = ArrayList<String>()
        params.add("idApp=$applicationId")
        params.add("device=$deviceType")
        params.add("version=$version")
        params.add("codePays=$countryCode")
        return params
    }

    private const val versionWS = "2.0"
}
