/*
 * Soccer period codes with the same values as the futsal and rugby codes, but without the PERIOD_
 * prefix.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.period

object PeriodSoccer {
    const val FIRST_HALF_TIME = 1
    const val HALF_TIME = 2
    const val SECOND_HALF_TIME = 3
    const val EXTRA_TIME = 4
    const val PENALTY = 5
    const val END = 6
}
