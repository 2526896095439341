/*
 * Loads the tournament country list from the TournamentsList service, delivers it to the listener,
 * and keeps the raw body in a static field so getCountryList can rebuild the list later without
 * another request.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RankingCountryListLoader extends ServiceLoader {

    private static final String OPERATION = "TournamentsList";
    /**
     * Public and static, and overwritten by each successful download, including one that fails to
     * parse.
     */
    public static String mDataWSTournamentsList = null;

    public static void getData(final Context context,
                               final int id,
                               final Listener listener) {
        List<String> params = ServiceConfig.getParams();
        String urlString = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);

        loadUrl(context, urlString, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String data) {
                mDataWSTournamentsList = data;

                Gson gson = new Gson();
                List<Country> countryList = new ArrayList<>();

                try {
                    Country[] aCountryList = gson.fromJson(data, Country[].class);
                    // An empty body makes Gson return null and Arrays.asList throw, so the catch
                    // leaves the empty default list.
                    countryList = Arrays.asList(aCountryList);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("WS " + OPERATION + " : " + data);
                    FirebaseCrashlytics.getInstance().recordException(e);

                    Log.e("ZALVOTIX", "", e);
                }

                listener.onSuccess(id, countryList);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Re-parses the cached body on every call, so each call returns a new fixed-size list, and
     * null before any response has arrived. Unlike getData, nothing here catches parse errors: a
     * cached body that Gson rejects throws to the caller, and one that parses to null makes
     * Arrays.asList throw.
     */
    public static List<Country> getCountryList() {
        if (mDataWSTournamentsList != null) {
            Gson gson = new Gson();
            Country[] aCountryList = gson.fromJson(mDataWSTournamentsList, Country[].class);

            return Arrays.asList(aCountryList);
        }

        return null;
    }

    public interface Listener {
        void onSuccess(int id, List<Country> countryList);
    }
}
