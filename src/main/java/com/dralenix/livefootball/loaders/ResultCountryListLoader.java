/*
 * Requests the countries that have matches on one date and builds one CountryContainer per
 * country. Each container holds the country's event and live-event counts and, per competition
 * detail id, the same two counts. The date is formatted once in the constructor, and getUrl adds
 * it to the shared ServicesConfig parameters. parse walks each country object down through
 * competitions, seasons and competitionsDetail to fill the per-detail maps.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.dralenix.livefootball.result.countryList.CountryContainer;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONArray;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class ResultCountryListLoader extends AllFootballLoaderJSONArray<ArrayList<CountryContainer>> {

    protected static String OPERATION = "CountriesList";
    /**
     * Field initializers run before the constructor body, so this formatter exists when the
     * constructor formats the date. Locale.US keeps the digits ASCII, and the result is a
     * four-digit year, month and day joined by hyphens.
     */
    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Filled by the RoboGuice injection call in the constructor.
     */
    @Inject
    ICountryJSONParser mCountryParser;
    private String mDate;

    public ResultCountryListLoader(Context context, LocalDate date) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        // The date string is fixed here, so every later call to getUrl sends the same Date
        // parameter.
        mDate = mSimpleDateFormat.format(date.toDate());
    }

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();
        params.add("Date=" + mDate);

        Log.i("OOOOLLKKHH", "getUrl: " + ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params));
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected ArrayList<CountryContainer> parse(JSONArray data) {

        ArrayList<CountryContainer> countryContainers = new ArrayList<CountryContainer>();

        for (int i = 0; i < data.length(); ++i) {
            JSONObject json = data.optJSONObject(i);
            if (json != null) {
                // A country the parser returns as null is left out of the result, along with its
                // counts.
                Country country = mCountryParser.parse(json);

                if(country != null) {
                    CountryContainer countryContainer = new CountryContainer(country);
                    // optInt gives 0 when the key is missing or not a number, so a country without
                    // counts shows 0.
                    countryContainer.nbEvents = json.optInt("nbEvents");
                    countryContainer.nbLives = json.optInt("nbLiveEvents");

                    // A key that holds something other than an array passes has() but gives null
                    // from optJSONArray, which the null checks below skip; the same pattern
                    // repeats at each level.
                    if (json.has("competitions")) {
                        JSONArray competitions = json.optJSONArray("competitions");
                        if(competitions != null) {
                            for (int c = 0; c < competitions.length(); ++c) {
                                JSONObject competitionsJson = competitions.optJSONObject(c);
                                if (competitionsJson != null) {

                                    if (competitionsJson.has("seasons")) {
                                        JSONArray seasons = competitionsJson.optJSONArray("seasons");
                                        if (seasons != null) {
                                            for (int s = 0; s < seasons.length(); ++s) {
                                                JSONObject seasonJson = seasons.optJSONObject(s);
                                                if (seasonJson != null) {
                                                    if (seasonJson.has("competitionsDetail")) {
                                                        JSONArray competitionsDetail = seasonJson.optJSONArray("competitionsDetail");
                                                        if (competitionsDetail != null) {
                                                            for (int cd = 0; cd < competitionsDetail.length(); ++cd) {
                                                                JSONObject competitionsDetailJson = competitionsDetail.optJSONObject(cd);
                                                                if (competitionsDetailJson != null) {
                                                                    if(competitionsDetailJson.has("nbEvents")){
                                                                        // The maps are created on first use, so they stay
                                                                        // null for a country whose details carry no such
                                                                        // counts; readers must allow for null.
                                                                        if(countryContainer.nbCompetitionDetailEvents == null){
                                                                            countryContainer.nbCompetitionDetailEvents = new HashMap<>();
                                                                        }
                                                                        // Keyed by the detail id, with 0 when id is missing.
                                                                        // A repeated id overwrites: details {id 7, nbEvents
                                                                        // 3} then {id 7, nbEvents 5} leave 7 mapped to 5.
                                                                        countryContainer.nbCompetitionDetailEvents.put( competitionsDetailJson.optInt("id"), competitionsDetailJson.optInt("nbEvents"));
                                                                    }
                                                                    if(competitionsDetailJson.has("nbLiveEvents")){
                                                                        if(countryContainer.nbCompetitionDetailLiveEvents == null){
                                                                            countryContainer.nbCompetitionDetailLiveEvents = new HashMap<>();
                                                                        }
                                                                        // Same keying as the event counts, so an id can
                                                                        // appear in one map and not the other.
                                                                        countryContainer.nbCompetitionDetailLiveEvents.put(competitionsDetailJson.optInt("id"), competitionsDetailJson.optInt("nbLiveEvents"));
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                        // Added after the nested walk whether or not any competitions were found,
                        // so each non-null country appears once per array entry.
                        countryContainers.add(countryContainer);
                    }

                }
            }
        return countryContainers;
        }

}
