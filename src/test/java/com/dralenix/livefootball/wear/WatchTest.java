/*
 * Runs the watch app under WatchTestRunner with the "watch" qualifier and checks its pages against
 * StandIn's Widget answer, fetched over HTTP with WebservicesListMatchs.url. start() opens
 * MainActivityWear with a token and stores the activity and its GridViewPager in fields that tap()
 * then uses. Each row of the pager is a match and its columns are pages: column 1 holds the
 * highlights button and column 2 the statistics button. changed() wraps a phone's PutDataRequest
 * in a one-event buffer, so that onDataChanged can be fed as if the data layer had delivered it.
 */
package com.dralenix.livefootball.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.wearable.view.GridViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralenix.livefootball.MainActivityWear;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Services.WebservicesListMatchs;
import com.dralenix.livefootball.StandIn;
import com.dralenix.livefootball.StartWatch;
import com.dralenix.livefootball.WatchTestRunner;
import com.dralenix.livefootball.controller.HighlightsActivity;
import com.dralenix.livefootball.controller.StatActivity;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.PutDataRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The watch app, from its own manifest: its list of the matches of the token that the phone sends, and a
 * match's highlights and statistics pages, from the stand-in's Widget answer.
 */
@RunWith(WatchTestRunner.class)
@Config(qualifiers = "watch")
public class WatchTest {

    private MainActivityWear watch;
    private GridViewPager pager;

    private JSONArray start() throws Exception {
        // Starts the watch with the "watch" token; the list returned is that token's Widget
        // answer.
        watch = StartWatch.start("watch");
        pager = watch.findViewById(R.id.pager);
        return matches("watch");
    }

    /** The stand-in's Widget answer for this token. */
    private static JSONArray matches(String token) throws Exception {
        try (InputStream in = new URL(WebservicesListMatchs.url(token)).openStream()) {
            // Reads the whole body as UTF-8 and parses it as a JSON array.
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int finished(JSONArray matches) throws Exception {
        // The loop has no bound: the first finished match wins, and with none, getJSONObject
        // throws past the end.
        for (int i = 0; ; i++) {
            if (matches.getJSONObject(i).getInt("state") == 3) {
                return i;
            }
        }
    }

    /** Opens page (row, column) and taps its button; returns the intent it starts. */
    private android.content.Intent tap(int row, int column, int button) {
        // false jumps straight to the page, so the button is there at once.
        pager.setCurrentItem(row, column, false);
        pager.findViewById(button).performClick();
        return shadowOf(watch).getNextStartedActivity();
    }

    /** The data layer's change of the item that the phone puts, as the watch is handed it. */
    private static DataEventBuffer changed(PutDataRequest put) {
        // A read-only item exposing the request's URI and bytes, with no assets.
        DataItem item = new DataItem() {
            public Uri getUri() { return put.getUri(); }
            public byte[] getData() { return put.getData(); }
            public DataItem setData(byte[] data) { throw new UnsupportedOperationException(); }
            public Map<String, DataItemAsset> getAssets() { return Collections.emptyMap(); }
            public DataItem freeze() { return this; }
            public boolean isDataValid() { return true; }
        };
        DataEvent event = new DataEvent() {
            public DataItem getDataItem() { return item; }
            public int getType() { return TYPE_CHANGED; }
            public DataEvent freeze() { return this; }
            public boolean isDataValid() { return true; }
        };
        // Only iterator() is overridden. Counting or indexing the buffer sees the empty
        // DataHolder, so the watch must iterate it to find the event.
        return new DataEventBuffer(DataHolder.empty(0)) {
            @Override
            public Iterator<DataEvent> iterator() {
                return Collections.singletonList(event).iterator();
            }
        };
    }

    @Test
    public void listsTheMatchesOfTheTokenThatThePhoneSends() throws Exception {
        watch = StartWatch.launch();
        pager = watch.findViewById(R.id.pager);
        // No token yet, so the watch hides the pager until the phone sends one.
        assertEquals(View.GONE, pager.getVisibility()); // no token yet: the watch waits for the phone's

        // The phone's token holds a favourite on the stand-in, so its matches differ from another token's.
        new URL(System.getProperty("livefootball.ws") + "/favoris/favoris.php?a=sm2&tid=phone&mid=" + StandIn.todayMatch(0)).openStream().close();
        // The phone's token reaches the watch as a changed data item.
        watch.onDataChanged(changed(Favoris.getTokenForWatch("phone")));
        assertTrue(StandIn.idleUntil(() -> pager.getChildCount() > 0, 5000));
        JSONArray matches = matches("phone");
        // One pager row per match in the phone token's answer, in the same order.
        assertEquals(matches.length(), pager.getAdapter().getRowCount());
        for (int i = 0; i < matches.length(); i++) {
            JSONObject match = matches.getJSONObject(i);
            pager.setCurrentItem(i, 0, false);
            assertEquals(match.getJSONObject("homeTeam").getString("name"), text(pager, R.id.home_name));
            assertEquals(match.getJSONObject("awayTeam").getString("name"), text(pager, R.id.away_name));
            if (match.getInt("state") == 3) {
                // A finished match shows the "home-away" score kept under key "6" of its scores.
                JSONObject score = match.getJSONObject("scores").getJSONObject("6");
                assertEquals(score.getInt("home") + "-" + score.getInt("away"), text(pager, R.id.score));
            }
        }
    }

    @Test
    public void opensTheHighlightsOfAMatch() throws Exception {
        JSONArray matches = start();
        int row = finished(matches);
        JSONObject match = matches.getJSONObject(row);
        HighlightsActivity page = Robolectric.buildActivity(HighlightsActivity.class, tap(row, 1, R.id.button_highlight)).setup().get();

        List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
        JSONArray highlights = match.getJSONArray("highlights");
        for (int i = 0; i < highlights.length(); i++) {
            JSONObject h = highlights.getJSONObject(i);
            if (h.getInt("type") != 4) {
                // The team is the home team when the highlight's team id equals the home team's
                // id, and the away team otherwise.
                String team = match.getJSONObject(h.getInt("team") == match.getJSONObject("homeTeam").getInt("id") ? "homeTeam" : "awayTeam").getString("name");
                // Highlights of type 4 are left out; the others read as minutes, a quote, the
                // player, then the team in brackets.
                expected.add(h.getInt("minutes") + "' " + h.getJSONObject("player").getString("name") + " (" + team + ")");
            }
        }
        ViewGroup rows = page.findViewById(R.id.container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The time and player texts joined by a space must equal the expected line.
            shown.add(text(rows.getChildAt(i), R.id.highlights_time) + " " + text(rows.getChildAt(i), R.id.highlights_player));
        }
        assertEquals(expected, shown);
    }

    @Test
    public void opensTheStatisticsOfAMatch() throws Exception {
        JSONArray matches = start();
        int row = finished(matches);
        JSONObject match = matches.getJSONObject(row);
        StatActivity page = Robolectric.buildActivity(StatActivity.class, tap(row, 2, R.id.button_stat)).setup().get();

        String id = String.valueOf(match.getInt("id"));
        // Each team's statList is the first entry kept under this match's id.
        JSONArray home = match.getJSONObject("homeTeam").getJSONObject("statisticsForEventList").getJSONArray(id).getJSONObject(0).getJSONArray("statList");
        JSONArray away = match.getJSONObject("awayTeam").getJSONObject("statisticsForEventList").getJSONArray(id).getJSONObject(0).getJSONArray("statList");
        List<String> shownCodes = Arrays.asList("score", "possession", "tirs", "tirsc", "corners", "cj", "cr");
        List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
        for (int i = 0; i < home.length(); i++) {
            // Only stats with a shown code count, in the home list's order. Away values are paired
            // by index, so both lists must share one order.
            if (shownCodes.contains(home.getJSONObject(i).getString("code"))) {
                expected.add(home.getJSONObject(i).getInt("value") + " " + home.getJSONObject(i).getString("name") + " " + away.getJSONObject(i).getInt("value"));
            }
        }
        ViewGroup rows = page.findViewById(R.id.stat_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View cell = rows.getChildAt(i);
            // Each cell reads home value, title and away value, joined by spaces.
            shown.add(text(cell, R.id.stat_home) + " " + text(cell, R.id.stat_title) + " " + text(cell, R.id.stat_away));
        }
        assertEquals(expected, shown);
    }
}
