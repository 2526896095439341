/*
 * Captures the day of month, zero-based month and year of a millisecond instant in the default
 * time zone at construction. isSameDate compares those three fields, so instants hours apart on
 * one local day match and equal times on different days do not.
 */
package com.dralenix.livefootball.Utils;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

public class DateCustom {
    private final int day, month, year;

    public DateCustom(long millis) {
        Calendar calendar = Calendar.getInstance();
        Timestamp tmp = new Timestamp(millis);
        calendar.setTime(new Date(tmp.getTime()));
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
    }

    private int getDay() {
        return day;
    }

    private int getMonth() {
        return month;
    }

    private int getYear() {
        return year;
    }

    public static boolean isSameDate(DateCustom date1, DateCustom date2) {
        return date1.getDay() == date2.getDay() && date1.getMonth() == date2.getMonth() && date1.getYear() == date2.getYear();
    }
}
