/*
 * Shows the line-up tab of one soccer event: stadium, a drawn pitch or plain starting lists,
 * referee, substitutes, absentees and coaches for both teams. The event first comes synchronously
 * from the injected event manager in onCreate, can be pushed by a parent through update, and is
 * reloaded by an EventLoader after a swipe refresh; each of these paths ends in setEvent, which
 * stores it in mEvent and may call display. display is the single rendering entry point and
 * delegates to the show* helpers, each of which reads mEvent and sets the visibility of its own
 * section. Player rows are built by EventCompoFieldLine and EventCompoPlayerAdapter, which report
 * taps back through the shared mListener.
 */
package com.dralenix.livefootball.event.composition;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.event.EventFragment;
import com.dralenix.livefootball.event.EventUpdateListener;
import com.dralenix.livefootball.loaders.EventLoader;
import com.dralenix.livefootball.players.PlayerFragment;
import com.dralenix.livefootball.record.RecordDialogFragment;
import com.dralenix.livefootball.structure.data.ShirtColor;
import com.dralenix.livefootball.structure.data.composition.CompositionPlayer;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.soccer.data.composition.CompositionPlayerSoccer;
import com.dralenix.livefootball.structure.soccer.data.composition.CompositionTeamSoccer;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.FirstScoreCardView;
import com.dralenix.livefootball.utils.ScrollDisabledListView;
import com.dralenix.livefootball.utils.SocialNetworkCardView;
import com.dralenix.livefootball.utils.SwipeRefreshLayoutWithDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Fragment représentant l'onglet Composition du détail d'un événement.
 * Affiche les joueurs remplaçants, les absents, le coach, les départs, l'arbitre et le stade.
 */
public class EventCompoFragment extends RoboFragment implements EventUpdateListener, LoaderManager.LoaderCallbacks<Event> ,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Source of the event read synchronously in onCreate, before any loader has run.
	 */
	@Inject private IEventManager mEventManager;

	/**
	 * Event read by every show* method; null until the manager, a parent or the loader supplies
	 * one, and each section treats null as no data.
	 */
	private EventSoccer mEvent;

	/**
	 * Set when a swipe refresh is asked for while the fragment cannot load yet; setUserVisibleHint
	 * replays onRefresh once the tab becomes visible.
	 */
	private boolean toRefresh = false;

	/**
	 * Id checked in onLoadFinished so only results of this fragment's event loader update the
	 * screen.
	 */
	private static final int EVENT_LOADER_ID = 1;
	/**
	 * Key for the loader arguments built in onRefresh and read in onCreateLoader; it holds the
	 * same string as EVENT_ID_ARGUMENT but is used in a different bundle.
	 */
	private static final String EVENT_ID_KEY = "eventId";

	/**
	 * One tap handler shared by every field line and list adapter this fragment creates.
	 */
	private PlayerClick mListener = new PlayerClick() {
		@Override
		public void onPlayerClick(int playerId) {

			// Opens the tapped player's detail as a dialog through the record dialog helper, using
			// this fragment's fragment manager.
			PlayerFragment dialogFragment = PlayerFragment.newInstance(playerId);
			RecordDialogFragment.showFragment(getFragmentManager(), dialogFragment);
		}

		@Override
		public void onError() {
			// Used when a tapped player has no detail to show; a short toast replaces the dialog.
			Toast.makeText(getContext(), getContext().getString(R.string.BIO_PLAYER_NO_INFO), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Key of the event id in the fragment arguments, written by getInstance and read back in
	 * onCreate.
	 */
	private static final String EVENT_ID_ARGUMENT = "eventId";

	@InjectView(R.id.event_detail_compo_social)
	private SocialNetworkCardView mSocialNetwork;

	@InjectView(R.id.event_detail_compo_stadium_container)
	private View mStadiumContainer;
	@InjectView(R.id.event_detail_compo_stadium_name)
	private TextView mStadiumName;
	@InjectView(R.id.event_detail_compo_stadium_capacity)
	private TextView mStadiumCapacity;

	@InjectView(R.id.event_detail_compo_field_container)
	private View mFieldContainerV;
	@InjectView(R.id.event_detail_compo_field)
	private ImageView mFieldIV;
	@InjectView(R.id.event_detail_compo_home_team_name)
	private TextView mHomeTeamNameTV;
	@InjectView(R.id.event_detail_compo_home_compo)
	private TextView mHomeCompoTV;
	@InjectView(R.id.event_detail_compo_away_team_name)
	private TextView mAwayTeamNameTV;
	@InjectView(R.id.event_detail_compo_away_compo)
	private TextView mAwayCompoTV;
	@InjectView(R.id.event_detail_compo_field_players_container)
	private LinearLayout mFieldPlayerContainerLL;

	@InjectView(R.id.event_detail_compo_players_container)
	private View mPlayersContainerV;
	@InjectView(R.id.event_detail_compo_players_home)
	private ScrollDisabledListView mPlayersHomeVG;
	@InjectView(R.id.event_detail_compo_players_away)
	private ScrollDisabledListView mPlayersAwayVG;

	@InjectView(R.id.event_detail_compo_referee_container)
	private View mRefereeContainerTV;
	@InjectView(R.id.event_detail_compo_referee_name)
	private TextView mRefereeNameTV;

	@InjectView(R.id.event_detail_compo_sidelines_container)
	private View mSidelinesContainerV;
	@InjectView(R.id.event_detail_compo_sidelines_home)
	private ScrollDisabledListView mSidelinesHomeVG;
	@InjectView(R.id.event_detail_compo_sidelines_away)
	private ScrollDisabledListView mSidelinesAwayVG;

	@InjectView(R.id.event_detail_compo_missings_container)
	private View mMissingsContainerV;
	@InjectView(R.id.event_detail_compo_missings_home)
	private ScrollDisabledListView mMissingsHomeVG;
	@InjectView(R.id.event_detail_compo_missings_away)
	private ScrollDisabledListView mMissingsAwayVG;

	@InjectView(R.id.event_detail_compo_coach_container)
	private View mCoachContainerV;
	@InjectView(R.id.event_detail_compo_home_coach)
	private TextView mCoachHomeTV;
	@InjectView(R.id.event_detail_compo_away_coach)
	private TextView mCoachAwayTV;

	@InjectView(R.id.event_detail_compo_fragment_loading_container)
	private View mLoadingContainer;

	@InjectView(R.id.event_detail_compo_fragment_refresh)
	private SwipeRefreshLayoutWithDelegate  mSwipeRefreshLayout;
	@InjectView(R.id.event_detail_compo_fragment_scroll)
	private NestedScrollView mScrollView;
	@InjectView(R.id.event_detail_compo_fragment_no_data)
	private TextView mNoData;

	@InjectView(R.id.event_detail_compo_fragment_first_score_card_view)
	private FirstScoreCardView firstScoreCardView;

	/**
	 * Factory that puts the event id into the arguments bundle, so the id survives when the system
	 * re-creates the fragment.
	 */
	public static EventCompoFragment getInstance(int eventId){
		final Bundle args = new Bundle();
		args.putInt(EVENT_ID_ARGUMENT, eventId);
		EventCompoFragment fragment = new EventCompoFragment();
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

		final Bundle args = getArguments();
		// Without arguments mEvent stays null and the tab shows its no-data state.
		if (args != null){
			int eventId = args.getInt(EVENT_ID_ARGUMENT);
			// Stores the cached event without drawing, since no views exist yet; onResume calls
			// display once they do. The cast assumes the manager holds a soccer event for this id.
			setEvent((EventSoccer)mEventManager.getById(eventId, null), false);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
		View rootView =  inflater.inflate(R.layout.event_detail_compo_fragment, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// RoboFragment fills the @InjectView fields during this call, so the view fields are only
		// usable after it.
		super.onViewCreated(view, savedInstanceState);

		mSwipeRefreshLayout.setOnRefreshListener(this);

		// we track the parent eventfragment
		Fragment eventFragment = getParentFragment();
		while ((eventFragment != null) && (eventFragment instanceof EventFragment == false) ) eventFragment = eventFragment.getParentFragment();

		// Null when no EventFragment is among the ancestors; the delegate below tolerates that.
		final EventFragment castedEventFragment = (EventFragment) eventFragment;

		mSwipeRefreshLayout.setCanChildScrollUpDelegate(new SwipeRefreshLayoutWithDelegate.CanChildScrollUpDelegate() {
			@Override
			public boolean canChildScrollUp() {
				// Returning true blocks the refresh gesture: while the scroll view is not at its
				// top (direction -1 means up), or when the enclosing EventFragment reports that
				// swiping is not allowed.
				return (mScrollView.canScrollVertically(-1) || (castedEventFragment !=null && castedEventFragment.canSwipeToRefresh() == false));
			}
		});

		// The placeholder reuses the generic empty-tab message with this tab's title inserted.
		mNoData.setText(getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_COMPO_TITLE)));
		// Stays visible until display finds both line-ups.
		mLoadingContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The first-score card is filled only when the event has a non-empty previous-event value;
		// otherwise it is removed from the layout.
		if (mEvent != null && mEvent.getPreviousEvent() !=null &&  !mEvent.getPreviousEvent().isEmpty()){
			firstScoreCardView.setData(mEvent);
		}
		else{
			firstScoreCardView.setVisibility(View.GONE);
		}
		
		// Redraws on every resume, so sections also reflect an event stored by update with
		// shouldDisplay false.
		display();
	}

	@Override
	public Loader<Event> onCreateLoader(int id, Bundle args) {
		// args comes from onRefresh, which puts the id under EVENT_ID_KEY.
		int eventId = args.getInt(EVENT_ID_KEY);
		// Asks the loader for the event's composition data.
		Event.DataType dataType =  Event.DataType.COMPOSITION;
		return new EventLoader(getActivity(), eventId, dataType);
	}

	@Override
	public void onLoadFinished(Loader<Event> loader, Event event) {

		if (loader.getId() == EVENT_LOADER_ID){

			// On stop l'animation de swipe
			if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);

			// Passing true redraws at once; the cast assumes the loader returns a soccer event.
			setEvent((EventSoccer)event, true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Event> loader) {

	}

	/**
	 * Side passed to each EventCompoFieldLine built in createField.
	 */
	public enum Team{
		home,
		away
	}

	/**
	 * Common sink for all event sources; callers that run before the views exist pass false and
	 * rely on a later display call.
	 */
	private void setEvent(EventSoccer event, boolean shouldDisplay){
		mEvent = event;
		if (shouldDisplay) display();
	}

	/**
	 * Does nothing while the fragment has no context. Each helper sets its own section's
	 * visibility, so a redraw fully replaces the previous state of those sections.
	 */
	private void display(){

		if (getContext() != null) {
			// The loading view stays visible until both line-ups are known
			if (mLoadingContainer != null)
				mLoadingContainer.setVisibility((mEvent != null && mEvent.getHomeLineUp() != null && mEvent.getAwayLineUp() != null) ? View.GONE : View.VISIBLE);

			// The no-data text appears when either line-up is missing, or when a line-up has no
			// coach and its missing, starting and substitute lists are all null or empty; a
			// line-up with only a coach counts as data.
			if (mNoData != null) {

				if (mEvent == null || mEvent.getHomeLineUp() == null || (
						(mEvent.getHomeLineUp().getCoach() == null) &&
								(mEvent.getHomeLineUp().getMissingList() == null || mEvent.getHomeLineUp().getMissingList().size() <= 0) &&
								(mEvent.getHomeLineUp().getPlayerList() == null || mEvent.getHomeLineUp().getPlayerList().size() <= 0) &&
								(mEvent.getHomeLineUp().getSubstituteList() == null || mEvent.getHomeLineUp().getSubstituteList().size() <= 0)
				) ||

						mEvent.getAwayLineUp() == null || (
						(mEvent.getAwayLineUp().getCoach() == null) &&
								(mEvent.getAwayLineUp().getMissingList() == null || mEvent.getAwayLineUp().getMissingList().size() <= 0) &&
								(mEvent.getAwayLineUp().getPlayerList() == null || mEvent.getAwayLineUp().getPlayerList().size() <= 0) &&
								(mEvent.getAwayLineUp().getSubstituteList() == null || mEvent.getAwayLineUp().getSubstituteList().size() <= 0)
				)
						) {
					mNoData.setVisibility(View.VISIBLE);
				} else {
					mNoData.setVisibility(View.GONE);
				}
			}

			showStadium();

			// The pitch needs a tactical system and a starting list for both teams; if any of
			// these is missing, the plain starting lists are used instead, so pitch and lists are
			// never shown together.
			if (mEvent != null && mEvent.getHomeLineUp() != null && ((CompositionTeamSoccer) mEvent.getHomeLineUp()).getTacticalSystem() != null && mEvent.getHomeLineUp().getPlayerList() != null &&
					mEvent.getAwayLineUp() != null && ((CompositionTeamSoccer) mEvent.getAwayLineUp()).getTacticalSystem() != null && mEvent.getAwayLineUp().getPlayerList() != null) {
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
		}
	}

	/**
	 * Refreshes the social-network card; does nothing while the card view has not been injected.
	 */
	public void updateViewSocialNetwork(){
		if (mSocialNetwork != null){
			mSocialNetwork.update();
		}
	}

	private void showStadium(){
		
		// Returns early while the views are not injected yet.
		if (mStadiumContainer == null|| mStadiumCapacity == null) return;
		
		if (mEvent == null || mEvent.getLocation() == null){
			mStadiumContainer.setVisibility(View.GONE);
		}else{
			mStadiumContainer.setVisibility(View.VISIBLE);
			// Shown as "name - town", for example a stadium named A in town B gives "A - B".
			mStadiumName.setText(String.format("%s - %s", mEvent.getLocation().getName(), mEvent.getLocation().getTown()));

			if (mEvent.getSpectators() != null){
				mStadiumCapacity.setVisibility(View.VISIBLE);
				// The resource string serves as the format pattern with the spectator count as its
				// argument; the count line is hidden when the count is null.
				mStadiumCapacity.setText(String.format(getContext().getString(R.string.EVENT_DETAIL_COMPO_STADIUM_CAPACITY), mEvent.getSpectators()));
			}
			else{
				mStadiumCapacity.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * With show false or no event the whole pitch is hidden; otherwise team names in upper case,
	 * tactical systems and the player lines are filled in.
	 */
	private void showField(boolean show){
		if (mFieldContainerV == null) return;

		if (!show || mEvent == null){
			mFieldContainerV.setVisibility(View.GONE);
		}else{
			mFieldContainerV.setVisibility(View.VISIBLE);

			if (mHomeTeamNameTV != null && mEvent.getHomeTeam() != null) mHomeTeamNameTV.setText(mEvent.getHomeTeam().getName().toUpperCase());
			if (mHomeCompoTV != null && mEvent.getHomeLineUp() != null) mHomeCompoTV.setText(( (CompositionTeamSoccer)mEvent.getHomeLineUp()).getTacticalSystem());
			if (mAwayTeamNameTV != null && mEvent.getAwayTeam() != null) mAwayTeamNameTV.setText(mEvent.getAwayTeam().getName().toUpperCase());
			if (mAwayCompoTV!= null && mEvent.getAwayLineUp() != null) mAwayCompoTV.setText(( (CompositionTeamSoccer)mEvent.getAwayLineUp()).getTacticalSystem());


			if (mFieldPlayerContainerLL != null) {

				// Before Lollipop the pitch image may not be measured yet, so createField is
				// posted to run after layout, when mFieldIV.getHeight() has a value; newer
				// versions build the lines at once and rely on the weights.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					mFieldIV.post(new Runnable() {
						@Override
						public void run() {
							createField();
						}
					});
				} else createField();
			}
		}
	}

	/**
	 * Groups each team's starting players by line number, then adds one EventCompoFieldLine per
	 * line to the vertical container: home lines from 0 upward, then away lines from the highest
	 * number down to 0, so the two line-0 rows end up at opposite ends.
	 */
	private void createField(){
		int viewHeight = mFieldIV.getHeight();
		// Clearing first keeps repeated display calls from stacking duplicate lines.
		mFieldPlayerContainerLL.removeAllViews();

		// Champ lignes à domicile
		if (mEvent.getHomeLineUp() != null && mEvent.getHomeLineUp().getPlayerList() != null && mEvent.getHomeLineUp().getPlayerList().size() > 0){
			// Keyed by line number; players with no line number are left off the pitch.
			SparseArray<List<CompositionPlayerSoccer>> homeLines = new SparseArray<>();
			CompositionPlayerSoccer teamPlayer;
			int nbLine = 0;
			int line;

			// j'extrais les ligne et les joueurs de cette ligne
			for (CompositionPlayer player:mEvent.getHomeLineUp().getPlayerList()) {
				teamPlayer = (CompositionPlayerSoccer) player;
				if (teamPlayer != null && teamPlayer.getLine() != null){
					line = teamPlayer.getLine();
					if (homeLines.get(line) == null) homeLines.put(line, new ArrayList<CompositionPlayerSoccer>());
					// nbLine is the highest line number seen; the loop below visits every number
					// from 0 to it, including numbers no player uses, for which get returns null.
					if (line > nbLine) nbLine = line;
					homeLines.get(line).add(teamPlayer);
				}
			}

			// les poids est le même pour tout les widget
			int weight = homeLines.size() != 0 ? 100/homeLines.size() : 0;

			// Sur les vieux système, le height est à 0, il faut donc le recalculer à la main
			int height = 0;
			// Space is split evenly per distinct line: with 4 distinct lines the weight is 100/4 =
			// 25, and on older systems an 800 px image gives 800 / 2 / 4 = 100 px per line, half
			// the image for each team.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
				height = (int)(viewHeight / 2.0F / homeLines.size());
			}

			// In the home field we take the first line
			int currentline = 0;

			while (currentline<= nbLine ) {

				ShirtColor color = currentline == 0 ? ((CompositionTeamSoccer) mEvent.getHomeLineUp()).getShirtGoalColor() : mEvent.getHomeLineUp().getShirtColor();

				// Skipped if the fragment lost its context while a posted build was pending.
				if (getContext() != null) {
					EventCompoFieldLine viewLine = new EventCompoFieldLine(getContext(), Team.home, homeLines.get(currentline), color, mListener);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
					layoutParams.weight = weight;
					viewLine.setLayoutParams(layoutParams);
					mFieldPlayerContainerLL.addView(viewLine);
				}

					currentline++;
			}
		}

		// Champ lignes à l'extérieur.
		if (mEvent.getAwayLineUp() != null && mEvent.getAwayLineUp().getPlayerList() != null && mEvent.getAwayLineUp().getPlayerList().size() > 0){
			// Same grouping as the home side using a HashMap; get returns null for unused line
			// numbers here too.
			HashMap<Integer, List<CompositionPlayerSoccer>> awayLines = new HashMap<>();
			CompositionPlayerSoccer teamPlayer;
			int nbLine = 0;
			int line;

			// j'extrais les ligne et les joueurs de cette ligne
			for (CompositionPlayer player:mEvent.getAwayLineUp().getPlayerList()){
				teamPlayer = (CompositionPlayerSoccer) player;
				if (teamPlayer != null && teamPlayer.getLine() != null){
					line = teamPlayer.getLine();
					if (awayLines.containsKey(line) == false) awayLines.put(line, new ArrayList<CompositionPlayerSoccer>());
					if (line > nbLine) nbLine = line;
					awayLines.get(line).add(teamPlayer);
				}
			}

			// les poids est le même pour toutes les vues
			int weight = awayLines.size() != 0 ? 100/awayLines.size() : 0;

			// Sur les vieux système, le height est à 0, il faut donc le recalculer à la main
			int height = 0;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
				height = (int)(viewHeight / 2.0F / awayLines.size());
			}

			// In the away field we take the last line
			int currentline = nbLine;

			while (currentline >= 0) {

				// La ligne 0 prend la couleur de maillot du gardien, les autres celle de l'équipe
				ShirtColor color = currentline == 0 ? ((CompositionTeamSoccer)mEvent.getAwayLineUp()).getShirtGoalColor() : mEvent.getAwayLineUp().getShirtColor();
				if (getContext() != null) {
					EventCompoFieldLine viewLine = new EventCompoFieldLine(getContext(), Team.away, awayLines.get(currentline), color, mListener);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
					layoutParams.weight = weight;
					viewLine.setLayoutParams(layoutParams);
					mFieldPlayerContainerLL.addView(viewLine);
				}

				currentline--;
			}
		}
	}

	/**
	 * Fallback view of the starting players when the pitch cannot be drawn; each team's list is
	 * sorted by shirt number and given to a side-specific adapter.
	 */
	private void showPlayers(boolean show){

		if (mPlayersContainerV == null) return;
		if (!show || mEvent == null){
			mPlayersContainerV.setVisibility(View.GONE);
		}else{
			mPlayersContainerV.setVisibility(View.VISIBLE);

			boolean visible = false;

			if (mEvent.getHomeLineUp() != null && mEvent.getHomeLineUp().getPlayerList() != null){
				visible = true;

				// Joueurs à domicile
				List<CompositionPlayerSoccer> homeList = new ArrayList<>();
				for (CompositionPlayer player:mEvent.getHomeLineUp().getPlayerList()) {
					// A missing number is set to Integer.MAX_VALUE on the event's own player
					// object, so such players sort after numbered ones and keep that value in
					// later redraws.
					if (player.getNumber() == null) player.setNumber(Integer.MAX_VALUE);
					homeList.add((CompositionPlayerSoccer)player);
				}
				// Sorts ascending by shirt number, for example 10, 1, MAX_VALUE becomes 1, 10,
				// MAX_VALUE.
				Collections.sort(homeList, new Comparator<CompositionPlayer>() {
					@Override
					public int compare(CompositionPlayer lhs, CompositionPlayer rhs) {
							if (lhs == null || lhs.getNumber() == null || rhs == null || rhs.getNumber() == null )
								return Integer.MIN_VALUE;
							return lhs.getNumber().compareTo(rhs.getNumber());
					}
				});

				ShirtColor color = mEvent.getHomeLineUp().getShirtColor();
				ShirtColor goalColor =  ((CompositionTeamSoccer)mEvent.getHomeLineUp()).getShirtGoalColor();
				// The adapter gets the goalkeeper shirt colour as well as the team colour.
				EventCompoPlayerAdapter teamHomeAdapter = new EventCompoPlayerAdapter(getContext(), R.layout.event_detail_compo_cell_player_home, homeList, EventCompoPlayerAdapter.Type.HOME, color, goalColor, mListener);
				mPlayersHomeVG.setAdapter(teamHomeAdapter);

			}

			if (mEvent.getAwayLineUp() != null && mEvent.getAwayLineUp().getPlayerList() != null){
				visible = true;

				// Joueurs au extérieur.
				List<CompositionPlayerSoccer> awayList = new ArrayList<>();
				for (CompositionPlayer player:mEvent.getAwayLineUp().getPlayerList()) {
					if (player.getNumber() == null) player.setNumber(Integer.MAX_VALUE);
					awayList.add((CompositionPlayerSoccer)player);
				}
				Collections.sort(awayList, new Comparator<CompositionPlayer>() {
					@Override
					public int compare(CompositionPlayer lhs, CompositionPlayer rhs) {
							if (lhs == null || lhs.getNumber() == null || rhs == null || rhs.getNumber() == null )
								return Integer.MIN_VALUE;
							return lhs.getNumber().compareTo(rhs.getNumber());
					}
				});

				ShirtColor color = mEvent.getAwayLineUp().getShirtColor();
				ShirtColor goalColor =  ((CompositionTeamSoccer)mEvent.getAwayLineUp()).getShirtGoalColor();
				EventCompoPlayerAdapter teamAwayAdapter = new EventCompoPlayerAdapter(getContext(), R.layout.event_detail_compo_cell_player_away, awayList, EventCompoPlayerAdapter.Type.AWAY, color, goalColor, mListener);
				mPlayersAwayVG.setAdapter(teamAwayAdapter);
			}

			// An empty but non-null list still counts as present; the section hides only when
			// neither team has a list.
			if (visible == false) mPlayersContainerV.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the first referee in the list is shown.
	 */
	private void showReferee(){
		if (mRefereeNameTV == null) return;
		if (mEvent == null || mEvent.getRefereeList() == null || mEvent.getRefereeList().size() <= 0){
			mRefereeContainerTV.setVisibility(View.GONE);
		}else{
			mRefereeContainerTV.setVisibility(View.VISIBLE);
			mRefereeNameTV.setText(mEvent.getRefereeList().get(0).getName());
		}
	}

	/**
	 * Fills the substitutes section from each team's substitute list, sorted and coloured the same
	 * way as in showPlayers.
	 */
	private void showSidelines(){
		if (mSidelinesContainerV == null) return;
		// Made visible first and hidden at the end only if neither team had a substitute list.
		mSidelinesContainerV.setVisibility(View.VISIBLE);
		boolean visible = false;

		if (mEvent != null && mEvent.getHomeLineUp() != null && mEvent.getHomeLineUp().getSubstituteList() != null){
			visible = true;

			// Joueurs à domicile
			List<CompositionPlayerSoccer> homeList = new ArrayList<>();
			for (CompositionPlayer player:mEvent.getHomeLineUp().getSubstituteList()) {
				if (player.getNumber() == null) player.setNumber(Integer.MAX_VALUE);
				homeList.add((CompositionPlayerSoccer)player);
			}
			Collections.sort(homeList, new Comparator<CompositionPlayer>() {
				@Override
				public int compare(CompositionPlayer lhs, CompositionPlayer rhs) {
						if (lhs == null || lhs.getNumber() == null || rhs == null || rhs.getNumber() == null )
							return Integer.MIN_VALUE;
						return lhs.getNumber().compareTo(rhs.getNumber());
				}
			});

			ShirtColor color = mEvent.getHomeLineUp().getShirtColor();
			ShirtColor goalColor =  ((CompositionTeamSoccer)mEvent.getHomeLineUp()).getShirtGoalColor();
			EventCompoPlayerAdapter teamHomeAdapter = new EventCompoPlayerAdapter(getContext(), R.layout.event_detail_compo_cell_player_home, homeList, EventCompoPlayerAdapter.Type.HOME, color, goalColor, mListener);
			mSidelinesHomeVG.setAdapter(teamHomeAdapter);

		}

		if (mEvent != null && mEvent.getAwayLineUp() != null && mEvent.getAwayLineUp().getSubstituteList() != null){
			visible = true;

			// Joueurs à l'extérieur
			List<CompositionPlayerSoccer> awayList = new ArrayList<>();
			for (CompositionPlayer player:mEvent.getAwayLineUp().getSubstituteList()) {
				if (player.getNumber() == null) player.setNumber(Integer.MAX_VALUE);
				awayList.add((CompositionPlayerSoccer)player);
			}
			Collections.sort(awayList, new Comparator<CompositionPlayer>() {
				@Override
				public int compare(CompositionPlayer lhs, CompositionPlayer rhs) {
						if (lhs == null || lhs.getNumber() == null || rhs == null || rhs.getNumber() == null )
							return Integer.MIN_VALUE;
						return lhs.getNumber().compareTo(rhs.getNumber());
				}
			});

			ShirtColor color = mEvent.getAwayLineUp().getShirtColor();
			ShirtColor goalColor =  ((CompositionTeamSoccer)mEvent.getAwayLineUp()).getShirtGoalColor();
			EventCompoPlayerAdapter teamAwayAdapter = new EventCompoPlayerAdapter(getContext(), R.layout.event_detail_compo_cell_player_away, awayList, EventCompoPlayerAdapter.Type.AWAY, color, goalColor, mListener);
			mSidelinesAwayVG.setAdapter(teamAwayAdapter);

		}

		if (visible == false) mSidelinesContainerV.setVisibility(View.GONE);
	}

	/**
	 * Lists each team's absent players, dropping any whose player id also appears in that team's
	 * starting or substitute list, then sorts them by shirt number.
	 */
	private void showMissing(){
		if (mMissingsContainerV == null) return;

		boolean visible = false;
		mMissingsContainerV.setVisibility(View.VISIBLE);

		// In this empty branch the home column keeps whatever adapter it had before.
		if (mEvent == null || mEvent.getHomeLineUp() == null || mEvent.getHomeLineUp().getMissingList() == null){
		}else{
			visible = true;
			List<CompositionPlayerSoccer> filteredList = new ArrayList<>();
			for (CompositionPlayer missing:mEvent.getHomeLineUp().getMissingList()) {
				if (missing.getNumber() == null) missing.setNumber(Integer.MAX_VALUE);

				// we filter also if the player is in playerlist or substitutelist, even if he could
				// be technically absent
				if (mEvent.getHomeLineUp().getPlayerList() != null && mEvent.getHomeLineUp().getSubstituteList()!= null){
					// This check runs only when both the starting and substitute lists exist; if
					// either is null every absentee is kept by the else branch.
					int missingplayerId = missing.getPlayerId();

					// Example: absentees with ids 7 and 9, where 9 is among the substitutes, leave
					// only 7 in the list.
					boolean isMissing = true;
					for (CompositionPlayer player:mEvent.getHomeLineUp().getPlayerList()) {
						if (player.getPlayerId() == missingplayerId) isMissing = false;
					}
					for (CompositionPlayer subst:mEvent.getHomeLineUp().getSubstituteList()) {
						if (subst.getPlayerId() == missingplayerId) isMissing = false;
					}
					if (isMissing) filteredList.add((CompositionPlayerSoccer)missing);
				}
				else{
					filteredList.add((CompositionPlayerSoccer)missing);
				}
			}
			Collections.sort(filteredList, new Comparator<CompositionPlayer>() {
				@Override
				public int compare(CompositionPlayer lhs, CompositionPlayer rhs) {
							if (lhs == null || lhs.getNumber() == null || rhs == null || rhs.getNumber() == null )
								return Integer.MIN_VALUE;
							return lhs.getNumber().compareTo(rhs.getNumber());

				}
			});

			// Absents à domicile
			ShirtColor color = mEvent.getHomeLineUp().getShirtColor();
			ShirtColor goalColor =  ((CompositionTeamSoccer)mEvent.getHomeLineUp()).getShirtGoalColor();
			EventCompoPlayerAdapter teamHomeAdapter = new EventCompoPlayerAdapter(getContext(), R.layout.event_detail_compo_cell_player_home, filteredList, EventCompoPlayerAdapter.Type.HOME, color, goalColor, mListener);
			mMissingsHomeVG.setAdapter(teamHomeAdapter);
		}

		if (mEvent == null || mEvent.getAwayLineUp() == null || mEvent.getAwayLineUp().getMissingList() == null){
		}else{
			visible = true;
			List<CompositionPlayerSoccer> filteredList = new ArrayList<>();
			for (CompositionPlayer missing:mEvent.getAwayLineUp().getMissingList()) {
				if (missing.getNumber() == null) missing.setNumber(Integer.MAX_VALUE);

				if (mEvent.getAwayLineUp().getPlayerList() != null && mEvent.getAwayLineUp().getSubstituteList()!= null){
					int missingplayerId = missing.getPlayerId();

					boolean isMissing = true;
					for (CompositionPlayer player:mEvent.getAwayLineUp().getPlayerList()) {
						if (player.getPlayerId() == missingplayerId) isMissing = false;
					}
					for (CompositionPlayer subst:mEvent.getAwayLineUp().getSubstituteList()) {
						if (subst.getPlayerId() == missingplayerId) isMissing = false;
					}
					if (isMissing) filteredList.add((CompositionPlayerSoccer)missing);
				}
				else{
					filteredList.add((CompositionPlayerSoccer)missing);
				}
			}
			Collections.sort(filteredList, new Comparator<CompositionPlayer>() {
				@Override
				public int compare(CompositionPlayer lhs, CompositionPlayer rhs) {
							if (lhs == null || lhs.getNumber() == null || rhs == null || rhs.getNumber() == null )
								return Integer.MIN_VALUE;
							return lhs.getNumber().compareTo(rhs.getNumber());
				}
			});

			// Absents à l'extérieur
			ShirtColor color = mEvent.getAwayLineUp().getShirtColor();
			ShirtColor goalColor =  ((CompositionTeamSoccer)mEvent.getAwayLineUp()).getShirtGoalColor();
			EventCompoPlayerAdapter teamAwayAdapter = new EventCompoPlayerAdapter(getContext(), R.layout.event_detail_compo_cell_player_away, filteredList, EventCompoPlayerAdapter.Type.AWAY, color, goalColor, mListener);
			mMissingsAwayVG.setAdapter(teamAwayAdapter);

		}

		if (visible == false) mMissingsContainerV.setVisibility(View.GONE);
	}

	/**
	 * Shows each side's coach name; a side without a coach keeps its earlier text, and the section
	 * hides only when neither side has one.
	 */
	private void showCoach(){

		if (mCoachContainerV == null) return;
		mCoachContainerV.setVisibility(View.VISIBLE);
		boolean visible = false;

		if (mEvent == null || mEvent.getHomeLineUp() == null || mEvent.getHomeLineUp().getCoach() == null){
		}else{
			visible = true;
			mCoachHomeTV.setText(mEvent.getHomeLineUp().getCoach().getName());
		}

		if (mEvent == null || mEvent.getAwayLineUp() == null || mEvent.getAwayLineUp().getCoach() == null ){
		}else{
			visible = true;
			mCoachAwayTV.setText(mEvent.getAwayLineUp().getCoach().getName());
		}

		if (visible == false) mCoachContainerV.setVisibility(View.GONE);
	}

	// helper interface
	interface PlayerClick{
		/**
		 * Implemented by mListener: onPlayerClick receives the tapped player's id, onError is used
		 * when no detail can be shown.
		 */
		void onPlayerClick(int playerId);
		void onError();
	}

	/**
	 * Receives new event data from outside; with shouldDisplay false the event is only stored for
	 * the next display.
	 */
	@Override
	public void update(AllFootballEventSoccer mFootballEvent, boolean shouldDisplay) {
		setEvent(mFootballEvent, shouldDisplay);
	}
	
	@Override
	public void onRefresh() {
		
		// the refresh is deferred until the fragment is added, visible and has an event
		toRefresh = true;
		
		// Loads only when the fragment is added, is the tab visible to the user and an event id is
		// known; otherwise toRefresh stays true for a later try.
		if (this.isAdded() && getUserVisibleHint() && mEvent != null) {

			toRefresh = false;
			
			Bundle args = new Bundle();
			args.putInt(EVENT_ID_KEY, mEvent.getIdentifier());

			try{
				// restartLoader drops any load already running under this id and starts a new one
				// with the fresh arguments; an IllegalStateException is only logged, and since
				// toRefresh is already false this request is not retried.
				getLoaderManager().restartLoader(EVENT_LOADER_ID, args, this);
			}  
	        catch( IllegalStateException e ) {  
	        	Log.e("ZALVOTIX", "", e);
	        }
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs a pending refresh as soon as this tab becomes visible to the user.
		if (isVisibleToUser && toRefresh) onRefresh();
	}
}
