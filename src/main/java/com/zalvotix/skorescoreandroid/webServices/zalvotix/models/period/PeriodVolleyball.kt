/*
 * Volleyball period codes: five numbered sets, a golden set at 6, and the end at 7.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

object PeriodVolleyball {

    const val PERIOD_SET_1 = 1
    const val PERIOD_SET_2 = 2
    const val PERIOD_SET_3 = 3
    const val PERIOD_SET_4 = 4
    const val PERIOD_SET_5 = 5
    const val PERIOD_GOLDEN_SET = 6
    const val PERIOD_END = 7
}
