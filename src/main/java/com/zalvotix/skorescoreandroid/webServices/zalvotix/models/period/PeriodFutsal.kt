/*
 * Futsal period codes in play order: first half, the break, second half, extra time, penalties,
 * then the end.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

object PeriodFutsal {

    const val PERIOD_FIRST_HALF_TIME = 1
    const val PERIOD_HALF_TIME = 2
    const val PERIOD_SECOND_HALF_TIME = 3
    const val PERIOD_EXTRA_TIME = 4
    const val PERIOD_PENALTY = 5
    const val PERIOD_END = 6
}
