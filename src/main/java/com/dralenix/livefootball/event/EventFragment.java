/*
 * Shows the detail screen for one football match: a collapsing header with both teams, logos,
 * score, competition name, live clock ring, favourite stars and an optional streaming ad, above a
 * ViewPager of detail tabs served by EventDetailAdapter. onCreate shows any cached event from
 * IEventManager at once, and onActivityCreated starts loader 1. Each loader result goes through
 * onLoadFinished, which calls setEvent (updateHeader, then display) and refreshes the adapter's
 * pages. The first result immediately triggers onRefresh, which restarts loader 2 with
 * DataType.ALL; later reloads come from MainActivity's onRefreshAuto ticks, or from onResume when
 * a refresh was asked for while detached. The header scroll listener and updateHeader share
 * mHasStremaingAd to agree on the header height, and the requested tab in mTab is applied once and
 * then cleared.
 */
package com.dralenix.livefootball.event;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.ad.AdManager;
import com.dralenix.livefootball.bus.FavEventNotification;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.loaders.EventLoader;
import com.dralenix.livefootball.record.RecordDialogFragment;
import com.dralenix.livefootball.structure.data.Stream;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.soccer.data.score.ScoreSoccer;
import com.dralenix.livefootball.utils.Circle;
import com.dralenix.livefootball.utils.CircleAngleAnimation;
import com.dralenix.livefootball.utils.CustomBannerView;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.MainFragment;
import com.dralenix.livefootball.utils.OnRefreshAutoListener;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.TrackerManager;
import com.dralenix.livefootball.utils.UIHelper;
import com.dralenix.livefootball.utils.loader.InfoDialog;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDateTime;

import roboguice.inject.InjectView;

/**
 * Serves as its own Event loader callback, as the auto-refresh listener registered with
 * MainActivity and as the banner listener for AdManager; the hosting context must also implement
 * Listener, which onAttach enforces.
 */
public class EventFragment extends MainFragment implements LoaderManager.LoaderCallbacks<Event>, OnRefreshAutoListener, AdManager.AdBannerListener {
    public static final String TAG = "EventFragment";
    /**
     * Key in the fragment arguments bundle; it holds the same text as EVENT_ID_KEY but lives in a
     * different bundle.
     */
    private static final String EVENT_ID_ARGUMENT = "eventId";
    private static final String TAB_ARGUMENT = "tab";
    /**
     * Key in the bundles passed to the loaders, which onCreateLoader reads back.
     */
    private static final String EVENT_ID_KEY = "eventId";
    /**
     * Saved-state key for the pager's current page, written in onSaveInstanceState and read in
     * onViewCreated.
     */
    private static final String EVENT_PAGE_KEY = "eventPage";

    /**
     * Loader 1 loads the event with a null data type; its result triggers the ALL reload and
     * enables the clock ring.
     */
    private static final int EVENT_INIT_LOADER_ID = 1;
    /**
     * Loader 2 is restarted by every onRefresh with mDataType set to ALL; its first result
     * switches mInitAllFragment off.
     */
    private static final int EVENT_ALL_LOADER_ID = 2;

    @InjectView(R.id.event_fragment_container) private View mContainer;
    @InjectView(R.id.event_header_frame_layout) private View mHeaderFrameLayout;
    @InjectView(R.id.event_fragment_fav_container) private View mFavContainer;
    @InjectView(R.id.event_fragment_name_container) private View mNameContainer;
    @InjectView(R.id.event_fragment_team_container) private View mTeamContainer;
    @InjectView(R.id.event_favoris) private ImageView mFavoris;

    @InjectView(R.id.event_container) private View mEventContainer;
    @InjectView(R.id.event_score_container) private View mEventScoreContainer;

    /**
     * Ring colours: green ends the ring for the first and second halves, red is used for both ends
     * in extra time.
     */
    private static final int CIRCLE_COLOR_GREEN = Color.rgb(97, 177, 79);
    private static final int CIRCLE_COLOR_RED = Color.rgb(255, 0, 0);
    @InjectView(R.id.event_circle_container)private Circle mCircleContainerV;

    @InjectView(R.id.event_view_pager) private ViewPager mViewPager;
    /**
     * Created in onCreate before any view exists, so setEvent can hand it a cached event before
     * the pager is inflated.
     */
    private EventDetailAdapter mEventDetailAdapter;

    @InjectView(R.id.event_fragment_home_team_container)    private View mHomeTeamContainerV;
    @InjectView(R.id.event_home_team_image)                 private ImageView mHomeTeamImageIV;
    @InjectView(R.id.event_home_team_name)                  private TextView mHomeTeamNameTV;
    @InjectView(R.id.event_home_favoris_container)          private View mHomeFavorisContainer;
    @InjectView(R.id.event_home_favoris)                    private ImageView mHomeFavoris;
    @InjectView(R.id.event_home_team_score)                 private TextView mHomeTeamScoreTV;

    @InjectView(R.id.event_fragment_away_team_container)    private View mAwayTeamContainerV;
    @InjectView(R.id.event_away_team_image)                 private ImageView mAwayTeamImageIV;
    @InjectView(R.id.event_away_team_name)                  private TextView mAwayTeamNameTV;
    @InjectView(R.id.event_away_favoris_container)          private View mAwayFavorisContainer;
    @InjectView(R.id.event_home_team_qualif)                private ImageView mHomeQualif;
    @InjectView(R.id.event_away_favoris)                    private ImageView mAwayFavoris;
    @InjectView(R.id.event_away_team_score)                 private TextView mAwayTeamScoreTV;

    @InjectView(R.id.event_fragment_loading_container)      private View mLoadingContainerV;
    @InjectView(R.id.event_away_team_qualif)                private ImageView mAwayQualif;
    @InjectView(R.id.event_competition_name)                private TextView mCompetitionNameTV;
    @InjectView(R.id.event_competition_detail_name)         private TextView mCompetitionDetailNameTV;

    @InjectView(R.id.event_score_period)                    private TextView mScorePeriod;
    @InjectView(R.id.event_state)                           private TextView mEventStateTV;
    @InjectView(R.id.event_share_button) private View       mShareButton;

    @InjectView(R.id.event_streaming_ad)                    private View mStreamingAdContainer;
    @InjectView(R.id.event_detail_streaming_ad_bookmaker_logo)private ImageView mStreamingAdLogo;

    @InjectView(R.id.event_fragment_app_bar_layout) private AppBarLayout mAppBarLayout;
    @InjectView(R.id.banner)
    private CustomBannerView mBanner;

    /**
     * Looked up by hand in onViewCreated, unlike the injected views, and shown only on phones.
     */
    private ImageView mClose;

    /**
     * Event currently shown; null until a cache hit in onCreate or the first loader result, and
     * every view update checks for null.
     */
    private AllFootballEventSoccer mEvent;
    /**
     * Id sent in every loader bundle; setEventId changes it and restarts loader 1.
     */
    private int mEventId;

    /**
     * Tab asked for by the caller; updateHeader or display selects it once the event's tab list is
     * known and then sets it to null, so later refreshes don't jump back to it.
     */
    public Event.DataType mTab = null;
    /**
     * Set by onRefresh and cleared only once the fragment is added, so a refresh asked for while
     * detached is replayed in onResume.
     */
    private boolean toRefresh = false;

    /**
     * 0 when the header is fully expanded and 1 when fully collapsed; the offset listener writes
     * it and canSwipeToRefresh reads it.
     */
    private float mCollapseRatio = 0;
    /**
     * Time of the last reload, used by onRefreshAuto to throttle automatic refreshes.
     */
    private long mLastRefresh = System.currentTimeMillis();
    private Listener mListener;
    /**
     * Written by updateHeader when it shows the streaming ad, and read by the offset listener to
     * choose the matching expanded and collapsed header heights.
     */
    private boolean mHasStremaingAd = false;

    /**
     * Stays true until the ring has been animated once; after that display sets the angle
     * directly.
     */
    private boolean mAnimationTimer = true;
    /**
     * False until loader 1 finishes, so the ring is drawn only from the second display pass
     * onwards.
     */
    private boolean mDisplayTimer = false;

    @Inject private IEventManager mEventManager;

    /**
     * Date of the last loaded event, passed to MainActivity.checkEventMatchFav by the favourite
     * click handlers; it is set only in onLoadFinished.
     */
    private LocalDateTime mDate;
    /**
     * Passed to EventDetailAdapter.updateFragments; it stays true until the first result of loader
     * 2 has been delivered.
     */
    private boolean mInitAllFragment = true;
    /**
     * Data type read by onCreateLoader: null for the first load of loader 1, and ALL once
     * onRefresh has run.
     */
    private Event.DataType mDataType = null;

    /**
     * Host callback for opening a team; the home and away containers and name labels forward their
     * team here.
     */
    public interface Listener {
        void EventFragment_onTeamSelected(Team team);
    }

    /**
     * Same as the two-argument factory with no tab preselected.
     */
    public static EventFragment getInstance(final int eventId) {
        return getInstance(eventId, null);
    }

    /**
     * Stores the id and optional tab in the arguments so they survive recreation; the tab is only
     * put when non-null, so onCreate's containsKey check tells "no tab" apart from a stored value.
     */
    public static EventFragment getInstance(final int eventId, final Event.DataType selectedTab) {
        final EventFragment fragment = new EventFragment();

        final Bundle args = new Bundle();
        args.putInt(EVENT_ID_ARGUMENT, eventId);

        if (selectedTab != null) {
            args.putSerializable(TAB_ARGUMENT, selectedTab);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers for automatic refresh only when the host is a MainActivity; a host that does not
     * implement Listener is logged to Crashlytics and rethrown with a clearer message.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) {
            ((MainActivity) context).addOnRefreshAutoListener(this);
        }

        try {
            mListener = (Listener) context;
        } catch (final ClassCastException e) {
            Crashlytics.logException(e);
            throw new ClassCastException(context.toString() + " must implement EventFragment.Listener");
        }
    }

    /**
     * Mirrors onAttach by unregistering from MainActivity before the fragment is torn down, so the
     * activity stops calling onRefreshAuto.
     */
    @Override
    public void onDestroy() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removeOnRefreshAutoListener(this);
        }
        super.onDestroy();
    }

    /**
     * Builds the adapter first, because setEvent below passes the event to it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventDetailAdapter = new EventDetailAdapter(getContext(), getChildFragmentManager());
        final Bundle args = getArguments();
        if (args != null) {
            mEventId = args.getInt(EVENT_ID_ARGUMENT);
            // The cast assumes the cached event is an AllFootballEventSoccer; views are not
            // inflated yet, so the null-checked view updates in updateHeader and display are
            // skipped and only the adapter receives the event.
            final AllFootballEventSoccer event = (AllFootballEventSoccer) mEventManager.getById(mEventId, null);
            if (event != null) {
                setEvent(event);
            }
            // The tab is kept in mTab for this fragment and also handed to the Parameter
            // singleton.
            if (args.containsKey(TAB_ARGUMENT)) {
                mTab = (Event.DataType) args.getSerializable(TAB_ARGUMENT);
                Parameter.getInstance().setSetSelectedTab(mTab);
            }
        }
    }

    /**
     * initLoader reuses an existing loader 1 after a configuration change and redelivers its
     * result instead of loading again.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle args = new Bundle();
        args.putInt(EVENT_ID_KEY, mEventId);
        getLoaderManager().initLoader(EVENT_INIT_LOADER_ID, args, this);
        // Resets the throttle so onRefreshAuto waits a full interval after the first load starts.
        mLastRefresh = System.currentTimeMillis();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.event_fragment, container, false);
    }

    /**
     * Wires the pager, banner, close button, saved page, collapsing header and share button; the
     * injected views are available from here on.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the adapter before any setCurrentItem call below or in updateHeader, so a page
        // index has pages to refer to.
        mViewPager.setAdapter(mEventDetailAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //track tab change
                if (position < mEventDetailAdapter.getAvailableDataTypes().size()) {
                    switch (mEventDetailAdapter.getAvailableDataTypes().get(position)) {
                        case COMMENT:
                            TrackerManager.track("match-comments");
                            break;
                        case HIGHLIGHT:
                            TrackerManager.track("match-highlights");
                            break;
                        case VIDEO:
                            TrackerManager.track("match-videos");
                            break;
                        case COMPOSITION:
                            TrackerManager.track("match-lineup");
                            break;
                        case RANKING:
                            TrackerManager.track("match-ranking");
                            break;
                        case ODDS:
                            TrackerManager.track("match-odds");
                            break;
                        case STATISTIC:
                            TrackerManager.track("match-stats");
                            break;
                        case PRONOSTIC:
                            TrackerManager.track("match-tip");
                            break;
                        case TRACKER:
                            TrackerManager.track("match-tracker");
                            break;
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // AdManager asks getBannerParent for the container, which returns null once the fragment
        // is no longer added.
        AdManager.getInstance().showBanner(this);

        mClose = view.findViewById(R.id.event_close_button);
        // The close button appears only when the is_phone boolean resource is true; elsewhere it
        // is hidden and gets no handler.
        if (getResources().getBoolean(R.bool.is_phone)) {
            mClose.setVisibility(View.VISIBLE);
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() == null || isDetached()) {
                        return;
                    }
                    // The cast assumes the parent fragment, when present, is a
                    // RecordDialogFragment; with no parent the click does nothing.
                    RecordDialogFragment recordDialogFragment = (RecordDialogFragment) getParentFragment();
                    if (recordDialogFragment != null) {
                        try {
                            // Fades the dialog window's decor view from alpha 1 to 0 over 300 ms
                            // and dismisses in onAnimationEnd; a NullPointerException from a
                            // missing dialog or window is logged and the dialog is dismissed at
                            // once with no fade.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(recordDialogFragment.getDialog().getWindow().getDecorView(), "alpha", 1.f, 0f);
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        super.onAnimationEnd(animation);
                                        recordDialogFragment.dismiss();
                                    } catch (Exception e) {
                                        Crashlytics.logException(e);
                                        Log.e("ZALVOTIX", "", e);
                                    }
                                }
                            });
                            animator.setDuration(300);
                            animator.start();
                        } catch (NullPointerException e) {
                            Crashlytics.logException(e);
                            Log.e("ZALVOTIX", "", e);
                            recordDialogFragment.dismiss();
                        }
                    }
                }
            });
        } else {
            mClose.setVisibility(View.GONE);
        }

        // Restores the page saved in onSaveInstanceState; a pending mTab applied later by
        // updateHeader or display takes precedence.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EVENT_PAGE_KEY)) {
                mViewPager.setCurrentItem(savedInstanceState.getInt(EVENT_PAGE_KEY));
            }
        }

        // Recomputes the header layout on every app-bar offset change; verticalOffset runs from 0
        // (expanded) down to minus the collapsible range.
        if (isAdded()) {
            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (getContext() == null) {
                        return;
                    }
                    int maxHeight;
                    int collapsedHeight;
                    // Must use the same dimensions updateHeader gave the header, or the ratio
                    // would not reach exactly 1 when the bar is fully collapsed.
                    if (mHasStremaingAd) {
                        maxHeight = getResources().getDimensionPixelSize(R.dimen.event_fragment_header_height_ad);
                        collapsedHeight = getResources().getDimensionPixelSize(R.dimen.event_fragment_header_collapsed_height_ad);
                    } else {
                        maxHeight = getResources().getDimensionPixelSize(R.dimen.event_fragment_header_height);
                        collapsedHeight = getResources().getDimensionPixelSize(R.dimen.event_fragment_header_collapsed_height);
                    }
                    // Example: an expanded height of 200 px and a collapsed height of 80 px give a
                    // range of 120; an offset of -60 yields 60 / 120 = 0.5, and -120 yields 1.
                    mCollapseRatio = ((float) -verticalOffset) / (maxHeight - collapsedHeight);

                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mContainer.getLayoutParams();
                    // Moves the header container by the same offset so it scrolls up together with
                    // the app bar.
                    lp.topMargin = verticalOffset;
                    mContainer.setLayoutParams(lp);

                    //margin name
                    RelativeLayout.LayoutParams rl_lp = (RelativeLayout.LayoutParams) mCompetitionNameTV.getLayoutParams();
                    // Adds the offset back onto the name's base margin, so it cancels the
                    // container's negative margin for the title.
                    rl_lp.topMargin = -verticalOffset + getResources().getDimensionPixelSize(R.dimen.event_fragment_header_marginTop_name);
                    mCompetitionNameTV.setLayoutParams(rl_lp);

                    // Fades the titles as the header collapses: at ratio 0.5 the name gets alpha
                    // (1 - 0.5) * 255 = 127 and the detail line (1 - 0.5) * 128 = 64.
                    int titleNAlpha = (int) ((1 - mCollapseRatio) * 255);
                    mCompetitionNameTV.setTextColor(Color.argb(titleNAlpha, 255, 255, 255));
                    int titleDAlpha = (int) ((1 - mCollapseRatio) * 128);
                    mCompetitionDetailNameTV.setTextColor(Color.argb(titleDAlpha, 255, 255, 255));

                    int margin_container = getResources().getDimensionPixelSize(R.dimen.event_fragment_score_container_marginTop);
                    int margin_min_container = getResources().getDimensionPixelSize(R.dimen.event_fragment_score_container_marginTop_collapsed);

                    RelativeLayout.LayoutParams roundedLP = (RelativeLayout.LayoutParams) mEventScoreContainer.getLayoutParams();
                    // Linear interpolation between the expanded and collapsed margins; for example
                    // 40 px and 10 px at ratio 0.5 give 40 + (10 - 40) * 0.5 = 25 px.
                    roundedLP.topMargin = (int) ((margin_container + ((margin_min_container - margin_container) * mCollapseRatio)));
                    mEventScoreContainer.setLayoutParams(roundedLP);

                    //margin name container
                    int margin_name = getResources().getDimensionPixelSize(R.dimen.event_fragment_name_container_marginTop);
                    int margin_min_name = getResources().getDimensionPixelSize(R.dimen.event_fragment_name_container_marginTop_collapsed);

                    RelativeLayout.LayoutParams roundedLP2 = (RelativeLayout.LayoutParams) mNameContainer.getLayoutParams();
                    roundedLP2.topMargin = (int) ((margin_name + ((margin_min_name - margin_name) * mCollapseRatio)));
                    mNameContainer.setLayoutParams(roundedLP2);
                    mTeamContainer.setAlpha(1 - mCollapseRatio);
                    // Exact float equality holds only when the offset equals the full range, so
                    // the team and favourite rows are removed from layout only when fully
                    // collapsed and stay visible but faded in between.
                    mTeamContainer.setVisibility(mCollapseRatio == 1.0f ? View.GONE : View.VISIBLE);

                    mFavContainer.setAlpha(1 - mCollapseRatio);
                    mFavContainer.setVisibility(mCollapseRatio == 1.0f ? View.GONE : View.VISIBLE);
                }
            });
        }

        // Shares the event's share text through the system chooser as plain text; without an event
        // or share data the click does nothing.
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEvent != null && mEvent.getShare() != null) {
                    final Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mEvent.getShare().text);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            }
        });
    }

    /**
     * Saves the page only if the pager was injected, so onViewCreated can restore it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mViewPager != null) {
            outState.putInt(EVENT_PAGE_KEY, mViewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Replays a refresh that onRefresh could not start while the fragment was not added.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (toRefresh) {
            onRefresh();
        }
    }

    /**
     * Only a different id restarts loader 1, with restartLoader so the new id replaces the old
     * loader's bundle; when not added, onActivityCreated later starts the loader with the stored
     * id.
     */
    public void setEventId(final int eventId) {
        if (mEventId != eventId) {
            mEventId = eventId;

            if (isAdded()) {
                final Bundle args = new Bundle();
                args.putInt(EVENT_ID_KEY, mEventId);
                getLoaderManager().restartLoader(EVENT_INIT_LOADER_ID, args, this);
            }
        }
    }

    /**
     * Order matters: updateHeader sets mHasStremaingAd and the header sizes before display fills
     * in scores and state.
     */
    private void setEvent(final AllFootballEventSoccer event) {
        mEvent = event;
        updateHeader();
        display();
    }

    /**
     * Pushes the event to the adapter and refreshes the header widgets that depend on the teams
     * and the stream; each view is null-checked because this can run from onCreate before the
     * views exist.
     */
    private void updateHeader() {
        mEventDetailAdapter.setEvent(mEvent);
        // Moves to the requested tab once the event lists its tabs; mTab is cleared even when the
        // tab is missing, so a stale request is not retried.
        if (mViewPager != null && mEvent != null && mEvent.getTabs() != null) {
            if (mTab != null) {
                final int tabPosition = mEvent.getTabs().indexOf(mTab);
                if (tabPosition != -1) {
                    try {
                        mViewPager.setCurrentItem(tabPosition);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.e("ZALVOTIX", "", e);
                    }
                }
                mTab = null;
            }
        }
        if (mHomeTeamImageIV != null && mEvent != null && mEvent.getHomeTeam() != null) {
            // The logo URL is built from the team's image name plus an "@2x.png" suffix; a failed
            // load shows the default team icon, as does a null image name without any request.
            if (mEvent.getHomeTeam().getImageURL() != null) {
                final String url = mEvent.getHomeTeam().getImageURL();
                Picasso.with(getActivity())
                        .load("http://www.team-logos.example/meas/logos/foot/fiches/" + url + "@2x.png")
                        .error(R.drawable.icon_team_default)
                        .into(mHomeTeamImageIV);
            } else {
                mHomeTeamImageIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_team_default));
            }
            // A null team name leaves whatever text the label already had.
            if (mEvent.getHomeTeam().getName() != null) {
                mHomeTeamNameTV.setText(mEvent.getHomeTeam().getName());
            }
        }
        if (mAwayTeamImageIV != null && mEvent != null && mEvent.getAwayTeam() != null) {
            if (mEvent.getAwayTeam().getImageURL() != null) {
                Picasso.with(getActivity())
                        .load("http://www.team-logos.example/meas/logos/foot/fiches/" + mEvent.getAwayTeam().getImageURL() + "@2x.png")
                        .error(R.drawable.icon_team_default)
                        .into(mAwayTeamImageIV);
            } else {
                mAwayTeamImageIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_team_default));
            }
            if (mEvent.getAwayTeam().getName() != null) {
                mAwayTeamNameTV.setText(mEvent.getAwayTeam().getName());
            }
        }

        // The star reflects the stored team favourite; each click first posts a
        // FavEventNotification with false and empty values, lets MainActivity run its checks with
        // mDate, then toggles the team and updates the star from the toggle callbacks.
        if (mHomeFavorisContainer != null) {
            if (mEvent != null && mEvent.getHomeTeam() != null) {
                if (Favoris.isTeamFavoris(getContext(), mEvent.getHomeTeam().getIdentifier())) {
                    mHomeFavoris.setImageResource(R.drawable.star_full);
                } else {
                    mHomeFavoris.setImageResource(R.drawable.star_empty_light);
                }
                final int teamId = mEvent.getHomeTeam().getIdentifier();
                mHomeFavorisContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));
                        if (getActivity() != null && getActivity() instanceof MainActivity) {
                            ((MainActivity)getActivity()).checkEventMatchFav(mDate.toDate());
                        }
                        if (getActivity() != null && getActivity() instanceof MainActivity) {
                            ((MainActivity)getActivity()).checkEventTipsFav();
                        }
                        Favoris.toggleTeam(getContext(), teamId, new Favoris.FavoriteListener() {
                            @Override
                            public void add() {
                                if (getContext() != null) {
                                    // The info dialog is shown only on the first favourite ever
                                    // added, then the flag is set so it does not appear again.
                                    if (Parameter.isFirstClickOnFav(getContext())) {
                                        InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity)getContext()).getSupportFragmentManager(), "InfoDialog");
                                        Parameter.setFirstClickOnFav(getContext());
                                    }
                                    mHomeFavoris.setImageResource(R.drawable.star_full);
                                }
                            }

                            @Override
                            public void remove() {
                                if (getContext() != null) {
                                    mHomeFavoris.setImageResource(R.drawable.star_empty_light);
                                    // Removing the favourite also drops the team id key from the
                                    // "pref_single_f_t" preferences.
                                    getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE).edit().remove(String.valueOf(teamId)).apply();
                                }
                            }

                            @Override
                            public void error(String message) {
                                if (getContext() != null) {
                                    // Toggle failures are reported with a long toast carrying the
                                    // callback's message.
                                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
            } else {
                // Without a home team the star shows empty and any earlier click handler is
                // removed, so a stale team id cannot be toggled.
                mHomeFavoris.setImageResource(R.drawable.star_empty_light);
                mHomeFavorisContainer.setOnClickListener(null);
            }
        }
        // Same flow as the home star, applied to the away team and its own views.
        if (mAwayFavorisContainer != null) {
            if (mEvent != null && mEvent.getAwayTeam() != null) {
                if (Favoris.isTeamFavoris(getContext(), mEvent.getAwayTeam().getIdentifier())) {
                    mAwayFavoris.setImageResource(R.drawable.star_full);
                } else {
                    mAwayFavoris.setImageResource(R.drawable.star_empty_light);
                }
                final int teamId = mEvent.getAwayTeam().getIdentifier();
                mAwayFavorisContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));
                        if (getActivity() != null && getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).checkEventMatchFav(mDate.toDate());
                        }
                        if (getActivity() != null && getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).checkEventTipsFav();
                        }
                        Favoris.toggleTeam(getContext(), teamId, new Favoris.FavoriteListener() {
                            @Override
                            public void add() {
                                if (getContext() != null) {
                                    if (Parameter.isFirstClickOnFav(getContext())) {
                                        InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");
                                        Parameter.setFirstClickOnFav(getContext());
                                    }
                                    mAwayFavoris.setImageResource(R.drawable.star_full);
                                }
                            }

                            @Override
                            public void remove() {
                                if (getContext() != null) {
                                    mAwayFavoris.setImageResource(R.drawable.star_empty_light);
                                    getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE).edit().remove(String.valueOf(teamId)).apply();
                                }
                            }

                            @Override
                            public void error(String message) {
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
            } else {
                // Without an away team the star is cleared and its click handler removed.
                mAwayFavoris.setImageResource(R.drawable.star_empty_light);
                mAwayFavorisContainer.setOnClickListener(null);
            }
        }

        // Both the team block and the name label open the team through the host Listener and track
        // "match-team"; the Team object is captured when the handlers are set.
        if (mHomeTeamContainerV != null && mEvent != null && mEvent.getHomeTeam() != null) {
            final Team team = mEvent.getHomeTeam();
            mHomeTeamContainerV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        TrackerManager.track("match-team");
                        mListener.EventFragment_onTeamSelected(team);
                    }
                }
            });
            mHomeTeamNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        TrackerManager.track("match-team");
                        mListener.EventFragment_onTeamSelected(team);
                    }
                }
            });
        }
        if (mAwayTeamContainerV != null && mEvent != null && mEvent.getAwayTeam() != null) {
            final Team team = mEvent.getAwayTeam();
            mAwayTeamContainerV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        TrackerManager.track("match-team");
                        mListener.EventFragment_onTeamSelected(team);
                    }
                }
            });
            mAwayTeamNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        TrackerManager.track("match-team");
                        mListener.EventFragment_onTeamSelected(team);
                    }
                }
            });
        }

        // The streaming ad needs both a stream on the event and ads enabled in Parameter; either
        // case sets mHasStremaingAd and the header height, which the offset listener relies on.
        if (mStreamingAdContainer != null && mEvent != null) {
            if (mEvent.getStream() != null && Parameter.getInstance().isShowAd()) {
                final Stream stream = mEvent.getStream();
                mHasStremaingAd = true;
                mStreamingAdContainer.setVisibility(View.VISIBLE);

                // The bookmaker logo uses the same name-plus-suffix URL pattern as the team logos,
                // with no error drawable.
                if (stream.getBookmakerRef() != null) {
                    final String url = stream.getBookmakerRef().getImageURL();
                    Picasso.with(getContext())
                            .load("http://www.team-logos.example/meas/logos/bookmakers/" + url + "@2x.png")
                            .into(mStreamingAdLogo);
                }
                // The stream's own URL takes precedence and the bookmaker URL is the fallback;
                // with neither, the ad shows but has no click handler.
                String url = stream.getURL();
                if (url == null && stream.getBookmakerRef() != null) {
                    url = stream.getBookmakerRef().getUrl();
                }

                if (url != null) {
                    final String streamURL = url;
                    mStreamingAdContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(streamURL));
                            getContext().startActivity(browserIntent);
                        }
                    });
                } else {
                    mStreamingAdContainer.setOnClickListener(null);
                }


                // The app-bar child and the header container get the same height, and the app-bar
                // child gets the matching collapsed minimum, so the offset range matches the
                // dimensions used in the ratio.
                final AppBarLayout.LayoutParams headerLP = (AppBarLayout.LayoutParams) mHeaderFrameLayout.getLayoutParams();
                headerLP.height = getResources().getDimensionPixelSize(R.dimen.event_fragment_header_height_ad);
                mHeaderFrameLayout.setLayoutParams(headerLP);
                mHeaderFrameLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.event_fragment_header_collapsed_height_ad));

                final CoordinatorLayout.LayoutParams topContainerLP = (CoordinatorLayout.LayoutParams) mContainer.getLayoutParams();
                topContainerLP.height = getResources().getDimensionPixelSize(R.dimen.event_fragment_header_height_ad);
                mContainer.setLayoutParams(topContainerLP);


            } else {
                // Without an ad, the header returns to the regular heights so a stream that
                // disappears on refresh also shrinks the header.
                mStreamingAdContainer.setVisibility(View.GONE);
                mHasStremaingAd = false;
                final AppBarLayout.LayoutParams headerLP = (AppBarLayout.LayoutParams) mHeaderFrameLayout.getLayoutParams();
                headerLP.height = getResources().getDimensionPixelSize(R.dimen.event_fragment_header_height);
                mHeaderFrameLayout.setLayoutParams(headerLP);
                mHeaderFrameLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.event_fragment_header_collapsed_height));

                final CoordinatorLayout.LayoutParams topContainerLP = (CoordinatorLayout.LayoutParams) mContainer.getLayoutParams();
                topContainerLP.height = getResources().getDimensionPixelSize(R.dimen.event_fragment_header_height);
                mContainer.setLayoutParams(topContainerLP);
            }

        }
    }

    /**
     * Fills the score, state, clock, competition name, qualification icons and event favourite
     * from mEvent; runs after every setEvent call.
     */
    private void display() {
        // getResources needs an attached fragment, so nothing is drawn while the fragment is not
        // added.
        if (!isAdded()) {
            return;
        }
        if (mEvent != null) {
            if (mShareButton != null) {
                // The share button is visible only when the event carries share data, matching the
                // check in its click handler.
                mShareButton.setVisibility(mEvent.getShare() == null ? View.GONE : View.VISIBLE);
            }

            mEventDetailAdapter.setEvent(mEvent);

            // Repeats updateHeader's tab selection; whichever runs first with a tab list consumes
            // mTab.
            if (mViewPager != null && mEvent.getTabs() != null) {
                if (mTab != null) {
                    final int tabPosition = mEvent.getTabs().indexOf(mTab);
                    if (tabPosition != -1) {
                        try {
                            mViewPager.setCurrentItem(tabPosition);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            Log.e("ZALVOTIX", "", e);
                        }
                    }
                    mTab = null;
                }
            }

            // Qualification for next round
            if (mHomeQualif != null && mEvent.getHomeTeam() != null && mEvent.getAggregateWinner() != null) {
                if (mEvent.getHomeTeam().getIdentifier() == mEvent.getAggregateWinner()) {
                    mHomeQualif.setVisibility(View.VISIBLE);
                }
            }
            if (mAwayQualif != null && mEvent.getAwayTeam() != null && mEvent.getAggregateWinner() != null) {
                if (mEvent.getAwayTeam().getIdentifier() == mEvent.getAggregateWinner()) {
                    mAwayQualif.setVisibility(View.VISIBLE);
                }
            }

            final CompetitionDetail competitionDetail = mEvent.getCompetitionDetail();
            if (mCompetitionNameTV != null && competitionDetail != null && mCompetitionDetailNameTV != null) {
                // The name is split on "-": for example "A - B - C - D" shows "A" as the name and
                // "B - C" as the detail, so parts after the third are dropped; an empty name
                // yields no parts and leaves both labels unchanged.
                final String competitionName = UIHelper.createCompetitionName(competitionDetail);
                final String[] names = TextUtils.split(competitionName, "-");
                switch (names.length) {
                    case 0:
                        break;
                    case 1:
                        mCompetitionNameTV.setText(names[0].trim());
                        mCompetitionDetailNameTV.setText("");
                        break;
                    case 2:
                        mCompetitionNameTV.setText(names[0].trim());
                        mCompetitionDetailNameTV.setText(names[1].trim());
                        break;

                    default:
                        mCompetitionNameTV.setText(names[0].trim());
                        mCompetitionDetailNameTV.setText(names[1].trim().concat(" - ").concat(names[2].trim()));
                        break;
                }
            }

            // Score periods: 101 first half, 103 second half, 104 extra time, 105 penalties, 106 full time
            final ScoreSoccer scoreFullTime = (ScoreSoccer) mEvent.getScore(106);
            if (mHomeTeamScoreTV != null && mAwayTeamScoreTV != null) {
                if (scoreFullTime != null) {
                    mHomeTeamScoreTV.setText(String.valueOf(scoreFullTime.getHomeScore()));
                    mAwayTeamScoreTV.setText(String.valueOf(scoreFullTime.getAwayScore()));
                } else {
                    mHomeTeamScoreTV.setText("");
                    mAwayTeamScoreTV.setText("");
                }
            }

            if (mScorePeriod != null) {
                // The period label starts hidden on each pass and is shown only by the RUNNING
                // branch or by the FINISHED branch's half-time score.
                mScorePeriod.setVisibility(View.GONE);
                // A switch on a null enum throws a NullPointerException, so a missing state is
                // replaced by Unknown, which falls through to the blank default.
                if (mEvent.getState() == null) {
                    mEvent.setState(Event.State.Unknown);
                }
                mEventStateTV.setBackgroundResource(0);
                ScoreSoccer scoreTemp;

                switch (mEvent.getState()) {
                    case INCOMMING:
                        // The pattern comes from a string resource and the locale from the app's
                        // language code, so the kickoff time is formatted in the user's chosen
                        // language.
                        final SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.EVENT_TIME_INCOMMING), new Locale(Parameter.getLanguageCode(getActivity())));
                        mEventStateTV.setText(sdf.format(mEvent.getDate().toDate()));
                        break;

                    case RUNNING:
                        mScorePeriod.setVisibility(View.VISIBLE);
                        // The live clock needs both the current period and its start time; without
                        // a start time a static label is shown further down.
                        if (mEvent.getPeriod() != null && mEvent.getDatePeriod() != null) {
                            float timer;
                            int colorStart;
                            int colorEnd;
                            // Periods: 101 first half, 102 half time, 103 second half, 104 extra time, 105 penalties, 106 end
                            switch (mEvent.getPeriod()) {
                                case 101:
                                    // Elapsed minutes are counted from the period start, with
                                    // Parameter's GMT offset added in seconds; for example 1,800 s
                                    // elapsed plus an offset of 0 gives 30 minutes.
                                    final long currentTimes = (new Date().getTime() - mEvent.getDatePeriod().toDateTime().getMillis())/1000;
                                    final long realtimes = currentTimes + Parameter.getOffsetGMT();
                                    final int  minutes   = (int)(realtimes/60);

                                    colorStart = Color.rgb(178, 235, 80);
                                    colorEnd = CIRCLE_COLOR_GREEN;

                                    // Caps the first half at 45 minutes; from 45 onwards the label
                                    // shows "45+" on the extra-time indicator and the ring stops
                                    // at half a turn.
                                    int min = Math.min(minutes, 45);
                                    if (minutes >= 45) {
                                        mScorePeriod.setTextColor(Color.WHITE);
                                        mScorePeriod.setBackgroundResource(R.drawable.extra_time_indicator);
                                        mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_TIME), 45).concat("+"));
                                        min = 45;
                                    } else {
                                        mScorePeriod.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLive));
                                        mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_TIME), minutes));
                                        mScorePeriod.setBackgroundResource(0);
                                    }
                                    // Integer arithmetic maps 0 to 45 minutes onto 0 to 180
                                    // degrees; 30 minutes gives 180 * 30 / 45 = 120, and 7 minutes
                                    // gives 1260 / 45 = 28.
                                    timer = 180*min/45;

                                    break;
                                // At half time the ring stays at half a turn and the state line
                                // shows the first-half score labelled with 45.
                                case 102:
                                    timer = 180;
                                    colorStart = Color.rgb(178, 235, 80);
                                    colorEnd = CIRCLE_COLOR_GREEN;
                                    mScorePeriod.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLive));
                                    mScorePeriod.setText(getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));

                                    scoreTemp = (ScoreSoccer) mEvent.getScore(101);
                                    if (scoreTemp != null) {
                                        mEventStateTV.setVisibility(View.VISIBLE);
                                        mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), (45), scoreTemp.getHomeScore(), scoreTemp.getAwayScore()));
                                    }
                                    break;
                                // Second-half minutes count from the second-half start, so the
                                // label adds 45: 20 elapsed minutes show 65.
                                case 103:
                                    final long currentTime = (new Date().getTime() - mEvent.getDatePeriod().toDateTime().getMillis())/1000;
                                    final long realtime = currentTime + Parameter.getOffsetGMT();
                                    final int  minute   = (int)(realtime/60);

                                    colorStart = Color.rgb(178, 235, 80);
                                    colorEnd = CIRCLE_COLOR_GREEN;

                                    int min1 = Math.min(minute, 45);
                                    if (minute >= 45) {
                                        mScorePeriod.setTextColor(Color.WHITE);
                                        mScorePeriod.setBackgroundResource(R.drawable.extra_time_indicator);
                                        mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_TIME), 90).concat("+"));
                                        min1 = 45;
                                    } else {
                                        mScorePeriod.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLive));
                                        mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_TIME), 45 + minute));
                                        mScorePeriod.setBackgroundResource(0);
                                    }
                                    // Starts from half a turn: 20 minutes give 180 + 20 * 180 / 45
                                    // = 260 degrees, and at 45 minutes or more the ring is full
                                    // and the label shows "90+".
                                    timer = 180 + min1*180/45;

                                    scoreTemp = (ScoreSoccer) mEvent.getScore(101);
                                    // Unlike half time, this also requires both first-half goals
                                    // to be non-null before showing the 45-minute score.
                                    if (scoreTemp != null && scoreTemp.getHomeScore() != null && scoreTemp.getAwayScore() != null) {
                                        mEventStateTV.setVisibility(View.VISIBLE);
                                        mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), (45), scoreTemp.getHomeScore(), scoreTemp.getAwayScore()));
                                    }
                                    break;
                                // Extra time restarts the ring from zero with a 30-minute cap, in
                                // red, and labels minutes from 90: 15 elapsed minutes show 105 and
                                // 15 * 360 / 30 = 180 degrees.
                                case 104:
                                    final long currentTimesExtra = (new Date().getTime() - mEvent.getDatePeriod().toDateTime().getMillis())/1000;
                                    final long realtimesExtra = currentTimesExtra + Parameter.getOffsetGMT();
                                    final int  minutesExtra   = (int)(realtimesExtra/60);

                                    int minExtra = Math.min(minutesExtra, 30);
                                    colorStart = CIRCLE_COLOR_RED;
                                    colorEnd = CIRCLE_COLOR_RED;
                                    if (minutesExtra >= 30) {
                                        mScorePeriod.setTextColor(Color.WHITE);
                                        mScorePeriod.setBackgroundResource(R.drawable.extra_time_indicator);
                                        mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_TIME), 120).concat("+"));
                                        minExtra = 30;
                                    } else {
                                        mScorePeriod.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLive));
                                        mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_TIME), 90 + minExtra));
                                        mScorePeriod.setBackgroundResource(0);
                                    }
                                    timer = minExtra*360/30;

                                    // During extra time the state line shows the score after 90
                                    // minutes, stored under the second-half key 103.
                                    scoreTemp = (ScoreSoccer) mEvent.getScore(103);
                                    if (scoreTemp != null && scoreTemp.getHomeScore() != null && scoreTemp.getAwayScore() != null) {
                                        mEventStateTV.setVisibility(View.VISIBLE);
                                        mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), (90), scoreTemp.getHomeScore(), scoreTemp.getAwayScore()));
                                    }
                                    break;
                                // During penalties the ring is blank and the period label shows
                                // the shoot-out score, while the state line shows the score after
                                // 90 minutes.
                                case 105:
                                    timer = 0;
                                    colorStart = 0;
                                    colorEnd = 0;
                                    scoreTemp = (ScoreSoccer) mEvent.getScore(105);
                                    if (scoreTemp != null) {
                                        mScorePeriod.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLive));
                                        mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_TIME_PENALTY), scoreTemp.getHomeScore(), scoreTemp.getAwayScore()));
                                    }
                                    scoreTemp = (ScoreSoccer) mEvent.getScore(103);
                                    if (scoreTemp != null) {
                                        mEventStateTV.setVisibility(View.VISIBLE);
                                        mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), (90), scoreTemp.getHomeScore(), scoreTemp.getAwayScore()));
                                    }
                                    break;
                                // Once the match is over, the label reads as ended, with the
                                // shoot-out score when a penalty score exists.
                                case 106:
                                    timer = 0;
                                    colorStart = 0;
                                    colorEnd = 0;
                                    mScorePeriod.setTextColor(ContextCompat.getColor(getContext(), R.color.cardview_light_background));
                                    mScorePeriod.setBackgroundResource(0);
                                    if (mEvent.getScore(105) != null) {
                                        final ScoreSoccer penalty = (ScoreSoccer) mEvent.getScore(105);
                                        mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_TIME_END_PENALTY), penalty.getHomeScore(), penalty.getAwayScore()));
                                    } else {
                                        mScorePeriod.setText(getResources().getText(R.string.EVENT_TIME_END));
                                    }
                                    // Without an extra-time score the state line recalls the
                                    // half-time score; otherwise it recalls the 90-minute score.
                                    if (mEvent.getScore(104) == null) {
                                        scoreTemp = (ScoreSoccer) mEvent.getScore(101);
                                        if (scoreTemp != null) {
                                            mEventStateTV.setVisibility(View.VISIBLE);
                                            mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), (45), scoreTemp.getHomeScore(), scoreTemp.getAwayScore()));
                                        }
                                    } else {
                                        scoreTemp = (ScoreSoccer) mEvent.getScore(103);
                                        if (scoreTemp != null) {
                                            mEventStateTV.setVisibility(View.VISIBLE);
                                            mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), (90), scoreTemp.getHomeScore(), scoreTemp.getAwayScore()));
                                        }
                                    }
                                    break;
                                // Unknown period codes draw an empty ring with no period text.
                                default:
                                    timer = 0;
                                    colorStart = 0;
                                    colorEnd = 0;
                                    break;
                            }
                            // The ring is drawn only after loader 1's result has set
                            // mDisplayTimer; the first drawing animates to the angle after a 200
                            // ms delay over 500 ms, and later passes set the angle directly and
                            // re-layout.
                            if (mCircleContainerV != null) {
                                mCircleContainerV.setParameters(2.25f + 1.5f, 2.25f, 2.25f, 97.75f, 97.75f, colorStart, colorEnd);
                                if (mDisplayTimer) {
                                    if (mAnimationTimer) {
                                        mAnimationTimer = false;
                                        final CircleAngleAnimation animation = new CircleAngleAnimation(mCircleContainerV, timer);
                                        animation.setStartOffset(200);
                                        animation.setDuration(500);
                                        mCircleContainerV.startAnimation(animation);
                                    } else {
                                        mCircleContainerV.setAngle(timer);
                                        mCircleContainerV.requestLayout();
                                    }
                                }
                            }
                        } else if (mEvent.getPeriod() != null) {
                            switch (mEvent.getPeriod()) {
                                case 101:
                                    mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45));
                                    break;
                                case 102:
                                    mEventStateTV.setText(getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                                    break;
                                case 103:
                                    mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                                    break;
                                case 104:
                                    mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                                    break;
                                case 105:
                                    mEventStateTV.setText(getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                                    break;
                                case 106:
                                    // For a finished period, the label checks the penalty score
                                    // first, then the extra-time score, so a shoot-out label wins
                                    // over an extra-time one.
                                    if (mEvent.getScore(105) != null) {
                                        mEventStateTV.setText(getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                                    } else if (mEvent.getScore(104) != null) {
                                        mEventStateTV.setText(getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                                    } else {
                                        mEventStateTV.setText(getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                                    }
                                    break;
                            }
                        } else {
                            // With no period at all, the label formatted with 90 is shown.
                            mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                        }
                        break;

                    case DELAYED:
                        mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_DELAYED));
                        break;
                    case ABORT_1:
                        mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_ABORT1));
                        break;
                    case ABORT_2:
                        mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_ABORT2));
                        break;
                    case INTERUPT:
                        mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_INTERUPT));
                        break;
                    case ABORT:
                        mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_ABORT));
                        break;
                    // The state text says whether the match ended on penalties (with the shoot-out
                    // score), after extra time, or normally.
                    case FINISHED:

                        if (mEvent.getScore(105) != null) {
                            final ScoreSoccer penalty = (ScoreSoccer) mEvent.getScore(105);
                            mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_TIME_END_PENALTY), penalty.getHomeScore(), penalty.getAwayScore()));
                        } else if (mEvent.getScore(104) != null) {
                            mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_END_EXTRA_TIME));
                        } else {
                            mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_END));
                        }

                        // The period label shows the 90-minute score after extra time, and the
                        // half-time score otherwise.
                        if (mEvent.getScore(104) != null) {
                            scoreTemp = (ScoreSoccer) mEvent.getScore(103);
                            if (scoreTemp != null) {
                                mScorePeriod.setVisibility(View.VISIBLE);
                                mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), (90), scoreTemp.getHomeScore(), scoreTemp.getAwayScore()));
                            }
                        } else {
                            scoreTemp = (ScoreSoccer) mEvent.getScore(101);
                            if (scoreTemp != null) {
                                mScorePeriod.setVisibility(View.VISIBLE);
                                mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), (45), scoreTemp.getHomeScore(), scoreTemp.getAwayScore()));
                            }
                        }
                        break;
                    case CANCELED:
                        mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_CANCELED));
                        break;
                    case WITHDRAW_1:
                        mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_WITHDRAW1));
                        break;
                    case WITHDRAW_2:
                        mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_WITHDRAW2));
                        break;
                    // Covers Unknown, including a null state replaced above, and any state not
                    // listed.
                    default:
                        mEventStateTV.setText("");
                        break;
                }
            }

            // Event favourites can be toggled only for upcoming or running matches; every other
            // state hides the star and removes both handlers.
            if (mEventContainer != null) {
                switch (mEvent.getState()) {
                    case INCOMMING:
                    case RUNNING:
                        mFavoris.setVisibility(View.VISIBLE);
                        if (Favoris.isEventFavoris(getContext(), mEvent.getIdentifier())) {
                            mFavoris.setImageResource(R.drawable.star_full);
                        } else {
                            mFavoris.setImageResource(R.drawable.star_empty_light);
                        }
                        final int eventId = mEvent.getIdentifier();
                        // A long press on an event that is already a favourite only posts the
                        // favourite notification with the event id, team names and 702; otherwise
                        // it runs the MainActivity checks and toggles, posting the same
                        // notification once the add succeeds.
                        mEventContainer.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (Favoris.isEventFavoris(v.getContext(), mEvent.getIdentifier())) {
                                    // Reads the team names from mEvent when the press happens, so
                                    // the values come from the latest loaded event rather than
                                    // from when the handler was set.
                                    EventBus.getDefault().post(new FavEventNotification(true, mEvent.getIdentifier(), mEvent.getHomeTeam().getName(), mEvent.getAwayTeam().getName(), 702));
                                } else {
                                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                                        ((MainActivity)getActivity()).checkEventMatchFav(mDate.toDate());
                                    }
                                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                                        ((MainActivity)getActivity()).checkEventTipsFav();
                                    }
                                    Favoris.toggleEvent(v.getContext(), mEvent.getIdentifier(), new Favoris.FavoriteListener() {
                                        @Override
                                        public void add() {
                                            if (getContext() != null && Parameter.isFirstClickOnFav(getContext())) {
                                                InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity)getContext()).getSupportFragmentManager(), "InfoDialog");
                                                Parameter.setFirstClickOnFav(getContext());
                                            }
                                            mFavoris.setImageResource(R.drawable.star_full);
                                            EventBus.getDefault().post(new FavEventNotification(true, mEvent.getIdentifier(), mEvent.getHomeTeam().getName(), mEvent.getAwayTeam().getName(), 702));
                                        }

                                        @Override
                                        public void remove() {
                                            mFavoris.setImageResource(R.drawable.star_empty_dark);
                                            if (getContext() != null) {
                                                // A successful removal drops the event id key from
                                                // the "pref_single_f_e" preferences.
                                                getContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE).edit().remove(String.valueOf(eventId)).apply();
                                            }
                                        }

                                        @Override
                                        public void error(String message) {
                                            if (getContext() != null) {
                                                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                                // Returning true consumes the long press, so the plain click
                                // handler does not also fire.
                                return true;
                            }
                        });


                        // A plain click posts the notification with false and empty values, runs
                        // the MainActivity checks, then toggles the event favourite by the id
                        // captured above.
                        mEventContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));
                                if (getActivity() != null && getActivity() instanceof MainActivity) {
                                    ((MainActivity)getActivity()).checkEventMatchFav(mDate.toDate());
                                }
                                if (getActivity() != null && getActivity() instanceof MainActivity) {
                                    ((MainActivity)getActivity()).checkEventTipsFav();
                                }
                                Favoris.toggleEvent(getContext(), eventId, new Favoris.FavoriteListener() {
                                    @Override
                                    public void add() {
                                        if (getContext() != null) {
                                            if (Parameter.isFirstClickOnFav(getContext())) {
                                                InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity)getContext()).getSupportFragmentManager(), "InfoDialog");
                                                Parameter.setFirstClickOnFav(getContext());
                                            }
                                            mFavoris.setImageResource(R.drawable.star_full);
                                        }
                                    }

                                    @Override
                                    public void remove() {
                                        if (getContext() != null) {
                                            mFavoris.setImageResource(R.drawable.star_empty_light);
                                            getContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE).edit().remove(String.valueOf(eventId)).apply();
                                        }
                                    }

                                    @Override
                                    public void error(String message) {
                                        if (getContext() != null) {
                                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        });
                        break;

                    case DELAYED:
                    case FINISHED:
                    case ABORT:
                    case ABORT_1:
                    case ABORT_2:
                    case INTERUPT:
                    case WITHDRAW_1:
                    case WITHDRAW_2:
                    default:
                        mFavoris.setVisibility(View.GONE);
                        mEventContainer.setOnClickListener(null);
                        mEventContainer.setOnLongClickListener(null);
                        break;
                }
            }
        }
    }

    /**
     * Moves the pager to the adapter's position for the tab; -1 means the adapter lacks that tab
     * and nothing changes, and failures from setCurrentItem are logged rather than thrown.
     */
    public void selectTab(final Event.DataType selectedTab) {
        if (mEventDetailAdapter != null) {
            for (int i = 0; i < mEventDetailAdapter.getCount(); ++i) {
                final int tabPosition = mEventDetailAdapter.getTabPosition(selectedTab);
                if (tabPosition != -1) {
                    try {
                        mViewPager.setCurrentItem(tabPosition);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.e("ZALVOTIX", "", e);
                    }
                }
            }
        }
    }

    /**
     * The event id comes from the loader bundle, and the data type from mDataType, which is null
     * for the first load and ALL once onRefresh has set it.
     */
    @Override
    public Loader<Event> onCreateLoader(int i, Bundle bundle) {
        return new EventLoader(getActivity(), bundle.getInt(EVENT_ID_KEY), mDataType);
    }

    /**
     * The loading overlay goes away on the first result, and the result is cast to the soccer type
     * before being shown and handed to the adapter.
     */
    @Override
    public void onLoadFinished(Loader<Event> loader, Event event) {
        if (mLoadingContainerV != null) {
            mLoadingContainerV.setVisibility(View.GONE);
        }
        mDate = event.getDate();
        final AllFootballEventSoccer footballEventSoccer = (AllFootballEventSoccer) event;
        setEvent(footballEventSoccer);
        // The adapter gets the current page and the init flag, which stays true until loader 2's
        // first result.
        mEventDetailAdapter.updateFragments(footballEventSoccer, mViewPager.getCurrentItem(), mInitAllFragment);

        switch (loader.getId()) {
            // After loader 1, onRefresh starts loader 2 with ALL; mDisplayTimer is set only
            // afterwards, so the ring first appears when loader 2's result is displayed.
            case EVENT_INIT_LOADER_ID:
                onRefresh();
                mDisplayTimer = true;
                break;
            case EVENT_ALL_LOADER_ID:
                // Falls through into default, which only breaks, so later results are passed to
                // the adapter with the flag false.
                mInitAllFragment = false;
            default:
                break;
        }
    }

    /**
     * && binds tighter than ||, so this refreshes when no event is loaded yet, or when the event
     * asks to refresh and more than maxMs have passed; for example with maxMs 30,000 and a last
     * refresh 40,000 ms ago it reloads.
     */
    @Override
    public void onRefreshAuto(final int maxMs, final long current) {
        if (mEvent == null || mEvent.shouldRefresh() && (current - mLastRefresh > maxMs)) {
            onRefresh();
        }
    }

    /**
     * toRefresh is set before the isAdded check, so a request made while not added stays pending
     * until onResume calls this again.
     */
    private void onRefresh() {
        toRefresh = true;
        if (isAdded()) {
            final Bundle args = new Bundle();
            args.putInt(EVENT_ID_KEY, mEventId);
            // mDataType must be set before restartLoader, because onCreateLoader reads it when the
            // loader is rebuilt.
            mDataType = Event.DataType.ALL;
            try {
                getLoaderManager().restartLoader(EVENT_ALL_LOADER_ID, args, this);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            // The pending flag and the throttle time are updated even when restartLoader threw, so
            // a failed restart is not retried until the next interval.
            toRefresh = false;
            mLastRefresh = System.currentTimeMillis();
        }
    }

    /**
     * Swipe-to-refresh is allowed only when the header is fully expanded, that is when the last
     * offset was exactly 0.
     */
    public boolean canSwipeToRefresh() {
        return mCollapseRatio == 0;
    }

    /**
     * Nothing is cleared on reset; the fragment keeps showing the last delivered event.
     */
    @Override
    public void onLoaderReset(Loader<Event> loader) {

    }

    /**
     * Returns the banner view's container only while added, so the ad manager gets null for a
     * detached fragment.
     */
    @Override
    public ViewGroup getBannerParent() {
        if (isAdded()) {
            return mBanner.getBannerBribetra();
        }
        return null;
    }
}
