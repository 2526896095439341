/*
 * Rugby period codes in order: first half, half time, second half, extra time, penalties, and the
 * end at 6.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.period

object PeriodRugby {
    const val PERIOD_FIRST_HALF_TIME = 1
    const val PERIOD_HALF_TIME = 2
    const val PERIOD_SECOND_HALF_TIME = 3
    const val PERIOD_EXTRA_TIME = 4
    const val PERIOD_PENALTY = 5
    const val PERIOD_END = 6
}
