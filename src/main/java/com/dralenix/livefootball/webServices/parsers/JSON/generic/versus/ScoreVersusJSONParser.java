/*
 * Parses a score JSON object into a ScoreVersus and adds separate home and away values to the
 * fields the base score parser reads. A wrong type from the base parse is logged and gives null.
 * updateEnd runs only when the check is not skipped.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.generic.versus;

import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.score.Score;
import com.dralenix.livefootball.structure.generic.versus.ScoreVersus;
import com.dralenix.livefootball.webservices.parsers.JSON.data.score.ScoreJSONParser;

import org.json.JSONObject;

public class ScoreVersusJSONParser extends ScoreJSONParser {

	private static final String	KEY_AWAY_SCORE	= "away";
	private static final String	KEY_HOME_SCORE	= "home";

	/**
	 * Constructor called by GUICE.
	 * 
	 * @param pScoreProvider
	 *            : score provider automatically injected by Guice
	 */
	@Inject
	public ScoreVersusJSONParser(final Provider<Score> pScoreProvider) {
		super(pScoreProvider);
	}

	@Override
	public Score parse(final JSONObject pJSONObject, final boolean pDoNotCheck, final Score pBeforeScore) {

		final ScoreVersus lScoreVersus;
		try {
			// The base parse always gets true, so updateEnd is decided here after the home and
			// away values are set. A null result passes the cast and is caught below.
			lScoreVersus = (ScoreVersus) super.parse(pJSONObject, true, pBeforeScore);
		} catch (final ClassCastException e) {
			Log.e("Cast", "Error in ScoreVersus cast", e);
			return null;
		}

		if (lScoreVersus == null) {
			return null;
		}

		// The score the object already holds is passed as the optInteger fallback for the "home"
		// and "away" keys.
		lScoreVersus.setHomeScore(optInteger(KEY_HOME_SCORE, pJSONObject, lScoreVersus.getHomeScore(true)));
		lScoreVersus.setAwayScore(optInteger(KEY_AWAY_SCORE, pJSONObject, lScoreVersus.getAwayScore(true)));

		if (!pDoNotCheck) {
			lScoreVersus.updateEnd();
		}

		return lScoreVersus;
	}

}
