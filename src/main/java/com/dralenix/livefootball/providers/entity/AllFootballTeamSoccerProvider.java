/*
 * Guice provider for AllFootballTeamSoccer that takes in team, people, location, event and country
 * managers through its @Inject constructor. Each get() call builds a new team entity from those
 * five stored references, so entities from one provider share the same managers.
 */
package com.dralenix.livefootball.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.entity.AllFootballTeamSoccer;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;

public class AllFootballTeamSoccerProvider
        implements Provider<AllFootballTeamSoccer> {

    /**
     * Each of these is stored once by the constructor and reused for every entity returned by
     * get().
     */
    private final ITeamManager teamManager;
    private final IPeopleManager peopleManager;
    private final ILocationManager locationManager;
    private final IEventManager eventManager;
    private final ICountryManager countryManager;

    @Inject
    public AllFootballTeamSoccerProvider(
            final ITeamManager pTeamManager,
            final IPeopleManager pPeopleManager,
            final ILocationManager pLocationManager,
            final IEventManager pEventManager,
            final ICountryManager pCountryManager) {
        this.teamManager = pTeamManager;
        this.peopleManager = pPeopleManager;
        this.locationManager = pLocationManager;
        this.eventManager = pEventManager;
        this.countryManager = pCountryManager;
    }

    @Override
    public AllFootballTeamSoccer get() {
        // Returns a fresh object on every call, never a cached one, so two results from the same
        // provider are never the same instance.
        return new AllFootballTeamSoccer(
                this.teamManager,
                this.peopleManager,
                this.locationManager,
                this.eventManager,
                this.countryManager);
    }
}
