/*
 * Fills a RankingState with a name, a color identifier and a color from JSON. The first two reuse
 * their current values as defaults, while the color is written only when its key exists. updateEnd
 * is skipped when isOnTransaction is true, leaving the caller to end the update.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.ranking;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.ranking.RankingState;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingStateJSONParser;

import org.json.JSONObject;

public class RankingStateJSONParser extends SimpleJSONParser<RankingState> implements IRankingStateJSONParser {

    private final static String KEY_NAME = "name";
    private final static String KEY_COLOR_IDENTIFIER = "colorIdentifier";
    private final static String KEY_COLOR = "color";
    /**
     * Handed to getData, which returns the instance to fill or null.
     */
    private Provider<RankingState> rankingStateProvider;

    @Inject
    public RankingStateJSONParser(Provider<RankingState> rankingStateProvider) {
        this.rankingStateProvider = rankingStateProvider;
    }

    @Override
    public RankingState parse(JSONObject json, boolean isOnTransaction, RankingState data) {
        RankingState rankingState = getData(json, data, rankingStateProvider);
        if (rankingState == null) {
            return null;
        }
        rankingState.updateBegin();
        rankingState.setName(optString(KEY_NAME, json, rankingState.getName(true)));
        rankingState.setColorIdentifier(optInteger(KEY_COLOR_IDENTIFIER, json, rankingState.getColorIdentifier(true)));
        // A present but non-numeric color reads as 0 through optInt instead of keeping the old
        // color.
        if (json.has(KEY_COLOR)) {
            rankingState.setColor(json.optInt(KEY_COLOR));
        }
        if (!isOnTransaction) {
            rankingState.updateEnd();
        }
        return rankingState;
    }
}
