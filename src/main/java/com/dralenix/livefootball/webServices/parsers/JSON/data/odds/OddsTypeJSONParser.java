/*
 * Fills an OddsType from JSON: type and name strings, the our-tip flag, a user tip count, one
 * pronostic bookmaker and the list of bookmaker odds. The last two go through the odds bookmaker
 * parser. Current values act as defaults, so missing keys change nothing. The bookmaker list is
 * rebuilt from the JSON, and entries that searchDataInList matches in the old list are reused.
 * updateEnd is skipped when isOnTransaction is true.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.odds;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.odds.OddsBookmaker;
import com.dralenix.livefootball.structure.data.odds.OddsType;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.odds.IOddsBookmakerJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.odds.IOddsTypeJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OddsTypeJSONParser extends SimpleJSONParser<OddsType> implements IOddsTypeJSONParser {

    private final static String KEY_TYPE = "type";
    private final static String KEY_ODDS_TYPE_NAME = "oddsTypeName";
    private final static String KEY_IS_OUR_TIP = "ourTip";
    private final static String KEY_NB_USER_TIPS = "nbUserTips";
    private final static String KEY_PRONOSTIC_BOOKMAKER = "pronosticBookmaker";
    private final static String KEY_ODDS_BOOKMAKER_LIST = "oddsBookmakerList";
    /**
     * Handed to getData, which returns the instance to fill or null.
     */
    private Provider<OddsType> oddsTypeProvider;
    /**
     * Parses both the single pronostic bookmaker and every entry of the bookmaker list.
     */
    private IOddsBookmakerJSONParser oddsBookmakerParser;

    @Inject
    public OddsTypeJSONParser(Provider<OddsType> oddsTypeProvider, IOddsBookmakerJSONParser oddsBookmakerParser) {
        this.oddsTypeProvider = oddsTypeProvider;
        this.oddsBookmakerParser = oddsBookmakerParser;
    }

    @Override
    public OddsType parse(JSONObject json, boolean isOnTransaction, OddsType data) {
        OddsType oddsType = getData(json, data, oddsTypeProvider);
        if (oddsType == null) {
            return null;
        }

        oddsType.updateBegin();

        // The strings and the flag fall back to their current values when their keys are missing.
        oddsType.setType(optString(KEY_TYPE, json, oddsType.getType(true)));
        oddsType.setOddsTypeName(optString(KEY_ODDS_TYPE_NAME, json, oddsType.getOddsTypeName(true)));
        // Reads the "ourTip" key through optBoolean and passes the result to setIsOutTip.
        oddsType.setIsOutTip(optBoolean(KEY_IS_OUR_TIP, json, oddsType.isOurTip(true)));

        // Set only when the key exists; a present but non-numeric value reads as 0 through optInt.
        if (json.has(KEY_NB_USER_TIPS)) {
            oddsType.setNbUserTips(json.optInt(KEY_NB_USER_TIPS));
        }

        {
            // A non-object value is ignored; an object is merged into the current pronostic
            // bookmaker.
            JSONObject pronosticBookmakerJSON = json.optJSONObject(KEY_PRONOSTIC_BOOKMAKER);
            if (pronosticBookmakerJSON != null) {
                OddsBookmaker lOddsBookmaker = oddsBookmakerParser.parse(pronosticBookmakerJSON,
                    oddsType.getPronosticBookmaker(true));
                oddsType.setPronosticBookmaker(lOddsBookmaker);
            }
        }

        {
            // A missing key keeps the list and an empty array clears it. Bookmakers missing from
            // the JSON are dropped from the rebuilt list.
            JSONArray ojsonBookmakerList = json.optJSONArray(KEY_ODDS_BOOKMAKER_LIST);
            if (ojsonBookmakerList != null) {
                List<OddsBookmaker> oddsBookmakerList = new ArrayList<OddsBookmaker>();
                for (int i = 0; i < ojsonBookmakerList.length(); i++) {
                    JSONObject oddsBookmakerJSON = ojsonBookmakerList.optJSONObject(i);
                    if (oddsBookmakerJSON != null) {
                        // Reuses the matching bookmaker entry from the current list so that its
                        // state is updated in place.
                        OddsBookmaker lOddsBookmaker = searchDataInList(oddsBookmakerJSON,
                            oddsType.getOddsBookmakerList(true));
                        lOddsBookmaker = oddsBookmakerParser.parse(oddsBookmakerJSON, lOddsBookmaker);
                        if (lOddsBookmaker != null) {
                            oddsBookmakerList.add(lOddsBookmaker);
                        }
                    }
                }

                oddsType.setOddsBookmakerList(oddsBookmakerList);
            }
        }


        // When isOnTransaction is true the caller must end the update.
        if (!isOnTransaction) {
            oddsType.updateEnd();
        }


        return oddsType;
    }
}
