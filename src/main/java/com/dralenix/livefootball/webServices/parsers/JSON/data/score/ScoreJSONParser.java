/*
 * Resolves a Score for a JSON object through getData, passing the given Score and the injected
 * provider. No field is read from the JSON in this method, and a null from getData makes parse
 * return null.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.score;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.score.Score;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.score.IScoreJSONParser;

import org.json.JSONObject;

public class ScoreJSONParser extends SimpleJSONParser<Score> implements IScoreJSONParser {
    private Provider<Score> scoreProvider;

    @Inject
    public ScoreJSONParser(final Provider<Score> scoreProvider) {
        this.scoreProvider = scoreProvider;
    }

    @Override
    public Score parse(final JSONObject json, final boolean isLocalInformation, final Score score) {
        Score scoreResult = getData(json, score, this.scoreProvider);
        if (scoreResult == null) {
            return null;
        }
        // updateBegin is called only for local information, and nothing here calls updateEnd
        // afterwards.
        if (isLocalInformation) {
            scoreResult.updateBegin();
        }
        return scoreResult;
    }
}
