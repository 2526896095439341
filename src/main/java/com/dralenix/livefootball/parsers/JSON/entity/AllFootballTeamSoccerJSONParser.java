/*
 * Parses a team JSON object into an AllFootballTeamSoccer, extending the inherited soccer team
 * parser with a set of tab enums and a hasNews flag. The base parse is forced to full mode, and
 * updateEnd is called here only for a partial parse, after the extra fields are written.
 */
package com.dralenix.livefootball.parsers.JSON.entity;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.entity.AllFootballTeamSoccer;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.IShirtColorJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ITeamPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ILocationJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.soccer.parsers.JSON.entity.TeamSoccerJSONParser;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class AllFootballTeamSoccerJSONParser extends TeamSoccerJSONParser
{
	//Keys of {@link AllFootballTeamSoccer}
	private static final String KEY_TABS = "tabs";
	private static final String KEY_HAS_NEWS = "hasNews";
	
	@Inject
	public AllFootballTeamSoccerJSONParser(ITeamManager manager, Provider<Team> provider, 
			ILocationJSONParser location, IEventJSONParser event, ITeamPeopleJSONParser teamPeople, ICompetitionDetailJSONParser comp, 
			IStatisticCategoryJSONParser statsCategory, IPeopleJSONParser peopleJSONParser, ICountryJSONParser countryJSONParser, IShirtColorJSONParser shirtColor)
	{
		// The arguments are passed up in a different order from this constructor's own: the
		// statistics and people parsers come before the competition parser.
		super(manager, provider, location, event, teamPeople, 
				statsCategory, peopleJSONParser, comp, countryJSONParser, shirtColor);
	}
	
	@Override
	public Team parse(JSONObject jObj, boolean isFullObj, Team mainObj)
	{
		AllFootballTeamSoccer baseObj;

		try
		{
			// A failed cast and a NullPointerException from the base parse are both reported to
			// Crashlytics and give null, but only the cast failure is written to Logcat.
			baseObj = (AllFootballTeamSoccer) super.parse(jObj, true, mainObj);
		}
		catch (ClassCastException | NullPointerException e)
		{
			Crashlytics.logException(e);
			if (e instanceof ClassCastException)
				Log.e("Cast", "Error in AllFootballTeamSoccer cast", e);
			return null;
		}
		if (baseObj == null)
			return null;

		if(jObj.has(KEY_TABS))
		{
			JSONArray tabsArray = jObj.optJSONArray(KEY_TABS);
			Set<AllFootballTeamSoccer.Tabs> tabs = null;
			if(tabsArray != null)
			{
				// The LinkedHashSet keeps first-seen order and drops repeats. Codes other than 1,
				// 2, 3 and 5 are skipped, including 0 from non-numeric entries, so [2, 1, 2, 4]
				// yields EVENTS then STATISTICS.
				tabs = new LinkedHashSet<>();
				int tab;
				for (int i = 0, len = tabsArray.length(); i < len; i++)
				{
					tab = tabsArray.optInt(i);
					switch(tab)
					{
					case 1:
						tabs.add(AllFootballTeamSoccer.Tabs.STATISTICS);
						break;
					case 2:
						tabs.add(AllFootballTeamSoccer.Tabs.EVENTS);
						break;
					case 3:
						tabs.add(AllFootballTeamSoccer.Tabs.PLAYERS);
						break;
					case 5:
						tabs.add(AllFootballTeamSoccer.Tabs.NEWS);
						break;
					}
				}
			}
			// If "tabs" is present but not an array, the set stays null and the tabs are set to
			// null.
			baseObj.setTabs(tabs);
		}
		// Unlike tabs, this runs on every parse, with the entity's current hasNews value passed in
		// alongside the key and the JSON.
		baseObj.setHasNews(optBoolean(KEY_HAS_NEWS, jObj, baseObj.hasNews((byte) 1, null)));

		if (!isFullObj)
			baseObj.updateEnd();

		return baseObj;
	}
}
