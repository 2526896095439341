/*
 * Extends a team lineup with a goal shirt color and a tactical system string, both null until set.
 * Each setter stores its value and then calls the inherited setChanged. Each no-argument getter
 * delegates to its boolean variant with false.
 */
package com.dralenix.livefootball.structure.soccer.data.composition;

import com.dralenix.livefootball.structure.data.ShirtColor;
import com.dralenix.livefootball.structure.data.composition.CompositionTeam;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;

public class CompositionTeamSoccer extends CompositionTeam {

    private ShirtColor mShirtGoalColor;
    private String mTacticalSystem;

    public CompositionTeamSoccer(ITeamManager teamManager, IPeopleManager peopleManager) {
        super(teamManager, peopleManager);
    }

    public ShirtColor getShirtGoalColor() {
        return getShirtGoalColor(false);
    }

    /**
     * This getter is private, unlike the other boolean getters, so outside code can reach the goal
     * shirt color only through the no-argument getter.
     */
    private ShirtColor getShirtGoalColor(boolean refresh) {
        return this.mShirtGoalColor;
    }

    public void setShirtGoalColor(ShirtColor shirtGoalColor) {
        this.mShirtGoalColor = shirtGoalColor;

        setChanged();
    }

    public String getTacticalSystem() {
        return getTacticalSystem(false);
    }

    public String getTacticalSystem(boolean refresh) {
        return this.mTacticalSystem;
    }

    public void setTacticalSystem(String tacticalSystem) {
        this.mTacticalSystem = tacticalSystem;

        setChanged();
    }

}
