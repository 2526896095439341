/*
 * Shows goal or assist rankings of players for a list of competition seasons taken from the
 * arguments. Loader id 1 fetches the first season; when the adapter asks for more, loader id 2
 * fetches the next season and appends it. Every loaded season is kept in a container so that
 * switching between the goals (101) and assists (102) tabs rebuilds the list without reloading.
 * Setting the fragment to retain its instance keeps these containers, the season index and the
 * adapter across configuration changes. A team filter, picked in
 * RankingRankingPeopleListFilterDialog and returned through filterListWithTeam, is offered only
 * when there is a single season.
 */
package com.dralenix.livefootball.ranking.rankingList.people;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.loaders.RankingPlayerListLoader;
import com.dralenix.livefootball.players.PlayerFragment;
import com.dralenix.livefootball.ranking.IdsCompetitionData;
import com.dralenix.livefootball.ranking.OnLoadMoreListener;
import com.dralenix.livefootball.record.RecordDialogFragment;
import com.dralenix.livefootball.structure.data.ranking.Ranking;
import com.dralenix.livefootball.structure.data.ranking.RankingCompetition;
import com.dralenix.livefootball.structure.entity.Season;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.soccer.data.ranking.RankingTeamSoccer;
import com.dralenix.livefootball.structure.soccer.entity.PlayerSoccer;
import com.dralenix.livefootball.utils.Compat;
import com.dralenix.livefootball.utils.OnRefreshAutoListener;
import com.dralenix.livefootball.utils.TrackerManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class RankingRankingPeopleListFragment extends RoboFragment
        implements LoaderManager.LoaderCallbacks<List<Season>>, RankingRankingPeopleListFilterListener, OnRefreshAutoListener {

    private static final String SEASON_ID_ARGUMENT = "seasonId";

    /**
     * Loader ids: 1 loads or reloads the first season, and 2 appends the next one. onLoadFinished
     * branches on these ids.
     */
    private static final int RANKING_LIST_LOADER_ID = 1;
    private static final int RANKING_LIST_ADD_ID = 2;

    public static final String TAG = "RankingRankingPeopleListFragment";

    private RankingRankingPeopleListAdapter mRankingRankingPeopleListAdapter;
    /**
     * Holds the rows of the first season for the type that was selected when that season arrived.
     */
    private List<RankingTeamSoccer> rankingInTeamList;

    /**
     * Seasons to show, in order. mIndexSeasonIdsList points at the entry that onCreateLoader
     * fetches next.
     */
    private ArrayList<IdsCompetitionData> mSeasonIdsList;
    /**
     * Distinct team ids of the first season, built in setRankingTeam. It stays null until then, so
     * the filter button does nothing before the first load.
     */
    private ArrayList<Integer> mTeamIdList;
    private int mIndexSeasonIdsList = 0;
    // 101 = goals ranking, 102 = assists ranking
    private int mType = 101;
    /**
     * One container per loaded season, in load order. display() reads only index 0.
     */
    private ArrayList<RankingCompetitionContainer> mRankingCompetitionContainerList = new ArrayList<>();
    /**
     * Set when onRefresh cannot restart the loader because the fragment is not added; onResume
     * then runs the refresh again.
     */
    private boolean toRefresh = false;
    private long mLastRefresh = System.currentTimeMillis();
    /**
     * Id of the filtered team; 0 means no team filter.
     */
    private int mTeamSelected = 0;

    @InjectView(R.id.ranking_ranking_player_list_fragment_list)
    private RecyclerView mRecyclerView;
    @InjectView(R.id.ranking_ranking_player_List_fragment_goal)
    private TextView mGoalTabTV;
    @InjectView(R.id.ranking_ranking_player_List_fragment_assist)
    private TextView mAssistTabTV;
    @InjectView(R.id.ranking_ranking_player_list_fragment_floating)
    private FloatingActionButton mFilterFloating;
    @InjectView(R.id.ranking_ranking_player_list_assist_title)
    private TextView mAssistTitleTV;
    @InjectView(R.id.ranking_ranking_player_list_goal_title)
    private TextView mGoalTitleTV;
    @InjectView(R.id.ranking_ranking_player_list_goal_per_match_title)
    private TextView mGoalPerMatchTitleTV;
    @InjectView(R.id.ranking_ranking_player_List_fragment_loading_container)
    private View mLoadingContainerV;

    public static RankingRankingPeopleListFragment getInstance(ArrayList<IdsCompetitionData> idsCompetitionDatas) {
        RankingRankingPeopleListFragment fragment = new RankingRankingPeopleListFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(SEASON_ID_ARGUMENT, idsCompetitionDatas);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Registers for automatic refresh callbacks when attached to MainActivity; onDetach
        // removes the registration.
        super.onAttach(context);
        if(context instanceof MainActivity) {
            ((MainActivity) context).addOnRefreshAutoListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(getActivity() != null && getActivity() instanceof MainActivity){
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.removeOnRefreshAutoListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRankingRankingPeopleListAdapter = new RankingRankingPeopleListAdapter(getContext());

        // The retained instance keeps the adapter and the loaded data when the activity is
        // recreated. onViewCreated then binds the same adapter to the new RecyclerView, and
        // setRankingTeam skips data that is delivered again.
        setRetainInstance(true);

        Bundle bundle = getArguments();

        if (bundle != null) {
            mSeasonIdsList = bundle.getParcelableArrayList(SEASON_ID_ARGUMENT);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initLoader reuses an existing loader, so after recreation its last result can be
        // delivered again instead of being fetched anew.
        getLoaderManager().initLoader(RANKING_LIST_LOADER_ID, null, this);
        mLastRefresh = System.currentTimeMillis();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ranking_ranking_player_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRankingRankingPeopleListAdapter.addScrollListener(mRecyclerView);

        mRecyclerView.setAdapter(mRankingRankingPeopleListAdapter);

        mRankingRankingPeopleListAdapter.setOnItemClickListener(new RankingRankingPeopleListAdapter.PlayerClickListener() {
            @Override
            public void onPlayerClickListener(int playerId) {
                PlayerFragment mPlayerFragment = PlayerFragment.newInstance(playerId);
                RecordDialogFragment.showFragment(getFragmentManager(), mPlayerFragment);
            }
        });

        // Changing the tab only switches mType and rebuilds the list from the stored containers,
        // without loading anything.
        mGoalTabTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerManager.track("ranking-goals");

                mType = 101;

                updateRankingCompetitions();
            }
        });

        mAssistTabTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerManager.track("ranking-assists");

                mType = 102;
                updateRankingCompetitions();
            }
        });

        mRankingRankingPeopleListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads the next season only when one exists. With three seasons and index 0, 3 >
                // 1 loads index 1; at index 2, 3 > 3 is false and loading stops. A null row is
                // appended as a placeholder, and the index is raised before restartLoader so that
                // onCreateLoader reads the new entry.
                if (mSeasonIdsList.size() > mIndexSeasonIdsList + 1) {

                    mRankingRankingPeopleListAdapter.getContainerTeamList().add(null);
                    mRankingRankingPeopleListAdapter.notifyItemInserted(mRankingRankingPeopleListAdapter.getContainerTeamList().size() - 1);

                    ++mIndexSeasonIdsList;
                    getLoaderManager().restartLoader(RANKING_LIST_ADD_ID, null, RankingRankingPeopleListFragment.this);
                }
            }
        });

        mFilterFloating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mTeamIdList is null until the first season has arrived, so the dialog cannot
                // open without ids.
                if(getActivity() != null && mTeamIdList != null){
                    RankingRankingPeopleListFilterDialog.newInstance(mTeamIdList, mTeamSelected, RankingRankingPeopleListFragment.this).show(getActivity().getSupportFragmentManager(), "filter_dialog");
                }

            }
        });

        // Views are injected again for each new view, so display() reapplies the state that is
        // already held.
        display();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs a refresh that was requested while the fragment was not added.
        if (toRefresh) {
            onRefresh();
        }
    }

    /**
     * Clears the adapter, scrolls to the top, and adds again every stored season for the current
     * mType, in load order. A season without rows for that type still adds an empty list.
     */
    private void updateRankingCompetitions() {

        mRankingRankingPeopleListAdapter.clearList();
        mRecyclerView.getLayoutManager().scrollToPosition(0);

        for (RankingCompetitionContainer rankingCompetitionContainer : mRankingCompetitionContainerList) {

            // The ranking map is keyed by ranking type, so a season without that type gives null.
            List<Ranking> rankingList = rankingCompetitionContainer.getRankingCompetition().getRankingList().get(mType);
            List<RankingTeamSoccer> rankingTeamList = new ArrayList<>();

            if (rankingList != null) {
                for (Ranking ranking : rankingList) {
                    // Every ranking under these keys must be a RankingTeamSoccer, or the cast
                    // throws.
                    rankingTeamList.add((RankingTeamSoccer) ranking);
                }
            }

            mRankingRankingPeopleListAdapter.addRankingTeamList(rankingTeamList, rankingCompetitionContainer.getCompetitionName(), rankingCompetitionContainer.getCommonId(), mSeasonIdsList.size() > 1, mType);
            display();
        }

    }

    /**
     * Handles only the first season. It records the container, builds the team id list for the
     * filter and fills the adapter from scratch.
     */
    private void setRankingTeam(RankingCompetition rankingCompetition, String name, Integer commonId) {

        // A result delivered again after a configuration change is already kept, with any
        // appended seasons.
        if (!mRankingCompetitionContainerList.isEmpty()) {
            return;
        }

        mRankingCompetitionContainerList.add(new RankingCompetitionContainer(rankingCompetition, name, commonId));

        List<Ranking> rankingList = rankingCompetition.getRankingList().get(mType);
        rankingInTeamList = new ArrayList<>();

        mTeamIdList = new ArrayList<>();

        if (rankingList != null) {
            for (Ranking ranking : rankingList) {
                rankingInTeamList.add((RankingTeamSoccer) ranking);

                // Uses the first entry of the player's team list, so every player must have at
                // least one team entry.
                int teamId = ((PlayerSoccer) ranking.getPeople()).getTeamList().get(0).getTeam().getIdentifier();
                // Removes duplicate team ids: players whose teams are 5, 5 and 8 give [5, 8]. The
                // int is boxed, so contains compares by value.
                if(!mTeamIdList.contains(teamId)){
                    mTeamIdList.add(teamId);
                }
            }
        }

        mRankingRankingPeopleListAdapter.clearList();
        // Passes true for the more-than-one-season flag whenever several seasons are expected,
        // even though only the first one is loaded yet.
        mRankingRankingPeopleListAdapter.addRankingTeamList(rankingInTeamList, name, commonId, mSeasonIdsList.size() > 1, mType);
        display();
    }

    /**
     * A team sets its id as the filter and loads its logo into the button, falling back to the
     * filter icon on error. Null resets the filter to 0 and restores the icon. The adapter then
     * filters by the id, where 0 means no team filter.
     */
    @Override
    public void filterListWithTeam(Team team) {

        if(team != null){
            mTeamSelected = team.getIdentifier();
            Picasso.with(getContext()).load("http://logos.example/meas/logos/foot/fiches/" + team.getImageURL() +"@2x.png").error(R.drawable.ic_filter).into(mFilterFloating);
        }else{
            mTeamSelected = 0;
            mFilterFloating.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_filter));
        }

        if (mRankingRankingPeopleListAdapter != null) {
            mRankingRankingPeopleListAdapter.filterRankingTeam(mTeamSelected);
        }

    }


    /**
     * Appends a season loaded through onLoadMore. The flag is passed as true because onLoadMore
     * only loads when there are at least two seasons.
     */
    private void addRankingTeam(RankingCompetition rankingCompetition, String name, Integer commonId) {

        mRankingCompetitionContainerList.add(new RankingCompetitionContainer(rankingCompetition, name, commonId));

        List<Ranking> rankingList = rankingCompetition.getRankingList().get(mType);
        List<RankingTeamSoccer> rankingTeamList = new ArrayList<>();

        if (rankingList != null) {
            for (Ranking ranking : rankingList) {
                rankingTeamList.add((RankingTeamSoccer) ranking);
            }
        }

        mRankingRankingPeopleListAdapter.addRankingTeamList(rankingTeamList, name, commonId, true, mType);
        display();
    }

    /**
     * Syncs the views with the current state. The null checks cover calls made while no view is
     * injected.
     */
    private void display(){

        if(mLoadingContainerV != null){
            // The loading view stays visible until the first season holds a ranking map.
            mLoadingContainerV.setVisibility(mRankingCompetitionContainerList.size() != 0 && mRankingCompetitionContainerList.get(0) != null && mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList() != null ? View.GONE : View.VISIBLE);
        }

        // The team filter is offered only for a single season, because the team ids come from the
        // first season alone.
        if (mSeasonIdsList != null && mSeasonIdsList.size() == 1) {
            mFilterFloating.setVisibility(View.VISIBLE);
        } else {
            mFilterFloating.setVisibility(View.GONE);
        }

        if(mRankingCompetitionContainerList.size() != 0 && mGoalTabTV != null){
            // A tab is shown only if the first season has rankings of its type. The tab whose type
            // is current gets the selected background.
            mGoalTabTV.setVisibility(mRankingCompetitionContainerList.get(0) != null && mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList().containsKey(101) ? View.VISIBLE : View.GONE);
            if(mType == 101){
                Compat.setBackgroundDrawable(mGoalTabTV, R.drawable.ranking_tab_background_selected);
            }else{
                Compat.setBackgroundDrawable(mGoalTabTV, null);
            }
        }

        if(mRankingCompetitionContainerList.size() != 0 && mAssistTabTV != null){
            mAssistTabTV.setVisibility(mRankingCompetitionContainerList.get(0) != null && mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList().containsKey(102) ? View.VISIBLE : View.GONE);
            if(mType == 102){
                Compat.setBackgroundDrawable(mAssistTabTV, R.drawable.ranking_tab_background_selected);
            }else{
                Compat.setBackgroundDrawable(mAssistTabTV, null);
            }
        }


        // Only the column titles for the current type are shown, and the goals-per-match title is
        // shown only for goals. Any other type leaves the titles unchanged.
        switch (mType) {
            case 101:
                if (mGoalTitleTV != null) {
                    mGoalTitleTV.setVisibility(View.VISIBLE);
                }
                if (mAssistTitleTV != null) {
                    mAssistTitleTV.setVisibility(View.GONE);
                }
                if (mGoalPerMatchTitleTV != null) {
                    mGoalPerMatchTitleTV.setVisibility(View.VISIBLE);
                }
                break;
            case 102:
                if (mGoalTitleTV != null) {
                    mGoalTitleTV.setVisibility(View.GONE);
                }
                if (mAssistTitleTV != null) {
                    mAssistTitleTV.setVisibility(View.VISIBLE);
                }
                if (mGoalPerMatchTitleTV != null) {
                    mGoalPerMatchTitleTV.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Loader<List<Season>> onCreateLoader(int id, Bundle args) {
        // Both loader ids read the current index, so onLoadMore and onRefresh must set it before
        // restarting. A missing competition id is logged and replaced with 0.
        Integer commonId = mSeasonIdsList.get(mIndexSeasonIdsList).getCompetitionId();
        if(commonId != null) {
            return new RankingPlayerListLoader(getContext(), commonId);
        }else{
            Crashlytics.logException(new Exception());
            return new RankingPlayerListLoader(getContext(), 0);
        }
    }

    @Override
    public void onLoadFinished(Loader<List<Season>> loader, List<Season> data) {

        // Only the first Season in the result is used. Empty or null data changes nothing, apart
        // from the load-more cleanup below.
        switch (loader.getId()) {
            case RANKING_LIST_LOADER_ID:
                if (data == null || data.size() < 1) {
                    break;
                }
                Season seasonList = data.get(0);
                if (seasonList != null && seasonList.getRanking() != null) {
                    setRankingTeam(seasonList.getRanking(), seasonList.getCompetition().getName(), seasonList.getCompetition().getIdentifier());
                }
                break;
            case RANKING_LIST_ADD_ID:
                // Remove the loading placeholder added in onLoadMore
                mRankingRankingPeopleListAdapter.getContainerTeamList().remove(mRankingRankingPeopleListAdapter.getContainerTeamList().size() - 1);
                // Removes the placeholder even when the data is empty, so the loading row never
                // stays. After removal the size equals the old last index: with 6 rows, index 5 is
                // removed and position 5 is notified.
                mRankingRankingPeopleListAdapter.notifyItemRemoved(mRankingRankingPeopleListAdapter.getContainerTeamList().size());
                // Lets the adapter request the next season again.
                mRankingRankingPeopleListAdapter.setLoaded();

                if (data == null || data.size() < 1) {
                    break;
                }

                Season seasonList2 = data.get(0);

                if (seasonList2 != null && seasonList2.getRanking() != null) {
                    addRankingTeam(seasonList2.getRanking(), seasonList2.getCompetition().getName(), seasonList2.getCompetition().getIdentifier());
                }
                break;
        }

    }

    @Override
    public void onLoaderReset(Loader<List<Season>> loader) {

    }

    /**
     * Clearing the containers lets setRankingTeam accept the next result, and index 0 makes the
     * loader fetch the first season. If the fragment is not added, toRefresh stays true so that
     * onResume can retry.
     */
    private void onRefresh() {

        mRankingCompetitionContainerList.clear();
        mIndexSeasonIdsList = 0;

        mRankingRankingPeopleListAdapter.setLoaded();

        toRefresh = true;

        if (isAdded()) {
            try {
                // restartLoader can throw IllegalStateException here; the error is logged and
                // toRefresh is still cleared.
                getLoaderManager().restartLoader(RANKING_LIST_LOADER_ID, null, this);
            }catch (IllegalStateException e){
                Crashlytics.logException(e);
                Log.e("ZALVOTIX", "", e);
            }
            toRefresh = false;
            mLastRefresh = System.currentTimeMillis();
        }
    }

    public RankingRankingPeopleListAdapter getRankingRankingPeopleListAdapter() {
        return mRankingRankingPeopleListAdapter;
    }

    @Override
    public void onRefreshAuto(int currentItem, long millisecond) {

    }


    /**
     * Holds a loaded season's ranking together with its competition name and id, so the list can
     * be rebuilt for either ranking type.
     */
    private class RankingCompetitionContainer {
        private RankingCompetition rankingCompetition;
        private String competitionName;
        private Integer commonId;

        public RankingCompetitionContainer(RankingCompetition rankingCompetition, String competitionName, Integer commonId) {
            this.rankingCompetition = rankingCompetition;
            this.competitionName = competitionName;
            this.commonId = commonId;
        }

        public RankingCompetition getRankingCompetition() {
            return rankingCompetition;
        }

        public String getCompetitionName() {
            return competitionName;
        }

        public Integer getCommonId() {
            return commonId;
        }
    }


}
