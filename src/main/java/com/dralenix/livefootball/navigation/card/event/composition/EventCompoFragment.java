/*
 * Renders the line-up tab of a match: stadium, either a pitch diagram or sorted starter lists,
 * referee, substitutes, missing players and coaches for both teams. Taps open player, coach,
 * referee or previous-match dialogs. All rendering reads the shared mEvent field and goes through
 * display(), which needs the inflated views. mEvent is filled from the arguments in onCreate
 * without drawing, replaced by update() from the parent screen, or reloaded by pull-to-refresh
 * through EventLoader, whose onSuccess stores and draws it. A refresh requested while the tab is
 * hidden is remembered in toRefresh and replayed when setUserVisibleHint reports the tab visible.
 */
package com.dralenix.livefootball.Navigation.Card.Event.composition;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dralenix.livefootball.Composants.FirstScoreCardView;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Composants.ScrollDisabledListView;
import com.dralenix.livefootball.Composants.SocialNetworkCardView;
import com.dralenix.livefootball.Composants.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.Navigation.Card.Coach.CoachFragment;
import com.dralenix.livefootball.Navigation.Card.Event.EventFragment;
import com.dralenix.livefootball.Navigation.Card.Event.EventUpdateListener;
import com.dralenix.livefootball.Navigation.Card.Player.PlayerFragment;
import com.dralenix.livefootball.Navigation.Card.Referee.RefereeFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.EventLoader;
import com.dralenix.livefootball.WebServices.Models.CompositionPlayer;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.ShirtColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements three callbacks: EventUpdateListener for pushes from the parent screen,
 * EventLoader.Listener for refresh results, and the swipe listener that starts those refreshes.
 */
public class EventCompoFragment extends Fragment implements EventUpdateListener, EventLoader.Listener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key shared by getInstance, which writes the event, and onCreate, which reads it back.
     */
    private static final String EVENT_ARGUMENT = "event";
    /**
     * Loader id passed with every composition reload started in onRefresh.
     */
    private static final int EVENT_LOADER_ID = 1;
    private static final String EVENT_ID_KEY = "eventId";

    /**
     * Its scroll-up delegate, set in onViewCreated, decides when the pull gesture may start a
     * refresh.
     */
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    private NestedScrollView mScrollView;
    private View mStadiumContainer;
    private TextView mStadiumName;
    private TextView mStadiumCapacity;

    private TextView mHomeTeamNameTV;
    private TextView mHomeCompoTV;
    private TextView mAwayTeamNameTV;
    private TextView mAwayCompoTV;
    private View mRefereeContainerTV;
    private TextView mRefereeNameTV;

    private View mPlayersContainerV;
    private ScrollDisabledListView mPlayersHomeVG;
    private ScrollDisabledListView mPlayersAwayVG;
    private View mSidelinesContainerV;
    private ScrollDisabledListView mSidelinesHomeVG;
    private ScrollDisabledListView mSidelinesAwayVG;
    private View mMissingsContainerV;
    private ScrollDisabledListView mMissingsHomeVG;
    private ScrollDisabledListView mMissingsAwayVG;
    private View mCoachContainerV;
    private TextView mCoachHomeTV;
    private TextView mCoachAwayTV;

    /**
     * Shown instead of mPlayersContainerV when both teams have a tactical system and a player
     * list; its rows are built by createField.
     */
    private View mFieldContainerV;
    private LinearLayout mFieldPlayerContainerLL;
    /**
     * Its measured height sets the row heights on pre-Lollipop devices.
     */
    private ImageView mFieldIV;

    /**
     * Refreshed only when updateViewSocialNetwork is called.
     */
    private SocialNetworkCardView mSocialNetwork;
    /**
     * Visible only when the event has previous matches; tapping it opens the first of them.
     */
    private FirstScoreCardView firstScoreCardView;

    /**
     * Current match, read by every show method and click handler; it can be null until arguments
     * or a load supply it, so the show methods check it before use.
     */
    private Event mEvent;

    /**
     * Empty-tab message, shown by display when either line-up is missing or has no coach and only
     * null or empty lists.
     */
    private TextView mNoData;

    /**
     * Loading placeholder, hidden at the end of each display() that runs with a context.
     */
    private ShimmerFrameLayout mShimmerLayout;
    /**
     * Set when a refresh was requested but could not run yet; cleared once a load is started.
     */
    private boolean toRefresh = false;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; data arrives
     * through arguments instead.
     */
    public EventCompoFragment() {
        Tracker.log("EventCompoFragment");
    }

    /**
     * Stores the event as a Parcelable argument, so it is restored with the fragment on recreation
     * and read back in onCreate.
     */
    public static EventCompoFragment getInstance(Event event){
        Bundle bundle = new Bundle();
        bundle.putParcelable(EVENT_ARGUMENT, event);

        EventCompoFragment eventCompoFragment = new EventCompoFragment();
        eventCompoFragment.setArguments(bundle);

        return eventCompoFragment;
    }

    /**
     * Only stores the event: views are not inflated yet, so drawing waits for onResume.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle mArgument = getArguments();
        if(mArgument != null) {
            Event event = mArgument.getParcelable(EVENT_ARGUMENT);
            setEvent(event, false);
        }
    }

    /**
     * Binds every view field but draws no data, which is why display() and each show method
     * null-check the views they touch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.event_detail_compo_fragment, container, false);

        mShimmerLayout = mView.findViewById(R.id.event_detail_compo_shimmer_layout);
        mNoData = mView.findViewById(R.id.event_detail_compo_fragment_no_data);
        mSwipeRefreshLayout = mView.findViewById(R.id.event_detail_compo_fragment_refresh);
        mScrollView = mView.findViewById(R.id.event_detail_compo_fragment_scroll);
        mStadiumContainer = mView.findViewById(R.id.event_detail_compo_stadium_container);
        mStadiumName = mView.findViewById(R.id.event_detail_compo_stadium_name);
        mStadiumCapacity = mView.findViewById(R.id.event_detail_compo_stadium_capacity);
        mHomeTeamNameTV = mView.findViewById(R.id.event_detail_compo_home_team_name);
        mHomeCompoTV = mView.findViewById(R.id.event_detail_compo_home_compo);
        mAwayTeamNameTV = mView.findViewById(R.id.event_detail_compo_away_team_name);
        mAwayCompoTV = mView.findViewById(R.id.event_detail_compo_away_compo);
        mRefereeContainerTV = mView.findViewById(R.id.event_detail_compo_referee_container);
        mRefereeNameTV = mView.findViewById(R.id.event_detail_compo_referee_name);

        mPlayersContainerV = mView.findViewById(R.id.event_detail_compo_players_container);
        mPlayersHomeVG = mView.findViewById(R.id.event_detail_compo_players_home);
        mPlayersAwayVG = mView.findViewById(R.id.event_detail_compo_players_away);

        mSidelinesContainerV = mView.findViewById(R.id.event_detail_compo_sidelines_container);
        mSidelinesHomeVG = mView.findViewById(R.id.event_detail_compo_sidelines_home);
        mSidelinesAwayVG = mView.findViewById(R.id.event_detail_compo_sidelines_away);

        mMissingsContainerV = mView.findViewById(R.id.event_detail_compo_missings_container);
        mMissingsHomeVG = mView.findViewById(R.id.event_detail_compo_missings_home);
        mMissingsAwayVG = mView.findViewById(R.id.event_detail_compo_missings_away);

        mCoachContainerV = mView.findViewById(R.id.event_detail_compo_coach_container);
        mCoachHomeTV = mView.findViewById(R.id.event_detail_compo_home_coach);
        mCoachAwayTV = mView.findViewById(R.id.event_detail_compo_away_coach);

        mFieldContainerV = mView.findViewById(R.id.event_detail_compo_field_container);
        mFieldPlayerContainerLL = mView.findViewById(R.id.event_detail_compo_field_players_container);
        mFieldIV = mView.findViewById(R.id.event_detail_compo_field);

        mSocialNetwork = mView.findViewById(R.id.event_detail_compo_social);
        firstScoreCardView = mView.findViewById(R.id.event_detail_compo_fragment_first_score_card_view);

        return mView;
    }

    /**
     * Wires the refresh and click handlers once the view exists.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Walks up the parent chain to the nearest EventFragment, which may sit several levels
        // above this tab; the result is null if there is none.
        Fragment parentFragment = getParentFragment();
        while (parentFragment!=null && !(parentFragment instanceof EventFragment))
            parentFragment = parentFragment.getParentFragment();
        EventFragment eventFragment = (EventFragment)parentFragment;
        // Reporting that the child can scroll up blocks the pull gesture, so refresh is allowed
        // only when the scroll view is at its top and the EventFragment, if found, permits
        // swiping.
        mSwipeRefreshLayout.setCanChildScrollUpDelegate(()-> mScrollView.canScrollVertically(-1) || (eventFragment != null && !eventFragment.canSwipeToRefresh()));
        // Fills the shared empty-tab template with this tab's title.
        mNoData.setText(getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_COMPO_TITLE)));

        // Opens the coach card only when the coach reports hasInformations; any missing link in
        // the chain shows the no-info toast instead.
        mCoachHomeTV.setOnClickListener(view1 -> {
            if(getFragmentManager() != null && mEvent != null && mEvent.getHomeLineUp() != null && mEvent.getHomeLineUp().getCoach() != null && mEvent.getHomeLineUp().getCoach().hasInformations()){
                CoachFragment coachFragment = CoachFragment.newInstance(mEvent.getHomeLineUp().getCoach().getId());
                RecordDialogFragment.showFragment(getFragmentManager(), coachFragment);
            }else{
                Toast.makeText(getContext(), getResources().getString(R.string.BIO_COACH_NO_INFO), Toast.LENGTH_SHORT).show();
            }
        });

        // Same rule as the home coach, applied to the away line-up.
        mCoachAwayTV.setOnClickListener(view1 -> {
            if (getFragmentManager() != null && mEvent != null && mEvent.getAwayLineUp() != null && mEvent.getAwayLineUp().getCoach() != null && mEvent.getAwayLineUp().getCoach().hasInformations()) {
                CoachFragment coachFragment = CoachFragment.newInstance(mEvent.getAwayLineUp().getCoach().getId());
                RecordDialogFragment.showFragment(getFragmentManager(), coachFragment);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.BIO_COACH_NO_INFO), Toast.LENGTH_SHORT).show();
            }
        });

        // Opens the first entry of the previous-matches list as a new match dialog; the card is
        // only made visible when that list is non-empty.
        firstScoreCardView.setOnClickListener(view1 -> {
            if(getFragmentManager() != null && !mEvent.getPreviousEventsList().isEmpty()){
                EventFragment eventFragment1 = EventFragment.getInstance(mEvent.getPreviousEventsList().get(0));
                RecordDialogFragment.showFragment(getFragmentManager(), eventFragment1);
            }
        });

        // Only the first referee is opened, matching the single name shown by showReferee.
        mRefereeContainerTV.setOnClickListener(view1 -> {
            if(getFragmentManager() != null){
                if(!mEvent.getRefereesList().isEmpty()){
                    RefereeFragment refereeFragment = RefereeFragment.newInstance(mEvent.getRefereesList().get(0).getId());
                    RecordDialogFragment.showFragment(getFragmentManager(), refereeFragment);
                }
            }
        });
    }

    /**
     * Runs on every return to the fragment, so the card and the whole tab are redrawn from the
     * current mEvent, including an event that was stored earlier without drawing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mEvent != null && mEvent.getPreviousEventsList() != null && !mEvent.getPreviousEventsList().isEmpty()) {
            firstScoreCardView.setData(mEvent);
            firstScoreCardView.setVisibility(View.VISIBLE);
        }else{
            firstScoreCardView.setVisibility(View.GONE);
        }
        display();
    }

    /**
     * Stops the spinner first, then prepares the event and stores it with drawing on.
     */
    @Override
    public void onSuccess(int loaderId, Event event) {
        if(mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.setRefreshing(false);
        }

        // Runs before setEvent, so the show methods read the event after this step.
        event.refreshSubList();
        setEvent(event, true);
    }

    /**
     * Single entry for replacing mEvent; with display false it only stores the event and leaves
     * drawing to the next onResume or forced update.
     */
    private void setEvent(Event e, boolean display){
        mEvent = e;
        if(display)
            display();
    }

    /**
     * Central render. It runs only while attached to a context, decides the empty message, chooses
     * the pitch or the list view, then updates the remaining sections, each of which hides itself
     * when it has nothing to show.
     */
    private void display(){
        if(getContext() != null) {
            // mNoData is null before onCreateView; for example, if home has only a coach while all
            // of away's lists are null or empty, the message stays visible.
            if (mNoData != null) {
                // Both line-ups need some content, otherwise the empty message is shown
                if (mEvent != null && mEvent.getHomeLineUp() != null &&
                        (
                                mEvent.getHomeLineUp().getCoach() != null ||
                                        (mEvent.getHomeLineUp().getMissingList() != null && mEvent.getHomeLineUp().getMissingList().size() > 0) ||
                                        (mEvent.getHomeLineUp().getPlayerList() != null && mEvent.getHomeLineUp().getPlayerList().size() > 0) ||
                                        (mEvent.getHomeLineUp().getSubstituteList() != null && mEvent.getHomeLineUp().getSubstituteList().size() > 0)
                        )
                        && mEvent.getAwayLineUp() != null &&
                        (
                                mEvent.getAwayLineUp().getCoach() != null ||
                                        (mEvent.getAwayLineUp().getMissingList() != null && mEvent.getAwayLineUp().getMissingList().size() > 0) ||
                                        (mEvent.getAwayLineUp().getPlayerList() != null && mEvent.getAwayLineUp().getPlayerList().size() > 0) ||
                                        (mEvent.getAwayLineUp().getSubstituteList() != null && mEvent.getAwayLineUp().getSubstituteList().size() > 0)
                        )) {
                    mNoData.setVisibility(View.GONE);
                } else {
                    mNoData.setVisibility(View.VISIBLE);
                }
            }
            showStadium();

            // The pitch needs a tactical system and a player list for both sides; if either team
            // lacks one, both fall back to the numbered lists.
            if (mEvent != null && mEvent.getHomeLineUp() != null &&
                    mEvent.getHomeLineUp().getTacticalSystem() != null && mEvent.getHomeLineUp().getPlayerList() != null &&
                    mEvent.getAwayLineUp() != null && mEvent.getAwayLineUp().getTacticalSystem() != null &&
                    mEvent.getAwayLineUp().getPlayerList() != null) {
                showField(true);
                showPlayers(false);
            } else {
                showField(false);
                showPlayers(true);
            }
            showReferee();
            showSidelines();
            showMissing();
            showCoach();

            if(mShimmerLayout != null){
                mShimmerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Public hook for the parent screen; it does nothing before inflation because the card field
     * is still null then.
     */
    public void updateViewSocialNetwork(){
        if(mSocialNetwork != null){
            mSocialNetwork.update();
        }
    }

    /**
     * Shows "name - town" from the location and hides the whole block when there is none; the
     * capacity line follows the spectators value and hides when it is null.
     */
    private void showStadium(){
        if(mStadiumContainer != null && mStadiumCapacity != null) {
            if (mEvent != null && mEvent.getLocation() != null) {
                mStadiumContainer.setVisibility(View.VISIBLE);

                mStadiumName.setText(String.format("%s - %s", mEvent.getLocation().getName(), mEvent.getLocation().getTown()));

                if (mEvent.getSpectators() != null) {
                    mStadiumCapacity.setVisibility(View.VISIBLE);
                    // The spectator count is inserted into the localized capacity template via
                    // String.format.
                    mStadiumCapacity.setText(String.format(getString(R.string.EVENT_DETAIL_COMPO_STADIUM_CAPACITY), mEvent.getSpectators()));
                } else {
                    mStadiumCapacity.setVisibility(View.GONE);
                }
            } else {
                mStadiumContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the team names in upper case and the tactical systems, then builds the player rows;
     * with visible false or no event the pitch is hidden.
     */
    private void showField(boolean visible){
        if(mFieldContainerV != null){
            if(visible && mEvent != null){
                mFieldContainerV.setVisibility(View.VISIBLE);

                if(mHomeTeamNameTV != null && mEvent.getHomeTeam() != null)
                    mHomeTeamNameTV.setText(mEvent.getHomeTeam().getName().toUpperCase());

                if(mHomeCompoTV != null && mEvent.getHomeLineUp() != null)
                    mHomeCompoTV.setText(mEvent.getHomeLineUp().getTacticalSystem());

                if(mAwayTeamNameTV != null && mEvent.getAwayTeam() != null)
                    mAwayTeamNameTV.setText(mEvent.getAwayTeam().getName().toUpperCase());

                if(mAwayCompoTV != null && mEvent.getAwayLineUp() != null)
                    mAwayCompoTV.setText(mEvent.getAwayLineUp().getTacticalSystem());

                if(mFieldPlayerContainerLL != null){
                    // Before Lollipop, createField is posted to the field image so it runs after
                    // layout, when getHeight returns the measured height used for row sizes.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        mFieldIV.post(this::createField);
                    } else {
                        createField();
                    }
                }
            }else{
                mFieldContainerV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds all rows: home rows from the goalkeeper outward, then away rows from the front line
     * back, appended to one container in that order so the two halves meet in the middle.
     */
    private void createField() {
        // Clearing first keeps repeated display() calls from stacking duplicate rows.
        mFieldPlayerContainerLL.removeAllViews();
        // Zero until the view is laid out; it is only used on pre-Lollipop, where this method runs
        // after a post.
        int fieldHeight = mFieldIV.getHeight();

        if (mEvent.getHomeLineUp() != null && mEvent.getHomeLineUp().getPlayerList() != null && mEvent.getHomeLineUp().getPlayerList().size() > 0) {
            // Groups home starters by line number; players with no line are left off the pitch.
            SparseArray<List<CompositionPlayer>> playersMapHome = new SparseArray<>();

            int maxLineHome = 0;
            for (CompositionPlayer compositionPlayer : mEvent.getHomeLineUp().getPlayerList()) {
                if (compositionPlayer != null && compositionPlayer.getLine() != null) {
                    int line = compositionPlayer.getLine();
                    if (playersMapHome.get(line) == null) {
                        playersMapHome.put(line, new ArrayList<>());
                    }

                    if (line > maxLineHome) {
                        maxLineHome = line;
                    }

                    playersMapHome.get(line).add(compositionPlayer);
                }
            }

            // Each distinct line gets an equal share of 100: four lines give 25 each and three
            // give 33, so rounding can leave the total just under 100.
            int lineWeight = 0;
            if (playersMapHome.size() != 0) {
                lineWeight = 100 / playersMapHome.size();
            }

            // Pre-Lollipop rows get a fixed pixel height, half the field split by line count: 800
            // px with 4 lines gives 800 / 2 / 4 = 100 px. Otherwise the height stays 0 and the
            // weights size the rows.
            int lineHeight = 0;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                lineHeight = (int) (fieldHeight / 2.0F / playersMapHome.size());
            }

            // Home lines go from the goalkeeper (line 0) towards the middle of the field
            for (int i = 0; i <= maxLineHome; i++) {
                ShirtColor shirtColor;

                if (i == 0) {
                    shirtColor = mEvent.getHomeLineUp().getGoalKeeperShirtColor();
                } else {
                    shirtColor = mEvent.getHomeLineUp().getPlayerShirtColor();
                }
                // Skipped when detached, since building a row view needs a context.
                if(getContext() != null) {
                    EventCompoFieldLine eventCompoFieldLine = new EventCompoFieldLine(getContext(), EventCompoFragment.Team.home, playersMapHome.get(i), shirtColor, mListener);
                    // Width fills the container, the height is lineHeight, and the weight shares
                    // out the remaining space.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight, lineWeight);
                    eventCompoFieldLine.setLayoutParams(layoutParams);
                    mFieldPlayerContainerLL.addView(eventCompoFieldLine);
                }
            }
        }

        // Same grouping for the away side, kept in a HashMap rather than a SparseArray, with the
        // same lookup result.
        if (mEvent.getAwayLineUp() != null && mEvent.getAwayLineUp().getPlayerList() != null && mEvent.getAwayLineUp().getPlayerList().size() > 0) {
            Map<Integer, List<CompositionPlayer>> playersMapAway = new HashMap<>();
            int maxLineAway = 0;
            for (CompositionPlayer compositionPlayer : mEvent.getAwayLineUp().getPlayerList()) {
                if (compositionPlayer != null && compositionPlayer.getLine() != null) {
                    int line = compositionPlayer.getLine();
                    if (!playersMapAway.containsKey(line)) {
                        playersMapAway.put(line, new ArrayList<>());
                    }

                    if (line > maxLineAway) {
                        maxLineAway = line;
                    }

                    playersMapAway.get(line).add(compositionPlayer);
                }
            }

            // Same weight and height rules as the home block.
            int lineWeight = 0;
            if (playersMapAway.size() != 0) {
                lineWeight = 100 / playersMapAway.size();
            }

            int lineHeight = 0;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                lineHeight = (int) (fieldHeight / 2.0F / playersMapAway.size());
            }
            // Away lines are added in reverse so the goalkeeper ends at the bottom
            for (int i = maxLineAway; i >= 0; i--) {

                ShirtColor shirtColor;

                if (i == 0) {
                    shirtColor = mEvent.getAwayLineUp().getGoalKeeperShirtColor();
                } else {
                    shirtColor = mEvent.getAwayLineUp().getPlayerShirtColor();
                }
                if(getContext() != null) {
                    EventCompoFieldLine eventCompoFieldLine = new EventCompoFieldLine(getContext(), Team.away, playersMapAway.get(i), shirtColor, mListener);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight, lineWeight);
                    eventCompoFieldLine.setLayoutParams(layoutParams);
                    mFieldPlayerContainerLL.addView(eventCompoFieldLine);
                }
            }
        }
    }

    /**
     * Fallback list view used when the pitch cannot be drawn. Each side with a player list gets a
     * sorted adapter, and the section hides only when neither list exists.
     */
    private void showPlayers(boolean visible) {
        if (mPlayersContainerV != null) {
            if (visible && mEvent != null) {
                boolean oneRendered = false;
                mPlayersContainerV.setVisibility(View.VISIBLE);

                if (mEvent.getHomeLineUp() != null && mEvent.getHomeLineUp().getPlayerList() != null) {
                    oneRendered = true;
                    List<CompositionPlayer> homePlayers = new ArrayList<>();

                    for (CompositionPlayer compositionPlayer : mEvent.getHomeLineUp().getPlayerList()) {
                        // Players without a number are given Integer.MAX_VALUE on the shared event
                        // objects so they sort after everyone: numbers 10, none, 1 become 1, 10,
                        // then the unnumbered one.
                        if (compositionPlayer.getNumber() == null) {
                            compositionPlayer.setNumber(Integer.MAX_VALUE);
                        }
                        homePlayers.add(compositionPlayer);
                    }

                    Collections.sort(homePlayers, (compositionPlayer, compositionPlayer2) -> {
                        if (compositionPlayer != null && compositionPlayer.getNumber() != null && compositionPlayer2 != null && compositionPlayer2.getNumber() != null) {
                            return compositionPlayer.getNumber().compareTo(compositionPlayer2.getNumber());
                        }
                        return Integer.MIN_VALUE;
                    });

                    ShirtColor playerShirtColor = mEvent.getHomeLineUp().getPlayerShirtColor();
                    ShirtColor goalKeeperShirtColor = mEvent.getHomeLineUp().getGoalKeeperShirtColor();
                    // The adapter gets the shared mListener, so row taps reach onPlayerClick or
                    // onError.
                    EventCompoPlayerAdapter homeAdapter = new EventCompoPlayerAdapter(getContext(), R.layout.event_detail_compo_cell_player_home, homePlayers, EventCompoPlayerAdapter.Type.HOME, playerShirtColor, goalKeeperShirtColor, mListener);
                    mPlayersHomeVG.setAdapter(homeAdapter);
                }

                // The away side repeats the home steps with the away cell layout and type.
                if (mEvent.getAwayLineUp() != null && mEvent.getAwayLineUp().getPlayerList() != null) {
                    oneRendered = true;
                    List<CompositionPlayer> awayPlayers = new ArrayList<>();

                    for (CompositionPlayer compositionPlayer : mEvent.getAwayLineUp().getPlayerList()) {
                        if (compositionPlayer.getNumber() == null) {
                            compositionPlayer.setNumber(Integer.MAX_VALUE);
                        }
                        awayPlayers.add(compositionPlayer);
                    }

                    Collections.sort(awayPlayers, (compositionPlayer, compositionPlayer2) -> {
                        if (compositionPlayer != null && compositionPlayer.getNumber() != null && compositionPlayer2 != null && compositionPlayer2.getNumber() != null) {
                            return compositionPlayer.getNumber().compareTo(compositionPlayer2.getNumber());
                        }
                        return Integer.MIN_VALUE;
                    });

                    ShirtColor playerShirtColor = mEvent.getAwayLineUp().getPlayerShirtColor();
                    ShirtColor goalKeeperShirtColor = mEvent.getAwayLineUp().getGoalKeeperShirtColor();
                    EventCompoPlayerAdapter awayAdapter = new EventCompoPlayerAdapter(getContext(), R.layout.event_detail_compo_cell_player_away, awayPlayers, EventCompoPlayerAdapter.Type.AWAY, playerShirtColor, goalKeeperShirtColor, mListener);
                    mPlayersAwayVG.setAdapter(awayAdapter);
                }

                if (!oneRendered) {
                    mPlayersContainerV.setVisibility(View.GONE);
                }
            } else {
                mPlayersContainerV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the first referee's name only; the container hides when the list is null or empty.
     */
    private void showReferee(){
        if(mRefereeNameTV != null){
            if(mEvent != null && mEvent.getRefereesList() != null && mEvent.getRefereesList().size() > 0) {
                mRefereeContainerTV.setVisibility(View.VISIBLE);
                mRefereeNameTV.setText(mEvent.getRefereesList().get(0).getName());
            }else{
                mRefereeContainerTV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists each side's substitutes sorted by shirt number; a non-null but empty list still counts
     * as rendered, so the section stays visible.
     */
    private void showSidelines(){
        if(mSidelinesContainerV != null){
            boolean oneRendered = false;
            mSidelinesContainerV.setVisibility(View.VISIBLE);
            if(mEvent != null && mEvent.getHomeLineUp() != null && mEvent.getHomeLineUp().getSubstituteList() != null) {
                oneRendered = true;
                List<CompositionPlayer> homePlayers = new ArrayList<>();

                for (CompositionPlayer compositionPlayer : mEvent.getHomeLineUp().getSubstituteList()) {
                    if (compositionPlayer.getNumber() == null) {
                        compositionPlayer.setNumber(Integer.MAX_VALUE);
                    }
                    homePlayers.add(compositionPlayer);
                }

                Collections.sort(homePlayers, (compositionPlayer, compositionPlayer2) -> {
                    if (compositionPlayer != null && compositionPlayer.getNumber() != null && compositionPlayer2 != null && compositionPlayer2.getNumber() != null) {
                        return compositionPlayer.getNumber().compareTo(compositionPlayer2.getNumber());
                    }
                    return Integer.MIN_VALUE;
                });

                ShirtColor playerShirtColor = mEvent.getHomeLineUp().getPlayerShirtColor();
                ShirtColor goalKeeperShirtColor =  mEvent.getHomeLineUp().getGoalKeeperShirtColor();
                EventCompoPlayerAdapter homeAdapter = new EventCompoPlayerAdapter(getContext(), R.layout.event_detail_compo_cell_player_home, homePlayers, EventCompoPlayerAdapter.Type.HOME, playerShirtColor, goalKeeperShirtColor, mListener);
                mSidelinesHomeVG.setAdapter(homeAdapter);
            }

            if(mEvent != null && mEvent.getAwayLineUp() != null && mEvent.getAwayLineUp().getSubstituteList() != null) {
                oneRendered = true;
                List<CompositionPlayer> awayPlayers = new ArrayList<>();

                for (CompositionPlayer compositionPlayer : mEvent.getAwayLineUp().getSubstituteList()) {
                    if (compositionPlayer.getNumber() == null) {
                        compositionPlayer.setNumber(Integer.MAX_VALUE);
                    }
                    awayPlayers.add(compositionPlayer);
                }

                Collections.sort(awayPlayers, (compositionPlayer, compositionPlayer2) -> {
                    if (compositionPlayer != null && compositionPlayer.getNumber() != null && compositionPlayer2 != null && compositionPlayer2.getNumber() != null) {
                        return compositionPlayer.getNumber().compareTo(compositionPlayer2.getNumber());
                    }
                    return Integer.MIN_VALUE;
                });

                ShirtColor playerShirtColor = mEvent.getAwayLineUp().getPlayerShirtColor();
                ShirtColor goalKeeperShirtColor =  mEvent.getAwayLineUp().getGoalKeeperShirtColor();
                EventCompoPlayerAdapter awayAdapter = new EventCompoPlayerAdapter(getContext(), R.layout.event_detail_compo_cell_player_away, awayPlayers, EventCompoPlayerAdapter.Type.AWAY, playerShirtColor, goalKeeperShirtColor,  mListener);
                mSidelinesAwayVG.setAdapter(awayAdapter);
            }

            if(!oneRendered){
                mSidelinesContainerV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists each side's absent players, sorted like the others, minus anyone who also appears as a
     * starter or substitute of the same team.
     */
    private void showMissing(){
        if(mMissingsContainerV != null){
            boolean oneRendered = false;
            mMissingsContainerV.setVisibility(View.VISIBLE);
            if(mEvent != null && mEvent.getHomeLineUp() != null && mEvent.getHomeLineUp().getMissingList() != null) {
                oneRendered = true;
                List<CompositionPlayer> homePlayers = new ArrayList<>();

                for (CompositionPlayer compositionPlayer : mEvent.getHomeLineUp().getMissingList()) {
                    if (compositionPlayer.getNumber() == null) {
                        compositionPlayer.setNumber(Integer.MAX_VALUE);
                    }

                    // Without both lists to compare against, every missing entry is kept.
                    if(mEvent.getHomeLineUp().getPlayerList() == null || mEvent.getHomeLineUp().getSubstituteList() == null){
                        homePlayers.add(compositionPlayer);
                        continue;
                    }

                    // Skip missing players that also appear among starters or substitutes
                    int playerId = compositionPlayer.getPlayer().getId();
                    boolean notPlaying = true;

                    // Matches by player id across both lists; for example, a missing entry with id
                    // 7 that is also listed among the substitutes with id 7 is dropped.
                    for(CompositionPlayer compositionPlayer1 : mEvent.getHomeLineUp().getPlayerList()){
                        if(compositionPlayer1.getPlayer().getId() == playerId){
                            notPlaying = false;
                        }
                    }

                    for(CompositionPlayer compositionPlayer1 : mEvent.getHomeLineUp().getSubstituteList()){
                        if(compositionPlayer1.getPlayer().getId() == playerId){
                            notPlaying = false;
                        }
                    }

                    if(notPlaying) {
                        homePlayers.add(compositionPlayer);
                    }
                }

                Collections.sort(homePlayers, (compositionPlayer, compositionPlayer2) -> {
                    if (compositionPlayer != null && compositionPlayer.getNumber() != null && compositionPlayer2 != null && compositionPlayer2.getNumber() != null) {
                        return compositionPlayer.getNumber().compareTo(compositionPlayer2.getNumber());
                    }
                    return Integer.MIN_VALUE;
                });

                ShirtColor playerShirtColor = mEvent.getHomeLineUp().getPlayerShirtColor();
                ShirtColor goalKeeperShirtColor =  mEvent.getHomeLineUp().getGoalKeeperShirtColor();
                EventCompoPlayerAdapter homeAdapter = new EventCompoPlayerAdapter(getContext(), R.layout.event_detail_compo_cell_player_home, homePlayers, EventCompoPlayerAdapter.Type.HOME, playerShirtColor, goalKeeperShirtColor,  mListener);
                mMissingsHomeVG.setAdapter(homeAdapter);
            }

            // The away block repeats the filter against the away starters and substitutes.
            if(mEvent != null && mEvent.getAwayLineUp() != null && mEvent.getAwayLineUp().getMissingList() != null) {
                oneRendered = true;
                List<CompositionPlayer> awayPlayers = new ArrayList<>();

                for (CompositionPlayer compositionPlayer : mEvent.getAwayLineUp().getMissingList()) {
                    if (compositionPlayer.getNumber() == null) {
                        compositionPlayer.setNumber(Integer.MAX_VALUE);
                    }

                    if(mEvent.getAwayLineUp().getPlayerList() == null || mEvent.getAwayLineUp().getSubstituteList() == null){
                        awayPlayers.add(compositionPlayer);
                        continue;
                    }

                    int playerId = compositionPlayer.getPlayer().getId();
                    boolean notPlaying = true;

                    for(CompositionPlayer compositionPlayer1 : mEvent.getAwayLineUp().getPlayerList()){
                        if(compositionPlayer1.getPlayer().getId() == playerId){
                            notPlaying = false;
                        }
                    }

                    for(CompositionPlayer compositionPlayer1 : mEvent.getAwayLineUp().getSubstituteList()){
                        if(compositionPlayer1.getPlayer().getId() == playerId){
                            notPlaying = false;
                        }
                    }

                    if(notPlaying) {
                        awayPlayers.add(compositionPlayer);
                    }
                }

                Collections.sort(awayPlayers, (compositionPlayer, compositionPlayer2) -> {
                    if (compositionPlayer != null && compositionPlayer.getNumber() != null && compositionPlayer2 != null && compositionPlayer2.getNumber() != null) {
                        return compositionPlayer.getNumber().compareTo(compositionPlayer2.getNumber());
                    }
                    return Integer.MIN_VALUE;
                });

                ShirtColor playerShirtColor = mEvent.getAwayLineUp().getPlayerShirtColor();
                ShirtColor goalKeeperShirtColor =  mEvent.getAwayLineUp().getGoalKeeperShirtColor();
                EventCompoPlayerAdapter awayAdapter = new EventCompoPlayerAdapter(getContext(), R.layout.event_detail_compo_cell_player_away, awayPlayers, EventCompoPlayerAdapter.Type.AWAY, playerShirtColor, goalKeeperShirtColor, mListener);
                mMissingsAwayVG.setAdapter(awayAdapter);
            }

            if(!oneRendered){
                mMissingsContainerV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes each known coach name. The block hides only when neither side has a coach, and a side
     * without one keeps its previous text.
     */
    private void showCoach(){
        if(mCoachContainerV != null){
            boolean oneRendered = false;

            mCoachContainerV.setVisibility(View.VISIBLE);
            if(mEvent != null && mEvent.getHomeLineUp() != null && mEvent.getHomeLineUp().getCoach() != null){
                oneRendered = true;
                mCoachHomeTV.setText(mEvent.getHomeLineUp().getCoach().getName());
            }

            if(mEvent != null && mEvent.getAwayLineUp() != null && mEvent.getAwayLineUp().getCoach() != null){
                oneRendered = true;
                mCoachAwayTV.setText(mEvent.getAwayLineUp().getCoach().getName());
            }

            if(!oneRendered){
                mCoachContainerV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called by the parent with new data; force true redraws now, and false only stores the event
     * for the next onResume.
     */
    @Override
    public void update(Event currentEvent, boolean force) {
        setEvent(currentEvent, force);
    }

    /**
     * toRefresh is raised first and cleared only when a load starts, so a pull made while
     * detached, hidden or without an event is retried later.
     */
    @Override
    public void onRefresh() {
        toRefresh = true;
        if (isAdded() && getUserVisibleHint() && mEvent != null) {
            toRefresh = false;
            Bundle bundle = new Bundle();

            bundle.putInt(EVENT_ID_KEY, mEvent.getId());
            try {
                // Reloads only the composition data for this match; the result returns through
                // onSuccess, which stops the spinner.
                EventLoader.getData(getContext(), EVENT_LOADER_ID, mEvent.getId(), Event.DataType.COMPOSITION, this);
            }catch(IllegalStateException ise){
                Log.e("ZALVOTIX", "", ise);
            }
        }
    }

    /**
     * When the tab becomes visible, replays a refresh that onRefresh left pending.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && toRefresh) {
            onRefresh();
        }
    }

    /**
     * Shared click target for every player row in the lists and on the pitch; it opens the player
     * card as a dialog, or shows the no-info toast on error.
     */
    private final PlayerClick mListener = new PlayerClick() {
        @Override
        public void onPlayerClick(int athleteId) {
            if (getFragmentManager() != null) {
                PlayerFragment fragment = PlayerFragment.newInstance(athleteId);
                RecordDialogFragment.showFragment(getFragmentManager(), fragment);
            }
        }

        @Override
        public void onError() {
            if(getContext() != null) {
                Toast.makeText(getContext(), getContext().getString(R.string.BIO_PLAYER_NO_INFO), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Callback contract handed to the player adapters and field rows.
     */
    interface PlayerClick{
        void onPlayerClick(int athleteId);
        void onError();
    }

    /**
     * Side marker given to each field row; home is built goalkeeper-first and away
     * goalkeeper-last.
     */
    public enum Team{
        home,
        away
    }
}
