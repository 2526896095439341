/*
 * Returns a new OddsCategorySoccer with no dependencies on every call; the empty constructor is
 * marked for injection so Guice can build the provider.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.odds;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.soccer.data.odds.OddsCategorySoccer;

public class OddsCategorySoccerProvider implements Provider<OddsCategorySoccer> {
	
	@Inject
	public OddsCategorySoccerProvider() {
	}

	@Override
	public OddsCategorySoccer get() {
		return new OddsCategorySoccer();
	}
}
