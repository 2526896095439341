/*
 * Holds a location's name, image URL, spectator count, town and country, each filled on demand
 * through a container and a loader. The scalar loaders ask the location manager to refresh this
 * object and only then call back. They write nothing themselves, so values must come through the
 * setters during that refresh. The country loads in two stages: an id from the same refresh, then
 * countryManager.getById turns it into a Country stored through setCountry. Every setter calls
 * setChanged, and the two-argument getters are public so callers can pass a comportement and a
 * listener.
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.entity.model.container.EntityContainer;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IManager;

public abstract class Location extends Entity {
    protected static String TAG = "Location";

    private Container<String> name = new Container<String>();
    private Container<String> imageURL = new Container<String>();
    /**
     * Holds the country id and, once resolved, the Country object.
     */
    private EntityContainer<Country> country = new EntityContainer<Country>();
    private Container<String> town = new Container<String>();
    private Container<Integer> spectators = new Container<Integer>();

    /**
     * Source of every first-stage load here, including the one that should supply the country id.
     */
    private ILocationManager locationManager;
    private ICountryManager countryManager;

    public Location(ILocationManager locationManager, ICountryManager countryManager) {
        this.locationManager = locationManager;
        this.countryManager = countryManager;
    }

    public String getName() {
        // Passes comportement 0 and no listener, returning whatever the container hands back right
        // away.
        return getName((byte) 0, null);
    }

    public String getName(byte comportement, final GetListener<String> getListener) {
        // The location reported by the refresh is ignored; the name must already have been applied
        // through setName when the callback fires.
        return name.getAsync(comportement, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                locationManager.refresh(Location.this, new IManager.Listener<Location>() {
                    @Override
                    public void notify(Location location) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setName(String name) {
        this.name.setData(name);
        setChanged();
    }

    public String getImageURL() {
        return getImageURL((byte) 0, null);
    }

    public String getImageURL(byte comportement, final GetListener<String> getListener) {
        return imageURL.getAsync(comportement, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                locationManager.refresh(Location.this, new IManager.Listener<Location>() {
                    @Override
                    public void notify(Location location) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setImageURL(String imageURL) {
        this.imageURL.setData(imageURL);
        setChanged();
    }

    public Integer getSpectators() {
        return getSpectators((byte) 0, null);
    }

    public Integer getSpectators(byte comportement, final GetListener<Integer> getListener) {
        // Uses the same refresh-driven loader as the name and town; the value reaches the
        // container only through setSpectators.
        return spectators.getAsync(comportement, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                locationManager.refresh(Location.this, new IManager.Listener<Location>() {
                    @Override
                    public void notify(Location location) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setSpectators(Integer spectators) {
        this.spectators.setData(spectators);
        setChanged();
    }

    /**
     * Sets only the id; the Country object itself comes from the second stage of getCountry.
     */
    public void setCountryId(int countryId) {
        this.country.setId(countryId);
        setChanged();
    }

    public Country getCountry() {
        return getCountry((byte) 0, null);
    }

    public Country getCountry(byte comportement, final GetListener<Country> getListener) {
        // loadId sets nothing, so the id must arrive through setCountryId during the refresh.
        // loadEntity then resolves it: for example, id 5 goes to countryManager.getById(5, ...),
        // and the result is stored through setCountry before the callback.
        return country.getAsync(comportement, getListener, new EntityContainer.GetLoader() {

            @Override
            public void loadId(final EntityContainer.GetLoadedCallback getLoadedCallback) {
                locationManager.refresh(Location.this, new IManager.Listener<Location>() {
                    @Override
                    public void notify(Location location) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntity(int id, final EntityContainer.GetLoadedCallback getLoadedCallback) {
                countryManager.getById(id, new IManager.Listener<Country>() {
                    @Override
                    public void notify(Country country) {
                        setCountry(country);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Public, so a caller that already holds the Country can store it directly instead of going
     * through the loader.
     */
    public void setCountry(Country country) {
        this.country.setData(country);
        setChanged();
    }

    public String getTown() {
        return getTown((byte) 0, null);
    }

    public String getTown(byte comportement, final GetListener<String> getListener) {
        // The town is filled only through setTown during the refresh, since this loader writes
        // nothing itself.
        return town.getAsync(comportement, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                locationManager.refresh(Location.this, new IManager.Listener<Location>() {
                    @Override
                    public void notify(Location location) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setTown(String town) {
        this.town.setData(town);
        setChanged();
    }

    @Override
    public void refresh(final GetListener<Entity> listener) {
        locationManager.refresh(this, new IManager.Listener<Location>() {
            @Override
            public void notify(Location object) {
                listener.notify(object);
            }
        });
    }
}
