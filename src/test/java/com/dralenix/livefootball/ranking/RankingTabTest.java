/*
 * Robolectric tests of the Ranking tab, built on RankingTest's rankingTab and Screen's tap and
 * wait chain. They cover the country list with its competitions, drilling into a country and going
 * back, and the FIFA and UEFA lists. A last test recreates the activity and uses reflection to
 * check which screen the list adapter points at afterwards.
 */
package com.dralenix.livefootball.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.NavigationManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Inherits rankingTab from RankingTest, so each test starts on the country list of the Ranking
 * tab.
 */
public class RankingTabTest extends RankingTest {

    @Test
    public void listsTheCountriesAndTheirCompetitions() {
        Screen screen = rankingTab();
        List<String> countries = screen.texts(R.id.settings_country_list_cell_country_name);
        assertTrue(countries.toString(), countries.containsAll(List.of("France", "England", "Spain")));
        assertTrue(screen.texts(R.id.settings_country_list_cell_competitions).contains("Premier League"));

        screen.tap("England");
        // After tapping England, the competition list must hold Premier League alone, and the
        // title must become England.
        assertEquals(List.of("Premier League"), screen.waitForTexts(R.id.ranking_competition_list_cell_competition_name));
        assertEquals("England", screen.texts(R.id.main_title).get(0));
    }

    @Test
    public void backFromACountryReturnsToTheCountries() {
        Screen screen = rankingTab().tap("Spain");
        screen.waitForTexts(R.id.ranking_competition_list_cell_competition_name);

        // A back press must return to the countries, with no competition rows left on screen.
        screen.activity.onBackPressed();
        assertTrue(screen.waitForTexts(R.id.settings_country_list_cell_country_name).contains("Spain"));
        assertTrue(screen.texts(R.id.ranking_competition_list_cell_competition_name).isEmpty());
    }

    @Test
    public void showsTheFifaAndUefaRankings() {
        Screen screen = rankingTab();
        screen.tap(screen.activity.getString(R.string.ranking_button_fifa));
        // Order matters here: FIFA ranks France, England, Spain, and the first row shows 1840
        // points.
        assertEquals(List.of("France", "England", "Spain"), screen.waitForTexts(R.id.ranking_fifa_list_cell_name));
        assertEquals("1840", screen.texts(R.id.ranking_fifa_list_cell_points).get(0));

        // The FIFA list is closed first, so the UEFA button below it can be tapped.
        screen.top().findViewById(R.id.ranking_fifa_list_fragment_close).performClick();
        screen.tap(screen.activity.getString(R.string.ranking_button_uefa));
        assertEquals(List.of("England", "Spain", "France"), screen.waitForTexts(R.id.ranking_uefa_list_cell_name));
    }

    @Test
    public void aRotationLeavesTheCompetitionListNoHoldOnTheDestroyedScreen() throws Exception {
        // Clearing the navigation singleton means no country or competition detail from an earlier
        // test is restored when the activity starts.
        NavigationManager.getInstance().setRankingCountry(null);
        NavigationManager.getInstance().setRankingCompetitionDetail(null);
        // The activity is built directly rather than through Screen.startOnTab, so its controller
        // is kept for recreate.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screen.tab(controller.get(), R.id.main_navigation_ranking);
        new Screen(controller.get()).tap("England").waitForTexts(R.id.ranking_competition_list_cell_competition_name);
        // The list and adapter are kept from the first activity, so they can be checked after it
        // is destroyed.
        RecyclerView destroyedList = controller.get().findViewById(R.id.ranking_competition_list_fragment_list);
        RecyclerView.Adapter<?> adapter = destroyedList.getAdapter();

        // recreate destroys the activity and builds a new one, as a rotation does.
        controller.recreate();
        // The new screen must show England's competitions again without a new tap.
        assertEquals(List.of("Premier League"), new Screen(controller.get()).waitForTexts(R.id.ranking_competition_list_cell_competition_name));
        // The retained adapter holds neither the destroyed list nor the destroyed activity.
        assertNull(destroyedList.getAdapter());
        // getDeclaredField reads the private mContext of the adapter's own class, and the test
        // fails if it is not declared there. The field must then hold the new activity.
        Field context = adapter.getClass().getDeclaredField("mContext");
        context.setAccessible(true);
        assertSame(controller.get(), context.get(adapter));
    }
}
