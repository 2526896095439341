/*
 * Process-wide singleton shared by the calendar and its host: it holds the selected date, country
 * id, navigation direction and changed flag, and forwards day selection and outside-tap close
 * events to one registered listener. isDateValid defines the window of dates the calendar accepts.
 */
package com.dralenix.livefootball.component.calendar;

import org.joda.time.LocalDate;

public class CallReferenceTips {
    private static final CallReferenceTips ourInstance = new CallReferenceTips();
    /**
     * Window length in days, counting today.
     */
    private static final int DAYS = 60;
    private LocalDate date;
    private OnDaySelectedListener onDaySelectedListener;
    /**
     * 10 : to left
     * 11 : to right
     */
    private int calendarNavType;

    public static CallReferenceTips getInstance() {
        return ourInstance;
    }

    private CallReferenceTips() {
    }

    private boolean isCalenderChanged;

    /**
     * Valid means not null and from today through today plus 59 days inclusive; today plus 60 is
     * rejected.
     */
    public boolean isDateValid(LocalDate date) {

        if (date == null || date.isBefore(LocalDate.now()) || date.isAfter(LocalDate.now().plusDays(DAYS - 1))) {
            return false;
        }
        return true;
    }


    public boolean isCalenderChanged() {
        return isCalenderChanged;
    }

    public void setCalenderChanged(boolean calenderChanged) {
        isCalenderChanged = calenderChanged;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    /**
     * Unlike setDate, this also notifies the listener.
     */
    public void setSelectedDate(LocalDate date) {
        this.date = date;
        if (onDaySelectedListener != null) {
            onDaySelectedListener.onDaySelected(date);
        }
    }

    public void setOnCloseClickOutside() {
        if (onDaySelectedListener != null) {
            onDaySelectedListener.onCloseSelected();
        }
    }

    public void setOnDaySelectedListener(OnDaySelectedListener onDaySelectedListener) {
        this.onDaySelectedListener = onDaySelectedListener;
    }

    public void setCalendarNavType(int calendarNavType) {
        this.calendarNavType = calendarNavType;
    }

    /**
     * 0 means no country selected; the fragment treats values up to 0 as no filter.
     */
    private int countryId=0;
    public void setCountryId(int countryId){
        this.countryId = countryId;
    }
    public int getCountryId(){
        return countryId;
    }

    public interface OnDaySelectedListener {
        public void onDaySelected(LocalDate date);

        public void onCloseSelected();
    }
}
