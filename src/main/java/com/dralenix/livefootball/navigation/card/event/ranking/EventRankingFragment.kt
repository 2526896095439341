/*
 * Shows the competition standings for one event, with up to four tabs (general, live, home, away)
 * that each feed a different list into one shared adapter. The event comes in through the fragment
 * arguments (getInstance, then onCreate), through update() from the parent, or through a swipe
 * refresh that asks EventLoader for RANKING data and gets it back in onSuccess. display() decides
 * which tabs are visible and which one is the default, then showRanking hands the chosen list to
 * the adapter and restyles the tabs. mTabKey keeps the user's tab across redisplays, and toRefresh
 * holds back a refresh until the fragment is visible.
 */
package com.dralenix.livefootball.navigation.card.event.ranking

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.FirstScoreCardView
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.components.SocialNetworkCardView
import com.dralenix.livefootball.components.SwipeRefreshLayoutWithDelegate
import com.dralenix.livefootball.navigation.card.competition.rankingList.ranking.RankingRankingRankingListFragment
import com.dralenix.livefootball.navigation.card.event.EventFragment
import com.dralenix.livefootball.navigation.card.event.EventUpdateListener
import com.dralenix.livefootball.utils.Compat
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.utils.UIHelper
import com.dralenix.livefootball.webServices.loaders.EventLoader
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.Team

/**
 * Implements both swipe interfaces so the refresh layout can notify it of a pull and also ask it
 * whether the content can still scroll up; EventLoader.Listener makes it the receiver of reloaded
 * data.
 */
class EventRankingFragment : Fragment(), EventUpdateListener, EventRankingAdapter.Listener, EventLoader.Listener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayoutWithDelegate.CanChildScrollUpDelegate {
    private var mEvent: Event? = null
    private var mListener: RankingRankingRankingListFragment.Listener? = null
    private var mShimmerLayout: ShimmerFrameLayout? = null
    private var mNoData: TextView? = null
    private var mCompetitionNameTV: TextView? = null
    private var mTabGeneralTV: TextView? = null
    private var mTabLiveTV: TextView? = null
    private var mTabHomeTV: TextView? = null
    private var mTabAwayTV: TextView? = null
    private var firstScoreCardView: FirstScoreCardView? = null
    private var mSocialNetwork: SocialNetworkCardView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayoutWithDelegate? = null
    private var mEventFragment: EventFragment? = null
    private var mContainerRV: RecyclerView? = null
    /**
     * Set on every pull; stays true when the pull happened while not added, not visible or without
     * an event, so setUserVisibleHint can replay onRefresh later.
     */
    private var toRefresh = false
    /**
     * Created once per fragment instance, so it outlives view recreation and can receive teams in
     * onCreate before any view exists.
     */
    private val mEventRankingAdapter = EventRankingAdapter()
    /**
     * 0 means no tab chosen yet; 1 to 4 are general, live, home and away, matching the branches in
     * showRanking.
     */
    private var mTabKey: Int = 0

    init {
        Tracker.log("EventRankingFragment")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host without the interface fails here; the exception is recorded and then rethrown
            // with a clearer message.
            mListener = context as RankingRankingRankingListFragment.Listener?
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw ClassCastException(context.toString() + " must implement RankingRankingRankingListFragment.Listener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Team clicks in the adapter come back through onTeamSelected, which forwards them to the
        // host listener.
        mEventRankingAdapter.listener = this
        arguments?.let {
            val event = it.getParcelable<Event>(EVENT_ARGUMENT)
            // refresh is false because the views are not inflated yet; onResume calls display once
            // they are.
            setEvent(event, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.event_detail_ranking_fragment, container, false)

        mShimmerLayout = root.findViewById(R.id.event_detail_ranking_shimmer_layout)
        mNoData = root.findViewById(R.id.event_detail_ranking_fragment_no_data)
        mSwipeRefreshLayout = root.findViewById(R.id.event_detail_ranking_fragment_refresh)
        mCompetitionNameTV = root.findViewById(R.id.event_detail_ranking_competition_name)
        mContainerRV = root.findViewById(R.id.event_detail_ranking_container)
        mTabGeneralTV = root.findViewById(R.id.event_detail_ranking_tab_general)
        mTabLiveTV = root.findViewById(R.id.event_detail_ranking_tab_live)
        mTabHomeTV = root.findViewById(R.id.event_detail_ranking_tab_home)
        mTabAwayTV = root.findViewById(R.id.event_detail_ranking_tab_away)
        mSocialNetwork = root.findViewById(R.id.event_detail_ranking_social)
        firstScoreCardView = root.findViewById(R.id.event_detail_ranking_fragment_first_score_card_view)


        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The views found in onCreateView are non-null here, which is why plain !! is used
        // throughout this method.
        mContainerRV!!.layoutManager = LinearLayoutManager(context)
        mContainerRV!!.isNestedScrollingEnabled = false
        mContainerRV!!.setHasFixedSize(false)
        mContainerRV!!.adapter = mEventRankingAdapter

        // Each tab passes its fixed key; the tabs with no data are hidden later by display.
        mTabGeneralTV!!.setOnClickListener { showRanking(1) }

        mTabLiveTV!!.setOnClickListener { showRanking(2) }

        mTabHomeTV!!.setOnClickListener { showRanking(3) }

        mTabAwayTV!!.setOnClickListener { showRanking(4) }
        mSwipeRefreshLayout!!.setOnRefreshListener(this)

        var f = parentFragment
        // Walks up to the nearest enclosing EventFragment; without one, mEventFragment stays null
        // and canChildScrollUp checks only the list.
        while (f != null && f !is EventFragment) f = f.parentFragment
        mEventFragment = f as EventFragment?

        mSwipeRefreshLayout!!.setCanChildScrollUpDelegate(this)

        // The empty-tab message is formatted with the ranking title; display hides it once a
        // ranking list exists.
        mNoData!!.text = getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_RANKING_TITLE))

        // On click cards
        firstScoreCardView!!.setOnClickListener {
            val fm = fragmentManager
            val previousEvents = mEvent?.previousEventsList
            if (fm != null && previousEvents != null && previousEvents.isNotEmpty()) {
                // The card can stay visible after the event is replaced, so the list is checked
                // before index 0 is read.
                val dialogFragment = EventFragment.getInstance(previousEvents[0])
                RecordDialogFragment.showFragment(fm, dialogFragment)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The card shows only when the event has at least one previous event; mEvent!! is safe in
        // the else branch because hasPreviousEvents can only be true for a non-null event.
        val hasPreviousEvents = mEvent?.previousEventsList?.isNotEmpty() ?: false
        if (!hasPreviousEvents)
            firstScoreCardView!!.visibility = View.GONE
        else {
            firstScoreCardView!!.setData(mEvent!!)
            firstScoreCardView!!.visibility = View.VISIBLE
        }
        // Runs on every resume, so an event stored in onCreate or while the view was gone is drawn
        // here.
        display()
    }


    /**
     * Builds the adapter's team list as home then away, skipping nulls, so an event with only a
     * home team gives a list of one. A null event clears mEvent but leaves the adapter's earlier
     * teams in place.
     */
    private fun setEvent(event: Event?, refresh: Boolean) {
        mEvent = event
        if (event != null) {
            val teams = ArrayList<Team>()
            event.homeTeam?.let { teams.add(it) }
            event.awayTeam?.let { teams.add(it) }
            mEventRankingAdapter.setTeams(teams)
        }
        if (refresh)
            display()
    }

    private fun display() {
        // When the competition detail or its ranking list is missing, the tabs and the no-data
        // text are left as they are and only the shimmer is hidden.
        val competitionDetail = mEvent?.competitionDetail
        val rankingList = competitionDetail?.rankingCompetition?.rankingList
        if (competitionDetail != null && rankingList != null) {
            mNoData?.visibility = View.GONE
                val season = competitionDetail.season
            // A season with a competition gets the composed name from UIHelper; otherwise the
            // plain detail name is used, and a null name leaves the previous text.
            if (season?.competition != null) {
                mCompetitionNameTV?.text = UIHelper.createCompetitionName(competitionDetail)
            } else {
                val name = competitionDetail.name
                if (name != null) {
                    mCompetitionNameTV?.text = competitionDetail.name
                }
            }

            // tabKey ends as the first available tab in the order general, live, home, away. For
            // example, with general and live null but home present it becomes 3, and the away tab
            // may still be shown.
            var tabKey = 0
            if (mTabGeneralTV != null) {
                if (rankingList.generalList != null) {
                    tabKey = 1
                    mTabGeneralTV!!.visibility = View.VISIBLE
                } else {
                    mTabGeneralTV!!.visibility = View.GONE
                }
            }

            if (mTabLiveTV != null) {
                if (rankingList.liveList != null) {
                    mTabLiveTV!!.visibility = View.VISIBLE
                    if (tabKey == 0)
                        tabKey = 2
                } else {
                    mTabLiveTV!!.visibility = View.GONE
                }
            }

            if (mTabHomeTV != null) {
                if (rankingList.domicileList != null) {
                    mTabHomeTV!!.visibility = View.VISIBLE
                    if (tabKey == 0)
                        tabKey = 3
                } else {
                    mTabHomeTV!!.visibility = View.GONE
                }
            }

            if (mTabAwayTV != null) {
                if (rankingList.exterieurList != null) {

                    mTabAwayTV!!.visibility = View.VISIBLE
                    if (tabKey == 0)
                        tabKey = 4
                } else {
                    mTabAwayTV!!.visibility = View.GONE
                }
            }

            // A tab the user already chose wins over the first available one. If nothing is
            // available and none was chosen, showRanking(0) matches no branch, so the adapter
            // keeps its list and every tab is styled unselected.
            showRanking(if (mTabKey == 0) tabKey else mTabKey)
        }
        // The loading placeholder is hidden in every case, including when there is no data.
        mShimmerLayout?.visibility = View.GONE
    }

    fun updateViewSocialNetwork() {
        // Safe-call, so this does nothing before the view exists or after the field is set to
        // null.
        mSocialNetwork?.update()
    }

    private fun showRanking(key: Int) {
        // The key is stored before any view checks, so display can restore this choice later even
        // if the list view is missing now.
        mTabKey = key
        if (mContainerRV != null) {
            mContainerRV!!.removeAllViews()
            val rankingList = mEvent?.competitionDetail?.rankingCompetition?.rankingList
            if (rankingList != null) {
                // Only keys 1 to 4 change the adapter; any other key leaves the current list in
                // place.
                when (key) {
                    1 -> mEventRankingAdapter.setRankingTeamSoccerList(rankingList.generalList)
                    2 -> mEventRankingAdapter.setRankingTeamSoccerList(rankingList.liveList)
                    3 -> mEventRankingAdapter.setRankingTeamSoccerList(rankingList.domicileList)
                    4 -> mEventRankingAdapter.setRankingTeamSoccerList(rankingList.exterieurList)
                }
            }
        }

        // Each of the four blocks colors its tab as selected when the key matches and as
        // unselected otherwise; the context check skips styling while detached.
        if (context != null) {
            if (mTabGeneralTV != null) {
                if (key == 1) {
                    mTabGeneralTV!!.setTextColor(ContextCompat.getColor(context!!, R.color.EVENT_DETAIL_RANKING_TAB_SELECTED))
                    Compat.setBackgroundDrawable(mTabGeneralTV!!, R.drawable.ranking_tab_background_selected)
                } else {
                    mTabGeneralTV!!.setTextColor(ContextCompat.getColor(context!!, R.color.EVENT_DETAIL_RANKING_TAB_UNSELECTED))
                    Compat.setBackgroundDrawable(mTabGeneralTV!!, R.drawable.ranking_tab_background_unselected)
                }
            }
        }

        if (context != null) {
            if (mTabLiveTV != null) {
                if (key == 2) {
                    mTabLiveTV!!.setTextColor(ContextCompat.getColor(context!!, R.color.EVENT_DETAIL_RANKING_TAB_SELECTED))
                    Compat.setBackgroundDrawable(mTabLiveTV!!, R.drawable.ranking_tab_background_selected)
                } else {
                    mTabLiveTV!!.setTextColor(ContextCompat.getColor(context!!, R.color.EVENT_DETAIL_RANKING_TAB_UNSELECTED))
                    Compat.setBackgroundDrawable(mTabLiveTV!!, R.drawable.ranking_tab_background_unselected)
                }
            }
        }

        if (context != null) {
            if (mTabHomeTV != null) {
                if (key == 3) {
                    mTabHomeTV!!.setTextColor(ContextCompat.getColor(context!!, R.color.EVENT_DETAIL_RANKING_TAB_SELECTED))
                    Compat.setBackgroundDrawable(mTabHomeTV!!, R.drawable.ranking_tab_background_selected)
                } else {
                    mTabHomeTV!!.setTextColor(ContextCompat.getColor(context!!, R.color.EVENT_DETAIL_RANKING_TAB_UNSELECTED))
                    Compat.setBackgroundDrawable(mTabHomeTV!!, R.drawable.ranking_tab_background_unselected)
                }
            }
        }

        if (context != null) {
            if (mTabAwayTV != null) {
                if (key == 4) {
                    mTabAwayTV!!.setTextColor(ContextCompat.getColor(context!!, R.color.EVENT_DETAIL_RANKING_TAB_SELECTED))
                    Compat.setBackgroundDrawable(mTabAwayTV!!, R.drawable.ranking_tab_background_selected)
                } else {
                    mTabAwayTV!!.setTextColor(ContextCompat.getColor(context!!, R.color.EVENT_DETAIL_RANKING_TAB_UNSELECTED))
                    Compat.setBackgroundDrawable(mTabAwayTV!!, R.drawable.ranking_tab_background_unselected)
                }
            }
        }
    }

    /**
     * Called by the enclosing event screen with new data; refresh decides whether to redraw at
     * once.
     */
    override fun update(event: Event?, refresh: Boolean) {
        setEvent(event, refresh)
    }

    override fun onRefresh() {
        toRefresh = true
        // A load starts only when the fragment is added, visible and has an event. mEvent!!.id!!
        // throws if the event has no id.
        if (isAdded && userVisibleHint && mEvent != null) {
            val bundle = Bundle()
            val eventId = mEvent!!.id!!
            bundle.putInt(EVENT_ID_KEY, eventId)
            try {
                EventLoader.getData(context, EVENT_LOADER_ID, eventId, Event.DataType.RANKING, 1, this)
            } catch (e: IllegalStateException) {
                // A loader failure is recorded, and the flag below is still cleared, so the
                // refresh is not retried on the next visibility change.
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            toRefresh = false
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Replays a pull that arrived while hidden, as soon as the fragment becomes visible.
        if (isVisibleToUser && toRefresh)
            onRefresh()
    }

    override fun onTeamSelected(team: Team?) {
        // mListener is assigned in onAttach, so it is non-null for any click made while attached.
        mListener!!.rankingRankingRankingListFragmentOnTeamSelected(team)
    }

    // EventLoader.Listener

    override fun onSuccess(id: Int, data: Event) {
        // Stops the spinner, then redraws through setEvent with refresh true; mTabKey keeps the
        // current tab. The first-score card is only updated on the next onResume.
        mSwipeRefreshLayout?.isRefreshing = false
        setEvent(data, true)
    }

    override fun canChildScrollUp(): Boolean {
        // Returning true blocks the pull gesture. It is true when the list is not at its top, or
        // when the enclosing EventFragment reports that swiping to refresh is not allowed.
        return mContainerRV!!.canScrollVertically(-1) || mEventFragment != null && !mEventFragment!!.canSwipeToRefresh()
    }

    companion object {
        private const val EVENT_ARGUMENT = "event"
        /**
         * Has the same value as EVENT_ARGUMENT.
         */
        private const val EVENT_ID_KEY = "event"
        /**
         * Identifier passed to EventLoader.getData for the ranking reload.
         */
        private const val EVENT_LOADER_ID = 1

        /**
         * Stores the event in the arguments, where onCreate reads it back, including when the
         * fragment is recreated.
         */
        fun getInstance(event: Event?): EventRankingFragment {
            val bundle = Bundle()
            bundle.putParcelable(EVENT_ARGUMENT, event)
            val fragment = EventRankingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
