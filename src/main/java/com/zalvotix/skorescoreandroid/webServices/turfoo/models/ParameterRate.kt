/*
 * Holds the rating-invitation thresholds as nullable strings that callers must parse.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.models

class ParameterRate {

    val ratingInvitation: String? = null
    val nbAppOppening: String? = null
    val nbVideos: String? = null
    val nbDays: String? = null
}
