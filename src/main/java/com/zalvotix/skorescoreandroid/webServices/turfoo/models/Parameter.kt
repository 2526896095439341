/*
 * Holds remote settings as deserialized values, plus two nested objects for rating and information
 * pop-ups. Every setting is a String, even ones that look numeric or boolean, so callers must
 * parse them.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.models

class Parameter {

    val oddsClicAndroid: String? = null
    val oddsClicIOS: String? = null
    val refreshRate: String? = null
    val bannerImage: String? = null
    val showBookmakersOffer: String? = null
    val bannerRedirectUrl: String? = null
    val callBookmakersWs: String? = null
    val intertitialCapping: String? = null
    val showInterstitial: String? = null
    val showNativ: String? = null
    val nbDaysWithoutInterstitial: String? = null
    val showBanner: String? = null
    val restartDelay: String? = null
    val showTaboola: String? = null
    /**
     * These nested objects stay null when the payload omits them.
     */
    val rateInvitation: ParameterRate? = null
    val informationPop: ParameterCustomPop? = null
    val adProvider : String ? = null
    val admobID : String ? = null
}
