/*
 * Process-wide singleton that holds calendar state shared between screens: country id, dates,
 * navigation type, filter, change flags and a tab-day value. Most methods only store or return a
 * field. setSelectedDate and setOnCloseClickOutside also forward synchronously to the single
 * registered OnDaySelectedListener. isDateValid checks a fixed window around the current day. No
 * method synchronizes, so callers share one mutable instance.
 */
package com.dralenix.livefootball.component.calendar;

import org.joda.time.LocalDate;

public class CalReferenceResult {

    /**
     * Created eagerly, and the private constructor makes getInstance the only way to reach it.
     */
    private static final CalReferenceResult ourInstance = new CalReferenceResult();
    /**
     * Half-width, in days, of the window used by isDateValid.
     */
    private static final int DAYS = 60;
    private int mCountryId = 0;
    private LocalDate mDate;

    private int mCalendarNavType;
    private LocalDate selectedDate;
    /**
     * Only one listener is kept, so each call to setOnDaySelectedListener replaces the previous
     * one.
     */
    private OnDaySelectedListener mOnDaySelectedListener;
    private int mFilter = 1;
    private boolean isCalenderChanged;
    private boolean configChange;
    private int mTabDayValue;

    public static final int PAST=10;
    public static final int FUTURE=11;

    public static CalReferenceResult getInstance() {
        return ourInstance;
    }

    private CalReferenceResult() {
    }

    public boolean isDateValid(LocalDate date) {
        if (date == null) {
            return false;
        }
        // The window runs from today minus 60 days through today plus 59 days inclusive, which is
        // 120 days, so today plus 60 is rejected.
        return !date.isBefore(LocalDate.now().minusDays(DAYS)) && !date.isAfter(LocalDate.now().plusDays(DAYS-1));
    }

    public void setCalendarNavType(int mCalendarNavType) {
        this.mCalendarNavType = mCalendarNavType;
    }

    public int getCalendarNavType() {
        return mCalendarNavType;
    }

    public int getCountryId() {
        return mCountryId;
    }

    public void setCountryId(int countryId) {
        mCountryId = countryId;
    }

    public LocalDate getDate() {
        return mDate;
    }

    public void setDate(LocalDate date) {
        mDate = date;
    }


    /**
     * The listener is called even when the date is null or unchanged.
     */
    public void setSelectedDate(LocalDate selectedDate) {
        this.selectedDate = selectedDate;
        if (mOnDaySelectedListener != null) {
            mOnDaySelectedListener.onDaySelected(selectedDate);
        }
    }

    public void setOnCloseClickOutside(){
        if(mOnDaySelectedListener!=null){
            mOnDaySelectedListener.onCloseSelected();
        }
    }



    public void setFilter(int filter) {
        mFilter = filter;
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

    public void setOnDaySelectedListener(OnDaySelectedListener listener){
        mOnDaySelectedListener = listener;
    }

    public interface OnDaySelectedListener{
        void onDaySelected(LocalDate date);
        void onCloseSelected();
    }

    /**
     * Each constant stores the int value that getTabDay maps back to it.
     */
    public enum TabDay{

        TODAY(1),
        TOMORROW(2),
        YESTERDAY(0),
        OTHER_DAY(99);
        private int tabSelected;

        TabDay(int tab){
            this.tabSelected=tab;
        }

    }

    /**
     * Any value other than 0, 1 or 2 maps to OTHER_DAY. Before setTabDayValue is first called the
     * field holds 0, so the result is YESTERDAY.
     */
    public TabDay getTabDay() {
        switch (mTabDayValue){

            case 0:
                return TabDay.YESTERDAY;
            case 1:
                return TabDay.TODAY;
            case 2:
                return TabDay.TOMORROW;
            default:
                return TabDay.OTHER_DAY ;
        }
    }

    public void setTabDayValue(int tabDayValue) {
        mTabDayValue = tabDayValue;
    }


}
