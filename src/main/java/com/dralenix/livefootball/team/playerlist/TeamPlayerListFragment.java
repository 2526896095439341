/*
 * Shows a team's roster, loaded in the background through a LoaderManager, either grouped by
 * playing role or as one flat list sorted by a filter chosen from a floating action button's
 * sheet. onActivityCreated starts the loader, and onLoadFinished hands the Team to setTeam, which
 * rebuilds the role lists and the flat list and draws them through display. It then runs
 * checkData, which sets the statistic flags that decide which filter rows floatingButtonMenu
 * offers, and showSpinner, which builds the competition drop-down. Choosing a filter sorts
 * mTeamPeopleSoccers in place and redraws it through displayWithFilters. The fields filter,
 * competitionId and the have* flags are shared state that these click and selection listeners read
 * and overwrite.
 */
package com.dralenix.livefootball.team.playerlist;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.gordonwong.materialsheetfab.MaterialSheetFabEventListener;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.loaders.TeamRosterLoader;
import com.dralenix.livefootball.players.PlayerFragment;
import com.dralenix.livefootball.record.RecordDialogFragment;
import com.dralenix.livefootball.structure.data.ShirtColor;
import com.dralenix.livefootball.structure.data.TeamPeople;
import com.dralenix.livefootball.structure.data.ranking.RankingCompetition;
import com.dralenix.livefootball.structure.data.statistic.Statistic;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.soccer.data.TeamPeopleSoccer;
import com.dralenix.livefootball.team.StatsConstants;
import com.dralenix.livefootball.utils.Fab;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nullable;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * The fragment is its own callback for its single loader; RoboGuice injects the annotated views
 * and managers before the lifecycle methods below use them.
 */
public class TeamPlayerListFragment extends RoboFragment implements LoaderManager.LoaderCallbacks<Team> {
	
	public static final String TAG = "TeamPlayerListFragment";
	
	/**
	 * Both keys hold the same text: this one names the fragment argument, TEAM_ID_KEY names the
	 * entry in the loader's bundle, and onActivityCreated copies the value from one to the other.
	 */
	private static final String TEAM_ID_ARG = "teamId";
	private static final String TEAM_ID_KEY = "teamId";

	/**
	 * The only loader id registered here; onLoadFinished ignores results that carry any other id.
	 */
	private static final int TEAM_LOADER_ID = 1;

	@InjectView(R.id.team_playlist_fragment_goalkeeper_container)
	private View mGoalKeeperContainerV;

	@InjectView(R.id.team_playlist_fragment_goalkeeper_list)
	private ViewGroup mGoalKeeperListVG;

	@InjectView(R.id.team_playlist_fragment_defender_container)
	private View mDefenderContainerV;

	@InjectView(R.id.team_playlist_fragment_defender_list)
	private ViewGroup mDefenderListVG;

	@InjectView(R.id.team_playlist_fragment_midfielder_container)
	private View mMidfielderContainerV;

	@InjectView(R.id.team_playlist_fragment_midfielder_list)
	private ViewGroup mMidfielderVG;

	@InjectView(R.id.team_playlist_fragment_forward_container)
	private View mForwardContainerV;

	@InjectView(R.id.team_playlist_fragment_forward_list)
	private ViewGroup mForwardListVG;

	/**
	 * Holds the flat, filter-sorted list drawn by displayWithFilters; the position filter hides it
	 * to return to the grouped view.
	 */
	@InjectView(R.id.team_playlist_fragment_filters_container)
	private View mFiltersContainerV;

	@InjectView(R.id.team_playlist_fragment_filters_list)
	private ViewGroup mFiltersListVG;

	@InjectView(R.id.team_playlist_fragment_coach_container)
	private View mCoachContainerV;

	@InjectView(R.id.team_playlist_fragment_coach_name)
	private TextView mCoachNameTV;

	@InjectView(R.id.team_playlist_fragment_coach_country)
	private TextView mCoachCountryTV;

	@InjectView(R.id.team_playlist_fragment_coach_country_flag)
	private ImageView mCoachCountryFlagIV;

	@InjectView(R.id.team_playlist_fragment_stadium_container)
	private View mStadiumContainer;

	@InjectView(R.id.team_playlist_fragment_stadium_name)
	private TextView mStadiumName;

	@InjectView(R.id.team_playlist_fragment_stadium_capacity)
	private TextView mStadiumCapacity;

	/**
	 * Stays visible until mTeam exists with a non-null people list; display and displayWithFilters
	 * both recompute it.
	 */
	@InjectView(R.id.team_playerlist_fragment_loading_container)
	private View mLoadingContainerV;

	@InjectView(R.id.team_playlist_fragment_floating)
	private Fab mFilterFloating;

	@InjectView(R.id.fab_sheet)
	private View mSheetView;

	@InjectView(R.id.overlay)
	private View mOverlay;

	@InjectView(R.id.team_playlist_fragment_listView_filters)
	private ListView mListViewFilters;

	@Inject
	private ITeamManager mTeamManager;

	@Inject
	private ICompetitionManager mCompetitionManager;

	@InjectView(R.id.team_playlist_fragment_title_filters)
	private TextView mTitleFiltersTV;

	/**
	 * Null until the first load finishes; showCoach, showStadium and the loading indicator treat
	 * null as "hide" or "still loading".
	 */
	private Team mTeam;
	private MaterialSheetFab materialSheetFab;
	/**
	 * Taken from the team's home shirt colour in setTeam and passed to every player cell.
	 */
	private ShirtColor mShirtColor;

	/**
	 * Label of the last tapped filter row, compared against localized strings; null until the
	 * first tap, which showSpinner and setCompetitionSpinner read as "no statistic filter".
	 */
	private String filter;

	/**
	 * Despite the name, holds the season identifier of the last drop-down selection (0 until one
	 * is made); it is passed as the season id to the statistic sorts and to the cells.
	 */
	private int competitionId;

	@InjectView(R.id.playerlist_drop_down_container)
	private RelativeLayout spinnerContainer;

	/**
	 * Rebuilt by setCompetitionSpinner; the drop-down listener scans it to turn a competition
	 * detail id into a season id.
	 */
	private List<DropDownSelectedContainer> mContainer;

	/**
	 * Keyed by the competition name shown in the drop-down; when two entries share a name,
	 * showSpinner keeps only the first one's ids.
	 */
	private Map<String, Integer> mMapNameCompId;

	private Map<String, Integer> mMapNameSeasonId;

	/**
	 * True when at least one roster member with a role has an image name; every cell receives it.
	 */
	private boolean havePicture;

	/**
	 * The four role lists keep load order and feed display; setTeam clears and refills them
	 * together with mTeamPeopleSoccers.
	 */
	private final List<TeamPeopleSoccer> mGoalKeepers = new ArrayList<>();

	private final List<TeamPeopleSoccer> mDefenders = new ArrayList<>();

	private final List<TeamPeopleSoccer> mMidfielders = new ArrayList<>();

	private final List<TeamPeopleSoccer> mForwards = new ArrayList<>();

	/**
	 * Every roster member with a non-null role, whatever its value; the filters sort this list in
	 * place, so its order follows the last filter applied.
	 */
	private final List<TeamPeopleSoccer> mTeamPeopleSoccers = new ArrayList<>();

	/**
	 * Found by hand in onCreateView rather than injected, so it exists once the view is inflated.
	 */
	private Spinner mCompetitionDropDown;

	/**
	 * Until a filter row is tapped, opening the sheet highlights row 0, the position filter, as
	 * the current choice.
	 */
	private boolean isFirstClick = true;
	/**
	 * These three flags are recomputed by every checkData call and reflect only the season it last
	 * checked.
	 */
	private boolean haveNbGoals;
	private boolean haveNbAssists;
	private boolean haveGameTime;

	/**
	 * The team id goes into the arguments bundle so it survives fragment recreation;
	 * onActivityCreated reads it back.
	 */
	public static TeamPlayerListFragment getInstance(int teamId) {
		TeamPlayerListFragment fragment = new TeamPlayerListFragment();
		Bundle args = new Bundle();
		args.putInt(TEAM_ID_ARG, teamId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initLoader reuses an existing loader with the same id, for example after a configuration
		// change, and delivers its last result again instead of reloading.
		Bundle args = new Bundle();
		args.putInt(TEAM_ID_KEY, getArguments().getInt(TEAM_ID_ARG));
		getLoaderManager().initLoader(TEAM_LOADER_ID, args, this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.team_playerlist_fragment, container, false);
		mCompetitionDropDown = (Spinner) view.findViewById(R.id.spinner_competition_team_playerlist_fragment);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Builds the filter rows: position first, then goals, assists and game time only when their
	 * flags are set, then age, shirt number and name. Because the row count varies, the click
	 * listener matches rows by label, not by position. Example: with only haveNbGoals set the rows
	 * are position, goals, age, number, name, so age sits at index 2.
	 */
	private void floatingButtonMenu() {

		List<String> arrayFilters = new ArrayList<>();
		arrayFilters.add(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_POST));
		if (haveNbGoals) {
			arrayFilters.add(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS));
		}
		if (haveNbAssists) {
			arrayFilters.add(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_ASSIST));
		}
		if (haveGameTime) {
			arrayFilters.add(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME));
		}
		arrayFilters.add(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_AGE));
		arrayFilters.add(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_SHIRT_NUMBER));
		arrayFilters.add(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_NAME));

		// simple_list_item_1 has a TextView as its root, which the TextView casts on the row views
		// rely on.
		ArrayAdapter arrayAdapter =  new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,android.R.id.text1,arrayFilters);
		mListViewFilters.setAdapter(arrayAdapter);

		int statusBarColor = getResources().getColor(R.color.colorBackground);
		int fabColor = getResources().getColor(R.color.cardview_dark_background);
		// Ties the button, sheet and overlay together; the two colours are used for the status bar
		// and the button while the sheet animates.
		materialSheetFab = new MaterialSheetFab<>(mFilterFloating, mSheetView, mOverlay,
				statusBarColor, fabColor);
		materialSheetFab.setEventListener(new MaterialSheetFabEventListener() {
			@Override
			public void onShowSheet() {

				super.onShowSheet();
				// Called when the material sheet's "show" animation starts.
				if(isFirstClick)
				{
					// getChildAt returns laid-out row views, so row 0 must be on screen when the
					// sheet starts showing.
					mListViewFilters.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
					((TextView) mListViewFilters.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
				}
			}
		});



		mListViewFilters.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isFirstClick = false;
				String item = mListViewFilters.getItemAtPosition(position).toString();
				// Stored before branching so that showSpinner and setCompetitionSpinner, called
				// below, see the newly chosen filter.
				filter = item;
				if (item.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_POST))) {
					// The position filter returns to the grouped view: the drop-down and the flat
					// list are hidden and the sheet is closed before redrawing.
					spinnerContainer.setVisibility(View.GONE);
					mFiltersContainerV.setVisibility(View.GONE);
					setColorChild(position);
					materialSheetFab.hideSheet();
					display();
				} else if (item.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS))) {

					// The drop-down is rebuilt for this filter first, then the list is sorted by
					// goals for the season in competitionId; setting a new adapter can make the
					// Spinner report a selection, which sorts again through its listener.
					showSpinner(filter);
					mTitleFiltersTV.setText(mListViewFilters.getItemAtPosition(position).toString());
					setColorChild(position);
					sortListPlayersByGoalsAndCompetition(competitionId);
					displayWithFilters(item, competitionId);
				} else if (item.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_ASSIST))) {

					showSpinner(filter);
					mTitleFiltersTV.setText(item);
					setColorChild(position);
					sortListPlayersByAssists(competitionId);
					displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId);
				}else if (item.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME))) {

					showSpinner(filter);
					mTitleFiltersTV.setText(mListViewFilters.getItemAtPosition(position).toString());
					setColorChild(position);
					sortListPlayersByGameTime(competitionId);
					displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId);
				} else if (item.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_AGE))) {

					// Age, shirt number and name do not depend on a season, so the drop-down is
					// hidden; competitionId is still passed to the cells.
					spinnerContainer.setVisibility(View.GONE);
					mTitleFiltersTV.setText(item);
					setColorChild(position);
					sortListPlayersByAge();
					displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId);
				} else if (item.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_SHIRT_NUMBER))) {

					spinnerContainer.setVisibility(View.GONE);
					// Shirt number and name clear the title, while age keeps its label.
					mTitleFiltersTV.setText("");
					setColorChild(position);
					sortListPlayersByNumber();
					displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId);
				} else if (item.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_NAME))) {

					spinnerContainer.setVisibility(View.GONE);
					mTitleFiltersTV.setText("");
					setColorChild(position);
					sortListPlayersByName();
					displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId);
				} else {
					// Reached only when the tapped label matches none of the strings above; the
					// grouped view is drawn and no row stays highlighted.
					spinnerContainer.setVisibility(View.GONE);
					setWhiteBackgroundChildListView();
					display();
				}
			}
		});
	}

	/**
	 * Resets every visible row, then highlights the tapped one; position is used as a child index,
	 * so it points at the tapped row while the first visible row is position 0.
	 */
	private void setColorChild(int position) {
		setWhiteBackgroundChildListView();
		mListViewFilters.getChildAt(position).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		((TextView) mListViewFilters.getChildAt(position)).setTextColor(Color.parseColor("#ffffff"));
	}

	private void setWhiteBackgroundChildListView() {
		for(int i=0;i<mListViewFilters.getChildCount();i++)
		{
			mListViewFilters.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.colorBackground));
			((TextView) mListViewFilters.getChildAt(i)).setTextColor(getResources().getColor(R.color.colorText));
		}
	}

	/**
	 * Resets the three flags, then scans each roster member's statistic categories for the given
	 * season; a flag stays true once any member has a nonzero value. Inside a "buts" category the
	 * loop stops at the first nonzero nb_buts or nb_passes entry, so one category can set only one
	 * of those two flags. Example: a member whose "buts" list is nb_buts 3, nb_passes 2 sets
	 * haveNbGoals only.
	 */
	private void checkData(int competitionDetailId) {
		haveGameTime = false;
		haveNbAssists = false;
		haveNbGoals = false;

		if (mTeam != null && mTeam.getPeopleList() != null) {
			for (TeamPeople people : mTeam.getPeopleList()) {
				List<StatisticCategory> statisticCategoryList = people.getPeople().getStatisticCategoriesForSeason(competitionDetailId);
				// Members with no statistics for this season are skipped and cannot set any flag.
				if (statisticCategoryList == null || statisticCategoryList.isEmpty()) {
					continue;
				}
				for (StatisticCategory statisticCategory : statisticCategoryList) {


					if (statisticCategory.getStatCode().equals("buts")) {

						for (Statistic stat : statisticCategory.getStatList()) {

							if (stat.getCode().equals("nb_buts") && stat.getValue() != 0) {
								haveNbGoals = true;
								break;
							} else if(stat.getCode().equals("nb_passes") && stat.getValue() != 0){
								haveNbAssists = true;
								break;
							}
						}
					}
					if (statisticCategory.getStatCode().equals("matchs")) {

						for (Statistic stat : statisticCategory.getStatList()) {

							if (stat.getCode().equals("temps_jeu") && stat.getValue() != 0) {
								haveGameTime = true;
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reads each player's nb_buts inside the "buts" category for the season, defaulting to 0, and
	 * compares rhs to lhs so the order is descending. Example: lhs 5 goals, rhs 2 gives
	 * 2.compareTo(5), negative, so lhs comes first. If a list holds several nb_buts entries the
	 * last one counts; Collections.sort is stable, so ties keep their previous order.
	 */
	private void sortListPlayersByGoalsAndCompetition(final int competitionDetailId) {
		Collections.sort(mTeamPeopleSoccers, new Comparator<TeamPeopleSoccer>() {
			@Override
			public int compare(TeamPeopleSoccer lhs, TeamPeopleSoccer rhs) {
				Integer numberOfGoalslhs = 0;
				Integer numberOfGoalsrhs = 0;
				List<StatisticCategory> statisticCategoryListlhs = lhs.getPeople().getStatisticCategoriesForSeason(competitionDetailId);

				if(statisticCategoryListlhs != null && !statisticCategoryListlhs.isEmpty()) {
					for (StatisticCategory statisticCategory : statisticCategoryListlhs) {
						if (statisticCategory.getStatCode().equals("buts")) {

							for (Statistic stat : statisticCategory.getStatList()) {
								if (stat.getCode().equals("nb_buts")) {
									numberOfGoalslhs = stat.getValue();
								}
							}
						}
					}
				}

				List<StatisticCategory> statisticCategoryListrhs = rhs.getPeople().getStatisticCategoriesForSeason(competitionDetailId);
				if(statisticCategoryListrhs != null && !statisticCategoryListrhs.isEmpty()) {

					for (StatisticCategory statisticCategory : statisticCategoryListrhs) {
						if (statisticCategory.getStatCode().equals("buts")) {

							for (Statistic stat : statisticCategory.getStatList()) {
								if (stat.getCode().equals("nb_buts")) {
									numberOfGoalsrhs = stat.getValue();
								}
							}
						}
					}
				}
				return numberOfGoalsrhs.compareTo(numberOfGoalslhs);
			}

		});

	}

	/**
	 * Same descending scheme as the goal sort, but reads nb_passes inside the "buts" category;
	 * players without that entry count as 0.
	 */
	private void sortListPlayersByAssists(final int competitionDetailId) {
		Collections.sort(mTeamPeopleSoccers, new Comparator<TeamPeopleSoccer>() {
			@Override
			public int compare(TeamPeopleSoccer lhs, TeamPeopleSoccer rhs) {
				Integer numberOfAssistslhs = 0;
				Integer numberOfAssistsCategoryrhs = 0;
				List<StatisticCategory> statisticCategoryListlhs = lhs.getPeople().getStatisticCategoriesForSeason(competitionDetailId);
				if(statisticCategoryListlhs != null && !statisticCategoryListlhs.isEmpty()) {

					for (StatisticCategory statisticCategory : statisticCategoryListlhs) {
						if (statisticCategory.getStatCode().equals("buts")) {
							for (Statistic stat : statisticCategory.getStatList()) {
								if (stat.getCode().equals("nb_passes")) {
									numberOfAssistslhs = stat.getValue();
								}
							}
						}
					}
				}
				List<StatisticCategory> statisticCategoryListrhs = rhs.getPeople().getStatisticCategoriesForSeason(competitionDetailId);
				if(statisticCategoryListrhs != null && !statisticCategoryListrhs.isEmpty()) {

					for (StatisticCategory statisticCategory : statisticCategoryListrhs) {
						if (statisticCategory.getStatCode().equals("buts")) {
							for (Statistic stat : statisticCategory.getStatList()) {
								if (stat.getCode().equals("nb_passes")) {
									numberOfAssistsCategoryrhs = stat.getValue();
								}
							}
						}
					}
				}
				return numberOfAssistsCategoryrhs.compareTo(numberOfAssistslhs);
			}

		});

	}

	/**
	 * Same descending scheme, reading temps_jeu inside the "matchs" category; players without that
	 * entry count as 0 and sink to the end.
	 */
	private void sortListPlayersByGameTime(final int competitionDetailId) {
		Collections.sort(mTeamPeopleSoccers, new Comparator<TeamPeopleSoccer>() {
			@Override
			public int compare(TeamPeopleSoccer lhs, TeamPeopleSoccer rhs) {
				Integer numberOfGametimelhs = 0;
				Integer numberOfGametimeCategoryrhs = 0;
				List<StatisticCategory> statisticCategoryListlhs = lhs.getPeople().getStatisticCategoriesForSeason(competitionDetailId);

				if(statisticCategoryListlhs != null && !statisticCategoryListlhs.isEmpty()) {

					for (StatisticCategory statisticCategory : statisticCategoryListlhs) {
						if (statisticCategory.getStatCode().equals("matchs")) {

							for (Statistic stat : statisticCategory.getStatList()) {
								if (stat.getCode().equals("temps_jeu")) {
									numberOfGametimelhs = stat.getValue();
								}
							}
						}
					}
				}
				List<StatisticCategory> statisticCategoryListrhs = rhs.getPeople().getStatisticCategoriesForSeason(competitionDetailId);
				if(statisticCategoryListrhs != null && !statisticCategoryListrhs.isEmpty()) {

					for (StatisticCategory statisticCategory : statisticCategoryListrhs) {
						if (statisticCategory.getStatCode().equals("matchs")) {
							for (Statistic stat : statisticCategory.getStatList()) {
								if (stat.getCode().equals("temps_jeu")) {
									numberOfGametimeCategoryrhs = stat.getValue();
								}
							}
						}
					}
				}
				return numberOfGametimeCategoryrhs.compareTo(numberOfGametimelhs);
			}

		});

	}

	/**
	 * Ascending by last name with String.compareTo, which is case-sensitive; a null last name
	 * throws.
	 */
	private void sortListPlayersByName() {
		Collections.sort(mTeamPeopleSoccers, (lhs, rhs) ->
				lhs.getPeople().getLastName().compareTo(rhs.getPeople().getLastName()));
	}

	/**
	 * Ascending by the natural order of getAge's value; a null age throws.
	 */
	private void sortListPlayersByAge() {
		Collections.sort(mTeamPeopleSoccers, (lhs, rhs) ->
				lhs.getPeople().getAge().compareTo(rhs.getPeople().getAge()));
	}

	/**
	 * Ascending by shirt number with players lacking a number placed last. Example: numbers 7,
	 * null, 3 sort to 3, 7, null.
	 */
	private void sortListPlayersByNumber() {
		Collections.sort(mTeamPeopleSoccers, new Comparator<TeamPeopleSoccer>() {
			@Override
			public int compare(TeamPeopleSoccer lhs, TeamPeopleSoccer rhs) {

				if (lhs.getNumber() == null)
					return rhs.getNumber() == null ? 0 : 1;
				if (rhs.getNumber() == null)
					return -1;
				return lhs.getNumber().compareTo(rhs.getNumber());
			}
		});
	}

	/**
	 * Draws mTeamPeopleSoccers in its current order into the flat list and hides the four role
	 * sections; the filter label and season id go to every cell. It uses materialSheetFab, so
	 * floatingButtonMenu must have run first.
	 */
	private void displayWithFilters(String filter, int identifier){
		if (mLoadingContainerV != null) {
			mLoadingContainerV.setVisibility(mTeam != null && mTeam.getPeopleList() != null ? View.GONE : View.VISIBLE);
		}
		showStadium();
		showCoach();
		if (mFiltersContainerV != null) {
			if (!mTeamPeopleSoccers.isEmpty()) {
				mFiltersContainerV.setVisibility(View.VISIBLE);
				mGoalKeeperContainerV.setVisibility(View.GONE);
				mDefenderContainerV.setVisibility(View.GONE);
				mMidfielderContainerV.setVisibility(View.GONE);
				mForwardContainerV.setVisibility(View.GONE);

				if (materialSheetFab.isSheetVisible()) {
					materialSheetFab.hideSheet();
				}

				// Clearing first keeps repeated filter taps from stacking duplicate cells;
				// !it.hasNext() marks the final cell as the last one.
				mFiltersListVG.removeAllViews();
				Iterator<TeamPeopleSoccer> it = mTeamPeopleSoccers.iterator();
				while (it.hasNext()) {
					TeamPeopleSoccer tps = it.next();
					mFiltersListVG.addView(new TeamPlayerListCell(getContext(), tps, mShirtColor, !it.hasNext(), mListener, havePicture, filter,identifier));
				}
			} else {
				mFiltersContainerV.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Draws the grouped view from the role lists. It does not touch the flat-list container, so
	 * callers that leave a filtered view hide that container themselves.
	 */
	private void display(){
		if (mLoadingContainerV != null) {
			mLoadingContainerV.setVisibility(mTeam != null && mTeam.getPeopleList() != null ? View.GONE : View.VISIBLE);
		}
		showStadium();
		showCoach();
		// Each section is skipped when its container view is null and hidden when its list is
		// empty.
		if (mGoalKeeperContainerV != null) {
			if (!mGoalKeepers.isEmpty()) {
				mGoalKeeperContainerV.setVisibility(View.VISIBLE);
				mGoalKeeperListVG.removeAllViews();
				Iterator<TeamPeopleSoccer> it = mGoalKeepers.iterator();
				while (it.hasNext()) {
					TeamPeopleSoccer tps = it.next();
					// A null filter and id 0 give cells no statistic to show.
					mGoalKeeperListVG.addView(new TeamPlayerListCell(getContext(), tps, mShirtColor, !it.hasNext(), mListener, havePicture, null,0));
				}
			} else {
				mGoalKeeperContainerV.setVisibility(View.GONE);
			}
		}

		if (mDefenderContainerV != null) {
			if (!mDefenders.isEmpty()) {
				mDefenderContainerV.setVisibility(View.VISIBLE);
				mDefenderListVG.removeAllViews();
				Iterator<TeamPeopleSoccer> it = mDefenders.iterator();
				while (it.hasNext()) {
					TeamPeopleSoccer tps = it.next();
					mDefenderListVG.addView(new TeamPlayerListCell(getContext(), tps, mShirtColor, !it.hasNext(), mListener, havePicture, null,0));
				}
			} else {
				mDefenderContainerV.setVisibility(View.GONE);
			}
		}

		if (mMidfielderContainerV != null) {
			if (!mMidfielders.isEmpty()) {
				mMidfielderContainerV.setVisibility(View.VISIBLE);
				mMidfielderVG.removeAllViews();
				Iterator<TeamPeopleSoccer> it = mMidfielders.iterator();
				while (it.hasNext()) {
					TeamPeopleSoccer tps = it.next();
					mMidfielderVG.addView(new TeamPlayerListCell(getContext(), tps, mShirtColor, !it.hasNext(), mListener, havePicture, null,0));
				}
			} else {
				mMidfielderContainerV.setVisibility(View.GONE);
			}
		}

		if (mForwardContainerV != null) {
			if (!mForwards.isEmpty()) {
				mForwardContainerV.setVisibility(View.VISIBLE);
				mForwardListVG.removeAllViews();
				Iterator<TeamPeopleSoccer> it = mForwards.iterator();
				while (it.hasNext()) {
					TeamPeopleSoccer tps = it.next();
					mForwardListVG.addView(new TeamPlayerListCell(getContext(), tps, mShirtColor, !it.hasNext(), mListener, havePicture, null,0));
				}
			} else {
				mForwardContainerV.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * One drop-down candidate. The comparator looks only at seasonId, so a TreeSet built with it
	 * treats two entries of the same season as duplicates.
	 */
	private static class DropDownSelectedContainer implements Comparator<DropDownSelectedContainer> {

		int competitionDetailId;

		int seasonId;

		String compDetailName;

		String compName;

		RankingCompetition rankingCompetition;

		@Override
		public int compare(DropDownSelectedContainer lhs, DropDownSelectedContainer rhs) {
			return lhs.seasonId - rhs.seasonId;
		}
	}

	/**
	 * Rebuilds mContainer: first an "all competitions" entry with both ids 0, then one entry per
	 * competition detail whose season has data for the current filter. Each detail reruns
	 * checkData, which overwrites the shared flags, so afterwards they reflect the last detail
	 * checked. With a null filter only the "all" entry is produced.
	 */
	private void setCompetitionSpinner() {

		List<DropDownSelectedContainer> containerList = new ArrayList<>();
		mContainer = new ArrayList<>();

		if (mTeam.getCompetitionDetailList() != null) {
			DropDownSelectedContainer container = new DropDownSelectedContainer();

			container.competitionDetailId = 0;
			container.seasonId = 0;
			container.compDetailName = getResources().getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION);
			container.compName = getResources().getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION);

			// containerList is new and equals is not overridden, so this check always passes and
			// the "all" entry is added first.
			if (!containerList.contains(container)) {
				containerList.add(container);
			}

			for (CompetitionDetail competitionDetail : mTeam.getCompetitionDetailList()) {
				checkData(competitionDetail.getSeason().getIdentifier());
				// The assist branch compares filter with the RANKINGS_PLAYERS_ASSIST label, while
				// the goal and game-time branches compare with the player-list filter labels.
				if(filter != null && filter.equals(getResources().getString(R.string.RANKINGS_PLAYERS_ASSIST)) && haveNbAssists) {
					container = new DropDownSelectedContainer();

					container.competitionDetailId = competitionDetail.getIdentifier();

					Competition competition = competitionDetail.getSeason().getCompetition();
					container.seasonId = competitionDetail.getSeason().getIdentifier();
					container.compDetailName = competitionDetail.getName();
					container.compName = competition.getName();
					container.rankingCompetition = competitionDetail.getRankingCompetition();
					containerList.add(container);
				}
				else if(filter != null && filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS)) && haveNbGoals){

					container = new DropDownSelectedContainer();

					container.competitionDetailId = competitionDetail.getIdentifier();

					Competition competition = competitionDetail.getSeason().getCompetition();
					container.seasonId = competitionDetail.getSeason().getIdentifier();
					container.compDetailName = competitionDetail.getName();
					container.compName = competition.getName();
					container.rankingCompetition = competitionDetail.getRankingCompetition();
					containerList.add(container);
				}else if(filter != null && filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME)) && haveGameTime){

					container = new DropDownSelectedContainer();

					container.competitionDetailId = competitionDetail.getIdentifier();

					Competition competition = competitionDetail.getSeason().getCompetition();
					container.seasonId = competitionDetail.getSeason().getIdentifier();
					container.compDetailName = competitionDetail.getName();
					container.compName = competition.getName();
					container.rankingCompetition = competitionDetail.getRankingCompetition();
					containerList.add(container);
				}
			}
		}
		// Any entry whose season is already in the set lands in listMultipleCompetition. Example:
		// seasons 0, 12, 12 put the second 12 there.
		List<DropDownSelectedContainer> listMultipleCompetition = new ArrayList<>();
		Set<DropDownSelectedContainer> set = new TreeSet<>(new DropDownSelectedContainer());

		for (DropDownSelectedContainer p : containerList) {
			if (!set.add(p)) {
				listMultipleCompetition.add(p);
			}
		}

		if(listMultipleCompetition.size() > 0){

			// Each containerList entry is copied into one new object, which is added to mContainer
			// once per duplicate; when its season equals that duplicate's, compDetailName stays
			// null. Example: seasons 0, 12, 12 with one duplicate give three entries, and both
			// season-12 copies lack the detail name.
			for (DropDownSelectedContainer dropDownSelectedContainer : containerList) {
				DropDownSelectedContainer container = new DropDownSelectedContainer();

				for (DropDownSelectedContainer multipleCompetition : listMultipleCompetition) {

					if(dropDownSelectedContainer.seasonId == multipleCompetition.seasonId){

						if (!Strings.isNullOrEmpty(dropDownSelectedContainer.compDetailName)) {
							container.compName = dropDownSelectedContainer.compName;
						} else {
							container.compName = dropDownSelectedContainer.compName;
						}
						container.rankingCompetition = dropDownSelectedContainer.rankingCompetition;
						container.seasonId = dropDownSelectedContainer.seasonId;
						container.competitionDetailId = dropDownSelectedContainer.competitionDetailId;
						mContainer.add(container);
					}else{
						container.compName = dropDownSelectedContainer.compName;
						container.compDetailName = dropDownSelectedContainer.compDetailName;
						container.rankingCompetition = dropDownSelectedContainer.rankingCompetition;
						container.seasonId = dropDownSelectedContainer.seasonId;
						container.competitionDetailId = dropDownSelectedContainer.competitionDetailId;
						mContainer.add(container);
					}
				}
			}
		}else{
			// Without shared seasons the entries are kept as they are.
			mContainer.addAll(containerList);
		}
	}

	/**
	 * Rebuilds the drop-down from mContainer, keeping each compName once in first-seen order with
	 * that entry's detail and season ids. With a filter set, the drop-down shows only at three or
	 * more names: "all competitions" plus one competition gives 2 and stays hidden. With a null
	 * filter its visibility is left unchanged.
	 */
	private void showSpinner(final String filter) {

		List<String> competitionName = new ArrayList<>();
		mMapNameCompId = new HashMap<>();
		mMapNameSeasonId = new HashMap<>();
		setCompetitionSpinner();

		for (DropDownSelectedContainer container : mContainer) {

			if(!competitionName.contains(container.compName)){
				competitionName.add(container.compName);
				mMapNameCompId.put(container.compName, container.competitionDetailId);
				mMapNameSeasonId.put(container.compName, container.seasonId);
			}
		}
		if(filter != null && competitionName.size() < 3 ){
			spinnerContainer.setVisibility(View.GONE);
		}else if(filter != null && competitionName.size() >= 3){
			spinnerContainer.setVisibility(View.VISIBLE);
		}
		ArrayAdapter mCompetitionSpinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, competitionName);
		mCompetitionSpinnerAdapter.setDropDownViewResource(R.layout.team_event_list_competition_cell);
		mCompetitionDropDown.setAdapter(mCompetitionSpinnerAdapter);
		mCompetitionDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// ------------------------------------------------------------------
			// AdapterView.OnItemSelectedListener methods
			// ------------------------------------------------------------------

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The name came from this adapter, whose items are exactly the map's keys, so the
				// lookup finds a value before unboxing.
				int id_Competition = mMapNameCompId.get(parent.getItemAtPosition(position).toString());

				for (DropDownSelectedContainer dropDownSelectedContainer : mContainer) {

					// competitionId takes the matching entry's season id before the filter checks.
					// The statistic filters re-sort, redraw and stop; for any other non-null
					// filter the loop continues, so competitionId ends as the last match's season.
					// Example: "all competitions" has detail id 0 and season 0.
					if(dropDownSelectedContainer.competitionDetailId == id_Competition){
						competitionId = dropDownSelectedContainer.seasonId;
						if (filter == null) {
							break;
						}
						if(filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS))) {
							sortListPlayersByGoalsAndCompetition(dropDownSelectedContainer.seasonId);
							displayWithFilters(filter, dropDownSelectedContainer.seasonId);
							break;
						}else if(filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_ASSIST))){
							sortListPlayersByAssists(dropDownSelectedContainer.seasonId);
							displayWithFilters(filter, dropDownSelectedContainer.seasonId);
							break;
						}
						else if(filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME))){
							sortListPlayersByGameTime(dropDownSelectedContainer.seasonId);
							displayWithFilters(filter, dropDownSelectedContainer.seasonId);
							break;
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Hides the whole coach section without a team or coach; the country name and flag depend on
	 * the country separately. The flag URL is built from the country's image name and the screen
	 * density, and a default icon is shown if loading fails.
	 */
	private void showCoach() {
		if (mCoachContainerV != null) {
			if (mTeam == null || mTeam.getCoach() == null) {
				mCoachContainerV.setVisibility(View.GONE);
			} else {
				mCoachContainerV.setVisibility(View.VISIBLE);
				mCoachNameTV.setText(mTeam.getCoach().getName());

				if(mTeam.getCoach().getCountry() != null) {
					mCoachCountryTV.setVisibility(View.VISIBLE);
					mCoachCountryTV.setText(mTeam.getCoach().getCountry().getName());
				}else{
					mCoachCountryTV.setVisibility(View.GONE);
				}

				if (mTeam.getCoach().getCountry() != null && mTeam.getCoach().getCountry().getImageURL() != null) {
					Picasso.with(getContext())
						.load("http://images.scores.example/meas/logos/pays_rectangle/" + mTeam.getCoach().getCountry().getImageURL() + "_"
							+ LiveFootball.DENSITY + ".png")
						.error(R.drawable.icon_country_default)
						.into(mCoachCountryFlagIV);
				} else {
					mCoachCountryFlagIV.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Shows "name - town" for the team's location, and the capacity line only when the spectator
	 * count is present and above 0.
	 */
	private void showStadium() {
		if (mStadiumContainer != null) {
			if (mTeam == null || mTeam.getLocation() == null) {
				mStadiumContainer.setVisibility(View.GONE);
			} else {
				mStadiumContainer.setVisibility(View.VISIBLE);

				mStadiumName.setText(
					String.format(
						"%s - %s",
						mTeam.getLocation().getName(),
						mTeam.getLocation().getTown()
					)
				);

				if(mTeam.getLocation().getSpectators() != null && mTeam.getLocation().getSpectators() > 0){
					mStadiumCapacity.setVisibility(View.VISIBLE);
					mStadiumCapacity.setText(String.format(getString(R.string.TEAM_PLAYERLIST_STADIUM_CAPACITY), mTeam.getLocation().getSpectators()));
				}else{
					mStadiumCapacity.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Clears all five lists, then refills them from the team's people, skipping null entries and
	 * entries without a role and casting each kept one to TeamPeopleSoccer. Roles 1 to 4 go to
	 * goalkeeper, defender, midfielder and forward; any other role appears only in the flat list.
	 * display runs even for a null team, which leaves the loading view visible.
	 */
	private void setTeam(Team team) {
		mTeam = team;
		havePicture = false;
		mGoalKeepers.clear();
		mDefenders.clear();
		mMidfielders.clear();
		mForwards.clear();
		mTeamPeopleSoccers.clear();
		if (mTeam != null) {
			if (mTeam.getPeopleList() != null) {
				for (TeamPeople people : mTeam.getPeopleList()) {
					if(people == null) {
						continue;
					}
					Integer role = people.getRole();
					if(role == null) {
						continue;
					}
					if(people.getPeople().getImageName() != null){
						havePicture = true;
					}
					mTeamPeopleSoccers.add((TeamPeopleSoccer) people);
					// Roles: 1 goalkeeper, 2 defender, 3 midfielder, 4 forward
					switch (role) {
						case 1:
							mGoalKeepers.add((TeamPeopleSoccer) people);
							break;
						case 2:
							mDefenders.add((TeamPeopleSoccer) people);
							break;
						case 3:
							mMidfielders.add((TeamPeopleSoccer) people);
							break;
						case 4:
							mForwards.add((TeamPeopleSoccer) people);
							break;
						default:
							// Do nothing
					}
				}
			}

			mShirtColor = mTeam.getHomeShirtColor();
		}

		display();
	}

	@Override
	public Loader<Team> onCreateLoader(int id, Bundle args) {
		// The team id comes from the bundle that onActivityCreated passed to initLoader.
		return new TeamRosterLoader(getContext(), args.getInt(TEAM_ID_KEY));
	}

	@Override
	public void onLoadFinished(Loader<Team> loader, Team data) {

		if (loader.getId() == TEAM_LOADER_ID) {
			// Order matters: setTeam sets mTeam, checkData then sets the flags for the global
			// season that floatingButtonMenu reads to build its rows, and showSpinner rebuilds the
			// drop-down for the current filter. Each delivery rebuilds the filter rows and the
			// sheet.
			setTeam(data);

			data.getStatisticCategoryList();

			checkData(StatsConstants.GLOBAL_SEASON_ID);
			floatingButtonMenu();
			showSpinner(filter);
		}
	}

	@Override
	public void onLoaderReset(Loader<Team> loader) {
	}

	/**
	 * To implement when a player in the list is clicked.
	 */
	 interface PlayerClick {

		/**
		 * mListener's version opens the player's detail screen for this id.
		 */
		void onPlayerClick(int id);

		/**
		 * mListener's version shows a short "no information" toast.
		 */
		void onError();
	}

	/**
	 * Created with the fragment, so it exists before any cell is built; every cell receives it.
	 * onPlayerClick wraps a PlayerFragment in RecordDialogFragment through this fragment's
	 * manager.
	 */
	private PlayerClick mListener = new PlayerClick() {

		@Override
		public void onPlayerClick(int playerId) {
			PlayerFragment playerFragment = PlayerFragment.newInstance(playerId);
			RecordDialogFragment.showFragment(getFragmentManager(), playerFragment);
		}

		@Override
		public void onError() {
			Toast.makeText(
					getContext(),
					getContext().getString(R.string.BIO_PLAYER_NO_INFO),
					Toast.LENGTH_SHORT)
					.show();
		}
	};
}
