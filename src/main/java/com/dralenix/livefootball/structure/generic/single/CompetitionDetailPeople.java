/*
 * Holds a competition detail's participants as people, in a ListEntityContainer that keeps both an
 * id list and the loaded People objects. Ids can be set directly or fetched through the inherited
 * competition detail manager, and the people are then fetched by those ids through the people
 * manager. getParticipantList gives the container a two-step loader. Each step writes its result
 * into the container before firing the container's callback, so the new ids or data are in place
 * when the container is signalled. Every write also calls setChanged.
 */
package com.dralenix.livefootball.structure.generic.single;

import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.ListEntityContainer;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;

import java.util.List;

public abstract class CompetitionDetailPeople extends CompetitionDetail {

    /**
     * One container is shared by the id setter, both loader steps and the data setter. It is
     * created in the constructor, so it is never null.
     */
    private ListEntityContainer<People> participantList;
    private IPeopleManager peopleManager;

    public CompetitionDetailPeople(ISeasonManager seasonManager, ICompetitionDetailManager competitionDetailManager, IEventManager eventManager, ICupRoundManager cupRoundManager, IPeopleManager peopleManager ) {
        super(seasonManager, competitionDetailManager, eventManager, cupRoundManager);
        participantList = new ListEntityContainer<>();
        this.peopleManager = peopleManager;
    }

    /**
     * Stores ids only; no people are fetched here.
     */
    public void setParticipantIdList(List<Integer> participantIdList) {
        participantList.setIds(participantIdList);
        setChanged();
    }

    public List<People> getParticipantList() {
        // Passes mode 0 and no listener, and returns whatever list the container gives back at
        // once.
        return getParticipantList((byte)0, null);
    }

    public List<People> getParticipantList(byte mode, GetListener<List<People>> getListener) {
        return participantList.getAsync(mode, getListener, new ListEntityContainer.GetLoader() {

            @Override
            public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                // The ids are stored before the callback fires, so the container already holds
                // them when it is signalled.
                competitionDetailManager.loadParticipantIdsFromCompetitionDetail(CompetitionDetailPeople.this, new IManager.Listener<List<Integer>>() {
                    @Override
                    public void notify(List<Integer> data) {
                        participantList.setIds(data);
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntities(int[] ids, final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                // The ids passed in come from the container, not from this object's own state.
                peopleManager.getByIds(ids, new IManager.Listener<List<People>>() {
                    @Override
                    public void notify(List<People> data) {
                        // Goes through setParticipantList so the data write and setChanged happen
                        // before the container is signalled.
                        setParticipantList(data);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    private void setParticipantList(List<People> data) {
        participantList.setData(data);
        setChanged();
    }
}
