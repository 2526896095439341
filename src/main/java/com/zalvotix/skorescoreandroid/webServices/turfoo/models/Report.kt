/*
 * Holds one race's bet types and bets for one bookmaker id.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.models

class Report {

    val betsTypes: List<BetType>? = null
    val bets: List<Bet>? = null
    val bookmakerId: Long? = null
    val raceId: Long? = null
}
