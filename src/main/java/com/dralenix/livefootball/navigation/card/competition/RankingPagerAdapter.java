/*
 * A FragmentPagerAdapter that turns each entry of a tab list into a page fragment and a tab title.
 * The constructor wraps the competition id and league id into one ids entry, which the team,
 * player and event pages receive. The news page gets the competition call id instead. The page
 * count is fixed when the adapter is built.
 */
package com.dralenix.livefootball.Navigation.Card.Competition;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dralenix.livefootball.Navigation.Card.Competition.rankingList.event.RankingRankingEventListFragment;
import com.dralenix.livefootball.Navigation.Card.Competition.rankingList.news.CompetitionNewsFragment;
import com.dralenix.livefootball.Navigation.Card.Competition.rankingList.people.RankingRankingPeopleListFragment;
import com.dralenix.livefootball.Navigation.Card.Competition.rankingList.ranking.RankingRankingRankingListFragment;
import com.dralenix.livefootball.Navigation.Menu.Ranking.IdsCompetitionData;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the competition tabs.
 */
class RankingPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds exactly one entry, added in the constructor.
     */
    private final ArrayList<IdsCompetitionData> ids = new ArrayList<>(1);
    private final List<CompetitionDetail.Tabs> mTabs;
    private final Context mContext;
    private final int mCompetitionCallId;
    /**
     * The count is captured once. Tabs added to the list afterwards are not counted, although
     * getItem and getPageTitle read the list each time they run.
     */
    private int mSize = 0;

    RankingPagerAdapter(FragmentManager fm, int competitionId, int leagueId, List<CompetitionDetail.Tabs> tabs, Context c, int callId) {
        super(fm);
        Tracker.log("RankingPagerAdapter");

        // One pair of competition id and league id. For example, competition 12 with league 3
        // gives a single entry (12, 3).
        ids.add(new IdsCompetitionData(competitionId, leagueId));

        mTabs = tabs;
        mContext = c;
        mCompetitionCallId = callId;
        mSize = tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Tab kinds outside these four fall through and return null.
        switch (mTabs.get(position)) {
            case TAB_TEAM:
                return RankingRankingRankingListFragment.getInstance(ids);
            case TAB_PLAYER:
                return RankingRankingPeopleListFragment.getInstance(ids);
            case TAB_EVENT:
                return RankingRankingEventListFragment.getInstance(ids);
            case TAB_NEWS:
                // News is looked up by the call id, not by the competition id that the other pages
                // use.
                return CompetitionNewsFragment.getInstance(mCompetitionCallId);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The labels follow the same tab order as getItem, so each title matches its page.
        switch (mTabs.get(position)) {
            case TAB_TEAM:
                return mContext.getString(R.string.RANKINGS_RANKING_TITLE);
            case TAB_PLAYER:
                return mContext.getString(R.string.RANKINGS_PLAYERS_TITLE);
            case TAB_EVENT:
                return mContext.getString(R.string.RANKINGS_CALENDAR_TITLE);
            case TAB_NEWS:
                return mContext.getString(R.string.NEWS_NAME);
        }
        return null;
    }
}
