/*
 * Holds one country row for the country list: the Country, whether the row can be chosen, and
 * event and live counts that the list code fills in and sums. A disabled row stays visible, but
 * the adapter dims it and answers a tap with a toast.
 */
package com.dralenix.livefootball.Navigation.Menu.Result.countryList;

import com.dralenix.livefootball.WebServices.Models.Country;

import java.util.Map;

public class CountryContainer
{
    private Country country = null;
    private boolean isEnabled = true;
    public int nbEvents = 0;
    public int nbLives = 0;

    public Map<Integer,Integer> nbCompetitionDetailEvents = null;
    public Map<Integer,Integer> nbCompetitionDetailLiveEvents = null;

    public CountryContainer(Country country)
    {
        this.country =  country;
    }

    public CountryContainer(Country country, boolean isEnabled)
    {
        this.country =  country;
        this.isEnabled = isEnabled;
    }

    public Country getCountry()
    {
        return country;
    }

    public boolean isEnabled()
    {
        return isEnabled;
    }

    public void setEnabled(boolean enabled)
    {
        isEnabled = enabled;
    }
}
