/*
 * Checks the AS Paris team card reached through France and Ligue 1: its match rows, squad,
 * averages, sort options, ranking and news pages, the reload of its matches on the refresh tick,
 * and the last line-up dialog. Expected values come from the JSON that StandIn.ws returns. A team
 * name in a match row can sit in any of four views, the plain and _win variants of home and away,
 * so sides and the first test join all four before searching them. The reload is measured by
 * counting logged TeamSchedule requests before and after the tick.
 */
package com.dralenix.livefootball.ranking;

import static com.dralenix.livefootball.StandIn.ws;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;
import com.dralenix.livefootball.StandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TeamCardTest extends RankingTest {

    @Test
    public void opensFromTheTableWithItsMatchesSquadStatisticsAndNews() {
        Screen screen = rankingTab().tap("France").tap("Ligue 1").waitFor("US Lille").tap("AS Paris");
        assertEquals("AS Paris", screen.waitFor("AS Paris").texts(R.id.team_fragment_name).get(0));

        List<String> sides = screen.waitForTexts(R.id.team_eventlist_event_cell_home_name);
        sides.addAll(screen.texts(R.id.team_eventlist_event_cell_home_name_win));
        sides.addAll(screen.texts(R.id.team_eventlist_event_cell_away_name));
        sides.addAll(screen.texts(R.id.team_eventlist_event_cell_away_name_win));
        assertTrue(sides.toString(), sides.contains("AS Paris"));
        assertTrue(screen.waitForTexts(R.id.team_playerlist_cell_name).contains("Hugo Wilson"));
        assertEquals("Girard", screen.texts(R.id.team_playlist_fragment_coach_name).get(0));

        // Its averages are those of its squad; the sorts by goals and minutes are offered where its players have some
        // (assists too, but the app looks for them only in a player's scan that finds no goal first).
        JsonArray squad = JsonParser.parseString(ws("TeamPlayers&TeamID=11")).getAsJsonObject().getAsJsonArray("playerList"); // AS Paris
        List<String> values = screen.texts(R.id.player_value_stat);
        List<String> measures = List.of("age", "height", "weight");
        for (int i = 0; i < measures.size(); i++) {
            String measure = measures.get(i);
            // Averages the measure over every squad entry, e.g. ages 20, 25 and 30 give 25.0.
            double average = squad.asList().stream().mapToInt(p -> p.getAsJsonObject().getAsJsonObject("player").get(measure).getAsInt()).average().orElseThrow();
            // The shown values are read in the order age, height, weight; age must match within
            // 0.05, height and weight within 0.5.
            assertEquals(measure, average, Double.parseDouble(values.get(i)), i == 0 ? 0.05 : 0.5);
        }
        ListView sorts = screen.top().findViewById(R.id.team_playlist_fragment_listView_filters);
        List<Object> offered = new ArrayList<>();
        // Collects every entry the sort list offers.
        for (int i = 0; i < sorts.getCount(); i++) offered.add(sorts.getItemAtPosition(i));
        // A sort must be offered exactly when some squad stat with that code has a value starting
        // with 1 to 9, so a squad with 0 for every player must not get that sort.
        Map.of("nb_buts", R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS, "temps_jeu", R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME).forEach((code, sort) -> assertEquals(code,
                squad.toString().matches("(?s).*\"code\":\"" + code + "\",\"name\":\"[^\"]*\",\"value\":[1-9].*"), offered.contains(screen.activity.getString(sort))));

        // Page 2 of the team pager holds the competition table and the goal statistics.
        screen.page(R.id.tam_fragment_viewpager, 2);
        assertEquals("Ligue 1", screen.waitFor("Ligue 1").texts(R.id.title_ranking).get(0));
        assertTrue(screen.texts(R.id.ranking_ranking_ranking_list_cell_name).contains("AS Paris"));
        assertEquals("Goals scored", screen.texts(R.id.team_stat_goal_avg_title).get(0));

        screen.page(R.id.tam_fragment_viewpager, 3);
        List<String> news = screen.waitForTexts(R.id.fragment_news_title);
        // Every news title must name the team.
        assertTrue(news.toString(), news.stream().allMatch(t -> t.contains("AS Paris")));
    }

    @Test
    public void itsMatchesReloadOnTheTick() throws InterruptedException {
        Screen screen = rankingTab().tap("France").tap("Ligue 1").waitFor("US Lille").tap("AS Paris");
        screen.waitForTexts(R.id.team_eventlist_event_cell_home_name);

        // The shortest interval the settings offer; the tick compares it with the wall clock.
        ((MainActivity) screen.activity).SettingsFrequencyFragment_setTimeInterval(15);
        // The count taken before the tick is the base that the wait and the next assertion measure
        // against.
        int asked = scheduleRequests();
        StandIn.idleUntilAskedAgain(() -> scheduleRequests(), asked);
        // Exactly one more request must have been sent, not several.
        assertEquals(asked + 1, scheduleRequests());
        // The reloaded rows must still show AS Paris.
        assertTrue(StandIn.idleUntil(() -> sides(screen).contains("AS Paris"), 3000));
    }

    /** The team names shown in the rows of the team's matches. */
    private static List<String> sides(Screen screen) {
        List<String> sides = screen.texts(R.id.team_eventlist_event_cell_home_name);
        sides.addAll(screen.texts(R.id.team_eventlist_event_cell_home_name_win));
        sides.addAll(screen.texts(R.id.team_eventlist_event_cell_away_name));
        sides.addAll(screen.texts(R.id.team_eventlist_event_cell_away_name_win));
        return sides;
    }

    private static int scheduleRequests() {
        // The trailing & leaves out any operation whose name only starts with TeamSchedule.
        return (int) ShadowLog.getLogsForTag("ZALVOTIX").stream().filter(log -> log.msg.contains("Operation=TeamSchedule&")).count();
    }

    @Test
    public void theSquadShowsTheLastLineUpOnTheField() {
        Screen screen = rankingTab().tap("France").tap("Ligue 1").waitFor("US Lille").tap("AS Paris");
        screen.tap(screen.activity.getString(R.string.team_last_lineup));
        assertEquals(List.of("AS Paris", "4-4-2"), List.of(screen.waitForTexts(R.id.compo_dialog_tv_team_name).get(0),
                screen.texts(R.id.compo_dialog_compo).get(0)));
        // Eleven shirt numbers on the field, one for each starter.
        assertEquals(11, screen.texts(R.id.event_detail_compo_field_player_number).size());
        assertTrue(screen.texts(R.id.event_detail_compo_field_player_name).contains("Wilson"));
    }
}
