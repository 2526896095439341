/*
 * Fills an OddsCategory tree from JSON: three text fields, a recursive list of subcategories, a
 * list of odds types handed to the odds type parser, and a map from bookmaker id to URL. When a
 * list or map key is present, its content replaces the stored collection wholesale. Entries that
 * searchDataInList matches in the old collection are reused and updated rather than rebuilt. Keys
 * missing from the JSON leave their fields as they were. The whole update sits between updateBegin
 * and updateEnd, and updateEnd is skipped when isOnTransaction is true.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.odds;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.odds.OddsCategory;
import com.dralenix.livefootball.structure.data.odds.OddsType;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.odds.IOddsCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.odds.IOddsTypeJSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OddsCategoryJSONParser extends SimpleJSONParser<OddsCategory> implements IOddsCategoryJSONParser {

    private final static String KEY_ODDS_NAME = "oddsName";
    private final static String KEY_DESCRIPTION = "description";
    private final static String KEY_PRONOSTIC = "pronostic";
    private final static String KEY_SUB_CATEGORY_LIST = "subCategoryList";
    private final static String KEY_ODDS_TYPE_LIST = "oddsTypeList";
    private final static String KEY_BOOKMAKER_URL_MAP = "bookmakerUrlMap";
    /**
     * Handed to getData, which returns the instance to fill or null.
     */
    private Provider<OddsCategory> oddsCategoryProvider;
    /**
     * Receives every object in the odds type list.
     */
    private IOddsTypeJSONParser oddsTypeParser;

    @Inject
    public OddsCategoryJSONParser(Provider<OddsCategory> oddsCategoryProvider, IOddsTypeJSONParser oddsTypeParser) {
        this.oddsCategoryProvider = oddsCategoryProvider;
        this.oddsTypeParser = oddsTypeParser;
    }

    @Override
    public OddsCategory parse(JSONObject json, boolean isOnTransaction, OddsCategory data) {

        OddsCategory oddsCategory = getData(json, data, oddsCategoryProvider);
        if (oddsCategory == null) {
            return null;
        }

        // Each text defaults to its current value, so a missing key keeps the old text.
        oddsCategory.updateBegin();
        oddsCategory.setOddsName(optString(KEY_ODDS_NAME, json, oddsCategory.getOddsName(true)));
        oddsCategory.setDescription(optString(KEY_DESCRIPTION, json, oddsCategory.getDescription(true)));
        oddsCategory.setPronostic(optString(KEY_PRONOSTIC, json, oddsCategory.getPronostic(true)));

        {
            // A missing or non-array key leaves the subcategories untouched, while an empty array
            // clears them.
            JSONArray subCategoryJSONArray = json.optJSONArray(KEY_SUB_CATEGORY_LIST);
            if (subCategoryJSONArray != null) {
                List<OddsCategory> subCategoryList = new ArrayList<OddsCategory>();

                for (int i = 0; i < subCategoryJSONArray.length(); i++) {
                    // Array items that are not objects are skipped, as are items whose parse
                    // returns null.
                    JSONObject subCategoryJSON = subCategoryJSONArray.optJSONObject(i);
                    if (subCategoryJSON != null) {
                        // Recurses through this parser's two-argument parse and passes the
                        // matching existing subcategory, so nested categories are updated in
                        // place. Subcategories left out of the JSON drop out of the new list.
                        OddsCategory oddsCat = parse(subCategoryJSON,
                            searchDataInList(subCategoryJSON, oddsCategory.getSubCategoryList(true)));
                        if (oddsCat != null) {
                            subCategoryList.add(oddsCat);
                        }
                    }
                }

                oddsCategory.setSubCategoryList(subCategoryList);
            }
        }

        {
            // Same replacement rule as the subcategories: a missing key keeps the list, and an
            // empty array empties it.
            JSONArray oddsTypeJSONArray = json.optJSONArray(KEY_ODDS_TYPE_LIST);
            if (oddsTypeJSONArray != null) {
                List<OddsType> oddsTypeList = new ArrayList<OddsType>();
                for (int i = 0; i < oddsTypeJSONArray.length(); i++) {
                    JSONObject oddsTypeJSON = oddsTypeJSONArray.optJSONObject(i);
                    if (oddsTypeJSON != null) {
                        // Picks the matching odds type from the current list, if any, so the
                        // delegate updates it instead of creating a new one.
                        OddsType lOddsType = searchDataInList(oddsTypeJSON, oddsCategory.getOddsTypeList(true));
                        lOddsType = oddsTypeParser.parse(oddsTypeJSON, lOddsType);
                        if (lOddsType != null) {
                            oddsTypeList.add(lOddsType);
                        }
                    }
                }

                oddsCategory.setOddsTypeList(oddsTypeList);
            }
        }

        {
            // A missing or non-object key keeps the existing URL map.
            JSONObject jsonUrlMap = json.optJSONObject(KEY_BOOKMAKER_URL_MAP);
            if (jsonUrlMap != null) {
                Iterator<String> keysIt = jsonUrlMap.keys();
                Map<Integer, String> mUrlMap = new HashMap<Integer, String>();
                while (keysIt.hasNext()) {
                    // Keys are bookmaker ids written as text; for example {"12": "..."} stores 12
                    // mapped to that URL. A key that is not a decimal integer makes
                    // Integer.parseInt throw NumberFormatException, which leaves parse after
                    // updateBegin.
                    String bookmakerId = keysIt.next();
                    String url = jsonUrlMap.optString(bookmakerId, null);
                    if (url != null) {
                        mUrlMap.put(Integer.parseInt(bookmakerId), url);
                    }
                }
                // The new map replaces the old one, so bookmakers missing from the JSON lose their
                // URL.
                oddsCategory.setBookmakerUrlMap(mUrlMap);
            }
        }

        // When isOnTransaction is true the caller must end the update.
        if (!isOnTransaction) {
            oddsCategory.updateEnd();
        }
        return oddsCategory;
    }
}
