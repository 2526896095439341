/*
 * Parses a competition-detail JSON object into an AllFootballCompetitionDetailSoccer. The
 * inherited team-competition parser fills the common fields, and this class then reads the extra
 * "tabs" list and "date" string onto the same object. The base parse is always asked for a full
 * object. updateEnd runs here only when the caller passed isFullObj false, so it comes after the
 * extra fields are set.
 */
package com.dralenix.livefootball.parsers.JSON.entity;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.entity.AllFootballCompetitionDetailSoccer;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.webservices.parsers.JSON.generic.team.CompetitionDetailTeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingCompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ISeasonJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Simple JSONParser for {@link AllFootballCompetitionDetailSoccer}
 */
public class AllFootballCompetitionDetailSoccerParser extends CompetitionDetailTeamJSONParser
{
	private static final String TAG = AllFootballCompetitionDetailSoccerParser.class.getSimpleName();

	private static final String KEY_TABS = "tabs";
	
	@Inject
	public AllFootballCompetitionDetailSoccerParser(ICompetitionDetailManager manager, Provider<CompetitionDetail> provider, IEventJSONParser eventParser, IStatisticCategoryJSONParser catParser, IRankingCompetitionJSONParser ranking, ISeasonJSONParser saisonParser,  ITeamJSONParser teamParser)
	{
		super(manager, provider, eventParser, catParser, ranking, saisonParser, teamParser);
	}
	
	@SuppressWarnings({"deprecation", "TryFinallyCanBeTryWithResources"})
	@Override
	public CompetitionDetail parse(JSONObject jObj, boolean isFullObj, CompetitionDetail mainObj)
	{
		AllFootballCompetitionDetailSoccer baseObj;
		
		try
		{
			// If the base parser returns an object that is not this subtype, the cast throws. The
			// failure is reported to Crashlytics and logged, and null is returned, the same result
			// as a null from the base parser.
			baseObj = (AllFootballCompetitionDetailSoccer) super.parse(jObj, true, mainObj);
		}
		catch (ClassCastException e)
		{
			Crashlytics.logException(e);
			Log.e("Cast", "Error in AllFootballCompetitionDetailSoccer cast", e);
			return null;
		}
		if(baseObj == null)
			return null;
	
		if(jObj.has(KEY_TABS))
		{
			JSONArray tabsArray = jObj.optJSONArray(KEY_TABS);
			if(tabsArray != null)
			{
				List<Integer> tabs = new ArrayList<Integer>();
				// optInt gives 0 for entries that are not numbers, and zeros are dropped, so [1,
				// "x", 0, 3] becomes [1, 3]. An empty array still replaces the tabs with an empty
				// list, while a "tabs" value that is not an array leaves them untouched.
				for (int i = 0, len = tabsArray.length(); i < len; i++)
				{
					int tab = tabsArray.optInt(i);
					if(tab != 0)
						tabs.add(tab);
				}
				baseObj.setTabs(tabs);
			}
		}

		try
		{			
			if (jObj.has("date"))
			{
				String dateString = jObj.optString("date");
				// Joda parses an ISO year-month-day string here. A malformed value throws and is
				// caught and logged below; the object keeps its previous date and is still
				// returned.
				LocalDate date = LocalDate.parse(dateString);
				baseObj.setDate(date);
			}
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
			Log.e(TAG, "", e);
		}
		
		if(!isFullObj)
			baseObj.updateEnd();
		
		return baseObj;
	}
}
