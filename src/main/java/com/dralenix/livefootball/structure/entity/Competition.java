/*
 * Abstract competition entity combining plain attributes, a season list and a country reference,
 * each read through its own container's getAsync. Name, image URL and description use Container
 * loaders that refresh the whole competition via competitionManager. Seasons load in two stages:
 * first ids from competitionManager, then Season objects from seasonManager. The country loads its
 * id by refreshing the competition, then the Country from countryManager. Setters store into the
 * containers and call setChanged.
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.entity.model.container.ListEntityContainer;
import com.dralenix.livefootball.structure.entity.model.container.WeakEntityContainer;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;

import java.util.List;

public abstract class Competition extends Entity{

    protected static String TAG = "Competition";

    private Container<String> name = new Container<>();
    private Container<String> imageURL = new Container<>();
    private Container<String> description = new Container<>();

    /**
     * Holds season ids and the Season objects; ids can arrive from setSeasonIdList or from the
     * loader below.
     */
    private ListEntityContainer<Season> seasonList = new ListEntityContainer<>();
    /**
     * Holds a country id plus the Country itself; setCountryId fills the id and setCountry the
     * entity.
     */
    private WeakEntityContainer<Country> country = new WeakEntityContainer<>();

    /**
     * Plain int starting at 0, unlike the container-backed fields, so reading it never triggers a
     * load.
     */
    private int order = 0;

    private ICountryManager countryManager;
    private ICompetitionManager competitionManager;
    private ISeasonManager seasonManager;

    /**
     * All three managers are stored as given and used only by the loaders and refresh; none is
     * null-checked.
     */
    public Competition(ICountryManager countryManager, ICompetitionManager competitionManager, ISeasonManager seasonManager){
        this.countryManager = countryManager;
        this.competitionManager = competitionManager;
        this.seasonManager = seasonManager;
    }

    public String getName(){
        return getName((byte) 0, null);
    }

    public String getName(byte mode, GetListener<String> listener){
        return name.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionManager.refresh(Competition.this, new IManager.Listener<Competition>() {
                    @Override
                    public void notify(Competition competition) {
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

    /**
     * Autoboxes the int, so this never returns null.
     */
    public Integer getOrder() {
        return order;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException before setChanged runs.
     */
    public void setOrder(Integer order) {
        this.order = order;
        setChanged();
    }

    public List<Season> getSeasonList(){
        return getSeasonList((byte) 0, null);
    }

    /**
     * Supplies the container with two loader stages: loadIds fetches season ids for this
     * competition, and loadEntities turns an int array of ids into Season objects; each ends by
     * calling getLoadedCallback.
     */
    public List<Season> getSeasonList(byte mode, GetListener<List<Season>> listener){
        return seasonList.getAsync(mode, listener, new ListEntityContainer.GetLoader() {
            @Override
            public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                competitionManager.loadSeasonIdsFromCompetition(Competition.this, new IManager.Listener<List<Integer>>() {
                    @Override
                    public void notify(List<Integer> ids) {
                        // Ids are stored before the callback fires, so the container already holds
                        // them by the time it is signalled.
                        seasonList.setIds(ids);
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntities(int[] ids, final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                seasonManager.getByIds(ids, new IManager.Listener<List<Season>>() {
                    @Override
                    public void notify(List<Season> seasonList) {
                        setSeasonList(seasonList);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Sets only the ids and marks the entity changed; Season objects are stored separately through
     * setSeasonList.
     */
    public void setSeasonIdList(List<Integer> seasonIdList) {
        this.seasonList.setIds(seasonIdList);
        setChanged();
    }

    private void setSeasonList(List<Season> seasonList){
        this.seasonList.setData(seasonList);
        setChanged();
    }

    public void setCountryId(int countryId){
        this.country.setId(countryId);
        setChanged();
    }

    public Country getCountry(){
        return getCountry((byte) 0, null);
    }

    public Country getCountry(byte mode, GetListener<Country> listener){
        // Two stages again: loadId refreshes the whole competition and signals with no id of its
        // own, while loadEntity receives an int id and resolves it through countryManager.getById.
        return country.getAsync(mode, listener, new WeakEntityContainer.GetLoader() {
            @Override
            public void loadId(final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                competitionManager.refresh(Competition.this, new IManager.Listener<Competition>() {
                    @Override
                    public void notify(Competition competition) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntity(int id, final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                countryManager.getById(id, new IManager.Listener<Country>() {
                    @Override
                    public void notify(Country country) {
                        // setCountry both stores the Country and calls setChanged before the
                        // callback fires.
                        setCountry(country);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public void setCountry(Country country){
        this.country.setData(country);
        setChanged();
    }

    public String getImageURL(){
        return getImageURL((byte) 0, null);
    }

    /**
     * The image URL loader refreshes the whole competition, the same call used for name,
     * description and the country id stage.
     */
    public String getImageURL(byte mode, GetListener<String> listener){
        return imageURL.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionManager.refresh(Competition.this, new IManager.Listener<Competition>() {
                    @Override
                    public void notify(Competition competition) {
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

    public String getDescription(){
        return getDescription((byte) 0, null);
    }

    /**
     * Description loads the same way; the Competition passed to notify is not used.
     */
    public String getDescription(byte mode, GetListener<String> listener){
        return description.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionManager.refresh(Competition.this, new IManager.Listener<Competition>() {
                    @Override
                    public void notify(Competition competition) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setDescription(String description) {
        this.description.setData(description);
        setChanged();
    }

    /**
     * Forwards the refreshed Competition to an Entity listener; a null listener fails only once
     * the manager calls notify.
     */
    @Override
    public void refresh(final GetListener<Entity> listener) {
        competitionManager.refresh(this, new IManager.Listener<Competition>() {
            @Override
            public void notify(Competition competition) {
                listener.notify(competition);
            }
        });
    }
}
