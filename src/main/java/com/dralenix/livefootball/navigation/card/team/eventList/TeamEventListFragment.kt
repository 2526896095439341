/*
 * Shows a team's events with a filter by competition. When the activity is created and on each
 * refresh, it asks TeamEventLoader for page 1 of the team's events, using the team id that
 * getInstance stored in the arguments. onSuccess gives the events to the event adapter, collects
 * the competitions for the competition adapter, then calls display(), which pushes the current
 * selection to both adapters and to the header label. The selected-competition header and the
 * competition list swap visibility: tapping the header opens the list, and picking a competition
 * closes it. Inside MainActivity, periodic auto-refresh ticks reload the data, but only after a
 * first successful load.
 */
package com.dralenix.livefootball.navigation.card.team.eventList

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.navigation.menu.search.SearchActivity
import com.dralenix.livefootball.utils.OnRefreshAutoListener
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.TeamEventLoader
import com.dralenix.livefootball.webServices.models.Competition
import com.dralenix.livefootball.webServices.models.CompetitionDetail
import com.dralenix.livefootball.webServices.models.Event
import kotlin.math.max

class TeamEventListFragment : Fragment(), TeamEventLoader.Listener, TeamEventListCompetitionAdapter.Listener, TeamEventListEventAdapter.Listener, OnRefreshAutoListener, SwipeRefreshLayout.OnRefreshListener {
    private var mEventRecyclerView: RecyclerView? = null
    private var mCompetitionRecyclerView: RecyclerView? = null
    private var mCompetitionContainer: ViewGroup? = null
    private var mCompetitionSelectedContainer: View? = null
    private var mCompetitionSelectedName: TextView? = null
    private var mTeamEventListEventAdapter: TeamEventListEventAdapter? = null
    private var mTeamEventListCompetitionAdapter: TeamEventListCompetitionAdapter? = null
    private var mLoadingContainerV: View? = null
    private var mTeamEventlistFragmentContainer: View? = null
    /**
     * Set by the first load that returns data; display() shows the loading view until then.
     */
    private var mIsLoaded = false
    /**
     * Blocks auto refresh until data has arrived at least once.
     */
    private var mShouldRefresh = false
    /**
     * Null means all competitions. display() hands it to both adapters.
     */
    private var mSelectedCompetition: Competition? = null
    /**
     * Stays true when onRefresh ran while the fragment was not added, so onResume retries the
     * load.
     */
    private var toRefresh = false
    /**
     * Time of the last refresh in milliseconds, compared against the auto-refresh tick time.
     */
    private var mLastRefresh = System.currentTimeMillis()


    init {
        Tracker.log(TAG)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only MainActivity sends auto-refresh ticks; under other hosts the list refreshes only by
        // swipe or resume.
        if (context is MainActivity) {
            context.addOnRefreshAutoListener(this)
        }
    }



    override fun onDetach() {
        super.onDetach()
        if (activity != null && requireActivity() is MainActivity) {
            (requireActivity() as MainActivity).removeOnRefreshAutoListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapters are created once per fragment instance, so onViewCreated can attach the
        // same adapters again when the view is rebuilt.
        mTeamEventListEventAdapter = TeamEventListEventAdapter()
        mTeamEventListEventAdapter!!.setListener(this)
        mTeamEventListCompetitionAdapter = TeamEventListCompetitionAdapter()
        mTeamEventListCompetitionAdapter!!.setListener(this)

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            // The result arrives in onSuccess. Without arguments nothing is loaded, and the
            // loading view stays visible.
            TeamEventLoader.getData(context, TEAM_LOADER_ID, requireArguments().getInt(TEAM_ID_ARG), 1, this)
        }
        mLastRefresh = System.currentTimeMillis()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.team_eventlist_fragment, container, false)
        mLoadingContainerV = view.findViewById(R.id.team_eventlist_fragment_loading_container)
        mTeamEventlistFragmentContainer = view.findViewById(R.id.team_eventlist_fragment_container)
        mEventRecyclerView = view.findViewById(R.id.team_eventlist_fragment_event_list)
        mCompetitionRecyclerView = view.findViewById(R.id.team_eventlist_fragment_competition_list)


        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEventRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mEventRecyclerView!!.adapter = mTeamEventListEventAdapter
        mCompetitionRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mCompetitionRecyclerView!!.adapter = mTeamEventListCompetitionAdapter
        mCompetitionContainer = view.findViewById(R.id.team_eventlist_fragment_competition_container)
        mCompetitionSelectedContainer = view.findViewById(R.id.team_eventlist_fragment_competition_selected_container)
        mCompetitionSelectedName = view.findViewById(R.id.team_eventlist_fragment_competition_selected_name)

        // In layouts with a selected-competition header, the competition list starts hidden behind
        // it. Without the header, the list stays as the layout defines it.
        if (mCompetitionSelectedContainer != null) {
            if (mCompetitionContainer != null) {
                mCompetitionContainer!!.visibility = View.GONE
            }
            // Tapping the selected competition opens the competition list
            mCompetitionSelectedContainer!!.setOnClickListener {
                if (mCompetitionContainer != null) {
                    mCompetitionContainer!!.visibility = View.VISIBLE
                }
                mCompetitionSelectedContainer!!.visibility = View.GONE
            }
        }
        // Runs before any data arrives, so it shows the loading view and the all-competitions
        // label.
        display()
    }

    override fun onResume() {
        super.onResume()
        // Runs a refresh that was requested while the fragment was not added.
        if (toRefresh) {
            onRefresh()
        }
    }

    private fun setData(data: TeamEventLoader.TeamEventContainer) {
        mTeamEventListEventAdapter!!.setData(data)
    }

    /**
     * Collects competitions in first-seen order, skipping any the list already contains. A detail
     * with no season or competition adds a single null entry. A null detail list passes null to
     * the adapter.
     */
    private fun setCompetitions(competitionDetailList: List<CompetitionDetail>?) {
        var competitions : MutableList<Competition?>? =null

        if (competitionDetailList != null) {
            competitions = mutableListOf()
            competitionDetailList.forEach { competitionDetail ->
                val competition: Competition? = competitionDetail.season?.competition

                    if (competitions!!.contains(competition).not()) {
                        competitions!!.add(competition)
                    }
                    // A reload brings new instances and the filter compares by reference, so the
                    // selection moves to the new competition with the same id.
                    if (competition != null && mSelectedCompetition?.id == competition.id) {
                        mSelectedCompetition = competition
                    }

            }
        }

        mTeamEventListCompetitionAdapter!!.setCompetitionList(competitions)

    }

    /**
     * The label falls back from the competition name to its country's name, then to empty. With no
     * selection it shows the all-competitions string, or empty when the fragment has no context.
     */
    private fun display() {
        if (mLoadingContainerV != null) {
            mLoadingContainerV!!.visibility = if (mIsLoaded) View.GONE else View.VISIBLE
        }
        val competitionName: String?
        if (mSelectedCompetition != null) {
            competitionName = if (mSelectedCompetition!!.name != null) {
                mSelectedCompetition!!.name
            } else if (mSelectedCompetition!!.country != null) {
                mSelectedCompetition!!.country!!.name
            } else {
                ""
            }
        } else if (context != null) {
            competitionName = requireContext().getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION)
        } else {
            competitionName = ""
        }
        if (mCompetitionSelectedName != null) {
            mCompetitionSelectedName!!.text =competitionName
        }
        // Both adapters get the same selection, so the highlighted competition and the filtered
        // events agree.
        mTeamEventListCompetitionAdapter!!.setCompetitionSelected(mSelectedCompetition)
        mTeamEventListEventAdapter!!.setCompetition(mSelectedCompetition)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 0 is written when no competition is selected.
        outState.putInt(COMPETITION_ID_KEY, if (mSelectedCompetition != null) mSelectedCompetition!!.id else 0)
        super.onSaveInstanceState(outState)
    }

    /**
     * Opens the event through whichever host activity is present; other hosts ignore the click.
     */
    override fun onEventClicked(event: Event?) {
        if (activity is MainActivity) {
            (activity as MainActivity).openEvent(event)
        } else if (activity is SearchActivity) {
            (activity as SearchActivity).openEventNew(event)
        }
    }


    override fun onRefreshAuto(frequency: Int, time: Long) {
        // Refreshes only when strictly more than frequency has passed since the last refresh. With
        // mLastRefresh 1000 and frequency 30000, a tick at 31000 does nothing and a tick at 31001
        // reloads.
        if (time - mLastRefresh > frequency && mShouldRefresh) {
            if (isVisible) {
                onRefresh()
            }
        }
    }

    override fun onRefresh() {
        // Set before the isAdded check and cleared only once the load has started. If the fragment
        // is not added it stays true for onResume. The timestamp is reset in both cases, so a
        // deferred refresh also restarts the auto-refresh wait.
        toRefresh = true
        if (isAdded) {
            if (arguments != null) {
                TeamEventLoader.getData(context, TEAM_LOADER_ID, requireArguments().getInt(TEAM_ID_ARG), 1, this)
            }
            toRefresh = false
            mLastRefresh = System.currentTimeMillis()
        }
        mLastRefresh = System.currentTimeMillis()
    }

    override fun onCompetitionClicked(competition: Competition?) {
        if (mCompetitionSelectedContainer != null) {
            mCompetitionSelectedContainer!!.visibility = View.VISIBLE
            mCompetitionContainer!!.visibility = View.GONE
        }
        mSelectedCompetition = competition
        display()
        // Scrolls to three rows before the adapter's lastEventPosition, clamped at 0. For example,
        // 10 gives row 7 and 1 gives row 0.
        mEventRecyclerView!!.scrollToPosition(max(mTeamEventListEventAdapter!!.lastEventPosition - 3, 0))
    }

    override fun onSuccess(id: Int, data: TeamEventLoader.TeamEventContainer) {
        // With neither events nor competitions, the loading view and the whole content are hidden.
        // mIsLoaded and mShouldRefresh stay false, so auto refresh remains off.
        if (data.eventList == null && data.competitionDetailList == null) {
            mLoadingContainerV!!.visibility = View.GONE
            if (mTeamEventlistFragmentContainer != null) {
                mTeamEventlistFragmentContainer!!.visibility = View.GONE
            }
        } else {
            mIsLoaded = true
            mTeamEventListEventAdapter!!.setEventList(data.eventList)
            mEventRecyclerView!!.scrollToPosition(max(mTeamEventListEventAdapter!!.lastEventPosition - 3, 0))
            setData(data)
            // setCompetitions runs before display(), so the selection it rebinds to the reloaded
            // competition is the one sent to the adapters.
            setCompetitions(data.competitionDetailList)
            mShouldRefresh = true
            display()
        }
    }

    companion object {
        const val TAG = "TeamEventListFragment"

        private const val TEAM_LOADER_ID = 1

        private const val TEAM_ID_ARG = "teamId"
        private const val TEAM_ID_KEY = "teamId"
        private const val COMPETITION_ID_KEY = "competitionId"

        /**
         * The team id goes into the arguments bundle, which the framework keeps when it recreates
         * the fragment. onActivityCreated and onRefresh read it back from there.
         */
        fun getInstance(teamId: Int): TeamEventListFragment {
            val teamEventListFragment = TeamEventListFragment()
            val bundle = Bundle()
            bundle.putInt(TEAM_ID_ARG, teamId)
            teamEventListFragment.arguments = bundle
            return teamEventListFragment
        }
    }

}
