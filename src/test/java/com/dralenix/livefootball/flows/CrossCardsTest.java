package com.dralenix.livefootball.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dralenix.livefootball.Navigation.Menu.Search.SearchActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Set;

/** Cards that open from another part's screen: a match card's teams and referee, Search's teams and competitions, a news item's teams. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CrossCardsTest {

    private Screen main;

    @Before
    public void start() {
        main = new Screen(Screen.startOnAllMatches());
    }

    @Test
    public void aMatchCardOpensItsRefereeAndItsTeams() {
        main.tap("AS Paris");
        main.tap(R.id.event_information_button);
        main.tap(R.id.event_fragment_information_referee, "Durand");
        assertEquals(List.of("Durand"), main.waitForTexts(R.id.referee_name));
        assertEquals("Ligue 1", main.waitForTexts(R.id.competitionNameTv).get(0));

        main.tap(R.id.record_fragment_close_button);
        main.tap(R.id.event_away_team_name, "FC Lyon");
        assertEquals(List.of("FC Lyon"), main.waitForTexts(R.id.team_fragment_name));
        assertEquals(List.of("Mercier"), main.waitForTexts(R.id.team_playlist_fragment_coach_name));
    }

    @Test
    public void searchOpensATeamAndACompetition() {
        Shadows.shadowOf(main.activity).clickMenuItem(R.id.menu_search);
        Intent intent = Shadows.shadowOf(main.activity).getNextStartedActivity();
        Screen search = new Screen(Robolectric.buildActivity(SearchActivity.class, intent).setup().get());
        EditText text = search.activity.findViewById(R.id.search_view);

        text.setText("mar");
        search.tap(R.id.search_team_cell_team_name, "SC Marseille");
        assertEquals(List.of("SC Marseille"), search.waitForTexts(R.id.team_fragment_name));
        assertEquals(List.of("Fabre"), search.waitForTexts(R.id.team_playlist_fragment_coach_name));

        search.tap(R.id.record_fragment_close_button);
        text.setText("league");
        search.tap(R.id.search_competition_cell_competition_name, "Premier League");
        assertTrue(search.waitForTexts(R.id.competition_title).get(0).endsWith("Premier League"));
        assertEquals(Set.of("London Athletic", "Manchester Rovers", "Liverpool City", "Leeds Town"),
                Set.copyOf(search.waitForTexts(R.id.ranking_ranking_ranking_list_cell_name)));
    }

    @Test
    public void aNewsItemOpensItsTeams() {
        Screen.tab(main.activity, R.id.main_navigation_news);
        String report = main.waitForTexts(R.id.news_header).stream().filter(h -> h.endsWith(": match report")).findFirst().orElseThrow();
        main.tap(R.id.news_header, report);
        String team = main.waitForTexts(R.id.news_detail_team_name).get(1);

        main.tap(R.id.news_detail_team_name, team);
        assertEquals(List.of(team), main.waitForTexts(R.id.team_fragment_name));
        List<String> sides = main.waitForTexts(R.id.team_eventlist_event_cell_away_name);
        sides.addAll(main.waitForTexts(R.id.team_eventlist_event_cell_home_name));
        assertTrue(sides.toString(), sides.contains(team));
    }
}
