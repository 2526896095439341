/*
 * Loads the countries that have tips, optionally for one day, and turns each into a
 * CountryPronoContainer for the caller. For a non-null LocalDate, getData formats it as yyyy-MM-dd
 * in a locale taken from Parameters. A Date parameter is added only when that formatting yields a
 * non-empty string; the URL is then built and fetched. The response is parsed as a Country array,
 * and each non-null country becomes a container carrying its tip count. The listener always gets a
 * list, which is empty or partly filled if parsing throws.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Navigation.Menu.Prono.countryList.CountryPronoContainer;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

public class TipsCountryListLoader extends ServiceLoader {

    private static final String OPERATION = "CountriesWithTipsList";

    public interface Listener{
        public void onSuccess(int loaderId, List<CountryPronoContainer> listCountryContainer);
    }

    public static void getData(final Context context, final int loaderId, LocalDate date, final Listener listener) {
        final int id = loaderId;

        // Stays null when no date is given, which skips the Date parameter below.
        String dateString = null;
        if(date != null){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale(Parameters.getLanguageCodeForDate(context)));
            // Joda's toDate converts the LocalDate to a java.util.Date at midnight in the default
            // time zone before formatting.
            dateString = dateFormat.format(date.toDate());
        }

        List<String> params = ServiceConfig.getParams();

        if(!Strings.isNullOrEmpty(dateString))
            params.add("Date" + "=" + date);

        final String url = ServiceConfig.baseURL +
                OPERATION + "&" +
                StringUtils.join("&", params);

        loadUrl(context, url, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                // Created before parsing, so the listener never receives null, even on failure.
                List<CountryPronoContainer> countryPronoContainerList = new ArrayList<>();
                try{
                    Country[] displayCountries = gson.fromJson(json, Country[].class);
                    // Null elements, which Gson produces for JSON nulls in the array, are skipped.
                    for(Country country : displayCountries){
                        if(country != null) {
                            CountryPronoContainer cpc = new CountryPronoContainer(country);
                            // The tip count is copied from the model onto the container's own
                            // field.
                            cpc.nbEventsPronostics = country.getNbTips();
                            countryPronoContainerList.add(cpc);
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("WS "+OPERATION+" : " + json);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("ZALVOTIX", "", e);
                }
                // Runs after the catch too; if conversion stopped partway, the countries converted
                // so far are still delivered.
                listener.onSuccess(id, countryPronoContainerList);
            }

            @Override
            public void onError(Exception error) {

            }
        });

    }

}
