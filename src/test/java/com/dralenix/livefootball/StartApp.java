/*
 * A launcher rather than a check. It builds MainActivity and runs the looper for startapp.millis,
 * 3000 ms by default, with a condition that never holds. It then writes the decor view's shown
 * tree as UTF-8 text and prints the file's path.
 */
package com.dralenix.livefootball;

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
 * Starts the app as a user does (mvn test -Dtest=StartApp): the web-service stand-in (through
 * TestLiveFootball), then LiveFootball and MainActivity, and writes the first screen's view tree to target/screen-main.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.idleUntil(() -> false, Long.getLong("startapp.millis", 3000));
        // Relative to the working directory. The target directory must already exist, because
        // Files.write creates no parent directories.
        Path out = Paths.get("target", "screen-main.txt");
        Files.write(out, StandIn.viewTree(activity.getWindow().getDecorView()).getBytes(StandardCharsets.UTF_8));
        System.out.println("First screen written to " + out.toAbsolutePath());
    }
}
