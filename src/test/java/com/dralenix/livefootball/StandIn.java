/*
 * Class initialization is the single starting point. The first code to touch StandIn starts the
 * server on a free port and publishes its address as livefootball.ws; static initialization runs
 * once per class loader, so later touches reuse it. The looper helpers drive Robolectric's main
 * looper from the test thread while real time passes for answers computed on other threads. ws and
 * its wrappers fetch answers directly, so tests can compare the screen with what the server says.
 */
package com.dralenix.livefootball;

import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Shadows;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

/**
 * Starts the web-service stand-in (stubs/wsstub) once for the test JVM and points the app at it
 * (system property livefootball.ws), before the app's classes read it. Runs the main looper while
 * answers arrive on Volley's threads, writes a screen's view tree as text, and reads the stand-in's answers.
 */
public final class StandIn {

    public static final HttpServer SERVER;

    static {
        try {
            // Port 0 lets the OS pick any free port, so separate JVMs don't collide; the chosen
            // port is read back below.
            SERVER = wsstub.WsStub.start(0);
        } catch (IOException e) {
            // Wrapping the exception makes the first class load fail loudly; any later use of the
            // class then gets NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
        // Set only after the server is bound, so the property always names a port that is
        // listening.
        System.setProperty("livefootball.ws", "http://127.0.0.1:" + SERVER.getAddress().getPort());
    }

    private StandIn() {
    }

    /** The stand-in's answer to an Operation with its parameters, e.g. "MatchList&Date=2024-05-01". */
    public static String ws(String operation) {
        // The operation is appended unencoded, so its parameters must already be URL-safe. The
        // answer is read whole as UTF-8.
        try (InputStream in = new URL("http://127.0.0.1:" + SERVER.getAddress().getPort()
                + "/WebServices.php?Operation=" + operation).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Unchecked, so callers, including lambdas passed to idleUntil, need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** The favourites the stand-in keeps for this token, as FavList answers them. */
    public static String favList(String token) {
        return ws("FavList&UserToken=" + token);
    }

    /** Id of a match of today on the stand-in (its ids are the day number times 100 plus a slot). */
    public static int todayMatch(int slot) {
        // For example, slot 3 on epoch day 20000 gives 2000003.
        return (int) (LocalDate.now().toEpochDay() * 100 + slot);
    }

    /** The home and away teams of a match, as the stand-in's MatchDetails answers them (its pairing follows the date). */
    public static List<String> teams(int matchId) {
        // Any missing homeTeam, awayTeam or name in the answer throws and fails the calling test.
        JsonObject match = JsonParser.parseString(ws("MatchDetails&MatchID=" + matchId)).getAsJsonObject();
        return List.of(match.getAsJsonObject("homeTeam").get("name").getAsString(), match.getAsJsonObject("awayTeam").get("name").getAsString());
    }

    /** Runs the main looper until the condition holds or the time is up; returns whether it held. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // idle runs everything due on the main looper now. Answers that worker threads post to
            // the main looper run on the next pass.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The sleep gives other threads real time between passes. The condition is always
                // checked at least once, even when millis is 0.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up, returning false.
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /**
     * Lets the clock run a second at a time, with real time passing too (the refresh tick compares
     * with the wall clock), until the count of requests is no longer the one given, for 25 s at most.
     */
    public static void idleUntilAskedAgain(IntSupplier requests, int asked) throws InterruptedException {
        long end = System.currentTimeMillis() + 25000;
        // Stops as soon as the count differs from asked, whether higher or lower, or after 25 s of
        // wall time. It returns silently either way, so callers must assert on the count
        // themselves.
        while (requests.getAsInt() == asked && System.currentTimeMillis() < end) {
            // Advances the looper's clock by a second, firing delayed posts, while the 250 ms
            // sleep lets real time pass as well.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(250);
        }
    }

    /** The view tree, one view a line: class, id, text, for the views that are shown. */
    public static String viewTree(View view) {
        StringBuilder out = new StringBuilder();
        appendTree(view, "", out);
        return out.toString();
    }

    private static void appendTree(View view, String indent, StringBuilder out) {
        // Hidden views and their whole subtrees are left out, as in Screen's view walk.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Prints the resource name when the id has one, such as #main_navigation. Ids
                // created in code have no entry, so their number is printed instead.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendTree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
