/*
 * Loads the tips list from the "TipsList" service for one day, or with no date when the date is
 * null, and turns each JSON object of the returned array into a CompetitionDetail through the
 * injected parser. Before parsing, it keeps the raw response. A dated request for today or
 * tomorrow is saved through Parameter together with that day's start timestamp, and other dates
 * are not saved. An undated request goes into the static DATA_WS_ALL_TIPS string, which all
 * instances share.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;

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

public class PronoEventListLoader extends AllFootballLoaderJSONArray<List<CompetitionDetail>> {
    private static final String OPERATION = "TipsList";
    /**
     * Static, so every undated load overwrites it with the raw JSON text of its response.
     */
    public static String DATA_WS_ALL_TIPS = null; // contient le fichier json de la derniere requete WS effectuée sans date

    //=======================================================================================
    // PRIVATE FIELDS
    //=======================================================================================
    @Inject
    private ICompetitionDetailJSONParser mCompetitionDetailParser;
    /**
     * Kept for the Parameter setters called in saveInCache.
     */
    private Context mContext;
    private LocalDate mDate = null; // si null, aucune date n'est envoyée

    // format des jours
    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
            Locale.US);


    //=======================================================================================
    // CONSTRUCTOR
    //=======================================================================================
    public PronoEventListLoader(Context context, LocalDate date) {
        super(context);
        mContext = context;
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        // A null date makes getUrl leave out the Date parameter and makes parse store the response
        // in DATA_WS_ALL_TIPS.
        mDate = date;
    }


    //=======================================================================================
    // URL
    //=======================================================================================

    @Override
    protected String getUrl() {

        List<String> params = ServicesConfig.getParams();

        // The date is formatted as yyyy-MM-dd with ASCII digits.
        if (mDate != null)
            params.add("Date=" + mSimpleDateFormat.format(mDate.toDate()));
        // Example: a dated request ends with "&Date=" followed by the yyyy-MM-dd form after the
        // common params.
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }


    //=======================================================================================
    // PARSE
    //=======================================================================================
    @Override
    protected List<CompetitionDetail> parse(JSONArray data) {

        // The raw JSON is stored before parsing, so it is kept even if some entries fail to parse.
        if (mDate != null) {
            // Sauvegarde json du flux des pronostics
            saveInCache(data);
        } else {
            // sauvegarde json du flux de tous les pronostics
            DATA_WS_ALL_TIPS = data.toString();
        }

        // Entries that are not objects, or that the parser turns into null, are left out, so the
        // list can be shorter than the array.
        List<CompetitionDetail> rankings = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {
            JSONObject objectRanking = data.optJSONObject(i);
            if (objectRanking != null) {

                CompetitionDetail ranking = mCompetitionDetailParser.parse(objectRanking);
                if (ranking!= null)
                    rankings.add(ranking);
            }
        }

        return rankings;
    }

    private void saveInCache(JSONArray data) {

        // All three values are taken at the start of the day in the default time zone, so the
        // comparisons below work on whole days.
        DateCustom todayDate = new DateCustom(LocalDate.now().toDateTimeAtStartOfDay().getMillis());
        DateCustom tomorrowDate = new DateCustom(LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().getMillis());
        DateCustom currentDate = new DateCustom(mDate.toDateTimeAtStartOfDay().getMillis());

        // Only today and tomorrow have cache slots; any other date skips both branches and is not
        // stored.
        if (DateCustom.isSameDate(todayDate, currentDate)) {
            Parameter.setJsonTodayWSTipsList(mContext, data.toString());
            Parameter.setTimestampTodayWSTipsList(mContext, LocalDate.now().toDateTimeAtStartOfDay().getMillis());

        } else if (DateCustom.isSameDate(tomorrowDate, currentDate)) {
            Parameter.setJsonTomorrowWSTipsList(mContext, data.toString());
            Parameter.setTimestampTomorrowWSTipsList(mContext, LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().getMillis());
        }
    }

}
