/*
 * Parses a country JSON object into an AllFootballCountrySoccer: the inherited country parser
 * fills the common fields, then the isCompetition flag is read. The base call is forced to a full
 * parse, and updateEnd runs afterwards only for a partial one.
 */
package com.dralenix.livefootball.parsers.JSON.entity;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.entity.AllFootballCountrySoccer;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.CountryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionJSONParser;

import org.json.JSONObject;

public class AllFootballCountrySoccerJSONParser extends CountryJSONParser
{
	//Keys of {@link AllFootballCountrySoccer}
	private static final String KEY_IS_COMPETITION = "isCompetition";
	
	@Inject
	public AllFootballCountrySoccerJSONParser(ICountryManager manager, Provider<Country> provider, ICompetitionJSONParser compJSONParser)
	{
		super(manager, provider, compJSONParser);
	}
	
	@SuppressWarnings({"deprecation", "TryFinallyCanBeTryWithResources"})
	@Override
	public Country parse(JSONObject jObj, boolean isFullObj, Country mainObj)
	{
		AllFootballCountrySoccer baseObj;
		
		try
		{
			// A base result of another Country type makes the cast throw, which is reported and
			// turned into a null return.
			baseObj = (AllFootballCountrySoccer) super.parse(jObj, true, mainObj);
		}
		catch (ClassCastException e)
		{
			Crashlytics.logException(e);
			Log.e("Cast", "Error in AllFootballCountrySoccer cast", e);
			return null;
		}
		if(baseObj == null)
			return null;
	
		// The flag changes only when the key is present; a value optBoolean cannot read as a
		// boolean sets it to false.
		if(jObj.has(KEY_IS_COMPETITION))
			baseObj.setIsCompetition(jObj.optBoolean(KEY_IS_COMPETITION, false));
		
		if(!isFullObj)
			baseObj.updateEnd();
		
		return baseObj;
	}
}
