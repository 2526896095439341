/*
 * Builds a soccer player from JSON: the inherited people-in-team parser fills the common fields,
 * then the numeric foot code is mapped onto the player's foot. The parent is asked for basic info
 * only, updateEnd runs here when full info is wanted, and a failed cast or null parent result
 * returns null.
 */
package com.dralenix.livefootball.webservices.soccer.parsers.JSON.entity;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.soccer.entity.PlayerSoccer;
import com.dralenix.livefootball.webservices.parsers.JSON.generic.team.PeopleInTeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ITeamPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;

import org.json.JSONObject;

public class PlayerSoccerJSONParser extends PeopleInTeamJSONParser {
	
	private final static String KEY_FOOT = "foot"; 

	@Inject
	public PlayerSoccerJSONParser(IPeopleManager manager,
			Provider<People> provider, ICountryJSONParser countryParser,
			IEventJSONParser eventParser,
			IStatisticCategoryJSONParser statisticCategoryParser,
			ITeamPeopleJSONParser teamPeopleParser) {
		super(manager, provider, countryParser, eventParser, statisticCategoryParser, teamPeopleParser);
	}
	
	
	@Override
	public People parse(JSONObject jsonObject, boolean onlyBasicInfo, People data){
		PlayerSoccer player;
		try {
			player = (PlayerSoccer) super.parse(jsonObject, true, data);
		} catch (ClassCastException e) {
			Crashlytics.logException(e);
			Log.e("Cast","Error in PlayerSoccer cast", e);
			return null;
		}
		
		if(player == null){
			return null;
		}
		
		// optInt yields 0 when the key is absent or not numeric, and 0 falls through getFoot to
		// the default, the player's current foot; for example 2 gives LEFT, while 0 or 7 keeps
		// what was there.
		int foot = jsonObject.optInt(KEY_FOOT);
		
		player.setFoot(getFoot(foot, player.getFoot((byte) 1, null)));
		
		if(!onlyBasicInfo) {
			player.updateEnd();
		}
		
		return player;
	}
	
	/**
	 * Maps codes 1, 2 and 3 to RIGHT, LEFT and BOTH; any other code returns defaultValue, which
	 * may be null.
	 */
	private PlayerSoccer.Foot getFoot(int foot, PlayerSoccer.Foot defaultValue) {
		switch(foot) {
		case 1: return PlayerSoccer.Foot.RIGHT;
		case 2: return PlayerSoccer.Foot.LEFT;
		case 3: return PlayerSoccer.Foot.BOTH;
		default: return defaultValue;
		}
	}

}
