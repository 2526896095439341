/*
 * Fetches the news for one team between two dates and turns the returned JSON array into News
 * objects. The constructor stores the query values, and getUrl builds the request from the shared
 * service parameters plus those values. parse then maps each array element through Gson, while the
 * base loader class decides when these two overrides run.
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

public class TeamNewsLoader extends AllFootballLoaderJSONArray<List<News>> {
    private static final String OPERATION = "NewsList";

    private String token;
    private LocalDate startDate;
    private LocalDate endDate;

    private int teamId;

    public TeamNewsLoader(Context context, LocalDate startDate, LocalDate endDate, String token, int teamId) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        this.token = token;
        this.startDate = startDate;
        this.endDate = endDate;
        this.teamId = teamId;
    }

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();
        // Both dates are appended through LocalDate.toString, which gives ISO year-month-day text.
        params.add("FromDate=" + startDate);
        params.add("ToDate=" + endDate);
        params.add("HomeTeam=" + teamId);
        // The token is optional, so a null or empty token leaves UserToken out of the query
        // entirely.
        if (!Strings.isNullOrEmpty(token)) {
            params.add("UserToken=" + token);
        }
        // Parameters are left out of the log because they may hold the user token
        Log.i("NewsLoaderUrl", "getUrl: " + ServicesConfig.baseURL + OPERATION);
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected List<News> parse(JSONArray json) {
        // Null or empty input returns this immutable empty list, so callers must not add to the
        // result; otherwise a fresh ArrayList is returned.
        List<News> newses = Collections.emptyList();

        if (json != null && json.length() > 0) {
            Gson gson = new Gson();
            newses = new ArrayList<>();

            for (int i = 0; i < json.length(); ++i) {
                JSONObject object = json.optJSONObject(i);
                // Elements that are not JSON objects give null from optJSONObject and are skipped,
                // so the list can be shorter than the array.
                if (object != null) {
                    News news = gson.fromJson(object.toString(), News.class);
                    newses.add(news);
                }
            }
        }

        return newses;
    }

}
