/*
 * Shows a match's tip panel: our recommended outcome, a 1/X/2 community vote with percentage
 * rings, a bet button, an odds block and a bookmaker bonus banner. The event comes from the
 * arguments bundle, from the parent through update, or from EventLoader on refresh. onSuccess
 * stores it and calls display, which runs showProno, showVotes, showBets and showOdds in that
 * order and then hides the shimmer placeholder. The user's vote is kept per event id in shared
 * preferences, so setEvent reloads it before each display, and setVote saves it, adds it to the
 * local tip count and sends it through the app's Volley queue. The Parameters singleton sets much
 * of the layout: its first bookmaker supplies the button colours and the bonus, and its
 * more-bookmakers flag chooses between a single-bookmaker odds view and a comparison of up to
 * three.
 */
package com.dralenix.livefootball.Navigation.Card.Event.prono;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.Circle;
import com.dralenix.livefootball.Composants.CircleAngleAnimation;
import com.dralenix.livefootball.Composants.FirstScoreCardView;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Composants.SocialNetworkCardView;
import com.dralenix.livefootball.Composants.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.Event.EventFragment;
import com.dralenix.livefootball.Navigation.Card.Event.EventUpdateListener;
import com.dralenix.livefootball.Navigation.Card.Event.stat.BookmakerWithOdds;
import com.dralenix.livefootball.Navigation.Card.Event.stat.EventBookmakers;
import com.dralenix.livefootball.Navigation.Card.Event.stat.EventOddsBookmakers;
import com.dralenix.livefootball.Navigation.Card.Event.stat.EventStatOdds;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.EventLoader;
import com.dralenix.livefootball.WebServices.Models.Bookmaker;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.OddsBookmaker;
import com.dralenix.livefootball.WebServices.Models.OddsCategory;
import com.dralenix.livefootball.WebServices.Models.OddsType;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Acts as EventUpdateListener so the parent can push new event data, as EventLoader.Listener to
 * receive refresh results, and as OnRefreshListener for the swipe gesture.
 */
public class EventPronoFragment extends Fragment implements EventUpdateListener, EventLoader.Listener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Its child-scroll check is replaced in onViewCreated, which lets the fragment decide when a
     * pull may start a refresh.
     */
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    private ShimmerFrameLayout mShimmerLayout;
    private NestedScrollView mScrollView;
    private LinearLayout mOddContainerV;
    private View mBetContainer;
    /**
     * The event being shown. It is null until the arguments or a load supply one, and each show
     * method returns early or skips its work while it is null.
     */
    private Event mEvent;
    private TextView mTitle;

    private View mPronoContainerV;
    private TextView mProno1TV;
    private TextView mProno2TV;
    private View mPronoORV;
    private View mPronoWinV;

    private View mVote1ContainerV;
    private View mVote2ContainerV;
    private View mVoteXContainerV;
    private Circle mVote1Value;
    private Circle mVote2Value;
    private Circle mVoteXValue;
    private TextView mVote1V;
    private TextView mVoteXV;
    private TextView mVote2V;
    private TextView mBet1ValueTV;
    private TextView mBetXValueTV;
    private TextView mBet2ValueTV;
    private TextView mBetButtonTV;
    private TextView mBetButtonOddValueTV;
    /**
     * Name of the shared-preferences file that maps each event id, written as a string, to the
     * stored vote code.
     */
    private static final String PREFS_VOTE_EVENT = "EventsVotes";
    /**
     * The vote codes are the values saved in preferences and returned by getVoteByType. Zero means
     * both "no vote yet" and "unknown type code".
     */
    private static final int NOT_VOTED_YET = 0;
    private static final int VOTE_1 = 1;
    private static final int VOTE_2 = 2;
    private static final int VOTE_X = 3;
    /**
     * The user's vote for mEvent. Once it is non-zero, setVote ignores further votes and showBets
     * switches to the results view.
     */
    private int mVote = NOT_VOTED_YET;

    /**
     * resultBets runs on every display, so this flag is what limits the fade-in of the bet button
     * to one run per fragment instance.
     */
    private boolean hasPlayingAnimation = false;

    private ViewGroup mBonusContainer;
    private ImageView mBonusImage;
    private TextView mBonusText;
    private TextView mBonusBanner;
    private TextView mBonusCode;
    private TextView mLegalText;
    private LinearLayout mBonusTextLogoWrapper;

    /**
     * Passed to EventLoader and handed back in onSuccess, which does not read it.
     */
    private static final int EVENT_LOADER_ID = 1;
    private static final String EVENT_ARGUMENT = "event";

    /**
     * Set when a refresh is asked for while the fragment is detached or hidden, so
     * setUserVisibleHint can retry it later. It is cleared once a load has been attempted.
     */
    private boolean toRefresh = false;
    /**
     * Make sure the view-tracking calls for the odds block and the bonus block fire at most once
     * per fragment instance.
     */
    private boolean hasTrackingOdds = false;
    private boolean hasTrackingBonus = false;

    /**
     * The first bookmaker in Parameters, picked in onCreate. It supplies the bet button colours,
     * the bonus banner and the single-bookmaker odds view, and it stays null when the list is null
     * or empty.
     */
    private Bookmaker mBookmaker;

    /**
     * The first bookmaker odds found for outcomes 1 and 2 in the last showOdds run; showOdds
     * resets them to null at its start.
     */
    private OddsBookmaker oddsBookmaker1;
    private OddsBookmaker oddsBookmaker2;


    /**
     * Puts the event in the arguments bundle. onCreate reads it back from there, which also works
     * when the system recreates the fragment from saved state.
     */
    public static EventPronoFragment getInstance(Event event) {
        Bundle args = new Bundle();
        args.putParcelable(EVENT_ARGUMENT, event);

        EventPronoFragment eventPronoFragment = new EventPronoFragment();
        eventPronoFragment.setArguments(args);
        return eventPronoFragment;
    }
    public EventPronoFragment() {
        // Logs each construction, including the no-argument construction the framework performs
        // when it restores the fragment.
        Tracker.log("EventPronoFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            // The views do not exist yet, so setEvent is told not to display. It still reads the
            // saved vote when a context is attached.
            mEvent = args.getParcelable(EVENT_ARGUMENT);
            setEvent(mEvent, false);
        }



        // The fragment uses only the first configured bookmaker. With a null or empty list,
        // mBookmaker stays null, and the bet button and the bonus banner are skipped later.
        if (Parameters.getInstance().getBookmakersList() != null && Parameters.getInstance().getBookmakersList().size() > 0) {
             mBookmaker = Parameters.getInstance().getBookmakersList().get(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The bonus views are looked up inside mBonusContainer, so that container must exist in
        // this layout or the lookups below fail with a NullPointerException.
        View v = inflater.inflate(R.layout.event_detail_prono_fragment, container, false);
        mShimmerLayout = v.findViewById(R.id.event_detail_prono_shimmer_layout);

        mBonusContainer = v.findViewById(R.id.event_detail_stat_bonus_container);
        mBonusImage = mBonusContainer.findViewById(R.id.event_detail_stat_bonus_bookmaker_image);
        mBonusText = mBonusContainer.findViewById(R.id.bonus_txt);
        mBonusBanner = mBonusContainer.findViewById(R.id.event_detail_stat_bonus_txt);
        mBonusCode = mBonusContainer.findViewById(R.id.event_detail_stat_bonus_code);
        mLegalText = mBonusContainer.findViewById(R.id.bonus_legal_text);
        mBonusTextLogoWrapper = mBonusContainer.findViewById(R.id.bonus_logo_txt_wrapper);


        mBetContainer = v.findViewById(R.id.event_detail_prono_bet_container);
        mTitle = v.findViewById(R.id.event_detail_prono_vote_title);
        mSwipeRefreshLayout = v.findViewById(R.id.event_detail_prono_fragment_refresh);
        mScrollView = v.findViewById(R.id.event_detail_prono_prono_scroll);
        mPronoContainerV = v.findViewById(R.id.event_detail_prono_prono_container);
        mProno1TV = v.findViewById(R.id.event_detail_prono_prono_1);
        mProno2TV = v.findViewById(R.id.event_detail_prono_prono_2);
        mPronoORV = v.findViewById(R.id.event_detail_prono_prono_or);
        mPronoWinV = v.findViewById(R.id.event_detail_prono_prono_win);
        mVote1ContainerV = v.findViewById(R.id.event_detail_prono_vote1_container);
        mVote2ContainerV = v.findViewById(R.id.event_detail_prono_vote2_container);
        mVoteXContainerV = v.findViewById(R.id.event_detail_prono_voteX_container);
        mVote1Value = v.findViewById(R.id.event_detail_prono_vote1_value);
        mVote2Value = v.findViewById(R.id.event_detail_prono_vote2_value);
        mVoteXValue = v.findViewById(R.id.event_detail_prono_voteX_value);
        mVote1V =  v.findViewById(R.id.event_detail_prono_vote1);
        mVoteXV =  v.findViewById(R.id.event_detail_prono_voteX);
        mVote2V =  v.findViewById(R.id.event_detail_prono_vote2);
        mBet1ValueTV = v.findViewById(R.id.event_detail_prono_bet1_value);
        mBetXValueTV = v.findViewById(R.id.event_detail_prono_betX_value);
        mBet2ValueTV = v.findViewById(R.id.event_detail_prono_bet2_value);
        mBetButtonTV =  v.findViewById(R.id.event_detail_prono_bet_button);
        mBetButtonOddValueTV =  v.findViewById(R.id.event_detail_prono_bet_button_odd_value);
        mOddContainerV =  v.findViewById(R.id.event_detail_prono_odd_container);
        mSocialNetwork = v.findViewById(R.id.event_detail_prono_social);


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Climbs the parent chain to the nearest EventFragment, since this fragment may sit more
        // than one level below it. The result is null when there is no such ancestor.
        Fragment parentFragment = getParentFragment();
        while (parentFragment != null && !(parentFragment instanceof EventFragment)) {
            parentFragment = parentFragment.getParentFragment();
        }
        final EventFragment eventFragment = (EventFragment) parentFragment;
        // Reporting that the child can scroll up blocks the pull gesture. A refresh can therefore
        // start only when the scroll view is at its top and the enclosing EventFragment, if there
        // is one, allows swiping.
        mSwipeRefreshLayout.setCanChildScrollUpDelegate(() -> mScrollView.canScrollVertically(-1) || eventFragment != null && !eventFragment.canSwipeToRefresh());

        firstScoreCardView = view.findViewById(R.id.event_detail_prono_fragment_first_score_card_view);

        firstScoreCardView.setOnClickListener(v -> {
            if (getFragmentManager() != null && mEvent != null && mEvent.getPreviousEventsList() != null && !mEvent.getPreviousEventsList().isEmpty()) {
                // The event may have changed since onResume set the card's visibility. A tap opens
                // the first previous event, if any, in a dialog.
                Event nextEvent = mEvent.getPreviousEventsList().get(0);
                EventFragment fragment = EventFragment.getInstance(nextEvent);
                RecordDialogFragment.showFragment(getFragmentManager(), fragment);
            }
        });

    }


    /**
     * Card that shows an earlier meeting of the teams. onResume shows it only when the event has
     * at least one previous event.
     */
    private FirstScoreCardView firstScoreCardView;

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is worked out again on every resume, from whatever event is current at that
        // time.
        if (mEvent != null && mEvent.getPreviousEventsList() != null && !mEvent.getPreviousEventsList().isEmpty()) {
            firstScoreCardView.setData(mEvent);
            firstScoreCardView.setVisibility(View.VISIBLE);
        }
        else {
            firstScoreCardView.setVisibility(View.GONE);
        }
        // With no event, or no odds category yet, the data is fetched and onSuccess will draw it.
        // Otherwise the cached event is drawn at once.
        if (mEvent == null || mEvent.getOddsCategory() == null) {
            onRefresh();
        }
        else {
            display();
        }

    }


    /**
     * Stores the event and reloads the saved vote for its id, defaulting to NOT_VOTED_YET. Without
     * a context, mVote keeps its old value. Passing false for needToDisplay lets callers store the
     * event before the views exist.
     */
    private void setEvent(Event event,boolean needToDisplay) {
        mEvent = event;
        if (mEvent != null && getContext() != null) {
            SharedPreferences settings = getContext().getSharedPreferences(PREFS_VOTE_EVENT, 0);
            mVote = settings.getInt(String.valueOf(mEvent.getId()), NOT_VOTED_YET);
        }

        if(needToDisplay)
            display();
    }

    /**
     * Voting is open before kick-off, or while the match is running in the first half or at half
     * time. Because && binds tighter than ||, the period checks apply only to RUNNING. A running
     * match in any other period, or an event in any other state, returns false.
     */
    private boolean isShowingVoteOK() {
        return mEvent != null && (
                mEvent.getState() == Event.State.INCOMMING
                        || mEvent.getState() == Event.State.RUNNING
                                && (mEvent.getPeriod() != null
                                        && mEvent.getPeriod() ==  Event.Period.FIRST_HALF_TIME
                                        || mEvent.getPeriod() ==  Event.Period.HALF_TIME)
                );
    }

    /**
     * Redraws every section from mEvent and mVote. It is called after a load, after a vote and
     * from onResume, and the shimmer placeholder is hidden only after the sections are filled.
     */
    private void display() {
        showProno();
        showVotes();
        showBets();
        showOdds();
        if (mShimmerLayout != null) {
            mShimmerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Public hook for refreshing the social card. It does nothing before onCreateView has found
     * the card.
     */
    public void updateViewSocialNetwork(){
        if ( mSocialNetwork != null)
        mSocialNetwork.update();

    }

    private SocialNetworkCardView mSocialNetwork;

    /**
     * Fills at most two tip labels from the odds types flagged as our tip, in list order. The
     * first flagged type goes to mProno1TV and the second to mProno2TV. Any later ones are counted
     * but get no label.
     */
    private void showProno() {
        if (!isAdded())
            return;
        if (mEvent == null || mPronoContainerV == null) {
            return;
        }
        if (mEvent.getOddsCategory() != null) {
            mPronoContainerV.setVisibility(View.VISIBLE);

            // Both labels are hidden first, so labels from an earlier display do not stay on
            // screen when there are now fewer tips.
            if(mProno1TV != null)
                mProno1TV.setVisibility(View.GONE);
            if (mProno2TV != null)
                mProno2TV.setVisibility(View.GONE);

            int countRecommended = 0;
            boolean hasDraw = false;
            for (OddsType oddsType : mEvent.getOddsCategory().getOddsTypeList()) {
                // isOurTip returns a Boolean that may be null, and null is treated as not a tip.
                if (oddsType.isOurTip() != null && oddsType.isOurTip()) {
                    TextView textView = null;
                    if (countRecommended == 0)
                        textView = mProno1TV;
                    else if (countRecommended == 1)
                        textView = mProno2TV;

                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                        // The codes handled are "1" for the home team, "N" for a draw and "2" for
                        // the away team. A label for any other code is made visible but gets no
                        // new text.
                        switch(oddsType.getType()) {
                            case "1":
                                textView.setText(mEvent.getHomeTeam().getName());
                                break;
                            case "N":
                                textView.setText(getString(R.string.EVENT_DETAIL_PRONO_MATCH_NUL));
                                hasDraw = true;
                                break;
                            case "2":
                                textView.setText(mEvent.getAwayTeam().getName());
                                break;
                        }
                    }
                    countRecommended++;
                }
            }
            // The markers are reset and then chosen from the tip count. One non-draw tip shows the
            // win marker. A single draw tip shows neither marker. Two or more tips show the "or"
            // marker. No tips hides the whole block.
            mPronoORV.setVisibility(View.GONE);
            mPronoWinV.setVisibility(View.GONE);
            if (countRecommended == 1 && !hasDraw)
                mPronoWinV.setVisibility(View.VISIBLE);
            else if (countRecommended > 1 )
                mPronoORV.setVisibility(View.VISIBLE);
            if (countRecommended == 0)
                mPronoContainerV.setVisibility(View.GONE);
        }
        else {
            mPronoContainerV.setVisibility(View.GONE);
        }


    }

    /**
     * Wires the three vote buttons. Each tap tracks the action, records the vote through setVote
     * and redraws, which moves showBets to the results view. The listeners stay attached after a
     * vote, but setVote then ignores the tap.
     */
    private void votes() {
        if (mVote1V != null) {
            mVote1V.setOnClickListener(view -> {
                TrackerManager.track(getContext(), "match-bet");
                setVote(VOTE_1);
                display();
            });
        }

        if (mVoteXV != null) {
            mVoteXV.setOnClickListener(view -> {
                TrackerManager.track(getContext(), "match-bet");
                setVote(VOTE_X);
                display();
            });
        }

        if (mVote2V != null) {
            mVote2V.setOnClickListener(view -> {
                TrackerManager.track(getContext(), "match-bet");
                setVote(VOTE_2);
                display();
            });
        }
    }

    private void showVotes() {
        if (mEvent != null ) {
            // Listeners are attached only while no vote is stored and voting is still open.
            if (mVote == NOT_VOTED_YET && isShowingVoteOK()) {
                votes();
            }
        }
    }

    /**
     * Adds up the user tip counts over all odds types, counting null as zero. It returns 0 when
     * the event has no odds category, and mEvent must not be null.
     */
    private int totalBetNumber() {
        int totalBet = 0;

        if (mEvent.getOddsCategory() != null) {
            for (OddsType oddsType : mEvent.getOddsCategory().getOddsTypeList()) {
                Integer nb = oddsType.getNbUserTips();
                if (nb == null)
                    nb = 0;
                totalBet += nb;
            }
        }
        return totalBet;
    }

    /**
     * A user who has voted always sees the results. Otherwise results appear only after voting has
     * closed and someone has voted, and the block is hidden if voting closed with no votes. While
     * voting is open and the user has not voted, nothing here changes, so the vote buttons stay as
     * laid out.
     */
    private void showBets() {
        if (mEvent == null || mTitle == null || getContext() == null) {
            return;
        }

        if (mVote != NOT_VOTED_YET) {
            resultBets();
        }
        else if (!isShowingVoteOK() && totalBetNumber() > 0) {
            resultBets();
        }
        else if (!isShowingVoteOK() && totalBetNumber() == 0) {
            mBetContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the results view. It collects the count for each outcome and the total, sets up the
     * bet button for the outcome the user picked, sets the title from the total, and then animates
     * the three percentage rings.
     */
    private void resultBets() {
        int count1 = 0;
        int countX = 0;
        int countTotal = 0;
        if (mEvent != null && mEvent.getOddsCategory() != null) {
            for (OddsType oddsType : mEvent.getOddsCategory().getOddsTypeList()) {
                Integer nbVote = oddsType.getNbUserTips();
                if (nbVote == null)
                    nbVote = 0;
                countTotal += nbVote;

                // Turns the type code into a vote code so counts and the user's choice can be
                // matched. Unknown codes become NOT_VOTED_YET, which adds to the total but to no
                // outcome.
                int vote = getVoteByType(oddsType.getType());
                switch (vote) {
                    case VOTE_1:
                        count1 = nbVote;
                        break;
                    case VOTE_2:
                        int count2 = nbVote;
                        break;
                    case VOTE_X:
                        countX = nbVote;
                        break;
                }
                // The bet button is shown only for a type whose vote code equals mVote, using the
                // first bookmaker odd of that type. This happens only in single-bookmaker mode,
                // with a configured bookmaker whose bonus is not hidden.
                if (vote == mVote) {
                    if (!Parameters.getInstance().isMoreBookmakersInMatch()) {
                        List<OddsBookmaker> list = oddsType.getOddsBookmakerList();
                        if (list != null && list.size() > 0 && mBookmaker != null) {
                            if (!mBookmaker.isBonusHidden()) {
                                final OddsBookmaker oddsBookmaker = list.get(0);
                                if (oddsBookmaker != null && oddsBookmaker.getValue() != null && oddsBookmaker.getBookmaker() != null) {
                                    mBetButtonTV.setVisibility(View.VISIBLE);
                                    mBetButtonOddValueTV.setVisibility(View.VISIBLE);
                                    if (!hasPlayingAnimation) {
                                        AlphaAnimation animation = new AlphaAnimation(0, 1f);
                                        animation.setDuration(1000);
                                        mBetButtonTV.startAnimation(animation);
                                        mBetButtonOddValueTV.startAnimation(animation);
                                        hasPlayingAnimation = true;
                                    }
                                    changeColorOfBtn(mBetButtonTV);

                                    // Shows the payout for a fixed stake of 10: the odd times 10,
                                    // rounded to two decimals, with trailing zeros and a bare
                                    // point removed. For example, odd 2.5 gives 25.0, shown as
                                    // "25", and odd 1.875 gives 1875 / 100f = 18.75.
                                    int unitaryBet = 10; // default : 10€
                                    // Currency.getInstance throws IllegalArgumentException when
                                    // the default locale's country has no supported ISO currency,
                                    // for instance a locale with no country. In that case the euro
                                    // sign is used and the exception is reported.
                                    try {
                                        mBetButtonTV.setText(getString(R.string.EVENT_DETAIL_PRONO_BET_FOR_WIN, unitaryBet, Currency.getInstance(Locale.getDefault()).getSymbol(), String.valueOf(Math.round(unitaryBet * oddsBookmaker.getValue() * 100) / 100f).replaceAll("\\.?0*$", "")));
                                    } catch (IllegalArgumentException ie) {
                                        mBetButtonTV.setText(getString(R.string.EVENT_DETAIL_PRONO_BET_FOR_WIN, unitaryBet, "€", String.valueOf(Math.round(unitaryBet * oddsBookmaker.getValue() * 100) / 100f).replaceAll("\\.?0*$", "")));
                                        FirebaseCrashlytics.getInstance().recordException(ie);
                                    }

                                    // The target bookmaker is looked up by id when the button is
                                    // tapped. If Parameters has no bookmaker with that id, the tap
                                    // does nothing.
                                    mBetButtonTV.setOnClickListener(view -> {
                                        if (oddsBookmaker.getBookmaker() != null) {
                                            Bookmaker target = Parameters.getInstance().getBookmakerById(oddsBookmaker.getBookmaker());
                                            if (target != null) {
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(target.getUrl()));
                                                startActivity(i);
                                            }
                                        }
                                    });

                                    // The odd text is set only when the bookmaker id resolves,
                                    // because the bookmaker's name is part of the text.
                                    if (Parameters.getInstance().getBookmakerById(oddsBookmaker.getBookmaker()) != null) {
                                        mBetButtonOddValueTV.setText(getString(R.string.EVENT_DETAIL_PRONO_ODD_VALUE, oddsBookmaker.getValue(), Parameters.getInstance().getBookmakerById(oddsBookmaker.getBookmaker()).getName()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The title depends on the total. With 0 or 1 votes it shows the first-bet text. For a
        // user who voted, setVote has already added their vote to the counts, and with 3 or more
        // the text receives countTotal - 1, so 5 is shown as 4; at exactly 2, a text with no
        // number is used. A user who has not voted sees the full total.
        if (countTotal <= 1) {
            mTitle.setText(getString(R.string.EVENT_DETAIL_PRONO_FIRST_BET));
        }
        else if (countTotal == 2) {
            if (mVote != NOT_VOTED_YET) {
                mTitle.setText(getString(R.string.EVENT_DETAIL_PRONO_TOTAL_BET));
            } else {
                mTitle.setText(getString(R.string.AFTER_HT_TIP_NO_VOTE, countTotal));
            }
        }
        else {
            if (mVote != NOT_VOTED_YET) {
                mTitle.setText(getString(R.string.EVENT_DETAIL_PRONO_TOTAL_BETS, countTotal - 1));
            } else {
                mTitle.setText(getString(R.string.AFTER_HT_TIP_NO_VOTE, countTotal));
            }
        }

        // Each count becomes a whole percentage of the total. For example, 3 of 8 gives
        // round(37.5) = 38, which draws a ring of (int) 136.8 = 136 degrees. With a total of 0, 0
        // / 0f is NaN and Math.round returns 0.
        count1 = Math.round(count1 * 100 /( (float) countTotal));
        mVote1Value.setParameters(3.75f, 2.25f, 2.25f, 57.75f, 57.75f, Color.rgb(0, 178, 50));
        CircleAngleAnimation animation = new CircleAngleAnimation(mVote1Value, (int) (360f * count1 / 100));
        animation.setDuration(1000);
        mVote1Value.startAnimation(animation);
        // Container backgrounds are cleared. For outcomes the user did not pick, the button
        // background and text colour are also reset, so only the chosen button keeps the styling
        // from the layout.
        mVote1ContainerV.setBackground(null);
        if (getContext() != null && mVote != VOTE_1) {
            mVote1V.setBackground(null);
            mVote1V.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
        }
        mBet1ValueTV.setText(String.format(getString(R.string.EVENT_DETAIL_PRONO_PERCENT), count1));

        countX = Math.round(countX * 100 /( (float) countTotal));
        mVoteXValue.setParameters(3.75f, 2.25f, 2.25f, 57.75f, 57.75f, Color.rgb(0, 178, 50));
        animation = new CircleAngleAnimation(mVoteXValue, (int) (360f * countX / 100));
        animation.setDuration(1000);
        mVoteXValue.startAnimation(animation);
        mVoteXContainerV.setBackground(null);
        if (getContext() != null && mVote != VOTE_X) {
            mVoteXV.setBackground(null);
            mVoteXV.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
        }
        mBetXValueTV.setText(String.format(getString(R.string.EVENT_DETAIL_PRONO_PERCENT), countX));

        // Outcome 2 takes the remainder, so the three displayed percentages always add up to 100.
        // For example, 38 and 25 leave 37.
        int count2 = 100 - count1 - countX;
        mVote2Value.setParameters(3.75f, 2.25f, 2.25f, 57.75f, 57.75f, Color.rgb(0, 178, 50));
        animation = new CircleAngleAnimation(mVote2Value, (int) (360f * count2 / 100));
        animation.setDuration(1000);
        mVote2Value.startAnimation(animation);
        mVote2ContainerV.setBackground(null);
        if (mVote != VOTE_2) {
            mVote2V.setBackground(null);
            mVote2V.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
        }
        mBet2ValueTV.setText(String.format(getString(R.string.EVENT_DETAIL_PRONO_PERCENT), count2));

    }

    /**
     * First picks, for each outcome, the first bookmaker odd in the main odds category. With odds
     * for all of 1, X and 2, it shows an odds view. Otherwise it shows a bookmaker list when ads
     * are on, multi-bookmaker mode is set and more than one bookmaker exists, and in any other
     * case it hides the container.
     */
    private void showOdds() {
        // Reset on each call so that odds from an earlier event cannot count toward the
        // complete-set check below.
        oddsBookmaker1 = null;
        oddsBookmaker2 = null;
        OddsBookmaker oddsBookmakerX = null;
        if (mEvent != null && mEvent.getOddsCategory() != null && mEvent.getOddsCategory().getOddsTypeList() != null) {
            for (OddsType oddsType : mEvent.getOddsCategory().getOddsTypeList()) {
                if (oddsType.getOddsBookmakerList() != null && oddsType.getOddsBookmakerList().size() > 0) {
                    final int vote = getVoteByType(oddsType.getType());
                    switch (vote) {
                        case VOTE_1:
                            oddsBookmaker1 = oddsType.getOddsBookmakerList().get(0);
                            break;
                        case VOTE_2:
                            oddsBookmaker2 = oddsType.getOddsBookmakerList().get(0);
                            break;
                        case VOTE_X:
                            oddsBookmakerX = oddsType.getOddsBookmakerList().get(0);
                            break;
                    }
                }
            }
        }


        // Odds available for 1, X and 2
        if( oddsBookmaker1 != null && oddsBookmakerX != null && oddsBookmaker2 != null)
        {
            if (mOddContainerV != null) {
                // The odds impression is tracked once per fragment instance, tagged with the
                // country code.
                if (!hasTrackingOdds) {
                    TrackerManager.track(getContext(), "view-cta-odds_" + ServiceConfig.countryCode);
                    hasTrackingOdds = true;
                }
                mOddContainerV.setVisibility(View.VISIBLE);
                // The bonus banner is hidden whenever odds are shown. onSuccess shows it only when
                // this container ended up with no children.
                mBonusContainer.setVisibility(View.GONE);

                if (getActivity() != null) {

                    // Multi-bookmaker mode compares at most the first three configured bookmakers.
                    // Their odds come from the first sub-category of the first entry in
                    // getOddsCategoryList, not from the getOddsCategory used above.
                    if (Parameters.getInstance().isMoreBookmakersInMatch()) {

                        final List<BookmakerWithOdds> bookmakers = new ArrayList<>();

                        // filling bookmakers list
                        if (Parameters.getInstance().getBookmakersList() != null)
                            for (int i = 0; i < 3 && i < Parameters.getInstance().getBookmakersList().size(); i++)
                            {
                                Bookmaker bookmaker = Parameters.getInstance().getBookmakersList().get(i);
                                if(bookmaker != null) {
                                    bookmakers.add(new BookmakerWithOdds(bookmaker));
                                }
                            }


                        for (BookmakerWithOdds bookmaker : bookmakers) {

                            final List<OddsCategory> oddsCategoryList = mEvent.getOddsCategoryList();
                            if (oddsCategoryList == null || oddsCategoryList.size() < 1)
                                continue;

                            List<OddsCategory> oddsSubCategoryList = oddsCategoryList.get(0).getSubCategoryList();
                            if (oddsSubCategoryList == null || oddsSubCategoryList.size() < 1)
                                continue;

                            final List<OddsType> oddsTypeList = oddsSubCategoryList.get(0).getOddsTypeList();
                            if (oddsTypeList == null)
                                continue;

                            // For each bookmaker, the odd for each type is copied in by matching
                            // bookmaker id, with types "1", "X" and "2". When several entries
                            // share the id, the last one wins.
                            for (OddsType oddsType : oddsTypeList) {

                                // LOOP OVER ODDSBOOKMAKER
                                final List<OddsBookmaker> oddsTypeBookmakerList = oddsType.getOddsBookmakerList();
                                if (oddsTypeBookmakerList == null)
                                    continue;

                                switch (oddsType.getType()) {
                                    case "1":
                                        for (OddsBookmaker oddsBookmakerValue : oddsTypeBookmakerList) {
                                            if(bookmaker.bookmaker.getId() == oddsBookmakerValue.getBookmaker())
                                                bookmaker.odd1 = oddsBookmakerValue.getValue();
                                        }
                                        break;
                                    case "X":
                                        for (OddsBookmaker oddsBookmakerValue : oddsTypeBookmakerList) {
                                            if(bookmaker.bookmaker.getId() == oddsBookmakerValue.getBookmaker())
                                                bookmaker.oddX = oddsBookmakerValue.getValue();
                                        }
                                        break;
                                    case "2":
                                        for (OddsBookmaker oddsBookmakerValue : oddsTypeBookmakerList) {
                                            if(bookmaker.bookmaker.getId() == oddsBookmakerValue.getBookmaker())
                                                bookmaker.odd2 = oddsBookmakerValue.getValue();
                                            }
                                        break;
                                }
                            }
                        }
                        // A bookmaker is kept only when all three of its odds are non-zero, since
                        // 0 stands for an odd that was not found for it.
                        List<BookmakerWithOdds> bookmakersToDisplay = new ArrayList<>();
                        for (BookmakerWithOdds bookmaker : bookmakers) {
                            if (bookmaker.odd1 == 0 || bookmaker.oddX == 0 || bookmaker.odd2 == 0)
                                continue;
                            bookmakersToDisplay.add(bookmaker);
                        }

                        // The comparison view needs more than two complete bookmakers, which with
                        // the cap of three means exactly three. Failing that, a plain bookmaker
                        // list is shown if more than one bookmaker is configured; otherwise the
                        // container keeps its current children.
                        if (bookmakersToDisplay.size() > 2) {
                            final EventOddsBookmakers eventBookmakers = new EventOddsBookmakers(getActivity());
                            eventBookmakers.setBookmaker(bookmakersToDisplay.get(0), EventOddsBookmakers.BookmakerId.bookmaker1);
                            eventBookmakers.setBookmaker(bookmakersToDisplay.get(1), EventOddsBookmakers.BookmakerId.bookmaker2);
                            if (bookmakersToDisplay.size() >= 3)
                                eventBookmakers.setBookmaker(bookmakersToDisplay.get(2), EventOddsBookmakers.BookmakerId.bookmaker3);
                            eventBookmakers.compareOdds();
                            mOddContainerV.removeAllViews();
                            mOddContainerV.addView(eventBookmakers);
                        } else if(Parameters.getInstance().getBookmakersList().size() > 1){

                            final EventBookmakers eventBookmakers = new EventBookmakers(getActivity());
                            eventBookmakers.display(Parameters.getInstance().getBookmakersList());
                            mOddContainerV.removeAllViews();
                            mOddContainerV.addView(eventBookmakers);
                        }
                    }
                    else {
                        // Single-bookmaker mode shows the first odds for 1, X and 2 next to
                        // mBookmaker.
                        EventStatOdds eventStatOdds = new EventStatOdds(getActivity(), mBookmaker, oddsBookmaker1, oddsBookmakerX, oddsBookmaker2);
                        mOddContainerV.removeAllViews();
                        mOddContainerV.addView(eventStatOdds);
                    }
                }
            }
        }
        else if (Parameters.getInstance().isShowAd() && Parameters.getInstance().isMoreBookmakersInMatch() && Parameters.getInstance().getBookmakersList().size() > 1)
        {
            final EventBookmakers eventBookmakers = new EventBookmakers(getActivity());
            eventBookmakers.display(Parameters.getInstance().getBookmakersList());
            mOddContainerV.removeAllViews();
            mOddContainerV.addView(eventBookmakers);
        }
        else if (mOddContainerV != null){
            mOddContainerV.setVisibility(View.GONE);
        }
    }

    /**
     * Fills and shows the bonus banner for one bookmaker, or hides it when the bookmaker or its
     * bonus amount is missing. It is called only from onSuccess.
     */
    private void showBonus(Bookmaker bookmaker) {

        if (bookmaker == null)
        {
            mBonusContainer.setVisibility(View.GONE);
            return;
        }
        if (bookmaker.getBonusAmount() == null)
        {
            mBonusContainer.setVisibility(View.GONE);
            return;
        }

        String legalMessage = Parameters.getInstance().getLegalMessage();
        // A missing legal message shows as empty text. A tap opens the legal link, but only when a
        // context is attached and the link is not empty.
        mLegalText.setText(Strings.isNullOrEmpty(legalMessage) ? "" : legalMessage);

        mLegalText.setOnClickListener(view -> {
            String link = Parameters.getInstance().getLegalLink();
            if (getContext() != null && !Strings.isNullOrEmpty(link)) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                getContext().startActivity(i);
            }
        });

        // The default call-to-action text is written back onto the bookmaker object itself, not
        // only onto the view, so later reads of that object see it too.
        if (Strings.isNullOrEmpty(bookmaker.getMobileCtaBonus()))
            bookmaker.setMobileCtaBonus(getString(R.string.CTA_MATCH_BONUS));




        // The logo and text wrapper is 40dp tall without a bonus code and 50dp with one.
        // applyDimension converts the value to pixels for the screen density, so 50dp becomes
        // 100px at density 2.
        if (Strings.isNullOrEmpty(bookmaker.getBonusCode()))
        {
            mBonusCode.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = mBonusTextLogoWrapper.getLayoutParams();
            params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mBonusTextLogoWrapper.setLayoutParams(params);

        }
        else
        {
            mBonusCode.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = mBonusTextLogoWrapper.getLayoutParams();
            params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mBonusTextLogoWrapper.setLayoutParams(params);

            mBonusCode.setText(getString(R.string.CTA_MATCH_BONUS_WITH_CODE) + " " + bookmaker.getBonusCode());
        }

        // The bonus impression is tracked only once per fragment instance, however often onSuccess
        // shows the banner.
        if (!hasTrackingBonus)
        {
            TrackerManager.track(getContext(), "view-cta-bonus_" + ServiceConfig.countryCode);
            hasTrackingBonus = true;
        }
        mBonusContainer.setVisibility(View.VISIBLE);
        // Picasso loads the logo from a CDN path built from the bookmaker's image name with an
        // "@2x.png" suffix. Without an image name, the logo view is hidden.
        if (bookmaker.getImageURL() != null) {
            mBonusImage.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load("http://cdn.example/meas/logos/bookmakers/" + bookmaker.getImageURL() + "@2x.png")
                    .into(mBonusImage);
        }
        else {
            mBonusImage.setVisibility(View.GONE);
        }
        // The text is the amount, then the currency, a space and the bonus label. When the
        // bookmaker has no currency set, the euro sign is used.
        mBonusText.setText(String.valueOf(bookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(bookmaker.getDevise()) ?  "€" : bookmaker.getDevise()).concat(" ").concat(getString(R.string.EVENT_DETAIL_STAT_BOOKMAKER_BONUS)));


        mBonusBanner.setText(bookmaker.getMobileCtaBonus());
        if (getContext() != null) {
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // for any other text. Null or empty colour strings fall back to the theme colours.
            mBonusBanner.setTextColor(Strings.isNullOrEmpty(bookmaker.getTextColor()) ? ContextCompat.getColor(getContext(), R.color.colorBackground) : Color.parseColor(bookmaker.getTextColor()));
            mBonusBanner.setBackgroundColor(Strings.isNullOrEmpty(bookmaker.getLogoColor()) ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor(bookmaker.getLogoColor()));
        }


        // Each banner tap is tracked and opens the bookmaker's URL through an ACTION_VIEW intent.
        mBonusContainer.setOnClickListener(view -> {
            TrackerManager.track(getContext(), "bookmaker-banner");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(bookmaker.getUrl()));
            startActivity(i);
        });
    }


    /**
     * Applies mBookmaker's colours to the bet button when its text colour is not null. An empty
     * text colour or logo colour falls back to the theme colour, as does a missing bookmaker or a
     * null text colour.
     */
    private void changeColorOfBtn(TextView textView) {

        if (getContext() != null) {

            if(mBookmaker != null && mBookmaker.getTextColor() != null) {
                textView.setTextColor(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(getContext(), R.color.colorBackground) : Color.parseColor(mBookmaker.getTextColor()));
                textView.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getLogoColor()) ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor(mBookmaker.getLogoColor()));
            }
            else
            {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBackground));
                textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            }

        }

    }

    /**
     * Records one vote per event and ignores the call when there is no event or a vote is already
     * stored. It saves the vote code under the event id, adds one to the local tip count of the
     * matching type so the results include it without a reload, then sends the vote to the server.
     */
    private void setVote(int voteOption) {
        if (mEvent == null || mVote != NOT_VOTED_YET) {
            return;
        }

        mVote = voteOption;
        if (getContext() != null) {
            SharedPreferences settings = getContext().getSharedPreferences(PREFS_VOTE_EVENT, 0);
            settings.edit().putInt(String.valueOf(mEvent.getId()), voteOption).apply();
        }

        String voteType = getTypeByVote(voteOption);


        if (mEvent.getOddsCategory() != null && mEvent.getOddsCategory().getOddsTypeList() != null) {

            // Ajoute un vote pour ce type
            for (OddsType oddsType : mEvent.getOddsCategory().getOddsTypeList()) {
                String oddsVoteType = oddsType.getType();
                // oddsType.getType() is dereferenced directly, so every type in the list must have
                // a non-null code here.
                if (oddsVoteType.equals(voteType)) {
                    Integer nb = oddsType.getNbUserTips();
                    if (nb == null)
                        oddsType.setNbUserTips(1);
                    else
                        oddsType.setNbUserTips(nb + 1);
                }
            }
        }

        // The request uses "X" for a draw while the odds types use "N". The conversion happens
        // after the local count, so the match above still compares with "N".
        if (voteType != null && voteType.equals("N"))
            voteType = "X";

        // A GET request built on ServiceConfig.baseURL. Only a toast reacts to a success, and a
        // failure is just logged, while the vote stays saved locally either way.
        final String url = ServiceConfig.baseURL + "PollBettingTips&MatchID=" + mEvent.getId() + "&Vote=" + voteType;
        Log.d("ZALVOTIX", "url : " + url);

        StringRequest myReq = new StringRequest(
                url,
                response -> {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.VOTE_REGISTERED), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Log.e("ZALVOTIX", "", error));

        LiveFootball.getInstance().addToRequestQueue(myReq);
    }

    /**
     * The parent calls this when it has new event data. It goes through setEvent, so the saved
     * vote is reloaded for the new event.
     */
    @Override
    public void update(Event event, boolean needToDisplay) {
        setEvent(event, needToDisplay);
    }

    /**
     * Codes "1", "N" and "2" map to VOTE_1, VOTE_X and VOTE_2, and any other code maps to
     * NOT_VOTED_YET. A null type throws NullPointerException.
     */
    private static int getVoteByType(String type) {
        int vote;
        if (type.equals("1"))
            vote = VOTE_1;
        else if (type.equals("N"))
            vote = VOTE_X;
        else if (type.equals("2"))
            vote = VOTE_2;
        else
            vote = NOT_VOTED_YET;
        return vote;
    }

    /**
     * Starts a full reload only when the fragment is attached and visible and the event has an id.
     * Otherwise toRefresh stays true so that setUserVisibleHint can retry later. EventLoader may
     * throw IllegalStateException, which is reported, and the flag is cleared either way.
     */
    @Override
    public void onRefresh() {
        toRefresh = true;
        if (isAdded() && getUserVisibleHint() && mEvent != null && mEvent.getId() != null) {
            try {
                EventLoader.getData(getContext(), EVENT_LOADER_ID, mEvent.getId(), Event.DataType.ALL, this);
            }
            catch (IllegalStateException e)
            {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            toRefresh = false;
        }
    }

    /**
     * The hosting pager reports visibility here, so a refresh that was put off while the fragment
     * was hidden runs once it becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && toRefresh) {
            onRefresh();
        }
    }

    /**
     * Stops the spinner, then stores the event and redraws through setEvent. The bonus banner is
     * shown only when ads are on, single-bookmaker mode is set, showOdds left the odds container
     * empty and the fragment is visible.
     */
    @Override
    public void onSuccess(int id, Event event) {
        mSwipeRefreshLayout.setRefreshing(false);
        setEvent(event, true);


        if (Parameters.getInstance().isShowAd() && !Parameters.getInstance().isMoreBookmakersInMatch() && mOddContainerV.getChildCount() == 0 && isVisible())
            showBonus(mBookmaker);
    }

    /**
     * The reverse of getVoteByType, used by setVote. It returns the odds type code, with "N" for a
     * draw, or null for NOT_VOTED_YET and any other value.
     */
    private static String getTypeByVote(int vote) {
        switch (vote) {
            case VOTE_1:
                return "1";
            case VOTE_X:
                return "N";
            case VOTE_2:
                return "2";
        }
        return null;
    }
}
