/*
 * Supplies PlayerSoccer objects through Guice: the constructor stores the injected people, event
 * and country managers, and each get() call wraps those same three references in a new
 * PlayerSoccer.
 */
package com.dralenix.livefootball.structure.soccer.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.soccer.entity.PlayerSoccer;

/**
 * Provider object to get an instance of PlayerSoccer.
 */
public class PlayerSoccerProvider implements Provider<PlayerSoccer> {

    /**
     * Shared by every PlayerSoccer this provider creates; never reassigned.
     */
    private IPeopleManager peopleManager;
    private IEventManager eventManager;
    private ICountryManager countryManager;

    @Inject
    public PlayerSoccerProvider(IPeopleManager peopleManager,
                                IEventManager eventManager,
                                ICountryManager countryManager) {
        this.peopleManager = peopleManager;
        this.eventManager = eventManager;
        this.countryManager = countryManager;
    }

    /**
     * Passes the people, event and country managers in that order.
     */
    @Override
    public PlayerSoccer get() {
        return new PlayerSoccer(peopleManager, eventManager, countryManager);
    }
}
