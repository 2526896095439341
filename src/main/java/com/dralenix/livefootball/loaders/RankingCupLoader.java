/*
 * Loads the rounds of a cup from the "CompetitionSchedule" service for the competition detail id
 * given to the constructor. It expects a JSON array and turns each object in it into a CupRound
 * with the injected parser. It uses the same operation and parameter as RankingEventListLoader,
 * which reads the response as a single object instead.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;

import com.google.inject.Inject;
import com.dralenix.livefootball.structure.entity.CupRound;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONArray;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICupRoundJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

/**
 * Loader des tours d'une coupe
 */


public class RankingCupLoader extends AllFootballLoaderJSONArray<List<CupRound>> {

    //=======================================================================================
    // CONSTANTES
    //=======================================================================================
    private static final String OPERATION = "CompetitionSchedule";

    //=======================================================================================
    // FIELDS
    //=======================================================================================
    // identifiant de la competitionDetail
    private final int mCompetitionDetailId;

    //=======================================================================================
    // PARSER
    //=======================================================================================
    @Inject
    private ICupRoundJSONParser mCupRoundJSONParser;

    //=======================================================================================
    // CONSTRUCTOR
    //=======================================================================================
    public RankingCupLoader(Context context, int competitionDetailId) {
        // Members are injected after super so the parser is set before parse runs.
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        mCompetitionDetailId = competitionDetailId;
    }


    //=======================================================================================
    // URL
    //=======================================================================================

    @Override
    protected String getUrl() {

        List<String> params = ServicesConfig.getParams();
        // Example: id 7 adds "CompetitionDetailsID=7" after the common params.
        params.add("CompetitionDetailsID=" + mCompetitionDetailId);
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }


    //=======================================================================================
    // PARSE
    //=======================================================================================
    @Override
    protected List<CupRound> parse(JSONArray data) {
        // Entries that are not objects are skipped; the parser's results are added as returned,
        // with no null check.
        List<CupRound> cupList = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {
            JSONObject objectCup = data.optJSONObject(i);
            if (objectCup != null) {
                cupList.add(mCupRoundJSONParser.parse(objectCup));
            }
        }
        return cupList;
    }
}
