/*
 * Shows the news of one competition, fetching it through CompetitionNewsLoader and passing it,
 * with banner items added, to CompetitionNewsAdapter. The competition call id comes from the
 * arguments set in getInstance. onActivityCreated starts the first load, and onRefresh repeats it
 * after a swipe, an auto-refresh, or the detail dialog closing as cancelled. onSuccess hands
 * results to updateUI, which inserts banners when ads are enabled, points the scroll listener and
 * adapter at that same list, and switches the error and loading views. The banner objects in the
 * list are rebound on resume, told to remove their ad on pause and destroyed in onDestroy.
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.OnRefreshAutoListener;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.CompetitionNewsLoader;
import com.dralenix.livefootball.WebServices.Models.News;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.ArrayList;
import java.util.List;

public class CompetitionNewsFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        CompetitionNewsLoader.Listener,
        OnRefreshAutoListener {

    /**
     * Bundle key under which getInstance stores the id that onCreate reads back.
     */
    private static final String COMPETITION_CALL_ID_ARGUMENT = "competitionCallId";
    /**
     * Id passed to CompetitionNewsLoader with every request from this fragment.
     */
    private static final int LOADER_ID = 655671112;
    /**
     * Request code given to the detail dialog and matched in onActivityResult.
     */
    private static final int DETAIL_DIALOG_FRAGMENT = 1;
    private static final String COMPETITION_ID_ARG = "competition_id";
    private static final String COMPETITION_ID_KEY = "competition_id_key";
    private static final String TAB_POSITION = "tab_position";

    private int mCompetitionCallId;
    private RecyclerView mCompetitionListRV;
    private CompetitionNewsAdapter mAdapter;
    private View mLoading;
    private View mError;
    private AddapptrAdReloadingRecylclerViewScrollListener scrollListener;
    private int count = 3;
    /**
     * Null until the first successful load. After updateUI the same list object is also held by
     * the adapter and the scroll listener.
     */
    private List<Object> mNewsList;
    private boolean stopLoader = false;
    /**
     * Starts true and is cleared by onSuccess. onRefreshAuto acts only while it is false and sets
     * it again, so no new auto-refresh starts until the previous load has succeeded.
     */
    private boolean toRefresh = true;
    /**
     * Wall-clock time in milliseconds of the last onRefresh call, used by onRefreshAuto to measure
     * elapsed time.
     */
    private long mLastRefresh = 0;

    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;

    private final CompetitionNewsAdapter.CompetitionNewsAdapterListener mListener = new CompetitionNewsAdapter.CompetitionNewsAdapterListener() {

        @Override
        public void onNewsClick(int newsId) {
            TrackerManager.track(getContext(), "competition-news-details");

            // getFragmentManager is null when the fragment is not attached, and the tap is then
            // ignored.
            if (getFragmentManager() != null) {
                NewsDetailDialogFragment dialogFragment = NewsDetailDialogFragment.newInstance(newsId);
                // The target fragment and request code make the dialog's result come back to
                // onActivityResult.
                dialogFragment.setTargetFragment(CompetitionNewsFragment.this, DETAIL_DIALOG_FRAGMENT);

                // Checking the tag keeps a second detail dialog from opening while one is already
                // shown.
                if (getFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
                    dialogFragment.show(getFragmentManager(), NewsDetailDialogFragment.TAG);
                }
            }
        }
    };


    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public CompetitionNewsFragment() {
        Tracker.log("CompetitionNewsFragment");

        // Required empty constructor
    }

    /**
     * The id goes into the arguments Bundle rather than a field, because the framework recreates
     * fragments through the empty constructor and restores their arguments.
     */
    public static CompetitionNewsFragment getInstance(int competitionCallId) {
        CompetitionNewsFragment fragment = new CompetitionNewsFragment();

        Bundle args = new Bundle();
        args.putInt(COMPETITION_CALL_ID_ARGUMENT, competitionCallId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read the competition id from the arguments
        if (getArguments() != null) {
            // Without arguments the id stays 0.
            mCompetitionCallId = getArguments().getInt(COMPETITION_CALL_ID_ARGUMENT);
        }

        // The adapter is created once per fragment instance and kept across view recreation.
        mAdapter = new CompetitionNewsAdapter(getContext(), mListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Load the competition news
        if (getContext() != null) {
            // Passes this fragment as loader listener, so results come back through onSuccess.
            CompetitionNewsLoader.getData(getContext(), LOADER_ID, Favoris.getToken(getContext()), mCompetitionCallId, this);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Interfaces
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_news, container, false);

        mCompetitionListRV = layout.findViewById(R.id.fragment_news_list_rv);
        mSwipeRefreshLayout = layout.findViewById(R.id.fragment_news_list_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mLoading = layout.findViewById(R.id.fragment_news_loading_container);
        mError = layout.findViewById(R.id.fragment_news_error);
        TextView errorText = layout.findViewById(R.id.fragment_news_error_text);
        mError.setVisibility(View.GONE);

        // Different layout for different screen sizes
        if (getResources().getBoolean(R.bool.is_phone)){
            // Phones get a single column; other devices get a two-column grid.
            mCompetitionListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            mCompetitionListRV.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }


        // On first creation mNewsList is still null here; updateUI later gives the listener the
        // loaded list through setListModels.
        scrollListener = new AddapptrAdReloadingRecylclerViewScrollListener(mNewsList);
        mCompetitionListRV.addOnScrollListener(scrollListener);

        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loading view stays visible until updateUI hides it.
        mLoading.setVisibility(View.VISIBLE);

        if (getContext() != null && Parameters.getInstance().isShowAd()) {
            mCompetitionListRV.setAdapter(mAdapter);
        } else {
            mCompetitionListRV.setAdapter(mAdapter);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Closing the detail dialog with RESULT_CANCELED reloads the news.
        if (requestCode == DETAIL_DIALOG_FRAGMENT && resultCode == Activity.RESULT_CANCELED) {
            onRefresh();
        }
    }



    ///////////////////////////////////////////////////////////////////////////
    // Loader
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onSuccess(int id, List<News> newsList) {
        //Disable key to refresh the fragment
        toRefresh = false;

        // Results that arrive before onCreateView has created the swipe layout are not shown.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            // Copies the result into a new ArrayList<Object>, so banner objects can be inserted
            // next to News items.
            updateUI(new ArrayList<Object>(newsList));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds each banner row so its layout is placed back into the cell's container.
        if (mNewsList != null) {
            for (int i = 0; i < mNewsList.size(); i++) {
                if (mNewsList.get(i) instanceof AddapptrInFeedBanner) {
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
        if (scrollListener != null) {
            scrollListener.onResume();
            // Calls onScrolled directly with dy 10, as if the list had scrolled, so the listener
            // runs without a user scroll.
            scrollListener.onScrolled(mCompetitionListRV, 0, 10);
        }
    }

    @Override
    public void onPause() {
        // The scroll listener is paused before each banner's ad is removed.
        if (scrollListener != null) {
            scrollListener.onPause();
        }
        if (mNewsList != null) {
            for (Object object : mNewsList) {
                if (object instanceof AddapptrInFeedBanner) {
                    ((AddapptrInFeedBanner)object).removeAd();
                }
            }
        }
        super.onPause();
    }

    public void onDestroy() {
        // Dropping the listener means onResume and updateUI skip it from here on.
        scrollListener = null;
        if (mNewsList != null) {
            for (Object object : mNewsList) {
                if (object instanceof AddapptrInFeedBanner) {
                    ((AddapptrInFeedBanner)object).onActivityDestroy();
                }
            }
        }

        super.onDestroy();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Refresh
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onRefresh() {
        // An IllegalStateException raised during the request is logged instead of propagating.
        try {
            // The timestamp is set before the request, even when there is no context and no
            // request is made.
            mLastRefresh = System.currentTimeMillis();

            if (getContext() != null) {
                CompetitionNewsLoader.getData(getContext(), LOADER_ID, Favoris.getToken(getContext()), mCompetitionCallId, this);
            }
        } catch (IllegalStateException ex) {
            Log.e("ZALVOTIX", "", ex);
        }
    }


    @Override
    public void onRefreshAuto(int hourRefresh, long currentTime) {
        // hourRefresh is compared with a difference in milliseconds, so 3,600,000 means one hour.
        // The refresh also requires the fragment to be visible and no detail dialog to be open.
        if (!toRefresh && currentTime-mLastRefresh > hourRefresh && isVisible() && getFragmentManager() != null && getFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
            toRefresh = true;
            onRefresh();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utils
    ///////////////////////////////////////////////////////////////////////////

    private void updateUI(List<Object> newsList) {
        mNewsList = newsList;
        // Banners are inserted only when ads are enabled and the native order list is non-empty.
        if (Parameters.getInstance().isShowAd() && Parameters.getInstance().getNativOrder() != null && !Parameters.getInstance().getNativOrder().isEmpty()) {
            int size = newsList.size();
            // size is fixed before inserting, and each insert shifts later items by one. With 10
            // news, i = 0 adds a banner at 1 and i = 8 adds one at 9, giving N0, B, N1…N7, B, N8,
            // N9.
            for (int i = 0; i < size; i++) {
                if (i % 8 == 0) {
                    // The banner is given its list position, i + 1, which its load callback later
                    // passes to notifyItemChanged.
                    AddapptrInFeedBanner addapptrInFeedBanner = new AddapptrInFeedBanner(onAdLoadListener(), i + 1, LiveFootball.getInFirstFeedBannerPlacement(), null);
                    // mNewsList and newsList are the same object, so this inserts into the list
                    // given to the adapter below.
                    mNewsList.add(i + 1, addapptrInFeedBanner);
                }
            }
        }

        if (scrollListener != null) {
            scrollListener.setListModels(mNewsList);
        }

        // An empty result shows the error view and does not replace the adapter's current list.
        if (newsList == null || newsList.size() == 0) {
            mError.setVisibility(View.VISIBLE);
        } else {
            mError.setVisibility(View.GONE);
            // The adapter receives the same list object, banners included, that the scroll
            // listener holds.
            mAdapter.setNewsList(newsList);
        }

        mLoading.setVisibility(View.GONE);
    }

    private AddapptrAdLoadListener onAdLoadListener() {
        return new AddapptrAdLoadListener() {
            @Override
            public synchronized void onRequestCompleted(int index) {
                // Rebinds the row at the banner's position so the loaded ad is placed in its cell.
                mAdapter.notifyItemChanged(index);
            }
        };
    }

}
