/*
 * Hosts the player search list. It owns a SearchPlayerAdapter created in onCreate, passes it the
 * search string and the loaded players, and shows a loading view or a no-player message around it.
 * The host activity must implement Listener, and player taps that reach onPlayerClicked are
 * forwarded there. setSearch shows the loading view, and onSuccessPlayerLoader refills the adapter
 * and calls display, which hides the loading view and reports an empty result.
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
import com.dralenix.livefootball.WebServices.Models.Player;

import java.util.List;

public class SearchPlayerFragment extends MainFragment implements SearchPlayerAdapter.Listener {

    private View mLoadingContainer;
    private Listener mListener;
    private TextView mNoTeam;
    private SearchPlayerAdapter mSearchAdapter;
    private RecyclerView mRecyclerView;

    public SearchPlayerFragment() {
        super();
        Tracker.log("SearchPlayerFragment");
    }

    /**
     * Forwards only once onAttach has stored the host.
     */
    @Override
    public void onPlayerClicked(Player player) {
        if (mListener != null) {
            mListener.SearchFragment_onPlayerSelected(player);
        }
    }

    public static SearchPlayerFragment newInstance() {
        return new SearchPlayerFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement Listener is recorded to Crashlytics and rejected with a
        // RuntimeException.
        try {
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new RuntimeException("Activity must implements SearchPlayerFragment.Listener", e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter lives as long as the fragment, so its data outlasts view recreation.
        mSearchAdapter = new SearchPlayerAdapter();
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
        // The list starts with the loading view hidden, and it reappears only on setSearch.
        mLoadingContainer.setVisibility(View.GONE);
    }


    /**
     * Before the view exists, the loading view is null and only the adapter is updated.
     */
    public void setSearch(String search) {
        if (mLoadingContainer != null) {
            mLoadingContainer.setVisibility(View.VISIBLE);
        }
        mSearchAdapter.setSearch(search);
    }

    public void onSuccessPlayerLoader(List<Player> playerList) {
        // Clearing first empties the rows and notifies the view; setPlayerList then filters the
        // new list with the current search.
        mSearchAdapter.clear();
        mSearchAdapter.setPlayerList(playerList);
        display();
    }

    /**
     * The empty message needs both a context and the inflated view; without them, only the loading
     * view is hidden.
     */
    public void display() {
        if (mLoadingContainer != null) {
            mLoadingContainer.setVisibility(View.GONE);
        }
        if (getContext() != null && mNoTeam != null) {
            if (mSearchAdapter.getItemCount() == 0) {
                mNoTeam.setText(getContext().getString(R.string.SEARCH_NO_PLAYER));
                mNoTeam.setVisibility(View.VISIBLE);
            } else {
                mNoTeam.setVisibility(View.GONE);
            }
        }
    }

    public interface Listener {
        void SearchFragment_onPlayerSelected(Player player);
    }
}
