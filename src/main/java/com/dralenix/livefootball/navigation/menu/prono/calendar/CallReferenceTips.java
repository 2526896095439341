/*
 * Holds calendar state shared across screens in one process-wide instance: the chosen country, a
 * flag URL, the selected tips date and a single listener. The calendar fragment reads the country
 * and the 60-day date window from it and reports a chosen day or a tap outside through the
 * listener.
 */
package com.dralenix.livefootball.Navigation.Menu.Prono.Calendar;

import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Country;

import org.joda.time.LocalDate;

public class CallReferenceTips {
    private static final CallReferenceTips ourInstance = new CallReferenceTips();
    /**
     * Length of the selectable window, counted with today as the first day.
     */
    private static final int DAYS = 60;
    private boolean isCalenderChanged ;
    private LocalDate date;
    private Country country;
    private String flagUrl;

    /**
     * Only one listener is held; setting a new one replaces the old.
     */
    private OnDaySelectedListener onDaySelectedListener;

    public static CallReferenceTips getInstance() {
        return ourInstance;
    }

    private CallReferenceTips() {
        Tracker.log("CallReferenceTips");
    }

    public boolean isDateValid(LocalDate dateToValidate) {
        // Both ends are inclusive, so with today as day 0 the days 0 through 59 are valid, giving
        // exactly 60 days; null and past dates are rejected.
        return (dateToValidate != null && !dateToValidate.isBefore(LocalDate.now()) && !dateToValidate.isAfter(LocalDate.now().plusDays(DAYS - 1)));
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

    /**
     * Stores the date without notifying the listener, unlike setSelectedDate.
     */
    public void setDate(LocalDate date) {
        this.date = date;
    }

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

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setFlagURL(String flagURL) {
        this.flagUrl = flagURL;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public interface OnDaySelectedListener {
        void onDaySelected(LocalDate date);
        void onCloseSelected();
    }
}
