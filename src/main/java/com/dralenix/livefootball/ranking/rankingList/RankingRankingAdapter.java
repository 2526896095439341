/*
 * Supplies the ranking view pager's pages, built on demand per tab code and cached in a map with
 * weakly held values. Callers set the tab list, then the optional list of competition ids, then
 * the single competition detail; only that last call clears the cache and notifies the pager.
 * Because getItemPosition returns POSITION_NONE, every page is then rebuilt. When the id list is
 * set, each tab's fragment gets the ids of only those competitions whose tabs include that code;
 * otherwise it gets the single competition's id. The last fragment built for each code is also
 * kept in a field, so refreshFavorite can redraw its list.
 */
package com.dralenix.livefootball.ranking.rankingList;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.google.common.collect.MapMaker;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballCompetitionDetailSoccer;
import com.dralenix.livefootball.ranking.IdsCompetitionData;
import com.dralenix.livefootball.ranking.rankingList.event.RankingRankingEventListFragment;
import com.dralenix.livefootball.ranking.rankingList.people.RankingRankingPeopleListFragment;
import com.dralenix.livefootball.ranking.rankingList.ranking.RankingRankingRankingListFragment;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

/**
 * Adapter pour le viewpager
 */
public class RankingRankingAdapter extends FragmentStatePagerAdapter {


    private final Context mContext;
    private ICompetitionDetailManager mCompetitionDetailManager;

    private AllFootballCompetitionDetailSoccer mCompetitionDetail;
    private RankingRankingEventListFragment mRankingRankingEventListFragment;
    private RankingRankingPeopleListFragment mRankingRankingPeopleListFragment;
    //多赛事处理变量
    private ArrayList<Integer> competitionDetailIdsList;
    private RankingRankingRankingListFragment mRankingRankingRankingListFragment;
    /**
     * Weak values let the garbage collector drop a cached fragment once nothing else holds it; the
     * entry then reads as absent, so getItem builds a fresh one.
     */
    private final ConcurrentMap<Integer, Fragment> mFragmentConcurrentMap;
    private List<Integer> mTabsAvailable;

    public RankingRankingAdapter(FragmentManager fm, ICompetitionDetailManager competitionDetailManager, Context context) {
        super(fm);
        mContext = context;
        mCompetitionDetailManager = competitionDetailManager;
        mFragmentConcurrentMap = new MapMaker().weakValues().makeMap();
    }

    /**
     * Return the number of items available in this adapter
     * @return the number of views
     */
    @Override
    public int getCount() {
        // Zero pages until setTabsAvailable supplies a non-null list.
        return mTabsAvailable != null ? mTabsAvailable.size() : 0;
    }

    /**
     * Return the good fragment according to the position
     * @param position the position inside the adapter (same as in view)
     * @return the fragment corresponding to the position
     */
    @Override
    public Fragment getItem(int position) {
        // The tab list must be non-null here; while it is null getCount reports zero pages, so the
        // pager has no position to ask for.
        switch (mTabsAvailable.get(position)) {
            case 1:
                // Builds only when no live fragment is cached for this code; codes 2 and 3 below
                // follow the same pattern.
                if (!mFragmentConcurrentMap.containsKey(1)) {
                    if (competitionDetailIdsList != null) {
                        //已支持多赛事
                        ArrayList<IdsCompetitionData> ids = new ArrayList<>();
                        // Example: ids [10, 20] where only competition 20 lists tab 1 give a
                        // fragment for [20]; ids whose detail is not found are skipped, so the
                        // list may end up empty.
                        for (int i = 0; i < competitionDetailIdsList.size(); i++) {
                            CompetitionDetail competitionDetail = mCompetitionDetailManager.getById(competitionDetailIdsList.get(i), null);
                            if (competitionDetail != null) {
                                if (competitionDetail.getTabs().contains(1)) {
                                    ids.add(new IdsCompetitionData(competitionDetail.getIdentifier()));
                                }
                            }
                        }
                        //多赛事
                        mRankingRankingRankingListFragment = RankingRankingRankingListFragment.getInstance(ids);
                        mFragmentConcurrentMap.put(1, mRankingRankingRankingListFragment);
                    } else {
                        //单赛事
                        ArrayList<IdsCompetitionData> ids = new ArrayList<>();
                        // With neither an id list nor a detail nothing is cached, and the map
                        // lookup below returns null.
                        if (mCompetitionDetail != null) {
                            ids.add(new IdsCompetitionData(mCompetitionDetail.getIdentifier()));
                            mRankingRankingRankingListFragment = RankingRankingRankingListFragment.getInstance(ids);
                            mFragmentConcurrentMap.put(1, mRankingRankingRankingListFragment);
                        }
                    }
                }
                return mFragmentConcurrentMap.get(1);
            case 2:
                // Same on-demand build as code 1, but keeping only competitions whose tabs include
                // 2.
                if (!mFragmentConcurrentMap.containsKey(2)) {
                    if (competitionDetailIdsList != null) {
                        //已支持多赛事
                        ArrayList<IdsCompetitionData> ids = new ArrayList<>();
                        for (int i = 0; i < competitionDetailIdsList.size(); i++) {
                            CompetitionDetail competitionDetail = mCompetitionDetailManager.getById(competitionDetailIdsList.get(i), null);
                            if (competitionDetail != null) {
                                if (competitionDetail.getTabs().contains(2)) {
                                    ids.add(new IdsCompetitionData(competitionDetail.getIdentifier()));
                                }
                            }
                        }
                        //多赛事
                        mRankingRankingEventListFragment = RankingRankingEventListFragment.getInstance(ids);
                        mFragmentConcurrentMap.put(2, mRankingRankingEventListFragment);
                    } else {
                        //单赛事
                        ArrayList<IdsCompetitionData> ids = new ArrayList<>();
                        if (mCompetitionDetail != null) {
                            ids.add(new IdsCompetitionData(mCompetitionDetail.getIdentifier()));
                            mRankingRankingEventListFragment = RankingRankingEventListFragment.getInstance(ids);
                            mFragmentConcurrentMap.put(2, mRankingRankingEventListFragment);
                        }
                    }
                }
                return mFragmentConcurrentMap.get(2);
            case 3:
                // Same on-demand build as code 1, but keeping only competitions whose tabs include
                // 3.
                if (!mFragmentConcurrentMap.containsKey(3)) {
                    if (competitionDetailIdsList != null) {
                        //已支持多赛事
                        ArrayList<IdsCompetitionData> ids = new ArrayList<>();
                        for (int i = 0; i < competitionDetailIdsList.size(); i++) {
                            CompetitionDetail competitionDetail = mCompetitionDetailManager.getById(competitionDetailIdsList.get(i), null);
                            if (competitionDetail != null) {
                                if (competitionDetail.getTabs().contains(3)) {
                                    ids.add(new IdsCompetitionData(competitionDetail.getIdentifier()));
                                }
                            }
                        }
                        //多赛事
                        mRankingRankingPeopleListFragment = RankingRankingPeopleListFragment.getInstance(ids);
                        mFragmentConcurrentMap.put(3, mRankingRankingPeopleListFragment);
                    } else {
                        //单赛事
                        ArrayList<IdsCompetitionData> ids = new ArrayList<>();
                        if (mCompetitionDetail != null) {
                            ids.add(new IdsCompetitionData(mCompetitionDetail.getIdentifier()));
                            mRankingRankingPeopleListFragment = RankingRankingPeopleListFragment.getInstance(ids);
                            mFragmentConcurrentMap.put(3, mRankingRankingPeopleListFragment);
                        }
                    }
                }
                return mFragmentConcurrentMap.get(3);
            default:
                return null;
        }
    }

    /**
     * Return the title of the page
     * @param position the index of the page
     * @return the title of the pages
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Returns no title while the tab list is unset or empty.
        if (mTabsAvailable == null || mTabsAvailable.size() == 0) {
            return null;
        }
        switch (mTabsAvailable.get(position)) {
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

    /**
     * 对单项比赛数据赋值
     *
     * @param competitionDetail
     */
    public void setCompetitionDetail(AllFootballCompetitionDetailSoccer competitionDetail) {
        // The comparison is by reference: passing the same object again keeps the cached
        // fragments, while a different object, even one with equal data, clears them.
        if (mFragmentConcurrentMap != null && mCompetitionDetail != competitionDetail) {
            mCompetitionDetail = competitionDetail;
            // Emptying the cache makes getItem build new fragments with the current ids; together
            // with POSITION_NONE, the notify makes the pager ask for every page again.
            mFragmentConcurrentMap.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 对多比赛id集合赋值
     *
     * @param ids
     */
    public void setCompetitionDetailIdsList(ArrayList<Integer> ids) {
        // Only stored: there is no cache clear or notify here. The list takes effect when the next
        // setCompetitionDetail call changes the detail, or when a fragment is next built.
        competitionDetailIdsList = ids;
    }

    /**
     * Set the tabs available
     * @param tabsAvailable
     */
    public void setTabsAvailable(List<Integer> tabsAvailable) {
        // Stored by reference without notifying the pager; the pager only sees the new list after
        // a later notifyDataSetChanged.
        mTabsAvailable = tabsAvailable;
    }

    /**
     * Redraws the list adapter of the last-built fragment of each kind. It skips any fragment not
     * yet built and any whose adapter is still null.
     */
    public void refreshFavorite() {
        if (mRankingRankingRankingListFragment != null && mRankingRankingRankingListFragment.getRankingRankingRankingListAdapter() != null) {
            mRankingRankingRankingListFragment.getRankingRankingRankingListAdapter().notifyDataSetChanged();
        }
        if (mRankingRankingEventListFragment != null && mRankingRankingEventListFragment.getRankingRankingEventlistAdapter() != null) {
            mRankingRankingEventListFragment.getRankingRankingEventlistAdapter().notifyDataSetChanged();
        }
        if (mRankingRankingPeopleListFragment != null && mRankingRankingPeopleListFragment.getRankingRankingPeopleListAdapter() != null) {
            mRankingRankingPeopleListFragment.getRankingRankingPeopleListAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and request all pages
        // again, instead of keeping the existing ones.
        return POSITION_NONE;
    }
}
