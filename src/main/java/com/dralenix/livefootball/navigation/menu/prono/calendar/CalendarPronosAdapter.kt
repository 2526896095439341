/*
 * Supplies a calendar grid with one cell per position: blank cells for the weekdays before the
 * 1st, then one cell per day of the month. setMonth and setSelectedDate recompute the layout
 * through calculate and refresh the grid. setDateMap supplies per-day event and favourite counts.
 * The mInfo bitmask decides which markers are drawn.
 */
package com.dralenix.livefootball.navigation.menu.prono.calendar

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.EventDateListLoader

import org.joda.time.LocalDate

class CalendarPronosAdapter : BaseAdapter() {

    /**
     * Number of blank leading cells. Joda's getDayOfWeek runs from Monday=1 to Sunday=7, so a
     * month starting on Wednesday gives 3 - 1 = 2 blanks.
     */
    private var mDay1 = 0
    private var mNbDayInMonth = 0
    private var mSelectedDate: LocalDate? = LocalDate.now()
    private var mMonth: LocalDate? = LocalDate.now()
    /**
     * Bit 1 enables the event marker and bit 2 the selected-date marker. Favourite markers are
     * drawn regardless of this value.
     */
    private var mInfo = 0
    private var mDateMap: Map<LocalDate, EventDateListLoader.Container>? = null

    init {
        Tracker.log("CalendarPronosAdapter");
        calculate()
    }

    /**
     * A month starting on Wednesday with 31 days yields 2 + 31 = 33 cells; the grid leaves the
     * trailing cells of the last row empty.
     */
    override fun getCount(): Int {
        return mDay1 + mNbDayInMonth
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = (convertView as CalendarPronosCell?) ?: CalendarPronosCell(parent.context)
        // Leading positions are bound with a null date and every flag false, so they render as
        // empty cells.
        if (position < mDay1) v.bind(null, false, false, false)
        else {
            // Converts a position to a day of the month; with mDay1 = 2, position 5 gives day 4.
            val day = position - mDay1 + 1
            // Requires mMonth to be non-null; the date is built inside the currently shown month.
            val date = mMonth!!.dayOfMonth().setCopy(day)
            v.bind(
                date,
                (mInfo and 1) != 0 && getNbEventsForDate(date) > 0,
                (mInfo and 2) != 0 && date.equals(mSelectedDate),
                (getNbFavForDate(date) > 0)
            )
        }
        return v
    }

    /**
     * Must run after every change of mMonth, because both the blank count and the month length
     * depend on it.
     */
    private fun calculate() {
        mDay1 = mMonth!!.dayOfMonth().withMinimumValue()
            .getDayOfWeek() - 1
        mNbDayInMonth = mMonth!!.dayOfMonth().withMaximumValue().dayOfMonth
        notifyDataSetChanged()
    }

    fun getMonth(): LocalDate? {
        return mMonth
    }

    fun setMonth(month: LocalDate?) {
        mMonth = month
        calculate()
    }

    fun getSelectedDate(): LocalDate? {
        return mSelectedDate
    }

    fun setSelectedDate(selectedDate: LocalDate?) {
        mSelectedDate = selectedDate
        calculate()
    }

    fun setInfo(info: Int) {
        mInfo = info
    }

    fun setDateMap(dateMap: Map<LocalDate, EventDateListLoader.Container>?) {
        mDateMap = dateMap
        notifyDataSetChanged()
    }

    /**
     * Returns 0 while no map has been set or when the date has no entry; getNbFavForDate follows
     * the same rule.
     */
    private fun getNbEventsForDate(date: LocalDate): Int {
        if (mDateMap != null) {
            val container = mDateMap!![date]
            if (container != null) return container.nbEvent
        }
        return 0
    }

    private fun getNbFavForDate(date: LocalDate): Int {
        if (mDateMap != null) {
            val container = mDateMap!![date]
            if (container != null) return container.nbFav
        }
        return 0
    }
}
