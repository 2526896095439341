/*
 * Supplies a new OddsBookmakerSoccer on each call, each given the bookmaker manager injected once
 * into this provider, so every instance shares that single manager.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.odds;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.soccer.data.odds.OddsBookmakerSoccer;

public class OddsBookmakerSoccerProvider implements Provider<OddsBookmakerSoccer> {
	
	private IBookmakerManager bookmakerManager;
	
	@Inject
	public OddsBookmakerSoccerProvider(IBookmakerManager bookmakerManager) {
		this.bookmakerManager = bookmakerManager;
	}

	@Override
	public OddsBookmakerSoccer get() {
		return new OddsBookmakerSoccer(bookmakerManager);
	}
}
