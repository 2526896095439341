/*
 * Loads one player's details from the "PlayerDetails" service, sending the player id given to the
 * constructor, and maps the whole JSON object onto a PlayerDetailLoaderContainer with Gson.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;

import com.google.gson.Gson;
import com.dralenix.livefootball.data.competition.PlayerDetailLoaderContainer;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONObject;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

import roboguice.RoboGuice;

public class PlayerDetailLoader extends AllFootballLoaderJSONObject<PlayerDetailLoaderContainer> {

    private static final String OPERATION = "PlayerDetails";

    //=======================================================================================
    // FIELDS
    //=======================================================================================
    private int mPlayerId = 0;
    //=======================================================================================
    // CONTSTRUCTOR
    //=======================================================================================
    public PlayerDetailLoader(Context context, int playerId) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        mPlayerId = playerId;
    }
    //=======================================================================================
    // LIFECYCLE
    //=======================================================================================

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();
        // Example: playerId 42 adds "PlayerID=42" after the common params.
        params.add("PlayerID=" + mPlayerId);
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected PlayerDetailLoaderContainer parse(JSONObject data) {
        if (data != null) {
            // Gson maps JSON fields to the container's fields by name; a null object gives a null
            // result instead of an exception.
            return new Gson().fromJson(data.toString(), PlayerDetailLoaderContainer.class);
        } else {
            return null;
        }
    }
}
