/*
 * Runs a match's prediction tab: the in-house tip, a single 1/X/2 vote by the user, the share of
 * votes per outcome, a bet button built from the first bookmaker odds, an odds comparison block
 * and a bookmaker bonus banner. The event arrives from IEventManager in onCreate, from update()
 * pushed by the parent, or from EventLoader after a swipe refresh, and every path goes through
 * setEvent, which reloads the stored vote. display() then redraws in a fixed order: showProno,
 * showVotes, showBets, showOdds. The vote is saved in SharedPreferences and posted to the web
 * service. The bonus banner is drawn only after a loader result. A refresh asked for while the tab
 * is hidden is held in toRefresh and replayed once the tab becomes visible.
 */
package com.dralenix.livefootball.event.prono;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.event.EventFragment;
import com.dralenix.livefootball.event.EventUpdateListener;
import com.dralenix.livefootball.event.stat.EventStatOdds;
import com.dralenix.livefootball.loaders.EventLoader;
import com.dralenix.livefootball.structure.data.odds.OddsBookmaker;
import com.dralenix.livefootball.structure.data.odds.OddsType;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.Circle;
import com.dralenix.livefootball.utils.CircleAngleAnimation;
import com.dralenix.livefootball.utils.FirstScoreCardView;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.SocialNetworkCardView;
import com.dralenix.livefootball.utils.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.utils.TrackerManager;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.squareup.picasso.Picasso;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class EventPronoFragment extends RoboFragment implements EventUpdateListener, LoaderManager.LoaderCallbacks<Event>, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Name of the SharedPreferences file holding one int vote per event, keyed by the event
     * identifier turned into a string.
     */
    private static final String PREFS_VOTE_EVENT = "EventsVotes";
    /**
     * Vote codes are saved in preferences and matched against getVoteByType; 0 means no vote yet.
     * X is 3 and 2 is 2, so renumbering them would misread votes that are already saved.
     */
    private static final int NOT_VOTED_YET = 0;
    private static final int VOTE_1 = 1;
    private static final int VOTE_X = 3;
    private static final int VOTE_2 = 2;
    /**
     * Only results from a loader with this id are handled in onLoadFinished.
     */
    private static final int EVENT_LOADER_ID = 1;
    /**
     * Key for the loader arguments built in onRefresh; it holds the same string as the fragment
     * argument key below.
     */
    private static final String EVENT_ID_KEY = "eventId";
    private static final String EVENT_ID_ARGUMENT = "eventId";
    /**
     * The user's vote for mEvent. Once it is non-zero, setVote ignores further clicks and showBets
     * always shows the results.
     */
    private int mVote = NOT_VOTED_YET;
    private EventSoccer mEvent;
    /**
     * First bookmaker listed in the app parameters, or null. It colours the bet button, feeds
     * EventStatOdds and is the bookmaker shown in the bonus banner.
     */
    private Bookmaker mBookmaker;
    private TextView mBonusText;
    private TextView mBonusBanner;
    private TextView mBonusCode;
    private TextView mLegalText;
    private ImageView mBonusImage;
    private ViewGroup mBonusContainer;
    private LinearLayout mBonusTextLogoWrapper;
    /**
     * First bookmaker odds found for each outcome, rebuilt by every showOdds call. onLoadFinished
     * reads the 1 and 2 entries to decide whether the bonus banner is shown.
     */
    private OddsBookmaker oddsBookmaker1, oddsBookmakerX, oddsBookmaker2;
    @InjectView(R.id.event_detail_prono_prono_scroll)
    private NestedScrollView mScrollView;
    @InjectView(R.id.event_detail_comments_prono_loading_container)
    private View mLoadingContainerV;
    @InjectView(R.id.event_detail_prono_vote1_value)
    private Circle mVote1Value;
    @InjectView(R.id.event_detail_prono_vote2_value)
    private Circle mVote2Value;
    @InjectView(R.id.event_detail_prono_voteX_value)
    private Circle mVoteXValue;
    @InjectView(R.id.event_detail_prono_vote_title)
    private TextView mTitle;
    @InjectView(R.id.event_detail_prono_prono_container)
    private View mPronoContainerV;
    @InjectView(R.id.event_detail_prono_vote1_container)
    private View mVote1ContainerV;
    @InjectView(R.id.event_detail_prono_vote2_container)
    private View mVote2ContainerV;
    @InjectView(R.id.event_detail_prono_voteX_container)
    private View mVoteXContainerV;
    @InjectView(R.id.event_detail_prono_prono_1)
    private TextView mProno1TV;
    @InjectView(R.id.event_detail_prono_prono_2)
    private TextView mProno2TV;
    @InjectView(R.id.event_detail_prono_prono_or)
    private View mPronoORV;
    @InjectView(R.id.event_detail_prono_prono_win)
    private View mPronoWinV;
    @InjectView(R.id.event_detail_prono_vote1)
    private TextView mVote1V;
    @InjectView(R.id.event_detail_prono_voteX)
    private TextView mVoteXV;
    @InjectView(R.id.event_detail_prono_vote2)
    private TextView mVote2V;
    @InjectView(R.id.event_detail_prono_odd_container)
    private LinearLayout mOddContainerV;
    @InjectView(R.id.event_detail_prono_bet1_value)
    private TextView mBet1ValueTV;
    @InjectView(R.id.event_detail_prono_bet2_value)
    private TextView mBet2ValueTV;
    @InjectView(R.id.event_detail_prono_betX_value)
    private TextView mBetXValueTV;
    @InjectView(R.id.event_detail_prono_bet_button)
    private TextView mBetButtonTV;
    @InjectView(R.id.event_detail_prono_bet_button_odd_value)
    private TextView mBetButtonOddValueTV;
    @InjectView(R.id.event_detail_prono_social)
    private SocialNetworkCardView mSocialNetwork;
    @Inject
    private IEventManager mEventManager;
    @Inject
    private IBookmakerManager mBookmakerManager;
    @InjectView(R.id.event_detail_prono_fragment_refresh)
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    /**
     * Set when a refresh is asked for while the fragment is not added or not visible;
     * setUserVisibleHint runs it later.
     */
    private boolean toRefresh = false;
    @Inject
    private RequestQueue mRequestQueue;
    @InjectView(R.id.event_detail_prono_fragment_first_score_card_view)
    FirstScoreCardView firstScoreCardView;
    private int mEventId;
    /**
     * These flags make each call-to-action view event tracked at most once per fragment instance,
     * however often display() runs.
     */
    private boolean hasTrackingOdds = false;
    private boolean hasTrackingBonus = false;

    /**
     * Puts the event id in the fragment arguments, where onCreate reads it back, including after
     * the system re-creates the fragment.
     */
    public static EventPronoFragment getInstance(int eventId) {
        Bundle args = new Bundle();
        args.putInt(EVENT_ID_ARGUMENT, eventId);
        EventPronoFragment fragment = new EventPronoFragment();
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

    /**
     * Loads the cached event and the first configured bookmaker before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEventId = bundle.getInt(EVENT_ID_ARGUMENT);
            // refresh is false because the views are not inflated yet; onResume calls display()
            // later. The context is already attached here, so the stored vote is read.
            setEvent((EventSoccer) mEventManager.getById(mEventId, null), false);
        }
        // Each level is checked so that get(0) runs only on a non-empty id list; otherwise
        // mBookmaker stays null and the default colours are used.
        if (Parameter.getInstance().bookmakersFromParams != null && Parameter.getInstance().bookmakersFromParams.ids != null && Parameter.getInstance().bookmakersFromParams.ids.size() > 0 ) {
            mBookmaker = mBookmakerManager.getById(Parameter.getInstance().bookmakersFromParams.ids.get(0), null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bonus views are looked up by hand inside the bonus container, unlike the @InjectView
        // fields.
        View view =  inflater.inflate(R.layout.event_detail_prono_fragment, container, false);
        mBonusContainer = (ViewGroup)view.findViewById(R.id.event_detail_stat_bonus_container);
        mBonusImage = (ImageView) mBonusContainer.findViewById(R.id.event_detail_stat_bonus_bookmaker_image);
        mBonusText = (TextView) mBonusContainer.findViewById(R.id.bonus_txt);
        mBonusBanner = (TextView) mBonusContainer.findViewById(R.id.event_detail_stat_bonus_txt);
        mBonusCode = (TextView) mBonusContainer.findViewById(R.id.event_detail_stat_bonus_code);
        mLegalText = (TextView) mBonusContainer.findViewById(R.id.bonus_legal_text);
        mBonusTextLogoWrapper = (LinearLayout) mBonusContainer.findViewById(R.id.bonus_logo_txt_wrapper);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        Fragment parentFragment = getParentFragment();
        // Climbs through nested fragments to the nearest EventFragment ancestor, which may be
        // several levels up or absent.
        while (parentFragment != null && !(parentFragment instanceof EventFragment)) {
            parentFragment = parentFragment.getParentFragment();
        }
        final EventFragment eventFragment = (EventFragment) parentFragment;
        // Pull-to-refresh starts only when the scroll view is at its top (canScrollVertically(-1)
        // is false) and the parent EventFragment, if found, allows swiping. With no such parent,
        // only the scroll position counts.
        mSwipeRefreshLayout.setCanChildScrollUpDelegate(new SwipeRefreshLayoutWithDelegate.CanChildScrollUpDelegate() {
            @Override
            public boolean canChildScrollUp() {
                return mScrollView.canScrollVertically(-1) || (eventFragment != null && !eventFragment.canSwipeToRefresh());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first-score card is filled only when the event has a non-empty list of previous
        // events; otherwise it is removed from the layout.
        if (mEvent != null && mEvent.getPreviousEvent() != null && !mEvent.getPreviousEvent().isEmpty()) {
            firstScoreCardView.setData(mEvent);
        } else {
            firstScoreCardView.setVisibility(View.GONE);
        }
        // Full redraw each time the fragment resumes, covering the event set in onCreate without a
        // refresh.
        display();
    }

    /**
     * Replaces the event and reloads the vote saved for its identifier. With a null event, mVote
     * keeps its previous value. display() runs only when refresh is true.
     */
    private void setEvent(EventSoccer event, boolean refresh) {
        mEvent = event;
        if (mEvent != null && getContext() != null) {
            // If there is no context yet, the stored vote is not reloaded here.
            SharedPreferences settings = getContext().getSharedPreferences(PREFS_VOTE_EVENT, Context.MODE_PRIVATE);
            mVote = settings.getInt(String.valueOf(mEvent.getIdentifier()), NOT_VOTED_YET);
        }
        // Callers pass false when the views are not ready yet.
        if (refresh) {
            display();
        }
    }

    private boolean isMatchRunning() {
        // True only for an event in the RUNNING state.
        return mEvent != null && mEvent.getState() == Event.State.RUNNING;
    }

    private boolean isFirstHT() {
        // True only when the period is 101 or 102.
        return mEvent != null && (mEvent.getPeriod() == 101 || mEvent.getPeriod() == 102);
    }

    /**
     * Voting is open while the event is INCOMMING, or RUNNING in period 101 or 102. The null check
     * on the period comes before the comparisons so the Integer is never unboxed when null.
     */
    private boolean isShowingVoteOK() {
        return mEvent != null && ((mEvent.getState() == Event.State.INCOMMING) || (mEvent.getState() == Event.State.RUNNING && mEvent.getPeriod() != null && (mEvent.getPeriod() == 101 || mEvent.getPeriod() == 102)));
    }

    /**
     * Each step checks its own preconditions, so display() can run at any point after the views
     * exist. showOdds runs last and refreshes the odds fields read by onLoadFinished.
     */
    private void display() {
        showProno();
        showVotes();
        showBets();
        showOdds();
    }

    /**
     * Public hook for the parent. The null check covers calls made before the views are injected.
     */
    public void updateViewSocialNetwork() {
        if (mSocialNetwork != null) {
            mSocialNetwork.update();
        }
    }

    /**
     * Hides the loading spinner once an event exists. The first two odds types flagged as our tip
     * fill the two text views; any further tips are counted but not shown. Example: tips "1" and
     * "N" give pronoCount 2, both names shown and the "or" label visible. A single "1" shows the
     * "win" label, a single "N" shows neither label, and no tip hides the whole container.
     */
    private void showProno() {
        if (isAdded() && mEvent != null && mPronoContainerV != null) {
            if (mLoadingContainerV != null) {
                mLoadingContainerV.setVisibility(View.GONE);
            }
            if (mEvent.getTip() != null) {
                mPronoContainerV.setVisibility(View.VISIBLE);
                // Both text views are hidden first so a text left over from an earlier event with
                // more tips does not stay visible.
                if (mProno1TV != null) {
                    mProno1TV.setVisibility(View.GONE);
                }
                if (mProno2TV != null) {
                    mProno2TV.setVisibility(View.GONE);
                }
                int pronoCount = 0;
                boolean isNul = false;
                for (OddsType oddsType : mEvent.getTip().getOddsTypeList()) {
                    // isOurTip is a Boolean that may be null; null counts as not our tip.
                    if (oddsType.isOurTip() != null && oddsType.isOurTip()) {
                        TextView prono = null;
                        if (pronoCount == 0) {
                            prono = mProno1TV;
                        } else if (pronoCount == 1) {
                            prono = mProno2TV;
                        }
                        if (prono != null) {
                            prono.setVisibility(View.VISIBLE);
                            // Type strings other than "1", "2" and "N" leave the view visible with
                            // its previous text.
                            switch (oddsType.getType()) {
                                case "1":
                                    prono.setText(mEvent.getHomeTeam().getName());
                                    break;
                                case "2":
                                    prono.setText(mEvent.getAwayTeam().getName());
                                    break;
                                case "N":
                                    prono.setText(getString(R.string.EVENT_DETAIL_PRONO_MATCH_NUL));
                                    isNul = true;
                                    break;
                            }
                        }
                        pronoCount++;
                    }
                }
                mPronoORV.setVisibility(View.GONE);
                mPronoWinV.setVisibility(View.GONE);
                if (pronoCount == 1 && !isNul) {
                    mPronoWinV.setVisibility(View.VISIBLE);
                } else if (pronoCount > 1) {
                    mPronoORV.setVisibility(View.VISIBLE);
                }
                if (pronoCount == 0) {
                    mPronoContainerV.setVisibility(View.GONE);
                }
            } else {
                mPronoContainerV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Attaches the three vote click handlers. Each one tracks the click, records the vote through
     * setVote and redraws. Once a vote exists, setVote ignores later clicks.
     */
    private void votes() {
        if (mVote1V != null) {
            mVote1V.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackerManager.track("match-bet");
                    setVote(VOTE_1);
                    display();
                }
            });
        }
        if (mVoteXV != null) {
            mVoteXV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackerManager.track("match-bet");
                    setVote(VOTE_X);
                    display();
                }
            });
        }
        if (mVote2V != null) {
            mVote2V.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackerManager.track("match-bet");
                    setVote(VOTE_2);
                    display();
                }
            });
        }
    }

    /**
     * Listeners are attached only while no vote is stored and voting is open. They are not removed
     * after a vote; setVote's guard makes further clicks do nothing.
     */
    private void showVotes() {
        if (mEvent != null && mVote == NOT_VOTED_YET) {
            if (isShowingVoteOK()) {
                votes();
            }
        }
    }

    /**
     * Sums the user tip counts over all odds types, with null counted as 0. It reads mEvent
     * without a null check, so callers check it first.
     */
    private int totalBetNumber() {
        int totalBetNumber = 0;
        if (mEvent.getTip() != null) {
            for (OddsType oddsType : mEvent.getTip().getOddsTypeList()) {
                Integer betNumber = oddsType.getNbUserTips();
                if (betNumber == null)
                    betNumber = 0;
                totalBetNumber+= betNumber;
            }
        }
        return totalBetNumber;
    }

    /**
     * If the user has voted, results are always shown. If not, results appear only once voting has
     * closed and at least one tip exists. While voting is open and no vote is stored, the circles
     * stay untouched so the vote buttons remain usable.
     */
    private void showBets() {
        if (mEvent != null && mTitle != null && getContext() != null) {
            if (mVote == NOT_VOTED_YET) {
                if (!isShowingVoteOK()) {
                    if (totalBetNumber() > 0 ) {
                        resultBets();
                    }
                }
            } else {
                resultBets();
            }
        }
    }

    /**
     * Tallies the votes per outcome and, for the outcome the user chose, turns the first
     * bookmaker's odds into a bet button. It then sets the title and three animated percentage
     * circles.
     */
    private void resultBets() {
        int totalBetNumber = 0, bet1Number =0, betXNumber =0, bet2Number=0;
        if (mEvent != null && mEvent.getTip() != null)
        {
            for (OddsType oddsType : mEvent.getTip().getOddsTypeList()) {
                Integer betNumber = oddsType.getNbUserTips();
                if (betNumber == null)
                    betNumber = 0;
                totalBetNumber+= betNumber;
                // Maps "1", "N" and "2" to the vote codes so each count lands in the right
                // outcome.
                int vote = getVoteByType(oddsType.getType());
                switch (vote) {
                    case VOTE_1 : bet1Number=betNumber; break;
                    case VOTE_X : betXNumber=betNumber; break;
                    case VOTE_2 : bet2Number=betNumber; break;
                }
                // Only the outcome matching the user's vote gets the bet button, and only if its
                // first bookmaker entry has both an odds value and a bookmaker.
                if (vote == mVote) {
                    final List<OddsBookmaker> oddsBookmakerList = oddsType.getOddsBookmakerList();
                    if (oddsBookmakerList != null && oddsBookmakerList.size() > 0) {
                        final OddsBookmaker oddsBookmaker = oddsBookmakerList.get(0);
                        if (oddsBookmaker != null && oddsBookmaker.getValue() != null && oddsBookmaker.getBookmaker() != null) {
                            mBetButtonTV.setVisibility(View.VISIBLE);
                            mBetButtonOddValueTV.setVisibility(View.VISIBLE);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                            alphaAnimation.setDuration(1000);
                            mBetButtonTV.startAnimation(alphaAnimation);
                            mBetButtonOddValueTV.startAnimation(alphaAnimation);
                            changeColorOfBtn(mBetButtonTV);
                            try {
                                // Shows the payout for a stake of 10: 10 times the odds, rounded
                                // to two decimals, with trailing zeros and a bare dot removed.
                                // Example: odds 2.5 give 25.0, shown as "25"; odds 1.85 give 18.5,
                                // shown as "18.5".
                                mBetButtonTV.setText(getString(R.string.EVENT_DETAIL_PRONO_BET_FOR_WIN, 10, Currency.getInstance(Locale.getDefault()).getSymbol(), String.valueOf((float) Math.round( 10 * oddsBookmaker.getValue().floatValue() * 100 ) / 100).replaceAll("\\.?0*$", "")));
                            } catch (IllegalArgumentException e) {
                                mBetButtonTV.setText(getString(R.string.EVENT_DETAIL_PRONO_BET_FOR_WIN, 10, "\u20ac", String.valueOf((float) Math.round( 10 * oddsBookmaker.getValue().floatValue() * 100 ) / 100).replaceAll("\\.?0*$", "")));
                                Crashlytics.logException(e);
                            }
                            mBetButtonTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Opens the bookmaker URL in whatever app handles ACTION_VIEW
                                    // for it.
                                    intent.setData(Uri.parse(oddsBookmaker.getBookmaker().getUrl()));
                                    startActivity(intent);
                                }
                            });
                            mBetButtonOddValueTV.setText(getString(R.string.EVENT_DETAIL_PRONO_ODD_VALUE, oddsBookmaker.getValue(), oddsBookmaker.getBookmaker().getName()));
                        }
                    }
                }
            }
        }
        // The counts include the user's own vote, because setVote adds it locally. That is why the
        // text for voters uses totalBetNumber - 1 for the other users, while non-voters see the
        // full total.
        if (totalBetNumber <= 1)
        {
            mTitle.setText(getContext().getResources().getString(R.string.EVENT_DETAIL_PRONO_FIRST_BET));
        }
        else  if (totalBetNumber == 2)
        {
            if (mVote != NOT_VOTED_YET)
                mTitle.setText(getContext().getResources().getString(R.string.EVENT_DETAIL_PRONO_TOTAL_BET));
            else
                mTitle.setText(getContext().getResources().getString(R.string.AFTER_HT_TIP_NO_VOTE, totalBetNumber));
        }
        else
        {
            if (mVote != NOT_VOTED_YET)
                mTitle.setText(getContext().getResources().getString(R.string.EVENT_DETAIL_PRONO_TOTAL_BETS, totalBetNumber -1));
            else
                mTitle.setText(getContext().getResources().getString(R.string.AFTER_HT_TIP_NO_VOTE, totalBetNumber));
        }
        // Each share is rounded on its own, and the third is 100 minus the other two so the three
        // always add up to 100. Example: 3, 1 and 2 votes out of 6 give round(50.0) = 50,
        // round(16.67) = 17 and 100 - 50 - 17 = 33. Each circle then sweeps 360 * share / 100
        // degrees, 180 for 50 %.
        int pourcentage1 = Math.round(bet1Number*100/((float)totalBetNumber));
        mVote1Value.setParameters(3.75f, 2.25f, 2.25f, 57.75f, 57.75f, Color.rgb(0, 178, 50));
        CircleAngleAnimation animation = new CircleAngleAnimation(mVote1Value, (int)(360*pourcentage1/100f));
        animation.setDuration(1000);
        mVote1Value.startAnimation(animation);
        mVote1ContainerV.setBackground(null);
        // Only the buttons the user did not pick lose their background and get the plain text
        // colour, so the chosen outcome keeps its highlight.
        if (mVote != VOTE_1) {
            mVote1V.setBackground(null);
            mVote1V.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
        }
        mBet1ValueTV.setText(String.format(getString(R.string.EVENT_DETAIL_PRONO_PERCENT), pourcentage1));
        int pourcentageX = Math.round(betXNumber*100/((float)totalBetNumber));
        mVoteXValue.setParameters(3.75f, 2.25f, 2.25f, 57.75f, 57.75f, Color.rgb(0, 178, 50));
        animation = new CircleAngleAnimation(mVoteXValue, (int)(360*pourcentageX/100f));
        animation.setDuration(1000);
        mVoteXValue.startAnimation(animation);
        mVoteXContainerV.setBackground(null);
        if (mVote != VOTE_X) {
            mVoteXV.setBackground(null);
            mVoteXV.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
        }
        mBetXValueTV.setText(String.format(getString(R.string.EVENT_DETAIL_PRONO_PERCENT), pourcentageX));
        int pourcentage2 = 100 - pourcentage1 - pourcentageX;
        mVote2Value.setParameters(3.75f, 2.25f, 2.25f, 57.75f, 57.75f, Color.rgb(0, 178, 50));
        animation = new CircleAngleAnimation(mVote2Value, (int)(360*pourcentage2/100f));
        animation.setDuration(1000);
        mVote2Value.startAnimation(animation);
        mVote2ContainerV.setBackground(null);
        if (mVote != VOTE_2) {
            mVote2V.setBackground(null);
            mVote2V.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
        }
        mBet2ValueTV.setText(String.format(getString(R.string.EVENT_DETAIL_PRONO_PERCENT), pourcentage2));
    }

    /**
     * Picks the first bookmaker odds for each outcome. The comparison block appears only when all
     * three are found, and it then hides the bonus banner. Otherwise the block is hidden.
     */
    private void showOdds() {
        oddsBookmaker1 = null;
        oddsBookmakerX = null;
        oddsBookmaker2 = null;
        if (mEvent != null && mEvent.getTip() != null && mEvent.getTip().getOddsTypeList() != null) {
            for (OddsType oddsType : mEvent.getTip().getOddsTypeList()) {
                if (oddsType.getOddsBookmakerList() != null && oddsType.getOddsBookmakerList().size() > 0) {
                    switch (getVoteByType(oddsType.getType())) {
                        case VOTE_1 : oddsBookmaker1 = oddsType.getOddsBookmakerList().get(0); break;
                        case VOTE_X : oddsBookmakerX = oddsType.getOddsBookmakerList().get(0); break;
                        case VOTE_2 : oddsBookmaker2 = oddsType.getOddsBookmakerList().get(0); break;
                    }
                }
            }
        }
        if (oddsBookmaker1 != null && oddsBookmakerX != null && oddsBookmaker2 != null) {
            if (mOddContainerV != null) {
                // The odds call-to-action is tracked once per fragment, tagged with the country
                // code from the service config.
                if (!hasTrackingOdds) {
                    TrackerManager.track("view-cta-odds_" + ServicesConfig.countryCode);
                    hasTrackingOdds = true;
                }
                mOddContainerV.setVisibility(View.VISIBLE);
                mBonusContainer.setVisibility(View.GONE);
                if (getActivity() != null) {
                    // A fresh EventStatOdds is built on each redraw and replaces whatever the
                    // container held, so odds never stack up.
                    View child = new EventStatOdds(getActivity(), mBookmaker, oddsBookmaker1, oddsBookmakerX, oddsBookmaker2);
                    mOddContainerV.removeAllViews();
                    mOddContainerV.addView(child);
                }
            }
        } else {
            if (mOddContainerV != null) {
                mOddContainerV.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows the banner only for a non-null bookmaker with a non-zero bonus amount; a null or zero
     * amount hides it. The default CTA text is written back into the bookmaker object, so it is
     * filled in only once.
     */
    private void showBonus(final Bookmaker finalOddsBookmaker) {
        if ( finalOddsBookmaker == null ) {
            mBonusContainer.setVisibility(View.GONE);
        } else if ( finalOddsBookmaker.getBonusAmount() != null && finalOddsBookmaker.getBonusAmount() != 0) {
            // The legal text is shown only when the warnings string resource is not empty.
            mLegalText.setVisibility(Strings.isNullOrEmpty(getContext().getString(R.string.ODDS_WARNINGS))  ?  View.GONE : View.VISIBLE);
            if ( Strings.isNullOrEmpty( finalOddsBookmaker.getMobileCtaBonus() )) {
                finalOddsBookmaker.setMobileCtaBonus(getString(R.string.CTA_MATCH_BONUS) );
            }
            // Without a bonus code, the code line is hidden and the logo and text row is 40 dp
            // high. With a code it is 50 dp high, to leave room for the code text.
            if ( Strings.isNullOrEmpty(finalOddsBookmaker.getBonusCode())) {
                mBonusCode.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = mBonusTextLogoWrapper.getLayoutParams();
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mBonusTextLogoWrapper.setLayoutParams(params);
            } else {
                mBonusCode.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = mBonusTextLogoWrapper.getLayoutParams();
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mBonusTextLogoWrapper.setLayoutParams(params);
                mBonusCode.setText(getString(R.string.CTA_MATCH_BONUS_WITH_CODE).concat(" ").concat(finalOddsBookmaker.getBonusCode()));
            }
            // The bonus call-to-action is tracked once per fragment, tagged with the country code.
            if (!hasTrackingBonus) {
                TrackerManager.track("view-cta-bonus_" + ServicesConfig.countryCode);
                hasTrackingBonus = true;
            }
            mBonusContainer.setVisibility(View.VISIBLE);
            if (finalOddsBookmaker.getImageURL() != null) {
                mBonusImage.setVisibility(View.VISIBLE);
                // The logo address is built from the bookmaker's image name with an "@2x.png"
                // suffix. Picasso loads it into the image view in the background.
                Picasso.with(getContext()).load("http://www.logos.example/meas/logos/bookmakers/" + finalOddsBookmaker.getImageURL() + "@2x.png").into(mBonusImage);
            } else {
                mBonusImage.setVisibility(View.GONE);
            }
            // Example: a bonus amount of 100 with no currency set reads "100€" followed by the
            // bonus label.
            mBonusText.setText(String.valueOf(finalOddsBookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(finalOddsBookmaker.getDevise()) ? "\u20ac" : finalOddsBookmaker.getDevise()).concat(" ").concat(getString(R.string.EVENT_DETAIL_STAT_BOOKMAKER_BONUS)));
            mBonusBanner.setText( finalOddsBookmaker.getMobileCtaBonus() );
            // Colours come from the bookmaker when its strings are non-empty, and from the theme
            // otherwise. Color.parseColor throws IllegalArgumentException on a string it cannot
            // parse.
            mBonusBanner.setTextColor(Strings.isNullOrEmpty(finalOddsBookmaker.getTextColor()) ? ContextCompat.getColor(getContext(), R.color.colorBackground) : Color.parseColor(finalOddsBookmaker.getTextColor()));
            mBonusBanner.setBackgroundColor(Strings.isNullOrEmpty(finalOddsBookmaker.getLogoColor()) ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor(finalOddsBookmaker.getLogoColor()));
            mBonusContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackerManager.track("bookmaker-banner");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(finalOddsBookmaker.getUrl()));
                    startActivity(intent);
                }
            });
        } else {
            mBonusContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the bookmaker's text and logo colours to the button. A null text colour selects the
     * theme colours for both. An empty text colour with a logo colour still uses the logo colour
     * as background.
     */
    private void changeColorOfBtn(TextView view) {
        if ( mBookmaker != null && mBookmaker.getTextColor() != null ) {
            view.setTextColor(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(getContext(), R.color.colorBackground) : Color.parseColor(mBookmaker.getTextColor()));
            view.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getLogoColor()) ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor(mBookmaker.getLogoColor()));
        } else { // default choice
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBackground));
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
    }

    /**
     * Records only the first vote for an event. The vote is saved under the event identifier with
     * apply(), which writes in the background. It is added to the local tip count so resultBets
     * counts it at once. Then the poll request is sent.
     */
    private void setVote(int vote) {
        if (mEvent != null && mVote == NOT_VOTED_YET) {
            mVote = vote;
            SharedPreferences settings = getContext().getSharedPreferences(PREFS_VOTE_EVENT, Context.MODE_PRIVATE);
            settings.edit().putInt(String.valueOf(mEvent.getIdentifier()), vote).apply();
            String betType = getTypeByVote(vote);
            if (mEvent.getTip() != null) {
                if (mEvent.getTip().getOddsTypeList() != null) {
                    for (OddsType oddsType : mEvent.getTip().getOddsTypeList()) {
                        // betType is never null for the three vote codes passed by the click
                        // handlers.
                        if (oddsType.getType().equals(betType)) {
                            Integer betNumber = oddsType.getNbUserTips();
                            oddsType.setNbUserTips(betNumber == null ? 1 : betNumber + 1);
                        }
                    }
                }
            }
            // The local odds types call a draw "N", but the poll request sends it as "X".
            if (betType != null && betType.equals("N"))
            {
                betType = "X";
            }
            String url = ServicesConfig.baseURL + "PollBettingTips&MatchID=" + mEvent.getIdentifier() + "&Vote=" + betType;
            // The server reply and any error are both ignored; the local count and the saved vote
            // stay as they are either way.
            StringRequest request = new StringRequest(url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            mRequestQueue.add(request);
        }
    }

    /**
     * args always comes from onRefresh and carries the event id. The loader is asked for the
     * prediction data only.
     */
    @Override
    public Loader<Event> onCreateLoader(int id, Bundle args) {
        return new EventLoader(getActivity(), args.getInt(EVENT_ID_KEY), Event.DataType.PRONOSTIC);
    }

    @Override
    public void onLoadFinished(Loader<Event> loader, Event data) {
        // Stops the refresh spinner and redraws with the new event. Because setEvent runs
        // showOdds, the odds fields checked next are fresh.
        if (loader.getId() == EVENT_LOADER_ID) {
            mSwipeRefreshLayout.setRefreshing(false);
            setEvent((EventSoccer) data, true);
            // The bonus banner appears only when ads are enabled, neither home nor away odds were
            // found and the fragment is visible. The draw odds are not checked here.
            if (Parameter.getInstance().isShowAd() && oddsBookmaker1 == null && oddsBookmaker2 == null  && isVisible()) {
                showBonus(mBookmaker);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Event> loader) {
    }

    /**
     * Pushed by the parent event screen; the AllFootballEventSoccer value is accepted where
     * setEvent expects an EventSoccer.
     */
    @Override
    public void update(AllFootballEventSoccer all, boolean refresh) {
        setEvent(all, refresh);
    }

    /**
     * Maps odds type strings to vote codes. Any other string returns 0, the same value as
     * NOT_VOTED_YET, which matches none of the vote cases.
     */
    private static int getVoteByType(String type) {
        if (type.equals("1")) {
            return VOTE_1;
        } else if (type.equals("N")) {
            return VOTE_X;
        } else if (type.equals("2")) {
            return VOTE_2;
        }
        return 0;
    }

    @Override
    public void onRefresh() {
        // The flag is set first and cleared only when the restart is attempted. A refresh asked
        // for while hidden or detached therefore waits for setUserVisibleHint.
        toRefresh = true;
        if (isAdded() && getUserVisibleHint()) {
            Bundle args = new Bundle();
            args.putInt(EVENT_ID_KEY, mEventId);
            // restartLoader can throw IllegalStateException when the fragment's state does not
            // allow it; the exception is logged and the refresh is dropped.
            try {
                getLoaderManager().restartLoader(EVENT_LOADER_ID, args, this);
            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
            }
            toRefresh = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Replays a refresh that was deferred while the tab was hidden, as soon as it becomes
        // visible.
        if (isVisibleToUser && toRefresh) {
            onRefresh();
        }
    }

    /**
     * Reverse of getVoteByType, giving the odds type string stored in the tip list. An unknown
     * code returns null.
     */
    private static String getTypeByVote(int vote) {
        switch (vote) {
            case VOTE_1: return "1";
            case VOTE_X: return "N";
            case VOTE_2: return "2";
        }
        return null;
    }
}
