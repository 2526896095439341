/*
 * Hosts the competition search list. It owns a SearchCompetitionAdapter created in onCreate, feeds
 * it the search string and the loaded countries, and switches a loading view and a no-result
 * message around it. The host activity must implement Listener, and adapter clicks that reach
 * onCompetitionClicked are forwarded to it. The usual order is setSearch, which shows the loading
 * view, then onSuccessCompetitionLoader, which fills the adapter and calls display to hide loading
 * and show the empty message when nothing matched.
 */
package com.dralenix.livefootball.Navigation.Menu.Search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.MainFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.Country;

import java.util.List;

public class SearchCompetitionFragment extends MainFragment implements SearchCompetitionAdapter.Listener {

    public static final String TAG = "searchFragment";
    private View mLoadingContainer;
    private Listener mListener;

    private TextView mNoTeam;
    private SearchCompetitionAdapter mSearchAdapter;
    private RecyclerView mRecyclerView;

    public SearchCompetitionFragment() {
        super();
        Tracker.log("SearchCompetitionFragment");
    }

    /**
     * Forwards to the host only once onAttach has stored it.
     */
    @Override
    public void onCompetitionClicked(Competition competition) {
        if (mListener != null) {
            mListener.SearchFragment_onCompetitionSelected(competition);
        }
    }

    public static SearchCompetitionFragment getInstance() {
        return new SearchCompetitionFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement Listener is recorded to Crashlytics and then fails at
        // once with a RuntimeException, so the fragment never runs without a host callback.
        try {
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new RuntimeException("Activity must implements SearchCompetitionFragment.Listener", e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created in onCreate rather than onCreateView, so its data survives view
        // recreation for as long as the fragment instance lives.
        mSearchAdapter = new SearchCompetitionAdapter();
        mSearchAdapter.setListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        mLoadingContainer = view.findViewById(R.id.search_fragment_loading_container);
        mNoTeam = (TextView) view.findViewById(R.id.search_fragment_no_team);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.search_fragment_recycler_view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //RecyclerView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mSearchAdapter);
    }


    /**
     * The loading view is null before onCreateView runs, but the adapter already exists from
     * onCreate, so filtering works even before the view is built.
     */
    public void setSearch(String search) {
        if (mLoadingContainer != null) {
            mLoadingContainer.setVisibility(View.VISIBLE);
        }
        mSearchAdapter.setSearch(search);
    }

    public void onSuccessCompetitionLoader(List<Country> countries) {
        // Clearing first empties the rows and notifies the view; setCountryList then filters the
        // new list with the current search.
        mSearchAdapter.clear();
        mSearchAdapter.setCountryList(countries);
        display();
    }

    /**
     * The message text is set on every call. It needs both a context and the inflated view, and
     * when either is missing only the loading view is hidden.
     */
    public void display() {
        if (mLoadingContainer != null) {
            mLoadingContainer.setVisibility(View.GONE);
        }
        if (getContext() != null && mNoTeam != null) {
            if (mSearchAdapter.getItemCount() == 0) {
                mNoTeam.setText(getContext().getString(R.string.SEARCH_NO_COMPETITION));
                mNoTeam.setVisibility(View.VISIBLE);
            } else {
                mNoTeam.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebinds every row so that each star reads its state from Favoris again.
     */
    public void favChanged() {
        mSearchAdapter.notifyDataSetChanged();
    }

    public interface Listener {
        void SearchFragment_onCompetitionSelected(Competition competition);
    }
}
