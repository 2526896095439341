/*
 * Creates a new StreamSoccer on each call, passing the bookmaker manager injected once at
 * construction, so every stream from this provider shares one manager instance.
 */
package com.dralenix.livefootball.structure.soccer.providers.data;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.soccer.data.StreamSoccer;

public class StreamSoccerProvider implements Provider<StreamSoccer> {
	
	private IBookmakerManager mBookmakerManager;

	@Inject
	public StreamSoccerProvider(IBookmakerManager bookmakerManager) {
		mBookmakerManager = bookmakerManager;
	}

	@Override
	public StreamSoccer get() {
		return new StreamSoccer(mBookmakerManager);
	}
}
