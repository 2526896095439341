/*
 * Requests the player ranking of one competition detail and turns the returned JSON array into
 * Season objects. getUrl adds the competition detail id to the shared ServicesConfig parameters
 * and logs the full URL. parse hands each object entry to the injected season parser. Both methods
 * override AllFootballLoaderJSONArray.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.dralenix.livefootball.structure.entity.Season;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONArray;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ISeasonJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class RankingPlayerListLoader extends AllFootballLoaderJSONArray<List<Season>> {

    private static final String OPERATION = "PlayersRanking";

    /**
     * Filled by the RoboGuice injection call in the constructor, so it is set before parse runs.
     */
    @Inject
    private ISeasonJSONParser mSeasonJSONParser;

    private final int mCompetitionDetailsId;

    public RankingPlayerListLoader(Context context, int competitionDetailId) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        mCompetitionDetailsId = competitionDetailId;
    }

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();
        // An id of 42 gives "CompetitionDetailsID=42"; the id is sent even when it is 0.
        params.add("CompetitionDetailsID=" + String.valueOf(mCompetitionDetailsId));

        Log.i("RankingPlayerListLoader", "getUrl: " + ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params));
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected List<Season> parse(JSONArray data) {
        List<Season> seasonList = new ArrayList<Season>();

        for (int i = 0; i < data.length(); ++i) {
            // Entries that are not JSON objects give null here and are skipped; whatever the
            // parser returns is added as it is.
            JSONObject json = data.optJSONObject(i);
            if (json != null) {
                Season season = mSeasonJSONParser.parse(json);
                seasonList.add(season);
            }
        }
        return seasonList;
    }

}
