/*
 * Lists the events of one or more competitions in a RecyclerView, loading one competition at a
 * time. The ids come from the fragment arguments. The first competition is requested with
 * LOADER_ID in onActivityCreated and on each refresh, and later ones with ADD_ID through the
 * adapter's load-more callback, which adds a null placeholder row that onSuccess removes. With a
 * single competition, onSuccess works out the current round position and whether an event is live
 * or starting soon; these drive the jump-back buttons and the auto refresh. A shimmer covers the
 * list until the first result arrives.
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList.event;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Bus.FavEventNotification;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Navigation.Menu.Ranking.IdsCompetitionData;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.OnRefreshAutoListener;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.RankingEventListLoader;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Event;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankingRankingEventListFragment extends Fragment implements RankingEventListLoader.Listener, RankingRankingEventlistAdapter.Listener, OnRefreshAutoListener {

    public static final String TAG              = "RankingRankingEventListFragment";
    private static final String COMPETITION_IDS_ARG = "competitionIds";

    /**
     * The two loader ids tell onSuccess whether a result is a first or refreshed load, or a
     * competition appended by load-more.
     */
    private static final int LOADER_ID = 1;
    private static final int ADD_ID = 2;

    // DATA
    private ArrayList<IdsCompetitionData> mCompetitionDetailIdsList;
    /**
     * Index into mCompetitionDetailIdsList of the competition most recently requested; onRefresh
     * resets it to 0.
     */
    private int                           mIndexCompetitionDetailIdsList           = 0;
    private RankingRankingEventlistAdapter mRankingRankingEventlistAdapter;
    private LinearLayoutManager            mLinearLayoutManager;
    private Listener mListener;
    private long mLastResresh;
    /**
     * Adapter position of the current day, date or cup round; used as the first scroll target and
     * the target of both jump buttons.
     */
    private int mActualPosition = 0;
    /**
     * Set when a refresh is asked for while the fragment is not added, so onResume can retry it.
     */
    private boolean toRefresh = false;
    private boolean isLoaded = false;   // Indicate if the data has been loaded once
    private boolean mHasLive = false;
    /**
     * Long.MAX_VALUE means no upcoming event, so the five-minute test in onRefreshAuto always
     * fails.
     */
    private long    mNextEvent       = Long.MAX_VALUE;

    // WIDGET
    private RecyclerView mRecyclerView;
    private View mButtonTop;
    private View mButtonBottom;

    private ShimmerFrameLayout mShimmerLayout;

    public RankingRankingEventListFragment() {
        Tracker.log(TAG);
    }

    /**
     * The list may be null; it is stored under COMPETITION_IDS_ARG and read back in onCreate.
     */
    public static RankingRankingEventListFragment getInstance(@Nullable ArrayList<IdsCompetitionData> competitionDetailIdsList) {
        final RankingRankingEventListFragment rankingRankingEventListFragment = new RankingRankingEventListFragment();

        final Bundle args = new Bundle();

        args.putParcelableArrayList(COMPETITION_IDS_ARG, competitionDetailIdsList);

        rankingRankingEventListFragment.setArguments(args);

        return rankingRankingEventListFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement Listener; otherwise the cast failure is recorded
            // and rethrown with a clearer message.
            mListener = (Listener) context;
        } catch (ClassCastException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            throw new ClassCastException(context.toString() + " must implement RankingRankingEventListFragment.Listener");
        }

        // Add auto refresh listener
        if(context instanceof MainActivity) {
            ((MainActivity) context).addOnRefreshAutoListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Remove auto refresh listener
        if(getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removeOnRefreshAutoListener(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Ask to load the Event List
        final int competitionId = (mCompetitionDetailIdsList != null && mCompetitionDetailIdsList.size() > 0 && mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId() != null) ? mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId() : 0;
        RankingEventListLoader.getData(getContext(), LOADER_ID, competitionId, this);

        // Start time for the interval check in onRefreshAuto.
        mLastResresh = System.currentTimeMillis();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Adapter
        mRankingRankingEventlistAdapter = new RankingRankingEventlistAdapter(getContext());
        mRankingRankingEventlistAdapter.setListener(this);

        // Set the launch list params
        if (getArguments() != null) {
            mCompetitionDetailIdsList = getArguments().getParcelableArrayList(COMPETITION_IDS_ARG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ranking_ranking_event_list_fragment, container, false);

        mShimmerLayout = view.findViewById(R.id.shimmer_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ranking_ranking_event_list_fragment_recycler_view);
        mButtonTop = view.findViewById(R.id.ranking_ranking_event_list_fragment_button_top);
        mButtonBottom = view.findViewById(R.id.ranking_ranking_event_list_fragment_button_bottom);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both buttons start hidden; only the scroll listener below shows them.
        mButtonTop.setVisibility(View.GONE);
        mButtonTop.setOnClickListener(v -> {
            mRecyclerView.stopScroll();
            // Both buttons do the same thing: stop any fling and put mActualPosition at the top of
            // the list.
            mLinearLayoutManager.scrollToPositionWithOffset(mActualPosition, 0);
            mButtonTop.setVisibility(View.GONE);
        });

        mButtonBottom.setVisibility(View.GONE);
        mButtonBottom.setOnClickListener(v -> {
            mRecyclerView.stopScroll();
            mLinearLayoutManager.scrollToPositionWithOffset(mActualPosition, 0);
            mButtonBottom.setVisibility(View.GONE);
        });


        // Create the default layout manager
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRankingRankingEventlistAdapter.addScrollListener(mRecyclerView);
        mRecyclerView.setAdapter(mRankingRankingEventlistAdapter);

        // Add a scroll listener to enable/disable the button
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only a single competition has a meaningful mActualPosition. For example, with
                // mActualPosition 10 and first visible row 20, delta is -10, so the top button
                // shows; with first visible row 3, delta is 7, so the bottom button shows. Within
                // five rows either way, both are hidden.
                if(mCompetitionDetailIdsList != null && mCompetitionDetailIdsList.size() == 1) {

                    final int delta = mActualPosition - mLinearLayoutManager.findFirstVisibleItemPosition();

                    mButtonTop.setVisibility(delta < -5 ? View.VISIBLE : View.GONE);
                    mButtonBottom.setVisibility(delta > 5 ? View.VISIBLE : View.GONE);

                }
            }
        });

        // Set the 'load more' listener
        mRankingRankingEventlistAdapter.setOnLoadMoreListener(() -> {
            // Load more only if there are competitions left to load
            if(mCompetitionDetailIdsList != null && mCompetitionDetailIdsList.size() > mIndexCompetitionDetailIdsList + 1) {
                // The null entry is the loading row at the end of the list. It stays until the
                // ADD_ID result removes it.
                mRankingRankingEventlistAdapter.getEventList().add(null);
                mRankingRankingEventlistAdapter.notifyItemInserted(mRankingRankingEventlistAdapter.getEventList().size()-1);
                mIndexCompetitionDetailIdsList++;

                // Ask to load the Event List of the next competition
                final int competitionId = (mCompetitionDetailIdsList != null && mCompetitionDetailIdsList.size() > 0 && mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId() != null) ? mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId() : 0;

                // ADD_ID makes onSuccess drop the placeholder before it appends this competition's
                // events.
                RankingEventListLoader.getData(getContext(), ADD_ID, competitionId, this);
            }
        });
    }

    /**
     * The shimmer shows and animates until the first result sets isLoaded, and is hidden after
     * that. The null check covers calls made before the view exists.
     */
    private void display() {
        if(mShimmerLayout != null) {
            if (isLoaded) {
                mShimmerLayout.stopShimmer();
                mShimmerLayout.setVisibility(View.GONE);
            } else {
                mShimmerLayout.setVisibility(View.VISIBLE);
                mShimmerLayout.startShimmer();
            }
        }
    }

    /*
     * Life cycle
     */
    @Override
    public void onStart() {
        super.onStart();
        // Favourite notifications arrive only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retries a refresh that could not run while the fragment was detached.
        if(toRefresh) {
            onRefresh();
        }
    }

    /*
     * EventBus
     */

    /**
     * Event when the user add or remove a Event from favorite
     * @param favEventNotification Notification when the user add or delete a Event from Favorite
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavEventNotification(FavEventNotification favEventNotification) {
        // Rebinds every row so favourite markers change; notifications that are not updates are
        // ignored.
        if(favEventNotification.isUpdate()) {
            mRankingRankingEventlistAdapter.notifyDataSetChanged();
        }
    }


    /*
     * RankingEventListLoader.Listener
     */
    @Override
    public void onSuccess(int loaderId, CompetitionDetail competitionDetail) {

        // The flag passed to addEvent is true only when several competitions are listed; appended
        // results always pass true.
        if(loaderId == LOADER_ID) {
            mRankingRankingEventlistAdapter.addEvent(getContext(), competitionDetail, mCompetitionDetailIdsList != null && mCompetitionDetailIdsList.size() > 1);

        } else if(loaderId == ADD_ID) {
            // After removing the last row the size equals that row's old index. For example, size
            // 8 becomes 7 and row 7 is reported removed.
            mRankingRankingEventlistAdapter.getEventList().remove(mRankingRankingEventlistAdapter.getEventList().size() - 1);
            mRankingRankingEventlistAdapter.notifyItemRemoved(mRankingRankingEventlistAdapter.getEventList().size());
            mRankingRankingEventlistAdapter.setLoaded();

            mRankingRankingEventlistAdapter.addEvent(getContext(), competitionDetail, true);

        }

        // If we have a single competition we search the actual date
        if (mCompetitionDetailIdsList != null && mCompetitionDetailIdsList.size() == 1) {
            // The position starts at 0 and is then looked up by type: day for DAY, date for DATE,
            // current round for CUP. It stays 0 when the type or the looked-up value is null.
            mActualPosition = 0;

            if (competitionDetail != null && competitionDetail.getType() != null) {
                switch (competitionDetail.getType()) {
                    case DAY:
                        if (competitionDetail.getDay() != null) {
                            mActualPosition = mRankingRankingEventlistAdapter.getDayPosition(competitionDetail.getDay());
                        }
                        break;
                    case DATE:
                        if(competitionDetail.getDate() != null) {
                            mActualPosition = mRankingRankingEventlistAdapter.getDatePosition(competitionDetail.getDate());
                        }
                        break;
                    case CUP:
                        if (competitionDetail.getActualCupRound() != null) {
                            mActualPosition = mRankingRankingEventlistAdapter.getCupRoundNamePosition(competitionDetail.getActualCupRound());
                        }
                    default:
                        break;
                }
            }


            // We search if the Competition has some events Live or a next Event

            mHasLive = false;
            // Any RUNNING event marks the list as live; the earliest start time among INCOMMING
            // events is kept as mNextEvent.
            mNextEvent = Long.MAX_VALUE;
            if(competitionDetail != null && competitionDetail.getEventList() != null) {
                for(Event event : competitionDetail.getEventList()) {
                    if(event.getState() != null) {
                        if(event.getState() == Event.State.RUNNING) {
                            mHasLive = true;
                        }
                        if(event.getState() == Event.State.INCOMMING && event.getDateTime().toDateTime().getMillis() < mNextEvent) {
                            mNextEvent = event.getDateTime().toDateTime().getMillis();
                        }
                    }
                }
            }
        }

        // Only the first result scrolls to mActualPosition, so later refreshes keep the user's
        // place. The scroll is stopped first so an ongoing fling does not override the jump.
        if (!isLoaded) {
            // We have to stop the scrolling before to scroll to the right position.
            mRecyclerView.stopScroll();
            mLinearLayoutManager.scrollToPositionWithOffset(mActualPosition, 0);
            isLoaded = true;
        }
        display();
    }


    /*
     * RankingRankingEventlistAdapter.Listener
     */
    @Override
    public void onEventSelected(Event event) {
        // Passes the tap on to the host activity.
        mListener.RankingRankingEventListFragment_onEventSelected(event);
    }


    /*
     * OnRefreshAutoListener
     */

    @Override
    public void onRefreshAuto(int refreshInterval, long dateTime) {

        // Refreshes only when more than refreshInterval has passed since the last refresh and
        // either an event is live or the next one starts within 300000 ms. For example, with the
        // last refresh at 0, an interval of 60000, dateTime 90000 and the next event at 300000,
        // the gap of 210000 is under 300000, so it refreshes.
        if(dateTime-mLastResresh > refreshInterval && (mHasLive || mNextEvent-dateTime < 300000)) {
            onRefresh();
        }

    }

    private void onRefresh() {
        // Restarts from the first competition. toRefresh stays true when the fragment is not
        // added, and onResume picks it up.
        mIndexCompetitionDetailIdsList = 0;

        toRefresh = true;

        if(isAdded()) {
            try {
                // Ask to load the Event List

                final int competitionId = (mCompetitionDetailIdsList != null && mCompetitionDetailIdsList.size() > 0 && mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId() != null) ? mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId() : 0;
                RankingEventListLoader.getData(getContext(), LOADER_ID, competitionId, this);
            } catch (IllegalStateException e) {
                // A failing request is recorded and logged; the flag is still cleared and the
                // timestamp still updated afterwards.
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("ZALVOTIX", "", e);
            }
            toRefresh = false;
            mLastResresh = System.currentTimeMillis();
        }
    }

    /*
     * Getter/Setter
     */

    public RankingRankingEventlistAdapter getRankingRankingEventlistAdapter() {
        // Gives outside code access to the list adapter.
        return mRankingRankingEventlistAdapter;
    }

    /**
     * Implemented by the host activity, as enforced in onAttach.
     */
    public interface Listener {
        /**
         * Callback for when an item has been selected.
         */
        void RankingRankingEventListFragment_onEventSelected(Event event);
    }

}
