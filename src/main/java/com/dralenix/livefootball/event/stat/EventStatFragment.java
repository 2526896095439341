/*
 * Shows the statistics tab of one football match: side-by-side team statistics, each team's recent
 * form, the head-to-head record with pie arcs and percentages, the 1/N/2 odds, a bookmaker bonus
 * banner and a first-match card. The event is first read from the event manager in onCreate, then
 * replaced by loader results or by update() calls from the parent, and each setEvent call with
 * display set to true re-renders every section through display(). display() runs showStats,
 * showForme, showConfrontation and showOdds in that order, and shows the shared "no data" message
 * only when all four report nothing. showOdds may call showBonus, which reads the statistic count
 * that showStats stored just before. A swipe restarts the loader, and a swipe made while the page
 * is not visible is kept in a flag and replayed when the page becomes visible.
 */
package com.dralenix.livefootball.event.stat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.event.EventFragment;
import com.dralenix.livefootball.event.EventUpdateListener;
import com.dralenix.livefootball.loaders.EventLoader;
import com.dralenix.livefootball.structure.data.odds.OddsBookmaker;
import com.dralenix.livefootball.structure.data.odds.OddsType;
import com.dralenix.livefootball.structure.data.statistic.Statistic;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.PreviousEvents;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.soccer.data.score.ScoreSoccer;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.Compat;
import com.dralenix.livefootball.utils.FirstScoreCardView;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.ScrollDisabledListView;
import com.dralenix.livefootball.utils.SocialNetworkCardView;
import com.dralenix.livefootball.utils.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.utils.TrackerManager;
import com.dralenix.livefootball.utils.UIHelper;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class EventStatFragment extends RoboFragment implements EventUpdateListener, LoaderManager.LoaderCallbacks<Event>, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Key under which onRefresh stores the event id in the loader bundle; onCreateLoader reads it
	 * back.
	 */
	private static final String EVENT_ID_KEY = "eventId";
	/**
	 * Key for the event id in the fragment arguments written by getInstance and read in onCreate.
	 */
	private static final String EVENT_ID_ARGUMENT = "eventId";
	/**
	 * Loader id used by onRefresh; onLoadFinished only reacts to results from this id.
	 */
	private static final int EVENT_LOADER_ID = 1;

    @InjectView(R.id.event_detail_stat_container) private View mStatContainerV;
    @InjectView(R.id.event_detail_stat_stat_container) private ScrollDisabledListView mStatCellContainer;
    /**
     * Number of statistic rows kept by the last showStats run. showBonus reads it to choose
     * between bonus slot 2 (nine or more rows) and slot 3.
     */
    private int mNBStats;

    @InjectView(R.id.event_detail_stat_confrontation_container) private View mConfrontationContainer;
    @InjectView(R.id.event_detail_stat_confrontation_last_container) private View mConfrontationHistoryContainerV;
    @InjectView(R.id.event_detail_stat_confrontation_confrontation_container) private ScrollDisabledListView mConfrontationCellContainerVG;
    @InjectView(R.id.event_detail_stat_confrontation_competition_name) private TextView mConfrontationCompetitionNameTV;
    @InjectView(R.id.event_detail_stat_confrontation_ranking_button) private View mConfrontationRankingButtonV;
    @InjectView(R.id.event_detail_stat_confrontation_ranking_container) private View mConfrontationRankingContainerV;
    @InjectView(R.id.event_detail_stat_confrontation_home_position) private TextView mConfrontationHomePositionTV;
    @InjectView(R.id.event_detail_stat_confrontation_away_position) private TextView mConfrontationAwayPositionTV;
    @InjectView(R.id.event_detail_stat_confrontation_home_team_name) private TextView mConfrontationHomeTeamName;
    @InjectView(R.id.event_detail_stat_confrontation_away_team_name) private TextView mConfrontationAwayTeamName;
    @InjectView(R.id.event_detail_stat_confrontation_home_circle_container) private View mConfrontationHomeCircleContainerV;
    @InjectView(R.id.event_detail_stat_confrontation_draw_circle_container) private View mConfrontationDrawCircleContainerV;
    @InjectView(R.id.event_detail_stat_confrontation_away_circle_container) private View mConfrontationAwayCircleContainerV;
    @InjectView(R.id.event_detail_stat_confrontation_home_ratio) private TextView mConfrontationHomeRatio;
    @InjectView(R.id.event_detail_stat_confrontation_draw_ratio) private TextView mConfrontationDrawRatio;
    @InjectView(R.id.event_detail_stat_confrontation_away_ratio) private TextView mConfrontationAwayRatio;

    @InjectView(R.id.event_detail_stat_forme_container) private View mFormeContainerV;
    @InjectView(R.id.event_detail_stat_forme_home_title) private TextView mFormeHomeTitleTV;
    @InjectView(R.id.event_detail_stat_forme_home_team_no_match) private View mFormeHomeTeamNoMatchV;
    @InjectView(R.id.event_detail_stat_forme_home_cell_container) private ScrollDisabledListView mFormeHomeCellContainerVG;
    @InjectView(R.id.event_detail_stat_forme_away_title) private TextView mFormeAwayTitleTV;
    @InjectView(R.id.event_detail_stat_forme_away_team_no_match) private View mFormeAwayTeamNoMatchV;
    @InjectView(R.id.event_detail_stat_forme_away_cell_container) private ScrollDisabledListView mFormeAwayCellContainerVG;
    @InjectView(R.id.home_vdn) private TextView mHomeWLDTeamTV;
    @InjectView(R.id.home_vdn_no_result) private  TextView mHomeNoResultWLDTeamTV;
    @InjectView(R.id.away_vdn) private TextView  mAwayWLDTeamTV;
    @InjectView(R.id.away_vdn_no_result) private TextView  mAwayNoResultWLDTeamTV;
    private TextView  mHomeVDN_1, mHomeVDN_2, mHomeVDN_3, mHomeVDN_4, mHomeVDN_5, mHomeVDN_6;
    private TextView  mAwayVDN_1, mAwayVDN_2, mAwayVDN_3, mAwayVDN_4, mAwayVDN_5, mAwayVDN_6;

    /**
     * Twelve form-letter views in fixed order: indexes 0 to 5 are the home strip and 6 to 11 the
     * away strip. makeVDNList relies on this layout when it adds 6 for the away team.
     */
    private List<TextView> mVDNs;

    private ViewGroup  mBonusContainer1 , mBonusContainer2, mBonusContainer3;

    /**
     * Index 0, 1 and 2 of this list and the three lists below always refer to bonus containers 1,
     * 2 and 3. onCreateView refills them each time the view is created.
     */
    private List <ImageView> mBonusImages = new ArrayList<>(3) ;
    private List <TextView> mBonusTexts = new ArrayList<>(3) ;
    private List <TextView> mBonusBanners = new ArrayList<>(3) ;
    private List <TextView> mBonusCodes = new ArrayList<>(3) ;
    private LinearLayout mBonusTextLogoWrapper1 , mBonusTextLogoWrapper2, mBonusTextLogoWrapper3;
    private TextView mLegalText;

    @InjectView(R.id.event_detail_stat_fragment_loading_container) private View mLoadingContainerV;
    @InjectView(R.id.event_detail_stat_fragment_no_live_container) private View mNoLiveContainer;
    @InjectView(R.id.event_detail_stat_fragment_odds_container) private LinearLayout mOddsContainer;
    @InjectView(R.id.event_detail_stat_social) private SocialNetworkCardView mSocialNetwork;

    @InjectView(R.id.event_detail_stat_fragment_first_score_card_view) FirstScoreCardView firstScoreCardView;

    @InjectView(R.id.event_detail_stat_confrontation_score_first_match)
    private LinearLayout mViewFirstMatch;

    @InjectView(R.id.event_detail_stat_fragment_no_data)
    private TextView mNoData;


	@InjectView(R.id.event_detail_stat_fragment_scroll) private NestedScrollView mScrollView;
	@InjectView(R.id.event_detail_stat_fragment_refresh) private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;

	/**
	 * Set when a refresh is requested while the fragment is not added or not visible.
	 * setUserVisibleHint replays the refresh once the page is shown.
	 */
	private boolean toRefresh = false;

	private int mEventId;
	/**
	 * Event currently displayed. It is replaced only through setEvent.
	 */
	private AllFootballEventSoccer mEvent;

    /**
     * Bookmaker configured as the first id in the global parameters, or null. It is passed to the
     * odds view, and showBonus uses it as the fallback bonus source when the odds are incomplete.
     */
    private Bookmaker mBookmaker;

    @Inject
    private IBookmakerManager mBookmakerManager;
    @Inject
	private IEventManager mEventManager;

	/**
	 * Stores the event id in the arguments so that onCreate can read it again when the fragment is
	 * re-created.
	 */
	public static EventStatFragment getInstance(int eventId) {
		Bundle args = new Bundle();
		args.putInt(EVENT_ID_ARGUMENT, eventId);
		EventStatFragment result = new EventStatFragment();
		result.setArguments(args);
		return result;
	}

	// region Fragment Life Cycle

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
		// The views do not exist yet, so the cached event is stored with display set to false.
		// onResume draws it later.
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null) {
			mEventId = args.getInt(EVENT_ID_ARGUMENT);
			setEvent((AllFootballEventSoccer) mEventManager.getById(mEventId, null), false);
		}

        // Each level of the parameter chain is checked, so a missing or empty bookmaker id list
        // leaves mBookmaker null.
        if(Parameter.getInstance().bookmakersFromParams != null && Parameter.getInstance().bookmakersFromParams.ids != null && Parameter.getInstance().bookmakersFromParams.ids.size() >0) {
            mBookmaker = mBookmakerManager.getById(Parameter.getInstance().bookmakersFromParams.ids.get(0), null);
        }
		setRetainInstance(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching it; views that carry no @InjectView annotation
		// are looked up by hand on this root below.
		View result = inflater.inflate(R.layout.event_detail_stat_fragment, container, false);

		mHomeVDN_1 = (TextView) result.findViewById(R.id.home_vdn_1);
		mHomeVDN_2 = (TextView) result.findViewById(R.id.home_vdn_2);
		mHomeVDN_3 = (TextView) result.findViewById(R.id.home_vdn_3);
		mHomeVDN_4 = (TextView) result.findViewById(R.id.home_vdn_4);
		mHomeVDN_5 = (TextView) result.findViewById(R.id.home_vdn_5);
		mHomeVDN_6 = (TextView) result.findViewById(R.id.home_vdn_6);

        mAwayVDN_1 = (TextView) result.findViewById(R.id.away_vdn_1);
        mAwayVDN_2 = (TextView) result.findViewById(R.id.away_vdn_2);
        mAwayVDN_3 = (TextView) result.findViewById(R.id.away_vdn_3);
        mAwayVDN_4 = (TextView) result.findViewById(R.id.away_vdn_4);
        mAwayVDN_5 = (TextView) result.findViewById(R.id.away_vdn_5);
        mAwayVDN_6 = (TextView) result.findViewById(R.id.away_vdn_6);
        // Order matters: the six home views come before the six away views, so an away position p
        // lands at index p + 6.
        mVDNs = new ArrayList<>(12);
		mVDNs.add(mHomeVDN_1);
		mVDNs.add(mHomeVDN_2);
		mVDNs.add(mHomeVDN_3);
		mVDNs.add(mHomeVDN_4);
		mVDNs.add(mHomeVDN_5);
		mVDNs.add(mHomeVDN_6);
        mVDNs.add(mAwayVDN_1);
        mVDNs.add(mAwayVDN_2);
        mVDNs.add(mAwayVDN_3);
        mVDNs.add(mAwayVDN_4);
        mVDNs.add(mAwayVDN_5);
        mVDNs.add(mAwayVDN_6);

        mBonusContainer1 = (ViewGroup) result.findViewById(R.id.event_detail_stat_bonus_container1);
        mBonusContainer2 = (ViewGroup) result.findViewById(R.id.event_detail_stat_bonus_container2);
        mBonusContainer3 = (ViewGroup) result.findViewById(R.id.event_detail_stat_bonus_container3);

        // The three bonus containers repeat the same child ids, so each child is searched inside
        // its own container; a search on the root would find only one of them.
        mBonusTextLogoWrapper1 = (LinearLayout) mBonusContainer1.findViewById(R.id.bonus_logo_txt_wrapper);
        mBonusTextLogoWrapper2 = (LinearLayout) mBonusContainer2.findViewById(R.id.bonus_logo_txt_wrapper);
        mBonusTextLogoWrapper3 = (LinearLayout) mBonusContainer3.findViewById(R.id.bonus_logo_txt_wrapper);


        // The lists are fields created once per instance, so they are emptied before refilling.
        // Otherwise add(0, ...) on a second view creation would insert before stale entries from
        // the old view, and the list would grow past three.
        mBonusImages.clear();
        mBonusTexts.clear();
        mBonusBanners.clear();
        mBonusCodes.clear();
        mBonusImages.add(0, (ImageView)mBonusContainer1.findViewById(R.id.event_detail_stat_bonus_bookmaker_image));
        mBonusImages.add(1,(ImageView) mBonusContainer2.findViewById(R.id.event_detail_stat_bonus_bookmaker_image));
        mBonusImages.add(2,(ImageView) mBonusContainer3.findViewById(R.id.event_detail_stat_bonus_bookmaker_image));
        mBonusTexts.add(0,(TextView)mBonusContainer1.findViewById(R.id.bonus_txt));
        mBonusTexts.add(1,(TextView)mBonusContainer2.findViewById(R.id.bonus_txt));
        mBonusTexts.add(2,(TextView)mBonusContainer3.findViewById(R.id.bonus_txt));
        mBonusBanners.add(0,(TextView)mBonusContainer1.findViewById(R.id.event_detail_stat_bonus_txt));
        mBonusBanners.add(1,(TextView)mBonusContainer2.findViewById(R.id.event_detail_stat_bonus_txt));
        mBonusBanners.add(2,(TextView)mBonusContainer3.findViewById(R.id.event_detail_stat_bonus_txt));
        mBonusCodes.add(0,(TextView)mBonusContainer1.findViewById(R.id.event_detail_stat_bonus_code));
        mBonusCodes.add(1,(TextView)mBonusContainer2.findViewById(R.id.event_detail_stat_bonus_code));
        mBonusCodes.add(2,(TextView)mBonusContainer3.findViewById(R.id.event_detail_stat_bonus_code));
        mLegalText = (TextView) result.findViewById(R.id.bonus_legal_text);

		return result;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The direct parent is cast to EventFragment and asked to switch to the ranking tab.
		mConfrontationRankingButtonV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((EventFragment) getParentFragment()).selectTab(Event.DataType.RANKING);
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// Walks up the chain of parent fragments until it finds an EventFragment; if there is
		// none, the result is null.
		Fragment parent = getParentFragment();
		while (parent != null && !(parent instanceof EventFragment)) {
			parent = parent.getParentFragment();
		}
		final EventFragment eventFragment = (EventFragment) parent;
		// Returning true keeps the refresh gesture from starting. That happens when the scroll
		// view can still move up (direction -1), or when the enclosing EventFragment reports that
		// swiping is not allowed.
		mSwipeRefreshLayout.setCanChildScrollUpDelegate(new SwipeRefreshLayoutWithDelegate.CanChildScrollUpDelegate() {
			@Override
			public boolean canChildScrollUp() {
				return mScrollView.canScrollVertically(-1) || (eventFragment != null && !eventFragment.canSwipeToRefresh());
			}
		});


        // The shared empty-tab message is filled with this tab's title.
        mNoData.setText(getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_STAT_TITLE)));

	}

	@Override
	public void onResume() {
		super.onResume();
        // The first-score card is filled only when the event has at least one previous event; in
        // every other case, including a null event, it is hidden.
        if(mEvent != null && mEvent.getPreviousEvent() != null && !mEvent.getPreviousEvent().isEmpty()) {
            firstScoreCardView.setData(mEvent);
        }else{
            firstScoreCardView.setVisibility(View.GONE);
        }
		// Re-renders on each resume, so data that arrived while the fragment was paused is drawn
		// now.
		display();
	}

	private void setEvent(AllFootballEventSoccer event, boolean display) {
		mEvent = event;
		// Callers pass false when the views may not exist yet, as onCreate does.
		if(display) display();
	}

	private void display() {
		// The section methods use resources and context, so nothing is drawn while the fragment is
		// detached.
		if(isAdded()) {
			if(mLoadingContainerV != null) {
				// The loading view stays visible until an event with both a home and an away team
				// is present.
				mLoadingContainerV.setVisibility((mEvent != null && mEvent.getHomeTeam() != null && mEvent.getAwayTeam() != null ? View.GONE : View.VISIBLE));
			}


			if(mNoLiveContainer != null) {
                // The "no live" notice appears only when the coverage flag equals 1 and the match
                // is neither FINISHED nor RUNNING. A missing event, a missing coverage or any
                // other flag value hides it.
                if(mEvent != null && mEvent.getCoverage() != null && mEvent.getCoverage().coverage == 1)
                {
                    if(mEvent.getState() == Event.State.FINISHED || mEvent.getState() == Event.State.RUNNING)
                {
                    mNoLiveContainer.setVisibility(View.GONE);
                }else{
                    mNoLiveContainer.setVisibility(View.VISIBLE);
                }
                }
                else
                {
                    mNoLiveContainer.setVisibility(View.GONE);
                }
            }

			// Each section method is called on its own line rather than inside one short-circuit
			// expression, so every section updates its visibility even when an earlier one already
			// had content. showStats must run before showOdds, because showBonus reads mNBStats.
			boolean hasStat = showStats();
            boolean hasForm = showForme();
            boolean hasConf = showConfrontation();

            boolean hasForm_Or_Stat = (hasForm || hasStat) ;
            boolean hasConf_Or_Form_Or_Stats = (hasConf || hasForm_Or_Stat) ;
            boolean hasOdds = showOdds();
            boolean hasAnything = (hasOdds || hasConf_Or_Form_Or_Stats);
            // The empty-tab message is shown only when the stats, form, confrontation and odds
            // sections all returned false.
            if(mNoData != null) {
                mNoData.setVisibility(hasAnything ? View.GONE : View.VISIBLE);
            }
            showMatchFirst();
		}
	}


    private void showMatchFirst() {


        // Only the first entry of the previous-event list is drawn, as a confrontation cell
        // created with the flag set to true.
        if(mEvent != null && mEvent.getPreviousEvent() != null && !mEvent.getPreviousEvent().isEmpty() && mViewFirstMatch != null)
        {
            mViewFirstMatch.setVisibility(View.VISIBLE);
            PreviousEvents previousEvents= mEvent.getPreviousEvent().get(0);

            EventStatConfrontationCell eventStatConfrontationCell =
                    new EventStatConfrontationCell(getContext(), mEvent, previousEvents, true);

            // keep the header child, replace the previously added cell
            if(mViewFirstMatch.getChildCount() > 1)
            {
                    mViewFirstMatch.removeViews(1, mViewFirstMatch.getChildCount() - 1);
            }
            // On the first pass a layout that holds only its header removes nothing, and the cell
            // becomes child 1. Later passes drop the old cell first, so the child count stays at
            // two.
            mViewFirstMatch.addView(eventStatConfrontationCell);

        }else
        {
            if(mViewFirstMatch != null) {
                mViewFirstMatch.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Called from outside the fragment. It does nothing until the social card view has been
     * injected.
     */
    public void updateViewSocialNetwork() {
        if (mSocialNetwork != null) {
            mSocialNetwork.update();
        }
    }

    /**
     * Merges home and away statistics by code into an insertion-ordered map. A row is kept only
     * when it has a title and both values. Example: home has codes A and B, away has B and C, so
     * only B can become a row. The section is shown and true returned only for three or more rows.
     */
    private boolean showStats() {
		if(mStatContainerV != null) {
			List<EventStatAdapter.StatContainer> lList = new ArrayList<EventStatAdapter.StatContainer>();
			int lNb = 0;

            if(mEvent != null && mEvent.getHomeTeam() != null && mEvent.getAwayTeam() != null && mEvent.getHomeTeam().getStatisticCategoriesForEvent(mEvent) != null &&
                    mEvent.getAwayTeam().getStatisticCategoriesForEvent(mEvent) != null) {
                LinkedHashMap<String, EventStatAdapter.StatContainer> lestContainer = new LinkedHashMap<String, EventStatAdapter.StatContainer>();

                List<StatisticCategory> ls = mEvent.getHomeTeam().getStatisticCategoriesForEvent(mEvent);
                for (StatisticCategory statisticCategory : ls) {

                    if (statisticCategory.getStatList() != null) {
                        for (Statistic statistic : statisticCategory.getStatList()) {
                            // A code reported by both teams shares one container, so the home and
                            // away values of the same statistic end up on one row.
                            EventStatAdapter.StatContainer stat = lestContainer.get(statistic.getCode());
                            if (stat == null) {
                                stat = new EventStatAdapter.StatContainer();
                                lestContainer.put(statistic.getCode(), stat);
                            }
                            stat.title = statistic.getName();
                            stat.homeValue = statistic.getValue();
                        }
                    }
                }
                ls = mEvent.getAwayTeam().getStatisticCategoriesForEvent(mEvent);

                for (StatisticCategory statisticCategory : ls) {

                    if (statisticCategory.getStatList() != null) {
                        for (Statistic statistic : statisticCategory.getStatList()) {
                            EventStatAdapter.StatContainer stat = lestContainer.get(statistic.getCode());
                            if (stat == null) {
                                stat = new EventStatAdapter.StatContainer();
                                lestContainer.put(statistic.getCode(), stat);
                            }
                            // For a shared code the away team's name replaces the title set by the
                            // home pass.
                            stat.title = statistic.getName();
                            stat.awayValue = statistic.getValue();
                        }
                    }
                }


                // The LinkedHashMap keeps the order of first appearance, home codes first, so rows
                // follow the home team's ordering.
                for (String ok :  lestContainer.keySet()) {
                    EventStatAdapter.StatContainer stats = lestContainer.get(ok);
                    if (stats.title != null && stats.homeValue != null && stats.awayValue != null) {
                        lList.add(stats);
                        lNb++;
                    }

                }

                EventStatAdapter lAdapter = new EventStatAdapter(getContext(), R.layout.event_detail_stat_cell,lList);
			// The adapter is replaced only when both teams have category data. Without it, lNb
			// stays 0 and the container is hidden below.
			mStatCellContainer.setAdapter(lAdapter);
            }

			// The count is stored even when it is below three; when the container view is null,
			// the previous count is kept.
			mNBStats = lNb;
			if(lNb >= 3) {

				mStatContainerV.setVisibility(View.VISIBLE);
				return true;
			} else {
				mStatContainerV.setVisibility(View.GONE);
			}
		}
		return false;
	}

    /**
     * These two flags limit the odds and bonus view trackings to one each per fragment instance.
     */
    private boolean hasTrackingOdds = false;
	private boolean hasTrackingBonus = false;

    /**
     * Fills exactly one of three identical bonus slots. Slot 1 is used when isFromReg is true
     * (showOdds passes the configured bookmaker when the odds are incomplete). Otherwise slot 2 is
     * used when at least nine statistics were shown, and slot 3 when fewer were. A null bookmaker
     * changes nothing, and a null or zero bonus amount hides the chosen slot.
     */
    private void showBonus(@Nullable final Bookmaker finalOddsBookmaker, boolean isFromReg) {

        if (mBonusContainer1 != null && mBonusContainer2 != null && mBonusContainer3 != null) {
            if(finalOddsBookmaker != null) {
				if(!hasTrackingBonus){
					TrackerManager.track("view-cta-bonus_" + ServicesConfig.countryCode);
					hasTrackingBonus = true;
				}

                // The legal text is shown only when the warnings string resource is not empty.
                mLegalText.setVisibility( Strings.isNullOrEmpty(getContext().getString(R.string.ODDS_WARNINGS)) ? View.GONE : View.VISIBLE );
                if(isFromReg){
                    mBonusContainer1.setVisibility(View.VISIBLE);
                    mBonusContainer2.setVisibility(View.GONE);
                    mBonusContainer3.setVisibility(View.GONE);

                    // A null amount and a zero amount both hide the slot. The check for null comes
                    // first, so the boxed value is never unboxed while null.
                    if (finalOddsBookmaker.getBonusAmount() != null && finalOddsBookmaker.getBonusAmount() != 0) {

                        // The default call-to-action text is written back into the bookmaker
                        // object, so later calls see a non-empty value and skip this step.
                        if(Strings.isNullOrEmpty(finalOddsBookmaker.getMobileCtaBonus())){
                            finalOddsBookmaker.setMobileCtaBonus(getString(R.string.CTA_MATCH_BONUS));
                        }

                        // The wrapper is 40 dp high without a bonus code and 50 dp high with the
                        // extra code line; applyDimension converts dp to pixels (at a density of
                        // 2.0, 40 dp is 80 px). A width of -1 is MATCH_PARENT.
                        if (Strings.isNullOrEmpty(finalOddsBookmaker.getBonusCode())) {
                            mBonusCodes.get(0).setVisibility(View.GONE);
                            ViewGroup.LayoutParams p = mBonusTextLogoWrapper1.getLayoutParams();
                            p.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources().getDisplayMetrics());
                            p.width = -1;
                            mBonusTextLogoWrapper1.setLayoutParams(p);
                        }else{
                            mBonusCodes.get(0).setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams p = mBonusTextLogoWrapper1.getLayoutParams();
                            p.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());
                            p.width = -1;
                            mBonusTextLogoWrapper1.setLayoutParams(p);
                            mBonusCodes.get(0)
                                    .setText(getString(R.string.CTA_MATCH_BONUS_WITH_CODE).concat(" ").concat(finalOddsBookmaker.getBonusCode()));
                        }

                        mBonusContainer1.setVisibility(View.VISIBLE);
                        if (finalOddsBookmaker.getImageURL() != null) {
                            mBonusImages.get(0).setVisibility(View.VISIBLE);
                            // Picasso loads the logo asynchronously. The path is built from the
                            // bookmaker's image name with an "@2x.png" suffix.
                            Picasso.with(getContext()).load("http://images.example/meas/logos/bookmakers/" + finalOddsBookmaker.getImageURL() + "@2x.png").into(mBonusImages.get(0));
                        } else {
                            mBonusImages.get(0).setVisibility(View.GONE);
                        }
                        // Text is the amount, then the currency (a euro sign when the devise is
                        // empty), then a space and the bonus label. For example, an amount of 100
                        // with no devise gives "100€" followed by the label.
                        mBonusTexts.get(0)
                                .setText(String.valueOf(finalOddsBookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(finalOddsBookmaker.getDevise()) ? "€" : finalOddsBookmaker.getDevise()).concat(" ").concat(getString(R.string.EVENT_DETAIL_STAT_BOOKMAKER_BONUS)));
                        mBonusBanners.get(0).setText(finalOddsBookmaker.getMobileCtaBonus());

                        // Banner colours come from the bookmaker's colour strings when they are
                        // present, and fall back to the theme's background and primary colours
                        // when they are empty.
                        mBonusBanners.get(0).setTextColor(Strings.isNullOrEmpty(finalOddsBookmaker.getTextColor()) ? ContextCompat.getColor(getContext(), R.color.colorBackground) : Color.parseColor(finalOddsBookmaker.getTextColor()));
                        mBonusBanners.get(0).setBackgroundColor(Strings.isNullOrEmpty(finalOddsBookmaker.getLogoColor())  ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor(finalOddsBookmaker.getLogoColor()));

                        // A tap opens the bookmaker URL with ACTION_VIEW. Any exception, such as
                        // an unparseable URL or no app able to handle it, is logged and reported
                        // to Crashlytics instead of being thrown.
                        mBonusContainer1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    if (getContext() != null) {
                                        TrackerManager.track("bookmaker-banner");
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(finalOddsBookmaker.getUrl()));
                                        getContext().startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    Log.e("ZALVOTIX", "", e);
                                    Crashlytics.log("url bookmaker : " + finalOddsBookmaker.getUrl());
                                    Crashlytics.logException(e);
                                }
                            }
                        });
                    } else {
                        mBonusContainer1.setVisibility(View.GONE);
                    }
                }else
                {
                    // Nine shown statistics is the threshold between the two slots used for
                    // odds-based bonuses.
                    if(mNBStats >= 9) {
                        mBonusContainer1.setVisibility(View.GONE);
                        mBonusContainer2.setVisibility(View.VISIBLE);
                        mBonusContainer3.setVisibility(View.GONE);
                        if (finalOddsBookmaker.getBonusAmount() != null && finalOddsBookmaker.getBonusAmount() != 0) {

                            if(Strings.isNullOrEmpty(finalOddsBookmaker.getMobileCtaBonus())){
                                finalOddsBookmaker.setMobileCtaBonus(getString(R.string.CTA_MATCH_BONUS));
                            }

                            if (Strings.isNullOrEmpty(finalOddsBookmaker.getBonusCode())) {
                                mBonusCodes.get(1).setVisibility(View.GONE);
                                ViewGroup.LayoutParams p = mBonusTextLogoWrapper2.getLayoutParams();
                                p.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources().getDisplayMetrics());
                                p.width = -1;
                                mBonusTextLogoWrapper2.setLayoutParams(p);
                            }else{
                                mBonusCodes.get(1).setVisibility(View.VISIBLE);
                                ViewGroup.LayoutParams p = mBonusTextLogoWrapper2.getLayoutParams();
                                p.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());
                                p.width = -1;
                                mBonusTextLogoWrapper2.setLayoutParams(p);
                                mBonusCodes.get(1)
                                        .setText(getString(R.string.CTA_MATCH_BONUS_WITH_CODE).concat(" ").concat(finalOddsBookmaker.getBonusCode()));
                            }

                            mBonusContainer2.setVisibility(View.VISIBLE);
                            if (finalOddsBookmaker.getImageURL() != null) {
                                mBonusImages.get(1).setVisibility(View.VISIBLE);
                                Picasso.with(getContext()).load("http://images.example/meas/logos/bookmakers/" + finalOddsBookmaker.getImageURL() + "@2x.png").into(mBonusImages.get(1));
                            } else {
                                mBonusImages.get(1).setVisibility(View.GONE);
                            }
                            mBonusTexts.get(1)
                                    .setText(String.valueOf(finalOddsBookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(finalOddsBookmaker.getDevise()) ? "€" : finalOddsBookmaker.getDevise()).concat(" ").concat(getString(R.string.EVENT_DETAIL_STAT_BOOKMAKER_BONUS)));
                            mBonusBanners.get(1).setText(finalOddsBookmaker.getMobileCtaBonus());
                            mBonusBanners.get(1).setTextColor(Strings.isNullOrEmpty(finalOddsBookmaker.getTextColor()) ? ContextCompat.getColor(getContext(), R.color.colorBackground) : Color.parseColor(finalOddsBookmaker.getTextColor()));
                            mBonusBanners.get(1).setBackgroundColor(Strings.isNullOrEmpty(finalOddsBookmaker.getLogoColor())  ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor(finalOddsBookmaker.getLogoColor()));

                            mBonusContainer2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        if (view.getContext() != null) {
                                            TrackerManager.track("bookmaker-banner");
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(finalOddsBookmaker.getUrl()));
                                            // This listener starts the activity through the
                                            // fragment rather than through the context. Any
                                            // failure lands in the catch below.
                                            startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        Log.e("ZALVOTIX", "", e);
                                        Crashlytics.log("url bookmaker : " + finalOddsBookmaker.getUrl());
                                        Crashlytics.logException(e);
                                    }
                                }
                            });
                        } else {
                            mBonusContainer2.setVisibility(View.GONE);

                        }
                    }else {
                        mBonusContainer1.setVisibility(View.GONE);
                        mBonusContainer2.setVisibility(View.GONE);
                        mBonusContainer3.setVisibility(View.VISIBLE);
                        if (finalOddsBookmaker.getBonusAmount() != null && finalOddsBookmaker.getBonusAmount() != 0) {

                            if(Strings.isNullOrEmpty(finalOddsBookmaker.getMobileCtaBonus())){
                                finalOddsBookmaker.setMobileCtaBonus(getString(R.string.CTA_MATCH_BONUS));
                            }


                            if (Strings.isNullOrEmpty(finalOddsBookmaker.getBonusCode())) {
                                mBonusCodes.get(2).setVisibility(View.GONE);
                                ViewGroup.LayoutParams p = mBonusTextLogoWrapper3.getLayoutParams();
                                p.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources().getDisplayMetrics());
                                p.width = -1;
                                mBonusTextLogoWrapper3.setLayoutParams(p);
                            }else{
                                mBonusCodes.get(2).setVisibility(View.VISIBLE);
                                ViewGroup.LayoutParams p = mBonusTextLogoWrapper3.getLayoutParams();
                                p.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());
                                p.width = -1;
                                mBonusTextLogoWrapper3.setLayoutParams(p);
                                mBonusCodes.get(2)
                                        .setText(getString(R.string.CTA_MATCH_BONUS_WITH_CODE).concat(" ").concat(finalOddsBookmaker.getBonusCode()));
                            }

                            mBonusContainer3.setVisibility(View.VISIBLE);
                            if (finalOddsBookmaker.getImageURL() != null) {
                                mBonusImages.get(2).setVisibility(View.VISIBLE);
                                Picasso.with(getContext()).load("http://images.example/meas/logos/bookmakers/" + finalOddsBookmaker.getImageURL() + "@2x.png").into(mBonusImages.get(2));
                            } else {
                                mBonusImages.get(2).setVisibility(View.GONE);
                            }
                            mBonusTexts.get(2)
                                    .setText(String.valueOf(finalOddsBookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(finalOddsBookmaker.getDevise()) ? "€" : finalOddsBookmaker.getDevise()).concat(" ").concat(getString(R.string.EVENT_DETAIL_STAT_BOOKMAKER_BONUS)));
                            mBonusBanners.get(2).setText(finalOddsBookmaker.getMobileCtaBonus());
 
                            mBonusBanners.get(2).setTextColor(Strings.isNullOrEmpty(finalOddsBookmaker.getTextColor()) ? ContextCompat.getColor(getContext(), R.color.colorBackground) : Color.parseColor(finalOddsBookmaker.getTextColor()));
                            mBonusBanners.get(2).setBackgroundColor(Strings.isNullOrEmpty(finalOddsBookmaker.getLogoColor())  ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor(finalOddsBookmaker.getLogoColor()));

                            mBonusContainer3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    try {
                                        // This slot has no context check; every failure is caught
                                        // and reported in the same way as for the other two slots.
                                        TrackerManager.track("bookmaker-banner");
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(finalOddsBookmaker.getUrl()));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Log.e("ZALVOTIX", "", e);
                                        Crashlytics.log("url bookmaker : " + finalOddsBookmaker.getUrl());
                                        Crashlytics.logException(e);
                                    }
                                }
                            });
                        } else {
                            mBonusContainer3.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

    }

    /**
     * Fills the team titles, the form-letter strips and the recent-match lists for both teams. It
     * returns true when at least one team has recent matches; the letter strips do not count
     * toward the result.
     */
    private boolean showForme() {
		int lNb = 0;
		if(mEvent != null && mFormeContainerV != null) {
            if(mFormeHomeTitleTV != null && mEvent.getHomeTeam() != null) {
                mFormeHomeTitleTV.setText(String.format(getString(R.string.EVENT_DETAIL_STAT_FORME_TEAM_TITLE), mEvent.getHomeTeam().getName()));
            }

            if(mFormeAwayTitleTV != null && mEvent.getAwayTeam() != null) {
                mFormeAwayTitleTV.setText(String.format(getString(R.string.EVENT_DETAIL_STAT_FORME_TEAM_TITLE), mEvent.getAwayTeam().getName()));
            }
				
			if(mHomeWLDTeamTV != null && mEvent.getHomeTeam() != null) {
                // A non-empty form string is spread over the letter views; an empty one shows the
                // "no result" label instead.
                if(!TextUtils.isEmpty(mEvent.getHomeTeam().getForm())) {


                    showList(mEvent.getHomeTeam().getForm(), true);
                    mHomeWLDTeamTV.setText(mEvent.getHomeTeam().getName());
                    mHomeNoResultWLDTeamTV.setVisibility(View.GONE);
                }else
                {
                    mHomeWLDTeamTV.setText(mEvent.getHomeTeam().getName());
                    mHomeNoResultWLDTeamTV.setVisibility(View.VISIBLE);
                    mHomeNoResultWLDTeamTV.setText(getString(R.string.FORM_NO_RESULT));

                }
			}
            if(mAwayWLDTeamTV != null && mEvent.getAwayTeam() != null) {
                if(!TextUtils.isEmpty(mEvent.getAwayTeam().getForm())) {

                    mAwayWLDTeamTV.setText(mEvent.getAwayTeam().getName());
                    showList(mEvent.getAwayTeam().getForm(), false);
                    mAwayNoResultWLDTeamTV.setVisibility(View.GONE);

                }
                else
                {
                    mAwayWLDTeamTV.setText(mEvent.getAwayTeam().getName());
                    mAwayNoResultWLDTeamTV.setVisibility(View.VISIBLE);
                    mAwayNoResultWLDTeamTV.setText(getString(R.string.FORM_NO_RESULT));
                }

            }

			// The recent-match list is fetched for this event's identifier and copied in reverse
			// into a new list for the adapter.
			if(mEvent.getHomeTeam() != null && mEvent.getHomeTeam().getLastEventsForEvent(mEvent.getIdentifier()) != null &&
                    mEvent.getHomeTeam().getLastEventsForEvent(mEvent.getIdentifier()).size() > 0) {
				mFormeHomeTeamNoMatchV.setVisibility(View.GONE);
				mFormeHomeCellContainerVG.setVisibility(View.VISIBLE);
				EventStatFormeAdapter lAdapter;
                List<EventSoccer> lstEventSoccer = new ArrayList<EventSoccer>();
                // last events in reverse order
                for(ListIterator it = mEvent.getHomeTeam().getLastEventsForEvent(mEvent.getIdentifier()).listIterator(mEvent.getHomeTeam().getLastEventsForEvent(mEvent.getIdentifier()).size()); it.hasPrevious();) {
                    // For example, [a, b, c] becomes [c, b, a]. Each element is cast to
                    // EventSoccer.
                    lstEventSoccer.add(((EventSoccer) it.previous()));
                }

                    // The last argument is true for the home team and false in the matching away
                    // branch below.
                    lAdapter = new EventStatFormeAdapter(getContext(), R.layout.event_detail_stat_cell, mEvent.getHomeTeam(), lstEventSoccer, true);

				mFormeHomeCellContainerVG.setAdapter(lAdapter);
				lNb++;
			} else {
				mFormeHomeTeamNoMatchV.setVisibility(View.VISIBLE);
				mFormeHomeCellContainerVG.setVisibility(View.GONE);
			}

            if(mEvent.getAwayTeam() != null && mEvent.getAwayTeam().getLastEventsForEvent(mEvent.getIdentifier()) != null &&
                    mEvent.getAwayTeam().getLastEventsForEvent(mEvent.getIdentifier()).size() > 0) {
				mFormeAwayTeamNoMatchV.setVisibility(View.GONE);
				mFormeAwayCellContainerVG.setVisibility(View.VISIBLE);
				EventStatFormeAdapter lAdapter;
                List<EventSoccer> lstEventSoccer = new ArrayList<EventSoccer>();
                for(ListIterator it = mEvent.getAwayTeam().getLastEventsForEvent(mEvent.getIdentifier()).listIterator(mEvent.getAwayTeam().getLastEventsForEvent(mEvent.getIdentifier()).size()); it.hasPrevious();) {
                    lstEventSoccer.add(((EventSoccer) it.previous()));
                }

                    lAdapter = new EventStatFormeAdapter(getContext(), R.layout.event_detail_stat_cell, mEvent.getAwayTeam(),lstEventSoccer ,false);

                mFormeAwayCellContainerVG.setAdapter(lAdapter);
                lNb++;
            } else {
                mFormeAwayTeamNoMatchV.setVisibility(View.VISIBLE);
                mFormeAwayCellContainerVG.setVisibility(View.GONE);
            }
        }

        // lNb is 0, 1 or 2, one for each team with recent matches.
        return lNb != 0;

    }

    /**
     * Shows the ranking block when the event's tabs include RANKING and the history block when the
     * history list is non-empty. It returns true if either was shown. A non-empty history with no
     * countable scores hides the history block but still counts as content.
     */
    private boolean showConfrontation() {
		boolean result = false;
		if(mEvent != null && isAdded() && mConfrontationContainer != null) {
			if(mEvent.getTabs() != null && mEvent.getTabs().indexOf(Event.DataType.RANKING) != -1) {
				mConfrontationRankingContainerV.setVisibility(View.VISIBLE);

				if(mConfrontationCompetitionNameTV != null && mEvent.getCompetitionDetail() != null) {
					mConfrontationCompetitionNameTV.setText(UIHelper.createCompetitionName(mEvent.getCompetitionDetail()));
				}
				if(mConfrontationHomePositionTV != null && mEvent.getHomeTeamRanking() != null) {
					mConfrontationHomePositionTV.setText(String.format(getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_POSITION), mEvent.getHomeTeamRanking()));
				}
				if(mConfrontationAwayPositionTV != null && mEvent.getAwayTeamRanking() != null) {
					mConfrontationAwayPositionTV.setText(String.format(getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_POSITION), mEvent.getAwayTeamRanking()));
				}
				result = true;
			} else {
				mConfrontationRankingContainerV.setVisibility(View.GONE);
			}

			if(mEvent.getHistoryEventList() != null && mEvent.getHistoryEventList().size() != 0) {
				mConfrontationHistoryContainerV.setVisibility(View.VISIBLE);
				if(mConfrontationHomeTeamName != null && mEvent.getHomeTeam() != null) {
					mConfrontationHomeTeamName.setText(mEvent.getHomeTeam().getName());
				}
				if(mConfrontationAwayTeamName != null && mEvent.getAwayTeam() != null) {
					mConfrontationAwayTeamName.setText(mEvent.getAwayTeam().getName());
				}

                List<EventSoccer> lest = new ArrayList<EventSoccer>();
                // wins of the home team, wins of the away team, draws
                int sh = 0, sa = 0, sn = 0;
                for(int i =0 ; i < mEvent.getHistoryEventList().size() ; i++) {
                    EventSoccer eventSoccer = (EventSoccer) mEvent.getHistoryEventList().get(i);
                    // Each past match is read through the score stored under the key passed to
                    // getScore. Matches without that score, or without teams, are listed but not
                    // counted.
                    ScoreSoccer score = (ScoreSoccer)eventSoccer.getScore(106);
                    if (score != null && eventSoccer.getHomeTeam() != null && mEvent.getHomeTeam() != null) {
                        // Results are counted from the current home team's point of view. Example:
                        // a past 2-1 win by a host team that is not today's home team is counted
                        // in sa, as a win for today's away team.
                        if (score.getHomeScore() > score.getAwayScore()) {
                            if (eventSoccer.getHomeTeam().getIdentifier() == mEvent.getHomeTeam().getIdentifier()) {
                                sh++;
                            } else {
                                sa++;
                            }
                        }
                        if (score.getHomeScore() < score.getAwayScore()) {
                            if (eventSoccer.getHomeTeam().getIdentifier() == mEvent.getHomeTeam().getIdentifier()) {
                                sa++;
                            } else {
                                sh++;
                            }
                        }
                        // Draws are compared with equals because the scores are objects; the > and
                        // < checks above unbox them.
                        if (score.getHomeScore().equals(score.getAwayScore())) {
                            sn++;
                        }
                    }
                    lest.add(eventSoccer);
                }
                EventStatConfrontationAdapter lAdapter = new EventStatConfrontationAdapter(getContext(), R.layout.event_detail_stat_confrontation_cell, lest);


                mConfrontationCellContainerVG.setAdapter(lAdapter);
                // total counts only scored matches, so listed matches without a score do not
                // dilute the percentages.
                int total = sh + sa + sn;

                    // The history block is hidden when no match could be counted; this also avoids
                    // dividing by zero below.
                    if(total > 0) {
                if(mConfrontationHomeCircleContainerV != null) {
                    // Each arc starts at 270 degrees (the top, since ArcShape measures angles
                    // clockwise from 3 o'clock) and sweeps its share of 360. Example: sh=3, sn=1,
                    // sa=1 gives 216, 72 and 72 degrees, each drawn in its own view.
                    ArcShape arc = new ArcShape(270, sh * 360 / total);
                    ShapeDrawable shape = new ShapeDrawable(arc);
                    // Each of the three arcs uses a fixed colour of its own.
                    shape.getPaint().setColor(Color.parseColor("#0FD4A8"));

                        Compat.setBackgroundDrawable(mConfrontationHomeCircleContainerV, shape);

                }

                if(mConfrontationDrawCircleContainerV != null) {
                    ArcShape arc = new ArcShape(270, sn * 360 / total);
                    ShapeDrawable shape = new ShapeDrawable(arc);
                    shape.getPaint().setColor(Color.parseColor("#ABABAB"));
                        Compat.setBackgroundDrawable(mConfrontationDrawCircleContainerV, shape);
                }

                if(mConfrontationAwayCircleContainerV != null) {
                    ArcShape arc = new ArcShape(270, sa * 360 / total);
                    ShapeDrawable shape = new ShapeDrawable(arc);
                    shape.getPaint().setColor(Color.parseColor("#FF8B00"));

                        Compat.setBackgroundDrawable(mConfrontationAwayCircleContainerV, shape);

                }
                    if(mConfrontationHomeRatio!= null){
                        // Integer division truncates the percentages. Example: 3/1/1 gives 60, 20
                        // and 20, while 1/1/1 gives 33, 33 and 33, which adds up to 99.
                        mConfrontationHomeRatio.setText(String.format(getResources().getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_RATIO), 100 * sh / total));
                    }
                    if(mConfrontationDrawRatio!= null){
                        mConfrontationDrawRatio.setText(String.format(getResources().getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_RATIO), 100 * sn / total));
                    }
                    if(mConfrontationAwayRatio != null){
                        mConfrontationAwayRatio.setText(String.format(getResources().getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_RATIO), 100 * sa / total));
                    }
                }
                    else{
                        mConfrontationHistoryContainerV.setVisibility(View.GONE);
                    }
                result = true;
			} else {
				mConfrontationHistoryContainerV.setVisibility(View.GONE);
			}
			// The outer container is visible whenever either block was shown.
			if(result) {
				mConfrontationContainer.setVisibility(View.VISIBLE);
			} else {
				mConfrontationContainer.setVisibility(View.GONE);
			}
		}
		return result;
	}

	/**
	 * Takes the first bookmaker quote of each odds type "1", "N" and "2"; a later type entry with
	 * quotes replaces an earlier one. Only a complete set of three builds the odds view and
	 * returns true. The bonus then comes from the bookmaker behind the "1" quote; otherwise the
	 * configured bookmaker's bonus is shown in slot 1.
	 */
	private boolean showOdds() {
		OddsBookmaker lBookMaker_1 = null;
		OddsBookmaker lBookMaker_N = null;
		OddsBookmaker lBookMaker_2 = null;

        if(mEvent != null && mEvent.getTip() != null && mEvent.getTip().getOddsTypeList() != null) {

            for(OddsType oddsType : mEvent.getTip().getOddsTypeList()) {
                    if(oddsType.getOddsBookmakerList() != null && oddsType.getOddsBookmakerList().size() > 0) {
                    switch(oddsType.getType()) {
                        case "1" :
                            lBookMaker_1 = oddsType.getOddsBookmakerList().get(0);
                            break;
                        case "N" :
							lBookMaker_N = oddsType.getOddsBookmakerList().get(0);
                            break;
                        case "2" :
                            lBookMaker_2 = oddsType.getOddsBookmakerList().get(0);
                            break;
                        default :
                    }
                }
            }
        }

        if(lBookMaker_1 != null && lBookMaker_N != null && lBookMaker_2 != null) {
			// Without an activity the odds view is not built, yet the method still returns true
			// because a complete set was found.
			if(getActivity() != null) {
				if(!hasTrackingOdds){
					TrackerManager.track("view-cta-odds_" + ServicesConfig.countryCode);
					hasTrackingOdds = true;
				}
				EventStatOdds lOdds = new EventStatOdds(getActivity(), mBookmaker, lBookMaker_1, lBookMaker_N, lBookMaker_2);
				// The old odds view is removed first, so repeated display() calls never stack
				// views.
				mOddsContainer.removeAllViews();
                mOddsContainer.addView(lOdds);
			}
            if(Parameter.getInstance().isShowAd() && lBookMaker_1.getBookmaker() != null) {
                showBonus(lBookMaker_1.getBookmaker(), false);

            }
            return true;
        }else{
            // Both bonus paths run only while the ad parameter is on.
            if (Parameter.getInstance().isShowAd())
                showBonus(mBookmaker, true);
        }

        return false;
    }


	/**
	 * Writes one form letter into the strip. Positions above 5 are ignored, so only six letters
	 * fit. v, d and n (either case) map to the victory, defeat and draw labels; any other letter
	 * leaves the text empty and makes the colour white. Example: for the away form "VDN", position
	 * 2 ('N') writes the draw label to index 8.
	 */
	private void makeVDNList(int pos, String text, boolean isHome) {

		if(mVDNs != null) {
            if(pos > 5) {
                return;
            }
			String price = "";
			if(text.equals("v") || text.equals("V")) {
				price = getString(R.string.EVENT_DETAIL_RANKING_VICTORY);
			} else if(text.equals("d") || text.equals("D")) {
				price = getString(R.string.EVENT_DETAIL_RANKING_DEFEAT);
			} else if(text.equals("n") || text.equals("N")) {
				price = getString(R.string.EVENT_DETAIL_RANKING_DRAW);
			}
            int x = 0;
            if(isHome) {
                mVDNs.get(pos).setText(price);
                mVDNs.get(pos).setTextColor(ContextCompat.getColor(getContext(), makeColorForVDN(text)));
            }else
            {
                // away views follow the six home views
                x = 6;
                mVDNs.get(pos + x).setText(price);
                mVDNs.get(pos + x).setTextColor(ContextCompat.getColor(getContext(), makeColorForVDN(text)));
            }



		}

	}

    /**
     * Example: "VVDNV" becomes ["V", "V", "D", "N", "V"], and each letter goes to makeVDNList at
     * its position.
     */
    private void showList(String text, boolean isHome) {
		// splits the form string into single characters
		String[] l = text.split("(?!^)");
		for(int i =0 ; i < l.length ; i++) {
			makeVDNList(i, l[i], isHome);
		}

	}
	/**
	 * Returns a colour resource id, not a colour; the caller resolves it with ContextCompat. The
	 * input is trimmed and compared without regard to case.
	 */
	private int makeColorForVDN(String text) {

		if(text.trim().equalsIgnoreCase("v"))
			return R.color.colorLive;
		else if (text.trim().equalsIgnoreCase("n"))
			return R.color.colorDraw;
		else if (text.trim().equalsIgnoreCase("d"))
			return R.color.colorRedDark;
		else
			return android.R.color.white;

	}
	// endregion

	// region LoaderCallback
	@Override
	public Loader<Event> onCreateLoader(int id, Bundle args) {
		// Loads the event's STATISTIC data. The id comes from the bundle that onRefresh passes to
		// restartLoader.
		return new EventLoader(getActivity(), args.getInt(EVENT_ID_KEY), Event.DataType.STATISTIC);
	}

	@Override
	public void onLoadFinished(Loader<Event> loader, Event event) {
		switch(loader.getId()) {
			case EVENT_LOADER_ID :
				// The spinner is stopped before the new event is drawn.
				mSwipeRefreshLayout.setRefreshing(false);
				// The loaded event is cast to the football type and drawn right away.
				setEvent((AllFootballEventSoccer) event, true);
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Event> loader) {}
	// endregion

	// region EventUpdateListener
	@Override
	public void update(AllFootballEventSoccer event, boolean display) {
		// Entry point for the parent's event pushes; the display flag is passed through unchanged.
		setEvent(event, display);
	}
	// endregion

	// region SwipeRefreshLayout.OnRefreshListener

	@Override
	public void onRefresh() {
		// The flag is set first and cleared only after the loader has been restarted, so a refresh
		// asked for off-screen is kept for later.
		toRefresh = true;
		if(isAdded() && getUserVisibleHint()) {
			Bundle loaderArgs = new Bundle();
			loaderArgs.putInt(EVENT_ID_KEY, mEventId);
			try {
				// restartLoader drops any load in progress and starts a new one. An
				// IllegalStateException is reported to Crashlytics and swallowed.
				getLoaderManager().restartLoader(EVENT_LOADER_ID, loaderArgs, this);
			} catch (IllegalStateException e) {
				Crashlytics.logException(e);
			}
			toRefresh = false;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Replays a deferred refresh as soon as the page becomes visible.
		if(isVisibleToUser && toRefresh) {
			onRefresh();
		}
	}
	// endregion
}
