/*
 * Returns a fresh CompositionPlayerSoccer on each call, each wired to the single people manager
 * Guice passed to this provider's constructor, so the players it creates share that manager.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.composition;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.soccer.data.composition.CompositionPlayerSoccer;

public class CompositionPlayerSoccerProvider implements Provider<CompositionPlayerSoccer> {
	
	private IPeopleManager peopleManager;
	
	@Inject
	public CompositionPlayerSoccerProvider(IPeopleManager peopleManager) {
		this.peopleManager = peopleManager;
	}

	@Override
	public CompositionPlayerSoccer get() {
		return new CompositionPlayerSoccer(peopleManager);
	}
}
