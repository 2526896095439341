/*
 * Supplies TeamSoccer objects through Guice. The constructor receives the team, people, location,
 * event and country managers from the injector and stores them. Each get() call then constructs a
 * new TeamSoccer with these five references, so every team built by this provider shares the same
 * managers.
 */
package com.dralenix.livefootball.structure.soccer.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.soccer.entity.TeamSoccer;

/**
 * Provider object to get an instance of TeamSoccer.
 */
public class TeamSoccerProvider implements Provider<TeamSoccer> {

    /**
     * All five fields are set once and only read afterwards.
     */
    private ITeamManager teamManager;
    private IPeopleManager peopleManager;
    private ILocationManager locationManager;
    private IEventManager eventManager;
    private ICountryManager countryManager;

    @Inject
    public TeamSoccerProvider(ITeamManager teamManager,
                              IPeopleManager peopleManager,
                              ILocationManager locationManager,
                              IEventManager eventManager,
                              ICountryManager countryManager) {
        this.teamManager = teamManager;
        this.peopleManager = peopleManager;
        this.locationManager = locationManager;
        this.eventManager = eventManager;
        this.countryManager = countryManager;
    }

    /**
     * Arguments keep the order team, people, location, event, country; each call returns a
     * distinct TeamSoccer.
     */
    @Override
    public TeamSoccer get() {
        return new TeamSoccer(teamManager, peopleManager, locationManager, eventManager, countryManager);
    }
}
