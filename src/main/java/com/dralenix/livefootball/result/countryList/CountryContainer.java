/*
 * Wraps a Country with an enabled flag, true unless the two-argument constructor says otherwise,
 * plus public counters and maps left for other code to fill.
 */
package com.dralenix.livefootball.result.countryList;

import com.dralenix.livefootball.structure.entity.Country;

import java.util.Map;

public class CountryContainer
{
	private Country country = null;
	private boolean isEnabled = true;

	public int nbEvents = 0;
	public int nbLives = 0;

	public Map<Integer, Integer> nbCompetitionDetailEvents = null;
	public Map<Integer, Integer> nbCompetitionDetailLiveEvents = null;

	public CountryContainer(Country country)
	{
		this.country = country;
	}

	public CountryContainer(Country country, boolean isEnabled)
	{
		this.country = country;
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
}
