package com.dralenix.livefootball.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Navigation.Menu.Result.Calendar.CalReferenceResult;
import com.dralenix.livefootball.Navigation.Menu.Search.SearchActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.StandIn;
import com.google.android.material.bottomnavigation.BottomNavigationView;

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

    private MainActivity main;

    @Before
    public void start() {
        StandIn.SERVER.getAddress();
        // The Result tab keeps its country and filter for the process; each test starts on all of today's matches.
        CalReferenceResult.getInstance().setCountry(null);
        CalReferenceResult.getInstance().setFilter(1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void aMatchCardOpensItsRefereeAndItsTeams() {
        Ui.tap(main, 0, "AS Paris");
        Ui.tap(main, R.id.event_information_button);
        Ui.tap(main, R.id.event_fragment_information_referee, "Durand");
        assertEquals(List.of("Durand"), Ui.texts(main, R.id.referee_name));
        assertEquals("Ligue 1", Ui.texts(main, R.id.competitionNameTv).get(0));

        Ui.tap(main, R.id.record_fragment_close_button);
        Ui.tap(main, R.id.event_away_team_name, "FC Lyon");
        assertEquals(List.of("FC Lyon"), Ui.texts(main, R.id.team_fragment_name));
        assertEquals(List.of("Mercier"), Ui.texts(main, R.id.team_playlist_fragment_coach_name));
    }

    @Test
    public void searchOpensATeamAndACompetition() {
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_search);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText text = search.findViewById(R.id.search_view);

        text.setText("mar");
        Ui.tap(search, R.id.search_team_cell_team_name, "SC Marseille");
        assertEquals(List.of("SC Marseille"), Ui.texts(search, R.id.team_fragment_name));
        assertEquals(List.of("Fabre"), Ui.texts(search, R.id.team_playlist_fragment_coach_name));

        Ui.tap(search, R.id.record_fragment_close_button);
        text.setText("league");
        Ui.tap(search, R.id.search_competition_cell_competition_name, "Premier League");
        assertTrue(Ui.texts(search, R.id.competition_title).get(0).endsWith("Premier League"));
        assertEquals(Set.of("London Athletic", "Manchester Rovers", "Liverpool City", "Leeds Town"),
                Set.copyOf(Ui.texts(search, R.id.ranking_ranking_ranking_list_cell_name)));
    }

    @Test
    public void aNewsItemOpensItsTeams() {
        ((BottomNavigationView) main.findViewById(R.id.main_navigation)).setSelectedItemId(R.id.main_navigation_news);
        String report = Ui.texts(main, R.id.news_header).stream().filter(h -> h.endsWith(": match report")).findFirst().orElseThrow();
        Ui.tap(main, R.id.news_header, report);
        String team = Ui.texts(main, R.id.news_detail_team_name).get(1);

        Ui.tap(main, R.id.news_detail_team_name, team);
        assertEquals(List.of(team), Ui.texts(main, R.id.team_fragment_name));
        List<String> sides = Ui.texts(main, R.id.team_eventlist_event_cell_away_name);
        sides.addAll(Ui.texts(main, R.id.team_eventlist_event_cell_home_name));
        assertTrue(sides.toString(), sides.contains(team));
    }
}
