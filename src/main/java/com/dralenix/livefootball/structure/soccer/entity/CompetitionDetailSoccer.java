/*
 * Soccer competition detail built on the team competition detail base, with no added state or
 * behaviour.
 */
package com.dralenix.livefootball.structure.soccer.entity;

import com.dralenix.livefootball.structure.generic.team.CompetitionDetailTeam;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;

public class CompetitionDetailSoccer extends CompetitionDetailTeam {
    /**
     * All five managers go to the parent in the order received, and none is stored in this class.
     */
    public CompetitionDetailSoccer(ISeasonManager seasonManager, ICompetitionDetailManager competitionDetailManager, IEventManager eventManager, ICupRoundManager cupRoundManager, ITeamManager teamManager) {
        super(seasonManager, competitionDetailManager, eventManager, cupRoundManager, teamManager);
    }
}
