package com.dralenix.livefootball.result;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralenix.livefootball.StandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** What the result tests read: the stand-in's answers and the texts a screen shows. */
final class Screens {

    private Screens() {
    }

    /** The stand-in's answer to an Operation with its parameters, e.g. "MatchList&Date=2024-05-01". */
    static String ws(String operation) {
        try (InputStream in = new URL("http://127.0.0.1:" + StandIn.SERVER.getAddress().getPort()
                + "/WebServices.php?Operation=" + operation).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Matches of a MatchList answer, in its order, that pass the test; each with its "competition". */
    static List<JsonObject> matches(String matchList, Predicate<JsonObject> test) {
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement competition : JsonParser.parseString(matchList).getAsJsonArray()) {
            for (JsonElement event : competition.getAsJsonObject().getAsJsonArray("events")) {
                JsonObject match = event.getAsJsonObject();
                match.add("competition", competition);
                if (test.test(match)) {
                    matches.add(match);
                }
            }
        }
        return matches;
    }

    /** Home teams of a MatchList answer, in its order, of the matches that pass the test. */
    static List<String> homeTeams(String matchList, Predicate<JsonObject> test) {
        List<String> teams = new ArrayList<>();
        for (JsonObject match : matches(matchList, test)) {
            teams.add(match.getAsJsonObject("homeTeam").get("name").getAsString());
        }
        return teams;
    }

    /** Texts of the shown views with one of these ids under root, in screen order (any view without ids). */
    static List<String> shown(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        collect(root, ids, texts);
        return texts;
    }

    private static void collect(View view, int[] ids, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && (ids.length == 0 || Arrays.stream(ids).anyMatch(id -> id == view.getId()))) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), ids, texts);
            }
        }
    }
}
