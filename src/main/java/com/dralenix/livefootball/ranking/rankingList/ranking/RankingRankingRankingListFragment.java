/*
 * Shows a scrollable list of ranking tables for one or more competitions, with five tabs that
 * choose which table of each competition is shown. The first competition id is fetched through
 * loader 1 into an emptied list. When the adapter signals load-more, a null placeholder row is
 * added and the next id is fetched through loader 2, whose rows are appended. Every loaded
 * competition is kept in a container list, so tab clicks rebuild the adapter without reloading,
 * and the first container decides which tabs appear. A refresh, run on each resume and after a
 * team pick, drops the containers, resets the id index to zero and restarts loader 1.
 */
package com.dralenix.livefootball.ranking.rankingList.ranking;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.loaders.RankingTeamListLoader;
import com.dralenix.livefootball.ranking.IdsCompetitionData;
import com.dralenix.livefootball.ranking.OnLoadMoreListener;
import com.dralenix.livefootball.structure.data.ranking.Ranking;
import com.dralenix.livefootball.structure.data.ranking.RankingCompetition;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.soccer.data.ranking.RankingTeamSoccer;
import com.dralenix.livefootball.utils.Compat;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.OnRefreshAutoListener;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.utils.TrackerManager;
import com.dralenix.livefootball.utils.loader.InfoDialog;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class RankingRankingRankingListFragment extends RoboFragment implements LoaderManager.LoaderCallbacks<List<CompetitionDetail>>, RankingRankingRankingListAdapter.Listener, RankingRankingRankingListAdapter.FavListener, SwipeRefreshLayout.OnRefreshListener, OnRefreshAutoListener {

    /**
     * Bundle key under which getInstance stores the competition ids and onCreate reads them back.
     */
    private static final String COMPETITION_IDS_ARGUMENT = "competitionIds";

    /**
     * Loader id for the first competition, used on start and on every refresh; its result replaces
     * the adapter content.
     */
    private static final int RANKING_LIST_LOADER_ID = 1;

    /**
     * Loader id for each further competition fetched on load-more; its result is appended below
     * the existing rows.
     */
    private static final int RANKING_LIST_ADD_ID = 2;

    public static final String TAG = RankingRankingRankingListFragment.class.getSimpleName();

    @InjectView(R.id.ranking_ranking_ranking_List_fragment_list)
    private RecyclerView mRankingListRV;

    /**
     * Nullable because the layout may omit it; display() checks it for null before use.
     */
    @Nullable
    @InjectView(R.id.ranking_ranking_ranking_List_fragment_loading_container)
    private View mLoadingContainerV;

    @Nullable
    @InjectView(R.id.ranking_ranking_ranking_List_fragment_general)
    private View mTabGeneralV;

    @Nullable
    @InjectView(R.id.ranking_ranking_ranking_List_fragment_live)
    private View mTabLiveV;

    @Nullable
    @InjectView(R.id.ranking_ranking_ranking_List_fragment_home)
    private View mTabHomeV;

    @Nullable
    @InjectView(R.id.ranking_ranking_ranking_List_fragment_away)
    private View mTabAwayV;

    @Nullable
    @InjectView(R.id.ranking_ranking_ranking_List_fragment_forme)
    private View mTabFormeV;

    @InjectView(R.id.ranking_ranking_ranking_list_refresh)
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;

    /**
     * Created once in onCreate, and the instance is retained, so it outlives the views that are
     * rebuilt in onViewCreated.
     */
    private RankingRankingRankingListAdapter mRankingRankingRankingListAdapter;

    /**
     * The host context, cast in onAttach; it receives team selections.
     */
    private Listener mListener;

    /**
     * Ids taken from the fragment arguments; their order is the order in which competitions are
     * loaded.
     */
    private ArrayList<IdsCompetitionData> mCompetitionDetailIdsList;

    /**
     * Position in the id list of the competition last requested; onCreateLoader reads it to choose
     * which id to fetch.
     */
    private int mIndexCompetitionDetailIdsList = 0;

    /**
     * Every competition loaded since the last refresh, in load order, including those with no rows
     * for the current tab, so that tab switches can still show them.
     */
    private ArrayList<RankingCompetitionContainer> mRankingCompetitionContainerList = new ArrayList<>();

    /**
     * Key into each competition's ranking map: 1 general, 2 live, 3 home, 4 away, 5 form, as set
     * by the tab click handlers; starts on the general tab.
     */
    private int mTab = 1;

    /**
     * Set true when a refresh starts and back to false once the loader has been restarted, so it
     * stays true only when the fragment was not added.
     */
    private boolean toResfresh = false;
    /**
     * Time of the last loader start, updated in onActivityCreated and after each successful
     * refresh.
     */
    private long mLastRefresh = System.currentTimeMillis();


    /**
     * Stores the ids in the arguments bundle so they survive re-creation; onCreate reads them
     * back.
     */
    public static RankingRankingRankingListFragment getInstance(ArrayList<IdsCompetitionData> competitionIds) {
        RankingRankingRankingListFragment rankingRankingRankingListFragment = new RankingRankingRankingListFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(COMPETITION_IDS_ARGUMENT, competitionIds);
        rankingRankingRankingListFragment.setArguments(args);

        return rankingRankingRankingListFragment;
    }

    /**
     * Binds the host as the listener and registers for auto-refresh callbacks when the host is a
     * MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement Listener is logged to Crashlytics, then rejected with a
        // ClassCastException that names the host.
        try {
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            Crashlytics.logException(e);
            throw new ClassCastException(context.toString() + " must implement RankingRankingRankingListFragment.Listener");
        }

        if (context instanceof MainActivity) {
            ((MainActivity) context).addOnRefreshAutoListener(this);
        }
    }

    /**
     * Unregisters the auto-refresh callback that onAttach registered, so a detached fragment is
     * not called back.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removeOnRefreshAutoListener(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initLoader reuses an existing loader with this id if one is alive, so a retained
        // fragment does not start a new fetch here.
        getLoaderManager().initLoader(RANKING_LIST_LOADER_ID, null, this);
        mLastRefresh = System.currentTimeMillis();
    }

    /**
     * Builds the adapter and wires this fragment as its row and favourite listener before any view
     * exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRankingRankingRankingListAdapter = new RankingRankingRankingListAdapter(getContext());
        mRankingRankingRankingListAdapter.setListener(this);
        mRankingRankingRankingListAdapter.setFavListener(this);

        // Keeps this instance, with its adapter, ids and containers, across configuration changes.
        setRetainInstance(true);

        Bundle args = getArguments();
        // Without arguments the id list stays null.
        if (args != null) {
            mCompetitionDetailIdsList = args.getParcelableArrayList(COMPETITION_IDS_ARGUMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ranking_ranking_ranking_list_fragment, container, false);
    }

    /**
     * Injected views are available from here on; the retained adapter is attached to the new
     * RecyclerView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRankingListRV.setHasFixedSize(true);
        mRankingListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter watches this list's scrolling, which is how the load-more listener below
        // gets triggered.
        mRankingRankingRankingListAdapter.addScrollListener(mRankingListRV);
        mRankingListRV.setAdapter(mRankingRankingRankingListAdapter);

        // Each tab records a tracking event, sets mTab to its map key and rebuilds the list from
        // the stored containers without fetching again.
        mTabGeneralV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackerManager.track("ranking-general");

                mTab = 1;
                updateRankingCompetitions();
            }
        });
        mTabLiveV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackerManager.track("ranking-live");

                mTab = 2;
                updateRankingCompetitions();
            }
        });
        mTabHomeV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackerManager.track("ranking-home");

                mTab = 3;
                updateRankingCompetitions();
            }
        });
        mTabAwayV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackerManager.track("ranking-away");

                mTab = 4;
                updateRankingCompetitions();
            }
        });
        mTabFormeV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackerManager.track("ranking-form");

                mTab = 5;
                updateRankingCompetitions();
            }
        });

        // Appends the next competition when the adapter asks for more rows.
        mRankingRankingRankingListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Guards the end of the id list, for example with 3 ids at index 0, 3 > 1, so the
                // index becomes 1 and the second id is fetched; at index 2, 3 > 3 fails and
                // nothing is added.
                if (mCompetitionDetailIdsList.size() > mIndexCompetitionDetailIdsList + 1) {
                    //add null , so the adapter will check view_type and show progress bar at bottom
                    mRankingRankingRankingListAdapter.getContainerRankingList().add(null);
                    mRankingRankingRankingListAdapter.notifyItemInserted(mRankingRankingRankingListAdapter.getContainerRankingList().size() - 1);

                    // The index must move before the restart, because onCreateLoader reads it to
                    // choose the id.
                    mIndexCompetitionDetailIdsList++;
                    getLoaderManager().restartLoader(RANKING_LIST_ADD_ID, null, RankingRankingRankingListFragment.this);
                }
            }
        });

        // Applies tab visibility and the selected style, for example after the view is re-created
        // over a retained fragment.
        display();
    }

    /**
     * Every resume restarts the first load, so the list is rebuilt from the first competition each
     * time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        onRefresh();
    }

    /**
     * Clears the adapter and re-adds the rows of every stored competition for the current tab, in
     * load order. Unlike addRankingCompetition, it also adds competitions whose list for that tab
     * is empty or missing.
     */
    private void updateRankingCompetitions() {
        mRankingRankingRankingListAdapter.clearList();
        for (RankingCompetitionContainer rankingCompetitionContainer : mRankingCompetitionContainerList) {
            // The map value is read as a raw list and each element is cast to RankingTeamSoccer; a
            // tab key absent from the map gives null and so an empty row list.
            List<Ranking> list = (List) rankingCompetitionContainer.getRankingCompetition().getRankingList().get(mTab);

            List<RankingTeamSoccer> rankingTeamSoccerList = new ArrayList<>();


            if (list != null) {
                for (Ranking ranking : list) {
                    rankingTeamSoccerList.add((RankingTeamSoccer) ranking);
                }
            }

            // The last argument is true whenever more than one competition id was given, whatever
            // number has loaded so far.
            mRankingRankingRankingListAdapter.addRankingList(rankingTeamSoccerList, rankingCompetitionContainer.getCompetitionName(), rankingCompetitionContainer.getCommonId(), mCompetitionDetailIdsList.size() > 1);

            display();
        }
    }

    /**
     * Handles the first load: records the competition, then replaces the whole adapter content
     * with its rows for the current tab.
     */
    private void setRankingCompetition(RankingCompetition rankingCompetition, String competitionName, Integer commonId) {
        mRankingCompetitionContainerList.add(new RankingCompetitionContainer(rankingCompetition, competitionName, commonId));
        List<Ranking> list = (List) rankingCompetition.getRankingList().get(mTab);

        List<RankingTeamSoccer> rankingTeamSoccerList = new ArrayList<>();
        if (list != null) {
            for (Ranking ranking : list) {
                rankingTeamSoccerList.add((RankingTeamSoccer) ranking);
            }
        }

        // Clearing here drops rows left over from before a refresh, since onRefresh empties only
        // the container list and not the adapter.
        mRankingRankingRankingListAdapter.clearList();
        mRankingRankingRankingListAdapter.addRankingList(rankingTeamSoccerList, competitionName, commonId, mCompetitionDetailIdsList.size() > 1);

        display();
    }

    /**
     * Handles an appended load: records the competition and appends its rows below the existing
     * ones without clearing.
     */
    private void addRankingCompetition(RankingCompetition rankingCompetition, String competitionName, Integer commonId) {
        mRankingCompetitionContainerList.add(new RankingCompetitionContainer(rankingCompetition, competitionName, commonId));
        List<Ranking> list = (List) rankingCompetition.getRankingList().get(mTab);

        List<RankingTeamSoccer> rankingTeamSoccerList = new ArrayList<>();
        if (list != null) {
            for (Ranking ranking : list) {
                rankingTeamSoccerList.add((RankingTeamSoccer) ranking);
            }
        }
        // A competition with no rows for the current tab adds nothing to the adapter, though its
        // container is still kept for later tab switches.
        if (rankingTeamSoccerList.size() > 0) {
            mRankingRankingRankingListAdapter.addRankingList(rankingTeamSoccerList, competitionName, commonId, true);
        }
    }

    /**
     * Updates the loading view, which tabs are shown, and which tab looks selected, all based on
     * the first stored competition and mTab.
     */
    private void display() {
        if (mLoadingContainerV != null) {
            // The loading view stays visible until a first competition with a ranking map is
            // stored.
            mLoadingContainerV.setVisibility(mRankingCompetitionContainerList.size() == 0 || mRankingCompetitionContainerList.get(0) == null || mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList() == null ? View.VISIBLE : View.GONE);
        }

        // All tabs start hidden; only tabs whose key exists in the first competition's map are
        // shown again below.
        mTabGeneralV.setVisibility(View.GONE);
        mTabLiveV.setVisibility(View.GONE);
        mTabHomeV.setVisibility(View.GONE);
        mTabAwayV.setVisibility(View.GONE);
        mTabFormeV.setVisibility(View.GONE);

        // Tab visibility follows the first competition only, for example a map holding keys 1 and
        // 3 shows only the general and home tabs.
        if (mRankingCompetitionContainerList.size() != 0 && mRankingCompetitionContainerList.get(0) != null && mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList() != null) {
            if (mTabGeneralV != null) {
                if (mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList().containsKey(1)) {
                    mTabGeneralV.setVisibility(View.VISIBLE);
                }
            }

            if (mTabLiveV != null) {
                if (mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList().containsKey(2)) {
                    mTabLiveV.setVisibility(View.VISIBLE);
                }
            }

            if (mTabHomeV != null) {
                if (mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList().containsKey(3)) {
                    mTabHomeV.setVisibility(View.VISIBLE);
                }
            }

            if (mTabAwayV != null) {
                if (mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList().containsKey(4)) {
                    mTabAwayV.setVisibility(View.VISIBLE);
                }
            }

            if (mTabFormeV != null) {
                if (mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList().containsKey(5)) {
                    mTabFormeV.setVisibility(View.VISIBLE);
                }
            }
        }

        // The tab matching mTab gets the selected background at full opacity and the others get no
        // background at half opacity, for example mTab 4 highlights only the away tab.
        if (mTabGeneralV != null) {
            if (mTab == 1) {
                Compat.setBackgroundDrawable(mTabGeneralV, R.drawable.ranking_tab_background_selected);
                mTabGeneralV.setAlpha(1);
            } else {
                Compat.setBackgroundDrawable(mTabGeneralV, null);
                mTabGeneralV.setAlpha(0.5f);
            }
        }

        if (mTabLiveV != null) {
            if (mTab == 2) {
                Compat.setBackgroundDrawable(mTabLiveV, R.drawable.ranking_tab_background_selected);
                mTabLiveV.setAlpha(1);
            } else {
                Compat.setBackgroundDrawable(mTabLiveV, null);
                mTabLiveV.setAlpha(0.5f);
            }
        }

        if (mTabHomeV != null) {
            if (mTab == 3) {
                Compat.setBackgroundDrawable(mTabHomeV, R.drawable.ranking_tab_background_selected);
                mTabHomeV.setAlpha(1);
            } else {
                Compat.setBackgroundDrawable(mTabHomeV, null);
                mTabHomeV.setAlpha(0.5f);
            }
        }

        if (mTabAwayV != null) {
            if (mTab == 4) {
                Compat.setBackgroundDrawable(mTabAwayV, R.drawable.ranking_tab_background_selected);
                mTabAwayV.setAlpha(1);
            } else {
                Compat.setBackgroundDrawable(mTabAwayV, null);
                mTabAwayV.setAlpha(0.5f);
            }
        }

        if (mTabFormeV != null) {
            if (mTab == 5) {
                Compat.setBackgroundDrawable(mTabFormeV, R.drawable.ranking_tab_background_selected);
                mTabFormeV.setAlpha(1);
            } else {
                Compat.setBackgroundDrawable(mTabFormeV, null);
                mTabFormeV.setAlpha(0.5f);
            }
        }
    }

    /**
     * Both loader ids build the same loader type; which competition it fetches depends only on the
     * current index, not on the id, and the args bundle is not read.
     */
    @Override
    public Loader<List<CompetitionDetail>> onCreateLoader(int id, Bundle args) {
        int competitionId = 0;

        // A null competition id is passed to the loader as 0.
        competitionId = mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId() != null ? mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId() : 0;

        return new RankingTeamListLoader(getContext(), competitionId);
    }

    /**
     * Uses only the first CompetitionDetail of the result; in either branch a result without a
     * ranking competition adds no container.
     */
    @Override
    public void onLoadFinished(Loader<List<CompetitionDetail>> loader, List<CompetitionDetail> data) {
        switch (loader.getId()) {
            case RANKING_LIST_LOADER_ID:
                if (data != null && data.size() >= 1) {
                    CompetitionDetail competitionDetail = data.get(0);
                    if (competitionDetail != null && competitionDetail.getRankingCompetition() != null) {
                        // Builds the heading shown for this competition from its season's
                        // competition and the detail, as worked through in checkName.
                        String competitionName = checkName(competitionDetail.getSeason().getCompetition(), competitionDetail);

                        setRankingCompetition(competitionDetail.getRankingCompetition(), competitionName, competitionDetail.getCommonId());

                    }
                }
                break;
            // Appended load: the placeholder row added by the load-more listener is still last in
            // the adapter list when this runs.
            case RANKING_LIST_ADD_ID:
                if (data != null && data.size() >= 1) {
                    CompetitionDetail competitionDetail = data.get(0);
                    if (competitionDetail != null && competitionDetail.getRankingCompetition() != null) {
                        String competitionName = checkName(competitionDetail.getSeason().getCompetition(), competitionDetail);
                        // Read before any change so it decides whether this competition has rows
                        // to show in place of the placeholder.
                        List<Ranking> list = (List) competitionDetail.getRankingCompetition().getRankingList().get(mTab);

                        // The placeholder row is swapped for data only when this competition has
                        // rows for the current tab. Otherwise its container is still recorded so
                        // tab switches can show it, and the next id is requested at once without
                        // waiting for a scroll. The placeholder stays until a competition with
                        // rows arrives, a load brings no competition, or the ids run out.
                        if (list != null && list.size() > 0) {
                            //remove null or the progress bar at bottom
                            mRankingRankingRankingListAdapter.getContainerRankingList().remove(mRankingRankingRankingListAdapter.getContainerRankingList().size() - 1);
                            // After removing the last row, the list size equals the position the
                            // placeholder had, for example 6 rows shrink to 5 and position 5 is
                            // notified.
                            mRankingRankingRankingListAdapter.notifyItemRemoved(mRankingRankingRankingListAdapter.getContainerRankingList().size());
                            // Lets the adapter signal load-more again.
                            mRankingRankingRankingListAdapter.setLoaded();

                            // Adds the container and appends the rows; the list checked above is
                            // non-empty, so the rows are always added here.
                            addRankingCompetition(competitionDetail.getRankingCompetition(), competitionName, competitionDetail.getCommonId());
                        } else {
                            // The container is kept even without rows so a later tab switch can
                            // show this competition's other tables.
                            mRankingCompetitionContainerList.add(new RankingCompetitionContainer(competitionDetail.getRankingCompetition(), competitionName, competitionDetail.getCommonId()));
                            if (mCompetitionDetailIdsList.size() > mIndexCompetitionDetailIdsList + 1) {
                                mIndexCompetitionDetailIdsList++;
                                // Fetches the next id right away, so the placeholder remains until
                                // a competition with rows arrives.
                                getLoaderManager().restartLoader(RANKING_LIST_ADD_ID, null, this);
                            } else {
                                //remove null or the progress bar at bottom
                                mRankingRankingRankingListAdapter.getContainerRankingList().remove(mRankingRankingRankingListAdapter.getContainerRankingList().size() - 1);
                                mRankingRankingRankingListAdapter.notifyItemRemoved(mRankingRankingRankingListAdapter.getContainerRankingList().size());
                                mRankingRankingRankingListAdapter.setLoaded();
                            }
                        }
                    } else {
                        // A result without a usable competition takes the same path as an empty
                        // result below.
                        removeLoadMorePlaceholder();
                    }
                } else {
                    removeLoadMorePlaceholder();
                }
                break;
        }

        // Stops the swipe indicator after every load, whichever loader finished and whatever it
        // returned.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoaderReset(Loader<List<CompetitionDetail>> loader) {

    }

    /**
     * Removes the trailing null row only when it is really there, so a load-more that ends early
     * does not drop a real competition row, then lets the adapter signal load-more again.
     */
    private void removeLoadMorePlaceholder() {
        List<RankingRankingRankingListAdapter.Container> list = mRankingRankingRankingListAdapter.getContainerRankingList();
        //remove null or the progress bar at bottom, only when it is there
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
            // The list size after removal equals the removed row's position.
            mRankingRankingRankingListAdapter.notifyItemRemoved(list.size());
        }
        mRankingRankingRankingListAdapter.setLoaded();
    }

    /**
     * Toggles the team as a favourite and updates the star image the adapter passed in, according
     * to which callback Favoris invokes.
     */
    @Override
    public void onFavClick(final int teamId, final ImageView fav) {
        Favoris.toggleTeam(getContext(), teamId, new Favoris.FavoriteListener() {
            @Override
            public void add() {
                // The information dialog is shown only on the first favourite added, and the flag
                // is recorded so it is not shown again.
                if (getContext() != null && Parameter.isFirstClickOnFav(getContext())) {
                    InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");

                    Parameter.setFirstClickOnFav(getContext());
                }
                fav.setImageResource(R.drawable.ic_star_inline);
            }

            @Override
            public void remove() {
                if (getContext() != null) {
                    fav.setImageResource(R.drawable.ic_star_outline);

                    // Besides the star icon, removal deletes this team's entry, keyed by its id as
                    // text, from the private preferences file named here.
                    getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE).edit().remove(String.valueOf(teamId)).apply();
                }

            }

            // Failures are shown as a short toast when the fragment still has a context.
            @Override
            public void error(String message) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Hands the team to the host, then reloads the list from the first competition.
     */
    @Override
    public void onTeamSelected(Team team) {
        mListener.RankingRankingRankingListFragment_onTeamSelected(team);

        onRefresh();
    }

    /**
     * Resets the load state: drops the stored containers, returns the index to the first id and
     * lets the adapter signal load-more again before loader 1 is restarted.
     */
    @Override
    public void onRefresh() {
        mRankingCompetitionContainerList.clear();
        mIndexCompetitionDetailIdsList = 0;
        mRankingRankingRankingListAdapter.setLoaded();

        toResfresh = true;

        // The loader is restarted only while the fragment is added; otherwise the state above is
        // reset but no fetch starts.
        if (isAdded()) {
            try {
                getLoaderManager().restartLoader(RANKING_LIST_LOADER_ID, null, this);
            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
                Log.e("ZALVOTIX", "", e);
            }

            toResfresh = false;
            mLastRefresh = System.currentTimeMillis();
        }
    }

    /**
     * Must be implemented by the host context, as enforced in onAttach.
     */
    public interface Listener {
        void RankingRankingRankingListFragment_onTeamSelected(Team team);
    }

    /**
     * Chooses the displayed competition name. If the country is flagged as a competition, it uses
     * the detail name or, when that is empty, the country name. Otherwise a detail name different
     * from the competition name is used alone when it contains that name, for example "Cup Final"
     * for "Cup", or joined, for example "Cup - Group A". In any other case the competition name is
     * used.
     */
    private String checkName(Competition competition, CompetitionDetail detail) {
        String competitionName;

        if (competition.getCountry() != null && competition.getCountry().getIsCompetition() != null && competition.getCountry().getIsCompetition()) {
            competitionName = detail.getName();
            if (TextUtils.isEmpty(competitionName)) {
                competitionName = competition.getCountry().getName();
            }
        } else if (detail.getName() != null && !detail.getName().equals(competition.getName())) {
            if (detail.getName().contains(competition.getName())) {
                competitionName = detail.getName();
            } else {
                competitionName = competition.getName() + " - " + detail.getName();
            }
        } else {
            competitionName = competition.getName();
        }

        return competitionName;
    }

    /**
     * Gives outside code the adapter instance that this fragment created in onCreate.
     */
    public RankingRankingRankingListAdapter getRankingRankingRankingListAdapter() {
        return mRankingRankingRankingListAdapter;
    }

    /**
     * Pairs a loaded ranking with its computed display name and common id so tab switches can
     * rebuild rows without reloading.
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

    /**
     * Registered with a MainActivity in onAttach and removed in onDetach; the callback itself
     * takes no action.
     */
    @Override
    public void onRefreshAuto(int menuIndex, long currentTime) {

    }
}
