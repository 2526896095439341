/*
 * launch and start are static so other watch tests can reuse them: start stores the token, calls
 * launch, then waits for the pager to hold a page. launch checks that the manifest's launcher
 * intent names MainActivityWear before building that activity from the same intent. A manifest
 * change that drops or renames the launcher therefore fails here. The test then writes the first
 * screen as StartApp does.
 */
package com.dralenix.livefootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Starts the watch app (mvn test -Dtest=StartWatch) from its own manifest (WatchTestRunner): the
 * web-service stand-in, then ApplicationWear and MainActivityWear on a watch (resources -watch), and
 * writes the first screen's view tree to target/screen-watch.txt.
 */
@RunWith(WatchTestRunner.class)
@Config(qualifiers = "watch")
public class StartWatch {

    /**
     * Starts the activity that the watch's manifest names as its launcher, as the launcher does, with
     * activities checked as a device does (one that the manifest doesn't declare can't start). Before,
     * as Android would have, the manifest's Picasso provider is created.
     */
    public static MainActivityWear launch() {
        // Reading SERVER forces StandIn's class initialization, so the server and livefootball.ws
        // exist before the activity starts.
        assertNotNull(StandIn.SERVER);
        // The authority is given explicitly here, while TestLiveFootball uses Robolectric's
        // default.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dralenix.livefootball.com.squareup.picasso");
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).checkActivities(true);
        // Returns null if the manifest declares no launcher, and the next line then throws,
        // failing the test.
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(MainActivityWear.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivityWear.class, launcher).setup().get();
    }

    /**
     * Launches the watch app with the phone's token (sent by the paired phone over the data layer,
     * which has no device here) where the watch keeps it, and waits until its first page shows.
     */
    public static MainActivityWear start(String token) {
        // commit writes synchronously, unlike apply, so the token is stored before the activity
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.dralenix.football_preferences", Context.MODE_PRIVATE)
                .edit().putString("REGISTRATION", token).commit();
        MainActivityWear activity = launch();
        ViewGroup pager = activity.findViewById(R.id.pager);
        // Waits up to startwatch.millis, 5000 ms by default, for the pager's first child. It
        // returns the activity after the wait whether or not a page appeared.
        StandIn.idleUntil(() -> pager.getChildCount() > 0, Long.getLong("startwatch.millis", 5000));
        return activity;
    }

    @Test
    public void start() throws IOException {
        // The token defaults to the string "watch" unless startwatch.token is set.
        MainActivityWear activity = start(System.getProperty("startwatch.token", "watch"));
        Path out = Paths.get("target", "screen-watch.txt");
        Files.write(out, StandIn.viewTree(activity.getWindow().getDecorView()).getBytes(StandardCharsets.UTF_8));
        System.out.println("First screen written to " + out.toAbsolutePath());
    }
}
