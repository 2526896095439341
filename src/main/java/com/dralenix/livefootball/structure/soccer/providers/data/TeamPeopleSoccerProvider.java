/*
 * Makes a new TeamPeopleSoccer on each call from the team and people managers that Guice injects
 * into this provider once; each object built receives the same two manager instances.
 */
package com.dralenix.livefootball.structure.soccer.providers.data;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.soccer.data.TeamPeopleSoccer;

public class TeamPeopleSoccerProvider implements Provider<TeamPeopleSoccer> {
	
	/**
	 * Held for the provider's lifetime and shared by every object get builds.
	 */
	private ITeamManager teamManager;
	private IPeopleManager peopleManager;
	
	@Inject
	public TeamPeopleSoccerProvider(ITeamManager teamManager, IPeopleManager peopleManager) {
		this.teamManager = teamManager;
		this.peopleManager = peopleManager;
	}

	@Override
	public TeamPeopleSoccer get() {
		return new TeamPeopleSoccer(teamManager, peopleManager);
	}
}
