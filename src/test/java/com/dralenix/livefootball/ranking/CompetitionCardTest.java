/*
 * Opens the Ligue 1 card from the France row of the ranking tab and checks its pages against the
 * JSON that StandIn.ws returns for the same query. The table, match rows, scorers' teams and news
 * titles are each awaited before being read, and every team they name must be one of the four
 * clubs in LIGUE_1. The second test recreates the activity, as a rotation would, and compares the
 * number of rows in the assisters' list with the size of the Passeurs array.
 */
package com.dralenix.livefootball.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.NavigationManager;
import com.dralenix.livefootball.Navigation.Card.Competition.rankingList.people.RankingRankingPeopleListFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;
import com.dralenix.livefootball.StandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CompetitionCardTest extends RankingTest {

    /**
     * The four clubs that must make up the table; match rows and scorers may name only these.
     */
    private static final Set<String> LIGUE_1 = Set.of("AS Paris", "FC Lyon", "SC Marseille", "US Lille");

    @Test
    public void opensWithItsTableMatchesScorersAndNews() {
        Screen screen = rankingTab().tap("France").tap("Ligue 1");
        assertEquals("Ligue 1", screen.texts(R.id.competition_title).get(0));

        // Compared as sets, so the order of the table is not checked, but a missing or extra club
        // is.
        assertEquals(LIGUE_1, Set.copyOf(screen.waitForTexts(R.id.ranking_ranking_ranking_list_cell_name)));
        List<String> homes = screen.waitForTexts(R.id.ranking_ranking_event_list_event_cell_home_name);
        // The list becomes the failure message, showing which home name fell outside the four
        // clubs.
        assertTrue(homes.toString(), LIGUE_1.containsAll(homes));
        List<String> scorersTeams = screen.waitForTexts(R.id.ranking_ranking_player_list_cell_team_name);
        assertFalse(scorersTeams.isEmpty());
        assertTrue(scorersTeams.toString(), LIGUE_1.containsAll(scorersTeams));
        assertTrue(screen.waitForTexts(R.id.fragment_news_title).stream().anyMatch(t -> t.endsWith(": match report")));

        // The scorers' filter offers all teams, then each team of the stand-in's scorers.
        Set<String> teams = new HashSet<>();
        // Each entry in the Buteurs array gives one team: the first entry of its teamList.
        for (JsonElement scorer : JsonParser.parseString(StandIn.ws("PlayersRanking&CompetitionDetailsID=101")).getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonObject("rankingCompetition").getAsJsonObject("rankingList").getAsJsonArray("Buteurs")) {
            teams.add(scorer.getAsJsonObject().getAsJsonObject("people").getAsJsonArray("teamList").get(0).getAsJsonObject().getAsJsonObject("team").get("name").getAsString());
        }
        List<String> filter = screen.tap(R.id.ranking_ranking_player_list_fragment_floating).waitForTexts(R.id.ranking_ranking_people_list_filter_cell_name);
        // The first filter row is the all-teams entry; the remaining rows are compared with the
        // scorers' teams as a set, so a repeated team in the filter would go unnoticed.
        assertEquals("RANKING FILTER ALL TEAM", filter.get(0));
        assertEquals(teams, Set.copyOf(filter.subList(1, filter.size())));
    }

    @Test
    public void theScorersPageKeepsOneCopyOfItsRankingAcrossARotation() {
        // Clears the ranking place kept by NavigationManager, as rankingTab does, because this
        // test builds its own controller so that it can recreate it.
        NavigationManager.getInstance().setRankingCountry(null);
        NavigationManager.getInstance().setRankingCompetitionDetail(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screen.tab(controller.get(), R.id.main_navigation_ranking);
        new Screen(controller.get()).tap("France").tap("Ligue 1").waitForTexts(R.id.ranking_ranking_player_list_cell_team_name);

        // recreate destroys the activity and rebuilds it from its saved state, so the scorers'
        // page comes back from restored fragments.
        controller.recreate();
        Screen screen = new Screen(controller.get());
        screen.waitForTexts(R.id.ranking_ranking_player_list_cell_team_name);
        screen.tap(R.id.ranking_ranking_player_List_fragment_assist);
        int assisters = JsonParser.parseString(StandIn.ws("PlayersRanking&CompetitionDetailsID=101")).getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonObject("rankingCompetition").getAsJsonObject("rankingList").getAsJsonArray("Passeurs").size();
        // The row count must equal the size of the Passeurs array: with 5 entries, the adapter
        // must report 5, not 10 from a list filled twice.
        assertEquals(assisters, Screen.fragment(controller.get().getSupportFragmentManager(), RankingRankingPeopleListFragment.class)
                .getRankingRankingPeopleListAdapter().getItemCount());
    }
}
