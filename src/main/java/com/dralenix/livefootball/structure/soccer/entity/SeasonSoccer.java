package com.dralenix.livefootball.structure.soccer.entity;

import com.dralenix.livefootball.structure.entity.Season;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;

public class SeasonSoccer extends Season {
    /**
     * Forwards the competition, season and competition-detail managers unchanged to Season; this
     * class adds no state.
     */
    public SeasonSoccer(ICompetitionManager competitionManager, ISeasonManager seasonManager, ICompetitionDetailManager competitionDetailManager) {
        super(competitionManager, seasonManager, competitionDetailManager);
    }
}
