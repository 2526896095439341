/*
 * Feeds the team pager. The constructor keeps, in their given order, only the events, players and
 * statistics tabs from the team, then appends news when hasNews is true; getItem and getPageTitle
 * map each kept tab to a fragment built from the team id and to an upper-cased title. With no team
 * or no tab list nothing is kept and getCount returns 0. Example: tabs [STATISTICS, PLAYERS] with
 * hasNews true yields three pages, statistics, players and news.
 */
package com.dralenix.livefootball.Navigation.Card.Team;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dralenix.livefootball.Navigation.Card.Team.eventList.TeamEventListFragment;
import com.dralenix.livefootball.Navigation.Card.Team.news.TeamNewsFragment;
import com.dralenix.livefootball.Navigation.Card.Team.playerlist.TeamPlayerListFragment;
import com.dralenix.livefootball.Navigation.Card.Team.stat.TeamStatFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Team;

import java.util.ArrayList;
import java.util.List;

class TeamAdapter extends FragmentStatePagerAdapter {
    private final Team mTeam;
    private final Context mContext;
    /**
     * Stays null when the team or its tab list is null; getCount covers that case.
     */
    private List<Team.Tabs> mTabs;

    public TeamAdapter(FragmentManager fm, Context context, Team team) {
        super(fm);
        Tracker.log("TeamAdapter");
        mContext = context;
        mTeam = team;
        if (team != null && team.getTabs() != null ) {
            mTabs = new ArrayList<>();
            for (Team.Tabs tabs: team.getTabs()) {
                // Any NEWS entry in the team's list is dropped here, so news appears at most once,
                // at the end, and only through hasNews.
                if(tabs == Team.Tabs.EVENTS || tabs== Team.Tabs.PLAYERS || tabs == Team.Tabs.STATISTICS) {
                    mTabs.add(tabs);
                }
            }
            /* on ajoute les news seulement si elles existent */
            if( team.hasNews() != null && team.hasNews() == true )
                mTabs.add(Team.Tabs.NEWS);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, so mTabs is non-null whenever this
        // runs.
        switch (mTabs.get(position)) {
            case STATISTICS:
                return TeamStatFragment.newInstance(mTeam.getId());
            case EVENTS:
                return TeamEventListFragment.getInstance(mTeam.getId());
            case PLAYERS:
                return TeamPlayerListFragment.getInstance(mTeam.getId());
            case NEWS:
                return TeamNewsFragment.getInstance(mTeam.getId());
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (mTabs.get(position)) {
            case STATISTICS:
                return mContext.getString(R.string.EVENT_DETAIL_STAT_TITLE).toUpperCase();
            case EVENTS:
                return mContext.getString(R.string.TEAM_TAB_EVENTS).toUpperCase();
            case PLAYERS:
                return mContext.getString(R.string.TEAM_TAB_PLAYER_LIST).toUpperCase();
            case NEWS:
                return mContext.getString(R.string.NEWS_NAME).toUpperCase();
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        return mTabs == null ? 0 : mTabs.size();
    }
}
