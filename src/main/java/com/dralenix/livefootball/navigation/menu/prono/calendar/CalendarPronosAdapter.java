/*
 * Supplies the cells of a one-month grid: a run of blank cells followed by one cell per day of
 * mMonth, each painted by CalendarPronosCell.bind. calculate derives the blank count and month
 * length whenever the month or selected date changes. setDateMap provides per-day event and
 * favourite counts that, filtered by the mInfo flags, decide whether a cell shows a dot or a star.
 */
package com.dralenix.livefootball.Navigation.Menu.Prono.Calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.EventDateListLoader;

import java.util.Map;

import org.joda.time.LocalDate;

class CalendarPronosAdapter extends BaseAdapter {
    // ========================================================================
    // - Variables
    // ========================================================================
    private int mInfo;

    /**
     * Compared in getView to draw the selection highlight; starts at today.
     */
    private LocalDate mSelectedDate = LocalDate.now();

    /**
     * Any date in the displayed month; only its month and year matter, since calculate and getView
     * take the first, last and n-th day from it.
     */
    private LocalDate mMonth = LocalDate.now();
    /**
     * Number of blank leading cells before day 1.
     */
    private int mDay1 = 0;
    private int mNbDayInMonth = 0;
    private Map<LocalDate, EventDateListLoader.Container> mDateMap;

    // ========================================================================
    // - Constructor
    // ========================================================================
    public CalendarPronosAdapter() {
        Tracker.log("CalendarPronosAdapter");

        calculate();
    }

    // ========================================================================
    // - BaseAdapter
    // ========================================================================
    @Override
    public int getCount() {
        // Blanks plus days; for example, a 31-day month starting on a Wednesday gives 2 + 31 = 33.
        return mDay1 + mNbDayInMonth;
    }

    // ------------------------------------------------------------------------
    @Override
    public Object getItem(int pPosition) {
        return null;
    }

    // ------------------------------------------------------------------------
    @Override
    public long getItemId(int pPosition) {
        return 0;
    }

    // ------------------------------------------------------------------------
    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        // Recycled views are always cells created here, so the cast holds; new ones use the
        // one-argument constructor.
        CalendarPronosCell vCell = (CalendarPronosCell) pConvertView;
        if (vCell == null) {
            vCell = new CalendarPronosCell(pParent.getContext());
        }

        if (pPosition < mDay1) {
            vCell.bind(null, false, false, false);
        } else {
            // Maps the position back to a day: with mDay1 = 2, position 2 is day 1 and position 32
            // is day 31.
            LocalDate vLocalDate = mMonth.dayOfMonth().setCopy(pPosition - mDay1 + 1);
            // The dot needs the INFO_EVENT bit, the star needs the INFO_FAV bit, and the
            // selection highlight needs neither.
            vCell.bind(vLocalDate,
                    ((mInfo & CalendarPronos.INFO_EVENT) != 0) && (getNbEventsForDate(vLocalDate) > 0),
                    vLocalDate.equals(mSelectedDate),
                    ((mInfo & CalendarPronos.INFO_FAV) != 0) && (getNbFavForDate(vLocalDate) > 0));
        }
        return vCell;
    }

    // ------------------------------------------------------------------------
    private void calculate() {
        // Joda numbers weekdays from Monday = 1 to Sunday = 7, so a month starting on Monday has
        // no blank and one starting on Sunday has six.
        mDay1 = mMonth.dayOfMonth().withMinimumValue().getDayOfWeek() - 1;
        mNbDayInMonth = mMonth.dayOfMonth().withMaximumValue().getDayOfMonth();

        notifyDataSetChanged();
    }

    // ------------------------------------------------------------------------
    void setMonth(LocalDate pLocalDate) {
        mMonth = pLocalDate;

        calculate();
    }

    // ------------------------------------------------------------------------
    public LocalDate getMonth() {
        return mMonth;
    }

    // ------------------------------------------------------------------------
    void setSelectedDate(LocalDate pLocalDate) {
        mSelectedDate = pLocalDate;

        calculate();
    }

    // ------------------------------------------------------------------------
    public LocalDate getSelectedDate() {
        return mSelectedDate;
    }

    // ------------------------------------------------------------------------
    public void setInfo(int pInfo) {
        // Defaults to 0, which hides both dot and star until set; this does not notify, so call it
        // before the grid is drawn.
        mInfo = pInfo;
    }

    // ------------------------------------------------------------------------
    public void setDateMap(Map<LocalDate, EventDateListLoader.Container> pDateMap) {
        mDateMap = pDateMap;

        notifyDataSetChanged();
    }

    // ------------------------------------------------------------------------
    private int getNbEventsForDate(LocalDate pDate) {
        // Zero when no map is set yet or the date has no entry, which leaves the dot hidden.
        int pNbEvents = 0;
        if (mDateMap != null) {
            EventDateListLoader.Container vContainer = mDateMap.get(pDate);
            if (vContainer != null) {
                pNbEvents = vContainer.nbEvent;
            }
        }
        return pNbEvents;
    }

    // ------------------------------------------------------------------------
    private int getNbFavForDate(LocalDate pDate) {
        int pNbFav = 0;
        if (mDateMap != null) {
            EventDateListLoader.Container vContainer = mDateMap.get(pDate);
            if (vContainer != null) {
                pNbFav = vContainer.nbFav;
            }
        }
        return pNbFav;
    }
}
