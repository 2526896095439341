/*
 * Soccer variant of the team season participant. It adds nothing and passes the season and team
 * managers straight to SeasonParticipantTeam.
 */
package com.dralenix.livefootball.structure.soccer.data;

import com.dralenix.livefootball.structure.generic.team.SeasonParticipantTeam;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;

public class SeasonParticipantSoccer extends SeasonParticipantTeam {

    public SeasonParticipantSoccer(ISeasonManager seasonManager, ITeamManager teamManager) {
        super(seasonManager, teamManager);
    }

}
