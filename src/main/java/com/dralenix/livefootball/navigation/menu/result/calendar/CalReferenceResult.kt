/*
 * Holds calendar state shared through the one instance in the companion object, since the
 * constructor is private. Callers store the chosen country, date, filter and tab index here. Day
 * picks and close taps are relayed to a single registered listener, and isDateValid is the
 * date-window check that the calendar cells use.
 */
package com.dralenix.livefootball.navigation.menu.result.calendar

import com.dralenix.livefootball.navigation.menu.result.countryList.CountryContainer
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Country
import org.joda.time.LocalDate

class CalReferenceResult private constructor() {
    private var configChange = false
    var isCalenderChanged = false
    var country: Country? = null
    var date: LocalDate? = null
    var countriesList: java.util.ArrayList<CountryContainer>? = null
    var calendarNavType = 0
    var filter = 1
    var flagURL: String? = null
    private var mOnDaySelectedListener: OnDaySelectedListener? = null
    private var mTabDayValue = 0
    /**
     * Maps the stored index 0, 1 or 2 to yesterday, today or tomorrow; any other value, such as 5,
     * yields OTHER_DAY.
     */
    fun getTabDay(): TabDay {
        return when (mTabDayValue) {
            0 -> TabDay.YESTERDAY
            1 -> TabDay.TODAY
            2 -> TabDay.TOMORROW
            else -> TabDay.OTHER_DAY
        }
    }

    fun setTabDayValue(mTabDayValue: Int) {
        this.mTabDayValue = mTabDayValue
    }

    fun setOnDaySelectedListener(onDaySelectedListener: OnDaySelectedListener?) {
        mOnDaySelectedListener = onDaySelectedListener
    }

    /**
     * Accepts dates from DAYS days back through DAYS - 1 days ahead; with DAYS = 60, today minus
     * 60 passes, minus 61 fails, plus 59 passes and plus 60 fails, while null is rejected.
     */
    fun isDateValid(date: LocalDate?): Boolean {
        return date != null && !date.isBefore(LocalDate.now().minusDays(DAYS)) && !date.isAfter(LocalDate.now().plusDays(DAYS - 1))
    }

    /**
     * The date is not stored, only forwarded, so with no listener set the call has no effect.
     */
    fun setSelectedDate(selectedDate: LocalDate?) {
        if (mOnDaySelectedListener != null) {
            mOnDaySelectedListener!!.onDaySelected(selectedDate)
        }
    }

    fun setOnCloseClickOutside() {
        if (mOnDaySelectedListener != null) {
            mOnDaySelectedListener!!.onCloseSelected()
        }
    }

    interface OnDaySelectedListener {
        fun onDaySelected(selectedDate: LocalDate?)
        fun onCloseSelected()
    }

    enum class TabDay(tabSelected: Int) {
        TODAY(1), TOMORROW(2), YESTERDAY(0), OTHER_DAY(99);
    }

    companion object {
        const val PAST = 10
        const val FUTURE = 11
        private const val DAYS = 60
        val instance = CalReferenceResult()
    }

    init {
        Tracker.log("CalReferenceResult")
    }
}
