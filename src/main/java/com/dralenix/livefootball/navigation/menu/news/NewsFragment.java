/*
 * Shows one tab of a news list in a RecyclerView and keeps it filled through the host activity,
 * which must implement onRefreshNewsFragmentListener. The fragment asks the host for a full reload
 * or the next page, and results come back through setNewsList and setAddNewsList. The tab index
 * from the arguments selects which news are kept: 0 all, 1 favorites, 2 transfers, 3 tips.
 * updateUI rebuilds the adapter content and updateUIWithAdd appends a page; both insert in-feed ad
 * banners every eight news into mOldNews, the list shared by the adapter and the ad-reloading
 * scroll listener. Pause, resume and destroy pass lifecycle events on to those banners and to the
 * scroll listener.
 */
package com.dralenix.livefootball.Navigation.Menu.News;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.dralenix.livefootball.Composants.AddapptrAdLoadListener;
import com.dralenix.livefootball.Composants.AddapptrAdReloadingRecylclerViewScrollListener;
import com.dralenix.livefootball.Composants.AddapptrInFeedBanner;
import com.dralenix.livefootball.Composants.CustomBannerView;
import com.dralenix.livefootball.Composants.MainFragment;
import com.dralenix.livefootball.Composants.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.AdManager;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.NewsDetail.NewsDetailDialogFragment;
import com.dralenix.livefootball.Navigation.Card.NewsDetail.NewsPronoDetailDialogFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.News;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the pull gesture reaches onRefresh, and
 * AdManager.AdBannerListener so showBanner can ask getBannerParent for the view to fill.
 */
public class NewsFragment  extends MainFragment implements SwipeRefreshLayout.OnRefreshListener, AdManager.AdBannerListener {
    /**
     * Firebase Performance trace named TRACE_LOAD_WS; onActivityCreated creates and starts it.
     */
    private Trace myTrace ;
    private NewsAdapter mAdapter;
    private static final String TAB_POSITION = "tab_position";
    private LinearLayoutManager mLinearLayoutManager;
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    private AddapptrAdReloadingRecylclerViewScrollListener scrollListener;
    private CustomBannerView mBanner;
    private RecyclerView mNewsListRV;
    private View mError;
    private TextView mErrText;
    private static final String TRACE_LOAD_WS = "loading_news_list";
    /**
     * Tab index read from the arguments in onCreate, or 0 when no arguments are set. It chooses
     * the filter in hasSpecialNews, updateUI and updateUIWithAdd.
     */
    private int mPos;
    /**
     * Page counter sent to the host with each load-more request. It starts at 3 and is raised
     * before each send, so the first request passes 4; nothing here lowers it.
     */
    private int count = 3;
    private onRefreshNewsFragmentListener listener;
    /**
     * Request code given to the detail dialogs through setTargetFragment and matched in
     * onActivityResult.
     */
    private static final int DETAIL_DIALOG_FRAGMENT = 1;

    private ShimmerFrameLayout mShimmerLayout;

    /**
     * Set to true once a load-more answer brings nothing for this tab; after that the load-more
     * callback adds no placeholder and sends no request. Nothing in this class sets it back to
     * false.
     */
    private boolean stopLoader= false;

    //button retour en haut de la liste
    private Button mNewNewsButton;

    private boolean toRefresh = true;

    //isPullToRefresh est le booleen  correspondant s'il s'agit d'un pull ou d'un refresh tout court
    private boolean isPullToRefresh = true;

    /**
     * Copy of the last list received in setNewsList. Its size decides whether a later non-pull
     * update shows the new-news button instead of the list.
     */
    private List<Object> mNewsListBeforeRefresh = new ArrayList<>();

    //mNewsList correspond à la liste totale des news
    private List<Object> mNewsList = new ArrayList<>();
    /**
     * List handed to the adapter and to the scroll listener, holding News rows and
     * AddapptrInFeedBanner rows. The lifecycle loops walk it to reach every banner, and onResume
     * uses its indexes as adapter positions.
     */
    private final  List<Object> mOldNews =  new ArrayList<>();

    public NewsFragment() {
        Tracker.log("NewsFragment");
    }
    /**
     * Factory that stores the tab index in the arguments bundle, so the value is kept when the
     * fragment is recreated and is read back in onCreate.
     */
    public static NewsFragment getInstance(int i) {
        Bundle args = new Bundle();
        args.putInt(TAB_POSITION, i);
        NewsFragment frag = new NewsFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement onRefreshNewsFragmentListener. Otherwise the cast
        // failure is recorded in Crashlytics and rethrown with a message, so attaching to any
        // other host fails at once.
        try {
            this.listener = (onRefreshNewsFragmentListener) context;
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException((e));
            throw new ClassCastException(context.toString()
                    + " must implement NewsFragment.Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //initialisation de l'adapter
        mAdapter = new NewsAdapter(getContext(), mListener);

        // The adapter above is built here, before onCreateView attaches it. Without arguments,
        // mPos keeps its default 0, which selects the unfiltered tab.
        if(getArguments() != null){
            Bundle args = getArguments();
            mPos = args.getInt(TAB_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_frag, container, false);
        //RV de la liste des news
        mNewsListRV= rootView.findViewById(R.id.news_list_rv);
        mSwipeRefreshLayout = rootView.findViewById(R.id.news_list_refresh);
        mShimmerLayout = rootView.findViewById(R.id.shimmer_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mError = rootView.findViewById(R.id.news_error);
        mErrText = rootView.findViewById(R.id.news_error_text);
        mError.setVisibility(View.GONE);

        mBanner = rootView.findViewById(R.id.banner);
        //initialisation du bouton retour en haut de la liste
        mNewNewsButton = rootView.findViewById(R.id.button_return_to_top);


        // Phones get a single column and other devices a two-column grid. GridLayoutManager
        // extends LinearLayoutManager, so both fit in mLinearLayoutManager.
        if(getResources().getBoolean(R.bool.is_phone)){
            mLinearLayoutManager = new LinearLayoutManager(getContext());
            mNewsListRV.setLayoutManager(mLinearLayoutManager);
        }else{
            GridLayoutManager glm = new GridLayoutManager(getContext(),2);
            mNewsListRV.setLayoutManager(glm);
            mLinearLayoutManager =glm;
        }
        //add scrollListener
        scrollListener = new AddapptrAdReloadingRecylclerViewScrollListener(mNewsList);
        // The scroll listener starts on the initial, empty mNewsList; updateUI and updateUIWithAdd
        // later pass it mOldNews through setListModels.
        mNewsListRV.addOnScrollListener(scrollListener);
        mAdapter.addScrollListener(mNewsListRV);

        // Both branches attach the same adapter; only the ad branch reads the native order first.
        if(getContext() !=null &&Parameters.getInstance().isShowAd())
        {
            Parameters.getInstance().getNativOrder();
            mNewsListRV.setAdapter(mAdapter);

        }else {
            mNewsListRV.setAdapter(mAdapter);

        }

        // Load-more callback registered on the adapter. It appends a null row as the loading
        // placeholder, which setAddNewsList later finds and removes. The counter is raised before
        // the host call, so successive requests carry 4, 5, 6 and so on. Any exception is logged
        // and recorded instead of propagating.
        mAdapter.setOnLoadMoreListener(() -> {
            try {
                if (!stopLoader) {
                    mAdapter.getNewsList().add(null);
                    mAdapter.notifyItemInserted(mAdapter.getNewsList().size() - 1);
                    count++;
                    listener.onNewsAddList(count);
                }
            }
            catch (Exception e) {
                Log.e("ZALVOTIX", "", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fixed banner is requested only when the native order list exists and is empty. The
        // in-feed banners need it non-null and non-empty, so the two never run together, and a
        // null list gives neither.
        List<Integer> lp = Parameters.getInstance().getNativOrder();
        if(lp!=null && lp.isEmpty()) {
            AdManager.getInstance().showBanner(this);
        }

        mNewNewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new-news button scrolls to the top and slides out. Only then is the list
                // held back by setNewsList shown: updateUI(mNewsList) rebuilds the adapter from
                // it, provided the view was created. If no list was held back, mNewsList is still
                // empty and updateUI shows the error view.
                mNewsListRV.scrollToPosition(0);
                Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.slide_up_news);
                mNewNewsButton.startAnimation(animation);
                mNewNewsButton.setVisibility(View.GONE);
                if (mSwipeRefreshLayout != null ) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    updateUI(mNewsList);
                }
            }
        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each call creates a new trace object, replaces the earlier reference and starts the new
        // trace.
        myTrace = FirebasePerformance.getInstance().newTrace(TRACE_LOAD_WS);
        myTrace.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result from a detail dialog opened by mListener triggers a full reload
        // through onRefresh. Other request codes and results are ignored.
        if(requestCode == DETAIL_DIALOG_FRAGMENT) {
            if(resultCode == Activity.RESULT_CANCELED) {
                onRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause called removeAd on each banner, so each banner row is redrawn here by its index
        // in mOldNews.
        for (int i = 0; i < mOldNews.size(); i++) {
            if (mOldNews.get(i) instanceof AddapptrInFeedBanner) {
                mAdapter.notifyItemChanged(i);
            }
        }

        //call onResume in AdReloadingRecylclerViewScrollListener
        if (scrollListener != null) {
            scrollListener.onResume();
            // A synthetic scroll with dy 10 runs the listener's scroll handling right away,
            // without waiting for the user to move the list.
            scrollListener.onScrolled(mNewsListRV, 0, 10);
        }
    }

    @Override
    public void onPause() {
        //callon Pause in AdReloadingRecylclerViewScrollListener
        if(scrollListener!=null){
            // The scroll listener is paused, and every banner in mOldNews gets removeAd, before
            // super.onPause runs.
            scrollListener.onPause();
        }

        for (Object newsAdapterListObject: mOldNews) {
            if (newsAdapterListObject instanceof AddapptrInFeedBanner) {
                AddapptrInFeedBanner addapptrInFeedBanner = (AddapptrInFeedBanner) newsAdapterListObject;
                addapptrInFeedBanner.removeAd();
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The listener reference is dropped before every banner gets onActivityDestroy, so later
        // null checks in the update methods skip it.
        scrollListener    = null;
        for (Object newsAdapterListObject: mOldNews) {
            if (newsAdapterListObject instanceof AddapptrInFeedBanner) {
                AddapptrInFeedBanner addapptrInFeedBanner = (AddapptrInFeedBanner) newsAdapterListObject;
                addapptrInFeedBanner.onActivityDestroy();
            }
        }
        super.onDestroy();
    }

    public void setToRefresh(boolean toRefresh) {
        this.toRefresh = toRefresh;
    }
    /**
     * Chooses the branch of setNewsList. True makes the next list replace the display at once;
     * false lets a larger list wait behind the new-news button.
     */
    public void setPullToRefresh(boolean pullToRefresh) {
        isPullToRefresh = pullToRefresh;
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture and by onActivityResult. The host is asked to reload only
        // while a context exists, and an IllegalStateException from the call is logged and
        // swallowed.
        try {
            if (getContext()!= null){
                listener.onPullToRefresh();
            }

        } catch (IllegalStateException  e) {
            Log.e("ZALVOTIX", "", e);
        }

    }

    /**
     * Decides whether a load-more page has anything for this tab. Tab 0 accepts any list, tabs 1
     * to 3 need at least one News with the matching flag, and any other index gives false.
     * Non-News entries are skipped by the instanceof checks. Example: on tab 2, a page of five
     * news where only the third is a transfer returns true.
     */
    private boolean hasSpecialNews(final List<Object> newsList) {
        boolean hasSpecialNews = false;
        switch (mPos) {
            case 0:
                // all, insert all
                hasSpecialNews = true;
                break;
            case 1:
                // fav, only insert if contain a special news
                for (Object o: newsList) {
                    if (o instanceof News && ((News)o).isFavorite()) {
                        hasSpecialNews = true;
                        break;
                    }
                }
                break;

            case 2:
                for (Object o: newsList) {
                    if (o instanceof News && ((News)o).isTransfer()) {
                        hasSpecialNews = true;
                        break;
                    }
                }
                break;
            case 3:
                for (Object o: newsList) {
                    if (o instanceof News && ((News)o).isTip()) {
                        hasSpecialNews = true;
                        break;
                    }
                }
                break;
        }
        return hasSpecialNews;
    }

    /**
     * Appends one load-more page to mOldNews instead of replacing it, then points the scroll
     * listener at mOldNews and rebinds the whole adapter. A null or empty page changes nothing at
     * all.
     */
    private void updateUIWithAdd(final List<Object> newsList) {
        if (newsList != null && newsList.size() != 0) {
            switch (mPos) {
                case 0:
                    // all
                    if(Parameters.getInstance().isShowAd()&& Parameters.getInstance().getNativOrder()!= null &&
                            !Parameters.getInstance().getNativOrder().isEmpty()) {
                        // nbNews stays at the original size while the list grows, so each banner
                        // shifts later indexes by one. With 17 news, i = 0, 8 and 16 insert
                        // banners at 1, 9 and 17, which puts them after the 1st, 8th and 15th
                        // news: one after the first item, then one every 7 news. The banners go
                        // into the caller's list itself, and each banner's position is its index
                        // in the adapter list, mOldNews.
                        for (int i = 0, nbNews = newsList.size(); i < nbNews; i++) {
                            if(i%8 == 0 ) {
                                int pos = i;
                                AddapptrInFeedBanner addapptrInFeedBanner = new AddapptrInFeedBanner(onAdLoadListener(),
                                        mOldNews.size() + pos+1, LiveFootball.getInFirstFeedBannerPlacement(), null);
                                newsList.add(pos + 1, addapptrInFeedBanner);
                            }
                        }
                    }
                    // The all tab hides the error view for any non-empty page. The filtered tabs
                    // below hide it only when something passed the filter.
                    mError.setVisibility(View.GONE);
                    mOldNews.addAll(newsList);

                    break;
                case 1:
                    // fav
                    List<Object> favoriteNewsList = new ArrayList<>();
                    // Keeps only favorite News; banners and other objects in the page are dropped.
                    for (Object o: newsList)
                    {
                        if( o instanceof News && ((News) o).isFavorite()) {
                            favoriteNewsList.add(o);
                        }
                    }
                    //pub
                    if(!favoriteNewsList.isEmpty() && Parameters.getInstance().isShowAd())
                    {
                        // Banner positions add mOldNews.size() so they count the rows already
                        // shown. Example: with 30 rows shown and 10 favorites, banners are built
                        // for positions 31 and 39 and inserted at indexes 1 and 9 of the filtered
                        // list. After addAll they sit at indexes 31 and 39 of mOldNews.
                        if(Parameters.getInstance().getNativOrder()!= null && !Parameters.getInstance().getNativOrder().isEmpty()) {
                            for (int i = 0, nbNews = favoriteNewsList.size(); i < nbNews; i++) {
                                if(i%8 == 0 ) {
                                    int pos = i;
                                    AddapptrInFeedBanner addapptrInFeedBanner = new AddapptrInFeedBanner(onAdLoadListener(),
                                            mOldNews.size() + pos+1, LiveFootball.getInFirstFeedBannerPlacement(), null);
                                    favoriteNewsList.add(pos + 1, addapptrInFeedBanner);
                                }
                            }
                        }
                    }
                    // A page with no favorites appends nothing and leaves the error view as it
                    // was. The same rule holds for transfers and tips below.
                    if (favoriteNewsList.size() > 0) {
                        mError.setVisibility(View.GONE);
                        mOldNews.addAll(favoriteNewsList);
                    }

                    break;case 2:
                    List<Object> transferNewsList = new ArrayList<>();
                    for (Object o: newsList) {
                        if (o instanceof News && ((News) o).isTransfer()) {
                            transferNewsList.add(o);
                        }
                    }
                    //pub
                    if(!transferNewsList.isEmpty() && Parameters.getInstance().isShowAd())
                    {
                        if(Parameters.getInstance().getNativOrder()!= null && !Parameters.getInstance().getNativOrder().isEmpty()) {
                            for (int i = 0, nbNews = transferNewsList.size(); i < nbNews; i++) {
                                if(i%8 == 0 ) {
                                    int pos = i;
                                    AddapptrInFeedBanner addapptrInFeedBanner = new AddapptrInFeedBanner(onAdLoadListener(),
                                            mOldNews.size() + pos+1, LiveFootball.getInFirstFeedBannerPlacement(), null);
                                    transferNewsList.add(pos + 1, addapptrInFeedBanner);
                                }
                            }
                        }
                    }
                    if (transferNewsList.size() > 0) {
                        mError.setVisibility(View.GONE);
                        mOldNews.addAll(transferNewsList);
                    }
                    break;
                case 3:

                    List<Object> tipsNewsList = new ArrayList<>();
                    for (Object o: newsList) {
                        if(o instanceof News && ((News) o).isTip()) {
                            tipsNewsList.add(o);
                        }
                    }
                    //pub
                    if(!tipsNewsList.isEmpty() && Parameters.getInstance().isShowAd())
                    {
                        if(Parameters.getInstance().getNativOrder()!= null && !Parameters.getInstance().getNativOrder().isEmpty()) {
                            for (int i = 0, nbNews = tipsNewsList.size(); i < nbNews; i++) {
                                if(i%8 == 0 ) {
                                    int pos = i;
                                    AddapptrInFeedBanner addapptrInFeedBanner = new AddapptrInFeedBanner(onAdLoadListener(),
                                            mOldNews.size() + pos+1, LiveFootball.getInFirstFeedBannerPlacement(), null);
                                    tipsNewsList.add(pos + 1, addapptrInFeedBanner);
                                }
                            }
                        }
                    }
                    if (tipsNewsList.size() > 0) {
                        mError.setVisibility(View.GONE);
                        mOldNews.addAll(tipsNewsList);
                    }
                    break;
            }

            if(scrollListener!=null){
                scrollListener.setListModels(mOldNews);
            }

            // Every row is rebound, including the new banner rows in the middle of the appended
            // page.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the display from a full list. The adapter is cleared, the list is filtered for the
     * tab, banners are inserted every eight news, and the result is appended to mOldNews, which is
     * then given to the adapter. The shimmer placeholder shows while this runs.
     */
    private void updateUI(final List<Object> newsList) {
        mShimmerLayout.setVisibility(View.VISIBLE);
        mShimmerLayout.startShimmer();

        if (isAdded() && getContext() != null) {
            if (newsList == null || newsList.size() == 0 ) {
                // An empty or null list only shows the error view. mErrText keeps whatever text it
                // had, and the adapter is not cleared.
                mError.setVisibility(View.VISIBLE);
            } else {
                List<Object> list = new ArrayList<>();
                mAdapter.clearList();
                switch (mPos) {
                    case 0:
                        // all
                        //pub
                        mError.setVisibility(View.GONE);
                        list.addAll(newsList);
                        if(!list.isEmpty() && Parameters.getInstance().isShowAd())
                        {
                            if(Parameters.getInstance().getNativOrder()!= null && !Parameters.getInstance().getNativOrder().isEmpty()) {
                                for (int i = 0, nbNews = list.size(); i < nbNews; i++) {
                                    if(i%8 == 0 ) {
                                        int pos = i;
                                        // Positions here count from the start of this list only.
                                        // With 17 news, banners are built for positions 1, 9 and
                                        // 17.
                                        AddapptrInFeedBanner addapptrInFeedBanner = new AddapptrInFeedBanner(onAdLoadListener(),pos+1,LiveFootball.getInFirstFeedBannerPlacement(), null);
                                        list.add(pos + 1, addapptrInFeedBanner);
                                    }
                                }
                            }
                        }
                        // mOldNews is appended to, not cleared, and the same object is passed to
                        // the adapter in every branch.
                        mOldNews.addAll(list);
                        if(scrollListener!=null){
                            scrollListener.setListModels(mOldNews);
                        }
                        mAdapter.setNewsList(mOldNews);
                        break;

                    case 1:
                        // These branches cast every element to News with no type check, so the
                        // list must hold only News objects. In this tab, the no-content text is
                        // set only when a context exists.
                        for (Object o: newsList)
                        {
                            if(((News) o).isFavorite()) {
                                list.add(o);
                            }
                        }
                        if (list.size() > 0) {
                            mError.setVisibility(View.GONE);
                        } else {
                            mError.setVisibility(View.VISIBLE);
                            if (getContext()!= null){
                                mErrText.setText(getContext().getString(R.string.NEWS_NO_CONTENT));
                            }
                        }
                        if(!list.isEmpty() && Parameters.getInstance().isShowAd())
                        {
                            if(Parameters.getInstance().getNativOrder()!= null && !Parameters.getInstance().getNativOrder().isEmpty()) {
                                for (int i = 0, nbNews = list.size(); i < nbNews; i++) {
                                    if(i%8 == 0 ) {
                                        int pos = i;
                                        AddapptrInFeedBanner addapptrInFeedBanner = new AddapptrInFeedBanner(onAdLoadListener(),pos+1,LiveFootball.getInFirstFeedBannerPlacement(), null);
                                        list.add(pos + 1, addapptrInFeedBanner);
                                    }
                                }
                            }
                        }
                        mOldNews.addAll(list);
                        if(scrollListener!=null){
                            scrollListener.setListModels(mOldNews);
                        }
                        mAdapter.setNewsList(mOldNews);
                        break;

                    // Tip tab: the same steps as favorites, keeping News whose isTip is true.
                    case 3: //if there are tips
                        for (Object o: newsList) {
                            if (((News) o).isTip()) {
                                list.add(o);
                            }
                        }
                        if (list.size() > 0) {
                            mError.setVisibility(View.GONE);
                        } else {
                            mError.setVisibility(View.VISIBLE);
                            mErrText.setText(getContext().getString(R.string.NEWS_NO_CONTENT));
                        }
                        if(!list.isEmpty() && Parameters.getInstance().isShowAd())
                        {
                            if(Parameters.getInstance().getNativOrder()!= null && !Parameters.getInstance().getNativOrder().isEmpty()) {
                                for (int i = 0, nbNews = list.size(); i < nbNews; i++) {
                                    if(i%8 == 0 ) {
                                        int pos = i;
                                        AddapptrInFeedBanner addapptrInFeedBanner = new AddapptrInFeedBanner(onAdLoadListener(),pos+1,LiveFootball.getInFirstFeedBannerPlacement(), null);
                                        list.add(pos + 1,addapptrInFeedBanner );
                                    }
                                }
                            }
                        }
                        mOldNews.addAll(list);
                        if(scrollListener!=null){
                            scrollListener.setListModels(mOldNews);
                        }
                        mAdapter.setNewsList(mOldNews);
                        break;
                    // Any tab index other than 0, 1 and 3 falls here and is filtered as transfers.
                    default:// case 2
                        for (Object o: newsList) {
                            if(((News) o).isTransfer()) {
                                list.add(o);
                            }
                        }
                        if (list.size() > 0) {
                            mError.setVisibility(View.GONE);
                        } else {
                            mError.setVisibility(View.VISIBLE);
                            if (getContext()!= null){
                                mErrText.setText(getContext().getString(R.string.NEWS_NO_CONTENT));
                            }
                        }
                        if(!list.isEmpty() && Parameters.getInstance().isShowAd())
                        {
                            if(Parameters.getInstance().getNativOrder()!= null && !Parameters.getInstance().getNativOrder().isEmpty()) {
                                for (int i = 0, nbNews = list.size(); i < nbNews; i++) {
                                    if(i%8 == 0 ) {
                                        int pos = i;
                                        AddapptrInFeedBanner addapptrInFeedBanner = new AddapptrInFeedBanner(onAdLoadListener(),pos+1,LiveFootball.getInFirstFeedBannerPlacement(), null);
                                        list.add(pos + 1, addapptrInFeedBanner);
                                    }
                                }
                            }
                        }
                        mOldNews.addAll(list);
                        if(scrollListener!=null){
                            scrollListener.setListModels(mOldNews);
                        }
                        mAdapter.setNewsList(mOldNews);
                }
            }
            // Also reached for empty lists, so the shimmer always stops once the fragment is
            // added. When it is not added, the shimmer started above keeps running.
            mShimmerLayout.stopShimmer();
            mShimmerLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Each banner gets its own listener instance, so synchronized locks only that instance. When a
     * banner reports its request complete, the row at the reported position is rebound.
     */
    private AddapptrAdLoadListener onAdLoadListener() {
        return new AddapptrAdLoadListener() {
            @Override
            public synchronized void onRequestCompleted(int position) {
                mAdapter.notifyItemChanged(position);
            }
        };
    }

    public RecyclerView getNewsListRV() {
        return mNewsListRV;
    }

    @Override
    public View getBannerParent() {
        // Gives AdManager the container of the fixed banner, or null while the fragment is not
        // added.
        return isAdded()? mBanner.getAddapptrBanner():null;
    }

    /**
     * Receives a full list. A non-pull update larger than the snapshot is held back, and the
     * new-news button appears for five seconds. Every other case replaces the snapshot, stops the
     * spinner and rebuilds the display through updateUI.
     */
    public void setNewsList(List<Object> newsList) {
        // Example: with isPullToRefresh false, a 20-item snapshot and a 25-item answer, the button
        // is shown, and the snapshot becomes 45 items because the answer is appended to it. A
        // following answer of 30 is not larger, so it takes the else branch and is shown directly.
        // An empty snapshot also goes to the else branch.
        if(!isPullToRefresh && mNewsListBeforeRefresh.size()>0 && (mNewsListBeforeRefresh.size()<newsList.size())) {
            mNewsListBeforeRefresh.addAll(newsList);
            mNewsList= newsList;
            mNewNewsButton.setVisibility(View.VISIBLE);
            if(getContext() != null) {
                Animation animationUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_news);
                mNewNewsButton.startAnimation(animationUp);
            }
            // hide the button again after 5 seconds
            new CountDownTimer(5000, 1000) {
                public void onTick(long arg0) {
                }
                // After 5000 ms the button slides out only if it is still visible, so a tap that
                // already hid it is not animated twice. The context check skips this once the
                // fragment is detached.
                public void onFinish() {
                    if (getContext() != null) {
                        if (mNewNewsButton.getVisibility() == View.VISIBLE) {
                            Animation animationUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_news);
                            mNewNewsButton.startAnimation(animationUp);
                            mNewNewsButton.setVisibility(View.GONE);
                        }
                    }
                }
            }.start();
        }else {
            // The snapshot is replaced here, not appended. updateUI runs only when the view
            // exists, since mSwipeRefreshLayout is set in onCreateView.
            mNewsListBeforeRefresh.clear();
            mNewsListBeforeRefresh.addAll(newsList);

            if (mSwipeRefreshLayout != null ) {
                mSwipeRefreshLayout.setRefreshing(false);
                updateUI(newsList);
            }
        }
    }

    public void setAddNewsList(List<Object> newsList) {
        // Every page is handed the answer; only the page whose last item is the null loading row
        // added by its load-more callback asked for it. After it is removed, the old size minus
        // one equals the new size, which is the index notified.
        final int position = mAdapter.getNewsList().size()-1;
        if (position>=0 && mAdapter.getNewsList().get(position) == null)
        {
            mAdapter.getNewsList().remove( position);
            mAdapter.notifyItemRemoved(mAdapter.getNewsList().size());
            mAdapter.setLoaded();
        }else{
            return;
        }
        // A page with something for this tab stops the spinner and is appended through
        // updateUIWithAdd. An empty page, or one with no matching news, sets stopLoader instead,
        // which ends further load-more requests.
        if (!newsList.isEmpty()&& hasSpecialNews(newsList)) {
            if (mSwipeRefreshLayout != null ) {
                mSwipeRefreshLayout.setRefreshing(false);
                updateUIWithAdd(newsList);
            }
        }else{
            stopLoader = true;
        }
    }

    /**
     * Contract the host must meet, checked in onAttach: onPullToRefresh for a full reload, and
     * onNewsAddList for the next page, given the counter value.
     */
    public interface onRefreshNewsFragmentListener {
        void onPullToRefresh();
        void onNewsAddList(int count);
    }
    /**
     * Row click handler given to the adapter in onCreate. It tracks the event, then opens the
     * prono or plain detail dialog for the news id with this fragment as target, so the result
     * returns to onActivityResult under DETAIL_DIALOG_FRAGMENT.
     */
    private final  NewsAdapter.NewsAdapterListener mListener = (newsId, isProno) -> {
        TrackerManager.track(getContext(),"news-news-details");
        if (getFragmentManager() != null) {
            if (isProno){
                NewsPronoDetailDialogFragment frag = NewsPronoDetailDialogFragment.newInstance(newsId);
                frag.setTargetFragment(NewsFragment.this, DETAIL_DIALOG_FRAGMENT);
                // Both dialog kinds share NewsDetailDialogFragment.TAG, so while either is
                // showing, another tap opens nothing.
                if (getFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
                    frag.show(getFragmentManager(), NewsDetailDialogFragment.TAG);
                }
            } else {
                NewsDetailDialogFragment frag = NewsDetailDialogFragment.newInstance(newsId);
                frag.setTargetFragment(NewsFragment.this, DETAIL_DIALOG_FRAGMENT);
                if (getFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
                    frag.show(getFragmentManager(), NewsDetailDialogFragment.TAG);
                }
            }
        }
    };
}
