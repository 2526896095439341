/*
 * Supplies SeasonSoccer objects through Guice. The injected competition, season and competition
 * detail managers are kept in fields. get() builds a new SeasonSoccer from them on each call, so
 * all seasons from one provider share those three managers.
 */
package com.dralenix.livefootball.structure.soccer.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.structure.soccer.entity.SeasonSoccer;

/**
 * Provider object to get an instance of SeasonSoccer.
 */
public class SeasonSoccerProvider implements Provider<SeasonSoccer> {

    /**
     * Assigned only in the constructor.
     */
    private ICompetitionManager competitionManager;
    private ISeasonManager seasonManager;
    private ICompetitionDetailManager competitionDetailManager;

    @Inject
    public SeasonSoccerProvider(ICompetitionManager competitionManager,
                                ISeasonManager seasonManager,
                                ICompetitionDetailManager competitionDetailManager) {
        this.competitionManager = competitionManager;
        this.seasonManager = seasonManager;
        this.competitionDetailManager = competitionDetailManager;
    }

    /**
     * Argument order is competition, season, competition detail, as received by the constructor.
     */
    @Override
    public SeasonSoccer get() {
        return new SeasonSoccer(competitionManager, seasonManager, competitionDetailManager);
    }
}
