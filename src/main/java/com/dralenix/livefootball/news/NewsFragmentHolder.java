/*
 * Hosts the three news tabs: a ViewPager filled by NewsPagerAdapter with one NewsFragment per
 * position (0 all, 1 favourites, 2 transfers) and a TabLayout tied to it. Each tab selection is
 * reported to TrackerManager. A tap on the activity's title scrolls the tab lists back to the top
 * through the pager adapter. The host activity is cast to CountryMenuDelegate,
 * EditableTitleDelegate and MainActivity, so it has to be all three.
 */
package com.dralenix.livefootball.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.utils.CountryMenuDelegate;
import com.dralenix.livefootball.utils.EditableTitleDelegate;
import com.dralenix.livefootball.utils.MainFragment;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.TrackerManager;

public class NewsFragmentHolder extends MainFragment{

    public static final String TAG = "newsFragment";

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    private NewsPagerAdapter mNewsPagerAdapter;
    private CountryMenuDelegate mCountryDelegate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the activity is not a CountryMenuDelegate, attaching fails with a ClassCastException
        // that carries the context's description.
        try {
            mCountryDelegate = (CountryMenuDelegate) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement EditableTitleDelegate");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_frag_holder, container, false);
        mViewPager = (ViewPager) v.findViewById(R.id.container_three_tabs_news);
        mTabLayout = (TabLayout) v.findViewById(R.id.tabs_news);


        // The child fragment manager ties the tab fragments to this fragment rather than to the
        // activity.
        mNewsPagerAdapter = new  NewsPagerAdapter(getChildFragmentManager(), getContext());
        mViewPager.setAdapter(mNewsPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        /* Tracking des changements d'onglet */
        TabLayout.OnTabSelectedListener tabChange = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each of the three positions maps to one tracking key; any other position sends
                // nothing.
                if (tab.getPosition() == 0) {
                    TrackerManager.track("news-all");
                } else if (tab.getPosition() == 1) {
                    TrackerManager.track("news-favorites");
                } else if (tab.getPosition() ==2) {
                    TrackerManager.track("news-transfers");
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        mTabLayout.addOnTabSelectedListener(tabChange);


        // With three pages, a limit of 3 keeps every tab's fragment and its loaded list alive
        // while switching tabs.
        mViewPager.setOffscreenPageLimit(3);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((EditableTitleDelegate)getActivity()).getTitleTextView().setOnClickListener(v -> scrollToTop());
        Parameter.setVisitNews(getContext(), true);
        if(getContext() != null) {
            /* Par defaut on masque la fleche retour du header pour cet onglet */
            ((MainActivity) getContext()).getArrowBackHeader().setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        ((EditableTitleDelegate) getActivity()).setTitle(getString(R.string.NEWS_NAME));
        if (mCountryDelegate != null && mCountryDelegate.getCountryImage() != null)
            mCountryDelegate.getCountryImage().setVisibility(View.GONE);

    }

    private void scrollToTop(){
        mNewsPagerAdapter.scrollToTop();
    }

    public class NewsPagerAdapter extends FragmentPagerAdapter {

        private Context context;
        /**
         * Set only in getItem, which FragmentPagerAdapter calls only for a page it has not yet
         * added, so a page restored by the fragment manager leaves its field null; scrollToTop
         * checks each one.
         */
        private NewsFragment mAllFragment;
        private NewsFragment mFavoriteFragment;
        private NewsFragment mTransfersFragment;

        private int currentItem = 0;


        public NewsPagerAdapter(FragmentManager fm, Context cx)
        {
            super(fm);
            context = cx;
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment f;
            currentItem = position;
            switch (position)
            {
                case 1:
                    mFavoriteFragment = NewsFragment.getInstance(position);
                    f = mFavoriteFragment;
                    break;
                case 2:
                    mTransfersFragment = NewsFragment.getInstance(position);
                    f = mTransfersFragment;
                    break;

                case 0:
                default:
                    // Position 0 and any unexpected position both create the all-news fragment.
                    mAllFragment = NewsFragment.getInstance(0);
                    f = mAllFragment;
                    break;
            }

            return f;
        }

        @Override
        public int getCount()
        {
            // Three pages, matching the positions handled in getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            String name = "";
            switch (position)
            {
                case 1:
                    name = context.getString(R.string.EVENT_LIST_FILTER_FAV);
                    break;
                case 2:
                    name = context.getString(R.string.NEWS_SECTION_TRANSFER);
                    break;
                case 0:
                    name = context.getString(R.string.EVENT_LIST_FILTER_ALL);
                    break;
                // Never reached while getCount is 3; any other position gets a null title.
                default:
                    name = null;
            }

            return name;
        }

        /**
         * Scrolls the favourites or transfers list when one of those pages is current, checking
         * each fragment and its RecyclerView for null first.
         */
        private void scrollToTop() {
            switch (mViewPager.getCurrentItem()) {
                case 1:
                    if (mFavoriteFragment != null && mFavoriteFragment.getNewsListRV() != null)
                        mFavoriteFragment.getNewsListRV().smoothScrollToPosition(0);
                case 2:
                    if (mTransfersFragment != null && mTransfersFragment.getNewsListRV() != null)
                        mTransfersFragment.getNewsListRV().smoothScrollToPosition(0);
                    break;
                case 0:
                default:
                    break;
            }
            // Runs whatever the visible page is, so the "all" list is always scrolled to the top.
            if (mAllFragment != null && mAllFragment.getNewsListRV() != null)
                mAllFragment.getNewsListRV().smoothScrollToPosition(0);
        }
    }

}
