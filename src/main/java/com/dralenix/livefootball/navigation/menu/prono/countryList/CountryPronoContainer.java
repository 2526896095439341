/*
 * Pairs a country with the tip count shown on its row and a flag that, when false, dims the row
 * and makes a tap show a message instead of selecting; rows start enabled with zero tips.
 */
package com.dralenix.livefootball.Navigation.Menu.Prono.countryList;

import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Country;

public class CountryPronoContainer {
    private Country country = null;
    private boolean isEnabled = true;
    public int nbEventsPronostics = 0;

    public CountryPronoContainer(Country c) {
        Tracker.log("CountryPronoContainer");

        country = c;
    }

    public CountryPronoContainer(Country c, boolean enable) {
        Tracker.log("CountryPronoContainer");

        country = c;
        isEnabled = enable;
    }

    public Country getCountry() {
        return country;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
