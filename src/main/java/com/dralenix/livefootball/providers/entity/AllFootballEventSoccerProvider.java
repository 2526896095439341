/*
 * Supplies Guice with AllFootballEventSoccer objects, each wired to six managers covering events,
 * competition details, locations, videos, people and teams. The managers arrive once through the
 * @Inject constructor and are kept in final fields. Every object built afterwards shares the same
 * six references.
 */
package com.dralenix.livefootball.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;

public class AllFootballEventSoccerProvider
        implements Provider<AllFootballEventSoccer> {
    /**
     * These fields are final and assigned only in the constructor, so the set of managers this
     * provider hands out never changes after Guice creates it.
     */
    private final IEventManager eventManager;
    private final ICompetitionDetailManager competitionDetailManager;
    private final ILocationManager locationManager;
    private final IVideoManager videoManager;
    private final IPeopleManager peopleManager;
    private final ITeamManager teamManager;

    @Inject
    public AllFootballEventSoccerProvider(
            final IEventManager pEventManager,
            final ICompetitionDetailManager pCompetitionDetailManager,
            final ILocationManager pLocationManager,
            final IVideoManager pVideoManager,
            final IPeopleManager pPeopleManager,
            final ITeamManager pTeamManager) {
        this.eventManager = pEventManager;
        this.competitionDetailManager = pCompetitionDetailManager;
        this.locationManager = pLocationManager;
        this.videoManager = pVideoManager;
        this.peopleManager = pPeopleManager;
        this.teamManager = pTeamManager;
    }

    @Override
    public AllFootballEventSoccer get() {
        // Each call returns a distinct entity, with arguments passed in the same order as the
        // constructor parameters above.
        return new AllFootballEventSoccer(
                this.eventManager,
                this.competitionDetailManager,
                this.locationManager,
                this.videoManager,
                this.peopleManager,
                this.teamManager);
    }

}
