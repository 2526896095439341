/*
 * Shows a team's matches with a competition picker. A loader fetches the team, its events and
 * their competition details, and the results go to the event adapter and, without duplicates, to
 * the competition adapter. Picking a competition stores it, display() pushes it into both adapters
 * and the header label, and the event list then scrolls near the most recent past event. The
 * selected competition's identifier is kept in saved state, and reloads come through onRefresh,
 * from the activity's automatic refresh callback, or from onResume when a request arrived while
 * the fragment was not added.
 */
package com.dralenix.livefootball.team.eventList;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.loaders.TeamEventLoader;
import com.dralenix.livefootball.search.SearchActivity;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.utils.OnRefreshAutoListener;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class TeamEventListFragment extends RoboFragment implements LoaderManager.LoaderCallbacks<TeamEventLoader.TeamEventContainer>, TeamEventListCompetitionAdapter.Listener, TeamEventListEventAdapter.Listener, OnRefreshAutoListener, SwipeRefreshLayout.OnRefreshListener
{

    public static final  String TAG            = "TeamEventListFragment";
    private static final String TEAM_ID_ARG    = "teamId";
    private static final String TEAM_ID_KEY    = "teamId";


    private static final int    TEAM_LOADER_ID = 1;

    @InjectView(R.id.team_eventlist_fragment_loading_container)
    private View mLoadingContainerV;

    @InjectView(R.id.team_eventlist_fragment_event_list)
    private RecyclerView mEventRecyclerView;

    @InjectView(R.id.team_eventlist_fragment_competition_list)
    private RecyclerView mCompetitionRecyclerView;

    private TeamEventListCompetitionAdapter mTeamEventListCompetitionAdapter;
    private TeamEventListEventAdapter       mTeamEventListEventAdapter;


    @Inject
    private ITeamManager            mTeamManager;
    @Inject
    private ICompetitionManager     mCompetitionManager;

    /**
     * Null means all competitions; across recreation only its identifier is kept.
     */
    private Competition mSelectedCompetition = null;

    private ViewGroup mCompetitionContainer;

    /**
     * Present only in layouts that collapse the competition list behind a header showing the
     * current choice; it is null otherwise, and several methods branch on that.
     */
    private View mCompetitionSelectedContainer;
    private TextView mCompetitionSelectedName;


    private static final String COMPETITION_ID_KEY = "competitionId";


    /**
     * Becomes true on the first finished load and drives the loading overlay in display().
     */
    private boolean mIsLoaded = false;
    /**
     * Set when a refresh is asked for while the fragment is not added, so that onResume can retry
     * it.
     */
    private boolean toRefresh = false;
    /**
     * Time of the last reload request from System.currentTimeMillis, compared in onRefreshAuto
     * against the automatic tick's timestamp.
     */
    private long mLastRefresh = System.currentTimeMillis();
    /**
     * True only when the last loaded list held an event asking for a refresh; it gates automatic
     * reloads.
     */
    private boolean mShouldRefresh = false;





    //==============================================================================================
    // Static Constructor
    //==============================================================================================


    public static TeamEventListFragment getInstance(int teamId)
    {
        // The team id travels in the arguments bundle; onActivityCreated and onRefresh read it
        // back and expect it to be there.
        TeamEventListFragment fragment = new TeamEventListFragment();
        Bundle args = new Bundle();
        args.putInt(TEAM_ID_KEY, teamId);
        fragment.setArguments(args);
        return fragment;
    }


    //==============================================================================================
    // LifeCycle Methods
    //==============================================================================================

    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers for the activity's automatic refresh ticks, and onDetach unregisters again.
        if(context instanceof MainActivity)
            ((MainActivity)context).addOnRefreshAutoListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(getActivity()!=null && getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).removeOnRefreshAutoListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Adapters are created once per fragment instance and reattached in onViewCreated whenever
        // the view is rebuilt, so their data outlives the views.
        mTeamEventListEventAdapter = new TeamEventListEventAdapter();
        mTeamEventListEventAdapter.setListener(this);


        mTeamEventListCompetitionAdapter = new TeamEventListCompetitionAdapter();
        mTeamEventListCompetitionAdapter.setListener(this);


        // The team from the manager becomes the event adapter's current team for win and loss
        // colouring; onLoadFinished sets it again from the loader result.
        if (getArguments() != null && getArguments().containsKey(TEAM_ID_KEY))
            mTeamManager.getById(getArguments().getInt(TEAM_ID_KEY), new IManager.Listener<Team>() {
                @Override
                public void notify(Team object) {
                    setTeam(object);
                }
            });


        // A saved identifier of 0 stands for all competitions, which matches what
        // onSaveInstanceState writes.
        if (savedInstanceState != null && savedInstanceState.containsKey(COMPETITION_ID_KEY))
        {
            int competitionId = savedInstanceState.getInt(COMPETITION_ID_KEY, 0);
            if (competitionId != 0)
                mSelectedCompetition = mCompetitionManager.getById(competitionId, null);
        }


    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = new Bundle();
        bundle.putInt(TEAM_ID_KEY, getArguments().getInt(TEAM_ID_KEY));
        // initLoader reattaches to an existing loader with this id if there is one, so recreation
        // reuses its result instead of always starting a new load.
        getLoaderManager().initLoader(TEAM_LOADER_ID, bundle, this);
        mLastRefresh = System.currentTimeMillis();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.team_eventlist_fragment, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mEventRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mEventRecyclerView.setAdapter(mTeamEventListEventAdapter);

        mCompetitionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCompetitionRecyclerView.setAdapter(mTeamEventListCompetitionAdapter);

        mCompetitionContainer = (ViewGroup) view.findViewById(R.id.team_eventlist_fragment_competition_container);

        mCompetitionSelectedContainer = view.findViewById(R.id.team_eventlist_fragment_competition_selected_container);
        mCompetitionSelectedName = (TextView) view.findViewById(R.id.team_eventlist_fragment_competition_selected_name);

        // In the collapsible layout the list starts hidden, tapping the header expands it, and
        // onCompetitionClicked collapses it again.
        if (mCompetitionSelectedContainer != null)
        {
            mCompetitionContainer.setVisibility(View.GONE);
            mCompetitionSelectedContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mCompetitionContainer.setVisibility(View.VISIBLE);
                    mCompetitionSelectedContainer.setVisibility(View.GONE);
                }
            });
        }

        // Applies the current selection and loading state to the freshly created views.
        display();
    }

    public void onResume(){
        super.onResume();
        // Replays a refresh that onRefresh could not start while the fragment was not added.
        if(toRefresh)
            onRefresh();
    }


    //==============================================================================================
    // Listener
    //==============================================================================================


    @Override
    public void onCompetitionClicked(Competition competition)
    {
        if (mCompetitionSelectedContainer != null)
        {
            mCompetitionSelectedContainer.setVisibility(View.VISIBLE);
            mCompetitionContainer.setVisibility(View.GONE);
        }

        mSelectedCompetition = competition;

        display();

        // Scrolls three rows above the most recent past event so a few upcoming matches stay
        // visible; e.g. position 5 scrolls to 2, and positions below 3 clamp to 0.
        mEventRecyclerView.scrollToPosition(Math.max(mTeamEventListEventAdapter.getLastEventPosition() - 3, 0));
    }


    //==============================================================================================
    // Setter / Getter
    //==============================================================================================

    private void setTeam(Team team)
    {
        mTeamEventListEventAdapter.setCurrentTeam(team);
    }


    /**
     * Collects each detail's season competition in first-seen order, dropping repeats via contains
     * and so via equals; a null detail list passes null on, which leaves only the all-competitions
     * row.
     */
    private void setCompetitions(List<CompetitionDetail> competitionDetails)
    {
        List<Competition> competitionList = null;
        if (competitionDetails != null)
        {
            competitionList = new ArrayList<>();
            Competition competition;
            for (CompetitionDetail competitionDetail : competitionDetails)
            {
                competition = competitionDetail.getSeason().getCompetition();
                if(!competitionList.contains(competition))
                    competitionList.add(competition);
            }
        }
        mTeamEventListCompetitionAdapter.setCompetitionList(competitionList);
    }

    //==============================================================================================
    // Display
    //==============================================================================================


    private void display()
    {
        // Guarded because the loading view may be absent when display() runs.
        if(mLoadingContainerV!=null)
            mLoadingContainerV.setVisibility(mIsLoaded ? View.GONE : View.VISIBLE);

        // Same label rule as the competition rows: its name, else its country's name, else empty;
        // a null selection shows the all-competitions string.
        String competitionName = "";
        if (mSelectedCompetition != null)
            if (mSelectedCompetition.getName() == null)
                competitionName = mSelectedCompetition.getCountry() != null ? mSelectedCompetition.getCountry().getName() : "";
            else
                competitionName = mSelectedCompetition.getName();
        else
            competitionName = getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION);

        if (mCompetitionSelectedName != null)
            mCompetitionSelectedName.setText(competitionName);

        mTeamEventListCompetitionAdapter.setCompetitionSelected(mSelectedCompetition);
        // Handing the selection to the event adapter reruns its filter and sort, which is what
        // changes the visible matches.
        mTeamEventListEventAdapter.setCompetition(mSelectedCompetition);

    }

    //==============================================================================================
    // SAVE STATE
    //==============================================================================================


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // 0 is written when nothing is selected, and onCreate reads that back as all competitions.
        outState.putInt(COMPETITION_ID_KEY, mSelectedCompetition != null ? mSelectedCompetition.getIdentifier() : 0);

        super.onSaveInstanceState(outState);
    }


    //==============================================================================================
    // EVENT CELL LISTENER
    //==============================================================================================


    @Override
    public void onEventClicked(Event event)
    {
        if(getActivity() instanceof MainActivity)
            ((MainActivity)getActivity()).openEvent(event.getIdentifier());
        else if(getActivity() instanceof SearchActivity)
            ((SearchActivity)getActivity()).openEvent(event.getIdentifier());
    }


    //==============================================================================================
    // LOADERS
    //==============================================================================================

    @Override
    public void onRefreshAuto(int times, long lastAuto) {
        // Reloads only when the gap from the last refresh to the tick's timestamp exceeds times,
        // and only if the last load flagged an event; e.g. times 30000, lastAuto 100000 and
        // mLastRefresh 60000 give 40000 > 30000.
        if(lastAuto - mLastRefresh > times && mShouldRefresh)
            onRefresh();
    }


    @Override
    public Loader<TeamEventLoader.TeamEventContainer> onCreateLoader(int id, Bundle args)
    {
        return new TeamEventLoader(getContext(), args.getInt(TeamEventListFragment.TEAM_ID_KEY));
    }


    @Override
    public void onLoadFinished(Loader<TeamEventLoader.TeamEventContainer> loader, TeamEventLoader.TeamEventContainer teamEventContainer)
    {
        mIsLoaded = true;
        // Events are set before scrolling because the scroll target is computed from the adapter's
        // freshly sorted list.
        mTeamEventListEventAdapter.setEventList(teamEventContainer != null ? teamEventContainer.eventList : null);
        mEventRecyclerView.scrollToPosition(Math.max(mTeamEventListEventAdapter.getLastEventPosition() - 3, 0));

        setTeam(teamEventContainer != null ? teamEventContainer.team : null);
        setCompetitions(teamEventContainer != null ? teamEventContainer.competitionDetailList : null);



       // Every event is cast to AllFootballEventSoccer, and the flag turns true if any one of them
       // asks to be refreshed; it stays false for an empty or missing list.
       mShouldRefresh = false;
           if(teamEventContainer!=null && teamEventContainer.eventList!=null){
               for(Event event : teamEventContainer.eventList) {
                   if(((AllFootballEventSoccer)event).shouldRefresh())
                       mShouldRefresh = true;
               }
           }



        // Clears the loading overlay now that mIsLoaded is true and reapplies the selected
        // competition to the new events.
        display();
    }


    @Override
    public void onLoaderReset(Loader<TeamEventLoader.TeamEventContainer> loader)
    {
    }

    @Override
    public void onRefresh() {
        // Marked pending first so that onResume retries the refresh when the fragment is not
        // added; the flag is cleared only after restartLoader has been tried.
        toRefresh = true;
        if(isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putInt(TeamEventListFragment.TEAM_ID_KEY, getArguments().getInt(TeamEventListFragment.TEAM_ID_KEY));
            try{
                // restartLoader drops the current load and starts a new one; an
                // IllegalStateException from it is logged to Crashlytics instead of crashing, and
                // the request is still cleared.
                getLoaderManager().restartLoader(TeamEventListFragment.TEAM_LOADER_ID, bundle, this);
            }catch (IllegalStateException ise){
                Crashlytics.logException(ise);
            }
            toRefresh = false;
            mLastRefresh = System.currentTimeMillis();
        }
        mLastRefresh = System.currentTimeMillis();
    }
}
