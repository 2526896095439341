/*
 * Holds one list row: a country, whether it can be picked, and its tips count. Rows built from a
 * country alone start enabled with a count of zero.
 */
package com.dralenix.livefootball.prono.countryList;

import com.dralenix.livefootball.structure.entity.Country;

public class CountryPronoContainer {
    private Country country = null;
    private boolean isEnabled = true;

    /**
     * Number of tips for this country, shown in its row and summed into the "all" row.
     */
    public int nbEventsPronostics = 0;

    public CountryPronoContainer(Country c) {
        country = c;
    }

    public CountryPronoContainer(Country country, boolean isEnabled) {
        this.country = country;
        this.isEnabled = isEnabled;
    }

    public Country getCountry(){
        return country;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
