/*
 * Gives every ranking test a common start: it clears the ranking place kept by NavigationManager,
 * then starts MainActivity on the Ranking tab.
 */
package com.dralenix.livefootball.ranking;

import com.dralenix.livefootball.Managers.NavigationManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ranking tests start on the Ranking tab. */
@RunWith(RobolectricTestRunner.class)
public abstract class RankingTest {

    /** Starts the app on the Ranking tab, once the countries are listed. */
    static Screen rankingTab() {
        // The tab reopens where the last one was left (kept for the process); each test starts afresh.
        NavigationManager.getInstance().setRankingCountry(null);
        // Both values are cleared, because either one left set would reopen the tab on a country
        // or competition instead of on the list.
        NavigationManager.getInstance().setRankingCompetitionDetail(null);
        // waitFor("France") returns only once the country list has rows, so callers can tap
        // straight away.
        return new Screen(Screen.startOnTab(R.id.main_navigation_ranking)).waitFor("France");
    }
}
