/*
 * Basketball period codes in play order, with half time counted as its own period between the
 * second and third quarters.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

object PeriodBasketball {

    const val PERIOD_FIRST_QUARTER_TIME = 1
    const val PERIOD_SECOND_QUARTER_TIME = 2
    const val PERIOD_HALF_TIME = 3
    const val PERIOD_THIRD_QUARTER_TIME = 4
    const val PERIOD_FOURTH_QUARTER_TIME =5
    const val PERIOD_EXTRA_TIME = 6
    const val PERIOD_END = 7
}
