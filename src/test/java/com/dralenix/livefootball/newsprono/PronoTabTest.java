/*
 * Robolectric tests of the tips tab, run at a 1200dp screen height. Each test starts MainActivity
 * on a tab and waits on the shown texts with StandIn.idleUntil before it reads them. The first
 * test drives the calendar through pickDay, filters by country and opens a match card. The second
 * checks that picking today moves the pager instead of opening a list. The third feeds edited
 * detail JSON straight into the news tip dialog's onSuccess. All three share the country held by
 * the CallReferenceTips singleton, which the @Before method clears first.
 */
package com.dralenix.livefootball.newsprono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Navigation.Card.Event.EventFragment;
import com.dralenix.livefootball.Navigation.Card.NewsDetail.NewsPronoDetailDialogFragment;
import com.dralenix.livefootball.Navigation.Menu.Prono.Calendar.CalendarPronosCell;
import com.dralenix.livefootball.Navigation.Menu.Prono.Calendar.CallReferenceTips;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;
import com.dralenix.livefootball.StandIn;
import com.dralenix.livefootball.WebServices.Models.News;
import com.dralenix.livefootball.WebServices.Models.NewsDetail;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The Prono (tips) tab, filled from the stand-in's tips: one for each match still to come. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PronoTabTest {

    /** The chosen country lives in a process-wide singleton; a new process starts without one. */
    @Before
    public void noCountryChosen() {
        // listsTipsOfADayFilteredByCalendarAndCountryAndOpensOne picks Spain, and clearing it here
        // keeps the other tests' lists unfiltered whatever order the tests run in.
        CallReferenceTips.getInstance().setCountry(null);
    }

    /** Opens the calendar and taps the cell of this day, moving to the next month when needed. */
    private static void pickDay(MainActivity activity, LocalDate day) {
        // The wait's result is ignored here; the grid lookup below reads the calendar once the
        // wait has returned.
        activity.findViewById(R.id.calender).performClick();
        StandIn.idleUntil(() -> activity.findViewById(R.id.component_calendar_grid_view) != null, 3000);
        // Only the month is compared, so one tap forward covers a day in the next month: for 30
        // April plus 2 days, month 5 differs from 4. The same holds across a year end, where month
        // 1 differs from 12.
        if (day.getMonthOfYear() != LocalDate.now().getMonthOfYear()) {
            activity.findViewById(R.id.component_calendar_next_month_container).performClick();
            // The condition never holds, so this acts as a fixed 200 ms pause for the next month's
            // cells.
            StandIn.idleUntil(() -> false, 200);
        }
        GridView grid = activity.findViewById(R.id.component_calendar_grid_view);
        // Only the cells the grid has laid out are scanned; the first whose date equals the day is
        // clicked, with its index passed as both position and id.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (day.equals(((CalendarPronosCell) grid.getChildAt(i)).getDate())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        // Reaching this point means no laid-out cell carried the day, so the test fails with that
        // day in the message.
        throw new AssertionError("no cell for " + day);
    }

    /**
     * Walks one flow through the tab: today's tips, another day's tips, the country filter, the
     * match card and a vote.
     */
    @Test
    public void listsTipsOfADayFilteredByCalendarAndCountryAndOpensOne() {
        // Page 1 of container_tabs_prono is the today page; the second test shows the pager moving
        // to item 1 when today is picked.
        MainActivity activity = Screen.startOnTab(R.id.main_navigation_prono);
        View today = Screen.pagerPage(activity, R.id.container_tabs_prono, 1);
        // assertTrue turns a 5000 ms timeout into a failure rather than a read of an empty list.
        assertTrue(StandIn.idleUntil(() -> !Screen.texts(today, R.id.prono_event_list_event_cell_home_name).isEmpty(), 5000));
        List<String> todayHomes = Screen.texts(today, R.id.prono_event_list_event_cell_home_name);

        // Another day from the calendar: its tips in a list over the tabs, the day shown beside them.
        LocalDate day = LocalDate.now().plusDays(2);
        // Two days ahead is neither today nor tomorrow, so its tips go to the cal_holder_tips list
        // instead of a tab.
        pickDay(activity, day);
        ViewGroup dayList = activity.findViewById(R.id.cal_holder_tips);
        assertTrue(StandIn.idleUntil(() -> !Screen.texts(dayList, R.id.prono_event_list_event_cell_home_name).isEmpty(), 5000));
        // The whole ordered list of home names is compared, so the other day must differ in at
        // least one name or in order.
        assertNotEquals(todayHomes, Screen.texts(dayList, R.id.prono_event_list_event_cell_home_name));
        // For 7 March the expected list is ["07/03"], so exactly one selectedDateFromCal view may
        // show under main_container.
        assertEquals(List.of(day.toString("dd/MM")), Screen.texts(activity.findViewById(R.id.main_container), R.id.selectedDateFromCal));

        // A country from the country list keeps that country's competitions only.
        activity.findViewById(R.id.main_country_image).performClick();
        // This waits for both the CountryListDialog fragment and a row showing Spain, so the
        // lookup and tap that follow find the row.
        StandIn.idleUntil(() -> Screen.fragment(activity.getSupportFragmentManager(), "CountryListDialog") != null
                && Screen.rowShowing(Screen.fragment(activity.getSupportFragmentManager(), "CountryListDialog").getView()
                .findViewById(R.id.prono_country_list_recycler_view), "Spain") != null, 5000);
        // The fragment is looked up again, since the lambda keeps nothing it found.
        ViewGroup countries = Screen.fragment(activity.getSupportFragmentManager(), "CountryListDialog").getView().findViewById(R.id.prono_country_list_recycler_view);
        Screen.rowShowing(countries, "Spain").performClick();
        // allMatch is true on an empty list, so the non-empty check stops a list that is still
        // reloading from passing.
        assertTrue(StandIn.idleUntil(() -> {
            List<String> shown = Screen.texts(dayList, R.id.prono_event_list_competition_cell_country_name);
            return !shown.isEmpty() && shown.stream().allMatch("Spain"::equals);
        }, 5000));

        // A tip opens its match card.
        String home = Screen.texts(dayList, R.id.prono_event_list_event_cell_home_name).get(0);
        // The row to tap is found by the first home name read from the filtered list.
        ViewGroup rows = dayList.findViewById(R.id.prono_event_list_recycler_view);
        Screen.rowShowing(rows, home).performClick();
        // The card is only ready once it holds a child fragment, because its content lives in the
        // child fragment manager.
        assertTrue(StandIn.idleUntil(() -> {
            Fragment card = activity.getSupportFragmentManager().findFragmentByTag(RecordDialogFragment.TAG);
            return card != null && !card.getChildFragmentManager().getFragments().isEmpty();
        }, 5000));
        Fragment card = activity.getSupportFragmentManager().findFragmentByTag(RecordDialogFragment.TAG);
        // The first child must be the match card, and some text in it must be the tapped home
        // team.
        assertTrue(card.getChildFragmentManager().getFragments().get(0) instanceof EventFragment);
        assertTrue(Screen.anyText(card.getView(), home));

        // Its tips page takes a vote, then shows the share of each outcome.
        View top = new Screen(activity).tap(R.id.event_detail_prono_vote1, "1").top();
        assertEquals(3, Screen.shown(top, R.id.event_detail_prono_bet1_value, R.id.event_detail_prono_betX_value, R.id.event_detail_prono_bet2_value).size());
    }

    /** Today and tomorrow picked in the calendar go to their own tab instead of a list over the tabs. */
    @Test
    public void todayFromTheCalendarShowsTheTodayTab() {
        // Started fresh, the pager sits on item 0 before the calendar is used.
        MainActivity activity = Screen.startOnTab(R.id.main_navigation_prono);
        ViewPager pager = activity.findViewById(R.id.container_tabs_prono);
        assertEquals(0, pager.getCurrentItem());

        // The never-true wait after the pick gives a fixed 500 ms for the pager to move.
        pickDay(activity, LocalDate.now());
        StandIn.idleUntil(() -> false, 500);

        // Item 1 with no event_from_cal_tips fragment means today went to its tab and not to a
        // list over the tabs.
        assertEquals(1, pager.getCurrentItem());
        assertNull(Screen.fragment(activity.getSupportFragmentManager(), "event_from_cal_tips"));
        assertFalse(Screen.texts(Screen.pagerPage(activity, R.id.container_tabs_prono, 1), R.id.prono_event_list_event_cell_home_name).isEmpty());
    }

    /** A tip's detail names its pick: a clean-sheet tip on "No" says so, not "Yes". */
    @Test
    public void aCleanSheetTipOnNoShowsTheNoPick() {
        // Page 3 of the news pager holds the tips list that this test opens.
        MainActivity activity = Screen.startOnTab(R.id.main_navigation_news);
        RecyclerView tips = Screen.pagerPage(activity, R.id.container_three_tabs_news, 3).findViewById(R.id.news_list_rv);
        assertTrue(StandIn.idleUntil(() -> tips.getChildCount() > 0, 5000));
        // The first tip's headline is used both to tap its row and to check that the dialog's
        // title shows it.
        String headline = Screen.texts(tips, R.id.news_prono_header).get(0);
        Screen.rowShowing(tips, headline).performClick();
        assertTrue(StandIn.idleUntil(() -> {
            NewsPronoDetailDialogFragment d = Screen.fragment(activity.getSupportFragmentManager(), NewsPronoDetailDialogFragment.class);
            return d != null && Screen.texts(d.getView(), R.id.news_detail_title).contains(headline);
        }, 5000));

        // The same news as the service sends it with such a tip, for the home team, then the away team.
        int id = Arrays.stream(new Gson().fromJson(StandIn.ws("NewsListWithTips"), News[].class))
                .filter(n -> n.isTip() && headline.equals(n.getHeadline())).findFirst().orElseThrow().getId();
        // The id comes from the first tip in the NewsListWithTips answer whose headline matches;
        // orElseThrow fails the test when none does. Setting tip to "No" gives the case under
        // test.
        JsonObject json = JsonParser.parseString(StandIn.ws("NewsDetail&NewsID=" + id)).getAsJsonObject();
        json.addProperty("tip", "No");
        NewsPronoDetailDialogFragment dialog = Screen.fragment(activity.getSupportFragmentManager(), NewsPronoDetailDialogFragment.class);
        // The pick is checked for team 1 (home) and then team 2 (away), through tipType
        // team1_cleansheet and team2_cleansheet.
        for (int team = 1; team <= 2; team++) {
            json.addProperty("tipType", "team" + team + "_cleansheet");
            NewsDetail detail = new Gson().fromJson(json, NewsDetail.class);
            // The edited detail goes straight into the open dialog, so the dialog redraws from it
            // without a new request.
            dialog.onSuccess(1, detail);
            // The expected text is BetCleansheet_no filled with the home name for team 1 and the
            // away name for team 2, both from the first event.
            String no = String.format(activity.getString(R.string.BetCleansheet_no),
                    (team == 1 ? detail.getEventsList().get(0).getHomeTeam() : detail.getEventsList().get(0).getAwayTeam()).getName());
            // Header and footer must each show exactly this one text.
            assertEquals(List.of(no), Screen.texts(dialog.getView(), R.id.prono_header_tv));
            assertEquals(List.of(no), Screen.texts(dialog.getView(), R.id.prono_footer_tv));
        }
    }
}
