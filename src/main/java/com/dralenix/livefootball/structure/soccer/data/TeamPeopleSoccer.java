/*
 * Soccer variant of TeamPeople. It adds four role codes, for goalkeeper, defender, midfielder and
 * forward, and otherwise forwards its team and people managers to the TeamPeople constructor.
 */
package com.dralenix.livefootball.structure.soccer.data;

import com.dralenix.livefootball.structure.data.TeamPeople;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;

public class TeamPeopleSoccer extends TeamPeople {

    public static final int ROLE_GOAL_KEEPER    = 1;
    public static final int ROLE_DEFENDER       = 2;
    public static final int ROLE_MIDFIELDER     = 3;
    public static final int ROLE_FORWARD        = 4;

    public TeamPeopleSoccer(ITeamManager teamManager, IPeopleManager peopleManager) {
        super(teamManager, peopleManager);
    }

}
