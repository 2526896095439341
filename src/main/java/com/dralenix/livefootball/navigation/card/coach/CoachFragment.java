/*
 * Shows a coach's profile card inside a parent dialog fragment. It reads the coach id from the
 * arguments and requests the coach from CoachLoader once the activity is created; when onSuccess
 * delivers a Coach, it hides the loading overlay and fills the header, a two-column identity grid,
 * a career list sorted by arrival and the current-club rows. Views are bound in onCreateView and
 * only filled in display, so display relies on them already existing. A tap on a team, either from
 * the career list or from a current-club row, opens a TeamFragment through
 * RecordDialogFragment.showFragment. mShowFullName is set while the identity rows are built and is
 * read later by the grid's span lookup.
 */
package com.dralenix.livefootball.Navigation.Card.Coach;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.Composants.ItemDecorationSpace;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Navigation.Card.Player.bio.BioPlayerFragment;
import com.dralenix.livefootball.Navigation.Card.Player.bio.IdentityAdapter;
import com.dralenix.livefootball.Navigation.Card.Team.TeamFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ImageHelper;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.CoachLoader;
import com.dralenix.livefootball.WebServices.Models.Coach;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.Models.TeamList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.Years;

public class CoachFragment extends Fragment implements CoachLoader.Listener, CoachClubHistoryAdapter.HistoryTeamListener {

    //------------CONSTANTS-----------------------------------------------------------------
    private final static int COACH_LOADER_ID = 11111111;
    /**
     * Argument key under which newInstance stores the coach id and onCreate reads it back.
     */
    private final static String COACH_ID = "coach_id";
    /**
     * The identity grid has FULL_SPAN columns, so a FULL_SPAN item fills a row and a HALF_SPAN
     * item takes one of the two cells.
     */
    private static final int FULL_SPAN = 2;
    private static final int HALF_SPAN = 1;
    /**
     * These are compared with the values returned by IdentityAdapter.getItemViewType, not with
     * adapter positions.
     */
    private static final int FIRST_POSITION = 1;
    private static final int LAST_POSITION = 2;

    //------------Vars-----------------------------------------------------------------
    private List<BioPlayerFragment.BioMap> mTopData;

    /**
     * Career entries that have a team, sorted newest arrival first; rebuilt on every display call.
     */
    private List<TeamList> mTeamList;

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int mCoachId;

    //------------UI-----------------------------------------------------------------
    private FrameLayout mLoading;

    private RecyclerView mIdentityRecyclerView;

    private LinearLayout mCoachClubHistoryTitle;

    private RecyclerView mCoachClubHistoryRecyclerView;

    private IdentityAdapter mIdentityAdapter;

    private TextView mCoachName, mCoachCountryName, mCurrentClub, mCurrentNationalClub;

    private ImageView mCoachCountryFlag;

    private LinearLayout mCurrentClubT, mCurrentClubContainer, mCurrentNationalClubContainer;

    /**
     * True when the identity list starts with a full-name row; the span lookup uses it to decide
     * which rows fill a whole line.
     */
    private boolean mShowFullName;


    public CoachFragment() {
        Tracker.log(CoachFragment.class.getSimpleName());
    }

    /**
     * The id goes into the arguments bundle rather than a field, so onCreate can read it again if
     * the framework recreates the fragment.
     */
    public static CoachFragment newInstance(int coachId) {
        Bundle args = new Bundle();
        args.putInt(COACH_ID, coachId);
        CoachFragment fragment = new CoachFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCoachId = getArguments().getInt(COACH_ID);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the views that onSuccess and display write to are bound
        // before the load is started.
        CoachLoader.getData(getContext(),COACH_LOADER_ID,mCoachId, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.coach_fragment, container, false);

        ImageView backBtn = (ImageView)rootView.findViewById(R.id.coach_img_back);
        mLoading = (FrameLayout)rootView.findViewById(R.id.coach_loading);

        mCoachName = (TextView)rootView.findViewById(R.id.coach_name);
        mCoachCountryName = (TextView)rootView.findViewById(R.id.coach_country);
        mCoachCountryFlag = (ImageView)rootView.findViewById(R.id.coach_country_picture);

        //----Current Club
        mCurrentClubT = (LinearLayout)rootView.findViewById(R.id.coach_current_club_title);
        mCurrentClubContainer = (LinearLayout)rootView.findViewById(R.id.coach_curr_club);
        mCurrentClub = (TextView)rootView.findViewById(R.id.coach_current_club_value);
        mCurrentNationalClubContainer = (LinearLayout)rootView.findViewById(R.id.coach_curr_national_club);
        mCurrentNationalClub = (TextView)rootView.findViewById(R.id.coach_current_national_club_title_value);


        //----Identity
        mIdentityRecyclerView = (RecyclerView)rootView.findViewById(R.id.rv_coach_identity);
        mIdentityRecyclerView.setNestedScrollingEnabled(false);

        //----Career Trajectory
        mCoachClubHistoryTitle = (LinearLayout)rootView.findViewById(R.id.coach_teams_history_title);
        mCoachClubHistoryRecyclerView = (RecyclerView)rootView.findViewById(R.id.rv_coach_club_history);
        mCoachClubHistoryRecyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager mgr = new LinearLayoutManager(getContext());
        mCoachClubHistoryRecyclerView.setLayoutManager(mgr);


        // Back is forwarded to the parent RecordDialogFragment's dialog; nothing happens when
        // there is no parent or its dialog is null.
        backBtn.setOnClickListener((View v) -> {
            RecordDialogFragment recordDialogFragment = (RecordDialogFragment) getParentFragment();

            if (recordDialogFragment != null && recordDialogFragment.getDialog() != null) {
                recordDialogFragment.getDialog().onBackPressed();
            }
        });

        return rootView;
    }

    /**
     * Order matters here: makeTopData must fill mTopData and mShowFullName before the identity
     * adapter is built, and makeHistoryData must fill mTeamList before the history adapter is
     * built.
     */
    private void display(Coach coach) {
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), FULL_SPAN);
        // Full-name row takes a whole line and the others pair up; the last row is widened only
        // when it would otherwise sit alone. With a name, count-1 rows follow it, so an even count
        // leaves the last one alone (FULL_SPAN). Without a name, an odd count does. Example: name,
        // birth, age (3 rows, FIRST then LAST tags) give 2, 1, 1, so birth and age share the
        // second line.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mIdentityAdapter != null && mIdentityAdapter.getItemCount() > 0) {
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
                }

                // Before an adapter exists, or while it is empty, every position fills the row.
                return FULL_SPAN;
            }
        });
        mIdentityRecyclerView.setLayoutManager(layoutManager);
        if (getContext() != null) {
            mIdentityRecyclerView.addItemDecoration(new ItemDecorationSpace(getContext()));
        }

        if (coach.getName() != null) {
            mCoachName.setText(coach.getName());
        }

        if (coach.getCountryCoach() != null) {
            mCoachCountryName.setText(coach.getCountryCoach().getName());
        }

        // The flag is only requested for a non-empty image path, which ImageHelper turns into the
        // URL Picasso loads.
        if (coach.getCountryCoach() != null && !Strings.isNullOrEmpty(coach.getCountryCoach().getImageURL())) {
            String mCoachCountryFlagURL = ImageHelper.createCountryFlag(coach.getCountryCoach().getImageURL());
            Picasso.get().load(mCoachCountryFlagURL).into(mCoachCountryFlag);
        }

        makeTopData(coach);

        makeHistoryData(coach);

        mIdentityAdapter = new IdentityAdapter(mTopData);
        mIdentityRecyclerView.setAdapter(mIdentityAdapter);


        CoachClubHistoryAdapter historyAdapter = new CoachClubHistoryAdapter(mTeamList,this);
        mCoachClubHistoryRecyclerView.setAdapter(historyAdapter);

        setupCurrentClub(coach);

    }

    /**
     * Builds at most three rows in this order: full name, birth date, age. mShowFullName tracks
     * whether the name row was added.
     */
    private void makeTopData(Coach coach) {

        mTopData = new ArrayList<>();

        if (!Strings.isNullOrEmpty(coach.getName())) {
            mShowFullName = true;
            mTopData.add(new BioPlayerFragment.BioMap(getString(R.string.TEAM_BIO_FULLNAME), coach.getName()));
        } else {
            mShowFullName = false;
        }


        // A birth date of zero means unknown, so neither the birth nor the age row is added.
        // Negative values are dates before 1970.
        if (coach.getBirthDate() != 0) {
            // The birth date is taken as seconds since the epoch and turned into milliseconds; the
            // long literal makes the multiplication use long arithmetic, e.g. 86400 becomes
            // 86400000, one day after the epoch.
            LocalDate birthDate = new LocalDate(coach.getBirthDate() * 1000L);
            // The month is written out as a word in the device's default locale.
            String formatDate = DateFormat.format("dd MMMM yyyy", birthDate.toDate()).toString();
            if (!Strings.isNullOrEmpty(formatDate)) {
                mTopData.add(new BioPlayerFragment.BioMap(getString(R.string.BIO_PLAYER_IDENTITY_BIRTH), formatDate));
            }

            // Years.yearsBetween counts only completed years, so someone born eleven months ago
            // gets 0 and the age row is skipped below.
            Years age = Years.yearsBetween(birthDate, new LocalDate());

            if (age.getYears() > 0) {
                mTopData.add(new BioPlayerFragment.BioMap(getString(R.string.BIO_PLAYER_IDENTITY_AGE), String.valueOf(age.getYears()).concat(" ").concat(getString(R.string.PLAYER_AGE_INDIC))));
            }
        }


    }

    /**
     * Every entry marked current (getCurrent() == 1) with a named team shows the shared title plus
     * either the club row or the national-team row. If several current entries of the same kind
     * exist, the last one in the list sets the text and click target.
     */
    private void setupCurrentClub(Coach coach) {


        if (coach.getTeamList() != null) {
            for (TeamList coachTeamList : coach.getTeamList()) {

                if (coachTeamList.getTeam() != null && !Strings.isNullOrEmpty(coachTeamList.getTeam().getName())) {
                    if (coachTeamList.getCurrent() == 1 && !coachTeamList.getTeam().isNationalTeam()) {

                        mCurrentClubT.setVisibility(View.VISIBLE);
                        mCurrentClubContainer.setVisibility(View.VISIBLE);
                        mCurrentClub.setText(coachTeamList.getTeam().getName());

                        // The lambda captures this loop's entry, so the row opens the team shown
                        // in its text.
                        mCurrentClubContainer.setOnClickListener((View view) -> {
                            if (getActivity() != null && getFragmentManager() != null && coachTeamList.getTeam() != null) {
                                TeamFragment fragment = TeamFragment.getInstance(coachTeamList.getTeam());
                                RecordDialogFragment.showFragment(getFragmentManager(), fragment);
                            }
                        });


                    }
                }

                if (coachTeamList.getTeam() != null && !Strings.isNullOrEmpty(coachTeamList.getTeam().getName())) {
                    if (coachTeamList.getCurrent() == 1 && coachTeamList.getTeam().isNationalTeam()) {

                        mCurrentClubT.setVisibility(View.VISIBLE);
                        mCurrentNationalClubContainer.setVisibility(View.VISIBLE);
                        mCurrentNationalClub.setText(coachTeamList.getTeam().getName());

                        mCurrentNationalClubContainer.setOnClickListener((View view) -> {
                            if (getActivity() != null && getFragmentManager() != null && coachTeamList.getTeam() != null) {
                                TeamFragment fragment = TeamFragment.getInstance(coachTeamList.getTeam());
                                RecordDialogFragment.showFragment(getFragmentManager(), fragment);
                            }
                        });


                    }
                }
            }
        }
    }

    /**
     * Entries without a team are dropped; the career title becomes visible as soon as one entry is
     * kept, and stays hidden otherwise.
     */
    private void makeHistoryData(Coach coach) {

        mTeamList = new ArrayList<>();

        if (coach.getTeamList() != null) {

            for (TeamList coachTeamList : coach.getTeamList()) {

                if (coachTeamList.getTeam() != null) {
                    mTeamList.add(coachTeamList);
                    mCoachClubHistoryTitle.setVisibility(View.VISIBLE);
                }
            }

            // Most recent arrival first
            Collections.sort(mTeamList, (TeamList o1, TeamList o2) -> {
                        return Long.compare(o2.getArrival(),o1.getArrival());
                    }
            );
        }
    }

    /**
     * Called by CoachClubHistoryAdapter when a career row is tapped.
     */
    @Override
    public void onTeamClick(Team team) {

        if (getFragmentManager() != null) {
            TeamFragment fragment = TeamFragment.getInstance(team);
            RecordDialogFragment.showFragment(getFragmentManager(), fragment);
        }
    }

    @Override
    public void onSuccess(int seasonId, Coach coach) {

        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }

        display(coach);
    }
}
