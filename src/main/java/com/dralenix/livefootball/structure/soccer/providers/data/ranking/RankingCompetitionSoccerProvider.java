/*
 * Builds a new RankingCompetitionSoccer on each call, giving each the competition manager injected
 * once when the provider was made, so every instance shares that manager.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.ranking;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.soccer.data.ranking.RankingCompetitionSoccer;

public class RankingCompetitionSoccerProvider implements Provider<RankingCompetitionSoccer> {
	
	private ICompetitionManager competitionManager;
	
	@Inject
	public RankingCompetitionSoccerProvider(ICompetitionManager competitionManager) {
		this.competitionManager = competitionManager;
	}

	@Override
	public RankingCompetitionSoccer get() {
		return new RankingCompetitionSoccer(competitionManager);
	}
}
