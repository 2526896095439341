/*
 * Shows one tab of the news list, fed by two Loaders. One fetches the last three days and replaces
 * the list; the other fetches one older day at a time when the adapter asks for more. The tab
 * position from the arguments picks the filter applied to every result: everything at 0,
 * favourites at 1, transfers otherwise. Pages loaded on scroll are kept in mOldNews and appended
 * after each full refresh, and an empty page stops further paging. Refreshes come from the swipe
 * gesture, a cancelled detail dialog and the activity's auto-refresh ticks.
 */
package com.dralenix.livefootball.news;

import android.app.Activity;
import android.content.Context;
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

import com.bribetra.sdk.nativead.NativeAdViewBinding;
import com.bribetra.sdk.nativead.recycler.NativeAdRecyclerViewAdapter;
import com.bribetra.sdk.nativead.stream.NativeAdStreamPositions;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.ad.AdManager;
import com.dralenix.livefootball.loaders.NewsLoader;
import com.dralenix.livefootball.structure.entity.NewsData.News;
import com.dralenix.livefootball.utils.CustomBannerView;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.MainFragment;
import com.dralenix.livefootball.utils.OnRefreshAutoListener;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.utils.TrackerManager;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class NewsFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<List<News>>, OnRefreshAutoListener, AdManager.AdBannerListener{

    private NewsAdapter mAdapter;

    private View mLoading;
    private RecyclerView mNewsListRV;
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    private View mError;
    private TextView mErrText;

    /**
     * The two ids must differ so the refresh loader and the paging loader keep separate state in
     * the LoaderManager.
     */
    private static final int LOADER_ID = 655671;
    private static final int LOADER_ADD_ID = LOADER_ID + 1;
    /**
     * Every item added by paging, kept across refreshes so updateUI can put the older pages back
     * below the fresh result.
     */
    private List<News> mOldNews = new ArrayList<>();
    /**
     * Days back of the last page asked for. Each load-more raises it by one before the request, so
     * the first page asks for the day four days back, just past the main loader's span.
     */
    private int count = 3;
    /**
     * Set once a paging load returns nothing and never reset here, so this fragment instance asks
     * for no further pages.
     */
    private boolean stopLoader = false;
    /**
     * Time of the last refresh started by onRefresh, compared against the auto-refresh delay.
     */
    private long mLastRefresh = 0;

    static final private int DETAIL_DIALOG_FRAGMENT = 1;
    /**
     * True from creation and from an auto refresh until a load finishes; onRefreshAuto acts only
     * while it is false.
     */
    private boolean toRefresh = true;

    // Variable pour suivre l'onglet courant
    private static final String TAB_POSITION = "tab_position";
    private int mPos;

    private CustomBannerView mBanner;

    /**
     * onCreate reads the position from getArguments without a null check, so the fragment has to
     * be created through this factory.
     */
    public static NewsFragment getInstance(int pos) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_POSITION, pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers for auto-refresh ticks only when hosted by MainActivity; onDetach removes the
        // same registration.
        if (context instanceof MainActivity) {
            ((MainActivity) context).addOnRefreshAutoListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(getActivity()!=null && getActivity()  instanceof MainActivity){
            ((MainActivity)getActivity()).removeOnRefreshAutoListener(this);
        }
    }

    /**
     * Opens the detail dialog with this fragment as target and request code
     * DETAIL_DIALOG_FRAGMENT, which is how its result reaches onActivityResult.
     */
    NewsAdapter.NewsAdapterListener mListener = id -> {
        TrackerManager.track("news-news-details");
        NewsDetailDialogFragment newFragment = NewsDetailDialogFragment.newInstance(id);
        newFragment.setTargetFragment(NewsFragment.this, DETAIL_DIALOG_FRAGMENT);
        newFragment.show(getFragmentManager(), NewsDetailDialogFragment.TAG);
    };

    public NewsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here rather than in onCreateView, so it and its list outlive a
        // recreated view.
        mAdapter = new NewsAdapter(getContext(), mListener);
        mPos = getArguments().getInt(TAB_POSITION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_frag, container, false);
        mNewsListRV = (RecyclerView) v.findViewById(R.id.news_list_rv);
        mSwipeRefreshLayout = (SwipeRefreshLayoutWithDelegate) v.findViewById(R.id.news_list_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mLoading = v.findViewById(R.id.news_loading_container);
        mError = v.findViewById(R.id.news_error);
        mErrText = (TextView) v.findViewById(R.id.news_error_text);
        mError.setVisibility(View.GONE);

        mBanner = (CustomBannerView) v.findViewById(R.id.banner);

        // Phones get a single column and other devices a two-column grid, chosen by a boolean
        // resource.
        if(getResources().getBoolean(R.bool.is_phone))
            mNewsListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        else mNewsListRV.setLayoutManager(new GridLayoutManager(getContext(), 2));

        mNewsListRV.setHasFixedSize(true);
        mAdapter.addScrollListener(mNewsListRV);

        // Native ads wrap the news adapter only when ads are on and the order list is present and
        // non-empty. The first ad goes at ADS_NATIV_NEWS_FIRST and then one every
        // ADS_NATIV_NEWS_FREQUENCY items. In every other case the plain adapter is attached.
        if (Parameter.getInstance().isShowAd()) {
            List<Integer> nativBannerOrder = Parameter.getInstance().nativBannerOrder;
            if(null != nativBannerOrder && !nativBannerOrder.isEmpty()){
                //Ad
                NativeAdViewBinding nativeAdViewBinding = new NativeAdViewBinding.Builder(R.layout.ad_native_news_list)
                        .withTitleViewId(R.id.title)
                        .withCallToActionViewId(R.id.callToAction)
                        .withDescriptionViewId(R.id.description)
                        .withRatingViewId(R.id.rating)
                        .withIconViewId(R.id.icon)
                        .withCoverViewId(R.id.cover)
                        .build();

                NativeAdStreamPositions positions = new NativeAdStreamPositions.Builder()
                        .withPredefinedPosition(Parameter.ADS_NATIV_NEWS_FIRST)
                        .withRepeatFrequency(Parameter.ADS_NATIV_NEWS_FREQUENCY)
                        .build();

                NativeAdRecyclerViewAdapter recyclerViewAdapter =
                        new NativeAdRecyclerViewAdapter(getContext(), mAdapter, nativeAdViewBinding, positions);
                mNewsListRV.setAdapter(recyclerViewAdapter);
            }
            else{
                mNewsListRV.setAdapter(mAdapter);
            }
        }
        else {
            mNewsListRV.setAdapter(mAdapter);
        }

        // Does nothing once stopLoader is set. The null placeholder is appended and announced
        // first so a loading row shows, count moves one day further back, then restartLoader runs
        // a new NewsLoader for that day.
        mAdapter.setOnLoadMoreListener(() -> {
            if (!stopLoader) {
                //add null as a placeholder item while more news load
                mAdapter.getNewsList().add(null);
                mAdapter.notifyItemInserted(mAdapter.getNewsList().size() - 1);

                count += 1;

                getLoaderManager().restartLoader(LOADER_ADD_ID, null, this);
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A non-null but empty order list means no native ads, so the banner is requested instead;
        // AdManager gets its container through getBannerParent.
        List<Integer> nativBannerOrder = Parameter.getInstance().nativBannerOrder;
        if(null != nativBannerOrder && nativBannerOrder.isEmpty()){
            AdManager.getInstance().showBanner(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initLoader reuses a loader the LoaderManager still holds, so a recreated view receives
        // the last result without starting a new fetch.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == DETAIL_DIALOG_FRAGMENT) {
            // A cancelled detail dialog triggers a full reload of this tab.
            if (resultCode == Activity.RESULT_CANCELED) {
                onRefresh();
            }
        }
    }

    @Override
    public void onRefreshAuto(int delay, long currentTime) {
        // Example: with mLastRefresh at 10000 and delay 60000, a tick at 70000 does nothing
        // because the gap must exceed the delay strictly; a tick at 70001 refreshes.
        if (!toRefresh) {
            if (currentTime - mLastRefresh > delay) {
                toRefresh = true;
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        try {
            // The time is taken before restarting, so the auto-refresh gap counts from the
            // request, not from its result.
            mLastRefresh = System.currentTimeMillis();
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
        catch(IllegalStateException e){
            Log.e("ZALVOTIX", "", e);
        }
    }

    @Override
    public Loader<List<News>> onCreateLoader(int id, Bundle args) {
        Loader l;
        // The main loader asks for the span from three days ago to today. The paging loader passes
        // the day count days back as both start and end, so each page covers one day. Both pass
        // the stored favourites token.
        if (id != LOADER_ADD_ID)
            l = new NewsLoader(getActivity(), LocalDate.now().minusDays(3), LocalDate.now(), Favoris.getToken(getContext()));
        else l = new NewsLoader(getActivity(), LocalDate.now().minusDays(count), LocalDate.now().minusDays(count), Favoris.getToken(getContext()));
        return l;
    }

    @Override
    public void onLoadFinished(Loader<List<News>> loader, List<News> data) {
        // Clearing the flag after any load lets onRefreshAuto act again.
        toRefresh = false;

        switch (loader.getId()) {
            case LOADER_ID:
                // The result is copied into a new list before updateUI filters it, and the UI is
                // touched only once onCreateView has set the swipe layout.
                ArrayList<News> cleanData = new ArrayList<>();
                cleanData.addAll(data);
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    updateUI(cleanData);
                }
                break;

            case LOADER_ADD_ID:
                //remove loading item
                int last = mAdapter.getNewsList().size() - 1;
                if (last >= 0) {
                    mAdapter.getNewsList().remove(last);
                    mAdapter.notifyItemRemoved(mAdapter.getNewsList().size());
                    mAdapter.setLoaded();
                }
                // An empty page sets stopLoader, so the load-more listener never asks for an older
                // day again.
                if (data.isEmpty()) {
                    stopLoader = true;
                } else {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        updateUIWithAdd(data);
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<List<News>> loader) {
    }


    /**
     * Appends a page to both the adapter list and mOldNews, filtered by tab as in updateUI. A page
     * with no matching items adds nothing and leaves the error view as it was.
     */
    private void updateUIWithAdd(List<News> data) {

        List<News> dataFav = new ArrayList<>();
        if (data != null) {
            if (data.size() != 0) {
                switch (mPos) {
                    case 0:
                        mError.setVisibility(View.GONE);
                        mOldNews.addAll(data);
                        mAdapter.getNewsList().addAll(data);

                        break;
                    case 1:

                        for (News f : data)
                            if (f.isFavorite())
                                dataFav.add(f);

                        if(dataFav.size()>0) {
                            mError.setVisibility(View.GONE);
                            mOldNews.addAll(dataFav);
                            mAdapter.getNewsList().addAll(dataFav);
                        }

                        break;
                    default:

                        for (News nw : data)
                            if (nw.isTransfer())
                                dataFav.add(nw);

                        if(dataFav.size()>0) {
                            mError.setVisibility(View.GONE);
                            mOldNews.addAll(dataFav);
                            mAdapter.getNewsList().addAll(dataFav);
                        }
                        break;
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the whole list: it clears the adapter, keeps the tab's matching part of the fresh
     * result, then appends mOldNews so pages loaded earlier stay below it. A null or empty result
     * only shows the error view and leaves the adapter untouched.
     */
    private void updateUI(List<News> data) {

        List<News> dataFav = new ArrayList<>();
        if (data != null) {
            if (data.size() != 0) {
                List<News> newsToAdd = new ArrayList<>();
                mAdapter.clearList();
                switch (mPos) {
                    case 0:
                        mError.setVisibility(View.GONE);
                        newsToAdd.addAll(data);
                        break;
                    case 1:

                        for (News f : data)
                            if (f.isFavorite())
                                dataFav.add(f);

                        if(dataFav.size()>0) {
                            mError.setVisibility(View.GONE);
                            newsToAdd.addAll(dataFav);
                        }
                        else {
                            // With no match the error text is shown, yet any older pages in
                            // mOldNews are still put in the list below it.
                            mError.setVisibility(View.VISIBLE);
                            mErrText.setText(getString(R.string.NEWS_NO_CONTENT));
                        }

                        break;
                    default:

                        for (News nw : data)
                            if (nw.isTransfer())
                                dataFav.add(nw);
                        if (dataFav.size() > 0) {
                            mError.setVisibility(View.GONE);
                            newsToAdd.addAll(dataFav);
                        }
                        else {
                            mError.setVisibility(View.VISIBLE);
                            mErrText.setText(getString(R.string.NEWS_NO_CONTENT));
                        }

                        break;
                }

                newsToAdd.addAll(mOldNews);
                mAdapter.setNewsList(newsToAdd);
            }
            else {
                mError.setVisibility(View.VISIBLE);
            }
        }
        else {
            mError.setVisibility(View.VISIBLE);
        }

        // The loading view is hidden whatever the outcome.
        mLoading.setVisibility(View.GONE);
    }

    /**
     * Used by the holder to scroll this tab to the top; null before onCreateView has run.
     */
    public RecyclerView getNewsListRV() {
        return mNewsListRV;
    }

    @Override
    public ViewGroup getBannerParent() {

        // Returns null while the fragment is not added, so no banner container is handed out then.
        if(isAdded()) {
            return mBanner.getBannerBribetra();
        }

        return null;
    }
}
