/*
 * Manager for Country entities that also loads the competition ids of a country.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.entity.Country;

import java.util.List;

public interface ICountryManager extends IManager<Country> {
    void loadCompetitionsIdsFromCountry(Country country, Listener<List<Integer>> listener);
}
