/*
 * Shows team search results in a RecyclerView. Candidate teams come from a loader keyed on the
 * first three characters of the query, and the adapter gets the full query. setSearch is the entry
 * point: it restarts the loader only when that prefix changes, and otherwise it just refreshes the
 * loading and empty views. Taps in the adapter return through onTeamClicked and go to the host
 * activity, which must implement Listener.
 */
package com.dralenix.livefootball.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.loaders.SearchTeamLoader;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.utils.MainFragment;

import java.util.List;

import roboguice.inject.InjectView;

public class SearchTeamFragment extends MainFragment implements LoaderManager.LoaderCallbacks<List<Team>>,SearchTeamAdapter.Listener {

    public static final String TAG = "searchFragment";

    /**
     * Bundle key that carries the prefix from setSearch into onCreateLoader.
     */
    private static final String SCHEME_KEY = "scheme";

    private Listener mListener;


    @InjectView(R.id.search_fragment_recycler_view)
    private RecyclerView mRecyclerView;

    @InjectView(R.id.search_fragment_loading_container)
    private View mLoadingContainer;

    @InjectView(R.id.search_fragment_no_team)
    private View mNoTeam;

    /**
     * Prefix of the last loader restart; it is null until the first search, so the first call
     * always loads.
     */
    private String mScheme;
    private SearchTeamAdapter mSearchAdapter;

    //Constructors
    public interface Listener {
        /**
         * Implemented by the host activity to receive the team the user tapped.
         */
        void SearchFragment_onTeamSelected(Team team);
    }

    public static SearchTeamFragment getInstance() {
        return new SearchTeamFragment();
    }

    //Attach-Detach
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host context must implement Listener; a failed cast is reported and rethrown as
            // a RuntimeException, so the attach fails.
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            Crashlytics.logException(e);
            throw new RuntimeException("Activity must implements SearchTeamFragment.Listener", e);
        }
    }

    //LifeCycle
    /**
     * Create Fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate and reattached in onViewCreated, so its list survives
        // view recreation.
        mSearchAdapter = new SearchTeamAdapter();
        mSearchAdapter.setListener(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mSearchAdapter);
    }


    public void setSearch(String search) {
        // The injected views are null while no view is inflated, so each use is guarded.
        if (mLoadingContainer != null) mLoadingContainer.setVisibility(View.VISIBLE);

        // Example: "Arsenal" gives the prefix "Ars", while "Ar" is shorter than three characters
        // and is used whole.
        String scheme = search.length() >= 3 ? search.substring(0, 3) : search;
        mSearchAdapter.setSearch(search);

        // A new prefix restarts loader 0 with that prefix and clears the adapter until
        // onLoadFinished refills it. Typing "Arse" after "Ars" keeps the prefix "Ars" and only
        // calls display.
        if (!scheme.equals(mScheme)) {   //All teams wont be shown in the adapter
            mScheme = scheme;
            Bundle bundle = new Bundle();
            bundle.putString(SCHEME_KEY, mScheme);
            getLoaderManager().restartLoader(0, bundle, this);
            mSearchAdapter.clear();
        } else {    //All teams are shown in the adapter
            display();
        }
    }


    //LoaderCallBacks

    @Override
    public Loader<List<Team>> onCreateLoader(int id, Bundle args) {
        // args is the bundle that setSearch built, so the prefix is read from SCHEME_KEY.
        return new SearchTeamLoader(getContext(), args.getString(SCHEME_KEY));
    }

    @Override
    public void onLoadFinished(Loader<List<Team>> loader, List<Team> data) {
        // Replaces the adapter's list with the loaded teams, then ends the loading state.
        mSearchAdapter.setTeamList(data);
        display();
    }

    @Override
    public void onLoaderReset(Loader<List<Team>> loader) {

    }


    /**
     * Hides the loading view and shows the no-team view exactly when the adapter reports zero
     * items for the current query.
     */
    private void display(){
        if (mLoadingContainer != null) mLoadingContainer.setVisibility(View.GONE);
        if (mNoTeam != null) {
            if (mSearchAdapter.getItemCount() == 0) mNoTeam.setVisibility(View.VISIBLE);
            else mNoTeam.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTeamClicked(Team team) {
        // mListener stays null until onAttach succeeds.
        if (mListener != null) mListener.SearchFragment_onTeamSelected(team);
    }


}
