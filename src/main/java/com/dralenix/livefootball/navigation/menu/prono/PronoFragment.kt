/*
 * Shows betting tips in three pager tabs (all dates, today, tomorrow) and an overlay calendar that
 * can open a list for any other day. The CallReferenceTips singleton is shared state: its date
 * follows the current tab or picked day, and its isCalenderChanged flag marks that a calendar day
 * is on screen. The calendar and the list for a picked day both live in the cal_holder_tips
 * container, under CAL_FRAGMENT_TAG and EVENT_FROM_CAL_FRAGMENT_TAG. The calendar reports back
 * through onDaySelected and onCloseSelected. onAttach must set the delegates before
 * onActivityCreated and onResume use them, and onCreateView must build the adapter before
 * filterTheList is called.
 */
package com.dralenix.livefootball.Navigation.Menu.Prono

import android.animation.Animator
import android.content.Context
import android.os.Build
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
import com.dralenix.livefootball.Composants.CustomBannerView
import com.dralenix.livefootball.Composants.MainFragment
import com.dralenix.livefootball.Managers.AdManager
import com.dralenix.livefootball.Managers.TrackerManager
import com.dralenix.livefootball.Navigation.Menu.Prono.Calendar.CalendarPronosFragment
import com.dralenix.livefootball.Navigation.Menu.Prono.Calendar.CallReferenceTips
import com.dralenix.livefootball.Navigation.Menu.Prono.eventList.TipsEventListFragment
import com.dralenix.livefootball.Utils.CountryMenuDelegate
import com.dralenix.livefootball.Utils.EditableTitleDelegate
import com.dralenix.livefootball.Utils.Tracker
import com.dralenix.livefootball.WebServices.Models.Parameters

import java.text.SimpleDateFormat
import java.util.Locale

import org.joda.time.LocalDate

class PronoFragment : MainFragment(), CallReferenceTips.OnDaySelectedListener, AdManager.AdBannerListener {

    //region Members

    private var mCalHolder: FrameLayout? = null
    private var mTabLayout: TabLayout? = null
    private var mViewPager: ViewPager? = null
    private var mEditableTitleDelegate: EditableTitleDelegate? = null
    private var mDaysPagerAdapter: DaysPagerAdapter? = null
    private var mBanner: CustomBannerView? = null
    private var mCalBtn: ImageButton? = null
    private var mCountryDelegate: CountryMenuDelegate? = null
    private var mSelectedDateFromCal: TextView? = null

    //endregion

    //region Override Functions

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Both casts throw ClassCastException when the host context lacks either interface;
            // the exception is recorded and rethrown, so attaching fails at once instead of
            // failing later on a null delegate.
            mEditableTitleDelegate = context as EditableTitleDelegate?
            mCountryDelegate = context as CountryMenuDelegate?
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw ClassCastException(context.toString() + " must implement EditableTitleDelegate")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears any date left in the shared singleton, matching page 0, which lists all dates and
        // uses a null date.
        CallReferenceTips.getInstance().date = null
        if (activity != null) {
            // The activity's language update runs only on API 24 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                (activity as MainActivity).updateLanguage()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Depends on onAttach having set the delegate; the !! throws if it did not.
        mEditableTitleDelegate!!.setTitle(getString(R.string.APPBAR_PRONOS))

        // Tapping the app bar title scrolls the visible lists back to the top through the adapter.
        mEditableTitleDelegate!!.titleTextView!!.setOnClickListener { if (mDaysPagerAdapter != null) mDaysPagerAdapter!!.scrollToTop() }
    }

    fun scrollToTop() {
        if (mDaysPagerAdapter != null) {
            mDaysPagerAdapter!!.scrollToTop()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentView = inflater.inflate(R.layout.prono_fragment, container, false)

        mSelectedDateFromCal = fragmentView.findViewById(R.id.selectedDateFromCal)
        mCalBtn = fragmentView.findViewById(R.id.calender)
        mCalHolder = fragmentView.findViewById(R.id.cal_holder_tips)
        mTabLayout = fragmentView.findViewById(R.id.tabs_three_days)
        mViewPager = fragmentView.findViewById(R.id.container_tabs_prono)
        mBanner = fragmentView.findViewById(R.id.banner)

        // Uses the child fragment manager so the page fragments are owned by this fragment and
        // found by the tag lookups below.
        mDaysPagerAdapter = DaysPagerAdapter(childFragmentManager, requireContext())

        if (mViewPager != null) {
            mViewPager!!.adapter = mDaysPagerAdapter
        }
        // Tab labels come from the adapter's getPageTitle, so tab order is the same as page order.
        mTabLayout?.setupWithViewPager(mViewPager)

        // With only three pages, a limit of 3 keeps every page's fragment alive once it has been
        // created.
        mViewPager?.offscreenPageLimit = 3
        mViewPager?.setCurrentItem(0, true)
        mTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Each tab position sends its own tracking event; positions outside 0 to 2 send
                // nothing.
                when (tab.position) {
                    0 -> TrackerManager.track(context, "tips-all")
                    1 -> TrackerManager.track(context, "tips-today")
                    2 -> TrackerManager.track(context, "tips-tomorrow")
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            // Reselecting the current tab while a picked day is shown returns to that tab's normal
            // view. It restores the tab colours and calendar icon, clears the flag, removes the
            // picked-day list, and resets the shared date for that position.
            override fun onTabReselected(tab: TabLayout.Tab) {
                if (context != null && CallReferenceTips.getInstance().isCalenderChanged) {
                    if (mSelectedDateFromCal != null)
                        mSelectedDateFromCal!!.visibility = View.GONE
                    if (mTabLayout != null)
                        mTabLayout!!.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.tab))
                    if (mTabLayout != null)
                        mTabLayout!!.setTabTextColors(ContextCompat.getColor(requireContext(), R.color.colorBackgroundTab), ContextCompat.getColor(requireContext(), R.color.tab))
                    if (mCalBtn != null)
                        mCalBtn!!.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_cal)

                    CallReferenceTips.getInstance().isCalenderChanged = false
                    val calendarEventListFragment = childFragmentManager.findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG) as TipsEventListFragment?
                    if (calendarEventListFragment != null) {
                        childFragmentManager.beginTransaction().remove(calendarEventListFragment).commit()
                        // Forces the removal to run now, so the fragment is gone before the holder
                        // is hidden.
                        childFragmentManager.executePendingTransactions()
                        if (mCalHolder != null)
                            mCalHolder!!.visibility = View.GONE
                    }
                    // Position 0 means all dates (null), 1 means today, and any other position
                    // means tomorrow, the same mapping as onPageSelected.
                    when (tab.position) {
                        0 -> CallReferenceTips.getInstance().date = null
                        1 -> CallReferenceTips.getInstance().date = LocalDate.now()
                        else -> CallReferenceTips.getInstance().date = LocalDate.now().plusDays(1)
                    }
                }
            }
        })

        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {

                when (position) {
                    // The shared date is set first, so any code that reads it during the refresh
                    // below sees the date of the new page.
                    0 -> CallReferenceTips.getInstance().date = null
                    1 -> CallReferenceTips.getInstance().date = LocalDate.now()
                    else -> CallReferenceTips.getInstance().date = LocalDate.now().plusDays(1)
                }

                // The normal tab styling is restored only when a picked day was active; the flag
                // is then cleared so the next page change skips this block.
                if (context != null && CallReferenceTips.getInstance().isCalenderChanged) {
                    if (mSelectedDateFromCal != null)
                        mSelectedDateFromCal!!.visibility = View.GONE
                    if (mTabLayout != null)
                        mTabLayout!!.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.tab))
                    if (mTabLayout != null)
                        mTabLayout!!.setTabTextColors(ContextCompat.getColor(requireContext(), R.color.colorBackgroundTab), ContextCompat.getColor(requireContext(), R.color.tab))
                    if (mCalBtn != null)
                        mCalBtn!!.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_cal)
                    if (mViewPager != null) {
                        mViewPager!!.setCurrentItem(position, true)
                    }
                    CallReferenceTips.getInstance().isCalenderChanged = false
                }

                // The picked-day list is removed on every page change, whether or not the flag was
                // set.
                val calendarEventListFragment = childFragmentManager.findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG) as TipsEventListFragment?
                if (calendarEventListFragment != null) {
                    childFragmentManager.beginTransaction().remove(calendarEventListFragment).commit()
                    childFragmentManager.executePendingTransactions()
                    if (mCalHolder != null)
                        mCalHolder!!.visibility = View.GONE
                }

                // Only the newly selected page is refreshed. Each branch returns after its
                // refresh, and a page whose fragment field is still null is skipped.
                if (mDaysPagerAdapter != null) {
                    if (position == 0) {
                        val allFragment = mDaysPagerAdapter!!.allFragment
                        if (allFragment != null) {
                            allFragment.refreshAdapter()
                            return
                        }
                    }
                    if (position == 1) {
                        val todayFragment = mDaysPagerAdapter!!.todayFragment
                        if (todayFragment != null) {
                            todayFragment.refreshAdapter()
                            return
                        }
                    }
                    if (position == 2) {
                        val tomorrowFragment = mDaysPagerAdapter!!.tomorrowFragment
                        if (tomorrowFragment != null) {
                            tomorrowFragment.refreshAdapter()
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // The calendar button toggles: openCalendar closes the calendar if it is already open.
        mCalBtn?.setOnClickListener { openCalendar() }

        return fragmentView
    }

    fun openCalendar() {
        // A calendar already present under its tag means this call closes it.
        if (childFragmentManager.findFragmentByTag(CAL_FRAGMENT_TAG) != null) {
            closeCalendarWithAnimation()
        } else {
            TrackerManager.track(context, "tips-calendar")
            if (activity != null) {
                (activity as MainActivity?)!!.filterFloating!!.visibility = View.GONE
            }
            if (context != null) {
                mCalBtn!!.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_cal_selected)
            }
            mCalHolder!!.visibility = View.VISIBLE
            // The button's x position on screen is the origin of the reveal. For example, a button
            // at x=900 gives newInstance(900, 0), and the close animation uses the same point.
            val loc = IntArray(2)
            mCalBtn!!.getLocationOnScreen(loc)
            val calendarFragment = CalendarPronosFragment.newInstance(loc[0], 0)
            // Preselects the shared date, which is null while the "all" tab is active.
            calendarFragment.setSelectedDate(CallReferenceTips.getInstance().date)
            childFragmentManager.beginTransaction().add(R.id.cal_holder_tips, calendarFragment, CAL_FRAGMENT_TAG).commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hands this fragment to AdManager as its banner listener; getBannerParent supplies the
        // view to use.
        AdManager.getInstance().showBanner(this)
        // Registers for the calendar's day and close callbacks, handled by onDaySelected and
        // onCloseSelected.
        CallReferenceTips.getInstance().setOnDaySelectedListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The country image belongs to the host activity and is shown again each time this
        // fragment resumes.
        if (mCountryDelegate!!.countryImage != null) {
            mCountryDelegate!!.countryImage!!.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing unless a CalendarPronosFragment is found under the calendar tag.
     */
    fun closeCalendarWithAnimation() {
        val theFragment = childFragmentManager.findFragmentByTag(CAL_FRAGMENT_TAG)
        if (theFragment is CalendarPronosFragment) {
            val calendarFragment: CalendarPronosFragment = theFragment
            val loc = IntArray(2)
            mCalBtn!!.getLocationOnScreen(loc)
            // Unreveals toward the button's x position, the same point openCalendar used for the
            // reveal.
            val anim = calendarFragment.prepareUnrevealAnimator(loc[0].toFloat(), 0f)
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // The calendar is removed only when the animation ends. If a picked-day list
                    // is still in the holder, the holder stays visible. Otherwise the holder,
                    // button state and date label all go back to normal.
                    try {
                        childFragmentManager.beginTransaction().remove(calendarFragment).commit()
                        childFragmentManager.executePendingTransactions()
                        val calendarEventListFragment = childFragmentManager.findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG) as TipsEventListFragment?
                        if (calendarEventListFragment != null) {
                            mCalHolder!!.visibility = View.VISIBLE
                        } else {
                            mCalHolder!!.visibility = View.GONE
                            if (context != null) {
                                mCalBtn!!.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_cal)
                            }
                            mSelectedDateFromCal!!.visibility = View.GONE
                        }
                    } catch (ex: Exception) {
                        // A failure here is recorded and logged instead of crashing the animation
                        // callback.
                        FirebaseCrashlytics.getInstance().recordException(ex)
                        Log.e("ZALVOTIX", "", ex)
                    }

                }
            })
            anim.start()
            if (activity != null) {
                (activity as MainActivity?)!!.filterFloating!!.visibility = View.VISIBLE
            }
        }
    }

    override fun onDaySelected(date: LocalDate?) {
        // The shared date is stored first, whichever branch follows.
        CallReferenceTips.getInstance().date = date
        // Today and tomorrow reuse their own tabs instead of opening a separate list. For example,
        // if today is 10 March, picking 11 March selects page 2 and picking 15 March takes the
        // last branch.
        if (date == LocalDate.now()) {
            // If the pager is already on that page, changing the page would not fire
            // onPageSelected. Selecting the tab instead triggers onTabReselected, which clears any
            // earlier picked-day state.
            if (mViewPager!!.currentItem == 1) {
                mTabLayout!!.post {
                    mTabLayout!!.getTabAt(1)!!.select()
                    closeCalendarWithAnimation()
                }
            } else {
                // Posting runs the page change after the current event. onPageSelected then sets
                // the date, removes any picked-day list and refreshes the page.
                mViewPager!!.post {
                    mViewPager!!.setCurrentItem(1, true)
                    closeCalendarWithAnimation()
                }
            }
        } else if (date == LocalDate.now().plusDays(1)) {
            if (mViewPager!!.currentItem == 2) {
                mTabLayout!!.post {
                    mTabLayout!!.getTabAt(2)!!.select()
                    closeCalendarWithAnimation()
                }
            } else {
                mViewPager!!.post {
                    mViewPager!!.setCurrentItem(2, true)
                    closeCalendarWithAnimation()
                }
            }
        } else {
            // Any other day is shown with a "dd/MM" label, so 15 March reads "15/03", formatted in
            // the app's date language.
            mSelectedDateFromCal!!.visibility = View.VISIBLE
            if (context != null) {
                val dateFormat = SimpleDateFormat("dd/MM", Locale(Parameters.getLanguageCodeForDate(context!!)))
                mSelectedDateFromCal!!.text = dateFormat.format(date!!.toDate())
            }
            // Setting the flag tells the tab and page listeners to restore normal styling later.
            CallReferenceTips.getInstance().isCalenderChanged = true
            mTabLayout!!.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            // Giving selected and unselected tabs the same text colour makes no tab look active
            // while a picked day is shown.
            mTabLayout!!.setTabTextColors(ContextCompat.getColor(requireContext(), R.color.colorBackgroundTab), ContextCompat.getColor(requireContext(), R.color.colorBackgroundTab))
            // replace removes every fragment in cal_holder_tips, including the calendar itself,
            // and puts the list for the picked day in their place.
            childFragmentManager.beginTransaction().replace(R.id.cal_holder_tips, TipsEventListFragment.newInstance(date), EVENT_FROM_CAL_FRAGMENT_TAG).commit()
        }
    }

    fun refreshBanner() {
        if (mBanner != null) {
            mBanner!!.addapptrBanner
        }
    }

    override fun onCloseSelected() {
        // The calendar's own close request uses the same animated close as the button.
        closeCalendarWithAnimation()
    }

    //endregion


    inner class DaysPagerAdapter(fm: FragmentManager, private val mContext: Context) : FragmentPagerAdapter(fm) {
        //region Members

        var todayFragment: TipsEventListFragment? = null
            private set
        var tomorrowFragment: TipsEventListFragment? = null
            private set
        var allFragment: TipsEventListFragment? = null
            private set

        /**
         * The three pages are fixed: 0 for all dates, 1 for today and 2 for tomorrow. getItem,
         * getPageTitle and both listeners use this order.
         */
        override fun getCount(): Int {
            return 3
        }

        /**
         * FragmentPagerAdapter calls getItem only when no fragment exists for a position. Each
         * field therefore holds the instance created last and stays null until then, which is why
         * callers check it for null. The today and tomorrow dates are fixed when the fragment is
         * created.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    allFragment = TipsEventListFragment.newInstance(null)
                    allFragment!!
                }
                1 -> {
                    todayFragment = TipsEventListFragment.newInstance(LocalDate.now())
                    todayFragment!!
                }
                2 -> {
                    tomorrowFragment = TipsEventListFragment.newInstance(LocalDate.now().plusDays(1))
                    tomorrowFragment!!
                }
                else -> TipsEventListFragment.newInstance(null)
            }
        }

        /**
         * Called for each page object during notifyDataSetChanged. It refreshes that page and the
         * picked-day list, so the list is refreshed once for each page the pager holds. Returning
         * POSITION_NONE marks every page as changed.
         */
        override fun getItemPosition(`object`: Any): Int {
            (`object` as TipsEventListFragment).onRefresh()
            val calendarFragment = childFragmentManager.findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG) as TipsEventListFragment?
            calendarFragment?.onRefresh()
            return PagerAdapter.POSITION_NONE
        }


        /**
         * When a picked-day list with a recycler view exists, only that list scrolls. Otherwise
         * every created page scrolls to position 0.
         */
        fun scrollToTop() {
            if (isAdded) {
                val calendarFragment = childFragmentManager.findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG) as TipsEventListFragment?
                if (calendarFragment?.recyclerView != null) {
                    calendarFragment.recyclerView!!.smoothScrollToPosition(0)
                } else {
                    if (allFragment?.recyclerView != null) {
                        allFragment!!.recyclerView!!.smoothScrollToPosition(0)
                    }
                    if (todayFragment?.recyclerView != null) {
                        todayFragment!!.recyclerView!!.smoothScrollToPosition(0)
                    }
                    if (tomorrowFragment?.recyclerView != null) {
                        tomorrowFragment!!.recyclerView!!.smoothScrollToPosition(0)
                    }
                }
            }
        }

        /**
         * Positions outside 0 to 2 have no title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> mContext.getString(R.string.EVENT_LIST_FILTER_ALL)
                1 -> mContext.getString(R.string.RESULT_TODAY)
                2 -> mContext.getString(R.string.RESULT_TOMORROW)
                else -> null
            }
        }


        /**
         * Scrolls the first visible page to the top, checking today, then tomorrow, then all.
         * Every path ends with exactly one notifyDataSetChanged, which refreshes all pages through
         * getItemPosition.
         */
        fun countryChanged() {
            if (todayFragment != null) {
                if (todayFragment!!.userVisibleHint) {
                    todayFragment!!.scrollToTop()
                    notifyDataSetChanged()
                    return
                }
            }
            if (tomorrowFragment != null) {
                if (tomorrowFragment!!.userVisibleHint) {
                    tomorrowFragment!!.scrollToTop()
                    notifyDataSetChanged()
                    return
                }
            }
            if (allFragment != null) {
                if (allFragment!!.userVisibleHint) {
                    allFragment!!.scrollToTop()
                }
            }
            notifyDataSetChanged()
        }

        //endregion

    }

    fun filterTheList() {
        // Throws if called before onCreateView has built the adapter.
        mDaysPagerAdapter!!.countryChanged()
    }

    override fun getBannerParent(): View? {
        // Returns null once the fragment is no longer added.
        return if (isAdded) {
            mBanner!!.addapptrBanner
        } else null
    }

    companion object {

        const val TAG = "PronoFragment"
        /**
         * Tag of the calendar overlay in cal_holder_tips; openCalendar uses it to tell whether the
         * calendar is open.
         */
        const val CAL_FRAGMENT_TAG = "cal_tag_frag_tips"
        /**
         * Tag of the list for a day picked in the calendar, which shares the same container.
         */
        private const val EVENT_FROM_CAL_FRAGMENT_TAG = "event_from_cal_tips"
    }

    init {
        // Runs on every construction of this fragment.
        Tracker.log(TAG)
    }
}
