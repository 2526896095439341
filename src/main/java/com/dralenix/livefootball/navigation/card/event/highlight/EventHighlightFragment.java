/*
 * Shows a match event's highlight list and, when the event's widget flag equals 1, a web widget in
 * a WebView; when neither has content it shows a no-data message instead. Event data arrives from
 * the fragment arguments, from the parent through update(), or from a pull-to-refresh load. Every
 * path goes through setEvent, which feeds the adapter and, when asked, calls display() to switch
 * the views. The isWidgetLoaded flag keeps display() from reloading the WebView on each call, and
 * onPause clears it. Touch listeners turn the parent EventFragment's page scrolling on for the
 * list and scroll view, and off for the WebView.
 */
package com.dralenix.livefootball.Navigation.Card.Event.highlight;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.FirstScoreCardView;
import com.dralenix.livefootball.Composants.LockableNestedScrollView;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Composants.SocialNetworkCardView;
import com.dralenix.livefootball.Composants.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.Event.EventFragment;
import com.dralenix.livefootball.Navigation.Card.Event.EventUpdateListener;
import com.dralenix.livefootball.Navigation.Card.Player.PlayerFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.EventLoader;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.Widget.InfoDialogWidget;

public class EventHighlightFragment extends Fragment implements EventUpdateListener, EventLoader.Listener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * Both keys equal "event" but are used in separate bundles: this one for the fragment
     * arguments, EVENT_ID_KEY for the refresh bundle.
     */
    private static final String EVENT_ARGUMENT = "event";
    private static final String EVENT_ID_KEY = "event";

    private static final int EVENT_LOADER_ID = 1;
    /**
     * Set when a refresh is requested; it is cleared only once the load is actually started, so a
     * request made while hidden is retried by setUserVisibleHint.
     */
    private boolean toRefresh = false;

    private Event mEvent;
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    private RecyclerView mHighlightListRV;
    private TextView mNoData;
    private WebView mWebview;

    private ShimmerFrameLayout mShimmerLayout;

    private EventHighlightAdapter mEventHighlightAdapter;
    /**
     * Ensures the ad-view tracking call fires at most once per fragment instance, across repeated
     * setEvent calls.
     */
    private boolean hasTracking = false;
    /**
     * True once the WebView has been given a URL, so later display() calls leave it alone until
     * onPause resets it.
     */
    private boolean isWidgetLoaded = false;

    private LockableNestedScrollView mNestedScrollView;
    private View mWidget;
    private View mWidgetLoader;
    private SocialNetworkCardView mSocialNetwork;
    private FirstScoreCardView firstScoreCardView;
    private ImageView mIconInfo;


    public EventHighlightFragment() {
        Tracker.log("EventHighlightFragment");
    }

    /**
     * Passes the event as a Parcelable argument, so onCreate can restore it when the fragment is
     * recreated.
     */
    public static EventHighlightFragment getInstance(Event event){
        Bundle bundle = new Bundle();
        bundle.putParcelable(EVENT_ARGUMENT, event);

        EventHighlightFragment eventHighlightFragment = new EventHighlightFragment();
        eventHighlightFragment.setArguments(bundle);

        return eventHighlightFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mListener is a field initializer, so it is already set by the time onCreate runs, even
        // though it is declared near the end of the class.
        mEventHighlightAdapter = new EventHighlightAdapter(mListener);

        // Init event
        Bundle bundle = getArguments();
        if(bundle != null) {
            Event event = bundle.getParcelable(EVENT_ARGUMENT);
            // Passes false because no views exist yet; onResume calls display() once they do.
            setEvent(event, false);
        }

        // Keeps the instance, and with it mEvent, the adapter and the tracking flag, across
        // configuration changes; only the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.event_detail_highlight_fragment, container, false);

        mShimmerLayout = rootView.findViewById(R.id.event_detail_highlight_shimmer_layout);
        mNoData = rootView.findViewById(R.id.event_detail_highlight_fragment_no_data);
        mSwipeRefreshLayout = rootView.findViewById(R.id.event_detail_highlight_fragment_refresh);
        mHighlightListRV = rootView.findViewById(R.id.event_detail_highlight_list);
        mWidget = rootView.findViewById(R.id.event_detail_widget);
        mWebview = rootView.findViewById(R.id.event_detail_widget_webview);

        mNestedScrollView = rootView.findViewById(R.id.event_detail_highlight_fragment_nested);

        mWidgetLoader = rootView.findViewById(R.id.event_detail_widget_loader);

        mSocialNetwork = rootView.findViewById(R.id.event_detail_highlight_social);

        firstScoreCardView = rootView.findViewById(R.id.event_detail_highlight_fragment_first_score_card_view);

        mIconInfo = rootView.findViewById(R.id.event_detail_widget_icon);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHighlightListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mHighlightListRV.setNestedScrollingEnabled(false);
        mHighlightListRV.setHasFixedSize(false);

        mHighlightListRV.setAdapter(mEventHighlightAdapter);
        // Touching the list gives vertical scrolling back to the parent pager, after the WebView
        // may have turned it off.
        mHighlightListRV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((EventFragment) getParentFragment()).setScrollPageEnable(true);
                return false;
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Walks up the ancestors until it finds an EventFragment, because the direct parent may be
        // another fragment; if none is found the result is null.
        Fragment eventFragment = getParentFragment();
        while (eventFragment != null && !(eventFragment instanceof EventFragment))
            eventFragment = eventFragment.getParentFragment();

        final EventFragment finalEventFragment = (EventFragment) eventFragment;

        // The refresh gesture is blocked while the list can still scroll up, or when the parent
        // reports that swiping to refresh is not allowed; with no EventFragment ancestor, only the
        // list position counts.
        mSwipeRefreshLayout.setCanChildScrollUpDelegate(() -> mHighlightListRV.canScrollVertically(-1) || finalEventFragment != null && !finalEventFragment.canSwipeToRefresh());

        mIconInfo.setOnClickListener(v -> {
            if(getFragmentManager() != null){
                InfoDialogWidget infoDialogWidget = new InfoDialogWidget();
                // The tag lookup stops repeated taps from stacking several copies of the info
                // dialog.
                if(getFragmentManager().findFragmentByTag("InfoDialogWidget")==null)
                    infoDialogWidget.show(getFragmentManager(),"InfoDialogWidget");
            }
        });

        firstScoreCardView.setOnClickListener(v -> {
            if(getFragmentManager() != null && mEvent != null && mEvent.getPreviousEventsList() != null && !mEvent.getPreviousEventsList().isEmpty()){
                // Opens the first previous event. The event may have changed since onResume set the
                // card's visibility, so the list is checked here.
                EventFragment eventFragment1 = EventFragment.getInstance(mEvent.getPreviousEventsList().get(0));
                RecordDialogFragment.showFragment(getFragmentManager(), eventFragment1);
            }
        });

        mNoData.setText(getString(R.string.EVENT_DETAIL_EMPTY_TAB,getString(R.string.EVENT_DETAIL_HIGHLIGHT_TITLE)));
        // Hidden until display() finds highlights or a widget to show.
        mSwipeRefreshLayout.setVisibility(View.GONE);

        mNestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((EventFragment) getParentFragment()).setScrollPageEnable(true);
                return false;
            }
        });

        // Page scrolling is turned off while the WebView is touched, so the parent does not handle
        // those gestures.
        mWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((EventFragment) getParentFragment()).setScrollPageEnable(false);
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first-score card is shown only when the event has at least one previous event;
        // setData is called only in that case.
        if(mEvent != null &&
                mEvent.getPreviousEventsList() != null &&
                !mEvent.getPreviousEventsList().isEmpty()) {
            firstScoreCardView.setData(mEvent);
            firstScoreCardView.setVisibility(View.VISIBLE);
        }else{
            firstScoreCardView.setVisibility(View.GONE);
        }

        // Runs on every resume, and the widget reloads here after a pause because onPause cleared
        // isWidgetLoaded.
        display();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Forces the widget to load again on the next display() call after the fragment returns.
        isWidgetLoaded = false;
    }

    /**
     * Safe to call before the view exists, since the card stays null until onCreateView.
     */
    public void updateViewSocialNetwork(){
        if(mSocialNetwork != null)
            mSocialNetwork.update();
    }

    /**
     * Updates the adapter only for a non-null event, but still stores a null one, which makes
     * display() leave the views unchanged apart from hiding the shimmer.
     */
    private void setEvent(Event event, boolean display) {
        mEvent = event;

        if(event != null) {
            mEventHighlightAdapter.setEvent(mEvent);
            mEventHighlightAdapter.setBookmark();

            // Fires once, the first time the adapter holds an ad, using the current country code
            // in the event name.
            if (mEventHighlightAdapter.hasAd() && !hasTracking) {
                TrackerManager.track(getContext(), "view-cta-text_" + ServiceConfig.countryCode);

                hasTracking = true;
            }
        }

        if(display){
            display();
        }
    }

    private void display(){
        // Views change only when there is a highlight list (even an empty one) or the widget flag
        // is 1; with a null list and no widget flag, only the shimmer is hidden.
        if (mEvent != null && (mEvent.getHighlightList() != null || (mEvent.isWidget() != null && mEvent.isWidget() == 1))) {

            // Example: an empty list with widget flag 0 falls through to the no-data branch, while
            // an empty list with flag 1 still shows the content area for the widget.
            if((mEvent.getHighlightList() != null && mEvent.getHighlightList().size() > 0) || (mEvent.isWidget() !=null && mEvent.isWidget() ==1)){
                if(mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);

                if(mNoData != null)
                    mNoData.setVisibility(View.GONE);

                // Widget part
                if(!isWidgetLoaded) {
                    // Display Widget if is enable
                    if (mEvent.isWidget() == null || mEvent.isWidget() != 1) {
                        if (mWidget != null)
                            mWidget.setVisibility(View.GONE);
                    } else {
                        if (mWidget != null)
                            mWidget.setVisibility(View.VISIBLE);
                        if (mWebview != null) {
                            WebSettings webSettings = mWebview.getSettings();
                            webSettings.setJavaScriptEnabled(true);
                            mWebview.setWebViewClient(new WebViewClient() {

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    if (isAdded() && getContext() != null) {
                                        Intent eventDetailAdIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(eventDetailAdIntent);
                                    }
                                    return true;
                                }

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    // The loader overlay stays visible until the first page
                                    // finishes loading.
                                    mWidgetLoader.setVisibility(View.GONE);
                                }
                            });
                            try {
                                String url;
                                // Picks between two widget endpoints: the first when ads are
                                // enabled and a non-empty native order is set, otherwise the other
                                // path; both carry the match id and the country code.
                                if (Parameters.getInstance().isShowAd() && Parameters.getInstance().getNativOrder() != null && !Parameters.getInstance().getNativOrder().isEmpty()) {
                                    url = "https://ws2.match-widgets.example/scoreradar-foot.php?MatchID=" + mEvent.getScoreRadarId() + "&CountryCode=" + ServiceConfig.countryCode;
                                } else {
                                    url = "https://ws2.match-widgets.example/scoreradar-foot-paid.php?MatchID=" + mEvent.getScoreRadarId() + "&CountryCode=" + ServiceConfig.countryCode;
                                }
                                Log.d("ZALVOTIX", "url : " + url);
                                mWebview.loadUrl(url);
                            } catch (Exception e) {
                                Log.e("ZALVOTIX", "", e);
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            // Set even if building or loading the URL threw, so a failed load is
                            // not retried until the next pause.
                            isWidgetLoaded = true;
                        }
                    }
                }
            }

            else{
                if(mSwipeRefreshLayout != null){
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                }

                if(mNoData != null){
                    mNoData.setVisibility(View.VISIBLE);
                }

                if(mWidget != null){
                    mWidget.setVisibility(View.GONE);
                }
            }
        }

        // Runs on every call, so the placeholder disappears once any event state, or none, has
        // been handled.
        if(mShimmerLayout != null){
            mShimmerLayout.setVisibility(View.GONE);
        }

    }

    /* -------------------------------------------------------------------------------------
       Implementation EventUpdateListener
    ------------------------------------------------------------------------------------- */

    @Override
    public void update(Event event, boolean shouldBeDisplay) {
        // The parent decides whether the views should refresh now or just store the data.
        setEvent(event, shouldBeDisplay);
    }



    /* -------------------------------------------------------------------------------------
       Implements for SwipeRefreshLayout.OnRefreshListener
    ------------------------------------------------------------------------------------- */

    @Override
    public void onRefresh() {
        toRefresh = true;
        // Loads only when the fragment is attached, visible, and has an event with an id;
        // otherwise toRefresh stays true for a later retry.
        if(isAdded() && getUserVisibleHint() && mEvent != null && mEvent.getId() != null){
            Bundle bundle = new Bundle();
            bundle.putInt(EVENT_ID_KEY, mEvent.getId());

            try {
                // The result comes back through onSuccess; the refresh spinner is stopped only
                // there, so a load that throws here leaves it running.
                EventLoader.getData(getContext(), EVENT_LOADER_ID, mEvent.getId(), Event.DataType.HIGHLIGHT, this);
            }
            catch (IllegalStateException exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
            // Cleared after the load call whether or not it threw, since the exception is only
            // recorded.
            toRefresh = false;
        }
    }

    /* -------------------------------------------------------------------------------------
       Visible return
    ------------------------------------------------------------------------------------- */

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Retries a refresh that was requested while the tab was hidden, as soon as it becomes
        // visible.
        if(isVisibleToUser && toRefresh){
            onRefresh();
        }
    }



    /* -------------------------------------------------------------------------------------
      EventLoader.Listener
   ------------------------------------------------------------------------------------- */

    @Override
    public void onSuccess(int loaderId, Event event) {
        // Stops the pull-to-refresh spinner before the new event is applied and shown.
        if(mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.setRefreshing(false);
        }

        setEvent(event, true);
    }

    /* -------------------------------------------------------------------------------------
      Click listener
   ------------------------------------------------------------------------------------- */


    private final PlayerClick mListener = new PlayerClick() {
        @Override
        public void onPlayerClick(int playerId) {
            if (getFragmentManager() != null) {
                PlayerFragment fragment = PlayerFragment.newInstance(playerId);
                RecordDialogFragment.showFragment(getFragmentManager(), fragment);
            }
        }

        @Override
        public void onError() {
            Toast.makeText(getContext(), getString(R.string.BIO_PLAYER_NO_INFO), Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Package-private so the adapter in this package can take it as its click callback.
     */
    interface PlayerClick {
        void onPlayerClick(int playerId);
        void onError();
    }

}
