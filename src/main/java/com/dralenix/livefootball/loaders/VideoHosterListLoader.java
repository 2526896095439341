/*
 * Fetches the list of video hosters, sending only the shared service parameters, and parses each
 * element of the returned array into a VideoHoster with the injected hoster parser.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;

import com.google.inject.Inject;
import com.dralenix.livefootball.structure.entity.VideoHoster;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONArray;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoHosterJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class VideoHosterListLoader extends AllFootballLoaderJSONArray<ArrayList<VideoHoster>> {

    private static final String OPERATION = "VideoHostList";

    @Inject
    private IVideoHosterJSONParser mVideoHosterParser;

    public VideoHosterListLoader(Context context) {
        super(context);
        // Fills mVideoHosterParser, which parse relies on.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();

        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected ArrayList<VideoHoster> parse(JSONArray json) {
        // Returns a new list that is empty when no element parses. Elements that are not JSON
        // objects, or that the parser turns into null, are skipped, so the list can be shorter
        // than the array.
        ArrayList<VideoHoster> videoHosterList = new ArrayList<>();
        for (int i=0; i < json.length(); ++i) {
            JSONObject videoHoster = json.optJSONObject(i);
            if (videoHoster != null) {
                VideoHoster videoHosterParsed = mVideoHosterParser.parse(videoHoster);
                if (videoHosterParsed != null) {
                    videoHosterList.add(videoHosterParsed);
                }
            }
        }
        return videoHosterList;
    }
}
