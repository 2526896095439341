/*
 * Three tests drive the News tab through Screen and compare its lists with counts fetched straight
 * from the server through news(). The first follows a user from the first page to a report's
 * detail card, checks paging against the server's totals, then stars a team and reopens the tab to
 * see page 1. The second checks each page's filter with no token stored. The third checks that
 * restored pages load again. The tests rely on pager positions 0, 1 and 3.
 */
package com.dralenix.livefootball.newsprono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;
import com.dralenix.livefootball.StandIn;
import com.dralenix.livefootball.WebServices.Models.News;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;

/** The News tab, filled from the stand-in's match reports (finished matches) and tips (coming ones). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NewsTabTest {

    @Test
    public void listsNewsAndOpensOneWithItsTeams() {
        // A returning user, with the device token the push service gave earlier.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.dralenix.football_preferences", Context.MODE_PRIVATE).edit()
                .putString("REGISTRATION", "device-token-news").putBoolean("FIRST_CONNECT", false).apply();
        // The preferences are written before the activity starts, so its first read already sees
        // them.
        MainActivity activity = Screen.startOnTab(R.id.main_navigation_news);
        RecyclerView all = Screen.pagerPage(activity, R.id.container_three_tabs_news, 0).findViewById(R.id.news_list_rv);
        // getChildCount counts the rows laid out, so a count above zero means the first answer
        // arrived and was shown.
        assertTrue(StandIn.idleUntil(() -> all.getChildCount() > 0, 5000));

        List<String> headlines = Screen.texts(all, R.id.news_header);
        // orElseThrow fails the test when no headline on the first page ends with the report
        // suffix.
        String report = headlines.stream().filter(h -> h.endsWith(": match report")).findFirst().orElseThrow();
        // rowShowing returns the RecyclerView's direct child, the item view, whose click opens the
        // detail.
        Screen.rowShowing(all, report).performClick();

        // Waits until both team names are shown, not only until the fragment exists.
        assertTrue(StandIn.idleUntil(() -> {
            Fragment detail = Screen.fragment(activity.getSupportFragmentManager(), "NewsDetailDialogFragment");
            return detail != null && Screen.texts(detail.getView(), R.id.news_detail_team_name).size() == 2;
        }, 5000));
        // The detail is read from the fragment's own view rather than through Screen.top.
        View detail = Screen.fragment(activity.getSupportFragmentManager(), "NewsDetailDialogFragment").getView();
        assertEquals(List.of(report), Screen.texts(detail, R.id.news_detail_title));
        // "Home 2-0 Away: match report" names the two teams that the card lists.
        for (String team : Screen.texts(detail, R.id.news_detail_team_name)) {
            assertTrue(team + " in " + report, report.contains(team));
        }

        // The page holds each news of the last four days once; scrolled to its end, each news of the stand-in once.
        assertEquals(news("&FromDate=" + LocalDate.now().minusDays(3) + "&ToDate=" + LocalDate.now()), all.getAdapter().getItemCount());
        // Scrolls to the last item at most 10 times, pausing 500 ms each time for the next batch,
        // and stops once the count reaches the server's total.
        for (int i = 0; i < 10 && all.getAdapter().getItemCount() < news(""); i++) {
            all.scrollToPosition(all.getAdapter().getItemCount() - 1);
            StandIn.idleUntil(() -> false, 500);
        }
        // Equality, rather than at least, also catches a batch that was added twice.
        assertEquals(news(""), all.getAdapter().getItemCount());

        // Starring a team there puts its news on the Favourites page.
        String team = Screen.texts(detail, R.id.news_detail_team_name).get(0);
        // Clicks the favourite zone in the block around the team's name, inside the detail card
        // that is still shown.
        new Screen(activity).near(team, R.id.news_detail_team_fav_container).performClick();
        // The server must keep the team under the token stored in preferences at the start.
        assertTrue(StandIn.idleUntil(() -> StandIn.favList("device-token-news").contains("\"name\":\"" + team + "\""), 5000));
        // A new MainActivity from startOnTab loads page 1 afresh, so the newly starred team's news
        // is fetched.
        RecyclerView favourites = Screen.pagerPage(Screen.startOnTab(R.id.main_navigation_news), R.id.container_three_tabs_news, 1).findViewById(R.id.news_list_rv);
        assertTrue(StandIn.idleUntil(() -> Screen.texts(favourites, R.id.news_header).contains(report), 5000));
        // Every headline there must name the starred team, so news of any other team fails the
        // test.
        assertTrue(Screen.texts(favourites, R.id.news_header).stream().allMatch(h -> h.contains(team)));
    }

    private static int news(String dates) {
        // Parses the answer as a News array; only its length is used.
        return new Gson().fromJson(StandIn.ws("NewsListWithTips" + dates), News[].class).length;
    }

    /** Each page keeps its kind of news: the tips page only tips, and favourites, with none marked, says so. */
    @Test
    public void pagesFilterTheirNews() {
        MainActivity activity = Screen.startOnTab(R.id.main_navigation_news);
        // Page 3 holds the tips. The favourites page is read from the same activity, with no token
        // stored.
        RecyclerView tips = Screen.pagerPage(activity, R.id.container_three_tabs_news, 3).findViewById(R.id.news_list_rv);
        View favourites = Screen.pagerPage(activity, R.id.container_three_tabs_news, 1);
        assertTrue(StandIn.idleUntil(() -> tips.getChildCount() > 0, 5000));

        List<String> tipHeadlines = Screen.texts(tips, R.id.news_prono_header);
        assertFalse(tipHeadlines.isEmpty());
        assertTrue(tipHeadlines.stream().allMatch(h -> h.startsWith("Our tip: ")));
        // Tip rows use news_prono_header rather than news_header, so an empty news_header list
        // shows that no plain news reached this page.
        assertTrue(Screen.texts(tips, R.id.news_header).isEmpty());

        // With no favourites, the list has no rows and the error text shows the empty-content
        // message instead.
        assertEquals(0, ((RecyclerView) favourites.findViewById(R.id.news_list_rv)).getChildCount());
        assertEquals(List.of(activity.getString(R.string.NEWS_NO_CONTENT)), Screen.texts(favourites, R.id.news_error_text));
    }

    /** Recreated (a rotation), the tab's restored pages get the news loaded again. */
    @Test
    public void pagesAreFilledAgainWhenTheScreenIsRecreated() {
        // Built through a controller instead of Screen.start, so recreate is available later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screen.tab(controller.get(), R.id.main_navigation_news);
        RecyclerView before = Screen.pagerPage(controller.get(), R.id.container_three_tabs_news, 0).findViewById(R.id.news_list_rv);
        assertTrue(StandIn.idleUntil(() -> before.getChildCount() > 0, 5000));

        // Destroys the activity and builds it again from saved state, so the pager's fragments are
        // restored rather than created new.
        controller.recreate();
        // Fetched again, because the restored fragment and its RecyclerView are new objects;
        // before refers to the old list.
        RecyclerView all = Screen.pagerPage(controller.get(), R.id.container_three_tabs_news, 0).findViewById(R.id.news_list_rv);
        assertTrue(StandIn.idleUntil(() -> all.getChildCount() > 0, 5000));
        // The same four-day count as in the first test, so the restored page holds the full first
        // batch once.
        assertEquals(news("&FromDate=" + LocalDate.now().minusDays(3) + "&ToDate=" + LocalDate.now()), all.getAdapter().getItemCount());
    }
}
