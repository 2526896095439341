/*
 * Returns a new RankingStateSoccer on every call; it takes no dependencies, so the injectable
 * constructor does nothing.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.ranking;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.soccer.data.ranking.RankingStateSoccer;

public class RankingStateSoccerProvider implements Provider<RankingStateSoccer> {
	
	@Inject
	public RankingStateSoccerProvider() {
	}

	@Override
	public RankingStateSoccer get() {
		return new RankingStateSoccer();
	}
}
