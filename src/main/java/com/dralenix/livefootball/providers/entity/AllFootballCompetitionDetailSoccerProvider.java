/*
 * Supplies Guice with AllFootballCompetitionDetailSoccer instances built from five injected
 * managers: season, competition detail, event, cup round and team. Guice calls the @Inject
 * constructor once to build the provider. Each later get() call creates a new entity that shares
 * those same manager objects with every other entity this provider has returned.
 */
package com.dralenix.livefootball.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.entity.AllFootballCompetitionDetailSoccer;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;

public class AllFootballCompetitionDetailSoccerProvider
        implements Provider<AllFootballCompetitionDetailSoccer> {
    /**
     * These are set only in the constructor and then handed to every entity built, so all results
     * from one provider get the same manager of each kind.
     */
    private final ISeasonManager mSeasonManager;
    private final ICompetitionDetailManager mCompetitionDetailManager;
    private final IEventManager mEventManager;
    private final ICupRoundManager mCupRoundManager;
    private final ITeamManager mTeamManager;

    @Inject
    public AllFootballCompetitionDetailSoccerProvider(
            final ISeasonManager pSeasonManager,
            final ICompetitionDetailManager pCompetitionDetailManager,
            final IEventManager pEventManager,
            final ICupRoundManager pCupRoundManager,
            final ITeamManager pTeamManager) {
        this.mSeasonManager = pSeasonManager;
        this.mCompetitionDetailManager = pCompetitionDetailManager;
        this.mEventManager = pEventManager;
        this.mCupRoundManager = pCupRoundManager;
        this.mTeamManager = pTeamManager;
    }

    @Override
    public AllFootballCompetitionDetailSoccer get() {
        // Builds a new object on every call rather than caching one.
        return new AllFootballCompetitionDetailSoccer(
                this.mSeasonManager,
                this.mCompetitionDetailManager,
                this.mEventManager,
                this.mCupRoundManager,
                this.mTeamManager);
    }
}
