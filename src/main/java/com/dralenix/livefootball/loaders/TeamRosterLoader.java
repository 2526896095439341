/*
 * Loads one team with its players by team id, returning a Team built by the injected team parser
 * from the response object.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;

import com.google.inject.Inject;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONObject;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

import roboguice.RoboGuice;

public class TeamRosterLoader extends AllFootballLoaderJSONObject<Team> {
    private static final String OPERATION = "TeamPlayers";

    private final int mTeamId;

    @Inject
    private ITeamJSONParser mTeamJSONParser;

    public TeamRosterLoader(Context context, int teamId) {
        super(context);
        // Injection fills mTeamJSONParser here, and parse depends on it, so this call must stay in
        // the constructor.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        mTeamId = teamId;
    }

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();

        // The team id is the only value added to the shared service parameters.
        params.add("TeamID=" + mTeamId);

        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected Team parse(JSONObject json) {
        // The whole response object goes to the parser, which decides how the players are attached
        // to the Team.
        return mTeamJSONParser.parse(json);
    }
}
