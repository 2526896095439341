/*
 * Badminton period codes: each set's code equals its set number, and 6 marks the end.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

object PeriodBadminton {

    const val PERIOD_SET_1 = 1
    const val PERIOD_SET_2 = 2
    const val PERIOD_SET_3 = 3
    const val PERIOD_SET_4 = 4
    const val PERIOD_SET_5 = 5
    const val PERIOD_END = 6
}
