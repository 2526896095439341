/*
 * Adds home and away people lists to an event. Each list is kept in a ListEntityContainer that can
 * hold ids before it holds People. A getter hands its container a loader with two steps. loadIds
 * refreshes the whole event through the event manager and then signals completion. loadEntities
 * turns a set of ids into People through the people manager, stores them with a private setter
 * that flags the event as changed, and then signals completion. The away side repeats the home
 * side exactly, on its own container.
 */
package com.dralenix.livefootball.structure.generic.versus;

import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.ListEntityContainer;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;

import java.util.List;

public abstract class EventPeopleVersus extends Event {
    /**
     * Holds the home side's people ids and, once resolved, its People objects. The two containers
     * are independent, so loading one side never fills the other.
     */
    private ListEntityContainer<People> homePeopleList = new ListEntityContainer<>();
    private ListEntityContainer<People> awayPeopleList = new ListEntityContainer<>();

    public EventPeopleVersus(final IEventManager eventManager,
                             final ICompetitionDetailManager competitionDetailManager,
                             ILocationManager locationManager,
                             IVideoManager videoManager,
                             IPeopleManager peopleManager) {
        super(eventManager, competitionDetailManager, locationManager, videoManager, peopleManager);
    }

    public void setHomePeopleIdList(List<Integer> peopleIdList) {
        this.homePeopleList.setIds(peopleIdList);
    }

    public List<People> getHomePeopleList() {
        // Convenience form that passes policy 0 and no listener and returns whatever the container
        // gives back straight away.
        return getHomePeopleList((byte) 0, null);
    }

    public List<People> getHomePeopleList(byte policy, final GetListener<List<People>> listener) {
        return this.homePeopleList.getAsync(policy, listener, new ListEntityContainer.GetLoader() {
            @Override
            public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                // Ids are not fetched on their own: the whole event is refreshed, and completion
                // is signalled when the refresh listener fires, whatever Event it reports.
                eventManager.refresh(EventPeopleVersus.this, new IManager.Listener<Event>() {
                    @Override
                    public void notify(Event data) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntities(int[] ids, final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                peopleManager.getByIds(ids, new IManager.Listener<List<People>>() {
                    @Override
                    public void notify(List<People> data) {
                        // The people are stored before the callback, so the container already
                        // holds the data when its callback runs.
                        setHomePeopleList(data);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Private, so resolved People only come in through the loader above; setChanged marks the
     * event as modified.
     */
    private void setHomePeopleList(List<People> peopleList) {
        this.homePeopleList.setData(peopleList);
        this.setChanged();
    }

    /**
     * Away-side methods mirror the home-side ones above but work on awayPeopleList.
     */
    public void setAwayPeopleIdList(List<Integer> peopleIdList) {
        this.awayPeopleList.setIds(peopleIdList);
    }

    public List<People> getAwayPeopleList() {
        return getAwayPeopleList((byte) 0, null);
    }

    /**
     * Same two-step loader as the home list, storing its result through setAwayPeopleList.
     */
    public List<People> getAwayPeopleList(byte policy, final GetListener<List<People>> listener) {
        return this.awayPeopleList.getAsync(policy, listener, new ListEntityContainer.GetLoader() {
            @Override
            public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                eventManager.refresh(EventPeopleVersus.this, new IManager.Listener<Event>() {
                    @Override
                    public void notify(Event data) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntities(int[] ids, final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                peopleManager.getByIds(ids, new IManager.Listener<List<People>>() {
                    @Override
                    public void notify(List<People> data) {
                        setAwayPeopleList(data);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    private void setAwayPeopleList(List<People> peopleList) {
        this.awayPeopleList.setData(peopleList);
        this.setChanged();
    }
}
