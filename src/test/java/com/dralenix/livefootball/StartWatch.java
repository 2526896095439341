package com.dralenix.livefootball;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.ViewGroup;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Starts the watch app (mvn test -Dtest=StartWatch): the web-service stand-in, then ApplicationWear
 * and MainActivityWear on a watch (resources -watch), and writes the first screen's view tree to
 * target/screen-watch.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationWear.class, qualifiers = "watch")
public class StartWatch {

    /**
     * Starts MainActivityWear as the launcher does and waits until its first page shows. Before, as
     * Android would have: the manifest's Picasso provider is created, and the phone's token (sent by
     * the paired phone over the data layer, which has no device here) is where the watch keeps it.
     */
    public static MainActivityWear start(String token) {
        assertNotNull(StandIn.SERVER);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dralenix.livefootball.com.squareup.picasso");
        RuntimeEnvironment.getApplication().getSharedPreferences("com.dralenix.football_preferences", Context.MODE_PRIVATE)
                .edit().putString("REGISTRATION", token).commit();
        MainActivityWear activity = Robolectric.buildActivity(MainActivityWear.class).setup().get();
        ViewGroup pager = activity.findViewById(R.id.pager);
        StandIn.idleUntil(() -> pager.getChildCount() > 0, Long.getLong("startwatch.millis", 5000));
        return activity;
    }

    @Test
    public void start() throws IOException {
        MainActivityWear activity = start(System.getProperty("startwatch.token", "watch"));
        Path out = Paths.get("target", "screen-watch.txt");
        Files.write(out, StandIn.viewTree(activity.getWindow().getDecorView()).getBytes(StandardCharsets.UTF_8));
        System.out.println("First screen written to " + out.toAbsolutePath());
    }
}
