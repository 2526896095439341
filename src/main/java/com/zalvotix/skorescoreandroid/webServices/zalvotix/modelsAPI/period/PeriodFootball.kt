/*
 * Football period codes: quarters 1 to 4 and extra time 5, then the end at 7, so no constant uses
 * 6.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.period

object PeriodFootball {
    const val PERIOD_FIRST_QUARTER_TIME = 1
    const val PERIOD_SECOND_QUARTER_TIME = 2
    const val PERIOD_THIRD_QUARTER_TIME = 3
    const val PERIOD_FOURTH_QUARTER_TIME = 4
    const val PERIOD_EXTRA_TIME = 5
    const val PERIOD_END = 7
}
