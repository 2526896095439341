/*
 * Shows the detail screen of one football match: a collapsing header with teams, score, match
 * clock, favourite stars, TV channels and venue information, above a pager whose pages come from
 * EventDetailAdapter. The Event arrives as a fragment argument, and onActivityCreated starts a
 * full load through EventLoader. Each load success replaces mEvent, passes it to the adapter, and
 * redraws the header through updateHeader and then display. The first success, under the init
 * loader id, at once starts a second load under the other id. Later reloads come from onResume
 * after onStop, or from the activity's auto-refresh tick. The AppBarLayout offset drives a
 * collapse ratio that moves, fades and hides header views and decides whether swipe-to-refresh is
 * allowed.
 */
package com.dralenix.livefootball.Navigation.Card.Event;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Bus.FavEventNotification;
import com.dralenix.livefootball.Composants.Circle;
import com.dralenix.livefootball.Composants.CircleAngleAnimation;
import com.dralenix.livefootball.Composants.CustomBannerView;
import com.dralenix.livefootball.Composants.CustomViewPager;
import com.dralenix.livefootball.Composants.MainFragment;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Composants.ScrollDisabledListView;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.AdManager;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.InAppPurchase.InAppPurchaseDialog;
import com.dralenix.livefootball.Navigation.Card.PopupInfo.InfoDialog;
import com.dralenix.livefootball.Navigation.Card.Referee.RefereeFragment;
import com.dralenix.livefootball.Navigation.Card.TvChannels.TvChannelsFragment;
import com.dralenix.livefootball.Navigation.Menu.Ranking.countryList.fifa.RankingFifaListFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.EventUtils;
import com.dralenix.livefootball.Utils.OnRefreshAutoListener;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.Utils.UIHelper;
import com.dralenix.livefootball.WebServices.Loaders.EventLoader;
import com.dralenix.livefootball.WebServices.Models.Channel;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.Widget.model.IScores;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.Days;
import org.joda.time.LocalDateTime;

/**
 * Host screen for one match. Load results come back through EventLoader.Listener. Periodic reload
 * checks come through OnRefreshAutoListener, but only while attached to a MainActivity. The ad
 * banner container is handed out through AdManager.AdBannerListener. The hosting context must
 * implement Listener, or onAttach throws.
 */
public class EventFragment extends MainFragment implements EventLoader.Listener, OnRefreshAutoListener, AdManager.AdBannerListener {
    public static final String TAG = "EventFragment";

    /* Constantes
     ****************************************************************************/
    private static final String TAB_ARGUMENT = "tab";
    /**
     * Bundle keys used by getInstance and read back in onCreate. The event is stored as a
     * Parcelable. The optional starting tab is stored as a Serializable and only when one was
     * given, so onCreate tests containsKey before reading it.
     */
    private static final String EVENT_ARGUMENT = "event";
    /**
     * Key under which onSaveInstanceState stores the pager's current page index; onViewCreated
     * reads it back to restore the page after recreation.
     */
    private static final String EVENT_PAGE_KEY = "eventPage";

    /**
     * Loader id of the first request made in onActivityCreated. When onSuccess receives this id it
     * starts the follow-up load and turns on the match-clock drawing.
     */
    private static final int EVENT_INIT_LOADER_ID = 1;

    /**
     * Loader id of every later request made by onRefresh. When onSuccess receives this id it
     * clears mInitAllFragment, so the adapter is told its pages are no longer in their first fill.
     */
    private static final int EVENT_ALL_LOADER_ID = 2;

    /**
     * Colours of the match-clock ring. Green is the end colour for both halves. Red is used as
     * both start and end colour during extra time.
     */
    private static final int CIRCLE_COLOR_GREEN = Color.rgb(97, 177, 79);
    private static final int CIRCLE_COLOR_RED = Color.rgb(255, 0, 0);


    /* Variables d'instance
     ****************************************************************************/
    private View mContainer;
    private View mNameContainer;
    private View mTeamContainer;
    private View mFavContainer;
    private TextView mCompetitionNameTV;
    private TextView mCompetitionDetailNameTV;
    private TextView mEventStateTV;
    private Circle mCircleContainerV;
    private View mCircleView;
    private View mHomeTeamContainerV;
    private ImageView mHomeTeamImageIV;
    private TextView mHomeTeamNameTV;
    private TextView mHomeTeamScoreTV;
    private TextView mHomePositionTv;
    private TextView mHomePositionExposant;
    private ImageView mHomeQualif;
    private View mAwayTeamContainerV;
    private ImageView mAwayTeamImageIV;
    private TextView mAwayTeamNameTV;
    private TextView mAwayTeamScoreTV;
    private TextView mAwayTeamPositionExposant;
    private TextView mAwayPositionTv;
    private TextView mHomeNameTv;
    private TextView mAwayNameTv;
    private ImageView mAwayQualif;
    private View mEventContainer;
    private ImageView mFavoris;
    private View mHomeFavorisContainer;
    private ImageView mHomeFavoris;
    private View mAwayFavorisContainer;
    private ImageView mAwayFavoris;
    private CustomViewPager mViewPager;
    private View mEventScoreContainer;
    private TextView mScorePeriod;
    private AppBarLayout mAppBarLayout;
    private View mShareButton;
    private CustomBannerView mBanner;
    private View mStreamingAdContainer;

    private ImageView informationButton;
    private FrameLayout mInformationContainer;
    private TextView mInformationReferee;
    private TextView mInformationStadium;
    private View mInformationView;
    private View mInformationView2;
    private LinearLayout fifaLayout;
    private LinearLayout fifaLayoutHome;
    private LinearLayout fifaLayoutAway;
    private ImageView mInformationCloseButton;

    private LinearLayout mContainerStadium;
    private LinearLayout mContainerReferee;

    private TextView mCountTextView;

    private EventDetailAdapter mEventDetailAdapter;

    /**
     * Share of the header collapse, set by the AppBarLayout offset listener. It is 0 when fully
     * expanded and 1 when collapsed down to the collapsed height. canSwipeToRefresh allows a swipe
     * only at exactly 0.
     */
    private float mCollapseRatio = 0;

    private ShimmerFrameLayout mShimmerLayout;
    private View mHeaderFrameLayout;

    /**
     * Tab asked for in the arguments. updateHeader or display selects it the first time its index
     * is found in the event's tab list, then sets it back to null. Later redraws therefore leave
     * the page the user chose alone.
     */
    private Event.DataType mTab = null;

    private Event mEvent;

    private Listener mListener;

    /**
     * Time of the last load request, in milliseconds. onRefreshAuto compares it with the tick's
     * current time and the interval to decide whether another load is due.
     */
    private long mLastRefresh = System.currentTimeMillis();

    /**
     * Set by onStop and by onRefresh, and cleared by onRefresh only once the load has been issued
     * while added. onResume reloads while it is set, so a refresh that could not run while
     * detached is retried on the next resume.
     */
    private boolean toRefresh = false;

    /**
     * Whether the header is sized for the streaming ad. It selects which expanded and collapsed
     * header heights feed the collapse ratio. display clears it when the stream block is hidden.
     */
    private boolean mHasStremaingAd = false;
    /**
     * One-shot flag: the first clock drawing animates the ring, then it is cleared and later
     * redraws set the angle directly without animation.
     */
    private boolean mAnimationTimer = true;
    /**
     * Stays false until the init load succeeds. Until then display skips the ring's angle, so no
     * clock is drawn from the argument event before fresh data arrives.
     */
    private boolean mDisplayTimer = false;
    /**
     * Passed to EventDetailAdapter.updateFragments on each success. It stays true through the init
     * load and becomes false after the first success of the all-data loader.
     */
    private boolean mInitAllFragment = true;

    /**
     * Data type last requested from EventLoader. Both load paths set it to ALL before calling
     * getData.
     */
    private Event.DataType mDataType = null;

    private ScrollDisabledListView mChannelsLV;

    private View mChannelsAdd;
    private View mChannelContainer;
    private View mChannelAddContainer;

    private ImageView mNoLiveIV;

    /* Interfaces
     ****************************************************************************/
    public interface Listener {
        /**
         * Called when the user taps either team's area or name in the header. The tapped Team is
         * passed to the host, after a tracking event is sent.
         */
        public void EventFragment_onTeamSelected(Team iTeam);
    }

    /* Constructeurs
     ****************************************************************************/
    public EventFragment() {
        Tracker.log(TAG);
    }

    /* Méthodes d'instance
     ****************************************************************************/
    public static EventFragment getInstance(Event iEvent) {
        return getInstance(iEvent, null);
    }

    /**
     * Builds the fragment with its arguments, so the event survives fragment recreation through
     * the Bundle rather than through a field. The tab is stored only when non-null, and onCreate
     * leaves mTab null when it is absent.
     */
    public static EventFragment getInstance(Event iEvent, Event.DataType iTab) {
        EventFragment lEventFragment = new EventFragment();

        Bundle lArgs = new Bundle();
        lArgs.putParcelable(EVENT_ARGUMENT, iEvent);
        if (iTab != null) {
            lArgs.putSerializable(TAB_ARGUMENT, iTab);
        }
        lEventFragment.setArguments(lArgs);

        return lEventFragment;
    }

    // region Life cycle


    @Override
    public void onAttach(Context iContext) {
        super.onAttach(iContext);

        // Registers for the activity's auto-refresh ticks only when the host is a MainActivity.
        // onDestroy removes the same registration, so each attach must be paired with that
        // destroy.
        if (iContext instanceof MainActivity) {
            MainActivity lMainActivity = (MainActivity) iContext;
            lMainActivity.addOnRefreshAutoListener(this);
        }

        // The host must implement Listener. A failed cast is recorded to Crashlytics and rethrown
        // with a message naming the context, so a wrong host fails at attach time and not at the
        // first team tap.
        try {
            mListener = (Listener) iContext;
        } catch (ClassCastException lClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(lClassCastException);

            throw new ClassCastException(iContext.toString() + " must implement EventFragment.Listener");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Marks the screen as stale once it is no longer visible, so onResume reloads the match
        // data when the user comes back.
        toRefresh = true;
    }

    @Override
    public void onDestroy() {
        // Asks the MainActivity to refresh its own banners and removes this fragment from its
        // auto-refresh listeners before teardown. After this, no further onRefreshAuto calls reach
        // a destroyed fragment.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).refreshPronoBanner();
            ((MainActivity) getActivity()).refreshBanner();
            ((MainActivity) getActivity()).removeOnRefreshAutoListener(this);
        }

        if (getContext() != null) {
            Parameters.AdFree mAdFree = Parameters.getInstance().adFree;
            // The in-app purchase offer is considered only when ad-free settings exist, have not
            // been bought, and the stored incitation date reads 0. Whole days are then counted
            // from that stored value to now. The dialog is shown once the count reaches the
            // configured number of days and an activity is still present. Any failure while
            // showing it is logged and recorded, not thrown.
            if (mAdFree != null && !mAdFree.bought && Parameters.getDateIncitationInApp(getContext()) == 0) {
                Days lDays = Days.daysBetween(new LocalDateTime(Parameters.getDateIncitationInApp(getContext())), LocalDateTime.now());

                if (lDays.getDays() >= Parameters.getInstance().getNbDaysNoAdsInvitation() && getActivity() != null) {
                    try {
                        new InAppPurchaseDialog().show(getActivity().getSupportFragmentManager(), "InAppPurchaseDialog");
                    } catch (Exception e) {
                        Log.e("ZALVOTIX", "", e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }

        // The superclass teardown runs last, after the activity callbacks and the dialog check,
        // which still need getActivity and getContext.
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle iSavedInstanceState) {
        super.onCreate(iSavedInstanceState);

        // The adapter uses the child fragment manager, so its pages belong to this fragment and go
        // away with it. It is created before the views exist, because onViewCreated attaches it to
        // the pager.
        mEventDetailAdapter = new EventDetailAdapter(getContext(), getChildFragmentManager());

        Bundle lArgs = getArguments();
        if (lArgs != null) {
            Event lEvent = lArgs.getParcelable(EVENT_ARGUMENT);
            if (lEvent != null) {
                setEvent(lEvent);
            }

            // A requested tab is also written to the shared Parameters, in addition to being kept
            // in mTab for this fragment's own first selection.
            if (lArgs.containsKey(TAB_ARGUMENT)) {
                mTab = (Event.DataType) lArgs.getSerializable(TAB_ARGUMENT);
                Parameters.getInstance().setSetSelectedTab(mTab);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater iInflater, ViewGroup iContainer, Bundle iSavedInstanceState) {
        // Only inflates and looks up views; no data is bound here. Many of these views are read
        // later without null checks, so the layout is expected to contain every id listed.
        View lRootView = iInflater.inflate(R.layout.event_fragment, iContainer, false);

        mShimmerLayout = (ShimmerFrameLayout) lRootView.findViewById(R.id.shimmer_layout);

        mHeaderFrameLayout = lRootView.findViewById(R.id.event_header_frame_layout);
        mContainer = lRootView.findViewById(R.id.event_fragment_container);
        mNameContainer = lRootView.findViewById(R.id.event_fragment_name_container);
        mTeamContainer = lRootView.findViewById(R.id.event_fragment_team_container);
        mFavContainer = lRootView.findViewById(R.id.event_fragment_fav_container);
        mHomeTeamContainerV = lRootView.findViewById(R.id.event_fragment_home_team_container);
        mHomeTeamImageIV = (ImageView) lRootView.findViewById(R.id.event_home_team_image);
        mHomeTeamNameTV = (TextView) lRootView.findViewById(R.id.event_home_team_name);
        mHomeTeamScoreTV = (TextView) lRootView.findViewById(R.id.event_home_team_score);
        mAwayTeamContainerV = lRootView.findViewById(R.id.event_fragment_away_team_container);
        mAwayTeamImageIV = (ImageView) lRootView.findViewById(R.id.event_away_team_image);
        mAwayTeamNameTV = (TextView) lRootView.findViewById(R.id.event_away_team_name);
        mAwayTeamScoreTV = (TextView) lRootView.findViewById(R.id.event_away_team_score);
        mEventStateTV = (TextView) lRootView.findViewById(R.id.event_state);
        mCircleContainerV = (Circle) lRootView.findViewById(R.id.event_circle_container);
        mCircleView = (View) lRootView.findViewById(R.id.event_circle_view);
        mCompetitionNameTV = (TextView) lRootView.findViewById(R.id.event_competition_name);
        mCompetitionDetailNameTV = (TextView) lRootView.findViewById(R.id.event_competition_detail_name);
        mViewPager = (CustomViewPager) lRootView.findViewById(R.id.event_view_pager);
        mScorePeriod = (TextView) lRootView.findViewById(R.id.event_score_period);
        mEventContainer = lRootView.findViewById(R.id.event_container);
        mEventScoreContainer = lRootView.findViewById(R.id.event_score_container);
        mFavoris = (ImageView) lRootView.findViewById(R.id.event_favoris);
        mHomeFavorisContainer = lRootView.findViewById(R.id.event_home_favoris_container);
        mHomeFavoris = (ImageView) lRootView.findViewById(R.id.event_home_favoris);
        mAwayFavorisContainer = lRootView.findViewById(R.id.event_away_favoris_container);
        mAwayFavoris = (ImageView) lRootView.findViewById(R.id.event_away_favoris);
        mAppBarLayout = (AppBarLayout) lRootView.findViewById(R.id.event_fragment_app_bar_layout);
        mShareButton = lRootView.findViewById(R.id.event_share_button);

        mBanner = (CustomBannerView) lRootView.findViewById(R.id.banner);
        mStreamingAdContainer = lRootView.findViewById(R.id.event_streaming_ad);
        ImageView lStreamingAdLogo = (ImageView) lRootView.findViewById(R.id.event_detail_streaming_ad_bookmaker_logo);

        mHomeQualif = (ImageView) lRootView.findViewById(R.id.event_home_team_qualif);
        mAwayQualif = (ImageView) lRootView.findViewById(R.id.event_away_team_qualif);

        mCountTextView = (TextView) lRootView.findViewById(R.id.count_textView);

        informationButton = (ImageView) lRootView.findViewById(R.id.event_information_button);
        mInformationContainer = (FrameLayout) lRootView.findViewById(R.id.event_fragment_information_container);
        lRootView.findViewById(R.id.event_fragment_information_popup);
        mInformationStadium = (TextView) lRootView.findViewById(R.id.event_fragment_information_stadium);
        mInformationReferee = (TextView) lRootView.findViewById(R.id.event_fragment_information_referee);

        mContainerStadium = (LinearLayout) lRootView.findViewById(R.id.event_fragment_information_stadium_layout);
        mContainerReferee = (LinearLayout) lRootView.findViewById(R.id.event_fragment_information_referee_layout);

        mInformationView = lRootView.findViewById(R.id.event_fragment_information_view);
        mInformationView2 = lRootView.findViewById(R.id.event_fragment_information_view2);
        fifaLayout = (LinearLayout) lRootView.findViewById(R.id.event_fragment_information_fifa_layout);
        fifaLayoutHome = (LinearLayout) lRootView.findViewById(R.id.event_fragment_information_fifa_layout_home);
        fifaLayoutAway = (LinearLayout) lRootView.findViewById(R.id.event_fragment_information_fifa_layout_away);
        mHomeNameTv = (TextView) lRootView.findViewById(R.id.ranking_fifa_home_team_name);
        mHomePositionTv = (TextView) lRootView.findViewById(R.id.ranking_fifa_home_team_position);
        mAwayNameTv = (TextView) lRootView.findViewById(R.id.ranking_fifa_away_team_name);
        mAwayPositionTv = (TextView) lRootView.findViewById(R.id.ranking_fifa_away_team_position);
        mHomePositionExposant = (TextView) lRootView.findViewById(R.id.ranking_fifa_home_team_position_exposant);
        mAwayTeamPositionExposant = (TextView) lRootView.findViewById(R.id.ranking_fifa_away_team_position_exposant);

        mInformationCloseButton = (ImageView) lRootView.findViewById(R.id.event_fragment_information_close_button);

        mChannelsLV = (ScrollDisabledListView) lRootView.findViewById(R.id.channels_list);

        mChannelsAdd = lRootView.findViewById(R.id.channels_add);

        mChannelContainer = lRootView.findViewById(R.id.event_fragment_channel_container);
        mChannelAddContainer = lRootView.findViewById(R.id.event_fragment_channel_add_container);

        mNoLiveIV = lRootView.findViewById(R.id.no_live_imageview);

        return lRootView;
    }

    @Override
    public void onViewCreated(View iView, Bundle iSavedInstanceState) {
        super.onViewCreated(iView, iSavedInstanceState);

        // Draws the header from the argument event before the pager gets its adapter. Teams, logos
        // and favourites can therefore appear before the first load returns.
        updateHeader();

        // To keep fragments in memory
        mViewPager.setOffscreenPageLimit(1);
        // Keeps one page on each side of the current page alive, so switching to a neighbouring
        // tab does not rebuild it.
        mViewPager.setAdapter(mEventDetailAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions inside the adapter's list of available data types are tracked. A
                // position past its end sends no tracking event, and types without a case in the
                // switch send none either.
                if (position < mEventDetailAdapter.getAvailableDataTypes().size()) {
                    switch (mEventDetailAdapter.getAvailableDataTypes().get(position)) {
                        case ODDS:
                            TrackerManager.track(getContext(), "match-odds");
                            break;
                        case RANKING:
                            TrackerManager.track(getContext(), "match-ranking");
                            break;
                        case STATISTIC:
                            TrackerManager.track(getContext(), "match-stats");
                            break;
                        case COMPOSITION:
                            TrackerManager.track(getContext(), "match-lineup");
                            break;
                        case PRONOSTIC:
                            TrackerManager.track(getContext(), "match-tip");
                            break;
                        case COMMENT:
                            TrackerManager.track(getContext(), "match-comments");
                            break;
                        case VIDEO:
                            TrackerManager.track(getContext(), "match-videos");
                            break;
                        case TRACKER:
                            TrackerManager.track(getContext(), "match-tracker");
                            break;
                        case HIGHLIGHT:
                            TrackerManager.track(getContext(), "match-highlights");
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Asks AdManager for a banner. It calls back getBannerParent, which returns the banner
        // container only while the fragment is added.
        AdManager.getInstance().showBanner(this);
        // Opens the profile of the first referee in the event's list, as a dialog through
        // RecordDialogFragment. This listener is set up without waiting for data, so it reads
        // mEvent at tap time.
        mContainerReferee.setOnClickListener(v -> {
            // Display RefereeFragment
            RefereeFragment mRefereeFragment = RefereeFragment.newInstance(mEvent.getRefereesList().get(0).getId());
            if (getFragmentManager() != null) {
                RecordDialogFragment.showFragment(getFragmentManager(), mRefereeFragment);
            }
        });

        ImageView lCloseButton = (ImageView) iView.findViewById(R.id.event_close_button);
        // The close button exists only on phone layouts, where this fragment sits inside a
        // RecordDialogFragment parent; on other layouts it is hidden.
        if (getResources().getBoolean(R.bool.is_phone)) {
            lCloseButton.setVisibility(View.VISIBLE);

            lCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getContext() != null && !isDetached()) {
                        final RecordDialogFragment lDialogFragment = (RecordDialogFragment) getParentFragment();

                        if (lDialogFragment != null) {
                            try {
                                if (lDialogFragment.getDialog().getWindow() != null && lDialogFragment.getDialog().getWindow().getDecorView() != null) {
                                    // Fades the parent dialog's window from fully opaque to
                                    // transparent over 300 ms and dismisses it when the fade ends.
                                    // If anything in this setup throws, the error is recorded and
                                    // the dialog is dismissed at once, without the fade.
                                    ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(lDialogFragment.getDialog().getWindow().getDecorView(), "alpha", 1f, 0f);
                                    mObjectAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            try {
                                                super.onAnimationEnd(animation);

                                                lDialogFragment.dismiss();
                                            } catch (Exception e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                Log.e("ZALVOTIX", "", e);
                                            }
                                        }
                                    });
                                    mObjectAnimator.setDuration(300);
                                    mObjectAnimator.start();
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                Log.e("ZALVOTIX", "", e);
                                lDialogFragment.dismiss();
                            }
                        }
                    }
                }
            });
        } else {
            lCloseButton.setVisibility(View.GONE);
        }

        // Restores the page that was current when the state was saved. updateHeader and display
        // may still move the pager later if mTab is set.
        if (iSavedInstanceState != null && iSavedInstanceState.containsKey(EVENT_PAGE_KEY)) {
            mViewPager.setCurrentItem(iSavedInstanceState.getInt(EVENT_PAGE_KEY));
        }

        // The offset listener and the countdown setup run only while the fragment is added,
        // because they read resources and the event's dates.
        if (isAdded()) {
            mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (iAppBarLayout, iVerticalOffset) -> {
                if (getContext() != null) {
                    float lExpandedHeader;
                    float lCollapsedHeader;

                    if (mHasStremaingAd) {
                        lExpandedHeader = getResources().getDimensionPixelSize(R.dimen.event_fragment_header_height_ad);
                        lCollapsedHeader = getResources().getDimensionPixelSize(R.dimen.event_fragment_header_collapsed_height_ad);
                    } else {
                        lExpandedHeader = getResources().getDimensionPixelSize(R.dimen.event_fragment_header_height);
                        lCollapsedHeader = getResources().getDimensionPixelSize(R.dimen.event_fragment_header_collapsed_height);
                    }

                    // Vertical offset is 0 when expanded and negative when scrolled up. For
                    // example, with an expanded height of 300 px and a collapsed height of 100 px,
                    // an offset of -50 gives 50 / 200 = 0.25, and an offset of -200 gives 1.0. The
                    // heights come from the ad or non-ad dimensions, chosen by mHasStremaingAd.
                    mCollapseRatio = -iVerticalOffset / (lExpandedHeader - lCollapsedHeader);

                    CoordinatorLayout.LayoutParams lContainerParams = (CoordinatorLayout.LayoutParams) mContainer.getLayoutParams();

                    // Moves the container up by exactly the scroll offset, by setting its top
                    // margin to the negative offset value.
                    lContainerParams.setMargins(lContainerParams.leftMargin, iVerticalOffset, lContainerParams.rightMargin, lContainerParams.bottomMargin);
                    mContainer.setLayoutParams(lContainerParams);

                    RelativeLayout.LayoutParams lCompetitionParams = (RelativeLayout.LayoutParams) mCompetitionNameTV.getLayoutParams();
                    // Sets the competition name's top margin to the base margin plus the scrolled
                    // distance. At an offset of -50 it sits 50 px further down than its base,
                    // which offsets the container's upward shift.
                    int lCompetitonMarginTop = -iVerticalOffset + getResources().getDimensionPixelSize(R.dimen.event_fragment_header_marginTop_name);
                    lCompetitionParams.setMargins(lCompetitionParams.leftMargin, lCompetitonMarginTop, lCompetitionParams.rightMargin, lCompetitionParams.bottomMargin);
                    mCompetitionNameTV.setLayoutParams(lCompetitionParams);

                    // Fades the competition name and its detail line as the header collapses. At a
                    // ratio of 0.25, the name's alpha is (int)(255 × 0.75) = 191 and the detail's
                    // is (int)(128 × 0.75) = 96. At ratio 1 both are fully transparent.
                    int colorCompetitionName = Color.argb((int) (255 * (1 - mCollapseRatio)), 255, 255, 255);
                    mCompetitionNameTV.setTextColor(colorCompetitionName);

                    int colorCompetitionNameDetail = Color.argb((int) (128 * (1 - mCollapseRatio)), 255, 255, 255);
                    mCompetitionDetailNameTV.setTextColor(colorCompetitionNameDetail);

                    float lEventScoreContainerMarginTopNotCollapsed = getResources().getDimensionPixelSize(R.dimen.event_fragment_score_container_marginTop);
                    float lEventScoreContainerMarginTopCollapsed = getResources().getDimensionPixelSize(R.dimen.event_fragment_score_container_marginTop_collapsed);
                    float lEventScoreContainerMarginTopDiff = lEventScoreContainerMarginTopCollapsed - lEventScoreContainerMarginTopNotCollapsed;
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mEventScoreContainer.getLayoutParams();
                    // Linear move between the expanded and collapsed top margins. With an expanded
                    // margin of 40 px and a collapsed margin of 10 px the difference is -30, so at
                    // a ratio of 0.5 the margin becomes 40 - 15 = 25 px. The name container uses
                    // the same formula with its own dimensions.
                    lParams.setMargins(lParams.leftMargin, (int) (lEventScoreContainerMarginTopNotCollapsed + lEventScoreContainerMarginTopDiff * mCollapseRatio), lParams.rightMargin, lParams.bottomMargin);
                    mEventScoreContainer.setLayoutParams(lParams);

                    float lNameContainerMarginTopNotCollapsed = getResources().getDimensionPixelSize(R.dimen.event_fragment_name_container_marginTop);
                    float lNameContainerMarginTopCollapsed = getResources().getDimensionPixelSize(R.dimen.event_fragment_name_container_marginTop_collapsed);
                    float lNameContainerMarginTopDiff = lNameContainerMarginTopCollapsed - lNameContainerMarginTopNotCollapsed;
                    RelativeLayout.LayoutParams lNameContainerParams = (RelativeLayout.LayoutParams) mNameContainer.getLayoutParams();
                    lNameContainerParams.setMargins(lNameContainerParams.leftMargin, (int) (lNameContainerMarginTopNotCollapsed + lNameContainerMarginTopDiff * mCollapseRatio), lNameContainerParams.rightMargin, lNameContainerParams.bottomMargin);
                    mNameContainer.setLayoutParams(lNameContainerParams);

                    // The team row and favourite row fade with the collapse and are removed from
                    // layout only at a ratio of exactly 1. Any partial collapse keeps them
                    // VISIBLE, even when nearly transparent.
                    mTeamContainer.setAlpha(1 - mCollapseRatio);
                    mTeamContainer.setVisibility(mCollapseRatio == 1 ? View.GONE : View.VISIBLE);

                    mFavContainer.setAlpha(1 - mCollapseRatio);
                    mFavContainer.setVisibility(mCollapseRatio == 1 ? View.GONE : View.VISIBLE);
                }
            });

            // Chooses the initial clock area from the argument event's state and date.
            // Days.daysBetween counts whole days, so a match 23 hours away gives 0 and gets the
            // countdown, while one 30 hours away gives 1 and falls to the last branch.
            if (mEvent != null && mEvent.getDate() != null) {
                LocalDateTime dateNow = LocalDateTime.now();
                long nowMilli = dateNow.toDate().getTime();

                LocalDateTime dateEvent = mEvent.getDateTime();
                long diff = dateEvent.toDate().getTime() - nowMilli;

                Days d = Days.daysBetween(dateNow, dateEvent);
                int days = d.getDays();

                // For an upcoming match within a day, the ring and both scores are hidden and a
                // countdown starts from the milliseconds left until kick-off. A running match
                // shows the ring. Any other state hides the ring but leaves the score views as
                // they are.
                if (mEvent.getState() == Event.State.INCOMMING && days < 1) {
                    mCircleView.setVisibility(View.GONE);
                    mCircleContainerV.setVisibility(View.GONE);
                    mHomeTeamScoreTV.setVisibility(View.GONE);
                    mAwayTeamScoreTV.setVisibility(View.GONE);

                    displayCount(diff);
                } else if (mEvent.getState() == Event.State.RUNNING) {
                    mCircleView.setVisibility(View.VISIBLE);
                    mCircleContainerV.setVisibility(View.VISIBLE);
                } else {
                    mCircleView.setVisibility(View.GONE);
                    mCircleContainerV.setVisibility(View.GONE);
                }
            }
        }

        // Shares the event's share text through a plain-text ACTION_SEND intent. Nothing happens
        // when the event or its share data is null; display also hides this button in that case.
        mShareButton.setOnClickListener(v -> {
            if (mEvent != null && mEvent.getShare() != null) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, mEvent.getShare().text);
                sendIntent.setType("text/plain");

                startActivity(sendIntent);
            }
        });

        // Opens the TV channel dialog for the current event. The context is cast to
        // FragmentActivity to get its fragment manager, so the host context must be one.
        mChannelsAdd.setOnClickListener(v -> {
            if (getContext() != null && mEvent != null)
                TvChannelsFragment.newInstance(mEvent).show(((FragmentActivity) getContext()).getSupportFragmentManager(), TvChannelsFragment.TAG);
        });
    }


    /**
     * Turns page swiping on or off on the custom pager, for callers that need to stop horizontal
     * swipes.
     */
    public void setScrollPageEnable(boolean b) {
        mViewPager.setPagingEnabled(b);
    }

    @Override
    public void onActivityCreated(Bundle iSavedInstanceState) {
        super.onActivityCreated(iSavedInstanceState);

        // Shows the shimmer placeholder until the first load succeeds; onSuccess stops and hides
        // it. If no load is started, because the event or its id is missing, the shimmer keeps
        // running.
        mShimmerLayout.setVisibility(View.VISIBLE);
        mShimmerLayout.startShimmer();

        if (getContext() != null) {
            if (mEvent != null && mEvent.getId() != null) {
                mDataType = Event.DataType.ALL;
                // The first load always requests every data type under EVENT_INIT_LOADER_ID, and
                // only when the event has an id.
                EventLoader.getData(getContext(), EVENT_INIT_LOADER_ID, mEvent.getId(), mDataType, this);
            }
        }
        // Counts as a refresh even when no request was issued, so the first auto-refresh tick
        // waits a full interval.
        mLastRefresh = System.currentTimeMillis();
    }

    @Override
    public void onSaveInstanceState(Bundle iOutState) {
        // The pager can be null if the view was never created; in that case no page index is
        // saved.
        if (mViewPager != null) {
            iOutState.putInt(EVENT_PAGE_KEY, mViewPager.getCurrentItem());
        }

        super.onSaveInstanceState(iOutState);
    }

    // endregion Life cycle


    @Override
    public void onResume() {
        super.onResume();

        // Reloads when onStop, or an earlier onRefresh that could not run, marked the screen
        // stale.
        if (toRefresh) {
            onRefresh();
        }
    }

    // region Private methods

    private void setEvent(Event iEvent) {
        mEvent = iEvent;
    }

    /**
     * Binds the team block, favourite stars, state label and team taps from mEvent. It runs once
     * from onViewCreated with the argument event, then after every load success, before display.
     * Each part checks its views and mEvent for null, so it can run with a partial event.
     */
    private void updateHeader() {
        mEventDetailAdapter.setEvent(mEvent);

        if (mViewPager != null && mEvent != null && mEvent.getTabs() != null) {
            if (mTab != null) {
                // Looks the requested tab up in the event's tab list. mTab is cleared only when it
                // is found, so a tab missing from this event's list is tried again on the next
                // redraw. A pager failure while selecting is recorded, not thrown.
                int lTabPosition = mEvent.getTabs().indexOf(mTab);
                if (lTabPosition != -1) {
                    try {
                        mViewPager.setCurrentItem(lTabPosition);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e("ZALVOTIX", "", e);
                    }
                    mTab = null;
                }
            }
        }

        // Logos are loaded by Picasso from a URL built from the team's image name with a fixed
        // prefix and suffix. A load error falls back to the default team icon, and so does a
        // missing image name. With no activity, the image view is left untouched.
        if (mHomeTeamImageIV != null && mEvent != null && mEvent.getHomeTeam() != null) {
            if (getActivity() != null && mEvent.getHomeTeam().getImageURL() != null) {
                String imageURL = mEvent.getHomeTeam().getImageURL();
                String url = "http://logos.example/meas/logos/foot/fiches/" + imageURL + "@2x.png";
                Picasso.get().load(url).error(R.drawable.icon_team_default).into(mHomeTeamImageIV);
            } else if (getActivity() != null) {
                mHomeTeamImageIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_team_default));
            }

            if (mEvent.getHomeTeam().getName() != null) {
                mHomeTeamNameTV.setText(mEvent.getHomeTeam().getName());
            }
        }

        if (mAwayTeamImageIV != null && mEvent != null && mEvent.getAwayTeam() != null) {
            if (getActivity() != null && mEvent.getAwayTeam().getImageURL() != null) {
                String imageURL = mEvent.getAwayTeam().getImageURL();
                String url = "http://logos.example/meas/logos/foot/fiches/" + imageURL + "@2x.png";
                Picasso.get().load(url).error(R.drawable.icon_team_default).into(mAwayTeamImageIV);
            } else if (getContext() != null) {
                mAwayTeamImageIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_team_default));
            }

            if (mEvent.getAwayTeam().getName() != null) {
                mAwayTeamNameTV.setText(mEvent.getAwayTeam().getName());
            }
        }

        // Each team star reflects Favoris at bind time and toggles that team on tap. With no team,
        // the star is emptied and the click listener removed, so a stale listener from an earlier
        // event cannot fire.
        if (mHomeFavorisContainer != null) {
            if (mEvent != null && mEvent.getHomeTeam() != null) {
                if (Favoris.isTeamFavoris(getContext(), mEvent.getHomeTeam().getId())) {
                    mHomeFavoris.setImageResource(R.drawable.star_full);
                } else {
                    mHomeFavoris.setImageResource(R.drawable.star_empty_light);
                }

                int homeTeamId = mEvent.getHomeTeam().getId();

                // Before toggling, the MainActivity runs its match and tips favourite checks,
                // passing the match date. These calls happen whether the toggle ends in add,
                // remove or error.
                mHomeFavorisContainer.setOnClickListener(v -> {
                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).checkEventMatchFav(mEvent.getDateTime().toDate());
                    }
                    if (getActivity() != null && getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).checkEventTipsFav();

                    // Favoris reports the outcome through the listener. On add, the first
                    // favourite ever shows a one-time information dialog, and Parameters records
                    // that it was shown. The star is filled, and the adapter's pages are told to
                    // update their favourite state.
                    Favoris.toggleTeam(getContext(), homeTeamId, new Favoris.FavoriteListener() {
                        @Override
                        public void add() {
                            if (getContext() != null) {
                                if (Parameters.isFirstClickOnFav(getContext())) {
                                    InfoDialog mInfoDialog = InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                                    mInfoDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");
                                    Parameters.setFirstClickOnFav(getContext());
                                }
                                mHomeFavoris.setImageResource(R.drawable.star_full);

                                if (mEventDetailAdapter != null) {
                                    mEventDetailAdapter.updateFavorite();
                                }
                            }
                        }

                        @Override
                        public void remove() {
                            if (getContext() != null) {
                                mHomeFavoris.setImageResource(R.drawable.star_empty_light);

                                // On removal, the team id as a string is also removed from the
                                // "pref_single_f_t" shared preferences, besides emptying the star.
                                getContext().getSharedPreferences("pref_single_f_t", 0).edit().remove(String.valueOf(homeTeamId)).apply();
                            }
                        }

                        @Override
                        public void error(String message) {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                });
            } else {
                mHomeFavoris.setImageResource(R.drawable.star_empty_light);
                mHomeFavorisContainer.setOnClickListener(null);
            }
        }

        if (mAwayFavorisContainer != null) {
            if (mEvent != null && mEvent.getAwayTeam() != null) {
                if (Favoris.isTeamFavoris(getContext(), mEvent.getAwayTeam().getId())) {
                    mAwayFavoris.setImageResource(R.drawable.star_full);
                } else {
                    mAwayFavoris.setImageResource(R.drawable.star_empty_light);
                }

                int awayTeamId = mEvent.getAwayTeam().getId();

                mAwayFavorisContainer.setOnClickListener(v -> {
                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).checkEventMatchFav(mEvent.getDateTime().toDate());
                    }
                    if (getActivity() != null && getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).checkEventTipsFav();

                    Favoris.toggleTeam(getContext(), awayTeamId, new Favoris.FavoriteListener() {
                        @Override
                        public void add() {
                            if (getContext() != null) {
                                if (Parameters.isFirstClickOnFav(getContext())) {
                                    InfoDialog mInfoDialog = InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                                    mInfoDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");
                                    Parameters.setFirstClickOnFav(getContext());
                                }
                                mAwayFavoris.setImageResource(R.drawable.star_full);

                                if (mEventDetailAdapter != null) {
                                    mEventDetailAdapter.updateFavorite();
                                }
                            }
                        }

                        @Override
                        public void remove() {
                            if (getContext() != null) {
                                mAwayFavoris.setImageResource(R.drawable.star_empty_light);

                                getContext().getSharedPreferences("pref_single_f_t", 0).edit().remove(String.valueOf(awayTeamId)).apply();
                            }
                        }

                        @Override
                        public void error(String message) {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                });
            } else {
                mAwayFavoris.setImageResource(R.drawable.star_empty_light);
                mAwayFavorisContainer.setOnClickListener(null);
            }
        }

        // Sets the state label for the header. display runs right after this in onSuccess and sets
        // the same label again, so its text wins after a load. This switch decides what shows
        // between onViewCreated and the first load.
        if (getActivity() != null && mEvent != null) {
            switch (mEvent.getState()) {
                case INCOMMING: {
                    String lDate = getResources().getString(R.string.EVENT_TIME_INCOMMING);

                    // The date pattern is a string resource, and the locale comes from the
                    // language code Parameters gives for dates, so the date text follows the app's
                    // date language rather than the device default.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(lDate, new Locale(Parameters.getLanguageCodeForDate(getActivity())));
                    String dateString = simpleDateFormat.format(mEvent.getDateTime().toDate());

                    mEventStateTV.setText(dateString);
                    break;
                }
                case RUNNING:
                    mEventStateTV.setText("");
                    break;
                case FINISHED:
                    mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_END));
                    break;
                case DELAYED:
                    mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_DELAYED));
                    break;
                case CANCELED:
                    mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_CANCELED));
                    break;
                case ABORT:
                    mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_ABORT));
                    break;
                case INTERUPT:
                    mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_INTERUPT));
                    break;
                case ABORT_1:
                    if (mEventStateTV != null) {
                        mEventStateTV.setText(getString(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW1) + "2");
                    }
                    break;
                case ABORT_2:
                    if (mEventStateTV != null) {
                        mEventStateTV.setText(getString(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW2) + "1");
                    }
                    break;
                case WITHDRAW_1:
                    if (mEventStateTV != null) {
                        mEventStateTV.setText(getString(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW1) + "2");
                    }
                    break;
                case WITHDRAW_2:
                    if (mEventStateTV != null) {
                        mEventStateTV.setText(getString(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW2) + "1");
                    }
                    break;
            }

            // The event star is only shown for upcoming or running matches. For any other state it
            // is hidden, and display also removes its click listeners.
            switch (mEvent.getState()) {
                case INCOMMING:
                case RUNNING:
                    mFavoris.setVisibility(View.VISIBLE);

                    if (getContext() != null && Favoris.isEventFavoris(getContext(), mEvent.getId())) {
                        mFavoris.setImageResource(R.drawable.star_full);
                    } else {
                        mFavoris.setImageResource(R.drawable.star_empty_light);
                    }
                    break;
                default:
                    mFavoris.setVisibility(View.GONE);
                    break;
            }
        }

        // Tapping the team block or the team name both report the same Team to the host. The Team
        // is captured at bind time, so a tap reports the team of the last bound event.
        if (mHomeTeamContainerV != null && mEvent != null && mEvent.getHomeTeam() != null) {
            final Team team = mEvent.getHomeTeam();

            mHomeTeamContainerV.setOnClickListener(v -> {
                if (mListener != null) {
                    TrackerManager.track(getContext(), "match-team");
                    mListener.EventFragment_onTeamSelected(team);
                }
            });

            mHomeTeamNameTV.setOnClickListener(v -> {
                if (mListener != null) {
                    TrackerManager.track(getContext(), "match-team");
                    mListener.EventFragment_onTeamSelected(team);
                }
            });
        }

        if (mAwayTeamContainerV != null && mEvent != null && mEvent.getAwayTeam() != null) {
            final Team lTeam = mEvent.getAwayTeam();

            mAwayTeamContainerV.setOnClickListener(v -> {
                if (mListener != null) {
                    TrackerManager.track(getContext(), "match-team");
                    mListener.EventFragment_onTeamSelected(lTeam);
                }
            });

            mAwayTeamNameTV.setOnClickListener(v -> {
                if (mListener != null) {
                    TrackerManager.track(getContext(), "match-team");
                    mListener.EventFragment_onTeamSelected(lTeam);
                }
            });
        }
    }

    /**
     * Binds everything that depends on loaded data: live coverage, share button, pager tab,
     * qualification marks, competition name, scores, clock, state labels, event favourite,
     * streaming ad block, TV channels and the venue/FIFA information popup. It does nothing when
     * the fragment is not added. It is called after updateHeader, and its state text overrides
     * updateHeader's.
     */
    public void display() {
        if (!isAdded()){
            return;
        }

        if (mEvent != null) {
            // A match that is not finished and has coverage equal to 1 shows the no-live image in
            // place of the countdown text. Every other case, including null coverage, shows the
            // countdown text and hides the image.
            if (mEvent.getState() != Event.State.FINISHED && mEvent.getCoverage() != null && mEvent.getCoverage() == 1) {
                mCountTextView.setVisibility(View.GONE);
                mNoLiveIV.setVisibility(View.VISIBLE);
            }
            else {
                mCountTextView.setVisibility(View.VISIBLE);
                mNoLiveIV.setVisibility(View.GONE);
            }

            if (mShareButton != null) {
                mShareButton.setVisibility(mEvent.getShare() == null ? View.GONE : View.VISIBLE);
            }

            mEventDetailAdapter.setEvent(mEvent);

            if (mViewPager != null && mEvent.getTabs() != null) {
                if (mTab != null) {
                    int lTabPosition = mEvent.getTabs().indexOf(mTab);
                    if (lTabPosition != -1) {
                        try {
                            mViewPager.setCurrentItem(lTabPosition);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("ZALVOTIX", "", e);
                        }
                        mTab = null;
                    }
                }
            }

            // Marks the home team as qualified when its id equals the event's aggregated winner
            // id. The null check on the winner comes before the comparison, which unboxes it. The
            // away check below works the same way.
            if (mHomeQualif != null && mEvent.getHomeTeam() != null && mEvent.getAggregatedWinner() != null && mEvent.getHomeTeam().getId() == mEvent.getAggregatedWinner()) {
                mHomeQualif.setVisibility(View.VISIBLE);
            }

            if (mAwayQualif != null && mEvent.getAwayTeam() != null && mEvent.getAggregatedWinner() != null && mEvent.getAwayTeam().getId() == mEvent.getAggregatedWinner()) {
                mAwayQualif.setVisibility(View.VISIBLE);
            }

            CompetitionDetail lCompetitionDetail = mEvent.getCompetitionDetail();
            if (mCompetitionNameTV != null && lCompetitionDetail != null && mCompetitionDetailNameTV != null) {
                String competitionName = UIHelper.createCompetitionName(lCompetitionDetail);
                // The built competition name is split on "-" and trimmed. For "A - B", the name
                // shows A and the detail shows B. For "A - B - C", the detail shows "B - C", and a
                // fourth part or more is dropped. A single part clears the detail line, and an
                // empty split leaves both views unchanged.
                String[] competitionSplit = TextUtils.split(competitionName , "-");
                switch (competitionSplit.length) {
                    case 0:
                        break;
                    case 1:
                        mCompetitionNameTV.setText(competitionSplit[0].trim());
                        mCompetitionDetailNameTV.setText("");
                        break;
                    case 2:
                        mCompetitionNameTV.setText(competitionSplit[0].trim());
                        mCompetitionDetailNameTV.setText(competitionSplit[1].trim());
                        break;
                    default:
                        mCompetitionNameTV.setText(competitionSplit[0].trim());
                        mCompetitionDetailNameTV.setText(competitionSplit[1].trim().concat(" - ").concat(competitionSplit[2].trim()));
                        break;
                }
            }
            // Shows the final score when the event carries one. Score objects without a final
            // score blank both score views, and events with no scores at all leave the views
            // unchanged.
            if (mEvent.getScores() != null) {
                IScores.FinalScore finalScore = mEvent.getScores().getFinalScore();
                if (mHomeTeamScoreTV != null && mAwayTeamScoreTV != null) {
                    if (finalScore != null) {
                        mHomeTeamScoreTV.setText(String.valueOf(finalScore.getHome()));
                        mAwayTeamScoreTV.setText(String.valueOf(finalScore.getAway()));
                    } else {
                        mHomeTeamScoreTV.setText("");
                        mAwayTeamScoreTV.setText("");
                    }
                }
            }

            if (mScorePeriod != null) {
                mScorePeriod.setVisibility(View.GONE);

                // A null state is replaced with Unknown before the switch, because a switch on a
                // null enum throws NullPointerException. The replacement is stored in the event
                // itself.
                if (mEvent.getState() == null) {
                    mEvent.setState(Event.State.Unknown);
                }

                // Clears any background left on the state label by an earlier redraw before this
                // redraw decides what to show.
                mEventStateTV.setBackgroundResource(0);
                switch (mEvent.getState()) {
                    case RUNNING:
                        mScorePeriod.setVisibility(View.VISIBLE);

                        if (mEvent.getPeriod() != null && mEvent.getDateTimePeriod() != null) {
                            int lRotation = 0;
                            int lStartColor = 0;
                            int lEndColor = 0;

                            switch (mEvent.getPeriod()) {
                                case FIRST_HALF_TIME:
                                    LocalDateTime dateTimeRunning = mEvent.getDateTimePeriod();
                                    // Minutes into the period: the milliseconds since the period
                                    // start are turned into seconds, the GMT offset from
                                    // Parameters is added, and the result is divided by 60 with
                                    // integer division. For example, 1,840 s with an offset of 0
                                    // gives 30, shown through the EVENT_TIME format. At 45 or
                                    // more, the label shows 45 followed by "+" on the extra-time
                                    // background, and the count is clamped to 45.
                                    long lMinutesRunning = (((new Date().getTime() - dateTimeRunning.toDateTime().getMillis()) / 1000) + Parameters.getOffsetGMT()) / 60;

                                    if (lMinutesRunning >= 45) {
                                        mScorePeriod.setTextColor(Color.WHITE);
                                        mScorePeriod.setBackgroundResource(R.drawable.extra_time_indicator);
                                        String minutes = String.format(getResources().getString(R.string.EVENT_TIME), 45);
                                        mScorePeriod.setText(minutes.concat("+"));
                                        lMinutesRunning = 45;
                                    } else {
                                        if (getContext() != null) {
                                            mScorePeriod.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLive));
                                        }
                                        mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_TIME), (int) lMinutesRunning));
                                        mScorePeriod.setBackgroundResource(0);
                                    }

                                    // The first half fills the ring's first 180 degrees: 30
                                    // minutes gives 30 × 180 / 45 = 120, and the clamped 45 gives
                                    // 180.
                                    lRotation = (((int) Math.min(lMinutesRunning, 45)) * 180) / 45;
                                    lStartColor = Color.rgb(178, 235, 80);
                                    lEndColor = CIRCLE_COLOR_GREEN;
                                    break;
                                case HALF_TIME:
                                    if (getContext() != null) {
                                        mScorePeriod.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLive));
                                    }

                                    mScorePeriod.setText(getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                                    lRotation = 180;
                                    lStartColor = Color.rgb(178, 235, 80);
                                    lEndColor = CIRCLE_COLOR_GREEN;

                                    // At half time, the ring stays at 180 and the state label
                                    // shows the first-half score with 45 as the minute mark, if
                                    // that score is present.
                                    IScores.FirstTime firstTimeHT = mEvent.getScores().getFirstTime();
                                    if (firstTimeHT != null) {
                                        mEventStateTV.setVisibility(View.VISIBLE);
                                        mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), 45, firstTimeHT.getHome(), firstTimeHT.getAway()));
                                    }

                                    break;
                                case SECOND_HALF_TIME:
                                    LocalDateTime dateTimeSecondRunning = mEvent.getDateTimePeriod();
                                    // Same minute count as the first half, but measured from the
                                    // second period's start. The label adds 45, so 20 minutes
                                    // shows 65. At 45 minutes or more it shows 90 followed by "+".
                                    long lMinutesSecondRunning = (((new Date().getTime() - dateTimeSecondRunning.toDateTime().getMillis()) / 1000) + Parameters.getOffsetGMT()) / 60;

                                    if (lMinutesSecondRunning >= 45) {
                                        mScorePeriod.setTextColor(Color.WHITE);
                                        mScorePeriod.setBackgroundResource(R.drawable.extra_time_indicator);
                                        String minutes = String.format(getResources().getString(R.string.EVENT_TIME), 90);
                                        mScorePeriod.setText(minutes.concat("+"));
                                        lMinutesSecondRunning = 45;
                                    } else {
                                        if (getContext() != null) {
                                            mScorePeriod.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLive));
                                        }
                                        mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_TIME), 45 + (int) lMinutesSecondRunning));
                                        mScorePeriod.setBackgroundResource(0);
                                    }

                                    // The second half fills the remaining half of the ring: 20
                                    // minutes gives 180 + 80 = 260 degrees, and the clamped 45
                                    // gives 360.
                                    lRotation = 180 + (((int) Math.min(lMinutesSecondRunning, 45)) * 180) / 45;
                                    lStartColor = Color.rgb(178, 235, 80);
                                    lEndColor = CIRCLE_COLOR_GREEN;

                                    IScores.FirstTime firstTimeSH = mEvent.getScores().getFirstTime();
                                    if (firstTimeSH != null && firstTimeSH.getHome() != null && firstTimeSH.getAway() != null) {
                                        mEventStateTV.setVisibility(View.VISIBLE);
                                        mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), 45, firstTimeSH.getHome(), firstTimeSH.getAway()));
                                    }

                                    break;
                                case EXTRA_TIME:
                                    LocalDateTime dateTimeExtraTime = mEvent.getDateTimePeriod();
                                    // Extra time counts up to 30 minutes and labels from 90, so 15
                                    // minutes shows 105. From 30 minutes on it shows 120 followed
                                    // by "+" with the count clamped.
                                    long lMinutesExtraTime = (((new Date().getTime() - dateTimeExtraTime.toDateTime().getMillis()) / 1000) + Parameters.getOffsetGMT()) / 60;

                                    if (lMinutesExtraTime >= 30) {
                                        mScorePeriod.setTextColor(Color.WHITE);
                                        mScorePeriod.setBackgroundResource(R.drawable.extra_time_indicator);

                                        String minutes = String.format(getResources().getString(R.string.EVENT_TIME), 120);
                                        mScorePeriod.setText(minutes.concat("+"));
                                        lMinutesExtraTime = 30;
                                    } else {
                                        if (getContext() != null) {
                                            mScorePeriod.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLive));
                                        }

                                        mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_TIME), 90 + (int) lMinutesExtraTime));
                                        mScorePeriod.setBackgroundResource(0);
                                    }

                                    // The extra-time ring restarts at 0 and spans 360 degrees over
                                    // 30 minutes, so 15 minutes gives 180. It is drawn in red from
                                    // start to end. The state label shows the score at 90 when the
                                    // second-half score has both values.
                                    lRotation = (((int) Math.min(lMinutesExtraTime, 30)) * 360) / 30;
                                    lStartColor = lEndColor = CIRCLE_COLOR_RED;

                                    IScores.SecondHalfTime secondHalfTimeET = mEvent.getScores().getSecondHalfTime();
                                    if (secondHalfTimeET != null && secondHalfTimeET.getHome() != null && secondHalfTimeET.getAway() != null) {
                                        mEventStateTV.setVisibility(View.VISIBLE);
                                        mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), 90, secondHalfTimeET.getHome(), secondHalfTimeET.getAway()));
                                    }

                                    break;
                                // During penalties the ring has angle 0 and colour 0. The period
                                // label shows the shoot-out score on the extra-time background,
                                // and the state label shows the score at 90.
                                case PENALTY:
                                    lRotation = 0;
                                    lStartColor = lEndColor = 0;

                                    IScores.Penalty penaltyRunning = mEvent.getScores().getPenalty();
                                    if (penaltyRunning != null) {
                                        mScorePeriod.setTextColor(Color.WHITE);
                                        mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_TIME_PENALTY), penaltyRunning.getHome(), penaltyRunning.getAway()));
                                        mScorePeriod.setBackgroundResource(R.drawable.extra_time_indicator);
                                    }

                                    IScores.SecondHalfTime secondHalfTimePositionRunning = mEvent.getScores().getSecondHalfTime();
                                    if (secondHalfTimePositionRunning != null) {
                                        mEventStateTV.setVisibility(View.VISIBLE);
                                        mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), 90, secondHalfTimePositionRunning.getHome(), secondHalfTimePositionRunning.getAway()));
                                    }

                                    break;
                                // For a running event whose period is END, the period label shows
                                // either the penalty result or the plain end text. The state label
                                // shows the score at 90 when extra-time scores exist, and the
                                // first-half score at 45 otherwise.
                                case END:
                                    if (getContext() != null) {
                                        mScorePeriod.setTextColor(ContextCompat.getColor(getContext(), R.color.cardview_light_background));
                                    }

                                    mScorePeriod.setBackgroundResource(0);

                                    if (mEvent.getScores().getPenalty() != null) {
                                        IScores.Penalty penalty = mEvent.getScores().getPenalty();
                                        mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_TIME_END_PENALTY), penalty.getHome(), penalty.getAway()));
                                    } else {
                                        mScorePeriod.setText(getResources().getText(R.string.EVENT_TIME_END));
                                    }

                                    if (mEvent.getScores().getExtraTime() != null) {
                                        IScores.SecondHalfTime secondHalfTimeEnd = mEvent.getScores().getSecondHalfTime();
                                        if (secondHalfTimeEnd != null) {
                                            mEventStateTV.setVisibility(View.VISIBLE);
                                            mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), 90, secondHalfTimeEnd.getHome(), secondHalfTimeEnd.getAway()));
                                        }

                                        lRotation = 0;
                                        lStartColor = lEndColor = 0;
                                    } else {
                                        IScores.FirstTime firstTimeEnd = mEvent.getScores().getFirstTime();
                                        if (firstTimeEnd != null) {
                                            mEventStateTV.setVisibility(View.VISIBLE);
                                            mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), 45, firstTimeEnd.getHome(), firstTimeEnd.getAway()));
                                        }

                                        lRotation = 0;
                                        lStartColor = lEndColor = 0;
                                    }

                                    break;
                            }

                            // The ring's colours are set on every pass, but its angle is applied
                            // only after the init load has succeeded. The first time it animates
                            // from a 200 ms delay over 500 ms. Later passes set the angle and
                            // request layout without animation.
                            if (mCircleContainerV != null) {
                                mCircleContainerV.setParameters(3.75F, 2.25F, 2.25F, 97.75f, 97.75f, lStartColor, lEndColor);
                                if (mDisplayTimer) {
                                    if (mAnimationTimer) {
                                        mAnimationTimer = false;
                                        CircleAngleAnimation animation = new CircleAngleAnimation(mCircleContainerV, lRotation);
                                        animation.setStartOffset(200);
                                        animation.setDuration(500);
                                        mCircleContainerV.startAnimation(animation);
                                    } else {
                                        mCircleContainerV.setAngle(lRotation);
                                        mCircleContainerV.requestLayout();
                                    }
                                }
                            }
                        } else {
                            // Without a period or a period start time, no minute can be computed.
                            // The state label falls back to a fixed mark for each period: 45 for
                            // the first half, 90 for the second half and extra time. For END it
                            // picks among penalty, extra and plain end texts; with no period at
                            // all it shows 90.
                            if (mEvent.getPeriod() != null) {
                                switch (mEvent.getPeriod()) {
                                    case FIRST_HALF_TIME:
                                        mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45));
                                        break;
                                    case HALF_TIME:
                                        mEventStateTV.setText(getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                                        break;
                                    case SECOND_HALF_TIME:
                                        mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                                        break;
                                    case EXTRA_TIME:
                                        mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                                        break;
                                    case PENALTY:
                                        mEventStateTV.setText(getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                                        break;
                                    case END:
                                        if (mEvent.getScores().getPenalty() != null) {
                                            mEventStateTV.setText(getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                                        } else if (mEvent.getScores().getExtraTime() != null) {
                                            mEventStateTV.setText(getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                                        } else {
                                            mEventStateTV.setText(getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                                        }
                                        break;
                                }
                            } else {
                                mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                            }
                        }
                        break;
                    // Upcoming matches show the kick-off date with the same pattern and locale as
                    // updateHeader. This is skipped when no activity is attached.
                    case INCOMMING: {
                        if (getActivity() != null) {
                            String lDate = getResources().getString(R.string.EVENT_TIME_INCOMMING);

                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(lDate, new Locale(Parameters.getLanguageCodeForDate(getActivity())));
                            String dateString = simpleDateFormat.format(mEvent.getDateTime().toDate());

                            mEventStateTV.setText(dateString);
                        }
                        break;
                    }
                    case DELAYED:
                        mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_DELAYED));
                        break;
                    // A finished match's state label prefers the penalty result, then the
                    // extra-time end text, then the plain end text. The period label then shows
                    // the score at 90 when extra-time scores exist, and the first-half score at 45
                    // otherwise, each only when that score is present.
                    case FINISHED:
                        if (mEvent.getScores().getPenalty() != null) {
                            IScores.Penalty penaltyEND = mEvent.getScores().getPenalty();
                            mEventStateTV.setText(String.format(getResources().getString(R.string.EVENT_TIME_END_PENALTY), penaltyEND.getHome(), penaltyEND.getAway()));
                        } else {
                            if (mEvent.getScores().getExtraTime() != null) {
                                mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_END_EXTRA_TIME));
                            } else {
                                mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_END));
                            }
                        }

                        if (mEvent.getScores().getExtraTime() != null) {
                            IScores.SecondHalfTime secondHalfTimePositionRunning = mEvent.getScores().getSecondHalfTime();
                            if (secondHalfTimePositionRunning != null) {
                                mScorePeriod.setVisibility(View.VISIBLE);
                                mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), 90, secondHalfTimePositionRunning.getHome(), secondHalfTimePositionRunning.getAway()));
                            }
                        } else {
                            IScores.FirstTime firstTimeEND = mEvent.getScores().getFirstTime();
                            if (firstTimeEND != null) {
                                mScorePeriod.setVisibility(View.VISIBLE);
                                mScorePeriod.setText(String.format(getResources().getString(R.string.EVENT_SCORE_PERIOD), 45, firstTimeEND.getHome(), firstTimeEND.getAway()));
                            }
                        }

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
                    case CANCELED:
                        mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_CANCELED));
                        break;
                    case WITHDRAW_1:
                        mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_WITHDRAW1));
                        break;
                    case WITHDRAW_2:
                        mEventStateTV.setText(getResources().getText(R.string.EVENT_TIME_WITHDRAW2));
                        break;
                    default:
                        mEventStateTV.setText("");
                        break;
                }
            }

            // Event favourites follow the same rule as updateHeader: only upcoming or running
            // matches show the star and get listeners. For other states both click and long-click
            // listeners are removed.
            if (mEventContainer != null) {
                switch (mEvent.getState()) {
                    case INCOMMING:
                    case RUNNING:
                        mFavoris.setVisibility(View.VISIBLE);

                        if (Favoris.isEventFavoris(getContext(), mEvent.getId())) {
                            mFavoris.setImageResource(R.drawable.star_full);
                        } else {
                            mFavoris.setImageResource(R.drawable.star_empty_light);
                        }

                        final int eventId = mEvent.getId();

                        // A long press acts only while the event is not yet a favourite, so in
                        // practice it adds it. It consumes the press by returning true either way.
                        // Add and remove both post a FavEventNotification on the default EventBus
                        // so other screens can refresh their favourites.
                        mEventContainer.setOnLongClickListener(view -> {
                            if (!Favoris.isEventFavoris(view.getContext(), mEvent.getId())) {
                                if (getActivity() != null && getActivity() instanceof MainActivity)
                                    ((MainActivity) getActivity()).checkEventMatchFav(mEvent.getDateTime().toDate());

                                if (getActivity() != null && getActivity() instanceof MainActivity)
                                    ((MainActivity) getActivity()).checkEventTipsFav();

                                Favoris.toggleEvent(view.getContext(), mEvent.getId(), new Favoris.FavoriteListener() {
                                    @Override
                                    public void add() {
                                        if (getContext() != null && Parameters.isFirstClickOnFav(getContext())) {
                                            InfoDialog mInfoDialog = InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                                            mInfoDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");
                                            Parameters.setFirstClickOnFav(getContext());
                                        }
                                        mFavoris.setImageResource(R.drawable.star_full);

                                        if (mEventDetailAdapter != null) {
                                            mEventDetailAdapter.updateFavorite();
                                        }

                                        EventBus.getDefault().post(new FavEventNotification(true));
                                    }

                                    @Override
                                    public void remove() {
                                        // This long-press removal path shows the dark empty star,
                                        // and the tap path below shows the light one.
                                        mFavoris.setImageResource(R.drawable.star_empty_dark);

                                        if (getContext() != null) {
                                            // The removed event's id as a string is also removed
                                            // from the "pref_single_f_e" shared preferences.
                                            getContext().getSharedPreferences("pref_single_f_e", 0).edit().remove(String.valueOf(eventId)).apply();
                                        }

                                        EventBus.getDefault().post(new FavEventNotification(true));
                                    }

                                    @Override
                                    public void error(String message) {
                                        if (getContext() != null) {
                                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }

                            return true;
                        });

                        // A tap toggles the favourite using the id captured when display ran, and
                        // runs the MainActivity favourite checks first. On removal, the star, the
                        // preference entry and the bus notice are all handled only while a context
                        // is present.
                        mEventContainer.setOnClickListener(view -> {
                            if (getActivity() != null && getActivity() instanceof MainActivity)
                                ((MainActivity) getActivity()).checkEventMatchFav(mEvent.getDateTime().toDate());

                            if (getActivity() != null && getActivity() instanceof MainActivity)
                                ((MainActivity) getActivity()).checkEventTipsFav();

                            Favoris.toggleEvent(getContext(), eventId, new Favoris.FavoriteListener() {
                                @Override
                                public void add() {
                                    if (getContext() != null) {
                                        if (Parameters.isFirstClickOnFav(getContext())) {
                                            InfoDialog mInfoDialog = InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                                            mInfoDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");
                                            Parameters.setFirstClickOnFav(getContext());
                                        }
                                        mFavoris.setImageResource(R.drawable.star_full);

                                        if (mEventDetailAdapter != null) {
                                            mEventDetailAdapter.updateFavorite();
                                        }

                                        EventBus.getDefault().post(new FavEventNotification(true));
                                    }
                                }

                                @Override
                                public void remove() {
                                    if (getContext() != null) {
                                        mFavoris.setImageResource(R.drawable.star_empty_light);

                                        getContext().getSharedPreferences("pref_single_f_e", 0).edit().remove(String.valueOf(eventId)).apply();

                                        EventBus.getDefault().post(new FavEventNotification(true));
                                    }
                                }

                                @Override
                                public void error(String message) {
                                    if (getContext() != null) {
                                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        });
                        break;
                    default:
                        mFavoris.setVisibility(View.GONE);
                        mEventContainer.setOnClickListener(null);
                        mEventContainer.setOnLongClickListener(null);
                        break;
                }
            }

            // The streaming block is hidden when the event has no stream (checked only while a
            // context exists) or when Parameters says ads are not shown. The header then goes back
            // to the non-ad expanded and collapsed heights, and mHasStremaingAd switches the
            // collapse ratio to those heights.
            if (mStreamingAdContainer != null && mEvent != null && ((getContext() != null && mEvent.getStream() == null) || !Parameters.getInstance().isShowAd())) {
                mStreamingAdContainer.setVisibility(View.GONE);
                mHasStremaingAd = false;

                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mHeaderFrameLayout.getLayoutParams();
                int height = getContext().getResources().getDimensionPixelSize(R.dimen.event_fragment_header_height);
                params.height = height;
                mHeaderFrameLayout.setLayoutParams(params);

                height = getContext().getResources().getDimensionPixelSize(R.dimen.event_fragment_header_collapsed_height);

                mHeaderFrameLayout.setMinimumHeight(height);


                CoordinatorLayout.LayoutParams containerParams = (CoordinatorLayout.LayoutParams) mContainer.getLayoutParams();
                height = getContext().getResources().getDimensionPixelSize(R.dimen.event_fragment_header_height);
                containerParams.height = height;
                mContainer.setLayoutParams(containerParams);
            }

            if (mEvent != null) {
                // By operator precedence, the channel area is considered when the global channel
                // list exists, the TV list is enabled, and either the match is finished with a
                // channel list, or it is upcoming, or it is running. Otherwise the whole channel
                // area is hidden. Finished matches hide the add-channel button.
                if (Parameters.CHANNELS_LIST != null && Parameters.getInstance().isTVList() && (mEvent.getChannelsList() != null && mEvent.getState() == Event.State.FINISHED || mEvent.getState() == Event.State.INCOMMING || mEvent.getState() == Event.State.RUNNING)) {
                    if (mEvent.getState() == Event.State.FINISHED) {
                        mChannelAddContainer.setVisibility(View.GONE);
                    } else {
                        mChannelAddContainer.setVisibility(View.VISIBLE);
                    }

                    if (getContext() != null && mEvent.getChannelsList() != null) {
                        List<Channel> mChannels = new ArrayList<>();

                        for (Channel channel : mEvent.getChannelsList()) {
                            // A channel is listed only when its yes votes exceed its no votes and
                            // reach the configured minimum. With a minimum of 3, yes 5 / no 2 is
                            // kept, yes 5 / no 5 is dropped, and yes 2 / no 0 is dropped.
                            if (channel.getNbYes() > channel.getNbNo() && channel.getNbYes() >= Parameters.getInstance().getChannelMinVote()) {
                                mChannels.add(channel);
                            }
                        }

                        if (!mChannels.isEmpty()) {
                            mChannelsLV.setVisibility(View.VISIBLE);
                            EventChannelsAdapter mAdapter = new EventChannelsAdapter(getContext(), R.layout.event_channel_cell, mEvent, mChannels);
                            mChannelsLV.setAdapter(mAdapter);
                        } else {
                            mChannelsLV.setVisibility(View.GONE);
                        }
                    }

                    // The channel area is shown when either the add button or the list is visible.
                    // If the list step was skipped, because there was no context or no channel
                    // list, the list keeps whatever visibility it had from an earlier pass.
                    if (mChannelAddContainer.getVisibility() == View.VISIBLE || mChannelsLV.getVisibility() == View.VISIBLE) {
                        mChannelContainer.setVisibility(View.VISIBLE);
                    } else {
                        mChannelContainer.setVisibility(View.GONE);
                    }

                } else {
                    mChannelContainer.setVisibility(View.GONE);
                }
            }
        }
        // The information button appears only when the event has a location. The listeners below
        // are still attached either way, and they read mEvent when tapped.
        if (informationButton != null) {
            if (mEvent != null && mEvent.getLocation() != null) {
                // we can display information popup
                informationButton.setVisibility(View.VISIBLE);
            }
            else {
                // Hide immediately informationButton
                informationButton.setVisibility(View.GONE);
            }

            // The FIFA block is first shown only when both teams are national teams. The ranking
            // check further down can hide it again.
            if (mEvent.getHomeTeam() != null && mEvent.getAwayTeam() != null) {
                if (mEvent.getHomeTeam().isNationalTeam() && mEvent.getAwayTeam().isNationalTeam()) {
                    fifaLayout.setVisibility(View.VISIBLE);
                } else {
                    fifaLayout.setVisibility(View.GONE);
                }
            } else {
                fifaLayout.setVisibility(View.GONE);
            }

            // Opens the home team's FIFA ranking list unless a dialog with the same tag is already
            // present, so repeated taps do not stack dialogs. The away listener does the same for
            // the away team.
            fifaLayoutHome.setOnClickListener(v -> {
                if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("RankingFifaListFragment") == null) {
                    RankingFifaListFragment mRankingFifaListFragment = RankingFifaListFragment.newInstance(mEvent.getHomeTeam().getRankingFifa());
                    mRankingFifaListFragment.show(getFragmentManager(), "RankingFifaListFragment");
                }
            });

            fifaLayoutAway.setOnClickListener(v -> {
                if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("RankingFifaListFragment") == null) {
                    RankingFifaListFragment mRankingFifaListFragment = RankingFifaListFragment.newInstance(mEvent.getAwayTeam().getRankingFifa());
                    mRankingFifaListFragment.show(getFragmentManager(), "RankingFifaListFragment");
                }
            });

            // Close the popup on click
            mInformationContainer.setOnClickListener(v -> {
                // Tapping the popup's background, or its close button below, hides the popup and
                // resets the information icon to its empty form.
                mInformationContainer.setVisibility(View.GONE);
                informationButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_empty));
            });

            if (mInformationCloseButton != null) {
                mInformationCloseButton.setOnClickListener(v -> {
                    mInformationContainer.setVisibility(View.GONE);
                    informationButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_empty));
                });
            }

            if (mEvent != null && mEvent.getAwayTeam() != null && mEvent.getHomeTeam() != null) {
                if (mEvent.getHomeTeam().isNationalTeam() && mEvent.getAwayTeam().isNationalTeam()) {
                    // A ranking of 0 is treated as no ranking. When both are 0 the FIFA part is
                    // hidden. When only one is 0, that side shows "-" and hides its ordinal
                    // suffix, while the other side shows its number.
                    if (mEvent.getHomeTeam().getRankingFifa() == 0 && mEvent.getAwayTeam().getRankingFifa() == 0) {
                        mInformationView2.setVisibility(View.GONE);
                        fifaLayout.setVisibility(View.GONE);
                    } else {
                        if (mInformationView2 != null) {
                            mInformationView2.setVisibility(View.VISIBLE);
                        }

                        if (fifaLayout != null) {
                            fifaLayout.setVisibility(View.VISIBLE);
                        }

                        mHomeNameTv.setText(mEvent.getHomeTeam().getName());
                        mAwayNameTv.setText(mEvent.getAwayTeam().getName());

                        if (mEvent.getHomeTeam().getRankingFifa() != 0) {
                            mHomePositionTv.setText(String.valueOf(mEvent.getHomeTeam().getRankingFifa()));
                            mHomePositionExposant.setVisibility(View.VISIBLE);
                        } else {
                            mHomePositionTv.setText("-");
                            mHomePositionExposant.setVisibility(View.GONE);
                        }
                        if (mEvent.getAwayTeam().getRankingFifa() != 0) {
                            mAwayPositionTv.setText(String.valueOf(mEvent.getAwayTeam().getRankingFifa()));
                            mAwayTeamPositionExposant.setVisibility(View.VISIBLE);
                        } else {
                            mAwayPositionTv.setText("-");
                            mAwayTeamPositionExposant.setVisibility(View.GONE);
                        }
                    }
                } else if (mInformationView2 != null && fifaLayout != null) {
                    mInformationView2.setVisibility(View.GONE);
                    fifaLayout.setVisibility(View.GONE);
                }
            } else if (mInformationView2 != null && fifaLayout != null) {
                mInformationView2.setVisibility(View.GONE);
                fifaLayout.setVisibility(View.GONE);
            }

            // On click on the information Button, display stadium or referee information popup
            informationButton.setOnClickListener(v -> {
                // The icon switches to its filled form while the popup is open. The popup text is
                // built from the location and the first referee at tap time.
                informationButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_full));

                String stadiumName = null;
                String stadiumCity = null;

                if (mEvent != null && mEvent.getLocation() != null) {
                    stadiumName = mEvent.getLocation().getName();
                    stadiumCity = mEvent.getLocation().getTown();
                }

                int stadiumCapacity = 0;
                if (mEvent != null && mEvent.getLocation() != null) {
                    if (mEvent.getLocation().getCapacity() != null)
                        stadiumCapacity = mEvent.getLocation().getCapacity();
                }
                String refereeName = null;
                if (mEvent != null && mEvent.getRefereesList() != null)
                    refereeName = mEvent.getRefereesList().get(0).getName();

                String informationString;

                // Picks the layout from what is known. With name, city, a capacity of 40000 and a
                // referee, the stadium line reads "name (city) - 40000" plus the places word, and
                // the referee row is filled. A capacity of 0 drops the capacity part. With no
                // stadium name, only the referee row stays. With no referee, the referee row and
                // the divider are hidden.
                if (stadiumCapacity != 0 && stadiumName != null && stadiumCity != null && refereeName != null) {
                    informationString = stadiumName + " (" + stadiumCity + ") - " + String.valueOf(stadiumCapacity) + " " + getResources().getString(R.string.INFO_MATCH_PLACES);
                    mInformationReferee.setText(refereeName);
                } else if (stadiumCapacity == 0 && stadiumName != null && stadiumCity != null && refereeName != null) {
                    informationString = stadiumName + " (" + stadiumCity + ")";
                    mInformationReferee.setText(refereeName);
                } else if (stadiumName == null && refereeName != null) {
                    informationString = "";
                    mContainerStadium.setVisibility(View.GONE);
                    mInformationView.setVisibility(View.GONE);
                    mInformationReferee.setText(refereeName);
                } else if (stadiumCapacity != 0 && stadiumName != null && stadiumCity != null) {
                    informationString = stadiumName + " (" + stadiumCity + ") - " + String.valueOf(stadiumCapacity) + " " + getResources().getString(R.string.INFO_MATCH_PLACES);
                    mContainerReferee.setVisibility(View.GONE);
                    mInformationView.setVisibility(View.GONE);
                } else if (stadiumCapacity == 0 && stadiumName != null && stadiumCity != null) {
                    informationString = stadiumName + " (" + stadiumCity + ")";
                    mContainerReferee.setVisibility(View.GONE);
                    mInformationView.setVisibility(View.GONE);
                } else {
                    informationString = "";
                    mContainerStadium.setVisibility(View.GONE);
                    mContainerReferee.setVisibility(View.GONE);
                    mInformationView.setVisibility(View.GONE);
                }

                mInformationStadium.setText(informationString);
                mInformationContainer.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * Moves the pager to the adapter's position for the given data type. A position of -1 means
     * the tab is absent and nothing changes. Pager failures are recorded, not thrown.
     */
    public void selectTab(Event.DataType tab) {
        if (mEventDetailAdapter != null) {
            for (int i = 0; i < mEventDetailAdapter.getCount(); i++) {
                int position = mEventDetailAdapter.getTabPosition(tab);
                if (position != -1) {
                    try {
                        mViewPager.setCurrentItem(position);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e("ZALVOTIX", "", e);
                    }
                }
            }
        }
    }

    /**
     * Load callback for both loader ids. It hides the shimmer, lets the event rebuild its
     * sub-lists, stores it, and updates the adapter pages, passing the current page and
     * mInitAllFragment. It then runs the id-specific step and redraws with updateHeader followed
     * by display.
     */
    @Override
    public void onSuccess(int iLoaderId, Event iEvent) {
        if (mShimmerLayout != null) {
            mShimmerLayout.stopShimmer();
            mShimmerLayout.setVisibility(View.GONE);
        }
        // Rebuilds the event's derived lists before anything reads them, so the adapter and the
        // redraws below see the refreshed data.
        iEvent.refreshSubList();

        setEvent(iEvent);

        mEventDetailAdapter.updateFragments(iEvent, mViewPager.getCurrentItem(), mInitAllFragment);

        // After the init load, a full reload starts at once and the clock is enabled for the
        // display call below. After the all-data load, the adapter stops treating its pages as a
        // first fill.
        switch (iLoaderId) {
            case EVENT_INIT_LOADER_ID:
                onRefresh();
                mDisplayTimer = true;
                break;
            case EVENT_ALL_LOADER_ID:
                mInitAllFragment = false;
                break;
        }

        updateHeader();
        display();
    }

    /**
     * Called on each auto-refresh tick from MainActivity. It reloads when no event is known yet.
     * Otherwise it reloads only if EventUtils says this event should refresh, more than the
     * interval has passed since the last request, and the fragment is visible. For example, with a
     * 30000 ms interval and the last request at 100000, a tick at 131000 reloads.
     */
    @Override
    public void onRefreshAuto(int iInterval, long iCurrentTimeMillis) {
        if (mEvent == null || (EventUtils.shouldRefresh(mEvent) && iCurrentTimeMillis - mLastRefresh > iInterval && isVisible())) {
            onRefresh();
        }
    }

    /**
     * Requests all data for the current event under the all-data loader id. It marks the screen
     * stale first and clears the mark only after issuing the request while added, so a call made
     * while not added leaves it for onResume. Any exception from the request is recorded to
     * Crashlytics and not rethrown.
     */
    private void onRefresh() {
        toRefresh = true;

        if (isAdded()) {
            mDataType = Event.DataType.ALL;
            try {
                EventLoader.getData(getContext(), EVENT_ALL_LOADER_ID, mEvent.getId(), mDataType, this);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            toRefresh = false;
            mLastRefresh = System.currentTimeMillis();
        }
    }

    // endregion Private methods

    // region Public methods

    public boolean canSwipeToRefresh() {
        // Swipe-to-refresh is allowed only when the header is fully expanded; any partial collapse
        // blocks it.
        return mCollapseRatio == 0;
    }

    // endregion Public methods

    @Override
    public View getBannerParent() {
        // Gives AdManager the banner's container only while the fragment is added, and null
        // otherwise.
        return isAdded() ? mBanner.getAddapptrBanner() : null;
    }

    /**
     * Counts down to kick-off, ticking once per second and writing the time left into the
     * countdown text. The timer is not kept in a field, so nothing here cancels it; its finish
     * step checks that the fragment is still added.
     */
    private void displayCount(long iMillis) {
        new CountDownTimer(iMillis, 1000) {
            @Override
            public void onTick(long l) {
                final NumberFormat formatter2 = new DecimalFormat("00");
                // Splits the remaining milliseconds into clock parts. For 3,725,000 ms: seconds =
                // 3725 % 60 = 5, minutes = 62 % 60 = 2, hours = 1 % 24 = 1. Whole days are dropped
                // by the modulo 24.
                long second = l / 1000 % 60;
                long minute = l / (60 * 1000) % 60;
                long hour = l / (60 * 60 * 1000) % 24;

                String time;

                mCountTextView.setTextSize(18);
                // Leading zero parts are dropped. The example above shows "01:02:05'", 125,000 ms
                // shows "02:05'", and 9,000 ms shows "09'".
                if (hour > 0) {
                    time = formatter2.format(hour) + ":" + formatter2.format(minute) + ":" + formatter2.format(second) + "'";
                } else if (minute > 0) {

                    time = formatter2.format(minute) + ":" + formatter2.format(second) + "'";
                } else {
                    time = formatter2.format(second) + "'";
                }
                mCountTextView.setText(time);
            }

            @Override
            public void onFinish() {
                // At zero, the countdown text is replaced by the match-begin word at a smaller
                // size. This happens only if the fragment is still added, the event is still
                // upcoming, and its coverage is set and not 1.
                if (getContext() != null && isAdded()) {
                    if (mEvent.getState() == Event.State.INCOMMING && mEvent.getCoverage() != null && mEvent.getCoverage() != 1) {
                        mCountTextView.setText(getContext().getResources().getString(R.string.MATCH_BEGIN_WORD));
                        mCountTextView.setTextSize(14);
                    }
                }
            }
        }.start();
    }
}
