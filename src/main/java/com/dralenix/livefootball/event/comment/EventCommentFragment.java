/*
 * Shows the comments tab for one event, whose id arrives in the arguments built by getInstance.
 * onCreate takes the manager's cached event, the parent's update callback can push newer ones, and
 * a swipe-to-refresh restarts a loader that fetches comment data. All three paths go through
 * setEvent, which feeds the shared adapter and, when asked, runs display to toggle the loading and
 * empty views. A refresh asked for while the tab is hidden is remembered in toRefresh and replayed
 * when setUserVisibleHint reports the tab visible.
 */
package com.dralenix.livefootball.event.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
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
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.FirstScoreCardView;
import com.dralenix.livefootball.utils.SocialNetworkCardView;
import com.dralenix.livefootball.utils.SwipeRefreshLayoutWithDelegate;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class EventCommentFragment extends RoboFragment implements EventUpdateListener, LoaderManager.LoaderCallbacks<Event>, SwipeRefreshLayout.OnRefreshListener {
  /**
   * onLoadFinished ignores any loader whose id differs from this one.
   */
  private static final int EVENT_LOADER_ID = 1;
  /**
   * Key for the loader's argument bundle; EVENT_ID_ARGUMENT is the key for the fragment's own
   * arguments.
   */
  private static final String EVENT_ID_KEY = "eventId";


  private static final String EVENT_ID_ARGUMENT = "eventId";

  @InjectView(R.id.event_detail_comments_list)
  private RecyclerView mCommentsListRV;

  @InjectView(R.id.event_detail_comments_social)
  private SocialNetworkCardView mSocialNetwork;

  @InjectView(R.id.event_detail_comments_fragment_loading_container)
  private View mLoadingContainerV;

  @Inject
  private IEventManager mEventManager;
  private EventSoccer mEvent;
  private int mEventId;

  private EventCommentAdapter mEventCommentAdapter;
  @InjectView(R.id.event_detail_comments_fragment_first_score_card_view)
  private FirstScoreCardView firstScoreCardView;
  @InjectView(R.id.event_detail_comments_fragment_no_data)
  private TextView mNoData;
  @InjectView(R.id.event_detail_comments_fragment_refresh)
  private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
  /**
   * True while a requested refresh has not been able to start because the fragment was detached or
   * not visible.
   */
  private boolean toRefresh = false;

  public static EventCommentFragment getInstance(int eventId) {
    Bundle bundle = new Bundle();
    bundle.putInt(EVENT_ID_ARGUMENT, eventId);

    EventCommentFragment frag = new EventCommentFragment();
    frag.setArguments(bundle);

    return frag;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created before setEvent below, because setEvent forwards the event to the adapter.
    mEventCommentAdapter = new EventCommentAdapter();

    Bundle b = getArguments();
    if (b != null) {
      mEventId = b.getInt(EVENT_ID_ARGUMENT);
      // Passes update as false because the views are not inflated yet; onResume calls display once
      // they exist.
      setEvent((AllFootballEventSoccer)mEventManager.getById(mEventId, null) , false);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.event_detail_comments_fragment, container, false);
  }


  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mCommentsListRV.setLayoutManager(new LinearLayoutManager(getContext()));
    mCommentsListRV.setNestedScrollingEnabled(false);
    mCommentsListRV.setHasFixedSize(false);
    mCommentsListRV.setAdapter(mEventCommentAdapter);

    mSwipeRefreshLayout.setOnRefreshListener(this);

    Fragment parent = getParentFragment();
    // Climbs the ancestor chain until an EventFragment is found; parent ends as null if there is
    // none.
    while (parent != null && !(parent instanceof EventFragment))
      parent = parent.getParentFragment();

    final EventFragment eventFragment = (EventFragment) parent;

    mSwipeRefreshLayout.setCanChildScrollUpDelegate(new SwipeRefreshLayoutWithDelegate.CanChildScrollUpDelegate() {
      @Override
      public boolean canChildScrollUp() {
        // Returning true blocks the pull gesture: the list is not at its top (-1 checks upward
        // scrolling) or the enclosing EventFragment disallows refreshing. With no EventFragment
        // only the list position decides.
        return mCommentsListRV.canScrollVertically(-1) || eventFragment != null && !eventFragment.canSwipeToRefresh();
      }
    });

    // The empty-tab template receives this tab's title as its argument.
    mNoData.setText(getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_COMMENT_TITLE)));

    setRetainInstance(true);
  }


  @Override
  public void onResume() {
    super.onResume();

    // The first-score card is filled only when the event has a non-empty previous-event list;
    // otherwise it takes no space.
    if(mEvent != null && mEvent.getPreviousEvent() != null && !mEvent.getPreviousEvent().isEmpty())
      firstScoreCardView.setData(mEvent);
    else
      firstScoreCardView.setVisibility(View.GONE);

    display();
  }

  private void display() {

    // The mLoadingContainerV check skips calls made before views are injected, such as update()
    // arriving before onViewCreated.
    if(mEvent != null && mLoadingContainerV != null) {
      mLoadingContainerV.setVisibility(View.GONE);

      // Only a null list shows the empty text; an empty non-null list hides it and leaves the
      // RecyclerView with no rows.
      if(mEvent.getCommentList() != null)
        mNoData.setVisibility(View.GONE);
      else
        mNoData.setVisibility(View.VISIBLE);
    }
  }

  public void updateViewSocialNetwork() {
    if(mSocialNetwork != null)
      mSocialNetwork.update();
  }

  private void setEvent(EventSoccer event, boolean update) {
    mEvent = event;
    // The adapter gets the event even when update is false, so rows change without touching the
    // loading or empty views.
    mEventCommentAdapter.setEvent(event);
    if(update)
      display();
  }

  /*
   * Listener(s)
   */
  @Override
  public void update(AllFootballEventSoccer event, boolean update) {
    setEvent(event, update);
  }

  @Override
  public Loader<Event> onCreateLoader(int id, Bundle args) {
    // args is the bundle built in onRefresh, holding the id under EVENT_ID_KEY.
    return new EventLoader(getActivity(), args.getInt(EVENT_ID_KEY), Event.DataType.COMMENT);
  }

  @Override
  public void onLoadFinished(Loader<Event> loader, Event data) {
    if (loader.getId() == EVENT_LOADER_ID) {
      // Null before the view is injected; otherwise this stops the spinner started by the swipe.
      if(mSwipeRefreshLayout != null)
        mSwipeRefreshLayout.setRefreshing(false);

      // Passing true makes display hide the loading container and update the empty text for the
      // fresh data.
      setEvent((EventSoccer) data, true);
    }
  }

  @Override
  public void onLoaderReset(Loader<Event> loader) {
  }

  @Override
  public void onRefresh() {
    toRefresh = true;
    // When the fragment is detached or hidden, toRefresh stays true so setUserVisibleHint can
    // replay the refresh later.
    if (isAdded() && getUserVisibleHint()) {
      Bundle bundle = new Bundle();
      bundle.putInt(EVENT_ID_KEY, mEventId);
      try {
        // restartLoader drops any running loader with this id and starts a new one; an
        // IllegalStateException is logged to Crashlytics rather than rethrown.
        getLoaderManager().restartLoader(EVENT_LOADER_ID, bundle, this);
      }
      catch (IllegalStateException e){
        Crashlytics.logException(e);
      }
      // Cleared even when the restart threw, so a failed attempt is not replayed on the next
      // visibility change.
      toRefresh = false;
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Becoming visible replays a refresh that was requested while the tab was hidden.
    if (isVisibleToUser) {
      if(toRefresh)
        onRefresh();
    }
  }
}
