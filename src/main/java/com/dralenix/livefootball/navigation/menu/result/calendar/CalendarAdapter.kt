/*
 * Backs a month grid of day cells. Setting month or selectedDate recomputes the cell counts and
 * refreshes the grid, and setDateMap supplies per-day event and favourite counts. getView turns
 * each grid position into either a blank cell before the first day or a date of the current month,
 * then passes that date's flags to CalendarCell.bind.
 */
package com.dralenix.livefootball.navigation.menu.result.calendar

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.EventDateListLoader
import org.joda.time.LocalDate

class CalendarAdapter : BaseAdapter() {
    /**
     * Keyed by date; a day missing from the map counts as zero events and zero favourites.
     */
    private var mDateMap: Map<LocalDate, EventDateListLoader.Container>? = null
    var month: LocalDate? = LocalDate.now()
        set(month) {
            field = month
            calculate()
        }
    var selectedDate: LocalDate? = LocalDate.now()
        set(selectedDate) {
            field = selectedDate
            calculate()
        }
    private var mDay1 = 0
    private var mNbDayInMonth = 0
    private var mInfo = 0

    fun setInfo(info: Int) {
        mInfo = info
    }

    fun setDateMap(dateMap: Map<LocalDate, EventDateListLoader.Container>?) {
        mDateMap = dateMap
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled cell when the list supplies one, otherwise creates a new one.
        var cell = convertView as CalendarCell?
        if (cell == null) {
            cell = CalendarCell(parent.context)

        }
        // Positions before the month's first weekday are blank padding cells.
        if (position < mDay1) {
            cell.bind(null, false, false, false)
        } else {
            // Position p becomes day p - mDay1 + 1 of the month; with mDay1 = 2, position 2 is the
            // 1st.
            val date = month!!
                    .dayOfMonth()
                    .setCopy(position - mDay1 + 1)
            // Bit 0 of mInfo enables the event markers, bit 1 the selection highlight
            val hasMatches = (mInfo and 1) != 0 && getNbEventsForDate(date) > 0
            val selected = (mInfo and 2) != 0 && date == selectedDate
            // Unlike the other two flags, the favourite star is not gated by mInfo.
            val hasFav = getNbFavForDate(date) > 0
            cell.bind(date, hasMatches, selected, hasFav)
        }
        return cell
    }

    /**
     * Padding cells plus days; a 30-day month that starts on a Wednesday gives 2 + 30 = 32 cells.
     */
    override fun getCount(): Int {
        return mDay1 + mNbDayInMonth
    }

    private fun calculate() {
        // Joda numbers Monday as 1, so weeks start on Monday and a month beginning on Wednesday
        // (3) gets two blank cells.
        mDay1 = month!!.dayOfMonth().withMinimumValue().dayOfWeek - 1
        mNbDayInMonth = month!!.dayOfMonth().withMaximumValue().dayOfMonth
        notifyDataSetChanged()
    }

    private fun getNbEventsForDate(date: LocalDate): Int {
        if (mDateMap != null) {
            val container = mDateMap!![date]
            if (container != null) {
                return container.nbEvent
            }
        }
        return 0
    }

    private fun getNbFavForDate(date: LocalDate): Int {
        if (mDateMap != null) {
            val container = mDateMap!![date]
            if (container != null) {
                return container.nbFav
            }
        }
        return 0
    }

    init {
        Tracker.log("CalendarAdapter")
        // Property initialisers assign the backing fields without running the setters, so the
        // first layout is computed here.
        calculate()
    }
}
