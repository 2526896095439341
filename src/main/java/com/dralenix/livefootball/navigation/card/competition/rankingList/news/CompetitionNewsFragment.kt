/*
 * Shows the news list for one competition, identified by an id passed in the arguments, in a
 * swipe-to-refresh RecyclerView. Data comes from CompetitionNewsLoader: the first load starts in
 * onActivityCreated, later ones come from a swipe, from a cancelled detail dialog or from
 * onRefreshAuto, and each result arrives in onSuccess and then updateUI. When ads are enabled,
 * updateUI inserts AddapptrInFeedBanner entries into the same list the adapter and the scroll
 * listener hold. onResume, onPause and onDestroy then forward the lifecycle to those banners and
 * to the scroll listener.
 */
package com.dralenix.livefootball.navigation.card.competition.rankingList.news

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.AddapptrAdLoadListener
import com.dralenix.livefootball.components.AddapptrAdReloadingRecylclerViewScrollListener
import com.dralenix.livefootball.components.AddapptrInFeedBanner
import com.dralenix.livefootball.components.SwipeRefreshLayoutWithDelegate
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.navigation.card.newsDetail.NewsDetailDialogFragment
import com.dralenix.livefootball.utils.OnRefreshAutoListener
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.CompetitionNewsLoader
import com.dralenix.livefootball.webServices.models.News
import com.dralenix.livefootball.webServices.models.Parameters

import java.util.ArrayList

class CompetitionNewsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, CompetitionNewsLoader.Listener, OnRefreshAutoListener {
    /**
     * Each tap is tracked. The detail dialog opens only if no dialog with its tag is already
     * attached, so repeated taps show one dialog. Its target fragment and request code send its
     * result back to onActivityResult.
     */
    private val mListener: CompetitionNewsAdapter.CompetitionNewsAdapterListener = object : CompetitionNewsAdapter.CompetitionNewsAdapterListener {
        override fun onNewsClick(newsId: Int) {
            TrackerManager.track(context, "competition-news-details")
            if (fragmentManager != null) {
                val newsDetailDialogFragment = NewsDetailDialogFragment.newInstance(newsId)
                newsDetailDialogFragment.setTargetFragment(this@CompetitionNewsFragment, DETAIL_DIALOG_FRAGMENT)
                if (requireFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
                    newsDetailDialogFragment.show(requireFragmentManager(), NewsDetailDialogFragment.TAG)
                }
            }
        }
    }
    /**
     * Read from the arguments in onCreate; stays 0 if the fragment was created without them.
     */
    private var mCompetitionCallId = 0
    private var mCompetitionListRV: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayoutWithDelegate? = null
    private var mLoading: View? = null
    private var mAdapter: CompetitionNewsAdapter? = null
    private var mError: View? = null
    private var stopLoader = false
    /**
     * Set only by onRefresh, so it stays 0 after the first load from onActivityCreated.
     */
    private var mLastRefresh: Long = 0
    /**
     * Holds the news items mixed with inserted banner objects. It is the same list passed to the
     * adapter and the scroll listener.
     */
    private var mNewsList: MutableList<Any>? = null
    private val COUNT = 3
    /**
     * True while a load is outstanding; onSuccess clears it and onRefreshAuto sets it, so auto
     * refreshes do not stack.
     */
    private var toRefresh = true
    private var scrollListener: AddapptrAdReloadingRecylclerViewScrollListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mCompetitionCallId = requireArguments().getInt(COMPETITION_CALL_ID_ARGUMENT)
        }
        // The adapter is built once per fragment instance and reattached to each new RecyclerView
        // in onViewCreated.
        mAdapter = CompetitionNewsAdapter(context, mListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (context != null) {
            CompetitionNewsLoader.getData(context, LOADER_ID, Favoris.getToken(context), mCompetitionCallId, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_news, container, false)
        mCompetitionListRV = v.findViewById<View>(R.id.fragment_news_list_rv) as RecyclerView?
        mSwipeRefreshLayout = v.findViewById<View>(R.id.fragment_news_list_refresh) as SwipeRefreshLayoutWithDelegate?
        mSwipeRefreshLayout?.setOnRefreshListener(this)
        mLoading = v.findViewById(R.id.fragment_news_loading_container)
        mError = v.findViewById(R.id.fragment_news_error)
        val errorText: TextView? = v.findViewById<View>(R.id.fragment_news_error_text) as TextView?
        mError?.setVisibility(View.GONE)
        // Phones get a single column; other devices get a two-column grid.
        if (resources.getBoolean(R.bool.is_phone)) {
            mCompetitionListRV?.setLayoutManager(LinearLayoutManager(context))
        } else {
            mCompetitionListRV?.setLayoutManager(GridLayoutManager(context, 2))
        }
        // mNewsList is still null on first view creation; updateUI hands the real list over later
        // through setListModels.
        scrollListener =
            AddapptrAdReloadingRecylclerViewScrollListener(mNewsList)
        mCompetitionListRV?.addOnScrollListener(scrollListener!!)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading view stays visible until updateUI hides it after a result.
        mLoading!!.visibility = View.VISIBLE
        if (context != null && Parameters.getInstance().isShowAd) {
            mCompetitionListRV!!.adapter = mAdapter
        } else {
            mCompetitionListRV!!.adapter = mAdapter
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled detail dialog triggers a reload of the list.
        if (requestCode == DETAIL_DIALOG_FRAGMENT && resultCode == Activity.RESULT_CANCELED) {
            onRefresh()
        }
    }

    override fun onSuccess(id: Int, data: List<News>) {
        toRefresh = false
        // Results arriving when no view exists are dropped and leave mNewsList unchanged. The data
        // is copied into an ArrayList so updateUI can insert banners into it.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout?.isRefreshing = false
            updateUI(ArrayList<Any>(data))
        }
    }

    override fun onResume() {
        super.onResume()
        // refresh native ads
        if (mNewsList != null) {
            for (i in 0 until mNewsList!!.size) {
                if (mNewsList!![i] is AddapptrInFeedBanner) {
                    mAdapter!!.notifyItemChanged(i)
                }
            }
        }
        if (scrollListener != null) {
            scrollListener?.onResume()
            scrollListener?.onScrolled(mCompetitionListRV!!, 0, 10)
        }
    }

    override fun onPause() {
        if (scrollListener != null) {
            scrollListener?.onPause()
        }
        // Each banner's ad is removed on pause; onResume rebinds those rows.
        if (mNewsList != null) {
            for (model in mNewsList!!) {
                if (model is AddapptrInFeedBanner) {
                    (model as AddapptrInFeedBanner).removeAd()
                }
            }
        }
        super.onPause()
    }

    override fun onDestroy() {
        scrollListener = null
        if (mNewsList != null) {
            for (model in mNewsList!!) {
                if (model is AddapptrInFeedBanner) {
                    (model as AddapptrInFeedBanner).onActivityDestroy()
                }
            }
        }
        super.onDestroy()
    }

    override fun onRefresh() {
        // An IllegalStateException while starting the load is logged and swallowed, leaving the
        // current list on screen.
        try {
            mLastRefresh = System.currentTimeMillis()
            if (context != null) {
                CompetitionNewsLoader.getData(context, LOADER_ID, Favoris.getToken(context),
                        mCompetitionCallId, this)
            }
        } catch (ignore: IllegalStateException) {
            Log.e("ZALVOTIX", "", ignore)
        }
    }

    override fun onRefreshAuto(frequency: Int, time: Long) {
        // All conditions must hold. Example: mLastRefresh 1000, time 5000 and frequency 3000 give
        // 4000 > 3000, so the list reloads if it is visible, no load is pending and no detail
        // dialog is showing.
        if (!toRefresh && time - mLastRefresh > frequency && isVisible && fragmentManager != null
                && requireFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
            toRefresh = true
            onRefresh()
        }
    }

    private fun updateUI(newsList: MutableList<Any>?) {
        // mNewsList and newsList are one object, so banners added through mNewsList also reach the
        // adapter below.
        mNewsList = newsList
        // Intégration ad
        if (Parameters.getInstance().isShowAd && Parameters.getInstance().nativOrder != null && !Parameters.getInstance().nativOrder!!.isEmpty()) {
            // The range is fixed from the size before insertion, and the list grows as banners go
            // in. Example: with 10 news items, i is 0 and 8, which puts banners at positions 1 and
            // 9.
            for (i in newsList!!.indices) {
                if (i % 8 == 0) {
                    // The banner is given position i + 1, which its load listener later uses to
                    // refresh that row.
                    val divider = AddapptrInFeedBanner(onAdLoadListener(), i + 1, null)
                    mNewsList?.add(i + 1, divider)
                }
            }
        }
        scrollListener?.setListModels(mNewsList)
        // An empty result shows the error view and leaves the adapter's previous list in place;
        // the loading view is hidden either way.
        if (newsList == null || newsList.size == 0) {
            mError!!.visibility = View.VISIBLE
        } else {
            mError!!.visibility = View.GONE
            mAdapter!!.setNewsList(newsList)
        }
        mLoading!!.visibility = View.GONE
    }

    private fun onAdLoadListener(): AddapptrAdLoadListener {
        return object : AddapptrAdLoadListener {
            /**
             * Called with the row index given to the banner at creation, so that row is rebound
             * once its ad finishes loading.
             */
            @Synchronized
            override fun onRequestCompleted(position: Int) {
                mAdapter!!.notifyItemChanged(position)
            }
        }
    }

    companion object {
        private const val TAB_POSITION = "tab_position"
        private const val COMPETITION_ID_ARG = "competition_id"
        private const val COMPETITION_CALL_ID_ARGUMENT = "competitionCallId"
        private const val LOADER_ID = 655671112
        private const val DETAIL_DIALOG_FRAGMENT = 1
        private const val COMPETITION_ID_KEY = "competition_id_key"
        /**
         * Builds the fragment with the competition id in its arguments; onCreate reads it back.
         */
        fun getInstance(competitionCallId: Int): CompetitionNewsFragment {
            val newsFragment = CompetitionNewsFragment()
            val args = Bundle()
            args.putInt(COMPETITION_CALL_ID_ARGUMENT, competitionCallId)
            newsFragment.arguments = args
            return newsFragment
        }
    }

    init {
        // Runs at construction, before any lifecycle callback.
        Tracker.log("CompetitionNewsFragment")
    }
}
