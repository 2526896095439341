/*
 * Shows the events of one or more competitions in a scrolling list. It loads the first competition
 * when the activity is created and appends the next one each time the adapter asks for more.
 * Results from RankingEventListLoader come back through onSuccess, tagged LOADER_ID for a fresh
 * load or ADD_ID for an appended page, and go into the shared adapter. For a single competition it
 * finds the list position of the current day, date or cup round, scrolls there on first load and
 * offers buttons to jump back to it. It also notes whether anything is live or when the next event
 * starts, so the host's periodic refresh calls reload only when needed.
 */
package com.dralenix.livefootball.navigation.card.competition.rankingList.event

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.bus.FavEventNotification
import com.dralenix.livefootball.navigation.menu.ranking.IdsCompetitionData
import com.dralenix.livefootball.navigation.menu.ranking.OnLoadMoreListener
import com.dralenix.livefootball.utils.OnRefreshAutoListener
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.RankingEventListLoader
import com.dralenix.livefootball.webServices.models.CompetitionDetail
import com.dralenix.livefootball.webServices.models.Event

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RankingRankingEventListFragment : Fragment(), RankingEventListLoader.Listener,
    RankingRankingEventlistAdapter.Listener,
    OnRefreshAutoListener, OnLoadMoreListener
{
    // Implemented by the hosting activity, which onAttach enforces; receives the event picked in
    // the list, which may be null as passed on by the adapter.
    interface Listener {
        fun
        rankingRankingEventListFragmentOnEventSelected(event: Event?)
    }


    private var
            mListener:                      Listener? = null


    private var
            // Competition IDs from the fragment arguments; the index says which entry was last
            // requested, starting at 0, advanced by onLoadMore and reset to 0 by onRefresh.
            mCompetitionDetailIdsList:      ArrayList<IdsCompetitionData>? = null
    private var
            mIndexCompetitionDetailIdsList = 0


    private var
            mShimmerLayout:                 ShimmerFrameLayout? = null
    private var
            mRecyclerView:                  RecyclerView?       = null
    private var
            mLinearLayoutManager:           LinearLayoutManager? = null
    var
            // Created in onCreate rather than with the view, so the events it holds stay while the
            // fragment instance lives even if the view is rebuilt.
            rankingRankingEventlistAdapter:        RankingRankingEventlistAdapter? = null
        private set


    private var
            // False until the first successful load; while false, display keeps the shimmer
            // running and onSuccess scrolls to the current position.
            isLoaded                        = false


    private var
            // Adapter position of the current day, date or cup round, computed in onSuccess only
            // when one competition is shown; both buttons scroll back to it.
            mActualPosition                 = 0
    private var
            mButtonTop:                     View?                   = null
    private var
            mButtonBottom:                  View?                   = null


    private var
            // Set when a refresh is asked for and cleared only once the request is issued while
            // attached, so a refresh missed while not added is retried in onResume.
            toRefresh                       = false
    private var
            // Time in milliseconds of the last request, used to throttle onRefreshAuto.
            mLastResresh                    = 0L
    private var
            // Both values are recomputed only for a single competition; with several competitions
            // they keep false and Long.MAX_VALUE, so onRefreshAuto never reloads.
            mHasLive                        = false
    private var
            mNextEvent                      = Long.MAX_VALUE


    init
    {  Tracker.log(TAG) }


    companion object
    {
        const val TAG = "RankingRankingEventListFragment"


        private const val
                COMPETITION_IDS_ARG = "competitionIds"
        private const val
                // Phase tags passed to getData and handed back to onSuccess to tell the first load
                // from an appended page.
                LOADER_ID           = 1
        private const val
                ADD_ID              = 2


        fun
                // The IDs travel in the arguments bundle and are read back in onCreate.
                getInstance(idsList: ArrayList<IdsCompetitionData>): RankingRankingEventListFragment
        {
            return
                RankingRankingEventListFragment().apply {
                    val
                            args = Bundle().apply {
                        putParcelableArrayList(COMPETITION_IDS_ARG, idsList)
                    }
                    arguments = args
                }
        }
    }


    override fun
            onAttach(context: Context)
    {
        super.onAttach(context)


        // A host that does not implement Listener is reported to Crashlytics, then a
        // ClassCastException naming the host is thrown.
        try {
            mListener = context as Listener
        }
        catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw ClassCastException("$context must implement $TAG.Listener")
        }


        // Only MainActivity drives automatic refreshes; the fragment is removed from it again in
        // onDetach.
        if (context is MainActivity)
            context.addOnRefreshAutoListener(this)
    }
    override fun
            onDetach()
    {
        super.onDetach()


        activity.let {
            if (it is MainActivity)
                it.removeOnRefreshAutoListener(this)
        }
    }


    override fun
            onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)


        // Uses the entry at the current index, falling back to 0 when the list is missing or empty
        // or the entry has no competitionId.
        val
                competitionId = mCompetitionDetailIdsList?.let {
                    if (it.size > 0) {
                        it[mIndexCompetitionDetailIdsList].competitionId ?: 0
                    } else
                        0
                }
                    ?: 0


        RankingEventListLoader.getData(context, LOADER_ID, competitionId, this)
        mLastResresh = System.currentTimeMillis()
    }
    override fun
            onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)


        rankingRankingEventlistAdapter = RankingRankingEventlistAdapter(context)
        rankingRankingEventlistAdapter!!.listener = this
        if (arguments != null)
            mCompetitionDetailIdsList = requireArguments()
                .getParcelableArrayList(COMPETITION_IDS_ARG)
    }
    override fun
            onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return
            inflater.inflate(R.layout.ranking_ranking_event_list_fragment, container, false).apply {


                mShimmerLayout  = findViewById(R.id.shimmer_layout)
                mRecyclerView   = findViewById(R.id.ranking_ranking_event_list_fragment_recycler_view)
                mButtonTop      = findViewById(R.id.ranking_ranking_event_list_fragment_button_top)
                mButtonBottom   = findViewById(R.id.ranking_ranking_event_list_fragment_button_bottom)
            }
    }
    override fun
            onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)


        // Both buttons start hidden and do the same thing: stop any fling and put the current
        // position at the top of the list.
        mButtonTop!!.visibility = View.GONE
        mButtonTop!!.setOnClickListener {
            mRecyclerView!!.stopScroll()
            mLinearLayoutManager!!.scrollToPositionWithOffset(mActualPosition, 0)
            mButtonTop!!.visibility = View.GONE
        }
        mButtonBottom!!.visibility = View.GONE
        mButtonBottom!!.setOnClickListener {
            mRecyclerView!!.stopScroll()
            mLinearLayoutManager!!.scrollToPositionWithOffset(mActualPosition, 0)
            mButtonBottom!!.visibility = View.GONE
        }


        mLinearLayoutManager = LinearLayoutManager(context)
        mRecyclerView!!.layoutManager = mLinearLayoutManager
        rankingRankingEventlistAdapter!!.addScrollListener(mRecyclerView)
        mRecyclerView!!.adapter = rankingRankingEventlistAdapter


        // Show a "back to current" button once the list is scrolled far from the current position
        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dif is the current position minus the first visible row. With current 20 and
                // first visible 30, dif is -10 and the top button shows. With first visible 12,
                // dif is 8 and the bottom button shows. Within five rows both stay hidden.
                if (mCompetitionDetailIdsList!!.size == 1) {
                    val dif = mActualPosition - mLinearLayoutManager!!.findFirstVisibleItemPosition()
                    mButtonTop!!.visibility = (if (dif < -5) View.VISIBLE else View.GONE)
                    mButtonBottom!!.visibility = (if (dif > 5) View.VISIBLE else View.GONE)
                }
            }
        })
        // The adapter calls onLoadMore through this, which appends the next competition.
        rankingRankingEventlistAdapter!!.setOnLoadMoreListener(this)
    }


    private fun
            display()
    { mShimmerLayout?.let {


        if (isLoaded) {
            it.stopShimmer()
            it.visibility = View.GONE
        }
        else {
            it.visibility = View.VISIBLE
            it.startShimmer()
        }
    }}


    override fun
            onStart()
    {
        super.onStart()

        // Paired with onStop, so notifications arrive only while the fragment is started.
        EventBus.getDefault().register(this)
    }
    override fun
            onStop()
    {
        super.onStop()

        EventBus.getDefault().unregister(this)
    }
    override fun
            onResume()
    {
        super.onResume()


        // Picks up a refresh that could not be sent while the fragment was not added.
        if (toRefresh)
            onRefresh()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavEventNotification(data: FavEventNotification) {
        // Redraws every row without reloading, and only for update notifications.
        if (data.isUpdate)
            rankingRankingEventlistAdapter!!.notifyDataSetChanged()
    }


    override fun
            onSuccess(phase: Int, data: CompetitionDetail)
    {
        when (phase) {
            // Fresh load; the third argument is true whenever more than one competition is
            // configured.
            LOADER_ID   -> rankingRankingEventlistAdapter!!.addEvent(context, data, mCompetitionDetailIdsList!!.size > 1)
            ADD_ID      -> {
                // Drop the loading placeholder added by onLoadMore
                rankingRankingEventlistAdapter?.eventList?.removeAt(rankingRankingEventlistAdapter!!.eventList.size - 1)
                // After removal the size equals the placeholder's old index: 10 rows with the
                // placeholder at 9 leave size 9, so row 9 is reported removed.
                rankingRankingEventlistAdapter!!.notifyItemRemoved(rankingRankingEventlistAdapter!!.eventList.size)


                // Called before the new events are appended.
                rankingRankingEventlistAdapter!!.setLoaded()
                rankingRankingEventlistAdapter!!.addEvent(context, data, true)
            }
        }


        // The lookup depends on data.type_2 and is skipped when data.type is null, which leaves
        // the position at 0.
        if (mCompetitionDetailIdsList!!.size == 1) {
            mActualPosition = 0
            if (data.type != null) when (data.type_2) {
                CompetitionDetail.Type.DAY      -> data.day?.let { mActualPosition = rankingRankingEventlistAdapter!!.getDayPosition(it) }
                CompetitionDetail.Type.DATE     -> { data.date; mActualPosition = rankingRankingEventlistAdapter!!.getDatePosition(data.date_2) }
                CompetitionDetail.Type.CUP      -> data.actualCupRound?.let { mActualPosition = rankingRankingEventlistAdapter!!.getCupRoundNamePosition(it) }
                else -> {}
            }


            // The next start is the earliest dateTime among INCOMMING events in this result, or
            // Long.MAX_VALUE when there are none.
            mHasLive    = false
            mNextEvent  = Long.MAX_VALUE
            data.eventList?.let {
                for (event in it) {
                    if (event.state == Event.State.RUNNING)
                        mHasLive = true
                    if (event.state == Event.State.INCOMMING && event.dateTime.toDateTime().millis < mNextEvent)
                        mNextEvent = event.dateTime.toDateTime().millis
                }
            }
        }


        // Only the first success jumps to the current position; later reloads keep the user's
        // scroll.
        if (!isLoaded) {
            mRecyclerView!!.stopScroll()
            mLinearLayoutManager!!.scrollToPositionWithOffset(mActualPosition, 0)
            isLoaded = true
        }
        display()
    }


    override fun
            // Forwards the adapter's selection to the host; mListener is set in onAttach.
            onEventSelected(event: Event?)
    {  mListener!!.rankingRankingEventListFragmentOnEventSelected(event)  }
    override fun
            onRefreshAuto(frequency: Int, time: Long)
    {
        // Only refresh while something is live or an event starts within five minutes
        if (time - mLastResresh > frequency) {
            // Example: once the last request is older than frequency, an event starting in 240000
            // ms passes the check against 300000. With nothing live and nothing upcoming,
            // mNextEvent is Long.MAX_VALUE and no reload happens.
            if (mHasLive || mNextEvent - time < 5 * 60 * 1000)
                onRefresh()
        }
    }


    private fun
            onRefresh()
    {
        // Restarts from the first competition, as onActivityCreated does.
        mIndexCompetitionDetailIdsList = 0
        toRefresh = true


        // When not added, toRefresh stays true so onResume retries.
        if (isAdded) {
            // An IllegalStateException from the request is reported and logged, and the refresh is
            // still marked done.
            try {
                RankingEventListLoader.getData(context, LOADER_ID, mCompetitionDetailIdsList?.let {
                    if (it.size > 0) {
                        it[mIndexCompetitionDetailIdsList].competitionId ?: 0
                    } else
                        0
                }
                    ?: 0, this)
            }
            catch (e: IllegalStateException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e("ZALVOTIX", "", e)
            }


            toRefresh = false
            mLastResresh = System.currentTimeMillis()
        }
    }
    override fun
            onLoadMore()
    {
        // Runs only when a competition remains after the current index: with 3 IDs, index 0 and 1
        // load more and index 2 stops.
        if (mCompetitionDetailIdsList!!.size > mIndexCompetitionDetailIdsList + 1) {
            // A null row serves as a loading placeholder; onSuccess removes it for ADD_ID.
            rankingRankingEventlistAdapter?.eventList?.add(null)
            rankingRankingEventlistAdapter!!.notifyItemInserted(rankingRankingEventlistAdapter!!.eventList.size - 1)


            // The index advances before the request, so getData receives the next competition's
            // ID.
            mIndexCompetitionDetailIdsList++
            RankingEventListLoader.getData(context, ADD_ID, mCompetitionDetailIdsList?.let {
                if (it.size > 0) {
                    it[mIndexCompetitionDetailIdsList].competitionId ?: 0
                } else
                    0
            }
                ?: 0, this)
        }
    }
}
