/*
 * Loads the match list for a date as CompetitionDetail groups and caches the raw JSON when that
 * date is yesterday, today or tomorrow. getData formats the date and adds the favourites token
 * when the server setting allows it. loadUrl then calls back. A response reaches the listener only
 * if TestUtils.isResultEventListJSONValid accepts it; an invalid body produces no callback at all.
 * Transport errors are forwarded to listener.onError. saveInCache stores the JSON and a
 * start-of-day timestamp in Parameters, one slot per relative day.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Utils.DateCustom;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.Utils.TestUtils;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

public class ResultEventListLoader extends ServiceLoader {
    private static final String OPERATION = "MatchList";

    public static void getData(Context context, final int id, LocalDate date, final Listener listener) {
        // Date format
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale(Parameters.getLanguageCodeForDate(context)));
        // Converted at the start of the day in the default zone, then written as year-month-day.
        String dateParam = sdf.format(date.toDate());

        List<String> params = ServiceConfig.getParams();
        params.add("Date=" + dateParam);

        // Both conditions must hold: getMatchListToken must be 1 and the user must have
        // favourites; otherwise no token is sent.
        if (Parameters.getInstance().getMatchListToken() == 1 && Favoris.hasFavoris(context)) {
            params.add("UserToken=" + Favoris.getToken(context));
        }

        String url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);

        loadUrl(context, url, new ServiceLoader.Listener() {

            @Override
            public void onSuccess(String json) {
                // Every response is added to the crash-report log before validation, whether or
                // not it is accepted.
                FirebaseCrashlytics.getInstance().log("WS " + OPERATION + " : " + json);

                if (TestUtils.isResultEventListJSONValid(json)) {
                    List<CompetitionDetail> list = null;
                    try {
                        Gson gson = new Gson();
                        // Mapping runs only on a body that passed validation; Arrays.asList gives
                        // a fixed-size list.
                        list = Arrays.asList(gson.fromJson(json, CompetitionDetail[].class));

                        // Save in cache
                        saveInCache(context, date, json);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log("WS " + OPERATION + " : " + json);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e("ZALVOTIX", "", e);
                    }
                    // If mapping threw, list is still null here, and the listener receives null.
                    listener.onSuccess(id, list);
                }
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }

    /**
     * Unlike most loaders here, this listener also receives transport failures through onError.
     */
    public interface Listener {
        void onSuccess(int id, List<CompetitionDetail> items);

        void onError(Exception e);
    }

    /**
     * Compares the requested day with yesterday, today and tomorrow by calendar date and writes
     * the JSON plus that day's start-of-day millis to the matching slot. For example, requesting
     * tomorrow writes the tomorrow JSON and tomorrow's midnight timestamp. Any other date is not
     * cached.
     */
    private static void saveInCache(Context context, LocalDate localDate, String json) {
        DateCustom todayDate = new DateCustom(LocalDate.now().toDateTimeAtStartOfDay().getMillis());
        DateCustom yesterdayDate = new DateCustom(LocalDate.now().minusDays(1).toDateTimeAtStartOfDay().getMillis());
        DateCustom tomorrowDate = new DateCustom(LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().getMillis());
        DateCustom comingDate = new DateCustom(localDate.toDateTimeAtStartOfDay().getMillis());

        // A null context skips caching entirely.
        if (context != null) {
            if (DateCustom.isSameDate(todayDate, comingDate)) {
                Parameters.setJsonTodayWSMatchList(context, json);
                Parameters.setTimestampTodayWSMatchList(context, LocalDate.now().toDateTimeAtStartOfDay().getMillis());
            } else if (DateCustom.isSameDate(yesterdayDate, comingDate)) {
                Parameters.setJsonYesterdayWSMatchList(context, json);
                Parameters.setTimestampYesterdayWSMatchList(context, LocalDate.now().minusDays(1).toDateTimeAtStartOfDay().getMillis());
            } else if (DateCustom.isSameDate(tomorrowDate, comingDate)) {
                Parameters.setJsonTomorrowWSMatchList(context, json);
                Parameters.setTimestampTomorrowWSMatchList(context, LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().getMillis());
            }
        }
    }
}
