/*
 * Player page of the search screen: it shows players matching the activity's query, backed by a
 * loader keyed on the query's first three characters. setSearch refilters locally when that prefix
 * is unchanged and restarts the loader when it changes. onLoadFinished hands the new list to the
 * adapter, and display() toggles the loading and empty-result views. Row taps are forwarded to the
 * host activity, which must implement Listener.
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
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.data.competition.PlayerDetailLoaderContainer;
import com.dralenix.livefootball.loaders.SearchPlayerLoader;
import com.dralenix.livefootball.utils.MainFragment;

import java.util.List;

import roboguice.inject.InjectView;

public class SearchPlayerFragment extends MainFragment implements LoaderManager.LoaderCallbacks<List<PlayerDetailLoaderContainer>>, SearchPlayerAdapter.Listener
{
    /**
     * Bundle key that carries the prefix to onCreateLoader.
     */
    private static final String SCHEME_KEY = "scheme";
    // View
    @InjectView(R.id.search_fragment_recycler_view)
    private RecyclerView mRecyclerView;
    @InjectView(R.id.search_fragment_loading_container)
    private View mLoadingContainer;
    @InjectView(R.id.search_fragment_no_team)
    private TextView mNoTeam;

    private SearchPlayerAdapter mSearchAdapter;
    private Listener mListener;

    /**
     * Prefix of the last loader request; setSearch compares against it to choose between a reload
     * and a local filter.
     */
    private String mScheme;


    public static SearchPlayerFragment newInstance()
    {
        SearchPlayerFragment fragment = new SearchPlayerFragment();
        return fragment;
    }

    public SearchPlayerFragment()
    {
    }


    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);
        // The host context must implement Listener; otherwise the cast failure is logged to
        // Crashlytics and rethrown, stopping the attach.
        try
        {
            mListener = (Listener) context;
        }
        catch (ClassCastException ex)
        {
            Crashlytics.logException(ex);
            throw new RuntimeException("Activity must implements SearchPlayerFragment.Listener", ex);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The adapter is created once per fragment instance, before any view, so setSearch can
        // reach it even when the view is not yet built.
        mSearchAdapter = new SearchPlayerAdapter();
        mSearchAdapter.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mSearchAdapter);
        // The loading indicator starts hidden and is shown only once a query arrives.
        mLoadingContainer.setVisibility(View.GONE);
    }

    public void setSearch(final String search)
    {
        // The view fields may still be null when a query arrives before the view exists, hence the
        // checks here and in display().
        if (mLoadingContainer != null)
        {
            mLoadingContainer.setVisibility(View.VISIBLE);
        }
        String scheme;
        // Prefix example: "mess" gives scheme "mes". Typing on to "messi" keeps "mes", so only the
        // adapter filter changes and display() runs, while "mez" differs and restarts the loader.
        if (search.length() >= 3)
        {
            scheme = search.substring(0, 3);
        }
        else
        {
            scheme = search;
        }
        mSearchAdapter.setSearch(search);
        if (!scheme.equals(mScheme))
        {
            mScheme = scheme;
            final Bundle bundle = new Bundle();
            bundle.putString(SCHEME_KEY, mScheme);

            // Loader 0 is restarted with the new prefix, and the old list is dropped so stale
            // players are not filtered against the new text.
            getLoaderManager().restartLoader(0, bundle, this);
            mSearchAdapter.clear();
        }
        else
        {
            display();
        }
    }

    @Override
    public Loader<List<PlayerDetailLoaderContainer>> onCreateLoader(final int id, final Bundle args)
    {
        // Reads the prefix that setSearch put in the bundle.
        return new SearchPlayerLoader(getContext(), args.getString(SCHEME_KEY));
    }

    @Override
    public void onLoadFinished(final Loader<List<PlayerDetailLoaderContainer>> loader, final List<PlayerDetailLoaderContainer> data)
    {
        mSearchAdapter.setPlayerList(data);
        display();
    }

    /**
     * Hides the loading indicator and shows the no-player message when the filtered list is empty.
     */
    private void display()
    {
        if (mLoadingContainer != null)
        {
            mLoadingContainer.setVisibility(View.GONE);
        }
        if (mNoTeam != null)
        {
            if (mSearchAdapter.getItemCount() == 0)
            {
                mNoTeam.setText(getContext().getString(R.string.SEARCH_NO_PLAYER));
                mNoTeam.setVisibility(View.VISIBLE);
            }
            else
            {
                mNoTeam.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<List<PlayerDetailLoaderContainer>> loader)
    {
        // Nothing
    }

    @Override
    public void onPlayerClicked(final PlayerDetailLoaderContainer player)
    {
        if (mListener != null)
        {
            mListener.SearchFragment_onPlayerSelected(player);
        }
    }

    public interface Listener
    {
        void SearchFragment_onPlayerSelected(final PlayerDetailLoaderContainer player);
    }
}
