/*
 * Shows match results as three swipeable pages (yesterday, today, tomorrow) in a ViewPager tied to
 * a TabLayout. A calendar overlay in the cal_holder frame can put a list for any other day on top
 * of those pages. The current day lives in mDate and is mirrored into the CalReferenceResult
 * singleton, together with the tab index and the isCalenderChanged flag. The tab and page
 * listeners read that flag to decide whether to remove the calendar-picked list and restore the
 * tab look. Saved state keeps the date plus either the pager index or a marker, so
 * onActivityCreated can rebuild the calendar-picked view.
 */
package com.dralenix.livefootball.navigation.menu.result

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.bus.MatchListEvent
import com.dralenix.livefootball.components.MainFragment
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.navigation.menu.result.calendar.CalReferenceResult
import com.dralenix.livefootball.navigation.menu.result.calendar.CalendarFragment
import com.dralenix.livefootball.navigation.menu.result.eventList.ResultEventListFragment
import com.dralenix.livefootball.utils.CountryMenuDelegate
import com.dralenix.livefootball.utils.EditableTitleDelegate
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Parameters

import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.joda.time.LocalDate

/**
 * Receives the calendar's day and close callbacks through CalReferenceResult once onViewCreated
 * registers it as the listener.
 */
class MatchListFragmentHolder : MainFragment(), CalReferenceResult.OnDaySelectedListener {
    private var mViewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var mCalBtn: ImageButton? = null
    /**
     * Day the results refer to. It is null only if restored state held no date.
     */
    private var mDate: LocalDate? = null
    private var mEditableTitleDelegate: EditableTitleDelegate? = null
    private var mCountryDelegate: CountryMenuDelegate? = null
    private var mSelectedDateFromCal: TextView? = null
    /**
     * The cal_holder frame, which hosts both the calendar overlay and the calendar-picked event
     * list; it is visible while either is present.
     */
    private var holder: FrameLayout? = null
    /**
     * Kept so the listeners can reach the three page fragments the adapter created.
     */
    private var mDaysPagerAdapter: DaysPagerAdapter? = null

    /**
     * The host context must implement both delegates; a failed cast is rethrown as a
     * ClassCastException naming the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mEditableTitleDelegate = context as EditableTitleDelegate
            mCountryDelegate = context as CountryMenuDelegate
        } catch (e: ClassCastException) {
            throw ClassCastException(
                context.toString() + " must implement EditableTitleDelegate"
            )
        }
    }

    /**
     * Defaults the date to today, but when a saved bundle exists its stored value replaces the
     * default as read. The result is then published to the shared singleton so other screens use
     * the same day.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mDate == null) mDate = LocalDate.now()
        if (savedInstanceState != null) {
            mDate = savedInstanceState.getSerializable(DATE_KEY) as LocalDate?
        }
        CalReferenceResult.getInstance().date = mDate
    }

    /**
     * Sets the app bar title and binds the pager and tabs. It registers the tab and page
     * listeners, which keep mDate, the singleton and the calendar overlay in step.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_match_list_holder, container, false)
        mEditableTitleDelegate!!.setTitle(getString(R.string.APPBAR_RESULTS))
        // Removes any title drawable, makes a tap scroll the lists to the top, and clears
        // long-press handling.
        mEditableTitleDelegate!!.getTitleTextView()?.let {
            it.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            it.setOnClickListener { scrollToTop() }
            it.setOnLongClickListener(null)
        }

        mSelectedDateFromCal = view.findViewById(R.id.selectedDateFromCal)
        mCalBtn = view.findViewById(R.id.calender)
        holder = view.findViewById(R.id.cal_holder)
        mViewPager = view.findViewById(R.id.container_three_days)
        tabLayout = view.findViewById(R.id.tabs_three_days)

        mDaysPagerAdapter = DaysPagerAdapter(childFragmentManager, requireContext())
        mViewPager?.adapter = mDaysPagerAdapter
        tabLayout?.setupWithViewPager(mViewPager)

        mSelectedDateFromCal?.visibility = View.GONE
        // Starts on the middle page (today) and tells the singleton that tab 1 is active. An
        // offscreen limit of 3 with three pages keeps every page created.
        mViewPager?.setCurrentItem(1, true)
        CalReferenceResult.getInstance().setTabDayValue(1)
        mViewPager?.offscreenPageLimit = 3

        // For each day tab, a pending save state is dropped (team and competition id lists
        // cleared, save button hidden) before the page reloads and refreshes. Only after that are
        // mDate, the tab value and the bus event updated.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> {
                        TrackerManager.track(
                            context, "results-yesterday"
                        )
                        // The page reference is filled only when the adapter has created that
                        // page, so nothing happens before that.
                        if (mDaysPagerAdapter != null && mDaysPagerAdapter!!.yesterdayFragment != null) {
                            if (mDaysPagerAdapter!!.yesterdayFragment!!.isSaveButtonIsShow) {
                                mDaysPagerAdapter!!.yesterdayFragment!!.clearListTeamId()
                                mDaysPagerAdapter!!.yesterdayFragment!!.clearListCompetitionId()
                                mDaysPagerAdapter!!.yesterdayFragment!!.hideSaveButton()
                            }
                            mDaysPagerAdapter!!.yesterdayFragment!!.loadDaysData()
                            // Call the ws to get the fav list IDs for this tab
                            if (CalReferenceResult.getInstance().filter == 3) {
                                mDaysPagerAdapter!!.yesterdayFragment!!.callFavWS()
                            }
                            mDaysPagerAdapter!!.yesterdayFragment!!.onRefresh()
                        }
                        // Derived from the device clock at selection time, so the value is always
                        // one day before the current day.
                        mDate = LocalDate.now().minusDays(1)
                    }

                    1 -> {
                        TrackerManager.track(
                            context, "results-today"
                        )
                        if (mDaysPagerAdapter != null && mDaysPagerAdapter!!.todayFragment != null) {
                            if (mDaysPagerAdapter!!.todayFragment!!.isSaveButtonIsShow) {
                                mDaysPagerAdapter!!.todayFragment!!.clearListTeamId()
                                mDaysPagerAdapter!!.todayFragment!!.clearListCompetitionId()
                                mDaysPagerAdapter!!.todayFragment!!.hideSaveButton()
                            }
                            if (CalReferenceResult.getInstance().filter == 3) {
                                mDaysPagerAdapter!!.todayFragment!!.callFavWS()
                            }
                            // Unlike the other two tabs, today does not reload its day data here;
                            // it restores its scroll position before refreshing.
                            mDaysPagerAdapter!!.todayFragment!!.updatePositionScroll()
                            mDaysPagerAdapter!!.todayFragment!!.onRefresh()
                        }
                        mDate = LocalDate.now()
                    }

                    2 -> {
                        TrackerManager.track(
                            context, "results-tomorrow"
                        )
                        if (mDaysPagerAdapter != null && mDaysPagerAdapter!!.tomorrowFragment != null) {
                            if (mDaysPagerAdapter!!.tomorrowFragment!!.isSaveButtonIsShow) {
                                mDaysPagerAdapter!!.tomorrowFragment!!.clearListTeamId()
                                mDaysPagerAdapter!!.tomorrowFragment!!.clearListCompetitionId()
                                mDaysPagerAdapter!!.tomorrowFragment!!.hideSaveButton()
                            }
                            mDaysPagerAdapter!!.tomorrowFragment!!.loadDaysData()
                            if (CalReferenceResult.getInstance().filter == 3) {
                                mDaysPagerAdapter!!.tomorrowFragment!!.callFavWS()
                            }
                            mDaysPagerAdapter!!.tomorrowFragment!!.onRefresh()
                        }
                        mDate = LocalDate.now().plusDays(1)
                    }

                    else -> mDate = CalReferenceResult.getInstance().date
                }
                // Set and posted after the page work, so MatchListEvent subscribers receive the
                // new tab index.
                CalReferenceResult.getInstance().setTabDayValue(tab.position)
                EventBus.getDefault().post(MatchListEvent(tab.position))
            }

            // Reselecting a tab while a calendar-picked list is shown returns to the normal tabs.
            // The date label is hidden, the tab colours and calendar icon are restored, the flag
            // is cleared, and the tagged list is removed.
            override fun onTabReselected(tab: TabLayout.Tab) {
                CalReferenceResult.getInstance().setTabDayValue(tab.position)
                if (context != null && CalReferenceResult.getInstance().isCalenderChanged) {
                    mSelectedDateFromCal?.visibility = View.GONE
                    tabLayout?.setSelectedTabIndicatorColor(
                        ContextCompat.getColor(requireContext(), R.color.tab)
                    )
                    tabLayout?.setTabTextColors(
                        ContextCompat.getColor(
                            requireContext(), R.color.colorBackgroundTab
                        ), ContextCompat.getColor(requireContext(), R.color.tab)
                    )
                    mCalBtn?.background = ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_cal
                    )
                    CalReferenceResult.getInstance().isCalenderChanged = false
                    val resultEventFragment =
                        childFragmentManager.findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG) as ResultEventListFragment?
                    if (resultEventFragment != null) {
                        childFragmentManager.beginTransaction().remove(resultEventFragment)
                            .commit()
                        // Runs the removal immediately, so the holder is hidden only after the
                        // list is gone.
                        childFragmentManager.executePendingTransactions()
                        holder?.visibility = View.GONE
                    }
                }
                // Any position other than 0 or 1 maps to tomorrow. For example, position 2 gives
                // now plus one day.
                mDate = when (tab.position) {
                    0 -> LocalDate.now().minusDays(1)
                    1 -> LocalDate.now()
                    else -> LocalDate.now().plusDays(1)
                }
                CalReferenceResult.getInstance().date = mDate
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })

        /*** User swipe left or right on pages */
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            // The isAdded guard skips the work when the fragment is not attached, because colours
            // and childFragmentManager need a host.
            override fun onPageSelected(position: Int) {
                if (isAdded) {
                    // Computed before the flag is cleared below. On the first swipe after a
                    // calendar pick, the previous mDate is therefore kept as the date.
                    mDate = getDateBasedOnViewPager()
                    CalReferenceResult.getInstance().date = mDate
                    if (CalReferenceResult.getInstance().isCalenderChanged) {
                        mSelectedDateFromCal?.visibility = View.GONE
                        tabLayout?.setSelectedTabIndicatorColor(
                            ContextCompat.getColor(context!!, R.color.tab)
                        )
                        tabLayout?.setTabTextColors(
                            ContextCompat.getColor(
                                context!!, R.color.colorBackgroundTab
                            ), ContextCompat.getColor(context!!, R.color.tab)
                        )
                        mCalBtn?.background = ContextCompat.getDrawable(
                            requireContext(), R.drawable.ic_cal
                        )
                        mViewPager?.setCurrentItem(position, true)
                        CalReferenceResult.getInstance().isCalenderChanged = false
                    }
                    // Removed on every page change, not only when the flag was set, so a swipe
                    // always closes a calendar-picked list.
                    val resultEventFragment =
                        childFragmentManager.findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG) as ResultEventListFragment?
                    if (resultEventFragment != null) {
                        childFragmentManager.beginTransaction().remove(resultEventFragment)
                            .commit()
                        childFragmentManager.executePendingTransactions()
                        holder?.visibility = View.GONE
                    }
                    // Refresh the list of the selected tab
                    if (mDaysPagerAdapter != null) {
                        // Only the page that became current rebuilds its adapter; the other pages
                        // are left as they are.
                        if (position == 0) {
                            if (mDaysPagerAdapter!!.yesterdayFragment != null) {
                                mDaysPagerAdapter!!.yesterdayFragment!!.refreshAdapter()
                            }
                        }
                        if (position == 1) {
                            if (mDaysPagerAdapter!!.todayFragment != null) {
                                mDaysPagerAdapter!!.todayFragment!!.refreshAdapter()
                            }
                        }
                        if (position == 2) {
                            if (mDaysPagerAdapter!!.tomorrowFragment != null) {
                                mDaysPagerAdapter!!.tomorrowFragment!!.refreshAdapter()
                            }
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        mCalBtn?.setOnClickListener { openCalendar() }
        CalReferenceResult.getInstance().date = mDate
        return view
    }

    /**
     * While the calendar flag is set, the calendar date wins. Otherwise the date comes from the
     * pager index: item 0 gives today minus one day, and an unknown index falls back to mDate. The
     * pager must exist when the flag is false.
     */
    private fun getDateBasedOnViewPager(): LocalDate? {
        return if (CalReferenceResult.getInstance().isCalenderChanged) mDate
        else when (mViewPager!!.currentItem) {
            0 -> LocalDate.now().minusDays(1)
            1 -> LocalDate.now()
            2 -> LocalDate.now().plusDays(1)
            else -> mDate
        }
    }

    /**
     * Acts as a toggle. If a calendar fragment is already under its tag it is closed with the
     * animation. Otherwise the filter button is hidden, the icon is marked selected, and a new
     * calendar is added to the holder.
     */
    fun openCalendar() {
        val calFrag = childFragmentManager.findFragmentByTag(
            CAL_FRAGMENT_TAG
        )
        if (calFrag != null) {
            closeCalendarWithAnimation()
        } else {
            TrackerManager.track(context, "results-calendar")
            // hide the filter button
            if (activity != null) (activity as MainActivity).filterFloating!!.visibility =
                View.GONE
            if (context != null) mCalBtn!!.background =
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.ic_cal_selected
                )
            holder!!.visibility = View.VISIBLE
            // newInstance receives the button's screen x and 0, the same pair that
            // prepareUnrevealAnimator gets when the calendar closes.
            val coords = IntArray(2)
            mCalBtn!!.getLocationOnScreen(coords)
            val calFragment = CalendarFragment.newInstance(coords[0], 0)
            // Seeds the calendar with the current day so it opens on the date being shown.
            calFragment.setSelectedDate(mDate)
            childFragmentManager.beginTransaction().add(
                R.id.cal_holder, calFragment, CAL_FRAGMENT_TAG
            ).commit()
        }
    }

    /**
     * Proceeds only when the tagged fragment is a CalendarFragment. It plays its unreveal animator
     * from the calendar button's screen x. Errors during setup or in the end callback are logged
     * and reported to Crashlytics instead of propagating.
     */
    fun closeCalendarWithAnimation() {
        try {
            if (childFragmentManager.findFragmentByTag(
                    CAL_FRAGMENT_TAG
                ) != null && childFragmentManager.findFragmentByTag(
                    CAL_FRAGMENT_TAG
                ) is CalendarFragment
            ) {
                val theFragment = childFragmentManager.findFragmentByTag(
                    CAL_FRAGMENT_TAG
                ) as CalendarFragment
                val coords = IntArray(2)
                mCalBtn!!.getLocationOnScreen(coords)
                val maskAnim =
                    theFragment.prepareUnrevealAnimator(coords[0], 0f)
                maskAnim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // Removal waits for the animation end so the mask plays over the
                    // still-attached fragment. executePendingTransactions completes the removal
                    // before the holder check below.
                    override fun onAnimationEnd(animation: Animator) {
                        try {
                            childFragmentManager.beginTransaction().remove(
                                theFragment
                            ).commit()
                            childFragmentManager.executePendingTransactions()
                            val resultEventFragment =
                                childFragmentManager.findFragmentByTag(
                                    EVENT_FROM_CAL_FRAGMENT_TAG
                                ) as ResultEventListFragment?
                            if (resultEventFragment != null) {
                                holder!!.visibility = View.VISIBLE
                            } else {
                                holder!!.visibility = View.GONE
                                if (context != null) mCalBtn!!.background =
                                    ContextCompat.getDrawable(
                                        requireContext(), R.drawable.ic_cal
                                    )
                                mSelectedDateFromCal!!.visibility = View.GONE
                            }
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                            Log.e("ZALVOTIX", "", e)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                maskAnim.start()
                // The floating filter button reappears as soon as the animation starts, not when
                // it ends.
                if (activity != null) (activity as MainActivity).filterFloating!!.visibility =
                    View.VISIBLE
            }
        } catch (e: Exception) {
            Log.e("ZALVOTIX", "", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Registered only once the view exists, because onDaySelected touches the pager, tabs and
     * holder.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CalReferenceResult.getInstance().setOnDaySelectedListener(this)
    }

    /**
     * Hides the header back arrow. If the saved pager position is the VIEW_PAGER_DISABLE marker,
     * it rebuilds the calendar-picked state: a dd/MM label in the locale from Parameters, the flag
     * set, the calendar icon selected, and the holder shown.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (context != null) (context as MainActivity).arrowBackHeader?.visibility =
            View.GONE
        if (savedInstanceState != null
            && savedInstanceState.getInt(VIEW_PAGER_POSITION) == VIEW_PAGER_DISABLE
        ) {
            val date = savedInstanceState.getSerializable(DATE_KEY) as LocalDate?
            if (date != null) {
                mSelectedDateFromCal!!.visibility = View.VISIBLE
                val sdf = SimpleDateFormat("dd/MM", Locale(Parameters.getLanguageCodeForDate(context)))
                mSelectedDateFromCal!!.text = sdf.format(date.toDate())
                CalReferenceResult.getInstance().isCalenderChanged = true
                tabLayout!!.setSelectedTabIndicatorColor(
                    ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                )
                // Selected and unselected tab text share one colour, so no day tab stands out
                // while a calendar day is shown.
                tabLayout!!.setTabTextColors(
                    ContextCompat.getColor(
                        context!!, R.color.colorBackgroundTab
                    ), ContextCompat.getColor(context!!, R.color.colorBackgroundTab)
                )
                mCalBtn!!.background = ContextCompat.getDrawable(
                    requireContext(), R.drawable.ic_cal_selected
                )
                holder!!.visibility = View.VISIBLE
                val resultEventFragment =
                    childFragmentManager.findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG) as ResultEventListFragment?
                if (resultEventFragment == null) {
                    val fragmentEventsList = ResultEventListFragment.newInstance(date)
                    childFragmentManager.beginTransaction().replace(
                        R.id.cal_holder, fragmentEventsList, EVENT_FROM_CAL_FRAGMENT_TAG
                    ).commit()
                } else childFragmentManager.beginTransaction().replace(
                    R.id.cal_holder, resultEventFragment, EVENT_FROM_CAL_FRAGMENT_TAG
                ).commit()
            }
        }
    }

    /**
     * Shows the country image each time the fragment resumes, if the delegate provides one.
     */
    override fun onResume() {
        super.onResume()
        if (mCountryDelegate != null) {
            if (mCountryDelegate!!.getCountryImage() != null) mCountryDelegate!!.getCountryImage()!!.visibility =
                View.VISIBLE
        }
    }

    /**
     * Stores the date from getDateBasedOnViewPager and a pager position. If mDate is not
     * yesterday, today or tomorrow, the position is the VIEW_PAGER_DISABLE marker; otherwise it is
     * the pager index. For example, a date three days back stores the marker, while today stores
     * the current item such as 1.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(DATE_KEY, getDateBasedOnViewPager())
        if (mDate != LocalDate.now() && mDate != LocalDate.now().minusDays(1) && mDate != LocalDate.now()
                .plusDays(1)
        ) outState.putInt(VIEW_PAGER_POSITION, VIEW_PAGER_DISABLE)
        else outState.putInt(VIEW_PAGER_POSITION, mViewPager!!.currentItem)
        super.onSaveInstanceState(outState)
    }

    /**
     * A picked day that matches one of the three tabs moves to that tab and then closes the
     * calendar. Any other day shows its own list in the holder.
     */
    override fun onDaySelected(date: LocalDate?) {
        mDate = date
        CalReferenceResult.getInstance().date = mDate
        if (date == LocalDate.now()) {
            // If the tab is already current, selecting it fires onTabReselected, which clears the
            // calendar state and sets the date. Otherwise setCurrentItem goes through
            // onPageSelected. Both are posted, so they run after this callback returns.
            if (mViewPager!!.currentItem == 1) tabLayout!!.post {
                tabLayout!!.getTabAt(1)!!.select()
                closeCalendarWithAnimation()
            }
            else mViewPager!!.post {
                mViewPager!!.setCurrentItem(
                    1, true
                )
                closeCalendarWithAnimation()
            }
        } else if (date == LocalDate.now().minusDays(1)) {
            if (mViewPager!!.currentItem == 0) tabLayout!!.post {
                tabLayout!!.getTabAt(0)!!.select()
                closeCalendarWithAnimation()
            }
            else mViewPager!!.post {
                mViewPager!!.setCurrentItem(
                    0, true
                )
                closeCalendarWithAnimation()
            }
        } else if (date == LocalDate.now().plusDays(1)) {
            if (mViewPager!!.currentItem == 2) tabLayout!!.post {
                tabLayout!!.getTabAt(2)!!.select()
                closeCalendarWithAnimation()
            }
            else mViewPager!!.post {
                mViewPager!!.setCurrentItem(
                    2, true
                )
                closeCalendarWithAnimation()
            }
        } else {
            Log.i(
                TAG, "onDaySelected:  other days selected : " + CalReferenceResult.getInstance()
                    .date
            )
            // Set to 99 here, for a day outside the three tabs. getItemPosition sets the same
            // value while a picked list exists.
            CalReferenceResult.getInstance().setTabDayValue(99)
            mSelectedDateFromCal!!.visibility = View.VISIBLE
            if (context != null) {
                val sdf = SimpleDateFormat("dd/MM", Locale(Parameters.getLanguageCodeForDate(context)))
                mSelectedDateFromCal!!.text = sdf.format(date!!.toDate())
            }
            CalReferenceResult.getInstance().isCalenderChanged = true
            tabLayout!!.setSelectedTabIndicatorColor(
                ContextCompat.getColor(requireContext(), R.color.colorPrimary)
            )
            tabLayout!!.setTabTextColors(
                ContextCompat.getColor(
                    context!!, R.color.colorBackgroundTab
                ), ContextCompat.getColor(context!!, R.color.colorBackgroundTab)
            )
            // replace drops every fragment in cal_holder, including the calendar, so the picked
            // list takes its place without the animated close.
            val filterFragment1 = ResultEventListFragment.newInstance(date)
            childFragmentManager.beginTransaction().replace(
                R.id.cal_holder, filterFragment1, EVENT_FROM_CAL_FRAGMENT_TAG
            ).commit()
        }
    }

    /**
     * The calendar's close request uses the same animated close as the calendar button.
     */
    override fun onCloseSelected() {
        closeCalendarWithAnimation()
    }

    /**
     * Needs the adapter, which exists only after onCreateView. countryChanged rebuilds every page.
     */
    fun filterTheList() {
        mDaysPagerAdapter!!.countryChanged()
    }

    /**
     * Returns null before the view is created or before the adapter has built the today page.
     */
    fun getTodayFragment(): ResultEventListFragment? {
        if (mDaysPagerAdapter != null) {
            return mDaysPagerAdapter!!.todayFragment
        }
        return null
    }

    /**
     * Switches the today list to live matches and shows the today tab
     */
    fun goToLiveToday() {
        // If the pager is already on today, it jumps to 0 and back to 1 without animation so
        // onPageSelected fires for today again. From page 0 or 2, one animated move is enough. The
        // filter is set first so the refreshed page sees it.
        if (mDaysPagerAdapter != null) {
            if (mDaysPagerAdapter!!.todayFragment != null) {
                mDaysPagerAdapter!!.todayFragment!!.filter = 2
                mViewPager!!.post {
                    if (mViewPager!!.currentItem != 0 && mViewPager!!.currentItem != 2) {
                        mViewPager!!.setCurrentItem(0, false)
                        mViewPager!!.setCurrentItem(1, false)
                    } else {
                        mViewPager!!.setCurrentItem(1, true)
                    }
                }
            }
        }
    }

    /**
     * Posted to the pager's queue, so the page change and the calendar close run after the current
     * work.
     */
    fun goToToday() {
        mViewPager?.post {
            mViewPager!!.setCurrentItem(
                1, true
            )
            closeCalendarWithAnimation()
        }
    }

    /**
     * Needs the adapter, which exists only after onCreateView.
     */
    fun scrollToTop() {
        mDaysPagerAdapter!!.scrollToTop()
    }

    /**
     * Serves exactly three day pages from the child FragmentManager. The three references are
     * filled only when getItem runs, so each stays null until the adapter creates that page.
     */
    inner class DaysPagerAdapter(
        fm: FragmentManager, private val mContext: Context
    ) : FragmentPagerAdapter(fm) {
        var yesterdayFragment: ResultEventListFragment? = null
            private set
        var todayFragment: ResultEventListFragment? = null
            private set
        var tomorrowFragment: ResultEventListFragment? = null
            private set

        /**
         * Each page date is taken relative to the clock when the page is created, for example
         * position 2 gives now plus one day.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    yesterdayFragment = ResultEventListFragment.newInstance(LocalDate.now().minusDays(1))
                    yesterdayFragment as ResultEventListFragment
                }

                1 -> {
                    todayFragment = ResultEventListFragment.newInstance(LocalDate.now())
                    todayFragment as ResultEventListFragment
                }

                2 -> {
                    tomorrowFragment = ResultEventListFragment.newInstance(LocalDate.now().plusDays(1))
                    tomorrowFragment as ResultEventListFragment
                }

                else -> {
                    ResultEventListFragment.newInstance(mDate)
                }
            }
        }

        /**
         * A calendar-picked list takes priority. Otherwise all three day pages that have a list
         * scroll back to the first row.
         */
        fun scrollToTop() {
            if (this@MatchListFragmentHolder.isAdded) {
                val resultEventFragment =
                    this@MatchListFragmentHolder.childFragmentManager.findFragmentByTag(
                        EVENT_FROM_CAL_FRAGMENT_TAG
                    ) as ResultEventListFragment?
                if (resultEventFragment?.recyclerView != null) resultEventFragment.recyclerView!!.smoothScrollToPosition(
                    0
                )
                else {
                    if (yesterdayFragment?.recyclerView != null) yesterdayFragment!!.recyclerView!!.smoothScrollToPosition(
                        0
                    )

                    if (todayFragment?.recyclerView != null) todayFragment!!.recyclerView!!.smoothScrollToPosition(
                        0
                    )


                    if (tomorrowFragment?.recyclerView != null) tomorrowFragment!!.recyclerView!!.smoothScrollToPosition(
                        0
                    )

                }
            }
        }

        /**
         * Always returns POSITION_NONE, so notifyDataSetChanged rebuilds every page. While a
         * calendar-picked list exists, each call also refreshes it and sets the tab value to 99,
         * which can happen once per existing page.
         */
        override fun getItemPosition(`object`: Any): Int {
            `object` as ResultEventListFragment
            val resultEventFragment =
                this@MatchListFragmentHolder.childFragmentManager.findFragmentByTag(
                    EVENT_FROM_CAL_FRAGMENT_TAG
                ) as ResultEventListFragment?
            if (resultEventFragment != null) {
                resultEventFragment.onRefresh()
                CalReferenceResult.getInstance().setTabDayValue(99)
            }
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Fixed at three pages, matching the three titles and the three references.
         */
        override fun getCount(): Int {
            return 3
        }

        /**
         * Tab titles come from string resources; any other position has no title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return mContext.getString(R.string.RESULT_YESTERDAY)
                1 -> return mContext.getString(R.string.RESULT_TODAY)
                2 -> return mContext.getString(R.string.RESULT_TOMORROW)
            }
            return null
        }

        /**
         * Scrolls the visible page to the top, checking today, then tomorrow, then yesterday, with
         * userVisibleHint marking the visible one. Every path ends with notifyDataSetChanged,
         * which rebuilds all pages through getItemPosition.
         */
        fun countryChanged() {
            if (todayFragment != null && todayFragment!!.userVisibleHint) {
                todayFragment!!.scrollToTop()
                notifyDataSetChanged()
                return
            }
            if (tomorrowFragment != null && tomorrowFragment!!.userVisibleHint) {
                tomorrowFragment!!.scrollToTop()
                notifyDataSetChanged()
                return
            }
            if (yesterdayFragment != null && yesterdayFragment!!.userVisibleHint) {
                yesterdayFragment!!.scrollToTop()
            }
            notifyDataSetChanged()
        }
    }

    companion object {
        private const val TAG = "MatchListFragmentHolder"
        const val CAL_FRAGMENT_TAG = "cal_tag_frag"
        private const val DATE_KEY = "date"
        const val MATCH_LIST_FRAGMENT_TAG = "matchListFragment"
        private const val EVENT_FROM_CAL_FRAGMENT_TAG = "event_from_cal"
        private const val VIEW_PAGER_POSITION = "view_pager_position"
        /**
         * Stored under VIEW_PAGER_POSITION in place of a pager index when the date is outside the
         * three tabs.
         */
        private const val VIEW_PAGER_DISABLE = 99
        /**
         * Creates the fragment with an empty arguments bundle; it needs no arguments.
         */
        fun newInstance(): MatchListFragmentHolder {
            val fragment = MatchListFragmentHolder()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Logs the class tag each time an instance is constructed.
     */
    init {
        Tracker.log(TAG)
    }
}
