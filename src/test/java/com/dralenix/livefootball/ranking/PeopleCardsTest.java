/*
 * Robolectric tests of the player, coach and referee cards, built on RankingTest's rankingTab. A
 * card is reached either by tapping down the Ranking tab (country, competition, team, then a
 * person in the squad) or by calling RecordDialogFragment.showFragment with a fragment for a given
 * id. Each step uses Screen's chain of tap, waitFor and texts, waiting for a text before reading
 * or tapping near it. Expected values are checked against StandIn.ws answers where they are not
 * literal.
 */
package com.dralenix.livefootball.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;

import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Navigation.Card.Player.PlayerFragment;
import com.dralenix.livefootball.Navigation.Card.Referee.RefereeFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;
import com.dralenix.livefootball.StandIn;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;
import java.util.Set;

/** The player, coach and referee cards. */
public class PeopleCardsTest extends RankingTest {

    /**
     * Each waitFor holds the chain until the next list has loaded: US Lille for the standings and
     * Hugo Wilson for the AS Paris squad. The following tap then finds its row.
     */
    private static Screen parisSquad() {
        return rankingTab().tap("France").tap("Ligue 1").waitFor("US Lille").tap("AS Paris").waitFor("Hugo Wilson");
    }

    @Test
    public void aPlayerOpensFromTheSquadWithBioStatisticsAndPrizes() {
        Screen screen = parisSquad().tap("Hugo Wilson");
        // Each field is read only after waitFor has seen its value, since the card fills after the
        // tap.
        assertEquals("Hugo Wilson", screen.waitFor("Hugo Wilson").texts(R.id.player_name).get(0));
        assertEquals("AS Paris", screen.waitFor("AS Paris").texts(R.id.player_current_club_value).get(0));
        assertEquals("Goalkeeper", screen.texts(R.id.player_pos_value).get(0));
        assertTrue(screen.waitForTexts(R.id.player_title_stat).contains("Matches"));

        // This moves to page index 2 of the card's pager, where the prizes are listed.
        screen.page(R.id.viewPager_container, 2);
        assertEquals("Ligue 1", screen.waitFor("Ligue 1").texts(R.id.prize_title).get(0));
    }

    @Test
    public void aPlayerCardShownAgainAfterAnotherCardShowsItsPages() {
        Screen screen = rankingTab();
        FragmentManager manager = screen.activity.getSupportFragmentManager();
        // The player id is the first result of a search for "Hugo Wilson", with the space sent as
        // %20.
        int playerId = JsonParser.parseString(StandIn.ws("SearchPlayer&PlayerName=Hugo%20Wilson")).getAsJsonArray()
                .get(0).getAsJsonObject().get("id").getAsInt();
        RecordDialogFragment.showFragment(manager, PlayerFragment.newInstance(playerId));
        List<String> titles = screen.waitFor("Matches").texts(R.id.player_title_stat);
        // A second card in the same dialog, then back: the player card is made again with its pages.
        RecordDialogFragment.showFragment(manager, RefereeFragment.newInstance(8001));
        screen.waitFor("Durand");
        ((RecordDialogFragment) manager.findFragmentByTag(RecordDialogFragment.TAG)).getDialog().onBackPressed();
        assertEquals(titles, screen.waitFor("Matches").texts(R.id.player_title_stat));
    }

    @Test
    public void aCoachOpensFromTheSquad() {
        Screen screen = parisSquad().tap("Girard");
        assertEquals("Girard", screen.waitFor("Girard").texts(R.id.coach_name).get(0));
        assertEquals("AS Paris", screen.waitFor("AS Paris").texts(R.id.coach_current_club_value).get(0));
        assertEquals("AS Paris", screen.texts(R.id.club_name).get(0));
        // birthDate is multiplied by 1000 because DateFormat.format takes milliseconds; the shown
        // value must equal that date as "dd MMMM yyyy".
        long birthDate = JsonParser.parseString(StandIn.ws("CoachDetails&CoachID=9011")).getAsJsonObject().get("birthDate").getAsLong();
        List<String> values = screen.texts(R.id.player_value_stat);
        // The list is the failure message, so a mismatch shows every value the card showed.
        assertTrue(values.toString(), values.contains(DateFormat.format("dd MMMM yyyy", birthDate * 1000).toString()));
    }

    @Test
    public void aRefereeOpensWithHisCareerAndMatches() {
        Screen screen = rankingTab();
        // As the match card opens it for its referee.
        RecordDialogFragment.showFragment(screen.activity.getSupportFragmentManager(), RefereeFragment.newInstance(8001));
        assertEquals("Durand", screen.waitFor("Durand").texts(R.id.referee_name).get(0));
        // The header shows only the surname, while the statistics hold the full name.
        assertTrue(screen.waitForTexts(R.id.player_value_stat).contains("Marc Durand"));
        assertEquals("Ligue 1", screen.texts(R.id.competitionNameTv).get(0));
        List<String> homes = screen.waitForTexts(R.id.referee_match_cell_home_name);
        // Every home team shown must be one of the four clubs.
        assertTrue(homes.toString(), Set.of("AS Paris", "FC Lyon", "SC Marseille", "US Lille").containsAll(homes));
    }

    /** A referee who has refereed no match yet: an empty match list, a yellow-card average of 0 and no pick of a league without seasons. */
    @Test
    public void aRefereeWithNoMatchYetOpensWithAnEmptyMatchListAndNoAverage() {
        Screen screen = rankingTab();
        // A second referee, checked through the name Perrin, for the case with no match refereed.
        RecordDialogFragment.showFragment(screen.activity.getSupportFragmentManager(), RefereeFragment.newInstance(8004));
        assertEquals("Perrin", screen.waitFor("Perrin").texts(R.id.referee_name).get(0));
        // nbMatchTv must show exactly one text, "0".
        assertEquals(List.of("0"), screen.waitForTexts(R.id.nbMatchTv));
        assertEquals(List.of("0"), screen.texts(R.id.yellowCardTv));
        // Waiting for the "all competitions" label lets the match list finish filling before it is
        // read as empty.
        screen.waitFor(screen.activity.getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION));
        assertTrue(screen.texts(R.id.referee_match_cell_home_name).isEmpty());
        // "All" and his own league: the other league comes with no season list and is not offered.
        assertEquals(2, ((Spinner) screen.top().findViewById(R.id.spinner_competition)).getCount());
    }
}
