/*
 * Fills the statistics tab of one match: the side-by-side stat bars, each team's recent form, past
 * meetings with win and draw ratio arcs, the first previous meeting, and either odds or a
 * bookmaker bonus card. The Event arrives in three ways: through the arguments bundle, from the
 * parent screen through update(), or from EventLoader after a swipe refresh. Each of these goes
 * through setEvent, which stores the Event in mEvent and calls display(). display() runs
 * showStats, showForme, showConfrontation and showOdds in that order. showStats writes mNBStats,
 * which showOdds and showBonus later read to choose one of three bonus slots. setEvent can run
 * from onCreate before any view exists, and the instance is retained while its views are rebuilt,
 * so most of the view-filling code checks its view fields for null first.
 */
package com.dralenix.livefootball.Navigation.Card.Event.stat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.FirstScoreCardView;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Composants.ScrollDisabledListView;
import com.dralenix.livefootball.Composants.SocialNetworkCardView;
import com.dralenix.livefootball.Composants.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.Event.EventFragment;
import com.dralenix.livefootball.Navigation.Card.Event.EventUpdateListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.OnRefreshAutoListener;
import com.dralenix.livefootball.Utils.SimpleAnimationListener;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.Utils.UIHelper;
import com.dralenix.livefootball.WebServices.Loaders.EventLoader;
import com.dralenix.livefootball.WebServices.Models.Bookmaker;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.OddsBookmaker;
import com.dralenix.livefootball.WebServices.Models.OddsCategory;
import com.dralenix.livefootball.WebServices.Models.OddsType;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.StatCats;
import com.dralenix.livefootball.WebServices.Models.StatList;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.Widget.model.IScores;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Implements four callback interfaces: update() is called by the parent event screen, onSuccess()
 * by EventLoader once a load finishes, onRefresh() by the swipe layout, and onRefreshAuto()
 * through MainActivity's listener list, which onAttach and onDetach join and leave.
 */
public class EventStatFragment extends Fragment implements
        EventUpdateListener, EventLoader.Listener,
        SwipeRefreshLayout.OnRefreshListener, OnRefreshAutoListener
{
    /**
     * Bundle key for the Parcelable Event that getInstance writes and onCreate reads back.
     */
    private static final String EVENT_ARGUMENT = "event";

    private static final String EVENT_KEY = "eventId";
    /**
     * Key for mIsLoaded, written in onSaveInstanceState and read back in onCreate with false as
     * the default.
     */
    private static final String LOADED_KEY = "loaded";

    /**
     * Loader id passed to EventLoader.getData on every refresh, so repeated refreshes reuse the
     * same slot.
     */
    private static final int EVENT_LOADER_ID = 1;

    /**
     * Its spinner is switched off only in onSuccess, and its pull gesture is allowed or blocked by
     * the delegate set in onViewCreated.
     */
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    private NestedScrollView mScrollView;
    private TextView mNoData;

    private View mStatContainerV;
    private ScrollDisabledListView mStatCellContainer;

    private View mConfrontationContainer;
    private View mConfrontationRankingContainerV;
    private TextView mConfrontationCompetitionNameTV;
    private TextView mConfrontationHomePositionTV;
    private TextView mConfrontationAwayPositionTV;
    private View mConfrontationRankingButtonV;
    private View mConfrontationHistoryContainerV;
    private TextView mConfrontationHomeTeamName;
    private TextView mConfrontationAwayTeamName;

    private View mConfrontationHomeCircleContainerV;
    private TextView mConfrontationHomeRatio;
    private View mConfrontationDrawCircleContainerV;
    private TextView mConfrontationDrawRatio;
    private View mConfrontationAwayCircleContainerV;
    private TextView mConfrontationAwayRatio;

    private ScrollDisabledListView mConfrontationCellContainerVG;

    private View mFormeContainerV;
    private TextView mFormeHomeTitleTV;
    private TextView mFormeAwayTitleTV;
    private ScrollDisabledListView mFormeHomeCellContainerVG;
    private ScrollDisabledListView mFormeAwayCellContainerVG;
    private View mFormeHomeTeamNoMatchV;
    private View mFormeAwayTeamNoMatchV;

    private TextView mHomeWLDTeamTV;
    private TextView mAwayWLDTeamTV;
    private TextView mHomeNoResultWLDTeamTV ;
    private TextView mAwayNoResultWLDTeamTV;

    private View mNoLiveContainer;

    private SocialNetworkCardView mSocialNetwork;
    private LinearLayout mViewFirstMatch;
    private FirstScoreCardView firstScoreCardView;

    /**
     * Holds twelve form badges. Indices 0 to 5 are the home team's and 6 to 11 the away team's,
     * which is why makeVDNList adds 6 for the away side.
     */
    private List<TextView> mVDNs;

    /**
     * The match being shown. setEvent replaces it as a whole, and every show method reads it.
     */
    private Event mEvent;
    private LinearLayout mOddsContainer;

    /**
     * Default bookmaker: the first entry of the configured list, picked in onCreate. It stays null
     * when that list is null or empty.
     */
    private Bookmaker mBookmaker;

    /**
     * In this list and the three below, index 0, 1 and 2 hold the views of mBonusContainer1, 2 and
     * 3 in that order. showBonus relies on that order when it picks a slot.
     */
    private final List<ImageView> mBonusImages = new ArrayList<>(3);

    private final List<TextView> mBonusTexts = new ArrayList<>(3);

    private final List<TextView> mBonusBanners = new ArrayList<>(3);

    private final List<TextView> mBonusCodes = new ArrayList<>(3);

    private ViewGroup mBonusContainer1;
    private ViewGroup mBonusContainer2;
    private ViewGroup mBonusContainer3;

    private LinearLayout mBonusTextLogoWrapper1;
    private LinearLayout mBonusTextLogoWrapper2;
    private LinearLayout mBonusTextLogoWrapper3;

    /**
     * Pending-refresh flag. onRefresh sets it and clears it only once a load has actually been
     * requested, so a refresh asked for while the fragment is hidden or detached is retried from
     * onResume or setUserVisibleHint.
     */
    private boolean toRefresh = false;

    /**
     * These make the odds and bonus view events tracked at most once per instance. Because the
     * instance is retained, this also holds across configuration changes.
     */
    private boolean hasTrackingOdds = false;
    private boolean hasTrackingBonus = false;

    private RelativeLayout favIncitationButton;
    private LinearLayout favIncitationContainer;
    private TextView mLegalText;

    private ShimmerFrameLayout mShimmerLayout;

    /**
     * Number of complete stats found by the last showStats run. At 9 or more the bonus or odds
     * card goes to slot 2; below that it goes to slot 3.
     */
    private int mNBStats;

    /**
     * Restored in onCreate from the saved state and written back in onSaveInstanceState.
     */
    private boolean mIsLoaded = false;

    private View viewSeparator;
    /**
     * Logs the fragment's name through Tracker whenever an instance is created.
     */
    public EventStatFragment()
    {
        Tracker.log("EventStatFragment");
    }

    /**
     * Factory to use when creating this fragment. The Event goes into the arguments bundle, which
     * the framework keeps when it re-creates the fragment, and onCreate reads it back from there.
     */
    public static EventStatFragment getInstance(final Event pEvent)
    {
        Bundle args = new Bundle();
        args.putParcelable(EVENT_ARGUMENT, pEvent);

        EventStatFragment instance = new EventStatFragment();
        instance.setArguments(args);

        return instance;
    }

    /**
     * Joins MainActivity's auto-refresh listeners only when the host is a MainActivity. onDetach
     * removes the same listener, so the two calls must stay paired.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof MainActivity) {
            ((MainActivity)context).addOnRefreshAutoListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // getActivity() is checked because onDetach may run when the host is not a MainActivity,
        // the same case in which onAttach registered nothing.
        if(getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removeOnRefreshAutoListener(this);
        }
    }

    /**
     * Restores the event and the loaded flag, chooses the default bookmaker, and marks the
     * instance as retained so fields such as mEvent and the tracking flags outlive view
     * re-creation.
     */
    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // setEvent calls display() here, before onCreateView. isAdded() is already true, but
            // every view field is still null, so the null checks in the show methods make this
            // pass draw nothing.
            setEvent(bundle.<Event>getParcelable(EVENT_ARGUMENT));
        }

        if(pSavedInstanceState != null) {
            mIsLoaded = pSavedInstanceState.getBoolean(LOADED_KEY, false);
        }

        // Uses the first configured bookmaker as the default for the single-bookmaker odds view
        // and for the bonus card shown when there are no odds.
        if(Parameters.getInstance().getBookmakersList() != null
                && Parameters.getInstance().getBookmakersList().size() > 0) {
            mBookmaker = Parameters.getInstance().getBookmakersList().get(0);
        }

        // Keeps this object across configuration changes. Only the views are rebuilt, which is why
        // onCreateView must re-populate the bonus view lists each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer, final Bundle pSavedInstanceState)
    {
        // Inflates the layout and caches every view that the show methods fill. Nothing is drawn
        // here: onViewCreated calls display() once the lookups are done.
        View view = pInflater.inflate(R.layout.event_detail_stat_fragment, pContainer, false);

        mNoData = view.findViewById(R.id.event_detail_stat_fragment_no_data);

        mSwipeRefreshLayout = view.findViewById(R.id.event_detail_stat_fragment_refresh);
        mScrollView = view.findViewById(R.id.event_detail_stat_fragment_scroll);

        mStatContainerV = view.findViewById(R.id.event_detail_stat_container);
        mStatCellContainer = view.findViewById(R.id.event_detail_stat_stat_container);

        mConfrontationContainer = view.findViewById(R.id.event_detail_stat_confrontation_container);
        mConfrontationRankingContainerV = view.findViewById(R.id.event_detail_stat_confrontation_ranking_container);
        mConfrontationCompetitionNameTV = view.findViewById(R.id.event_detail_stat_confrontation_competition_name);
        mConfrontationHomePositionTV = view.findViewById(R.id.event_detail_stat_confrontation_home_position);
        mConfrontationAwayPositionTV = view.findViewById(R.id.event_detail_stat_confrontation_away_position);
        mConfrontationRankingButtonV = view.findViewById(R.id.event_detail_stat_confrontation_ranking_button);
        mConfrontationHistoryContainerV = view.findViewById(R.id.event_detail_stat_confrontation_last_container);
        mConfrontationHomeTeamName = view.findViewById(R.id.event_detail_stat_confrontation_home_team_name);
        mConfrontationAwayTeamName = view.findViewById(R.id.event_detail_stat_confrontation_away_team_name);

        mConfrontationHomeCircleContainerV = view.findViewById(R.id.event_detail_stat_confrontation_home_circle_container);
        mConfrontationHomeRatio = view.findViewById(R.id.event_detail_stat_confrontation_home_ratio);
        mConfrontationDrawCircleContainerV = view.findViewById(R.id.event_detail_stat_confrontation_draw_circle_container);
        mConfrontationDrawRatio = view.findViewById(R.id.event_detail_stat_confrontation_draw_ratio);
        mConfrontationAwayCircleContainerV = view.findViewById(R.id.event_detail_stat_confrontation_away_circle_container);
        mConfrontationAwayRatio = view.findViewById(R.id.event_detail_stat_confrontation_away_ratio);

        mConfrontationCellContainerVG = view.findViewById(R.id.event_detail_stat_confrontation_confrontation_container);

        mFormeContainerV = view.findViewById(R.id.event_detail_stat_forme_container);
        mFormeHomeTitleTV = view.findViewById(R.id.event_detail_stat_forme_home_title);
        mFormeAwayTitleTV = view.findViewById(R.id.event_detail_stat_forme_away_title);
        mFormeHomeCellContainerVG = view.findViewById(R.id.event_detail_stat_forme_home_cell_container);
        mFormeAwayCellContainerVG = view.findViewById(R.id.event_detail_stat_forme_away_cell_container);
        mFormeHomeTeamNoMatchV = view.findViewById(R.id.event_detail_stat_forme_home_team_no_match);
        mFormeAwayTeamNoMatchV = view.findViewById(R.id.event_detail_stat_forme_away_team_no_match);

        mSocialNetwork = view.findViewById(R.id.event_detail_stat_social);

        mViewFirstMatch = view.findViewById(R.id.event_detail_stat_confrontation_score_first_match);

        mHomeWLDTeamTV = view.findViewById(R.id.home_vdn);
        mAwayWLDTeamTV = view.findViewById(R.id.away_vdn);

        mHomeNoResultWLDTeamTV = view.findViewById(R.id.home_vdn_no_result);
        mAwayNoResultWLDTeamTV = view.findViewById(R.id.away_vdn_no_result);

        mOddsContainer = view.findViewById(R.id.event_detail_stat_fragment_odds_container);

        mNoLiveContainer = view.findViewById(R.id.event_detail_stat_fragment_no_live_container);

        firstScoreCardView = view.findViewById(R.id.event_detail_stat_fragment_first_score_card_view);

        favIncitationContainer = view.findViewById(R.id.event_stat_fragment_fav_incitation_container);
        favIncitationButton = view.findViewById(R.id.event_stat_fragment_fav_incitation_button);

        viewSeparator = view.findViewById(R.id.view_separator);

        mShimmerLayout = view.findViewById(R.id.event_detail_stat_shimmer_layout);

        TextView homeVDN1 = view.findViewById(R.id.home_vdn_1);
        TextView homeVDN2 = view.findViewById(R.id.home_vdn_2);
        TextView homeVDN3 = view.findViewById(R.id.home_vdn_3);
        TextView homeVDN4 = view.findViewById(R.id.home_vdn_4);
        TextView homeVDN5 = view.findViewById(R.id.home_vdn_5);
        TextView homeVDN6 = view.findViewById(R.id.home_vdn_6);

        TextView awayVDN1 = view.findViewById(R.id.away_vdn_1);
        TextView awayVDN2 = view.findViewById(R.id.away_vdn_2);
        TextView awayVDN3 = view.findViewById(R.id.away_vdn_3);
        TextView awayVDN4 = view.findViewById(R.id.away_vdn_4);
        TextView awayVDN5 = view.findViewById(R.id.away_vdn_5);
        TextView awayVDN6 = view.findViewById(R.id.away_vdn_6);

        // The order of these adds fixes the index rule used by makeVDNList and setFormBackground:
        // home badges 1 to 6 go to indices 0 to 5, and away badges 1 to 6 go to indices 6 to 11.
        mVDNs = new ArrayList(12);
        mVDNs.add(homeVDN1);
        mVDNs.add(homeVDN2);
        mVDNs.add(homeVDN3);
        mVDNs.add(homeVDN4);
        mVDNs.add(homeVDN5);
        mVDNs.add(homeVDN6);
        mVDNs.add(awayVDN1);
        mVDNs.add(awayVDN2);
        mVDNs.add(awayVDN3);
        mVDNs.add(awayVDN4);
        mVDNs.add(awayVDN5);
        mVDNs.add(awayVDN6);

        // Three alternative places for the bonus card. showBonus makes at most one of them
        // visible, and showOdds can replace the content of slot 2 or 3 with an odds view.
        mBonusContainer1 = view.findViewById(R.id.event_detail_stat_bonus_container1);
        mBonusContainer2 = view.findViewById(R.id.event_detail_stat_bonus_container2);
        mBonusContainer3 = view.findViewById(R.id.event_detail_stat_bonus_container3);

        // Each slot holds the same inner layout, so each id is looked up inside its own container
        // rather than in the whole view; looking it up in the whole view would return the first
        // slot's view for all three.
        mBonusTextLogoWrapper1 = mBonusContainer1.findViewById(R.id.bonus_logo_txt_wrapper);
        mBonusTextLogoWrapper2 = mBonusContainer2.findViewById(R.id.bonus_logo_txt_wrapper);
        mBonusTextLogoWrapper3 = mBonusContainer3.findViewById(R.id.bonus_logo_txt_wrapper);

        // On this retained instance the lists are emptied first, so a recreated view puts only
        // its own three views at indices 0..2 and get(0..2) always refers to the current layout.
        mBonusImages.clear();
        mBonusTexts.clear();
        mBonusBanners.clear();
        mBonusCodes.clear();
        mBonusImages.add(0, (ImageView) mBonusContainer1.findViewById(R.id.event_detail_stat_bonus_bookmaker_image));
        mBonusImages.add(1, (ImageView) mBonusContainer2.findViewById(R.id.event_detail_stat_bonus_bookmaker_image));
        mBonusImages.add(2, (ImageView) mBonusContainer3.findViewById(R.id.event_detail_stat_bonus_bookmaker_image));

        mBonusTexts.add(0, (TextView) mBonusContainer1.findViewById(R.id.bonus_txt));
        mBonusTexts.add(1, (TextView) mBonusContainer2.findViewById(R.id.bonus_txt));
        mBonusTexts.add(2, (TextView) mBonusContainer3.findViewById(R.id.bonus_txt));

        mBonusBanners.add(0, (TextView) mBonusContainer1.findViewById(R.id.event_detail_stat_bonus_txt));
        mBonusBanners.add(1, (TextView) mBonusContainer2.findViewById(R.id.event_detail_stat_bonus_txt));
        mBonusBanners.add(2, (TextView) mBonusContainer3.findViewById(R.id.event_detail_stat_bonus_txt));

        mBonusCodes.add(0, (TextView) mBonusContainer1.findViewById(R.id.event_detail_stat_bonus_code));
        mBonusCodes.add(1, (TextView) mBonusContainer2.findViewById(R.id.event_detail_stat_bonus_code));
        mBonusCodes.add(2, (TextView) mBonusContainer3.findViewById(R.id.event_detail_stat_bonus_code));

        // The legal line under the bonus. showBonus sets its text and its click target.
        mLegalText = view.findViewById(R.id.bonus_legal_text);

        return view;
    }

    @Override
    public void onViewCreated(View pView, Bundle pSavedInstanceState) {
        super.onViewCreated(pView, pSavedInstanceState);

        // Switches the parent EventFragment to its ranking tab. Nothing happens when the direct
        // parent is missing.
        mConfrontationRankingButtonV.setOnClickListener(v -> {
            EventFragment eventFragment = (EventFragment) getParentFragment();
            if(eventFragment != null) {
                eventFragment.selectTab(Event.DataType.RANKING);
            }
        });

        // This fragment itself handles the pull: onRefresh starts a reload through EventLoader.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        Fragment fragment = getParentFragment();

        // Walks up the parent chain until it finds an EventFragment, since this fragment can be
        // nested more than one level deep. eventFragment stays null if none is found.
        while(fragment != null && !(fragment instanceof EventFragment)) {
            fragment = fragment.getParentFragment();
        }

        final EventFragment eventFragment = (EventFragment)fragment;

        // Returning true tells the swipe layout that the child can still scroll up, which blocks
        // the pull-to-refresh gesture. That happens while the scroll view is away from its top
        // (direction -1 checks upward), or when the parent EventFragment reports that swiping is
        // not allowed.
        mSwipeRefreshLayout.setCanChildScrollUpDelegate(() -> {
            if (mScrollView.canScrollVertically(-1) || eventFragment != null && !eventFragment.canSwipeToRefresh()) {
                return true;
            } else {
                return false;
            }
        });

        // The favourite prompt is hidden when the competition, either team or the event is already
        // a favourite, or when the match is finished; otherwise it is shown. Without a competition
        // detail or both teams, its visibility is left as the layout set it.
        if(mEvent != null && mEvent.getCompetitionDetail() != null
                && mEvent.getHomeTeam() != null && mEvent.getAwayTeam() != null){
            if(getContext() != null && Favoris.isCompetitionFavoris(getContext(), mEvent.getCompetitionDetail().getCallId())
                    || Favoris.isTeamFavoris(getContext(), mEvent.getHomeTeam().getId())
                    || Favoris.isTeamFavoris(getContext(), mEvent.getAwayTeam().getId())
                    || Favoris.isEventFavoris(getContext(), mEvent.getId())
                    || mEvent.getState() == Event.State.FINISHED){
                favIncitationContainer.setVisibility(View.GONE);
            } else {
                favIncitationContainer.setVisibility(View.VISIBLE);
            }
        }

        // Toggles the event as a favourite. Only the add outcome changes the screen: the parent
        // screen is redrawn and the prompt fades out.
        favIncitationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Favoris.toggleEvent(getContext(), mEvent.getId(), new Favoris.FavoriteListener() {
                    @Override
                    public void add() {
                        if(getContext() != null) {
                            EventFragment eventFragment = (EventFragment) getParentFragment();
                            if(eventFragment != null) {
                                eventFragment.display();
                            }
                            // An AlphaAnimation changes only how the view is drawn. Setting GONE
                            // when the 1000 ms fade ends is what takes the container out of the
                            // layout; without it, the container would reappear at full alpha once
                            // the animation finished.
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                            alphaAnimation.setAnimationListener(new SimpleAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);
                                    favIncitationContainer.setVisibility(View.GONE);
                                }
                            });
                            alphaAnimation.setDuration(1000);
                            favIncitationContainer.startAnimation(alphaAnimation);
                        }
                    }

                    @Override
                    public void remove() {

                    }

                    @Override
                    public void error(String error) {
                        // The callback can arrive after the fragment has been detached, so the
                        // toast is only shown while a context is still available.
                        if(getContext() != null) {
                            Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        // Opens the first entry of the previous-events list in a dialog that holds a new
        // EventFragment. It needs a fragment manager and at least one previous event.
        firstScoreCardView.setOnClickListener(view -> {
            if(getFragmentManager() != null && mEvent.getPreviousEventsList().size() > 0) {
                EventFragment previousEventFragment = EventFragment.getInstance(mEvent.getPreviousEventsList().get(0));
                RecordDialogFragment.showFragment(getFragmentManager(), previousEventFragment);
            }
        });

        // Fills the freshly inflated views from mEvent. On a retained instance after a
        // configuration change, this call is what redraws the tab, since onCreate does not run
        // again.
        display();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Carries out a refresh that onRefresh had to postpone because the fragment was not added
        // or not visible.
        if(toRefresh) {
            onRefresh();
        }

        // The first-score card is shown only when there is at least one previous event, and it is
        // given the whole current Event to render from.
        if(mEvent == null || mEvent.getPreviousEventsList() == null
                || mEvent.getPreviousEventsList().isEmpty()) {
            firstScoreCardView.setVisibility(View.GONE);
        } else {
            firstScoreCardView.setData(mEvent);
            firstScoreCardView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the loaded flag is saved. The Event itself is restored from the arguments bundle.
        outState.putBoolean(LOADED_KEY, mIsLoaded);

        super.onSaveInstanceState(outState);
    }

    /*
     ** Private
     */

    private void setEvent(Event pEvent)
    {
        // Single entry point for a new Event from the arguments, the parent's update() or the
        // loader's onSuccess(); each path redraws the whole tab at once.
        mEvent = pEvent;
        display();
    }

    private void display()
    {
        // getString and the show methods need an attached fragment, so nothing is drawn while the
        // fragment is detached.
        if(isAdded())
        {
            if(mNoLiveContainer != null) {
                // The no-live notice shows only when coverage is 1 and the match is neither
                // finished nor running. For example, coverage 1 with state FINISHED hides it, and
                // any other coverage value, including null, hides it too.
                if(mEvent != null && mEvent.getCoverage() != null && mEvent.getCoverage() == 1) {
                    if(mEvent.getState() == Event.State.FINISHED
                            || mEvent.getState() == Event.State.RUNNING) {
                        mNoLiveContainer.setVisibility(View.GONE);
                    } else {
                        mNoLiveContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    mNoLiveContainer.setVisibility(View.GONE);
                }
            }

            // Each show method sits on the left of its || test, so all four sections are always
            // built, even after an earlier one has succeeded. The flags only accumulate:
            // oddsDisplayed ends true if any section is shown. The order matters too, because
            // showStats sets mNBStats before showOdds reads it.
            boolean statsDisplayed = showStats();

            boolean formeDisplayed = false;
            if(showForme() || statsDisplayed)
            {
                formeDisplayed = true;
            }

            boolean confrontationDisplayed = false;
            if(showConfrontation() || formeDisplayed)
            {
                confrontationDisplayed = true;
            }

            boolean oddsDisplayed = false;
            if(showOdds() || confrontationDisplayed)
            {
                oddsDisplayed = true;
            }

            if (mNoData != null)
            {
                // The empty-tab message takes the tab title as its argument, and it is shown only
                // when none of the four sections was displayed.
                mNoData.setText(getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_STAT_TITLE)));
                mNoData.setVisibility(oddsDisplayed ? View.GONE : View.VISIBLE);
            }

            showMatchFirst();

            if(mShimmerLayout != null) {
                // The shimmer placeholder is hidden after the first real pass over attached views,
                // whether or not any section had data.
                mShimmerLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows the first previous meeting as a confrontation cell built for the current match, or
     * hides the block when there is none.
     */
    private void showMatchFirst(){
        if (mEvent != null
                && mEvent.getPreviousEventsList() != null
                && mViewFirstMatch != null && !mEvent.getPreviousEventsList().isEmpty()){
            mViewFirstMatch.setVisibility(View.VISIBLE);
            Event previousEvent = mEvent.getPreviousEventsList().get(0);
            EventStatConfrontationCell cell = new EventStatConfrontationCell(getContext(), mEvent, previousEvent, true);

            // Child 0 is kept and every later child is removed before the new cell is added, so
            // repeated display() calls do not stack cells. For example, 3 children lead to
            // removeViews(1, 2), leaving one, and the add brings the count back to 2.
            if(mViewFirstMatch.getChildCount() > 1) {
                mViewFirstMatch.removeViews(1, mViewFirstMatch.getChildCount() - 1);
            }

            mViewFirstMatch.addView(cell);
        } else if (mViewFirstMatch != null) {
            mViewFirstMatch.setVisibility(View.GONE);
        }
    }

    /**
     * Public hook that asks the social card to update itself. It does nothing before the view
     * exists.
     */
    public void updateViewSocialNetwork(){
        if(mSocialNetwork != null){
            mSocialNetwork.update();
        }
    }

    /**
     * Builds the stat bars by pairing home and away values by stat code. Returns true, and shows
     * the section, only when at least 3 stats have both values.
     */
    private boolean showStats()
    {
        final boolean success;

        int numStats = 0;

        if (mStatContainerV != null)
        {


            // Needs both teams, both last-events maps, and a stats list stored under this event's
            // id for each team. If any is missing, numStats stays 0 and the section is hidden.
            if (mEvent != null
                    && mEvent.getHomeTeam() != null && mEvent.getAwayTeam() != null
                    && mEvent.getHomeTeam().getMapLastEventsForEvent() != null
                    && mEvent.getAwayTeam().getMapLastEventsForEvent() != null
                    && mEvent.getHomeTeam().getMapStatsForEvent() != null
                    && mEvent.getHomeTeam().getMapStatsForEvent().get(String.valueOf(mEvent.getId())) != null
                    && mEvent.getAwayTeam().getMapStatsForEvent() != null
                    && mEvent.getAwayTeam().getMapStatsForEvent().get(String.valueOf(mEvent.getId())) != null)
            {
                // A LinkedHashMap keeps insertion order. Home codes appear in their own order,
                // followed by any away-only codes. For example, home A, B, C and away B, C, D give
                // the order A, B, C, D.
                Map<String, EventStatAdapter.StatContainer> statsMap = new LinkedHashMap<>();
                EventStatAdapter.StatContainer stats;

                List<StatCats> homeStats = mEvent.getHomeTeam().getMapStatsForEvent().get(String.valueOf(mEvent.getId()));
                for(StatCats statsCats: homeStats){
                    if(statsCats.getStatList() != null){
                        for(StatList stat: statsCats.getStatList()){
                            stats = statsMap.get(stat.getCode());
                            if(stats == null){
                                stats = new EventStatAdapter.StatContainer();
                                statsMap.put(stat.getCode(), stats);
                            }
                            // A code seen twice overwrites the title and value of the earlier
                            // entry, so the last occurrence within each side wins.
                            stats.title = stat.getName();
                            stats.homeValue = Float.valueOf(stat.getValue());
                        }
                    }
                }

                List<StatCats> awayStats = mEvent.getAwayTeam().getMapStatsForEvent().get(String.valueOf(mEvent.getId()));
                for(StatCats statsCats: awayStats){
                    if(statsCats.getStatList() != null){
                        for(StatList stat: statsCats.getStatList()){
                            stats = statsMap.get(stat.getCode());
                            if(stats == null){
                                stats = new EventStatAdapter.StatContainer();
                                statsMap.put(stat.getCode(), stats);
                            }
                            stats.title = stat.getName();
                            stats.awayValue = Float.valueOf(stat.getValue());
                        }
                    }
                }

                // Only entries with a title and both values are kept. Continuing the example, A
                // has no away value and D has no home value, so only B and C remain and numStats
                // is 2.
                List<EventStatAdapter.StatContainer> statsList = new ArrayList<>();

                for(String key: statsMap.keySet()){
                    EventStatAdapter.StatContainer statsContainer = statsMap.get(key);
                    if (statsContainer.title != null && statsContainer.homeValue != null && statsContainer.awayValue != null) {
                        statsList.add(statsContainer);
                        numStats++;
                    }
                }

                EventStatAdapter adapter = new EventStatAdapter(getContext(), R.layout.event_detail_stat_cell , statsList);
                mStatCellContainer.setAdapter(adapter);
            }

            // Stored even when it is below 3, because showOdds and showBonus use the count to
            // choose between slot 2 and slot 3.
            mNBStats = numStats;

            // Fewer than 3 complete stats hide the whole block, even though the adapter above was
            // still set.
            if (numStats >= 3)
            {
                success = true;

                mStatContainerV.setVisibility(View.VISIBLE);
            }
            else
            {
                success = false;

                mStatContainerV.setVisibility(View.GONE);
            }
        }
        else
        {
            success = false;
        }

        return success;
    }

    /**
     * Fills one bonus slot for the given bookmaker. pIsInRecent forces slot 1. Otherwise slot 2 is
     * used when mNBStats is 9 or more, and slot 3 when it is lower. Every branch first sets the
     * visibility of all three slots, so only the chosen one can show, and it is hidden again when
     * the bookmaker has no bonus amount. A null bookmaker leaves all slots as they are.
     */
    private void showBonus(final Bookmaker pBookmaker, final boolean pIsInRecent)
    {
        if (mBonusContainer1 != null && mBonusContainer2 != null && mBonusContainer3 != null)
        {
            if (pBookmaker != null)
            {
                // The bonus view is tracked at most once per instance, tagged with the configured
                // country code.
                if(!hasTrackingBonus) {
                    TrackerManager.track(getContext(),"view-cta-bonus_" + ServiceConfig.countryCode);
                    hasTrackingBonus = true;
                }

                // A null or empty legal message becomes empty text. The click opens the legal link
                // in a browser only when that link is non-empty.
                final String legalMessage = Parameters.getInstance().getLegalMessage();
                mLegalText.setText(Strings.isNullOrEmpty(legalMessage) ? "" : legalMessage);
                mLegalText.setOnClickListener(v -> {
                    final String legalLink = Parameters.getInstance().getLegalLink();
                    if (getContext() != null && !Strings.isNullOrEmpty(legalLink)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(legalLink));
                        getContext().startActivity(intent);
                    }
                });

                // Fallback currency symbol, used when the bookmaker defines no currency of its
                // own.
                final String currency = "\u20ac";

                int nbInRecent = mNBStats;

                if (pIsInRecent)
                {
                    mBonusContainer1.setVisibility(View.VISIBLE);
                    mBonusContainer2.setVisibility(View.GONE);
                    mBonusContainer3.setVisibility(View.GONE);

                    // Without a bonus amount there is nothing to advertise, so the slot made
                    // visible just above is hidden again.
                    if (pBookmaker.getBonusAmount() == null)
                    {
                        mBonusContainer1.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Writes the default call-to-action text into the Bookmaker object itself,
                        // so any later call that uses the same object finds the text already set.
                        if (Strings.isNullOrEmpty(pBookmaker.getMobileCtaBonus()))
                        {
                            pBookmaker.setMobileCtaBonus(getString(R.string.CTA_MATCH_BONUS));
                        }

                        // Without a bonus code, the code line is hidden and the logo and text row
                        // is 40 dp tall. With a code, the row grows to 50 dp to make room for the
                        // label plus the code. applyDimension converts dp to pixels; for example,
                        // 40 dp at density 2.0 gives 80 px.
                        if(Strings.isNullOrEmpty(pBookmaker.getBonusCode())) {
                            mBonusCodes.get(0).setVisibility(View.GONE);
                            ViewGroup.LayoutParams params = mBonusTextLogoWrapper1.getLayoutParams();
                            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getResources().getDisplayMetrics());
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            mBonusTextLogoWrapper1.setLayoutParams(params);
                        } else {
                            mBonusCodes.get(0).setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = mBonusTextLogoWrapper1.getLayoutParams();
                            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            mBonusTextLogoWrapper1.setLayoutParams(params);
                            mBonusCodes.get(0).setText(getString(R.string.CTA_MATCH_BONUS_WITH_CODE).concat(" ").concat(pBookmaker.getBonusCode()));
                        }

                        mBonusContainer1.setVisibility(View.VISIBLE);

                        // The logo is loaded only when an image name is set; otherwise the image
                        // view is hidden so no stale logo from an earlier bookmaker stays on
                        // screen.
                        if(pBookmaker.getImageURL() != null) {
                            mBonusImages.get(0).setVisibility(View.VISIBLE);
                            Picasso.get()
                                    .load("http://media.example/meas/logos/bookmakers/" + pBookmaker.getImageURL() + "@2x.png")
                                    .into(mBonusImages.get(0));
                        } else {
                            mBonusImages.get(0).setVisibility(View.GONE);
                        }

                        // Builds amount, currency, a space and the bonus label. For example, an
                        // amount of 100 with no currency set gives "100€ " followed by the
                        // localized bonus label.
                        mBonusTexts.get(0).setText(String.valueOf(pBookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(pBookmaker.getDevise()) ? currency : pBookmaker.getDevise()).concat(" ").concat(getString(R.string.EVENT_DETAIL_STAT_BOOKMAKER_BONUS)));
                        mBonusBanners.get(0).setText(pBookmaker.getMobileCtaBonus());

                        // The banner uses the bookmaker's own text and background colours when
                        // they are set, and the app's background and primary colours otherwise.
                        mBonusBanners.get(0).setTextColor(Strings.isNullOrEmpty(pBookmaker.getTextColor()) ? ContextCompat.getColor(getContext(), R.color.colorBackground) : Color.parseColor(pBookmaker.getTextColor()));
                        mBonusBanners.get(0).setBackgroundColor(Strings.isNullOrEmpty(pBookmaker.getLogoColor()) ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor(pBookmaker.getLogoColor()));

                        // Opens the bookmaker's URL with ACTION_VIEW after tracking the click. Any
                        // exception, such as a URL no app can open, is logged with that URL and
                        // recorded instead of crashing the screen.
                        mBonusContainer1.setOnClickListener((v) -> {
                            try {
                                if(getContext() != null) {
                                    TrackerManager.track(getContext(),"bookmaker-banner");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(pBookmaker.getUrl()));
                                    getContext().startActivity(intent);
                                }
                            } catch (Exception e){
                                Log.e("ZALVOTIX","",e);
                                FirebaseCrashlytics.getInstance().log("url bookmaker : " + pBookmaker.getUrl());
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        });
                    }
                }
                else
                {
                    // Layout for 9 or more stats: the bonus goes to the middle slot. The steps
                    // below mirror slot 1 using the index 1 views and the second wrapper.
                    if (nbInRecent >= 9)
                    {
                        mBonusContainer1.setVisibility(View.GONE);
                        mBonusContainer2.setVisibility(View.VISIBLE);
                        mBonusContainer3.setVisibility(View.GONE);

                        if (pBookmaker.getBonusAmount() == null)
                        {
                            mBonusContainer2.setVisibility(View.GONE);
                        }
                        else
                        {
                            if (Strings.isNullOrEmpty(pBookmaker.getMobileCtaBonus()))
                            {
                                pBookmaker.setMobileCtaBonus(getString(R.string.CTA_MATCH_BONUS));

                            }

                            if(Strings.isNullOrEmpty(pBookmaker.getBonusCode())) {
                                mBonusCodes.get(1).setVisibility(View.GONE);
                                ViewGroup.LayoutParams params = mBonusTextLogoWrapper2.getLayoutParams();
                                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getResources().getDisplayMetrics());
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                mBonusTextLogoWrapper2.setLayoutParams(params);
                            } else {
                                mBonusCodes.get(1).setVisibility(View.VISIBLE);
                                ViewGroup.LayoutParams params = mBonusTextLogoWrapper2.getLayoutParams();
                                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                mBonusTextLogoWrapper2.setLayoutParams(params);
                                mBonusCodes.get(1).setText(getString(R.string.CTA_MATCH_BONUS_WITH_CODE).concat(" ").concat(pBookmaker.getBonusCode()));
                            }

                            mBonusContainer2.setVisibility(View.VISIBLE);

                            if (pBookmaker.getImageURL() != null) {
                                mBonusImages.get(1).setVisibility(View.VISIBLE);
                                Picasso.get()
                                        .load("http://media.example/meas/logos/bookmakers/" + pBookmaker.getImageURL() + "@2x.png")
                                        .into(mBonusImages.get(1));
                            } else {
                                mBonusImages.get(1).setVisibility(View.GONE);
                            }

                            mBonusTexts.get(1).setText(String.valueOf(pBookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(pBookmaker.getDevise()) ? currency : pBookmaker.getDevise()).concat(" ").concat(getString(R.string.EVENT_DETAIL_STAT_BOOKMAKER_BONUS)));
                            mBonusBanners.get(1).setText(pBookmaker.getMobileCtaBonus());

                            if (getContext() != null) {
                                mBonusBanners.get(1).setTextColor(Strings.isNullOrEmpty(pBookmaker.getTextColor()) ? ContextCompat.getColor(getContext(), R.color.colorBackground) : Color.parseColor(pBookmaker.getTextColor()));
                                mBonusBanners.get(1).setBackgroundColor(Strings.isNullOrEmpty(pBookmaker.getLogoColor()) ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor(pBookmaker.getLogoColor()));
                            }

                            mBonusContainer2.setOnClickListener((v) -> {
                                try {
                                    if (v.getContext() != null) {
                                        TrackerManager.track(getContext(),"bookmaker-banner");
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(pBookmaker.getUrl()));
                                        // This slot and slot 3 start the activity through the
                                        // fragment's startActivity, whereas slot 1 goes through
                                        // the context.
                                        startActivity(intent);
                                    }
                                } catch (Exception e){
                                    Log.e("ZALVOTIX","",e);
                                    FirebaseCrashlytics.getInstance().log("url bookmaker : " + pBookmaker.getUrl());
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            });
                        }
                    }
                    else
                    {
                        // Layout for fewer than 9 stats: the bonus goes to the third slot and uses
                        // the index 2 views and the third wrapper.
                        mBonusContainer1.setVisibility(View.GONE);
                        mBonusContainer2.setVisibility(View.GONE);
                        mBonusContainer3.setVisibility(View.VISIBLE);

                        if (pBookmaker.getBonusAmount() == null)
                        {
                            mBonusContainer3.setVisibility(View.GONE);
                        }
                        else
                        {
                            if (Strings.isNullOrEmpty(pBookmaker.getMobileCtaBonus()))
                            {
                                pBookmaker.setMobileCtaBonus(getString(R.string.CTA_MATCH_BONUS));
                            }

                            if(Strings.isNullOrEmpty(pBookmaker.getBonusCode())) {
                                mBonusCodes.get(2).setVisibility(View.GONE);
                                ViewGroup.LayoutParams params = mBonusTextLogoWrapper3.getLayoutParams();
                                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getResources().getDisplayMetrics());
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                mBonusTextLogoWrapper3.setLayoutParams(params);
                            } else {
                                mBonusCodes.get(2).setVisibility(View.VISIBLE);
                                ViewGroup.LayoutParams params = mBonusTextLogoWrapper3.getLayoutParams();
                                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                mBonusTextLogoWrapper3.setLayoutParams(params);
                                mBonusCodes.get(2).setText(getString(R.string.CTA_MATCH_BONUS_WITH_CODE).concat(" ").concat(pBookmaker.getBonusCode()));
                            }

                            mBonusContainer3.setVisibility(View.VISIBLE);

                            if (pBookmaker.getImageURL() != null) {
                                mBonusImages.get(2).setVisibility(View.VISIBLE);
                                Picasso.get()
                                        .load("http://media.example/meas/logos/bookmakers/" + pBookmaker.getImageURL() + "@2x.png")
                                        .into(mBonusImages.get(2));
                            } else {
                                mBonusImages.get(2).setVisibility(View.GONE);
                            }

                            mBonusTexts.get(2).setText(String.valueOf(pBookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(pBookmaker.getDevise()) ? currency : pBookmaker.getDevise()).concat(" ").concat(getString(R.string.EVENT_DETAIL_STAT_BOOKMAKER_BONUS)));
                            mBonusBanners.get(2).setText(pBookmaker.getMobileCtaBonus());

                            if (getContext() != null) {
                                mBonusBanners.get(2).setTextColor(Strings.isNullOrEmpty(pBookmaker.getTextColor()) ? ContextCompat.getColor(getContext(), R.color.colorBackground) : Color.parseColor(pBookmaker.getTextColor()));
                                mBonusBanners.get(2).setBackgroundColor(Strings.isNullOrEmpty(pBookmaker.getLogoColor()) ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor(pBookmaker.getLogoColor()));
                            }

                            mBonusContainer3.setOnClickListener((v) -> {
                                try {
                                    TrackerManager.track(getContext(),"bookmaker-banner");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(pBookmaker.getUrl()));
                                    startActivity(intent);
                                } catch (Exception e){
                                    Log.e("ZALVOTIX","",e);
                                    FirebaseCrashlytics.getInstance().log("url bookmaker : " + pBookmaker.getUrl());
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the form strip and the recent-matches list for each team. Returns true when at least
     * one team has a non-empty last-events list under this event's id.
     */
    private boolean showForme()
    {
        final boolean success;

        int nbEvents = 0;

        if (mEvent != null && mFormeContainerV != null)
        {
            if (mFormeHomeTitleTV != null && mEvent.getHomeTeam() != null)
            {
                // The title format takes the team name as its single argument.
                mFormeHomeTitleTV.setText(String.format( getString(R.string.EVENT_DETAIL_STAT_FORME_TEAM_TITLE)  , mEvent.getHomeTeam().getName()));
            }

            if (mFormeAwayTitleTV != null && mEvent.getAwayTeam() != null)
            {
                mFormeAwayTitleTV.setText(String.format( getString(R.string.EVENT_DETAIL_STAT_FORME_TEAM_TITLE)  , mEvent.getAwayTeam().getName()));
            }

            if (mHomeWLDTeamTV != null && mEvent.getHomeTeam() != null)
            {
                // The badge strip only needs the last-events map to be non-empty. Its letters come
                // from createStringFormHome, and with no map the text view shows a no-result
                // message beside the team name.
                if(mEvent.getHomeTeam().getMapLastEventsForEvent() != null && !mEvent.getHomeTeam().getMapLastEventsForEvent().isEmpty()) {
                    showList(createStringFormHome(mEvent.getHomeTeam().getMapLastEventsForEvent()), true);
                    mHomeWLDTeamTV.setText(mEvent.getHomeTeam().getName());
                    mHomeNoResultWLDTeamTV.setVisibility(View.GONE);
                } else {
                    mHomeWLDTeamTV.setText(mEvent.getHomeTeam().getName());
                    mHomeNoResultWLDTeamTV.setVisibility(View.VISIBLE);
                    mHomeNoResultWLDTeamTV.setText(getString(R.string.FORM_NO_RESULT));
                }
            }

            if (mAwayWLDTeamTV != null && mEvent.getAwayTeam() != null)
            {

                if(mEvent.getAwayTeam().getMapLastEventsForEvent() != null && !mEvent.getAwayTeam().getMapLastEventsForEvent().isEmpty()) {
                    mAwayWLDTeamTV.setText(mEvent.getAwayTeam().getName());
                    showList(createStringFormAway(mEvent.getAwayTeam().getMapLastEventsForEvent()), false);
                    mAwayNoResultWLDTeamTV.setVisibility(View.GONE);
                } else {
                    mAwayWLDTeamTV.setText(mEvent.getAwayTeam().getName());
                    mAwayNoResultWLDTeamTV.setVisibility(View.VISIBLE);
                    mAwayNoResultWLDTeamTV.setText(getString(R.string.FORM_NO_RESULT));
                }
            }

            // The list needs a non-empty entry under this event's id. Each team that has one adds
            // 1 to nbEvents, so the result is 0, 1 or 2.
            if (mEvent.getHomeTeam() != null && mEvent.getHomeTeam().getMapLastEventsForEvent() != null
                    && mEvent.getHomeTeam().getMapLastEventsForEvent().get(String.valueOf(mEvent.getId())) != null
                    && mEvent.getHomeTeam().getMapLastEventsForEvent().get(String.valueOf(mEvent.getId())).size() > 0)
            {
                nbEvents++;

                mFormeHomeTeamNoMatchV.setVisibility(View.GONE);
                mFormeHomeCellContainerVG.setVisibility(View.VISIBLE);

                List<Event> eventList = new ArrayList<>();

                // listIterator(size) starts past the last element and previous() walks backwards,
                // so the adapter gets the list reversed. For example, [e1, e2, e3] becomes [e3,
                // e2, e1].
                ListIterator<Event> listIterator = mEvent.getHomeTeam().getMapLastEventsForEvent().get(String.valueOf(mEvent.getId())).listIterator(mEvent.getHomeTeam().getMapLastEventsForEvent().get(String.valueOf(mEvent.getId())).size());
                while(listIterator.hasPrevious()){
                    eventList.add(listIterator.previous());
                }

                EventStatFormeAdapter adapter = new EventStatFormeAdapter(getContext(), R.layout.event_detail_stat_cell , mEvent.getHomeTeam(), eventList, true);
                mFormeHomeCellContainerVG.setAdapter(adapter);
            }
            else
            {
                mFormeHomeTeamNoMatchV.setVisibility(View.VISIBLE);
                mFormeHomeCellContainerVG.setVisibility(View.GONE);
            }

            if (mEvent.getAwayTeam() != null && mEvent.getAwayTeam().getMapLastEventsForEvent() != null
                    && mEvent.getAwayTeam().getMapLastEventsForEvent().get(String.valueOf(mEvent.getId())) != null
                    && mEvent.getAwayTeam().getMapLastEventsForEvent().get(String.valueOf(mEvent.getId())).size() > 0)
            {
                nbEvents++;

                mFormeAwayTeamNoMatchV.setVisibility(View.GONE);
                mFormeAwayCellContainerVG.setVisibility(View.VISIBLE);

                List<Event> eventList = new ArrayList<>();

                ListIterator<Event> listIterator = mEvent.getAwayTeam().getMapLastEventsForEvent().get(String.valueOf(mEvent.getId())).listIterator(mEvent.getAwayTeam().getMapLastEventsForEvent().get(String.valueOf(mEvent.getId())).size());
                while(listIterator.hasPrevious()){
                    eventList.add(listIterator.previous());
                }

                EventStatFormeAdapter adapter = new EventStatFormeAdapter(getContext(), R.layout.event_detail_stat_cell , mEvent.getAwayTeam(), eventList, false);
                mFormeAwayCellContainerVG.setAdapter(adapter);
            }
            else
            {
                mFormeAwayTeamNoMatchV.setVisibility(View.VISIBLE);
                mFormeAwayCellContainerVG.setVisibility(View.GONE);
            }
        }

        // One team with recent matches is enough to count the form section as shown.
        if (nbEvents != 0)
        {
            success = true;
        }
        else
        {
            success = false;
        }

        return success;
    }

    /**
     * Builds the ranking summary and the head-to-head history. Returns true, and shows the
     * container, when either part is present.
     */
    private boolean showConfrontation()
    {
        if (mEvent == null || !isAdded() || mConfrontationContainer == null) return false;

        int nbTab = 0;
        // The ranking part appears only when the event's tab list includes RANKING. It shows the
        // competition name and, where known, each team's table position.
        if(mEvent.getTabs() != null && mEvent.getTabs().indexOf(Event.DataType.RANKING) != -1)
        {
            nbTab++;
            mConfrontationRankingContainerV.setVisibility(View.VISIBLE);

            if (mConfrontationCompetitionNameTV != null && mEvent.getCompetitionDetail() != null)
            {
                mConfrontationCompetitionNameTV.setText(UIHelper.createCompetitionName(mEvent.getCompetitionDetail()));
            }

            if (mConfrontationHomePositionTV != null && mEvent.getHomeTeamRanking() != null)
            {
                mConfrontationHomePositionTV.setText(String.format(getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_POSITION), mEvent.getHomeTeamRanking()));
            }

            if (mConfrontationAwayPositionTV != null && mEvent.getAwayTeamRanking() != null)
            {
                mConfrontationAwayPositionTV.setText(String.format(getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_POSITION), mEvent.getAwayTeamRanking()));
            }
        }
        else
        {
            mConfrontationRankingContainerV.setVisibility(View.GONE);

            viewSeparator.setVisibility(View.GONE);
        }


        // The history part needs a non-empty history list. nbTab is counted before any scores are
        // checked.
        if(mEvent.getHistoryEventList() != null && mEvent.getHistoryEventList().size() != 0)
        {
            mConfrontationHistoryContainerV.setVisibility(View.VISIBLE);

            nbTab++;

            if (mConfrontationHomeTeamName != null && mEvent.getHomeTeam() != null)
            {
                mConfrontationHomeTeamName.setText(mEvent.getHomeTeam().getName());
            }

            if (mConfrontationAwayTeamName != null && mEvent.getAwayTeam() != null)
            {
                mConfrontationAwayTeamName.setText(mEvent.getAwayTeam().getName());
            }

            // Wins are counted from the current home team's side. A past home win counts for that
            // team when it hosted the game, and for the other side otherwise. For example, for A
            // vs B, a past game B 2-0 A adds one away win.
            int nbHomeWins = 0;
            int nbAwayWins = 0;
            int nbDraws = 0;
            Event event;
            List<Event> eventList = new ArrayList<>();
            for(int i=0; i< mEvent.getHistoryEventList().size(); i++) {
                event = mEvent.getHistoryEventList().get(i);
                if(event.getScores() != null){
                    IScores.FinalScore finalScore = event.getScores().getFinalScore();
                    if(finalScore != null && event.getHomeTeam() != null && mEvent.getHomeTeam() != null){
                        if(finalScore.getHome() > finalScore.getAway()){
                            if(event.getHomeTeam().getId() == mEvent.getHomeTeam().getId()){
                                nbHomeWins ++;
                            } else {
                                nbAwayWins ++;
                            }
                        }
                        if(finalScore.getHome() < finalScore.getAway()){
                            if(event.getHomeTeam().getId() == mEvent.getHomeTeam().getId()){
                                nbAwayWins ++;
                            } else {
                                nbHomeWins ++;
                            }
                        }
                        // equals is used for the draw test, while > and < handle the other two
                        // outcomes.
                        if(finalScore.getHome().equals(finalScore.getAway())){
                            nbDraws ++;
                        }
                    }
                }

                // Each past event is added to the list, including ones without a final score,
                // which are left out of the counts above.
                eventList.add(event);
            }

            EventStatConfrontationAdapter adapter = new EventStatConfrontationAdapter(
                    getContext(),
                    R.layout.event_detail_stat_confrontation_cell,
                    eventList,
                    mEvent.getHomeTeam(),
                    mEvent.getAwayTeam());
            mConfrontationCellContainerVG.setAdapter(adapter);
            // Only games with a final score and both home teams known add to the total.
            int nbTotal = nbHomeWins + nbAwayWins + nbDraws;
            if(nbTotal > 0){
                if (mConfrontationHomeCircleContainerV != null) {
                    // ArcShape takes a start angle and a sweep in degrees, clockwise from three
                    // o'clock, so 270 starts each arc at the top. The multiplication runs before
                    // the integer division. For example, 3 home wins, 1 draw and 1 away win give
                    // sweeps of 216, 72 and 72.
                    ArcShape shape = new ArcShape(270, (nbHomeWins * 360 / nbTotal));
                    ShapeDrawable drawable = new ShapeDrawable(shape);
                    drawable.getPaint().setColor(Color.parseColor("#0FD4A8"));
                    Compat.setBackgroundDrawable(mConfrontationHomeCircleContainerV, drawable);
                }

                if (mConfrontationDrawCircleContainerV != null) {
                    ArcShape shape = new ArcShape(270, (nbDraws * 360 / nbTotal));
                    ShapeDrawable drawable = new ShapeDrawable(shape);
                    drawable.getPaint().setColor(Color.parseColor("#ABABAB"));
                    Compat.setBackgroundDrawable(mConfrontationDrawCircleContainerV, drawable);
                }

                if (mConfrontationAwayCircleContainerV != null) {
                    ArcShape shape = new ArcShape(270, (nbAwayWins * 360 / nbTotal));
                    ShapeDrawable drawable = new ShapeDrawable(shape);
                    drawable.getPaint().setColor(Color.parseColor("#FF8B00"));
                    Compat.setBackgroundDrawable(mConfrontationAwayCircleContainerV, drawable);
                }

                if(mConfrontationHomeRatio != null) {
                    // Percentages are truncated by integer division. The example above gives 60,
                    // 20 and 20, while one result of each kind gives 33 three times, which sums to
                    // 99.
                    mConfrontationHomeRatio.setText(String.format(getResources().getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_RATIO), ((nbHomeWins * 100) / nbTotal)));
                }

                if(mConfrontationDrawRatio != null) {
                    mConfrontationDrawRatio.setText(String.format(getResources().getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_RATIO), ((nbDraws * 100) / nbTotal)));
                }

                if(mConfrontationAwayRatio != null) {
                    mConfrontationAwayRatio.setText(String.format(getResources().getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_RATIO), ((nbAwayWins * 100) / nbTotal)));
                }
            } else {
                // If no past game had a usable score, the history part is hidden. nbTab already
                // counts it, though, so the container stays visible.
                mConfrontationHistoryContainerV.setVisibility(View.GONE);

                viewSeparator.setVisibility(View.GONE);
            }

        }
        else
        {
            mConfrontationHistoryContainerV.setVisibility(View.GONE);

            viewSeparator.setVisibility(View.GONE);
        }

        // Any ranking or history part makes the whole confrontation card visible.
        if (nbTab != 0)
        {
            mConfrontationContainer.setVisibility(View.VISIBLE);

            return true;
        }
        else
        {
            mConfrontationContainer.setVisibility(View.GONE);

            return false;
        }
    }

    /**
     * Shows odds or a bookmaker card. It returns true only when the main odds category has a first
     * bookmaker entry for each of the three outcomes; the bonus and multi-bookmaker fallbacks
     * return false.
     */
    private boolean showOdds()
    {
        OddsBookmaker odd1 = null;
        OddsBookmaker oddx = null;
        OddsBookmaker odd2 = null;

        if (mEvent != null && mEvent.getOddsCategory() != null 
                && mEvent.getOddsCategory().getOddsTypeList() != null)
        {
            OddsBookmaker oddsBookmaker;
            for(OddsType oddsType : mEvent.getOddsCategory().getOddsTypeList())
            {
                if (oddsType.getOddsBookmakerList() != null && oddsType.getOddsBookmakerList().size() > 0)
                {
                    // Only the first bookmaker entry of each type is kept, and a later type with
                    // the same code overwrites an earlier one. Types other than "1", "N" and "2"
                    // are ignored.
                    oddsBookmaker = oddsType.getOddsBookmakerList().get(0);

                    switch (oddsType.getType())
                    {
                        case "1":
                            odd1 = oddsBookmaker;
                            break;
                        case "N":
                            oddx = oddsBookmaker;
                            break;
                        case "2":
                            odd2 = oddsBookmaker;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // All three outcomes are needed. A match with only home and away odds falls through to the
        // fallback branch.
        if (odd1 != null && oddx != null && odd2 != null)
        {
            if(getActivity() != null) {
                if(!hasTrackingOdds) {
                    TrackerManager.track(getContext(),"view-cta-odds_" + ServiceConfig.countryCode);
                    hasTrackingOdds = true;
                }

                if (mOddsContainer != null) {
                    // In multi-bookmaker mode, the first three configured bookmakers are compared,
                    // and only when at least three are configured; null entries are skipped.
                    if (Parameters.getInstance().isMoreBookmakersInMatch()) {
                        List<BookmakerWithOdds> bookmakersWithOdds = new ArrayList<>();
                        if (Parameters.getInstance().getBookmakersList() != null
                                && Parameters.getInstance().getBookmakersList().size() >= 3) {
                            Bookmaker bookmaker;
                            for (int i = 0; i < 3; i++) {
                                bookmaker = Parameters.getInstance().getBookmakersList().get(i);
                                if (bookmaker != null) {
                                    bookmakersWithOdds.add(new BookmakerWithOdds(bookmaker));
                                }
                            }
                        }

                        for (BookmakerWithOdds bookmakerWithOdds : bookmakersWithOdds) {
                            // Odds for the comparison come from the first sub-category of the
                            // first odds category. Each bookmaker's value is matched by bookmaker
                            // id, so a missing id leaves that odd unset.
                            if (mEvent.getOddsCategoryList() != null && mEvent.getOddsCategoryList().size() >= 1) {
                                OddsCategory oddsCategory;
                                List<OddsCategory> subOddsCategories = mEvent.getOddsCategoryList().get(0).getSubCategoryList();
                                if (subOddsCategories != null && subOddsCategories.size() >= 1) {
                                    oddsCategory = subOddsCategories.get(0);
                                    List<OddsType> oddsTypes = oddsCategory.getOddsTypeList();
                                    if (oddsTypes != null) {
                                        List<OddsBookmaker> oddsBookmakers;
                                        for (OddsType oddsType : oddsTypes) {
                                            oddsBookmakers = oddsType.getOddsBookmakerList();
                                            if (oddsBookmakers != null) {
                                                switch (oddsType.getType()) {
                                                    case "1":
                                                        for (OddsBookmaker oddsBookmaker2 : oddsBookmakers) {
                                                            if (bookmakerWithOdds.bookmaker.getId() == oddsBookmaker2.getBookmaker()) {
                                                                bookmakerWithOdds.odd1 = oddsBookmaker2.getValue();
                                                            }
                                                        }
                                                        break;
                                                    case "X":
                                                        for (OddsBookmaker oddsBookmaker2 : oddsBookmakers) {
                                                            if (bookmakerWithOdds.bookmaker.getId() == oddsBookmaker2.getBookmaker()) {
                                                                bookmakerWithOdds.oddX = oddsBookmaker2.getValue();
                                                            }
                                                        }
                                                        break;
                                                    case "2":
                                                        for (OddsBookmaker oddsBookmaker2 : oddsBookmakers) {
                                                            if (bookmakerWithOdds.bookmaker.getId() == oddsBookmaker2.getBookmaker()) {
                                                                bookmakerWithOdds.odd2 = oddsBookmaker2.getValue();
                                                            }
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        List<BookmakerWithOdds> filterBookmakersWithOdds = new ArrayList<>();
                        for (BookmakerWithOdds bookmakerWithOdds : bookmakersWithOdds) {
                            // A zero odd is treated as missing. A bookmaker is kept only when all
                            // three of its odds are non-zero.
                            if (bookmakerWithOdds.odd1 != 0 && bookmakerWithOdds.oddX != 0 && bookmakerWithOdds.odd2 != 0) {
                                filterBookmakersWithOdds.add(bookmakerWithOdds);
                            }
                        }

                        // The comparison view needs three complete bookmakers. Otherwise a plain
                        // list of the configured bookmakers is shown, and only when more than one
                        // is configured.
                        if (filterBookmakersWithOdds.size() > 2) {
                            EventOddsBookmakers odds = new EventOddsBookmakers(getActivity());
                            odds.setBookmaker(filterBookmakersWithOdds.get(0), EventOddsBookmakers.BookmakerId.bookmaker1);
                            odds.setBookmaker(filterBookmakersWithOdds.get(1), EventOddsBookmakers.BookmakerId.bookmaker2);
                            if (filterBookmakersWithOdds.size() >= 3) {
                                odds.setBookmaker(filterBookmakersWithOdds.get(2), EventOddsBookmakers.BookmakerId.bookmaker3);
                            }
                            odds.compareOdds();
                            mOddsContainer.removeAllViews();
                            mOddsContainer.addView(odds);
                        } else {
                            if (Parameters.getInstance().getBookmakersList() != null
                                    && Parameters.getInstance().getBookmakersList().size() > 1) {
                                EventBookmakers bookmakers = new EventBookmakers(getActivity());
                                bookmakers.display(Parameters.getInstance().getBookmakersList());
                                mOddsContainer.removeAllViews();
                                mOddsContainer.addView(bookmakers);
                            }
                        }

                    } else {
                        // Single-bookmaker mode shows the default bookmaker next to the three
                        // outcomes found above.
                        EventStatOdds odds = new EventStatOdds(getActivity(), (mBookmaker != null ? mBookmaker : null), odd1, oddx, odd2);

                        mOddsContainer.removeAllViews();
                        mOddsContainer.addView(odds);
                    }
                }
            }

            // The bonus area is used only when ads are enabled.
            if(Parameters.getInstance().isShowAd()) {
                if(mBookmaker != null && mBookmaker.isBonusHidden()) {
                    EventStatOdds odds = new EventStatOdds(getActivity(), mBookmaker, odd1, oddx, odd2);

                    // When the default bookmaker's bonus is hidden, an odds view replaces the
                    // content of slot 2 or slot 3, chosen by the same threshold of 9 stats that
                    // showBonus uses, and the slot's background is dropped.
                    if (mNBStats >= 9) {
                        if (mBonusContainer2 != null) {
                            mBonusContainer2.setVisibility(View.VISIBLE);
                            mBonusContainer2.setBackground(null);
                            mBonusContainer2.removeAllViews();
                            mBonusContainer2.addView(odds);
                        }
                    } else {
                        if (mBonusContainer3 != null) {
                            mBonusContainer3.setVisibility(View.VISIBLE);
                            mBonusContainer3.setBackground(null);
                            mBonusContainer3.removeAllViews();
                            mBonusContainer3.addView(odds);
                        }
                    }
                } else {
                    // A bonus card is shown only when the odds container is still empty. It uses
                    // the bookmaker of the home-win odd and a slot chosen by the stats count.
                    if (mOddsContainer != null && mOddsContainer.getChildCount() == 0)
                    {
                        showBonus(Parameters.getInstance().getBookmakerById(odd1.getBookmaker()), false);
                    }
                }
            }

            return true;
        }
        else
        {
            // Without a full set of odds, ads mode shows either the bookmaker list
            // (multi-bookmaker mode with more than one bookmaker) or the default bookmaker's bonus
            // in slot 1.
            if(Parameters.getInstance().isShowAd()) {
                if (Parameters.getInstance().isMoreBookmakersInMatch() && Parameters.getInstance().getBookmakersList() != null
                        && Parameters.getInstance().getBookmakersList().size() > 1) {
                    EventBookmakers bookmakers = new EventBookmakers(getActivity());
                    bookmakers.display(Parameters.getInstance().getBookmakersList());
                    if (mOddsContainer != null) {
                        mOddsContainer.removeAllViews();
                        mOddsContainer.addView(bookmakers);
                    }
                } else if (!Parameters.getInstance().isMoreBookmakersInMatch()) {
                    showBonus(mBookmaker, true);
                }
            }
            return false;
        }
    }

    /**
     * Sets the label and background of one form badge. Positions above 5 are ignored, so at most
     * six results per team are shown. Letters other than D, V or N, in either case, give empty
     * text. For example, the away side at position 2 writes to index 8.
     */
    private void makeVDNList(int position, String stat, boolean isForHome){
        if(mVDNs == null || position > 5){
            return;
        }
        String statText = "";
        switch (stat){
            case "D":
            case "d":
                statText = getString(R.string.EVENT_DETAIL_RANKING_DEFEAT);
                break;
            case "V":
            case "v":
                statText = getString(R.string.EVENT_DETAIL_RANKING_VICTORY);
                break;
            case "N":
            case "n":
                statText = getString(R.string.EVENT_DETAIL_RANKING_DRAW);
        }
        if(isForHome){
            mVDNs.get(position).setText(statText);
            setFormBackground(makeColorForVDN(stat), position);
        } else {
            mVDNs.get(position + 6).setText(statText);
            setFormBackground(makeColorForVDN(stat), position + 6);
        }
    }

    /**
     * Compares color resource ids, not color values, to choose a rounded background. Any other id,
     * such as the white returned for an unknown letter, leaves the current background in place.
     */
    private void setFormBackground(int pColorInt, int position){
        if(getContext() != null){
            if(pColorInt == (R.color.colorRedDark)){
                mVDNs.get(position).setBackground(getResources().getDrawable(R.drawable.form_rect_rounded_red));
            } else if(pColorInt == (R.color.colorLive)){
                mVDNs.get(position).setBackground(getResources().getDrawable(R.drawable.form_rect_rounded_green));
            } else if(pColorInt == (R.color.colorDraw)){
                mVDNs.get(position).setBackground(getResources().getDrawable(R.drawable.form_rect_rounded_grey));
            }
        }
    }

    /**
     * Turns the home team's recent games into a string of V, D and N letters, walking the list
     * under this event's id from its last element backwards and stopping after six steps.
     */
    private String createStringFormHome(Map<String, List<Event>> eventsMap){
        StringBuilder sb = new StringBuilder();

        if(eventsMap != null && eventsMap.get(String.valueOf(mEvent.getId())) != null){
            Event event;
            ListIterator<Event> listIterator = eventsMap.get(String.valueOf(mEvent.getId())).listIterator(eventsMap.get(String.valueOf(mEvent.getId())).size());
            // i counts every step, including games where neither side is the home team; those add
            // no letter but still use up one of the six steps.
            for(int i = 0; listIterator.hasPrevious() && i < 6; i++) {
                event = listIterator.previous();

                if(event != null && event.getHomeTeam() != null && event.getAwayTeam() != null){
                    if(mEvent.getHomeTeam().getId() == (event.getHomeTeam().getId())){
                        // When a period is set, the final score decides. For example, with the
                        // team's id at 10, a game 10 vs 20 ending 2-1 gives V, and a game 20 vs 10
                        // ending 2-1 gives D.
                        if(event.getPeriod() != null){
                            // Team Home won
                            if(event.getScores().getFinalScore().getHome() > event.getScores().getFinalScore().getAway()){
                                sb.append("V");
                            } else if (event.getScores().getFinalScore().getHome() < event.getScores().getFinalScore().getAway()){
                                //Team Away won
                                sb.append("D");
                            } else {
                                sb.append("N");
                            }
                        } else if(event.getState() != null) {
                            if(event.getState() == Event.State.ABORT_1){
                                sb.append("D");
                            } else {
                                sb.append("V");
                            }
                        }
                    } else if (mEvent.getHomeTeam().getId() == event.getAwayTeam().getId()){
                        if(event.getPeriod() != null){
                            // Team Home won
                            if(event.getScores().getFinalScore().getHome() > event.getScores().getFinalScore().getAway()){
                                sb.append("D");
                            } else if (event.getScores().getFinalScore().getHome() < event.getScores().getFinalScore().getAway()){
                                //Team Away won
                                sb.append("V");
                            } else {
                                sb.append("N");
                            }
                        } else if(event.getState() != null) {
                            if(event.getState() == Event.State.ABORT_1){
                                sb.append("V");
                            } else {
                                sb.append("D");
                            }
                        }
                    }
                }
            }
        }


        return sb.toString();
    }
    /**
     * Same letter rules as createStringFormHome, applied to the away team, with extra null checks
     * on both teams before the ids are compared.
     */
    private String createStringFormAway(Map<String, List<Event>> eventsMap){
        StringBuilder sb = new StringBuilder();
        if(eventsMap != null && eventsMap.get(String.valueOf(mEvent.getId())) != null){
            Event event;
            ListIterator<Event> listIterator = eventsMap.get(String.valueOf(mEvent.getId())).listIterator(eventsMap.get(String.valueOf(mEvent.getId())).size());
            for(int i = 0; listIterator.hasPrevious() && i < 6; i++) {
                event = listIterator.previous();
                if(event != null && event.getHomeTeam() != null && event.getAwayTeam() != null){
                    if(mEvent.getAwayTeam() != null && event.getHomeTeam() != null && mEvent.getAwayTeam().getId() == (event.getHomeTeam().getId())){
                        if(event.getPeriod() != null){
                            // Team Home won
                            if(event.getScores().getFinalScore().getHome() > event.getScores().getFinalScore().getAway()){
                                sb.append("V");
                            } else if (event.getScores().getFinalScore().getHome() < event.getScores().getFinalScore().getAway()){
                                //Team Away won
                                sb.append("D");
                            } else {
                                sb.append("N");
                            }
                        } else if(event.getState() != null) {
                            if(event.getState() == Event.State.ABORT_1){
                                sb.append("D");
                            } else {
                                sb.append("V");
                            }
                        }
                    } else if (mEvent.getAwayTeam() != null && event.getAwayTeam() != null && mEvent.getAwayTeam().getId() == event.getAwayTeam().getId()){
                        if(event.getPeriod() != null){
                            // Team Home won
                            if(event.getScores().getFinalScore().getHome() > event.getScores().getFinalScore().getAway()){
                                sb.append("D");
                            } else if (event.getScores().getFinalScore().getHome() < event.getScores().getFinalScore().getAway()){
                                //Team Away won
                                sb.append("V");
                            } else {
                                sb.append("N");
                            }
                        } else if(event.getState() != null) {
                            if(event.getState() == Event.State.ABORT_1){
                                sb.append("V");
                            } else {
                                sb.append("D");
                            }
                        }
                    }
                }
            }
        }

        return sb.toString();
    }
    /**
     * The pattern splits before every character except the first, so "VDN" becomes V, D and N, and
     * each letter is placed at its position in the team's half of mVDNs.
     */
    private void showList(String stat, boolean isForHome){
        String[] letters = stat.split("(?!^)");
        for(int i = 0; i < letters.length; i++){
            makeVDNList(i, letters[i], isForHome);
        }

    }
    /**
     * Maps a result letter to a color resource id after trimming and ignoring case. Any other text
     * returns white, which setFormBackground ignores.
     */
    private int makeColorForVDN(String stat){
        if(stat.trim().equalsIgnoreCase("v")){
            return R.color.colorLive;
        }
        if(stat.trim().equalsIgnoreCase("n")){
            return R.color.colorDraw;
        }
        if(stat.trim().equalsIgnoreCase("d")){
            return R.color.colorRedDark;
        }
        return android.R.color.white;
    }

    /*
     ** EventUpdateListener
     */

    @Override
    public void update(Event pEvent, boolean pUpdated)
    {
        // Any pushed Event redraws the tab, whatever the value of pUpdated.
        setEvent(pEvent);
    }

    /*
     ** SwipeRefreshLayout
     */

    @Override
    public void onRefresh()
    {
        // Sets the pending flag first, so that a refresh arriving while the fragment is detached
        // or not visible is remembered for onResume or setUserVisibleHint.
        toRefresh = true;
        if(isAdded() && getUserVisibleHint()) {
            final Bundle bundle = new Bundle();
            bundle.putInt(EVENT_KEY, mEvent.getId());
            try {
                // The loader reports back through onSuccess, which stops the spinner. An
                // IllegalStateException from starting the load is recorded instead of propagated.
                EventLoader.getData(getContext(), EVENT_LOADER_ID, mEvent.getId(), Event.DataType.ALL, this);
            } catch (IllegalStateException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // The flag is cleared even if starting the load threw, so a failed request is not
            // retried automatically.
            toRefresh = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible runs any postponed refresh, which covers the tab being swiped into view
        // after a pull or a reload request.
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser && toRefresh) {
            onRefresh();
        }
    }

    /**
     * Public re-check of the favourite prompt. It fades the prompt out when either team or the
     * event is a favourite, and shows it otherwise. Here, competition favourites and the finished
     * state are not considered.
     */
    public void updateFavorite(){
        if(mEvent != null && mEvent.getHomeTeam() != null && mEvent.getAwayTeam() != null
                && (Favoris.isTeamFavoris(getContext(), mEvent.getHomeTeam().getId())
                || Favoris.isTeamFavoris(getContext(), mEvent.getAwayTeam().getId())
                || Favoris.isEventFavoris(getContext(), mEvent.getId()))){
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    favIncitationContainer.setVisibility(View.GONE);
                }
            });
            alphaAnimation.setDuration(1000);
            favIncitationContainer.startAnimation(alphaAnimation);
        } else {
            favIncitationContainer.setVisibility(View.VISIBLE);
        }
    }

    /*
     ** EventLoader.Listener
     */

    @Override
    public void onSuccess(int loaderId, Event event) {
        // Stops the pull spinner before redrawing the tab from the newly loaded Event.
        mSwipeRefreshLayout.setRefreshing(false);
        setEvent(event);
    }

    @Override
    public void onRefreshAuto(int requestId, long timeMillis) {
    }
}
