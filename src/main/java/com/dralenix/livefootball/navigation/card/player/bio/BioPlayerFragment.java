/*
 * Shows one player's biography from a Player passed in the fragment arguments. onCreate must run
 * first: it builds the identity rows, the end-of-contract text and the filtered club and transfer
 * lists that onCreateView then hands to an IdentityAdapter grid and a ClubHistoryAdapter list.
 * onCreateView also fills the social links, current club and national team sections straight from
 * the same Player. Tapping a club row, the current club or a national team opens a TeamFragment
 * through RecordDialogFragment.
 */
package com.dralenix.livefootball.Navigation.Card.Player.bio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.Composants.ItemDecorationSpace;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Navigation.Card.Team.TeamFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.Models.TeamList;
import com.dralenix.livefootball.WebServices.Models.TeamTransfers;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.Years;

/**
 * Implements the history listener so that rows in ClubHistoryAdapter can open a team screen
 * through onTeamClick.
 */
public class BioPlayerFragment extends Fragment implements ClubHistoryAdapter.HistoryTeamListener{

    /**
     * Bundle key under which newInstance stores the Player and onCreate reads it back.
     */
    private static final String BIO_DATA = "bio_data";
    /**
     * Identity rows in display order: full name, birth, birth place, weight, height, nationality,
     * foot. Each row is present only when its value passes the checks in makeTopData.
     */
    private List<BioMap> mTopData;
    private List<TeamList> mTeamList;
    private List<TeamTransfers> mTeamTransfersList;
    private Player mBioData;
    /**
     * Formatted end-of-contract date. It stays null when the contract value is not positive, and
     * setupCurrentClub then hides the contract row.
     */
    private String mContractDate = null;
    private View mNoData;
    private LinearLayout mViewWrapper;

    /**
     * True when the first identity row is the full name. The span lookup uses it to decide how the
     * first and last cells are laid out.
     */
    private boolean mShowFullName;
    private IdentityAdapter mIdentityAdapter;

    /**
     * View types that the span lookup compares against IdentityAdapter.getItemViewType for the
     * first, last and middle identity cells.
     */
    public static final int FIRST_POSITION = 1;
    public static final int LAST_POSITION = 2;
    public static final int NORMAL_POSITION = 3;

    /**
     * FULL_SPAN is both the grid's column count and the span of a cell that fills the whole row.
     * HALF_SPAN fills one of the two columns.
     */
    private static final int FULL_SPAN = 2;
    private static final int HALF_SPAN = 1;


    /**
     * Fragments are recreated through this public no-argument constructor, which is why the Player
     * travels in the arguments rather than in the constructor.
     */
    public BioPlayerFragment() {
        Tracker.log("BioPlayerFragment");
    }

    /**
     * Puts the player into the arguments, so it is available again in onCreate after the fragment
     * is recreated.
     */
    public static BioPlayerFragment newInstance(Player pBioData) {
        Bundle args = new Bundle();
        args.putParcelable(BIO_DATA, pBioData);
        BioPlayerFragment fragment = new BioPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        if (getArguments() != null) {
            mBioData = getArguments().getParcelable(BIO_DATA);
            if (mBioData != null) {
                // makeTopData calls getString, which needs the fragment attached to a context.
                // That holds by onCreate.
                makeTopData(mBioData);
                makeHistoryData(mBioData);
            }
        }
    }

    /**
     * Keeps only entries whose team is non-null and not a national team, in their original order.
     * National teams are shown in setupCurrentClub instead. Both lists are non-null afterwards,
     * even when the player has no teams or transfers.
     */
    private void makeHistoryData(Player pBioData) {
        mTeamList = new ArrayList<>();
        mTeamTransfersList = new ArrayList<>();
        if (pBioData.getTeamList() != null) {
            for (TeamList teamList : pBioData.getTeamList()) {
                if (teamList.getTeam() != null && !teamList.getTeam().isIsNationalTeam()) {
                    mTeamList.add(teamList);
                }
            }
        }
        if (pBioData.getTransfers() != null) {
            // Uses the player's own transfer list as given; the adapter matches entries against
            // clubs by team id and year.
            mTeamTransfersList = pBioData.getTransfers();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater pInflater, ViewGroup pContainer,
                             Bundle pSavedInstanceState) {
        View view = pInflater.inflate(R.layout.fragment_bio_player, pContainer, false);
        mNoData = view.findViewById(R.id.no_data);
        mViewWrapper = view.findViewById(R.id.linear_wrapper);

        final RecyclerView historyClub = view.findViewById(R.id.rv_club_history);
        historyClub.setNestedScrollingEnabled(false);
        final LinearLayoutManager clubHistoryManager = new LinearLayoutManager(getContext());
        historyClub.setLayoutManager(clubHistoryManager);
        historyClub.setAdapter(new ClubHistoryAdapter(mTeamList, mTeamTransfersList, this));

        final RecyclerView rvIdentity = view.findViewById(R.id.rv_identity);
        rvIdentity.setNestedScrollingEnabled(false);

        // Two-column grid; the lookup below decides whether each identity cell takes one column or
        // both.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), FULL_SPAN);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            // Worked example with a full name and 4 other rows (5 items): the name takes 2 columns
            // and the 4 others pair up, so 5 % 2 = 1 gives the last cell HALF_SPAN. With 4 items
            // the last one would be alone, so it gets FULL_SPAN. Without a full name, 3 items give
            // half, half, then a full last cell, and 4 items give two full pairs.
            @Override
            public int getSpanSize(int position) {
                // The lookup reads mIdentityAdapter at layout time, so it can be installed before
                // the adapter field is assigned further down. Before the adapter exists, or when
                // it is empty, every cell spans the full width.
                if (mIdentityAdapter != null && mIdentityAdapter.getItemCount() > 0) {
                    if (mIdentityAdapter.getItemViewType(position) == FIRST_POSITION && mShowFullName) {
                        return FULL_SPAN;
                    } else if (mIdentityAdapter.getItemViewType(position) == FIRST_POSITION) {
                        return HALF_SPAN;
                    } else if (mIdentityAdapter.getItemViewType(position) == LAST_POSITION && mShowFullName) {
                        if (mIdentityAdapter.getItemCount() % FULL_SPAN == 0) {
                            return FULL_SPAN;
                        } else {
                            return HALF_SPAN;
                        }
                    } else if (mIdentityAdapter.getItemViewType(position) == LAST_POSITION) {
                        if (mIdentityAdapter.getItemCount() % FULL_SPAN == 0) {
                            return HALF_SPAN;
                        } else {
                            return FULL_SPAN;
                        }
                    } else {
                        return HALF_SPAN;
                    }
                }
                return FULL_SPAN;
            }
        });
        rvIdentity.setLayoutManager(layoutManager);
        if (getContext() != null) {
            rvIdentity.addItemDecoration(new ItemDecorationSpace(getContext()));
        }
        // Uses the rows built in onCreate; mTopData is null here when the arguments held no
        // player.
        mIdentityAdapter = new IdentityAdapter(mTopData);
        rvIdentity.setAdapter(mIdentityAdapter);

        setupSocialNetwork(view);
        // setupCurrentClub depends on mContractDate, which makeTopData set during onCreate.
        setupCurrentClub(view);

        View mTeamSelectionTitle = view.findViewById(R.id.national_team_title);
        View mTeamSelectionWrapper = view.findViewById(R.id.national_team_wrapper);
        TextView mTeamSelectionTitleValue = view.findViewById(R.id.team_selection_title);
        TextView mTeamSelectionValue = view.findViewById(R.id.team_selection_value);
        View mTeamGoalWrapper = view.findViewById(R.id.team_goal_wrapper);
        TextView mTeamGoalTitleValue = view.findViewById(R.id.team_goal_title);
        TextView mTeamGoalValue = view.findViewById(R.id.team_goal_value);

        // Both caps and goals non-zero shows both values. Caps alone hides only the goals row.
        // Zero caps hides the whole national team section even when goals are non-zero.
        if (mBioData != null && (mBioData.getSelectionGames() != 0 && mBioData.getSelectionGoals() != 0)) {
            mTeamSelectionTitle.setVisibility(View.VISIBLE);
            mTeamSelectionWrapper.setVisibility(View.VISIBLE);
            mTeamGoalWrapper.setVisibility(View.VISIBLE);

            mTeamSelectionTitleValue.setText(getString(R.string.BIO_PLAYER_NATIONAL_TEAM_SELECTION));
            mTeamSelectionValue.setText(String.valueOf(mBioData.getSelectionGames()));

            mTeamGoalTitleValue.setText(getString(R.string.BIO_PLAYER_NATIONAL_TEAM_GOAL));
            mTeamGoalValue.setText(String.valueOf(mBioData.getSelectionGoals()));
        } else if (mBioData != null && mBioData.getSelectionGames() != 0) {
            mTeamSelectionTitle.setVisibility(View.VISIBLE);
            mTeamSelectionWrapper.setVisibility(View.VISIBLE);
            mTeamGoalWrapper.setVisibility(View.GONE);

            mTeamSelectionTitleValue.setText(getString(R.string.BIO_PLAYER_NATIONAL_TEAM_SELECTION));
            mTeamSelectionValue.setText(String.valueOf(mBioData.getSelectionGames()));
        } else {
            mTeamSelectionTitle.setVisibility(View.GONE);
            mTeamSelectionWrapper.setVisibility(View.GONE);
            mTeamGoalWrapper.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The section is shown when at least one of the three links is non-null, and each button whose
     * link is null is hidden. A tap opens the link with an ACTION_VIEW intent. Only null is
     * tested, so an empty link still shows its button.
     */
    private void setupSocialNetwork(@NonNull View view) {
        final View socialNetworkTitle = view.findViewById(R.id.social_network_title);
        final View socialNetworkContainer = view.findViewById(R.id.social_network_container);
        final View socialNetworkFacebook = view.findViewById(R.id.social_network_facebook);
        final View socialNetworkTwitter = view.findViewById(R.id.social_network_twitter);
        final View socialNetworkInstagram = view.findViewById(R.id.social_network_instagram);

        if (getActivity() != null
                && mBioData != null
                && (mBioData.getLinkFacebook() != null
                || mBioData.getLinkTwitter() != null
                || mBioData.getLinkInstagram() != null)) {
            socialNetworkTitle.setVisibility(View.VISIBLE);
            socialNetworkContainer.setVisibility(View.VISIBLE);

            if (mBioData.getLinkFacebook() != null ) {
                socialNetworkFacebook.setOnClickListener(v -> {
                    // The link is read again at tap time rather than captured, so the check is
                    // repeated before parsing it.
                    if (mBioData.getLinkFacebook() != null) {
                        Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                        myWebLink.setData(Uri.parse(mBioData.getLinkFacebook()));
                        getActivity().startActivity(myWebLink);
                    }
                });
            } else {
                socialNetworkFacebook.setVisibility(View.GONE);
            }

            if (mBioData.getLinkTwitter() != null) {
                socialNetworkTwitter.setOnClickListener(v -> {
                    if (mBioData.getLinkTwitter() != null) {
                        Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                        myWebLink.setData(Uri.parse(mBioData.getLinkTwitter()));
                        getActivity().startActivity(myWebLink);
                    }
                });
            } else {
                socialNetworkTwitter.setVisibility(View.GONE);
            }

            if (mBioData.getLinkInstagram() != null) {
                socialNetworkInstagram.setOnClickListener(v -> {
                    if (mBioData.getLinkInstagram() != null) {
                        Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                        myWebLink.setData(Uri.parse(mBioData.getLinkInstagram()));
                        getActivity().startActivity(myWebLink);
                    }
                });
            } else {
                socialNetworkInstagram.setVisibility(View.GONE);
            }
        } else {
            socialNetworkTitle.setVisibility(View.GONE);
            socialNetworkContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the contract row, the current club row (number and position) and the national team row
     * from the player's full team list, including national teams. It hides all club content behind
     * the no-data view when the player has no team list.
     */
    private void setupCurrentClub(@NonNull View view) {
        final LinearLayout currentClubLayout = view.findViewById(R.id.curr_club);
        final LinearLayout currentClubTitle = view.findViewById(R.id.current_club_title);
        currentClubTitle.setVisibility(View.VISIBLE);
        final LinearLayout playerNumberWrapper = view.findViewById(R.id.player_number_wrapper);
        final LinearLayout currTeamLayout = view.findViewById(R.id.curr_team);
        final LinearLayout playerPosWrapper = view.findViewById(R.id.player_pos_wrapper);
        final LinearLayout currentClubWrapper = view.findViewById(R.id.current_club_wrapper);
        currentClubWrapper.setVisibility(View.VISIBLE);
        final TextView playerCurrentClubTitle = view.findViewById(R.id.player_current_club_title);
        final TextView playerCurrentClubValue = view.findViewById(R.id.player_current_club_value);
        final TextView playerCurrentTeamTitle = view.findViewById(R.id.player_current_team_title);
        final TextView playerCurrentTeamValue = view.findViewById(R.id.player_current_team_value);
        final LinearLayout playerContract = view.findViewById(R.id.player_contract);
        final TextView playerContractTitle = view.findViewById(R.id.player_contract_title);
        final TextView playerContractValue = view.findViewById(R.id.player_contract_value);
        final TextView playerNumberTitle = view.findViewById(R.id.player_number_title);
        final TextView playerNumberValue = view.findViewById(R.id.player_number_value);
        final TextView playerPosTitle = view.findViewById(R.id.player_pos_title);
        final TextView playerPosValue = view.findViewById(R.id.player_pos_value);
        final View sep2View = view.findViewById(R.id.sep_2);

        if (mContractDate != null) {
            playerContract.setVisibility(View.VISIBLE);
            playerContractTitle.setText(getString(R.string.BIO_PLAYER_END_CONTRACT));
            playerContractValue.setText(mContractDate);
        } else {
            playerContract.setVisibility(View.GONE);
        }

        if (mBioData.getTeamList() != null) {
            // The first entry with a named team and current == 1 fills the club row and stops the
            // loop. Each earlier non-matching entry hides the section, and the match shows it
            // again. If nothing matches, the last entry leaves it hidden. With an empty list
            // neither branch runs, so the VISIBLE state set above remains.
            for (TeamList teamList : mBioData.getTeamList()) {
                if (teamList.getTeam() != null && !Strings.isNullOrEmpty(teamList.getTeam().getName()) && teamList.getCurrent() == 1) {
                            currentClubTitle.setVisibility(View.VISIBLE);
                            currentClubWrapper.setVisibility(View.VISIBLE);
                            playerCurrentClubTitle.setText(getString(R.string.BIO_PLAYER_IDENTITY_CURRENT_TEAM));
                            playerCurrentClubValue.setText(teamList.getTeam().getName());
                            currentClubLayout.setOnClickListener(v -> {
                        if (getFragmentManager() != null && teamList.getTeam() != null) {
                            final Fragment fragment = TeamFragment.getInstance(teamList.getTeam());
                            RecordDialogFragment.showFragment(getFragmentManager(), fragment);
                        }
                    });
                    // The separator is hidden when either the jersey number or the position is
                    // missing, since one of its neighbours is then gone.
                    if (teamList.getNumber() > 0) {
                        playerNumberTitle.setText(getString(R.string.BIO_PLAYER_JERSEY_NUMBER));
                        playerNumberValue.setText(String.valueOf(teamList.getNumber()));
                    } else {
                        playerNumberWrapper.setVisibility(View.GONE);
                        sep2View.setVisibility(View.GONE);
                    }
                    if (!Strings.isNullOrEmpty(teamList.getRole())) {
                        playerPosTitle.setText(getString(R.string.BIO_PLAYER_POSITION));
                        playerPosValue.setText(teamList.getRole());
                    } else {
                        playerPosWrapper.setVisibility(View.GONE);
                        sep2View.setVisibility(View.GONE);
                    }
                    break;
                } else {
                    currentClubTitle.setVisibility(View.GONE);
                    currentClubWrapper.setVisibility(View.GONE);
                }
            }

                    // Each national team is appended as its own line, and each one replaces the
                    // click listener, so a tap opens the last national team in the list. For
                    // example, [club, A, club, B] first hides the row at the first club, then
                    // shows "A", leaves the second club alone because the text is no longer empty,
                    // and ends with "A\nB".
                    for (final TeamList teamList : mBioData.getTeamList()) {
                        if (teamList.getTeam() != null && teamList.getTeam().isIsNationalTeam()) {
                            currTeamLayout.setVisibility(View.VISIBLE);
                            playerCurrentTeamTitle.setText(getString(R.string.BIO__PLAYER_NATIONAL_TEAM));
                            // The first name is appended without a leading newline so the text
                            // does not start with a blank line.
                            if (Strings.isNullOrEmpty(playerCurrentTeamValue.getText().toString())) {
                                playerCurrentTeamValue.append(teamList.getTeam().getName());
                            } else {
                                playerCurrentTeamValue.append("\n".concat(teamList.getTeam().getName()));
                            }
                            currTeamLayout.setOnClickListener(v -> {
                        if (getFragmentManager() != null && teamList.getTeam() != null) {
                            final Fragment fragment = TeamFragment.getInstance(teamList.getTeam());
                            RecordDialogFragment.showFragment(getFragmentManager(), fragment);
                        }
                    });
                } else if (Strings.isNullOrEmpty(playerCurrentTeamValue.getText().toString())) {
                    currTeamLayout.setVisibility(View.GONE);
                }
            }

        } else {
            // No team list at all: the no-data view replaces the whole wrapper.
            mNoData.setVisibility(View.VISIBLE);
            mViewWrapper.setVisibility(View.GONE);
            currentClubTitle.setVisibility(View.GONE);
            currentClubWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the identity rows and the contract text from the player. Timestamps are in seconds
     * and multiplied by 1000 into the milliseconds that LocalDate expects, then shown as "dd MMMM
     * yyyy" in the device locale.
     */
    private void makeTopData(@NonNull Player pBioData) {
        mTopData = new ArrayList<>();
        if (!Strings.isNullOrEmpty(pBioData.getFullName())) {
            mShowFullName = true;
            mTopData.add(new BioMap(getString(R.string.TEAM_BIO_FULLNAME), pBioData.getFullName()));
        } else {
            mShowFullName = false;
        }

        if (pBioData.getBirthDate() != 0) {
            final LocalDate birthDate = new LocalDate(pBioData.getBirthDate() * 1000);
            final CharSequence day = DateFormat.format("dd MMMM yyyy", birthDate.toDate());
            if (!Strings.isNullOrEmpty(day.toString())) {
                // Age in whole years up to today. A positive age produces "<date>, <age> <age
                // label>". An age of zero, or a birth date in the future, shows the date alone.
                final Years lAge = Years.yearsBetween(birthDate, new LocalDate());
                if (lAge.getYears() > 0) {
                    mTopData.add(new BioMap(
                            getString(R.string.BIO_PLAYER_IDENTITY_BIRTH),
                            day.toString().concat(", ")
                                    .concat(String.valueOf(lAge.getYears())
                                            .concat(" ")
                                            .concat(getString(R.string.PLAYER_AGE_INDIC)))));
                } else {
                    mTopData.add(new BioMap(getString(R.string.BIO_PLAYER_IDENTITY_BIRTH), day.toString()));
                }
            }
            // The birth place row is added whenever the birth date is known (non-zero), even if the
            // formatted date was empty or the place is null.
            mTopData.add(new BioMap(getString(R.string.BIO_PLAYER_IDENTITY_BIRTH_PLACE), pBioData.getBirthPlace()));
        }
        // The contract date goes into mContractDate instead of the grid, because setupCurrentClub
        // shows it in the current club section.
        if (pBioData.getEndContract() > 0) {
            final LocalDate endContract = new LocalDate(pBioData.getEndContract() * 1000);
            mContractDate = DateFormat.format("dd MMMM yyyy", endContract.toDate()).toString();
        }
        if (pBioData.getWeight() > 0) {
            // Weight gets "kg" appended directly, so 75 becomes "75kg".
            mTopData.add(new BioMap(getString(R.string.BIO_PLAYER_IDENTITY_WEIGHT), String.valueOf(pBioData.getWeight()).concat("kg")));
        }
        if (pBioData.getHeight() > 0) {
            // The height is treated as centimetres and divided by 100 as a float: 183 becomes
            // "1.83m" and 180 becomes "1.8m".
            mTopData.add(new BioMap(getString(R.string.BIO_PLAYER_IDENTITY_HEIGHT), String.valueOf(pBioData.getHeight() / 100F).concat("m")));
        }
        if (pBioData.getCountry() != null && !Strings.isNullOrEmpty(pBioData.getCountry().getName())) {
            mTopData.add(new BioMap(getString(R.string.BIO_PLAYER_SPORT_NATIONALITY), pBioData.getCountry().getName()));
        }
        if (!Strings.isNullOrEmpty(pBioData.getFoot())) {
            mTopData.add(new BioMap(getString(R.string.BIO_PLAYER_IDENTITY_FOOT), pBioData.getFoot()));
        }
    }

    /**
     * Called by ClubHistoryAdapter when a history row is tapped. Nothing happens when the fragment
     * has no fragment manager.
     */
    @Override
    public void onTeamClick(@NonNull Team pTeam) {
        if (getFragmentManager() != null) {
            final Fragment fragment = TeamFragment.getInstance(pTeam);
            RecordDialogFragment.showFragment(getFragmentManager(), fragment);
        }
    }

    /**
     * One title and value pair for the identity grid. The value can be null, as with the birth
     * place row.
     */
    public static class BioMap {
        final String title;
        final String value;

        public BioMap(final String pTitle, final String pValue) {
            title = pTitle;
            value = pValue;
        }
    }
}
