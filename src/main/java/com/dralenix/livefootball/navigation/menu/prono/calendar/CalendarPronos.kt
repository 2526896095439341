/*
 * Renders a horizontal date picker made of an "all" button, five consecutive day cells, an icon
 * that opens a fuller calendar fragment, and a label for other dates. Construction inflates the
 * layout, reads the type, days and info attributes, and then calls init(), which labels and tags
 * each cell with its LocalDate and selects today. Every selection goes through setSelectedDate. It
 * checks the date range, resets all cell styling, highlights the matching cell or shows a dd/MM
 * label, notifies the OnDaySelectedListener, and pops the calendar fragment's back stack entry.
 * The fragment manager and container id come from setFragmentManager and are needed before the
 * icon is tapped.
 */
package com.dralenix.livefootball.navigation.menu.prono.calendar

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
import com.dralenix.livefootball.utils.Compat
import com.dralenix.livefootball.utils.OnClosePopupsListener
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Parameters
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.joda.time.LocalDate

/**
 * The view is its own click listener for the all button and the day cells, and it registers as an
 * OnClosePopupsListener with MainActivity. The context must therefore be a MainActivity, or the
 * cast in init() throws.
 */
class CalendarPronos @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :

    LinearLayout(context, attrs), View.OnClickListener, OnClosePopupsListener {

    /**
     * Formats a selected date that matches none of the five cells, for example the 7th of March as
     * "07/03". The locale comes from the language code in Parameters.
     */
    private val mSimpleDateFormatOtherDay =
        SimpleDateFormat("dd/MM", Locale(Parameters.getLanguageCodeForDate(context)))
    private val mAll: TextView
    private val mDay1: ViewGroup
    private val mDay2: ViewGroup
    private val mDay3: ViewGroup
    private val mDay4: ViewGroup
    private val mDay5: ViewGroup
    private val mIconContainer: ViewGroup
    private val mOtherDayName: TextView
    /**
     * Only TYPE_FUTURE changes behaviour. Any other value, including the default 0, takes the past
     * branches in init() and isDateValid.
     */
    private var mType = 0
    /**
     * Width of the accepted selection range in days, used by isDateValid.
     */
    private var mDays = 0
    /**
     * Passed unchanged to each new CalendarPronosFragment.
     */
    private var mInfo = 0
    private var mDate = Date()
    /**
     * Null means the "all" button is the current selection.
     */
    private var mSelectedDate: LocalDate? = null
    private var mFragmentManager: FragmentManager? = null
    /**
     * Id of the layout whose content the calendar fragment replaces.
     */
    private var mContainerViewId = 0
    var countryId = 0
    private var onDaySelectedListener: OnDaySelectedListener? = null

    fun setOnDaySelectedListener(listener: OnDaySelectedListener?) {
        onDaySelectedListener = listener
    }

    /**
     * Must be called before the calendar icon is tapped, because toggleCalendar dereferences the
     * manager with !!.
     */
    fun setFragmentManager(fragmentManager: FragmentManager?, containerViewId: Int) {
        mFragmentManager = fragmentManager
        mContainerViewId = containerViewId
    }

    var date: Date
        get() = mDate
        set(value) {
            mDate = value
            // Re-runs init(), which rebuilds the five cells from today rather than from the stored
            // value and asks setSelectedDate for today again.
            init()
        }

    fun getSelectedDate(): LocalDate? {
        return mSelectedDate
    }

    /**
     * Out-of-range dates are ignored silently. Null is always accepted and means "all".
     */
    private fun setSelectedDate(selectedDate: LocalDate?) {
        if (!isDateValid(selectedDate)) {
            return
        }
        // Tapping the day that is already selected only closes the calendar popup, without
        // notifying the listener again.
        if (selectedDate == mSelectedDate && selectedDate != null) {
            if (mFragmentManager != null) {
                try {
                    mFragmentManager!!.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } catch (e: IllegalStateException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    Log.e("ZALVOTIX", "", e)
                }

            }
            return
        }
        // All cells are cleared first so that the previous highlight never survives a new
        // selection.
        reset()
        mSelectedDate = selectedDate
        // The listener already sees the new value in mSelectedDate, before the cell styling is
        // updated.
        if (onDaySelectedListener != null) {
            onDaySelectedListener!!.onDaySelected(mSelectedDate)
        }
        var otherDay = true
        if (mSelectedDate == null) {
            mAll.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.component_calendar_bt_all_selected
                )
            )
            // On devices where is_phone is false, the selected "all" button also gets the primary
            // button background. Phones keep it plain.
            if (!resources.getBoolean(R.bool.is_phone)) {
                Compat.setBackgroundDrawable(mAll, R.drawable.button_background_primary)
            } else {
                Compat.setBackgroundDrawable(mAll, null)
            }
            otherDay = false
        }
        // The cell tags are five distinct consecutive dates, so at most one of these checks
        // matches.
        if (selectedDate != null && selectedDate == mDay1.tag) {
            selectFriezeView(mDay1)
            otherDay = false
        }
        if (selectedDate != null && selectedDate == mDay2.tag) {
            selectFriezeView(mDay2)
            otherDay = false
        }
        if (selectedDate != null && selectedDate == mDay3.tag) {
            selectFriezeView(mDay3)
            otherDay = false
        }
        if (selectedDate != null && selectedDate == mDay4.tag) {
            selectFriezeView(mDay4)
            otherDay = false
        }
        if (selectedDate != null && selectedDate == mDay5.tag) {
            selectFriezeView(mDay5)
            otherDay = false
        }
        // Reached only for a non-null date outside the five cells, such as one picked in the
        // calendar fragment.
        if (otherDay && mSelectedDate != null) {
            mOtherDayName.visibility = VISIBLE
            mOtherDayName.text = mSimpleDateFormatOtherDay.format(mSelectedDate!!.toDate())
        }

        try {
            // An open calendar fragment receives the new date before it is popped. With a null
            // selection it is simply popped.
            if (mFragmentManager != null && mSelectedDate != null) {
                val fragment =
                    mFragmentManager!!.findFragmentByTag(FRAGMENT_TAG) as CalendarPronosFragment?
                fragment?.setSelectedDate(mSelectedDate)
                mFragmentManager!!.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else if (mFragmentManager != null) {
                mFragmentManager!!.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        } catch (e: IllegalStateException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e("ZALVOTIX", "", e)
        }

    }

    /**
     * Background level 3 marks the selected cell. reset() uses 2 for today's cell and 1 for the
     * others.
     */
    private fun selectFriezeView(v: View) {
        v.findViewById<View>(R.id.component_calendar_day_number).background.level = 3
        var view = v.findViewById<TextView>(R.id.component_calendar_day_number)
        view.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.component_calendar_day_number_selected
            )
        )
        view = v.findViewById(R.id.component_calendar_day_name)
        view.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.component_calendar_day_name_selected
            )
        )
    }

    /**
     * Returns every cell, the all button and the other-day label to their unselected look. Before
     * the five cells are tagged, no tag equals today, so every level would be 1.
     */
    private fun reset() {
        var view: TextView
        mAll.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.component_calendar_bt_all_unselected
            )
        )
        Compat.setBackgroundDrawable(mAll, null)
        // On the 10th with TYPE_FUTURE, this first cell holds the 10th and gets level 2. The other
        // four cells get level 1.
        mDay1.findViewById<View>(R.id.component_calendar_day_number).background.level =
            (if ((LocalDate.now() == mDay1.tag)) 2 else 1)
        mDay2.findViewById<View>(R.id.component_calendar_day_number).background.level =
            (if ((LocalDate.now() == mDay2.tag)) 2 else 1)
        mDay3.findViewById<View>(R.id.component_calendar_day_number).background.level =
            (if ((LocalDate.now() == mDay3.tag)) 2 else 1)
        mDay4.findViewById<View>(R.id.component_calendar_day_number).background.level =
            (if ((LocalDate.now() == mDay4.tag)) 2 else 1)
        mDay5.findViewById<View>(R.id.component_calendar_day_number).background.level =
            (if ((LocalDate.now() == mDay5.tag)) 2 else 1)
        view = mDay1.findViewById(R.id.component_calendar_day_number)
        view.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.component_calendar_day_number_unselected
            )
        )
        view = mDay1.findViewById(R.id.component_calendar_day_name)
        view.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.component_calendar_day_name_unselected
            )
        )
        view = mDay2.findViewById(R.id.component_calendar_day_number)
        view.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.component_calendar_day_number_unselected
            )
        )
        view = mDay2.findViewById(R.id.component_calendar_day_name)
        view.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.component_calendar_day_name_unselected
            )
        )
        view = mDay3.findViewById(R.id.component_calendar_day_number)
        view.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.component_calendar_day_number_unselected
            )
        )
        view = mDay3.findViewById(R.id.component_calendar_day_name)
        view.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.component_calendar_day_name_unselected
            )
        )
        view = mDay4.findViewById(R.id.component_calendar_day_number)
        view.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.component_calendar_day_number_unselected
            )
        )
        view = mDay4.findViewById(R.id.component_calendar_day_name)
        view.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.component_calendar_day_name_unselected
            )
        )
        view = mDay5.findViewById(R.id.component_calendar_day_number)
        view.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.component_calendar_day_number_unselected
            )
        )
        view = mDay5.findViewById(R.id.component_calendar_day_name)
        view.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.component_calendar_day_name_unselected
            )
        )
        // INVISIBLE rather than GONE keeps the label's space, so the row does not shift when a
        // label appears.
        mOtherDayName.visibility = INVISIBLE
    }

    override fun onClick(v: View) {
        // The "all" button carries a null tag and selects no specific day
        val date = v.tag
        // Only the all button and the five day cells use this listener, and their tags are null or
        // LocalDate. The icon has its own listener.
        setSelectedDate(date as LocalDate?)
    }

    /**
     * Each cell gets a short day name, a day-of-month number, a LocalDate tag and this view as its
     * click listener.
     */
    private fun init() {
        val simpleDateFormatDayName =
            SimpleDateFormat("E", Locale(Parameters.getLanguageCodeForDate(context)))
        val simpleDateFormatDayNumber =
            SimpleDateFormat("d", Locale(Parameters.getLanguageCodeForDate(context)))
        // On the 10th, TYPE_FUTURE gives cells for the 10th to the 14th. Any other type gives the
        // 7th to the 11th, which puts today in the fourth cell.
        val date =
            if ((mType == TYPE_FUTURE)) LocalDate.now() else LocalDate.now().minusDays(3)

        mAll.tag = null
        mAll.setOnClickListener(this)

        var view = mDay1.findViewById<TextView>(R.id.component_calendar_day_name)
        view.text = simpleDateFormatDayName.format(date.toDate())

        view = mDay1.findViewById(R.id.component_calendar_day_number)
        view.text = simpleDateFormatDayNumber.format(date.toDate())

        mDay1.tag = date
        mDay1.setOnClickListener(this)

        val date1 = date.plusDays(1)

        view = mDay2.findViewById(R.id.component_calendar_day_name)
        view.text = simpleDateFormatDayName.format(date1.toDate())

        view = mDay2.findViewById(R.id.component_calendar_day_number)
        view.text = simpleDateFormatDayNumber.format(date1.toDate())

        mDay2.tag = date1
        mDay2.setOnClickListener(this)

        val date2 = date.plusDays(2)

        view = mDay3.findViewById(R.id.component_calendar_day_name)
        view.text = simpleDateFormatDayName.format(date2.toDate())

        view = mDay3.findViewById(R.id.component_calendar_day_number)
        view.text = simpleDateFormatDayNumber.format(date2.toDate())

        mDay3.tag = date2
        mDay3.setOnClickListener(this)

        val date3 = date.plusDays(3)

        view = mDay4.findViewById(R.id.component_calendar_day_name)
        view.text = simpleDateFormatDayName.format(date3.toDate())

        view = mDay4.findViewById(R.id.component_calendar_day_number)
        view.text = simpleDateFormatDayNumber.format(date3.toDate())

        mDay4.tag = date3
        mDay4.setOnClickListener(this)

        val date4 = date.plusDays(4)

        view = mDay5.findViewById(R.id.component_calendar_day_name)
        view.text = simpleDateFormatDayName.format(date4.toDate())

        view = mDay5.findViewById(R.id.component_calendar_day_number)
        view.text = simpleDateFormatDayNumber.format(date4.toDate())

        mDay5.tag = date4
        mDay5.setOnClickListener(this)
        // The icon toggles the calendar fragment instead of selecting a day.
        mIconContainer.setOnClickListener(OnIconClickListener())

        // Today is always one of the five cells, so one cell is highlighted. During construction
        // no fragment manager is set yet, so nothing is popped.
        setSelectedDate(LocalDate.now())
        (context as MainActivity).addOnClosePopupsListener(this)
    }

    /**
     * With the default mDays of 60, TYPE_FUTURE accepts today through today plus 59. The other
     * type accepts today minus 60 through today plus 59. With mDays 0 and TYPE_FUTURE, even today
     * is rejected.
     */
    private fun isDateValid(date: LocalDate?): Boolean {
        if (date == null) {
            return true
        }
        return if (mType == TYPE_FUTURE) !(date.isBefore(LocalDate.now()) || date.isAfter(
            LocalDate.now().plusDays(mDays - 1)
        )
        ) else !(date.isBefore(LocalDate.now().minusDays(mDays)) || date.isAfter(
            LocalDate.now().plusDays(mDays - 1)
        )
        )
    }

    /**
     * The !! throws if setFragmentManager has not been called yet. A second tap on the icon closes
     * the fragment that the first tap opened.
     */
    private fun toggleCalendar() {
        if (mFragmentManager!!.findFragmentByTag(FRAGMENT_TAG) != null) {
            mFragmentManager!!.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            val fragment = CalendarPronosFragment()
            fragment.setSelectedDate(mSelectedDate)
            fragment.setInfo(mInfo)

            // The back stack name is what lets popBackStack(BACKSTACK_KEY,
            // POP_BACK_STACK_INCLUSIVE) remove this transaction elsewhere in the class.
            mFragmentManager!!
                .beginTransaction()
                .addToBackStack(BACKSTACK_KEY)
                .replace(mContainerViewId, fragment, FRAGMENT_TAG)
                .commit()
        }
    }

    /**
     * Closes the calendar fragment only when one is attached under FRAGMENT_TAG.
     */
    override fun onClosePopups() {
        if (mFragmentManager!!.findFragmentByTag(FRAGMENT_TAG) != null) {
            mFragmentManager!!.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    private inner class OnIconClickListener : OnClickListener {
        override fun onClick(v: View) {
            toggleCalendar()
        }
    }

    /**
     * Receives null when "all" is chosen, and otherwise the chosen LocalDate.
     */
    interface OnDaySelectedListener {
        fun onDaySelected(date: LocalDate?)
    }

    companion object {
        /**
         * Values that the info attribute can carry. Its default of 3 is neither of them.
         */
        const val INFO_EVENT = 1
        const val INFO_FAV = 2
        private const val FRAGMENT_TAG = "CalendarFragment"
        private const val BACKSTACK_KEY = "calendar"
        /**
         * TYPE_PAST is not compared anywhere in this class. The other-than-future branches apply
         * to it and to any other value alike.
         */
        private const val TYPE_PAST = 1
        private const val TYPE_FUTURE = 2
    }

    /**
     * This block runs after the property initializers above it, so the date format and the default
     * fields exist when init() is called.
     */
    init {
        Tracker.log("CalendarPronos")
        inflate(context, R.layout.component_calendar_pronos, this)
        mAll = findViewById(R.id.component_all)
        mDay1 = findViewById(R.id.component_calendar_day_1)
        mDay2 = findViewById(R.id.component_calendar_day_2)
        mDay3 = findViewById(R.id.component_calendar_day_3)
        mDay4 = findViewById(R.id.component_calendar_day_4)
        mDay5 = findViewById(R.id.component_calendar_day_5)
        mIconContainer = findViewById(R.id.component_calendar_icon_container)
        mOtherDayName = findViewById(R.id.component_calendar_other_day_name)
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.Calendar
        )
        try {
            mType = typedArray.getInt(R.styleable.Calendar_type, 0)
            // The range defaults to 60 days when the attribute is absent.
            mDays = typedArray.getInt(R.styleable.Calendar_days, 60)
            typedArray.getInt(1, 1)
            mInfo = typedArray.getInt(R.styleable.Calendar_info, 3)
        } finally {
            typedArray.recycle()
        }
        // Must come after the attributes are read, because the first cell date and the range check
        // depend on mType and mDays.
        init()
    }
}
