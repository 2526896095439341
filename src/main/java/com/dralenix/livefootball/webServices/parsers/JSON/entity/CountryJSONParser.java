/*
 * Merges a country JSON object into a Country entity and returns it, or returns null when
 * getEntity yields no entity. Scalar fields default to the entity's current values, with name,
 * order and isCompetition handled differently. A competitions array becomes an id list. Nested
 * competition objects go through the competition parser, which can in turn call a country parser
 * for its own country key. The edits are bracketed by updateBegin and, unless skipped, updateEnd.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryJSONParser extends SimpleJSONParser<Country> implements ICountryJSONParser {    
    // manager & provider
    private ICountryManager countryManager;
    private Provider<Country> countryProvider;
    
    // parser
    private ICompetitionJSONParser competitionParser;
    
    // keys
    private static final String KEY_NAME = "name";
    private static final String KEY_NATIONALITY = "nationality";
    private static final String KEY_IMAGE_URL = "imageURL";
    private static final String KEY_ORDER = "order";
    private static final String KEY_COMPETITION_LIST = "competitions";
    private static final String KEY_IS_COMPETITION = "isCompetition";
    
    @Inject
    public CountryJSONParser(ICountryManager countryManager, Provider<Country> countryProvider, ICompetitionJSONParser competitionParser) {
        this.countryManager = countryManager;
        this.countryProvider = countryProvider;
        this.competitionParser = competitionParser;
    }
    
    @Override
    public Country parse(JSONObject jsonCountry, boolean skipUpdateEnd, Country country) {
        Country updatedCountry = this.getEntity(jsonCountry, country, countryManager, countryProvider);
        
        // getEntity resolves the target entity from the given country, manager and provider, and a
        // null result aborts with null.
        if(updatedCountry == null) return null;
        
        // Fields default to their current values read with getX((byte) 1, null). Order does not:
        // optInt sets it to 0 whenever the key is absent.
        updatedCountry.updateBegin();
        
        // Set Name
            String name = this.optString(KEY_NAME, jsonCountry, updatedCountry.getName((byte) 1, null));
            // A null or empty name never overwrites the entity, so "name": "" keeps the former
            // name.
            if(name != null && !name.equals("")) updatedCountry.setName(name);
        // Set Nationality
            updatedCountry.setNationality(this.optString(KEY_NATIONALITY, jsonCountry, updatedCountry.getNationality((byte) 1, null)));
        // Set Image URL
            updatedCountry.setImageURL(this.optString(KEY_IMAGE_URL, jsonCountry, updatedCountry.getImageURL((byte) 1, null)));
        // Set Order
            updatedCountry.setOrder(jsonCountry.optInt(KEY_ORDER));
        
        // Parse competitions
        JSONArray jsonCompetitionList = jsonCountry.optJSONArray(KEY_COMPETITION_LIST);
        
        // An absent or non-array value leaves the competition ids as they are; a present array
        // replaces them completely.
        if(jsonCompetitionList != null) {
            List<Integer> competitionList = new ArrayList<Integer>();

            for(int i = 0; i < jsonCompetitionList.length(); i++) {
                JSONObject jsonCompetition = jsonCompetitionList.optJSONObject(i);
                
                if(jsonCompetition == null) {
                    int id = jsonCompetitionList.optInt(i);
                    
                    // A zero id, including any non-numeric element, is skipped rather than stored.
                    if(id == 0) continue;
                    
                    competitionList.add(id);
                } else {
                    // The country's existing competition matching this JSON is passed on so the
                    // competition parser updates that instance.
                    Competition formerCompetition = this.searchEntityInList(jsonCompetition, updatedCountry.getCompetitions((byte) 1, null));
                    Competition competition = this.competitionParser.parse(jsonCompetition, formerCompetition);
                    if(competition != null) {
                        // The parsed competition is tied back to this country by id, and only its
                        // id is collected.
                        competition.setCountryId(updatedCountry.getIdentifier());
                        competitionList.add(competition.getIdentifier());
                    }
                }
            }
            
            updatedCountry.setCompetitionIdList(competitionList);
        }
        
        // isCompetition changes only when the key is present; a present but non-boolean value sets
        // false.
        if(jsonCountry.has(KEY_IS_COMPETITION)) {
             updatedCountry.setIsCompetition(jsonCountry.optBoolean(KEY_IS_COMPETITION, false));
        }
        
        // A true skipUpdateEnd leaves the updateEnd call to the caller.
        if(!skipUpdateEnd)
            updatedCountry.updateEnd();

        return updatedCountry;
    }
}
