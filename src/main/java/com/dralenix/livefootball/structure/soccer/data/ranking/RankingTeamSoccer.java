/*
 * Soccer team ranking that passes its people and team managers to the parent and defines integer
 * keys for team table columns and for per-person counts.
 */
package com.dralenix.livefootball.structure.soccer.data.ranking;

import com.dralenix.livefootball.structure.generic.team.RankingInTeam;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;

public class RankingTeamSoccer extends RankingInTeam {
    /**
     * Team keys run from 1 to 8 with no gaps.
     */
    public final static int KEY_TEAM_POSITION = 1;
    public final static int KEY_TEAM_POINTS = 2;
    public final static int KEY_TEAM_DAY = 3;
    public final static int KEY_TEAM_VICTORY = 4;
    public final static int KEY_TEAM_DRAW = 5;
    public final static int KEY_TEAM_DEFEAT = 6;
    public final static int KEY_TEAM_GOAL_SCORDED = 7;
    public final static int KEY_TEAM_GOAL_TAKEN = 8;
    /**
     * People keys restart at 1, so values 1 to 4 are shared with the team keys above and mean
     * different things in each set.
     */
    public final static int KEY_PEOPLE_NB_EVENT = 1;
    public final static int KEY_PEOPLE_NB_GOAL = 2;
    public final static int KEY_PEOPLE_NB_PENALTY = 3;
    public final static int KEY_PEOPLE_NB_ASSIST = 4;

    public RankingTeamSoccer(IPeopleManager peopleManager, ITeamManager teamManager) {
        super(peopleManager, teamManager);
    }
}
