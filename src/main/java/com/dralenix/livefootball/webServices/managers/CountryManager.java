/*
 * Backs ICountryManager for Country on SimpleEntityManager; the competition id loader and refresh
 * both return without touching their arguments.
 */
package com.dralenix.livefootball.webservices.managers;

import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.webservices.managers.model.SimpleEntityManager;

import java.util.List;

public class CountryManager extends SimpleEntityManager<Country> implements ICountryManager {

    /**
     * The listener never receives a list of competition ids.
     */
    @Override
    public void loadCompetitionsIdsFromCountry(Country country, IManager.Listener<List<Integer>> listener) {

    }

    /**
     * No callback reaches the listener.
     */
    @Override
    public void refresh(Country country, IManager.Listener<Country> listener) {

    }

}
