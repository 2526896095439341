/*
 * Requests the match list for one date, optionally limited to one country, and turns the returned
 * JSON array into CompetitionDetail objects with no repeated identifier. Before parsing, parse
 * stores the raw array through Parameter when the requested date is today, yesterday or tomorrow.
 * It uses the context kept by the constructors for that storage.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.utils.DateCustom;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONArray;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class ResultEventListLoader extends AllFootballLoaderJSONArray<List<CompetitionDetail>> {

    private static final String OPERATION = "MatchList";
    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * 0 means no country filter; only the three-argument constructor sets another value.
     */
    private final int mCountryId;
    private final LocalDate mDate;
    @Inject
    private ICompetitionDetailJSONParser mCompetitionDetailParser;
    /**
     * Kept for the Parameter calls in saveInCache.
     */
    private Context mContext;

    public ResultEventListLoader(Context context, LocalDate date) {
        super(context);
        mContext = context;
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        mDate = date;
        mCountryId = 0;
    }

    public ResultEventListLoader(Context context, LocalDate date, int countryId) {
        super(context);
        mContext = context;
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        mDate = date;
        mCountryId = countryId;
    }

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();
        params.add("Date=" + mSimpleDateFormat.format(mDate.toDate()));
        // A country id of 3 adds "CountryID=3"; the default 0 sends the date only.
        if (mCountryId != 0) {
            params.add("CountryID=" + mCountryId);
        }
        Log.i("ResultEventListLoader", "getUrl: " + ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params));
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected List<CompetitionDetail> parse(JSONArray data) {

        // Runs first, so the raw array is stored exactly as received, including entries that parse
        // later drops.
        saveInCache(data);

        List<CompetitionDetail> competitionDetailList = new ArrayList<CompetitionDetail>();
        for (int i = 0; i < data.length(); ++i) {
            JSONObject json = data.optJSONObject(i);
            if (json != null) {
                CompetitionDetail competitionDetail = mCompetitionDetailParser.parse(json);
                // The first CompetitionDetail with a given identifier wins, and later ones with
                // the same id are dropped; each check scans the list built so far.
                if (competitionDetail != null
                        && !containsCompetitionId(competitionDetailList, competitionDetail.getIdentifier())) {
                    competitionDetailList.add(competitionDetail);
                }
            }
        }
        return competitionDetailList;
    }

    private void saveInCache(JSONArray data){

        // Each day is taken at its start in the default time zone, so it can be compared with the
        // requested date at the same point in the day.
        DateCustom todayDate       = new DateCustom (LocalDate.now().toDateTimeAtStartOfDay().getMillis());
        DateCustom yesterdayDate   = new DateCustom (LocalDate.now().minusDays(1).toDateTimeAtStartOfDay().getMillis());
        DateCustom tomorrowDate    = new DateCustom (LocalDate.now().plusDays(1) .toDateTimeAtStartOfDay().getMillis());
        DateCustom fetchedDate     = new DateCustom (mDate.toDateTimeAtStartOfDay().getMillis());

        // Only one branch runs, so at most one cache slot is written, and a date other than
        // yesterday, today or tomorrow writes nothing. For example, a loader built for tomorrow
        // stores the JSON text with the start-of-day millis of tomorrow.
        if(DateCustom.isSameDate(todayDate, fetchedDate)){
             Parameter.setJsonTodayWSMatchList(mContext, data.toString());
             Parameter.setTimestampTodayWSMatchList(mContext, LocalDate.now().toDateTimeAtStartOfDay().getMillis());
        }else if(DateCustom.isSameDate(yesterdayDate, fetchedDate)){
             Parameter.setJsonYesterdayWSMatchList(mContext, data.toString());
             Parameter.setTimestampYesterdayWSMatchList(mContext, LocalDate.now().minusDays(1).toDateTimeAtStartOfDay().getMillis());
        }else if(DateCustom.isSameDate(tomorrowDate, fetchedDate)){
             Parameter.setJsonTomorrowWSMatchList(mContext, data.toString());
             Parameter.setTimestampTomorrowWSMatchList(mContext, LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().getMillis());
        }
    }

    /**
     * Linear search over the list: true as soon as an entry has the same identifier, false for an
     * empty list.
     */
    private boolean containsCompetitionId(List<CompetitionDetail> itemList, int identifier) {
        boolean containsIt = false;

        for (int i = 0; i < itemList.size(); ++i) {
            CompetitionDetail competitionDetail = itemList.get(i);
            if (competitionDetail.getIdentifier() == identifier) {
                containsIt = true;
                break;
            }
        }

        return containsIt;
    }

}
