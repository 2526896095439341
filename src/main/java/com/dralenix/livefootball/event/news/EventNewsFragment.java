/*
 * Lists news about the two teams of a match, loaded for a short date window around the match and
 * then filtered by tab position: all news, favorites only, or transfers only. onCreate reads the
 * match date and both team ids from the event manager. onActivityCreated starts the loader only
 * when all three are known; otherwise it shows the error view. Pull-to-refresh, a cancelled
 * news-detail dialog and onRefreshAuto each restart the loader. toRefresh and mLastRefresh keep
 * automatic refreshes from piling up.
 */
package com.dralenix.livefootball.event.news;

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

import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.event.EventUpdateListener;
import com.dralenix.livefootball.loaders.EventNewsLoader;
import com.dralenix.livefootball.news.NewsDetailDialogFragment;
import com.dralenix.livefootball.structure.entity.NewsData.News;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.team.news.TeamNewsAdapter;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.OnRefreshAutoListener;
import com.dralenix.livefootball.utils.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.utils.TrackerManager;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

import roboguice.fragment.RoboFragment;

public class EventNewsFragment extends RoboFragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<List<News>>, OnRefreshAutoListener, EventUpdateListener {


    /**
     * Holds the same string as EVENT_ID_ARGUMENT.
     */
    private static final String EVENT_ID_KEY = "eventId";
    /**
     * Argument key for the tab position that selects the filter in updateUI: 0 shows all, 1 shows
     * favorites, any other value shows transfers.
     */
    private static final String TAB_POSITION = "tab_position";
    private static final String EVENT_ID_ARGUMENT = "eventId";
    private EventSoccer mEvent;
    private View mError;
    private View mLoading;
    private TextView mErrText;
    private TeamNewsAdapter mAdapter;
    private RecyclerView mNewsListRV;
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    private int mEventid;
    /**
     * A value of 0 here or in mAwayTeamid means the team is unknown, and no loader is started.
     */
    private int mHomeTeamid = 0;
    private int mAwayTeamid = 0;
    /**
     * Time in milliseconds of the last loader restart; onRefreshAuto measures its interval from
     * this.
     */
    private long mLastRefresh = 0;
    private boolean stopLoader = false;
    private int mPos;
    /**
     * While true, onRefreshAuto does nothing. It is true until the first load finishes and again
     * from each automatic refresh until its result arrives.
     */
    private boolean toRefresh = true;
    private LocalDate dateOfEvent = null;
    private static final int DETAIL_DIALOG_FRAGMENT = 1;
    private static final int LOADER_ID = 655671;
    @Inject
    private IEventManager mEventManager;
    /**
     * Appended after the filtered items in updateUI.
     */
    private List<News> mOldNews = new ArrayList<>();

    /**
     * Opens the news detail dialog with this fragment as target, so the dialog's result returns to
     * onActivityResult under DETAIL_DIALOG_FRAGMENT.
     */
    TeamNewsAdapter.TeamNewsAdapterListener mListener = newsId -> {
        TrackerManager.track("news-news-details");
        NewsDetailDialogFragment fragment = NewsDetailDialogFragment.newInstance(newsId);
        fragment.setTargetFragment(EventNewsFragment.this, DETAIL_DIALOG_FRAGMENT);
        fragment.show(getFragmentManager(), NewsDetailDialogFragment.TAG);

    };

    public static EventNewsFragment getInstance(int eventId) {
        Bundle args = new Bundle();
        args.putInt(EVENT_ID_ARGUMENT, eventId);
        EventNewsFragment fragment = new EventNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEventid = getArguments().getInt(EVENT_ID_ARGUMENT);
            // If no event is found, the team ids stay 0 and dateOfEvent stays null, which later
            // shows the error view instead of loading.
            mEvent = (AllFootballEventSoccer) mEventManager.getById(mEventid, null);

            if (mEvent != null) {
                mHomeTeamid = mEvent.getHomeTeam().getIdentifier();
                mAwayTeamid = mEvent.getAwayTeam().getIdentifier();
                // Only the calendar day is kept, so the loader window below is counted in whole
                // days.
                dateOfEvent = mEvent.getDate().toLocalDate();
            }
        }
        mAdapter = new TeamNewsAdapter(getContext(), mListener);
        mPos = getArguments().getInt(TAB_POSITION);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = new Bundle();
        args.putInt(EVENT_ID_ARGUMENT, getArguments().getInt(EVENT_ID_ARGUMENT));
        // The loader's window is computed from dateOfEvent in onCreateLoader, so the loader must
        // not start while the date or either team id is missing.
        if (dateOfEvent==null || mHomeTeamid == 0 || mAwayTeamid == 0){
            mError.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
        } else {
            getLoaderManager().initLoader(LOADER_ID, args, this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_news, container, false);
        mNewsListRV = (RecyclerView) root.findViewById(R.id.fragment_news_list_rv);
        mSwipeRefreshLayout = (SwipeRefreshLayoutWithDelegate) root.findViewById(R.id.fragment_news_list_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLoading = root.findViewById(R.id.fragment_news_loading_container);
        mError = root.findViewById(R.id.fragment_news_error);
        mErrText = (TextView) root.findViewById(R.id.fragment_news_error_text);
        mError.setVisibility(View.GONE);
        // Phones get a single column; other devices get a two-column grid.
        if (getResources().getBoolean(R.bool.is_phone)) {
            mNewsListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            mNewsListRV.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }

        mNewsListRV.setHasFixedSize(true);
        mAdapter.addScrollListener(mNewsListRV);
        mNewsListRV.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail dialog that ends with RESULT_CANCELED triggers a reload of the news.
        if (requestCode == DETAIL_DIALOG_FRAGMENT && resultCode == Activity.RESULT_CANCELED) {
            onRefresh();
        }
    }

    @Override
    public Loader<List<News>> onCreateLoader(int id, Bundle args) {
        // Covers two days before the match through one day after; a match on day 10 queries days 8
        // to 11 for either team.
        return new EventNewsLoader(getActivity(), dateOfEvent.minusDays(2), dateOfEvent.plusDays(1), Favoris.getToken(getContext()), mHomeTeamid, mAwayTeamid);
    }

    @Override
    public void onLoadFinished(Loader<List<News>> loader, List<News> news) {
        toRefresh = false;
        // The loader's list is copied so that updateUI works on its own list.
        ArrayList<News> newsAddCopie = new ArrayList<>();
        newsAddCopie.addAll(news);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            // mSwipeRefreshLayout is only set in onCreateView, so results that arrive without a
            // view are dropped.
            updateUI(newsAddCopie);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<News>> loader) {
    }

    @Override
    public void onRefresh() {
        // Same requirement as in onActivityCreated: no loader without the date and both team ids.
        if (dateOfEvent == null || mHomeTeamid == 0 || mAwayTeamid == 0) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        try {
            // The timestamp is taken when the request is made, not when the result arrives.
            mLastRefresh = System.currentTimeMillis();
            // Null args are enough because onCreateLoader builds the loader from the fields, not
            // from the bundle.
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        } catch (IllegalStateException e) {
            Log.e("ZALVOTIX", "", e);
        }
    }

    @Override
    public void onRefreshAuto(int timeInterval, long currentTime) {
        // Compares in the same unit as mLastRefresh. With an interval of 60000, a last refresh at
        // 100000 and a current time of 170000, the gap of 70000 is larger, so a refresh starts.
        if (!toRefresh && currentTime - mLastRefresh > timeInterval) {
            toRefresh = true;
            onRefresh();
        }
    }

    @Override
    public void update(AllFootballEventSoccer event, boolean shouldDisplay) {

    }

    /**
     * An empty or null result only shows the error view and leaves the adapter's current items in
     * place; otherwise the adapter is cleared and refilled with the items for the current tab.
     */
    private void updateUI(List<News> values) {
        if (values == null || values.size() == 0) {
            mError.setVisibility(View.VISIBLE);
        } else {
            List<News> des = new ArrayList<>();
            mAdapter.clearList();
            switch (mPos) {
                case 0: {
                    mError.setVisibility(View.GONE);
                    des.addAll(values);
                    break;
                }
                case 1: {
                    List<News> values2 = new ArrayList<>();
                    for (News item : values
                            ) {
                        // On the favorites tab, an empty filtered result shows the error view with
                        // the no-content text instead of an empty list.
                        if (item.isFavorite()) {
                            values2.add(item);
                        }
                    }
                    if (values2.size() > 0) {
                        mError.setVisibility(View.GONE);
                        des.addAll(values2);
                    } else {
                        mError.setVisibility(View.VISIBLE);
                        mErrText.setText(getString(R.string.NEWS_NO_CONTENT));
                    }
                    break;
                }
                default: {
                    List<News> values2 = new ArrayList<>();
                    for (News item : values
                            ) {
                        if (item.isTransfer()) {
                            values2.add(item);
                        }
                    }
                    if (values2.size() > 0) {
                        mError.setVisibility(View.GONE);
                        des.addAll(values2);
                    } else {
                        mError.setVisibility(View.VISIBLE);
                        mErrText.setText(getString(R.string.NEWS_NO_CONTENT));
                    }
                    break;
                }
            }
            // mOldNews is added even when the filter matched nothing, so the adapter may still get
            // items while the error view is shown.
            des.addAll(mOldNews);
            mAdapter.setNewsList(des);
        }
        // Hidden on every path, including empty results.
        mLoading.setVisibility(View.GONE);

    }
}
