package com.dralenix.livefootball.structure.soccer.entity;

import com.dralenix.livefootball.structure.entity.Location;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;

public class LocationSoccer extends Location {
    public LocationSoccer(ILocationManager locationManager, ICountryManager countryManager) {
        super(locationManager, countryManager);
    }
}
