/*
 * Loads the list of match days and maps each date to its event count, favourite-event count and
 * the ids of countries with matches. getUrl adds the time zone, an optional country, the day type
 * and the user token to the shared parameters. parse turns each array element into a Container
 * keyed by its LocalDate. A malformed element is logged and skipped, so the other dates still
 * load.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONArray;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

public class EventDateListLoader extends AllFootballLoaderJSONArray<Map<LocalDate, EventDateListLoader.Container>> {

    /**
     * Sent as DayTypeFilter; TYPE_DEFAULT is the initial value of mType when no type is passed.
     */
    public final static int TYPE_DEFAULT = 1;
    public static int TYPE_PRONO = 3;
    public static int TYPE_VIDEO = 4;


    private final static String OPERATION = "MatchDaysList";


    private final static String NB_EVENT_KEY = "nbEvents";
    private final static String NB_FAV_KEY = "nbEventsUser";
    private final static String NB_COUNTRIES_LIST_KEY = "countriesList";
    private final static String DATE_KEY = "date";

    private int mCountryId = 0;
    private int mType = TYPE_DEFAULT;

    /**
     * Parses dates at day precision from strings in the form year-month-day, for example
     * "2016-03-05".
     */
    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * nbFav stays 0 and countriesList stays empty when the response omits their keys.
     */
    public class Container{
        public int nbEvent = 0;
        public int nbFav = 0;
        public List<Integer> countriesList = new ArrayList<>();
    }

    public EventDateListLoader(Context pContext) {
        super(pContext);
        mCountryId = 0;
    }

    /**
     * @param pCountryId used to list the matchday for the country
     */
    public EventDateListLoader(Context pContext, int pCountryId) {
        super(pContext);
        mCountryId = pCountryId;
    }

    /**
     * @param pCountryId used to list the matchday for the country
     * @param pType used to add the matchday type
     */
    public EventDateListLoader(Context pContext, int pCountryId, int pType) {
        super(pContext);
        mCountryId = pCountryId;
        mType = pType;
    }

    @Override
    protected String getUrl() {
        List<String> lParams = ServicesConfig.getParams();

        lParams.add("TimeLag=" + Parameter.TIME_ZONE);

        // A country id of 0, which the one-argument constructor sets, sends no country filter.
        if (mCountryId > 0) {
            lParams.add("CountryID=" + mCountryId);
        }

        lParams.add("DayTypeFilter=" + mType);

        lParams.add("UserToken=" + Favoris.getToken(getContext()));

        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", lParams);
    }

    @Override
    protected Map<LocalDate, Container> parse(JSONArray pData) {

        // A date that appears twice keeps only the Container from the later element.
        Map<LocalDate, Container> lMap = new HashMap<LocalDate, Container>();
        JSONObject lJSONEventDate;
        LocalDate lLocalDate;

        for (int i = 0; i < pData.length(); i++) {

            // Any exception in one element drops only that element. Examples are a null element
            // (optJSONObject returns null), an unparsable date, or a non-integer country id.
            try {

                lJSONEventDate = pData.optJSONObject(i);
                // A missing date gives an empty string from optString, which makes parse throw, so
                // the element is skipped.
                Date d= mSimpleDateFormat.parse(lJSONEventDate.optString(DATE_KEY));
                lLocalDate = new LocalDate(d);

                Container container = new Container();

                container.nbEvent = lJSONEventDate.optInt(NB_EVENT_KEY);

                // The has check keeps the default 0 when the key is absent.
                if(lJSONEventDate.has(NB_FAV_KEY)) {
                    container.nbFav = lJSONEventDate.optInt(NB_FAV_KEY);
                }

                if(lJSONEventDate.has(NB_COUNTRIES_LIST_KEY)) {
                    JSONArray jsonArray = lJSONEventDate.optJSONArray(NB_COUNTRIES_LIST_KEY);

                    // If the key holds something other than an array, optJSONArray returns null
                    // and length() throws. The catch then drops the whole date entry.
                    for(int j = 0; j < jsonArray.length(); j++){
                        container.countriesList.add(jsonArray.getInt(j));
                    }
                }

                lMap.put(lLocalDate, container);
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e("NET", "json malformed", e);
            }
        }

        return lMap;
    }
}
