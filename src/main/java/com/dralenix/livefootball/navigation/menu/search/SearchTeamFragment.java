/*
 * Hosts the team search results and relays team picks to the hosting activity. The adapter is
 * built in onCreate, attached in onViewCreated, and fed by setSearch and onSuccessTeamLoader.
 * setSearch shows the loading view; display hides it and toggles the empty-state view by the
 * adapter's count. Taps come back through the adapter Listener and go on to the activity's
 * Listener, which onAttach requires the activity to implement.
 */
package com.dralenix.livefootball.Navigation.Menu.Search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.MainFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Team;

import java.util.List;

/**
 * Implementing a Search Team Fragment.
 */
public class SearchTeamFragment extends MainFragment implements SearchTeamAdapter.Listener
{
    public static final String TAG = "searchFragment";
    /**
     * Loading and empty-state views stay null until onCreateView runs, so every use is guarded.
     */
    private View                mLoadingContainer;
    private View                mNoTeam;
    private RecyclerView        mRecyclerView;
    private SearchTeamAdapter   mSearchAdapter;
    /**
     * Hosting activity, captured in onAttach.
     */
    private Listener            mListener;

    public SearchTeamFragment()
    {
        Tracker.log("SearchTeamFragment");
    }

    // ----------------------------------------------------------------------------------------------------------------------------------
    // Fragment functions
    // ----------------------------------------------------------------------------------------------------------------------------------
    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment SearchTeamFragment.
     */
    public static SearchTeamFragment getInstance()
    {
        return new SearchTeamFragment();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // When the host does not implement Listener, the failure is reported to Crashlytics
            // and rethrown, so the fragment cannot attach without it.
            mListener = (Listener) context;
        }
        catch (ClassCastException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new RuntimeException("Activity must implements SearchTeamFragment.Listener", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The adapter is created here rather than with the view, so a query or results set before
        // the view exists are kept and shown once the RecyclerView attaches the adapter.
        mSearchAdapter = new SearchTeamAdapter();
        mSearchAdapter.setListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.search_fragment, container, false);

        mLoadingContainer       = v.findViewById(R.id.search_fragment_loading_container);
        mNoTeam                 = v.findViewById(R.id.search_fragment_no_team);
        mRecyclerView           = v.findViewById(R.id.search_fragment_recycler_view);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mSearchAdapter);
    }

    // ----------------------------------------------------------------------------------------------------------------------------------
    // Data functions
    // ----------------------------------------------------------------------------------------------------------------------------------
    public void setSearch(String search)
    {
        // Only shows the loading view; it stays visible until display runs after
        // onSuccessTeamLoader. Requires onCreate to have run, since the adapter is created there.
        if (mLoadingContainer != null)
        {
            mLoadingContainer.setVisibility(View.VISIBLE);
        }
        mSearchAdapter.setSearch(search);
    }

    //Success in getting team
    public void onSuccessTeamLoader(List<Team> TeamList)
    {
        // clear and setTeamList each refilter; the second pass applies the current query to the
        // new list.
        mSearchAdapter.clear();
        mSearchAdapter.setTeamList(TeamList);
        display();
    }

    public void display()
    {
        if (mLoadingContainer != null)
        {
            mLoadingContainer.setVisibility(View.GONE);
        }

        if (mNoTeam != null)
        {
            // The empty state shows both when no list was set and when the query matched nothing,
            // because getItemCount returns zero in both cases.
            if(mSearchAdapter.getItemCount() == 0)
            {
                mNoTeam.setVisibility(View.VISIBLE);
            }
            else
            {
                mNoTeam.setVisibility(View.GONE);
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------------------------------------
    // Callback functions
    // ----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onTeamClicked(Team team)
    {
        // With no host, the pick is dropped.
        if (mListener != null)
        {
            mListener.SearchFragment_onTeamSelected(team);
        }
    }

    /**
     * Rebinds every row so each star rereads its favourite state from Favoris.
     */
    public void favChanged()
    {
        mSearchAdapter.notifyDataSetChanged();
    }


    // ----------------------------------------------------------------------------------------------------------------------------------
    // Listener
    // ----------------------------------------------------------------------------------------------------------------------------------
    public interface Listener
    {
        void SearchFragment_onTeamSelected(Team team);
    }

}
