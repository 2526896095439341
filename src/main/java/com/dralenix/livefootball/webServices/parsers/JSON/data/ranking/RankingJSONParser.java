/*
 * Fills one Ranking row from JSON: an evolution number, a nested state parsed by the state parser,
 * a map of numbered rank values, and the person as a nested object or a bare id. Current values
 * serve as defaults for missing keys, and a present ranks object replaces the whole rank map.
 * updateEnd is skipped when isOnTransaction is true, leaving the caller to end the update.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.ranking;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.ranking.Ranking;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingStateJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RankingJSONParser extends SimpleJSONParser<Ranking> implements IRankingJSONParser {

    private final static String KEY_EVOLUTION = "evolution";
    private final static String KEY_STATE = "state";
    private final static String KEY_RANKS = "ranks";
    private final static String KEY_PEOPLE = "people";
    /**
     * Handed to getData, which returns the instance to fill or null.
     */
    private Provider<Ranking> rankingProvider;
    private IRankingStateJSONParser rankingStateParser;
    /**
     * Used only when the people key holds a full object rather than an id.
     */
    private IPeopleJSONParser peopleParser;

    @Inject
    public RankingJSONParser(Provider<Ranking> rankingProvider, IRankingStateJSONParser rankingStateParser, IPeopleJSONParser peopleParser) {
        this.rankingProvider = rankingProvider;
        this.rankingStateParser = rankingStateParser;
        this.peopleParser = peopleParser;
    }

    @Override
    public Ranking parse(JSONObject json, boolean isOnTransaction, Ranking data) {
        Ranking ranking = getData(json, data, rankingProvider);
        if (ranking == null) {
            return null;
        }

        ranking.updateBegin();
        // Keeps the current evolution when the key is missing.
        ranking.setEvolution(optInteger(KEY_EVOLUTION, json, ranking.getEvolution(true)));

        {
            // A non-object value is ignored; an object is merged into the current state.
            JSONObject rankingStateJSON = json.optJSONObject(KEY_STATE);
            if (rankingStateJSON != null) {
                ranking.setState(rankingStateParser.parse(rankingStateJSON, ranking.getState(true)));
            }
        }

        {
            JSONObject ranksJSON = json.optJSONObject(KEY_RANKS);
            if (ranksJSON != null) {
                // The new map replaces the old one, so rank numbers missing from the JSON are
                // dropped.
                Map<Integer, Float> lMapRanks = new HashMap<Integer, Float>();
                Iterator<String> keysIt = ranksJSON.keys();
                while (keysIt.hasNext()) {
                    String key = keysIt.next();
                    // Keys must be decimal integers, or Integer.valueOf throws
                    // NumberFormatException. Values come through optDouble and are narrowed to
                    // float; for example {"3": 12.5} stores 3 mapped to 12.5f, and a non-numeric
                    // value gives NaN.
                    lMapRanks.put(Integer.valueOf(key), (float) ranksJSON.optDouble(key));
                }

                ranking.setRanks(lMapRanks);
            }
        }

        // An object value is merged into the current person; any other value is read as an id, and
        // a value that is not an int keeps the previous id.
        if (json.has(KEY_PEOPLE)) {
            JSONObject lPeopleJSON = json.optJSONObject(KEY_PEOPLE);
            if (lPeopleJSON != null) {
                ranking.setPeople(peopleParser.parse(lPeopleJSON, ranking.getPeople(true)));
            } else {
                ranking.setPeopleId(json.optInt(KEY_PEOPLE, ranking.getPeopleId(true)));
            }
        }

        // When isOnTransaction is true the caller must end the update.
        if (!isOnTransaction) {
            ranking.updateEnd();
        }

        return ranking;
    }
}
