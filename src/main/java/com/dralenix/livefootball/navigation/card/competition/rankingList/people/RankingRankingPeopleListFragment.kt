/*
 * Shows a ranked list of players by goals or assists for one or more competitions, loading the
 * first competition when the activity is ready and appending the next one each time the adapter
 * asks for more. Each loader result is kept in mRankingCompetitionContainerList, so switching
 * between the goal and assist tabs rebuilds the adapter from memory without a new request. The two
 * loader ids decide whether a result replaces the adapter content or is appended after a loading
 * placeholder row. The team filter is offered only when a single competition is shown, and its
 * choice is passed to the adapter by team id.
 */
package com.dralenix.livefootball.navigation.card.competition.rankingList.people

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.navigation.card.player.PlayerFragment
import com.dralenix.livefootball.navigation.menu.ranking.IdsCompetitionData
import com.dralenix.livefootball.navigation.menu.ranking.OnLoadMoreListener
import com.dralenix.livefootball.utils.Compat
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.OnRefreshAutoListener
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.RankingPlayerListLoader
import com.dralenix.livefootball.webServices.models.RankingCompetition
import com.dralenix.livefootball.webServices.models.RankingPlayer
import com.dralenix.livefootball.webServices.models.Season
import com.dralenix.livefootball.webServices.models.Team
import com.squareup.picasso.Picasso

/**
 * Acts as the loader callback, the filter dialog's callback, the adapter's row-click and load-more
 * callback, and MainActivity's auto-refresh listener.
 */
class RankingRankingPeopleListFragment : Fragment(), RankingPlayerListLoader.Listener, RankingRankingPeopleListFilterListener, OnRefreshAutoListener, RankingRankingPeopleListAdapter.PlayerClickListener, OnLoadMoreListener {

    /**
     * Nullable because it is assigned in onCreateView and read with !! afterwards, so the list
     * code must only run once the view exists.
     */
    private var mRecyclerView: RecyclerView? = null

    /**
     * Created in onCreate rather than with the view, so its content outlives view recreation while
     * the instance is retained.
     */
    var rankingRankingPeopleListAdapter: RankingRankingPeopleListAdapter? = null
        private set

    /**
     * Comes from the arguments; every loader request reads entry mIndexSeasonIdsList, so it must
     * hold at least one entry.
     */
    private var mSeasonIdsList: ArrayList<IdsCompetitionData>? = null
    /**
     * Teams that can be offered in the filter dialog, rebuilt on each first-page load; the filter
     * button does nothing while it is null.
     */
    private var mTeamIdList: ArrayList<Team>? = null

    /**
     * Index into mSeasonIdsList of the last requested competition; only onLoadMore advances it and
     * onRefresh resets it to 0.
     */
    private var mIndexSeasonIdsList = 0

    private var mLoadingContainerV: View? = null
    private var mFilterFloating: FloatingActionButton? = null

    private var mGoalTabTV: TextView? = null
    private var mAssistTabTV: TextView? = null
    private var mGoalTitleTV: TextView? = null
    private var mAssistTitleTV: TextView? = null
    private var mGoalPerMatchTitleTV: TextView? = null

    /**
     * Stays true only when onRefresh ran while the fragment was not added, so onResume retries the
     * request.
     */
    private var toRefresh = false

    private var mType = 6 // 6: Goal / 7: Assist

    /**
     * Team id currently used for filtering; 0 is passed to the adapter when no team is chosen.
     */
    private var mTeamSelected = 0

    /**
     * One entry per competition result received, in load order; entry 0 drives tab visibility and
     * the loading indicator in display().
     */
    private val mRankingCompetitionContainerList = ArrayList<RankingCompetitionContainer>()
    /**
     * Time of the most recent loader request.
     */
    private var mLastRefresh = System.currentTimeMillis()

    init {
        Tracker.log(TAG)
    }

    /**
     * Registers for auto-refresh callbacks only when hosted by MainActivity; onDetach removes the
     * same registration.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is MainActivity) {
            context.addOnRefreshAutoListener(this)
        }
    }

    override fun onDetach() {
        super.onDetach()

        if (activity != null && activity is MainActivity) {
            val mainActivity = activity as MainActivity
            mainActivity.removeOnRefreshAutoListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        rankingRankingPeopleListAdapter = RankingRankingPeopleListAdapter(context)
        // Keeps the fragment instance, and so the loaded containers and adapter, across
        // configuration changes.
        retainInstance = true

        val bundle = arguments
        if (bundle != null) {
            mSeasonIdsList = bundle.getParcelableArrayList(SEASON_ID_ARGUMENT)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // After a retained recreation the list is not empty, so no new request is sent and the
        // stored data is shown again.
        if (mRankingCompetitionContainerList.isEmpty()) {
            // A missing competitionId is sent as 0.
            val id = mSeasonIdsList!![mIndexSeasonIdsList].competitionId ?: 0
            RankingPlayerListLoader.getData(context, RANKING_LIST_LOADER_ID, id, this)

            mLastRefresh = System.currentTimeMillis()
        }
    }

    /**
     * Only looks up the views here; listeners and list wiring wait for onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ranking_ranking_player_list_fragment, container, false)
        mLoadingContainerV = view.findViewById(R.id.ranking_ranking_player_List_fragment_loading_container)

        mGoalTabTV = view.findViewById(R.id.ranking_ranking_player_List_fragment_goal)
        mAssistTabTV = view.findViewById(R.id.ranking_ranking_player_List_fragment_assist)
        mGoalTitleTV = view.findViewById(R.id.ranking_ranking_player_list_goal_title)
        mAssistTitleTV = view.findViewById(R.id.ranking_ranking_player_list_assist_title)
        mGoalPerMatchTitleTV = view.findViewById(R.id.ranking_ranking_player_list_goal_per_match_title)

        mRecyclerView = view.findViewById(R.id.ranking_ranking_player_list_fragment_list)
        mFilterFloating = view.findViewById(R.id.ranking_ranking_player_list_fragment_floating)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mRecyclerView!!.layoutManager = LinearLayoutManager(context)
        // The adapter's scroll listener triggers onLoadMore, registered below, when the list nears
        // its end.
        rankingRankingPeopleListAdapter!!.addScrollListener(mRecyclerView!!)
        mRecyclerView!!.adapter = rankingRankingPeopleListAdapter

        rankingRankingPeopleListAdapter!!.setOnItemClickListener(this)

        // Tab clicks switch mType and rebuild the adapter from the stored containers; no new
        // request is made.
        mGoalTabTV!!.setOnClickListener {
            TrackerManager.track(context, "ranking-goals")
            mType = 6
            updateRankingCompetitions()
        }

        mAssistTabTV!!.setOnClickListener {
            TrackerManager.track(context, "ranking-assists")
            mType = 7
            updateRankingCompetitions()
        }

        rankingRankingPeopleListAdapter!!.setOnLoadMoreListener(this)
        mFilterFloating!!.setOnClickListener {
            // Opens the dialog only after the first load has filled mTeamIdList, and the
            // "filter_dialog" tag check keeps a second click from opening a duplicate.
            if (activity != null
                    && mTeamIdList != null
                    && requireActivity().supportFragmentManager != null
                    && requireActivity().supportFragmentManager.findFragmentByTag("filter_dialog") == null) {

                RankingRankingPeopleListFilterDialog.newInstance(mTeamIdList, mTeamSelected, this)
                        .show(requireActivity().supportFragmentManager, "filter_dialog")
            }
        }

        display()
    }

    /**
     * Retries a refresh that could not run while the fragment was detached.
     */
    override fun onResume() {
        super.onResume()
        if (toRefresh) {
            onRefresh()
        }
    }

    /**
     * Clears the adapter and scrolls to the top, then re-adds every stored competition in load
     * order with the list for the current mType.
     */
    private fun updateRankingCompetitions() {
        rankingRankingPeopleListAdapter!!.clearList()
        mRecyclerView!!.layoutManager!!.scrollToPosition(0)
        for (rankingCompetitionContainer in mRankingCompetitionContainerList) {
            var rankingPlayerList: List<RankingPlayer>? = null
            if (mType == 6) {
                rankingPlayerList = rankingCompetitionContainer.rankingCompetition.rankingList?.buteursList
            } else if (mType == 7) {
                rankingPlayerList = rankingCompetitionContainer.rankingCompetition.rankingList?.passeursList
            }

            // The fourth argument is true only when more than one competition is configured,
            // telling the adapter the rows come from several competitions.
            rankingRankingPeopleListAdapter!!.addRankingTeamList(rankingPlayerList,
                    rankingCompetitionContainer.competitionName, rankingCompetitionContainer.commonId, mSeasonIdsList!!.size > 1, mType)

            display()
        }
    }

    /**
     * Handles the first-page result: stores the container, replaces the adapter content with this
     * competition's list and rebuilds the team filter list.
     */
    private fun setRankingTeam(rankingCompetition: RankingCompetition, competitionName: String, commonId: Int) {
        mRankingCompetitionContainerList.add(RankingCompetitionContainer(rankingCompetition, competitionName, commonId))

        // Unlike addRankingTeam, rankingList is forced non-null here, so a first result without
        // one fails.
        var rankingPlayerList: List<RankingPlayer>? = null
        if (mType == 6) {
            rankingPlayerList = rankingCompetition.rankingList!!.buteursList
        } else if (mType == 7) {
            rankingPlayerList = rankingCompetition.rankingList!!.passeursList
        }

        // Copies the players into a new list that is handed to the adapter.
        val listClone = ArrayList<RankingPlayer>()
        // A new list on every first-page load, so teams from an earlier result are not kept.
        mTeamIdList = ArrayList()

        if (rankingPlayerList != null) {
            for (rankingPlayer in rankingPlayerList) {
                listClone.add(rankingPlayer)

                // Each player's team is taken from the first entry of the player's team list; that
                // list and the team id must be non-null.
                val team = rankingPlayer.people?.teamList!![0]?.team
                val idTeam = team?.id
                // Adds a team only once, matched by id; for players of teams 12, 12 and 40,
                // mTeamIdList ends as teams 12 and 40.
                if (!isContainTeam(idTeam!!)) {
                    mTeamIdList!!.add(team!!)
                }
            }
        }

        // Clearing first makes a refresh replace what the adapter showed before, instead of adding
        // to it.
        rankingRankingPeopleListAdapter!!.clearList()
        rankingRankingPeopleListAdapter!!.addRankingTeamList(listClone, competitionName, commonId, mSeasonIdsList!!.size > 1, mType)
        display()
    }

    /**
     * Linear search by id; called once per player, so cost grows with players times distinct
     * teams.
     */
    private fun isContainTeam(idTeam: Int): Boolean {
        for (team in mTeamIdList!!) {
            if (team.id == idTeam) {
                return true
            }
        }

        return false
    }

    /**
     * Callback from the filter dialog; a null team means the filter was removed.
     */
    override fun filterListWithTeam(team: Team?) {
        if (team != null) {
            // Loads the team logo into the filter button, falling back to the filter icon if the
            // image fails.
            mTeamSelected = team.id!!
            Picasso
                    .get()
                    .load(ImageHelper.getTeamImageURL(team.imageURL))
                    .error(R.drawable.ic_filter)
                    .into(mFilterFloating!!)
        } else {
            mTeamSelected = 0
            if (context != null) {
                mFilterFloating!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_filter))
            }
        }
        // The adapter filters by the stored id, so 0 is sent when the filter is cleared.
        rankingRankingPeopleListAdapter?.filterRankingTeam(mTeamSelected)
    }

    /**
     * Handles a load-more result: stores the container and appends its players after the rows
     * already shown, always flagged as multi-competition.
     */
    private fun addRankingTeam(rankingCompetition: RankingCompetition, competitionName: String, commonId: Int) {
        mRankingCompetitionContainerList.add(RankingCompetitionContainer(rankingCompetition, competitionName, commonId))

        var rankingPlayerList: List<RankingPlayer>? = null
        if (mType == 6) {
            rankingPlayerList = rankingCompetition.rankingList?.buteursList
        } else if (mType == 7) {
            rankingPlayerList = rankingCompetition.rankingList?.passeursList
        }

        rankingRankingPeopleListAdapter!!.addRankingTeamList(rankingPlayerList, competitionName, commonId, true, mType)
        display()
    }

    /**
     * Syncs loader, filter button, tabs and column titles with the loaded data and mType; safe to
     * call repeatedly.
     */
    private fun display() {
        // The loading view stays visible until the first stored competition has a ranking list.
        mLoadingContainerV?.visibility = if (mRankingCompetitionContainerList.firstOrNull()?.rankingCompetition?.rankingList != null) View.GONE else View.VISIBLE

        // The filter is only meaningful for a single competition, so it is hidden when several are
        // configured.
        mFilterFloating!!.visibility = if (mSeasonIdsList?.size == 1) View.VISIBLE else View.GONE

        // A tab is shown only when the first competition has that list, and the tab matching mType
        // gets the selected background.
        if (mRankingCompetitionContainerList.size != 0) {
            mGoalTabTV?.let {
                val rankingCompetitionContainer = mRankingCompetitionContainerList[0]
                it.visibility = if (rankingCompetitionContainer.rankingCompetition.rankingList?.buteursList != null) View.VISIBLE else View.GONE
                if (mType == 6) {
                    Compat.setBackgroundDrawable(mGoalTabTV, R.drawable.ranking_tab_background_selected)
                } else {
                    Compat.setBackgroundDrawable(mGoalTabTV, null)
                }
            }
        }

        if (mRankingCompetitionContainerList.size != 0) {
            mAssistTabTV?.let {
                val rankingCompetitionContainer = mRankingCompetitionContainerList[0]
                it.visibility = if (rankingCompetitionContainer.rankingCompetition.rankingList?.passeursList != null) View.VISIBLE else View.GONE
                if (mType == 7) {
                    Compat.setBackgroundDrawable(mAssistTabTV, R.drawable.ranking_tab_background_selected)
                } else {
                    Compat.setBackgroundDrawable(mAssistTabTV, null)
                }
            }
        }

        if (mType == 6) {
            mGoalTitleTV?.visibility = View.VISIBLE
            mAssistTitleTV?.visibility = View.GONE

            mGoalPerMatchTitleTV?.visibility = View.VISIBLE
        } else if (mType == 7) {
            mGoalTitleTV?.visibility = View.GONE
            mAssistTitleTV?.visibility = View.VISIBLE

            mGoalPerMatchTitleTV?.visibility = View.GONE
        }
    }

    /**
     * Dispatches on the loader id: RANKING_LIST_LOADER_ID replaces the content,
     * RANKING_LIST_ADD_ID appends to it.
     */
    override fun onSuccess(id: Int, data: List<Season>) {
        when (id) {
            // Only the first returned season is used; an empty result leaves the loading view
            // showing.
            RANKING_LIST_LOADER_ID -> if (data.isNotEmpty()) {
                val competition = data[0]
                // A season without a ranking is ignored.
                val rankingCompetition = competition.rankingCompetition ?: return
                var competitionName = ""
                var commonId = 0

                val championship = competition.competition
                if (championship != null) {
                    competitionName = championship.name ?: ""
                    commonId = championship.id
                }
                setRankingTeam(rankingCompetition, competitionName, commonId)
            }
            // Runs after onLoadMore appended a null placeholder row.
            RANKING_LIST_ADD_ID -> {
                // Removes that placeholder, assumed to be the last item, before anything else, so
                // it disappears even if the result is empty.
                rankingRankingPeopleListAdapter?.containerTeamList?.removeAt(rankingRankingPeopleListAdapter!!.containerTeamList.size - 1)
                // After removal the size equals the placeholder's old position: with 5 items and
                // the placeholder at 4, the size is 4 and position 4 is notified.
                rankingRankingPeopleListAdapter!!.notifyItemRemoved(rankingRankingPeopleListAdapter!!.containerTeamList.size)
                rankingRankingPeopleListAdapter!!.setLoaded()

                // setLoaded above has already reset the loading state, so an empty result still
                // lets later load-more calls proceed.
                if (data.isNotEmpty()) {
                    val competition = data[0]
                    val rankingCompetition = competition.rankingCompetition ?: return
                    var competitionName = ""
                    var commonId = 0

                    val championship = competition.competition
                    if (championship != null) {
                        competitionName = championship.name ?: ""
                        commonId = championship.id
                    }
                    addRankingTeam(rankingCompetition, competitionName, commonId)
                }
            }
        }
    }

    override fun onRefreshAuto(frequency: Int, time: Long) {

    }

    /**
     * Drops stored data and restarts from the first competition; the adapter is replaced when the
     * first-page result arrives.
     */
    private fun onRefresh() {
        mRankingCompetitionContainerList.clear()

        // Reset so later onLoadMore calls page through the competitions again from the start.
        mIndexSeasonIdsList = 0
        rankingRankingPeopleListAdapter!!.setLoaded()
        toRefresh = true

        // When not added, toRefresh stays true and onResume sends the request later.
        if (isAdded) {
            try {
                val id = mSeasonIdsList!![mIndexSeasonIdsList].competitionId ?: 0
                RankingPlayerListLoader.getData(context, RANKING_LIST_LOADER_ID, id, this)
            } catch (e: IllegalStateException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e("ZALVOTIX", "", e)
            }
            // Cleared even when the request threw, so a failed attempt is logged but not retried
            // on resume.
            toRefresh = false
            mLastRefresh = System.currentTimeMillis()
        }
    }

    /**
     * Opens the player's card through RecordDialogFragment, only while a fragment manager is
     * available.
     */
    override fun onPlayerClickListener(playerId: Int) {
        if (fragmentManager != null) {
            val playerFragment = PlayerFragment.newInstance(playerId)
            RecordDialogFragment.showFragment(requireFragmentManager(), playerFragment)
        }
    }

    /**
     * Keeps each loaded competition with its display name and id so the adapter can be rebuilt
     * when the tab changes.
     */
    private class RankingCompetitionContainer(
            val rankingCompetition: RankingCompetition,
            val competitionName: String,
            val commonId: Int)

    /**
     * Called by the adapter when the user scrolls near the end; it requests the next configured
     * competition, if any.
     */
    override fun onLoadMore() {
        /**
         * With 3 competitions and index 0 the request goes ahead and the index becomes 1; at index
         * 2 the condition is false and nothing happens.
         */
        if (mSeasonIdsList!!.size > mIndexSeasonIdsList + 1) {
            // A null row acts as the loading placeholder that onSuccess removes when
            // RANKING_LIST_ADD_ID returns.
            rankingRankingPeopleListAdapter?.containerTeamList?.add(null)
            rankingRankingPeopleListAdapter!!.notifyItemInserted(rankingRankingPeopleListAdapter!!.containerTeamList.size - 1)

            // Advanced before the request, so the result belongs to the new index.
            mIndexSeasonIdsList++
            val id = mSeasonIdsList!![mIndexSeasonIdsList].competitionId ?: 0
            RankingPlayerListLoader.getData(context, RANKING_LIST_ADD_ID, id, this)
        }
    }

    companion object {

        const val TAG = "RankingRankingPeopleListFragment"
        /**
         * Key of the competition list in the arguments, written by getInstance and read in
         * onCreate.
         */
        private const val SEASON_ID_ARGUMENT = "seasonId"

        /**
         * Loader ids tell onSuccess whether the result replaces or extends the list.
         */
        private const val RANKING_LIST_LOADER_ID = 1
        private const val RANKING_LIST_ADD_ID = 2

        /**
         * Builds the fragment with the competition list in its arguments; the list must not be
         * empty, since the first request reads entry 0.
         */
        fun getInstance(seasonIdsList: ArrayList<IdsCompetitionData>): RankingRankingPeopleListFragment {
            val rankingRankingPlayerListFragment = RankingRankingPeopleListFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(SEASON_ID_ARGUMENT, seasonIdsList)
            rankingRankingPlayerListFragment.arguments = bundle
            return rankingRankingPlayerListFragment
        }
    }
}
