/*
 * Fills a SeasonParticipant from JSON, reusing old or creating one through the provider, and hands
 * a nested season object to the injected season parser. Changes are bracketed by updateBegin and
 * updateEnd. With begin true, updateEnd is skipped, so the update stays open for the caller.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.SeasonParticipant;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ISeasonParticipantJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ISeasonJSONParser;

import org.json.JSONObject;

public class SeasonParticipantJSONParser extends SimpleJSONParser<SeasonParticipant> implements ISeasonParticipantJSONParser
{
    // CONST
    private static final String KEY_SEASON = "season";


    // FIELDS
    private Provider<SeasonParticipant> seasonParticipantProvider;
    private ISeasonJSONParser seasonParser;


    // CONSTRUCTOR
    @Inject
    public SeasonParticipantJSONParser(Provider<SeasonParticipant> seasonParticipantProvider, ISeasonJSONParser seasonParser)
    {
        this.seasonParticipantProvider = seasonParticipantProvider;
        this.seasonParser = seasonParser;
    }


    // METHODS
    @Override
    public SeasonParticipant parse(JSONObject data, boolean begin, SeasonParticipant old)
    {
        SeasonParticipant seasonParticipant = getData(data, old, seasonParticipantProvider);

        if(seasonParticipant == null)
            return null;

        seasonParticipant.updateBegin();

        // Without the key the season is left untouched.
        if(data.has(KEY_SEASON))
        {
            JSONObject SeasonData = data.optJSONObject(KEY_SEASON);

            // An object is parsed into the current season so it is updated in place. Any other
            // value is read as a season id, and a non-numeric one keeps the current id through the
            // optInt default.
            if(SeasonData != null)
                seasonParticipant.setSeason(seasonParser.parse(SeasonData, seasonParticipant.getSeason(true)));
            else
                seasonParticipant.setSeasonId(data.optInt(KEY_SEASON, seasonParticipant.getSeasonId(true)));
        }

        if(!begin)
        {
           seasonParticipant.updateEnd();
        }

        return seasonParticipant;
    }
}
