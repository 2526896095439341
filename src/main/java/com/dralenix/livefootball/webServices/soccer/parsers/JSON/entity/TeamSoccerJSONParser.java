/*
 * Fills a soccer team from JSON: the inherited team parser sets the common team fields, then the
 * goal shirt URL is added. The parent is asked for basic info only and updateEnd is called
 * afterwards when full info was requested; a result that is not a TeamSoccer, or a null one, makes
 * the call return null.
 */
package com.dralenix.livefootball.webservices.soccer.parsers.JSON.entity;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.soccer.entity.TeamSoccer;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.TeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.IShirtColorJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ITeamPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ILocationJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;

import org.json.JSONObject;

public class TeamSoccerJSONParser extends TeamJSONParser {
	
	private static final String KEY_GOAL_SHIRT_URL = "goalShirtURL";

	@Inject
	public TeamSoccerJSONParser(ITeamManager manager, Provider<Team> provider,	
			ILocationJSONParser locationParser,	IEventJSONParser eventParser, 
			ITeamPeopleJSONParser teamPeopleJSONParser,	IStatisticCategoryJSONParser statisticJSONParser, 
			IPeopleJSONParser peopleJSONParser,	ICompetitionDetailJSONParser competitionDetailParser, 
			ICountryJSONParser countryJSONParser, IShirtColorJSONParser shirtColorJSONParser) {
		// The competition-detail and statistic parsers are passed in swapped order relative to
		// this constructor's own parameters, so edits to either signature must keep them aligned.
		super(manager,provider, locationParser, eventParser, teamPeopleJSONParser, 
				competitionDetailParser, statisticJSONParser, peopleJSONParser, countryJSONParser, shirtColorJSONParser);
	}
	
	@Override
	public Team parse(JSONObject jsonObject, boolean onlyBasicInfo, Team data) {
		TeamSoccer team;
		try {
			// true is forced so that updateEnd below is the only full-parse step this method runs,
			// and only after the shirt URL is set.
			team = (TeamSoccer) super.parse(jsonObject, true, data);
		} catch (ClassCastException e) {
			Crashlytics.logException(e);
			Log.e("Cast","Error in CompetitionDetailPeople cast", e);
			return null;
		}
		
		if(team == null){
			return null;
		}
		
		// The team's current goal shirt URL, read through its getter, is passed as the last
		// argument to the inherited optString helper, beside the key and the JSON object.
		team.setGoalShirtURL(optString(KEY_GOAL_SHIRT_URL, jsonObject, team.getGoalShirtURL((byte) 1, null)));
		
		if(!onlyBasicInfo) {
			team.updateEnd();
		}
		
		return team;
	}
}
