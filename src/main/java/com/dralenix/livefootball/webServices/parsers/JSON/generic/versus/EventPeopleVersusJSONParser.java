/*
 * Turns one event JSON object into a versus event that also holds a home and an away list of
 * people ids. The inherited event parsing runs first and builds or updates the event from the
 * previous one. Then each side's array is read into an id list, with full people objects updated
 * through the people parser. The event's updateEnd runs last, and only if the caller did not ask
 * to skip the check.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.generic.versus;

import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.generic.versus.EventPeopleVersus;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.EventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.IStreamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.comment.ICommentJSONParser;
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
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventPeopleVersusJSONParser extends EventJSONParser {
	/**
	 * JSON keys for the two arrays. Each element is either a full people object or a bare numeric
	 * id.
	 */
	private static final String	KEY_HOME_PEOPLE_LIST	= "homePeopleList";
	private static final String	KEY_AWAY_PEOPLE_LIST	= "awayPeopleList";

	@Inject
	public EventPeopleVersusJSONParser(final IEventManager pEventManager, final Provider<Event> pEventProvider, final ILocationJSONParser pLocationJSONParser,
			final IScoreJSONParser pScoreJsonParser, final ICommentJSONParser pCommentJsonParser, final IHighlightJSONParser pHighlightJSONParser,
			final IOddsCategoryJSONParser pOddsCategoryJSONParser, final IStatisticCategoryJSONParser pStatisticCategoryJSONParser,
			final IStreamingJSONParser pStreamingJSONParser, final IWeatherJSONParser pWeatherJSONParser, final IVideoJSONParser pVideoJSONParser,
			final IPeopleJSONParser pPeopleJSONParser, final ICompetitionDetailJSONParser pCompetitionDetailJSONParser, final IEventJSONParser pEventJSONParser,
			final IStreamJSONParser pStreamJSONParser) {
		super(pEventManager, pEventProvider, pLocationJSONParser, pScoreJsonParser, pCommentJsonParser, pHighlightJSONParser, pOddsCategoryJSONParser,
				pStatisticCategoryJSONParser, pStreamingJSONParser, pWeatherJSONParser, pVideoJSONParser, pPeopleJSONParser, pCompetitionDetailJSONParser,
				pEventJSONParser, pStreamJSONParser);
	}

	/**
	 * Returns null if the base parse yields nothing or yields an event that is not an
	 * EventPeopleVersus. The cast failure is caught and logged, not thrown.
	 */
	@Override
	public Event parse(final JSONObject pJSONObject, final boolean pDoNotCheck, final Event pBeforeEvent) {
		final EventPeopleVersus lEventPeopleVersus;
		try {
			// The base parse always gets true here, and this method decides on updateEnd itself. A
			// null result passes the cast and is caught by the check below.
			lEventPeopleVersus = (EventPeopleVersus) super.parse(pJSONObject, true, pBeforeEvent);
		} catch (final ClassCastException e) {
			Log.e("Cast", "Error in EventPeopleVersus cast", e);
			return null;
		}

		if (lEventPeopleVersus == null) {
			return null;
		}

		// parse home people List

		JSONArray lJSONArr = pJSONObject.optJSONArray(KEY_HOME_PEOPLE_LIST);
		// If the key is absent, the home list is left as it was. If the key holds an empty array,
		// the list is replaced by an empty one.
		if (lJSONArr != null) {
			final List<Integer> lIdList = new ArrayList<Integer>();

			for (int i = 0; i < lJSONArr.length(); i++) {
				final JSONObject lSubJSONObj = lJSONArr.optJSONObject(i);
				if (lSubJSONObj != null) {
					// The match found in the current home list is handed to the people parser as
					// the object to update. This lets a repeat parse refresh an existing person.
					final People lPeople = searchEntityInList(lSubJSONObj, lEventPeopleVersus.getHomePeopleList((byte) 1, null));
					People lReturnPeople = mPeopleJSONParser.parse(lSubJSONObj, lPeople);
					// An entry whose parse returns null adds no id, so the id list can be shorter
					// than the array.
					if (lReturnPeople != null) {
						lIdList.add(lReturnPeople.getIdentifier());
					}
				} else {
					// optInt gives 0 for an entry that is not a number, so 0 is treated as no id
					// and skipped. For example, [12, "x", 0] yields [12].
					final int lPeopleId = lJSONArr.optInt(i);
					if (lPeopleId != 0) {
						lIdList.add(lPeopleId);
					}
				}
			}

			lEventPeopleVersus.setHomePeopleIdList(lIdList);
		}

		// parse away people List

		lJSONArr = pJSONObject.optJSONArray(KEY_AWAY_PEOPLE_LIST);
		// Same rules as the home list: an absent key keeps the old away list, and entries are
		// either objects or ids.
		if (lJSONArr != null) {
			final List<Integer> lIdList = new ArrayList<Integer>();

			for (int i = 0; i < lJSONArr.length(); i++) {
				final JSONObject lSubJSONObj = lJSONArr.optJSONObject(i);
				if (lSubJSONObj != null) {
					final People lPeople = searchEntityInList(lSubJSONObj, lEventPeopleVersus.getAwayPeopleList((byte) 1, null));
					People lReturnPeople = mPeopleJSONParser.parse(lSubJSONObj, lPeople);
					if (lReturnPeople != null) {
						lIdList.add(lReturnPeople.getIdentifier());
					}
				} else {
					final int lPeopleId = lJSONArr.optInt(i);
					if (lPeopleId != 0) {
						lIdList.add(lPeopleId);
					}
				}
			}

			lEventPeopleVersus.setAwayPeopleIdList(lIdList);
		}

		// Runs only after both lists are set, so the update covers the base fields and the people
		// lists together.
		if (!pDoNotCheck) {
			lEventPeopleVersus.updateEnd();
		}

		return lEventPeopleVersus;
	}
}
