package com.dralenix.livefootball.flows;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Menu.Result.Calendar.CalReferenceResult;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Services.MyFirebaseMessagingService;
import com.dralenix.livefootball.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** A fresh install: the app registers the device token it is handed, and a starred match is kept under it on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class FirstStartTest {

    @Test
    public void aMatchStarredAfterTheFirstStartIsKeptOnTheServer() throws IOException {
        StandIn.SERVER.getAddress();
        CalReferenceResult.getInstance().setCountry(null);
        CalReferenceResult.getInstance().setFilter(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(Favoris.getToken(main));

        // With no token stored, the application starts its messaging service; the system runs it.
        Intent started = Shadows.shadowOf(main.getApplication()).getNextStartedService();
        Robolectric.buildService(MyFirebaseMessagingService.class, started).create().startCommand(0, 1);
        assertTrue(StandIn.idleUntil(() -> Favoris.getToken(main) != null, 5000));

        Ui.near(main, "AS Paris", R.id.event_list_event_cell_favoris_click_zone).performClick();
        long match = LocalDate.now().toEpochDay() * 100; // the stand-in's id of today's first Ligue 1 match
        URL favList = new URL(System.getProperty("livefootball.ws") + "/WebServices.php?Operation=FavList&UserToken=" + Favoris.getToken(main));
        assertTrue(StandIn.idleUntil(() -> read(favList).contains("\"event\":{\"id\":" + match + ","), 5000));
    }

    private static String read(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
