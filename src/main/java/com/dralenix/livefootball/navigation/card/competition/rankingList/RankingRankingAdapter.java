/*
 * A FragmentStatePagerAdapter that builds up to three ranking pages (team table, players, events)
 * for the tabs given to setTabsAvailable. Each page fragment is built lazily in getItem and cached
 * in a map keyed by tab kind. When a competition list has been set, a page collects ids from every
 * competition offering that tab. Otherwise it uses the single competition detail with the league
 * id. Some setters clear the cache, and getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged makes the pager drop and request every page again. refreshFavorite redraws
 * the lists of the fragments built most recently.
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dralenix.livefootball.Navigation.Card.Competition.rankingList.event.RankingRankingEventListFragment;
import com.dralenix.livefootball.Navigation.Card.Competition.rankingList.people.RankingRankingPeopleListFragment;
import com.dralenix.livefootball.Navigation.Card.Competition.rankingList.ranking.RankingRankingRankingListFragment;
import com.dralenix.livefootball.Navigation.Menu.Ranking.IdsCompetitionData;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RankingRankingAdapter extends FragmentStatePagerAdapter {

    /**
     * These hold the latest fragment built for each kind so refreshFavorite can reach it. Clearing
     * the cache does not reset them.
     */
    private RankingRankingRankingListFragment mRankingRankingRankingListFragment; // RANKING
    private RankingRankingPeopleListFragment mRankingRankingPeopleListFragment; // PEOPLE
    private RankingRankingEventListFragment mRankingRankingEventListFragment; // EVENT

    /**
     * Cache of built pages by tab kind. setLeagueId and setCompetitionDetail empty it, so the next
     * getItem rebuilds with the new ids.
     */
    private final HashMap<CompetitionDetail.Tabs, Fragment> mFragmentHashMap = new HashMap<>();
    private List<CompetitionDetail.Tabs> mTabsAvailable;
    /**
     * When non-null, this list wins over mCompetitionDetail in every getItem branch.
     */
    private ArrayList<CompetitionDetail> competitionDetailList;
    private CompetitionDetail mCompetitionDetail = null;

    /**
     * Stays 0 until setLeagueId receives a positive value.
     */
    private int mLeagueId = 0;
    private final Context mContext;
    public RankingRankingAdapter(FragmentManager fm, Context context) {
        super(fm);
        Tracker.log("RankingRankingAdapter");
        mContext = context;
    }

    @Override
    public int getCount() {
        // Zero pages until setTabsAvailable has run.
        if (mTabsAvailable != null) {
            return mTabsAvailable.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, so mTabsAvailable is set whenever this
        // runs.
        switch (mTabsAvailable.get(position)) {

            case TAB_TEAM: //get ranking
                if (!mFragmentHashMap.containsKey(CompetitionDetail.Tabs.TAB_TEAM)) {

                    if (competitionDetailList != null) {

                        ArrayList<IdsCompetitionData> res = new ArrayList<>();

                        // Example: competition A with TAB_TEAM and leagues L1 and L2, plus
                        // competition B with TAB_TEAM and no leagues, gives (A,L1), (A,L2),
                        // (B,null). Null entries and competitions without TAB_TEAM add nothing.
                        for (int i = 0; i < competitionDetailList.size(); i++) {
                            CompetitionDetail competitionDetail = competitionDetailList.get(i);
                            if (competitionDetail != null) {
                                if (competitionDetail.getTabs() != null && competitionDetail.getTabs().contains(CompetitionDetail.Tabs.TAB_TEAM)) {
                                    if (competitionDetail.getLeagues() != null) {
                                        for (int j = 0; j < competitionDetail.getLeagues().size(); j++) {
                                            final IdsCompetitionData idsCompetitionData = new IdsCompetitionData(competitionDetail.getId(), competitionDetail.getLeagues().get(j).getId());
                                            res.add(idsCompetitionData);
                                        }
                                    } else {
                                        final IdsCompetitionData idsCompetitionData = new IdsCompetitionData(competitionDetail.getId(), null);
                                        res.add(idsCompetitionData);
                                    }
                                }
                            }
                        }
                        // The list can be empty when no competition offers TAB_TEAM; the fragment
                        // is still built and cached.
                        mRankingRankingRankingListFragment = RankingRankingRankingListFragment.getInstance(res);
                        mFragmentHashMap.put(CompetitionDetail.Tabs.TAB_TEAM, mRankingRankingRankingListFragment);
                    } else {
                        ArrayList<IdsCompetitionData> res = new ArrayList<>();

                        // Without a competition detail nothing is cached, so the lookup after this
                        // block returns null.
                        if (mCompetitionDetail != null) {
                            // mLeagueId may still be 0 here if setLeagueId never got a positive
                            // value.
                            final IdsCompetitionData idsCompetitionData = new IdsCompetitionData(mCompetitionDetail.getId(), mLeagueId);
                            res.add(idsCompetitionData);

                            mRankingRankingRankingListFragment = RankingRankingRankingListFragment.getInstance(res);
                            mFragmentHashMap.put(CompetitionDetail.Tabs.TAB_TEAM, mRankingRankingRankingListFragment);
                        }
                    }
                }
                return mFragmentHashMap.get(CompetitionDetail.Tabs.TAB_TEAM);
            case TAB_PLAYER: //get rankingscorers
                if (!mFragmentHashMap.containsKey(CompetitionDetail.Tabs.TAB_PLAYER)) {

                    if (competitionDetailList != null) {
                        ArrayList<IdsCompetitionData> res = new ArrayList<>();
                        // Unlike the team tab, players are not split per league: each competition
                        // offering TAB_PLAYER adds one entry with a null league.
                        for (int i = 0; i < competitionDetailList.size(); i++) {
                            CompetitionDetail competitionDetail = competitionDetailList.get(i);
                            if (competitionDetail != null) {

                                if (competitionDetail.getTabs() != null && competitionDetail.getTabs().contains(CompetitionDetail.Tabs.TAB_PLAYER)) {
                                    final IdsCompetitionData idsCompetitionData = new IdsCompetitionData(competitionDetail.getId(), null);
                                    res.add(idsCompetitionData);
                                }
                            }
                        }
                        mRankingRankingPeopleListFragment = RankingRankingPeopleListFragment.getInstance(res);
                        mFragmentHashMap.put(CompetitionDetail.Tabs.TAB_PLAYER, mRankingRankingPeopleListFragment);
                    } else {
                        ArrayList<IdsCompetitionData> res = new ArrayList<>();

                        if (mCompetitionDetail != null) {
                            // Only this single-competition path carries the league id for players.
                            final IdsCompetitionData idsCompetitionData = new IdsCompetitionData(mCompetitionDetail.getId(), mLeagueId);
                            res.add(idsCompetitionData);
                            mRankingRankingPeopleListFragment = RankingRankingPeopleListFragment.getInstance(res);
                            mFragmentHashMap.put(CompetitionDetail.Tabs.TAB_PLAYER, mRankingRankingPeopleListFragment);
                        }
                    }
                }

                return mFragmentHashMap.get(CompetitionDetail.Tabs.TAB_PLAYER);
            case TAB_EVENT: //get event
                if (!mFragmentHashMap.containsKey(CompetitionDetail.Tabs.TAB_EVENT)) {

                    if (competitionDetailList != null) {
                        ArrayList<IdsCompetitionData> res = new ArrayList<>();
                        // Same rule as players: one entry per competition offering TAB_EVENT, with
                        // a null league.
                        for (int i = 0; i < competitionDetailList.size(); i++) {
                            CompetitionDetail competitionDetail = competitionDetailList.get(i);
                            if (competitionDetail != null) {
                                if (competitionDetail.getTabs() != null && competitionDetail.getTabs().contains(CompetitionDetail.Tabs.TAB_EVENT)) {
                                    final IdsCompetitionData idsCompetitionData = new IdsCompetitionData(competitionDetail.getId(), null);
                                    res.add(idsCompetitionData);
                                }
                            }
                        }
                        mRankingRankingEventListFragment = RankingRankingEventListFragment.getInstance(res);
                        mFragmentHashMap.put(CompetitionDetail.Tabs.TAB_EVENT, mRankingRankingEventListFragment);
                    } else {
                        ArrayList<IdsCompetitionData> res = new ArrayList<>();

                        if (mCompetitionDetail != null) {
                            final IdsCompetitionData idsCompetitionData = new IdsCompetitionData(mCompetitionDetail.getId(), mLeagueId);
                            res.add(idsCompetitionData);
                            mRankingRankingEventListFragment = RankingRankingEventListFragment.getInstance(res);
                            mFragmentHashMap.put(CompetitionDetail.Tabs.TAB_EVENT, mRankingRankingEventListFragment);
                        }
                    }
                }
                return mFragmentHashMap.get(CompetitionDetail.Tabs.TAB_EVENT);
        }
        // TAB_NEWS has no case in this adapter, so a news tab gets null here.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Guards titles before setTabsAvailable or with an empty list.
        if (mTabsAvailable == null || mTabsAvailable.size() == 0) {
            return null;
        }
        switch (mTabsAvailable.get(position)) {
            case TAB_TEAM:
                return mContext.getString(R.string.RANKINGS_RANKING_TITLE);
            case TAB_PLAYER:
                return mContext.getString(R.string.RANKINGS_PLAYERS_TITLE);
            case TAB_EVENT:
                return mContext.getString(R.string.RANKINGS_CALENDAR_TITLE);
        }
        return null;
    }

    public void setLeagueId(int leagueId) {
        // Ids of zero or below are ignored. The cache is cleared without notifyDataSetChanged, so
        // pages already shown keep the old league until the pager asks for them again.
        if (leagueId > 0) {
            mLeagueId = leagueId;
            mFragmentHashMap.clear();
        }
    }

    public void setCompetitionDetail(CompetitionDetail competitionDetail) {
        // The map is never null because its field is final and initialised. The comparison is by
        // reference: passing the same object does nothing, while a different object, even an equal
        // one, clears the cache.
        if (mFragmentHashMap != null && mCompetitionDetail != competitionDetail) {
            mCompetitionDetail = competitionDetail;
            mFragmentHashMap.clear();
            // Together with POSITION_NONE in getItemPosition, this makes the pager replace every
            // page with one built from the new detail.
            notifyDataSetChanged();
        }
    }

    public void setCompetitionDetailList(ArrayList<CompetitionDetail> competitionDetailList) {
        // Neither clears the cache nor notifies, so pages already cached keep their old ids until
        // another setter clears them.
        this.competitionDetailList = competitionDetailList;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so each notifyDataSetChanged re-creates all pages
        // instead of keeping stale ones.
        return POSITION_NONE;
    }

    public void setTabsAvailable(List<CompetitionDetail.Tabs> tabsAvailable) {
        // Sorts the caller's list in place by the enum's declaration order, so the page order does
        // not depend on the order the tabs were passed in.
        Collections.sort(tabsAvailable, new Comparator<CompetitionDetail.Tabs>() {
            @Override
            public int compare(CompetitionDetail.Tabs tabs, CompetitionDetail.Tabs t1) {
                return tabs.compareTo(t1);
            }
        });
        mTabsAvailable = tabsAvailable;
    }

    /**
     * Redraws only adapters that exist on the latest fragment of each kind. Kinds never built are
     * skipped by the null checks.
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
}
