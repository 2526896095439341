/*
 * Requests the team ranking of one competition detail and turns the returned JSON array into
 * CompetitionDetail objects. getUrl adds the competition detail id to the shared ServicesConfig
 * parameters and logs the full URL. parse passes each object entry to the injected competition
 * detail parser. Both methods override AllFootballLoaderJSONArray.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONArray;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class RankingTeamListLoader extends AllFootballLoaderJSONArray<List<CompetitionDetail>> {

    private static final String OPERATION = "TeamsRanking";

    /**
     * Set by the injection call in the constructor; that call must run before parse uses this
     * parser.
     */
    @Inject
    private ICompetitionDetailJSONParser mCompetitionDetailParser;

    private final int mCompetitionDetailId;

    public RankingTeamListLoader(Context context, int competitionDetailId) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        mCompetitionDetailId = competitionDetailId;
    }

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();
        // An id of 7 gives "CompetitionDetailsID=7", and the logged URL below includes it.
        params.add("CompetitionDetailsID=" + String.valueOf(mCompetitionDetailId));

        Log.i("RankingTeamListLoader", "getUrl: " + ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params));
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected List<CompetitionDetail> parse(JSONArray data) {
        List<CompetitionDetail> competitionDetailList = new ArrayList<CompetitionDetail>();

        for (int i = 0; i < data.length(); ++i) {
            // optJSONObject returns null for entries that are not objects, so those are skipped;
            // the parsed details keep the order of the array.
            JSONObject json = data.optJSONObject(i);
            if (json != null) {
                CompetitionDetail competitionDetail = mCompetitionDetailParser.parse(json);
                competitionDetailList.add(competitionDetail);
            }
        }
        return competitionDetailList;
    }
}
