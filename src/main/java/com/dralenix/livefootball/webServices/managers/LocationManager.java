/*
 * Binds Location to SimpleEntityManager and ILocationManager; the single override, refresh, is
 * empty.
 */
package com.dralenix.livefootball.webservices.managers;

import com.dralenix.livefootball.structure.entity.Location;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.webservices.managers.model.SimpleEntityManager;

public class LocationManager extends SimpleEntityManager<Location> implements ILocationManager {

    /**
     * Accepts any arguments, null included, and calls nothing.
     */
    @Override
    public void refresh(Location location, IManager.Listener<Location> listener) {

    }

}
