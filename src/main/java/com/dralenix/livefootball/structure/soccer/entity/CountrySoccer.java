/*
 * Soccer country entity that only forwards its country and competition managers to the parent
 * constructor.
 */
package com.dralenix.livefootball.structure.soccer.entity;

import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.ICountryManager;

public class CountrySoccer extends Country {
    public CountrySoccer(ICountryManager countryManager, ICompetitionManager competitionManager) {
        super(countryManager, competitionManager);
    }
}
