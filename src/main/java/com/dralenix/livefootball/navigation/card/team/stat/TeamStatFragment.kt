/*
 * Shows a team's statistics screen: once the activity exists it asks TeamStatLoader for the team's
 * data, and onSuccess hands the result to setTeam, which turns each competition detail into a
 * spinner entry. Choosing a spinner entry drives the rest: refreshTable fills the ranking excerpt
 * and recent form, refreshTopStats fills the headline numbers, the category map and the
 * win/draw/loss circles, and refreshPlayerList builds the scorer and assist tabs. These steps
 * share state through fields: spinner labels map to competition detail and season ids, and season
 * ids key the stats and player rankings read from the team. The shimmer placeholder starts before
 * loading and stops only after a spinner selection is handled or when the load returned nothing
 * usable.
 */
package com.dralenix.livefootball.navigation.card.team.stat

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.ArcShape
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout
import com.google.common.base.Strings
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.navigation.card.player.PlayerFragment
import com.dralenix.livefootball.navigation.menu.ranking.countryList.fifa.RankingFifaListFragment
import com.dralenix.livefootball.utils.Compat
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.TeamStatLoader
import com.dralenix.livefootball.webServices.models.RankingCompetition
import com.dralenix.livefootball.webServices.models.RankingTeam
import com.dralenix.livefootball.webServices.models.StatCats
import com.dralenix.livefootball.webServices.models.StatList
import com.dralenix.livefootball.webServices.models.Team
import com.dralenix.livefootball.webServices.models.TeamStatistics

import java.io.Serializable
import java.util.ArrayList
import java.util.Comparator
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TreeSet

/**
 * Implements TeamStatLoader.Listener, so the loader's onSuccess callback delivers the
 * TeamStatistics. The view fields bound in onCreateView must exist before that callback arrives.
 */
class TeamStatFragment : Fragment(), TeamStatLoader.Listener {
    /**
     * Team id from the arguments, or 0 when there are none. It is used to find the team's row for
     * its form and is passed to the full-table dialog.
     */
    private var mTeamId = 0
    private lateinit var mNestedScrollView: NestedScrollView
    private lateinit var mShimmerLayout: ShimmerFrameLayout

    //region stats attributs
    private lateinit var mContainer: MutableList<DropDownSelectedContainer>
    /**
     * Stat categories per season id. setTeam fills it from the team's per-season stats map and
     * refreshTopStats reads it.
     */
    private lateinit var mMapStats: MutableMap<Long, List<StatCats>>
    /**
     * Copy of the general ranking of the selected competition, set by refreshTable. The full-table
     * button does nothing until it holds at least one row.
     */
    private var mGetAllRankingTeams: MutableList<RankingTeam>? = null
    /**
     * Categories for the all-stats dialog, rebuilt for each selection in refreshTopStats. As a
     * LinkedHashMap it keeps the order in which the season's categories were listed.
     */
    private var mAllStatics: MutableMap<StatCategory, List<StatList>?>? = null
    private lateinit var mDropDownContainer: View
    /**
     * Maps a spinner label to its competition detail id, and the next field maps it to its season
     * id. Both are built in display and read on selection. When two entries share a label, only
     * the last one's ids are kept.
     */
    private lateinit var mMapNameCompId: MutableMap<String?, Int>
    private lateinit var mMapNameSeasonId: MutableMap<String?, Long>
    private lateinit var mCompetitionDropDown: Spinner
    private lateinit var mTopStatMiddleSep: View
    private lateinit var mTopStatMiddle1: View
    private lateinit var mTopStatMiddle2: View
    private lateinit var mTitleRanking: TextView
    private lateinit var mGM: TextView
    private lateinit var mAllTopStatsContainer: LinearLayout
    private lateinit var mAvrageGoalTitle: TextView
    private lateinit var mAvrageGoalValue: TextView
    private lateinit var mAvrageGoalAgainstTitle: TextView
    private lateinit var mAvrageGoalAgainstValue: TextView
    private lateinit var mBallPossTitle: TextView
    private lateinit var mBallPossValue: TextView
    private var mRankingRecyclerView: RecyclerView? = null
    private var mPlayerRecyclerView: RecyclerView? = null
    private lateinit var mTableAdapter: RankingTableStatAdapter
    private lateinit var mTabPlayers: TabLayout
    private lateinit var mRankingFifaTV: TextView
    private lateinit var mFixtureMore: RelativeLayout
    private lateinit var mStatMore: RelativeLayout
    private lateinit var mRankingFifaMore: RelativeLayout
    /**
     * Team from the last loaded TeamStatistics. Its id marks the highlighted row in the ranking
     * excerpt and is used to find that row.
     */
    private var mTeam: Team? = null
    private lateinit var mRankingContainer: LinearLayout
    private lateinit var mRankingFifaContainer: LinearLayout
    private lateinit var mTopStatContainer: LinearLayout
    private lateinit var mTopStatButt: View
    private lateinit var mTopStatFormContainer: View
    private lateinit var mCircleStatContainer: LinearLayout
    private lateinit var mCircleStatTitle: LinearLayout
    private lateinit var mWinRatio: TextView
    private lateinit var mDrawRatio: TextView
    private lateinit var mLoseRatio: TextView
    private lateinit var mWinsCircle: View
    private lateinit var mDrawCircle: View
    private lateinit var mLoseCircle: View
    private lateinit var mPointsFifaTV: TextView
    private lateinit var mVDN1: TextView
    private lateinit var mVDN2: TextView
    private lateinit var mVDN3: TextView
    private lateinit var mVDN4: TextView
    private lateinit var mVDN5: TextView
    private lateinit var mVDN6: TextView
    private lateinit var mBestPlayerTitle: LinearLayout
    private lateinit var mBestPlayerContainer: LinearLayout
    private lateinit var mBestPlayerAssistTitle: TextView
    private lateinit var mBestPlayerGoalTitle: TextView
    private lateinit var mPlayerAdapter: BestPlayerAdapter
    private lateinit var mTeamGoalAgaisntContainer: LinearLayout
    private lateinit var mPassContainer: LinearLayout
    private lateinit var mGoalStatContainer: LinearLayout
    private lateinit var mPassTitle: TextView
    private lateinit var mPassValue: TextView
    /**
     * Player rankings per season, keyed by the season id as a string, and read by
     * refreshPlayerList.
     */
    private var mPlayers: Map<String, RankingCompetition>? = null
    //endregion

    //region best player callback
    private val mPlayerListener: PlayerClick = object : PlayerClick {
        // Opens the player's card through RecordDialogFragment. Nothing happens while the fragment
        // has no fragment manager.
        override fun onPlayerClick(id: Int) {
            val playerFragment: PlayerFragment = PlayerFragment.newInstance(id)
            if (fragmentManager != null) {
                val fragmentManager = requireFragmentManager()
                RecordDialogFragment.showFragment(fragmentManager, playerFragment)
            }
        }

        // Tells the user with a short toast that no player information is available.
        override fun onError() {
            Toast.makeText(context, getString(R.string.BIO_PLAYER_NO_INFO), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Callback handed to BestPlayerAdapter; mPlayerListener above is the fragment's
     * implementation.
     */
    interface PlayerClick {
        fun onPlayerClick(id: Int)
        fun onError()
    }
    //endregion

    companion object {
        private const val TEAM_ID_ARG = "team_id"
        private const val TEAM_ID_KEY = "team_id_key"
        private const val TEAM_LOADER_ID = 1

        /**
         * Stores the team id under TEAM_ID_ARG, where onCreate and onActivityCreated read it back.
         */
        fun newInstance(teamId: Int): TeamStatFragment {
            val fragment = TeamStatFragment()
            val bundle = Bundle()
            bundle.putInt(TEAM_ID_ARG, teamId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Key of mAllStatics that pairs a category code with its display name. It does not override
     * equals or hashCode, so every instance is a separate key, even when two instances have the
     * same code.
     */
    class StatCategory (val code: String, val name: String) : Serializable


    /**
     * One spinner entry: a competition detail with its season, its names and its ranking. It is
     * also its own Comparator, ordering entries by seasonId, so a TreeSet built with an instance
     * treats entries of the same season as equal.
     */
    private class DropDownSelectedContainer : Comparator<DropDownSelectedContainer> {
        var compDetailName: String? = null
        var compName: String? = null
        var rankingCompetition: RankingCompetition? = null
        var competitionDetailId = 0
        var seasonId: Long = 0
        override fun compare(o1: DropDownSelectedContainer, o2: DropDownSelectedContainer): Int {
            // Returns zero when both entries share a season id; setTeam relies on this to find
            // seasons that have more than one competition detail.
            return o1.seasonId.toInt() - o2.seasonId.toInt()
        }
    }

    /**
     * Runs at construction, before any lifecycle callback.
     */
    init {
        Tracker.log("TeamStatFragment")
    }

    /**
     * The two adapters are created once per fragment instance, before any view exists, and are
     * reused for every spinner selection.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt falls back to 0 when the key is missing.
        if (arguments != null) mTeamId = requireArguments().getInt(TEAM_ID_ARG)
        mTableAdapter = RankingTableStatAdapter()
        mPlayerAdapter = BestPlayerAdapter(mPlayerListener)
    }

    /**
     * Loading starts here, after onCreateView has bound mShimmerLayout, and the result arrives in
     * onSuccess. The shimmer stays visible until a spinner selection has been processed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            mShimmerLayout.visibility = View.VISIBLE
            mShimmerLayout.startShimmer()
            TeamStatLoader.getData(context, TEAM_LOADER_ID, requireArguments().getInt(TEAM_ID_ARG), 1, this)
        }
    }

    /**
     * Binds every view field. Later lifecycle steps and the loader callback read these lateinit
     * fields, so each one must be assigned here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout
        val view: View = inflater.inflate(R.layout.fragment_team_stat, container, false)



        //Nested
        mNestedScrollView = view.findViewById(R.id.nestedScrollView)


        mDropDownContainer = view.findViewById(R.id.drop_down_container)

        val avrageGoalContainer: LinearLayout = view.findViewById(R.id.team_stat_goal_avg)
        mTeamGoalAgaisntContainer = view.findViewById(R.id.team_stat_goal_against_avg)
        val ballPossContainer: LinearLayout = view.findViewById(R.id.team_stat_ball_poss_avg)
        mPassContainer = view.findViewById(R.id.team_stat_pass_poss_avg)
        mCircleStatTitle = view.findViewById(R.id.circle_stat_title)
        mCircleStatContainer = view.findViewById(R.id.circle_stat_container)
        mBestPlayerTitle = view.findViewById(R.id.best_player_title)
        mBestPlayerContainer = view.findViewById(R.id.best_player_container)
        mGoalStatContainer = view.findViewById(R.id.goal_stat_container)

        mAllTopStatsContainer = view.findViewById(R.id.all_top_stats_container)
        mRankingFifaContainer = view.findViewById(R.id.ranking_fifa_container)
        mShimmerLayout = view.findViewById(R.id.shimmer_layout)

        mVDN1 = view.findViewById(R.id.home_vdn_1)
        mVDN2 = view.findViewById(R.id.home_vdn_2)
        mVDN3 = view.findViewById(R.id.home_vdn_3)
        mVDN4 = view.findViewById(R.id.home_vdn_4)
        mVDN5 = view.findViewById(R.id.home_vdn_5)
        mVDN6 = view.findViewById(R.id.home_vdn_6)

        mBestPlayerAssistTitle = view.findViewById(R.id.best_player_assist_title)
        mBestPlayerGoalTitle = view.findViewById(R.id.best_player_goal_title)

        mTitleRanking = view.findViewById(R.id.title_ranking)
        mGM = view.findViewById(R.id.ranking_ranking_player_list_goal_per_match_title)
        mFixtureMore = view.findViewById(R.id.fixture_more)
        mStatMore = view.findViewById(R.id.stat_more)
        mRankingFifaMore = view.findViewById(R.id.ranking_fifa_more)
        mTopStatMiddle1 = view.findViewById(R.id.goal_middle_sep)
        mTopStatMiddle2 = view.findViewById(R.id.poss_middle_sep)
        mTopStatButt = view.findViewById(R.id.top_stat_butt_sep)
        mTopStatFormContainer = view.findViewById(R.id.top_stat_form_container)
        mTopStatMiddleSep = view.findViewById(R.id.top_stat_middle_sep)


        mAvrageGoalAgainstTitle = view.findViewById(R.id.team_stat_goal_against_avg_title)
        mAvrageGoalAgainstValue = view.findViewById(R.id.team_stat_goal_against_avg_value)
        mAvrageGoalTitle = view.findViewById(R.id.team_stat_goal_avg_title)
        mAvrageGoalValue = view.findViewById(R.id.team_stat_goal_avg_value)
        mBallPossTitle = view.findViewById(R.id.team_stat_ball_poss_avg_title)
        mBallPossValue = view.findViewById(R.id.team_stat_ball_poss_avg_value)
        mPassTitle = view.findViewById(R.id.team_stat_pass_poss_avg_title)
        mPassValue = view.findViewById(R.id.team_stat_pass_poss_avg_value)

        mRankingFifaTV = view.findViewById(R.id.team_stat_ranking_fifa_value)
        mPointsFifaTV = view.findViewById(R.id.team_stat_point_fifa_value)

        //circle of game stats
        mWinRatio = view.findViewById(R.id.win_ratio)
        mDrawRatio = view.findViewById(R.id.draw_ratio)
        mLoseRatio = view.findViewById(R.id.lose_ratio)
        mWinsCircle = view.findViewById(R.id.win_circle_container)
        mDrawCircle = view.findViewById(R.id.draw_circle_container)
        mLoseCircle = view.findViewById(R.id.lose_circle_container)


        mRankingContainer = view.findViewById(R.id.ranking_container)
        mTopStatContainer = view.findViewById(R.id.top_stats_container)
        val formContainer: LinearLayout = view.findViewById(R.id.form_container)

        mRankingRecyclerView = view.findViewById(R.id.ranking_recycler)
        mRankingRecyclerView?.layoutManager = LinearLayoutManager(context)

        mPlayerRecyclerView = view.findViewById(R.id.players_recycler)
        mPlayerRecyclerView?.layoutManager = LinearLayoutManager(context)
        // Nested scrolling is turned off so both lists move with the outer NestedScrollView
        // instead of scrolling on their own.
        mRankingRecyclerView?.isNestedScrollingEnabled = false
        mPlayerRecyclerView?.isNestedScrollingEnabled = false

        mTabPlayers = view.findViewById(R.id.tabsPlayers)
        if (mTabPlayers != null) {
            mTabPlayers.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // The adapter receives only the tab position. The titles and the per-match label
                // are chosen by comparing the tab text, ignoring case, with the scorer label; any
                // other text counts as assists. This also runs when refreshPlayerList adds a tab
                // with selection set.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    mPlayerAdapter.setSelectedTab(tab.position)
                    mPlayerAdapter.notifyDataSetChanged()

                    if (tab.text != null) {
                        if (tab.text.toString().equals(getString(R.string.RANKINGS_PLAYERS_SCORER), true)) {
                            mBestPlayerAssistTitle.visibility = View.GONE
                            mBestPlayerGoalTitle.visibility = View.VISIBLE
                            mGM.setText(R.string.RANKINGS_PLAYERS_GOAL_PER_MATCH)
                        } else {
                            mBestPlayerAssistTitle.visibility = View.VISIBLE
                            mBestPlayerGoalTitle.visibility = View.GONE
                            mGM.text = getString(R.string.RANKINGS_PLAYERS_ASSIST_PER_MATCH)
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }

        mCompetitionDropDown = view.findViewById(R.id.spinner_competition)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click handlers are wired here because onCreateView has already bound the three
        // buttons.
        mStatMore.setOnClickListener(this::mStatMoreClick)
        mRankingFifaMore.setOnClickListener(this::mRankingFifaMoreClick)
        mFixtureMore.setOnClickListener(this::mFixtureMoreClick)
    }

    /**
     * Creates the all-stats dialog only when no fragment tagged more_frag_tag is present, and
     * passes it the categories of the current selection. mAllStatics stays null until a season
     * with stats has been selected.
     */
    private fun mStatMoreClick(v: View) {
        if (fragmentManager != null) {
            if (requireFragmentManager().findFragmentByTag("more_frag_tag") == null) {
                val fifaFragment = AllStatsDialogFragment.newInstance()
                fifaFragment.setList(mAllStatics, fragmentManager)
            }
        }
    }

    /**
     * The tag check stops repeated taps from adding a second FIFA ranking dialog while one is
     * already present.
     */
    private fun mRankingFifaMoreClick(v: View) {
        if (fragmentManager != null) {
            if (requireFragmentManager().findFragmentByTag("RankingFifaListFragment") == null) {
                val fragment = RankingFifaListFragment.newInstance()
                fragment.show(requireFragmentManager(), "RankingFifaListFragment")
            }
        }
    }

    /**
     * Acts only after refreshTable has stored a non-empty ranking and while no table_frag_tag
     * fragment exists. The dialog receives the team id and the full ranking, not the excerpt shown
     * on screen.
     */
    private fun mFixtureMoreClick(v: View) {
        if (mGetAllRankingTeams != null) {
            if (mGetAllRankingTeams!!.size > 0) {
                if (fragmentManager != null && requireFragmentManager().findFragmentByTag(
                        "table_frag_tag"
                    ) == null
                ) {
                    val fragment = FullTableDialogFragment.newInstance(mTeamId)
                    fragment.setList(mGetAllRankingTeams, fragmentManager)
                }
            }
        }
    }



    /**
     * Posts to the tab layout's queue, so the work runs after the pending view changes. It scrolls
     * back to the top and removes the shimmer placeholder; it does not change the selected tab.
     */
    private fun resetSelectedTabOnBestPlayers() {
        mTabPlayers.post(Runnable {
            mNestedScrollView.scrollTo(0, 0)
            mShimmerLayout.stopShimmer()
            mShimmerLayout.visibility = View.GONE
        })
    }


    //region stats process
    private fun setTeam(data: TeamStatistics) {
        // Rebuilds all per-team state from a loader result: the FIFA box, one entry per
        // competition detail and the stats per season, then hands off to display. mContainer and
        // mMapStats are replaced on every call, so no earlier result remains.
        mContainer = ArrayList()
        val containerList = ArrayList<DropDownSelectedContainer>()
        mMapStats = HashMap()
        mTeam = data.team
        mPlayers = mTeam?.mapRankingForSeason
        // The FIFA ranking and points box shows only for a national team.
        if (mTeam != null) {
            if (mTeam!!.isNationalTeam) {
                mRankingFifaContainer.visibility = View.VISIBLE
                mRankingFifaTV.text = mTeam!!.rankingFifa.toString()
                mPointsFifaTV.text = mTeam!!.ptsFifa.toString()
            } else {
                mRankingFifaContainer.visibility = View.GONE
            }
        } else {
            mRankingFifaContainer.visibility = View.GONE
        }

        // Each competition detail becomes one entry. Its season's stats are looked up in the
        // team's map by the season id as a string and stored under the numeric id.
        if (data.competitionDetailList != null) {
            for (competitionDetail in data.competitionDetailList!!) {
                val dropDownSelectedContainer = DropDownSelectedContainer()
                dropDownSelectedContainer.competitionDetailId = competitionDetail.id
                val competition = competitionDetail.season?.competition
                dropDownSelectedContainer.seasonId = competitionDetail.season!!.id
                dropDownSelectedContainer.compDetailName = competitionDetail.name
                dropDownSelectedContainer.compName = competition?.name
                dropDownSelectedContainer.rankingCompetition = competitionDetail.rankingCompetition
                containerList.add(dropDownSelectedContainer)
                mMapStats[competitionDetail.season!!.id] =
                    mTeam!!.mapStatsForSeason!![competitionDetail.season!!.id.toString()]!!
            }
        }

        // Checks whether some seasons have several competition detail IDs
        val duplicate = ArrayList<DropDownSelectedContainer>()
        // The instance passed here acts only as the comparator. Because entries compare by
        // seasonId, add returns false for the second and later entries of a season, and those
        // entries land in duplicate.
        val treeSet = TreeSet(DropDownSelectedContainer())
        for (dsc in containerList) {
            if (!treeSet.add(dsc)) {
                duplicate.add(dsc)
            }
        }

        // When any season repeats, every entry is copied. For an entry of a repeated season with a
        // non-empty detail name, the label becomes the competition name, a dash, then the detail
        // name, and compDetailName is left null, so refreshTable hides the ranking title for it.
        // Example: season 7 with details A and B of Cup gives Cup - A and Cup - B. Entries of
        // other seasons keep both names unchanged.
        if (duplicate.size > 0) {
            for (dropDownSelected in containerList) {
                val oneContainer = DropDownSelectedContainer()
                run {
                    if (duplicate.any { it.seasonId == dropDownSelected.seasonId }) {
                        if (!Strings.isNullOrEmpty(dropDownSelected.compDetailName)) {
                            oneContainer.compName =
                                dropDownSelected.compName + " - " + dropDownSelected.compDetailName
                        } else {
                            oneContainer.compName = dropDownSelected.compName
                        }
                    } else {
                        oneContainer.compName = dropDownSelected.compName
                        oneContainer.compDetailName = dropDownSelected.compDetailName
                    }
                    oneContainer.rankingCompetition = dropDownSelected.rankingCompetition
                    oneContainer.seasonId = dropDownSelected.seasonId
                    oneContainer.competitionDetailId = dropDownSelected.competitionDetailId
                }
                mContainer.add(oneContainer)
            }
        } else {
            // Without repeats the entries are used as they are, and the ranking title is made
            // visible.
            mContainer.addAll(containerList)
            mTitleRanking.visibility = View.VISIBLE
        }
        display()

    }

    /**
     * Fills the spinner with one label per entry and wires the selection that drives the table,
     * the top stats and the player list. A null compName becomes the text null, and that text is
     * also used as the map key.
     */
    private fun display() {
        val compNameList = ArrayList<String?>()
        mMapNameCompId = HashMap()
        mMapNameSeasonId = HashMap()
        for (name in mContainer) {
            compNameList.add(name.compName.toString())
            mMapNameCompId[name.compName.toString()] = name.competitionDetailId
            mMapNameSeasonId[name.compName.toString()] = name.seasonId
        }

        // The spinner adapter is set only while a context is attached; the listener below is set
        // either way.
        if (context != null) {
            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, compNameList)
            adapter.setDropDownViewResource(R.layout.team_event_list_competition_cell)
            mCompetitionDropDown.adapter = adapter
        }

        mCompetitionDropDown.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The selected label resolves its ids through the maps built above. Ending with
                // resetSelectedTabOnBestPlayers means the scroll reset and the removal of the
                // shimmer happen after all three sections are filled.
                refreshTable(parent?.getItemAtPosition(position).toString())
                // refresh top stats
                var seasonId: Long = mMapNameSeasonId[parent?.getItemAtPosition(position).toString()]!!
                refreshTopStats(seasonId)

                // refresh best players
                seasonId = mMapNameSeasonId[parent?.getItemAtPosition(position).toString()]!!
                refreshPlayerList(seasonId)
                resetSelectedTabOnBestPlayers()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Hides the best-player section first, so it stays hidden when the season has no player
     * ranking. If there are scorers, a selected scorer tab comes first, followed by an assist tab
     * when assists exist. If there are only assists, that tab is alone and selected. The section
     * is shown only when at least one tab was added.
     */
    private fun refreshPlayerList(seasonId: Long) {
        mBestPlayerTitle.visibility = View.GONE
        mBestPlayerContainer.visibility = View.GONE
        if (mPlayers != null) {
            val compo: RankingCompetition? = mPlayers!![seasonId.toString()]
            if (compo != null) {
                //region handle best player
                if (mTabPlayers.getTabCount() > 0) {
                    mTabPlayers.removeAllTabs()
                }
                if (compo.rankingList?.buteursList != null) {
                    mTabPlayers.addTab(
                        mTabPlayers.newTab().setText(R.string.RANKINGS_PLAYERS_SCORER),
                        0,
                        true
                    )
                    if (compo.rankingList?.passeursList != null) {
                        mTabPlayers.addTab(
                            mTabPlayers.newTab().setText(R.string.RANKINGS_PLAYERS_ASSIST),
                            1,
                            false
                        )
                    }
                } else if (compo.rankingList?.passeursList != null) {
                    mTabPlayers.addTab(
                        mTabPlayers.newTab().setText(R.string.RANKINGS_PLAYERS_ASSIST),
                        0,
                        true
                    )
                } else {
                    mBestPlayerTitle.visibility = View.GONE
                    mBestPlayerContainer.visibility = View.GONE
                }
                if (mTabPlayers.tabCount > 0) {
                    mBestPlayerTitle.visibility = View.VISIBLE
                    mBestPlayerContainer.visibility = View.VISIBLE
                    mPlayerAdapter.setPlayerList(compo.rankingList!!)
                }
                //endregion
            }
        }
        // The adapter is attached on every call, including when the section stays hidden.
        mPlayerRecyclerView!!.adapter = mPlayerAdapter
    }

    /**
     * Fills the headline numbers, the data behind the all-stats dialog and the win/draw/loss
     * circles for one season. When the season has no categories, the whole block is hidden and
     * mAllStatics keeps its previous value.
     */
    private fun refreshTopStats(seasonId: Long) {
        // reset all
        resetAllTexts()

        val mTopLevelStats = ArrayList<StatList>()
        val statCatsList = mMapStats[seasonId]

        if (statCatsList == null || statCatsList.isEmpty()) {
            mTopStatContainer.visibility = View.GONE
            return
        }

        mAllStatics = LinkedHashMap()
        mTopStatContainer.visibility = View.VISIBLE


        // Level 1 stats from every category, in order, become the headline numbers. The four
        // listed codes feed the dialog and events feeds the circles; other codes are scanned only
        // for level 1 stats.
        for (statCt in statCatsList) {
            if (statCt.statList != null) {
                for (stat in statCt.statList!!) {
                    if (stat.statLevel != null && stat.statLevel == 1) {
                        mTopLevelStats.add(stat)
                    }
                }
            }

            if (!Strings.isNullOrEmpty(statCt.code)) {
                when (statCt.code) {
                    "matchs", "attaque", "buts", "discipline" -> mAllStatics!![StatCategory(
                        statCt.code!!,
                        statCt.statName!!
                    )] = statCt.statList
                    "events" -> handleEventStat(statCt.statList)
                }
            }
        }

        // The more button shows only when at least one dialog category was found.
        if (mAllStatics != null && !mAllStatics!!.isEmpty()) {
            mStatMore.visibility = View.VISIBLE
        } else {
            mStatMore.visibility = View.GONE
        }
        handleTopStat(mTopLevelStats)
    }

    /**
     * Shows one to four headline slots depending on how many level 1 stats exist, then fills them
     * in order: the goal-average views, then goals against, ball possession and passes. Stats
     * beyond the fourth are ignored. Example: three stats show three slots and hide the pass slot
     * and its separator.
     */
    private fun handleTopStat(mTopLevelStats: List<StatList>?) {

        if (mTopLevelStats == null || mTopLevelStats.isEmpty()) {
            mAllTopStatsContainer.visibility = View.GONE
            return
        }

        mAllTopStatsContainer.visibility = View.VISIBLE


        when (mTopLevelStats.size) {
            1 -> {
                mTeamGoalAgaisntContainer.visibility = View.GONE
                mTopStatMiddle1.visibility = View.GONE
                mGoalStatContainer.visibility = View.GONE
                mTopStatMiddleSep.visibility = View.GONE
            }
            2 -> {
                mTeamGoalAgaisntContainer.visibility = View.VISIBLE
                mTopStatMiddle1.visibility = View.VISIBLE
                mGoalStatContainer.visibility = View.GONE
                mTopStatMiddleSep.visibility = View.GONE
            }
            3 -> {
                mTeamGoalAgaisntContainer.visibility = View.VISIBLE
                mTopStatMiddle1.visibility = View.VISIBLE
                mGoalStatContainer.visibility = View.VISIBLE
                mTopStatMiddleSep.visibility = View.VISIBLE
                mTopStatMiddle2.visibility = View.GONE
                mPassContainer.visibility = View.GONE
            }
            else -> {
                mTeamGoalAgaisntContainer.visibility = View.VISIBLE
                mTopStatMiddle1.visibility = View.VISIBLE
                mGoalStatContainer.visibility = View.VISIBLE
                mTopStatMiddleSep.visibility = View.VISIBLE
                mTopStatMiddle2.visibility = View.VISIBLE
                mPassContainer.visibility = View.VISIBLE
            }
        }

        val listSize = mTopLevelStats.size
        for (i in 0 until listSize) {
            when (i) {
                0 -> {
                    mAvrageGoalTitle.text = mTopLevelStats[i].name
                    try {
                        // Values that parse as numbers go through checkFloatValue; text that does
                        // not parse is shown as it is.
                        val f = java.lang.Float.valueOf(mTopLevelStats[i].value)
                        mAvrageGoalValue.text = checkFloatValue(f, mTopLevelStats[i].value!!)
                    } catch (e: NumberFormatException) {
                        mAvrageGoalValue.text = mTopLevelStats[i].value
                    }
                }
                1 -> {
                    mAvrageGoalAgainstTitle.text = mTopLevelStats[i].name
                    try {
                        val f = java.lang.Float.valueOf(mTopLevelStats[i].value)
                        mAvrageGoalAgainstValue.text = checkFloatValue(f, mTopLevelStats[i].value.toString())
                    } catch (e: NumberFormatException) {
                        mAvrageGoalAgainstValue.text = mTopLevelStats[i].value
                    }
                }
                2 -> {
                    mBallPossTitle.text = mTopLevelStats[i].name
                    try {
                        val f = java.lang.Float.valueOf(mTopLevelStats[i].value)
                        mBallPossValue.text = checkFloatValue(f, mTopLevelStats[i].value.toString())
                    } catch (e: NumberFormatException) {
                        mBallPossValue.text = mTopLevelStats[i].value
                    }
                }
                3 -> {
                    mPassTitle.text = mTopLevelStats[i].name
                    try {
                        val f = java.lang.Float.valueOf(mTopLevelStats[i].value)
                        mPassValue.text = checkFloatValue(f, mTopLevelStats[i].value.toString())
                    } catch (e: NumberFormatException) {
                        mPassValue.text = mTopLevelStats[i].value
                    }
                }
            }
        }
    }

    /**
     * Returns the float's own text unless the float is NaN and the original string is non-empty;
     * in that case the original string is kept. Example: 1.50 becomes 1.5 and 2 becomes 2.0, while
     * NaN keeps its original text.
     */
    private fun checkFloatValue(f: Float, v: String): String {
        return if (!java.lang.Float.isNaN(f) || Strings.isNullOrEmpty(v))
            f.toString()
        else
            v
    }

    /**
     * Clears the titles and values of the goal, goals-against and ball-possession slots, so a
     * season with fewer stats shows no leftovers in them.
     */
    private fun resetAllTexts() {
        mBallPossTitle.text = ""
        mBallPossValue.text = ""
        mAvrageGoalTitle.text = ""
        mAvrageGoalValue.text = ""
        mAvrageGoalAgainstTitle.text = ""
        mAvrageGoalAgainstValue.text = ""
    }

    /**
     * Reads the win, draw and loss counts from the events category, using codes V, N and D in any
     * case, and draws one arc and percentage for each. Values are parsed as floats and rounded,
     * and a repeated code keeps its last value. Example: 6, 3 and 1 give a total of 10, arcs of
     * 216, 108 and 36 degrees, and 60, 30 and 10 percent.
     */
    private fun handleEventStat(statList: List<StatList>?) {
        if (statList == null || statList.isEmpty()) return

        var w = 0
        var l = 0
        var d = 0

        for (statCats in statList) {
            when (statCats.code!!.uppercase(Locale.getDefault())) {
                "V" -> if (statCats.value != null) w = Math.round(statCats.value!!.toFloat())
                "N" -> if (statCats.value != null) d = Math.round(statCats.value!!.toFloat())
                "D" -> if (statCats.value != null) l = Math.round(statCats.value!!.toFloat())
            }
        }

        val wld: Int = w + l + d

        // With a total of zero nothing can be divided, so the circles and their title are hidden.
        if (wld > 0) {
            mCircleStatContainer.visibility = View.VISIBLE
            mCircleStatTitle.visibility = View.VISIBLE
            val popupText = resources.getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_RATIO)

            // WIN
            arcShape(w, wld, R.color.colorWin, mWinsCircle)
            // Each percentage is rounded separately, so the three can add up to 99 or 101.
            // Example: 1, 1 and 1 give 33 each.
            mWinRatio.text = String.format(popupText, Math.round(w * 100.0 / wld.toDouble()))
            // DRAW
            arcShape(d, wld, R.color.colorDraw, mDrawCircle)
            mDrawRatio.text = String.format(popupText, Math.round(d * 100.0 / wld.toDouble()))
            // LOSE
            arcShape(l, wld, R.color.colorLose, mLoseCircle)
            mLoseRatio.text = String.format(popupText, Math.round(l * 100.0 / wld.toDouble()))
        } else {
            mCircleStatContainer.visibility = View.GONE
            mCircleStatTitle.visibility = View.GONE
        }
    }

    /**
     * Shows the ranking excerpt and recent form for the competition detail behind a spinner label.
     * Only the first entry with that competition detail id is used, and the section is hidden when
     * that entry has no ranking.
     */
    private fun refreshTable(value: String) {
        val compId = mMapNameCompId[value]!!
        for (container in mContainer) {
            if (container.competitionDetailId == compId) {
                if (container.rankingCompetition == null) {
                    mRankingContainer.visibility = View.GONE
                    break
                }
                if (!Strings.isNullOrEmpty(container.compDetailName)) {
                    mTitleRanking.visibility = View.VISIBLE
                    mTitleRanking.text = container.compDetailName
                } else {
                    mTitleRanking.visibility = View.GONE
                }
                mRankingContainer.visibility = View.VISIBLE
                val rankingList =
                    container.rankingCompetition!!.rankingList?.generalList
                var form: String? = null
                mGetAllRankingTeams = ArrayList()
                // The whole ranking is kept for the full-table dialog, while the screen shows only
                // an excerpt.
                mGetAllRankingTeams!!.addAll(rankingList!!)
                // Falls back to the last entry when the team is not found
                var index = 0
                // The loop stops before the last index without checking it. index therefore ends
                // on the team's row or, when the team is not found, on the last row, and that
                // row's form is shown.
                while (index < mGetAllRankingTeams!!.size - 1) {
                    val team = mGetAllRankingTeams!![index]
                    if (team?.team != null && team.team!!.id == mTeamId) {
                        break
                    }
                    index++
                }
                if (mGetAllRankingTeams!!.isNotEmpty() && mGetAllRankingTeams!![index]?.team != null) {
                    form = mGetAllRankingTeams!![index]?.team!!.form
                }

                // Fills at most six form boxes, one per character. V, D and N, in any case, show
                // the victory, defeat and draw labels; any other character shows empty text.
                // Example: VVDNV fills five boxes and leaves the sixth unchanged.
                if (form != null) {
                    mTopStatButt.visibility = View.VISIBLE
                    mTopStatFormContainer.visibility = View.VISIBLE

                    val vdnList = ArrayList<TextView>(6)
                    vdnList.add(mVDN1)
                    vdnList.add(mVDN2)
                    vdnList.add(mVDN3)
                    vdnList.add(mVDN4)
                    vdnList.add(mVDN5)
                    vdnList.add(mVDN6)

                    val formArray = form.toCharArray()
                    var i = 0
                    val size = minOf(form.length, vdnList.size)
                    while (i < size) {
                        val pos = i
                        when (formArray[pos].toString() + "") {
                            "V", "v" -> {
                                vdnList[i].text = getString(R.string.EVENT_DETAIL_RANKING_VICTORY)
                            }
                            "D", "d" -> {
                                vdnList[i].text = getString(R.string.EVENT_DETAIL_RANKING_DEFEAT)
                            }
                            "N", "n" -> {
                                vdnList[i].text = getString(R.string.EVENT_DETAIL_RANKING_DRAW)
                            }
                            else -> {
                                vdnList[i].text = ""
                            }
                        }
                        // The box background follows the same character through makeColorForVDN.
                        setFormBackground(vdnList, makeColorForVDN(formArray[pos].toString() + ""), i)
                        i++
                    }
                }
                var newRankingList: MutableList<RankingTeam> = ArrayList()

                //retrouver l'index de l'equipe
                var team_pos = -1
                // This search uses mTeam.id, while the form search above uses mTeamId.
                for (i in rankingList.indices) {
                    val t = rankingList[i]
                    if (t?.team != null && t.team!!.id == mTeam!!.id) {
                        team_pos = i
                        break
                    }
                }
                // With more than four rows and the team found, four rows around the team are kept.
                // They are rows 0 to 3 when the team is first or second, and the last four when it
                // is last or second to last. Otherwise they run from one row above the team to two
                // rows below it. Example: ten rows with the team at index 5 keep rows 4 to 7.
                // Shorter lists, or a list without the team, are shown whole.
                if (rankingList.size > 4 && team_pos > -1) {
                    when (team_pos) {
                        0, 1 -> {
                            for (i in 0..3) {
                                newRankingList.add(rankingList[i])
                            }
                        }
                        rankingList.size - 1, rankingList.size - 2 -> {
                            if (rankingList.size > 3) {
                                for (i in rankingList.size - 4 until rankingList.size) {
                                    newRankingList.add(rankingList[i])
                                }
                            }
                        }
                        else -> for (i in team_pos - 1 until team_pos + 3) {
                            newRankingList.add(rankingList[i])
                        }
                    }
                } else {
                    newRankingList = rankingList
                }
                mTableAdapter.setStatTeam(newRankingList)
                // Marks the team's row in the excerpt by its id.
                mTableAdapter.setSelectedTeamInTable(mTeam!!.id)
                mRankingRecyclerView!!.adapter = mTableAdapter
                break
            }
        }
    }

    /**
     * Maps the colour id from makeColorForVDN to a rounded box drawable. The white id used for
     * unknown characters matches no branch, so that box keeps its current background.
     */
    private fun setFormBackground(mVDNs: List<TextView>, value: Int, pos: Int) {
        if (context != null) {
            if (value == R.color.colorDraw) {
                mVDNs[pos].background = resources.getDrawable(R.drawable.form_rect_rounded_grey)
            } else if (value == R.color.colorLive) {
                mVDNs[pos].background = resources.getDrawable(R.drawable.form_rect_rounded_green)
            } else if (value == R.color.colorRedDark) {
                mVDNs[pos].background = resources.getDrawable(R.drawable.form_rect_rounded_red)
            }
        }
    }

    /**
     * Trims characters up to the space character, then compares ignoring case: v, n and d give the
     * win, draw and loss colours, and anything else gives white.
     */
    private fun makeColorForVDN(v: String): Int {
        return if (v.trim { it <= ' ' }.equals("v", ignoreCase = true)) {
            R.color.colorLive
        } else if (v.trim { it <= ' ' }.equals("n", ignoreCase = true)) {
            R.color.colorDraw
        } else if (v.trim { it <= ' ' }.equals("d", ignoreCase = true)) {
            R.color.colorRedDark
        } else {
            android.R.color.white
        }
    }

    /**
     * Builds a wrap-content TextView. color is passed to setTextColor as a colour value, not as a
     * resource id.
     */
    private fun addTextView(txt: String, color: Int): TextView {
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val tv = TextView(context)
        tv.layoutParams = params
        tv.text = txt
        tv.setTextColor(color)
        return tv
    }

    //draw arc shape
    private fun arcShape(wld: Int, total: Int, color: Int, v: View) {
        // For ArcShape a start angle of 270 is the top of the oval. The sweep is the share of 360
        // degrees computed in integer arithmetic and truncated. Example: 2 of 7 gives 720 / 7 =
        // 102 degrees. The only caller passes a total above zero.
        val arc = ArcShape(270f, (wld.times(360) / total).toFloat())
        val oval = ShapeDrawable(arc)
        // The colour is applied only while a context is attached; otherwise the paint keeps its
        // default colour.
        if (context != null) oval.paint.color = ContextCompat.getColor(
            requireContext(),
            color
        )
        Compat.setBackgroundDrawable(v, oval)
    }
    //endregion

    //region load success
    override fun onSuccess(id: Int, data: TeamStatistics) {
        // Results for other loader ids are ignored. When there are neither competition details nor
        // per-season stats, the placeholder, the spinner row and the scroll content are hidden
        // instead of building empty sections.
        if (id == TEAM_LOADER_ID) {
            if (data.competitionDetailList == null && (data.team == null || data.team!!.mapStatsForSeason == null)) {
                mShimmerLayout.stopShimmer()
                mShimmerLayout.visibility = View.GONE
                mDropDownContainer.visibility = View.GONE
                mNestedScrollView.visibility = View.GONE
            } else {
                setTeam(data)
            }
        }
    }
    //endregion
}
