/*
 * Captures the day, month and year of a millisecond time in the default calendar and time zone, so
 * isSameDate compares calendar days and ignores time of day.
 */
package com.dralenix.livefootball.utils

import java.sql.Timestamp
import java.util.Calendar
import java.util.Date
import kotlin.jvm.JvmStatic

internal class DateCustom(time: Long) {

    private val day: Int
    private val month: Int
    private val year: Int

    init {
        val calendar = Calendar.getInstance()
        val sqlTimestamp = Timestamp(time)
        calendar.time = Date(sqlTimestamp.time)
        day = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based, but here it is only compared for equality.
        month = calendar.get(Calendar.MONTH)
        year = calendar.get(Calendar.YEAR)
    }

    companion object {

        @JvmStatic
        fun isSameDate(date1: DateCustom, date2: DateCustom): Boolean {
            return date1.day == date2.day && date1.month == date2.month && date1.year == date2.year
        }
    }
}
