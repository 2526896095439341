/*
 * Shows a player's biography from a parcelled PlayerDetailLoaderContainer: an identity grid, a
 * club-history timeline, social links, the current club and national team. onCreate must run
 * before onCreateView, because it builds the two lists (mTopData and mTeamList) that onCreateView
 * hands to IdentityAdapter and ClubHistoryAdapter. onCreateView then wires each section and hides
 * any section the data cannot fill. Team taps from the history list come back through onTeamClick.
 * The current-club rows use the same lookup and open TeamFragment through RecordDialogFragment.
 */
package com.dralenix.livefootball.players.bio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.data.competition.PlayerDetailLoaderContainer;
import com.dralenix.livefootball.data.competition.TeamList;
import com.dralenix.livefootball.entity.AllFootballTeamSoccer;
import com.dralenix.livefootball.record.RecordDialogFragment;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.team.TeamFragment;
import com.dralenix.livefootball.utils.ItemDecorationSpace;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.Years;

import roboguice.fragment.RoboFragment;

public class BioPlayerFragment extends RoboFragment implements ClubHistoryAdapter.HistoryTeamListener {
    /**
     * View-type codes returned by IdentityAdapter.getItemViewType and tested by the grid's span
     * lookup below.
     */
    public static final int FIRST_POSITION = 1;
    public static final int LAST_POSITION = 2;
    public static final int NORMAL_POSITION = 3;
    private static final String BIO_DATA = "bio_data";
    /**
     * Span widths for the two-column identity grid: FULL_SPAN fills a row, HALF_SPAN takes one
     * column.
     */
    private static final int FULL_SPAN = 2;
    private static final int HALF_SPAN = 1;
    @Inject
    private ITeamManager mTeamManager;
    private PlayerDetailLoaderContainer mBioData;
    private RecyclerView mClubHistoryRecyclerView;
    private RecyclerView mIdentityRecyclerView;
    private ClubHistoryAdapter mClubHistoryAdapter;
    private IdentityAdapter mIdentityAdapter;
    /**
     * Club spells shown in the history timeline, with national-team spells removed; it stays null
     * when the fragment has no arguments or no bio data.
     */
    private List<TeamList> mTeamList;

    /**
     * Stores the bio container under BIO_DATA, so onCreate can read it back from the arguments
     * after the fragment is recreated.
     */
    public static BioPlayerFragment newInstance(PlayerDetailLoaderContainer bio) {
        Bundle args = new Bundle();
        args.putParcelable(BIO_DATA, bio);
        BioPlayerFragment fragment = new BioPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Life cycle of this fragment
     *
     * @param _savedInstanceState
     */
    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        // Both lists are built only when bio data arrived; otherwise mTopData and mTeamList stay
        // null until onCreateView reads them.
        if (getArguments() != null) {
            mBioData = getArguments().getParcelable(BIO_DATA);
            if (mBioData != null) {
                makeTopData(mBioData);
                makeHistoryData(mBioData);
            }
        }
    }

    /**
     * Keeps only spells whose team is present and is not a national team, in source order. A null
     * team list leaves mTeamList empty rather than null.
     */
    private void makeHistoryData(PlayerDetailLoaderContainer bio) {
        mTeamList = new ArrayList<>();
        if (bio.getTeamList() != null) {
            for (TeamList teamList : bio.getTeamList()) {
                if (teamList.getTeam() != null) {
                    if (!teamList.getTeam().isIsNationalTeam()) {
                        mTeamList.add(teamList);
                    }
                }
            }
        }
    }

    private LinearLayout mViewWrapper;
    private LinearLayout mCurrentClubContainer;
    private LinearLayout mCurrentClubT;
    private RelativeLayout mCurrentClubWrapper;
    private TextView mCurrentClubTitle;
    private TextView mCurrentClubValue;
    private LinearLayout mCurrentTeamWrapper;
    private TextView mCurrentTeamTitle;
    private TextView mCurrentTeamValue;
    private TextView mNumberTitle;
    private TextView mNumberValue;
    private TextView mPosTitle;
    private TextView mPosValue;
    private LinearLayout mPlayerNumberWrapper;
    private LinearLayout mPlayerPosWrapper;
    private View mSocialTitle;
    private View mSocialContainer;
    private View mSocialFacebook;
    private View mSocialTwitter;
    private View mSocialInstagram;
    private TextView mTeamSelectionTitle;
    private TextView mTeamSelectionvalue;
    private TextView mTeamGoalTitle;
    private TextView mTeamGoalValue;
    private View mTeamTitle;
    private View mTeamContainer;
    private View mSep1;
    private View mSep2;

    /**
     * Bind view with component
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {

        View viewFragment = inflater.inflate(R.layout.fragment_bio_player, container, false);

        mViewWrapper = (LinearLayout) viewFragment.findViewById(R.id.linear_wrapper);

        ///////////////////////////////////////////////////////////////////
        // Bio History
        mClubHistoryRecyclerView = (RecyclerView) viewFragment.findViewById(R.id.rv_club_history);
        mClubHistoryRecyclerView.setNestedScrollingEnabled(false);
        mClubHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mClubHistoryRecyclerView.setHasFixedSize(true);

        // mTeamList was filled in onCreate; its order becomes the timeline order, top to bottom.
        mClubHistoryAdapter = new ClubHistoryAdapter(mTeamList, this);
        mClubHistoryRecyclerView.setAdapter(mClubHistoryAdapter);

        ///////////////////////////////////////////////////////////////////
        // Bio Identity
        mIdentityRecyclerView = (RecyclerView) viewFragment.findViewById(R.id.rv_identity);
        mIdentityRecyclerView.setNestedScrollingEnabled(false);
        // Two columns: the span lookup decides per row whether an item takes one column or the
        // whole row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A null or empty adapter falls through to FULL_SPAN. Otherwise the first cell
                // (the full name, when present) takes a whole row, and the last cell's width is
                // chosen so it does not leave a gap.
                if (mIdentityAdapter != null && mIdentityAdapter.getItemCount() > 0) {
                    // Example with a full name and 5 items: the name fills row one and the other 4
                    // pair into two rows. With 4 items the name fills a row, 2 pair up, and the
                    // last of the 3 remaining takes the full row.
                    if (mIdentityAdapter.getItemViewType(position) == FIRST_POSITION && mShowFullName) {
                        return FULL_SPAN;
                    } else if (mIdentityAdapter.getItemViewType(position) == FIRST_POSITION) {
                        return HALF_SPAN;
                    } else if (mIdentityAdapter.getItemViewType(position) == LAST_POSITION && mShowFullName) {
                        if (mIdentityAdapter.getItemCount() % 2 == 0) {
                            return FULL_SPAN;
                        } else {
                            return HALF_SPAN;
                        }
                    } else if (mIdentityAdapter.getItemViewType(position) == LAST_POSITION) {
                        if (mIdentityAdapter.getItemCount() % 2 == 0) {
                            return HALF_SPAN;
                        } else {
                            return FULL_SPAN;
                        }
                    } else {
                        return HALF_SPAN;
                    }
                } else {
                    return FULL_SPAN;
                }
            }
        });
        mIdentityRecyclerView.setLayoutManager(manager);
        mIdentityRecyclerView.setHasFixedSize(true);
        mIdentityRecyclerView.addItemDecoration(new ItemDecorationSpace(getContext()));
        // mTopData comes from makeTopData in onCreate, and mShowFullName, which the span lookup
        // reads, is set there too.
        mIdentityAdapter = new IdentityAdapter(mTopData);
        mIdentityRecyclerView.setAdapter(mIdentityAdapter);

        ///////////////////////////////////////////////////////////////////
        // Bio Social Network
        setupSocialNetwork(viewFragment);

        ///////////////////////////////////////////////////////////////////
        // Bio Club Activity
        setupCurrentClub(viewFragment);

        ///////////////////////////////////////////////////////////////////
        // National Team activity

        mTeamTitle = viewFragment.findViewById(R.id.national_team_title);
        mTeamContainer = viewFragment.findViewById(R.id.national_team_wrapper);
        mTeamSelectionTitle = (TextView) viewFragment.findViewById(R.id.team_selection_title);
        mTeamSelectionvalue = (TextView) viewFragment.findViewById(R.id.team_selection_value);

        mTeamGoalTitle = (TextView) viewFragment.findViewById(R.id.team_goal_title);
        mTeamGoalValue = (TextView) viewFragment.findViewById(R.id.team_goal_value);

        // The national-team block is shown only when both the selection count and the goal count
        // are non-zero; if either is zero, the whole block is hidden.
        if (mBioData != null && (mBioData.getSelectionGames() != 0 && mBioData.getSelectionGoals() != 0)) {
            mTeamTitle.setVisibility(View.VISIBLE);
            mTeamContainer.setVisibility(View.VISIBLE);

            mTeamSelectionTitle.setText(getString(R.string.BIO_PLAYER_NATIONAL_TEAM_SELECTION));
            mTeamSelectionvalue.setText(String.valueOf(mBioData.getSelectionGames()));

            mTeamGoalTitle.setText(getString(R.string.BIO_PLAYER_NATIONAL_TEAM_GOAL));
            mTeamGoalValue.setText(String.valueOf(mBioData.getSelectionGoals()));
        } else {
            mTeamTitle.setVisibility(View.GONE);
            mTeamContainer.setVisibility(View.GONE);
        }
        return viewFragment;
    }

    /**
     * Shows the social section when at least one of the three links is non-null. Inside it, each
     * button with no link is hidden, and each button with a link opens that link with an
     * ACTION_VIEW intent.
     */
    private void setupSocialNetwork(View viewFragment) {
        mSocialTitle = viewFragment.findViewById(R.id.social_network_title);
        mSocialContainer = viewFragment.findViewById(R.id.social_network_container);
        mSocialFacebook = viewFragment.findViewById(R.id.social_network_facebook);
        mSocialTwitter = viewFragment.findViewById(R.id.social_network_twitter);
        mSocialInstagram = viewFragment.findViewById(R.id.social_network_instagram);

        if (mBioData != null && (mBioData.getLinkFacebook() != null
                || mBioData.getLinkTwitter() != null || mBioData.getLinkInstagram() != null)) {
            mSocialTitle.setVisibility(View.VISIBLE);
            mSocialContainer.setVisibility(View.VISIBLE);

            if (mBioData.getLinkFacebook() != null) {
                mSocialFacebook.setOnClickListener(view -> {
                    // The link is read again when the click happens, not captured when the
                    // listener is set.
                    if (mBioData.getLinkFacebook() != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(mBioData.getLinkFacebook()));
                        getActivity().startActivity(intent);
                    }
                });
            } else {
                mSocialFacebook.setVisibility(View.GONE);
            }

            if (mBioData.getLinkTwitter() != null) {
                mSocialTwitter.setOnClickListener(view -> {
                    if (mBioData.getLinkTwitter() != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(mBioData.getLinkTwitter()));
                        getActivity().startActivity(intent);
                    }
                });
            } else {
                mSocialTwitter.setVisibility(View.GONE);
            }

            if (mBioData.getLinkInstagram() != null) {
                mSocialInstagram.setOnClickListener(view -> {
                    if (mBioData.getLinkInstagram() != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(mBioData.getLinkInstagram()));
                        getActivity().startActivity(intent);
                    }
                });
            } else {
                mSocialInstagram.setVisibility(View.GONE);
            }

        } else {
            mSocialTitle.setVisibility(View.GONE);
            mSocialContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the current-club row from the first named spell flagged current, then lists every
     * national-team spell. It uses mBioData directly, so the bio data must be present by this
     * point.
     */
    private void setupCurrentClub(View viewFragment) {
        mCurrentClubContainer = (LinearLayout) viewFragment.findViewById(R.id.curr_club);
        mCurrentClubT = (LinearLayout) viewFragment.findViewById(R.id.current_club_title);
        mCurrentClubT.setVisibility(View.VISIBLE);
        mPlayerNumberWrapper = (LinearLayout) viewFragment.findViewById(R.id.player_number_wrapper);
        mCurrentTeamWrapper = (LinearLayout) viewFragment.findViewById(R.id.curr_team);
        mPlayerPosWrapper = (LinearLayout) viewFragment.findViewById(R.id.player_pos_wrapper);

        mCurrentClubWrapper = (RelativeLayout) viewFragment.findViewById(R.id.current_club_wrapper);
        mCurrentClubWrapper.setVisibility(View.VISIBLE);
        mCurrentClubTitle = (TextView) viewFragment.findViewById(R.id.player_current_club_title);
        mCurrentClubValue = (TextView) viewFragment.findViewById(R.id.player_current_club_value);

        mCurrentTeamTitle = (TextView) viewFragment.findViewById(R.id.player_current_team_title);
        mCurrentTeamValue = (TextView) viewFragment.findViewById(R.id.player_current_team_value);

        mNumberTitle = (TextView) viewFragment.findViewById(R.id.player_number_title);
        mNumberValue = (TextView) viewFragment.findViewById(R.id.player_number_value);

        mPosTitle = (TextView) viewFragment.findViewById(R.id.player_pos_title);
        mPosValue = (TextView) viewFragment.findViewById(R.id.player_pos_value);

        mSep1 = viewFragment.findViewById(R.id.sep_1);
        mSep2 = viewFragment.findViewById(R.id.sep_2);

        // A null team list hides the whole wrapper and the club header, and skips both loops.
        if (mBioData.getTeamList() != null) {
            for (TeamList teamList : mBioData.getTeamList()) {
                // A spell with no team or no name, or a spell not flagged current, hides the club
                // header. The first named current spell shows it again and stops the loop, so a
                // current spell found later in the list still wins.
                if (teamList.getTeam() != null && !Strings.isNullOrEmpty(teamList.getTeam().getName())) {
                    if (teamList.getCurrent() == 1) {
                        mCurrentClubT.setVisibility(View.VISIBLE);
                        mCurrentClubWrapper.setVisibility(View.VISIBLE);

                        mCurrentClubTitle.setText(getString(R.string.BIO_PLAYER_IDENTITY_CURRENT_TEAM));
                        mCurrentClubValue.setText(teamList.getTeam().getName());
                        // Tapping the club looks the team up by id through mTeamManager and opens
                        // its TeamFragment only when the lookup returns a team.
                        mCurrentClubContainer.setOnClickListener(view -> {
                            if (getActivity() != null && teamList.getTeam() != null) {
                                AllFootballTeamSoccer team = (AllFootballTeamSoccer) mTeamManager.getById(teamList
                                        .getTeam().getId(), null);
                                if (team != null) {
                                    TeamFragment fragment = TeamFragment.getInstance(team.getIdentifier());
                                    RecordDialogFragment.showFragment(getFragmentManager(), fragment);
                                }
                            }
                        });

                        // A jersey number of zero or less hides the number cell. A blank role
                        // hides the position cell. Either case also hides the second separator.
                        if (teamList.getNumber() > 0) {
                            mNumberTitle.setText(getString(R.string.BIO_PLAYER_JERSEY_NUMBER));
                            mNumberValue.setText(String.valueOf(teamList.getNumber()));
                        } else {
                            mPlayerNumberWrapper.setVisibility(View.GONE);
                            mSep2.setVisibility(View.GONE);
                        }

                        if (!Strings.isNullOrEmpty(teamList.getRole())) {
                            mPosTitle.setText(getString(R.string.BIO_PLAYER_POSITION));
                            mPosValue.setText(teamList.getRole());
                        } else {
                            mPlayerPosWrapper.setVisibility(View.GONE);
                            mSep2.setVisibility(View.GONE);
                        }
                        break;
                    } else {
                        mCurrentClubT.setVisibility(View.GONE);
                        mCurrentClubWrapper.setVisibility(View.GONE);
                    }
                } else {
                    mCurrentClubT.setVisibility(View.GONE);
                    mCurrentClubWrapper.setVisibility(View.GONE);
                }
            }

            // Every national-team spell adds its name to mCurrentTeamValue, with a newline after
            // the first. Each one also replaces the row's click listener, so a tap opens the last
            // national team in the list.
            for (TeamList teamList : mBioData.getTeamList()) {
                if (teamList.getTeam() != null && teamList.getTeam().isIsNationalTeam()) {
                    mCurrentTeamWrapper.setVisibility(View.VISIBLE);

                    mCurrentTeamTitle.setText(this.getString(R.string.BIO__PLAYER_NATIONAL_TEAM));
                    if (Strings.isNullOrEmpty(mCurrentTeamValue.getText().toString())) {
                        mCurrentTeamValue.append(teamList.getTeam().getName());
                    } else {
                        mCurrentTeamValue.append("\n".concat(teamList.getTeam().getName()));
                    }

                    mCurrentTeamWrapper.setOnClickListener(view -> {
                        if (getActivity() != null && teamList.getTeam() != null) {
                            AllFootballTeamSoccer team = (AllFootballTeamSoccer) mTeamManager.getById(teamList
                                    .getTeam().getId(), null);
                            if (team != null) {
                                TeamFragment fragment = TeamFragment.getInstance(team.getIdentifier());
                                RecordDialogFragment.showFragment(getFragmentManager(), fragment);
                            }
                        }
                    });
                } else if (Strings.isNullOrEmpty(mCurrentTeamValue.getText().toString())) {
                    mCurrentTeamWrapper.setVisibility(View.GONE);
                }
            }
        } else {
            mViewWrapper.setVisibility(View.GONE);
            mCurrentClubT.setVisibility(View.GONE);
            mCurrentClubWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Identity cells in display order; the full name, when present, is always at index 0, which
     * the grid's span rule depends on.
     */
    private List<BioMap> mTopData;
    /**
     * Set true only when a full name was added as the first cell; the span lookup uses it to give
     * that cell a whole row.
     */
    private boolean mShowFullName;

    /**
     * Adds a title/value pair for each field that has a usable value, so the grid's size and
     * parity depend on which fields are filled.
     */
    private void makeTopData(PlayerDetailLoaderContainer data) {
        mTopData = new ArrayList<>();
        if (!Strings.isNullOrEmpty(data.getFullName())) {
            mShowFullName = true;
            mTopData.add(new BioMap(getString(R.string.TEAM_BIO_FULLNAME), data.getFullName()));
        } else {
            mShowFullName = false;
        }

        if (data.getBirthDate() > 0) {
            // The birth date is stored in seconds; multiplying by 1000 gives the milliseconds
            // LocalDate expects.
            long birthDateTIMESTAMP = data.getBirthDate() * 1000L;
            LocalDate startLocalDate = new LocalDate(birthDateTIMESTAMP);

            String birthDate = DateFormat.format("dd MMMM yyyy", startLocalDate.toDate()).toString();
            if (!Strings.isNullOrEmpty(birthDate)) {
                mTopData.add(new BioMap(getString(R.string.BIO_PLAYER_IDENTITY_BIRTH), birthDate));
            }

            LocalDate today = new LocalDate();
            // Whole years between the birth date and today; an age of zero is not shown.
            Years years = Years.yearsBetween(startLocalDate, today);
            if (years.getYears() > 0) {
                mTopData.add(new BioMap(getString(R.string.BIO_PLAYER_IDENTITY_AGE), String.valueOf(years
                        .getYears()).concat(" ").concat(getString(R.string.PLAYER_AGE_INDIC))));
            }
        }

        if (data.getWeight() > 0) {
            // Example: a weight of 78 is shown as "78kg".
            mTopData.add(new BioMap(getString(R.string.BIO_PLAYER_IDENTITY_WEIGHT), String.valueOf(data
                    .getWeight()).concat("kg")));
        }

        if (data.getHeight() > 0) {
            // Height is divided by 100 as a float, so 185 is shown as "1.85m".
            mTopData.add(new BioMap(getString(R.string.BIO_PLAYER_IDENTITY_HEIGHT), String.valueOf(data
                    .getHeight() / 100F).concat("m")));
        }

        if (data.getCountry() != null && !Strings.isNullOrEmpty(data.getCountry().getName())) {
            mTopData.add(new BioMap(getString(R.string.BIO_PLAYER_SPORT_NATIONALITY), data.getCountry().getName()));
        }

        if (!Strings.isNullOrEmpty(data.getFoot())) {
            mTopData.add(new BioMap(getString(R.string.BIO_PLAYER_IDENTITY_FOOT), data.getFoot()));
        }
    }

    /**
     * One identity cell; IdentityAdapter reads title and value directly through package access.
     */
    public class BioMap {
        String title;
        String value;

        BioMap(String _title, String _value) {
            this.title = _title;
            this.value = _value;
        }
    }

    /**
     * Called by ClubHistoryAdapter when a row is tapped; a team id the manager cannot resolve is
     * ignored.
     */
    @Override
    public void onTeamClick(int teamId) {
        AllFootballTeamSoccer team = (AllFootballTeamSoccer) mTeamManager.getById(teamId, null);
        if (team != null) {
            TeamFragment fragment = TeamFragment.getInstance(team.getIdentifier());
            RecordDialogFragment.showFragment(getFragmentManager(), fragment);
        }
    }
}
