/*
 * Shows a football team's squad screen. A loader fetches the team by the id stored in the fragment
 * arguments, and its onSuccess callback stores the team and splits the players by role into
 * goalkeeper, defender, midfielder and forward sections. The same callback fills the stadium and
 * coach blocks and a grid of team averages. A floating button opens a sheet of filters, and
 * picking one replaces the role sections with a single flat list, re-sorted in place by goals,
 * assists, game time, age, shirt number or name. For the three statistic filters, a competition
 * drop-down picks which season's stats drive the sort, and the choice is kept in competitionId.
 * setTeam, checkData, floatingButtonMenu and showSpinner run in that order, because each reads
 * state that the one before it fills.
 */
package com.dralenix.livefootball.navigation.card.team.playerlist

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gordonwong.materialsheetfab.MaterialSheetFab
import com.gordonwong.materialsheetfab.MaterialSheetFabEventListener
import com.dralenix.livefootball.R
import com.dralenix.livefootball.Composants.Fab
import com.dralenix.livefootball.components.ItemDecorationSpace
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.navigation.card.coach.CoachFragment
import com.dralenix.livefootball.navigation.card.player.PlayerFragment
import com.dralenix.livefootball.navigation.card.player.bio.BioPlayerFragment
import com.dralenix.livefootball.navigation.card.player.bio.IdentityAdapter
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.TeamRosterLoader
import com.dralenix.livefootball.webServices.models.RankingCompetition
import com.dralenix.livefootball.webServices.models.ShirtColor
import com.dralenix.livefootball.webServices.models.StatCats
import com.dralenix.livefootball.webServices.models.Team
import com.dralenix.livefootball.webServices.models.TeamPlayer
import com.squareup.picasso.Picasso
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.TreeSet

/**
 * Implements TeamRosterLoader.Listener so that the fetched Team arrives through onSuccess. All
 * screen state lives in the fields below and is rebuilt from the team on each success.
 */
class TeamPlayerListFragment : Fragment(), TeamRosterLoader.Listener {

    private lateinit var mCompetitionDropDown: Spinner
    private lateinit var rvInformations: RecyclerView
    /**
     * Null until the first team arrives. While it is null or empty, the span lookup gives every
     * position a full row.
     */
    private var mIdentityAdapter: IdentityAdapter? = null
    private lateinit var mLoadingContainerV: View
    /**
     * Label and value pairs for the averages grid, rebuilt by makeTopData for each team. Only
     * values that are not null get an entry, so the list can hold from zero to four pairs.
     */
    private var mTopData: MutableList<BioPlayerFragment.BioMap>? = null
    private lateinit var mStadiumContainer: View
    private lateinit var mStadiumName: TextView
    private lateinit var mStadiumCapacity: TextView
    private lateinit var mCoachContainerV: View
    private lateinit var mCoachNameTV: TextView
    private lateinit var mCoachCountryTV: TextView
    private lateinit var mCoachCountryFlagIV: ImageView


    private lateinit var mGoalKeeperContainerV: View
    private lateinit var mGoalKeeperListVG: ViewGroup
    private lateinit var mDefenderContainerV: View
    private lateinit var mDefenderListVG: ViewGroup
    private lateinit var mMidfielderContainerV: View
    private lateinit var mMidfielderVG: ViewGroup
    private lateinit var mForwardContainerV: View
    private lateinit var mForwardListVG: ViewGroup
    private lateinit var mFilterFloating: Fab
    private lateinit var mSheetView: View
    private lateinit var mOverlay: View
    private var materialSheetFab: MaterialSheetFab<*>? = null
    private lateinit var mListViewFilters: ListView
    private lateinit var mFiltersContainerV: View
    private lateinit var mFiltersListVG: ViewGroup
    private  lateinit var mTeam: Team
    /**
     * Every player that has a role, in one list that each filter re-sorts in place.
     * Collections.sort is stable, so players tied on the new key keep the order left by the
     * previous filter.
     */
    private val mTeamPeopleSoccers: MutableList<TeamPlayer> = ArrayList()
    /**
     * Home shirt colour of the loaded team, handed to every player cell in both the role sections
     * and the filtered list.
     */
    private var mShirtColor: ShirtColor? = null
    /**
     * Drop-down entries built by setCompetitionSpinner. showSpinner reads their names, and the
     * selection listener reads their season ids.
     */
    private lateinit var mContainer: MutableList<DropDownSelectedContainer>
    /**
     * Season id of the competition last chosen in the drop-down. The value 0 matches the
     * all-competitions entry, and it is what a statistic filter sorts by before any choice is
     * made.
     */
    private var competitionId: Int = 0
    private lateinit var mTitleFiltersTV: TextView
    /**
     * Label of the last filter tapped, compared against string resources to choose a branch. It
     * stays null until the first tap, so the first showSpinner call leaves the drop-down hidden.
     */
    private var filter: String? = null
    /**
     * give the result yes or no if the player have some data in his getCurrentCompetitionList
     */
    private var haveNbGoals: Boolean = false
    /**
     * Set by checkData for one season id, like haveNbGoals. floatingButtonMenu offers the assist
     * and game-time filters only while these are true.
     */
    private var haveNbAssists: Boolean = false
    private var haveGameTime: Boolean = false
    /**
     * True until any filter row is tapped. While it is true, opening the sheet highlights the
     * first row, because the position view is what shows by default.
     */
    private var isFirstClick: Boolean = true
    /**
     * True when at least one listed player has an image name. The flag is passed to every player
     * cell.
     */
    private var havePicture: Boolean = false
    /**
     * Filled by role code in setTeam: 1 goes here, 2 to mDefenders, 3 to mMidfielders and 4 to
     * mForwards. display sorts each list by shirt number before drawing it.
     */
    private val mGoalKeepers: MutableList<TeamPlayer> = ArrayList()
    private val mDefenders: MutableList<TeamPlayer> = ArrayList()
    private val mMidfielders: MutableList<TeamPlayer> = ArrayList()
    private val mForwards: MutableList<TeamPlayer> = ArrayList()
    /**
     * Wraps the competition drop-down. Only the goals, assists and game-time filters make it
     * visible, and every other filter hides it.
     */
    private lateinit var spinnerContainer: RelativeLayout
    private lateinit var layoutComposition: LinearLayout
    /**
     * map with key the competition name and value the competition detail id
     */
    private lateinit var mMapNameCompId: MutableMap<String?, Int>

    /**
     * Logs the screen name once per instance, at construction, before any view exists.
     */
    init {
        Tracker.log("TeamPlayerListFragment")
    }

    /**
     * Starts the roster request only when arguments were supplied. The team id is read under
     * TEAM_ID_KEY, which holds the same text as the TEAM_ID_ARG key that getInstance writes. The
     * result comes back through onSuccess.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arguments?.apply {
            // Inside apply the receiver is the Bundle, so context still resolves to the fragment's
            // context, and the fragment itself is passed as the listener.
            TeamRosterLoader.getData(context, 1, requireArguments().getInt(TEAM_ID_KEY), 1, this@TeamPlayerListFragment)
        }
    }

    /**
     * Inflates the layout, binds every lateinit view and sets up the averages grid. This must run
     * before setTeam, which writes into these views without checking them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.team_playerlist_fragment, container, false)
        mCompetitionDropDown = root.findViewById(R.id.spinner_competition_team_playerlist_fragment)
        rvInformations = root.findViewById(R.id.team_playerlist_fragment_rv_informations)
        mLoadingContainerV = root.findViewById(R.id.team_playerlist_fragment_loading_container)
        mStadiumContainer = root.findViewById(R.id.team_playlist_fragment_stadium_container)
        mStadiumName = root.findViewById(R.id.team_playlist_fragment_stadium_name)
        mStadiumCapacity = root.findViewById(R.id.team_playlist_fragment_stadium_capacity)
        mCoachContainerV = root.findViewById(R.id.team_playlist_fragment_coach_container)
        mCoachNameTV = root.findViewById(R.id.team_playlist_fragment_coach_name)
        mCoachCountryTV = root.findViewById(R.id.team_playlist_fragment_coach_country)
        mGoalKeeperContainerV = root.findViewById(R.id.team_playlist_fragment_goalkeeper_container)
        mGoalKeeperListVG = root.findViewById(R.id.team_playlist_fragment_goalkeeper_list)
        mDefenderContainerV = root.findViewById(R.id.team_playlist_fragment_defender_container)
        mDefenderListVG = root.findViewById(R.id.team_playlist_fragment_defender_list)
        mMidfielderContainerV = root.findViewById(R.id.team_playlist_fragment_midfielder_container)
        mMidfielderVG = root.findViewById(R.id.team_playlist_fragment_midfielder_list)
        mForwardContainerV = root.findViewById(R.id.team_playlist_fragment_forward_container)
        mForwardListVG = root.findViewById(R.id.team_playlist_fragment_forward_list)
        mCoachCountryFlagIV = root.findViewById(R.id.team_playlist_fragment_coach_country_flag)
        mFilterFloating = root.findViewById(R.id.team_playlist_fragment_floating)
        mSheetView = root.findViewById(R.id.fab_sheet)
        mOverlay = root.findViewById(R.id.overlay)
        mListViewFilters = root.findViewById(R.id.team_playlist_fragment_listView_filters)
        mFiltersContainerV = root.findViewById(R.id.team_playlist_fragment_filters_container)
        mTitleFiltersTV = root.findViewById(R.id.team_playlist_fragment_title_filters)
        mFiltersListVG = root.findViewById(R.id.team_playlist_fragment_filters_list)
        spinnerContainer = root.findViewById(R.id.playerlist_drop_down_container)
        layoutComposition = root.findViewById(R.id.layout_composition)

        rvInformations.isNestedScrollingEnabled = false
        // The grid has two columns, so each cell spans either HALF_SPAN (one column) or FULL_SPAN
        // (both columns).
        val layoutManager = GridLayoutManager(context, FULL_SPAN)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // the first item takes half a row, the last one fills the row when the count is odd
            override fun getSpanSize(position: Int): Int {
                // Example with 3 items: the FIRST_POSITION cell and the middle cell take one
                // column each and share a row, and the LAST_POSITION cell sees 3 % 2 == 1 and
                // takes a full row. With 4 items every cell takes one column, giving two full
                // rows.
                if (mIdentityAdapter != null && mIdentityAdapter!!.itemCount > 0) {
                    if (mIdentityAdapter!!.getItemViewType(position) == FIRST_POSITION) {
                        return HALF_SPAN
                    } else if (mIdentityAdapter!!.getItemViewType(position) == LAST_POSITION) {
                        return if (mIdentityAdapter!!.itemCount % 2 == 0) HALF_SPAN else FULL_SPAN
                    }
                    return HALF_SPAN
                }

                return FULL_SPAN
            }
        }
        rvInformations.layoutManager = layoutManager
        // ItemDecorationSpace needs a Context, so the spacing decoration is skipped when the
        // fragment has none.
        if (context != null) {
            rvInformations.addItemDecoration(ItemDecorationSpace(requireContext()))
        }

        return root
    }

    /**
     * Builds the grid pairs in a fixed order (age, height, weight, formation), skipping any null
     * value, and shows or hides the last-composition button. The isAdded check matters because
     * resources throws when the fragment is detached. When the check fails, mTopData keeps its
     * previous value.
     */
    private fun makeTopData(data: Team) {
        if (isAdded) {
            mTopData = ArrayList()
            // Values are turned into text with toString, so no unit or rounding is added here.
            if (data.averageAge != null) {
                mTopData!!.add(BioPlayerFragment.BioMap(resources.getString(R.string.AVERAGE_AGE), data.averageAge.toString()))
            }
            if (data.averageHeight != null) {
                mTopData!!.add(BioPlayerFragment.BioMap(resources.getString(R.string.AVERAGE_HEIGHT), data.averageHeight.toString()))
            }
            if (data.averageWeight != null) {
                mTopData!!.add(BioPlayerFragment.BioMap(resources.getString(R.string.AVERAGE_WEIGHT), data.averageWeight.toString()))
            }
            if (data.formationUsed != null) {
                mTopData!!.add(BioPlayerFragment.BioMap(resources.getString(R.string.PREFERED_TACTICAL_SYSTEM), data.formationUsed!!))
            }
            if (data.lastComposition != null) {
                layoutComposition.visibility = View.VISIBLE
            } else {
                layoutComposition.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The team may still be loading when the button is tapped, so the isInitialized check
        // makes such a tap do nothing. The dialog receives the team name, the formation and, when
        // present, the last composition.
        layoutComposition.setOnClickListener {
            if (::mTeam.isInitialized) {
                val icfd = CompoDialog.newInstance(mTeam.name, mTeam.formationUsed)
                if (mTeam.lastComposition != null) {
                    icfd.setPlayersList(mTeam.lastComposition!!)
                }
                // Looking up the tag first keeps a second tap from stacking another dialog while
                // one is already showing.
                if (fragmentManager != null && requireFragmentManager().findFragmentByTag("CompoDialog") == null) {
                    icfd.show(requireFragmentManager(), "CompoDialog")
                }
            }
        }
    }

    /**
     * make the floating button menu for the filters
     */
    private fun floatingButtonMenu() {
        //add the different filters
        if (context != null && isAdded) {

            // Filter order is fixed: position first, then goals, assists and game time only when
            // checkData found such stats, then age, shirt number and name. The statistic rows are
            // optional, so row positions vary, and the click handler therefore compares labels
            // rather than positions.
            val list: MutableList<String> = ArrayList()
            list.add(requireContext().resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_POST))
            if (haveNbGoals) {
                list.add(requireContext().resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS))
            }
            if (haveNbAssists) {
                list.add(requireContext().resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_ASSIST))
            }
            if (haveGameTime) {
                list.add(requireContext().resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME))
            }
            list.add(requireContext().resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_AGE))
            list.add(requireContext().resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_SHIRT_NUMBER))
            list.add(requireContext().resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_NAME))

            if (context != null) {
                val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, android.R.id.text1, list)
                mListViewFilters.adapter = adapter
            }

            // The two colours are passed to the MaterialSheetFab constructor after the fab, sheet
            // and overlay views.
            val material = requireContext().resources.getColor(R.color.colorBackground)
            val colorB = requireContext().resources.getColor(R.color.cardview_dark_background)

            // A new MaterialSheetFab is made on each call. displayWithFilters expects this field
            // to be set, so it must not run before this method has.
            materialSheetFab = MaterialSheetFab(mFilterFloating, mSheetView, mOverlay, material, colorB)


            materialSheetFab!!.setEventListener(object : MaterialSheetFabEventListener() {
                override fun onShowSheet() {
                    super.onShowSheet()
                    // Until a filter is tapped, the first row (position, the default view) is
                    // painted highlighted, so the sheet shows which filter is active.
                    if (isFirstClick) {
                        mListViewFilters.getChildAt(0).setBackgroundColor(requireContext().resources.getColor(R.color.colorPrimaryNoNightMode))
                        val text = mListViewFilters.getChildAt(0) as TextView
                        text.setTextColor(Color.parseColor("#ffffff"))
                    }
                }
            })

            // Each tapped row is matched by its label against the same string resources used to
            // build the list. Every branch except position and the fallback hides the averages
            // grid and the composition button and shows the flat list.
            mListViewFilters.setOnItemClickListener { _, _, position, _ ->
                isFirstClick = false
                filter = mListViewFilters.getItemAtPosition(position).toString()

                // Returns to the role sections: the drop-down and the filtered container are
                // hidden, the sheet is closed, and display redraws the four sections.
                if (filter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_POST)) {
                    spinnerContainer.visibility = View.GONE
                    mFiltersContainerV.visibility = View.GONE
                    setColorChild(position)
                    if (materialSheetFab != null) {
                        materialSheetFab!!.hideSheet()
                    }
                    rvInformations.visibility = View.VISIBLE
                    layoutComposition.visibility = View.VISIBLE
                    display()

                } else if (filter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS)) {

                    // showSpinner rebuilds the drop-down for this filter first. The list is then
                    // sorted by competitionId, which is still the last chosen season, or 0 at
                    // first.
                    showSpinner(filter)
                    mTitleFiltersTV.text = mListViewFilters.getItemAtPosition(position).toString()

                    setColorChild(position)
                    sortListPlayersByGoalsAndCompetition(competitionId)
                    rvInformations.visibility = View.GONE
                    layoutComposition.visibility = View.GONE
                    displayWithFilters(filter, competitionId)
                } else if (filter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_ASSIST)) {

                    showSpinner(filter)
                    mTitleFiltersTV.text = filter

                    setColorChild(position)
                    sortListPlayersByAssists(competitionId)
                    rvInformations.visibility = View.GONE
                    layoutComposition.visibility = View.GONE
                    displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId)
                } else if (filter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME)) {

                    showSpinner(filter)
                    mTitleFiltersTV.text = mListViewFilters.getItemAtPosition(position).toString()

                    setColorChild(position)
                    sortListPlayersByGameTime(competitionId)
                    rvInformations.visibility = View.GONE
                    layoutComposition.visibility = View.GONE
                    displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId)
                } else if (filter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_AGE)) {
                    // Age, shirt number and name do not depend on a season, so the drop-down is
                    // hidden. competitionId is still handed on to the cells.
                    spinnerContainer.visibility = View.GONE
                    mTitleFiltersTV.text = filter

                    setColorChild(position)
                    sortListPlayersByAge()
                    rvInformations.visibility = View.GONE
                    layoutComposition.visibility = View.GONE
                    displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId)
                } else if (filter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_SHIRT_NUMBER)) {
                    spinnerContainer.visibility = View.GONE
                    // The shirt-number and name views leave the list title empty.
                    mTitleFiltersTV.text = ""

                    setColorChild(position)
                    // The shirt-number sort takes a list argument so that display can reuse it on
                    // each role list. Here it sorts the flat list.
                    sortListPlayersByNumber(mTeamPeopleSoccers)
                    rvInformations.visibility = View.GONE
                    layoutComposition.visibility = View.GONE
                    displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId)
                } else if (filter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_NAME)) {
                    spinnerContainer.visibility = View.GONE
                    mTitleFiltersTV.text = ""

                    setColorChild(position)
                    sortListPlayersByName()
                    rvInformations.visibility = View.GONE
                    layoutComposition.visibility = View.GONE
                    displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId)
                } else {
                    spinnerContainer.visibility = View.GONE
                    // Handles a label that matches none of the filters: every highlight is cleared
                    // and the role sections are shown again.
                    setWhiteBackgroundChildListView()
                    rvInformations.visibility = View.VISIBLE
                    layoutComposition.visibility = View.VISIBLE
                    display()
                }
            }
        }

    }

    /**
     * reset every child of the listview, then highlight the child at position
     * with the primary color and a white text
     */
    private fun setColorChild(position: Int) {

        // Clearing every row first means only one row is highlighted at a time. The adapter
        // position is used directly as the child index.
        setWhiteBackgroundChildListView()

        mListViewFilters.getChildAt(position).setBackgroundColor(resources.getColor(R.color.colorPrimaryNoNightMode))
        val text = mListViewFilters.getChildAt(position) as TextView
        text.setTextColor(Color.parseColor("#ffffff"))
    }

    /**
     * Resets only the row views that currently exist (childCount), not every adapter item. The
     * casts rely on each row being a TextView, as simple_list_item_1 rows are.
     */
    private fun setWhiteBackgroundChildListView() {
        for (i in 0 until mListViewFilters.childCount) {
            mListViewFilters.getChildAt(i).setBackgroundColor(resources.getColor(R.color.colorBackground))
            val textView = mListViewFilters.getChildAt(i) as TextView
            textView.setTextColor(resources.getColor(R.color.colorText))
        }
    }


    /**
     * @param competitionId - the season id of a getCurrentCompetitionList
     * Check if the list of player have data
     */
    private fun checkData(competitionId: Int) {
        // The three flags are reset first, so each call reports only the season id it is given.
        // setCompetitionSpinner calls this once per competition, which leaves the flags holding
        // the last competition's result.
        haveNbAssists = false
        haveNbGoals = false
        haveGameTime = false

        if (::mTeam.isInitialized && mTeam!=null) {
            if (mTeam.playerList != null) {
                for (player in mTeam.playerList!!) {
                    var statList: List<StatCats>? = null
                    if (player.player?.mapStats != null) {
                        // Stats are looked up by the season id turned into a string, so season 2
                        // reads mapStats["2"]. A missing key leaves statList null, and that player
                        // is skipped.
                        statList = player.player?.mapStats!![competitionId.toString()]
                    }

                    if (statList != null && statList.isNotEmpty()) {
                        for (stat in statList) {
                            // The category coded "buts" holds the goal and assist counts, and
                            // "matchs" holds the game-time count. A flag becomes true on the first
                            // non-zero value and never returns to false within one call.
                            if (stat.code == "buts") {
                                for (sl in stat.statList!!) {
                                    // The break leaves only this category's stat loop. The outer
                                    // loops carry on with the next category and the next player.
                                    if (sl.code == "nb_buts" && sl.value != 0f) {
                                        haveNbGoals = true
                                        break
                                    }
                                    if (sl.code == "nb_passes" && sl.value != 0f) {
                                        haveNbAssists = true
                                        break
                                    }
                                }
                            }
                            if (stat.code == "matchs") {
                                for (sl in stat.statList!!) {
                                    if (sl.code == "temps_jeu" && sl.value != 0f) {
                                        haveGameTime = true
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * @param seasonId - the season id of a getCurrentCompetitionList
     *
     * Sort a list of players in descending order by the goals of the player in a getCurrentCompetitionList
     */
    private fun sortListPlayersByGoalsAndCompetition(seasonId: Int) {
        // Each comparison re-extracts both goal counts. A player with no stats for the season, or
        // no "nb_buts" entry, counts as 0, and float values are truncated by toInt. Returning rhs
        // minus lhs sorts in descending order: lhs 12 and rhs 7 give 7 - 12 = -5, so the 12-goal
        // player comes first.
        Collections.sort(mTeamPeopleSoccers) { lhs, rhs ->
            var countGoalsLhs = 0
            var countGoalsRhs = 0


            if (lhs.player?.mapStats != null && lhs.player!!.mapStats!![seasonId.toString()] != null) {
                for (stat in lhs.player!!.mapStats!![seasonId.toString()]!!) {
                    if (stat.code == "buts") {
                        for (s in stat.statList!!) {
                            if (s.code == "nb_buts") {
                                countGoalsLhs = s.value.toInt()
                                break
                            }
                        }
                    }
                }
            }

            if (rhs.player?.mapStats != null && rhs.player!!.mapStats!![seasonId.toString()] != null) {
                for (stat in rhs.player!!.mapStats!![seasonId.toString()]!!) {
                    if (stat.code == "buts") {
                        for (s in stat.statList!!) {
                            if (s.code == "nb_buts") {
                                countGoalsRhs = s.value.toInt()
                                break
                            }
                        }
                    }
                }
            }

            countGoalsRhs - countGoalsLhs
        }

    }

    /**
     * @param seasonId - the season id of a getCurrentCompetitionList
     *
     * Sort a list of players in descending order by the assists of the player in a getCurrentCompetitionList
     */
    private fun sortListPlayersByAssists(seasonId: Int) {
        // Uses the same descending scheme as the goal sort, but reads the "nb_passes" value inside
        // the "buts" category. For example, lhs 3 and rhs 5 give 5 - 3 = 2, so the player with 5
        // assists is placed first.
        Collections.sort(mTeamPeopleSoccers) { lhs, rhs ->
            var countAssistLhs = 0
            var countAssistRhs = 0


            if (lhs.player?.mapStats != null && lhs.player!!.mapStats!![seasonId.toString()] != null) {
                for (stat in lhs.player!!.mapStats!![seasonId.toString()]!!) {
                    if (stat.code == "buts") {
                        for (s in stat.statList!!) {
                            if (s.code == "nb_passes") {
                                countAssistLhs = s.value.toInt()
                                break
                            }
                        }
                    }
                }
            }

            if (rhs.player?.mapStats != null && rhs.player!!.mapStats!![seasonId.toString()] != null) {
                for (stat in rhs.player!!.mapStats!![seasonId.toString()]!!) {
                    if (stat.code == "buts") {
                        for (s in stat.statList!!) {
                            if (s.code == "nb_passes") {
                                countAssistRhs = s.value.toInt()
                                break
                            }
                        }
                    }
                }
            }

            countAssistRhs - countAssistLhs

        }
    }

    /**
     * @param seasonId - the season id of a getCurrentCompetitionList
     *
     * Sort a list of players in descending order by the game time of the player in a getCurrentCompetitionList
     */
    private fun sortListPlayersByGameTime(seasonId: Int) {
        // Uses the same descending scheme with "temps_jeu" from the "matchs" category. Players
        // with equal time, including everyone with no data for the season (counted as 0), keep the
        // order left by the previous sort.
        Collections.sort(mTeamPeopleSoccers) { lhs, rhs ->
            var countGameTimeLhs = 0
            var countGameTimeRhs = 0


            if (lhs.player?.mapStats != null && lhs.player!!.mapStats!![seasonId.toString()] != null) {
                for (stat in lhs.player!!.mapStats!![seasonId.toString()]!!) {
                    if (stat.code == "matchs") {
                        for (s in stat.statList!!) {
                            if (s.code == "temps_jeu") {
                                countGameTimeLhs = s.value.toInt()
                                break
                            }
                        }
                    }
                }
            }

            if (rhs.player?.mapStats != null && rhs.player!!.mapStats!![seasonId.toString()] != null) {
                for (stat in rhs.player!!.mapStats!![seasonId.toString()]!!) {
                    if (stat.code == "matchs") {
                        for (s in stat.statList!!) {
                            if (s.code == "temps_jeu") {
                                countGameTimeRhs = s.value.toInt()
                                break
                            }
                        }
                    }
                }
            }

            countGameTimeRhs - countGameTimeLhs

        }
    }

    /**
     * sort the list of the players by name in alphabetical order (a- Z)
     */
    private fun sortListPlayersByName() {
        // Orders by last name through CompareBase.byNameOrder. player is force-unwrapped, so every
        // entry needs one. setTeam already dereferences player for every entry it adds.
        val comparator = Comparator<TeamPlayer> { lhs, rhs ->
            val val1: Any? = lhs.player!!.lastName
            val val2: Any? = rhs.player!!.lastName
            CompareBase.byNameOrder(val1 as String?, val2 as String?)
        }

        Collections.sort(mTeamPeopleSoccers, comparator)
    }

    /**
     * sort the list of the players by age in ascending order (ascending 0 - 10)
     */
    private fun sortListPlayersByAge() {
        // Hands both birth dates to CompareBase.byAgeOrder, which decides the direction. This
        // method only applies that order in place to the flat list.
        val comparator = Comparator<TeamPlayer> { lhs, rhs ->
            val val1 = lhs.player!!.birthDate
            val val2 = rhs.player!!.birthDate
            CompareBase.byAgeOrder(val1, val2)
        }

        Collections.sort(mTeamPeopleSoccers, comparator)
    }

    /**
     * sort the list of the players by shirt number in ascending order (ascending 0 - 100)
     */
    private fun sortListPlayersByNumber(list: MutableList<TeamPlayer>) {
        // Sorts the given list in place by shirt number via CompareBase.byNumberOrder. display
        // passes each role list, and the shirt-number filter passes the flat list.
        val comparator = Comparator<TeamPlayer> { lhs, rhs ->
            val val1: Any? = lhs.number
            val val2: Any? = rhs.number
            CompareBase.byNumberOrder(val1 as Int?, val2 as Int?)
        }

        Collections.sort(list, comparator)
    }

    /**
     * @param filter(String) - the filter to display (goals, assist, gametime, age, shirt number, name)
     * @param seasonId       - the season id used to show the statistics of the players
     * Populate the users UI with informations players filtered
     */
    private fun displayWithFilters(filter: String?, seasonId: Int) {

        // The loading view stays visible until a team with a player list is loaded. The
        // isInitialized guards keep the method from throwing if it runs before the views are
        // bound.
        if (::mLoadingContainerV.isInitialized) {
            mLoadingContainerV.visibility = if (::mTeam.isInitialized && mTeam.playerList != null) View.GONE else View.VISIBLE
        }

        showStadium()
        showCoach()

        // Shows the flat filtered list in place of the four role sections. When no player has a
        // role, the filtered container is hidden and the role sections keep their current
        // visibility.
        if (::mFiltersContainerV.isInitialized) {
            if (mTeamPeopleSoccers.isNotEmpty()) {

                mFiltersContainerV.visibility = View.VISIBLE
                mGoalKeeperContainerV.visibility = View.GONE
                mDefenderContainerV.visibility = View.GONE
                mMidfielderContainerV.visibility = View.GONE
                mForwardContainerV.visibility = View.GONE

                // Closes the sheet so the new list is visible. This relies on floatingButtonMenu
                // having set materialSheetFab.
                if (materialSheetFab!!.isSheetVisible) {
                    materialSheetFab!!.hideSheet()
                }

                // Cells are rebuilt from scratch on each call, and only the last cell gets true
                // for its last-item flag. Every cell receives the filter label and the season id.
                mFiltersListVG.removeAllViews()
                if (context != null) {
                    for ((i, value) in mTeamPeopleSoccers.withIndex()) {
                        mFiltersListVG.addView(TeamPlayerListCell(context!!, value, mShirtColor, i == mTeamPeopleSoccers.size - 1, mListener, havePicture, filter, seasonId))
                    }
                }

            } else {
                mFiltersContainerV.visibility = View.GONE
            }
        }
    }

    /**
     * Populate the Ui
     * In this method selected players are divided into 4 categories, Goalkeeper, Defender, Midfielder and Forward
     */
    private fun display() {
        // Each role section below follows the same steps: sort by shirt number, show the section,
        // clear the old rows, then add one cell per player, flagging the last one. These cells get
        // no filter and season 0, and an empty role hides its whole section.
        if (::mLoadingContainerV.isInitialized) {
            mLoadingContainerV.visibility = if (::mTeam.isInitialized && mTeam.playerList != null) View.GONE else View.VISIBLE
        }

        showStadium()
        showCoach()

        if (::mGoalKeeperContainerV.isInitialized) {
            if (mGoalKeepers.isNotEmpty()) {
                sortListPlayersByNumber(mGoalKeepers)
                mGoalKeeperContainerV.visibility = View.VISIBLE
                mGoalKeeperListVG.removeAllViews()
                // Without a context no cells are made, but the section is still shown and emptied.
                if (context != null) {
                    for ((i, value) in mGoalKeepers.withIndex()) {
                        mGoalKeeperListVG.addView(TeamPlayerListCell(context!!, value, mShirtColor, i == mGoalKeepers.size - 1, mListener, havePicture, null, 0))
                    }
                }
            } else {
                mGoalKeeperContainerV.visibility = View.GONE
            }
        }
        if (::mDefenderContainerV.isInitialized) {
            if (mDefenders.isNotEmpty()) {
                sortListPlayersByNumber(mDefenders)
                mDefenderContainerV.visibility = View.VISIBLE
                mDefenderListVG.removeAllViews()
                if (context != null) {
                    for ((i, value) in mDefenders.withIndex()) {
                        mDefenderListVG.addView(TeamPlayerListCell(context!!, value, mShirtColor, i == mDefenders.size - 1, mListener, havePicture, null, 0))
                    }
                }
            } else {
                mDefenderContainerV.visibility = View.GONE
            }
        }
        if (::mMidfielderContainerV.isInitialized) {
            if (mMidfielders.isNotEmpty()) {
                sortListPlayersByNumber(mMidfielders)
                mMidfielderContainerV.visibility = View.VISIBLE
                mMidfielderVG.removeAllViews()
                if (context != null) {
                    for ((i, value) in mMidfielders.withIndex()) {
                        mMidfielderVG.addView(TeamPlayerListCell(context!!, value, mShirtColor, i == mMidfielders.size - 1, mListener, havePicture, null, 0))
                    }
                }
            } else {
                mMidfielderContainerV.visibility = View.GONE
            }
        }
        if (::mForwardContainerV.isInitialized) {
            if (mForwards.isNotEmpty()) {
                sortListPlayersByNumber(mForwards)
                mForwardContainerV.visibility = View.VISIBLE
                mForwardListVG.removeAllViews()
                if (context != null) {
                    for ((i, value) in mForwards.withIndex()) {
                        mForwardListVG.addView(TeamPlayerListCell(context!!, value, mShirtColor, i == mForwards.size - 1, mListener, havePicture, null, 0))
                    }
                }

            } else {
                mForwardContainerV.visibility = View.GONE
            }
        }
    }

    /**
     * populate the competitionDropDown list
     */
    private fun setCompetitionSpinner() {
        // Rebuilds mContainer from scratch. It holds an all-competitions entry with both ids 0,
        // then one entry per competition whose season has stats for the current filter.
        val list: MutableList<DropDownSelectedContainer> = ArrayList()
        mContainer = ArrayList()

        if (context != null && ::mTeam.isInitialized && mTeam != null && mTeam.competitionsDetailList != null) {
            val oneItemDropDown = DropDownSelectedContainer()
            oneItemDropDown.competitionDetailId = 0
            oneItemDropDown.seasonId = 0
            oneItemDropDown.compDetailName = requireContext().resources.getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION)
            oneItemDropDown.compName = requireContext().resources.getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION)
            // list is still empty here, so this entry is always added.
            if(!list.contains(oneItemDropDown)) {
                list.add(oneItemDropDown)
            }
            for (item in mTeam.competitionsDetailList!!) {
                // checkData runs for each season, so the flags tested below describe only that
                // season.
                checkData(item.season!!.id.toInt())

                // Only competitions whose season has non-zero values for the active statistic get
                // an entry. The first branch compares filter with RANKINGS_PLAYERS_ASSIST, and the
                // other two compare it with the filter labels. With a null or non-statistic
                // filter, only the all-competitions entry remains.
                if (filter != null && filter == requireContext().resources.getString(R.string.RANKINGS_PLAYERS_ASSIST) && haveNbAssists) {

                    val c = DropDownSelectedContainer()
                    c.competitionDetailId = item.id
                    c.seasonId = item.season!!.id
                    c.compDetailName = item.name
                    c.compName = item.season!!.competition?.name
                    list.add(c)

                } else if (filter != null && filter == requireContext().resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS) && haveNbGoals) {
                    val c = DropDownSelectedContainer()
                    c.competitionDetailId = item.id
                    c.seasonId = item.season!!.id
                    c.compDetailName = item.name
                    c.compName = item.season!!.competition?.name
                    list.add(c)
                } else if (filter != null && filter == requireContext().resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME) && haveGameTime) {
                    val c = DropDownSelectedContainer()
                    c.competitionDetailId = item.id
                    c.seasonId = item.season!!.id
                    c.compDetailName = item.name
                    c.compName = item.season!!.competition?.name
                    list.add(c)
                }
            }
        }
        // remove doublon
        val copy: MutableList<DropDownSelectedContainer> = ArrayList()
        // The TreeSet uses a fresh DropDownSelectedContainer as its comparator, so entries count
        // as equal when their season ids match, and each entry rejected by add goes into copy. For
        // example, seasons [0, 10, 10] put the third entry in copy.
        val set: MutableSet<DropDownSelectedContainer> = TreeSet(DropDownSelectedContainer())
        for (item in list) {
            if (!set.add(item)) {
                copy.add(item)
            }
        }
        // When duplicates exist, every entry is rebuilt. If its season id matches a duplicate's,
        // only compName is copied and compDetailName stays null; otherwise both names are copied.
        // The ids and rankingCompetition are always copied. With seasons [0, 10, 10] and one
        // duplicate, mContainer gets three entries, and the two for season 10 have no detail name.
        if (copy.size > 0) {
            for (item in list) {
                val c = DropDownSelectedContainer()
                for (v in copy) {
                    when (item.seasonId) {
                        v.seasonId -> c.compName = item.compName
                        else -> {
                            c.compName = item.compName
                            c.compDetailName = item.compDetailName
                        }
                    }
                    c.rankingCompetition = item.rankingCompetition
                    c.seasonId = item.seasonId
                    c.competitionDetailId = item.competitionDetailId
                    mContainer.add(c)
                }
            }

        } else {
            // Without duplicates, the entries are used as they are.
            mContainer.addAll(list)
        }


    }

    /**
     * @param selectedFilter (String) get the filter currently selected goals, assist or time. The drop down will
     * display the list of competition depending on the filter
     *
     * display the competitionDropDown list
     *
     *
     */
    private fun showSpinner(selectedFilter: String?) {
        // Refills mContainer, then builds the drop-down from distinct compName strings. A null
        // name becomes the text "null". When two entries share a name, the first entry's detail id
        // is the one kept in mMapNameCompId.
        val list: MutableList<String?> = ArrayList()
        mMapNameCompId = HashMap()
        val mapNameSeasonId: MutableMap<String?, Long> = HashMap()

        setCompetitionSpinner()
        for (item in mContainer) {
            if (!list.contains(item.compName.toString())) {
                list.add(item.compName.toString())
                mMapNameCompId[item.compName.toString()] = item.competitionDetailId
                mapNameSeasonId[item.compName.toString()] = item.seasonId
            }
        }


        if (selectedFilter != null) { // something is selected
            // display the drop down
            spinnerContainer.visibility = View.VISIBLE
        }

        if (context != null) {

            // The closed spinner uses simple_list_item_1, while the open list uses
            // team_event_list_competition_cell.
            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, list)
            adapter.setDropDownViewResource(R.layout.team_event_list_competition_cell)
            mCompetitionDropDown.adapter = adapter

            // Setting a new adapter and listener replaces the previous ones, so each call rebinds
            // the listener to the filter passed in this time.
            mCompetitionDropDown.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    // The label always comes from this adapter's list, and every name in it is a
                    // key of mMapNameCompId, so the lookup finds a value. The matching container's
                    // season id becomes competitionId, and the list is then sorted and redrawn for
                    // the filter captured with the listener. With a null filter no branch breaks,
                    // so competitionId takes the season of the last container with that detail id.
                    val compId = mMapNameCompId[parent?.getItemAtPosition(position).toString()]!!
                    for (comp in mContainer) {
                        if (comp.competitionDetailId == compId) {

                            competitionId = comp.seasonId.toInt()

                            if (selectedFilter != null && selectedFilter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS)) {
                                sortListPlayersByGoalsAndCompetition(comp.seasonId.toInt())
                                displayWithFilters(selectedFilter, comp.seasonId.toInt())
                                break
                            } else if (selectedFilter != null && selectedFilter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_ASSIST)) {
                                sortListPlayersByAssists(comp.seasonId.toInt())
                                displayWithFilters(selectedFilter, comp.seasonId.toInt())
                                break
                            } else if (selectedFilter != null && selectedFilter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME)) {
                                sortListPlayersByGameTime(comp.seasonId.toInt())
                                displayWithFilters(selectedFilter, comp.seasonId.toInt())
                                break
                            }


                        }

                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }
        }
    }

    private fun showCoach() {
        // Fills the coach block from mTeam, or hides it when there is no team or no coach. The
        // country name and flag are each shown only when present, and Picasso falls back to
        // icon_country_default if the flag fails to load.
        if (::mCoachContainerV.isInitialized) {
            if (::mTeam.isInitialized && mTeam?.coach != null) {
                mCoachContainerV.visibility = View.VISIBLE
                mCoachNameTV.text = mTeam.coach?.name

                if (mTeam.coach?.countryCoach != null) {
                    mCoachCountryTV.visibility = View.VISIBLE
                    mCoachCountryTV.text = mTeam.coach!!.countryCoach!!.name
                } else {
                    mCoachCountryTV.visibility = View.GONE
                }

                if (mTeam.coach?.countryCoach != null && mTeam.coach?.countryCoach?.imageURL != null) {

                    Picasso.get()
                            .load(ImageHelper.getCountryImageURL(mTeam.coach!!.countryCoach!!.imageURL))
                            .error(R.drawable.icon_country_default)
                            .into(mCoachCountryFlagIV)

                } else {
                    mCoachCountryFlagIV.visibility = View.GONE
                }
            } else {
                mCoachContainerV.visibility = View.GONE
            }
        }
    }

    private fun showStadium() {
        // Shows "name - town" for the team's location, and String.format prints a missing part as
        // "null". The capacity line appears only for a value above 0, so 0 or null hides it.
        if (::mStadiumContainer.isInitialized) {
            if (::mTeam.isInitialized && mTeam?.location != null) {
                mStadiumContainer.visibility = View.VISIBLE
                mStadiumName.text = String.format("%s - %s", mTeam.location?.name, mTeam.location?.town)

                if (context != null && mTeam.location?.capacity != null && mTeam.location!!.capacity!! > 0) {
                    mStadiumCapacity.visibility = View.VISIBLE
                    mStadiumCapacity.text = String.format(requireContext().getString(R.string.TEAM_PLAYERLIST_STADIUM_CAPACITY), mTeam.location!!.capacity)
                } else {
                    mStadiumCapacity.visibility = View.GONE
                }
            } else {
                mStadiumContainer.visibility = View.GONE
            }
        }
    }

    private fun setTeam(team: Team) {
        // Replaces the loaded team and rebuilds everything derived from it. The lists are cleared
        // first so that a second load does not append to the first.
        mTeam = team
        havePicture = false

        // make the lists again
        mGoalKeepers.clear()
        mDefenders.clear()
        mMidfielders.clear()
        mForwards.clear()
        mTeamPeopleSoccers.clear()
        if (mTeam != null) {
            // last composition
            if (mTeam.lastComposition == null) {
                layoutComposition.visibility = View.GONE
            }

            // top data
            makeTopData(team)

            // identity (average age etc)
            mIdentityAdapter = IdentityAdapter(mTopData)
            // The adapter is created after makeTopData, so it receives this team's pairs rather
            // than the previous ones.
            rvInformations.adapter = mIdentityAdapter

            // coach
            mCoachContainerV.setOnClickListener {
                // The click reads mTeam.coach at tap time. CoachFragment opens only when a
                // fragment manager exists and the coach has informations; otherwise a toast says
                // no info is available.
                if (fragmentManager != null && mTeam.coach!!.hasInformations()) {
                    val fragment = CoachFragment.newInstance(mTeam.coach!!.id)
                    RecordDialogFragment.showFragment(requireFragmentManager(), fragment)
                } else {
                    Toast.makeText(context, resources.getString(R.string.BIO_COACH_NO_INFO), Toast.LENGTH_SHORT).show()
                }
            }

            // players
            if (mTeam.playerList != null) {
                // Players without a role are left out of every list. A role outside 1 to 4 is kept
                // in the flat filter list but appears in no role section. One player with an image
                // name is enough to set havePicture.
                for (item in mTeam.playerList!!) {
                    if (item.role != null) {
                        if (item.player!!.imageName != null) {
                            havePicture = true
                        }

                        mTeamPeopleSoccers.add(item)

                        when (item.role) {
                            1 -> mGoalKeepers.add(item)
                            2 -> mDefenders.add(item)
                            3 -> mMidfielders.add(item)
                            4 -> mForwards.add(item)
                        }
                    }
                }
            }
            mShirtColor = mTeam.homeShirtColor
        }

        // Redraws the role sections at once. The filtered views are redrawn only when a filter or
        // a competition is picked.
        display()
    }

    /**
     * Shared by every player cell. A tap opens PlayerFragment for that id through
     * RecordDialogFragment, and onError shows a no-info toast. Both first check for a fragment
     * manager or context, so a callback while the fragment is detached does nothing.
     */
    private val mListener = object : PlayerClick {
        override fun onPlayerClick(id: Int) {
            if (fragmentManager != null) {
                val fragment = PlayerFragment.newInstance(id)
                RecordDialogFragment.showFragment(requireFragmentManager(), fragment)
            }
        }

        override fun onError() {
            if (context != null) {
                Toast.makeText(context, requireContext().getString(R.string.BIO_PLAYER_NO_INFO), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The order matters. setTeam fills mTeam and the lists, and checkData(0) sets the flags for
     * the all-competitions season id 0. floatingButtonMenu then reads those flags to choose the
     * filter rows, and showSpinner builds the drop-down for whatever filter was already chosen.
     */
    override fun onSuccess(id: Int, data: Team) {
        setTeam(data)
        checkData(0)
        floatingButtonMenu()
        showSpinner(filter)
    }

    /**
     * container class to keep the compName, the compDetailName, the competitionDetailId and the seasonId
     * of an item of the competition drop down, compared by season id
     */
    private class DropDownSelectedContainer : Comparator<DropDownSelectedContainer> {
        /**
         * Label of the entry. showSpinner uses it as both the drop-down text and the key into
         * mMapNameCompId.
         */
        var compName: String? = null
        /**
         * Kept alongside compName. The drop-down built in showSpinner shows only compName.
         */
        var compDetailName: String? = null
        /**
         * 0 for the all-competitions entry, and the value stored in mMapNameCompId for each label.
         */
        var competitionDetailId = 0
        /**
         * Stored as a Long, but compared, sorted on and assigned to competitionId only after
         * toInt. It is 0 for the all-competitions entry.
         */
        var seasonId: Long = 0
        var rankingCompetition: RankingCompetition? = null
        /**
         * Orders by seasonId truncated to Int, so two entries for the same season compare as 0.
         * The TreeSet in setCompetitionSpinner relies on this to detect duplicates.
         */
        override fun compare(o1: DropDownSelectedContainer, o2: DropDownSelectedContainer): Int {
            return o1.seasonId.toInt() - o2.seasonId.toInt()
        }
    }

    /**
     * Callback given to each player cell. onPlayerClick receives the player id to open, and in
     * this fragment's implementation onError shows a no-info message.
     */
    interface PlayerClick {
        fun onPlayerClick(id: Int)

        fun onError()
    }

    companion object {
        const val TAG = "TeamPlayerListFragment"

        /**
         * Read in onActivityCreated. It holds the same text as TEAM_ID_ARG, so the id that
         * getInstance writes is found.
         */
        private const val TEAM_ID_KEY = "teamId"

        //Loader id's
        private const val TEAM_LOADER_ID = 1

        private const val TEAM_ID_ARG = "teamId"

        //Full span Identity
        private const val FULL_SPAN = 2

        //Half span identity
        private const val HALF_SPAN = 1

        //Identity item view types
        private const val FIRST_POSITION = 1

        /**
         * FIRST_POSITION and LAST_POSITION are compared with IdentityAdapter item view types in
         * the span lookup, not with adapter positions.
         */
        private const val LAST_POSITION = 2

        /**
         * Creates the fragment with the team id in its arguments. onActivityCreated loads data
         * only when arguments exist, so an instance made with the bare constructor never requests
         * a team.
         */
        fun getInstance(teamId: Int): TeamPlayerListFragment {
            val fragment = TeamPlayerListFragment()
            val arguments = Bundle()
            arguments.putInt(TEAM_ID_ARG, teamId)
            fragment.arguments = arguments
            return fragment
        }
    }
}
