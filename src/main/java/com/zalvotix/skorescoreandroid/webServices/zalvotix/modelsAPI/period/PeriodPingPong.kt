/*
 * Ping pong period codes: each of sets 1 to 7 uses its own number, and 8 marks the end.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.period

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
