/*
 * Hosts the mixed search results list and gathers data from three loaders into one source list for
 * SearchAllAdapter. Team results reset the list, and player and competition results append to it.
 * Only the competition step hands the list to the adapter and updates the loading and empty views,
 * so the loaders are expected to report in that order. Row clicks from the adapter come back to
 * this fragment, which forwards them to the hosting activity.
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
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.dralenix.livefootball.WebServices.Models.Team;

import java.util.ArrayList;
import java.util.List;

public class SearchAllFragment extends MainFragment implements SearchPlayerAdapter.Listener, SearchTeamAdapter.Listener {
    /**
     * Kind of each search row; the adapter filters rows and picks cell layouts by it.
     */
    public enum Type {
        TEAM,
        PLAYER,
        COMPETITION
    }

    private SearchAllAdapter mSearchAllAdapter;

    private RecyclerView mRecyclerView;
    private View mLoadingContainer;

    /**
     * The hosting activity, cast in onAttach; it receives the selected player or team.
     */
    private SearchPlayerFragment.Listener mPlayerListener;
    private SearchTeamFragment.Listener mTeamListener;

    private TextView mNoTeam;

    /**
     * One list instance reused for every load; the adapter keeps a reference to it after setList.
     */
    private List<SearchData> mSearchDataList = new ArrayList<>();

    public SearchAllFragment() {
        Tracker.log("SearchAllFragment");
    }

    public static SearchAllFragment getInstance() {
        return new SearchAllFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both listener interfaces; otherwise the cast error is recorded
        // to Crashlytics and rethrown, which fails the attach.
        try {
            mPlayerListener = (SearchPlayerFragment.Listener) context;
            mTeamListener = (SearchTeamFragment.Listener) context;
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new RuntimeException("Activity must implements SearchPlayerFragment.Listener", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created once, before any view exists, so setSearch and the loaders can
        // use it even when the fragment has no view.
        this.mSearchAllAdapter = new SearchAllAdapter();
        this.mSearchAllAdapter.setPlayerListener(this);
        this.mSearchAllAdapter.setTeamListener(this);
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

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mSearchAllAdapter);
    }

    /**
     * Shows the loading view and refilters the current rows at once; within this class, the
     * loading view is hidden again only by display.
     */
    public void setSearch(String search) {
        if (null != mLoadingContainer) {
            mLoadingContainer.setVisibility(View.VISIBLE);
        }
        this.mSearchAllAdapter.setSearch(search);
    }

    public void onSuccessTeamLoader(List<Team> list) {
        // Clearing here starts a new result set and also empties the list the adapter holds; the
        // rows it shows stay until it next recalculates.
        this.mSearchDataList.clear();
        for (Team team: list) {
            SearchData teamSearchData = new SearchData(team.getName(), SearchAllFragment.Type.TEAM);
            teamSearchData.setTeam(team);
            this.mSearchDataList.add(teamSearchData);
        }
    }

    public void onSuccessPlayerLoader(List<Player> list) {
        for (Player player: list) {
            SearchData playerSearchData = new SearchData(player.getName(), SearchAllFragment.Type.PLAYER);
            playerSearchData.setPlayer(player);
            this.mSearchDataList.add(playerSearchData);
        }
    }

    public void onSuccessCompetitionLoader(List<Country> list) {
        for (Country country: list) {
            SearchData countrySearchData = new SearchData(country.getName(), SearchAllFragment.Type.COMPETITION);
            countrySearchData.setCountry(country);
            this.mSearchDataList.add(countrySearchData);
        }

        // Publishing the list makes the adapter rebuild, sort and refresh its rows.
        mSearchAllAdapter.setList(this.mSearchDataList);

        display();
    }

    public void display() {
        if (null != mLoadingContainer) {
            mLoadingContainer.setVisibility(View.GONE);
        }
        // The empty-state text shows when no rows pass the filter, which includes the case where
        // no query has been set yet.
        if (getContext() != null && mNoTeam != null) {
            if (mSearchAllAdapter.getItemCount() == 0) {
                this.mNoTeam.setText(getContext().getString(com.dralenix.livefootball.R.string.SEARCH_NO_DATA));
                this.mNoTeam.setVisibility(View.VISIBLE);
            } else {
                this.mNoTeam.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onPlayerClicked(Player player) {
        if (mPlayerListener != null) {
            this.mPlayerListener.SearchFragment_onPlayerSelected(player);
        }
    }

    @Override
    public void onTeamClicked(Team team) {
        if (mTeamListener != null) {
            this.mTeamListener.SearchFragment_onTeamSelected(team);
        }
    }
}
