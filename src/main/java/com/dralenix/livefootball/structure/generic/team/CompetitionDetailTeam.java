/*
 * Holds a competition detail's participants as teams, in a ListEntityContainer that keeps an id
 * list and the loaded Team objects. getParticipantList gives the container a loader with two
 * steps. The first step asks the inherited competition detail manager for participant ids. The
 * second step asks the team manager for the teams matching the ids it is given. Each step stores
 * its result in the container and only then fires the container's callback. Every setter also
 * marks the object changed.
 */
package com.dralenix.livefootball.structure.generic.team;

import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.ListEntityContainer;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;

import java.util.List;

public abstract class CompetitionDetailTeam extends CompetitionDetail {

    /**
     * This container is created in the constructor and shared by setParticipantIdList, both loader
     * steps and setParticipantList.
     */
    private ListEntityContainer<Team> participantList;
    private ITeamManager teamManager;

    protected CompetitionDetailTeam(ISeasonManager seasonManager, ICompetitionDetailManager competitionDetailManager, IEventManager eventManager, ICupRoundManager cupRoundManager, ITeamManager teamManager) {
        super(seasonManager, competitionDetailManager, eventManager, cupRoundManager);
        participantList = new ListEntityContainer<>();
        this.teamManager = teamManager;
    }

    /**
     * Sets the ids without fetching any teams.
     */
    public void setParticipantIdList(List<Integer> participantIdList) {
        participantList.setIds(participantIdList);
        setChanged();
    }

    public List<Team> getParticipantList() {
        // Uses mode 0 and no listener, returning the container's immediate result.
        return getParticipantList((byte)0, null);
    }

    public List<Team> getParticipantList(byte mode, GetListener<List<Team>> getListener) {
        return participantList.getAsync(mode, getListener, new ListEntityContainer.GetLoader() {
            @Override
            public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                // The manager is handed this object, so it can find the competition detail whose
                // participant ids it loads.
                competitionDetailManager.loadParticipantIdsFromCompetitionDetail(CompetitionDetailTeam.this, new IManager.Listener<List<Integer>>() {
                    @Override
                    public void notify(List<Integer> data) {
                        participantList.setIds(data);
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntities(int[] ids, final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                // The ids come from the container and are sent to the team manager as an int
                // array.
                teamManager.getByIds(ids, new IManager.Listener<List<Team>>() {
                    @Override
                    public void notify(List<Team> data) {
                        // The teams are stored and setChanged is called before the callback
                        // signals the container.
                        setParticipantList(data);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    private void setParticipantList(List<Team> data) {
        participantList.setData(data);
        setChanged();
    }
}
