/*
 * Narrows competition lists and per-day event maps down to the user's favourite countries, which
 * Parameters.getMyCountryList returns as string ids. Both overloads return their input unchanged
 * when no favourites are set. If anything throws, they report the error to Crashlytics and logcat
 * and fall back to the whole input.
 */
package com.dralenix.livefootball.Managers;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.EventDateListLoader;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public abstract class MyCountryManager {

    public MyCountryManager() {
        Tracker.log("MyCountryManager");
    }

    /**
     * Output is grouped by favourite order, then by input order. Favourites ["3","7"] and
     * competitions in countries 7, 3, 7 give the country-3 competition first, then both country-7
     * ones. A favourite listed twice adds its matches twice.
     */
    public static List<CompetitionDetail> getCountryListWithFavorite(Context context, List<CompetitionDetail> competitionDetailList) {
        List<CompetitionDetail> result = new ArrayList<>();
        try {
            List<String> countryList = Parameters.getMyCountryList(context);
            if (countryList == null || countryList.size() == 0) {
                return competitionDetailList;
            }
            for (String idCountry : countryList) {
                for (CompetitionDetail competitionDetail : competitionDetailList) {
                    // A non-numeric id, or a null anywhere in the season/competition/country
                    // chain, throws here. The whole call then returns the unfiltered list, and any
                    // matches already collected are dropped.
                    if (competitionDetail.getSeason().getCompetition().getCountry().getId() == Integer.parseInt(idCountry)) {
                        result.add(competitionDetail);
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ZALVOTIX", "", e);
            result = competitionDetailList;
        }
        return result;
    }


    /**
     * Keeps a day when its countriesList contains at least one favourite id and drops every other
     * day. If no day matches, the result is an empty map. The result is a HashMap, so any order
     * the input map had is lost.
     */
    public static Map<LocalDate, EventDateListLoader.Container> getCountryListWithFavorite(Context context, Map<LocalDate, EventDateListLoader.Container> eventDate) {
        Map<LocalDate, EventDateListLoader.Container> result = new HashMap<>();
        try {
            List<String> countryList = Parameters.getMyCountryList(context);
            if (countryList == null || countryList.size() == 0) {
                return eventDate;
            }
            for (Map.Entry<LocalDate, EventDateListLoader.Container> day : eventDate.entrySet()) {
                LocalDate localDate = day.getKey();
                EventDateListLoader.Container container = day.getValue();
                boolean containCountry = false;
                for (String idCountry : countryList) {
                    // Integer.valueOf matches the boxed Integer elements of countriesList. A
                    // non-numeric id throws and sends the call to the fallback.
                    if (container.countriesList.contains(Integer.valueOf(idCountry))) {
                        containCountry = true;
                    }
                }
                if(containCountry){
                    result.put(localDate, container);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ZALVOTIX", "", e);
            result = eventDate;
        }
        return result;
    }
}
