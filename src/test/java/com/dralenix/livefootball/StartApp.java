package com.dralenix.livefootball;

import static org.junit.Assert.assertNotNull;

import com.squareup.picasso.PicassoProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Starts the app as a user does (mvn test -Dtest=StartApp): the web-service stand-in, then
 * LiveFootball and MainActivity, and writes the first screen's view tree to target/screen-main.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Before the app is created, so that it reads the stand-in's address. */
    @BeforeClass
    public static void startStandIn() {
        assertNotNull(StandIn.SERVER);
    }

    @Test
    public void start() throws IOException {
        // Robolectric does not create the manifest's providers; the system would create Picasso's.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.idleUntil(() -> false, Long.getLong("startapp.millis", 3000));
        Path out = Paths.get("target", "screen-main.txt");
        Files.write(out, StandIn.viewTree(activity.getWindow().getDecorView()).getBytes(StandardCharsets.UTF_8));
        System.out.println("First screen written to " + out.toAbsolutePath());
    }
}
