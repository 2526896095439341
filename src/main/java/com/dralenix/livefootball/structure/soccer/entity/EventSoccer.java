/*
 * Soccer match event that adds home and away red-card counts to the team-versus event base. Each
 * count lives in its own Container, and the public getter queries it with policy 0 and no
 * listener. The loader handed to the container does not fetch the count directly; it asks the
 * event manager to refresh this whole event and then signals the container that loading is done.
 * The setters store a count and then mark the event changed with setChanged.
 */
package com.dralenix.livefootball.structure.soccer.entity;

import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.generic.versus.EventTeamVersus;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;

public class EventSoccer extends EventTeamVersus {
    /**
     * Home and away counts use separate containers, so each one can be set and loaded on its own.
     */
    private Container<Integer> mNbHomeRedCards = new Container<>();
    private Container<Integer> mNbAwayRedCards = new Container<>();

    public EventSoccer(IEventManager eventManager, ICompetitionDetailManager competitionDetailManager, ILocationManager locationManager, IVideoManager videoManager, IPeopleManager peopleManager, ITeamManager teamManager) {
        super(eventManager, competitionDetailManager, locationManager, videoManager, peopleManager, teamManager);
    }

    public Integer getNbHomeRedCards() {
        // The result is whatever getAsync returns immediately; with a null listener the caller
        // hears nothing about a value that arrives later.
        return getNbHomeRedCards((byte) 0, null);
    }

    /**
     * Private, so outside code can only reach the count through the default call above.
     */
    private Integer getNbHomeRedCards(byte policy, GetListener<Integer> listener) {
        return mNbHomeRedCards.getAsync(policy, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                // The refresh covers the whole event rather than just this count.
                eventManager.refresh(EventSoccer.this, new IManager.Listener<Event>() {
                    @Override
                    public void notify(Event event) {
                        // The callback carries no value and the refreshed event argument is
                        // ignored; the container is only told that loading finished.
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setNbHomeRedCards(Integer nbHomeRedCards) {
        mNbHomeRedCards.setData(nbHomeRedCards);
        // Marks the event changed only after the new count is stored, so it is in place before the
        // change is reported.
        setChanged();
    }

    public Integer getNbAwayRedCards() {
        return getNbAwayRedCards((byte) 0, null);
    }

    /**
     * Mirrors the home getter, using the away container.
     */
    private Integer getNbAwayRedCards(byte policy, GetListener<Integer> listener) {
        return mNbAwayRedCards.getAsync(policy, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                eventManager.refresh(EventSoccer.this, new IManager.Listener<Event>() {
                    @Override
                    public void notify(Event event) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setNbAwayRedCards(Integer nbAwayRedCards) {
        mNbAwayRedCards.setData(nbAwayRedCards);
        setChanged();
    }
}
