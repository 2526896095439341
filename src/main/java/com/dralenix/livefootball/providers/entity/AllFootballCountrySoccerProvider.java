/*
 * Guice provider that builds a new AllFootballCountrySoccer from an injected country manager and
 * competition manager on each get() call.
 */
package com.dralenix.livefootball.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.entity.AllFootballCountrySoccer;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.ICountryManager;

public class AllFootballCountrySoccerProvider
        implements Provider<AllFootballCountrySoccer> {
    private final ICountryManager mCountryManager;
    private final ICompetitionManager mCompetitionManager;

    @Inject
    public AllFootballCountrySoccerProvider(
            final ICountryManager pCountryManager,
            final ICompetitionManager pCompetitionManager) {
        this.mCountryManager = pCountryManager;
        this.mCompetitionManager = pCompetitionManager;
    }

    @Override
    public AllFootballCountrySoccer get() {
        // There is no caching, so every call returns a separate object, though all of them share
        // the two manager references stored at construction.
        return new AllFootballCountrySoccer(
                this.mCountryManager,
                this.mCompetitionManager);
    }
}
