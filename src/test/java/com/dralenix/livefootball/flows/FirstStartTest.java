/*
 * The test walks the first-run order. At first there is no token and no watch sync; then the
 * messaging service the application asked to start is run by hand, after which the token is stored
 * and sync is on. Finally, starring a match's row must reach the server's favourite list for that
 * token. The tall screen qualifier lets the match rows be laid out.
 */
package com.dralenix.livefootball.flows;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;
import com.dralenix.livefootball.Services.MyFirebaseMessagingService;
import com.dralenix.livefootball.StandIn;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A fresh install: the app registers the device token it is handed and hands it once to the watch (the item of
 * Favoris.getTokenForWatch, which WatchTest hands to the watch), and a starred match is kept under it on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class FirstStartTest {

    @Test
    public void aMatchStarredAfterTheFirstStartIsKeptOnTheServer() {
        MainActivity main = Screen.startOnAllMatches();
        assertNull(Favoris.getToken(main));
        assertFalse(Parameters.isSynchronizeWithWatch(main));

        // With no token stored, the application starts its messaging service; the system runs it.
        Intent started = Shadows.shadowOf(main.getApplication()).getNextStartedService();
        // Robolectric records startService calls instead of running them. Building the service
        // from the recorded intent and calling startCommand plays the system's part.
        Robolectric.buildService(MyFirebaseMessagingService.class, started).create().startCommand(0, 1);
        // Waits up to 5 s of real time for the token that the service's work stores.
        assertTrue(StandIn.idleUntil(() -> Favoris.getToken(main) != null, 5000));
        assertTrue(Parameters.isSynchronizeWithWatch(main));

        int match = StandIn.todayMatch(0); // the stand-in's id of today's first Ligue 1 match
        // Finds the home team's name on screen, then the star zone in the same row.
        new Screen(main).near(StandIn.teams(match).get(0), R.id.event_list_event_cell_favoris_click_zone).performClick();
        // Read after the click; the token is set by then, because of the earlier wait.
        String token = Favoris.getToken(main);
        // The trailing comma makes the id match exactly, so 2000000 does not also match 20000001.
        assertTrue(StandIn.idleUntil(() -> StandIn.favList(token).contains("\"event\":{\"id\":" + match + ","), 5000));
    }
}
