/*
 * Shows a competition standings table for one soccer event, split into up to four tabs keyed 1 to
 * 4 in the event's ranking map. The event first comes from the event manager in onCreate; later it
 * is replaced by loader results after a pull-to-refresh, or by update() pushes from the parent.
 * setEvent stores the event and hands its home and away teams to the adapter. display() then picks
 * which of the loading, no-data and tab views to show and which tab to open, and showRanking fills
 * the adapter and restyles the tabs. A refresh asked for while the page is hidden is remembered in
 * toRefresh and run once the page becomes visible.
 */
package com.dralenix.livefootball.event.ranking;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.event.EventFragment;
import com.dralenix.livefootball.event.EventUpdateListener;
import com.dralenix.livefootball.loaders.EventLoader;
import com.dralenix.livefootball.ranking.rankingList.ranking.RankingRankingRankingListFragment;
import com.dralenix.livefootball.structure.data.ranking.Ranking;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.soccer.data.ranking.RankingTeamSoccer;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.Compat;
import com.dralenix.livefootball.utils.FirstScoreCardView;
import com.dralenix.livefootball.utils.SocialNetworkCardView;
import com.dralenix.livefootball.utils.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Team taps in the adapter come back through onTeamSelected and are forwarded to the hosting
 * activity, which must implement RankingRankingRankingListFragment.Listener or onAttach throws.
 */
public class EventRankingFragment extends RoboFragment implements EventUpdateListener, EventRankingAdapter.Listener, LoaderManager.LoaderCallbacks<Event>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Key read from the loader bundle in onCreateLoader; it must keep the same value as
     * EVENT_ID_KEY, because onRefresh writes the bundle under that other constant.
     */
    private static final String EVENT_ID_ARGUMENT = "eventId";

    /**
     * Key used both for the fragment arguments and for the refresh bundle that onRefresh builds.
     */
    private static final String EVENT_ID_KEY = "eventId";

    /** Unique id for event loader. */
    private static final int EVENT_LOADER_ID = 1;

    /** Event manager. */
    @Inject
    private IEventManager mEventManager;

    /** Main list of standing. */
    @InjectView(R.id.event_detail_ranking_container)
    private RecyclerView mContainerRV;

    /**
     * Hidden in onResume when the event has no previous events; otherwise it is filled from the
     * event.
     */
    @InjectView(R.id.event_detail_ranking_fragment_first_score_card_view)
    FirstScoreCardView firstScoreCardView;
    /** Social network card view. */
    @InjectView(R.id.event_detail_ranking_social)
    private SocialNetworkCardView mSocialNetwork;

    /** TextView containing competition name. */
    @InjectView(R.id.event_detail_ranking_competition_name)
    private TextView mCompetitionNameTV;

    /** TextView containing general tab name. */
    @InjectView(R.id.event_detail_ranking_tab_general)
    private TextView mTabGeneralTV;

    /** TextView containing home tab name. */
    @InjectView(R.id.event_detail_ranking_tab_home)
    private TextView mTabHomeTV;

    /** TextView containing away tab name. */
    @InjectView(R.id.event_detail_ranking_tab_away)
    private TextView mTabAwayTV;

    /** TextView containing live score tab name. */
    @InjectView(R.id.event_detail_ranking_tab_live)
    private TextView mTabLiveTV;

    /** Standing view loading container. */
    @InjectView(R.id.event_detail_ranking_fragment_loading_container)
    private View mLoadingContainerV;

    /** View to pull to refresh. */
    @InjectView(R.id.event_detail_ranking_fragment_refresh)
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;

    /** No data view. */
    @InjectView(R.id.event_detail_ranking_fragment_no_data)
    private TextView mNoData;

    /** Listener to team selection. */
    private RankingRankingRankingListFragment.Listener mListener;

    /** Ranking Adapter. */
    private final EventRankingAdapter mEventRankingAdapter = new EventRankingAdapter();

    /** Event loaded by event id. */
    private EventSoccer mEvent;

    /** toRefresh value at true to refresh data once the fragment is visible. */
    private boolean toRefresh = false;

    /** Current selected tab key. */
    private int mTabKey = 0;

    /**
     * The id goes into the arguments bundle rather than a field, so onCreate can read it back when
     * the fragment is recreated.
     */
    public static EventRankingFragment getInstance(final int eventId) {
        final Bundle args = new Bundle();
        args.putInt(EVENT_ID_KEY, eventId);

        final EventRankingFragment fragment = new EventRankingFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The hosting context itself must be the listener; mListener is what onTeamSelected
            // calls.
            mListener = (RankingRankingRankingListFragment.Listener) context;
        } catch (final ClassCastException e) {
            // The failure is logged first, then rethrown with a message naming the required
            // interface, so attaching to a wrong host still fails fast.
            Crashlytics.logException(e);
            throw new ClassCastException(context.toString() + " must implement RankingRankingRankingListFragment.Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any data arrives, so team taps always reach onTeamSelected.
        mEventRankingAdapter.setListener(this);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt gives 0 when the key is absent.
            final int eventId = arguments.getInt(EVENT_ID_KEY);
            // The view is not inflated yet, so display is skipped here and runs in onResume;
            // setEvent copes with a null result.
            setEvent((EventSoccer) mEventManager.getById(eventId, null), false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.event_detail_ranking_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContainerRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is off and the size is not fixed, because the list's height changes
        // with the rows of the chosen tab.
        mContainerRV.setNestedScrollingEnabled(false);
        mContainerRV.setHasFixedSize(false);
        mContainerRV.setAdapter(mEventRankingAdapter);

        // Each tab passes its ranking map key to showRanking: 1 for general, 2 for live, 3 for
        // home and 4 for away; display() uses the same keys.
        mTabGeneralTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showRanking(1);
            }
        });

        mTabLiveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showRanking(2);
            }
        });

        mTabHomeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showRanking(3);
            }
        });

        mTabAwayTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showRanking(4);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Walks up the parent chain to the nearest EventFragment; the result is null when no
        // ancestor is one.
        Fragment currentFragment = getParentFragment();
        while (currentFragment != null && !(currentFragment instanceof EventFragment)) {
            currentFragment = currentFragment.getParentFragment();
        }

        final EventFragment eventFragment = (EventFragment) currentFragment;

        // The refresh gesture is blocked while the list can still scroll up (direction -1), or
        // while an enclosing EventFragment reports that swiping is not allowed; && binds tighter
        // than ||, so with no EventFragment only the list position counts.
        mSwipeRefreshLayout.setCanChildScrollUpDelegate(new SwipeRefreshLayoutWithDelegate.CanChildScrollUpDelegate() {
            @Override
            public boolean canChildScrollUp() {
                return mContainerRV.canScrollVertically(-1)
                        || eventFragment != null && !eventFragment.canSwipeToRefresh();
            }
        });

        // Builds the empty message by inserting the ranking title into the generic empty-tab
        // string.
        mNoData.setText(getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_RANKING_TITLE)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The card is shown only when a loaded event has at least one previous event; a null or
        // empty list hides it.
        if (mEvent == null || mEvent.getPreviousEvent() == null || mEvent.getPreviousEvent().isEmpty()) {
            firstScoreCardView.setVisibility(View.GONE);
        } else {
            firstScoreCardView.setData(mEvent);
        }

        // Runs on every resume, so the views reflect an event that was loaded in onCreate or
        // delivered while the fragment was paused.
        display();
    }

    /**
     * Refresh display with the event set.
     *
     * @param pEvent   event to set
     * @param pDisplay true to call display() at the end
     */
    private void setEvent(final EventSoccer pEvent, final boolean pDisplay) {
        mEvent = pEvent;

        // A null event leaves the adapter's previous teams in place.
        if (mEvent != null) {
            mEventRankingAdapter.setTeams(mEvent.getHomeTeam(), mEvent.getAwayTeam());
        }

        if (pDisplay) {
            display();
        }
    }

    /**
     * Refresh display with the event.
     */
    private void display() {
        // Default tab is 1 (general); it is reset to 0 below when that tab cannot be shown, and 0
        // then means the first available tab has not been found yet.
        int tabKey = 1;

        // Any missing link down to the ranking map counts as data not yet loaded, so only the
        // loading container is shown; the view fields are null-checked because setEvent(..., true)
        // can run before the views are injected.
        if (mEvent == null || mEvent.getCompetitionDetail() == null
                || mEvent.getCompetitionDetail().getRankingCompetition() == null || mEvent.getCompetitionDetail().getRankingCompetition().getRankingList() == null) {
            if (mLoadingContainerV != null) {
                mLoadingContainerV.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLoadingContainerV != null) {
                mLoadingContainerV.setVisibility(View.GONE);
            }

            final CompetitionDetail competitionDetail = mEvent.getCompetitionDetail();

            final Map<Integer, List<Ranking>> rankingList = competitionDetail.getRankingCompetition().getRankingList();
            // An empty map shows the no-data text, leaves the tabs as they were and calls no
            // showRanking.
            if (rankingList.size() == 0) {
                if (mNoData != null) {
                    mNoData.setVisibility(View.VISIBLE);
                }
            } else {
                if (mNoData != null) {
                    mNoData.setVisibility(View.GONE);
                }

                if (competitionDetail.getSeason() != null
                        && competitionDetail.getSeason().getCompetition() != null
                        && mCompetitionNameTV != null) {
                    final String competitionName = UIHelper.createCompetitionName(competitionDetail);
                    mCompetitionNameTV.setText(competitionName);
                }

                // The tabs are checked in the order 1, 2, 3, 4, and the first present key becomes
                // the default. For example, with keys {3, 4}: tab 1 is hidden and tabKey becomes
                // 0, tab 2 is hidden, tab 3 is shown and sets tabKey to 3, and tab 4 is shown but
                // leaves it at 3.
                if (mTabGeneralTV != null) {
                    if (rankingList.containsKey(1)) {
                        mTabGeneralTV.setVisibility(View.VISIBLE);
                    } else {
                        mTabGeneralTV.setVisibility(View.GONE);
                        tabKey = 0;
                    }
                } else {
                    // Without the general view, key 1 cannot be the default even if the map
                    // contains it.
                    tabKey = 0;
                }

                if (mTabLiveTV != null) {
                    if (rankingList.containsKey(2)) {
                        mTabLiveTV.setVisibility(View.VISIBLE);
                        if (tabKey == 0) {
                            tabKey = 2;
                        }
                    } else {
                        mTabLiveTV.setVisibility(View.GONE);
                    }
                }

                if (mTabHomeTV != null) {
                    if (rankingList.containsKey(3)) {
                        mTabHomeTV.setVisibility(View.VISIBLE);
                        if (tabKey == 0) {
                            tabKey = 3;
                        }
                    } else {
                        mTabHomeTV.setVisibility(View.GONE);
                    }
                }

                if (mTabAwayTV != null) {
                    if (rankingList.containsKey(4)) {
                        mTabAwayTV.setVisibility(View.VISIBLE);
                        if (tabKey == 0) {
                            tabKey = 4;
                        }
                    } else {
                        mTabAwayTV.setVisibility(View.GONE);
                    }
                }

                // mTabKey is 0 only until a tab has been shown; after that, a reload keeps the
                // user's last tab. If that key is no longer in the map, showRanking finds no list
                // and the adapter keeps its earlier rows.
                if (mTabKey == 0) {
                    showRanking(tabKey);
                } else {
                    showRanking(mTabKey);
                }
            }
        }
    }

    /**
     * Update social network view.
     */
    public void updateViewSocialNetwork() {
        // May be called while the view is gone, so it does nothing then.
        if (mSocialNetwork != null) {
            mSocialNetwork.update();
        }
    }

    /**
     * Show the ranking depending on the tab
     *
     * @param tabKey tab key selected
     */
    private void showRanking(final int tabKey) {
        // Stored even when no data is available, so the next display() reopens this tab.
        mTabKey = tabKey;

        if (mContainerRV != null) {
            // Existing child views are dropped before the adapter receives the new list.
            mContainerRV.removeAllViews();
            if (mEvent != null && mEvent.getCompetitionDetail() != null
                    && mEvent.getCompetitionDetail().getRankingCompetition() != null && mEvent.getCompetitionDetail().getRankingCompetition().getRankingList() != null) {
                // get returns null for a key absent from the map; the adapter is then left
                // unchanged.
                final List<Ranking> rankingList = mEvent.getCompetitionDetail().getRankingCompetition()
                        .getRankingList().get(tabKey);
                if (rankingList != null) {
                    final List<RankingTeamSoccer> rankingSoccerList = new ArrayList<>();
                    for (final Ranking ranking : rankingList) {
                        // Every entry must be a RankingTeamSoccer; any other Ranking subtype
                        // throws ClassCastException here.
                        final RankingTeamSoccer rankingSoccer = (RankingTeamSoccer) ranking;
                        rankingSoccerList.add(rankingSoccer);
                    }

                    mEventRankingAdapter.setRankingTeamSoccerList(rankingSoccerList);
                }
            }
        }

        // Exactly the tab whose key matches gets the selected colour and background, and the other
        // three get the unselected style; the getContext check skips styling while the fragment is
        // detached.
        if (getContext() != null && mTabGeneralTV != null) {
            if (tabKey == 1) {
                mTabGeneralTV.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_RANKING_TAB_SELECTED));
                Compat.setBackgroundDrawable(mTabGeneralTV, R.drawable.ranking_tab_background_selected);
            } else {
                mTabGeneralTV.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_RANKING_TAB_UNSELECTED));
                Compat.setBackgroundDrawable(mTabGeneralTV, R.drawable.ranking_tab_background_unselected);
            }
        }

        if (getContext() != null && mTabLiveTV != null) {
            if (tabKey == 2) {
                mTabLiveTV.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_RANKING_TAB_SELECTED));
                Compat.setBackgroundDrawable(mTabLiveTV, R.drawable.ranking_tab_background_selected);
            } else {
                mTabLiveTV.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_RANKING_TAB_UNSELECTED));
                Compat.setBackgroundDrawable(mTabLiveTV, R.drawable.ranking_tab_background_unselected);
            }
        }

        if (getContext() != null && mTabHomeTV != null) {
            if (tabKey == 3) {
                mTabHomeTV.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_RANKING_TAB_SELECTED));
                Compat.setBackgroundDrawable(mTabHomeTV, R.drawable.ranking_tab_background_selected);
            } else {
                mTabHomeTV.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_RANKING_TAB_UNSELECTED));
                Compat.setBackgroundDrawable(mTabHomeTV, R.drawable.ranking_tab_background_unselected);
            }
        }

        if (getContext() != null && mTabAwayTV != null) {
            if (tabKey == 4) {
                mTabAwayTV.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_RANKING_TAB_SELECTED));
                Compat.setBackgroundDrawable(mTabAwayTV, R.drawable.ranking_tab_background_selected);
            } else {
                mTabAwayTV.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_RANKING_TAB_UNSELECTED));
                Compat.setBackgroundDrawable(mTabAwayTV, R.drawable.ranking_tab_background_unselected);
            }
        }
    }

    @Override
    public Loader<Event> onCreateLoader(final int id, final Bundle args) {
        // args must be non-null; onRefresh always supplies a bundle holding the event id. The
        // loader asks only for the ranking part of the event.
        return new EventLoader(getActivity(), args.getInt(EVENT_ID_ARGUMENT),
                Event.DataType.RANKING);
    }

    @Override
    public void onLoadFinished(final Loader<Event> loader, final Event event) {
        // Results from any other loader id are ignored.
        if (loader.getId() == EVENT_LOADER_ID) {
            if (mSwipeRefreshLayout != null) {
                // Stops the pull-to-refresh spinner before the new event is shown.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            // Display is forced here because the views already exist; a null result reaches
            // display() and shows the loading container.
            setEvent((EventSoccer) event, true);
        }
    }

    @Override
    public void onLoaderReset(final Loader<Event> loader) {
    }

    @Override
    public void update(final AllFootballEventSoccer pEventAll, final boolean pDisplay) {
        // The pushed event goes through the same path as loader results; the caller decides
        // whether to redraw right away.
        setEvent(pEventAll, pDisplay);
    }

    @Override
    public void onRefresh() {
        // The flag is raised first and cleared only once a reload has been attempted. If the
        // fragment is not added, not visible or has no event, the flag stays set and
        // setUserVisibleHint retries later.
        toRefresh = true;
        if (isAdded() && getUserVisibleHint() && mEvent != null) {
            final Bundle bundle = new Bundle();
            bundle.putInt(EVENT_ID_KEY, mEvent.getIdentifier());
            try {
                // restartLoader drops any load already running under EVENT_LOADER_ID and starts a
                // new one; an IllegalStateException is only logged, and the flag is still cleared.
                getLoaderManager().restartLoader(EVENT_LOADER_ID, bundle, this);
            } catch (final IllegalStateException ise) {
                Crashlytics.logException(ise);
            }

            toRefresh = false;
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs a refresh that was deferred while the page was hidden.
        if (isVisibleToUser && toRefresh) {
            onRefresh();
        }
    }

    @Override
    public void onTeamSelected(final Team pTeam) {
        // mListener was set in onAttach, so this relies on the fragment being attached.
        mListener.RankingRankingRankingListFragment_onTeamSelected(pTeam);
    }
}
