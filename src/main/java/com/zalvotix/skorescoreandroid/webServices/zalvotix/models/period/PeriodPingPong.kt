/*
 * Ping pong period codes for up to seven sets, each code equal to its set number, with 8 marking
 * the end.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models.period

object PeriodPingPong {

    const val PERIOD_SET_1 = 1
    const val PERIOD_SET_2 = 2
    const val PERIOD_SET_3 = 3
    const val PERIOD_SET_4 = 4
    const val PERIOD_SET_5 = 5
    const val PERIOD_SET_6 = 6
    const val PERIOD_SET_7 = 7
    const val PERIOD_END = 8
}
