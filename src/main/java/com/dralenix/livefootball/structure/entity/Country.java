/*
 * Holds a country's name, image URL, nationality, competition flag and competitions, each filled
 * on demand through a container given a loader. The scalar loaders ask the country manager to
 * refresh this whole object and then fire the container's callback. They write nothing themselves,
 * so values can only arrive through the setters while that refresh runs. Competitions load in two
 * stages: the country manager supplies the competition ids, then the competition manager turns
 * those ids into Competition objects, which are stored back in the same list container.
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.entity.model.container.ListEntityContainer;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.IManager;

import java.util.List;

public abstract class Country extends Entity {
    protected static String TAG = "Country";

    private Container<String> name = new Container<String>();
    private Container<String> imageURL = new Container<String>();
    /**
     * Unlike the other fields, order is a plain int with no container or loader, so getOrder never
     * triggers a refresh and returns 0 until setOrder is called.
     */
    private int order = 0;
    private Container<String> nationality = new Container<String>();

    private Container<Boolean> mIsCompetition = new Container<Boolean>();

    /**
     * Holds the competition ids and, once they are resolved, the Competition objects; ids come
     * either from setCompetitionIdList or from the id loader in getCompetitions.
     */
    private ListEntityContainer<Competition> competitionList = new ListEntityContainer<Competition>();

    /**
     * Protected so subclasses can reach it; every loader in this class refreshes through it, and
     * it also supplies the competition ids.
     */
    protected ICountryManager countryManager;
    private ICompetitionManager competitionManager;

    public Country(ICountryManager countryManager, ICompetitionManager competitionManager) {
        this.countryManager = countryManager;
        this.competitionManager = competitionManager;
    }

    public String getName() {
        // Convenience overload that passes comportement 0 and no listener, returning whatever the
        // container hands back at once.
        return getName((byte) 0, null);
    }

    public String getName(byte comportement, final GetListener<String> getListener) {
        // The loader never calls setName, so the name can only reach the container if the refresh
        // has gone through setName before the callback reports that loading is done.
        return name.getAsync(comportement, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                countryManager.refresh(Country.this, new IManager.Listener<Country>() {
                    @Override
                    public void notify(Country country) {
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
                countryManager.refresh(Country.this, new IManager.Listener<Country>() {
                    @Override
                    public void notify(Country country) {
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

    /**
     * Boxes the int field, so this never returns null.
     */
    public Integer getOrder() {
        return order;
    }

    /**
     * The argument is unboxed into an int field, so passing null throws a NullPointerException.
     */
    public void setOrder(Integer order) {
        this.order = order;
        setChanged();
    }

    public void setCompetitionIdList(List<Integer> competitionIdList) {
        competitionList.setIds(competitionIdList);
        setChanged();
    }

    public List<Competition> getCompetitions() {
        return getCompetitions((byte) 0, null);
    }

    public List<Competition> getCompetitions(byte comportement, final GetListener<List<Competition>> getListener) {
        // Two stages: loadIds fetches the ids from the country manager, and loadEntities resolves
        // an id array into Competition objects through the competition manager.
        return competitionList.getAsync(comportement, getListener, new ListEntityContainer.GetLoader() {
            @Override
            public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                countryManager.loadCompetitionsIdsFromCountry(Country.this, new IManager.Listener<List<Integer>>() {
                    @Override
                    public void notify(List<Integer> ids) {
                        // Unlike the scalar loaders, this one stores what it received itself,
                        // putting the ids into the container before signalling completion.
                        competitionList.setIds(ids);
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntities(int[] ids, final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                // Example: ids {3, 7} go to competitionManager.getByIds in one call, and the
                // returned list replaces the container's data through setCompetitions before the
                // callback fires.
                competitionManager.getByIds(ids, new IManager.Listener<List<Competition>>() {
                    @Override
                    public void notify(List<Competition> competitions) {
                        setCompetitions(competitions);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Private, because only the entity loader supplies Competition objects; callers provide ids
     * through setCompetitionIdList instead.
     */
    private void setCompetitions(List<Competition> competitionList) {
        this.competitionList.setData(competitionList);
        setChanged();
    }

    public String getNationality() {
        return getNationality((byte) 0, null);
    }

    public String getNationality(byte comportement, final GetListener<String> getListener) {
        return nationality.getAsync(comportement, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                countryManager.refresh(Country.this, new IManager.Listener<Country>() {
                    @Override
                    public void notify(Country country) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setNationality(String nationality) {
        this.nationality.setData(nationality);
    }

    public Boolean getIsCompetition() {
        return getIsCompetition((byte) 0, null);
    }

    /**
     * Protected, unlike the other two-argument getters, so outside callers only have the
     * no-argument form.
     */
    protected Boolean getIsCompetition(byte comportement, final GetListener<Boolean> getListener) {
        return mIsCompetition.getAsync(comportement, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                countryManager.refresh(Country.this, new IManager.Listener<Country>() {
                    @Override
                    public void notify(Country country) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setIsCompetition(Boolean isCompetition) {
        this.mIsCompetition.setData(isCompetition);
    }

    @Override
    public void refresh(final GetListener<Entity> listener) {
        countryManager.refresh(this, new IManager.Listener<Country>() {
            @Override
            public void notify(Country object) {
                listener.notify(object);
            }
        });
    }
}
