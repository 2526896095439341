/*
 * Loads the news items for a date range without team filters, and maps each JSON object in the
 * response array to News with Gson. The query carries both dates and, when present, the user
 * token. parse returns an immutable empty list for a null or empty response.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.dralenix.livefootball.structure.entity.NewsData.News;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONArray;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class NewsLoader extends AllFootballLoaderJSONArray<List<News>> {

    private static final String OPERATION = "NewsList";
    private String token ;
    private LocalDate startDate ;
    private LocalDate endDate ;

    public NewsLoader(Context pContext,LocalDate pStartDate,LocalDate pEndDate,String pToken) {
        super(pContext);
        RoboGuice.getInjector(pContext).injectMembersWithoutViews(this);
        token = pToken;
        startDate = pStartDate;
        endDate = pEndDate;
    }

    @Override
    protected String getUrl() {
        List<String> lParams = ServicesConfig.getParams();
        // LocalDate.toString renders the ISO year-month-day form; a null date produces the text
        // "null".
        lParams.add("FromDate=" + startDate);
        lParams.add("ToDate=" + endDate);
        // The token parameter is left out when the token is null or empty.
        if (!Strings.isNullOrEmpty(token)) {
            lParams.add("UserToken=" + token);
        }
        // The log shows only the base URL and operation, not the parameters.
        Log.i("NewsLoaderUrl", "getUrl: "+ServicesConfig.baseURL  + OPERATION);
        return ServicesConfig.baseURL  + OPERATION + "&" + StringUtils.join("&", lParams);
    }


    @Override
    protected List<News> parse(JSONArray pData) {

        // This list is immutable, so callers must not add to the result when the response was
        // empty.
        List<News> newsList = Collections.emptyList();

        if (pData != null && pData.length() > 0) {
            Gson gson = new Gson();
            newsList = new ArrayList<>();
            for (int i = 0; i < pData.length(); i++) {
                JSONObject newsObject = pData.optJSONObject(i);
                // Elements that are not objects are skipped; the list is only as long as the
                // number of object elements.
                if (newsObject != null) {
                    newsList.add(gson.fromJson(newsObject.toString(), News.class));
                }
            }
        }
        return newsList;
    }
}
