/*
 * Supplies LocationSoccer objects through Guice: the location and country managers are injected
 * once, stored, and passed, location first, into each new LocationSoccer that get() creates.
 */
package com.dralenix.livefootball.structure.soccer.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.soccer.entity.LocationSoccer;

/**
 * Provider object to get an instance of LocationSoccer.
 */
public class LocationSoccerProvider implements Provider<LocationSoccer> {

    /**
     * Fixed after construction.
     */
    private ILocationManager locationManager;
    private ICountryManager countryManager;

    @Inject
    public LocationSoccerProvider(ILocationManager locationManager,
                                  ICountryManager countryManager) {
        this.locationManager = locationManager;
        this.countryManager = countryManager;
    }

    /**
     * Every call constructs a distinct object; the two managers are shared among them.
     */
    @Override
    public LocationSoccer get() {
        return new LocationSoccer(locationManager, countryManager);
    }
}
