package com.dralenix.livefootball.result;

import static com.dralenix.livefootball.Screen.shown;
import static com.dralenix.livefootball.StandIn.ws;
import static com.dralenix.livefootball.result.MatchLists.HOME;
import static com.dralenix.livefootball.result.MatchLists.homeTeams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Menu.Result.Calendar.CalReferenceResult;
import com.dralenix.livefootball.Navigation.Menu.Result.Calendar.CalendarCell;
import com.dralenix.livefootball.Navigation.Menu.Result.MatchListFragmentHolder;
import com.dralenix.livefootball.Navigation.Menu.Result.eventList.ResultEventListFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;
import com.dralenix.livefootball.StandIn;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.result.tutorial.ResultFavTutorialFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

/** The Result tab as a user drives it, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ResultTabTest {

    private MainActivity activity;

    @Before
    public void start() {
        // The tab keeps its calendar day too in the object that outlives an activity.
        CalReferenceResult.getInstance().setCalenderChanged(false);
        // Waits for today's rows before every test, so each one starts from a filled list.
        activity = Screen.startOnAllMatches();
        assertTrue(StandIn.idleUntil(() -> !shown(today(), HOME).isEmpty(), 5000));
    }

    private ResultEventListFragment todayPage() {
        // The holder is found by its tag, and its today page is the list every test reads.
        MatchListFragmentHolder holder = (MatchListFragmentHolder) activity.getSupportFragmentManager()
                .findFragmentByTag(MatchListFragmentHolder.MATCH_LIST_FRAGMENT_TAG);
        return holder.getTodayFragment();
    }

    private View today() {
        return todayPage().getRecyclerView();
    }

    @Test
    public void listsTheMatchesOfToday() {
        // Compares the whole list, including order and duplicates, with every match of today's
        // answer.
        assertEquals(homeTeams(ws("MatchList&Date=" + LocalDate.now()), m -> true), shown(today(), HOME));
    }

    @Test
    public void calendarShowsTheMatchesOfThePickedDay() {
        // Two days ahead, or two days back when that falls in another month, so the day is always
        // in the grid of the current month; on the 30th, for example, +2 lands in the next month,
        // so the 28th is used.
        LocalDate day = LocalDate.now().plusDays(2);
        if (day.getMonthOfYear() != LocalDate.now().getMonthOfYear()) {
            day = LocalDate.now().minusDays(2);
        }
        activity.findViewById(R.id.calender).performClick();
        StandIn.idleUntil(() -> false, 300);
        GridView days = activity.findViewById(R.id.component_calendar_grid_view);
        for (int i = 0; i < days.getChildCount(); i++) {
            if (day.equals(((CalendarCell) days.getChildAt(i)).getDate())) {
                // getChildAt counts only the laid-out cells, so the adapter position is the first
                // visible one plus i.
                days.performItemClick(days.getChildAt(i), days.getFirstVisiblePosition() + i, 0);
            }
        }
        List<String> expected = homeTeams(ws("MatchList&Date=" + day), m -> true);
        View calendarDay = activity.findViewById(R.id.cal_holder);
        // The picked day's list is shown in the calendar holder and not on the today page.
        assertTrue(StandIn.idleUntil(() -> expected.equals(shown(calendarDay, HOME)), 5000));
    }

    @Test
    public void countryFilterNarrowsTheList() {
        activity.findViewById(R.id.main_country_image).performClick();
        StandIn.idleUntil(() -> false, 1000);
        // The country list is read from the dialog shown under the tag "CountryListDialog".
        RecyclerView countries = activity.getSupportFragmentManager().findFragmentByTag("CountryListDialog").getView()
                .findViewById(R.id.result_country_list_recycler_view);
        for (int i = 0; i < countries.getChildCount(); i++) {
            if (shown(countries.getChildAt(i), R.id.result_country_list_cell_name).contains("Spain")) {
                countries.getChildAt(i).performClick();
                // Only the first row showing "Spain" is tapped.
                break;
            }
        }
        // The country sits in the season's competition of each match's competition element.
        List<String> spain = homeTeams(ws("MatchList&Date=" + LocalDate.now()), m -> m.getAsJsonObject("competition")
                .getAsJsonObject("season").getAsJsonObject("competition").getAsJsonObject("country").get("name").getAsString().equals("Spain"));
        assertTrue(StandIn.idleUntil(() -> spain.equals(shown(today(), HOME)), 5000));
    }

    @Test
    public void favouriteMatchComesFirst() {
        // The device's token, as the push service left it.
        activity.getSharedPreferences(Favoris.PREFS_TOKEN_OLD_APP, 0).edit().putString(Favoris.PREFS_TOKEN_KEY_OLD_APP, "result-tab-test").apply();
        RecyclerView list = (RecyclerView) today();
        String competition = null;
        View star = null;
        // Remembers the last competition header and the last row showing its star while walking
        // the visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            List<String> header = shown(row, R.id.result_event_list_competition_cell_competition_name);
            if (!header.isEmpty()) {
                competition = header.get(0);
            } else if (row.findViewById(R.id.event_list_event_cell_favoris_container).isShown()) {
                star = row.findViewById(R.id.event_list_event_cell_favoris_click_zone);
            }
        }
        List<String> headers = shown(list, R.id.result_event_list_competition_cell_competition_name);
        // The remembered competition must not already lead the list; otherwise moving it first
        // couldn't be observed.
        assertNotEquals(competition, headers.get(0));

        star.performClick();
        assertTrue(StandIn.idleUntil(() -> Favoris.hasFavoris(activity), 3000));
        BottomNavigationView tabs = activity.findViewById(R.id.main_navigation);
        // Leaving the tab and coming back reloads the list, which then orders favourites first.
        tabs.setSelectedItemId(R.id.main_navigation_news);
        tabs.setSelectedItemId(R.id.main_navigation_result);
        // The lambda below needs an effectively final copy of the competition name.
        String favourite = competition;
        assertTrue(StandIn.idleUntil(() -> {
            List<String> now = shown(today(), R.id.result_event_list_competition_cell_competition_name);
            return !now.isEmpty() && favourite.equals(now.get(0));
        }, 5000));
    }

    @Test
    public void favouriteOfOwnCountryIsListedOnceInTimeOrder() {
        activity.getSharedPreferences(Favoris.PREFS_TOKEN_OLD_APP, 0).edit().putString(Favoris.PREFS_TOKEN_KEY_OLD_APP, "result-tab-own").apply();
        // Favourites the first match of today's list and waits until Favoris reports it as
        // favourited.
        JsonObject match = MatchLists.matches(ws("MatchList&Date=" + LocalDate.now()), m -> true).get(0);
        Favoris.toggleEvent(activity, match.get("id").getAsInt(), null);
        assertTrue(StandIn.idleUntil(() -> Favoris.isEventFavoris(activity, match.get("id").getAsInt()), 3000));
        // The settings: the match's country as the user's own list, and matches in time order.
        String country = match.getAsJsonObject("competition").getAsJsonObject("season").getAsJsonObject("competition")
                .getAsJsonObject("country").get("id").getAsString();
        Parameters.setMyCountryList(activity, Collections.singletonList(country));
        Parameters.setHasCustomCountryList(activity, true);
        Parameters.setMatchOrderTime(activity, true);
        // The activity is started again, so the tab reads the new settings when it builds its
        // list.
        activity = Screen.startOnAllMatches();
        assertTrue(StandIn.idleUntil(() -> !shown(today(), HOME).isEmpty(), 5000));

        todayPage().getView().findViewById(R.id.result_event_list_filter_fav).performClick();
        List<String> expected = Collections.singletonList(match.getAsJsonObject("homeTeam").get("name").getAsString());
        // The poll lets the list settle; the assertion after it reports the difference if it never
        // does.
        StandIn.idleUntil(() -> expected.equals(shown(today(), HOME)), 3000);
        // With the match's country as the user's list and time order on, the match must appear
        // exactly once.
        assertEquals(expected, shown(today(), HOME));
    }

    @Test
    public void favouritesWithNoneSuggestTheTeamsOfACompetition() {
        todayPage().getView().findViewById(R.id.result_event_list_filter_fav).performClick();
        // The suggestions must number as many as the teams in the teamsList answer.
        int teams = JsonParser.parseString(ws("teamsList")).getAsJsonObject().getAsJsonArray("participantList").size();
        View suggested = todayPage().getView().findViewById(R.id.result_event_list_fav_recycler_view);
        assertTrue(StandIn.idleUntil(() -> shown(suggested, R.id.result_event_list_fav_team_name).size() == teams, 5000));
    }

    @Test
    public void suggestedTeamsSavedOneAfterTheOtherAreBothKept() {
        activity.getSharedPreferences(Favoris.PREFS_TOKEN_OLD_APP, 0).edit().putString(Favoris.PREFS_TOKEN_KEY_OLD_APP, "result-tab-suggest").apply();
        View page = todayPage().getView();
        page.findViewById(R.id.result_event_list_filter_fav).performClick();
        RecyclerView suggested = page.findViewById(R.id.result_event_list_fav_recycler_view);
        // At least two suggestions are needed, because the first two are taken.
        assertTrue(StandIn.idleUntil(() -> suggested.getChildCount() > 1, 5000));
        List<String> teams = shown(suggested, R.id.result_event_list_fav_team_name).subList(0, 2);
        // Each is starred and saved in turn; saving the second must leave the first as it was.
        for (String team : teams) {
            Screen.rowShowing(suggested, team).findViewById(R.id.result_event_list_fav_team_fav_container).performClick();
            page.findViewById(R.id.save_fav_button).performClick();
            assertTrue(StandIn.idleUntil(() -> StandIn.favList("result-tab-suggest").contains("\"name\":\"" + team + "\""), 5000));
        }
        // After a second more, both teams must still be saved, so a late answer to the second save
        // can't have replaced the first.
        StandIn.idleUntil(() -> false, 1000);
        for (String team : teams) {
            assertTrue(team, StandIn.favList("result-tab-suggest").contains("\"name\":\"" + team + "\""));
        }
    }

    @Test
    public void noFavouriteButtonShowsTheFavTutorialOnce() {
        Screen screen = new Screen(activity);
        tapNoFavouriteButton();
        // The tutorial writes its text once it has the stars to point at.
        assertTrue(StandIn.idleUntil(() -> !shown(screen.top(), R.id.result_fav_tutorial_text_competition).isEmpty(), 8000));
        // Closes the tutorial with its button, found by its text.
        screen.tap(activity.getString(R.string.RESULT_TUTO_BUTTON));
        assertNull(Screen.fragment(activity.getSupportFragmentManager(), ResultFavTutorialFragment.class));

        // The second tap must not bring the tutorial back, even after a second's wait.
        tapNoFavouriteButton();
        StandIn.idleUntil(() -> false, 1000);
        assertNull(Screen.fragment(activity.getSupportFragmentManager(), ResultFavTutorialFragment.class));
    }

    /** Shows the favourites filter, which has none, and taps its block's button. */
    private void tapNoFavouriteButton() {
        View page = todayPage().getView();
        // With no favourite saved, the filter shows its empty block with the button that is
        // tapped.
        page.findViewById(R.id.result_event_list_filter_fav).performClick();
        StandIn.idleUntil(() -> false, 300);
        page.findViewById(R.id.result_event_list_fragment_fav_no_fav_button).performClick();
    }

    @Test
    public void liveFilterKeepsTheRunningMatches() {
        todayPage().getView().findViewById(R.id.result_event_list_fragment_filter_live_container).performClick();
        // Only matches in state 2 are running, and the filter must keep exactly those, in answer
        // order.
        List<String> live = homeTeams(ws("MatchList&Date=" + LocalDate.now()), m -> m.get("state").getAsInt() == 2);
        assertTrue(StandIn.idleUntil(() -> live.equals(shown(today(), HOME)), 3000));
    }

    @Test
    public void liveMatchesRefreshOnTheTick() throws InterruptedException {
        // The shortest interval the settings offer; the tick compares it with the wall clock.
        activity.SettingsFrequencyFragment_setTimeInterval(15);
        // Counts today's list requests so far; the wait returns once a later one is logged, and
        // exactly one more must have been sent.
        int asked = todayRequests();
        StandIn.idleUntilAskedAgain(() -> todayRequests(), asked);
        assertEquals(asked + 1, todayRequests());
        List<String> expected = homeTeams(ws("MatchList&Date=" + LocalDate.now()), m -> true);
        // After the refresh the list still shows every match of today's answer.
        assertTrue(StandIn.idleUntil(() -> expected.equals(shown(today(), HOME)), 3000));
    }

    private static int todayRequests() {
        // Only requests for today are counted, so loading another day doesn't change the number.
        String request = "Operation=MatchList&";
        String day = "Date=" + LocalDate.now();
        // Reads the messages Robolectric captured under the log tag "ZALVOTIX".
        return (int) ShadowLog.getLogsForTag("ZALVOTIX").stream()
                .filter(log -> log.msg.contains(request) && log.msg.contains(day)).count();
    }
}
