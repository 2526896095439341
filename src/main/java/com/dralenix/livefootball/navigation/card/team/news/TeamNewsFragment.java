/*
 * Shows one team's news in a pull-to-refresh list, with ad banners mixed in when ads are enabled.
 * The team id comes from the arguments that getInstance sets. TeamNewsLoader fetches the news on
 * activity creation, on a swipe, on an auto-refresh tick and when a detail dialog returns a
 * cancelled result, and onSuccess passes a copy of the result to updateUI. updateUI inserts the
 * banners, hands the list to the ad scroll listener and the adapter, and toggles the error and
 * loading views. Tapping a row opens a detail dialog, and the lifecycle callbacks pause, resume
 * and destroy the banners held in the list.
 */
package com.dralenix.livefootball.Navigation.Card.Team.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralenix.livefootball.Composants.AddapptrAdLoadListener;
import com.dralenix.livefootball.Composants.AddapptrAdReloadingRecylclerViewScrollListener;
import com.dralenix.livefootball.Composants.AddapptrInFeedBanner;
import com.dralenix.livefootball.Composants.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.NewsDetail.NewsDetailDialogFragment;
import com.dralenix.livefootball.Navigation.Card.NewsDetail.NewsPronoDetailDialogFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.OnRefreshAutoListener;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.TeamNewsLoader;
import com.dralenix.livefootball.WebServices.Models.News;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.ArrayList;
import java.util.List;

public class TeamNewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, TeamNewsLoader.Listener, OnRefreshAutoListener {


    private static final String TEAM_ID_ARG = "team_id";
    /**
     * Identifier passed to every TeamNewsLoader.getData call, for the first load and for each
     * refresh.
     */
    private static final int LOADER_ID = 655671;
    private static final String TEAM_ID_KEY = "team_id_key";
    /**
     * Request code given to the detail dialogs through setTargetFragment and checked in
     * onActivityResult.
     */
    private static final int DETAIL_DIALOG_FRAGMENT = 1;
    private static final String TAB_POSITION = "tab_position";

    private int mTeamId;

    private RecyclerView mNewsListRV;
    private TeamNewsAdapter mAdapter;

    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    private View mLoading;
    private View mError;
    /**
     * Wall-clock time of the last onRefresh; onRefreshAuto compares it with the interval it
     * receives.
     */
    private long mLastRefresh = 0;
    /**
     * Set to false by onSuccess and back to true by onRefreshAuto just before it reloads, so a
     * second tick cannot start another load before the first one answers. It starts as true, so
     * ticks that come before the first result do nothing.
     */
    private boolean toRefresh = true;

    /**
     * After updateUI, the adapter and the scroll listener hold this same list object, so the
     * banner indexes used in onResume, onPause and onDestroy match the adapter's rows.
     */
    private List<Object> mNewsList;

    private AddapptrAdReloadingRecylclerViewScrollListener scrollListener;


    /**
     * Opens the tip dialog for tip news and the standard dialog otherwise, targeting this fragment
     * so the dialog's result reaches onActivityResult. The tag lookup skips showing a dialog when
     * one of that kind is already present, so a repeated tap does not stack a second one. Nothing
     * happens while the fragment has no fragment manager.
     */
    private final TeamNewsAdapter.TeamNewsAdapterListener mListener = (id, tip) -> {
        // Tracker
        TrackerManager.track(getContext(), "news-news-details");

        if (getFragmentManager() != null) {

            if (tip) {
                NewsPronoDetailDialogFragment dialogFragment = NewsPronoDetailDialogFragment.newInstance(id);
                dialogFragment.setTargetFragment(TeamNewsFragment.this, DETAIL_DIALOG_FRAGMENT);
                Fragment previous = getFragmentManager().findFragmentByTag(NewsPronoDetailDialogFragment.TAG);
                if (previous == null) {
                    dialogFragment.show(getFragmentManager(), NewsPronoDetailDialogFragment.TAG);
                }
            } else {
                NewsDetailDialogFragment dialogFragment = NewsDetailDialogFragment.newInstance(id);
                dialogFragment.setTargetFragment(TeamNewsFragment.this, DETAIL_DIALOG_FRAGMENT);
                Fragment previous = getFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG);
                if (previous == null) {
                    dialogFragment.show(getFragmentManager(), NewsDetailDialogFragment.TAG);
                }
            }
        }
    };

    /**
     * Use this factory rather than the constructor: onCreate reads the team id from the arguments,
     * and onActivityCreated returns early when there are none.
     */
    public static TeamNewsFragment getInstance(int teamId) {
        TeamNewsFragment fragment = new TeamNewsFragment();
        Bundle b = new Bundle();
        b.putInt(TEAM_ID_ARG, teamId);
        fragment.setArguments(b);
        return fragment;
    }

    public TeamNewsFragment() {
        Tracker.log("TeamNewsFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mTeamId = getArguments().getInt(TEAM_ID_ARG);
        }

        // The adapter is created before any view exists and outlives view recreation, so
        // onViewCreated attaches the same instance again.
        mAdapter = new TeamNewsAdapter(getContext(), mListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getContext() == null || getArguments() == null) {
            return;
        }

        final Bundle bundle = new Bundle();
        bundle.putInt(TEAM_ID_KEY, getArguments().getInt(TEAM_ID_ARG));
        // First load; the loader answers through onSuccess on this fragment.
        TeamNewsLoader.getData(getContext(), LOADER_ID, Favoris.getToken(getContext()), mTeamId, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_news, container, false);
        mNewsListRV = view.findViewById(R.id.fragment_news_list_rv);
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_news_list_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLoading = view.findViewById(R.id.fragment_news_loading_container);

        mError = view.findViewById(R.id.fragment_news_error);
        TextView vError = view.findViewById(R.id.fragment_news_error_text);
        mError.setVisibility(View.GONE);

        // Phones get a single-column list; other devices get a two-column grid.
        if (getResources().getBoolean(R.bool.is_phone)) {
            mNewsListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            mNewsListRV.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        // mNewsList can still be null when the view is first created; updateUI later supplies the
        // list through setListModels.
        scrollListener = new AddapptrAdReloadingRecylclerViewScrollListener(mNewsList);
        mNewsListRV.addOnScrollListener(scrollListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoading.setVisibility(View.VISIBLE);

        if (getContext() != null && Parameters.getInstance().isShowAd()) {
            mNewsListRV.setAdapter(mAdapter);
        } else {
            mNewsListRV.setAdapter(mAdapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is Activity.RESULT_CANCELED; only that result from a detail dialog reloads
        // the news.
        if (requestCode == DETAIL_DIALOG_FRAGMENT && resultCode == 0) {
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each banner row is rebound so that onBindViewHolder moves the banner layout back into
        // its container after the pause.
        if (mNewsList != null) {

            for (int i = 0; i < mNewsList.size(); i++) {
                if (mNewsList.get(i) instanceof AddapptrInFeedBanner) {
                    mAdapter.notifyItemChanged(i);
                }
            }
        }

        if (scrollListener != null) {
            scrollListener.onResume();
            // Gives the listener a synthetic scroll with dy 10 so its scroll handling runs without
            // any user input.
            scrollListener.onScrolled(mNewsListRV, 0, 10);
        }
    }

    @Override
    public void onPause() {
        if (scrollListener != null) {
            scrollListener.onPause();
        }

        if (mNewsList != null) {

            // Every banner in the list has its ad removed while the fragment is paused; onResume
            // rebinds those rows.
            for (Object ad : mNewsList) {
                if (ad instanceof AddapptrInFeedBanner) {
                    ((AddapptrInFeedBanner) ad).removeAd();
                }
            }
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        scrollListener = null;


        // Each banner receives onActivityDestroy only when the fragment itself is destroyed, not
        // when only its view is torn down.
        if (mNewsList != null) {

            for (Object ad : mNewsList) {
                if (ad instanceof AddapptrInFeedBanner) {
                    ((AddapptrInFeedBanner) ad).onActivityDestroy();
                }
            }
        }

        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Records the time before loading so onRefreshAuto measures from this refresh. No request
        // is made while the fragment is detached, and an IllegalStateException from the request is
        // logged instead of propagated.
        try {
            mLastRefresh = System.currentTimeMillis();
            if (getContext() != null) {
                TeamNewsLoader.getData(getContext(), LOADER_ID, Favoris.getToken(getContext()), mTeamId, this);
            }
        } catch (IllegalStateException e) {
            Log.e("ZALVOTIX", "", e);
        }
    }

    @Override
    public void onRefreshAuto(int millis, long time) {
        // For example, with millis at 60000, a tick 61000 ms after the last refresh reloads and
        // one at 59000 ms does not. A tick is also ignored while a load is pending, while the
        // fragment is hidden, or while the standard news dialog is open.
        if (!toRefresh && (time - mLastRefresh) > millis && isVisible() && getFragmentManager() != null && getFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
            toRefresh = true;
            onRefresh();
        }
    }

    private void updateUI(List<Object> list) {
        // Works on the given list in place, so the banners are added to that same object.
        mNewsList = list;

        if (Parameters.getInstance().isShowAd() && Parameters.getInstance().getNativOrder() != null && !Parameters.getInstance().getNativOrder().isEmpty()) {

            // The loop bound is the size before any insertion, so only the first listLenght
            // indexes are visited even as the list grows. Each insert at i + 1 lands 8 positions
            // after the previous banner: for 20 news, i = 0, 8 and 16 put banners at 1, 9 and 17.
            // Later inserts never shift earlier ones, so the position given to each banner stays
            // equal to its index.
            final int listLenght = mNewsList.size();
            for (int i = 0; i < listLenght; i++) {

                if (i % 8 == 0) {

                    AddapptrInFeedBanner inFirstPlace = new AddapptrInFeedBanner(onAdLoadListener(), (i + 1), LiveFootball.getInFirstFeedBannerPlacement(), null);

                    mNewsList.add((i + 1), inFirstPlace);
                }
            }

        }

        if (scrollListener != null) {
            scrollListener.setListModels(mNewsList);
        }

        // An empty result shows the error view and leaves the adapter's previous list in place;
        // the loading view is hidden in both cases.
        if (mNewsList == null || mNewsList.size() == 0) {
            mError.setVisibility(View.VISIBLE);
        } else {
            mError.setVisibility(View.GONE);
            mAdapter.setNewsList(mNewsList);
        }
        mLoading.setVisibility(View.GONE);
    }

    /**
     * Each call builds a new listener. When a banner finishes its request, the row at the reported
     * position is redrawn so onBindViewHolder attaches the banner.
     */
    private AddapptrAdLoadListener onAdLoadListener() {
        return new AddapptrAdLoadListener() {
            @Override
            public synchronized void onRequestCompleted(int position) {
                mAdapter.notifyItemChanged(position);

            }

        };
    }

    @Override
    public void onSuccess(int loaderId, List<News> newsList) {
        // Clearing toRefresh enables onRefreshAuto again. The result is applied only once the view
        // exists, because updateUI uses the views set up in onCreateView.
        toRefresh = false;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            // updateUI adds its banners to this copy, so the loader's own list is left unchanged.
            updateUI(new ArrayList<> (newsList));  //Evite de passer une liste protegee en écriture
        }
    }


}
