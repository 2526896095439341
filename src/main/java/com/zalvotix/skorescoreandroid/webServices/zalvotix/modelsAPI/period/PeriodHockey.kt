/*
 * Hockey period codes that alternate playing thirds and rests from 1 to 5, followed by extra time,
 * penalties and the end at 8.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.period

object PeriodHockey {
    const val PERIOD_FIRST_THIRD_TIME = 1
    const val PERIOD_FIRST_REST = 2
    const val PERIOD_SECOND_THIRD_TIME = 3
    const val PERIOD_SECOND_REST = 4
    const val PERIOD_THIRD_THIRD_TIME = 5
    const val PERIOD_EXTRA_TIME = 6
    const val PERIOD_PENALTY = 7
    const val PERIOD_END = 8

}
