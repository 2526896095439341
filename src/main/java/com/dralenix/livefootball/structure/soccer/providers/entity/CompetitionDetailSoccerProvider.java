/*
 * Supplies CompetitionDetailSoccer objects through Guice. The injector calls the constructor once
 * with the season, competition detail, event, cup round and team managers. get() then builds a new
 * CompetitionDetailSoccer on every call and gives each one the same five manager references, so
 * those managers are state shared across all created objects.
 */
package com.dralenix.livefootball.structure.soccer.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.soccer.entity.CompetitionDetailSoccer;

/**
 * Provider object to get an instance of CompetitionDetailSoccer.
 */
public class CompetitionDetailSoccerProvider implements Provider<CompetitionDetailSoccer> {

    private ISeasonManager seasonManager;
    private ICompetitionDetailManager competitionDetailManager;
    private IEventManager eventManager;
    private ICupRoundManager mCupRoundManager;
    private ITeamManager teamManager;

    /**
     * Guice supplies all five managers from its bindings.
     */
    @Inject
    public CompetitionDetailSoccerProvider(ISeasonManager seasonManager,
                                           ICompetitionDetailManager competitionDetailManager,
                                           IEventManager eventManager,
                                           ICupRoundManager cupRoundManager,
                                           ITeamManager teamManager) {
        this.seasonManager = seasonManager;
        this.competitionDetailManager = competitionDetailManager;
        this.eventManager = eventManager;
        this.mCupRoundManager = cupRoundManager;
        this.teamManager = teamManager;
    }

    /**
     * Arguments go in the order season, competition detail, event, cup round, team, matching the
     * order in which this provider's constructor receives them; each call returns a distinct
     * object.
     */
    @Override
    public CompetitionDetailSoccer get() {
        return new CompetitionDetailSoccer(seasonManager, competitionDetailManager, eventManager, mCupRoundManager, teamManager);
    }
}
