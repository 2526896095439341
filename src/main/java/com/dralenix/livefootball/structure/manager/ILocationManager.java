/*
 * Manager for Location entities that uses only the generic IManager methods.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.entity.Location;

public interface ILocationManager extends IManager<Location> {
}
