/*
 * Hosts a ViewPager of ranking pages and keeps one adapter for the fragment's whole life. The
 * adapter is built in onCreate and attached to the pager in onViewCreated. setCompetitionDetail
 * hands a competition's tabs and detail to that adapter and returns the pager to its first page.
 * Selecting page 0, 1 or 2 sends a tracking event.
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;

public class RankingRankingFragment extends Fragment {

    public static final String TAG = "RankingRankingFragment";

    // WIDGET
    private ViewPager mViewPager;

    // DATA
    private RankingRankingAdapter mRankingRankingAdapter;
    private CompetitionDetail     mCompetitionDetail;

    public RankingRankingFragment() {
        Tracker.log(TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here rather than in onCreateView, so it and the data pushed into it
        // outlive a view rebuild and are simply reattached in onViewCreated. Child pages go
        // through the child fragment manager, so this fragment owns them.
        mRankingRankingAdapter = new RankingRankingAdapter(getChildFragmentManager(), getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ranking_ranking_fragment, container, false);

        mViewPager = (ViewPager) view.findViewById(R.id.ranking_ranking_fragment_view_pager);

        return  view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager.setAdapter(mRankingRankingAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0, 1 and 2 send the general, calendar and goals tracking names; any
                // other position sends nothing.
                switch (position) {
                    case 0:
                        TrackerManager.track(getContext(), "ranking-general");
                        break;
                    case 1:
                        TrackerManager.track(getContext(), "ranking-calendar");
                        break;
                    case 2:
                        TrackerManager.track(getContext(), "ranking-goals");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    public CompetitionDetail getCompetitionDetail() {
        return mCompetitionDetail;
    }

    /**
     * A null detail leaves the adapter's previous tabs in place but still clears its list and
     * detail. mViewPager is read below, so this needs the view to have been created.
     */
    public void setCompetitionDetail(CompetitionDetail ranking) {
        this.mCompetitionDetail = ranking;

        if(ranking != null) {
            mRankingRankingAdapter.setTabsAvailable(ranking.getTabs());
        }

        mRankingRankingAdapter.setCompetitionDetailList(null);
        mRankingRankingAdapter.setCompetitionDetail(mCompetitionDetail);

        // If we're not on the first page, we need to load the general
        if(mViewPager.getCurrentItem() != 0) {
            // Moves back to the general page so the newly set detail is shown from the first tab;
            // nothing happens when page 0 is already current.
            mViewPager.setCurrentItem(0);
        }
    }



}
