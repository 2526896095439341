/*
 * Turns a JSON event object into a soccer event: the inherited team-versus parser fills the shared
 * event fields, then the home and away red card counts are added. The constructor only forwards
 * its injected sub-parsers to the parent. Parsing runs in a fixed order: parent parse, cast to the
 * soccer type, soccer fields, and finally updateEnd when the caller asked for more than basic
 * info. A failed cast or a null parent result ends the call with null.
 */
package com.dralenix.livefootball.webservices.soccer.parsers.JSON.entity;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.webservices.parsers.JSON.generic.versus.EventTeamVersusJSONParser;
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

public class EventSoccerJSONParser extends EventTeamVersusJSONParser {

	private final static String KEY_NB_HOME_RED_CARDS = "nbHomeRedCards";
	private final static String KEY_NB_AWAY_RED_CARDS = "nbAwayRedCards";
	
	@Inject
	public EventSoccerJSONParser(IEventManager manager,	Provider<Event> provider,
			ILocationJSONParser locationParser, IScoreJSONParser scoreParser,
			ICommentJSONParser commentParser,
			IHighlightJSONParser highlightParser,
			IOddsCategoryJSONParser oddsCategoryParser,
			IStatisticCategoryJSONParser statisticCategoryParser,
			IStreamingJSONParser streamingParser,
			IWeatherJSONParser weatherParser, IVideoJSONParser videoParser,
			IPeopleJSONParser peopleParser,
			ICompetitionDetailJSONParser competitionDetailParser,
			IEventJSONParser eventParser,
			ICompositionTeamJSONParser compositionTeamParser,
			ITeamJSONParser teamParser, IStreamJSONParser streamParser) {
		super(manager, provider, locationParser, scoreParser, commentParser,
				highlightParser, oddsCategoryParser, statisticCategoryParser,
				streamingParser, weatherParser, videoParser, peopleParser,
				competitionDetailParser, eventParser, compositionTeamParser,
				teamParser, streamParser);
	}
	
	@Override
	public Event parse(JSONObject jsonObject, boolean onlyBasicInfo, Event data) {
		EventSoccer event;
		try {
			// The parent always gets true as onlyBasicInfo, so updateEnd, the full-parse step
			// here, is run by this method alone and only after the red card counts are set. A
			// result of any other Event subtype throws the ClassCastException caught below.
			event = (EventSoccer) super.parse(jsonObject, true, data);
		} catch (ClassCastException e) {
			Crashlytics.logException(e);
			Log.e("Cast","Error in EventSoccer cast", e);
			return null;
		}
		
		if(event == null){
			return null;
		}
		
		// has guards each write, so a key absent from this JSON keeps the count already on the
		// event, and optInt gives 0 for a value that is not a number; for example
		// {"nbHomeRedCards":2} sets home to 2 and leaves away untouched.
		if(jsonObject.has(KEY_NB_HOME_RED_CARDS)) {
			event.setNbHomeRedCards(jsonObject.optInt(KEY_NB_HOME_RED_CARDS));
		}
		
		if(jsonObject.has(KEY_NB_AWAY_RED_CARDS)) {
			event.setNbAwayRedCards(jsonObject.optInt(KEY_NB_AWAY_RED_CARDS));
		}
		
		if(!onlyBasicInfo) {
			event.updateEnd();
		}
		
		return event;
	}

}
