/*
 * Loads the schedule of one competition detail from the "CompetitionSchedule" service, sending the
 * id given to the constructor. It reads the response as a single JSON object and hands it whole to
 * the injected parser, which returns one CompetitionDetail. RankingCupLoader calls the same
 * operation with the same parameter but reads an array of rounds.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONObject;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

import roboguice.RoboGuice;

/**
 * Loadeur de la liste des evenements en fonction du CompetitionDetail courrant
 */

public class RankingEventListLoader extends AllFootballLoaderJSONObject<CompetitionDetail> {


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
    private ICompetitionDetailJSONParser mCompetitionDetailJSONParser;

    //=======================================================================================
    // CONSTRUCTOR
    //=======================================================================================
    public RankingEventListLoader(Context context, int competitionDetailId) {
        super(context);
        // Injection fills mCompetitionDetailJSONParser, which parse uses directly.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        mCompetitionDetailId = competitionDetailId;
    }


    //=======================================================================================
    // URL
    //=======================================================================================

    @Override
    protected String getUrl() {

        List<String> params = ServicesConfig.getParams();

        params.add("CompetitionDetailsID=" + mCompetitionDetailId);
        // The logged URL is built by a separate join of the same list, so it matches the returned
        // one only while params stays unchanged between the two lines.
        Log.i("RankingEventListLoader","getUrl: "  + ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params));
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }


    //=======================================================================================
    // PARSE
    //=======================================================================================
    @Override
    protected CompetitionDetail parse(JSONObject data) {
        // The whole response object goes to the parser; no null check is done on data or on the
        // result.
        return mCompetitionDetailJSONParser.parse(data);
    }
}
