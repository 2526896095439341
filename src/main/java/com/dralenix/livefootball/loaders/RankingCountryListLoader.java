/*
 * Loads the country and tournament list from the "TournamentsList" service, which takes only the
 * common params. It stores the raw response in the static mDataWSTournamentsList, then builds a
 * list of Country objects from each JSON object in the array with the injected parser.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;

import com.google.inject.Inject;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONArray;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class RankingCountryListLoader extends AllFootballLoaderJSONArray<List<Country>> {
    private static final String OPERATION = "TournamentsList";
    /**
     * Static, so every load by any instance overwrites it with the raw JSON text of the last
     * response.
     */
    public static String mDataWSTournamentsList = null;
    //=======================================================================================
    // PRIVATE FIELDS
    //=======================================================================================
    @Inject
    private ICountryJSONParser mCountryParser;

    //=======================================================================================
    // CONSTRUCTOR
    //=======================================================================================
    public RankingCountryListLoader(Context context) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }


    //=======================================================================================
    // URL
    //=======================================================================================

    @Override
    protected String getUrl() {

        List<String> params = ServicesConfig.getParams();
        // No request-specific parameter is added; the URL is baseURL + "TournamentsList&" + the
        // common params.
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }


    //=======================================================================================
    // PARSE
    //=======================================================================================
    @Override
    protected List<Country> parse(JSONArray data) {
        // sauvegarde json du flux des tournois
        mDataWSTournamentsList = data.toString();

        // Array entries that are not objects are skipped.
        List<Country> countryList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject objectCountry = data.optJSONObject(i);
            if (objectCountry != null) {
                // The parser's result is added as returned, with no null check.
                countryList.add(mCountryParser.parse(objectCountry));
            }
        }

        return countryList;
    }

}
