/*
 * Fetches the bookmaker list from the web service and turns the returned JSON array into Bookmaker
 * objects. The base loader builds the request from getUrl and hands the response array to parse.
 * Parsing passes each element to an injected parser, so the constructor has to run member
 * injection before any load starts.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;

import com.google.inject.Inject;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONArray;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IBookmakerJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class BookmakerListLoader extends AllFootballLoaderJSONArray<ArrayList<Bookmaker>>
{
    private static final String OPERATION = "BookmakersList";

    @Inject
    private IBookmakerJSONParser mBookmakerParser;

    public BookmakerListLoader(Context pContext) {
        super(pContext);

        // Fills the @Inject field mBookmakerParser; without this step parse would call a null
        // parser.
        RoboGuice.getInjector(pContext).injectMembersWithoutViews(this);
    }

    @Override
    protected String getUrl() {
        List<String> lParams = ServicesConfig.getParams();

        // The operation name is appended directly to the base URL, and the shared service
        // parameters follow after "&".
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", lParams);
    }

    @Override
    protected ArrayList<Bookmaker> parse(JSONArray pData) {

        ArrayList<Bookmaker> lBookmakerList = new ArrayList<>();

        int lJSONArrayLength = pData.length();

        for (int i = 0; i < lJSONArrayLength; i++) {
            JSONObject lJSONBookmaker = pData.optJSONObject(i);

            // Elements that are not JSON objects are skipped, and so are those the parser turns
            // into null. The list can therefore be shorter than the array, and an empty array
            // gives an empty list.
            if (lJSONBookmaker != null)
            {
                Bookmaker lBookmaker = mBookmakerParser.parse(lJSONBookmaker);

                if (lBookmaker != null) {
                    lBookmakerList.add(lBookmaker);
                }
            }
        }

        return lBookmakerList;
    }
}
