/*
 * Supplies CupRoundSoccer objects through Guice. The constructor stores the injected cup round,
 * cup confrontation and competition detail managers. Each get() call builds a fresh CupRoundSoccer
 * that receives all three, so every object from this provider works against the same manager
 * instances.
 */
package com.dralenix.livefootball.structure.soccer.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICupConfrontationManager;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.structure.soccer.entity.CupRoundSoccer;

/**
 * Provider object to get an instance of CupRoundSoccer.
 */
public class CupRoundSoccerProvider implements Provider<CupRoundSoccer> {

    /**
     * Set once in the constructor and read by every get() call.
     */
    private ICupRoundManager mCupRoundManager;
    private ICupConfrontationManager mCupConfrontationManager;
    private ICompetitionDetailManager mCompetitionDetailManager;

    @Inject
    public CupRoundSoccerProvider(ICupRoundManager cupRoundManager,
                                  ICupConfrontationManager cupConfrontationManager,
                                  ICompetitionDetailManager competitionDetailManager) {
        this.mCupRoundManager = cupRoundManager;
        this.mCupConfrontationManager = cupConfrontationManager;
        this.mCompetitionDetailManager = competitionDetailManager;
    }

    /**
     * Arguments follow the constructor's order: cup round, cup confrontation, competition detail.
     */
    @Override
    public CupRoundSoccer get() {
        return new CupRoundSoccer(mCupRoundManager, mCupConfrontationManager, mCompetitionDetailManager);
    }
}
