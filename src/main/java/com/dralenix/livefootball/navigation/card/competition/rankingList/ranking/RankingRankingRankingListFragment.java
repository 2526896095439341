/*
 * Shows football ranking tables for one or more competitions, passed in as a list of competition
 * and league id pairs, across six tabs: general, live, home, away, form and cards. onRefresh
 * fetches the first id entry through RankingTeamListLoader and onSuccess shows it. Scrolling to
 * the end makes a load-more listener append a null placeholder row and fetch the next entry, which
 * loadMore or loadMoreCards then appends or skips. Each competition that arrives with ranking data
 * is cached in mRankingCompetitionContainerList, so a tab switch rebuilds the rows without a new
 * request. Team taps go to the host's Listener, and star taps toggle favourites.
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList.ranking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Bus.FavTeamNotification;
import com.dralenix.livefootball.Composants.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.PopupInfo.InfoDialog;
import com.dralenix.livefootball.Navigation.Menu.Ranking.IdsCompetitionData;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.OnRefreshAutoListener;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.RankingTeamListLoader;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.League;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.RankingCompetition;
import com.dralenix.livefootball.WebServices.Models.RankingTeam;
import com.dralenix.livefootball.WebServices.Models.Team;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the loader callback, the row and star callbacks of both adapters, pull-to-refresh and
 * MainActivity's auto-refresh callback, so every event that changes the list arrives at this one
 * object.
 */
public class RankingRankingRankingListFragment extends Fragment implements RankingTeamListLoader.Listener, RankingRankingRankingListAdapter.Listener, RankingRankingRankingListAdapter.FavListener, RankingRankingRankingCardsAdapter.Listener, RankingRankingRankingCardsAdapter.FavListener, SwipeRefreshLayout.OnRefreshListener,OnRefreshAutoListener {
    /**
     * Used both for the Tracker log in the constructor and in the error message thrown by
     * onAttach.
     */
    public static final String TAG = "RankingRankingRankingListFragment";

    /**
     * Public no-argument constructor, which the framework needs in order to re-create the
     * fragment; each instance logs its TAG through Tracker.
     */
    public RankingRankingRankingListFragment() {
        Tracker.log(TAG);
    }

    /**
     * Implemented by the host activity. onAttach rejects any host without it, so mListener is set
     * before a row can be tapped.
     */
    public interface Listener {
        void RankingRankingRankingListFragment_onTeamSelected(Team team);
    }

    /**
     * Bundle key under which getInstance stores the id list and onCreate reads it back.
     */
    private static final String COMPETITION_IDS_ARGUMENT = "competitionIds";

    /**
     * Keeps the id list in the arguments Bundle rather than a field, so it is still there when the
     * fragment is re-created. Entries are fetched in list order: entry 0 on each refresh, then one
     * more per load-more.
     */
    public static RankingRankingRankingListFragment getInstance(ArrayList<IdsCompetitionData> mCompetitionDetailIdsList) {
        RankingRankingRankingListFragment fragment = new RankingRankingRankingListFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(COMPETITION_IDS_ARGUMENT, mCompetitionDetailIdsList);
        fragment.setArguments(arguments);
        return fragment;
    }

    private Listener mListener;
    /**
     * The loader hands this id back to onSuccess, which uses it to tell a first-page load (replace
     * the rows) from a load-more (append to them).
     */
    private static final int RANKING_LIST_LOADER_ID = 1;
    private static final int RANKING_LIST_ADD_ID = 2;

    private RecyclerView mRankingListRV;
    private RankingRankingRankingListAdapter mRankingRankingRankingListAdapter;
    private RankingRankingRankingCardsAdapter mRankingRankingRankingCardsAdapter;
    /**
     * The most recently loaded usable detail, from either loader id. display() reads its cards
     * list to decide whether the cards tab is shown.
     */
    private CompetitionDetail mCompetitionDetail;
    /**
     * The raw result of the latest loader callback, replaced on every onSuccess even when it is
     * null or empty.
     */
    private List<CompetitionDetail> competitionDetailList;
    private ArrayList<IdsCompetitionData> mCompetitionDetailIdsList;
    /**
     * Position in mCompetitionDetailIdsList that table-tab paging has reached. Load-more advances
     * it before fetching, and onRefresh resets it to 0.
     */
    private int mIndexCompetitionDetailIdsList = 0;
    /**
     * Separate paging position for the cards tab, so cards paging can move ahead of table paging.
     * updateRankingCompetitions brings the two back into line on each tab switch.
     */
    private int mIndexCompetitionCardsIdsList = 0;

    /**
     * Loading placeholder. display() shows it until the first cached container carries a ranking
     * list.
     */
    private ShimmerFrameLayout mShimmerLayout;
    private View mTabGeneralV;
    private View mTabHomeV;
    private View mTabAwayV;
    private View mTabLiveV;
    private View mTabFormeV;
    private View mTabCardsV;
    private LinearLayout tableHeader;
    /**
     * Column header used on the cards tab instead of tableHeader. Exactly one of the two is
     * visible after a tab click or a first-page result.
     */
    private LinearLayout tableHeaderCards;
    private View tableScroll;

    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    /**
     * Cache of fetched competitions in arrival order. Tab switches rebuild from it, and display()
     * uses its first entry to choose which tabs to show.
     */
    private final ArrayList<RankingCompetitionContainer> mRankingCompetitionContainerList = new ArrayList<>();
    /**
     * Selected tab code: 1 general, 2 live, 3 home, 4 away, 5 form, 8 cards. It chooses the
     * adapter and the header, and which list each result feeds.
     */
    private int mTab = 1;
    private long mLastRefresh = System.currentTimeMillis();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (Listener)context;
        } catch (ClassCastException e) {
            // Log error to Firebase
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(context.toString() + " must implement " +TAG+".Listener");
        }
        if(context instanceof  MainActivity){
            ((MainActivity) context).addOnRefreshAutoListener(this);
        }
    }
    @Override
    @SuppressWarnings("deprecation")
    public void onDetach(){
        super.onDetach();
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity)this.getActivity()).removeOnRefreshAutoListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLastRefresh = System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRankingRankingRankingListAdapter = new RankingRankingRankingListAdapter(getContext());
        mRankingRankingRankingCardsAdapter = new RankingRankingRankingCardsAdapter(getContext());
        mRankingRankingRankingListAdapter.setListener(this);
        mRankingRankingRankingListAdapter.setFavListener(this);
        mRankingRankingRankingCardsAdapter.setListener(this);
        mRankingRankingRankingCardsAdapter.setFavListener(this);
        setRetainInstance(true);
        Bundle arguments = getArguments();
        // Without arguments the id list stays null.
        if(arguments != null) {
            mCompetitionDetailIdsList = arguments.getParcelableArrayList(COMPETITION_IDS_ARGUMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ranking_ranking_ranking_list_fragment, container, false);

        mShimmerLayout = view.findViewById(R.id.shimmer_layout);
        mRankingListRV = view.findViewById(R.id.ranking_ranking_ranking_List_fragment_list);
        mTabGeneralV = view.findViewById(R.id.ranking_ranking_ranking_List_fragment_general);
        mTabLiveV = view.findViewById(R.id.ranking_ranking_ranking_List_fragment_live);
        mTabHomeV = view.findViewById(R.id.ranking_ranking_ranking_List_fragment_home);
        mTabAwayV = view.findViewById(R.id.ranking_ranking_ranking_List_fragment_away);
        mTabFormeV = view.findViewById(R.id.ranking_ranking_ranking_List_fragment_forme);
        mTabCardsV = view.findViewById(R.id.ranking_ranking_ranking_List_fragment_cards);

        mSwipeRefreshLayout = view.findViewById(R.id.ranking_ranking_ranking_list_refresh);
        tableScroll = view.findViewById(R.id.table_scroll);
        tableHeader = view.findViewById(R.id.table_header);
        tableHeaderCards = view.findViewById(R.id.table_header2);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The table adapter is shown first, matching the initial mTab of 1. Both adapters put
        // scroll listeners on this one RecyclerView, whichever of them is on screen.
        mRankingListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mRankingRankingRankingListAdapter.addScrollListener(mRankingListRV);
        mRankingRankingRankingCardsAdapter.addScrollListener(mRankingListRV);
        mRankingListRV.setAdapter(mRankingRankingRankingListAdapter);
        // Each table tab records its event, shows the table header, stores its code in mTab, puts
        // the table adapter back and rebuilds the rows from the cache. The home, away, live and
        // form tabs differ only in the event name and the code.
        mTabGeneralV.setOnClickListener(view1 -> {
            TrackerManager.track(getContext(), "ranking-general");
            tableHeader.setVisibility(View.VISIBLE);
            tableHeaderCards.setVisibility(View.GONE);
            mTab = 1;
            mRankingListRV.setAdapter(mRankingRankingRankingListAdapter);
            updateRankingCompetitions();
        });
        mTabLiveV.setOnClickListener(view1 -> {
            TrackerManager.track(getContext(), "ranking-live");
            tableHeader.setVisibility(View.VISIBLE);
            tableHeaderCards.setVisibility(View.GONE);
            mTab = 2;
            mRankingListRV.setAdapter(mRankingRankingRankingListAdapter);
            updateRankingCompetitions();
        });
        mTabHomeV.setOnClickListener(view1 -> {
            TrackerManager.track(getContext(), "ranking-home");
            tableHeader.setVisibility(View.VISIBLE);
            tableHeaderCards.setVisibility(View.GONE);
            mTab = 3;
            mRankingListRV.setAdapter(mRankingRankingRankingListAdapter);
            updateRankingCompetitions();
        });
        mTabAwayV.setOnClickListener(view1 -> {
            TrackerManager.track(getContext(), "ranking-away");
            tableHeader.setVisibility(View.VISIBLE);
            tableHeaderCards.setVisibility(View.GONE);
            mTab = 4;
            mRankingListRV.setAdapter(mRankingRankingRankingListAdapter);
            updateRankingCompetitions();
        });
        mTabFormeV.setOnClickListener(view1 -> {
            TrackerManager.track(getContext(), "ranking-form");
            tableHeader.setVisibility(View.VISIBLE);
            tableHeaderCards.setVisibility(View.GONE);
            mTab = 5;
            mRankingListRV.setAdapter(mRankingRankingRankingListAdapter);
            updateRankingCompetitions();
        });
        // The cards tab swaps in the second header and the cards adapter, with code 8, which every
        // switch on mTab in this class treats as cards.
        mTabCardsV.setOnClickListener(view1 -> {
            TrackerManager.track(getContext(), "ranking-cards");
            tableHeader.setVisibility(View.GONE);
            tableHeaderCards.setVisibility(View.VISIBLE);
            mTab = 8;
            mRankingListRV.setAdapter(mRankingRankingRankingCardsAdapter);
            updateRankingCompetitions();
        });
        // Both adapters get a load-more listener, and each one acts only while its own tab is
        // active, since both adapters listen to the same RecyclerView. On the other tab it only
        // re-arms its adapter, so that load-more still fires once its own tab is shown.
        mRankingRankingRankingListAdapter.setOnLoadMoreListener(() -> {
            if (mTab == 8) mRankingRankingRankingListAdapter.setLoaded();
            // Load-more runs only on its own tab while an id remains past the current index. The
            // null row is the loading placeholder at the end of the adapter list, and loadMore or
            // loadMoreCards removes it later. Null competition and league ids are sent as 0.
            if (mTab != 8 && mCompetitionDetailIdsList.size() > mIndexCompetitionDetailIdsList+1) {
                mRankingRankingRankingListAdapter.getContainerRankingList().add(null);
                mRankingRankingRankingListAdapter.notifyItemInserted(mRankingRankingRankingListAdapter.getContainerRankingList().size() - 1);
                mIndexCompetitionDetailIdsList++;
                int competitionId = ( mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId() != null ? mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId() : 0);
                int leagueId = ( mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getLeagueId() != null ? mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getLeagueId() : 0);
                RankingTeamListLoader.getData(getContext(), RANKING_LIST_ADD_ID, competitionId, leagueId, this);
            }
        });
        mRankingRankingRankingCardsAdapter.setOnLoadMoreListener(() -> {
            if (mTab != 8) mRankingRankingRankingCardsAdapter.setLoaded();
            // Mirrors the table listener but advances mIndexCompetitionCardsIdsList. For example,
            // with 3 id entries and the cards index at 0, it moves to 1 and entry 1 is fetched. At
            // index 2 the test 3 > 3 fails and nothing is requested.
            if (mTab == 8 && mCompetitionDetailIdsList.size() > mIndexCompetitionCardsIdsList+1) {
                mRankingRankingRankingCardsAdapter.getContainerRankingList().add(null);
                mRankingRankingRankingCardsAdapter.notifyItemInserted(mRankingRankingRankingCardsAdapter.getContainerRankingList().size() - 1);
                mIndexCompetitionCardsIdsList++;
                int competitionId = ( mCompetitionDetailIdsList.get(mIndexCompetitionCardsIdsList).getCompetitionId() != null ? mCompetitionDetailIdsList.get(mIndexCompetitionCardsIdsList).getCompetitionId() : 0);
                int leagueId = ( mCompetitionDetailIdsList.get(mIndexCompetitionCardsIdsList).getLeagueId() != null ? mCompetitionDetailIdsList.get(mIndexCompetitionCardsIdsList).getLeagueId() : 0);
                RankingTeamListLoader.getData(getContext(), RANKING_LIST_ADD_ID, competitionId, leagueId, this);
            }
        });
        // Sets the initial look. With an empty cache it starts the shimmer and hides every tab; on
        // a retained instance, the cached data decides which tabs appear.
        display();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so favourite notifications posted while the
        // fragment is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Each resume starts a full reload from the first id entry. This includes the first
        // resume, right after onViewCreated.
        onRefresh();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavTeamNotification(FavTeamNotification event) {
        // Only update events trigger a redraw. Both adapters are redrawn because either one may be
        // on screen now or be swapped in later.
        if (event.isUpdate()){
            mRankingRankingRankingListAdapter.notifyDataSetChanged();
            mRankingRankingRankingCardsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the visible rows from the cached containers after a tab switch, with no network
     * call. Both the list adapter and the cards adapter are cleared here. With no cached
     * containers, nothing is added and display() is not called. The cache holds what either tab
     * loaded, so both indexes move to the furthest one and neither tab loads a cached id again.
     */
    private void updateRankingCompetitions(){
        mRankingRankingRankingListAdapter.clearList();
        mRankingRankingRankingCardsAdapter.clearList();
        // The cache holds the competitions fetched by either tab. For example, with the list index
        // at 2 and the cards index at 0, both become 2, so the cards tab's next load-more asks for
        // entry 3 rather than fetching entries 1 and 2 again.
        mIndexCompetitionDetailIdsList = mIndexCompetitionCardsIdsList = Math.max(mIndexCompetitionDetailIdsList, mIndexCompetitionCardsIdsList);
        for (RankingCompetitionContainer container:mRankingCompetitionContainerList) {
            List<RankingTeam> rankingTeams = null;
            switch (mTab){
                case 1:
                    rankingTeams = container.getRankingCompetition().getRankingList().getGeneralList();
                    break;
                case 2:
                    rankingTeams = container.getRankingCompetition().getRankingList().getLiveList();
                    break;
                case 3:
                    rankingTeams = container.getRankingCompetition().getRankingList().getDomicileList();
                    break;
                case 4:
                    rankingTeams = container.getRankingCompetition().getRankingList().getExterieurList();
                    break;
                case 5:
                    rankingTeams = container.getRankingCompetition().getRankingList().getFormList();
                    break;
                case 8:
                    // On the cards tab the cards adapter receives each container's team list.
                    // rankingTeams stays null, and that null is what the next line passes to the
                    // table adapter.
                    mRankingRankingRankingCardsAdapter.addRankingList(container.getRankingTeam(), container.getCompetitionName(), container.getCommonId(), mCompetitionDetailIdsList.size() > 1);
                    break;
            }
            // The last argument is true whenever more than one id entry exists, and the adapters
            // receive it as the multi-competition flag.
            mRankingRankingRankingListAdapter.addRankingList(rankingTeams, container.getCompetitionName(), container.getCommonId(), mCompetitionDetailIdsList.size() > 1 ? true : false);
            display();
        }
    }

    /**
     * Refills the cards adapter from mCompetitionDetail's cards, labelled with the name and call
     * id of entry 0 of competitionDetailList. With null or empty cards the adapter is left empty.
     * display() runs in both cases.
     */
    private void updateRankingCards() {
        mRankingRankingRankingCardsAdapter.clearList();
        if (mCompetitionDetail.getCards() != null && !mCompetitionDetail.getCards().isEmpty()) {
            mRankingRankingRankingCardsAdapter.addRankingList(mCompetitionDetail.getCards(), competitionDetailList.get(0).getName(),competitionDetailList.get(0).getCallId(), mCompetitionDetailIdsList.size() > 1);
        }
        display();
    }

    /**
     * Shows a first-page result. It caches the result, then replaces the adapter contents with
     * this one competition, so a refresh does not pile rows onto the old ones. On the cards tab
     * the cards adapter is refilled with the team list, and the table adapter is still cleared and
     * handed the null rankingTeams.
     */
    private void setRankingCompetition(RankingCompetition rankingCompetition, String competitionName,  Integer competitionId, List<Team> rankingTeam) {
        mRankingCompetitionContainerList.add(new RankingCompetitionContainer(rankingCompetition, competitionName, competitionId, rankingTeam));
        List<RankingTeam> rankingTeams = null;
        switch (mTab){
            case 1:
                rankingTeams = rankingCompetition.getRankingList().getGeneralList();
                break;
            case 2:
                rankingTeams = rankingCompetition.getRankingList().getLiveList();
                break;
            case 3:
                rankingTeams = rankingCompetition.getRankingList().getDomicileList();
                break;
            case 4:
                rankingTeams = rankingCompetition.getRankingList().getExterieurList();
                break;
            case 5:
                rankingTeams = rankingCompetition.getRankingList().getFormList();
                break;
            case 8:
                mRankingRankingRankingCardsAdapter.clearList();
                mRankingRankingRankingCardsAdapter.addRankingList(rankingTeam, competitionName, competitionId,  mCompetitionDetailIdsList.size() > 1 ? true : false);
                break;
        }
        mRankingRankingRankingListAdapter.clearList();
        mRankingRankingRankingListAdapter.addRankingList(rankingTeams, competitionName, competitionId, mCompetitionDetailIdsList.size() > 1 ? true : false);
        display();
    }

    /**
     * Caches a load-more result and appends only the current tab's list, without clearing
     * anything. Null or empty lists add no rows but stay cached for other tabs. The flag is true
     * in every case, because load-more runs only when the id list has at least two entries.
     */
    private void addRankingCompetition(RankingCompetition rankingCompetition, String competitionName, Integer competitionId, List<Team> rankingTeam) {
        mRankingCompetitionContainerList.add(new RankingCompetitionContainer(rankingCompetition, competitionName, competitionId, rankingTeam));
        switch (mTab){
            case 1:
                List<RankingTeam> rankingTeams = rankingCompetition.getRankingList().getGeneralList();
                if (rankingTeams != null && rankingTeams.size() > 0) {
                    mRankingRankingRankingListAdapter.addRankingList(rankingTeams, competitionName, competitionId, true);
                }
                break;
            case 2:
                rankingTeams = rankingCompetition.getRankingList().getLiveList();
                if (rankingTeams != null && rankingTeams.size() > 0) {
                    mRankingRankingRankingListAdapter.addRankingList(rankingTeams, competitionName, competitionId, true);
                }
                break;
            case 3:
                rankingTeams = rankingCompetition.getRankingList().getDomicileList();
                if (rankingTeams != null && rankingTeams.size() > 0) {
                    mRankingRankingRankingListAdapter.addRankingList(rankingTeams, competitionName, competitionId, true);
                }
                break;
            case 4:
                rankingTeams = rankingCompetition.getRankingList().getExterieurList();
                if (rankingTeams != null && rankingTeams.size() > 0) {
                    mRankingRankingRankingListAdapter.addRankingList(rankingTeams, competitionName, competitionId, true);
                }
                break;
            case 5:
                rankingTeams = rankingCompetition.getRankingList().getFormList();
                if (rankingTeams != null && rankingTeams.size() > 0) {
                    mRankingRankingRankingListAdapter.addRankingList(rankingTeams, competitionName, competitionId, true);
                }
                break;
            case 8:
                if (rankingTeam != null && !rankingTeam.isEmpty()) {
                    mRankingRankingRankingCardsAdapter.addRankingList(rankingTeam, competitionName, competitionId, true);
                }
                break;
        }
    }

    /**
     * Refreshes the loading state, which tabs are visible and which tab is highlighted, using only
     * the cache, mCompetitionDetail and mTab.
     */
    private void display() {
        if (mShimmerLayout != null) {
            // The shimmer runs while the cache is empty or its first container has no ranking
            // list. Otherwise it is stopped and removed from layout.
            if (mRankingCompetitionContainerList.size() == 0 || mRankingCompetitionContainerList.get(0) == null || mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList() == null) {
                mShimmerLayout.setVisibility(View.VISIBLE);
                mShimmerLayout.startShimmer();
            } else {
                mShimmerLayout.stopShimmer();
                mShimmerLayout.setVisibility(View.GONE);
            }
        }
        // All six tab buttons are hidden first and shown again only for the lists the first cached
        // container has. For example, a competition with no live table gets no live tab.
        mTabGeneralV.setVisibility(View.GONE);
        mTabLiveV.setVisibility(View.GONE);
        mTabHomeV.setVisibility(View.GONE);
        mTabAwayV.setVisibility(View.GONE);
        mTabFormeV.setVisibility(View.GONE);
        mTabCardsV.setVisibility(View.GONE);
        if (mRankingCompetitionContainerList.size() != 0 && mRankingCompetitionContainerList.get(0) != null && mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList() != null) {
            if (mTabGeneralV != null && mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList().getGeneralList() != null) {
                mTabGeneralV.setVisibility(View.VISIBLE);
            }
            if (mTabLiveV != null && mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList().getLiveList() != null) {
                mTabLiveV.setVisibility(View.VISIBLE);
            }
            if (mTabHomeV != null && mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList().getDomicileList() != null) {
                mTabHomeV.setVisibility(View.VISIBLE);
            }
            if (mTabAwayV != null && mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList().getExterieurList() != null) {
                mTabAwayV.setVisibility(View.VISIBLE);
            }
            if (mTabFormeV != null && mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList().getFormList() != null) {
                mTabFormeV.setVisibility(View.VISIBLE);
            }
            // The cards tab depends on mCompetitionDetail, the latest loaded detail, and not on
            // the first container.
            if (mTabCardsV != null && mCompetitionDetail.getCards() != null) {
                mTabCardsV.setVisibility(View.VISIBLE);
            }
        }
        // The selected tab gets the selected background and full opacity, and every other tab gets
        // no background and half opacity. This styling runs even for tab buttons hidden above.
        if (mTabGeneralV!= null) {
            if (mTab == 1) {
                Compat.setBackgroundDrawable(mTabGeneralV, R.drawable.ranking_tab_background_selected);
                mTabGeneralV.setAlpha(1.0f);
            } else {
                Compat.setBackgroundDrawable(mTabGeneralV, null);
                mTabGeneralV.setAlpha(0.5f);
            }
        }
        if (mTabLiveV != null) {
            if (mTab == 2) {
                Compat.setBackgroundDrawable(mTabLiveV, R.drawable.ranking_tab_background_selected);
                mTabLiveV.setAlpha(1.0f);
            } else {
                Compat.setBackgroundDrawable(mTabLiveV, null);
                mTabLiveV.setAlpha(0.5f);
            }
        }
        if (mTabHomeV != null) {
            if (mTab == 3) {
                Compat.setBackgroundDrawable(mTabHomeV, R.drawable.ranking_tab_background_selected);
                mTabHomeV.setAlpha(1.0f);
            } else {
                Compat.setBackgroundDrawable(mTabHomeV, null);
                mTabHomeV.setAlpha(0.5f);
            }
        }
        if (mTabAwayV != null) {
            if (mTab == 4) {
                Compat.setBackgroundDrawable(mTabAwayV, R.drawable.ranking_tab_background_selected);
                mTabAwayV.setAlpha(1.0f);
            } else {
                Compat.setBackgroundDrawable(mTabAwayV, null);
                mTabAwayV.setAlpha(0.5f);
            }
        }
        if (mTabFormeV != null) {
            if (mTab == 5) {
                Compat.setBackgroundDrawable(mTabFormeV, R.drawable.ranking_tab_background_selected);
                mTabFormeV.setAlpha(1.0f);
            } else {
                Compat.setBackgroundDrawable(mTabFormeV, null);
                mTabFormeV.setAlpha(0.5f);
            }
        }
        if (mTabCardsV != null) {
            if (mTab == 8) {
                Compat.setBackgroundDrawable(mTabCardsV, R.drawable.ranking_tab_background_selected);
                mTabCardsV.setAlpha(1.0f);
            } else {
                Compat.setBackgroundDrawable(mTabCardsV, null);
                mTabCardsV.setAlpha(0.5f);
            }
        }
    }

    @Override
    public void onSuccess(int loaderId, List<CompetitionDetail> result) {
        competitionDetailList = result;
        String name;
        switch (loaderId) {
            case RANKING_LIST_LOADER_ID:
                // For a first page, a null or empty result changes nothing here apart from
                // stopping the spinner.
                if (result != null && result.size() >= 1) {
                    CompetitionDetail competitionDetail = result.get(0);

                    if (competitionDetail != null && competitionDetail.getRankingCompetition() != null) {
                        mCompetitionDetail = competitionDetail;
                        if (competitionDetail.getSeason() != null) {
                            name = checkName(competitionDetail.getSeason().getCompetition(), competitionDetail);
                        } else {
                            name = competitionDetail.getName();
                        }
                        // The league name is added only when the id entry at the list index has a
                        // nonzero league id, that id is found among the detail's leagues, and the
                        // name differs. For example, name "Cup" with league "North" becomes "Cup -
                        // North".
                        Integer leagueId = (mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getLeagueId());
                        if (leagueId != null && leagueId != 0 && competitionDetail.getLeagues() != null) {
                            String leagueName = getLeagueName(competitionDetail.getLeagues(), leagueId);
                            if (leagueName != null && !name.equals(leagueName)) {
                                name = name + " - " + leagueName;
                            }
                        }
                        // Header visibility follows mTab, so a refresh while the cards tab is open
                        // keeps the cards header.
                        tableScroll.setVisibility(View.VISIBLE);
                        tableHeader.setVisibility(mTab == 8 ? View.GONE : View.VISIBLE);
                        tableHeaderCards.setVisibility(mTab == 8 ? View.VISIBLE : View.GONE);
                        setRankingCompetition(competitionDetail.getRankingCompetition(),
                                name, competitionDetail.getCallId(),
                                competitionDetail.getCards());

                    } else {
                        // The first page has no ranking data, so the shimmer and the whole table
                        // area are hidden and the area stays empty.
                        mShimmerLayout.stopShimmer();
                        mShimmerLayout.setVisibility(View.GONE);
                        tableScroll.setVisibility(View.GONE);
                        tableHeader.setVisibility(View.GONE);
                        tableHeaderCards.setVisibility(View.GONE);
                    }
                }
                break;
            // A load-more result. The placeholder row added by the load-more listener is still at
            // the end of the current tab's adapter.
            case RANKING_LIST_ADD_ID:
                if (result != null && result.size() >= 1) {
                    CompetitionDetail competitionDetail = result.get(0);

                    if (competitionDetail != null && competitionDetail.getRankingCompetition() != null) {
                        mCompetitionDetail = competitionDetail;
                        if (competitionDetail.getSeason() != null) {
                            name = checkName(competitionDetail.getSeason().getCompetition(), competitionDetail);
                        } else {
                            name = competitionDetail.getName();
                        }
                        Integer leagueId = (mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getLeagueId());
                        if (leagueId != null && leagueId != 0 && competitionDetail.getLeagues() != null) {
                            String leagueName = getLeagueName(competitionDetail.getLeagues(), leagueId);
                            if (leagueName != null && !name.equals(leagueName)) {
                                name = name + " - " + leagueName;
                            }
                        }
                        // Only the current tab's list is passed on, and loadMore or loadMoreCards
                        // decides whether to append it or go on to the next entry. The whole
                        // detail is cached in both cases, so other tabs can use its lists after a
                        // switch.
                        switch (mTab) {
                            case 1:
                                loadMore(competitionDetail.getRankingCompetition().getRankingList().getGeneralList(), mCompetitionDetail, name);
                                break;
                            case 2:
                                loadMore(competitionDetail.getRankingCompetition().getRankingList().getLiveList(), mCompetitionDetail, name);
                                break;
                            case 3:
                                loadMore(competitionDetail.getRankingCompetition().getRankingList().getDomicileList(), mCompetitionDetail, name);
                                break;
                            case 4:
                                loadMore(competitionDetail.getRankingCompetition().getRankingList().getExterieurList(), mCompetitionDetail, name);
                                break;
                            case 5:
                                loadMore(competitionDetail.getRankingCompetition().getRankingList().getFormList(), mCompetitionDetail, name);
                                break;
                            case 8:
                                loadMoreCards(mCompetitionDetail.getCards(), mCompetitionDetail, name);
                                break;
                        }
                    } else {
                        // Unusable result: the placeholder is dropped and paging re-armed. The
                        // index stays advanced, so the next load-more asks for the following
                        // entry, and this one is never cached.
                        removeLoadingRow();
                    }
                } else {
                    removeLoadingRow();
                }
                break;
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Linear search that returns the name of the first league whose id equals id, or null when
     * none matches or the list is empty.
     */
    private String getLeagueName(List<League> leagues, int id) {
        for (League league: leagues) {
            if (league.getId() == id) {
                return league.getName();
            }
        }
        return null;
    }

    /**
     * Drops the loading row from the adapter of the current tab and lets paging continue.
     */
    private void removeLoadingRow() {
        if (mTab == 8) {
            List<?> containerList = mRankingRankingRankingCardsAdapter.getContainerRankingList();
            // Only a trailing null is removed, so a call with no placeholder present leaves real
            // rows alone. notifyItemRemoved gets the new size, which is the removed row's
            // position: with 5 rows ending in the placeholder, it is row 4.
            if (!containerList.isEmpty() && containerList.get(containerList.size() - 1) == null) {
                containerList.remove(containerList.size() - 1);
                mRankingRankingRankingCardsAdapter.notifyItemRemoved(containerList.size());
            }
            mRankingRankingRankingCardsAdapter.setLoaded();
        } else {
            List<?> containerList = mRankingRankingRankingListAdapter.getContainerRankingList();
            if (!containerList.isEmpty() && containerList.get(containerList.size() - 1) == null) {
                containerList.remove(containerList.size() - 1);
                mRankingRankingRankingListAdapter.notifyItemRemoved(containerList.size());
            }
            mRankingRankingRankingListAdapter.setLoaded();
        }
    }

    /**
     * Handles a load-more result on the cards tab. With a non-empty cards list, the last row (the
     * placeholder) is dropped, paging is re-armed and the competition is appended. With a null or
     * empty list, the competition is cached with no rows, the next entry is fetched at once and
     * the placeholder stays. Only when no entry is left is the placeholder dropped.
     */
    private void loadMoreCards(List<Team> rankingCards, CompetitionDetail competitionDetailList, String name) {
        if (rankingCards != null && !rankingCards.isEmpty()) {
            mRankingRankingRankingCardsAdapter.getContainerRankingList().remove(mRankingRankingRankingCardsAdapter.getContainerRankingList().size() - 1);
            // After the removal the size equals the removed row's position, so this notifies the
            // right row.
            mRankingRankingRankingCardsAdapter.notifyItemRemoved(mRankingRankingRankingCardsAdapter.getContainerRankingList().size());
            mRankingRankingRankingCardsAdapter.setLoaded();
            addRankingCompetition(competitionDetailList.getRankingCompetition(), name,competitionDetailList.getCallId(), competitionDetailList.getCards());
        }else {
            // Cached directly so that tab switches still see this competition's other lists, even
            // though it adds no card rows.
            mRankingCompetitionContainerList.add(new RankingCompetitionContainer(competitionDetailList.getRankingCompetition(), name, competitionDetailList.getCallId(), competitionDetailList.getCards()));
            // A chain of empty results keeps fetching without further scrolling. For example, with
            // 3 entries and the cards index at 1, the index moves to 2 and entry 2 is requested.
            // If that is also empty, 3 > 3 fails and the placeholder is removed below.
            if (mCompetitionDetailIdsList.size() > mIndexCompetitionCardsIdsList+1) {
                mIndexCompetitionCardsIdsList++;
                int competitionId = ( mCompetitionDetailIdsList.get(mIndexCompetitionCardsIdsList).getCompetitionId() != null ? mCompetitionDetailIdsList.get(mIndexCompetitionCardsIdsList).getCompetitionId() : 0);
                int leagueId = ( mCompetitionDetailIdsList.get(mIndexCompetitionCardsIdsList).getLeagueId() != null ? mCompetitionDetailIdsList.get(mIndexCompetitionCardsIdsList).getLeagueId() : 0);
                RankingTeamListLoader.getData(getContext(), RANKING_LIST_ADD_ID, competitionId, leagueId, this);
            } else {
                mRankingRankingRankingCardsAdapter.getContainerRankingList().remove(mRankingRankingRankingCardsAdapter.getContainerRankingList().size() - 1);
                mRankingRankingRankingCardsAdapter.notifyItemRemoved(mRankingRankingRankingCardsAdapter.getContainerRankingList().size());
                mRankingRankingRankingCardsAdapter.setLoaded();
            }
        }

    }

    /**
     * The table-tab version of loadMoreCards, with the same three outcomes, driven by
     * mIndexCompetitionDetailIdsList. A non-empty list is appended, an empty one is cached and the
     * next entry fetched with the placeholder kept, and the placeholder is dropped once no entry
     * remains.
     */
    private void loadMore(List<RankingTeam> rankingList, CompetitionDetail competitionDetailList, String name) {
        if (rankingList != null && rankingList.size() > 0) {
            mRankingRankingRankingListAdapter.getContainerRankingList().remove(mRankingRankingRankingListAdapter.getContainerRankingList().size() - 1);
            mRankingRankingRankingListAdapter.notifyItemRemoved(mRankingRankingRankingListAdapter.getContainerRankingList().size());
            mRankingRankingRankingListAdapter.setLoaded();
            addRankingCompetition(competitionDetailList.getRankingCompetition(), name, competitionDetailList.getCallId(), competitionDetailList.getCards());
        } else {
            mRankingCompetitionContainerList.add(new RankingCompetitionContainer(competitionDetailList.getRankingCompetition(), name, competitionDetailList.getCallId(), competitionDetailList.getCards()));
            // With 4 entries and the list index at 3, the test 4 > 4 fails, so the placeholder is
            // dropped instead of a new fetch.
            if (mCompetitionDetailIdsList.size() > mIndexCompetitionDetailIdsList+1) {
                mIndexCompetitionDetailIdsList++;
                int competitionId = ( mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId() != null ? mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId() : 0);
                int leagueId = ( mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getLeagueId() != null ? mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getLeagueId() : 0);
                RankingTeamListLoader.getData(getContext(), RANKING_LIST_ADD_ID, competitionId, leagueId, this);
            } else {
                mRankingRankingRankingListAdapter.getContainerRankingList().remove(mRankingRankingRankingListAdapter.getContainerRankingList().size() - 1);
                mRankingRankingRankingListAdapter.notifyItemRemoved(mRankingRankingRankingListAdapter.getContainerRankingList().size());
                mRankingRankingRankingListAdapter.setLoaded();
            }
        }
    }

    @Override
    public void onFavClick(int teamId, ImageView fav) {

        Favoris.toggleTeam(getContext(), teamId, new Favoris.FavoriteListener() {

            @Override
            public void add() {
                // The first time any team is made a favourite, an info dialog is shown and the
                // flag is stored, so the dialog appears only once. The cast requires the context
                // to be a FragmentActivity.
                if (getContext() != null && Parameters.isFirstClickOnFav(getContext())) {
                    InfoDialog infoDialog = InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                    infoDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");
                    Parameters.setFirstClickOnFav(getContext());
                }
                fav.setImageResource(R.drawable.ic_star_inline);
            }

            @Override
            public void remove() {
                if (getContext() != null) {
                    fav.setImageResource(R.drawable.ic_star_outline);
                    // Also removes the team's entry, keyed by its id as text, from the named
                    // preferences file.
                    getContext().getSharedPreferences("pref_single_f_t", 0).edit().remove(String.valueOf(teamId)).apply();
                }
            }

            @Override
            public void error(String message) {
                // The toast is skipped once the fragment no longer has a context.
                if(getContext() != null) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onTeamSelected(Team team) {
        mListener.RankingRankingRankingListFragment_onTeamSelected(team);
        onRefresh();
    }

    /**
     * Full reload starting from the first id entry. Cached containers are dropped and both the
     * list index and the cards index are reset to 0, and both adapters may load more again. Runs
     * on every onResume and after a team is picked.
     */
    @Override
    public void onRefresh() {
        mRankingCompetitionContainerList.clear();
        mIndexCompetitionDetailIdsList = 0;
        mIndexCompetitionCardsIdsList = 0;
        mRankingRankingRankingListAdapter.setLoaded();
        mRankingRankingRankingCardsAdapter.setLoaded();
        // getContext() is null while the fragment is detached, so the request is skipped then. The
        // cache and both indexes have already been reset even in that case.
        if (isAdded()) {
            // Only IllegalStateException is caught: it is recorded to Crashlytics and logged, and
            // the refresh timestamp below is still updated.
            try {
                int competitionId = ( mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId() != null ? mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId() : 0);
                int leagueId = ( mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getLeagueId() != null ? mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getLeagueId() : 0);
                RankingTeamListLoader.getData(getContext(), RANKING_LIST_LOADER_ID, competitionId, leagueId, this);
            } catch (IllegalStateException e) {
                // Log error to Firebase
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("ZALVOTIX", "", e);
            }
            mLastRefresh = System.currentTimeMillis();
        }
    }

    /**
     * Registered with MainActivity in onAttach, but the body is empty, so auto-refresh events do
     * not reload this list. Reloads come from onResume, pull-to-refresh and team selection.
     */
    @Override
    public void onRefreshAuto(int loaderId, long queryTimestamp) {
    }

    /**
     * Builds the displayed title from the season's competition and the detail. When the country
     * marks a competition, the detail's name is used, or the country's name if that is empty.
     * Otherwise the competition name is used alone when the detail name is null or equal to it.
     * The detail name is used when it already contains the competition name ("Cup" inside "Cup
     * Round 2" gives "Cup Round 2"). Otherwise the two are joined ("Cup" and "Group A" give "Cup -
     * Group A").
     */
    private String checkName(Competition season, CompetitionDetail result){
        String name;
        if (season.getCountry() != null) {
            // A null isCompetition() is treated like false and falls through to the joining rules.
            if (season.getCountry().isCompetition()!=null && season.getCountry().isCompetition()) {
                name = result.getName();
                if (TextUtils.isEmpty(name)) {
                    name = season.getCountry().getName();
                }
            } else {

                if (result.getName() != null && !result.getName().equals(season.getName())) {

                    if (result.getName().contains(season.getName())) {
                        name = result.getName();
                    } else {
                        name = season.getName() + " - " + result.getName();
                    }
                } else {
                    name = season.getName();
                }
            }
        } else {

            // No country: the same joining rules as the non-competition branch above.
            if (result.getName() != null && !result.getName().equals(season.getName())) {

                if (result.getName().contains(season.getName())) {
                    name = result.getName();
                } else {
                    name = season.getName() + " - " + result.getName();
                }
            } else {
                name = season.getName();
            }
        }
        return name;
    }

    /**
     * One fetched competition: its ranking tables, display name, call id and cards team list.
     * Instances are added in the order results arrive, and only the one at index 0 affects which
     * tabs display() shows.
     */
    private class RankingCompetitionContainer {
        private RankingCompetition rankingCompetition;
        private String competitionName;
        private Integer commonId;
        private List<Team>  rankingTeam;

        public RankingCompetitionContainer(RankingCompetition rankingCompetition, String competitionName,  Integer commonId, List<Team> rankingTeam) {
            this.rankingCompetition = rankingCompetition;
            this.competitionName = competitionName;
            this.commonId = commonId;
            this.rankingTeam = rankingTeam;
        }

        RankingCompetition getRankingCompetition() {
            return rankingCompetition;
        }

        String getCompetitionName() {
            return competitionName;
        }

        Integer getCommonId(){return commonId;}

        public List<Team> getRankingTeam() {
            return rankingTeam;
        }
    }

    /**
     * Exposes the table adapter (not the cards adapter) to code outside this fragment.
     */
    public RankingRankingRankingListAdapter getRankingRankingRankingListAdapter(){return mRankingRankingRankingListAdapter;}

}
