/*
 * Shows one tab of a paged news feed in a RecyclerView, filtering items by the tab position passed
 * in at creation: 0 shows all, 1 favourites, 2 transfers and 3 tips. When the ad flag is set and
 * nativOrder is non-empty, the list gets an in-feed banner after every eighth index. The host
 * activity implements OnRefreshNewsFragmentListener and fetches data. The fragment calls it on
 * pull-to-refresh and on load-more, and the host answers with setNewsList for a full list or
 * setAddNewsList for a page. mOldNews builds up the shown items, becomes the adapter's list in
 * updateUI, and is shared with the ad scroll listener and the lifecycle methods.
 */
package com.dralenix.livefootball.navigation.menu.news

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.AddapptrAdLoadListener
import com.dralenix.livefootball.components.AddapptrAdReloadingRecylclerViewScrollListener
import com.dralenix.livefootball.components.AddapptrInFeedBanner
import com.dralenix.livefootball.components.CustomBannerView
import com.dralenix.livefootball.components.MainFragment
import com.dralenix.livefootball.components.SwipeRefreshLayoutWithDelegate
import com.dralenix.livefootball.managers.AdManager
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.navigation.card.newsDetail.NewsDetailDialogFragment
import com.dralenix.livefootball.navigation.card.newsDetail.NewsPronoDetailDialogFragment
import com.dralenix.livefootball.navigation.menu.ranking.OnLoadMoreListener
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.News
import com.dralenix.livefootball.webServices.models.Parameters

/**
 * Handles swipe refresh, gives AdManager a top banner container, and reacts to the adapter's
 * load-more requests.
 */
class NewsFragment : MainFragment(), SwipeRefreshLayout.OnRefreshListener,
    AdManager.AdBannerListener, OnLoadMoreListener {

    /**
     * Holds news and banner items; updateUI makes it the adapter's list itself, and onResume,
     * onPause and onDestroy walk it to manage each banner.
     */
    private val mOldNews: MutableList<Any> = ArrayList()

    private lateinit var mAdapter: NewsAdapter
    /**
     * The attached context, cast in onAttach; every data request goes through it.
     */
    private lateinit var listener: OnRefreshNewsFragmentListener

    private var mSwipeRefreshLayout: SwipeRefreshLayoutWithDelegate? = null
    private var mError: View? = null
    private lateinit var mErrText: TextView

    private lateinit var mNewNewsButton: Button
    private lateinit var mBanner: CustomBannerView

    /**
     * Built in onCreateView with the mNewsList object held at that moment; from then on
     * setListModels hands it mOldNews after every render.
     */
    private var scrollListener: AddapptrAdReloadingRecylclerViewScrollListener? = null
    var newsListRV: RecyclerView? = null
        private set

    /**
     * Set to true when a page brings no news for this tab; onLoadMore then does nothing, and
     * nothing in this class sets it back to false.
     */
    private var stopLoader: Boolean = false
    /**
     * Tab index from the arguments, 0 when there are none; each list method uses it to pick its
     * filter.
     */
    private var mPos: Int = 0

    private var mShimmerLayout: ShimmerFrameLayout? = null

    /**
     * Page counter for the host; it starts at 3, so the first load-more asks for page 4.
     */
    private var count = 3

    /**
     * Snapshot of the last full list taken by setNewsList; its size is compared with the incoming
     * list to find new items.
     */
    private val mNewsListBeforeRefresh: MutableList<Any> = ArrayList()
    /**
     * Latest full list stored when new items arrive outside a pull-to-refresh; the return-to-top
     * button renders it.
     */
    private var mNewsList: ArrayList<Any> = ArrayList()

    /**
     * When false, setNewsList may show the new-news button instead of replacing the list at once.
     */
    private var isPullToRefresh = true

    init {
        Tracker.log("NewsFragment")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface is logged to Crashlytics and then rejected
        // with a ClassCastException, so the fragment never runs without a listener.
        this.listener = try {
            context as OnRefreshNewsFragmentListener
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw ClassCastException("$context must implement NewsFragment.Listener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mListener is declared further down, but property initializers run while the object is
        // built, before onCreate, so it is already set here.
        mAdapter = NewsAdapter(context, mListener)

        // Without arguments mPos stays 0, the unfiltered tab.
        if (arguments != null) {
            mPos = requireArguments().getInt(TAB_POSITION)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.news_frag, container, false)

        newsListRV = v.findViewById(R.id.news_list_rv)
        mSwipeRefreshLayout = v.findViewById(R.id.news_list_refresh)
        mShimmerLayout = v.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout)
        // A swipe on the layout calls onRefresh, which forwards to the host.
        mSwipeRefreshLayout?.setOnRefreshListener(this)

        mError = v.findViewById(R.id.news_error)
        mErrText = v.findViewById(R.id.news_error_text)
        // The error view stays hidden until updateUI or updateUIWithAdd decides on the content.
        mError?.visibility = View.GONE

        mBanner = v.findViewById(R.id.banner)

        mNewNewsButton = v.findViewById(R.id.button_return_to_top)

        // phone: single column, tablet: two columns
        if (resources.getBoolean(R.bool.is_phone)) {
            val linearLayoutManager = LinearLayoutManager(context)
            newsListRV?.layoutManager = linearLayoutManager
        } else {
            val gridLayoutManager = GridLayoutManager(context, 2)
            val linearLayoutManager = gridLayoutManager as LinearLayoutManager
            newsListRV?.layoutManager = gridLayoutManager

        }

        scrollListener = AddapptrAdReloadingRecylclerViewScrollListener(mNewsList)
        newsListRV?.addOnScrollListener(scrollListener!!)
        mAdapter.addScrollListener(newsListRV)
        // Both branches assign the same adapter, so the ad flag has no effect on which adapter is
        // used.
        if (context != null && Parameters.getInstance().isShowAd) {
            Parameters.getInstance().nativOrder
            newsListRV?.adapter = mAdapter
        } else {
            newsListRV?.adapter = mAdapter
        }

        // When the adapter asks for more rows it calls onLoadMore.
        mAdapter.setOnLoadMoreListener(this)

        return v
    }

    /**
     * Opens the detail dialog for a tapped item, the tip variant when isTip is set. Both kinds are
     * shown under the same TAG, so while any detail dialog is open further taps are ignored.
     */
    private val mListener = object : NewsAdapter.NewsAdapterListener {
        override fun onNewsClick(newsId: Int, isTip: Boolean) {
            TrackerManager.track(context, "news-news-details")

            // requireFragmentManager throws when the fragment is detached; this null check keeps a
            // late tap from crashing.
            if (fragmentManager != null) {
                if (isTip) {
                    val frag = NewsPronoDetailDialogFragment
                        .newInstance(newsId)
                    // Sets this fragment as the target, so the dialog's result comes back to
                    // onActivityResult with request code DETAIL_DIALOG_FRAGMENT.
                    frag.setTargetFragment(this@NewsFragment, NewsFragment.DETAIL_DIALOG_FRAGMENT)

                    if (requireFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
                        frag.show(requireFragmentManager(), NewsDetailDialogFragment.TAG)
                    }

                } else {
                    val frag = NewsDetailDialogFragment.newInstance(newsId)
                    frag.setTargetFragment(this@NewsFragment, NewsFragment.DETAIL_DIALOG_FRAGMENT)

                    if (requireFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
                        frag.show(requireFragmentManager(), NewsDetailDialogFragment.TAG)
                    }
                }

            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The top banner is requested only when nativOrder is non-null and empty. In-feed banners
        // need a non-empty nativOrder, so a list gets one kind or the other, and a null nativOrder
        // gets neither.
        val native = Parameters.getInstance().nativOrder
        if (native != null && native.isEmpty()) {
            // The !! throws if AdManager has no instance.
            val adManager = AdManager.getInstance()!!
            adManager.showBanner(this)
        }


        // Scrolls to the top and hides the button with the slide-up animation. Then, if the swipe
        // layout exists, it stops the spinner and renders the pending list that setNewsList
        // stored.
        mNewNewsButton.setOnClickListener {
            newsListRV!!.scrollToPosition(0)

            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_up_news)
            mNewNewsButton.startAnimation(animation)
            mNewNewsButton.visibility = View.GONE

            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout!!.isRefreshing = false
                updateUI(mNewsList)
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val myTrace = FirebasePerformance.getInstance().newTrace(TRACE_LOAD_WS)
        myTrace.start()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closing a detail dialog with RESULT_CANCELED asks the host to reload, as a
        // pull-to-refresh would.
        if (requestCode == DETAIL_DIALOG_FRAGMENT && resultCode == Activity.RESULT_CANCELED) {
            onRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws each banner row so its ad can show again after onPause removed it. Index i
        // matches the adapter position only while the adapter's list is mOldNews.
        for (i in mOldNews.indices) {
            if (mOldNews[i] is AddapptrInFeedBanner)
                mAdapter.notifyItemChanged(i)
        }

        if (scrollListener != null) {
            scrollListener!!.onResume()
            // A synthetic scroll of dy 10 makes the listener look at the visible rows again
            // without the user scrolling. The !! relies on onCreateView having set the
            // RecyclerView.
            scrollListener!!.onScrolled(newsListRV!!, 0, 10)
        }
    }

    override fun onPause() {
        // The listener is paused before the ads are removed from the banners.
        if (scrollListener != null) {
            scrollListener!!.onPause()
        }
        for (new in mOldNews) {
            if (new is AddapptrInFeedBanner) {
                new.removeAd()
            }
        }
        super.onPause()
    }

    override fun onDestroy() {

        // Dropping the reference makes onResume and updateUI skip their scroll-listener calls from
        // here on.
        scrollListener = null

        for (new in mOldNews) {
            if (new is AddapptrInFeedBanner) {
                new.onActivityDestroy()
            }
        }
        super.onDestroy()
    }

    /**
     * Called from outside to choose whether the next setNewsList replaces the list or may offer
     * the new-news button.
     */
    fun setPullToRefresh(pullToRefresh: Boolean) {
        isPullToRefresh = pullToRefresh
    }

    override fun onRefresh() {
        // Skipped while detached. An IllegalStateException from the host is logged and swallowed,
        // so a failed refresh does not crash the fragment.
        try {
            if (context != null) {
                listener.onPullToRefresh()
            }
        } catch (e: IllegalStateException) {
            Log.e("ZALVOTIX", "", e)
        }

    }

    /**
     * Tells setAddNewsList whether a page has anything for this tab. Tab 0 always says yes, and
     * positions outside 0 to 3 always say no; items that are not News are skipped. Example: on tab
     * 3, a page of two News items with no tips returns false, so paging stops.
     */
    private fun hasSpecialNews(newsList: List<Any>): Boolean {
        when (mPos) {
            0 -> return true
            2 -> {
                for (news in newsList) {
                    if (news is News) {
                        if (news.isTransfer) {
                            return true
                        }
                    }
                }
                return false
            }
            3 -> {
                for (news in newsList) {
                    if (news is News) {
                        if (news.isTip) {
                            return true
                        }
                    }
                }
                return false
            }
            1 -> {
                for (news in newsList) {
                    if (news is News) {
                        if (news.isFavorite) {
                            return true
                        }
                    }
                }
                return false
            }
        }
        return false
    }

    /**
     * Appends a loaded page to what is shown. Each banner's position is the current adapter list
     * size plus i + 1, so it points at its final row. Example: with 20 rows and a 10-item page on
     * tab 0, banners take rows 21 and 29.
     */
    private fun updateUIWithAdd(newsList: MutableList<Any>?) {
        if (newsList != null && newsList.size != 0) {
            // This local shadows the field of the same name. On tab 0 it is the caller's list, so
            // banners are inserted into that very object; other tabs swap in a new filtered list.
            var mNewsList: MutableList<Any> = newsList
            when (mPos) {
                0 -> {

                    if (Parameters.getInstance().isShowAd && Parameters.getInstance().nativOrder != null) {
                        val native = Parameters.getInstance().nativOrder!!
                        if (native.isNotEmpty()) {
                            // insert an in-feed banner after every 8th index of the original list
                            val size = mNewsList.size
                            // Size is read once, so only indices of the original batch are tested,
                            // but the list grows as banners go in. For 10 items, banners land at
                            // index 1 and index 9, leaving 7 items between them. The position
                            // given to each banner is its index within the adapter list.
                            for (i in 0 until size) {
                                if (i % 8 == 0) {
                                    mNewsList.add(i + 1, AddapptrInFeedBanner(onAdLoadListener(), (mAdapter.newsList?.size ?: 0) + i + 1, null))
                                }
                            }
                        }
                    }

                    mError!!.visibility = View.GONE
                    mOldNews.addAll(mNewsList)
                    // After updateUI the adapter's list is mOldNews itself, so the addAll just
                    // above has already grown it; adding again would show every row twice.
                    if (mAdapter.newsList !== mOldNews) mAdapter.newsList?.addAll(mNewsList)

                }
                2 -> {
                    // If the filter leaves nothing, nothing is appended and the error view keeps
                    // its state, but the adapter is still told the data changed.
                    val transfer = ArrayList<Any>()
                    for (news in mNewsList) {
                        if (news is News) {
                            if (news.isTransfer) {
                                transfer.add(news)
                            }
                        }
                    }
                    mNewsList = transfer
                    if (!mNewsList.isEmpty() && Parameters.getInstance().isShowAd && Parameters.getInstance().nativOrder != null) {
                        val native = Parameters.getInstance().nativOrder!!
                        if (native.isNotEmpty()) {
                            val size = mNewsList.size
                            for (i in 0 until size) {
                                if (i % 8 == 0) {
                                    mNewsList.add(i + 1, AddapptrInFeedBanner(onAdLoadListener(), (mAdapter.newsList?.size ?: 0) + i + 1, null))
                                }
                            }
                        }
                    }
                    if (mNewsList.size > 0) {
                        mError!!.visibility = View.GONE
                        mOldNews.addAll(mNewsList)
                        if (mAdapter.newsList !== mOldNews) mAdapter.newsList?.addAll(mNewsList)
                    }
                }
                1 -> {
                    val fav = ArrayList<Any>()
                    for (news in mNewsList) {
                        if (news is News) {
                            if (news.isFavorite) {
                                fav.add(news)
                            }
                        }
                    }
                    mNewsList = fav
                    if (!mNewsList.isEmpty() && Parameters.getInstance().isShowAd && Parameters.getInstance().nativOrder != null) {
                        val native = Parameters.getInstance().nativOrder!!
                        if (native.isNotEmpty()) {
                            val size = mNewsList.size
                            for (i in 0 until size) {
                                if (i % 8 == 0) {
                                    mNewsList.add(i + 1, AddapptrInFeedBanner(onAdLoadListener(), (mAdapter.newsList?.size ?: 0) + i + 1, null))
                                }
                            }
                        }

                    }
                    // On this path setAddNewsList has already checked with hasSpecialNews that at
                    // least one favourite is present.
                    if (mNewsList.size > 0) {
                        mError!!.visibility = View.GONE
                        mOldNews.addAll(mNewsList)
                        if (mAdapter.newsList !== mOldNews) mAdapter.newsList?.addAll(mNewsList)
                    }
                }
                3 -> {
                    val tips = ArrayList<Any>()
                    for (news in mNewsList) {
                        if (news is News) {
                            if (news.isTip) {
                                tips.add(news)
                            }
                        }
                    }
                    mNewsList = tips
                    if (!mNewsList.isEmpty() && Parameters.getInstance().isShowAd && Parameters.getInstance().nativOrder != null) {
                        val native = Parameters.getInstance().nativOrder!!
                        if (native.isNotEmpty()) {
                            val size = mNewsList.size
                            for (i in 0 until size) {
                                if (i % 8 == 0) {
                                    mNewsList.add(i + 1, AddapptrInFeedBanner(onAdLoadListener(), (mAdapter.newsList?.size ?: 0) + i + 1, null))
                                }
                            }
                        }

                    }
                    if (mNewsList.size > 0) {
                        mError!!.visibility = View.GONE
                        mOldNews.addAll(mNewsList)
                        if (mAdapter.newsList !== mOldNews) mAdapter.newsList?.addAll(mNewsList)
                    }
                }
            }

            if (scrollListener != null) {
                scrollListener!!.setListModels(mOldNews)
            }

            // A full rebind is used rather than range notifications, because banners are mixed
            // into the appended rows.
            mAdapter.notifyDataSetChanged()

        }
    }


    private fun updateUI(newsList: List<Any>?) {
        // The shimmer placeholder shows while the list is rebuilt and is hidden at the end of the
        // added branch.
        mShimmerLayout!!.visibility = View.VISIBLE
        mShimmerLayout!!.startShimmer()

        if (isAdded && context != null) {
            if (newsList != null && !newsList.isEmpty()) {
                val mNewsList = ArrayList<Any>()
                mAdapter.clearList()
                // Unlike updateUIWithAdd, mPos values other than 0, 1 and 3 fall into the transfer
                // filter through the else branch.
                when (mPos) {
                    0 -> {
                        mError!!.visibility = View.GONE
                        mNewsList.addAll(newsList)
                    }
                    1 -> {
                        val fav = ArrayList<Any>()
                        for (news in newsList) {
                            // On tabs other than 0, every item must be a News; the cast throws on
                            // any other type.
                            if ((news as News).isFavorite) {
                                fav.add(news)
                            }
                        }

                        if (fav.size > 0) {
                            mError!!.visibility = View.GONE
                            mNewsList.addAll(fav)
                        } else {
                            mError!!.visibility = View.VISIBLE
                            // Sets the no-content text when the filter leaves nothing; the
                            // transfer branch below does the same.
                            if (context != null) {
                                mErrText.text = requireContext().getString(R.string.NEWS_NO_CONTENT)
                            }
                        }
                    }
                    3 -> {
                        val tips = ArrayList<Any>()
                        for (news in newsList) {
                            if ((news as News).isTip) {
                                tips.add(news)
                            }
                        }

                        if (tips.size > 0) {
                            mError!!.visibility = View.GONE
                            mNewsList.addAll(tips)
                        } else {
                            mError!!.visibility = View.VISIBLE
                            mErrText.text = requireContext().getString(R.string.NEWS_NO_CONTENT)
                        }
                    }
                    else -> {
                        val transfer = ArrayList<Any>()
                        for (news in newsList) {
                            if ((news as News).isTransfer) {
                                transfer.add(news)
                            }
                        }

                        if (transfer.size > 0) {
                            mError!!.visibility = View.GONE
                            mNewsList.addAll(transfer)
                        } else {
                            mError!!.visibility = View.VISIBLE
                            if (context != null) {
                                mErrText.text = requireContext().getString(R.string.NEWS_NO_CONTENT)
                            }
                        }

                    }
                }

                // Banner positions here count from the start of this list (i + 1), without the
                // adapter-size offset that updateUIWithAdd uses.
                if (!mNewsList.isEmpty() && Parameters.getInstance().isShowAd && Parameters.getInstance().nativOrder != null) {
                    val native = Parameters.getInstance().nativOrder!!
                    if (native.isNotEmpty()) {
                        val size = mNewsList.size
                        for (i in 0 until size) {
                            if (i % 8 == 0) {
                                mNewsList.add(i + 1, AddapptrInFeedBanner(onAdLoadListener(), i + 1, null))
                            }
                        }
                    }

                }
                mOldNews.addAll(mNewsList)
                if (scrollListener != null) {
                    scrollListener!!.setListModels(mOldNews)
                }

                // From here the adapter holds mOldNews itself, which later appends, the lifecycle
                // banner loops and the identity check in updateUIWithAdd all depend on.
                mAdapter.newsList = mOldNews
            } else {
                // A null or empty list shows the error view without changing its text.
                mError!!.visibility = View.VISIBLE
            }
            mShimmerLayout!!.stopShimmer()
            mShimmerLayout!!.visibility = View.GONE
        }
    }

    private fun onAdLoadListener(): AddapptrAdLoadListener {
        return object : AddapptrAdLoadListener {
            @Synchronized
            override fun onRequestCompleted(position: Int) {
                mAdapter.notifyItemChanged(position)
            }
        }
    }

    override fun getBannerParent(): View? {
        // AdManager gets no container while the fragment is not attached.
        return if (isAdded) {
            mBanner.addapptrBanner
        } else {
            null
        }
    }

    fun setNewsList(newsList: ArrayList<Any>) {

        // Only a delivery outside a pull-to-refresh, with an earlier snapshot, that is larger than
        // that snapshot shows the button. Example: snapshot 20, incoming 25. The snapshot then
        // grows by the whole incoming list to 45, so the next delivery must have more than 45
        // items to take this path.
        if (!isPullToRefresh && mNewsListBeforeRefresh.isNotEmpty() && mNewsListBeforeRefresh.size < newsList.size) {
            mNewsListBeforeRefresh.addAll(newsList)
            mNewsList = newsList

            mNewNewsButton.visibility = View.VISIBLE

            // Skips the slide-down animation when detached, but the button is still made visible.
            if (context != null) {
                val animation = AnimationUtils.loadAnimation(context, R.anim.slide_down_news)
                mNewNewsButton.startAnimation(animation)
            }

            // Hides the button after five seconds if the user has not tapped it; onTick does
            // nothing.
            object : CountDownTimer(5000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    if (context != null) {
                        if (mNewNewsButton.visibility == View.VISIBLE) {
                            val animation =
                                AnimationUtils.loadAnimation(context, R.anim.slide_up_news)
                            mNewNewsButton.startAnimation(animation)
                            mNewNewsButton.visibility = View.GONE
                        }
                    }
                }
            }.start()

        } else {
            // The usual path: the snapshot is replaced, and the list is rendered only once the
            // view exists, since mSwipeRefreshLayout is set in onCreateView.
            mNewsListBeforeRefresh.clear()
            mNewsListBeforeRefresh.addAll(newsList)
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout!!.isRefreshing = false
                updateUI(newsList)
            }
        }
    }

    /**
     * Receives a page asked for by onLoadMore. The null placeholder that onLoadMore appended is
     * always last, so removing the last item drops it.
     */
    fun setAddNewsList(data: ArrayList<Any>) {
        val newsList = mAdapter.newsList

        // The !! throws if the adapter has no list.
        val i = newsList!!.size - 1
        if (i >= 0) {
            newsList.removeAt(i)
            // After removeAt, the new size equals the placeholder's old index. Example: 21 rows
            // with the placeholder at 20 leave size 20, so row 20 is reported as removed.
            mAdapter.notifyItemRemoved(newsList.size)
            mAdapter.setLoaded()
        }

        // An empty page, or one with nothing for this tab, ends paging through stopLoader.
        if (!data.isEmpty() && hasSpecialNews(data)) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout!!.isRefreshing = false
                updateUIWithAdd(data)
            }
        } else {
            stopLoader = true
        }
    }

    /**
     * Adds a null row as the loading placeholder, reports its insertion, bumps the page counter
     * and asks the host for that page. Any exception, such as a null adapter list hitting the !!,
     * is logged and sent to Crashlytics instead of being thrown.
     */
    override fun onLoadMore() {
        try {
            if (!stopLoader) {
                mAdapter.newsList?.add(null)
                mAdapter.notifyItemInserted(mAdapter.newsList!!.size - 1)
                count++
                listener.onNewsAddList(count)
            }
        } catch (e: Exception) {
            Log.e("ZALVOTIX", "", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    fun setToRefresh(toRefresh: Boolean) {

    }

    /**
     * Contract for the host: onPullToRefresh comes from onRefresh, and onNewsAddList gets the
     * incremented page counter from onLoadMore.
     */
    interface OnRefreshNewsFragmentListener {
        fun onPullToRefresh()

        fun onNewsAddList(count: Int)
    }

    companion object {


        private val TRACE_LOAD_WS = "loading_news_list"
        /**
         * Request code set as the detail dialogs' target and checked in onActivityResult.
         */
        private val DETAIL_DIALOG_FRAGMENT = 1
        private val TAB_POSITION = "tab_position"

        /**
         * Stores the tab position under TAB_POSITION; onCreate reads it back into mPos.
         */
        fun getInstance(pos: Int): NewsFragment {
            val args = Bundle()
            args.putInt(TAB_POSITION, pos)

            val f = NewsFragment()
            f.arguments = args

            return f
        }
    }

}
