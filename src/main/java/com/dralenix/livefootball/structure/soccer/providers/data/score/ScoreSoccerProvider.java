/*
 * Returns a new ScoreSoccer on each call; it needs no dependencies, so the injectable constructor
 * is empty.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.score;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.soccer.data.score.ScoreSoccer;

public class ScoreSoccerProvider implements Provider<ScoreSoccer> {
	
	@Inject
	public ScoreSoccerProvider() {
	}

	@Override
	public ScoreSoccer get() {
		return new ScoreSoccer();
	}
}
