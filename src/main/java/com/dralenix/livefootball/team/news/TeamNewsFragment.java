/*
 * Shows a team's news in a swipe-to-refresh list fed by loaders, paging further back one day at a
 * time. The initial or refresh load covers the last three days. Each load-more appends a null
 * progress row to the adapter, increments count and restarts a second loader for the single day
 * count days ago. onLoadFinished routes results by loader id: the refresh path rebuilds the list
 * filtered by tab position and appends everything paged so far from mOldNews, while the paging
 * path removes the progress row, re-arms the adapter and appends the filtered page; an empty page
 * stops further paging.
 */
package com.dralenix.livefootball.team.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.loaders.TeamNewsLoader;
import com.dralenix.livefootball.news.NewsDetailDialogFragment;
import com.dralenix.livefootball.structure.entity.NewsData.News;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.OnRefreshAutoListener;
import com.dralenix.livefootball.utils.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.utils.TrackerManager;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

import roboguice.fragment.RoboFragment;

/**
 * Fragment representant la liste des NEWS pour équipes
 */
public class TeamNewsFragment extends RoboFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<List<News>>, OnRefreshAutoListener {
    // Constants
    private static final int DETAIL_DIALOG_FRAGMENT = 1;

    // Arguments constants
    private static final String TEAM_ID_ARG = "team_id";
    /**
     * Read in onCreate, but getInstance stores only the team id, so unless a caller adds this key
     * the Bundle returns 0 and mPos is 0.
     */
    private static final String TAB_POSITION = "tab_position";

    // Loading constants
    private static final int LOADER_ID = 655671;
    private static final int LOADER_ADD_ID = 655672;
    /**
     * Key for the initial loader's arguments; onCreateLoader reads mTeamId rather than these
     * arguments.
     */
    private static final String TEAM_ID_KEY = "team_id_key";
    private static final int TEAM_LOADER_ID = 1;

    // Members
    private TeamNewsAdapter mAdapter;
    private int mTeamId;

    /**
     * Every item added by paging, kept so a refresh, which only re-fetches the last three days,
     * can append the older pages after the fresh ones.
     */
    private List<News> mOldNews = new ArrayList<News>();
    /**
     * Tab position: 0 shows all news, 1 only items whose isFavorite() is true, any other value
     * only items whose isTransfer() is true.
     */
    private int mPos;
    /**
     * Days back of the last page requested; it starts at 3 to continue the three-day refresh
     * window and is incremented before each page, so the first page asks for the day 4 days ago.
     */
    private int count = 3;


    // Set once a page comes back empty, stops the pagination
    private boolean stopLoader = false;
    /**
     * Get team news fragment instance
     * @return Team news fragment
     */
    public static TeamNewsFragment getInstance(int teamId) {
        TeamNewsFragment fragment = new TeamNewsFragment();

        Bundle args = new Bundle();
        args.putInt(TEAM_ID_ARG, teamId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Listener RecyclerView
     */
    TeamNewsAdapter.TeamNewsAdapterListener mListener = new TeamNewsAdapter.TeamNewsAdapterListener() {
        @Override
        public void onNewsClick(int id) {
            TrackerManager.track("news-news-details");
            NewsDetailDialogFragment f = NewsDetailDialogFragment.newInstance(id);
            // Target fragment and request code route the dialog's result back to onActivityResult.
            f.setTargetFragment(TeamNewsFragment.this, DETAIL_DIALOG_FRAGMENT);
            f.show(getActivity().getSupportFragmentManager(), NewsDetailDialogFragment.TAG);
        }

    };

    /**
     * Vues
     */
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    private TextView mErrText;
    private View mError;
    private View mLoading;
    private RecyclerView mNewsListRV;

    // Refresh delay
    private long mLastRefresh = 0;
    /**
     * True while a load is pending, which keeps onRefreshAuto from stacking restarts;
     * onLoadFinished clears it.
     */
    private boolean toRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set team id
        if (getArguments() != null) {
            mTeamId = getArguments().getInt(TEAM_ID_ARG);
        }

        // Set Fragment datas
        mAdapter = new TeamNewsAdapter(getContext(), mListener);
        mPos = this.getArguments().getInt(TAB_POSITION);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = new Bundle();
        args.putInt(TEAM_ID_KEY, getArguments().getInt(TEAM_ID_ARG));
        // initLoader reuses an existing loader with this id, for example after a configuration
        // change, instead of starting a new fetch.
        getLoaderManager().initLoader(LOADER_ID, args, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Create View
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        //Instanciate View
        // Recycler View
        mNewsListRV = (RecyclerView) view.findViewById(R.id.fragment_news_list_rv);

        // SwipeRefreshLayout
        mSwipeRefreshLayout = (SwipeRefreshLayoutWithDelegate) view.findViewById(R.id.fragment_news_list_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mLoading = view.findViewById(R.id.fragment_news_loading_container);
        mError = view.findViewById(R.id.fragment_news_error);
        mErrText = (TextView) view.findViewById(R.id.fragment_news_error_text);
        mError.setVisibility(View.GONE);

        // RecyclerView
        // Set Layout Manager according to screen definition
        if (getResources().getBoolean(R.bool.is_phone)) {
            mNewsListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        else {
            mNewsListRV.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        // Add scroll listener to our RV for pagination
        mNewsListRV.setHasFixedSize(true);
        // Has to follow setLayoutManager, because addScrollListener checks the manager's type and
        // attaches nothing without a LinearLayoutManager.
        mAdapter.addScrollListener(mNewsListRV);
        mNewsListRV.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(() -> {
            if (!stopLoader) {
                // add null , so the adapter will check view_type and show progress bar at bottom
                mAdapter.getNewsList().add(null);
                mAdapter.notifyItemInserted(mAdapter.getNewsList().size() - 1);
                count = count+1;
                // restartLoader discards the previous page loader so onCreateLoader builds one for
                // the new count.
                getLoaderManager().restartLoader(LOADER_ADD_ID, null, TeamNewsFragment.this);
            }

        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == DETAIL_DIALOG_FRAGMENT) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled detail dialog triggers a full reload.
                onRefresh();
            }
        }

    }

    /**
     * Reload data
     */
    @Override
    public void onRefresh() {
        try {
            mLastRefresh = System.currentTimeMillis();
            // Records the time for onRefreshAuto's interval check; restartLoader forces a fresh
            // fetch even though LOADER_ID already exists.
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
        catch(IllegalStateException e) {
            Log.e("ZALVOTIX", "", e);
        }
    }

    @Override
    public Loader<List<News>> onCreateLoader(int id, Bundle args) {
        LocalDate now = LocalDate.now();
        LocalDate previous, next;


        // Initial and refresh loads ask for three days ago through today; paging asks for one day
        // with equal start and end, e.g. count 4 gives today minus 4 days for both.
        if (id != LOADER_ADD_ID) {
            next = now;
            previous = now.minusDays(3);
            return new TeamNewsLoader(getActivity(), previous, next, Favoris.getToken(getContext()), mTeamId);

        } else {
            next = now.minusDays(count);
            previous = now.minusDays(count);
            return new TeamNewsLoader(getActivity(), previous, next, Favoris.getToken(getContext()), mTeamId);

        }

    }

    @Override
    public void onLoadFinished(Loader<List<News>> loader, List<News> data) {
        toRefresh = false;

        switch (loader.getId()) {
            case LOADER_ID: {  // add update List
                ArrayList<News> newlist = new ArrayList<News>();
                newlist.addAll(data);
                // Results apply only once the view exists; the refresh indicator is stopped before
                // the list is rebuilt.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    updateUI(newlist);
                }
                break;
            }

            case LOADER_ADD_ID: {
                // Removes the null progress row added by the load-more listener; notifyItemRemoved
                // gets the size after removal, which equals that row's old index.
                mAdapter.getNewsList().remove(mAdapter.getNewsList().size() - 1);
                mAdapter.notifyItemRemoved(mAdapter.getNewsList().size());

                // Re-arms the scroll listener even when the page turns out empty.
                mAdapter.setLoaded();
                if (data.isEmpty()) {
                    // An empty day ends paging for the life of the fragment; onRefresh does not
                    // reset the flag.
                    stopLoader = true;
                    break;
                }
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    updateUIWithAdd(data);
                }

                break;
            }
        }
    }
    @Override
    public void onLoaderReset(Loader<List<News>> loader) {
    }

    private void updateUIWithAdd(List<News> data) {
        // Appends straight to the adapter's current list and to mOldNews so the page survives the
        // next refresh; on a filtered tab a page with no matching items adds nothing but still
        // triggers a notify.
        if (data != null && data.size() != 0) {
            switch (mPos) {

                // MAIN
                case (0): {
                    mError.setVisibility(View.GONE);
                    mOldNews.addAll(data);
                    mAdapter.getNewsList().addAll(data);
                }
                break;

                // SUIVIES PAR MOI
                case (1): {
                    List<News> followNews = new ArrayList<>();
                    for (News news: data) {
                        if (news.isFavorite()) followNews.add(news);
                    }
                    if (followNews.size() > 0) {
                        mError.setVisibility(View.GONE);
                        mOldNews.addAll(followNews);
                        mAdapter.getNewsList().addAll(followNews);
                    }
                }
                break;

                // TRANSFERTS
                default: {
                    List<News> transferNews = new ArrayList<>();
                    for (News news: data) {
                        if (news.isTransfer()) transferNews.add(news);
                    }
                    if (transferNews.size() > 0) {
                        mError.setVisibility(View.GONE);
                        mOldNews.addAll(transferNews);
                        mAdapter.getNewsList().addAll(transferNews);
                    }
                }
                break;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Update UI
     * @param data - news list
     */
    private void updateUI(List<News> data) {


        // An empty result only shows the error view and leaves the current list in place.
        if (data == null || data.size() == 0) {
            mError.setVisibility(View.VISIBLE);
        } else {
            List<News> item = new ArrayList<>();
            // Empties the adapter's current list object; setNewsList below replaces it with the
            // rebuilt list.
            mAdapter.clearList();
            switch (mPos) {

                // MAIN
                case (0): {
                    mError.setVisibility(View.GONE);
                    item.addAll(data);
                }
                break;

                // SUIVIES PAR MOI
                case (1): {
                    List<News> followNews = new ArrayList<>();
                    for (News news: data) {
                        if (news.isFavorite()) followNews.add(news);
                    }
                    if (followNews.size() > 0) {
                        mError.setVisibility(View.GONE);
                        item.addAll(followNews);
                    }
                    else{
                        mError.setVisibility(View.VISIBLE);
                        mErrText.setText(getString(R.string.NEWS_NO_CONTENT));
                    }
                }
                break;

                // TRANSFERTS
                default: {
                    List<News> transferNews = new ArrayList<>();
                    for (News news: data) {
                        if (news.isTransfer()) transferNews.add(news);
                    }
                    if (transferNews.size() > 0) {
                        mError.setVisibility(View.GONE);
                        item.addAll(transferNews);
                    }
                    else{
                        mError.setVisibility(View.VISIBLE);
                        mErrText.setText(getString(R.string.NEWS_NO_CONTENT));
                    }
                }
                break;
            }
            // Fresh results come first, then every previously paged item, so paging progress
            // survives a refresh.
            item.addAll(mOldNews);
            mAdapter.setNewsList(item);
        }

        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onRefreshAuto(int refreshIntervalMs, long now) {
        // Fires only when no load is pending and more than the interval has passed since the last
        // refresh; e.g. interval 60000 ms, last refresh at 1000 and now 62000 gives 61000 > 60000,
        // so it reloads.
        if (!toRefresh && now - mLastRefresh > refreshIntervalMs) {
            toRefresh = true;
            onRefresh();
        }
    }
}
