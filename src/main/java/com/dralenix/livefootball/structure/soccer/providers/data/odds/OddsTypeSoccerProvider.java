/*
 * Hands out a new OddsTypeSoccer on each call; it needs no dependencies, so the injectable
 * constructor is empty.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.odds;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.soccer.data.odds.OddsTypeSoccer;

public class OddsTypeSoccerProvider implements Provider<OddsTypeSoccer> {
	
	@Inject
	public OddsTypeSoccerProvider() {
	}

	@Override
	public OddsTypeSoccer get() {
		return new OddsTypeSoccer();
	}
}
