package com.dralenix.livefootball.newsprono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The News tab, filled from the stand-in's match reports (finished matches) and tips (coming ones). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NewsTabTest {

    @BeforeClass
    public static void standIn() {
        assertNotNull(StandIn.SERVER);
    }

    /** The page at this position of the news pager (0 all, 1 favourites, 2 transfers, 3 tips). */
    private static View page(MainActivity activity, int position) {
        String tag = "android:switcher:" + R.id.container_three_tabs_news + ":" + position;
        StandIn.idleUntil(() -> Screens.fragment(activity.getSupportFragmentManager(), tag) != null, 3000);
        return Screens.fragment(activity.getSupportFragmentManager(), tag).getView();
    }

    @Test
    public void listsNewsAndOpensOneWithItsTeams() {
        MainActivity activity = Screens.startOnTab(R.id.main_navigation_news);
        RecyclerView all = page(activity, 0).findViewById(R.id.news_list_rv);
        assertTrue(StandIn.idleUntil(() -> all.getChildCount() > 0, 5000));

        List<String> headlines = Screens.texts(all, R.id.news_header);
        String report = headlines.stream().filter(h -> h.endsWith(": match report")).findFirst().orElseThrow();
        Screens.rowShowing(all, report).performClick();

        assertTrue(StandIn.idleUntil(() -> {
            Fragment detail = Screens.fragment(activity.getSupportFragmentManager(), "NewsDetailDialogFragment");
            return detail != null && Screens.texts(detail.getView(), R.id.news_detail_team_name).size() == 2;
        }, 5000));
        View detail = Screens.fragment(activity.getSupportFragmentManager(), "NewsDetailDialogFragment").getView();
        assertEquals(List.of(report), Screens.texts(detail, R.id.news_detail_title));
        // "Home 2-0 Away: match report" names the two teams that the card lists.
        for (String team : Screens.texts(detail, R.id.news_detail_team_name)) {
            assertTrue(team + " in " + report, report.contains(team));
        }
    }

    /** Each page keeps its kind of news: the tips page only tips, and favourites, with none marked, says so. */
    @Test
    public void pagesFilterTheirNews() {
        MainActivity activity = Screens.startOnTab(R.id.main_navigation_news);
        RecyclerView tips = page(activity, 3).findViewById(R.id.news_list_rv);
        View favourites = page(activity, 1);
        assertTrue(StandIn.idleUntil(() -> tips.getChildCount() > 0, 5000));

        List<String> tipHeadlines = Screens.texts(tips, R.id.news_prono_header);
        assertFalse(tipHeadlines.isEmpty());
        assertTrue(tipHeadlines.stream().allMatch(h -> h.startsWith("Our tip: ")));
        assertTrue(Screens.texts(tips, R.id.news_header).isEmpty());

        assertEquals(0, ((RecyclerView) favourites.findViewById(R.id.news_list_rv)).getChildCount());
        assertEquals(List.of(activity.getString(R.string.NEWS_NO_CONTENT)), Screens.texts(favourites, R.id.news_error_text));
    }
}
