/*
 * Integer period codes for baseball: each of innings 1 to 9 uses its own number, extra time is 10
 * and the end is 11.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.period

object PeriodBaseball {
    const val PERIOD_INNINGS_1 = 1
    const val PERIOD_INNINGS_2 = 2
    const val PERIOD_INNINGS_3 = 3
    const val PERIOD_INNINGS_4 = 4
    const val PERIOD_INNINGS_5 = 5
    const val PERIOD_INNINGS_6 = 6
    const val PERIOD_INNINGS_7 = 7
    const val PERIOD_INNINGS_8 = 8
    const val PERIOD_INNINGS_9 = 9
    const val PERIOD_EXTRA_TIME = 10
    const val PERIOD_END = 11
}
