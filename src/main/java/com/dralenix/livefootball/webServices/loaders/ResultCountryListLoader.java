/*
 * Loads the countries that have matches on a given date and wraps each in a CountryContainer that
 * carries its event and live-event counts. The date is formatted as year-month-day and sent as the
 * Date parameter. Gson maps the response array. Null entries are skipped, and a failure is
 * reported and leaves whatever containers were built so far.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Navigation.Menu.Result.countryList.CountryContainer;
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

public class ResultCountryListLoader extends ServiceLoader {
    private static final String OPERATION = "CountriesList";

    public static void getData(Context context, final int id, LocalDate date, final Listener listener) {
        // The pattern gives a four-digit year, two-digit month and two-digit day joined by dashes;
        // the locale comes from the app's language setting for dates.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale(Parameters.getLanguageCodeForDate(context)));
        // toDate turns the Joda LocalDate into a java.util.Date at the start of that day in the
        // default time zone before formatting.
        String dateParam = sdf.format(date.toDate());

        List<String> params = ServiceConfig.getParams();
        params.add("Date=" + dateParam);

        String url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);

        loadUrl(context, url, new ServiceLoader.Listener() {

            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();

                // Filled one country at a time, so containers built before an exception are still
                // delivered; a failure on the first element leaves it empty.
                ArrayList<CountryContainer> countries = new ArrayList<>();

                try {
                    // A null result (empty body) makes the loop throw, and that lands in the catch
                    // with the list empty.
                    Country[] countryArray = gson.fromJson(json, Country[].class);
                    for (Country country : countryArray) {
                        // JSON null elements map to null slots and are skipped.
                        if (country != null) {
                            CountryContainer container = new CountryContainer(country);
                            // The counts are copied onto the container's public fields after
                            // construction, where the list display can read them directly.
                            container.nbEvents = country.getNbEvents();
                            container.nbLives = country.getNbLiveEvents();

                            countries.add(container);
                        }
                    }
                } catch (Exception e) {
                    // Logs the raw response before recording the exception so the failing payload
                    // is kept.
                    FirebaseCrashlytics.getInstance().log("WS " + OPERATION + " : " + json);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("ZALVOTIX", "", e);
                }
                listener.onSuccess(id, countries);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public interface Listener {
        void onSuccess(int id, ArrayList<CountryContainer> items);
    }
}
