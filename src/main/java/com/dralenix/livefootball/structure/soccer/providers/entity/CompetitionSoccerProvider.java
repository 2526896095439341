/*
 * Supplies CompetitionSoccer objects through Guice: the country, competition and season managers
 * injected into the constructor are kept in fields, and each get() call constructs a new
 * CompetitionSoccer from those same three references.
 */
package com.dralenix.livefootball.structure.soccer.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.structure.soccer.entity.CompetitionSoccer;

/**
 * Provider object to get an instance of CompetitionSoccer.
 */
public class CompetitionSoccerProvider implements Provider<CompetitionSoccer> {

    /**
     * The three fields never change after construction.
     */
    private ICountryManager countryManager;
    private ICompetitionManager competitionManager;
    private ISeasonManager seasonManager;

    @Inject
    public CompetitionSoccerProvider(ICountryManager countryManager,
                                     ICompetitionManager competitionManager,
                                     ISeasonManager seasonManager) {
        this.countryManager = countryManager;
        this.competitionManager = competitionManager;
        this.seasonManager = seasonManager;
    }

    /**
     * No caching happens here: two calls return two separate CompetitionSoccer objects that share
     * the same managers.
     */
    @Override
    public CompetitionSoccer get() {
        return new CompetitionSoccer(countryManager, competitionManager, seasonManager);
    }
}
