/*
 * Searches players by name and turns the returned JSON array into PlayerDetailLoaderContainer
 * objects with Gson. getUrl percent-encodes the stored name into the PlayerName parameter on each
 * call. parse maps each object entry. Both methods override AllFootballLoaderJSONArray.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.dralenix.livefootball.data.competition.PlayerDetailLoaderContainer;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONArray;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class SearchPlayerLoader extends AllFootballLoaderJSONArray<List<PlayerDetailLoaderContainer>> {

    private static final String OPERATION = "SearchPlayer";

    /**
     * The search text as the caller gave it; getUrl encodes it anew each time.
     */
    private String mScheme;

    public SearchPlayerLoader(Context context, String scheme) {
        super(context);
        mScheme = scheme;
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();
        // The name is percent-encoded, for example "ab cd" becomes "ab%20cd" and "a&b" becomes
        // "a%26b". mScheme itself is left as typed, so repeat calls send the same URL.
        params.add("PlayerName=" + Uri.encode(mScheme));

        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected List<PlayerDetailLoaderContainer> parse(JSONArray data) {
        List<PlayerDetailLoaderContainer> playerDetailLoaderContainerList = Collections.emptyList();
        // Null or empty input returns Collections.emptyList(), which cannot be modified; otherwise
        // a new ArrayList holds one entry per object.
        if (data != null && data.length() > 0){
            Gson gson = new Gson();
            playerDetailLoaderContainerList = new ArrayList<PlayerDetailLoaderContainer>();
            for (int i = 0; i < data.length(); ++i) {
                // Entries that are not JSON objects come back null and are skipped; Gson reads
                // each object through its string form.
                JSONObject json = data.optJSONObject(i);
                if (json != null){
                    PlayerDetailLoaderContainer playerDetailLoaderContainer = gson.fromJson(json.toString(), PlayerDetailLoaderContainer.class);
                    playerDetailLoaderContainerList.add(playerDetailLoaderContainer);
                }
            }
        }
        return playerDetailLoaderContainerList;
    }
}
