/*
 * Builds the pages of a team card's tab pager. On construction it filters the team's tab list down
 * to the events, players and statistics tabs, keeping the team's order, and appends a news tab
 * when the team reports news. getItem, getPageTitle and getCount all read that one filtered list,
 * so a page's fragment and title always match its position. With a null team the list stays null
 * and the pager reports zero pages.
 */
package com.dralenix.livefootball.navigation.card.team

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.dralenix.livefootball.R
import com.dralenix.livefootball.navigation.card.team.eventList.TeamEventListFragment
import com.dralenix.livefootball.navigation.card.team.news.TeamNewsFragment
import com.dralenix.livefootball.navigation.card.team.playerlist.TeamPlayerListFragment
import com.dralenix.livefootball.navigation.card.team.stat.TeamStatFragment
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Team
import java.util.Locale

class TeamAdapter(fm: FragmentManager, private val mContext: Context?, private val mTeam: Team?) : FragmentStatePagerAdapter(fm) {
    /**
     * Null only when no team was given, which getCount turns into 0 pages.
     */
    private var mTabs: MutableList<Team.Tabs>? = null

    init {
        Tracker.log(TAG)

        if (mTeam != null) {
            mTabs = mutableListOf()
            // Only the events, players and statistics tabs are shown from the team's tab list
            for (tab in mTeam.tabs) {
                if (tab == Team.Tabs.EVENTS || tab == Team.Tabs.PLAYERS || tab == Team.Tabs.STATISTICS) {
                    mTabs!!.add(tab)

                }
            }
            // News is always appended after the filtered tabs, so when present it is the last
            // page. A null hasNews counts as no news.
            if (mTeam.hasNews() != null && mTeam.hasNews!!) {
                mTabs!!.add(Team.Tabs.NEWS)
            }
        }
    }

    override fun getItem(position: Int): Fragment {
        // The position indexes the filtered list. For example, team tabs [EVENTS, PLAYERS] plus
        // news give 0 events, 1 players, 2 news.
        return when (mTabs!![position]) {
            Team.Tabs.STATISTICS -> TeamStatFragment.newInstance(mTeam!!.id)
            Team.Tabs.EVENTS -> TeamEventListFragment.getInstance(mTeam!!.id)
            Team.Tabs.PLAYERS -> TeamPlayerListFragment.getInstance(mTeam!!.id)
            Team.Tabs.NEWS -> TeamNewsFragment.getInstance(mTeam!!.id)
            else -> Fragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (mTabs!![position]) {
            // Titles are upper-cased with the device's default locale.
            Team.Tabs.STATISTICS -> mContext!!.getString(R.string.EVENT_DETAIL_STAT_TITLE).uppercase(Locale.getDefault())
            Team.Tabs.EVENTS -> mContext!!.getString(R.string.TEAM_TAB_EVENTS).uppercase(Locale.getDefault())
            Team.Tabs.PLAYERS -> mContext!!.getString(R.string.TEAM_TAB_PLAYER_LIST).uppercase(Locale.getDefault())
            Team.Tabs.NEWS -> mContext!!.getString(R.string.NEWS_NAME).uppercase(Locale.getDefault())
            else -> super.getPageTitle(position)
        }
    }

    override fun getCount(): Int {
        return mTabs?.size ?: 0
    }

    companion object {
        private const val TAG = "TeamAdapter"
    }
}
