/*
 * Ties a highlight to one team. The team id is always kept, while the Team object is held through
 * a weak reference that can be emptied by garbage collection. getTeam passes the reference, id,
 * team manager and a setter to Utils.checkWeakVariable, then returns whatever the reference holds
 * at that point, which may be null.
 */
package com.dralenix.livefootball.structure.generic.team;

import com.dralenix.livefootball.structure.data.highlight.Highlight;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;

public abstract class HighlightInTeam extends Highlight {

    // Variables
    private int teamId;
    /**
     * Starts empty, so getTeam can return null until a team is set or loaded.
     */
    private WeakReference<Team> teamRef = new WeakReference<>(null);

    // Manager
    private ITeamManager teamManager;

    protected HighlightInTeam(IVideoManager videoManager, IPeopleManager peopleManager, ITeamManager teamManager) {
        super(videoManager, peopleManager);
        this.teamManager = teamManager;
    }

    public int getTeamId() {
        return getTeamId(false);
    }

    public int getTeamId(boolean forceReload) {
        return teamId;
    }

    /**
     * Changes only the id; the weak reference is left as it was.
     */
    public void setTeamId(int teamId) {
        this.teamId = teamId;
        setChanged();
    }

    public Team getTeam() {
        return getTeam(false);
    }

    public Team getTeam(boolean forceReload) {
        // Any team produced here is routed through setTeam, which keeps the id and reference
        // matched.
        Utils.checkWeakVariable(teamRef, teamId, teamManager, forceReload, new Utils.Setter<Team>() {
            @Override
            public void set(Team entity) {
                setTeam(entity);
            }
        });
        return teamRef.get();
    }

    /**
     * A null team clears the reference and sets the id to 0. A non-null team replaces the
     * reference and copies its identifier into the id. It always returns true.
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
