/*
 * Merges a competition JSON object into a Competition entity and returns it, or returns null when
 * getEntity yields no entity. Scalar fields fall back to the entity's current values. The country
 * key is read either as a nested object, which is handed to the country parser, or as a plain id.
 * The seasons array becomes a list of ids, and nested season objects are parsed on the way.
 * updateBegin runs before any setter, and updateEnd runs last unless the caller sets
 * skipUpdateEnd.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.Season;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ISeasonJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompetitionJSONParser extends SimpleJSONParser<Competition> implements ICompetitionJSONParser {
    
    // manager & provider
    private ICompetitionManager competitionManager;
    private Provider<Competition> competitionProvider;
    
    // parsers
    private ICountryJSONParser countryParser;
    private ISeasonJSONParser seasonParser;
    
    // keys
    private static final String KEY_NAME = "name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_IMAGE_URL = "imageURL";
    private static final String KEY_ORDER = "order";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_SEASON_LIST = "seasons";
    
    @Inject
    public CompetitionJSONParser(ICompetitionManager competitionManager, Provider<Competition> provider, ISeasonJSONParser seasonParser, ICountryJSONParser countryParser) {
        this.competitionManager = competitionManager;
        this.competitionProvider = provider;
        this.seasonParser = seasonParser;
        this.countryParser = countryParser;
    }
    
    @Override
    public Competition parse(JSONObject jsonCompetition, boolean skipUpdateEnd, Competition competition) {
        Competition updatedCompetition = this.getEntity(jsonCompetition, competition, competitionManager, this.competitionProvider);
        
        // getEntity resolves the target entity using the manager and provider, and a null result
        // ends parsing with no changes.
        if(updatedCompetition == null) return null;
        
        // Each optional field defaults to the value currently read with getX((byte) 1, null), so a
        // missing key keeps it. Order is the exception: optInt yields 0 when the key is absent or
        // not numeric.
        updatedCompetition.updateBegin();
        
     // Set description
        updatedCompetition.setDescription(this.optString(KEY_DESCRIPTION, jsonCompetition, updatedCompetition.getDescription((byte) 1, null)));
        // Set Name
        updatedCompetition.setName(this.optString(KEY_NAME, jsonCompetition, updatedCompetition.getName((byte) 1, null)));
        // Set Image URL
        updatedCompetition.setImageURL(this.optString(KEY_IMAGE_URL, jsonCompetition, updatedCompetition.getImageURL((byte) 1, null)));
        // Set Order
        updatedCompetition.setOrder(jsonCompetition.optInt(KEY_ORDER));
        
        // Parse country
        if(jsonCompetition.has(KEY_COUNTRY)) {
            // has() is also true for an explicit JSON null, in which case optJSONObject returns
            // null and the id branch runs.
            JSONObject jsonCountry = jsonCompetition.optJSONObject(KEY_COUNTRY);
            Country formerCountry = updatedCompetition.getCountry((byte) 1, null);
            // A non-object value is read as an id: "country": 12 sets id 12, while a non-numeric
            // value falls back to the former country's identifier, or to 0 when there is none.
            if(jsonCountry != null)
                updatedCompetition.setCountry(this.countryParser.parse(jsonCountry, formerCountry));
            else
                updatedCompetition.setCountryId(jsonCompetition.optInt(KEY_COUNTRY, formerCountry != null ? formerCountry.getIdentifier(): 0));
        }
        
        // A missing or non-array value gives null here and leaves the season ids untouched;
        // otherwise the list built below replaces them entirely.
        JSONArray jsonSeasonList = jsonCompetition.optJSONArray(KEY_SEASON_LIST);
        
        if(jsonSeasonList != null) {
        	List<Integer> seasonList = new ArrayList<Integer>();
	        
	        for(int i = 0; i < jsonSeasonList.length(); i++) {
	        	JSONObject jsonSeason = jsonSeasonList.optJSONObject(i);
	        	
	        	if(jsonSeason == null) {
	        		int id = jsonSeasonList.optInt(i);
	        		
	        		// Zero covers both a literal 0 and any element optInt cannot read as a number,
	        		// so [5, "x", {season}] yields 5 and the parsed season's id.
	        		if(id == 0) continue;
	        		
	        		seasonList.add(id);
	        	} else {
	        		// The matching season from the competition's current list is passed to the
	        		// season parser as the entity to update.
	        		Season formerSeason = this.searchEntityInList(jsonSeason, updatedCompetition.getSeasonList((byte) 1, null));
	        		Season season = this.seasonParser.parse(jsonSeason, formerSeason);
	        		if(season != null) {
	        			// The parsed season is linked back by this competition's id, and only its
	        			// id is kept in the list.
	        			season.setCompetitionId(updatedCompetition.getIdentifier());
	        			seasonList.add(season.getIdentifier());
	        		}
	        	}
	        }
	        
	        updatedCompetition.setSeasonIdList(seasonList);
        }
        
        // When skipUpdateEnd is true, updateEnd is not called here and is left to the caller.
        if(!skipUpdateEnd)
                updatedCompetition.updateEnd();
        
        return updatedCompetition;
    }
}
