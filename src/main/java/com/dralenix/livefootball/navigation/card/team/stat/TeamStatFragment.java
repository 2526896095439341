/*
 * Shows one team's statistics for a competition the user picks. After the views are bound,
 * onActivityCreated starts the shimmer and asks TeamStatLoader for data, and the result arrives in
 * onSuccess. setTeam turns each competition detail into a dropdown entry and keeps the per-season
 * stats; display then fills the spinner and builds the label-to-id maps. Each spinner selection
 * drives refreshTable, refreshTopStats and refreshPlayerList with the chosen entry's ids, and then
 * stops the shimmer. These methods share state only through the fragment's fields, and that state
 * is rebuilt each time a load succeeds.
 */
package com.dralenix.livefootball.Navigation.Card.Team.stat;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Strings;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Navigation.Card.Player.PlayerFragment;
import com.dralenix.livefootball.Navigation.Menu.Ranking.countryList.fifa.RankingFifaListFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.TeamStatLoader;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.RankingCompetition;
import com.dralenix.livefootball.WebServices.Models.RankingTeam;
import com.dralenix.livefootball.WebServices.Models.StatCats;
import com.dralenix.livefootball.WebServices.Models.StatList;
import com.dralenix.livefootball.WebServices.Models.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Acts as the loader's listener, so the data it loads comes back through onSuccess.
 */
public class TeamStatFragment extends Fragment implements TeamStatLoader.Listener{

    /**
     * Bundle key used by newInstance to store the team id and by onCreate and onActivityCreated to
     * read it back.
     */
    private static final String TEAM_ID_ARG = "team_id";
    private static final String TEAM_ID_KEY = "team_id_key";
    /**
     * Passed to TeamStatLoader.getData and checked again in onSuccess, which ignores a result that
     * carries any other id.
     */
    private static final int TEAM_LOADER_ID = 1;

    private TextView mAvrageGoalAgainstTitle;
    private TextView mAvrageGoalAgainstValue;
    private TextView mAvrageGoalTitle;
    private TextView mAvrageGoalValue;
    private TextView mBallPossTitle;
    private TextView mBallPossValue;
    private TextView mPassTitle;
    private TextView mPassValue;
    private LinearLayout mTeamGoalAgaisntContainer;
    private LinearLayout mGoalStatContainer;
    private LinearLayout mPassContainer;
    private LinearLayout mAllTopStatsContainer;
    private LinearLayout mTopStatContainer;
    /**
     * Full table of the competition last shown by refreshTable, copied from its general list. The
     * fixture-more button only opens the full table when this list is non-null and non-empty.
     */
    private List<RankingTeam> mGetAllRankingTeams;
    private TextView mPointsFifaTV;
    private TextView mRankingFifaTV;
    private LinearLayout mRankingFifaContainer;

    /**
     * Read from the arguments in onCreate. refreshTable matches it against the table's team ids to
     * find the form string and highlight the team's row.
     */
    private int mTeamId;
    /**
     * Dropdown entries in the order the competition details arrived, with labels already made
     * distinct by setTeam when seasons repeat. refreshTable searches it by competition detail id.
     */
    private List<DropDownSelectedContainer> mContainer;
    private Spinner mCompetitionDropDown;
    private TextView mTitleRanking;
    /**
     * Season id to that season's stat categories. Filled in setTeam from the team's map, which
     * uses the season id as a string key. Its value may be null when the team has no stats for
     * that season.
     */
    private Map<Integer, List<StatCats>> mMapStats;
    private Team mTeam;
    /**
     * Dropdown label to competition detail id. If two entries have the same label, the later one
     * overwrites the earlier one in display.
     */
    private Map<String, Integer> mMapNameCompId;
    private RecyclerView mPlayerRecyclerView;
    private RecyclerView mRankingRecyclerView;
    private RankingTableStatAdapter mTableAdapter;
    private NestedScrollView mNestedScrollView;

    private TextView mWinRatio;
    private TextView mVDN1;
    private TextView mVDN2;
    private TextView mVDN3;
    private TextView mVDN4;
    private TextView mVDN5;
    private TextView mVDN6;
    private View mTopStatFormContainer;
    private View mTopStatMiddleSep;
    private View mTopStatMiddle_1;
    private View mTopStatMiddle_2;
    private View mTopStatButt;
    private LinearLayout mCircleStatContainer;
    private LinearLayout mCircleStatTitle;
    private View mLoseCircle;
    private View mDrawCircle;
    private View mWinsCircle;
    private TextView mLoseRatio;
    private TextView mDrawRatio;
    /**
     * Dropdown label to season id, built together with mMapNameCompId and read in onItemSelected
     * to choose the stats and player rankings.
     */
    private Map<String, Integer> mMapNameSeasonId;
    private RelativeLayout mFixtureMore;
    private TextView mGM;
    private LinearLayout mBestPlayerTitle;
    private LinearLayout mBestPlayerContainer;
    private TextView mBestPlayerAssistTitle;
    private TextView mBestPlayerGoalTitle;
    private BestPlayerAdapter mPlayerAdapter;
    private TabLayout mTabPlayers;
    private RelativeLayout mStatMore;
    /**
     * Stat categories for the "more" dialog, keyed by StatCategory in the order the server listed
     * them. It is replaced on each refreshTopStats call that finds stats.
     */
    private Map<StatCategory, List<StatList>> mAllStatics;
    private RelativeLayout mRankingFifaMore;
    private LinearLayout mRankingContainer;
    private ShimmerFrameLayout mShimmerLayout;
    private View mDropDownContainer;
    /**
     * Player rankings for each season, taken from the loader result. refreshPlayerList uses the
     * first one whose season id matches.
     */
    private List<RankingCompetition> mPlayers;
    @NonNull
    private final PlayerClick mPlayerListener = new PlayerClick() {
        @Override
        public void onPlayerClick(int playerId) {
            // Opens the player card as a dialog through RecordDialogFragment. It is skipped when
            // no fragment manager is available, for example when the fragment is detached.
            PlayerFragment playerFragment = PlayerFragment.newInstance(playerId);
            if (getFragmentManager() != null) {
                RecordDialogFragment.showFragment(getFragmentManager(), playerFragment);
            }
        }

        @Override
        public void onError() {
            // Reports that no player data is available, using a short toast.
            Toast.makeText(getContext(), getString(R.string.BIO_PLAYER_NO_INFO), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Android recreates fragments through this public no-argument constructor, so any input has to
     * come from the arguments bundle and not from constructor parameters.
     */
    public TeamStatFragment() {
        Tracker.log("TeamStatFragment");
    }

    /**
     * Puts the team id in the arguments bundle so the id survives when the system recreates the
     * fragment.
     */
    public static TeamStatFragment newInstance(int teamId) {
        TeamStatFragment fragment = new TeamStatFragment();
        Bundle args = new Bundle();
        args.putInt(TEAM_ID_ARG, teamId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mTeamId stays 0 and onActivityCreated never starts a load.
        if (getArguments() != null) {
            mTeamId = getArguments().getInt(TEAM_ID_ARG);
        }

        // The adapters are created once per fragment instance, so they survive view recreation and
        // are only attached to the RecyclerViews later, in refreshTable and refreshPlayerList.
        mTableAdapter = new RankingTableStatAdapter();
        mPlayerAdapter = new BestPlayerAdapter(mPlayerListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so mShimmerLayout is already bound. The shimmer keeps
        // running until a spinner selection, an empty dropdown or an empty load result stops it.
        if (getArguments() != null) {
            mShimmerLayout.setVisibility(View.VISIBLE);
            mShimmerLayout.startShimmer();
            TeamStatLoader.getData(getContext(), TEAM_LOADER_ID, getArguments().getInt(TEAM_ID_ARG), this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds every view field. Most of them start with whatever visibility the layout declares,
        // and the refresh methods later show or hide them.
        View view = inflater.inflate(R.layout.fragment_team_stat, container, false);

        mNestedScrollView = view.findViewById(R.id.nestedScrollView);

        mDropDownContainer = view.findViewById(R.id.drop_down_container);
        LinearLayout goalStatTitle = view.findViewById(R.id.team_stat_goal_avg);
        mTeamGoalAgaisntContainer = view.findViewById(R.id.team_stat_goal_against_avg);
        LinearLayout possStatTitle = view.findViewById(R.id.team_stat_ball_poss_avg);
        mPassContainer = view.findViewById(R.id.team_stat_pass_poss_avg);
        mCircleStatTitle = view.findViewById(R.id.circle_stat_title);
        mCircleStatContainer = view.findViewById(R.id.circle_stat_container);
        mBestPlayerTitle = view.findViewById(R.id.best_player_title);
        mBestPlayerContainer = view.findViewById(R.id.best_player_container);
        mGoalStatContainer = view.findViewById(R.id.goal_stat_container);
        mAllTopStatsContainer = view.findViewById(R.id.all_top_stats_container);
        mRankingFifaContainer = view.findViewById(R.id.ranking_fifa_container);
        mShimmerLayout = view.findViewById(R.id.shimmer_layout);

        mVDN1 = view.findViewById(R.id.home_vdn_1);
        mVDN2 = view.findViewById(R.id.home_vdn_2);
        mVDN3 = view.findViewById(R.id.home_vdn_3);
        mVDN4 = view.findViewById(R.id.home_vdn_4);
        mVDN5 = view.findViewById(R.id.home_vdn_5);
        mVDN6 = view.findViewById(R.id.home_vdn_6);
        mBestPlayerAssistTitle = view.findViewById(R.id.best_player_assist_title);
        mBestPlayerGoalTitle = view.findViewById(R.id.best_player_goal_title);
        mTitleRanking = view.findViewById(R.id.title_ranking);
        mGM = view.findViewById(R.id.ranking_ranking_player_list_goal_per_match_title);
        mFixtureMore = view.findViewById(R.id.fixture_more);
        mStatMore = view.findViewById(R.id.stat_more);
        mRankingFifaMore = view.findViewById(R.id.ranking_fifa_more);

        View teamAgainstRightSep = view.findViewById(R.id.goal_right_sep);
        mTopStatMiddle_1 = view.findViewById(R.id.goal_middle_sep);
        View teamAgainstLeftSep = view.findViewById(R.id.goal_left_sep);
        View topSep = view.findViewById(R.id.top_stat_top_sep);
        View possAcRightSep = view.findViewById(R.id.poss_right_sep);
        mTopStatMiddle_2 = view.findViewById(R.id.poss_middle_sep);
        View possAcLeftSep = view.findViewById(R.id.poss_left_sep);
        mTopStatButt = view.findViewById(R.id.top_stat_butt_sep);
        mTopStatFormContainer = view.findViewById(R.id.top_stat_form_container);

        mTopStatMiddleSep = view.findViewById(R.id.top_stat_middle_sep);
        mAvrageGoalAgainstTitle = view.findViewById(R.id.team_stat_goal_against_avg_title);
        mAvrageGoalAgainstValue = view.findViewById(R.id.team_stat_goal_against_avg_value);
        mAvrageGoalTitle = view.findViewById(R.id.team_stat_goal_avg_title);
        mAvrageGoalValue = view.findViewById(R.id.team_stat_goal_avg_value);
        mBallPossTitle = view.findViewById(R.id.team_stat_ball_poss_avg_title);
        mBallPossValue = view.findViewById(R.id.team_stat_ball_poss_avg_value);
        mPassTitle = view.findViewById(R.id.team_stat_pass_poss_avg_title);
        mPassValue = view.findViewById(R.id.team_stat_pass_poss_avg_value);


        mRankingFifaTV = view.findViewById(R.id.team_stat_ranking_fifa_value);
        mPointsFifaTV = view.findViewById(R.id.team_stat_point_fifa_value);

        mWinRatio = view.findViewById(R.id.win_ratio);
        mDrawRatio = view.findViewById(R.id.draw_ratio);
        mLoseRatio = view.findViewById(R.id.lose_ratio);
        mWinsCircle = view.findViewById(R.id.win_circle_container);
        mDrawCircle = view.findViewById(R.id.draw_circle_container);
        mLoseCircle = view.findViewById(R.id.lose_circle_container);

        mRankingContainer = view.findViewById(R.id.ranking_container);
        mTopStatContainer = view.findViewById(R.id.top_stats_container);
        LinearLayout formContainer = view.findViewById(R.id.form_container);

        mRankingRecyclerView = view.findViewById(R.id.ranking_recycler);
        // Both lists use plain vertical layouts, and the stat window in refreshTable sizes the
        // ranking list to at most four rows.
        mRankingRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mPlayerRecyclerView = view.findViewById(R.id.players_recycler);
        mPlayerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Both lists sit inside a NestedScrollView. Turning off their own nested scrolling lets
        // the outer view scroll the whole page as one piece.
        mRankingRecyclerView.setNestedScrollingEnabled(false);
        mPlayerRecyclerView.setNestedScrollingEnabled(false);

        mTabPlayers = view.findViewById(R.id.tabsPlayers);
        // This listener also fires when refreshPlayerList adds a tab with setSelected true, so the
        // headers and the adapter's tab are updated without a tap.
        mTabPlayers.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position 0 is always the first tab added, which is the scorer tab when
                // scorers exist and the assist tab otherwise.
                mPlayerAdapter.setSelectedTab(tab.getPosition());
                mPlayerAdapter.notifyDataSetChanged();

                if (tab.getText() != null) {
                    // The tab is identified by its text and not its position, because the assist
                    // tab can sit at position 0 or 1.
                    if (tab.getText().toString().equalsIgnoreCase(getString(R.string.RANKINGS_PLAYERS_SCORER))) {
                        mBestPlayerAssistTitle.setVisibility(View.GONE);
                        mBestPlayerGoalTitle.setVisibility(View.VISIBLE);
                        mGM.setText(R.string.RANKINGS_PLAYERS_GOAL_PER_MATCH);
                    } else {
                        mBestPlayerAssistTitle.setVisibility(View.VISIBLE);
                        mBestPlayerGoalTitle.setVisibility(View.GONE);
                        mGM.setText(getString(R.string.RANKINGS_PLAYERS_ASSIST_PER_MATCH));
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

        // The spinner's adapter and selection listener are set later in display, once the data has
        // loaded.
        mCompetitionDropDown = view.findViewById(R.id.spinner_competition);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dialog is only built when no fragment with this tag exists yet. It receives the
        // current mAllStatics and the fragment manager through setList.
        mStatMore.setOnClickListener(v -> {
            if (getFragmentManager() != null) {
                if (getFragmentManager().findFragmentByTag("more_frag_tag") == null) {
                    AllStatsDialogFragment allStatsDialogFragment = AllStatsDialogFragment.newInstance();
                    allStatsDialogFragment.setList(mAllStatics, getFragmentManager());
                }
            }
        });

        // The tag check stops a second FIFA ranking dialog from opening over an existing one.
        mRankingFifaMore.setOnClickListener(v -> {
            if (getFragmentManager() != null) {
                if (getFragmentManager().findFragmentByTag("RankingFifaListFragment") == null) {
                    RankingFifaListFragment.newInstance().show(getFragmentManager(), "RankingFifaListFragment");
                }
            }
        });

        // The full table only opens after refreshTable has filled mGetAllRankingTeams for the
        // current selection. It gets the team id so it can mark that team.
        mFixtureMore.setOnClickListener(v -> {
            if ((mGetAllRankingTeams != null && mGetAllRankingTeams.size() > 0) && getFragmentManager() != null) {
                if (getFragmentManager().findFragmentByTag("table_frag_tag") == null) {
                    FullTableDialogFragment fullTableDialogFragment = FullTableDialogFragment.newInstance(mTeamId);
                    fullTableDialogFragment.setList(mGetAllRankingTeams, getFragmentManager());
                }
            }
        });

    }

    /**
     * Posting to the tab bar's queue runs the scroll reset and shimmer stop after the current
     * refresh, once the new content has been laid out.
     */
    private void resetSelectedTabOnBestPlayers() {
        mTabPlayers.post(() -> {
            mNestedScrollView.scrollTo(0, 0);
            mShimmerLayout.stopShimmer();
            mShimmerLayout.setVisibility(View.GONE);
        });

    }

    /**
     * Rebuilds all the per-load state and then hands off to display. It needs the FIFA views,
     * mTitleRanking and the spinner, so it must run after onCreateView.
     */
    private void setTeam(TeamStatLoader.TeamStatsContainer teamStatsContainer) {
        mContainer = new ArrayList<>();
        List<DropDownSelectedContainer> ranking = new ArrayList<>();
        mMapStats = new HashMap<>();
        mTeam = teamStatsContainer.team;

        // Only national teams show the FIFA ranking block. A null team hides it.
        if (mTeam != null && mTeam.isNationalTeam()) {
            mRankingFifaContainer.setVisibility(View.VISIBLE);

            mRankingFifaTV.setText(String.valueOf(mTeam.getRankingFifa()));
            mPointsFifaTV.setText(String.valueOf(mTeam.getPtsFifa()));
        } else {
            mRankingFifaContainer.setVisibility(View.GONE);
        }

        if (teamStatsContainer.competitionDetailList != null) {
            for (CompetitionDetail competitionDetail : teamStatsContainer.competitionDetailList) {
                DropDownSelectedContainer dropDownSelectedContainer = new DropDownSelectedContainer();
                dropDownSelectedContainer.competitionDetailId = competitionDetail.getId();
                Competition competition = competitionDetail.getSeason().getCompetition();
                dropDownSelectedContainer.seasonId = competitionDetail.getSeason().getId();
                dropDownSelectedContainer.compDetailName = competitionDetail.getName();
                dropDownSelectedContainer.compName = String.valueOf(competition.getName());
                dropDownSelectedContainer.rankingCompetition = competitionDetail.getRankingCompetition();
                ranking.add(dropDownSelectedContainer);

                // Stats are stored under the integer season id, while the team's map is read with
                // the same id as a string, for example 42 becomes "42".
                if (mTeam != null && mTeam.getMapStatsForSeason() != null) {
                    mMapStats.put(competitionDetail.getSeason().getId(),
                            mTeam.getMapStatsForSeason().get(String.valueOf(competitionDetail.getSeason().getId())));
                }
            }
        }

        // Kept for refreshPlayerList. It may be null, and then the best-player section stays
        // hidden.
        mPlayers = teamStatsContainer.playerStats;

        // Entries sharing a season with an earlier entry
        List<DropDownSelectedContainer> ways = new ArrayList<>();

        // One instance of DropDownSelectedContainer acts as the comparator, so the set treats two
        // entries with the same seasonId as equal and add returns false for the second one.
        Set<DropDownSelectedContainer> seasonsSeen = new TreeSet<>(new DropDownSelectedContainer());
        for (DropDownSelectedContainer dropDownSelectedContainer : ranking) {
            // Example: entries A (season 5), B (season 5) and C (season 7) leave only B in ways.
            // A's season still counts as shared in the merge below, because B carries the same
            // season id.
            if (!seasonsSeen.add(dropDownSelectedContainer)) {
                ways.add(dropDownSelectedContainer);
            }
        }

        // When a season is shared, each entry of that season gets the label "compName -
        // compDetailName" so the dropdown names stay distinct. compDetailName is left null on it,
        // so refreshTable hides the ranking title for that entry. Entries of other seasons keep
        // both names. Each entry is appended once.
        if (ways.size() > 0) {
            for (DropDownSelectedContainer dropDownSelectedContainer : ranking) {
                DropDownSelectedContainer newMergedrankingCompetition = new DropDownSelectedContainer();

                boolean shared = false;
                for (DropDownSelectedContainer way : ways) {
                    if (dropDownSelectedContainer.seasonId == way.seasonId) {
                        shared = true;
                        break;
                    }
                }

                if (shared && !Strings.isNullOrEmpty(dropDownSelectedContainer.compDetailName)) {
                    newMergedrankingCompetition.compName = dropDownSelectedContainer.compName.concat(" - ").concat(dropDownSelectedContainer.compDetailName);
                } else {
                    newMergedrankingCompetition.compName = dropDownSelectedContainer.compName;
                }
                if (!shared) {
                    newMergedrankingCompetition.compDetailName = dropDownSelectedContainer.compDetailName;
                }
                newMergedrankingCompetition.rankingCompetition = dropDownSelectedContainer.rankingCompetition;
                newMergedrankingCompetition.seasonId = dropDownSelectedContainer.seasonId;
                newMergedrankingCompetition.competitionDetailId = dropDownSelectedContainer.competitionDetailId;

                mContainer.add(newMergedrankingCompetition);
            }
        } else {
            // With every season distinct, the entries are used as built and each one keeps its
            // compDetailName for the ranking title.
            mContainer.addAll(ranking);
            mTitleRanking.setVisibility(View.VISIBLE);
        }

        display();
    }

    /**
     * Labels double as map keys, so the spinner's text is all that onItemSelected needs to find
     * the competition detail and season ids.
     */
    private void display() {
        List<String> compList = new ArrayList<>();
        mMapNameCompId = new HashMap<>();
        mMapNameSeasonId = new HashMap<>();

        for (DropDownSelectedContainer dropDownSelectedContainer : mContainer) {
            compList.add(dropDownSelectedContainer.compName);
            mMapNameCompId.put(dropDownSelectedContainer.compName, dropDownSelectedContainer.competitionDetailId);
            mMapNameSeasonId.put(dropDownSelectedContainer.compName, dropDownSelectedContainer.seasonId);
        }

        // With no entry no selection fires, so the shimmer is stopped here.
        if (compList.isEmpty()) {
            mShimmerLayout.stopShimmer();
            mShimmerLayout.setVisibility(View.GONE);
        }

        if (getContext() != null) {
            // The closed spinner uses the platform's simple list item layout, and the open list
            // uses the app's competition cell. The adapter is skipped when the fragment has no
            // context.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, compList);
            adapter.setDropDownViewResource(R.layout.team_event_list_competition_cell);
            mCompetitionDropDown.setAdapter(adapter);
        }

        // A Spinner reports its initial selection once an adapter with items is set, so the first
        // entry is shown without user input.
        mCompetitionDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // The order matters: refreshTable resets the ranking and form, refreshTopStats the
                // stat blocks, and refreshPlayerList the scorer and assist tabs. After that,
                // resetSelectedTabOnBestPlayers scrolls to the top and removes the shimmer.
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
     * Hides the section first, then shows it again only if a ranking for this season has at least
     * one tab. With no match the old tabs stay but the section stays hidden.
     */
    private void refreshPlayerList(int seasonId) {
        mBestPlayerTitle.setVisibility(View.GONE);
        mBestPlayerContainer.setVisibility(View.GONE);

        if (mPlayers != null) {
            for (RankingCompetition competition : mPlayers) {
                if (competition.getSeasonId() == seasonId) {
                    // Old tabs are removed before new ones are added, so positions 0 and 1 are
                    // free for the tabs added below.
                    if (mTabPlayers.getTabCount() > 0) {
                        mTabPlayers.removeAllTabs();
                    }
                    if (competition.getRankingList() != null && competition.getRankingList().getButeursList() != null) {
                        // Adding the scorer tab as selected calls onTabSelected, which sets the
                        // adapter to tab 0 and shows the goal headers. The assist tab is added
                        // unselected after it.
                        mTabPlayers.addTab(mTabPlayers.newTab().setText(R.string.RANKINGS_PLAYERS_SCORER), 0, true);
                        if (competition.getRankingList().getPasseursList() != null) {
                            mTabPlayers.addTab(mTabPlayers.newTab().setText(R.string.RANKINGS_PLAYERS_ASSIST), 1, false);
                        }
                    } else if (competition.getRankingList() != null && competition.getRankingList().getPasseursList() != null) {
                        // With only assists, that tab takes position 0 and is selected, so the
                        // listener shows the assist headers.
                        mTabPlayers.addTab(mTabPlayers.newTab().setText(R.string.RANKINGS_PLAYERS_ASSIST), 0, true);
                    } else {
                        mBestPlayerTitle.setVisibility(View.GONE);
                        mBestPlayerContainer.setVisibility(View.GONE);
                    }

                    // The adapter gets the whole ranking list, and the selected tab position
                    // decides which list it displays.
                    if (mTabPlayers.getTabCount() > 0) {
                        mBestPlayerTitle.setVisibility(View.VISIBLE);
                        mBestPlayerContainer.setVisibility(View.VISIBLE);
                        mPlayerAdapter.setPlayerList(competition.getRankingList());
                    }
                    break;
                }
            }
        }
        // The adapter is attached on every selection, including when the section stays hidden.
        mPlayerRecyclerView.setAdapter(mPlayerAdapter);
    }

    /**
     * Reads the selected season's categories from mMapStats. Stats marked as level 1 fill the top
     * tiles, the five known category codes feed the "more" dialog, and the "events" category feeds
     * the win/draw/loss circles.
     */
    private void refreshTopStats(int seasonId) {
        resetAllTexts();
        List<StatList> mTopStatics = new ArrayList<>();

        // A season missing from mMapStats gives null here, and then the whole top-stats container
        // is hidden.
        List<StatCats> statsCats = mMapStats.get(seasonId);

        if (statsCats != null && statsCats.size() > 0) {

            // Replaced only when the season has stats. For a season without stats, the previous
            // map stays in place for the more button.
            mAllStatics = new LinkedHashMap<>();
            mTopStatContainer.setVisibility(View.VISIBLE);

            for (StatCats statCats : statsCats) {

                if (statCats.getStatList() != null) {
                    for (StatList statList : statCats.getStatList()) {
                        // Level 1 stats from every category go into one list, in category order
                        // and then list order, and that list fills the tiles.
                        if (statList.getStatLevel() != null && statList.getStatLevel() == 1) {
                            mTopStatics.add(statList);
                        }
                    }
                }

                // Only these five codes are handled. Any other code adds nothing to the dialog or
                // the circles, although its level 1 stats were already collected above.
                if (!Strings.isNullOrEmpty(statCats.getCode())) {
                    switch (statCats.getCode()) {
                        case "buts":
                            mAllStatics.put(new StatCategory(statCats.getCode(), statCats.getStatName()),
                                    statCats.getStatList());
                            break;

                        case "events":
                            handleEventStat(statCats.getStatList());
                            break;

                        case "matchs":
                            mAllStatics.put(new StatCategory(statCats.getCode(), statCats.getStatName()),
                                    statCats.getStatList());
                            break;

                        case "discipline":
                            mAllStatics.put(new StatCategory(statCats.getCode(), statCats.getStatName()),
                                    statCats.getStatList());
                            break;

                        case "attaque":
                            mAllStatics.put(new StatCategory(statCats.getCode(), statCats.getStatName()),
                                    statCats.getStatList());
                            break;

                        default:
                            break;
                    }
                }

            }

            // The more button appears when at least one known category other than events was
            // stored.
            if (mAllStatics != null && mAllStatics.size() > 0) {
                mStatMore.setVisibility(View.VISIBLE);
            } else {
                mStatMore.setVisibility(View.GONE);
            }

            handleTopStat(mTopStatics);
        } else {
            mTopStatContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills up to four tiles from the level 1 stats in list order: goals, goals against,
     * possession, then passes. Any stats beyond the fourth are ignored.
     */
    private void handleTopStat(List<StatList> statList) {
        if (statList == null || statList.size() <= 0) {
            mAllTopStatsContainer.setVisibility(View.GONE);
            return;
        }

        mAllTopStatsContainer.setVisibility(View.VISIBLE);

        // The count decides which tiles and separators are shown. For example, 3 stats show the
        // first three tiles and hide the pass tile and its separator. A count of 4 or more shows
        // everything.
        switch (statList.size()) {
            case 1: {
                mTeamGoalAgaisntContainer.setVisibility(View.GONE);
                mTopStatMiddle_1.setVisibility(View.GONE);
                mGoalStatContainer.setVisibility(View.GONE);
                mTopStatMiddleSep.setVisibility(View.GONE);
                break;
            }
            case 2: {
                mTeamGoalAgaisntContainer.setVisibility(View.VISIBLE);
                mTopStatMiddle_1.setVisibility(View.VISIBLE);
                mGoalStatContainer.setVisibility(View.GONE);
                mTopStatMiddleSep.setVisibility(View.GONE);
                break;
            }

            case 3: {
                mTeamGoalAgaisntContainer.setVisibility(View.VISIBLE);
                mTopStatMiddle_1.setVisibility(View.VISIBLE);
                mGoalStatContainer.setVisibility(View.VISIBLE);
                mTopStatMiddleSep.setVisibility(View.VISIBLE);
                mTopStatMiddle_2.setVisibility(View.GONE);
                mPassContainer.setVisibility(View.GONE);
                break;
            }

            default: {
                mTeamGoalAgaisntContainer.setVisibility(View.VISIBLE);
                mTopStatMiddle_1.setVisibility(View.VISIBLE);
                mGoalStatContainer.setVisibility(View.VISIBLE);
                mTopStatMiddleSep.setVisibility(View.VISIBLE);
                mTopStatMiddle_2.setVisibility(View.VISIBLE);
                mPassContainer.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Index i goes to the i-th tile, so a reordered server list moves values between tiles.
        for (int i = 0; i < statList.size(); i++) {
            switch (i) {
                case 0: {
                    mAvrageGoalTitle.setText(statList.get(i).getName());
                    try {
                        // Float.valueOf throws NumberFormatException for non-numeric text and
                        // NullPointerException for null. In either case the raw value is shown
                        // instead, and for null that means empty text.
                        mAvrageGoalValue.setText(checkFloatValue(Float.valueOf(statList.get(i).getValue()), statList.get(i).getValue()));
                    } catch (NumberFormatException | NullPointerException e) {
                        mAvrageGoalValue.setText(statList.get(i).getValue());
                    }
                    break;
                }

                case 1: {
                    mAvrageGoalAgainstTitle.setText(statList.get(i).getName());

                    try {
                        mAvrageGoalAgainstValue.setText(checkFloatValue(Float.valueOf(statList.get(i).getValue()), String.valueOf(statList.get(i).getValue())));
                    } catch (NumberFormatException | NullPointerException e) {
                        mAvrageGoalAgainstValue.setText(statList.get(i).getValue());
                    }
                    break;
                }

                case 2: {
                    mBallPossTitle.setText(statList.get(i).getName());

                    try {
                        mBallPossValue.setText(checkFloatValue(Float.valueOf(statList.get(i).getValue()), String.valueOf(statList.get(i).getValue())));
                    } catch (NumberFormatException | NullPointerException e) {
                        mBallPossValue.setText(statList.get(i).getValue());
                    }
                    break;
                }

                case 3: {
                    mPassTitle.setText(statList.get(i).getName());

                    try {
                        mPassValue.setText(checkFloatValue(Float.valueOf(statList.get(i).getValue()), String.valueOf(statList.get(i).getValue())));
                    } catch (NumberFormatException | NullPointerException e) {
                        mPassValue.setText(statList.get(i).getValue());
                    }
                }
            }
        }
    }

    /**
     * Formats a parsed value for display. A numeric "2" becomes "2.0". A parse that gives NaN
     * falls back to the raw text whenever that text is non-empty.
     */
    private String checkFloatValue(Float value, String defaultValue) {
        if (value.isNaN() && !Strings.isNullOrEmpty(defaultValue)) {
            return defaultValue;
        }

        return String.valueOf(value);
    }

    /**
     * Clears the goal, goal-against and possession tiles before each season is drawn, so values
     * from the previous selection do not linger in them.
     */
    private void resetAllTexts() {
        mBallPossTitle.setText("");
        mBallPossValue.setText("");

        mAvrageGoalTitle.setText("");
        mAvrageGoalValue.setText("");

        mAvrageGoalAgainstTitle.setText("");
        mAvrageGoalAgainstValue.setText("");
    }

    /**
     * Counts wins (V), draws (N) and losses (D) from the events stats, with codes compared in
     * upper case and values parsed as floats and rounded. A later entry with the same code
     * replaces the earlier count.
     */
    private void handleEventStat(List<StatList> statList) {
        if (statList == null || statList.size() <= 0) {
            return;
        }

        int mFinished = 0;
        int mNul = 0;
        int mVictory = 0;

        for (StatList stat : statList) {
            switch (stat.getCode().toUpperCase()) {
                case "V": {
                    if (stat.getValue() != null) {
                        mVictory = Math.round(Float.valueOf(stat.getValue()));
                    }
                    break;
                }

                case "N": {
                    if (stat.getValue() != null) {
                        mNul = Math.round(Float.valueOf(stat.getValue()));
                    }
                    break;
                }

                case "D": {
                    if (stat.getValue() != null) {
                        mFinished = Math.round(Float.valueOf(stat.getValue()));
                    }
                    break;
                }
            }
        }

        // Example: V=10, N=5, D=5 gives a total of 20, so the ratios are 50, 25 and 25 percent,
        // and the arcs sweep 180, 90 and 90 degrees.
        int mTotal = mVictory + mNul + mFinished;

        // A zero total hides the circles, which also avoids dividing by zero in arcShape and in
        // the percentages.
        if (mTotal > 0) {
            mCircleStatContainer.setVisibility(View.VISIBLE);
            mCircleStatTitle.setVisibility(View.VISIBLE);
            arcShape(mVictory, mTotal, R.color.colorWin, mWinsCircle);
            // Each percentage is rounded on its own, so the three can add up to something other
            // than 100. For example, 1, 1 and 1 give 33 each.
            mWinRatio.setText(String.format(getResources().getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_RATIO), Math.round(mVictory * 100.0 / mTotal)));

            arcShape(mNul, mTotal, R.color.colorDraw, mDrawCircle);
            mDrawRatio.setText(String.format(getResources().getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_RATIO), Math.round(mNul * 100.0 / mTotal)));

            arcShape(mFinished, mTotal, R.color.colorLose, mLoseCircle);
            mLoseRatio.setText(String.format(getResources().getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_RATIO), Math.round(mFinished * 100.0 / mTotal)));

        } else {
            mCircleStatContainer.setVisibility(View.GONE);
            mCircleStatTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the entry for the selected label and shows its ranking title, the team's recent
     * form and a short table around the team. Nothing is shown when the entry has no ranking.
     */
    private void refreshTable(String selectedItem) {
        // The label always comes from the spinner, whose items came from the same loop that filled
        // this map, so the lookup finds a key.
        int mCompId = mMapNameCompId.get(selectedItem);
        for (DropDownSelectedContainer dropDownSelectedContainer : mContainer) {
            // The first entry with this competition detail id is used, then the loop stops at the
            // break below.
            if (dropDownSelectedContainer.competitionDetailId == mCompId) {

                if (dropDownSelectedContainer.rankingCompetition == null) {
                    mRankingContainer.setVisibility(View.GONE);
                } else {
                    if (!Strings.isNullOrEmpty(dropDownSelectedContainer.compDetailName)) {
                        mTitleRanking.setVisibility(View.VISIBLE);
                        mTitleRanking.setText(dropDownSelectedContainer.compDetailName);
                    } else {
                        mTitleRanking.setVisibility(View.GONE);
                    }

                    mRankingContainer.setVisibility(View.VISIBLE);

                    // This general list is both copied in full for the full-table dialog and cut
                    // down below for the inline table.
                    List<RankingTeam> statRankingList = dropDownSelectedContainer.rankingCompetition.getRankingList().getGeneralList();

                    mGetAllRankingTeams = new ArrayList<>();
                    mGetAllRankingTeams.addAll(statRankingList);
                    // No form is shown when the current team is not in the table
                    int ll;
                    // Stops at the team's row, or ends at the list size when the team is absent,
                    // which the check below turns into a null form.
                    for (ll = 0; ll < mGetAllRankingTeams.size(); ll++) {
                        if (mGetAllRankingTeams.get(ll).getTeam().getId() == mTeamId) {
                            break;
                        }
                    }

                    // The form is the team's recent results as one character per match, for
                    // example "VVNDV".
                    String form = ll < mGetAllRankingTeams.size() ? mGetAllRankingTeams.get(ll).getTeam().getForm() : null;

                    if (form != null) {
                        mTopStatButt.setVisibility(View.VISIBLE);
                        mTopStatFormContainer.setVisibility(View.VISIBLE);
                        List<TextView> textViews = new ArrayList<>(6);
                        textViews.add(mVDN1);
                        textViews.add(mVDN2);
                        textViews.add(mVDN3);
                        textViews.add(mVDN4);
                        textViews.add(mVDN5);
                        textViews.add(mVDN6);

                        // The form slots keep their text and background from earlier selections
                        // when the new form is shorter or null.
                        char[] formChars = form.toCharArray();

                        // There are only six form slots, so only the first six characters are
                        // shown. Any character other than V, N or D gets empty text, and
                        // setFormBackground leaves its background unchanged.
                        for (int i = 0; i < Math.min(form.length(), textViews.size()); i++) {
                            String formText = "";
                            String formChar = "" + formChars[i];

                            switch (formChar) {
                                case "V":
                                case "v": {
                                    formText = getString(R.string.EVENT_DETAIL_RANKING_VICTORY);
                                    break;
                                }
                                case "N":
                                case "n": {
                                    formText = getString(R.string.EVENT_DETAIL_RANKING_DRAW);
                                    break;
                                }
                                case "D":
                                case "d": {
                                    formText = getString(R.string.EVENT_DETAIL_RANKING_DEFEAT);
                                    break;
                                }
                            }
                            textViews.get(i).setText(formText);
                            setFormBackground(textViews, makeColorForVDN(formChar), i);
                        }
                    }

                    List<RankingTeam> rankingTeams = new ArrayList<>();

                    // Stays -1 when the team is not in the table, and then the full list is shown.
                    int correctPositionForList = -1;
                    for (int i = 0; i < statRankingList.size(); i++) {
                        if (statRankingList.get(i).getTeam().getId() == mTeam.getId()) {
                            correctPositionForList = i;
                            break;
                        }
                    }

                    // Show a window of four teams around the current team
                    if (statRankingList.size() > 4 && correctPositionForList > -1) {
                        rankingTeams.clear();
                        // With 20 teams: position 0 or 1 shows rows 0 to 3, position 10 shows rows
                        // 9 to 12, and positions 18 or 19 show the last four, rows 16 to 19.
                        switch (correctPositionForList) {
                            case 0:
                            case 1: {
                                for (int i = 0; i < 4; i++) {
                                    rankingTeams.add(statRankingList.get(i));
                                }
                                break;
                            }

                            default: {
                                // Starting one row above the team keeps it in the second row. The
                                // last two positions fall through to the final four rows, so the
                                // window never runs past the end.
                                if (correctPositionForList != statRankingList.size() - 1
                                        && correctPositionForList != statRankingList.size() - 2) {
                                    for (int i = correctPositionForList - 1; i < correctPositionForList + 3; i++) {
                                        rankingTeams.add(statRankingList.get(i));
                                    }
                                } else if (statRankingList.size() > 3) {
                                    for (int i = statRankingList.size() - 4; i < statRankingList.size(); i++) {
                                        rankingTeams.add(statRankingList.get(i));
                                    }
                                }
                                break;
                            }
                        }

                        // The adapter gets the four-row window. Tables of four teams or fewer are
                        // passed through whole.
                        statRankingList = rankingTeams;
                    }

                    mTableAdapter.setStatTeam(statRankingList);
                    // The team id marks the team's row in the adapter's list.
                    mTableAdapter.setSelectedTeamInTable(mTeam.getId());
                    mRankingRecyclerView.setAdapter(mTableAdapter);
                }
                break;
            }
        }
    }

    /**
     * Chooses a rounded background from the color resource id returned by makeColorForVDN: red for
     * defeat, green for victory and grey for draw. Any other id, such as white, leaves the
     * background unchanged.
     */
    private void setFormBackground(List<TextView> mVDN, int color, int i) {
        if (getContext() != null) {
            if (color == R.color.colorRedDark) {
                mVDN.get(i).setBackground(getResources().getDrawable(R.drawable.form_rect_rounded_red));
            } else if (color == R.color.colorLive) {
                mVDN.get(i).setBackground(getResources().getDrawable(R.drawable.form_rect_rounded_green));
            } else if (color == R.color.colorDraw) {
                mVDN.get(i).setBackground(getResources().getDrawable(R.drawable.form_rect_rounded_grey));
            }
        }
    }

    /**
     * Returns color resource ids, not color values. setFormBackground uses them only as keys.
     * Surrounding spaces are trimmed, and case is ignored.
     */
    private int makeColorForVDN(@NonNull String result) {
        if (result.trim().equalsIgnoreCase("V") || result.trim().equalsIgnoreCase("v")) {
            return R.color.colorLive;
        } else if (result.trim().equalsIgnoreCase("N") || result.trim().equalsIgnoreCase("n")) {
            return R.color.colorDraw;
        } else if (result.trim().equalsIgnoreCase("D") || result.trim().equalsIgnoreCase("d")) {
            return R.color.colorRedDark;
        }

        return android.R.color.white;
    }

    /**
     * Builds a wrap-content TextView. The color goes straight to setTextColor, so it must be an
     * ARGB value and not a resource id.
     */
    private TextView addTextView(String defaultFormText, int color) {
        ViewGroup.LayoutParams controlLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        TextView tv = new TextView(getContext());
        tv.setLayoutParams(controlLayoutParams);
        tv.setText(defaultFormText);
        tv.setTextColor(color);
        return tv;
    }

    /**
     * Draws a pie-slice background sized to this count's share of the total.
     */
    private void arcShape(int sweepAngle, int total, int color, View view) {
        int circle = 360;
        // The slice starts at 270 degrees. Integer math rounds the sweep down, for example 1 of 3
        // gives 360/3 = 120, and 2 of 7 gives 720/7 = 102.
        ArcShape shape = new ArcShape(270, (sweepAngle * circle) / total);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        // Without a context the drawable keeps its default paint color.
        if (getContext() != null) {
            Paint paint = drawable.getPaint();
            paint.setColor(ContextCompat.getColor(getContext(), color));
        }
        Compat.setBackgroundDrawable(view, drawable);
    }

    @Override
    public void onSuccess(int id, TeamStatLoader.TeamStatsContainer data) {
        if (id == TEAM_LOADER_ID) {
            // The screen is hidden only when both the competition details and the season stats map
            // are missing. If either one is present, setTeam builds the screen.
            if ((data.competitionDetailList == null || data.competitionDetailList.isEmpty()) &&
                    (data.team == null || data.team.getMapStatsForSeason() == null)) {
                mShimmerLayout.stopShimmer();
                mShimmerLayout.setVisibility(View.GONE);
                mDropDownContainer.setVisibility(View.GONE);
                mNestedScrollView.setVisibility(View.GONE);
            } else {
                setTeam(data);
            }
        }
    }

    /**
     * Callback for BestPlayerAdapter: a player id when a row is chosen, or onError when no player
     * information is available.
     */
    interface PlayerClick {
        void onPlayerClick(int playerId);

        void onError();
    }

    /**
     * Key for mAllStatics, holding a category's code and display name. It does not override equals
     * or hashCode, so keys compare by identity, and each put adds a new entry.
     */
    static class StatCategory implements Serializable {
        final String code;
        final String name;

        StatCategory(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    /**
     * Holds one dropdown entry and also serves as the Comparator for the season-sharing set in
     * setTeam, where a bare instance is used only for its compare method.
     */
    private static class DropDownSelectedContainer implements Comparator<DropDownSelectedContainer> {
        String compName;
        String compDetailName;
        int seasonId;
        int competitionDetailId;
        RankingCompetition rankingCompetition;

        @Override
        public int compare(DropDownSelectedContainer a, DropDownSelectedContainer b) {
            return a.seasonId - b.seasonId;
        }
    }
}
