/*
 * Fetches tip competitions from the TipsList service, either for one day or, with a null date,
 * without a date filter, and delivers them as a list of CompetitionDetail. The raw response is
 * cached before parsing. Today's and tomorrow's bodies go into Parameters with a start-of-day
 * timestamp, and the undated body goes into the static DATA_WS_ALL_TIPS field. Other dates are
 * fetched but not cached. When parsing fails, the delivered list is empty, not null.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.DateCustom;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

public class PronoEventListLoader extends ServiceLoader {

    private static final String OPERATION = "TipsList";
    /**
     * Holds the raw body of the last undated request for the whole process; it is null until one
     * succeeds and is overwritten by each later undated response.
     */
    public static String DATA_WS_ALL_TIPS = null;

    public static void getData(final Context context,
                               final int id,
                               final LocalDate date,
                               final Listener listener) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale(Parameters.getLanguageCodeForDate(context)));

        List<String> params = ServiceConfig.getParams();

        // With a null date no Date parameter is sent; the same null check below sends the response
        // to DATA_WS_ALL_TIPS.
        if (date != null) {
            params.add("Date=" + sdf.format(date.toDate()));
        }

        String urlString = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);

        loadUrl(context, urlString, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String data) {
                // Caching runs before parsing, so a body that cannot be parsed is cached as well.
                if (date != null) {
                    saveInCache(context, date, data);

                } else {
                    DATA_WS_ALL_TIPS = data;
                }

                Gson gson = new Gson();
                List<CompetitionDetail> competitionList = new ArrayList<>();

                try {
                    CompetitionDetail[] aCompetitionList = gson.fromJson(data, CompetitionDetail[].class);
                    // The delivered list is a fixed-size view of the array. An empty body makes
                    // Gson return null and this call throw, leaving the empty default list.
                    competitionList = Arrays.asList(aCompetitionList);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("WS " + OPERATION + " : " + data);
                    FirebaseCrashlytics.getInstance().recordException(e);

                    Log.e("ZALVOTIX", "", e);
                }

                listener.onSuccess(id, competitionList);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Matches the requested day against today and tomorrow by the device's default time zone. A
     * request for the day after tomorrow matches neither branch, and nothing is stored. The saved
     * timestamp is the start of the matched day, not the download time.
     */
    private static void saveInCache(final Context context, LocalDate date, String data) {

        DateCustom todayDate = new DateCustom(LocalDate.now().toDateTimeAtStartOfDay().getMillis());
        DateCustom tomorrowDate = new DateCustom(LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().getMillis());
        DateCustom dateRequest = new DateCustom(date.toDateTimeAtStartOfDay().getMillis());

        if (DateCustom.isSameDate(todayDate, dateRequest)) {
            Parameters.setJsonTodayWSTipsList(context, data);
            Parameters.setTimestampTodayWSTipsList(context, LocalDate.now().toDateTimeAtStartOfDay().getMillis());

        } else if (DateCustom.isSameDate(tomorrowDate, dateRequest)) {
            Parameters.setJsonTomorrowWSTipsList(context, data);
            Parameters.setTimestampTomorrowWSTipsList(context, LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().getMillis());
        }
    }

    public interface Listener {
        void onSuccess(int id, List<CompetitionDetail> competitionList);
    }
}
