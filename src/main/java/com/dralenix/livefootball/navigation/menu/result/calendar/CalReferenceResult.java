/*
 * Keeps one shared set of calendar choices for the results screens: date, country, flag URL,
 * filter, tab day and a changed flag. It also forwards day picks and outside-close events to one
 * registered listener. Callers reach the single instance through getInstance. The listener must be
 * set before setSelectedDate or setOnCloseClickOutside, because both calls do nothing while no
 * listener is registered.
 */
package com.dralenix.livefootball.Navigation.Menu.Result.Calendar;

import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Country;

import org.joda.time.LocalDate;

public class CalReferenceResult {
    private static final int DAYS = 60;

    private static final CalReferenceResult ourInstance = new CalReferenceResult();

    public static final int PAST = 10;
    public static final int FUTURE = 11;

    /**
     * The filter starts at 1 until setFilter changes it.
     */
    private int mFilter = 1;
    private int mCalendarNavType;
    private LocalDate mDate;
    private OnDaySelectedListener mOnDaySelectedListener;
    public enum TabDay {
        TODAY(1), TOMORROW(2), YESTERDAY(0), OTHER_DAY(99);

        private final int tabSelected;

        TabDay(int tabSelected) {
            this.tabSelected = tabSelected;
        }
    }
        private int mTabDayValue;
    private Country mCountry;
    private boolean isCalenderChanged;
    private boolean configChange;

    public static CalReferenceResult getInstance() {
        return ourInstance;
    }

    private CalReferenceResult() {
        Tracker.log("CalReferenceResult");

    }

    /**
     * Validates if date is within sensible range.
     *
     * @return true if date is valid
     */
    public boolean isDateValid(LocalDate date) {
        if (date == null) return false;
        // The valid range runs from 60 days before today up to 59 days after today, both ends
        // included, which is 120 days in all. For example, today minus 60 passes but today plus 60
        // fails.
        return !(date.isBefore(LocalDate.now().minusDays(DAYS)) || date.isAfter(LocalDate.now().plusDays(DAYS-1)));
    }



    public void setCalendarNavType(int value) {
        mCalendarNavType = value;

    }

    public int getCalendarNavType() {

        return mCalendarNavType;
    }

    public Country getCountry() {
            return mCountry;
    }

    public void setCountry(Country country) {
        mCountry = country;
    }

    public LocalDate getDate() {

        return mDate;
    }

    public void setDate(LocalDate date) {
        mDate = date;

    }

    public void setSelectedDate(LocalDate date) {
        // Only forwards the date to the listener. It does not change mDate, so callers that want
        // the date stored must also call setDate.
        if (mOnDaySelectedListener != null) mOnDaySelectedListener.onDaySelected(date);
    }

    public void setOnCloseClickOutside(){
        if (mOnDaySelectedListener != null) mOnDaySelectedListener.onCloseSelected();
    }

    public void setFilter(int value) {
        mFilter = value;

    }

    public int getFilter() {
        return mFilter;
    }

    public boolean isCalenderChanged() {
        return isCalenderChanged;
    }

    public void setCalenderChanged(boolean calenderChanged) {
        isCalenderChanged = calenderChanged;
    }


    public interface OnDaySelectedListener {
        void onDaySelected(LocalDate date);
        void onCloseSelected();
    }

    public void setOnDaySelectedListener(OnDaySelectedListener onDaySelectedListener) {
        // Only one listener is held, so setting a new one replaces the previous one. Passing null
        // turns the forwarding methods into no-ops.
        mOnDaySelectedListener = onDaySelectedListener;
    }


    public TabDay getTabDay() {
        // Values 0, 1 and 2 map to the same numbers the enum constants carry. Any other value,
        // including one never set, falls through to OTHER_DAY.
        switch (mTabDayValue){
            case 0:
                return TabDay.YESTERDAY;
            case 1:
                return TabDay.TODAY;
            case 2:
                return TabDay.TOMORROW;
        }
        return TabDay.OTHER_DAY;
    }

    public void setTabDayValue(int tabDayValue) {
        mTabDayValue  = tabDayValue;
    }

    private String flagURL;

    public void setFlagURL(String flagURL) {
        this.flagURL = flagURL;
    }

    public String getFlagURL() {
        return flagURL;
    }
}
