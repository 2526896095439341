/*
 * Handball period codes in play order, from the first half and the break through extra time and
 * penalties to the end.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

object PeriodHandball {

    const val PERIOD_FIST_HALF_TIME = 1
    const val PERIOD_HALF_TIME = 2
    const val PERIOD_SECOND_HALF_TIME = 3
    const val PERIOD_EXTRA_TIME = 4
    const val PERIOD_PENALTY = 5
    const val PERIOD_END = 6
}
