/*
 * Loads the countries that have tips for a given day and wraps each parsed Country in a
 * CountryPronoContainer that also holds its tip count. The constructor formats the optional date
 * once into a string, and getUrl adds it to the shared service parameters. parse then maps each
 * array element through the injected country parser.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.dralenix.livefootball.prono.countryList.CountryPronoContainer;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONArray;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;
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

public class TipsCountryListLoader extends AllFootballLoaderJSONArray<ArrayList<CountryPronoContainer>> {
    protected static String OPERATION = "CountriesWithTipsList";
    private String mDate;
    private SimpleDateFormat mSimpleDateFormat;
    @Inject
    ICountryJSONParser mCountryParser;

    public TipsCountryListLoader(Context context, LocalDate date) {
        super(context);
        // The formatter is pinned to Locale.US so the year-month-day digits do not follow the
        // device locale.
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        // With a null date mDate stays null, and getUrl then sends no Date parameter.
        if (date != null) {
            mDate = mSimpleDateFormat.format(date.toDate());
        }
    }

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();
        if (!Strings.isNullOrEmpty(mDate)) {
            params.add("Date=" + mDate);
        }
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected ArrayList<CountryPronoContainer> parse(JSONArray json) {
        ArrayList<CountryPronoContainer> countryList = new ArrayList<>();
        for (int i=0; i < json.length(); ++i) {
            JSONObject object = json.optJSONObject(i);
            if (object != null) {
                // Countries the parser cannot build come back null and are left out of the result.
                Country country = mCountryParser.parse(object);
                if (country != null) {
                    CountryPronoContainer pronoContainer = new CountryPronoContainer(country);
                    // nbTips is read from the same raw object; optInt gives 0 when it is missing
                    // or not numeric.
                    pronoContainer.nbEventsPronostics = object.optInt("nbTips");
                    countryList.add(pronoContainer);
                }
            }
        }
        return countryList;
    }
}
