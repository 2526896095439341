/*
 * Models one cup confrontation whose order, two linked earlier confrontations, events and cup
 * round are loaded on demand through containers. Each getter hands its container a loader. Its
 * first stage refreshes this whole object through the cup confrontation manager, which is the only
 * source of the order and of the ids. Its second stage resolves an id into an entity through the
 * matching manager for confrontations, events or cup rounds, and stores the result back. Only the
 * no-argument getters are public, so outside code can neither choose a comportement nor pass a
 * listener.
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.entity.model.container.ListEntityContainer;
import com.dralenix.livefootball.structure.entity.model.container.WeakEntityContainer;
import com.dralenix.livefootball.structure.manager.ICupConfrontationManager;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.IManager;

import java.util.List;

public class CupConfrontation extends Entity {
    protected static String TAG = "CupConfrontation";

    private Container<Integer> mOrder = new Container<Integer>();
    /**
     * Both linked confrontations are instances of this same class and are resolved by id through
     * mCupConfrontationManager.
     */
    private WeakEntityContainer<CupConfrontation> mLastConfrontation1 = new WeakEntityContainer<CupConfrontation>();
    private WeakEntityContainer<CupConfrontation> mLastConfrontation2 = new WeakEntityContainer<CupConfrontation>();
    /**
     * Holds event ids and, once loaded, Event objects; within this class, event ids enter only
     * through setEventIdList.
     */
    private ListEntityContainer<Event> mEventList = new ListEntityContainer<Event>();
    private WeakEntityContainer<CupRound> mCupRound = new WeakEntityContainer<CupRound>();

    /**
     * Used for every first-stage load in this class and for resolving the two linked
     * confrontations.
     */
    private ICupConfrontationManager mCupConfrontationManager;

    private IEventManager mEventManager;

    private ICupRoundManager mCupRoundManager;

    public CupConfrontation(ICupConfrontationManager cupConfrontationManager, IEventManager eventManager, ICupRoundManager cupRoundManager) {
        mCupConfrontationManager = cupConfrontationManager;
        mEventManager = eventManager;
        mCupRoundManager = cupRoundManager;
    }

    public Integer getOrder() {
        // Passes comportement 0 and no listener to the private overload, the only way outside code
        // can read the order.
        return getOrder((byte) 0, null);
    }

    private Integer getOrder(byte comportement, final GetListener<Integer> getListener) {
        // The loader writes nothing, so mOrder can only gain a value if the refresh has gone
        // through setOrder before the callback fires; the confrontation the refresh reports is
        // ignored.
        return mOrder.getAsync(comportement, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                mCupConfrontationManager.refresh(CupConfrontation.this, new IManager.Listener<CupConfrontation>() {
                    @Override
                    public void notify(CupConfrontation cupConfrontation) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setOrder(Integer order) {
        mOrder.setData(order);
        setChanged();
    }

    public CupConfrontation getLastConfrontation1() {
        return getLastConfrontation1((byte) 0, null);
    }

    private CupConfrontation getLastConfrontation1(byte comportement, final GetListener<CupConfrontation> getListener) {
        // loadId sets no id itself, so the id must have been stored through
        // setLastConfrontation1Id during the refresh; loadEntity then resolves that id into an
        // object.
        return mLastConfrontation1.getAsync(comportement, getListener, new WeakEntityContainer.GetLoader() {

            @Override
            public void loadId(final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                mCupConfrontationManager.refresh(CupConfrontation.this, new IManager.Listener<CupConfrontation>() {
                    @Override
                    public void notify(CupConfrontation cupConfrontation) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntity(int id, final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                // Example: for id 12, mCupConfrontationManager.getById(12, ...) reports a
                // confrontation, which is stored through setLastConfrontation1 before the
                // callback.
                mCupConfrontationManager.getById(id, new IManager.Listener<CupConfrontation>() {
                    @Override
                    public void notify(CupConfrontation cupConfrontation) {
                        setLastConfrontation1(cupConfrontation);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Private and called only from loadEntity; unlike setLastConfrontation1Id, it does not call
     * setChanged.
     */
    private void setLastConfrontation1(CupConfrontation cupConfrontation) {
        mLastConfrontation1.setData(cupConfrontation);
    }

    /**
     * Reads the id straight from the container without running any loader.
     */
    public int getLastConfrontation1Id() {
        return mLastConfrontation1.getId();
    }

    public void setLastConfrontation1Id(int lastConfrontation1Id) {
        mLastConfrontation1.setId(lastConfrontation1Id);
        setChanged();
    }

    public CupConfrontation getLastConfrontation2() {
        return getLastConfrontation2((byte) 0, null);
    }

    private CupConfrontation getLastConfrontation2(byte comportement, final GetListener<CupConfrontation> getListener) {
        // Same two stages as getLastConfrontation1, but the id and the resolved object belong to
        // mLastConfrontation2.
        return mLastConfrontation2.getAsync(comportement, getListener, new WeakEntityContainer.GetLoader() {

            @Override
            public void loadId(final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                mCupConfrontationManager.refresh(CupConfrontation.this, new IManager.Listener<CupConfrontation>() {
                    @Override
                    public void notify(CupConfrontation cupConfrontation) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntity(int id, final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                mCupConfrontationManager.getById(id, new IManager.Listener<CupConfrontation>() {
                    @Override
                    public void notify(CupConfrontation cupConfrontation) {
                        setLastConfrontation2(cupConfrontation);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Private and called only from the second-stage loader of getLastConfrontation2; it does not
     * call setChanged.
     */
    private void setLastConfrontation2(CupConfrontation cupConfrontation) {
        mLastConfrontation2.setData(cupConfrontation);
    }

    public int getLastConfrontation2Id() {
        return mLastConfrontation2.getId();
    }

    public void setLastConfrontation2Id(int lastConfrontation2Id) {
        mLastConfrontation2.setId(lastConfrontation2Id);
        setChanged();
    }

    public List<Event> getEventList() {
        return getEventList((byte) 0, null);
    }

    private List<Event> getEventList(byte comportement, final GetListener<List<Event>> getListener) {
        // loadIds requests no ids directly; it refreshes the confrontation and depends on
        // setEventIdList having run during that refresh.
        return mEventList.getAsync(comportement, getListener, new ListEntityContainer.GetLoader() {

            @Override
            public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                mCupConfrontationManager.refresh(CupConfrontation.this, new IManager.Listener<CupConfrontation>() {
                    @Override
                    public void notify(CupConfrontation cupConfrontation) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntities(int[] eventIds, final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                // All ids go to mEventManager in a single getByIds call, for example {4, 9, 15},
                // and the returned list is stored through setEventList before the callback.
                mEventManager.getByIds(eventIds, new IManager.Listener<List<Event>>() {
                    @Override
                    public void notify(List<Event> events) {
                        setEventList(events);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setEventIdList(List<Integer> eventIdList) {
        mEventList.setIds(eventIdList);
        setChanged();
    }

    /**
     * Private, because only the event loader supplies Event objects; callers provide ids through
     * setEventIdList.
     */
    private void setEventList(List<Event> eventList) {
        mEventList.setData(eventList);
        setChanged();
    }

    public CupRound getCupRound() {
        return getCupRound((byte) 0, null);
    }

    private CupRound getCupRound(byte comportement, final GetListener<CupRound> getListener) {
        // loadId refreshes this confrontation so its round id can be set; loadEntity resolves that
        // id through mCupRoundManager, not through the confrontation manager.
        return mCupRound.getAsync(comportement, getListener, new WeakEntityContainer.GetLoader() {

            @Override
            public void loadId(final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                mCupConfrontationManager.refresh(CupConfrontation.this, new IManager.Listener<CupConfrontation>() {
                    @Override
                    public void notify(CupConfrontation object) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntity(int id, final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                mCupRoundManager.getById(id, new IManager.Listener<CupRound>() {
                    @Override
                    public void notify(CupRound cupRound) {
                        setCupRound(cupRound);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Public, so a caller that already holds the round can store it directly instead of waiting
     * for the loader.
     */
    public void setCupRound(CupRound cupRound) {
        mCupRound.setData(cupRound);
        setChanged();
    }

    /**
     * Returns the container's id without loading the round.
     */
    public int getCupRoundId() {
        return mCupRound.getId();
    }

    public void setCupRoundId(int cupRoundId) {
        mCupRound.setId(cupRoundId);
        setChanged();
    }

    @Override
    public void refresh(final GetListener<Entity> listener) {
        mCupConfrontationManager.refresh(this, new IManager.Listener<CupConfrontation>() {
            @Override
            public void notify(CupConfrontation object) {
                listener.notify(object);
            }
        });
    }
}
