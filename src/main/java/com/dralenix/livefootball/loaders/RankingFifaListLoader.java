/*
 * Builds the URL for the FIFA ranking request and turns the returned JSON array into TeamFifa
 * objects with Gson. getUrl starts from the shared ServicesConfig parameters and adds the user
 * token only when one was given. parse maps each object entry of the array. Both methods override
 * AllFootballLoaderJSONArray.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.dralenix.livefootball.structure.entity.TeamFifaData.TeamFifa;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONArray;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class RankingFifaListLoader extends AllFootballLoaderJSONArray<List<TeamFifa>> {

    private static final String OPERATION = "RankingFifa";
    /**
     * Null or empty means the request carries no UserToken parameter at all.
     */
    private String token;

    public RankingFifaListLoader(Context context, String token) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.token = token;
    }

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();
        // For a token "abc" this appends "UserToken=abc"; a null or "" token adds nothing.
        if (!Strings.isNullOrEmpty(token)) params.add("UserToken="+token);

        // The parameters hold the user token, so they are left out of the log
        Log.i(OPERATION, "getUrl: " + ServicesConfig.baseURL + OPERATION);
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected List<TeamFifa> parse(JSONArray data) {
        // Null or empty input yields Collections.emptyList(), which cannot be modified; only
        // non-empty input gets a fresh ArrayList.
        List<TeamFifa> teamFifaList = Collections.emptyList();
        if (data != null && data.length() > 0){
            Gson gson = new Gson();
            teamFifaList = new ArrayList<TeamFifa>();
            for (int i = 0; i < data.length(); ++i) {
                // Entries that are not JSON objects come back null and are skipped; Gson reads
                // each object through its string form.
                JSONObject json = data.optJSONObject(i);
                if (json != null){
                    TeamFifa teamFifa = gson.fromJson(json.toString(), TeamFifa.class);
                    teamFifaList.add(teamFifa);
                }
            }
        }
        return teamFifaList;
    }
}
