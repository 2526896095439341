/*
 * Hosts four news tabs in a ViewPager (all, favorites, transfers, tips) and feeds them from one
 * shared news source. On activity creation it starts a performance trace and asks NewsLoader for
 * the last three days of news under LOADER_ID; later reloads use RELOADER_ID and paging loads use
 * LOADER_ADD_ID. Each result comes back through onSuccess, which hands the same list to
 * NewsPagerAdapter, and the adapter passes it to every tab fragment it holds. Automatic refresh
 * ticks from MainActivity arrive in onRefreshAuto, which uses mLastRefresh and the adapter's
 * isToRefresh flag so that only one reload runs at a time.
 */
package com.dralenix.livefootball.navigation.menu.news

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.MainFragment
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.navigation.card.newsDetail.NewsDetailDialogFragment
import com.dralenix.livefootball.utils.CountryMenuDelegate
import com.dralenix.livefootball.utils.EditableTitleDelegate
import com.dralenix.livefootball.utils.OnRefreshAutoListener
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.NewsLoader
import com.dralenix.livefootball.webServices.models.News
import com.dralenix.livefootball.webServices.models.Parameters
import org.joda.time.LocalDate

class NewsFragmentHolder : MainFragment(), NewsLoader.Listener, OnRefreshAutoListener {
    private var mCountryDelegate: CountryMenuDelegate? = null

    /**
     * Keeps one reference per tab so that data, pull-to-refresh state and scroll requests can be
     * sent to all tabs at once; a tab that has not been created yet has a null reference and is
     * skipped.
     */
    class NewsPagerAdapter constructor(fm: FragmentManager?, private val context: Context?) : FragmentPagerAdapter(fm!!) {
        private var mTransfersFragment: NewsFragment? = null
        private var mFavoriteFragment: NewsFragment? = null
        private var mPronosFragments: NewsFragment? = null
        private var mAllFragment: NewsFragment? = null
        private var currentItem = 0
        override fun getItem(position: Int): Fragment {
            // currentItem records the last position built here, which scrollToTop uses to pick the
            // lists to scroll.
            currentItem = position
            return when (position) {
                1 -> {
                    mFavoriteFragment = NewsFragment.getInstance(position)
                    mFavoriteFragment!!
                }
                2 -> {
                    mTransfersFragment = NewsFragment.getInstance(position)
                    mTransfersFragment!!
                }
                3 -> {
                    mPronosFragments = NewsFragment.getInstance(position)
                    mPronosFragments!!
                }
                else -> {
                    // Any position other than 1 to 3 builds the all-news fragment with index 0, so
                    // a bad position still yields a valid page.
                    mAllFragment = NewsFragment.getInstance(0)
                    mAllFragment!!
                }
            }
        }

        /**
         * The FragmentManager can hand back a fragment it restored itself without calling getItem,
         * so the references are set again here to point at the fragments that are really shown.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as NewsFragment
            when (position) {
                1 -> mFavoriteFragment = fragment
                2 -> mTransfersFragment = fragment
                3 -> mPronosFragments = fragment
                else -> mAllFragment = fragment
            }
            return fragment
        }

        override fun getCount(): Int {
            // Must match the positions handled in getItem, getPageTitle and the tab tracking in
            // onCreateView.
            return 4
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return context!!.getString(R.string.EVENT_LIST_FILTER_ALL)
                1 -> return context!!.getString(R.string.EVENT_LIST_FILTER_FAV)
                2 -> return context!!.getString(R.string.NEWS_SECTION_TRANSFER)
                3 -> return context!!.getString(R.string.NEWS_TIP)
            }
            return null
        }

        /**
         * LOADER_ADD_ID appends to each tab's list, while LOADER_ID and RELOADER_ID replace it.
         * Any other id changes no list but still notifies the pager.
         */
        fun setNewsList(newsList: ArrayList<Any>, idCall: Int) {
            when (idCall) {
                LOADER_ADD_ID -> {
                    mAllFragment?.setAddNewsList(newsList)
                    mFavoriteFragment?.setAddNewsList(newsList)
                    mTransfersFragment?.setAddNewsList(newsList)
                    mPronosFragments?.setAddNewsList(newsList)
                }
                LOADER_ID, RELOADER_ID -> {
                    mAllFragment?.setNewsList(newsList)
                    mFavoriteFragment?.setNewsList(newsList)
                    mTransfersFragment?.setNewsList(newsList)
                    mPronosFragments?.setNewsList(newsList)
                }
            }
            notifyDataSetChanged()
        }

        fun setPullToRefresh(pullToRefresh: Boolean) {
            mAllFragment?.setPullToRefresh(pullToRefresh)
            mFavoriteFragment?.setPullToRefresh(pullToRefresh)
            mTransfersFragment?.setPullToRefresh(pullToRefresh)
            mPronosFragments?.setPullToRefresh(pullToRefresh)
        }

        /**
         * Setting the flag also passes it to every created tab; onRefreshAuto reads it to skip a
         * tick while a reload is in progress.
         */
        var isToRefresh = false
            set(toRefresh) {
                field = toRefresh
                mAllFragment?.setToRefresh(toRefresh)
                mFavoriteFragment?.setToRefresh(toRefresh)
                mTransfersFragment?.setToRefresh(toRefresh)
                mPronosFragments?.setToRefresh(toRefresh)
            }

        /**
         * Scrolls the RecyclerView of each tab chosen by currentItem back to position 0; tabs not
         * yet created are skipped by the null checks.
         */
        fun scrollToTop() {
            when (currentItem) {
                0 -> mAllFragment?.newsListRV?.smoothScrollToPosition(0)
                1 -> {
                    mFavoriteFragment?.newsListRV?.smoothScrollToPosition(0)
                    mTransfersFragment?.newsListRV?.smoothScrollToPosition(0)
                    mPronosFragments?.newsListRV?.smoothScrollToPosition(0)
                    mAllFragment?.newsListRV?.smoothScrollToPosition(0)
                }
                2 -> {
                    mTransfersFragment?.newsListRV?.smoothScrollToPosition(0)
                    mPronosFragments?.newsListRV?.smoothScrollToPosition(0)
                    mAllFragment?.newsListRV?.smoothScrollToPosition(0)
                }
                3 -> {
                    mPronosFragments?.newsListRV?.smoothScrollToPosition(0)
                    mAllFragment?.newsListRV?.smoothScrollToPosition(0)
                }
            }
        }

    }

    private var mNewsPagerAdapter: NewsPagerAdapter? = null
    private var myTrace: Trace? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only MainActivity sends automatic refresh ticks; onDetach removes this listener again.
        if (context is MainActivity) {
            context.addOnRefreshAutoListener(this)
        }

        // The host must implement CountryMenuDelegate, otherwise attaching fails with a
        // ClassCastException.
        mCountryDelegate = try {
            context as CountryMenuDelegate
        } catch (cce: ClassCastException) {
            throw ClassCastException(
                    context.toString() + " must implement EditableTitleDelegate")
        }
    }

    override fun onDetach() {
        super.onDetach()
        (activity as? MainActivity)?.removeOnRefreshAutoListener(this)
    }

    /**
     * The three loader ids tell onSuccess which request a result belongs to.
     */
    companion object {
        const val TAG = "newsFragment"
        private const val LOADER_ID = 655671
        private const val LOADER_ADD_ID = 655672
        private const val RELOADER_ID = 655673
        private const val TRACE_LOAD_WS = "loading_news_list"
    }

    init {
        Tracker.log("NewsFragmentHolder")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.news_frag_holder, container, false)
        // The adapter uses childFragmentManager, so the tab fragments are owned by this fragment
        // and not by the activity.
        val frontLayerDataCont = rootView.findViewById<ViewPager>(R.id.container_three_tabs_news)
        val tabs = rootView.findViewById<TabLayout>(R.id.tabs_news)
        mNewsPagerAdapter = NewsPagerAdapter(childFragmentManager, context)
        frontLayerDataCont.adapter = mNewsPagerAdapter
        tabs.setupWithViewPager(frontLayerDataCont)

        /** Log tab depending on tab selected  */
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Sends one tracking event per tab position; positions outside 0 to 3 send nothing.
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> TrackerManager.track(context, "news-all")
                    1 -> TrackerManager.track(context, "news-favorites")
                    2 -> TrackerManager.track(context, "news-transfers")
                    3 -> TrackerManager.track(context, "news-pronos")
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Nothing to do
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // Nothing to do
            }
        })
        // With four pages, a limit of 4 keeps every page alive once created, so the adapter's
        // references stay attached to views that still exist.
        frontLayerDataCont.offscreenPageLimit = 4
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counts creation as a refresh, so the first automatic refresh waits one full frequency
        // period after the initial load.
        mLastRefresh = System.currentTimeMillis()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The trace covers the first load only; onSuccess stops it when the LOADER_ID result
        // arrives.
        myTrace = FirebasePerformance.getInstance().newTrace(TRACE_LOAD_WS)
        myTrace!!.start()

        val titleActivity = activity as EditableTitleDelegate?
        if (titleActivity != null) {
            // Tapping the activity title scrolls the news lists back to the top.
            titleActivity.titleTextView!!.setOnClickListener { scrollToTop() }
        }

        if (context != null) {
            Parameters.setVisitNews(requireContext(), true)
        }
        if (context != null) {
            val mainActivity = context as MainActivity?
            val backHeader = mainActivity!!.arrowBackHeader!!
            backHeader.visibility = View.GONE
            // The initial window is three days up to today, both dates included by LocalDate.
            val fromDate = LocalDate.now().minusDays(3)
            val toDate = LocalDate.now()
            val token = Favoris.getToken(context)
            NewsLoader.getData(context, LOADER_ID, fromDate, toDate, token,
                    this)
        }
    }

    /**
     * Runs the same three-day query as the initial load but under RELOADER_ID, so onSuccess
     * replaces the lists and turns pull-to-refresh back on.
     */
    fun callWS() {
        if (context != null) {
            val fromDate = LocalDate.now().minusDays(3)
            val toDate = LocalDate.now()
            val token = Favoris.getToken(context)
            NewsLoader.getData(context, RELOADER_ID, fromDate, toDate, token,
                    this)
            mLastRefresh = System.currentTimeMillis()
        }
    }


    /**
     * fromDate and toDate are equal, so each call asks for one day only; for example, count 4
     * loads just the day four days ago, and the result is appended under LOADER_ADD_ID.
     */
    fun callAddWS(count: Int) {
        if (context != null) {
            val fromDate = LocalDate.now().minusDays(count)
            val toDate = LocalDate.now().minusDays(count)
            val token = Favoris.getToken(context)
            NewsLoader.getData(context, LOADER_ADD_ID, fromDate, toDate, token,
                    this)
            // An older-page load also resets the automatic refresh timer.
            mLastRefresh = System.currentTimeMillis()
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity != null) {
            val titleActivity = activity as EditableTitleDelegate?
            titleActivity!!.title = getString(R.string.NEWS_NAME)
        }
        // The country picker image is hidden while news is shown.
        val delegate = mCountryDelegate
        if (null != delegate) {
            val countryImageIV = delegate.countryImage
            if (null != countryImageIV) {
                countryImageIV.visibility = View.GONE
            }
        }
    }

    fun scrollToTop() {
        mNewsPagerAdapter!!.scrollToTop()
    }

    /** Callbacks  */
    override fun onSuccess(id: Int, data: List<News>) {
        // Every success clears the in-progress flag set by onRefreshAuto, whatever the request id.
        mNewsPagerAdapter!!.isToRefresh = false
        val newsList = ArrayList<Any>(data)
        when (id) {
            LOADER_ADD_ID -> {
                mNewsPagerAdapter!!.setNewsList(newsList, LOADER_ADD_ID)
            }
            LOADER_ID -> {
                // Stops the trace started in onActivityCreated and turns on pull-to-refresh, which
                // has been off until the first list arrives.
                myTrace!!.stop()
                mNewsPagerAdapter!!.setPullToRefresh(true)
                mNewsPagerAdapter!!.setNewsList(newsList, id)
                mNewsPagerAdapter!!.setNewsList(newsList, id)
            }
            RELOADER_ID -> {
                mNewsPagerAdapter!!.setNewsList(newsList, RELOADER_ID)
                mNewsPagerAdapter!!.setPullToRefresh(true)
            }
        }
    }

    /**
     * Time of the last request or creation in currentTimeMillis, compared with the time passed to
     * onRefreshAuto.
     */
    private var mLastRefresh: Long = 0
    override fun onRefreshAuto(frequency: Int, time: Long) {
        // Reloads only when no reload is running, the fragment is visible, no news detail dialog
        // is open, and more than frequency has passed. For example, with mLastRefresh 1000,
        // frequency 60000 and time 62000, the gap is 61000, which is more than 60000, so a reload
        // starts.
        if (!mNewsPagerAdapter!!.isToRefresh && time - mLastRefresh > frequency && isVisible &&
                fragmentManager != null &&
                requireFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
            mNewsPagerAdapter!!.isToRefresh = true
            // Pull-to-refresh stays disabled during an automatic reload until RELOADER_ID success
            // turns it back on.
            mNewsPagerAdapter!!.setPullToRefresh(false)
            // callWS updates mLastRefresh, so the next tick has to wait another full period.
            callWS()
        }
    }
}
