/*
 * Shows combined search results for teams, players and competitions in one RecyclerView. Results
 * arrive through three loader callbacks that must run in order for each search. The team callback
 * clears the shared list, the player callback appends to it, and the competition callback appends,
 * hands the list to the adapter and updates the empty message. Taps from the adapter come back
 * through the two adapter listener interfaces and go to the host activity. The host must implement
 * both SearchPlayerFragment.Listener and SearchTeamFragment.Listener.
 */
package com.dralenix.livefootball.navigation.menu.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.MainFragment
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Country
import com.dralenix.livefootball.webServices.models.Player
import com.dralenix.livefootball.webServices.models.Team

/**
 * Implements both adapter listener interfaces so one adapter can report player and team taps to
 * this fragment.
 */
class SearchAllFragment: MainFragment(), SearchPlayerAdapter.Listener,
    SearchTeamAdapter.Listener {
    companion object {
        /**
         * Creates a plain instance with no arguments bundle.
         */
        fun getInstance(): SearchAllFragment {
            val fragment = SearchAllFragment()
            return fragment
        }
    }

    // ====================================
    // Variables
    // ====================================

    private var mLoadingContainer: View? = null
    /**
     * Empty-state label; it is shown for any empty result, not only teams.
     */
    private var mNoTeam: TextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSearchAllAdapter: SearchAllAdapter? = null

    /**
     * Collects the results of the three callbacks for one search; this same list object is what
     * the adapter receives.
     */
    private val mSearchDataList: MutableList<SearchData> = mutableListOf()

    private var mPlayerListener: SearchPlayerFragment.Listener? = null
    private var mTeamListener: SearchTeamFragment.Listener? = null

    // ====================================
    // Enum
    // ====================================

    enum class Type {
        /**
         * Tags each SearchData row with the kind of result it holds.
         */
        TEAM, PLAYER, COMPETITION
    }

    // ====================================
    // Init
    // ====================================

    init {
        Tracker.log("SearchAllFragment")
    }

    // ====================================
    // Overrides
    // ====================================

    override fun onPlayerClicked(player: Player) {
        mPlayerListener?.searchFragmentOnPlayerSelected(player)
    }

    override fun onTeamClicked(team: Team?) {
        mTeamListener?.searchFragmentOnTeamSelected(team)
    }

    // ====================================
    // Lifecycle
    // ====================================

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Both casts sit in one try. If either fails, the error is recorded and rethrown, so
            // attaching to a host that lacks either interface crashes.
            mPlayerListener = context as SearchPlayerFragment.Listener
            mTeamListener = context as SearchTeamFragment.Listener
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw RuntimeException("Activity must implements SearchPlayerFragment.Listener", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate, so the adapter and its listeners belong to the fragment instance and
        // outlive any one view.
        mSearchAllAdapter = SearchAllAdapter()
        mSearchAllAdapter!!.setPlayerListener(this)
        mSearchAllAdapter!!.setTeamListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.search_fragment, container, false)
        mLoadingContainer = view.findViewById(R.id.search_fragment_loading_container)
        mNoTeam = view.findViewById(R.id.search_fragment_no_team)
        mRecyclerView = view.findViewById(R.id.search_fragment_recycler_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Relies on onCreateView having set mRecyclerView first.
        mRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mRecyclerView!!.adapter = mSearchAllAdapter
    }

    // ====================================
    // Action
    // ====================================

    fun setSearch(search: String?) {
        // The loading view stays visible until display() runs after the competition results.
        mLoadingContainer?.visibility = View.VISIBLE
        mSearchAllAdapter!!.setSearch(search)
    }

    fun onSuccessTeamLoader(data: List<Team>) {
        // Only this callback clears the list, so it must come first in each search. For example, 3
        // teams, 2 players and 1 competition give 6 rows in that order.
        mSearchDataList.clear()
        for (team in data) {
            // Throws if a result has a null name.
            val data = SearchData(team.name!!, Type.TEAM)
            data.team = team
            mSearchDataList.add(data)
        }
    }

    fun onSuccessPlayerLoader(data: List<Player>) {
        for (player in data) {
            val data = SearchData(player.name!!, Type.PLAYER)
            data.player = player
            mSearchDataList.add(data)
        }
    }

    fun onSuccessCompetitionLoader(data: List<Country>) {
        for (country in data) {
            val data = SearchData(country.name!!, Type.COMPETITION)
            data.country = country
            mSearchDataList.add(data)
        }

        // The adapter receives the list only here, so team and player results stay hidden until
        // competitions arrive.
        mSearchAllAdapter!!.setList(mSearchDataList)
        display()
    }

    fun display() {
        mLoadingContainer?.visibility = View.GONE

        // The loading view is hidden either way. The label update is skipped when the fragment is
        // detached or its view has not been created.
        if (context != null && mNoTeam != null) {
            // The empty message depends on the adapter's row count, not on mSearchDataList
            // directly.
            if (mSearchAllAdapter!!.itemCount == 0) {
                mNoTeam!!.text = requireContext().getString(R.string.SEARCH_NO_DATA)
                mNoTeam!!.visibility = View.VISIBLE
            }
            else {
                mNoTeam!!.visibility = View.GONE
            }
        }
    }
}
