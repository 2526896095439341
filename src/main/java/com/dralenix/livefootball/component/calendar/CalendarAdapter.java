/*
 * Adapter for a Monday-first month grid. Each position is either a blank cell before the month
 * starts or a day of mMonth. calculate derives the number of leading blanks and the month length
 * whenever the month or the selection changes. getView binds each day with its event marker,
 * selection state and favourite marker, where the markers come from counts in the date map and are
 * gated by the mInfo bits.
 */
package com.dralenix.livefootball.component.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralenix.livefootball.loaders.EventDateListLoader;

import java.util.Map;

import org.joda.time.LocalDate;

class CalendarAdapter extends BaseAdapter {

    private LocalDate mSelectedDate = LocalDate.now();
    private LocalDate mMonth = LocalDate.now();
    /**
     * Number of blank cells placed before day 1 of the month.
     */
    private int mDay1 = 0;
    private int mNbDayInMonth = 0;
    private int mInfo;
    private Map<LocalDate, EventDateListLoader.Container> mDateMap;

    public CalendarAdapter() {
        calculate();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarCell calendarCell = (CalendarCell) convertView;
        if (calendarCell == null) {
            calendarCell = new CalendarCell(parent.getContext());
        }
        if (position < mDay1) {
            calendarCell.bind(null, false, false, false);
        } else {
            // setCopy replaces only the day of mMonth, so mMonth may hold any day of the target
            // month. With 2 blanks, position 2 becomes day 1.
            LocalDate date = mMonth.dayOfMonth().setCopy(position - mDay1 + 1);
            // A marker appears only when its flag bit is set in mInfo and the count for that date
            // is above zero.
            calendarCell.bind(date, ((mInfo & Calendar.INFO_EVENT) != 0 && getNbEventsForDate(date) > 0), date.equals(mSelectedDate), ((mInfo & Calendar.INFO_FAV) != 0 && getNbFavForDate(date) > 0));
        }

        return calendarCell;
    }

    @Override
    public int getCount() {
        // For example, a 31-day month whose first day is a Wednesday gives 2 + 31 = 33 cells.
        return mDay1 + mNbDayInMonth;
    }

    private void calculate() {
        // Joda numbers days from Monday = 1 to Sunday = 7, so subtracting 1 gives the blanks. A
        // month starting on Wednesday (3) gets 2 blanks, and one starting on Monday gets none.
        mDay1 = mMonth.dayOfMonth().withMinimumValue().getDayOfWeek() - 1;
        mNbDayInMonth = mMonth.dayOfMonth().withMaximumValue().getDayOfMonth();
        notifyDataSetChanged();
    }

    void setMonth(LocalDate date) {
        mMonth = date;
        calculate();
    }

    public LocalDate getMonth() {
        return mMonth;
    }

    void setSelectedDate(LocalDate date) {
        mSelectedDate = date;
        // Recalculating also calls notifyDataSetChanged, so the highlight moves to the new date.
        calculate();
    }

    public LocalDate getSelectedDate() {
        return mSelectedDate;
    }

    /**
     * No refresh is triggered here, so the new flags show on the next redraw.
     */
    public void setInfo(int info) {
        mInfo = info;
    }

    public void setDateMap(Map<LocalDate, EventDateListLoader.Container> dateMap) {
        mDateMap = dateMap;
        notifyDataSetChanged();
    }

    private int getNbEventsForDate(LocalDate date) {
        // A null map makes every count zero, so no markers are drawn.
        if (mDateMap != null) {
            // Lookup relies on LocalDate equality, so keys must be plain dates without a time
            // part.
            EventDateListLoader.Container container = mDateMap.get(date);

            if (container != null)
                return container.nbEvent;
        }
        return 0;
    }

    private int getNbFavForDate(LocalDate date) {
        if (mDateMap != null) {
            EventDateListLoader.Container container = mDateMap.get(date);

            if (container != null)
                return container.nbFav;
        }
        return 0;
    }

}
