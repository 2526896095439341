/*
 * Shows the league table for one match, with up to four tabs that each hold a different ranking
 * list. The event comes from the fragment arguments in onCreate, from a parent through update, or
 * from EventLoader after a swipe refresh. setEvent gives the adapter the home and away teams to
 * highlight, and display picks which tabs to show and which one to select. showRanking loads the
 * chosen list into the adapter and styles the four tabs. A refresh asked for while the fragment is
 * hidden is held in toRefresh and run once it becomes visible. Team clicks in the table go to the
 * host activity's listener.
 */
package com.dralenix.livefootball.Navigation.Card.Event.ranking;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.FirstScoreCardView;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Composants.SocialNetworkCardView;
import com.dralenix.livefootball.Composants.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.Navigation.Card.Competition.rankingList.ranking.RankingRankingRankingListFragment;
import com.dralenix.livefootball.Navigation.Card.Event.EventFragment;
import com.dralenix.livefootball.Navigation.Card.Event.EventUpdateListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.Utils.UIHelper;
import com.dralenix.livefootball.WebServices.Loaders.EventLoader;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.RankingList;
import com.dralenix.livefootball.WebServices.Models.Team;

public class EventRankingFragment extends Fragment implements EventUpdateListener, EventRankingAdapter.Listener,  EventLoader.Listener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key under which getInstance stores the event parcel and onCreate reads it back.
     */
    private static final String EVENT_ARGUMENT = "event";
    private static final int EVENT_LOADER_ID = 1;
    private static final String EVENT_ID_KEY = "event";

    /**
     * The event goes through the arguments Bundle, so it comes back when the system recreates the
     * fragment.
     */
    public static EventRankingFragment getInstance(Event event) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EVENT_ARGUMENT, event);
        EventRankingFragment fragment = new EventRankingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Host activity callback, assigned in onAttach; onTeamSelected calls it without a null check.
     */
    private RankingRankingRankingListFragment.Listener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise the failure is recorded and rethrown
        // with a readable message.
        try {
            mListener = (RankingRankingRankingListFragment.Listener) context;
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(context.toString() + " must implement RankingRankingRankingListFragment.Listener");
        }
    }

    /**
     * Created once per fragment instance, so its data outlives the view and is reattached in
     * onViewCreated.
     */
    private final EventRankingAdapter mEventRankingAdapter = new EventRankingAdapter();

    public EventRankingFragment() {
        super();
        Tracker.log("EventRankingFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any row can be bound, so clicks always reach onTeamSelected.
        mEventRankingAdapter.setListener(this);
        Bundle args = getArguments();
        // update is false because no views exist yet; onResume later calls display.
        if (args != null)
            setEvent(args.getParcelable(EVENT_ARGUMENT), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_detail_ranking_fragment, container, false);

        mShimmerLayout = view.findViewById(R.id.event_detail_ranking_shimmer_layout);

        mNoData = view.findViewById(R.id.event_detail_ranking_fragment_no_data);
        mSwipeRefreshLayout = view.findViewById(R.id.event_detail_ranking_fragment_refresh);
        mCompetitionNameTV = view.findViewById(R.id.event_detail_ranking_competition_name);
        mContainerRV = view.findViewById(R.id.event_detail_ranking_container);

        mTabGeneralTV = view.findViewById(R.id.event_detail_ranking_tab_general);
        mTabLiveTV = view.findViewById(R.id.event_detail_ranking_tab_live);

        mTabHomeTV = view.findViewById(R.id.event_detail_ranking_tab_home);
        mTabAwayTV = view.findViewById(R.id.event_detail_ranking_tab_away);
        mSocialNetwork = view.findViewById(R.id.event_detail_ranking_social);
        firstScoreCardView = view.findViewById(R.id.event_detail_ranking_fragment_first_score_card_view);
        return view;
    }

    /**
     * These are null until onCreateView runs, which is why display and showRanking check them
     * before use.
     */
    private ShimmerFrameLayout mShimmerLayout;
    private TextView mNoData;
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    private TextView mCompetitionNameTV;
    private RecyclerView mContainerRV;
    private TextView mTabGeneralTV;
    private TextView mTabLiveTV;
    private TextView mTabHomeTV;
    private TextView mTabAwayTV;
    private SocialNetworkCardView mSocialNetwork;
    private FirstScoreCardView firstScoreCardView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainerRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mContainerRV.setNestedScrollingEnabled(false);
        mContainerRV.setHasFixedSize(false);
        mContainerRV.setAdapter(mEventRankingAdapter);
        // Tab keys are 1 general, 2 live, 3 home, 4 away, the same numbering that display and
        // showRanking's switch use.
        mTabGeneralTV.setOnClickListener(view0 -> showRanking(1));
        mTabLiveTV.setOnClickListener(view0 -> showRanking(2));

        mTabHomeTV.setOnClickListener(view0 -> showRanking(3));
        mTabAwayTV.setOnClickListener(view0 -> showRanking(4));

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Walks up the parent chain to the nearest EventFragment; it stays null if there is none.
        Fragment parentFragment = getParentFragment();
        while (parentFragment != null && !(parentFragment instanceof EventFragment)) {
            parentFragment = parentFragment.getParentFragment();
        }
        EventFragment eventFragment = ((EventFragment) parentFragment);
        // Returning true stops the pull-to-refresh gesture. It is blocked while the list is not at
        // its top, or when the enclosing EventFragment forbids swiping.
        mSwipeRefreshLayout.setCanChildScrollUpDelegate(() -> {
            return mContainerRV.canScrollVertically(-1) || (eventFragment != null && !eventFragment.canSwipeToRefresh());
        });
        // The empty-state text is built once from the tab title.
        String tabName = getString(R.string.EVENT_DETAIL_RANKING_TITLE);
        mNoData.setText(getString(R.string.EVENT_DETAIL_EMPTY_TAB, tabName));
        firstScoreCardView.setOnClickListener(v -> {
            if (getFragmentManager() != null) {
                // The card is made visible only when the previous-events list is non-empty (see
                // onResume), but the event may have been replaced since, so the list is checked again.
                if (mEvent == null || mEvent.getPreviousEventsList() == null || mEvent.getPreviousEventsList().isEmpty()) {
                    return;
                }
                EventFragment newEventFragment = EventFragment.getInstance(mEvent.getPreviousEventsList().get(0));
                RecordDialogFragment.showFragment(getFragmentManager(), newEventFragment);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first-score card shows only when the event has earlier events, and is hidden
        // otherwise.
        if (mEvent != null && mEvent.getPreviousEventsList() != null && !mEvent.getPreviousEventsList().isEmpty()) {
            firstScoreCardView.setData(mEvent);
            firstScoreCardView.setVisibility(View.VISIBLE);
        } else {
            firstScoreCardView.setVisibility(View.GONE);
        }
        // Redrawn on each resume, which also covers the event set in onCreate before the views
        // existed.
        display();
    }

    /**
     * Current event, replaced by setEvent from arguments, parent updates and loader results.
     */
    private Event mEvent;

    /**
     * True while a refresh was asked for but no load has been started yet.
     */
    private boolean toRefresh = false;

    /**
     * Passes the home and away teams to the adapter, then redraws only when update is true.
     */
    private void setEvent(Event event, boolean update) {
        this.mEvent = event;

        if (mEvent != null) {
            mEventRankingAdapter.setTeams(mEvent.getHomeTeam(), mEvent.getAwayTeam());
        }
        if (update)
            display();
    }

    /**
     * Does nothing visible unless the event holds a ranking list. The shimmer placeholder is still
     * hidden at the end of each call.
     */
    private void display() {
        boolean isDisplayed = false;
        if (mEvent != null && mEvent.getCompetitionDetail() != null && mEvent.getCompetitionDetail().getRankingCompetition() != null && mEvent.getCompetitionDetail().getRankingCompetition().getRankingList() != null) {
            isDisplayed = true;
        }
        if (isDisplayed) {
            CompetitionDetail competitionDetail = mEvent.getCompetitionDetail();
            RankingList mRankingList = competitionDetail.getRankingCompetition().getRankingList();
            if (mRankingList != null) {
                if (mNoData != null) {
                    mNoData.setVisibility(View.GONE);
                }
                // Uses the composed name when a season and its competition exist, falls back to
                // the plain name, and otherwise leaves the text unchanged.
                if (competitionDetail.getSeason() != null && competitionDetail.getSeason().getCompetition() != null) {
                    TextView nameTextField = mCompetitionNameTV;
                    if (nameTextField != null) {
                        nameTextField.setText(UIHelper.createCompetitionName(competitionDetail));
                    }
                } else if (competitionDetail.getName() != null) {
                    TextView nameTextField = mCompetitionNameTV;
                    if (nameTextField != null) {
                        nameTextField.setText(competitionDetail.getName());
                    }
                }

                // Becomes the key of the first tab, in general, live, home, away order, whose list
                // is non-null. For example, a null general list and a present live list give 2; no
                // lists give 0.
                int tabKey = 0;
                if (mTabGeneralTV != null) {
                    if (mRankingList.getGeneralList() != null) {
                        tabKey = 1;
                        mTabGeneralTV.setVisibility(View.VISIBLE);
                    } else {
                        mTabGeneralTV.setVisibility(View.GONE);
                    }
                }
                if (mTabLiveTV != null) {
                    if (mRankingList.getLiveList() != null) {
                        if (tabKey == 0) {
                            tabKey = 2;
                        }
                        mTabLiveTV.setVisibility(View.VISIBLE);
                    } else {
                        mTabLiveTV.setVisibility(View.GONE);
                    }
                }
                if (mTabHomeTV != null) {
                    if (mRankingList.getDomicileList() != null) {
                        if (tabKey == 0)
                            tabKey = 3;
                        mTabHomeTV.setVisibility(View.VISIBLE);
                    } else {
                        mTabHomeTV.setVisibility(View.GONE);
                    }
                }
                if (mTabAwayTV != null) {
                    if (mRankingList.getExterieurList() != null) {
                        if (tabKey == 0)
                            tabKey = 4;
                        mTabAwayTV.setVisibility(View.VISIBLE);
                    } else {
                        mTabAwayTV.setVisibility(View.GONE);
                    }
                }

                // Auto-selects only while no tab has been chosen. After that, later displays keep
                // the user's tab and reload its list. showRanking(0) loads no list and marks every tab unselected.
                if (mTabKey == 0) {
                    showRanking(tabKey);
                } else {
                    showRanking(mTabKey);
                }
            } else {
                if (mNoData != null) {
                    mNoData.setVisibility(View.VISIBLE);
                }
            }
        }
        if (mShimmerLayout != null) {
            mShimmerLayout.setVisibility(View.GONE);
        }
    }

    public void updateViewSocialNetwork() {
        if (mSocialNetwork != null) {
            mSocialNetwork.update();
        }
    }

    /**
     * Selected tab key, where 0 means nothing has been chosen yet.
     */
    private int mTabKey = 0;

    private void showRanking(int tabKey) {
        // Stored even when the views are gone, so the next display brings back the same tab.
        mTabKey = tabKey;
        if (mContainerRV != null) {
            mContainerRV.removeAllViews();
            if (mEvent != null && mEvent.getCompetitionDetail() != null && mEvent.getCompetitionDetail().getRankingCompetition() != null && mEvent.getCompetitionDetail().getRankingCompetition().getRankingList() != null) {
                RankingList mRankingList = mEvent.getCompetitionDetail().getRankingCompetition().getRankingList();
                // Keys outside 1–4, such as 0, leave the adapter's current list unchanged.
                switch (tabKey) {
                    case 1:
                        mEventRankingAdapter.setRankingTeamSoccerList(mRankingList.getGeneralList());
                        break;
                    case 2:
                        mEventRankingAdapter.setRankingTeamSoccerList(mRankingList.getLiveList());
                        break;
                    case 3:
                        mEventRankingAdapter.setRankingTeamSoccerList(mRankingList.getDomicileList());
                        break;
                    case 4:
                        mEventRankingAdapter.setRankingTeamSoccerList(mRankingList.getExterieurList());
                        break;
                }
            }
        }

        // Exactly the tab matching tabKey gets the selected colour and background, and the other
        // three get the unselected style. A key of 0 styles all four as unselected. Styling is
        // skipped without a context.
        if (getContext() != null && (mTabGeneralTV != null)) {
            if (tabKey == 1) {
                mTabGeneralTV.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_RANKING_TAB_SELECTED));
                Compat.setBackgroundDrawable(mTabGeneralTV, R.drawable.ranking_tab_background_selected);
            } else {
                mTabGeneralTV.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_RANKING_TAB_UNSELECTED));
                Compat.setBackgroundDrawable(mTabGeneralTV, R.drawable.ranking_tab_background_unselected);
            }
        }

        if (getContext() != null && (mTabLiveTV != null)) {
            if (tabKey == 2) {
                mTabLiveTV.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_RANKING_TAB_SELECTED));
                Compat.setBackgroundDrawable(mTabLiveTV, R.drawable.ranking_tab_background_selected);
            } else {
                mTabLiveTV.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_RANKING_TAB_UNSELECTED));
                Compat.setBackgroundDrawable(mTabLiveTV, R.drawable.ranking_tab_background_unselected);
            }
        }

        if (getContext() != null && (mTabHomeTV != null)) {
            if (tabKey == 3) {
                mTabHomeTV.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_RANKING_TAB_SELECTED));
                Compat.setBackgroundDrawable(mTabHomeTV, R.drawable.ranking_tab_background_selected);
            } else {
                mTabHomeTV.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_RANKING_TAB_UNSELECTED));
                Compat.setBackgroundDrawable(mTabHomeTV, R.drawable.ranking_tab_background_unselected);
            }
        }

        if (getContext() != null && (mTabAwayTV != null)) {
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
    public void update(Event event, boolean update) {
        // Parent-driven entry point; update decides whether the views are redrawn now.
        setEvent(event, update);
    }

    @Override
    public void onRefresh() {
        // Set first and cleared only once a load has been requested, so a refresh while detached,
        // hidden or without an event stays pending.
        toRefresh = true;
        if (isAdded() && getUserVisibleHint()) {
            if (mEvent != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(EVENT_ID_KEY, mEvent.getId());
                try {
                    // Asks only for the ranking data of this event; the result arrives in
                    // onSuccess.
                    EventLoader.getData(getContext(), EVENT_LOADER_ID, mEvent.getId(), Event.DataType.RANKING, this);
                } catch (IllegalStateException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Cleared even after an IllegalStateException, so that failure is not retried on
                // the next visibility change.
                toRefresh = false;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs a refresh left pending while the fragment was hidden.
        if (isVisibleToUser && toRefresh) {
            onRefresh();
        }
    }

    @Override
    public void onTeamSelected(Team team) {
        // Passes the team clicked in the table, possibly null, to the host activity.
        mListener.RankingRankingRankingListFragment_onTeamSelected(team);
    }

    @Override
    public void onSuccess(int loaderId, Event event) {
        if (mSwipeRefreshLayout != null) {
            // Stops the spinner before redrawing. setEvent with true reruns display, which keeps
            // the tab the user had chosen.
            mSwipeRefreshLayout.setRefreshing(false);
        }
        setEvent(event, true);
    }
}
