/*
 * Supplies EventSoccer objects through Guice. The injector resolves six managers, for events,
 * competition details, locations, videos, people and teams, and the constructor keeps each one in
 * a field. Every get() call then creates a new EventSoccer from those fields, so all events built
 * by one provider share the same six manager references.
 */
package com.dralenix.livefootball.structure.soccer.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;

/**
 * Provider object to get an instance of EventSoccer.
 */
public class EventSoccerProvider implements Provider<EventSoccer> {

    /**
     * None of these fields is reassigned after construction, so get() always passes the references
     * Guice injected.
     */
    private IEventManager eventManager;
    private ICompetitionDetailManager competitionDetailManager;
    private ILocationManager locationManager;
    private IVideoManager videoManager;
    private IPeopleManager peopleManager;
    private ITeamManager teamManager;

    /**
     * Only stores references; no manager is called here.
     */
    @Inject
    public EventSoccerProvider(IEventManager eventManager,
                               ICompetitionDetailManager competitionDetailManager,
                               ILocationManager locationManager,
                               IVideoManager videoManager,
                               IPeopleManager peopleManager,
                               ITeamManager teamManager) {
        this.eventManager = eventManager;
        this.competitionDetailManager = competitionDetailManager;
        this.locationManager = locationManager;
        this.videoManager = videoManager;
        this.peopleManager = peopleManager;
        this.teamManager = teamManager;
    }

    /**
     * The six arguments keep the constructor's order; each call yields a separate EventSoccer.
     */
    @Override
    public EventSoccer get() {
        return new EventSoccer(eventManager, competitionDetailManager, locationManager, videoManager, peopleManager, teamManager);
    }
}
