/*
 * Loads one team's news, shows it in a swipe-to-refresh list and opens a detail dialog for the
 * tapped item. The first load starts in onActivityCreated. Results come back through onSuccess,
 * and updateUI then adds in-feed banner ads, passes the list to the ad scroll listener and the
 * adapter, and hides the loading view. A load starts again on a manual swipe, when a detail dialog
 * returns cancelled, and from onRefreshAuto once enough time has passed. The lifecycle callbacks
 * pause, resume and destroy the banners held in the shared list.
 */
package com.dralenix.livefootball.navigation.card.team.news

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
import com.dralenix.livefootball.navigation.card.newsDetail.NewsPronoDetailDialogFragment
import com.dralenix.livefootball.utils.OnRefreshAutoListener
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.TeamNewsLoader
import com.dralenix.livefootball.webServices.models.News
import com.dralenix.livefootball.webServices.models.Parameters
import java.util.ArrayList

class TeamNewsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, TeamNewsLoader.Listener, OnRefreshAutoListener {

    // *************************************** FIELDS *** ***************************************

    // UI
    private var mNewsListRV: RecyclerView? = null
    /**
     * Also serves as a marker that the view exists, because onSuccess only updates the UI when
     * this is non-null.
     */
    private var mSwipeRefreshLayout: SwipeRefreshLayoutWithDelegate? = null
    /**
     * Shown in onViewCreated and hidden by updateUI once data has arrived.
     */
    private var mLoading: View? = null
    private var mError: View? = null

    // DATA
    private var mAdapter: TeamNewsAdapter? = null
    /**
     * Holds the news items and the AddapptrInFeedBanner objects mixed together, which is why the
     * element type is Any.
     */
    private var mNewsList: MutableList<Any>? = null
    /**
     * Time of the last load in milliseconds; onRefreshAuto compares it with the time it is given.
     */
    private var mLastRefresh: Long = 0

    // ARGS
    private var mTeamId: Int = 0

    private var scrollListener: AddapptrAdReloadingRecylclerViewScrollListener? = null
    /**
     * Starts true, so no auto refresh runs before the first successful load; onSuccess clears it
     * and onRefreshAuto sets it again before loading, so auto refreshes never overlap.
     */
    private var toRefresh: Boolean = true

    // *************************************** LISTENERS *** ***************************************

    private val mListener = object : TeamNewsAdapter.TeamNewsAdapterListener {
        // Records the tap, then picks the tip dialog or the plain detail dialog.
        override fun onNewsClick(newsId: Int, isTip: Boolean) {
            TrackerManager.track(context, "news-news-details")
            if (fragmentManager != null) {
                if (isTip) {
                    val dialogFragment = NewsPronoDetailDialogFragment.newInstance(newsId)
                    // Makes the dialog's result come back to onActivityResult with
                    // DETAIL_DIALOG_FRAGMENT as the request code.
                    dialogFragment.setTargetFragment(this@TeamNewsFragment, DETAIL_DIALOG_FRAGMENT)
                    // The tag check stops a second copy opening, for example after a fast double
                    // tap.
                    if (requireFragmentManager().findFragmentByTag(NewsPronoDetailDialogFragment.TAG) == null) {
                        dialogFragment.show(requireFragmentManager(), NewsPronoDetailDialogFragment.TAG)
                    }
                } else {
                    val dialogFragment = NewsDetailDialogFragment.newInstance(newsId)
                    dialogFragment.setTargetFragment(this@TeamNewsFragment, DETAIL_DIALOG_FRAGMENT)
                    if (requireFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
                        dialogFragment.show(requireFragmentManager(), NewsDetailDialogFragment.TAG)
                    }
                }
            }
        }


    }

    // *************************************** ACTIVITY METHODES *** ***************************************

    init {
        Tracker.log("TeamNewsFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Reads the id that getInstance stored; if there are no arguments it stays 0.
            mTeamId = requireArguments().getInt(TEAM_ID_ARG)
        }
        mAdapter = TeamNewsAdapter(context, mListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (context == null || arguments == null) {
            return
        }
        val bundle = Bundle()
        bundle.putInt(TEAM_ID_KEY, requireArguments().getInt(TEAM_ID_ARG))
        // First load of page 1 for mTeamId; the result comes back in onSuccess on this fragment.
        TeamNewsLoader.getData(context, LOADER_ID, Favoris.getToken(context), mTeamId, 1, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_news, container, false)
        mNewsListRV = v.findViewById(R.id.fragment_news_list_rv)
        mSwipeRefreshLayout = v.findViewById(R.id.fragment_news_list_refresh)
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout?.setOnRefreshListener(this)
        }
        mLoading = v.findViewById(R.id.fragment_news_loading_container)
        mError = v.findViewById(R.id.fragment_news_error)
        val textError = v.findViewById<TextView>(R.id.fragment_news_error_text)
        if (mError != null) {
            mError?.setVisibility(View.GONE)
        }
        // Phones get a single column and other devices a two-column grid, chosen by a boolean
        // resource.
        if (resources.getBoolean(R.bool.is_phone)) {
            if (mNewsListRV != null) {
                mNewsListRV?.setLayoutManager(LinearLayoutManager(context))
            }
        } else {
            if (mNewsListRV != null) {
                mNewsListRV?.setLayoutManager(GridLayoutManager(context, 2))
            }
        }
        // mNewsList is still null on the first creation; updateUI later passes the real list
        // through setListModels.
        scrollListener = AddapptrAdReloadingRecylclerViewScrollListener(mNewsList)
        if (mNewsListRV != null) {
            mNewsListRV?.addOnScrollListener(scrollListener!!)
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays visible until updateUI runs after the first successful load.
        mLoading!!.setVisibility(View.VISIBLE)
        if (context != null && Parameters.instance.isShowAd) {
            mNewsListRV!!.setAdapter(mAdapter)
        } else {
            mNewsListRV!!.setAdapter(mAdapter)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled detail dialog triggers a full reload of the list.
        if (requestCode == DETAIL_DIALOG_FRAGMENT && resultCode == Activity.RESULT_CANCELED) {
            onRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mNewsList != null) {
            val count = mNewsList!!.size
            // Rebinds each banner row so its ad can be shown again after removeAd ran in onPause.
            for (i in 0 until count) {
                if (mNewsList!![i] is AddapptrInFeedBanner) {
                    mAdapter!!.notifyItemChanged(i)
                }
            }
        }
        if (scrollListener != null) {
            scrollListener?.onResume()
            // Calls the scroll callback by hand with a vertical delta of 10, so the listener runs
            // its scroll handling without the user scrolling.
            scrollListener?.onScrolled(mNewsListRV!!, 0, 10)
        }
    }

    override fun onPause() {
        if (scrollListener != null) {
            scrollListener?.onPause()
        }
        if (mNewsList != null) {
            // Removes every banner's ad before super.onPause; onResume rebinds those rows.
            for (model in mNewsList!!) {
                if (model is AddapptrInFeedBanner) {
                    model.removeAd()
                }
            }
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Drops the listener first, then tells each banner the screen is going away.
        scrollListener = null
        if (mNewsList != null) {
            for (model in mNewsList!!) {
                if (model is AddapptrInFeedBanner) {
                    model.onActivityDestroy()
                }
            }
        }
        super.onDestroy()
    }

    override fun onRefresh() {
        try {
            // Set before the request starts, so the auto-refresh interval counts from the request
            // and not from its reply.
            mLastRefresh = System.currentTimeMillis()
            if (context != null) {
                TeamNewsLoader.getData(context, LOADER_ID, Favoris.getToken(context), mTeamId, 1, this)
            }
        } catch (e: IllegalStateException) {
            // Any IllegalStateException raised while starting the load is logged and not thrown
            // further.
            Log.e("ZALVOTIX", "", e)
        }

    }

    override fun onRefreshAuto(frequency: Int, time: Long) {
        // All conditions must hold: the last load succeeded, strictly more than frequency has
        // passed (mLastRefresh 1000, time 61000, frequency 60000 gives 60000, which is not
        // greater, so nothing happens), the fragment is visible and no plain detail dialog is
        // open.
        if (!toRefresh && time - mLastRefresh > frequency && this.isVisible && fragmentManager != null &&
            requireFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
            toRefresh = true
            onRefresh()
        }
    }

    // *************************************** PRIVATE METHODS *** ***************************************

    private fun updateUI(newsList: MutableList<Any>?) {
        // The field and the parameter are the same list object, so the inserts below change both.
        mNewsList = newsList
        if (Parameters.instance.isShowAd && Parameters.instance.nativOrder != null && !Parameters.instance.nativOrder!!.isEmpty()) {
            // The index range is fixed before the loop, so inserted banners do not extend it. With
            // 10 news items, i=0 puts a banner at 1 and i=8 puts one at 9, giving 12 rows.
            for (i in newsList!!.indices) {

                if (i % 8 == 0) {
                    var pos = i + 1
                    // The banner gets its own row index, which comes back through
                    // onRequestCompleted to refresh that row.
                    val addapptrInFeedBanner = AddapptrInFeedBanner(onAdLoadListener(), pos, null)
                    if (mNewsList != null) {
                        mNewsList!!.add(pos, addapptrInFeedBanner)
                    }
                }
            }
        }
        if (scrollListener != null) {
            scrollListener?.setListModels(mNewsList)
        }
        // The size is checked after the banners are added, so an empty list shows the error view.
        if (newsList == null || newsList.size == 0) {
            mError!!.setVisibility(View.VISIBLE)
        } else {
            mError!!.setVisibility(View.GONE)
            mAdapter!!.setNewsList(newsList)
        }
        mLoading!!.setVisibility(View.GONE)
    }

    private fun onAdLoadListener(): AddapptrAdLoadListener {
        return object : AddapptrAdLoadListener {
            @Synchronized
            override fun onRequestCompleted(position: Int) {
                // Redraws only the row whose ad finished loading; the method is synchronized on
                // this listener object.
                mAdapter!!.notifyItemChanged(position)
            }
        }
    }

    // *************************************** API *** ***************************************

    override fun onSuccess(id: Int, data: List<News>) {
        // Clears the flag that makes onRefreshAuto wait, so auto refresh can run again.
        toRefresh = false
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout!!.setRefreshing(false)
            // Copies the results into a list of Any so banners can be inserted between the news
            // items.
            val newsList = ArrayList<Any>(data)
            updateUI(newsList)
        }
    }


    // *************************************** NESTED TYPES *** ***************************************

    companion object {


        /**
         * Passed to TeamNewsLoader on every load.
         */
        private val LOADER_ID = 655671
        /**
         * Request code shared by the dialogs' target setup and onActivityResult.
         */
        private val DETAIL_DIALOG_FRAGMENT = 1
        private val TEAM_ID_KEY = "team_id_key"
        private val TEAM_ID_ARG = "team_id"
        private val TAB_POSITION = "tab_position"

        /**
         * Team ids are passed in through the fragment arguments, so they are kept if the system
         * recreates the fragment.
         */
        fun getInstance(teamId: Int): TeamNewsFragment {
            val fragment = TeamNewsFragment()
            val b = Bundle()
            b.putInt(TEAM_ID_ARG, teamId)
            fragment.arguments = b
            return fragment
        }
    }

}
