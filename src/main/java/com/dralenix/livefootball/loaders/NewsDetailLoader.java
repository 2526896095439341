/*
 * Loads one news article by id, adding the user token when one is given, and maps the whole
 * response object to NewsDetail with Gson.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.dralenix.livefootball.structure.entity.NewsData.NewsDetail;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONObject;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

import roboguice.RoboGuice;

public class NewsDetailLoader extends AllFootballLoaderJSONObject<NewsDetail> {

    private static final String OPERATION = "NewsDetail";
    private String token ;
    private int newsId ;

    public NewsDetailLoader(Context pContext, int pNewsId,String pToken) {
        super(pContext);
        RoboGuice.getInjector(pContext).injectMembersWithoutViews(this);
        token = pToken;
        newsId = pNewsId;
    }

    @Override
    protected String getUrl() {
        List<String> lParams = ServicesConfig.getParams();
        lParams.add("NewsID=" + newsId);
        // The token parameter is left out when the token is null or empty.
        if (!Strings.isNullOrEmpty(token)) {
            lParams.add("UserToken=" + token);
        }
        // The log shows only the base URL and operation, not the parameters.
        Log.i("NewsLoaderUrl", "getUrl: "+ServicesConfig.baseURL  + OPERATION);
        return ServicesConfig.baseURL  + OPERATION + "&" + StringUtils.join("&", lParams);
    }


    @Override
    protected NewsDetail parse(JSONObject pData) {
            // Gson fills NewsDetail fields by name from the object's JSON text; keys with no
            // matching field are ignored.
            Gson gson = new Gson();
        return gson.fromJson(pData.toString(), NewsDetail.class);
    }
}
