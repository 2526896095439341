/*
 * Searches teams by name and turns the returned JSON array into Team objects through the injected
 * team parser. getUrl places the encoded name in the TeamName parameter. parse keeps only the
 * teams the parser returns as non-null.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;
import android.net.Uri;

import com.google.inject.Inject;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONArray;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class SearchTeamLoader extends AllFootballLoaderJSONArray<List<Team>> {

    private static final String OPERATION = "SearchTeam";

    /**
     * Set by the injection call in the constructor, which has to run before parse.
     */
    @Inject
    private ITeamJSONParser mTeamJSONParser;

    /**
     * The search text as given; it is not changed after construction.
     */
    private String mScheme;

    public SearchTeamLoader(Context context, String scheme) {
        super(context);
        mScheme = scheme;
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();
        // The name is percent-encoded, spaces as "%20". mScheme itself is left as typed, so repeat
        // calls send the same URL.
        params.add("TeamName=" + Uri.encode(mScheme));

        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected List<Team> parse(JSONArray data) {
        List<Team> teamList = new ArrayList<Team>();
        for (int i = 0; i < data.length(); ++i) {
            JSONObject json = data.optJSONObject(i);
            if (json != null) {
                Team team = mTeamJSONParser.parse(json);
                // A null from the parser drops that entry, so the list can be shorter than the
                // array; entries that are not objects are skipped before parsing.
                if (team != null) {
                    teamList.add(team);
                }
            }
        }
        return teamList;
    }
}
