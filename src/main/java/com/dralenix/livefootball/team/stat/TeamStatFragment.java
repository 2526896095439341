/*
 * Loads one team's statistics through a single loader and fills a scrolling screen with them,
 * organised by a competition drop-down. The team id goes from the fragment arguments into the
 * loader bundle in onActivityCreated. onLoadFinished passes the result to setTeam, which builds
 * the drop-down entries and a season-to-categories map. display then binds the entry names to the
 * spinner. Each selection runs refreshTable, refreshTopStats and refreshPlayerList for the chosen
 * entry, then resetSelectedTabOnBestPlayers. These methods share state through fields: name-keyed
 * id maps, mMapStats, mPlayers, mAllStatics and mGetAllRankingTeams. The click handlers set in
 * onViewCreated later read those fields, so every view must be bound in onCreateView before a load
 * result arrives.
 */
package com.dralenix.livefootball.team.stat;

import android.annotation.SuppressLint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.loaders.TeamStatLoader;
import com.dralenix.livefootball.players.PlayerFragment;
import com.dralenix.livefootball.ranking.rankingList.fifa.RankingFifaListFragment;
import com.dralenix.livefootball.record.RecordDialogFragment;
import com.dralenix.livefootball.structure.data.ranking.Ranking;
import com.dralenix.livefootball.structure.data.ranking.RankingCompetition;
import com.dralenix.livefootball.structure.data.statistic.Statistic;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.generic.team.RankingInTeam;
import com.dralenix.livefootball.utils.Compat;
import com.dralenix.livefootball.utils.UIHelper;
import com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.stat.PlayerStat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import roboguice.fragment.RoboFragment;

/**
 * Most fields are view references bound once in onCreateView. The rest are data fields that
 * setTeam and the refresh methods replace on each load or drop-down selection.
 */
public class TeamStatFragment extends RoboFragment implements LoaderManager.LoaderCallbacks<TeamStatLoader.TeamStatsContainer> {
    /**
     * TEAM_ID_ARG is the key in the fragment arguments. TEAM_ID_KEY is the key in the bundle
     * handed to the loader, which onCreateLoader reads back.
     */
    private static final String TEAM_ID_ARG = "team_id";
    private static final String TEAM_ID_KEY = "team_id_key";
    /**
     * The only loader this fragment starts; onLoadFinished ignores results from any other id.
     */
    private static final int TEAM_LOADER_ID = 1;
    private LinearLayout mBestPlayerContainer;
    private LinearLayout mBestPlayerTitle;
    private LinearLayout mCircleStatContainer;
    private LinearLayout mCircleStatTitle;
    private Spinner mCompetitionDropDown;
    /**
     * Drop-down entries in the order they appear in the spinner, rebuilt by setTeam on every load.
     * display and refreshTable both walk this list.
     */
    private List<DropDownSelectedContainer> mContainer;
    private View mDrawCircle;
    private TextView mDrawRatio;
    private TextView mGM;
    /**
     * Full ranking rows of the selected competition, kept so the fixture "more" button can open
     * the whole table. It stays null until refreshTable finds a ranking.
     */
    private List<RankingInTeam> mGetAllRankingTeams;
    private LinearLayout mGoalStatContainer;
    private View mLoadingContainerV;
    private View mLoseCircle;
    private TextView mLoseRatio;
    /**
     * Both name maps are keyed by the spinner label. If two entries end up with the same label,
     * the later entry's ids overwrite the earlier ones.
     */
    private Map<String, Integer> mMapNameCompId;
    private Map<String, Integer> mMapNameSeasonId;
    /**
     * Season id to its statistic categories, filled in setTeam from the team and read by
     * refreshTopStats when a season is picked.
     */
    private Map<Integer, List<StatisticCategory>> mMapStats;
    private NestedScrollView mNestedScrollView;
    private BestPlayerAdapter mPlayerAdapter;
    private RecyclerView mPlayerRecyclerView;
    /**
     * Player rankings for every season, as delivered by the loader; refreshPlayerList picks the
     * first entry whose season matches.
     */
    private List<PlayerStat> mPlayers;
    private LinearLayout mRankingFifaContainer;
    private TextView mRankingFifaTV;
    private RecyclerView mRankingRecyclerView;
    private TabLayout mTabPlayers;
    private RankingTableStatAdapter mTableAdapter;
    private Team mTeam;
    private LinearLayout mTeamGoalAVContainer;
    private LinearLayout mTeamGoalAgaisntContainer;
    private int mTeamId;
    /**
     * Level 1 statistics of the selected season, in category order; the first four fill the header
     * slots.
     */
    private List<Statistic> mTopLevelStats;
    private View mTopStatButt;
    private LinearLayout mTopStatContainer;
    private View mTopStatFormContainer;
    private View mTopStatLeft_1;
    private View mTopStatLeft_2;
    private View mTopStatMiddle_1;
    private View mTopStatMiddle_2;
    private View mTopStatRight_1;
    private View mTopStatRight_2;
    private View mTopStatTop;
    private View mTopStatMiddleSep;
    private TextView mVDN1;
    private TextView mVDN2;
    private TextView mVDN3;
    private TextView mVDN4;
    private TextView mVDN5;
    private TextView mVDN6;
    private TextView mWinRatio;
    private View mWinsCircle;
    private TextView mPointsFifaTV;

    //all top 4 stats header
    private LinearLayout mAllTopStatsContainer;

    //Team individual stats
    private LinearLayout mBallPossContainer;
    private LinearLayout mPassContainer;
    private TextView mAvrageGoalAgainstTitle;
    private TextView mAvrageGoalAgainstValue;
    private TextView mAvrageGoalTitle;
    private TextView mAvrageGoalValue;
    private TextView mBallPossTitle;
    private TextView mBallPossValue;
    private TextView mPassTitle;

    private TextView mPassValue;
    private TextView mTitleRanking;

    private LinearLayout mRankingContainer;
    private RelativeLayout mStatMore;
    private LinearLayout mFormContainer;
    private RelativeLayout mFixtureMore;
    private RelativeLayout mRankingFifaMore;
    private TextView mBestPlayerAssistTitle;
    private TextView mBestPlayerGoalTitle;
    /**
     * Categories shown in the full stats dialog, in insertion order thanks to LinkedHashMap.
     * StatCategory does not override equals or hashCode, so each put adds its own entry.
     */
    private Map<StatCategory, List<Statistic>> mAllStatics;

    /**
     * Passed to BestPlayerAdapter in onCreate. A player click opens that player's PlayerFragment
     * through RecordDialogFragment, and onError shows a short toast instead.
     */
    private PlayerClick mPlayerListener = new PlayerClick() {
        @Override
        public void onPlayerClick(int playerId) {

            PlayerFragment fragment = PlayerFragment.newInstance(playerId);
            RecordDialogFragment.showFragment(getFragmentManager(), fragment);
        }

        @Override
        public void onError() {
            Toast.makeText(getContext(), getString(R.string.BIO_PLAYER_NO_INFO), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Static constructor
     */
    public static TeamStatFragment newInstance(int requestedTeamID) {
        // The id lives in the arguments bundle, which the framework restores when it recreates the
        // fragment; onCreate and onActivityCreated read it back from there.
        TeamStatFragment fragment = new TeamStatFragment();
        Bundle args = new Bundle();
        args.putInt(TEAM_ID_ARG, requestedTeamID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mTeamId stays 0. onActivityCreated still reads getArguments() without
        // a check, so a fragment made with newInstance is expected.
        if (getArguments() != null) {
            mTeamId = getArguments().getInt(TEAM_ID_ARG);
        }

        // Both adapters are created once per fragment instance and are only re-attached to the
        // recycler views later. Their selected tab and list state therefore persist across
        // selections.
        mTableAdapter = new RankingTableStatAdapter();
        mPlayerAdapter = new BestPlayerAdapter(mPlayerListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader gets its own bundle carrying the same team id. initLoader reuses an existing
        // loader with TEAM_LOADER_ID and redelivers its last result rather than starting a new
        // load.
        Bundle bundle = new Bundle();
        bundle.putInt(TEAM_ID_KEY, getArguments().getInt(TEAM_ID_ARG));
        getLoaderManager().initLoader(TEAM_LOADER_ID, bundle, TeamStatFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_team_stat, container, false);

        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);

        //Top stats containers
        mTeamGoalAVContainer = (LinearLayout) view.findViewById(R.id.team_stat_goal_avg);
        mTeamGoalAgaisntContainer = (LinearLayout) view.findViewById(R.id.team_stat_goal_against_avg);
        mBallPossContainer = (LinearLayout) view.findViewById(R.id.team_stat_ball_poss_avg);
        mPassContainer = (LinearLayout) view.findViewById(R.id.team_stat_pass_poss_avg);

        //Win / draw / lose circles
        mCircleStatTitle = (LinearLayout) view.findViewById(R.id.circle_stat_title);
        mCircleStatContainer = (LinearLayout) view.findViewById(R.id.circle_stat_container);

        //Best players
        mBestPlayerTitle = (LinearLayout) view.findViewById(R.id.best_player_title);
        mBestPlayerContainer = (LinearLayout) view.findViewById(R.id.best_player_container);

        mGoalStatContainer = (LinearLayout) view.findViewById(R.id.goal_stat_container);
        mAllTopStatsContainer = (LinearLayout) view.findViewById(R.id.all_top_stats_container);
        mRankingFifaContainer = (LinearLayout) view.findViewById(R.id.ranking_fifa_container);


        //VDN form
        mVDN1 = (TextView) view.findViewById(R.id.home_vdn_1);
        mVDN2 = (TextView) view.findViewById(R.id.home_vdn_2);
        mVDN3 = (TextView) view.findViewById(R.id.home_vdn_3);
        mVDN4 = (TextView) view.findViewById(R.id.home_vdn_4);
        mVDN5 = (TextView) view.findViewById(R.id.home_vdn_5);
        mVDN6 = (TextView) view.findViewById(R.id.home_vdn_6);

        mBestPlayerAssistTitle = (TextView) view.findViewById(R.id.best_player_assist_title);
        mBestPlayerGoalTitle = (TextView) view.findViewById(R.id.best_player_goal_title);

        mTitleRanking = (TextView) view.findViewById(R.id.title_ranking);

        mGM = (TextView) view.findViewById(R.id.ranking_ranking_player_list_goal_per_match_title);

        mFixtureMore = (RelativeLayout) view.findViewById(R.id.fixture_more);
        mStatMore = (RelativeLayout) view.findViewById(R.id.stat_more);
        mRankingFifaMore = (RelativeLayout) view.findViewById(R.id.ranking_fifa_more);

        mTopStatRight_1 = view.findViewById(R.id.goal_right_sep);
        mTopStatMiddle_1 = view.findViewById(R.id.goal_middle_sep);
        mTopStatLeft_1 = view.findViewById(R.id.goal_left_sep);
        mTopStatTop = view.findViewById(R.id.top_stat_top_sep);
        mTopStatRight_2 = view.findViewById(R.id.poss_right_sep);
        mTopStatMiddle_2 = view.findViewById(R.id.poss_middle_sep);
        mTopStatLeft_2 = view.findViewById(R.id.poss_left_sep);
        mTopStatButt = view.findViewById(R.id.top_stat_butt_sep);
        mTopStatFormContainer = view.findViewById(R.id.top_stat_form_container);
        mTopStatMiddleSep = view.findViewById(R.id.top_stat_middle_sep);



        //Team individual stats
        mAvrageGoalAgainstTitle = (TextView) view.findViewById(R.id.team_stat_goal_against_avg_title);
        mAvrageGoalAgainstValue = (TextView) view.findViewById(R.id.team_stat_goal_against_avg_value);
        mAvrageGoalTitle = (TextView) view.findViewById(R.id.team_stat_goal_avg_title);
        mAvrageGoalValue = (TextView) view.findViewById(R.id.team_stat_goal_avg_value);
        mBallPossTitle = (TextView) view.findViewById(R.id.team_stat_ball_poss_avg_title);
        mBallPossValue = (TextView) view.findViewById(R.id.team_stat_ball_poss_avg_value);
        mPassTitle = (TextView) view.findViewById(R.id.team_stat_pass_poss_avg_title);
        mPassValue = (TextView) view.findViewById(R.id.team_stat_pass_poss_avg_value);


        mRankingFifaTV = (TextView) view.findViewById(R.id.team_stat_ranking_fifa_value);
        mPointsFifaTV = (TextView) view.findViewById(R.id.team_stat_point_fifa_value);

        mWinRatio = (TextView) view.findViewById(R.id.win_ratio);
        mDrawRatio = (TextView) view.findViewById(R.id.draw_ratio);
        mLoseRatio = (TextView) view.findViewById(R.id.lose_ratio);

        mWinsCircle = view.findViewById(R.id.win_circle_container);
        mDrawCircle = view.findViewById(R.id.draw_circle_container);
        mLoseCircle = view.findViewById(R.id.lose_circle_container);

        mRankingContainer = (LinearLayout) view.findViewById(R.id.ranking_container);
        mTopStatContainer = (LinearLayout) view.findViewById(R.id.top_stats_container);
        mFormContainer = (LinearLayout) view.findViewById(R.id.form_container);
        mLoadingContainerV = view.findViewById(R.id.team_stat_loading);

        mRankingRecyclerView = (RecyclerView) view.findViewById(R.id.ranking_recycler);
        // Both recycler views sit inside mNestedScrollView. Nested scrolling is disabled below so
        // they move with the outer scroll instead of scrolling on their own.
        mRankingRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mPlayerRecyclerView = (RecyclerView) view.findViewById(R.id.players_recycler);
        mPlayerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRankingRecyclerView.setNestedScrollingEnabled(false);
        mPlayerRecyclerView.setNestedScrollingEnabled(false);

        mTabPlayers = (TabLayout) view.findViewById(R.id.tabsPlayers);
        // Selecting a tab tells the adapter which list to show and switches the column headers.
        // The header choice compares the tab text with the scorer label rather than the position,
        // because the assist tab is at position 0 when a season has no scorers.
        mTabPlayers.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPlayerAdapter.setSelectedTab(tab.getPosition());
                mPlayerAdapter.notifyDataSetChanged();

                if (tab.getText() != null) {
                    if (tab.getText().toString().equalsIgnoreCase(getString(R.string.RANKINGS_PLAYERS_SCORER))) {
                        mBestPlayerAssistTitle.setVisibility(View.GONE);
                        mBestPlayerGoalTitle.setVisibility(View.VISIBLE);
                        mGM.setText(R.string.RANKINGS_PLAYERS_GOAL_PER_MATCH);
                    } else {
                        mBestPlayerAssistTitle.setVisibility(View.VISIBLE);
                        mBestPlayerGoalTitle.setVisibility(View.GONE);
                        mGM.setText(getString(R.string.TEAM_PLAYERS_ASSIST_PER_MATCH));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //Competition drop down menu
        mCompetitionDropDown = (Spinner) view.findViewById(R.id.spinner_competition);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hands the dialog whatever mAllStatics holds at click time. refreshTopStats replaces that
        // map on each selection that has statistics and sets this row's visibility.
        mStatMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllStatsDialogFragment.newInstance().
                        setList(mAllStatics, getFragmentManager());
            }
        });

        mRankingFifaMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RankingFifaListFragment.newInstance().show(getFragmentManager(), "RankingFifaListFragment");
            }
        });

        // Opens the full table only when refreshTable has stored at least one ranking row, so a
        // tap before a table is shown does nothing.
        mFixtureMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGetAllRankingTeams != null && mGetAllRankingTeams.size() > 0)
                    FullTableDialogFragment.newInstance(mTeamId).
                            setList(mGetAllRankingTeams, getFragmentManager());
            }
        });
    }

    /**
     * Scrolls back to the top and hides the loading view once the tabs are laid out
     */
    private void resetSelectedTabOnBestPlayers() {

        // Posting defers the scroll and the hiding of the loading view until after the tab changes
        // made by the current selection have been laid out, so the scroll position is not
        // disturbed by that layout.
        mTabPlayers.post(new Runnable() {
            @Override
            public void run() {

                mNestedScrollView.scrollTo(0, 0);

                mLoadingContainerV.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public Loader<TeamStatLoader.TeamStatsContainer> onCreateLoader(int id, Bundle args) {

        // args is the bundle built in onActivityCreated, so the team id is always present here.
        return new TeamStatLoader(getContext(), args.getInt(TEAM_ID_KEY));
    }

    @Override
    public void onLoadFinished(Loader<TeamStatLoader.TeamStatsContainer> loader, TeamStatLoader.TeamStatsContainer data) {

        // Each delivered result rebuilds the whole screen through setTeam, including after
        // redelivery on recreation.
        if (loader.getId() == TEAM_LOADER_ID) {
            setTeam(data);
        }
    }

    /**
     * Builds one drop-down entry per competition detail and records each detail's season
     * statistics. Where several details share a season, their labels are rewritten so each is
     * distinct. data and data.team are dereferenced without checks and must be non-null.
     */
    @SuppressLint("UseSparseArrays")
    private void setTeam(TeamStatLoader.TeamStatsContainer data) {

        //Used to bind competition name with competiton detail ID
        mContainer = new ArrayList<>();

        List<DropDownSelectedContainer> doubleList = new ArrayList<>();

        mMapStats = new HashMap<>();

        // Only national teams show the FIFA rank and points row; for other teams it is hidden.
        mTeam = data.team;

        if (mTeam.isNationalTeam()) {

            mRankingFifaContainer.setVisibility(View.VISIBLE);
            mRankingFifaTV.setText(String.valueOf(mTeam.getRankingFIFA()));
            mPointsFifaTV.setText(String.valueOf(mTeam.getPointsFIFA()));
        } else
            mRankingFifaContainer.setVisibility(View.GONE);

        // A null detail list leaves mContainer empty, so display shows an empty spinner and hides
        // the loading view.
        if (data.competitionDetailList != null) {

            for (CompetitionDetail competitionDetail : data.competitionDetailList) {

                DropDownSelectedContainer selectedContainer = new DropDownSelectedContainer();

                Competition competition = competitionDetail.getSeason().getCompetition();

                selectedContainer.competitionDetailId = competitionDetail.getIdentifier();
                selectedContainer.seasonId = competitionDetail.getSeason().getIdentifier();
                selectedContainer.compDetailName = competitionDetail.getName();
                selectedContainer.compName = competition.getName();
                selectedContainer.rankingCompetition = competitionDetail.getRankingCompetition();

                doubleList.add(selectedContainer);

                // Keyed by season id; two details of the same season store the same lookup under
                // the same key, so the later put simply replaces an equal value.
                mMapStats.put(competitionDetail.getSeason().getIdentifier(),
                        mTeam.getStatisticCategoriesForSeason(
                                competitionDetail.getSeason().getIdentifier()));
            }

        }

        mPlayers = data.playerStats;

        //Handle competition and competiton details.

        // If more than 1 component have same ID
        // that means we have multiple competiton into same season
        // That means we need to pass eg: Champions League - Knockout
        Set<DropDownSelectedContainer> namesUnique;
        List<DropDownSelectedContainer> namesDuplicated = new ArrayList<>();
        // The TreeSet uses DropDownSelectedContainer's comparator, which compares season ids only,
        // so add returns false for every entry after the first one of a season. Example: seasons
        // [10, 10, 12] give unique {10, 12} and duplicated [the second 10].
        namesUnique = new TreeSet<>(new DropDownSelectedContainer());

        for (DropDownSelectedContainer selectedContainer : doubleList) {
            if (!namesUnique.add(selectedContainer))
                namesDuplicated.add(selectedContainer);
        }

        //Going here means we have cup with same year played
        if (namesDuplicated.size() > 0) {

            // Every entry is copied into a fresh container. Entries in a shared season get the
            // label "competition - detail". Their compDetailName is left null, which makes
            // refreshTable hide the ranking title. Example: "Cup" with details "Group" and
            // "Knockout" in one season become "Cup - Group" and "Cup - Knockout".
            for (DropDownSelectedContainer selectedContainer : doubleList) {
                DropDownSelectedContainer container = new DropDownSelectedContainer();

                boolean sharedSeason = false;
                for (DropDownSelectedContainer selectedDuplicated : namesDuplicated) {
                    // Matching against namesDuplicated by season also catches the first entry of a
                    // shared season. That entry never entered namesDuplicated, yet it is renamed
                    // the same way as the others.
                    if (selectedContainer.seasonId == selectedDuplicated.seasonId)
                        sharedSeason = true;
                }
                    if (sharedSeason) {
                        if (!Strings.isNullOrEmpty(selectedContainer.compDetailName))
                            container.compName = selectedContainer.compName.concat(" - ").concat(selectedContainer.compDetailName);
                        else
                            container.compName = selectedContainer.compName;
                        container.rankingCompetition = selectedContainer.rankingCompetition;
                        container.seasonId = selectedContainer.seasonId;
                        container.competitionDetailId = selectedContainer.competitionDetailId;
                        mContainer.add(container);
                    } else {
                        // Entries in unshared seasons keep their plain competition name and detail
                        // name, so refreshTable can still show the detail as the table title.
                        container.compName = selectedContainer.compName;
                        container.compDetailName = selectedContainer.compDetailName;
                        container.rankingCompetition = selectedContainer.rankingCompetition;
                        container.seasonId = selectedContainer.seasonId;
                        container.competitionDetailId = selectedContainer.competitionDetailId;
                        mContainer.add(container);
                    }
            }
        } else {
            // With no shared seasons the original entries are used unchanged. The title made
            // visible here is then shown or hidden per entry by refreshTable.
            mContainer.addAll(doubleList);
            mTitleRanking.setVisibility(View.VISIBLE);
        }
        display();
    }

    /**
     * Spinner labels follow mContainer order, and the two maps let the selection listener turn a
     * label back into ids. The spinner reports its initial selection after layout, and that
     * selection is what first fills the sections below.
     */
    private void display() {
        List<String> names = new ArrayList<>();

        mMapNameCompId = new HashMap<>();
        mMapNameSeasonId = new HashMap<>();

        for (DropDownSelectedContainer cont : mContainer) {
            names.add(cont.compName);
            mMapNameCompId.put(cont.compName, cont.competitionDetailId);
            mMapNameSeasonId.put(cont.compName, cont.seasonId);
        }

        // With no entries no selection is ever reported, so resetSelectedTabOnBestPlayers never
        // runs; the loading view is hidden here instead.
        if (names.isEmpty())
            mLoadingContainerV.setVisibility(View.GONE);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names);
        adapter.setDropDownViewResource(R.layout.team_event_list_competition_cell);
        mCompetitionDropDown.setAdapter(adapter);
        mCompetitionDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The table is looked up by competition detail id through the label, while stats
                // and players use the season id. A label missing from mMapNameSeasonId would fail
                // when the null Integer is unboxed.
                refreshTable(parent.getItemAtPosition(position).toString());
                refreshTopStats(mMapNameSeasonId.get(parent.getItemAtPosition(position).toString()));
                refreshPlayerList(mMapNameSeasonId.get(parent.getItemAtPosition(position).toString()));

                resetSelectedTabOnBestPlayers();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Hides the player section, then looks for the first PlayerStat of the season. If there is
     * none, the section stays hidden, the old tabs stay, and the adapter keeps its previous list.
     */
    private void refreshPlayerList(int seasonID) {

        mBestPlayerTitle.setVisibility(View.GONE);
        mBestPlayerContainer.setVisibility(View.GONE);

        if (mPlayers != null) {

            for (PlayerStat stat : mPlayers) {

                if (stat.getSeasonId() == seasonID) {

                    // Tabs are rebuilt for each season. Adding a tab with the selected flag fires
                    // onTabSelected, which sets the adapter's tab and the column headers.
                    if (mTabPlayers.getTabCount() > 0) {
                        mTabPlayers.removeAllTabs();
                    }
                    // When both lists exist, scorers sit at position 0 selected and assists at
                    // position 1. With assists alone, the assist tab is at position 0 and
                    // selected.
                    if (stat.getRankingList().getButeurs() != null) {
                        mTabPlayers.addTab(mTabPlayers.newTab().setText(R.string.RANKINGS_PLAYERS_SCORER), 0, true);
                        if (stat.getRankingList().getPasseurs() != null)
                            mTabPlayers.addTab(mTabPlayers.newTab().setText(R.string.RANKINGS_PLAYERS_ASSIST), 1, false);
                    } else if (stat.getRankingList().getPasseurs() != null)
                        mTabPlayers.addTab(mTabPlayers.newTab().setText(R.string.RANKINGS_PLAYERS_ASSIST), 0, true);
                    else {
                        mBestPlayerTitle.setVisibility(View.GONE);
                        mBestPlayerContainer.setVisibility(View.GONE);
                    }

                    mBestPlayerTitle.setVisibility(View.VISIBLE);
                    mBestPlayerContainer.setVisibility(View.VISIBLE);
                    // The list is handed over after the tabs are added, so the tab selection fired
                    // above runs before the data change.
                    mPlayerAdapter.setPlayerList(stat.getRankingList());
                    break;
                }
            }
        }
        // The adapter is re-attached on every call, which rebinds the recycler view to its current
        // data even when no season matched.
        mPlayerRecyclerView.setAdapter(mPlayerAdapter);
    }

    /**
     * Collects the level 1 stats for the top header and groups the other categories for the full stats dialog
     *
     * @param seasonID season whose stats are shown
     */
    private void refreshTopStats(int seasonID) {
        // Clears the texts of the first three header slots. The fourth, pass slot is not cleared,
        // but handleTopStat hides its container when fewer than four stats exist.
        resetAllTexts();

        mTopLevelStats = new ArrayList<>();

        // A season with no categories, or none recorded, hides the whole top stats block. In that
        // case mAllStatics and the "more" row keep their previous state.
        List<StatisticCategory> stats = mMapStats.get(seasonID);

        if (stats != null && stats.size() > 0) {

            mAllStatics = new LinkedHashMap<>();

            mTopStatContainer.setVisibility(View.VISIBLE);

            for (StatisticCategory category : stats) {

                if (category.getStatList() != null) {
                    for (Statistic stat : category.getStatList()) {
                        // The level is checked for null before it is unboxed and compared. Level 1
                        // stats are collected from every category, in category order.
                        if (stat.getStatLevel() != null)
                            if (stat.getStatLevel() == 1) {
                                mTopLevelStats.add(stat);
                            }
                    }

                }

                // A switch on a null String throws, hence the emptiness guard. "events" feeds only
                // the win, draw and loss circles; the four other known codes go to the full stats
                // dialog, and unknown codes are ignored.
                if (!Strings.isNullOrEmpty(category.getStatCode()))
                    switch (category.getStatCode()) {
                        case "events":
                            handleEventStat(category.getStatList());
                            break;
                        case "buts":
                            mAllStatics.put(new StatCategory(category.getStatCode(), category.getStatName()), category.getStatList());
                            break;
                        case "attaque":
                            mAllStatics.put(new StatCategory(category.getStatCode(), category.getStatName()), category.getStatList());

                            break;
                        case "matchs":
                            mAllStatics.put(new StatCategory(category.getStatCode(), category.getStatName()), category.getStatList());

                            break;
                        case "discipline":
                            mAllStatics.put(new StatCategory(category.getStatCode(), category.getStatName()), category.getStatList());

                            break;
                    }
            }

            // The "more" row appears only when at least one category was collected and UIHelper
            // does not report every value as null.
            if (mAllStatics != null && mAllStatics.size() > 0 && !UIHelper.hasAllNullValues(mAllStatics)) {
                mStatMore.setVisibility(View.VISIBLE);
            } else mStatMore.setVisibility(View.GONE);

            handleTopStat(mTopLevelStats);
        } else {
            mTopStatContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Slots fill in list order: average goals, goals against, ball possession, then passes. The
     * list size decides which containers and separators are visible. Example: three stats show the
     * first three slots and hide the pass container with its middle separator. Five or more behave
     * like four, and the loop ignores entries past index 3.
     */
    private void handleTopStat(List<Statistic> topLevelStats) {

        if (topLevelStats != null && topLevelStats.size() > 0) {


            mAllTopStatsContainer.setVisibility(View.VISIBLE);

            switch (topLevelStats.size()) {
                case 1:
                    mTeamGoalAgaisntContainer.setVisibility(View.GONE);
                    mTopStatMiddle_1.setVisibility(View.GONE);

                    mGoalStatContainer.setVisibility(View.GONE);
                    mTopStatMiddleSep.setVisibility(View.GONE);

                    break;
                case 2:
                    mTeamGoalAgaisntContainer.setVisibility(View.VISIBLE);
                    mTopStatMiddle_1.setVisibility(View.VISIBLE);

                    mGoalStatContainer.setVisibility(View.GONE);
                    mTopStatMiddleSep.setVisibility(View.GONE);
                    break;
                case 3:
                    mTeamGoalAgaisntContainer.setVisibility(View.VISIBLE);
                    mTopStatMiddle_1.setVisibility(View.VISIBLE);

                    mGoalStatContainer.setVisibility(View.VISIBLE);
                    mTopStatMiddleSep.setVisibility(View.VISIBLE);

                    mTopStatMiddle_2.setVisibility(View.GONE);
                    mPassContainer.setVisibility(View.GONE);

                    break;
                default:
                    mTeamGoalAgaisntContainer.setVisibility(View.VISIBLE);
                    mTopStatMiddle_1.setVisibility(View.VISIBLE);

                    mGoalStatContainer.setVisibility(View.VISIBLE);
                    mTopStatMiddleSep.setVisibility(View.VISIBLE);

                    mTopStatMiddle_2.setVisibility(View.VISIBLE);
                    mPassContainer.setVisibility(View.VISIBLE);
                    break;
            }


            // Each index writes its own slot, so the header order depends only on the order in
            // which refreshTopStats collected the stats.
            for (int i = 0; i < topLevelStats.size(); i++) {
                switch (i) {
                    case 0:
                        mAvrageGoalTitle.setText(topLevelStats.get(i).getName());
                        mAvrageGoalValue.setText(checkFloatValue(topLevelStats.get(i).getValue(), topLevelStats.get(i).getValueS()));
                        break;
                    case 1:
                        mAvrageGoalAgainstTitle.setText(topLevelStats.get(i).getName());
                        mAvrageGoalAgainstValue.setText(checkFloatValue(topLevelStats.get(i).getValue(), topLevelStats.get(i).getValueS()));
                        break;
                    case 2:
                        mBallPossTitle.setText(topLevelStats.get(i).getName());
                        mBallPossValue.setText(checkFloatValue(topLevelStats.get(i).getValue(), topLevelStats.get(i).getValueS()));
                        break;
                    case 3:
                        mPassTitle.setText(topLevelStats.get(i).getName());
                        mPassValue.setText(checkFloatValue(topLevelStats.get(i).getValue(), topLevelStats.get(i).getValueS()));
                        break;
                }
            }
        } else {
            mAllTopStatsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the text value only when the number is NaN and the text is non-empty; otherwise the
     * float is printed. Example: 1.5f gives "1.5", and NaN with empty text gives "NaN". value is
     * unboxed and must be non-null.
     */
    private String checkFloatValue(Float value, String valueS) {
        if (value.isNaN() && !Strings.isNullOrEmpty(valueS)) {
            return valueS;
        } else return String.valueOf(value);
    }

    private void resetAllTexts() {
        mBallPossTitle.setText("");
        mBallPossValue.setText("");
        mAvrageGoalTitle.setText("");
        mAvrageGoalValue.setText("");
        mAvrageGoalAgainstTitle.setText("");
        mAvrageGoalAgainstValue.setText("");
    }

    /**
     * Reads wins, draws and defeats from the codes V, N and D, matched case-insensitively,
     * rounding each value. An empty or null list leaves the circle section as it was.
     */
    private void handleEventStat(List<Statistic> statList) {

        int wins = 0;
        int draws = 0;
        int defeats = 0;

        if (statList != null && statList.size() > 0) {
            for (Statistic stat : statList) {
                // getCode() is upper-cased without a null check, so every statistic in this
                // category needs a code.
                switch (stat.getCode().toUpperCase()) {
                    case "V":
                        if (stat.getValue() != null)
                            wins = Math.round(stat.getValue());
                        break;
                    case "N":
                        if (stat.getValue() != null)
                            draws = Math.round(stat.getValue());
                        break;
                    case "D":
                        if (stat.getValue() != null)
                            defeats = Math.round(stat.getValue());
                        break;
                }
            }

            // Percentages are rounded separately and need not add up to 100. Example: wins 5,
            // draws 3, defeats 2 give 50, 30 and 20; one of each gives 33 three times.
            int total = wins + draws + defeats;

            //If no history to show hide layout
            if (total > 0) {
                mCircleStatContainer.setVisibility(View.VISIBLE);
                mCircleStatTitle.setVisibility(View.VISIBLE);

                arcShape(wins, total, R.color.colorWin, mWinsCircle);
                // The counts are cast to double so the division keeps its fraction before
                // Math.round, rather than truncating as integer division would.
                mWinRatio.setText(String.format(getResources().getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_RATIO), Math.round((double) (wins * 100) / (double) total)));

                arcShape(draws, total, R.color.colorDraw, mDrawCircle);
                mDrawRatio.setText(String.format(getResources().getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_RATIO), Math.round((double) (draws * 100) / (double) total)));

                arcShape(defeats, total, R.color.colorLose, mLoseCircle);
                mLoseRatio.setText(String.format(getResources().getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_RATIO), Math.round((double) (defeats * 100) / (double) total)));
            } else {
                mCircleStatContainer.setVisibility(View.GONE);
                mCircleStatTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the entry for the selected label by its competition detail id and shows its table, the
     * team's form and a short excerpt of rows. An entry without a ranking hides the table and
     * stops there, leaving the form row untouched.
     */
    private void refreshTable(String text) {

        // The label must be in mMapNameCompId; a missing key would fail when the null Integer is
        // unboxed.
        int compID = mMapNameCompId.get(text);

        for (DropDownSelectedContainer cont : mContainer) {
            if (cont.competitionDetailId == compID) {

                if (cont.rankingCompetition == null) {
                    mRankingContainer.setVisibility(View.GONE);
                    return;
                }

                if (!Strings.isNullOrEmpty(cont.compDetailName)) {
                    mTitleRanking.setVisibility(View.VISIBLE);
                    mTitleRanking.setText(cont.compDetailName);
                } else {
                    mTitleRanking.setVisibility(View.GONE);
                }

                mRankingContainer.setVisibility(View.VISIBLE);

                // The rows come from the ranking list entry fetched with 1, through a raw cast.
                // Each row is cast to RankingInTeam, so a row of another type throws
                // ClassCastException.
                List<Ranking> ranks = (List) cont.rankingCompetition.getRankingList().get(1);

                List<RankingInTeam> rankingInTeams = new ArrayList<>();

                if (ranks != null) {
                    for (Ranking rank : ranks) {
                        rankingInTeams.add((RankingInTeam) rank);
                    }
                }

                //this will be used in fullTableDialogFragment
                mGetAllRankingTeams = new ArrayList<>();
                mGetAllRankingTeams.addAll(rankingInTeams);
                //position of the team in the table, to get its form (VDN)
                int team_NowPlaying_theirPosition;
                // After the loop the index equals the list size when the team is absent. homeVDN
                // is then null and the form row keeps its previous state.
                for (team_NowPlaying_theirPosition = 0; team_NowPlaying_theirPosition < mGetAllRankingTeams.size(); team_NowPlaying_theirPosition++) {
                    if (mGetAllRankingTeams.get(team_NowPlaying_theirPosition).getTeam().getIdentifier() == mTeamId)
                        break;
                }
                String homeVDN = team_NowPlaying_theirPosition < mGetAllRankingTeams.size()
                        ? mGetAllRankingTeams.get(team_NowPlaying_theirPosition).getTeam().getForm() : null;

                //VDN
                if (homeVDN != null) {

                    mTopStatButt.setVisibility(View.VISIBLE);
                    mTopStatFormContainer.setVisibility(View.VISIBLE);

                    List<TextView> mHomeVDN = new ArrayList<>(6);

                    mHomeVDN.add(mVDN1);
                    mHomeVDN.add(mVDN2);
                    mHomeVDN.add(mVDN3);
                    mHomeVDN.add(mVDN4);
                    mHomeVDN.add(mVDN5);
                    mHomeVDN.add(mVDN6);

                    // Each character of the form becomes one label and color, in the order the
                    // text views were added. The form must be at most six characters long, since
                    // only six text views exist.
                    char[] vdnReturnFull = homeVDN.toCharArray();

                    for (int i = 0; i < homeVDN.length(); i++) {
                        String vdn = "" + vdnReturnFull[i];

                        String textResult = "";

                        // Characters other than v, d or n get an empty label and white text
                        // through makeColorForVDN.
                        if (vdn.equals("v") || vdn.equals("V"))
                            textResult = getString(R.string.EVENT_DETAIL_RANKING_VICTORY);
                        else if (vdn.equals("d") || vdn.equals("D"))
                            textResult = getString(R.string.EVENT_DETAIL_RANKING_DEFEAT);
                        else if (vdn.equals("n") || vdn.equals("N"))
                            textResult = getString(R.string.EVENT_DETAIL_RANKING_DRAW);

                        mHomeVDN.get(i).setText(textResult);
                        mHomeVDN.get(i).setTextColor(ContextCompat.getColor(getContext(), makeColorForVDN(vdn)));
                    }
                }

                List<RankingInTeam> rankings = new ArrayList<>();

                // Searches by the loaded team's identifier to find where the excerpt should be
                // centred; it stays -1 when the team is not in the table.
                int selectedPosition = -1;

                for (int i = 0; i < rankingInTeams.size(); i++) {
                    if (rankingInTeams.get(i).getTeam().getIdentifier() == mTeam.getIdentifier()) {
                        selectedPosition = i;
                        break;
                    }
                }

                // Tables with more than four rows that contain the team are cut to four rows.
                // Positions 0 and 1 show the top four, and the last two positions show the bottom
                // four. Any other position shows one row above and two below. Example: 20 teams
                // with the team at index 7 show rows 6 to 9, and at index 18 rows 16 to 19.
                if (rankingInTeams.size() > 4 && selectedPosition > -1) {

                    rankings.clear();

                    //selected team at top
                    if (selectedPosition == 0 || selectedPosition == 1)
                        for (int j = 0; j < 4; j++)
                            rankings.add(rankingInTeams.get(j));
                        //selected team down
                    else if (selectedPosition == rankingInTeams.size() - 1 || selectedPosition == rankingInTeams.size() - 2) {
                        if (rankingInTeams.size() > 3)
                            for (int i = rankingInTeams.size() - 4; i < rankingInTeams.size(); i++)
                                rankings.add(rankingInTeams.get(i));
                    } else
                        for (int i = selectedPosition - 1; i < selectedPosition + 3; i++)
                            rankings.add(rankingInTeams.get(i));

                } else {
                    // Four or fewer rows, or a table without the team, are shown whole.
                    rankings = rankingInTeams;
                }

                mTableAdapter.setStatTeam(rankings);
                // The selected id lets the adapter tell which row belongs to this team.
                mTableAdapter.setSelectedTeamInTable(mTeam.getIdentifier());
                mRankingRecyclerView.setAdapter(mTableAdapter);

                break;
            }
        }
    }

    /**
     * Maps a form character, trimmed and case-insensitive, to a color resource: v to the live
     * color, n to the draw color, d to dark red, and anything else to white.
     */
    @ColorRes
    private int makeColorForVDN(String itemVDN) {
        if (itemVDN.trim().equalsIgnoreCase("v"))
            return R.color.colorLive;
        else if (itemVDN.trim().equalsIgnoreCase("n"))
            return R.color.colorDraw;
        else if (itemVDN.trim().equalsIgnoreCase("d"))
            return R.color.colorRedDark;
        else return android.R.color.white;
    }

    /**
     * Builds a wrap-content TextView for the given text. selectedColor is passed straight to
     * setTextColor, so it must be a resolved color value, not a resource id.
     */
    private TextView addTextView(String text, int selectedColor) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txt = new TextView(getContext());
        txt.setLayoutParams(params);
        txt.setText(text);
        txt.setTextColor(selectedColor);

        return txt;
    }

    /**
     * Draws a pie slice starting at 270 degrees, which is the top of the oval because Android
     * angles run clockwise from three o'clock. The sweep uses integer division: 5 of 10 gives 180
     * degrees and 1 of 3 gives 120. total must be above zero, which handleEventStat checks before
     * calling.
     */
    private void arcShape(int value, int total, @ColorRes int color, View container) {
        ArcShape arc = new ArcShape(270, value * 360 / total);
        ShapeDrawable arcFirst = new ShapeDrawable(arc);
        arcFirst.getPaint().setColor(ContextCompat.getColor(getContext(), color));

        Compat.setBackgroundDrawable(container, arcFirst);
    }

    /**
     * Nothing is released on reset; the screen keeps showing the last delivered data.
     */
    @Override
    public void onLoaderReset(Loader<TeamStatLoader.TeamStatsContainer> loader) {

    }

    /**
     * One drop-down entry. An instance also serves as the TreeSet comparator in setTeam, and
     * compare looks only at seasonId, so entries from the same season count as equal there.
     * Example: seasons 12 and 10 compare as 2, meaning the first sorts after the second.
     */
    private static class DropDownSelectedContainer implements Comparator<DropDownSelectedContainer> {
        String compName;
        String compDetailName;
        RankingCompetition rankingCompetition;
        int seasonId;
        int competitionDetailId;

        @Override
        public int compare(DropDownSelectedContainer o1, DropDownSelectedContainer o2) {
            return o1.seasonId - o2.seasonId;
        }
    }


    /**
     * Key for a category in the full stats dialog, holding its code and display name. It is
     * Serializable and has no equals or hashCode of its own, so keys compare by identity.
     */
    static class StatCategory implements Serializable {
        String code;
        String name;

        StatCategory(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    /**
     * Implemented by mPlayerListener and handed to BestPlayerAdapter. onPlayerClick receives the
     * id of the player to open, and onError covers a player without information.
     */
    interface PlayerClick {
        void onPlayerClick(int playerID);

        void onError();
    }
}
