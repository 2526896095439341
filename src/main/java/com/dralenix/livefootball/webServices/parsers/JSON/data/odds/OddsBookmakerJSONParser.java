/*
 * Fills an OddsBookmaker from one JSON object: the price under "value", a -1/0/1 evolution code,
 * and a bookmaker given either as a nested object or as a bare id. getData returns the instance to
 * fill, and the current field values serve as defaults, so keys missing from the JSON leave fields
 * unchanged. All writes sit between updateBegin and updateEnd, and updateEnd is left to the caller
 * when isOnTransaction is true.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.odds;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.odds.OddsBookmaker;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.odds.IOddsBookmakerJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IBookmakerJSONParser;

import org.json.JSONObject;

public class OddsBookmakerJSONParser extends SimpleJSONParser<OddsBookmaker> implements IOddsBookmakerJSONParser {

    /**
     * Key to the Float value keys
     */
    private final static String KEY_VALUE = "value";
    /**
     * Key to the Evolution value
     */
    private final static String KEY_EVOLUTION = "evolution";
    /**
     * Key to the Bookmaker id or Bookmaker object
     */
    private final static String KEY_BOOKMAKER = "bookmaker";
    /**
     * Handed to getData, which returns the instance to fill or null.
     */
    private Provider<OddsBookmaker> oddsBookmakerProvider;
    /**
     * Used only when the bookmaker key holds a full object rather than an id.
     */
    private IBookmakerJSONParser bookmakerParser;

    @Inject
    public OddsBookmakerJSONParser(Provider<OddsBookmaker> oddsBookmakerProvider, IBookmakerJSONParser bookmakerParser) {
        this.oddsBookmakerProvider = oddsBookmakerProvider;
        this.bookmakerParser = bookmakerParser;
    }

    @Override
    public OddsBookmaker parse(JSONObject json, boolean isOnTransaction, OddsBookmaker data) {
        // A null here means there is nothing to fill, so the method returns null without opening
        // an update.
        OddsBookmaker oddsBookmaker = getData(json, data, oddsBookmakerProvider);
        if (oddsBookmaker == null) {
            return null;
        }
        oddsBookmaker.updateBegin();
        oddsBookmaker.setValue(optFloat(KEY_VALUE, json, oddsBookmaker.getValue(true)));
        // Set only when the key exists; a non-numeric value reads as 0 through optInt and so
        // becomes NO_CHANGE.
        if (json.has(KEY_EVOLUTION)) {
            oddsBookmaker.setEvolution(getEvolution(json.optInt(KEY_EVOLUTION), OddsBookmaker.Evolution.NO_CHANGE));
        }

        // An object value is merged into the current bookmaker; any other value is read as an id,
        // and a value that is not an int keeps the previous id.
        if (json.has(KEY_BOOKMAKER)) {
            JSONObject lBookmakerJSON = json.optJSONObject(KEY_BOOKMAKER);
            if (lBookmakerJSON != null) {
                oddsBookmaker.setBookmaker(bookmakerParser.parse(lBookmakerJSON, oddsBookmaker.getBookmaker(true)));
            } else {
                oddsBookmaker.setBookmakerId(json.optInt(KEY_BOOKMAKER, oddsBookmaker.getBookmakerId(true)));
            }
        }

        // When isOnTransaction is true the object stays between updateBegin and updateEnd, so the
        // caller must end the update.
        if (!isOnTransaction) {
            oddsBookmaker.updateEnd();
        }

        return oddsBookmaker;
    }

    /**
     * Maps the wire code -1 to WORST, 0 to NO_CHANGE and 1 to BETTER; any other value, for example
     * 2, returns defaultEvolution, which parse passes as NO_CHANGE.
     */
    private OddsBookmaker.Evolution getEvolution(int evolution, OddsBookmaker.Evolution defaultEvolution) {
        switch (evolution) {
            case -1:
                return OddsBookmaker.Evolution.WORST;
            case 0:
                return OddsBookmaker.Evolution.NO_CHANGE;
            case 1:
                return OddsBookmaker.Evolution.BETTER;
            default:
                return defaultEvolution;
        }
    }
}
