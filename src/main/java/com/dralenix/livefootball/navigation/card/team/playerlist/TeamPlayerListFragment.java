/*
 * Shows a team's squad screen. When TeamLoader delivers the Team through onSuccess, setTeam splits
 * the players into four role lists and one flat list, fills the summary grid, and display draws
 * the grouped roster with the stadium and coach blocks. checkData scans each player's per-season
 * stats to set the goal, assist and game-time flags, and floatingButtonMenu uses those flags to
 * build the floating sheet of sort filters. Choosing a stat filter calls showSpinner, which builds
 * the competition drop-down through setCompetitionSpinner; a selection there sets competitionId,
 * re-sorts the flat list and redraws it with displayWithFilters. The view fields are bound in
 * onCreateView, and setTeam uses several of them without null checks, so the view must exist
 * before onSuccess runs.
 */
package com.dralenix.livefootball.Navigation.Card.Team.playerlist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.gordonwong.materialsheetfab.MaterialSheetFabEventListener;
import com.dralenix.livefootball.Composants.Fab;
import com.dralenix.livefootball.Composants.ItemDecorationSpace;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Navigation.Card.Coach.CoachFragment;
import com.dralenix.livefootball.Navigation.Card.Player.PlayerFragment;
import com.dralenix.livefootball.Navigation.Card.Player.bio.BioPlayerFragment;
import com.dralenix.livefootball.Navigation.Card.Player.bio.IdentityAdapter;
import com.dralenix.livefootball.Navigation.Card.Team.StatsConstants;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.TeamLoader;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.RankingCompetition;
import com.dralenix.livefootball.WebServices.Models.ShirtColor;
import com.dralenix.livefootball.WebServices.Models.StatCats;
import com.dralenix.livefootball.WebServices.Models.StatList;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.Models.TeamPlayer;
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

/**
 * Receives the loaded Team through TeamLoader.Listener.onSuccess and keeps all roster and filter
 * state in the fields below, which the UI methods read and rewrite.
 */
public class TeamPlayerListFragment extends Fragment implements TeamLoader.Listener{

    public final static String TAG = "TeamPlayerListFragment";
    /**
     * TEAM_ID_KEY and TEAM_ID_ARG hold the same string, so the id that getInstance stores under
     * TEAM_ID_ARG is the one onActivityCreated reads with TEAM_ID_KEY.
     */
    private static final String TEAM_ID_KEY = "teamId";
    private final static int TEAM_LOADER_ID = 1;
    private static final String TEAM_ID_ARG = "teamId";
    private Team mTeam;
    /**
     * setTeam clears and refills the four role lists on each load, and display reads them; each
     * player with a role code from 1 to 4 goes into exactly one of them.
     */
    private final List<TeamPlayer> mGoalKeepers = new ArrayList<>();
    private final List<TeamPlayer> mDefenders = new ArrayList<>();
    private final List<TeamPlayer> mMidfielders = new ArrayList<>();
    private final List<TeamPlayer> mForwards = new ArrayList<>();
    /**
     * Flat list of every player that has a non-null role, including role codes outside 1 to 4. The
     * filter sorts reorder it in place, and displayWithFilters draws it in that order.
     */
    private final List<TeamPlayer>mTeamPeopleSoccers = new ArrayList<>();

    /**
     * Set to true in setTeam when at least one player has an image name, then passed to every
     * TeamPlayerListCell.
     */
    private boolean havePicture;
    private ShirtColor mShirtColor;
    private View mFiltersContainerV;
    private View mMidfielderContainerV;
    private View mForwardContainerV;
    private View mDefenderContainerV;
    private View mGoalKeeperContainerV;
    private Fab mFilterFloating;
    private View mSheetView;
    private View mOverlay;
    private MaterialSheetFab materialSheetFab;
    private ListView mListViewFilters;
    private TextView mTitleFiltersTV;
    private ViewGroup mFiltersListVG;
    private Spinner mCompetitionDropDown;
    /**
     * These three flags are rewritten by every checkData call. They decide which stat rows
     * floatingButtonMenu offers and which competitions setCompetitionSpinner lists.
     */
    private boolean haveNbGoals;
    private boolean haveNbAssists;
    private boolean haveGameTime;
    private RelativeLayout spinnerContainer;
    /**
     * Holds a season id, not a competition-detail id. It starts at 0, the same id as the "all
     * competitions" drop-down entry. The spinner selection updates it, and the stat sorts and
     * displayWithFilters use it to look up players' stats.
     */
    private int competitionId;
    /**
     * Maps each drop-down label to its competitionDetailId. showSpinner rebuilds it, and the
     * spinner's selection listener reads it.
     */
    private Map<String, Integer> mMapNameCompId;
    /**
     * These values are compared with IdentityAdapter.getItemViewType in the span lookup.
     * FIRST_POSITION - 1 also serves as row index 0 of the filter list.
     */
    private static final int FIRST_POSITION = 1;
    private static final int LAST_POSITION = 2;
    private View mLoadingContainerV;
    private ViewGroup mGoalKeeperListVG;
    private ViewGroup mDefenderListVG;
    private ViewGroup mMidfielderVG;
    private ViewGroup mForwardListVG;
    private LinearLayout layoutComposition;


    /**
     * One drop-down entry. Instances also serve as the TreeSet comparator in
     * setCompetitionSpinner, where entries with the same seasonId count as the same element.
     */
    private static class DropDownSelectedContainer implements  Comparator<DropDownSelectedContainer>{
        String compName;
        String compDetailName;
        int seasonId;
        int competitionDetailId;
        RankingCompetition rankingCompetition;

        @Override
        public int compare(DropDownSelectedContainer competition1, DropDownSelectedContainer competition2) {
            // Orders entries by seasonId alone. For example, seasons 12 and 12 compare as 0, so
            // the second one is treated as a duplicate.
            return competition1.seasonId - competition2.seasonId;
        }
    }

    /**
     * Entries behind the competition drop-down, rebuilt on each setCompetitionSpinner call. The
     * first entry is the "all competitions" one with ids 0.
     */
    private List<DropDownSelectedContainer> mContainer;
    /**
     * Label of the filter row last tapped, or null before any tap. setCompetitionSpinner and the
     * spinner listener compare it with the string resources to choose the stat.
     */
    private String filter;
    private View mStadiumContainer;
    private TextView mStadiumCapacity;
    private TextView mStadiumName;
    private View mCoachContainerV;
    private TextView mCoachCountryTV;
    private TextView mCoachNameTV;
    private List<BioPlayerFragment.BioMap> mTopData;
    private IdentityAdapter mIdentityAdapter;
    /**
     * The grid in onCreateView has 2 columns, so FULL_SPAN fills a row and HALF_SPAN takes half of
     * it.
     */
    private static final int FULL_SPAN = 2;
    private static final int HALF_SPAN = 1;
    private ImageView mCoachCountryFlagIV;
    /**
     * Stays true until the first tap on a filter row. Until then, opening the sheet highlights row
     * 0, the position filter, which matches the grouped default view.
     */
    private boolean isFirstClick = true;
    private RecyclerView rvInformations;

    /**
     * Callback handed to each TeamPlayerListCell: one method opens a card for the given id, the
     * other reports that there is no information to show.
     */
    interface PlayerClick {
        void onPlayerClick(int teamId);
        void onError();
    }

    private final PlayerClick mListener = new PlayerClick() {
        @Override
        public void onPlayerClick(int playerId) {
            // getFragmentManager returns null when the fragment is not attached, so the player
            // card is shown only while it is attached.
            if(getFragmentManager()!=null) {
                PlayerFragment playerCard = PlayerFragment.newInstance(playerId);
                RecordDialogFragment.showFragment(getFragmentManager(),playerCard);
            }
        }

        @Override
        public void onError() {
            // The toast needs a Context, and getContext is null once the fragment is detached.
            if(getContext()!=null) {
                Toast.makeText(getContext(), getContext().getString(R.string.BIO_PLAYER_NO_INFO), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public TeamPlayerListFragment() {
        // Records the fragment's tag with Tracker each time an instance is built, including when
        // the system recreates it.
        Tracker.log(TAG);
    }

    /**
     * Stores the team id in the arguments so that onActivityCreated can start the load with it,
     * including after the fragment is recreated.
     */
    public static TeamPlayerListFragment getInstance(int teamID) {
        TeamPlayerListFragment teamPlayerListFragment = new TeamPlayerListFragment();
        Bundle args = new Bundle();
        args.putInt(TEAM_ID_ARG,teamID);
        teamPlayerListFragment.setArguments(args);
        return teamPlayerListFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments no load starts, and the screen keeps whatever the layout shows by
        // default.
        if(getArguments()!=null) {
            // Starts the team load; the result comes back through onSuccess on this fragment.
            TeamLoader.getData(getContext(), TEAM_LOADER_ID, getArguments().getInt(TEAM_ID_KEY), this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflates the layout and binds every view field used later. The views must be bound here
        // because setTeam, display and floatingButtonMenu read them after the load.
        View v = inflater.inflate(R.layout.team_playerlist_fragment,parent,false);
        mCompetitionDropDown = v.findViewById(R.id.spinner_competition_team_playerlist_fragment);
        rvInformations = v.findViewById(R.id.team_playerlist_fragment_rv_informations);
        mLoadingContainerV = v.findViewById(R.id.team_playerlist_fragment_loading_container);
        mStadiumContainer = v.findViewById(R.id.team_playlist_fragment_stadium_container);
        mStadiumName = v.findViewById(R.id.team_playlist_fragment_stadium_name);
        mStadiumCapacity = v.findViewById(R.id.team_playlist_fragment_stadium_capacity);
        mCoachContainerV = v.findViewById(R.id.team_playlist_fragment_coach_container);
        mCoachNameTV = v.findViewById(R.id.team_playlist_fragment_coach_name);
        mCoachCountryTV = v.findViewById(R.id.team_playlist_fragment_coach_country);
        mGoalKeeperContainerV = v.findViewById(R.id.team_playlist_fragment_goalkeeper_container);
        mGoalKeeperListVG = v.findViewById(R.id.team_playlist_fragment_goalkeeper_list);
        mDefenderContainerV = v.findViewById(R.id.team_playlist_fragment_defender_container);
        mDefenderListVG = v.findViewById(R.id.team_playlist_fragment_defender_list);
        mMidfielderContainerV = v.findViewById(R.id.team_playlist_fragment_midfielder_container);
        mMidfielderVG = v.findViewById(R.id.team_playlist_fragment_midfielder_list);
        mForwardContainerV = v.findViewById(R.id.team_playlist_fragment_forward_container);
        mForwardListVG = v.findViewById(R.id.team_playlist_fragment_forward_list);
        mCoachCountryFlagIV = v.findViewById(R.id.team_playlist_fragment_coach_country_flag);
        mFilterFloating = v.findViewById(R.id.team_playlist_fragment_floating);
        mSheetView = v.findViewById(R.id.fab_sheet);
        mOverlay = v.findViewById(R.id.overlay);
        mListViewFilters = v.findViewById(R.id.team_playlist_fragment_listView_filters);
        mFiltersContainerV = v.findViewById(R.id.team_playlist_fragment_filters_container);
        mTitleFiltersTV = v.findViewById(R.id.team_playlist_fragment_title_filters);
        mFiltersListVG = v.findViewById(R.id.team_playlist_fragment_filters_list);
        spinnerContainer = v.findViewById(R.id.playerlist_drop_down_container);
        layoutComposition = v.findViewById(R.id.layout_composition);
        // Turns off nested scrolling so the information grid scrolls with its parent instead of
        // scrolling on its own.
        rvInformations.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // Span rule: before the adapter has items, every cell spans the full row. Afterwards, a
        // LAST_POSITION cell takes the full row only when the item count is odd. For example, with
        // 3 items the last one spans 2 columns, and with 4 items it spans 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(mIdentityAdapter!=null && mIdentityAdapter.getItemCount() > 0){
                    if (mIdentityAdapter.getItemViewType(position) == FIRST_POSITION) {
                        return HALF_SPAN;
                    }
                    else if (mIdentityAdapter.getItemViewType(position) == LAST_POSITION) {
                        if(mIdentityAdapter.getItemCount()%2 == 0){
                            return HALF_SPAN;
                        }
                        else
                            return FULL_SPAN;
                    }
                    else
                        return HALF_SPAN;
                }
                else return FULL_SPAN;

            }
        });

        rvInformations.setLayoutManager(layoutManager);
        // Adds the spacing decoration only when a Context exists, because ItemDecorationSpace is
        // built from it.
        if(getContext() != null)
            rvInformations.addItemDecoration(new ItemDecorationSpace(getContext()));
        return v;
    }

    /**
     * Builds the label/value pairs for the summary grid from the team averages and formation,
     * skipping each null value, so the grid can have 0 to 4 cells. It also shows the composition
     * button only when a last composition exists.
     */
    private void makeTopData(Team team) {
        // getResources needs an attached fragment. When it is not attached, mTopData is left as it
        // was.
        if(isAdded()) {
            mTopData = new ArrayList<>();
            if (team.getAverageAge() != null)
                mTopData.add(new BioPlayerFragment.BioMap(getResources().getString(R.string.AVERAGE_AGE), String.valueOf(team.getAverageAge())));
            if (team.getAverageHeight() != null)
                mTopData.add(new BioPlayerFragment.BioMap(getResources().getString(R.string.AVERAGE_HEIGHT), String.valueOf(team.getAverageHeight())));
            if (team.getAverageWeight() != null)
                mTopData.add(new BioPlayerFragment.BioMap(getResources().getString(R.string.AVERAGE_WEIGHT), String.valueOf(team.getAverageWeight())));
            if (team.getFormationUsed() != null)
                mTopData.add(new BioPlayerFragment.BioMap(getResources().getString(R.string.PREFERED_TACTICAL_SYSTEM), team.getFormationUsed()));

            if (team.getLastComposition() != null)
                layoutComposition.setVisibility(View.VISIBLE);
            else
                layoutComposition.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opens the last-composition dialog with the team name and formation, passing the players
        // only when a composition exists.
        layoutComposition.setOnClickListener(v -> {
            if(mTeam != null ){
                CompoDialog compoDialog = CompoDialog.newInstance(mTeam.getName(),mTeam.getFormationUsed());
                if(mTeam.getLastComposition() != null){
                    compoDialog.setPlayersList(mTeam.getLastComposition());
                }
                // The tag check keeps a second dialog from opening while one with the
                // "CompoDialog" tag is already shown.
                if(getFragmentManager()!=null && getFragmentManager().findFragmentByTag("CompoDialog") == null){
                    compoDialog.show(getFragmentManager(),"CompoDialog");
                }
            }
        });
    }

    /**
     * Builds the filter sheet from the stat flags, so checkData must have run first; onSuccess
     * calls them in that order. The position filter is row 0, and the age, shirt-number and name
     * rows are always added at the end.
     */
    private void floatingButtonMenu() {

        if (getContext() != null && isAdded()) {
            List<String> listFilter = new ArrayList<>();
            listFilter.add(getContext().getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_POST));
            if (haveNbGoals) {
                listFilter.add(getContext().getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS));
            }
            if (haveNbAssists) {
                listFilter.add(getContext().getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_ASSIST));
            }
            if (haveGameTime) {
                listFilter.add(getContext().getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME));
            }
            listFilter.add(getContext().getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_AGE));
            listFilter.add(getContext().getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_SHIRT_NUMBER));
            listFilter.add(getContext().getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_NAME));

            if (getContext() != null) {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, listFilter);
                mListViewFilters.setAdapter(arrayAdapter);
            }

            // The sheet and button colors are read from resources and passed to MaterialSheetFab
            // together with the button, sheet and overlay views.
            int sheetColor = getContext().getResources().getColor(R.color.colorBackground);
            int fabColor = getContext().getResources().getColor(R.color.cardview_dark_background);
            materialSheetFab = new MaterialSheetFab<>(mFilterFloating, mSheetView, mOverlay, sheetColor, fabColor);
            materialSheetFab.setEventListener(new MaterialSheetFabEventListener() {
                @Override
                public void onShowSheet() {
                    super.onShowSheet();
                    if (isFirstClick) {
                        // Highlights the first visible child, index FIRST_POSITION - 1 = 0, which
                        // is the position filter row.
                        mListViewFilters.getChildAt(FIRST_POSITION - 1).setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimaryNoNightMode));

                        ((TextView) mListViewFilters.getChildAt(FIRST_POSITION - 1)).setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            });

            // Each branch matches the tapped label against a string resource, highlights that row,
            // sorts mTeamPeopleSoccers as needed and picks the grouped or flat view.
            mListViewFilters.setOnItemClickListener((adapterView, view, position, l) -> {
                // After any tap the sheet no longer forces row 0 to be highlighted.
                isFirstClick = false;
                filter = mListViewFilters.getItemAtPosition(position).toString();
                // Position filter: hides the drop-down and flat list, shows the summary grid and
                // composition button, and redraws the role groups.
                if (filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_POST))) {
                    spinnerContainer.setVisibility(View.GONE);
                    mFiltersContainerV.setVisibility(View.GONE);
                    setColorChild(position);
                    materialSheetFab.hideSheet();
                    rvInformations.setVisibility(View.VISIBLE);
                    layoutComposition.setVisibility(View.VISIBLE);
                    display();
                } else if (filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS))) {
                    // Goal filter: showSpinner rebuilds the competition list for this filter. The
                    // list is then sorted and drawn with the current competitionId; a new spinner
                    // selection later re-sorts it.
                    showSpinner(filter);
                    mTitleFiltersTV.setText(mListViewFilters.getItemAtPosition(position).toString());
                    setColorChild(position);
                    sortListPlayersByGoalsAndCompetition(competitionId);
                    rvInformations.setVisibility(View.GONE);
                    layoutComposition.setVisibility(View.GONE);
                    displayWithFilters(filter, competitionId);

                } else if (filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_ASSIST))) {
                    // Assist filter: same flow as the goal filter, but sorted by the "nb_passes"
                    // value.
                    showSpinner(filter);
                    mTitleFiltersTV.setText(filter);
                    setColorChild(position);
                    sortListPlayersByAssists(competitionId);
                    rvInformations.setVisibility(View.GONE);
                    layoutComposition.setVisibility(View.GONE);
                    displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId);

                } else if (filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME))) {
                    // Game-time filter: same flow, sorted by the "temps_jeu" value in the "matchs"
                    // category.
                    showSpinner(filter);
                    mTitleFiltersTV.setText(mListViewFilters.getItemAtPosition(position).toString());
                    setColorChild(position);
                    sortListPlayersByGameTime(competitionId);
                    rvInformations.setVisibility(View.GONE);
                    layoutComposition.setVisibility(View.GONE);
                    displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId);
                }
                else if (filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_AGE))) {
                    // Age, shirt-number and name do not depend on a competition, so the drop-down
                    // is hidden. competitionId is still passed on to the cells.
                    spinnerContainer.setVisibility(View.GONE);
                    mTitleFiltersTV.setText(filter);
                    setColorChild(position);
                    sortListPlayersByAge();
                    rvInformations.setVisibility(View.GONE);
                    layoutComposition.setVisibility(View.GONE);
                    displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId);

                } else if (filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_SHIRT_NUMBER))) {
                    spinnerContainer.setVisibility(View.GONE);
                    // The title is cleared for the shirt-number and name filters, while the age
                    // filter shows its label.
                    mTitleFiltersTV.setText("");
                    setColorChild(position);
                    sortListPlayersByNumber(mTeamPeopleSoccers);
                    rvInformations.setVisibility(View.GONE);
                    layoutComposition.setVisibility(View.GONE);
                    displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId);


                } else if (filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_NAME))) {
                    spinnerContainer.setVisibility(View.GONE);
                    mTitleFiltersTV.setText("");
                    setColorChild(position);
                    sortListPlayersByName();
                    rvInformations.setVisibility(View.GONE);
                    layoutComposition.setVisibility(View.GONE);
                    displayWithFilters(mListViewFilters.getItemAtPosition(position).toString(), competitionId);
                } else {
                    // Fallback for a label matching no resource: clears the highlight and shows
                    // the grouped view.
                    spinnerContainer.setVisibility(View.GONE);
                    setWhiteBackgroundChildListView();
                    rvInformations.setVisibility(View.VISIBLE);
                    layoutComposition.setVisibility(View.VISIBLE);
                    display();
                }

            });
        }
    }

    /**
     * Clears every row first, so that only the row at position keeps the highlight colors.
     */
    private void setColorChild(int position) {
        setWhiteBackgroundChildListView();
        mListViewFilters.getChildAt(position).setBackgroundColor(getResources().getColor(R.color.colorPrimaryNoNightMode));
        ((TextView) mListViewFilters.getChildAt(position)).setTextColor(Color.parseColor("#ffffff"));

    }

    /**
     * Resets each row currently created in the ListView to the background and text colors. Rows
     * that are not created are left alone.
     */
    private void setWhiteBackgroundChildListView() {
        for (int i = 0; i < mListViewFilters.getChildCount(); i++) {
            mListViewFilters.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.colorBackground));
            ((TextView) mListViewFilters.getChildAt(i)).setTextColor(getResources().getColor(R.color.colorText));
        }

    }

    /**
     * Sets the three stat flags from scratch for one season id: a flag becomes true when at least
     * one player has a non-zero value for that stat in that season. Players without a stats map,
     * or without an entry for this season, are skipped.
     */
    private void checkData(int competitionID) {
        haveNbAssists = false;
        haveNbGoals = false;
        haveGameTime = false;
        //noinspection ConstantConditions,ConditionCoveredByFurtherCondition
        if (mTeam != null && mTeam.getPlayerList() != null) {
            for (TeamPlayer teamPlayer : mTeam.getPlayerList()) {
                List<StatCats> listStatCats = null;
                if (teamPlayer.getPlayer().getMapStats() != null) {
                    // The stats map is keyed by the season id written as a string, for example
                    // season 42 is looked up under "42".
                    listStatCats = teamPlayer.getPlayer().getMapStats().get(String.valueOf(competitionID));
                }
                if (listStatCats != null && !listStatCats.isEmpty()) {
                    for (StatCats statCats : listStatCats) {
                        if(statCats.getCode().equals("buts")){
                            for(StatList statList : statCats.getStatList()){
                                // Float.valueOf parses the stored text, so "0" and "0.0" both
                                // count as zero. Text that is not a number throws
                                // NumberFormatException. The inner loop stops at the first
                                // non-zero match.
                                if(statList.getCode().equals("nb_buts") && Float.valueOf(statList.getValue()) != 0) {
                                    haveNbGoals = true;
                                    break;
                                }
                                if(statList.getCode().equals("nb_passes")&& Float.valueOf(statList.getValue()) != 0) {
                                    haveNbAssists = true;
                                    break;
                                }
                            }
                        }
                        // Game time is read from the "matchs" category. Goals and assists are both
                        // read from the "buts" category.
                        if(statCats.getCode().equals("matchs")){
                            for(StatList statList : statCats.getStatList()){
                                if(statList.getCode().equals("temps_jeu")&&  Float.valueOf(statList.getValue()) != 0) {
                                    haveGameTime = true;
                                    break;
                                }

                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Sorts the flat list by "nb_buts" for the given season, highest first. A missing map, season
     * or stat counts as 0, and values are rounded, so 2.6 becomes 3.
     */
    private void sortListPlayersByGoalsAndCompetition(int id) {
        Collections.sort(mTeamPeopleSoccers, (teamPlayer1, teamPlayer2) -> {
            int nbGoal1 = 0;
            int nbGoal2 = 0;
            List<StatCats> listStatCats1 = null;
            List<StatCats> listStatCats2 = null;
            if(teamPlayer1.getPlayer().getMapStats() != null){

                listStatCats1 = teamPlayer1.getPlayer().getMapStats().get(String.valueOf(id));
            }
            if (listStatCats1 != null && !listStatCats1.isEmpty()) {
                for (StatCats statCats : listStatCats1) {
                    if (statCats.getCode().equals("buts")) {
                        for (StatList statList : statCats.getStatList()) {
                            if (statList.getCode().equals("nb_buts")) {
                                nbGoal1 = Math.round(Float.valueOf(statList.getValue()));
                            }
                        }
                    }
                }
            }
            if(teamPlayer2.getPlayer().getMapStats() != null){
                listStatCats2 = teamPlayer2.getPlayer().getMapStats().get(String.valueOf(id));

            }
            if (listStatCats2 != null && !listStatCats2.isEmpty()) {
                for (StatCats statCats : listStatCats2) {
                    if (statCats.getCode().equals("buts")) {
                        for (StatList statList : statCats.getStatList()) {
                            if (statList.getCode().equals("nb_buts")) {
                                nbGoal2 = Math.round(Float.valueOf(statList.getValue()));
                            }
                        }
                    }
                }
            }
            // The counts are swapped before compareTo to make the order descending. For example, a
            // player with 3 goals and one with 7 compare as 7 against 3, which is positive, so the
            // 7-goal player comes first.
            Integer nb1 = nbGoal2;
            Integer nb2 = nbGoal1;
            return nb1.compareTo(nb2);
        });

    }
    /**
     * Sorts by "nb_passes" for the season, highest first, with missing data counting as 0 like the
     * goal sort.
     */
    private void sortListPlayersByAssists(int id) {
        Collections.sort(mTeamPeopleSoccers, (teamPlayer1, teamPlayer2) -> {
            int nbPasses1 = 0;
            int nbPasses2 = 0;
            List<StatCats> listStatCats1 = null;
            List<StatCats> listStatCats2 = null;
            if(teamPlayer1.getPlayer().getMapStats() != null){

                listStatCats1 = teamPlayer1.getPlayer().getMapStats().get(String.valueOf(id));
            }
            if (listStatCats1 != null && !listStatCats1.isEmpty()) {
                for (StatCats statCats : listStatCats1) {
                    // Assists are read from the "buts" category, the same place checkData looks
                    // for them.
                    if (statCats.getCode().equals("buts")) {
                        for (StatList statList : statCats.getStatList()) {
                            if (statList.getCode().equals("nb_passes")) {
                                nbPasses1 = Math.round(Float.valueOf(statList.getValue()));
                            }
                        }
                    }
                }
            }
            if(teamPlayer2.getPlayer().getMapStats() != null){
                listStatCats2 = teamPlayer2.getPlayer().getMapStats().get(String.valueOf(id));

            }
            if (listStatCats2 != null && !listStatCats2.isEmpty()) {
                for (StatCats statCats : listStatCats2) {
                    if (statCats.getCode().equals("buts")) {
                        for (StatList statList : statCats.getStatList()) {
                            if (statList.getCode().equals("nb_passes")) {
                                nbPasses2 = Math.round(Float.valueOf(statList.getValue()));
                            }
                        }
                    }
                }
            }
            // Swapped order, as in the goal sort, makes the order descending.
            Integer nb1 = nbPasses2;
            Integer nb2 = nbPasses1;
            return nb1.compareTo(nb2);
        });


    }
    /**
     * Sorts by the rounded "temps_jeu" value of the "matchs" category for the season, highest
     * first. The parameter is a season id, like competitionId.
     */
    private void sortListPlayersByGameTime(int seasonId) {
        Collections.sort(mTeamPeopleSoccers, (teamPlayer1, teamPlayer2) -> {
            int nbMatch1 = 0;
            int nbmatch2 = 0;
            List<StatCats> listStatCats1 = null;
            List<StatCats> listStatCats2 = null;
            if(teamPlayer1.getPlayer().getMapStats() != null){

                listStatCats1 = teamPlayer1.getPlayer().getMapStats().get(String.valueOf(seasonId));
            }
            if (listStatCats1 != null && !listStatCats1.isEmpty()) {
                for (StatCats statCats : listStatCats1) {
                    if (statCats.getCode().equals("matchs")) {
                        for (StatList statList : statCats.getStatList()) {
                            if (statList.getCode().equals("temps_jeu")) {
                                nbMatch1 = Math.round(Float.valueOf(statList.getValue()));
                            }
                        }
                    }
                }
            }
            if(teamPlayer2.getPlayer().getMapStats() != null){
                listStatCats2 = teamPlayer2.getPlayer().getMapStats().get(String.valueOf(seasonId));

            }
            if (listStatCats2 != null && !listStatCats2.isEmpty()) {
                for (StatCats statCats : listStatCats2) {
                    if (statCats.getCode().equals("matchs")) {
                        for (StatList statList : statCats.getStatList()) {
                            if (statList.getCode().equals("temps_jeu")) {
                                nbmatch2 = Math.round(Float.valueOf(statList.getValue()));
                            }
                        }
                    }
                }
            }
            Integer nb1 = nbmatch2;
            Integer nb2 = nbMatch1;
            return nb1.compareTo(nb2);
        });


    }
    /**
     * Sorts ascending by last name using String.compareTo, so the order is case-sensitive.
     */
    private void sortListPlayersByName() {

        Collections.sort(mTeamPeopleSoccers, (player1, player2) -> {
            if(player1.getPlayer() != null && player1.getPlayer().getLastName() != null
                    && player2.getPlayer() != null && player2.getPlayer().getLastName() != null){
                return player1.getPlayer().getLastName().compareTo(player2.getPlayer().getLastName());
            }
            // A pair in which either player or last name is null compares as equal, so such
            // players stay where the stable sort leaves them relative to the other player in that
            // comparison.
            return 0;
        });
    }

    /**
     * Sorts ascending by age using the age object's compareTo. Pairs with a missing player or age
     * compare as equal.
     */
    private void sortListPlayersByAge() {

        Collections.sort(mTeamPeopleSoccers, (player1, player2) -> {
            if(player1.getPlayer() != null && player1.getPlayer().getAge() != null
                    && player2.getPlayer() != null && player2.getPlayer().getAge() != null){
                return player1.getPlayer().getAge().compareTo(player2.getPlayer().getAge());
            }
            return 0;
        });
    }

    /**
     * Sorts the given list in place by shirt number, ascending, with players without a number
     * placed last. For example, 10, none, 1 becomes 1, 10, none.
     */
    private void sortListPlayersByNumber(List<TeamPlayer> list) {
        Collections.sort(list, new Comparator<TeamPlayer>() {
            @Override
            public int compare(TeamPlayer teamPlayer1, TeamPlayer teamPlayer2) {
                // Both null gives 0. A null first number gives 1, pushing it after the other
                // player; a null second number gives -1.
                if (teamPlayer1.getNumber() == null) {
                    if (teamPlayer2.getNumber() == null)
                        return 0;
                    else {
                        return 1;
                    }
                } else if (teamPlayer2.getNumber() == null) {
                    return -1;
                } else {

                    return teamPlayer1.getNumber().compareTo(teamPlayer2.getNumber());
                }
            }
        });
    }

    /**
     * Flat view: hides the four role groups and draws one cell per player of mTeamPeopleSoccers in
     * its current order. The filter label and season id are passed to each cell. materialSheetFab
     * must already exist, so floatingButtonMenu must have run.
     */
    private void displayWithFilters(String filter, int competitionID) {

        if (mLoadingContainerV != null) {
            // The loading view stays visible until a team with a player list is loaded.
            mLoadingContainerV.setVisibility((mTeam != null && mTeam.getPlayerList() != null) ? View.GONE : View.VISIBLE);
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

                // Closes the sheet after the pick so that the redrawn list is visible.
                if (materialSheetFab.isSheetVisible()) {
                    materialSheetFab.hideSheet();
                }
                mFiltersListVG.removeAllViews();
                if(getContext() != null){
                // The cells are rebuilt from scratch each time. !it.hasNext() tells each cell
                // whether it is the last one in the list.
                for(Iterator<TeamPlayer> it = mTeamPeopleSoccers.iterator(); it.hasNext();) {
                    TeamPlayer teamPlayer = it.next();
                        mFiltersListVG.addView(new TeamPlayerListCell(getContext(), teamPlayer, mShirtColor,!it.hasNext(), mListener,havePicture, filter, competitionID));
                    }
                }

            } else {
                mFiltersContainerV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Grouped view: shows the stadium and coach blocks, then each role group that has players,
     * sorted by shirt number. Empty groups are hidden. Cells get no filter and season 0.
     */
    private void display() {

        if (mLoadingContainerV != null) {
            mLoadingContainerV.setVisibility((mTeam != null && mTeam.getPlayerList() != null) ? View.GONE : View.VISIBLE);
        }

        showStadium();
        showCoach();

        if (mGoalKeeperContainerV != null) {
            if (!mGoalKeepers.isEmpty()) {
                // Sorts the role list itself, not a copy, so the order persists between calls.
                sortListPlayersByNumber(mGoalKeepers);
                mGoalKeeperContainerV.setVisibility(View.VISIBLE);
                mGoalKeeperListVG.removeAllViews();
                if(getContext() != null){
                    for(Iterator<TeamPlayer> it = mGoalKeepers.iterator(); it.hasNext();) {
                        TeamPlayer teamPlayer = it.next();
                            // The cells are rebuilt each time, and !it.hasNext() marks the last
                            // cell of the group.
                            mGoalKeeperListVG.addView(new TeamPlayerListCell(getContext(), teamPlayer, mShirtColor,!it.hasNext(), mListener,havePicture, null, 0));
                        }
                    }
            } else {
                mGoalKeeperContainerV.setVisibility(View.GONE);
            }
        }
        if (mDefenderContainerV != null) {
            if (!mDefenders.isEmpty()) {
                sortListPlayersByNumber(mDefenders);
                mDefenderContainerV.setVisibility(View.VISIBLE);
                mDefenderListVG.removeAllViews();
                if(getContext() != null){
                    for(Iterator<TeamPlayer> it = mDefenders.iterator(); it.hasNext();) {
                        TeamPlayer teamPlayer = it.next();
                            mDefenderListVG.addView(new TeamPlayerListCell(getContext(), teamPlayer, mShirtColor,!it.hasNext(), mListener,havePicture, null, 0));
                        }
                    }
            } else {
                mDefenderContainerV.setVisibility(View.GONE);
            }
        }
        if (mMidfielderContainerV != null) {
            if (!mMidfielders.isEmpty()) {
                sortListPlayersByNumber(mMidfielders);
                mMidfielderContainerV.setVisibility(View.VISIBLE);
                mMidfielderVG.removeAllViews();
                if(getContext() != null){
                    for(Iterator<TeamPlayer> it = mMidfielders.iterator(); it.hasNext();) {
                        TeamPlayer teamPlayer = it.next();
                            mMidfielderVG.addView(new TeamPlayerListCell(getContext(), teamPlayer, mShirtColor, !it.hasNext(), mListener, havePicture, null, 0));
                        }
                    }
            } else {
                mMidfielderContainerV.setVisibility(View.GONE);
            }
        }
        if (mForwardContainerV != null) {
            if (!mForwards.isEmpty()) {
                sortListPlayersByNumber(mForwards);
                mForwardContainerV.setVisibility(View.VISIBLE);
                mForwardListVG.removeAllViews();
                if(getContext() != null){
                    for(Iterator<TeamPlayer> it = mForwards.iterator(); it.hasNext();) {
                        TeamPlayer teamPlayer = it.next();
                            mForwardListVG.addView(new TeamPlayerListCell(getContext(), teamPlayer, mShirtColor,!it.hasNext(), mListener,havePicture, null, 0));
                        }
                    }
            } else {
                mForwardContainerV.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Rebuilds mContainer for the current filter: first the "all competitions" entry with ids 0,
     * then one entry per competition detail whose season has a non-zero value for the chosen stat.
     * With no filter, or with a non-stat filter, only the first entry remains.
     */
    private void setCompetitionSpinner(){
        List<DropDownSelectedContainer> tempList = new ArrayList<>();
        mContainer = new ArrayList<>();
        DropDownSelectedContainer container;
        if (getContext() != null) {

            //noinspection ConstantConditions,ConditionCoveredByFurtherCondition
            if (mTeam != null && mTeam.getCompetitionsDetailList() != null) {

                //0 = toutes les compéitions
                container = new DropDownSelectedContainer();
                container.competitionDetailId = 0;
                container.seasonId = 0;
                container.compDetailName = getContext().getResources().getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION);
                container.compName = getContext().getResources().getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION);
                if(!tempList.contains(container))
                    tempList.add(container);

                for (CompetitionDetail compete : mTeam.getCompetitionsDetailList()) {
                    // checkData is re-run for each season before the test, so the flags describe
                    // that season. This overwrites the flags computed for the global season in
                    // onSuccess.
                    checkData(compete.getSeason().getId());
                    if(filter!=null && filter.equals(getContext().getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_ASSIST)) && haveNbAssists) {

                        container = new DropDownSelectedContainer();
                        container.competitionDetailId = compete.getId();
                        Competition competition = compete.getSeason().getCompetition();
                        container.seasonId = compete.getSeason().getId();
                        container.compDetailName = compete.getName();
                        container.compName = String.valueOf(competition.getName());
                        tempList.add(container);
                    }
                    else if(filter!=null && filter.equals(getContext().getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS)) && haveNbGoals) {

                        container = new DropDownSelectedContainer();
                        container.competitionDetailId = compete.getId();
                        Competition competition = compete.getSeason().getCompetition();
                        container.seasonId = compete.getSeason().getId();
                        container.compDetailName = compete.getName();
                        container.compName = String.valueOf(competition.getName());
                        tempList.add(container);
                    }

                    else if(filter != null && filter.equals(getContext().getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME)) && haveGameTime) {

                        container = new DropDownSelectedContainer();
                        container.competitionDetailId = compete.getId();
                        Competition competition = compete.getSeason().getCompetition();
                        container.seasonId = compete.getSeason().getId();
                        container.compDetailName = compete.getName();
                        container.compName = String.valueOf(competition.getName());
                        tempList.add(container);
                    }
                }
            }
        }

        // The TreeSet compares entries by seasonId alone, so listDouble collects every entry whose
        // season is already in the set. For example, two details of season 7 put the second one
        // into listDouble.
        List<DropDownSelectedContainer> listDouble =new ArrayList<>();
        Set<DropDownSelectedContainer> set = new TreeSet<>(new DropDownSelectedContainer());

        for (DropDownSelectedContainer dropDownSelectedContainer : tempList) {
            if (!set.add(dropDownSelectedContainer)) {
                listDouble.add(dropDownSelectedContainer);
            }
        }

        // When duplicates exist, the entries are copied into mContainer once for each duplicate
        // they are checked against. showSpinner later keeps only the first entry for each
        // compName.
        if (listDouble.size() > 0) {
            DropDownSelectedContainer containerTO = null;

            for (DropDownSelectedContainer container1 : tempList) {
                containerTO = new DropDownSelectedContainer();
                for (DropDownSelectedContainer containerTO1 : listDouble) {
                    if(container1.seasonId == containerTO1.seasonId){
                        if (!Strings.isNullOrEmpty(container1.compDetailName)) {
                            containerTO.compName = container1.compName;
                        } else {
                            containerTO.compName = container1.compName;
                        }
                        containerTO.rankingCompetition = container1.rankingCompetition;
                        containerTO.seasonId = container1.seasonId;
                        containerTO.competitionDetailId = container1.competitionDetailId;
                        mContainer.add(containerTO);
                    }
                    else{
                        containerTO.compName = container1.compName;
                        containerTO.compDetailName = container1.compDetailName;
                        containerTO.rankingCompetition = container1.rankingCompetition;
                        containerTO.seasonId = container1.seasonId;
                        containerTO.competitionDetailId = container1.competitionDetailId;
                        mContainer.add(containerTO);
                    }
                }
            }

        } else {
            // With no repeated season, the entries go to the drop-down unchanged, in the order
            // they were built.
            mContainer.addAll(tempList);
        }

    }

    /**
     * Rebuilds the competition drop-down for the given filter. Labels are taken from mContainer,
     * and the first entry with each compName wins in both the list and the name-to-id map.
     */
    private void showSpinner(String filter){
        List<String> listSpinner = new ArrayList<>();
        mMapNameCompId = new HashMap<>();
        Map<String, Integer> mapNameSeason = new HashMap<>();
        setCompetitionSpinner();
        for (DropDownSelectedContainer dropDownSelectedContainer : mContainer) {
            // Only the first entry with a given compName is added, so two competitions with the
            // same name appear as one item.
            if (!listSpinner.contains(dropDownSelectedContainer.compName)) {
                listSpinner.add(dropDownSelectedContainer.compName);
                mMapNameCompId.put(dropDownSelectedContainer.compName,dropDownSelectedContainer.competitionDetailId);
                mapNameSeason.put(dropDownSelectedContainer.compName,dropDownSelectedContainer.seasonId);
            }
        }
        // The drop-down is shown only when a filter has been chosen. Hiding it is left to the
        // non-stat branches of the filter listener.
        if(filter!=null)
            spinnerContainer.setVisibility(View.VISIBLE);

        if (getContext() != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, listSpinner);
            adapter.setDropDownViewResource(R.layout.team_event_list_competition_cell);
            mCompetitionDropDown.setAdapter(adapter);
            mCompetitionDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Looks up the selected label's competitionDetailId, then finds the first
                    // entry with that id and takes its season.
                    int val = mMapNameCompId.get(adapterView.getItemAtPosition(i).toString());
                    for (DropDownSelectedContainer dropDownSelectedContainer : mContainer) {
                        if(dropDownSelectedContainer.competitionDetailId == val) {
                            // Stores the season so that later filter taps sort by the same season.
                            competitionId = dropDownSelectedContainer.seasonId;
                            if(filter!=null && filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS))) {
                                sortListPlayersByGoalsAndCompetition(dropDownSelectedContainer.seasonId);
                                displayWithFilters(filter, dropDownSelectedContainer.seasonId);
                                break;
                            }
                            else if(filter!=null && filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_ASSIST))) {
                                sortListPlayersByAssists(dropDownSelectedContainer.seasonId);
                                displayWithFilters(filter, dropDownSelectedContainer.seasonId);
                                break;
                            }
                            // Each stat branch breaks after redrawing, so only the first matching
                            // entry is used.
                            if(filter!=null && filter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME))) {
                                sortListPlayersByGameTime(dropDownSelectedContainer.seasonId);
                                displayWithFilters(filter, dropDownSelectedContainer.seasonId);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

    }

    /**
     * Shows the coach block only when the team has a coach. The country name and flag are each
     * hidden when their data is missing.
     */
    private void showCoach() {
        //noinspection ConstantConditions,ConditionCoveredByFurtherCondition
        if (mCoachContainerV != null) {
            if (mTeam != null && mTeam.getCoach() != null) {
                mCoachContainerV.setVisibility(View.VISIBLE);
                mCoachNameTV.setText(mTeam.getCoach().getName());
                if (mTeam.getCoach().getCountryCoach() != null) {
                    mCoachCountryTV.setVisibility(View.VISIBLE);
                    mCoachCountryTV.setText(mTeam.getCoach().getCountryCoach().getName());
                } else {
                    mCoachCountryTV.setVisibility(View.GONE);
                }
                // Picasso loads the flag from an address built from the country's image name,
                // LiveFootball.DENSITY and ".png". On error it shows icon_country_default.
                if (mTeam.getCoach().getCountryCoach() != null && mTeam.getCoach().getCountryCoach().getImageURL() != null) {
                    Picasso.get()
                            .load("http://cdn.example/meas/logos/pays_rectangle/" + mTeam.getCoach().getCountryCoach().getImageURL() + LiveFootball.DENSITY + ".png")
                            .error(R.drawable.icon_country_default)
                            .into(mCoachCountryFlagIV);
                } else {
                    mCoachCountryFlagIV.setVisibility(View.GONE);
                }
            } else {
                mCoachContainerV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the stadium as "name - town". The capacity line is shown only when the capacity is
     * known and greater than 0, formatted through TEAM_PLAYERLIST_STADIUM_CAPACITY.
     */
    private void showStadium(){
        //noinspection ConstantConditions,ConditionCoveredByFurtherCondition
        if(mStadiumContainer != null ){
            if(mTeam != null && mTeam.getLocation() != null){
                mStadiumContainer.setVisibility(View.VISIBLE);
                mStadiumName.setText(String.format("%s - %s",mTeam.getLocation().getName(),mTeam.getLocation().getTown()));
                // getContext is checked because the capacity text comes from a string resource.
                if(getContext() != null && mTeam.getLocation().getCapacity() != null && mTeam.getLocation().getCapacity() > 0){
                    mStadiumCapacity.setVisibility(View.VISIBLE);
                    mStadiumCapacity.setText(String.format(getContext().getString(R.string.TEAM_PLAYERLIST_STADIUM_CAPACITY),mTeam.getLocation().getCapacity()));
                }else {
                    mStadiumCapacity.setVisibility(View.GONE);
                }
            }
            else {
                mStadiumContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Replaces the stored team and rebuilds every derived list. The lists are cleared first so
     * that a second load does not duplicate players. It ends by drawing the grouped view.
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
            // Hides the composition button early; makeTopData sets it again from the same test
            // when the fragment is attached.
            if (mTeam.getLastComposition() == null)
                layoutComposition.setVisibility(View.GONE);
            makeTopData(team);
            mIdentityAdapter = new IdentityAdapter(mTopData);
            rvInformations.setAdapter(mIdentityAdapter);

            mCoachContainerV.setOnClickListener(view -> {
                // The coach card opens only when the coach has information to show; otherwise a
                // toast says there is none.
                if(getFragmentManager()!=null && mTeam.getCoach().hasInformations()){
                    CoachFragment coachCard = CoachFragment.newInstance(mTeam.getCoach().getId());
                    RecordDialogFragment.showFragment(getFragmentManager(), coachCard);
                } else{
                    Toast.makeText(getContext(), getResources().getString(R.string.BIO_COACH_NO_INFO), Toast.LENGTH_SHORT).show();
                }
            });

            if (mTeam.getPlayerList() != null) {
                for (TeamPlayer teamPlayer : mTeam.getPlayerList()) {
                    // Players with a null entry or null role are left out of every list, including
                    // the flat list used by the filters.
                    if (teamPlayer != null && teamPlayer.getRole() != null) {
                        if (teamPlayer.getPlayer().getImageName() != null) {
                            havePicture = true;
                        }
                        mTeamPeopleSoccers.add(teamPlayer);
                        // Role codes 1 to 4 map to goalkeepers, defenders, midfielders and
                        // forwards. Any other code leaves the player only in the flat list.
                        switch (teamPlayer.getRole()) {
                            case 1:
                                mGoalKeepers.add(teamPlayer);
                                break;
                            case 2:
                                mDefenders.add(teamPlayer);
                                break;
                            case 3:
                                mMidfielders.add(teamPlayer);
                                break;
                            case 4:
                                mForwards.add(teamPlayer);
                                break;
                            default:
                                break;
                        }
                    }
                }

            }
            // The home shirt color is given to every cell created by display and
            // displayWithFilters.
            mShirtColor = mTeam.getHomeShirtColor();
        }
        // Runs even when the team is null, which keeps the loading view visible and hides the
        // stadium and coach blocks.
        display();
    }
    @Override
    public void onSuccess(int loaderId, Team data) {
        // The order matters: setTeam fills the lists, checkData sets the flags for the global
        // season, floatingButtonMenu builds the filter rows from those flags, and showSpinner
        // prepares the drop-down.
        setTeam(data);
        checkData(StatsConstants.GLOBAL_SEASON_ID);
        floatingButtonMenu();
        // filter is still null on the first load, so the drop-down stays hidden and holds only the
        // "all competitions" entry.
        showSpinner(filter);
    }

}
