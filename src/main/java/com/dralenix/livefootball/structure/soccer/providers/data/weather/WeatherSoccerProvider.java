/*
 * Supplies WeatherSoccer objects through Guice; no dependencies are needed, so each get() call
 * simply constructs a new WeatherSoccer.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.weather;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.soccer.data.weather.WeatherSoccer;

/**
 * Provider object to get an instance of WeatherSoccer.
 */
public class WeatherSoccerProvider implements Provider<WeatherSoccer> {

    /**
     * Empty but annotated so that Guice can create the provider itself.
     */
    @Inject
    public WeatherSoccerProvider() {
    }

    @Override
    public WeatherSoccer get() {
        return new WeatherSoccer();
    }
}
