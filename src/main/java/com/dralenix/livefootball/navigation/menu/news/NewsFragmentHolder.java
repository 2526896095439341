/*
 * Shows news in four swiped tabs (all, favorites, transfers, tips), each a NewsFragment page built
 * by the inner pager adapter. It requests news through NewsLoader under three loader ids: the
 * first load, a periodic reload, and a one-day addition. onSuccess passes each result to the
 * adapter, which forwards it to whichever pages it has cached. MainActivity's auto-refresh
 * callback starts a reload only when the interval since mLastRefresh has passed, the screen is
 * visible, no detail dialog is open and no earlier reload is still pending.
 */
package com.dralenix.livefootball.Navigation.Menu.News;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.dralenix.livefootball.Composants.MainFragment;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.NewsDetail.NewsDetailDialogFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.CountryMenuDelegate;
import com.dralenix.livefootball.Utils.EditableTitleDelegate;
import com.dralenix.livefootball.Utils.OnRefreshAutoListener;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.NewsLoader;
import com.dralenix.livefootball.WebServices.Models.News;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class NewsFragmentHolder extends MainFragment implements NewsLoader.Listener, OnRefreshAutoListener {

    public static final String TAG = "newsFragment";
    private static final String TRACE_LOAD_WS = "loading_news_list";
    /**
     * onSuccess switches on these ids to tell which request a result answers, and the id also
     * decides whether pages replace their list or add to it.
     */
    private static final int LOADER_ID = 655671;
    private static final int LOADER_ADD_ID = 655672;
    private static final int RELOADER_ID = 655673;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private CountryMenuDelegate mCountryDelegate;
    private NewsPagerAdapter mNewsPagerAdapter;
    private Trace myTrace;
    /**
     * A System.currentTimeMillis value, updated each time a reload or one-day addition is
     * requested; onRefreshAuto measures its interval from here.
     */
    private long mLastRefresh = 0;

    public NewsFragmentHolder() {
        Tracker.log("NewsFragmentHolder");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is paired with removal in onDetach, so the activity never calls back
        // into a detached fragment.
        if(context instanceof MainActivity){
            ((MainActivity)context).addOnRefreshAutoListener(this);
        }
        // The host must implement CountryMenuDelegate; otherwise attaching fails with a
        // ClassCastException that names the context.
        try {
            mCountryDelegate = (CountryMenuDelegate) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement EditableTitleDelegate");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(getActivity() != null && getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).removeOnRefreshAutoListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting the clock at creation makes the first auto refresh wait a full interval after
        // the screen opens, since the initial load in onActivityCreated does not touch
        // mLastRefresh.
        mLastRefresh = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_frag_holder, container, false);
        mViewPager =  rootView.findViewById(R.id.container_three_tabs_news);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tabs_news);

        // Set up the ViewPager with the sections adapter.
        mNewsPagerAdapter = new NewsPagerAdapter(getChildFragmentManager(), getContext());
        mViewPager.setAdapter(mNewsPagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager);
        // Tab positions match getPageTitle: 0 all, 1 favorites, 2 transfers, 3 tips; each
        // selection sends its own tracking event, and positions outside 0–3 send nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab pTab) {
                int i = pTab.getPosition();
                switch (i) {
                    case 0:
                        TrackerManager.track(getContext(), "news-all");
                        break;
                    case 1:
                        TrackerManager.track(getContext(), "news-favorites");
                        break;
                    case 2:
                        TrackerManager.track(getContext(), "news-transfers");
                        break;
                    case 3:
                        TrackerManager.track(getContext(), "news-pronos");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab pTab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab pTab) {
            }
        });

        // With four pages, a limit of 4 keeps every page alive from any position (from page 0,
        // pages up to 0+4 are retained), so once they are built the adapter's cached references
        // keep pointing at live pages.
        mViewPager.setOffscreenPageLimit(4);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The trace covers only the first load and is stopped in onSuccess when the LOADER_ID
        // result arrives.
        myTrace = FirebasePerformance.getInstance().newTrace(TRACE_LOAD_WS);
        myTrace.start();
        // Get title bar and set click on it to scroll to the top of the list
        EditableTitleDelegate editTitleDelegate = (EditableTitleDelegate) getActivity();
        if (editTitleDelegate != null) {
            // Tapping the activity title scrolls the visible news list back to its first item.
            editTitleDelegate.getTitleTextView().setOnClickListener((v) -> {
                this.scrollToTop();
            });
        }

        //Flag that the user has visited the news section
        if(getContext() != null){
            Parameters.setVisitNews(getContext(), true);
        }
        if(getContext() != null){
            ((MainActivity)getContext()).getArrowBackHeader().setVisibility(View.GONE);
            // The first load asks for news from three days before today through today, together
            // with the favorites token.
            NewsLoader.getData(getContext(), LOADER_ID, LocalDate.now().minusDays(3), LocalDate.now(), Favoris.getToken(getContext()), this);
        }
    }

    public void callWS(){
            if(getContext() != null){
                // A reload uses the same three-day window as the first load but its own id, so
                // onSuccess can skip the trace and swap each page's list.
                NewsLoader.getData(getContext(), RELOADER_ID, LocalDate.now().minusDays(3), LocalDate.now(), Favoris.getToken(getContext()), this);
                mLastRefresh = System.currentTimeMillis();
            }
    }

    public void callAddWS(int somethingAgo){

        if(getContext() != null){
            // The start and end dates are the same day, so one day is requested; for example,
            // somethingAgo = 4 asks only for the day four days before today.
            NewsLoader.getData(getContext(), LOADER_ADD_ID, LocalDate.now().minusDays(somethingAgo), LocalDate.now().minusDays(somethingAgo), Favoris.getToken(getContext()), this);
            mLastRefresh = System.currentTimeMillis();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title and the country image are reset on each resume.
        if (getActivity() != null) {
            ((EditableTitleDelegate) getActivity()).setTitle(getString(R.string.NEWS_NAME));
        }
        if(mCountryDelegate != null && mCountryDelegate.getCountryImage() != null){
            mCountryDelegate.getCountryImage().setVisibility(View.GONE);
        }
    }

    public void scrollToTop() {
        mNewsPagerAdapter.scrollToTop();
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
   class NewsPagerAdapter extends FragmentPagerAdapter {

       private int currentItem = 0;
       private final Context context;

       /**
        * Each page reference stays null until getItem or instantiateItem fills it, which is why
        * every forwarding method checks for null first.
        */
       private NewsFragment mAllFragment;
       private NewsFragment mFavoriteFragment;
       private NewsFragment mPronosFragments;
       private NewsFragment mTransfersFragment;

       private List<Object> newsList;

       private boolean pullToRefresh;
       /**
        * Mirrors the flag last pushed to the pages so that onRefreshAuto can read it back through
        * isToRefresh.
        */
       private boolean toRefresh;

        NewsPagerAdapter(FragmentManager fm, Context pContext) {
            super(fm);
            this.context = pContext;
        }

        @Override
        public Fragment getItem(int i) {

            currentItem = i;
            switch (i){
                case 0:
                    mAllFragment = NewsFragment.getInstance(i);
                    return mAllFragment;
                case 1:
                    mFavoriteFragment = NewsFragment.getInstance(i);
                    return mFavoriteFragment;
                case 2:
                    mTransfersFragment = NewsFragment.getInstance(i);
                    return mTransfersFragment;
                case 3:
                    mPronosFragments = NewsFragment.getInstance(i);

                    return mPronosFragments;
                default:
                    mAllFragment = NewsFragment.getInstance(0);
                    return mAllFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored pages are returned here without getItem, so the cache is kept in step.
            NewsFragment fragment = (NewsFragment) super.instantiateItem(container, position);
            switch (position){
                case 1:
                    mFavoriteFragment = fragment;
                    break;
                case 2:
                    mTransfersFragment = fragment;
                    break;
                case 3:
                    mPronosFragments = fragment;
                    break;
                default:
                    mAllFragment = fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return context.getString(R.string.EVENT_LIST_FILTER_ALL);
                case 1: return context.getString(R.string.EVENT_LIST_FILTER_FAV);
                case 2: return context.getString(R.string.NEWS_SECTION_TRANSFER);
                case 3: return context.getString(R.string.NEWS_TIP);
                default:  return null;
            }
        }

       /**
        * Forwards the same list to every cached page; a page that has not been built yet gets
        * nothing now.
        */
       void setNewsList(List<Object> pNewsList, int loaderID) {
           newsList = new ArrayList<>(pNewsList);


           // Initial and reload results replace each page's list. Added results are appended by
           // the page that asked for them (see setAddNewsList).
           if (loaderID == LOADER_ID || loaderID == RELOADER_ID){
               if (mAllFragment != null) {
                   mAllFragment.setNewsList(pNewsList);
               }

               if (mFavoriteFragment != null) {
                   mFavoriteFragment.setNewsList(pNewsList);
               }
               if (mTransfersFragment != null) {
                   mTransfersFragment.setNewsList(pNewsList);
               }
               if (mPronosFragments != null) {
                   mPronosFragments.setNewsList(pNewsList);
               }

           } else if(loaderID == LOADER_ADD_ID){
               // For an addition, every cached page receives the same items through setAddNewsList
               // instead of having its list replaced.
               if (mAllFragment != null) {
                   mAllFragment.setAddNewsList(pNewsList);
               }

               if (mFavoriteFragment != null) {
                   mFavoriteFragment.setAddNewsList(pNewsList);
               }
               if (mTransfersFragment != null) {
                   mTransfersFragment.setAddNewsList(pNewsList);
               }
               if (mPronosFragments != null) {
                   mPronosFragments.setAddNewsList(pNewsList);
               }
           }
           notifyDataSetChanged();
       }

       /**
        * Pushes the pending-reload flag to every built page and keeps a copy for isToRefresh.
        */
       void setToRefresh(boolean toRefresh) {
           this.toRefresh = toRefresh;
           if (mAllFragment != null) {
               mAllFragment.setToRefresh(toRefresh);
           }
           if (mFavoriteFragment != null) {
               mFavoriteFragment.setToRefresh(toRefresh);
           }
           if (mTransfersFragment != null) {
               mTransfersFragment.setToRefresh(toRefresh);
           }
           if (mPronosFragments != null) {
               mPronosFragments.setToRefresh(toRefresh);
           }
       }

       /**
        * Turned off during an auto reload and on again when the reload result arrives.
        */
       void setPullToRefresh(boolean pullToRefresh) {
           this.pullToRefresh = pullToRefresh;
           if (mAllFragment != null) {
               mAllFragment.setPullToRefresh(pullToRefresh);
           }
           if (mFavoriteFragment != null) {
               mFavoriteFragment.setPullToRefresh(pullToRefresh);
           }
           if (mTransfersFragment != null) {
               mTransfersFragment.setPullToRefresh(pullToRefresh);
           }
           if (mPronosFragments != null) {
               mPronosFragments.setPullToRefresh(pullToRefresh);
           }
       }


       /**
        * Pages are scrolled in a cascade by visible index: on page 1 all four lists scroll, on
        * page 2 transfers, tips and all, on page 3 tips and all, and on page 0 only the all list.
        * Pages whose list view does not exist yet are skipped.
        */
       private void scrollToTop() {
           // The visible page, not the last page built by getItem.
           int currentItem = mViewPager.getCurrentItem();
           if (currentItem == 1) {
               if (mFavoriteFragment != null && mFavoriteFragment.getNewsListRV() != null) {
                   mFavoriteFragment.getNewsListRV().smoothScrollToPosition(0);
               }
           }
           if (currentItem == 1 || currentItem == 2){
               if (mTransfersFragment != null && mTransfersFragment.getNewsListRV() != null) {
                   mTransfersFragment.getNewsListRV().smoothScrollToPosition(0);
               }

           }
           if (currentItem == 1 || currentItem == 2 || currentItem == 3){
               if (mPronosFragments != null && mPronosFragments.getNewsListRV() != null) {
                   mPronosFragments.getNewsListRV().smoothScrollToPosition(0);
               }
           }
           if (mAllFragment != null && mAllFragment.getNewsListRV() != null) {
               mAllFragment.getNewsListRV().smoothScrollToPosition(0);
           }
        }

       public boolean isToRefresh() {
           return toRefresh;
       }
   }

    @Override
    public void onSuccess(int loaderId, List<News> pNews) {
        // Any result clears the pending flag, so a later auto-refresh tick can start another
        // reload.
        mNewsPagerAdapter.setToRefresh(false);
        // The adapter and the pages take List<Object>, so the News items are copied into a list of
        // that type.
        List<Object> newslist = new ArrayList<>(pNews);
        switch (loaderId){
            case LOADER_ID:
                myTrace.stop();
                // Pull to refresh is switched on once the initial load or a reload succeeds.
                mNewsPagerAdapter.setPullToRefresh(true);
                mNewsPagerAdapter.setNewsList(newslist, loaderId);
            case RELOADER_ID:
                mNewsPagerAdapter.setNewsList(newslist, loaderId);
                mNewsPagerAdapter.setPullToRefresh(true);
                break;
            case LOADER_ADD_ID:
                // A one-day result goes through setNewsList, which hands it to the pages to add to
                // their lists.
                mNewsPagerAdapter.setNewsList(newslist, loaderId);
                break;
            default:
                break;
        }

    }


    @Override
    public void onRefreshAuto(int time, long allTimeRefreshWithApp) {
        // mLastRefresh is a System.currentTimeMillis value, so allTimeRefreshWithApp is compared
        // on that scale and time is an interval in milliseconds. For example, mLastRefresh =
        // 1,000,000, allTimeRefreshWithApp = 1,300,001 and time = 300,000 gives 300,001 > 300,000,
        // which reloads, while exactly 300,000 does not.
        if(!mNewsPagerAdapter.isToRefresh() && allTimeRefreshWithApp - mLastRefresh > time && isVisible() && getFragmentManager() != null && getFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
            // Marking the reload as pending before the call makes ticks that arrive before
            // onSuccess fail the first check, so reloads do not stack.
            mNewsPagerAdapter.setToRefresh(true);
            mNewsPagerAdapter.setPullToRefresh(false);
            callWS();
        }
    }
}
