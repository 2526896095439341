/*
 * Shows a month calendar that opens with a circular reveal from a point given in its arguments,
 * labels the weekday columns in the app's date language, and lets the user page between months and
 * pick a day. onCreate asks EventDateListLoader for event dates, and the loader calls onSuccess,
 * which hands the map to CalendarAdapter. State shared with the rest of the screen lives in the
 * CalReferenceResult singleton: the selected country, which dates are valid, the chosen day, the
 * navigation direction and close requests. setFilterType must come before onCreate and setInfo
 * before onViewCreated, because each field is read only there.
 */
package com.dralenix.livefootball.navigation.menu.result.calendar

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.dralenix.livefootball.R
import com.dralenix.livefootball.managers.MyCountryManager
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.EventDateListLoader
import com.dralenix.livefootball.webServices.loaders.EventDateListLoader.Container
import com.dralenix.livefootball.webServices.models.Parameters
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.hypot
import org.apache.commons.lang3.text.WordUtils
import org.joda.time.LocalDate

/**
 * Implements EventDateListLoader.Listener so the loader started in onCreate can deliver its date
 * map to onSuccess.
 */
class CalendarFragment : Fragment(), EventDateListLoader.Listener {
    private lateinit var mContainerV: View
    private lateinit var mInnerContainerV: View
    private lateinit var mCalendarGV: GridView
    private lateinit var mPreviousMonthContainerV: View
    private lateinit var mPreviousMonthIV: ImageView
    private lateinit var mNextMonthContainerV: View
    private lateinit var mNextMonthIV: ImageView
    private lateinit var mCountryTV: TextView
    private lateinit var mMonthTV: TextView
    private lateinit var mMondayTV: TextView
    private lateinit var mTuesdayTV: TextView
    private lateinit var mWednesdayTV: TextView
    private lateinit var mThursdayTV: TextView
    private lateinit var mFridayTV: TextView
    private lateinit var mSaturdayTV: TextView
    private lateinit var mSundayTV: TextView
    private lateinit var mLegendEvent: View
    private lateinit var mLegendFav: View

    /**
     * Built in onViewCreated with the "MMMM yyyy" pattern and used by setMonth for the title.
     */
    private lateinit var mSimpleDateFormat: SimpleDateFormat

    /**
     * Day highlighted by the adapter; it changes only through setSelectedDate.
     */
    private var mSelectedDate = LocalDate.now()
    /**
     * Month on display, held as a date inside it; paging and arrow states take their neighbouring
     * months from it.
     */
    private var mMonth = LocalDate.now()

    /**
     * Passed to the loader as its filter argument; changing it after onCreate has no effect on the
     * request already made.
     */
    private var mFilterType = 1

    /**
     * Bit flags: value 1 shows the event legend and value 2 the favourites legend, so the default
     * 3 shows both. Exactly 2 also switches the country label to the favourites text.
     */
    private var mInfo = 3
    /**
     * Stays null until onViewCreated, so setMonth and setSelectedDate check it before use.
     */
    private var mCalendarAdapter: CalendarAdapter? = null

    init {
        Tracker.log("CalendarFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val country = CalReferenceResult.getInstance().country

        if (country != null) {
            // Without a selected country the request uses 0 for the country id.
            EventDateListLoader.getData(context, 0, country.id, 0, mFilterType, this)
        } else {
            EventDateListLoader.getData(context, 0, 0, 0, mFilterType, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.component_calendar_fragment, container, false)

        mContainerV = view.findViewById(R.id.component_calendar_fragment_container)
        mInnerContainerV = view.findViewById(R.id.component_calendar_fragment_inner_container)
        mCalendarGV = view.findViewById(R.id.component_calendar_grid_view)
        mPreviousMonthIV = view.findViewById(R.id.component_calendar_previous_month)
        mNextMonthIV = view.findViewById(R.id.component_calendar_next_month)
        mPreviousMonthContainerV = view.findViewById(R.id.component_calendar_previous_month_container)
        mNextMonthContainerV = view.findViewById(R.id.component_calendar_next_month_container)
        mCountryTV = view.findViewById(R.id.component_calendar_country)
        mMonthTV = view.findViewById(R.id.component_calendar_month)
        mMondayTV = view.findViewById(R.id.component_calendar_monday)
        mTuesdayTV = view.findViewById(R.id.component_calendar_tuesday)
        mWednesdayTV = view.findViewById(R.id.component_calendar_wednesday)
        mThursdayTV = view.findViewById(R.id.component_calendar_thursday)
        mFridayTV = view.findViewById(R.id.component_calendar_friday)
        mSaturdayTV = view.findViewById(R.id.component_calendar_saturday)
        mSundayTV = view.findViewById(R.id.component_calendar_sunday)
        mLegendEvent = view.findViewById(R.id.component_calendar_legend_event)
        mLegendFav = view.findViewById(R.id.component_calendar_legend_fav)

        // The reveal needs the laid-out size, so it waits for the first layout and then removes
        // the listener so the animation runs only once.
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                v.removeOnLayoutChangeListener(this)

                val arguments = getArguments()

                // A fragment created without newInstance has no arguments and appears with no
                // animation.
                if (arguments != null) {
                    val cx = arguments.getInt("cx")
                    val cy = arguments.getInt("cy")
                    // The diagonal from the view origin covers every point of the view. For a
                    // 1080x1920 view, hypot(1080, 1920) ≈ 2202.
                    val finalRadius = Math.hypot(right.toDouble(), bottom.toDouble()).toInt()

                    val animator = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0f, finalRadius.toFloat())
                    animator.interpolator = DecelerateInterpolator(2.0f)
                    animator.setDuration(500)
                    animator.start()
                }
            }
        })

        return view
    }

    /**
     * Only builds the animator, which shrinks the view from a circle covering its farthest corner
     * down to 0 over 300 ms; the caller starts it. requireView throws if the view does not exist
     * yet or has been destroyed.
     */
    fun prepareUnrevealAnimator(cx: Float, cy: Float): Animator {
        val view = requireView()
        val icx = cx.toInt()
        val icy = cy.toInt()
        val radius: Int = getEnclosingCircleRadius(view, icx, icy)

        val animator = ViewAnimationUtils.createCircularReveal(view, icx, icy, radius.toFloat(), 0f)
        animator.interpolator = AccelerateInterpolator(2.0f)
        animator.setDuration(300)

        return animator
    }

    // Distance from the given point to the farthest corner of the view
    private fun getEnclosingCircleRadius(v: View, cx: Int, cy: Int): Int {
        // cx and cy are local to the view; adding left and top moves them into the parent's
        // coordinates so they can be compared with the view's edges. Example: for bounds
        // 0,0,100,200 and a point at 30,50, the four corner distances are 58, 86, 152 and 165, so
        // 165 is returned.
        val insetX = cx + v.left
        val insetY = cy + v.top

        val radius1 = hypot((insetX - v.left).toDouble(), (insetY - v.top).toDouble()).toInt()

        val radius2 = hypot((v.right - insetX).toDouble(), (insetY - v.top).toDouble()).toInt()

        val radius3 = hypot((insetX - v.left).toDouble(), (v.bottom - insetY).toDouble()).toInt()

        val radius4 = hypot((v.right - insetX).toDouble(), (v.bottom - insetY).toDouble()).toInt()

        return maxOf(radius1, radius2, radius3, radius4)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = getActivity()
        if (activity != null) {
            // The title and the weekday names follow the language code from Parameters, not the
            // device locale.
            mSimpleDateFormat = SimpleDateFormat("MMMM yyyy", Locale(Parameters.getLanguageCodeForDate(activity)))

            val dfs = DateFormatSymbols(Locale(Parameters.getLanguageCodeForDate(activity)))

            // The short-weekday array is indexed by the Calendar constants, with Sunday at 1 and
            // Saturday at 7, so each header is looked up by its constant rather than by column
            // position.
            val weekDays = dfs.getShortWeekdays()
            mMondayTV.setText(weekDays[Calendar.MONDAY])
            mTuesdayTV.setText(weekDays[Calendar.TUESDAY])
            mWednesdayTV.setText(weekDays[Calendar.WEDNESDAY])
            mThursdayTV.setText(weekDays[Calendar.THURSDAY])
            mFridayTV.setText(weekDays[Calendar.FRIDAY])
            mSaturdayTV.setText(weekDays[Calendar.SATURDAY])
            mSundayTV.setText(weekDays[Calendar.SUNDAY])
        }

        // The adapter does not exist yet, so this call sets only the title and arrows; the adapter
        // gets the month at the next step.
        setMonth(mSelectedDate)

        mCalendarAdapter = CalendarAdapter()
        mCalendarAdapter!!.setMonth(mMonth)
        mCalendarAdapter!!.setSelectedDate(mSelectedDate)
        mCalendarAdapter!!.setInfo(mInfo)
        mCalendarGV.adapter = mCalendarAdapter

        // Only dates that CalReferenceResult accepts are tracked and passed on. This handler does
        // not change mSelectedDate or the adapter itself.
        mCalendarGV.setOnItemClickListener { parent, view, position, id ->
            val localDate = (view as CalendarCell).getDate()

            val dateValid: Boolean = CalReferenceResult.getInstance().isDateValid(localDate)

            if (dateValid) {
                TrackerManager.track(getContext(), "results-others-day")
                CalReferenceResult.getInstance().setSelectedDate(localDate)
            }
        }

        mPreviousMonthContainerV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val instance: CalReferenceResult = CalReferenceResult.getInstance()
                // The direction is recorded (10 for previous, 11 for next) even when the move is
                // refused.
                instance.setCalendarNavType(10)

                val instance1: CalReferenceResult = CalReferenceResult.getInstance()

                // The previous month is reachable only if its last day is valid. From March, for
                // example, that means checking 28 or 29 February.
                if (instance1.isDateValid(mMonth.minusMonths(1).dayOfMonth().withMaximumValue())) {
                    setMonth(mMonth.minusMonths(1))
                }
            }
        })

        mNextMonthContainerV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val instance: CalReferenceResult = CalReferenceResult.getInstance()
                instance.setCalendarNavType(11)
                val instance1: CalReferenceResult = CalReferenceResult.getInstance()
                // The next month is reachable only if its first day is valid, which is the day
                // closest to the current month.
                if (instance1.isDateValid(mMonth.plusMonths(1).dayOfMonth().withMinimumValue())) {
                    setMonth(mMonth.plusMonths(1))
                }
            }
        })

        val country = CalReferenceResult.getInstance().country

        mCountryTV.visibility = View.VISIBLE

        // The favourites wording is used only when mInfo is exactly 2; other values show the
        // country name, or all matches when no country is set.
        if (mInfo == 2) {
            if (country != null) {
                mCountryTV.setText(getString(R.string.CALENDAR_ALL_FAV) + " (" + country.name + ")")
            } else {
                mCountryTV.setText(getString(R.string.CALENDAR_ALL_FAV))
            }
        } else {
            if (country != null) {
                mCountryTV.setText(country.name)
            } else {
                mCountryTV.setText(getString(R.string.CALENDAR_ALL_MATCHES))
            }
        }

        mLegendEvent.visibility = if ((mInfo and 1) != 0) View.VISIBLE else View.GONE
        mLegendFav.visibility = if ((mInfo and 2) != 0) View.VISIBLE else View.GONE

        // A tap on the outer container asks the singleton to close the calendar.
        mContainerV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CalReferenceResult.getInstance().setOnCloseClickOutside()
            }
        })

        // A clickable inner container takes taps made inside the calendar, so they do not reach
        // the outer close handler.
        mInnerContainerV.setClickable(true)
    }

    private fun setMonth(month: LocalDate) {
        mMonth = month

        // Each word is capitalised, because the formatted month name may begin in lower case in
        // some languages.
        mMonthTV.text = WordUtils.capitalize(mSimpleDateFormat.format(month.toDate()))

        // In night mode both arrows are always white, whether or not the neighbouring month is
        // reachable. In day mode they turn black or grey using the same boundary-day checks as the
        // click handlers.
        if (getContext() != null && Parameters.getNightMode(requireContext()) == AppCompatDelegate.MODE_NIGHT_YES) {

            mPreviousMonthIV.setImageResource(R.drawable.arrow_left_white)

            mNextMonthIV.setImageResource(R.drawable.arrow_right_white)
        } else {
            val instance: CalReferenceResult = CalReferenceResult.getInstance()
            if (instance.isDateValid(month.minusMonths(1).dayOfMonth().withMaximumValue())) {
                mPreviousMonthIV.setImageResource(R.drawable.arrow_left_black)
            } else {
                mPreviousMonthIV.setImageResource(R.drawable.arrow_left_grey)
            }

            val instance1: CalReferenceResult = CalReferenceResult.getInstance()
            if (instance1.isDateValid(month.plusMonths(1).dayOfMonth().withMinimumValue())) {
                mNextMonthIV.setImageResource(R.drawable.arrow_right_black)
            } else {
                mNextMonthIV.setImageResource(R.drawable.arrow_right_grey)
            }
        }

        // Before onViewCreated creates the adapter, only the stored month, title and arrows
        // change.
        if (mCalendarAdapter != null) {
            mCalendarAdapter!!.setMonth(month)
        }
    }

    /**
     * The date is stored even before the view exists, so onViewCreated can pass it to the new
     * adapter.
     */
    fun setSelectedDate(selectedDate: LocalDate) {
        mSelectedDate = selectedDate

        if (mCalendarAdapter != null) {
            mCalendarAdapter!!.setSelectedDate(selectedDate)
        }
    }

    fun setFilterType(filterType: Int) {
        mFilterType = filterType
    }

    fun setInfo(info: Int) {
        mInfo = info
    }

    /**
     * The id is not used. When no country is selected and the user's country list is not empty,
     * the map first goes through MyCountryManager.getCountryListWithFavorite; otherwise the raw
     * map goes to the adapter.
     */
    override fun onSuccess(id: Int, data: MutableMap<LocalDate?, Container?>) {
        if (getContext() != null && CalReferenceResult.getInstance().country == null) {
            if (!Parameters.getMyCountryList(requireContext()).isEmpty()) {
                mCalendarAdapter!!.setDateMap(MyCountryManager.getCountryListWithFavorite(getContext(), data))
                return
            }
        }

        mCalendarAdapter!!.setDateMap(data)
    }

    interface OnDataChangedListener {
        fun onDataChanged(gridView: GridView?, data: MutableMap<LocalDate?, Container>?)
    }

    companion object {
        private const val LOADER_ID = 1

        /**
         * The reveal centre is stored under the "cx" and "cy" keys, which the layout listener in
         * onCreateView reads.
         */
        fun newInstance(centerX: Int, centerY: Int): CalendarFragment {
            val bundle = Bundle()
            bundle.putInt("cx", centerX)
            bundle.putInt("cy", centerY)

            val fragment = CalendarFragment()
            fragment.setArguments(bundle)

            CalReferenceResult.getInstance()

            return fragment
        }
    }
}
