/*
 * Looks up the user's country through UserCountryLoader and, when a code comes back, stores it in
 * Parameter and rebuilds ServicesConfig.countryCode. initCountryCode must come first: it keeps the
 * activity the callbacks use and starts loader 114588, which the loader manager reuses if it
 * already exists.
 */
package com.dralenix.livefootball.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dralenix.livefootball.loaders.UserCountryLoader;
import com.dralenix.livefootball.structure.entity.UserCountry;
import com.dralenix.livefootball.webservices.services.ServicesConfig;

public class IpUserManager implements LoaderManager.LoaderCallbacks<UserCountry> {
    private static final int LOADER_ID = 114588;

    private FragmentActivity activity;

    public void initCountryCode(FragmentActivity activity) {
        this.activity = activity;
        activity.getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<UserCountry> onCreateLoader(int id, Bundle args) {
        return new UserCountryLoader(activity);
    }

    @Override
    public void onLoadFinished(Loader<UserCountry> loader, UserCountry data) {
        // Null data, a null code and an empty code are all ignored, leaving earlier values in
        // place.
        if (data != null && data.getCountryCode() != null && !data.getCountryCode().isEmpty()
        && !data.getCountryCode().equals("")) {
            Parameter.setHasCountryCodeByIp(activity);
            Parameter.setCountryCode(activity, data.getCountryCode());
            // Joins the stored language code and the country code with an underscore, e.g. fr and
            // BE give fr_BE.
            ServicesConfig.countryCode = Parameter.getLanguageCode(activity) + "_" + data.getCountryCode();
        }
    }

    @Override
    public void onLoaderReset(Loader<UserCountry> loader) {

    }
}
