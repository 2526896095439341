/*
 * Shows a team's matches with a competition filter, loading them through TeamEventLoader with the
 * team id from the arguments. A load starts in onActivityCreated and on each refresh. onSuccess
 * hands the events, container and competitions to the two adapters, then display pushes the
 * current selection and label to both. A tap in the competition list comes back through
 * onCompetitionClicked, which sets the selection and calls display again to refilter. Automatic
 * refreshes arrive from MainActivity after registration in onAttach and are gated by mLastRefresh,
 * mShouldRefresh and visibility.
 */
package com.dralenix.livefootball.Navigation.Card.Team.eventList;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Navigation.Menu.Search.SearchActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.OnRefreshAutoListener;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.TeamEventLoader;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Event;

import java.util.ArrayList;
import java.util.List;

public class TeamEventListFragment extends Fragment implements TeamEventLoader.Listener,
        TeamEventListCompetitionAdapter.Listener, TeamEventListEventAdapter.Listener,
        OnRefreshAutoListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "TeamEventListFragment";

    /**
     * Loader id passed on every TeamEventLoader request.
     */
    private static final int TEAM_LOADER_ID = 1;

    private static final String TEAM_ID_ARG = "teamId";
    private static final String TEAM_ID_KEY = "teamId";
    /**
     * Written in onSaveInstanceState as the selected competition's id, with 0 when none is
     * selected.
     */
    private static final String COMPETITION_ID_KEY = "competitionId";

    private TeamEventListCompetitionAdapter mTeamEventListCompetitionAdapter;
    private TeamEventListEventAdapter mTeamEventListEventAdapter;

    private RecyclerView mEventRecyclerView, mCompetitionRecyclerView;
    private ViewGroup mCompetitionContainer;
    /**
     * Null means all competitions. Both adapters compare it by reference, which is why
     * setCompetitions re-points it after a reload.
     */
    private Competition mSelectedCompetition = null;

    private View mCompetitionSelectedContainer, mLoadingContainerV;
    private View mTeamEventlistFragmentContainer;
    private TextView mCompetitionSelectedName;
    /**
     * Drives the loading view in display. It becomes true on the first load that returns any list.
     */
    private boolean mIsLoaded = false;
    /**
     * Records a refresh requested while the fragment was not added, so onResume can run it.
     */
    private boolean toRefresh = false;
    private long mLastRefresh = System.currentTimeMillis();
    /**
     * Auto refresh stays off until a load has succeeded.
     */
    private boolean mShouldRefresh = false;


    /**
     * The team id stored here is read again for every load in onActivityCreated and onRefresh.
     */
    public static TeamEventListFragment getInstance(int teamId) {
        final TeamEventListFragment teamEventListFragment = new TeamEventListFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(TEAM_ID_ARG, teamId);
        teamEventListFragment.setArguments(bundle);
        return teamEventListFragment;
    }

    public TeamEventListFragment() {
        Tracker.log("TeamEventListFragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only MainActivity feeds auto refresh. The registration is removed in onDetach.
        if (context instanceof MainActivity) {
            ((MainActivity) context).addOnRefreshAutoListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removeOnRefreshAutoListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adapters are created once per fragment, so a recreated view reattaches the same adapters
        // with their data.
        mTeamEventListEventAdapter = new TeamEventListEventAdapter();
        mTeamEventListEventAdapter.setListener(this);

        mTeamEventListCompetitionAdapter = new TeamEventListCompetitionAdapter();
        mTeamEventListCompetitionAdapter.setListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments no load starts, and the loading view stays visible.
            TeamEventLoader.getData(getContext(), TEAM_LOADER_ID, getArguments().getInt(TEAM_ID_ARG), this);
        }
        mLastRefresh = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.team_eventlist_fragment, container, false);
        mLoadingContainerV = view.findViewById(R.id.team_eventlist_fragment_loading_container);
        mTeamEventlistFragmentContainer= view.findViewById(R.id.team_eventlist_fragment_container);
        mEventRecyclerView = view.findViewById(R.id.team_eventlist_fragment_event_list);
        mCompetitionRecyclerView = view.findViewById(R.id.team_eventlist_fragment_competition_list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEventRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mEventRecyclerView.setAdapter(mTeamEventListEventAdapter);
        mCompetitionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCompetitionRecyclerView.setAdapter(mTeamEventListCompetitionAdapter);

        mCompetitionContainer = view.findViewById(R.id.team_eventlist_fragment_competition_container);
        mCompetitionSelectedContainer = view.findViewById(R.id.team_eventlist_fragment_competition_selected_container);
        mCompetitionSelectedName = view.findViewById(R.id.team_eventlist_fragment_competition_selected_name);

        // Only layouts with the selected-competition header collapse the list. Tapping the header
        // expands the list and hides the header.
        if (mCompetitionSelectedContainer != null) {

            mCompetitionContainer.setVisibility(View.GONE);
            mCompetitionSelectedContainer.setOnClickListener(view1 -> {
                mCompetitionContainer.setVisibility(View.VISIBLE);
                mCompetitionSelectedContainer.setVisibility(View.GONE);
            });
        }

        // Applies the current selection to both adapters, which also refilters the events.
        display();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Finishes a refresh that was requested while the fragment was not added.
        if (toRefresh) {
            onRefresh();
        }
    }


    private void setData(TeamEventLoader.TeamEventContainer data) {
        mTeamEventListEventAdapter.setData(data);
    }

    private void setCompetitions(final List<CompetitionDetail> competitionDetailList) {
        List<Competition> competitionList = null;
        if (competitionDetailList != null) {
            competitionList = new ArrayList<>();
            for (CompetitionDetail competitionDetail : competitionDetailList) {
                // contains uses Competition's equals, and duplicate competitions across seasons
                // are kept once.
                Competition competition = competitionDetail.getSeason().getCompetition();
                if (!competitionList.contains(competition)) {
                    competitionList.add(competition);
                }
                // A reload brings new instances and the filter compares by reference, so the
                // selection moves to the new competition with the same id.
                if (competition != null && mSelectedCompetition != null && competition.getId() == mSelectedCompetition.getId()) {
                    mSelectedCompetition = competition;
                }
            }
        }
        // A null list leaves only the "all competitions" row.
        mTeamEventListCompetitionAdapter.setCompetitionList(competitionList);
    }

    private void display() {
        if (mLoadingContainerV != null) {
            mLoadingContainerV.setVisibility(mIsLoaded ? View.GONE : View.VISIBLE);
        }
        // Header label: the selected competition's name, else its country name, else empty. With
        // nothing selected, it uses the all-competitions string once a context exists.
        String competitionName = "";

        if (mSelectedCompetition != null) {
            if (mSelectedCompetition.getName() != null) {
                competitionName = mSelectedCompetition.getName();
            } else {
                if (mSelectedCompetition.getCountry() != null)
                    competitionName = mSelectedCompetition.getCountry().getName();
            }
        }
        else if (getContext() != null) {
            competitionName = getContext().getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION);
        }
        if (mCompetitionSelectedName != null) {
            mCompetitionSelectedName.setText(competitionName);
        }

        // Both adapters get the same object. The event adapter recalculates its filter on this
        // call.
        mTeamEventListCompetitionAdapter.setCompetitionSelected(mSelectedCompetition);
        mTeamEventListEventAdapter.setCompetition(mSelectedCompetition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(COMPETITION_ID_KEY, mSelectedCompetition != null ? mSelectedCompetition.getId() : 0);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onEventClicked(final Event event) {
        // Opening depends on the host. Hosts other than these two ignore the tap.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openEvent(event);
        } else if (getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).openEventNew(event);
        }
    }

    @Override
    public void onRefreshAuto(int timeOutMillis, long currentTimeStamp) {
        // For example, with a 60000 ms timeout and a last refresh 70000 ms ago, this reloads if a
        // load has succeeded and the fragment is visible.
        if (currentTimeStamp - mLastRefresh > timeOutMillis) {
            if (mShouldRefresh && isVisible()) {
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        toRefresh = true;
        // When not added, toRefresh stays true for onResume. mLastRefresh is updated either way,
        // so auto refresh waits a full timeout.
        if (isAdded()) {
            if (getArguments() != null) {
                TeamEventLoader.getData(getContext(), TEAM_LOADER_ID, getArguments().getInt(TEAM_ID_ARG), this);
            }
            toRefresh = false;
            mLastRefresh = System.currentTimeMillis();

        }
        mLastRefresh = System.currentTimeMillis();

    }

    @Override
    public void onCompetitionClicked(final Competition competition) {
        if (mCompetitionSelectedContainer != null) {
            mCompetitionSelectedContainer.setVisibility(View.VISIBLE);
            // After a choice the list collapses back behind the header.
            mCompetitionContainer.setVisibility(View.GONE);
        }
        mSelectedCompetition = competition;
        display();

        // Scrolling to first played value
        mEventRecyclerView.scrollToPosition(Math.max(mTeamEventListEventAdapter.getLastEventPosition() - 3, 0));
    }

    @Override
    public void onSuccess(int id, TeamEventLoader.TeamEventContainer data) {
        // Counts as loaded when either list exists. Otherwise the loading view and the whole
        // content are hidden.
        if (data.eventList != null || data.competitionDetailList != null) {
            mIsLoaded = true;
            // Events are set before the container. setData and display each rerun the filter, so
            // the final list uses the new data.
            mTeamEventListEventAdapter.setEventList(data != null ? data.eventList : null);

            // Scrolling to first played value
            mEventRecyclerView.scrollToPosition(Math.max(mTeamEventListEventAdapter.getLastEventPosition() - 3, 0));

            setData(data);
            // Runs before display so the re-pointed selection reaches both adapters.
            setCompetitions(data != null ? data.competitionDetailList : null);
            mShouldRefresh = true;
            display();
        }
        else {
            mLoadingContainerV.setVisibility(View.GONE);
            if (mTeamEventlistFragmentContainer != null) {
                mTeamEventlistFragmentContainer.setVisibility(View.GONE);
            }
        }

    }

}
