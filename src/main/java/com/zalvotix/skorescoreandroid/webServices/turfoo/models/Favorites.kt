/*
 * Groups three optional lists of favourite races, meetings and quintes together.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.models

class Favorites {

    val races: List<RaceFav>? = null

    val meetings: List<MeetingFav>? = null

    val quintes: List<QuinteFav>? = null
}
