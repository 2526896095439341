/*
 * Ties a ranking entry to one team by id. The Team object is held through a weak reference that
 * garbage collection may clear. getTeam hands the reference, id, team manager and a setter to
 * Utils.checkWeakVariable, and then returns the reference's current content, which may be null.
 * setTeam keeps the id and the reference consistent.
 */
package com.dralenix.livefootball.structure.generic.team;

import com.dralenix.livefootball.structure.data.ranking.Ranking;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;

public abstract class RankingInTeam extends Ranking {

    // Variables
    private int teamId;
    /**
     * Empty at first, so getTeam may return null.
     */
    private WeakReference<Team> teamRef = new WeakReference<>(null);

    // Manager
    private ITeamManager teamManager;

    protected RankingInTeam(IPeopleManager peopleManager, ITeamManager teamManager) {
        super(peopleManager);
        this.teamManager = teamManager;
    }

    public int getTeamId() {
        return getTeamId(false);
    }

    public int getTeamId(boolean forceReload) {
        return teamId;
    }

    /**
     * Updates the id alone and leaves teamRef untouched.
     */
    public void setTeamId(int teamId) {
        this.teamId = teamId;
        setChanged();
    }

    public Team getTeam() {
        return getTeam(false);
    }

    public Team getTeam(boolean forceReload) {
        // The setter passes any loaded team through setTeam, so the id and the cached object
        // change together.
        Utils.checkWeakVariable(teamRef, teamId, teamManager, forceReload, new Utils.Setter<Team>() {
            @Override
            public void set(Team entity) {
                setTeam(entity);
            }
        });
        return teamRef.get();
    }
    
    /**
     * Null resets the id to 0 and clears the reference. Otherwise the reference is replaced and
     * the id is copied from the team. The result is always true.
     */
    public boolean setTeam(Team mTeam) {
        if (mTeam == null) {
            this.teamRef.clear();
            this.teamId = 0;
        } else {
            this.teamRef = new WeakReference<>(mTeam);
            this.teamId = mTeam.getIdentifier();
        }
        setChanged();
        return true;
    }
}
