/*
 * Turns one event JSON object into a team-versus event carrying home and away teams, line-ups and
 * playoff scores. The inherited event parsing runs first and fills the common fields. Then each
 * team, line-up and playoff score is merged over the values the event already holds, so keys
 * missing from the JSON leave earlier data in place. The team and line-up parsers are supplied
 * through the constructor and kept for this step. updateEnd runs last, and only when the caller
 * did not ask to skip the check.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.generic.versus;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.composition.CompositionTeam;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.generic.versus.EventTeamVersus;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.EventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.IStreamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.comment.ICommentJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.composition.ICompositionTeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.highlight.IHighlightJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.odds.IOddsCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.score.IScoreJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.streaming.IStreamingJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.weather.IWeatherJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ILocationJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoJSONParser;

import org.json.JSONObject;

public class EventTeamVersusJSONParser extends EventJSONParser {

	// JSON Node Tags
	private static final String						KEY_HOME_TEAM			= "homeTeam";
	private static final String						KEY_AWAY_TEAM			= "awayTeam";
	/**
	 * Line-up keys hold objects parsed into a CompositionTeam. The playoff score keys hold
	 * integers.
	 */
	private static final String						KEY_HOME_LINE_UP		= "homeLineUp";
	private static final String						KEY_AWAY_LINE_UP		= "awayLineUp";
	private static final String						KEY_HOME_PLAYOFF_SCORE	= "homePlayoffScore";
	private static final String						KEY_AWAY_PLAYOFF_SCORE	= "awayPlayoffScore";

	/**
	 * Parser for the home and away line-up objects, set once by the constructor.
	 */
	private ICompositionTeamJSONParser				compositionTeamParser;
	/**
	 * Parser for a full team object, used when a team key holds an object rather than an id.
	 */
	private ITeamJSONParser							teamParser;

	@Inject
	protected EventTeamVersusJSONParser(final IEventManager pEventManager, final Provider<Event> pEventProvider, final ILocationJSONParser pLocationJSONParser,
			final IScoreJSONParser pScoreJsonParser, final ICommentJSONParser pCommentJsonParser, final IHighlightJSONParser pHighlightJSONParser,
			final IOddsCategoryJSONParser pOddsCategoryJSONParser, final IStatisticCategoryJSONParser pStatisticCategoryJSONParser,
			final IStreamingJSONParser pStreamingJSONParser, final IWeatherJSONParser pWeatherJSONParser, final IVideoJSONParser pVideoJSONParser,
			final IPeopleJSONParser pPeopleJSONParser, final ICompetitionDetailJSONParser pCompetitionDetailJSONParser, final IEventJSONParser pEventJSONParser,
			final ICompositionTeamJSONParser pCompositionTeamJSONParser, final ITeamJSONParser pTeamParser,
			final IStreamJSONParser pStreamJSONParser) {
		super(pEventManager, pEventProvider, pLocationJSONParser, pScoreJsonParser, pCommentJsonParser, pHighlightJSONParser, pOddsCategoryJSONParser,
				pStatisticCategoryJSONParser, pStreamingJSONParser, pWeatherJSONParser, pVideoJSONParser, pPeopleJSONParser, pCompetitionDetailJSONParser,
				pEventJSONParser, pStreamJSONParser);
		this.compositionTeamParser = pCompositionTeamJSONParser;
		this.teamParser = pTeamParser;
	}

	/**
	 * Returns null if the base parse yields nothing or yields an event that is not an
	 * EventTeamVersus. The cast failure is reported to Crashlytics and logged, not thrown.
	 */
	@Override
	public Event parse(final JSONObject pJSONObject, final boolean pDoNotCheck, final Event pBeforeEvent) {

		final EventTeamVersus lEventTeamVersus;
		try {
			// The base parse always gets true here, and this method runs updateEnd itself after
			// the team fields are set. A null result passes the cast and is caught below.
			lEventTeamVersus = (EventTeamVersus) super.parse(pJSONObject, true, pBeforeEvent);
		} catch (final ClassCastException e) {
			Crashlytics.logException(e);
			Log.e("Cast", "Error in EventTeamVersus cast", e);
			return null;
		}

		if (lEventTeamVersus == null) {
			return null;
		}

		// parse home team

		if (pJSONObject.has(KEY_HOME_TEAM)) {
			// The key may hold either a team object or a bare id. The object form is merged into
			// the previous home team.
			final JSONObject lJSONObject = pJSONObject.optJSONObject(KEY_HOME_TEAM);
			final Team lBeforeTeam = lEventTeamVersus.getHomeTeam((byte) 1, null);
			if (lJSONObject != null) {
				lEventTeamVersus.setHomeTeam(this.teamParser.parse(lJSONObject, lBeforeTeam));
			} else {
				// Here the value is read as an id. A number such as 42 sets id 42, and a value
				// that is not a number, such as null, falls back to the previous team's id, or 0
				// when there is no previous team.
				lEventTeamVersus.setHomeTeamId(pJSONObject.optInt(KEY_HOME_TEAM, lBeforeTeam != null ? lBeforeTeam.getIdentifier() : 0));
			}
		}

		// parse away team

		if (pJSONObject.has(KEY_AWAY_TEAM)) {
			// Same rules as the home team. The away team is updated only when the key is present.
			final JSONObject lJSONObject = pJSONObject.optJSONObject(KEY_AWAY_TEAM);
			final Team lBeforeTeam = lEventTeamVersus.getAwayTeam((byte) 1, null);
			if (lJSONObject != null) {
				lEventTeamVersus.setAwayTeam(this.teamParser.parse(lJSONObject, lBeforeTeam));
			} else {
				lEventTeamVersus.setAwayTeamId(pJSONObject.optInt(KEY_AWAY_TEAM, lBeforeTeam != null ? lBeforeTeam.getIdentifier() : 0));
			}
		}

		// parse Home composition

		JSONObject lJSONObjCompoEquip = pJSONObject.optJSONObject(KEY_HOME_LINE_UP);
		// Without a home line-up object, or if the parser returns null, the existing home line-up
		// stays as it is.
		if (lJSONObjCompoEquip != null) {
			final CompositionTeam lCompositionEquip = this.compositionTeamParser.parse(lJSONObjCompoEquip, lEventTeamVersus.getHomeLineUp((byte) 1, null));
			if (lCompositionEquip != null) {
				lEventTeamVersus.setHomeLineUp(lCompositionEquip);
			}
		}

		lJSONObjCompoEquip = pJSONObject.optJSONObject(KEY_AWAY_LINE_UP);
		// Same rule for the away line-up: a missing object or a null parse keeps the current one.
		if (lJSONObjCompoEquip != null) {
			final CompositionTeam lCompositionEquip = this.compositionTeamParser.parse(lJSONObjCompoEquip, lEventTeamVersus.getAwayLineUp((byte) 1, null));
			if (lCompositionEquip != null) {
				lEventTeamVersus.setAwayLineUp(lCompositionEquip);
			}
		}
		
		// parse playoff scores
		lEventTeamVersus.setHomePlayoffScore(optInteger(KEY_HOME_PLAYOFF_SCORE, pJSONObject, lEventTeamVersus.getHomePlayoffScore((byte) 1, null)));
		// For both playoff scores, the value the event already holds is passed to optInteger as
		// the fallback argument.
		lEventTeamVersus.setAwayPlayoffScore(optInteger(KEY_AWAY_PLAYOFF_SCORE, pJSONObject, lEventTeamVersus.getAwayPlayoffScore((byte) 1, null)));

		// Runs after every team, line-up and score field is set, so the update covers all of them
		// together.
		if (!pDoNotCheck) {
			// commit changes in event
			lEventTeamVersus.updateEnd();
		}

		return lEventTeamVersus;
	}
}
