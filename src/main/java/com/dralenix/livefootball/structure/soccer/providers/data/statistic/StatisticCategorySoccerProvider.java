/*
 * Supplies a new StatisticCategorySoccer every time get is called; nothing is injected, so the
 * constructor marked for Guice stays empty.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.statistic;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.soccer.data.statistic.StatisticCategorySoccer;

public class StatisticCategorySoccerProvider implements Provider<StatisticCategorySoccer> {
	
	@Inject
	public StatisticCategorySoccerProvider() {
	}

	@Override
	public StatisticCategorySoccer get() {
		return new StatisticCategorySoccer();
	}
}
