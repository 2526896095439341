/*
 * Parses an event JSON object into an AllFootballEventSoccer. The inherited soccer event parser,
 * wired with sub-parsers for scores, comments, odds and other parts, fills the shared fields; this
 * class then adds both teams' rankings and an optional share block. The base parse is forced to
 * full mode, and updateEnd runs at the end only when the caller asked for a partial object, after
 * every extra field is written. Each extra field is updated only when its key exists, so a partial
 * JSON leaves earlier values in place.
 */
package com.dralenix.livefootball.parsers.JSON.entity;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.IEventManager;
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
import com.dralenix.livefootball.webservices.soccer.parsers.JSON.entity.EventSoccerJSONParser;

import org.json.JSONObject;

public class AllFootballEventSoccerJSONParser extends EventSoccerJSONParser
{
	//Keys of {@link AllFootballEventSoccer}
	private static final String KEY_HOME_TEAM_RANKING = "homeTeamRanking";
	private static final String KEY_AWAY_TEAM_RANKING = "awayTeamRanking";
	private static final String KEY_SHARE = "share";
	/**
	 * Keys read inside the nested "share" object rather than the event itself.
	 */
	private static final String KEY_SHARE_TEXT = "text";
	private static final String KEY_SHARE_URL = "url";
	private static final String KEY_SHARE_IMAGE = "image";
	
	@Inject
	public AllFootballEventSoccerJSONParser(IEventManager manager, Provider<Event> provider,
			ILocationJSONParser locationJSONParser, IScoreJSONParser scoreParser,
			ICommentJSONParser commentParser, IHighlightJSONParser highlightParser,
			IOddsCategoryJSONParser oddCatParser, IStatisticCategoryJSONParser statsCatParser,
			IStreamingJSONParser streamingParser, IWeatherJSONParser weatherJSONParser,
			IVideoJSONParser videoJSONParser, IPeopleJSONParser peopleJSONParser,
			ICompetitionDetailJSONParser competitionParser, IEventJSONParser eventJSONParser,
			ICompositionTeamJSONParser compositionParser, ITeamJSONParser teamJSONParser,
			IStreamJSONParser streamJSONParser)
	{
		super(manager, provider, locationJSONParser, scoreParser, commentParser, highlightParser,
				oddCatParser, statsCatParser, streamingParser, weatherJSONParser, videoJSONParser,
				peopleJSONParser, competitionParser, eventJSONParser, compositionParser, teamJSONParser,
				streamJSONParser);
	}
	
	@SuppressWarnings({"deprecation", "TryFinallyCanBeTryWithResources"})
	@Override
	public Event parse(JSONObject jObj, boolean isFullObj, Event mainObj)
	{
		AllFootballEventSoccer baseObj;
		try
		{
			// A base result that is not this subtype makes the cast throw; it is reported to
			// Crashlytics and logged, and null is returned.
			baseObj = (AllFootballEventSoccer) super.parse(jObj, true, mainObj);
		}
		catch (ClassCastException e)
		{
			Crashlytics.logException(e);
			Log.e("Cast", "Error in EventSoccer cast", e);
			return null;
		}
		if (baseObj == null)
			return null;

		// optInt returns 0 when the ranking is not a number, so a non-numeric ranking is stored as
		// 0 rather than skipped.
		if(jObj.has(KEY_HOME_TEAM_RANKING))
			baseObj.setHomeTeamRanking(jObj.optInt(KEY_HOME_TEAM_RANKING));
		
		if(jObj.has(KEY_AWAY_TEAM_RANKING))
			baseObj.setAwayTeamRanking(jObj.optInt(KEY_AWAY_TEAM_RANKING));
		
		if(jObj.has(KEY_SHARE))
		{
			JSONObject shareJSON = jObj.optJSONObject(KEY_SHARE);
			// The existing share is fetched first, so any fields missing from the JSON keep their
			// earlier text, URL or image. A new Share is created only if none exists yet.
			Event.Share share = baseObj.getShare((byte) 1, null);
			if(shareJSON != null)
			{
				if(share == null)
					share = new Event.Share();
				
				if(shareJSON.has(KEY_SHARE_TEXT))
					share.text = shareJSON.optString(KEY_SHARE_TEXT);
				if(shareJSON.has(KEY_SHARE_URL))
					share.URL = shareJSON.optString(KEY_SHARE_URL);
				if(shareJSON.has(KEY_SHARE_IMAGE))
					share.image = shareJSON.optString(KEY_SHARE_IMAGE);
			}
			// setShare runs whenever the key exists. If "share" is not a JSON object, the existing
			// share, possibly null, is stored back unchanged.
			baseObj.setShare(share);
		}

		// With isFullObj false, the base parse still sees true, and updateEnd is called here after
		// the rankings and share are set.
		if(!isFullObj)
			baseObj.updateEnd();
		
		return baseObj;
	}
}
