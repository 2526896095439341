/*
 * Soccer period codes: halves split by a break, then extra time, penalties and the end at 6.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

object PeriodSoccer {

    const val FIRST_HALF_TIME = 1
    const val HALF_TIME = 2
    const val SECOND_HALF_TIME = 3
    const val EXTRA_TIME = 4
    const val PENALTY = 5
    const val END = 6


}
