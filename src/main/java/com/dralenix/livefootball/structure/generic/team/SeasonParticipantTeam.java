/*
 * Links a season participant to one team. The id is kept as a plain field, and the Team object
 * sits behind a weak reference that may be collected. getParticipant delegates the lookup to
 * Utils.checkWeakVariable with the reference, the id, the team manager and a setter, then returns
 * the reference's content, which may be null. setParticipant is the single place that changes both
 * the id and the reference.
 */
package com.dralenix.livefootball.structure.generic.team;

import com.dralenix.livefootball.structure.data.SeasonParticipant;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;

public abstract class SeasonParticipantTeam extends SeasonParticipant{

    // Variables
    private int participantId;
    /**
     * Starts as an empty weak reference, so get() returns null before any team is set or loaded.
     */
    private WeakReference<Team> participantRef = new WeakReference<>(null);

    // Manager
    private ITeamManager teamManager;

    protected SeasonParticipantTeam(ISeasonManager seasonManager, ITeamManager teamManager) {
        super(seasonManager);
        this.teamManager = teamManager;
    }

    public int getParticipantId() {
        return getParticipantId(false);
    }

    public int getParticipantId(boolean forceReload) {
        return participantId;
    }

    /**
     * Only the id is changed; participantRef keeps whatever it held.
     */
    public void setParticipantId(int participantId) {
        this.participantId = participantId;
        setChanged();
    }

    public Team getParticipant() {
        return getParticipant(false);
    }

    public Team getParticipant(boolean forceReload) {
        // Any team obtained here is passed to setParticipant, so the id and the reference do not
        // drift apart.
        Utils.checkWeakVariable(participantRef, participantId, teamManager, forceReload, new Utils.Setter<Team>() {
            @Override
            public void set(Team entity) {
                setParticipant(entity);
            }
        });
        return participantRef.get();
    }

    /**
     * Null clears the reference and sets the id to 0. A team replaces the reference and supplies
     * the id through getIdentifier. It always returns true.
     */
    public boolean setParticipant(Team mParticipant) {
        if (mParticipant == null) {
            this.participantRef.clear();
            this.participantId = 0;
        } else {
            this.participantRef = new WeakReference<>(mParticipant);
            this.participantId = mParticipant.getIdentifier();
        }
        setChanged();
        return true;
    }
}
