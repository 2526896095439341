/*
 * Covers the country list of the Ranking tab: its countries with their competitions, one country's
 * competition list and the back step from it, and the FIFA and UEFA ranking dialogs. Each test
 * begins from rankingTab, which has already waited for France to appear.
 */
package com.dralenix.livefootball.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;

import org.junit.Test;

import java.util.List;

public class RankingTabTest extends RankingTest {

    @Test
    public void listsTheCountriesAndTheirCompetitions() {
        Screen screen = rankingTab();
        List<String> countries = screen.texts(R.id.settings_country_list_cell_country_name);
        assertTrue(countries.toString(), countries.containsAll(List.of("France", "England", "Spain")));
        // Competition names are shown in the country rows before any country is opened.
        assertTrue(screen.texts(R.id.settings_country_list_cell_competitions).contains("Premier League"));

        screen.tap("England");
        assertEquals(List.of("Premier League"), screen.waitForTexts(R.id.ranking_competition_list_cell_competition_name));
        assertEquals("England", screen.texts(R.id.main_title).get(0));
    }

    @Test
    public void backFromACountryReturnsToTheCountries() {
        Screen screen = rankingTab().tap("Spain");
        screen.waitForTexts(R.id.ranking_competition_list_cell_competition_name);

        // After back, the country list must return and no competition rows may remain.
        screen.activity.onBackPressed();
        assertTrue(screen.waitForTexts(R.id.settings_country_list_cell_country_name).contains("Spain"));
        assertTrue(screen.texts(R.id.ranking_competition_list_cell_competition_name).isEmpty());
    }

    @Test
    public void showsTheFifaAndUefaRankings() {
        Screen screen = rankingTab();
        screen.tap(screen.activity.getString(R.string.ranking_button_fifa));
        // The lists are compared in order, so each ranking must keep its own order, and the two
        // orders differ.
        assertEquals(List.of("France", "England", "Spain"), screen.waitForTexts(R.id.ranking_fifa_list_cell_name));
        assertEquals("1840", screen.texts(R.id.ranking_fifa_list_cell_points).get(0));

        // The FIFA dialog is closed first, so the UEFA button is tapped on the tab beneath it.
        screen.top().findViewById(R.id.ranking_fifa_list_fragment_close).performClick();
        screen.tap(screen.activity.getString(R.string.ranking_button_uefa));
        assertEquals(List.of("England", "Spain", "France"), screen.waitForTexts(R.id.ranking_uefa_list_cell_name));
    }
}
