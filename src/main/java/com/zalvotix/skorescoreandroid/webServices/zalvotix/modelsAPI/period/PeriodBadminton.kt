/*
 * Integer period codes for a badminton match: sets 1 to 5, then 6 for the end.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.period

object PeriodBadminton {
    const val PERIOD_SET_1 = 1
    const val PERIOD_SET_2 = 2
    const val PERIOD_SET_3 = 3
    const val PERIOD_SET_4 = 4
    const val PERIOD_SET_5 = 5
    const val PERIOD_END = 6
}
