package com.dralenix.livefootball.newsprono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Navigation.Card.Player.PlayerFragment;
import com.dralenix.livefootball.Navigation.Menu.Search.SearchActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;
import com.dralenix.livefootball.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Search, opened from the main screen's toolbar, against the stand-in's teams, players and competitions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SearchTest {

    private static SearchActivity openSearch() {
        return openSearch(0);
    }

    /** Search opened from the main screen's toolbar, with the intent asking for this tab. */
    private static SearchActivity openSearch(int tab) {
        MainActivity main = Screen.startOnTab(R.id.main_navigation_result);
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_search);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        intent.putExtra(SearchActivity.KEY_POSITION_TAB, tab);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        StandIn.idleUntil(() -> false, 300);
        return search;
    }

    /** The page at this position of the search pager (0 all, 1 teams, 2 players, 3 competitions). */
    private static View page(SearchActivity search, int position) {
        return search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.containerSearch + ":" + position).getView();
    }

    private static List<String> shown(SearchActivity search, int position, int id) {
        return Screen.texts(page(search, position), id);
    }

    @Test
    public void findsTeamsCompetitionsAndPlayersAndOpensOne() {
        SearchActivity search = openSearch();
        EditText text = search.findViewById(R.id.search_view);

        text.setText("league");
        assertTrue(StandIn.idleUntil(() -> shown(search, 3, R.id.search_competition_cell_competition_name).contains("Premier League"), 5000));
        // No team of the stand-in holds the word: the teams page says so.
        assertEquals("[]", StandIn.ws("SearchTeam&TeamName=league"));
        assertEquals(List.of(search.getString(R.string.SEARCH_NO_TEAM)), shown(search, 1, R.id.search_fragment_no_team));

        text.setText("mar");
        // The "all" page fills last, once the chain team, player, competition has answered.
        assertTrue(StandIn.idleUntil(() -> shown(search, 0, R.id.search_team_cell_team_name).contains("SC Marseille"), 5000));
        assertTrue(shown(search, 1, R.id.search_team_cell_team_name).contains("SC Marseille"));
        List<String> players = shown(search, 2, R.id.player_name_search);
        assertFalse(players.isEmpty());
        assertTrue(players.stream().allMatch(p -> p.toLowerCase().contains("mar")));

        Screen.rowShowing(page(search, 2).findViewById(R.id.search_fragment_recycler_view), players.get(0)).performClick();
        assertTrue(StandIn.idleUntil(() -> {
            Fragment card = search.getSupportFragmentManager().findFragmentByTag(RecordDialogFragment.TAG);
            return card != null && Screen.texts(card.getView(), R.id.player_name).contains(players.get(0));
        }, 5000));
        Fragment card = search.getSupportFragmentManager().findFragmentByTag(RecordDialogFragment.TAG);
        assertTrue(card.getChildFragmentManager().getFragments().get(0) instanceof PlayerFragment);
    }

    /**
     * A search starts at three characters. Clearing the text asks nothing: the icon turns back to
     * search, the last results stay, and a tap on the icon then does nothing.
     */
    @Test
    public void shortAndEmptyTextsSearchNothing() {
        SearchActivity search = openSearch();
        EditText text = search.findViewById(R.id.search_view);
        ImageView icon = search.findViewById(R.id.search_clear);

        text.setText("ma");
        StandIn.idleUntil(() -> false, 1000);
        assertTrue(shown(search, 1, R.id.search_team_cell_team_name).isEmpty());
        assertEquals(R.drawable.record_close_button, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());

        text.setText("mar");
        assertTrue(StandIn.idleUntil(() -> shown(search, 1, R.id.search_team_cell_team_name).contains("SC Marseille"), 5000));

        icon.performClick();
        StandIn.idleUntil(() -> false, 500);
        assertEquals("", text.getText().toString());
        assertEquals(R.drawable.ic_search, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(shown(search, 1, R.id.search_team_cell_team_name).contains("SC Marseille"));

        icon.performClick();
        assertEquals(R.drawable.ic_search, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The values of this field in the stand-in's answer to a search, the text sent URL-encoded as a browser would. */
    private static List<String> answer(String operation, String parameter, String text, String field) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(StandIn.ws(operation + "&" + parameter + "=" + URLEncoder.encode(text, StandardCharsets.UTF_8))).getAsJsonArray()) {
            out.add(e.getAsJsonObject().get(field).getAsString());
        }
        return out;
    }

    /** A name typed with an accented letter reaches the stand-in whole: the players page shows what it answers. */
    @Test
    public void findsPlayersByAnAccentedName() {
        SearchActivity search = openSearch();
        List<String> players = answer("SearchPlayer", "PlayerName", "Fél", "nameFullName");
        assertFalse(players.isEmpty());

        ((EditText) search.findViewById(R.id.search_view)).setText("Fél");
        assertTrue(StandIn.idleUntil(() -> !shown(search, 2, R.id.player_name_search).isEmpty(), 5000));
        assertTrue(players.containsAll(shown(search, 2, R.id.player_name_search)));
    }

    /** A team name typed with an accented letter reaches the stand-in whole: the teams page shows what it answers. */
    @Test
    public void findsTeamsByAnAccentedName() {
        SearchActivity search = openSearch();
        List<String> teams = answer("SearchTeam", "TeamName", "Mál", "name");
        assertFalse(teams.isEmpty());

        ((EditText) search.findViewById(R.id.search_view)).setText("Mál");
        assertTrue(StandIn.idleUntil(() -> shown(search, 1, R.id.search_team_cell_team_name).equals(teams), 5000));
    }

    /** Opened on another tab than the first, the tab row shows that tab selected, as the pager does. */
    @Test
    public void opensOnTheTabTheIntentAsks() {
        SearchActivity search = openSearch(2);
        assertEquals(2, ((ViewPager) search.findViewById(R.id.containerSearch)).getCurrentItem());
        assertEquals(2, ((TabLayout) search.findViewById(R.id.tabsSearch)).getSelectedTabPosition());
    }
}
