/*
 * Shows the comments tab of a match event: the Event arrives as a Parcelable argument, and its
 * comment list is bound to a list view through EventCommentAdapter. New data arrives by two
 * routes: an update() call through EventUpdateListener, or a pull-to-refresh that asks EventLoader
 * for the COMMENT data and receives it in onSuccess. Both routes end in setEvent, which rebuilds
 * the adapter once the views exist. onResume decides whether the first-score card is shown, then
 * calls display to hide the shimmer placeholder and toggle the empty-data message.
 */
package com.dralenix.livefootball.Navigation.Card.Event.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.FirstScoreCardView;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Composants.ScrollDisabledListView;
import com.dralenix.livefootball.Composants.SocialNetworkCardView;
import com.dralenix.livefootball.Composants.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.Navigation.Card.Event.EventFragment;
import com.dralenix.livefootball.Navigation.Card.Event.EventUpdateListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.EventLoader;
import com.dralenix.livefootball.WebServices.Models.Event;

public class EventCommentFragment extends Fragment implements EventUpdateListener, EventLoader.Listener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Loader id passed to EventLoader on each refresh; onSuccess does not check it.
     */
    private static final int EVENT_LOADER_ID = 1;

    /**
     * Stockage des données
     */
    private static final String EVENT_ARGUMENT = "event";
    private static final String EVENT_ID_KEY = "eventId";

    //UI
    private FirstScoreCardView firstScoreCardView;
    private ShimmerFrameLayout mShimmerLayout;
    private ScrollDisabledListView mCommentsListRV;
    private SocialNetworkCardView mSocialNetwork;
    private TextView mNoData;

    /**
     * The event travels in the arguments bundle, so onCreate can read it back whenever the
     * fragment is created, including when the system rebuilds it.
     */
    public static EventCommentFragment getInstance(Event event) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EVENT_ARGUMENT, event);
        EventCommentFragment fragment = new EventCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Variables pour le cycle de vie
     */
    private Event mEvent;
    /**
     * Set when a refresh is requested while the fragment is not added or not visible, so that
     * setUserVisibleHint can run the refresh later.
     */
    private boolean toRefresh = false;
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;

    public EventCommentFragment() {
        Tracker.log("EventCommentFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Event event = bundle.getParcelable(EVENT_ARGUMENT);
            // This runs before onCreateView, so the list view is still null and setEvent only
            // stores the event; the adapter is built later in onViewCreated.
            setEvent(event, false);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.event_detail_comments_fragment, container, false);
        mShimmerLayout = rootView.findViewById(R.id.event_detail_comments_shimmer_layout);
        mNoData = rootView.findViewById(R.id.event_detail_comments_fragment_no_data);
        mSwipeRefreshLayout = rootView.findViewById(R.id.event_detail_comments_fragment_refresh);

        mCommentsListRV = rootView.findViewById(R.id.event_detail_comments_scrolllist);
        mSocialNetwork = rootView.findViewById(R.id.event_detail_comments_social);
        firstScoreCardView = rootView.findViewById(R.id.event_detail_comments_fragment_first_score_card_view);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Walks up the parent chain to the nearest EventFragment, which may be several levels up.
        Fragment fragment = getParentFragment();
        while (fragment != null && !(fragment instanceof EventFragment))
            fragment = fragment.getParentFragment();
        EventFragment eventFragment = (EventFragment) fragment;
        // Reporting that the child can scroll up blocks the swipe gesture, so pull-to-refresh
        // works only while the enclosing EventFragment allows swiping. If no EventFragment was
        // found, the delegate returns false and never blocks the gesture.
        mSwipeRefreshLayout.setCanChildScrollUpDelegate(() -> (eventFragment != null && !eventFragment.canSwipeToRefresh()));

        //Display message if no data
        mNoData.setText(getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_COMMENT_TITLE)));

        firstScoreCardView.setOnClickListener(view1 -> {
            if( getFragmentManager() != null && mEvent != null && mEvent.getPreviousEventsList() != null && !mEvent.getPreviousEventsList().isEmpty() ){
                // Opens the first previous event. The event may have changed since onResume set the
                // card's visibility, so the list is checked here.
                EventFragment dialogFragment = EventFragment.getInstance(mEvent.getPreviousEventsList().get(0));
                RecordDialogFragment.showFragment(getFragmentManager(), dialogFragment);
            }
        });

        // Keeps this instance, and with it mEvent, across configuration changes instead of
        // rebuilding it from the arguments.
        setRetainInstance(true);
        //init list
        if (mCommentsListRV != null && mEvent != null && mEvent.getCommentList() != null) {
            // The list is bound here because the setEvent call made from onCreate ran before the
            // list view existed.
            EventCommentAdapter commentadapter = new EventCommentAdapter(getContext(), R.layout.event_detail_comments_cell, mEvent.getCommentList());
            mCommentsListRV.setAdapter(commentadapter);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The first-score card is shown only when the event has at least one previous event. The
        // card is filled with the whole event, and its click handler opens the first entry of that
        // list.
        if (mEvent != null && mEvent.getPreviousEventsList() != null && !mEvent.getPreviousEventsList().isEmpty()) {
            firstScoreCardView.setData(mEvent);
            firstScoreCardView.setVisibility(View.VISIBLE);
        } else {
            firstScoreCardView.setVisibility(View.GONE);
        }
        display();
    }

    /**
     * The empty-data message depends only on whether the comment list is null, so an empty but
     * non-null list hides it. The shimmer is hidden even when there is no event, so the loading
     * placeholder is gone after the first onResume.
     */
    private void display() {
        if (mEvent != null) {
            //Display message if no data
            if (mEvent.getCommentList() != null)
                mNoData.setVisibility(View.GONE);
            else
                mNoData.setVisibility(View.VISIBLE);
        }

        if (mShimmerLayout != null)
            mShimmerLayout.setVisibility(View.GONE);
    }

    public void updateViewSocialNetwork() {
        if (mSocialNetwork != null)
            mSocialNetwork.update();
    }


    /**
     * Stores the event, and replaces the adapter with a new one over the event's comment list when
     * a context, the list view and a comment list all exist; otherwise the list keeps its previous
     * adapter. displayData chooses whether the message and shimmer are refreshed as well.
     */
    private void setEvent(Event event, boolean displayData) {
        mEvent = event;

        if (getContext() != null && mCommentsListRV != null && mEvent != null && mEvent.getCommentList() != null) {
            EventCommentAdapter commentadapter = new EventCommentAdapter(getContext(), R.layout.event_detail_comments_cell, mEvent.getCommentList());
            mCommentsListRV.setAdapter(commentadapter);
        }
        if(displayData)
            display();
    }

    @Override
    public void update(Event event, boolean displayData) {
        // The owner pushes fresh event data here, and displayData is passed straight through.
        setEvent(event, displayData);
    }

    @Override
    public void onRefresh() {
        toRefresh = true;
        // A refresh requested while detached or off-screen leaves toRefresh set, and
        // setUserVisibleHint calls onRefresh again once the tab becomes visible.
        if (isAdded() && getUserVisibleHint()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EVENT_ARGUMENT, mEvent);

            try {
                // The loader reports back to this fragment through onSuccess. An
                // IllegalStateException from starting it is recorded to Crashlytics instead of
                // crashing. toRefresh is cleared either way, so a failed start is not retried on
                // the next visibility change.
                EventLoader.getData(getContext(), EVENT_LOADER_ID, mEvent.getId(), Event.DataType.COMMENT, this);
            } catch (IllegalStateException exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
            }

            toRefresh = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && toRefresh)
            this.onRefresh();
    }

    @Override
    public void onSuccess(int id, Event event) {
        // Stops the pull-to-refresh spinner before the new event is bound and displayed.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        setEvent(event, true);
    }

}
