/*
 * Hosts the ranking view pager and passes it the competition data chosen by the caller. The
 * adapter is created in onCreate with the child fragment manager and attached in onViewCreated.
 * setCompetitionDetail uses both the adapter and the injected view pager, so it needs both steps
 * to have run. That method works out which tabs to show, either from the union of all listed
 * competitions' tabs or from the single detail. It then hands tabs, ids and detail to the adapter
 * in that order and moves back to the first page. Page selections are reported to the tracker by
 * position.
 */
package com.dralenix.livefootball.ranking.rankingList;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballCompetitionDetailSoccer;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.utils.TrackerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Ranking Fragment
 * Display the list of the standing, player for current tournament and display a list of tabs which can be configurable for compet.
 */
public class RankingRankingFragment extends RoboFragment {

    public static final String TAG = "RankingRankingFragment";
    private AllFootballCompetitionDetailSoccer mCompetitionDetail;
    //Views
    @InjectView(R.id.ranking_ranking_fragment_view_pager)
    private ViewPager mViewPager;
    @Inject
    private ICompetitionDetailManager mCompetitionDetailManager;
    private RankingRankingAdapter mRankingRankingAdapter;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragment manager ties the pager's fragments to this fragment's lifecycle
        // rather than the activity's.
        mRankingRankingAdapter = new RankingRankingAdapter(getChildFragmentManager(), mCompetitionDetailManager, getContext());
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ranking_ranking_fragment, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager.setAdapter(mRankingRankingAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracking keys on the page position, not on the tab code shown there; positions
                // beyond 2 send nothing.
                if (position == 0) {
                    TrackerManager.track("ranking-general");
                } else if (position == 1) {
                    TrackerManager.track("ranking-calendar");
                } else if (position == 2) {
                    TrackerManager.track("ranking-goals");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        display();
    }

    /**
     * Get the current competition detail
     * @return the current competition detail
     */
    public CompetitionDetail getCompetitionDetail() {
        // Returns the detail as its CompetitionDetail supertype; it is null until
        // setCompetitionDetail is called.
        return mCompetitionDetail;
    }

    public void setCompetitionDetail(final AllFootballCompetitionDetailSoccer competitionDetail, ArrayList<Integer> competitionDetailIdsList) {
        mCompetitionDetail = competitionDetail;
        List<Integer> tabs = new ArrayList<>();
        // Takes the union of tabs across all listed competitions, each code added once. For
        // example, tabs [1, 3] and [3, 2] give [1, 3, 2], which the sort below turns into [1, 2,
        // 3].
        if (competitionDetailIdsList != null) {
            for (int i = 0; i < competitionDetailIdsList.size(); i++) {
                CompetitionDetail competitionDetailTemp = mCompetitionDetailManager.getById(competitionDetailIdsList.get(i), null);
                if (competitionDetailTemp != null) {
                    if (competitionDetailTemp.getTabs().contains(1) && !tabs.contains(1)) {
                        tabs.add(1);
                    }
                    if (competitionDetailTemp.getTabs().contains(2) && !tabs.contains(2)) {
                        tabs.add(2);
                    }
                    if (competitionDetailTemp.getTabs().contains(3) && !tabs.contains(3)) {
                        tabs.add(3);
                    }
                }
            }

            // Ascending order fixes the page order no matter which competition listed a code
            // first.
            Collections.sort(tabs, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        } else {
            // Without ids, the detail's own tab list is used as is, in its own order. With no
            // detail either, the empty list means zero pages.
            if (mCompetitionDetail != null) {
                tabs = mCompetitionDetail.getTabs();
            }
        }
        // Tabs and ids must be set before the detail, because setCompetitionDetail is the call
        // that clears cached pages and notifies the pager. If the detail is the same object as
        // before, nothing is rebuilt.
        mRankingRankingAdapter.setTabsAvailable(tabs);
        mRankingRankingAdapter.setCompetitionDetailIdsList(competitionDetailIdsList);
        mRankingRankingAdapter.setCompetitionDetail(mCompetitionDetail);
        // Returns to the first page, since the new tab list may be shorter or in a different
        // order.
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
        }
        display();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        display();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Display the content
     */
    private void display() {
    }

}
