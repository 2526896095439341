/*
 * Shows a match's highlights list and, when the event's widget flag is 1, a web widget inside a
 * pull-to-refresh container. The event comes from three places: the event manager in onCreate, a
 * parent through update(), or an EventLoader restarted on swipe. Each path goes through setEvent,
 * which fills the adapter, and then display, which switches between the loading, content and empty
 * views. The fragment is retained across configuration changes. A refresh asked for while it is
 * hidden is held in toRefresh and run once setUserVisibleHint reports it visible.
 */
package com.dralenix.livefootball.event.highlight;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.event.EventFragment;
import com.dralenix.livefootball.event.EventUpdateListener;
import com.dralenix.livefootball.loaders.EventLoader;
import com.dralenix.livefootball.players.PlayerFragment;
import com.dralenix.livefootball.record.RecordDialogFragment;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.FirstScoreCardView;
import com.dralenix.livefootball.utils.SocialNetworkCardView;
import com.dralenix.livefootball.utils.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.utils.TrackerManager;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.widget.InfoDialogWidget;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Event highlight fragment which shows the highlights of the match.
 */

public class EventHighlightFragment extends RoboFragment implements EventUpdateListener, LoaderManager.LoaderCallbacks<Event>, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the same string as EVENT_ID_KEY; this one is used for the fragment arguments and
     * EVENT_ID_KEY for the loader bundle built in onRefresh.
     */
    private static final String EVENT_ID_ARGUMENT = "eventId";
    /**
     * onLoadFinished ignores results from any loader whose id is not this one.
     */
    private static final int EVENT_LOADER_ID = 1;
    private static final String EVENT_ID_KEY = "eventId";
    @InjectView(R.id.event_detail_highlight_list)
    private RecyclerView mHighlightListRV;
    private EventHighlightAdapter mEventHighlightAdapter;
    private EventSoccer mEvent;
    private int mEventId;
    @Inject
    private IBookmakerManager mBookmakerManager;
    @Inject
    private IEventManager mEventManager;
    @InjectView(R.id.event_detail_highlight_social)
    private SocialNetworkCardView mSocialNetwork;
    @InjectView(R.id.event_detail_highlight_fragment_first_score_card_view)
    FirstScoreCardView firstScoreCardView;

    @InjectView(R.id.event_detail_highlight_fragment_refresh)
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    @InjectView(R.id.event_detail_highlight_fragment_no_data)
    private TextView mNoData;
    /**
     * Set when onRefresh runs while the fragment is not added or not visible, so that
     * setUserVisibleHint(true) can replay the refresh later.
     */
    private boolean toRefresh = false;
    /**
     * Makes the ad-view tracking call in setEvent fire at most once per retained instance, however
     * many times the event is set.
     */
    private boolean hasTracking = false;
    @InjectView(R.id.event_detail_widget)
    private View mWidget;
    @InjectView(R.id.event_detail_widget_webview)
    private WebView mWebview;
    @InjectView(R.id.event_detail_widget_icon)
    ImageView mIconInfo;
    @InjectView(R.id.event_detail_widget_loader)
    private View mWidgetLoader;
    @InjectView(R.id.event_detail_highlight_fragment_loading_container)
    private View mLoadingContainerV;

    /**
     * Handed to the adapter. A player click opens that player's page in a RecordDialogFragment;
     * onError shows a short "no info" toast.
     */
    private PlayerClick mListener = new PlayerClick() {
        @Override
        public void onPlayerClick(int id) {
            RecordDialogFragment.showFragment(getFragmentManager(),PlayerFragment.newInstance(id));
        }

        @Override
        public void onError() {
            Toast.makeText(getContext(),getContext().getString(R.string.BIO_PLAYER_NO_INFO),Toast.LENGTH_SHORT).show();
        }
    };

    interface PlayerClick {
        void onPlayerClick(int id);
        void onError();
    }

    /**
     * Returns a new instance of EventHighlightFragment based on event id
     *
     * @param eventId Event for which to show highlights
     * @return Fragment instance
     */
    public static EventHighlightFragment getInstance(int eventId) {
        Bundle args = new Bundle();
        args.putInt(EVENT_ID_ARGUMENT, eventId);
        EventHighlightFragment fragment = new EventHighlightFragment();
        fragment.setArguments(args);
        return fragment;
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
        // The adapter is built before any view exists so that setEvent below can fill it;
        // onViewCreated later attaches it to the list.
        mEventHighlightAdapter = new EventHighlightAdapter(mListener);
        Bundle args = getArguments();
        if (args != null) {
            mEventId = args.getInt(EVENT_ID_ARGUMENT);
            // The manager's result is cast to AllFootballEventSoccer. A null result leaves the
            // adapter empty, and false skips display because no views are injected yet.
            AllFootballEventSoccer event = (AllFootballEventSoccer) mEventManager.getById(mEventId, null);
            setEvent(event, false);
        }
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.event_detail_highlight_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHighlightListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mHighlightListRV.setNestedScrollingEnabled(false);
        mHighlightListRV.setHasFixedSize(false);
        mHighlightListRV.setAdapter(mEventHighlightAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Walks up the ancestor fragments to the nearest EventFragment; if there is none,
        // eventFragment is null and only the list's scroll position decides the swipe.
        Fragment fragment = getParentFragment();
        while (fragment != null && !(fragment instanceof EventFragment)) {
            fragment = fragment.getParentFragment();
        }
        final EventFragment eventFragment = (EventFragment)fragment;
        mSwipeRefreshLayout.setCanChildScrollUpDelegate(new SwipeRefreshLayoutWithDelegate.CanChildScrollUpDelegate() {
            @Override
            public boolean canChildScrollUp() {
                // Returning true blocks the pull gesture. For example, with the list at its top
                // (canScrollVertically(-1) is false) and the parent reporting it cannot swipe, the
                // result is true and no refresh starts.
                return mHighlightListRV.canScrollVertically(-1) || eventFragment != null && !eventFragment.canSwipeToRefresh();
            }
        });
        mIconInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialogWidget i = new InfoDialogWidget();
                i.show(getFragmentManager(),"InfoDialogWidget");
            }
        });
        mNoData.setText(getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_HIGHLIGHT_TITLE)));
        // Stays hidden until display() finds highlights or a widget to show.
        mSwipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first-score card is filled only when the event has a non-empty previous-event list;
        // in every other case it is hidden.
        if (mEvent != null && mEvent.getPreviousEvent()!=null && !mEvent.getPreviousEvent().isEmpty()) {
            firstScoreCardView.setData(mEvent);
        } else {
            firstScoreCardView.setVisibility(View.GONE);
        }
        // Needed because the setEvent call in onCreate ran with display set to false.
        display();
    }

    /**
     * Stores the event and feeds the adapter. Callers pass display as false when the views may not
     * be ready.
     */
    private void setEvent(EventSoccer eventSoccer, boolean display) {
        mEvent = eventSoccer;
        if (mEvent != null) {
            mEventHighlightAdapter.setEvent((AllFootballEventSoccer) mEvent);
            mEventHighlightAdapter.setBookmark(mBookmakerManager);
            if (mEventHighlightAdapter.hasAd() && !hasTracking) {
                TrackerManager.track("view-cta-text_" + ServicesConfig.countryCode);
                hasTracking = true;
            }
        }
        if (display) {
            display();
        }
    }

    /**
     * Does nothing while the event is null or has neither a highlight list nor widget flag 1, so
     * the loading container stays up. With a non-null but empty list and flag 0, the loading view
     * is hidden and the no-data text is shown.
     */
    private void display() {
        if (mEvent != null && (mEvent.getHighlightList() != null || mEvent.isWidget() == 1)) {
            // Every view field is null-checked because this can run from update() or
            // onLoadFinished regardless of whether the views have been injected.
            if (mLoadingContainerV != null) {
                mLoadingContainerV.setVisibility(View.GONE);
            }
            if((mEvent.getHighlightList() != null && mEvent.getHighlightList().size() > 0) || mEvent.isWidget() == 1) {
                if (mSwipeRefreshLayout!=null) {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                }
                if (mNoData != null) {
                    mNoData.setVisibility(View.GONE);
                }
                if (mEvent.isWidget() == 1) {
                    if (mWidget != null) {
                        mWidget.setVisibility(View.VISIBLE);
                    }
                    if (mWebview != null) {
                        // The widget page runs JavaScript. Its loader spinner is hidden only when
                        // the page finishes, and the page is reloaded each time display runs with
                        // widget flag 1.
                        mWebview.getSettings().setJavaScriptEnabled(true);
                        mWebview.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                mWidgetLoader.setVisibility(View.GONE);
                            }
                        });
                        // The widget address is built from the event's radar match id and the
                        // configured country code.
                        String url = "http://ws2.scoreradar.example/scoreradar-foot.php?MatchID="
                                + mEvent.getScoreRadarId() + "&CountryCode=" + ServicesConfig.countryCode;
                        Log.d("ZALVOTIX", "url : " + url);
                        mWebview.loadUrl(url);
                    }
                } else if (mWidget != null) {
                    mWidget.setVisibility(View.GONE);
                }
            } else {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                }
                if (mNoData != null) {
                    mNoData.setVisibility(View.VISIBLE);
                }
                if (mWidget != null) {
                    mWidget.setVisibility(View.GONE);
                }
            }
        }
    }

    public void updateViewSocialNetwork() {

        if (mSocialNetwork!=null) {
            mSocialNetwork.update();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void update(AllFootballEventSoccer event, boolean shouldDisplay) {
        setEvent(event, shouldDisplay);
    }

    @Override
    public Loader<Event> onCreateLoader(int id, Bundle args) {
        // Reads the event id from the bundle that onRefresh builds and asks for the HIGHLIGHT data
        // of that event.
        return new EventLoader(getActivity(), args.getInt(EVENT_ID_KEY), Event.DataType.HIGHLIGHT);
    }

    @Override
    public void onLoadFinished(Loader<Event> loader, Event data) {
        if (loader.getId() == EVENT_LOADER_ID) {
            if (mSwipeRefreshLayout != null) {
                // Stops the spinner before the new event is shown.
                mSwipeRefreshLayout.setRefreshing(false);
            }
            setEvent((EventSoccer) data, true);

        }
    }

    @Override
    public void onLoaderReset(Loader<Event> loader) {
    }

    @Override
    public void onRefresh() {
        toRefresh= true;
        // A refresh runs only when the fragment is attached and visible; otherwise toRefresh stays
        // true and the refresh waits for visibility.
        if (this.isAdded() && getUserVisibleHint()) {
            Bundle args = new Bundle();
            args.putInt(EVENT_ID_KEY, mEventId);
            try {
                getLoaderManager().restartLoader(EVENT_LOADER_ID, args, this);
            } catch (IllegalStateException e) {
                // restartLoader can throw IllegalStateException; it is logged and toRefresh is
                // still cleared below.
                Crashlytics.logException(e);
            }
            toRefresh = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs a refresh held back by onRefresh once the fragment becomes visible.
        if (isVisibleToUser && toRefresh) {
            onRefresh();
        }
    }
}
