/*
 * Shows the news for one match in a pull-to-refresh list and mixes in-feed ad banners among the
 * articles. The match arrives as a parcelable argument. onCreate takes the two team ids and the
 * match date from it, and onActivityCreated asks EventNewsLoader for matching news, which comes
 * back through onSuccess into updateUI. A manual pull, an automatic tick in onRefreshAuto and a
 * cancelled detail dialog all re-run the same request. The lifecycle callbacks rebind the banners
 * held in mNewsList on resume, remove their ads on pause and release them on destroy.
 */
package com.dralenix.livefootball.navigation.card.event.news

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.dralenix.livefootball.navigation.card.event.EventUpdateListener
import com.dralenix.livefootball.navigation.card.newsDetail.NewsDetailDialogFragment
import com.dralenix.livefootball.navigation.card.newsDetail.NewsPronoDetailDialogFragment
import com.dralenix.livefootball.navigation.card.team.news.TeamNewsAdapter
import com.dralenix.livefootball.utils.OnRefreshAutoListener
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.EventNewsLoader
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.News
import com.dralenix.livefootball.webServices.models.Parameters
import org.joda.time.LocalDate

class EventNewsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, EventNewsLoader.Listener, OnRefreshAutoListener, EventUpdateListener {
    companion object {
        /**
         * The same id is passed with every loader request this fragment makes, so a refresh reuses
         * one loader slot.
         */
        private const val LOADER_ID = 655671
        private const val EVENT_ID_KEY = "eventId"
        private const val EVENT_ARGUMENT = "eventId"
        private const val DETAIL_DIALOG_FRAGMENT = 1
        /**
         * Stores the whole Event under EVENT_ARGUMENT, so onCreate can read it back when the
         * system recreates the fragment.
         */
        fun getInstance(event: Event): EventNewsFragment {
            val args = Bundle()
            args.putParcelable(EVENT_ARGUMENT, event)
            val fragment = EventNewsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    init {
        // Runs on every construction, including when the system rebuilds the fragment from saved
        // state.
        Tracker.log("EventNewsFragment")
    }


    // Identification de levent
    private var dateOfEvent: LocalDate? = null
    /**
     * Both ids stay 0 unless the event carries a home team, an away team and a date; 0 stops the
     * first request and shows the error view.
     */
    private var mHomeTeamid = 0
    private var mAwayTeamid = 0
    private var mError: View? = null

    // Liste des news
    private var mAdapter: TeamNewsAdapter? = null
    private var mNewsList: MutableList<Any>? = null

    // Vue de la liste
    private var mNewsListRV: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayoutWithDelegate? = null

    // Rafraichissement
    private var mLastRefresh: Long = 0
    /**
     * Starts true and is cleared only in onSuccess, so an automatic refresh cannot fire before the
     * first load completes or while a load is still pending.
     */
    private var toRefresh = true
    private var scrollListener: AddapptrAdReloadingRecylclerViewScrollListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            val event = requireArguments().getParcelable<Event>(EVENT_ARGUMENT)
            // The three values are read together: if any one is missing, none is stored.
            if (event?.homeTeam != null && event.awayTeam != null && event.dateTime != null) {
                mHomeTeamid = event.homeTeam!!.id
                mAwayTeamid = event.awayTeam!!.id
                dateOfEvent = event.dateTime!!.toLocalDate()
            }
        }
        // mListener is a property initialised at construction, so it already exists when the
        // adapter is built here.
        mAdapter = TeamNewsAdapter(context, mListener)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (context != null && mHomeTeamid != 0 && mAwayTeamid != 0) {
            if (dateOfEvent != null) {
                // Asks for news from two days before the match to one day after, for both teams,
                // with page 1 and this fragment as the result listener. For a match on the 10th,
                // the range runs from the 8th to the 11th.
                EventNewsLoader.getData(context, LOADER_ID, dateOfEvent!!.minusDays(2), dateOfEvent!!.plusDays(1), Favoris.getToken(context), mHomeTeamid, mAwayTeamid, 1, this@EventNewsFragment)
            } else {
                EventNewsLoader.getData(context, LOADER_ID, null, null, Favoris.getToken(context), mHomeTeamid, mAwayTeamid, 1, this@EventNewsFragment)
            }
        } else {
            // mError is set in onCreateView, which runs before this callback.
            mError!!.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_news, container, false)

        mNewsListRV = view.findViewById(R.id.fragment_news_list_rv)
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_news_list_refresh)
        mSwipeRefreshLayout?.setOnRefreshListener(this)
        mError = view.findViewById(R.id.fragment_news_error)
        mError?.visibility = View.GONE


        when {
            // Phones get a single column and other devices a two-column grid.
            resources.getBoolean(R.bool.is_phone) -> mNewsListRV?.layoutManager = LinearLayoutManager(context)
            else -> mNewsListRV?.layoutManager = GridLayoutManager(context, 2)
        }

        // mNewsList is still null on the first view creation; updateUI hands the real list to the
        // listener later with setListModels.
        scrollListener = AddapptrAdReloadingRecylclerViewScrollListener(mNewsList)
        mNewsListRV?.addOnScrollListener(scrollListener!!)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (context != null && Parameters.getInstance().isShowAd)
                .apply {
                    when {
                        this -> {
                            // Both branches attach the same adapter.
                            mNewsListRV!!.adapter = mAdapter
                        }
                        else -> mNewsListRV!!.adapter = mAdapter
                    }
                }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (requestCode == DETAIL_DIALOG_FRAGMENT && resultCode == Activity.RESULT_CANCELED)
                .apply {
                    this.takeIf { it }
                            ?.run {
                                onRefresh()
                            }
                }
    }

    override fun onResume() {
        super.onResume()
        // Loop through newsList and refresh AddapptrInFeedBanner views
        if (mNewsList != null) {
            for (i in 0 until mNewsList!!.size) {
                (mNewsList!![i] is AddapptrInFeedBanner)
                        .apply {
                            this.takeIf { it }
                                    ?.run {
                                        // Rebinds each banner row so its ad view is shown again
                                        // after onPause removed the ads.
                                        mAdapter!!.notifyItemChanged(i)
                                    }
                        }
            }
        }

        // Request Scroll Listener
        if (scrollListener != null) {
            scrollListener!!.onResume()
            // A synthetic scroll of 10 pixels down makes the listener run its scroll handling at
            // once, without waiting for the user to scroll.
            scrollListener!!.onScrolled(mNewsListRV!!, 0, 10)
        }

    }

    override fun onPause() {
        if (scrollListener != null) {
            scrollListener!!.onPause()
        }
        if (mNewsList != null) {
            for (newsModel in mNewsList!!) {
                (newsModel is AddapptrInFeedBanner)
                        .apply {
                            this.takeIf { it }
                                    ?.run {
                                        (newsModel as AddapptrInFeedBanner?)?.removeAd()
                                    }
                        }
            }
        }
        super.onPause()
    }

    override fun onDestroy() {
        scrollListener = null
        if (mNewsList != null) {
            for (newsModel in mNewsList!!) {
                when(newsModel) {
                    is AddapptrInFeedBanner -> {
                       (newsModel as AddapptrInFeedBanner?)?.onActivityDestroy()
                    }
                }
            }
        }
        super.onDestroy()
    }

    override fun onRefresh() {
        try {
            // The timestamp is taken before the request, so the interval in onRefreshAuto counts
            // from when the load started.
            mLastRefresh = System.currentTimeMillis()
            if (context != null) {
                if (dateOfEvent != null) {
                    EventNewsLoader.getData(context, LOADER_ID, dateOfEvent!!.minusDays(2), dateOfEvent!!.plusDays(1), Favoris.getToken(context), mHomeTeamid, mAwayTeamid, 1, this@EventNewsFragment)
                } else {
                    EventNewsLoader.getData(context, LOADER_ID, null, null, Favoris.getToken(context), mHomeTeamid, mAwayTeamid, 1, this@EventNewsFragment)
                }
            }
        } catch (e: IllegalStateException) {
            // An IllegalStateException from building the request is logged and dropped, and the
            // list keeps what it showed.
            Log.e("ZALVOTIX", "", e)
        }

    }

    override fun onRefreshAuto(frequency: Int, time: Long) {
        // All of these must hold: the last load has finished, more than frequency has passed since
        // the last refresh, the fragment is visible, and no news dialog is open. Setting toRefresh
        // blocks further ticks until onSuccess.
        if (!toRefresh && time - mLastRefresh > frequency && isVisible && fragmentManager != null
                && requireFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
            toRefresh = true
            onRefresh()
        }
    }

    private fun updateUI(newsList: ArrayList<Any>) {
        // Old banners are released before the list is replaced, so their ads do not outlive the
        // list.
        mNewsList?.filterIsInstance<AddapptrInFeedBanner>()?.forEach { it.removeAd(); it.onActivityDestroy() }
        // mNewsList and newsList are the same object, so the banners added below also reach the
        // adapter.
        mNewsList = newsList

        // Banners are added only when ads are on and nativOrder is a non-empty list.
        if (Parameters.getInstance().isShowAd && Parameters.getInstance().nativOrder != null && !Parameters.getInstance().nativOrder!!.isEmpty()) {
            // Banners are inserted into the same list, so the bound is the size before insertion
            val size = newsList.size
            for (i in 0 until size) {
                // Every eighth original index gets a banner right after it. Tracing 10 articles:
                // at i=0 a banner goes to 1, shifting the rest; at i=8 one goes to 9. That gives
                // article 0, banner, articles 1–7, banner, articles 8–9.
                if (i % 8 == 0) {
                    // The position given to the banner is the index it is inserted at, which
                    // onAdLoadListener later uses to refresh that row.
                    val adViewModel = AddapptrInFeedBanner(onAdLoadListener(), i + 1, null)
                    mNewsList?.add(i + 1, adViewModel)
                }
            }
        }

        if (scrollListener != null) {
            scrollListener!!.setListModels(mNewsList)
        }

        // An empty result adds no banners, since the loop runs zero times, so the size here is
        // still 0 and the error view is shown.
        if (newsList.size != 0) {
            mError!!.visibility = View.GONE
            mAdapter!!.setNewsList(newsList)
        } else {
            mError!!.visibility = View.VISIBLE
        }
    }

    override fun update(event: Event, refresh: Boolean) {}


    private val mListener: TeamNewsAdapter.TeamNewsAdapterListener = object : TeamNewsAdapter.TeamNewsAdapterListener {
        // Each tap is tracked before any dialog opens, even when a dialog is already showing.
        override fun onNewsClick(newsId: Int, isTip: Boolean) {
            TrackerManager.track(context, "news-news-details")

            if (fragmentManager != null) {
                (isTip)
                        .apply {
                            // Tips open the tip dialog and other news opens the regular dialog.
                            // Both use NewsDetailDialogFragment.TAG, so one check blocks either
                            // kind from opening twice, and both target this fragment with request
                            // code 1 to reach onActivityResult.
                            when {
                                this -> {
                                    val dialog = NewsPronoDetailDialogFragment.newInstance(newsId)
                                    dialog.setTargetFragment(this@EventNewsFragment, DETAIL_DIALOG_FRAGMENT)
                                    // Dialog est déja ouvert n'ouvrons pas une autre page
                                    if (requireFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
                                            dialog.show(requireFragmentManager(), NewsDetailDialogFragment.TAG)
                                    }
                                }
                                else -> {
                                    val dialog = NewsDetailDialogFragment.newInstance(newsId)
                                    dialog.setTargetFragment(this@EventNewsFragment, DETAIL_DIALOG_FRAGMENT)
                                    if (requireFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
                                            dialog.show(requireFragmentManager(), NewsDetailDialogFragment.TAG)
                                    }
                                }
                            }
                        }
            }
        }
    }

    override fun onSuccess(id: Int, data: List<News>) {
        // Cleared even when no view exists, so automatic refresh can run again later.
        this.toRefresh = false
        // mSwipeRefreshLayout is set only in onCreateView, so the list is updated only once a view
        // has been created.
        if (this.mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout!!.isRefreshing = false
            updateUI(ArrayList<Any>(data))
        }
    }

    private fun onAdLoadListener(): AddapptrAdLoadListener {
        return object : AddapptrAdLoadListener {
            @Synchronized
            override fun onRequestCompleted(position: Int) {
                // Redraws the row at the banner's insert position when its ad request ends, so the
                // loaded ad appears.
                mAdapter!!.notifyItemChanged(position)
            }
        }
    }

}
