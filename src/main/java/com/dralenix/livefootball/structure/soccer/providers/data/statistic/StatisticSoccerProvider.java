/*
 * Creates a new StatisticSoccer on each call with no dependencies; the empty constructor carries
 * the injection marker that Guice uses to build the provider.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.statistic;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.soccer.data.statistic.StatisticSoccer;

public class StatisticSoccerProvider implements Provider<StatisticSoccer> {
	
	@Inject
	public StatisticSoccerProvider() {
	}

	@Override
	public StatisticSoccer get() {
		return new StatisticSoccer();
	}
}
