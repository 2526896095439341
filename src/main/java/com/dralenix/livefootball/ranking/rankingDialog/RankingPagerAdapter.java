/*
 * Builds the pages of a ranking pager for one competition. Each entry of the tab list is a code
 * (1, 2 or 3) that picks both the list fragment shown at that position and its title string. Every
 * fragment gets the same one-element id list made in the constructor. Any other code yields a null
 * page and a null title.
 */
package com.dralenix.livefootball.ranking.rankingDialog;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.ranking.IdsCompetitionData;
import com.dralenix.livefootball.ranking.rankingList.event.RankingRankingEventListFragment;
import com.dralenix.livefootball.ranking.rankingList.people.RankingRankingPeopleListFragment;
import com.dralenix.livefootball.ranking.rankingList.ranking.RankingRankingRankingListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager Adapter for ranking
 */
class RankingPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<IdsCompetitionData> ids;
    private List<Integer> mTabs;
    private Context mContext;

    RankingPagerAdapter(FragmentManager fragmentManager, int idCompetitionDetail, List<Integer> tabs, Context context) {
        super(fragmentManager);
        // A single-entry list wrapping only the competition id passed in, shared by every fragment
        // this adapter creates.
        this.ids = new ArrayList<>(1);
        ids.add(new IdsCompetitionData(idCompetitionDetail));
        mTabs = tabs;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // The tab code at this position, not the position itself, picks the fragment; with tabs
        // [3, 1] the players list comes first.
        switch (mTabs.get(position)) {
            case 1:
                return RankingRankingRankingListFragment.getInstance(ids);
            case 2:
                return RankingRankingEventListFragment.getInstance(ids);
            case 3:
                return RankingRankingPeopleListFragment.getInstance(ids);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // One page per tab code, in list order; the list is kept by reference, so changing it
        // outside changes the page count.
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (mTabs.get(position)) {
            case 1:
                return mContext.getString(R.string.RANKINGS_RANKING_TITLE);
            case 2:
                return mContext.getString(R.string.RANKINGS_CALENDAR_TITLE);
            case 3:
                return mContext.getString(R.string.RANKINGS_PLAYERS_TITLE);
            default:
                return null;
        }
    }
}
