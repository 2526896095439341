package com.dralenix.livefootball.result;

import com.dralenix.livefootball.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** What the result tests read: the stand-in's MatchList answers, and the views of a match row that show its home team. */
final class MatchLists {

    /**
     * A row shows its home team in one of these two views, and the tests read the texts of both.
     */
    static final int[] HOME = {R.id.event_list_event_cell_home_name, R.id.event_list_event_cell_home_name_win};

    private MatchLists() {
    }

    /** Matches of a MatchList answer, in its order, that pass the test; each with its "competition". */
    static List<JsonObject> matches(String matchList, Predicate<JsonObject> test) {
        // An empty answer array gives an empty list; an answer that isn't a JSON array makes
        // getAsJsonArray throw.
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement competition : JsonParser.parseString(matchList).getAsJsonArray()) {
            for (JsonElement event : competition.getAsJsonObject().getAsJsonArray("events")) {
                JsonObject match = event.getAsJsonObject();
                // Each match gets its whole competition under "competition", so a predicate can
                // read the season and country without looking upward.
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
            // Keeps the answer's order, which the tests compare with the on-screen order.
            teams.add(match.getAsJsonObject("homeTeam").get("name").getAsString());
        }
        return teams;
    }
}
