package com.dralenix.livefootball.Navigation.Menu.Result.Calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.EventDateListLoader;

import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Adapter that returns calendar cells.
 */
class CalendarAdapter extends BaseAdapter {

    /**
     * Field initialisers run before this body, so the first calculate uses the current month and
     * today as the selection.
     */
    public CalendarAdapter() {
        Tracker.log("CalendarAdapter");

        calculate();
    }

    @Override
    public int getCount() {
        // Leading blank cells plus the days of the month. A month starting on Wednesday with 31
        // days gives 2 + 31 = 33.
        return mDay1 + mNbDayInMonth;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CalendarCell cell = (CalendarCell)view;
        if (cell == null) cell = new CalendarCell(parent.getContext());
        // Cells before the first weekday are blank and bound with a null date.
        if (position < mDay1) {
            cell.bind(null, false, false, false);
        } else {
            // Converts a position to a day of the month. With mDay1 = 2, position 2 is day 1.
            LocalDate d = mMonth.dayOfMonth().setCopy(position - mDay1 + 1);
            // The second argument needs INFO_EVENT and at least one event. The third needs only
            // the selected date. The fourth needs INFO_FAV and at least one favourite.
            cell.bind(d, (mInfo & Calendar.INFO_EVENT) != 0 && getNbEventsForDate(d) > 0, d.equals(mSelectedDate), (mInfo & Calendar.INFO_FAV) != 0 && getNbFavForDate(d) > 0);
        }
        return cell;
    }

    private LocalDate mSelectedDate = LocalDate.now();
    private LocalDate mMonth = LocalDate.now();
    private int mDay1 = 0;
    private int mNbDayInMonth = 0;
    private int mInfo;

    /**
     * Detects which weekday the first day of the month falls on and how many days the month has.
     */
    private void calculate() {
        // This gives a Monday-first grid, where a month starting on Monday has 0 leading blanks
        // and one starting on Sunday has 6.
        mDay1 = mMonth.dayOfMonth().withMinimumValue().getDayOfWeek() - 1; // Gets day of the week for the first day of the month. Returns 1 = Monday ... 7 = Sunday
        mNbDayInMonth = mMonth.dayOfMonth().withMaximumValue().getDayOfMonth();
        notifyDataSetChanged();
    }

    void setMonth(LocalDate month) {
        mMonth = month;
        calculate();
    }

    public LocalDate getMonth() {
        return mMonth;
    }

    void setSelectedDate(LocalDate selectedDate) {
        mSelectedDate = selectedDate;
        calculate();
    }

    public LocalDate getSelectedDate() {
        return mSelectedDate;
    }

    /**
     * Does not refresh the grid; the new flags apply at the next notifyDataSetChanged.
     */
    public void setInfo(int flags) {
        mInfo = flags;
    }

    public void setDateMap(Map<LocalDate, EventDateListLoader.Container> map) {
        mDateMap = map;
        notifyDataSetChanged();
    }

    private Map<LocalDate, EventDateListLoader.Container> mDateMap;

    /**
     * A missing map or date counts as zero.
     */
    private int getNbEventsForDate(LocalDate localDate) {
        if (mDateMap != null) {
            EventDateListLoader.Container container = mDateMap.get(localDate);
            if (container != null) return container.nbEvent;
        }
        return 0;
    }

    private int getNbFavForDate(LocalDate localDate) {
        if (mDateMap != null) {
            EventDateListLoader.Container container = mDateMap.get(localDate);
            if (container != null) return container.nbFav;
        }
        return 0;
    }

}
