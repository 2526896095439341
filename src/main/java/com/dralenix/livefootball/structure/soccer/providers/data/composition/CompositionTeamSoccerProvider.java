/*
 * Builds a new CompositionTeamSoccer on each call from the team and people managers injected once
 * at construction; because the fields are set only there, every team object shares those two
 * instances.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.composition;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.soccer.data.composition.CompositionTeamSoccer;

public class CompositionTeamSoccerProvider implements Provider<CompositionTeamSoccer> {
	
	private ITeamManager teamManager;
	private IPeopleManager peopleManager;
	
	@Inject
	public CompositionTeamSoccerProvider(ITeamManager teamManager, IPeopleManager peopleManager) {
		this.teamManager = teamManager;
		this.peopleManager = peopleManager;
	}

	@Override
	public CompositionTeamSoccer get() {
		return new CompositionTeamSoccer(teamManager, peopleManager);
	}
}
