/*
 * Feeds a month grid of day cells, with weeks starting on Monday. Blank cells pad the first row so
 * the month starts under its weekday, and one cell follows for each day. calculate recomputes the
 * padding and length whenever the month or the selected date changes, then refreshes the grid. The
 * date map supplies event and favourite counts which, gated by the info flags, decide which marks
 * each cell shows.
 */
package com.dralenix.livefootball.component.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralenix.livefootball.loaders.EventDateListLoader;

import java.util.Map;

import org.joda.time.LocalDate;

class CalendarPronosAdapter extends BaseAdapter {

    private LocalDate mSelectedDate = LocalDate.now();

    private LocalDate mMonth = LocalDate.now();

    /**
     * Number of leading blank cells: 0 for a month starting on Monday, up to 6 for Sunday.
     */
    private int mDay1 = 0;

    private int mNbDayInMonth = 0;

    private Map<LocalDate, EventDateListLoader.Container> mDateMap;

    private int mInfo;

    public CalendarPronosAdapter() {
        calculate();
    }

    @Override
    public int getCount() {
        // Example: a 31-day month whose first day is a Wednesday gives 2 blanks plus 31 days, 33
        // cells.
        return mDay1 + mNbDayInMonth;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled view when there is one; this grid only holds CalendarPronosCell
        // views.
        CalendarPronosCell cell = (CalendarPronosCell) view;
        if (cell == null) {
            cell = new CalendarPronosCell(viewGroup.getContext());
        }
        if (i < mDay1) {
            cell.bind(null, false, false, false);
        } else {
            int day = i - mDay1;

            // Keeps mMonth's year and month and sets only the day, so mMonth may be any day of the
            // month; with 2 blanks, position 2 is day 1.
            LocalDate date = mMonth.dayOfMonth().setCopy(day + 1);
            // The point needs the INFO_EVENT bit, and the favourite star needs the INFO_FAV
            // bit. The selected highlight depends only on the date.
            cell.bind(date, (mInfo & CalendarPronos.INFO_EVENT) != 0 && getNbEventsForDate(date) > 0, date.equals(mSelectedDate), (mInfo & CalendarPronos.INFO_FAV) != 0 && getNbFavForDate(date) > 0);
        }

        return cell;
    }

    /**
     * Joda numbers weekdays from Monday 1 to Sunday 7, so subtracting 1 gives the blanks; the day
     * number of the month's last day is its length, 28 or 29 for February.
     */
    private void calculate() {


        // Empty cells before the first day of the month, weeks starting on Monday
        mDay1 = mMonth.dayOfMonth().withMinimumValue().getDayOfWeek() - 1;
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

    public LocalDate getSelectedDate(){
        return mSelectedDate;
    }

    /**
     * Does not refresh the grid; the flags take effect when cells are next bound.
     */
    public void setInfo(int info) {
        mInfo = info;
    }

    public void setDateMap(Map<LocalDate, EventDateListLoader.Container> dateMap) {
        mDateMap = dateMap;
        notifyDataSetChanged();
    }

    /**
     * A missing map and a missing date both count as zero events.
     */
    private int getNbEventsForDate(LocalDate date) {

        if (mDateMap != null) {
            EventDateListLoader.Container container = mDateMap.get(date);

            if (container != null) {
                return container.nbEvent;
            }
        }

        return 0;
    }

    /**
     * A missing map and a missing date both count as zero favourites.
     */
    private int getNbFavForDate(LocalDate date) {

        if (mDateMap != null) {
            EventDateListLoader.Container container = mDateMap.get(date);

            if (container != null) {
                return container.nbFav;
            }
        }

        return 0;
    }
}
