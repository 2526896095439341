/*
 * Models a cup round with a name, an order, a list of cup confrontations and an owning competition
 * detail, each loaded on demand. The scalar loaders refresh this whole round through the cup round
 * manager and set nothing themselves, so values arrive only through the setters during that
 * refresh. The confrontation list and the competition detail load in two stages. Their ids come
 * from the same refresh, and then mCupConfrontationManager or mCompetitionDetailManager turns the
 * ids into objects that are stored back in the containers. CupConfrontation keeps a cup round id,
 * so a round and its confrontations each reference the other by id.
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.entity.model.container.ListEntityContainer;
import com.dralenix.livefootball.structure.entity.model.container.WeakEntityContainer;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICupConfrontationManager;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.structure.manager.IManager;

import java.util.List;

public class CupRound extends Entity {
    private Container<String> mName = new Container<String>();
    private Container<Integer> mOrder = new Container<Integer>();
    /**
     * Holds confrontation ids and, once resolved, the CupConfrontation objects;
     * getCupConfrontationIdList reads the ids without loading anything.
     */
    private ListEntityContainer<CupConfrontation> mCupConfrontationList = new ListEntityContainer<CupConfrontation>();
    /**
     * The owning competition detail, resolved by id through mCompetitionDetailManager.
     */
    private WeakEntityContainer<CompetitionDetail> mCompetitionDetail = new WeakEntityContainer<CompetitionDetail>();

    private ICupRoundManager mCupRoundManager;
    private ICupConfrontationManager mCupConfrontationManager;
    private ICompetitionDetailManager mCompetitionDetailManager;

    public CupRound(ICupRoundManager cupRoundManager, ICupConfrontationManager cupConfrontationManager, ICompetitionDetailManager competitionDetailManager) {
        mCupRoundManager = cupRoundManager;
        mCupConfrontationManager = cupConfrontationManager;
        mCompetitionDetailManager = competitionDetailManager;
    }

    public String getName() {
        // Delegates to the private overload with comportement 0 and no listener; this is the only
        // way outside code can read the name.
        return getName((byte) 0, null);
    }

    private String getName(byte comportement, final GetListener<String> getListener) {
        // The round reported by the refresh is ignored; only completion matters, because mName is
        // filled through setName during the refresh.
        return mName.getAsync(comportement, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                mCupRoundManager.refresh(CupRound.this, new IManager.Listener<CupRound>() {
                    @Override
                    public void notify(CupRound cupRound) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setName(String name) {
        mName.setData(name);
        setChanged();
    }

    public Integer getOrder() {
        return getOrder((byte) 0, null);
    }

    private Integer getOrder(byte comportement, final GetListener<Integer> getListener) {
        // Same refresh-driven loader as the name; mOrder is filled only through setOrder.
        return mOrder.getAsync(comportement, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                mCupRoundManager.refresh(CupRound.this, new IManager.Listener<CupRound>() {
                    @Override
                    public void notify(CupRound cupRound) {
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

    public List<CupConfrontation> getCupConfrontationList() {
        return getCupConfrontationList((byte) 0, null);
    }

    private List<CupConfrontation> getCupConfrontationList(byte comportement, final GetListener<List<CupConfrontation>> getListener) {
        // loadIds requests no ids, so they must reach the container through
        // setCupConfrontationIdList during the refresh; loadEntities then receives them as an int
        // array.
        return mCupConfrontationList.getAsync(comportement, getListener, new ListEntityContainer.GetLoader() {

            @Override
            public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                mCupRoundManager.refresh(CupRound.this, new IManager.Listener<CupRound>() {
                    @Override
                    public void notify(CupRound cupRound) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntities(int[] cupConfrontationIds, final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                // Example: ids {21, 22} are fetched in one getByIds call, and the resulting list
                // replaces the container's data through setCupConfrontationList.
                mCupConfrontationManager.getByIds(cupConfrontationIds, new IManager.Listener<List<CupConfrontation>>() {
                    @Override
                    public void notify(List<CupConfrontation> cupConfrontations) {
                        setCupConfrontationList(cupConfrontations);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Private, because only the loader supplies CupConfrontation objects; callers set ids instead.
     */
    private void setCupConfrontationList(List<CupConfrontation> cupConfrontationList) {
        mCupConfrontationList.setData(cupConfrontationList);
        setChanged();
    }

    /**
     * Returns what the container holds now and never triggers a refresh.
     */
    public List<Integer> getCupConfrontationIdList() {
        return mCupConfrontationList.getIds();
    }

    public void setCupConfrontationIdList(List<Integer> cupConfrontationIdList) {
        mCupConfrontationList.setIds(cupConfrontationIdList);
        setChanged();
    }

    public CompetitionDetail getCompetitionDetail() {
        return getCompetitionDetail((byte) 0, null);
    }

    private CompetitionDetail getCompetitionDetail(byte comportement, final GetListener<CompetitionDetail> getListener) {
        // The first stage refreshes the round for its competition detail id; loadEntity resolves
        // that id with mCompetitionDetailManager rather than the round manager.
        return mCompetitionDetail.getAsync(comportement, getListener, new WeakEntityContainer.GetLoader() {

            @Override
            public void loadId(final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                mCupRoundManager.refresh(CupRound.this, new IManager.Listener<CupRound>() {
                    @Override
                    public void notify(CupRound object) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntity(int id, final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                mCompetitionDetailManager.getById(id, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail competitionDetail) {
                        setCompetitionDetail(competitionDetail);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Called only from the loader, yet it marks the round changed, just like the public setters
     * do.
     */
    private void setCompetitionDetail(CompetitionDetail competitionDetail) {
        mCompetitionDetail.setData(competitionDetail);
        setChanged();
    }

    /**
     * Reads the stored id directly without loading the detail.
     */
    public int getCompetitionDetailId() {
        return mCompetitionDetail.getId();
    }

    public void setCompetitionDetailId(int competitionDetailId) {
        mCompetitionDetail.setId(competitionDetailId);
        setChanged();
    }

    @Override
    public void refresh(final GetListener<Entity> listener) {
        mCupRoundManager.refresh(this, new IManager.Listener<CupRound>() {
            @Override
            public void notify(CupRound cupRound) {
                listener.notify(cupRound);
            }
        });
    }
}
