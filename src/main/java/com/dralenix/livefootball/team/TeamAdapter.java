/*
 * Feeds a team screen's ViewPager with one fragment per tab. The constructor filters the team's
 * tab list into mTabs, keeping statistics, events and players in their original order. getItem,
 * getPageTitle and getCount all index that one list, so each page position maps to one kept tab. A
 * null team or a null tab list leaves mTabs null, and the pager then has no pages.
 */
package com.dralenix.livefootball.team;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballTeamSoccer;
import com.dralenix.livefootball.team.eventList.TeamEventListFragment;
import com.dralenix.livefootball.team.news.TeamNewsFragment;
import com.dralenix.livefootball.team.playerlist.TeamPlayerListFragment;
import com.dralenix.livefootball.team.stat.TeamStatFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for the team tabs
 */
class TeamAdapter extends FragmentStatePagerAdapter {
    private final Context mContext;
    private final AllFootballTeamSoccer mTeam;

    /**
     * Stays null until loadTabs runs; getCount treats null as zero pages, so getItem and
     * getPageTitle are never asked for a position.
     */
    private List<AllFootballTeamSoccer.Tabs> mTabs;

    public TeamAdapter(FragmentManager fm, Context context, AllFootballTeamSoccer teamSoccer) {
        super(fm);

        mContext = context;

        mTeam = teamSoccer;

        if (mTeam != null && mTeam.getTabs() != null) {
            loadTabs();
        }
    }

    private void loadTabs() {
        mTabs = new ArrayList<>();
        for (AllFootballTeamSoccer.Tabs item : mTeam.getTabs()) {
            switch (item) {
                // News tabs are dropped, so a team with tabs [NEWS, STATISTICS, PLAYERS] gets two
                // pages: statistics at 0 and players at 1.
                case NEWS:
                    break;
                case STATISTICS:
                case EVENTS:
                case PLAYERS:
                    mTabs.add(item);
                    break;
            }
        }
    }



    @Override
    public Fragment getItem(int position) {
        // Each fragment is built from the team identifier alone; FragmentStatePagerAdapter may
        // call this again for the same position after it has discarded that page's fragment.
        switch (mTabs.get(position)) {
            case STATISTICS:
                return TeamStatFragment.newInstance(mTeam.getIdentifier());
            case EVENTS:
                return TeamEventListFragment.getInstance(mTeam.getIdentifier());
            case PLAYERS:
                return TeamPlayerListFragment.getInstance(mTeam.getIdentifier());
            case NEWS:
                return TeamNewsFragment.getInstance(mTeam.getIdentifier());
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from string resources and are upper-cased with the device's default locale.
        switch (mTabs.get(position)) {
            case STATISTICS:
                return mContext.getString(R.string.EVENT_DETAIL_STAT_TITLE).toUpperCase();
            case EVENTS:
                return mContext.getString(R.string.TEAM_TAB_EVENTS).toUpperCase();
            case PLAYERS:
                return mContext.getString(R.string.TEAM_TAB_PLAYER_LIST).toUpperCase();
            case NEWS:
                return mContext.getString(R.string.NEWS_NAME).toUpperCase();
        }

        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        if (mTabs == null) {
            return 0;
        }

        return mTabs.size();
    }
}
