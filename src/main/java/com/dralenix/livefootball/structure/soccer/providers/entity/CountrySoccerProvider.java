/*
 * Supplies CountrySoccer objects through Guice: the injected country and competition managers are
 * stored once, and every get() call creates a new CountrySoccer holding both of them.
 */
package com.dralenix.livefootball.structure.soccer.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.soccer.entity.CountrySoccer;

/**
 * Provider object to get an instance of CountrySoccer.
 */
public class CountrySoccerProvider implements Provider<CountrySoccer> {

    private ICountryManager countryManager;
    private ICompetitionManager competitionManager;

    @Inject
    public CountrySoccerProvider(ICountryManager countryManager,
                                 ICompetitionManager competitionManager) {
        this.countryManager = countryManager;
        this.competitionManager = competitionManager;
    }

    /**
     * Passes the country manager first and the competition manager second, as the constructor
     * received them.
     */
    @Override
    public CountrySoccer get() {
        return new CountrySoccer(countryManager, competitionManager);
    }
}
