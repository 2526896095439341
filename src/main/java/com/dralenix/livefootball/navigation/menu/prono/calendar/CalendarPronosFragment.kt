/*
 * Shows a monthly calendar popup for pronos that opens with a circular reveal centred on the point
 * passed to newInstance. onCreate asks EventDateListLoader for event dates, filtered by the
 * current CallReferenceTips country or by id 0 when there is none. onSuccess passes the result
 * through MyCountryManager and into the grid adapter. onViewCreated builds the header labels, the
 * adapter and the click handlers. Month navigation is allowed only when CallReferenceTips accepts
 * the nearest day of the adjacent month, and the arrow icons are greyed out using the same test.
 * Tapping a valid day, or tapping outside the inner panel, is reported back to CallReferenceTips.
 */
package com.dralenix.livefootball.navigation.menu.prono.calendar

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.dralenix.livefootball.R
import com.dralenix.livefootball.managers.MyCountryManager
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.EventDateListLoader
import com.dralenix.livefootball.webServices.models.Parameters

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale

import kotlin.math.hypot

import org.apache.commons.lang3.text.WordUtils
import org.joda.time.LocalDate

class CalendarPronosFragment : Fragment(), EventDateListLoader.Listener {

    companion object {
        /**
         * Identifier passed to EventDateListLoader.getData and returned in onSuccess.
         */
        private val LOADER_ID: Int = 1

        /**
         * The reveal centre is kept in the arguments bundle, so it is still available when
         * onCreateView's layout listener runs.
         */
        fun newInstance(centerX: Int, centerY: Int): CalendarPronosFragment {
            val args = Bundle()
            args.putInt("cx", centerX)
            args.putInt("cy", centerY)

            val fragment = CalendarPronosFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    private var mContainerV: View? = null
    private var mInnerContainerV: View? = null
    private var mCalendarGV: GridView? = null
    private var mPreviousMonthIV: ImageView? = null
    private var mNextMonthIV: ImageView? = null
    private var mPreviousMonthContainerV: View? = null
    private var mNextMonthContainerV: View? = null
    private var mCountryTV: TextView? = null
    private var mMonthTV: TextView? = null
    private var mMondayTV: TextView? = null
    private var mTuesdayTV: TextView? = null
    private var mWednesdayTV: TextView? = null
    private var mThursdayTV: TextView? = null
    private var mFridayTV: TextView? = null
    private var mSaturdayTV: TextView? = null
    private var mSundayTV: TextView? = null
    private var mLegendEvent: View? = null
    private var mLegendFav: View? = null
    private var mSelectedDate: LocalDate? = LocalDate.now()
    private var mMonth: LocalDate? = LocalDate.now()
    private var mSimpleDateFormat: SimpleDateFormat? = null
    /**
     * Defaults to both bits set (events and selection). setInfo only stores the value, so it must
     * be called before onViewCreated copies it into the adapter and sets the legends.
     */
    private var mInfo: Int = 3
    var calendar: CalendarPronos? = null
    private var mCalendarAdapter: CalendarPronosAdapter? = null

    init {
        Tracker.log("CalendarPronosFragment");
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same request is made in both branches; only the country id differs, with 0 used when
        // no country is chosen.
        val country = CallReferenceTips.getInstance().country
        if (country != null) {
            EventDateListLoader.getData(
                context, LOADER_ID, country.id,
                0,
                EventDateListLoader.TYPE_PRONO, this
            )
        } else {
            EventDateListLoader.getData(
                context,LOADER_ID, 0,
                0,
                EventDateListLoader.TYPE_PRONO, this
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v: View = inflater.inflate(R.layout.component_calendar_fragment, container, false)
        mContainerV = v.findViewById(R.id.component_calendar_fragment_container)
        mInnerContainerV = v.findViewById(R.id.component_calendar_fragment_inner_container)
        mCalendarGV = v.findViewById(R.id.component_calendar_grid_view)
        mPreviousMonthIV = v.findViewById(R.id.component_calendar_previous_month)
        mNextMonthIV = v.findViewById(R.id.component_calendar_next_month)
        mPreviousMonthContainerV = v.findViewById(R.id.component_calendar_previous_month_container)
        mNextMonthContainerV = v.findViewById(R.id.component_calendar_next_month_container)
        mCountryTV = v.findViewById(R.id.component_calendar_country)
        mMonthTV = v.findViewById(R.id.component_calendar_month)
        mMondayTV = v.findViewById(R.id.component_calendar_monday)
        mTuesdayTV = v.findViewById(R.id.component_calendar_tuesday)
        mWednesdayTV = v.findViewById(R.id.component_calendar_wednesday)
        mThursdayTV = v.findViewById(R.id.component_calendar_thursday)
        mFridayTV = v.findViewById(R.id.component_calendar_friday)
        mSaturdayTV = v.findViewById(R.id.component_calendar_saturday)
        mSundayTV = v.findViewById(R.id.component_calendar_sunday)
        mLegendEvent = v.findViewById(R.id.component_calendar_legend_event)
        mLegendFav = v.findViewById(R.id.component_calendar_legend_fav)
        // The reveal needs the view's final size, so it waits for the first layout pass. The
        // listener then removes itself so the animation plays only once.
        v.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)

                val arguments = arguments
                if (arguments != null) {
                    val cx = arguments.getInt("cx")
                    val cy = arguments.getInt("cy")

                    // Uses the diagonal from the view's origin to its bottom-right corner; for a
                    // 1080×1920 view, hypot gives about 2202. No two points inside the rectangle
                    // are farther apart than this, so the circle covers the whole view from any
                    // centre inside it.
                    val finalRadius = hypot(right.toDouble(), bottom.toDouble())
                        .toInt().toFloat()

                    val anim: Animator = ViewAnimationUtils.createCircularReveal(
                        view,
                        cx,
                        cy,
                        0f,
                        finalRadius
                    )
                    anim.interpolator = DecelerateInterpolator(2f)
                    anim.duration = 500
                    anim.start()
                }
            }
        })
        return v
    }

    /**
     * Builds a circle that shrinks from the radius covering the view down to 0 around (cx, cy).
     * The animator is returned unstarted, so the caller can run it and react when it ends.
     */
    fun prepareUnrevealAnimator(cx: Float, cy: Float): Animator {
        val v = requireView()
        val finalRadius = getEnclosingCircleRadius(v, cx.toInt(), cy.toInt())
        val anim: Animator =
            ViewAnimationUtils.createCircularReveal(view, cx.toInt(), cy.toInt(), finalRadius.toFloat(), 0f)
        anim.interpolator = AccelerateInterpolator(2f)
        anim.duration = 300
        return anim
    }

    // Largest distance from the given point to one of the view's corners
    private fun getEnclosingCircleRadius(v: View, cx: Int, cy: Int): Int {
        // Shifts the point into parent coordinates; each corner offset below subtracts left or top
        // again, so the offsets end up relative to the point itself.
        val x1 = cx + v.left
        val y1 = cy + v.top

        val b1 = v.left - x1
        val b11 =v.top - y1
        val b2 = v.right - x1
        val b21 = v.top - y1
        val b3 = v.left - x1
        val b31 = v.bottom - y1
        val b4 = v.right - x1
        val b41 = v.bottom - y1

        // For a 1000×2000 view at the parent origin and the point (100, 100), the corner distances
        // are 141, 905, 1902 and 2102.
        val b1Distance = hypot(b1.toDouble(), b11.toDouble()).toInt()
        val b2Distance = hypot(b2.toDouble(), b21.toDouble()).toInt()
        val b3Distance = hypot(b3.toDouble(), b31.toDouble()).toInt()
        val b4Distance = hypot(b4.toDouble(), b41.toDouble()).toInt()

        // The largest corner distance, 2102 in the example above, is the radius that just covers
        // the whole view.
        return Collections.max(listOf(b1Distance, b2Distance, b3Distance, b4Distance))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The weekday labels and the month formatter need a host activity; without one they stay
        // unset, and setMonth would then fail on mSimpleDateFormat.
        val context = activity
        if (context != null) {
            mSimpleDateFormat = SimpleDateFormat(
                "MMMM yyyy",
                Locale(Parameters.getLanguageCodeForDate(context))
            )
            val shortWeekdays = DateFormatSymbols(
                Locale(
                    Parameters.getLanguageCodeForDate(
                        context
                    )
                )
            ).shortWeekdays
            // shortWeekdays is indexed by Calendar constants, with 1 for Sunday through 7 for
            // Saturday. Monday therefore reads index 2 and Sunday index 1, placed last to match
            // the adapter's Monday-first grid.
            mMondayTV!!.text = shortWeekdays[2]
            mTuesdayTV!!.text = shortWeekdays[3]
            mWednesdayTV!!.text = shortWeekdays[4]
            mThursdayTV!!.text = shortWeekdays[5]
            mFridayTV!!.text = shortWeekdays[6]
            mSaturdayTV!!.text = shortWeekdays[7]
            mSundayTV!!.text = shortWeekdays[1]
        }
        // The adapter does not exist yet at this point, so setMonth only updates the header and
        // arrows; the adapter receives the month on the next line.
        if (mMonth != null) setMonth(mMonth!!)
        mCalendarAdapter = CalendarPronosAdapter()
        mCalendarAdapter!!.setMonth(mMonth)
        if (mCalendarAdapter != null) mCalendarAdapter!!.setSelectedDate(mSelectedDate)
        if (mCalendarAdapter != null) mCalendarAdapter!!.setInfo(mInfo)
        mCalendarGV!!.adapter = mCalendarAdapter
        // The tapped cell's date is forwarded only when CallReferenceTips accepts it. The fragment
        // does not update its own selection here; that arrives through setSelectedDate.
        mCalendarGV!!.onItemClickListener =
            AdapterView.OnItemClickListener { _, v, _, _ ->
                val date = (v as CalendarPronosCell).date
                if (CallReferenceTips.getInstance().isDateValid(date)) {
                    TrackerManager.track(
                        getContext(),
                        "tips-others-day"
                    )
                    CallReferenceTips.getInstance().setSelectedDate(date)
                }
            }
        // Going back is allowed if the last day of the previous month is valid, and going forward
        // if the first day of the next month is valid. These are the same tests setMonth uses to
        // colour the arrows.
        mPreviousMonthContainerV!!.setOnClickListener { _ ->
            if (CallReferenceTips.getInstance()
                    .isDateValid(mMonth!!.minusMonths(1).dayOfMonth().withMaximumValue())
            ) setMonth(
                mMonth!!.minusMonths(1)
            )
        }
        mNextMonthContainerV!!.setOnClickListener { _ ->
            if (CallReferenceTips.getInstance()
                    .isDateValid(mMonth!!.plusMonths(1).dayOfMonth().withMinimumValue())
            ) setMonth(
                mMonth!!.plusMonths(1)
            )
        }
        val country =
            CallReferenceTips.getInstance().country
        mCountryTV!!.visibility = View.VISIBLE
        // A value of 2 means only the selection bit is set; the header then shows the favourites
        // title, followed by the country name when one exists.
        if (mInfo == 2) {
            if (country != null) mCountryTV!!.text =
                getString(R.string.CALENDAR_ALL_FAV) + " (" + country.name + ")" else mCountryTV!!.text =
                getString(R.string.CALENDAR_ALL_FAV)
        } else if (country != null) {
            mCountryTV!!.text = country.name
        } else {
            mCountryTV!!.text = getString(R.string.CALENDAR_ALL_MATCHES)
        }
        // Each legend is shown exactly when the adapter draws the matching marker. Kotlin's infix
        // and binds tighter than !=, so this reads as (mInfo and 1) != 0.
        mLegendEvent!!.visibility =
            if (mInfo and 1 != 0) View.VISIBLE else View.GONE
        mLegendFav!!.visibility =
            if (mInfo and 2 != 0) View.VISIBLE else View.GONE
        // A tap on the outer container is treated as a close request. Making the inner panel
        // clickable consumes taps inside it, so they do not reach the outer container.
        mContainerV!!.setOnClickListener { CallReferenceTips.getInstance().setOnCloseClickOutside() }
        mInnerContainerV!!.isClickable = true
    }

    private fun setMonth(month: LocalDate) {
        mMonth = month
        // Formats the month as "MMMM yyyy" in the date locale. WordUtils.capitalize upper-cases
        // the first letter of each word, which matters for locales whose month names are lower
        // case.
        mMonthTV!!.text = WordUtils.capitalize(mSimpleDateFormat!!.format(month.toDate()))
        if (CallReferenceTips.getInstance()
                .isDateValid(month.minusMonths(1).dayOfMonth().withMaximumValue())
        ) mPreviousMonthIV!!.setImageResource(R.drawable.arrow_left_black) else mPreviousMonthIV!!.setImageResource(
            R.drawable.arrow_left_grey
        )
        if (CallReferenceTips.getInstance()
                .isDateValid(month.plusMonths(1).dayOfMonth().withMinimumValue())
        ) mNextMonthIV!!.setImageResource(R.drawable.arrow_right_black) else mNextMonthIV!!.setImageResource(
            R.drawable.arrow_right_grey
        )
        if (mCalendarAdapter != null) mCalendarAdapter!!.setMonth(month)
    }

    /**
     * The value is stored even before the adapter exists, so onViewCreated can apply it later;
     * afterwards it is pushed to the adapter immediately.
     */
    fun setSelectedDate(selectedDate: LocalDate?) {
        mSelectedDate = selectedDate
        if (mCalendarAdapter != null) mCalendarAdapter!!.setSelectedDate(
            selectedDate
        )
    }

    fun setInfo(info: Int) {
        mInfo = info
    }

    /**
     * Assumes mCalendarAdapter has already been created in onViewCreated. The loaded map goes
     * through MyCountryManager before it reaches the adapter.
     */
    override fun onSuccess(
        loaderId: Int,
        data: Map<LocalDate, EventDateListLoader.Container>
    ) {
        val map = MyCountryManager.getCountryListWithFavorite(context, data)
        mCalendarAdapter!!.setDateMap(map)
    }

    interface OnDataChangedListener {
        fun onDataChanged(gridView: GridView?, data: Map<LocalDate, EventDateListLoader.Container>)
    }
}
