/*
 * Requests the user country operation with only the shared service parameters and maps the whole
 * response object onto UserCountry with Gson.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;

import com.google.gson.Gson;
import com.dralenix.livefootball.structure.entity.UserCountry;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONObject;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

import roboguice.RoboGuice;

public class UserCountryLoader extends AllFootballLoaderJSONObject<UserCountry> {
    private static final String OPERATION = "UserCountry";

    public UserCountryLoader(Context context) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();

        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected UserCountry parse(JSONObject json) {
        // A new Gson is made on each parse call; nothing is kept between loads.
        Gson gson = new Gson();

        // The response is turned back into a string so Gson can bind it, matching JSON keys to
        // UserCountry fields by Gson's default naming.
        return gson.fromJson(json.toString(), UserCountry.class);
    }
}
