/*
 * Fetches per-day match counts and builds a map from each LocalDate to a Container. Each Container
 * holds the event count, the favourites count and a list of country ids. The date string is parsed
 * with a locale-dependent SimpleDateFormat. Any failure while building the map is recorded and
 * stops the whole reply, so the listener receives either the complete map or nothing.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

public class EventDateListLoader extends ServiceLoader
{

    private static final String OPERATION = "MatchDaysList";
    private static final String DATE_KEY = "date";
    private static final String NB_FAV_KEY = "nbEventsUser";
    private static final String NB_EVENT_KEY = "nbEvents";
    private static final String NB_COUNTRIES_LIST_KEY = "countriesList";

    public static final int TYPE_DEFAULT = 1;
    public static int TYPE_VIDEO = 4;
    public static final int TYPE_PRONO = 3;

    /**
     * CountryID is sent only when countryId is positive. With 0 or a negative value the
     * filter is left out.
     */
    public static void getData(Context context, final int id, int countryId, int dayTypeFilter, final Listener listener)
    {
        List<String> params = ServiceConfig.getParams();
        params.add("TimeLag=" + Parameters.TIME_ZONE);

        if (countryId > 0)
        {
            params.add("CountryID=" + countryId);
        }

        params.add("DayTypeFilter=" + dayTypeFilter);

        // The token is always added. loadUrl masks it before logging the URL.
        params.add("UserToken=" + Favoris.getToken(context));

        loadUrl(context, ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params), new ServiceLoader.Listener()
        {
            @Override
            public void onSuccess(String response)
            {


                try {

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale(Parameters.getLanguageCodeForDate(context)));

                    JSONArray jsonArray = new JSONArray(response);
                    Map<LocalDate, Container> map = new HashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        // A missing date key yields "", which makes parse throw and abandons the
                        // whole response in the catch below.
                        LocalDate localDate = new LocalDate(dateFormat.parse(jsonObject.optString(DATE_KEY)));

                        final Container container = new Container();
                        container.nbEvent = jsonObject.optInt(NB_EVENT_KEY);
                        // Without the key, nbFav keeps its default of 0.
                        if (jsonObject.has(NB_FAV_KEY)) {
                            container.nbFav = jsonObject.optInt(NB_FAV_KEY);
                        }
                        if (jsonObject.has(NB_COUNTRIES_LIST_KEY)) {
                            JSONArray countriesList = jsonObject.optJSONArray(NB_COUNTRIES_LIST_KEY);
                            // getInt throws on a non-integer entry, which also abandons the whole
                            // map.
                            for (int j = 0 ; j < countriesList.length() ; j++){
                                container.countriesList.add(countriesList.getInt(j));
                            }
                        }
                        // If two entries carry the same date, the later one replaces the earlier.
                        map.put(localDate, container);
                    }
                    // Reached only when every entry parsed, so callers never see a partial map.
                    listener.onSuccess(id, map);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("NET", "json malformed", e);
                }

            }

            @Override
            public void onError(Exception exception)
            {

            }
        });
    }

    /**
     * Counts for a single day. The fields default to 0 when the response omits them.
     */
    public static class Container
    {
        public int nbFav = 0;
        public int nbEvent = 0;

        /**
         * Final reference, filled in place while the response is parsed.
         */
        public final List<Integer> countriesList = new ArrayList<>();
    }


    public interface Listener
    {
        void onSuccess(int id, Map<LocalDate, Container> dates);
    }
}
