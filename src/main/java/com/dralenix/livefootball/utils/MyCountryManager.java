/*
 * Narrows competitions, and event containers keyed by date, to the user's chosen countries from
 * Parameter.getMyCountryList. With no chosen countries, or on any exception, each method returns
 * its input unchanged, so callers always get a usable list or map.
 */
package com.dralenix.livefootball.utils;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.loaders.EventDateListLoader;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class MyCountryManager {

    /**
     * Results come in the order of the chosen-country list, then in input order within each
     * country. A competition is added once for each matching country string, so a duplicated id in
     * the country list duplicates its competitions.
     */
    public static List<CompetitionDetail> getCountryListWithFavorite(Context ctx, List<CompetitionDetail> competitionDetailList) {
        List<CompetitionDetail> cdList = new ArrayList<>();
        try {
            List<String> myCountryList = Parameter.getMyCountryList(ctx);

            if (myCountryList == null || myCountryList.size() == 0) {
                return competitionDetailList;
            }

            for (String str : myCountryList) {
                for (CompetitionDetail competitionDetail : competitionDetailList) {
                    // Identifiers are compared as strings. A null anywhere in the season,
                    // competition or country chain throws, and the whole call falls back to the
                    // unfiltered list.
                    if (String.valueOf(competitionDetail.getSeason().getCompetition().getCountry().getIdentifier()).equals(str)) {
                        cdList.add(competitionDetail);
                    }
                }
            }
        }
        catch (Exception e) {
            Crashlytics.logException(e);
            Log.e("ZALVOTIX", "", e);

            return competitionDetailList;
        }

        return cdList;
    }

    /**
     * Keeps a date when its container's countriesList holds any chosen country; the result is a
     * new HashMap, so any ordering of the input map is lost.
     */
    public static Map<LocalDate,EventDateListLoader.Container> getCountryListWithFavorite(Context ctx, Map<LocalDate, EventDateListLoader.Container> eventsDate) {
        Map<LocalDate, EventDateListLoader.Container> eventsDateMap = new HashMap<>();
        try {
            List<String> myCountryList = Parameter.getMyCountryList(ctx);

            if (myCountryList == null || myCountryList.size() == 0) {
                return eventsDate;
            }

            for (Map.Entry<LocalDate, EventDateListLoader.Container> e : eventsDate.entrySet()) {
                LocalDate key = e.getKey();
                EventDateListLoader.Container container = e.getValue();
                boolean canAdd = false;

                for (String str : myCountryList) {
                    // Integer.valueOf throws on a non-numeric country string, which sends the
                    // whole call back to the unfiltered map.
                    if (container.countriesList.contains(Integer.valueOf(str))) {
                        canAdd = true;
                    }
                }

                if (canAdd) {
                    eventsDateMap.put(key, container);
                }
            }
        }
        catch (Exception e) {
            Crashlytics.logException(e);
            Log.e("ZALVOTIX", "", e);

            return eventsDate;
        }

        return eventsDateMap;
    }
}
