/*
 * Soccer competition entity that adds no state and relies on the parent for all behaviour.
 */
package com.dralenix.livefootball.structure.soccer.entity;

import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;

public class CompetitionSoccer extends Competition {
    /**
     * Country, competition and season managers are forwarded unchanged, in the same order.
     */
    public CompetitionSoccer(ICountryManager countryManager, ICompetitionManager competitionManager, ISeasonManager seasonManager) {
        super(countryManager, competitionManager, seasonManager);
    }
}
