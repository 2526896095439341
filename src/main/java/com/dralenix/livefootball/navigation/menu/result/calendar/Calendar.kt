/*
 * Shows a strip of seven tappable day cells and a calendar icon, and tracks one selected
 * LocalDate. The init block inflates the layout and reads the styled attributes into the type,
 * day-window, filter-type and info fields. It then calls init(), which labels and tags each cell
 * with its date and tries to select today. A tap on a cell goes through onClick to
 * setSelectedDate, which checks the date against the allowed window, restyles the cells, notifies
 * the listener and closes any open CalendarFragment. A tap on the icon opens or closes that
 * fragment, which needs setFragmentManager to have supplied a manager and a container id.
 */
package com.dralenix.livefootball.navigation.menu.result.calendar

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.OnClosePopupsListener
import com.dralenix.livefootball.webServices.models.Parameters
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.joda.time.LocalDate

/**
 * Acts as the click listener for all seven day cells and as a close-popups listener registered
 * with MainActivity.
 */
class Calendar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener,
    OnClosePopupsListener {
    /**
     * Holds whatever setDate last stored, and getDate returns it; the cells themselves are laid
     * out from LocalDate.now().
     */
    private var mDate: Date = Date()

    /**
     * The seven day cells, in order; init() tags each one with its LocalDate, and setSelectedDate
     * matches dates against these tags.
     */
    private lateinit var mDay1: ViewGroup
    private lateinit var mDay2: ViewGroup
    private lateinit var mDay3: ViewGroup
    private lateinit var mDay4: ViewGroup
    private lateinit var mDay5: ViewGroup
    private lateinit var mDay6: ViewGroup
    private lateinit var mDay7: ViewGroup
    private lateinit var mIconContainer: ViewGroup
    /**
     * Shows a dd/MM label when the selected date falls outside the seven cells; reset() hides it
     * with INVISIBLE, so it keeps its space in the layout.
     */
    private lateinit var mOtherDayName: TextView
    private lateinit var mSimpleDateFormatOtherDay: SimpleDateFormat
    /**
     * 0 by default. A value of 2 (TYPE_FUTURE) starts the strip at today and limits selection to
     * today onward; any other value starts three days back and also allows past dates.
     */
    private var mType = 0
    /**
     * Length of the selectable window in days, 60 unless the attribute overrides it; see
     * isDateValid.
     */
    private var mDays = 60
    private var mFilterType = 1
    /**
     * Bit flags, so INFO_EVENT or INFO_FAV gives 3; passed with mFilterType to each
     * CalendarFragment the icon opens.
     */
    private var mInfo = INFO_EVENT or INFO_FAV
    /**
     * Null until the first accepted selection; init() tries today straight after construction.
     */
    private var mSelectedDate: LocalDate? = null
    private var mCompetitionDetailId = 0
    private var mCountryId = 0
    private var mFragmentManager: FragmentManager? = null
    /**
     * View id whose content the CalendarFragment replaces.
     */
    private var mContainerViewId = 0

    fun getSelectedDate(): LocalDate? {
        return mSelectedDate
    }

    /**
     * Ignores dates outside the window, and re-selecting the current date only closes the
     * fragment. Otherwise the order matters: reset() clears the old styling before the new date is
     * stored, the listener then receives the new value, and the matching cell is highlighted.
     */
    private fun setSelectedDate(selectedDate: LocalDate) {
        if (!isDateValid(selectedDate)) {
            return
        }
        // Same date as before, so there is nothing to restyle and the popup is only dismissed.
        // popBackStack can throw IllegalStateException once state is saved; it is logged and
        // recorded, not rethrown.
        if (selectedDate == mSelectedDate) {
            try {
                if (mFragmentManager != null) {
                    mFragmentManager!!.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            } catch (e: IllegalStateException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e("ZALVOTIX", "", e)
            }
            return
        }
        reset()
        mSelectedDate = selectedDate
        if (onDaySelectedListener != null) {
            onDaySelectedListener!!.onDaySelected(getSelectedDate())
        }
        // Every cell is compared with the date; because the tags are seven consecutive days, at
        // most one can match.
        var dayVisible = false
        if (selectedDate == mDay1.getTag()) {
            selectFriezeView(mDay1)
            dayVisible = true
        }
        if (selectedDate == mDay2!!.getTag()) {
            selectFriezeView(mDay2)
            dayVisible = true
        }
        if (selectedDate == mDay3!!.getTag()) {
            selectFriezeView(mDay3)
            dayVisible = true
        }
        if (selectedDate == mDay4!!.getTag()) {
            selectFriezeView(mDay4)
            dayVisible = true
        }
        if (selectedDate == mDay5!!.getTag()) {
            selectFriezeView(mDay5)
            dayVisible = true
        }
        if (selectedDate == mDay6!!.getTag()) {
            selectFriezeView(mDay6)
            dayVisible = true
        }
        if (selectedDate == mDay7!!.getTag()) {
            selectFriezeView(mDay7)
            dayVisible = true
        }
        // No cell holds the date, as with one picked in the fragment weeks away, so the label
        // shows it formatted as dd/MM instead.
        if (!dayVisible) {
            mOtherDayName!!.setVisibility(VISIBLE)
            mOtherDayName!!.setText(mSimpleDateFormatOtherDay!!.format(selectedDate.toDate()))
        }
        // An open CalendarFragment is given the new date, then the back stack entry named
        // BACKSTACK_KEY and everything above it are popped. On the first call from the constructor
        // mFragmentManager is still null, so this step is skipped.
        if (mFragmentManager != null) {
            val fragment = mFragmentManager!!.findFragmentByTag(FRAGMENT_TAG) as CalendarFragment?
            if (fragment != null) {
                fragment.setSelectedDate(getSelectedDate())
            }
            try {
                mFragmentManager!!.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } catch (e: IllegalStateException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e("ZALVOTIX", "", e)
            }
        }
    }

    /**
     * Level 3 on the number's background and the selected colours mark the chosen cell; reset()
     * undoes both.
     */
    private fun selectFriezeView(v: View) {
        v.findViewById<View>(R.id.component_calendar_day_number).getBackground().setLevel(3)
        var view = v.findViewById<TextView>(R.id.component_calendar_day_number)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_selected))
        view = v.findViewById<TextView>(R.id.component_calendar_day_name)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_selected))
    }

    /**
     * Returns every cell to the unselected look: background level 2 for the cell whose tag equals
     * today, level 1 for the rest, and unselected colours. It then hides the other-day label.
     * Today is read again on each call, so the today marker follows the current date among the
     * existing tags.
     */
    private fun reset() {
        mDay1.findViewById<View>(R.id.component_calendar_day_number).getBackground()
            .setLevel(if (LocalDate.now() == mDay1.getTag()) 2 else 1)
        mDay2!!.findViewById<View>(R.id.component_calendar_day_number).getBackground()
            .setLevel(if (LocalDate.now() == mDay2!!.getTag()) 2 else 1)
        mDay3!!.findViewById<View>(R.id.component_calendar_day_number).getBackground()
            .setLevel(if (LocalDate.now() == mDay3!!.getTag()) 2 else 1)
        mDay4!!.findViewById<View>(R.id.component_calendar_day_number).getBackground()
            .setLevel(if (LocalDate.now() == mDay4!!.getTag()) 2 else 1)
        mDay5!!.findViewById<View>(R.id.component_calendar_day_number).getBackground()
            .setLevel(if (LocalDate.now() == mDay5!!.getTag()) 2 else 1)
        mDay6!!.findViewById<View>(R.id.component_calendar_day_number).getBackground()
            .setLevel(if (LocalDate.now() == mDay6!!.getTag()) 2 else 1)
        mDay7!!.findViewById<View>(R.id.component_calendar_day_number).getBackground()
            .setLevel(if (LocalDate.now() == mDay7!!.getTag()) 2 else 1)
        var view = mDay1.findViewById<TextView>(R.id.component_calendar_day_number)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected))
        view = mDay1.findViewById<TextView>(R.id.component_calendar_day_name)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected))
        view = mDay2!!.findViewById<TextView>(R.id.component_calendar_day_number)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected))
        view = mDay2!!.findViewById<TextView>(R.id.component_calendar_day_name)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected))
        view = mDay3!!.findViewById<TextView>(R.id.component_calendar_day_number)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected))
        view = mDay3!!.findViewById<TextView>(R.id.component_calendar_day_name)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected))
        view = mDay4!!.findViewById<TextView>(R.id.component_calendar_day_number)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected))
        view = mDay4!!.findViewById<TextView>(R.id.component_calendar_day_name)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected))
        view = mDay5!!.findViewById<TextView>(R.id.component_calendar_day_number)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected))
        view = mDay5!!.findViewById<TextView>(R.id.component_calendar_day_name)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected))
        view = mDay6!!.findViewById<TextView>(R.id.component_calendar_day_number)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected))
        view = mDay6!!.findViewById<TextView>(R.id.component_calendar_day_name)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected))
        view = mDay7!!.findViewById<TextView>(R.id.component_calendar_day_number)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected))
        view = mDay7!!.findViewById<TextView>(R.id.component_calendar_day_name)
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected))
        mOtherDayName!!.setVisibility(INVISIBLE)
    }

    /**
     * Must be called before the icon is tapped or onClosePopups runs, because those paths
     * dereference the manager with !!. Until then, setSelectedDate skips its fragment steps.
     */
    fun setFragmentManager(fragmentManager: FragmentManager?, containerViewId: Int) {
        mFragmentManager = fragmentManager
        mContainerViewId = containerViewId
    }

    fun getDate(): Date {
        return mDate
    }

    /**
     * Stores the date and rebuilds the cells through init(), which relabels them from today and
     * runs the today selection again.
     */
    fun setDate(date: Date) {
        mDate = date
        init()
    }

    /**
     * Called with the new date each time setSelectedDate accepts a different date; re-taps of the
     * same date and rejected dates do not reach it.
     */
    interface OnDaySelectedListener {
        fun onDaySelected(date: LocalDate?)
    }

    private var onDaySelectedListener: OnDaySelectedListener? = null

    fun setOnDaySelectedListener(listener: OnDaySelectedListener?) {
        onDaySelectedListener = listener
    }

    /**
     * Only the day cells use this listener, and init() sets a LocalDate tag on each one, so the
     * cast holds.
     */
    override fun onClick(v: View) {
        val date = v.tag as LocalDate
        setSelectedDate(date)
    }

    /**
     * Builds the strip: pattern E gives the short weekday name and d the day of month, both in the
     * language from Parameters. For example, with mType not 2 and today a Thursday, the cells run
     * Monday to Sunday and today sits in the fourth cell.
     */
    private fun init() {
        val simpleDateFormatDay = SimpleDateFormat("E", Locale(Parameters.getLanguageCodeForDate(context)))
        val simpleDateFormatMonth = SimpleDateFormat("d", Locale(Parameters.getLanguageCodeForDate(context)))
        // 2 is TYPE_FUTURE; the past and default types place today fourth by starting three days
        // earlier.
        var date = if (mType == 2) {
            LocalDate.now()
        } else {
            LocalDate.now().minusDays(3)
        }
        var view = mDay1.findViewById<TextView>(R.id.component_calendar_day_name)
        view.text = simpleDateFormatDay.format(date.toDate())
        view = mDay1.findViewById<TextView>(R.id.component_calendar_day_number)
        view.text = simpleDateFormatMonth.format(date.toDate())
        mDay1.tag = date
        mDay1.setOnClickListener(this)
        // Each following cell is one day later, so the seven tags are consecutive dates.
        date = date.plusDays(1)
        view = mDay2!!.findViewById<TextView>(R.id.component_calendar_day_name)
        view.text = simpleDateFormatDay.format(date.toDate())
        view = mDay2!!.findViewById<TextView>(R.id.component_calendar_day_number)
        view.text = simpleDateFormatMonth.format(date.toDate())
        mDay2!!.setTag(date)
        mDay2!!.setOnClickListener(this)
        date = date.plusDays(1)
        view = mDay3!!.findViewById<TextView>(R.id.component_calendar_day_name)
        view.text = simpleDateFormatDay.format(date.toDate())
        view = mDay3!!.findViewById<TextView>(R.id.component_calendar_day_number)
        view.text = simpleDateFormatMonth.format(date.toDate())
        mDay3!!.setTag(date)
        mDay3!!.setOnClickListener(this)
        date = date.plusDays(1)
        view = mDay4!!.findViewById<TextView>(R.id.component_calendar_day_name)
        view.text = simpleDateFormatDay.format(date.toDate())
        view = mDay4!!.findViewById<TextView>(R.id.component_calendar_day_number)
        view.text = simpleDateFormatMonth.format(date.toDate())
        mDay4!!.tag = date
        mDay4!!.setOnClickListener(this)
        date = date.plusDays(1)
        view = mDay5!!.findViewById<TextView>(R.id.component_calendar_day_name)
        view.text = simpleDateFormatDay.format(date.toDate())
        view = mDay5!!.findViewById<TextView>(R.id.component_calendar_day_number)
        view.text = simpleDateFormatMonth.format(date.toDate())
        mDay5!!.setTag(date)
        mDay5!!.setOnClickListener(this)
        date = date.plusDays(1)
        view = mDay6!!.findViewById<TextView>(R.id.component_calendar_day_name)
        view.text = simpleDateFormatDay.format(date.toDate())
        view = mDay6!!.findViewById<TextView>(R.id.component_calendar_day_number)
        view.text = simpleDateFormatMonth.format(date.toDate())
        mDay6!!.setTag(date)
        mDay6!!.setOnClickListener(this)
        date = date.plusDays(1)
        view = mDay7!!.findViewById<TextView>(R.id.component_calendar_day_name)
        view.text = simpleDateFormatDay.format(date.toDate())
        view = mDay7!!.findViewById<TextView>(R.id.component_calendar_day_number)
        view.text = simpleDateFormatMonth.format(date.toDate())
        mDay7!!.setTag(date)
        mDay7!!.setOnClickListener(this)
        // Icon taps go to toggleCalendar rather than onClick, since the icon has no date tag.
        mIconContainer.setOnClickListener(OnIconClickListener())
        // Selecting today comes last so that the cells already carry their tags for the match; it
        // also fires the day listener if one is set by then. The context must be a MainActivity,
        // because the registration that follows casts it.
        val selectedDate = LocalDate.now()
        setSelectedDate(selectedDate)
        (getContext() as MainActivity).addOnClosePopupsListener(this)
    }

    /**
     * Future type accepts today through today + mDays - 1, and any other type accepts today -
     * mDays through today + mDays - 1. With mDays 60, past mode accepts 60 days back and 59 ahead,
     * and future mode accepts today and 59 ahead. Null is rejected.
     */
    private fun isDateValid(date: LocalDate?): Boolean {
        if (date == null) {
            return false
        }
        return if (mType == TYPE_FUTURE) {
            !date.isBefore(LocalDate.now()) && !date.isAfter(LocalDate.now().plusDays(mDays - 1))
        } else !date.isBefore(LocalDate.now().minusDays(mDays)) && !date.isAfter(LocalDate.now()
            .plusDays(mDays - 1))
    }

    /**
     * A separate listener, so icon taps never reach onClick's LocalDate cast.
     */
    private inner class OnIconClickListener : OnClickListener {
        override fun onClick(v: View) {
            toggleCalendar()
        }
    }

    /**
     * Opens CalendarFragment if none with FRAGMENT_TAG exists, otherwise closes it by popping the
     * named entry inclusively. The new fragment receives the selected date, filter type and info,
     * then replaces the container content under BACKSTACK_KEY, so a later pop removes this
     * transaction and anything above it. An IllegalStateException from the transaction is logged
     * and recorded.
     */
    private fun toggleCalendar() {
        try {
            if (mFragmentManager!!.findFragmentByTag(FRAGMENT_TAG) != null) {
                mFragmentManager!!.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                val fragment = CalendarFragment()
                fragment.setSelectedDate(getSelectedDate())
                fragment.setFilterType(mFilterType)
                fragment.setInfo(mInfo)
                mFragmentManager!!.beginTransaction().addToBackStack(BACKSTACK_KEY)
                    .replace(mContainerViewId, fragment, FRAGMENT_TAG).commit()
            }
        } catch (e: IllegalStateException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e("ZALVOTIX", "", e)
        }
    }

    /**
     * Closes the fragment only when one with FRAGMENT_TAG is present, so it does nothing when no
     * calendar is open.
     */
    override fun onClosePopups() {
        if (mFragmentManager!!.findFragmentByTag(FRAGMENT_TAG) != null) {
            mFragmentManager!!.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * INFO_* are bit flags combined with or, and TYPE_* are compared with mType. BACKSTACK_KEY
     * names the transaction that popBackStack removes, and FRAGMENT_TAG finds the open fragment.
     */
    companion object {
        const val INFO_EVENT = 1
        const val INFO_FAV = 2
        private const val TYPE_PAST = 1
        private const val TYPE_FUTURE = 2
        const val BACKSTACK_KEY = "calendar"
        private const val FRAGMENT_TAG = "CalendarFragment"
    }

    /**
     * Skipped in the layout editor, where the lateinit views stay unset. The views must be found
     * before init(), which reads them, and the TypedArray is recycled in finally even if a read
     * throws.
     */
    init {
        if (!isInEditMode) {
            inflate(context, R.layout.component_calendar, this)
            mDay1 = findViewById(R.id.component_calendar_day_1)
            mDay2 = findViewById(R.id.component_calendar_day_2)
            mDay3 = findViewById(R.id.component_calendar_day_3)
            mDay4 = findViewById(R.id.component_calendar_day_4)
            mDay5 = findViewById(R.id.component_calendar_day_5)
            mDay6 = findViewById(R.id.component_calendar_day_6)
            mDay7 = findViewById(R.id.component_calendar_day_7)
            mIconContainer = findViewById(R.id.component_calendar_icon_container)
            mOtherDayName = findViewById(R.id.component_calendar_other_day_name)
            // Formats the other-day label as day/month in the language from Parameters.
            mSimpleDateFormatOtherDay = SimpleDateFormat("dd/MM", Locale(Parameters.getLanguageCodeForDate(context)))
            val array = context.obtainStyledAttributes(attrs, R.styleable.Calendar)
            try {
                // Indices into R.styleable.Calendar: days 0, filter type 1, type 2, info 3
                mType = array.getInt(2, 0)
                mDays = array.getInt(0, 60)
                mFilterType = array.getInt(1, 1)
                mInfo = array.getInt(3, Calendar.INFO_EVENT or Calendar.INFO_FAV)
            } finally {
                array.recycle()
            }
            init()
        }
    }
}
