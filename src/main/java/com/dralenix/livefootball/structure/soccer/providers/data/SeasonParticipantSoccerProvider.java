/*
 * Builds a new SeasonParticipantSoccer on each call, passing it the season and team managers that
 * Guice injected into this provider once, so every object it makes shares those same two manager
 * instances.
 */
package com.dralenix.livefootball.structure.soccer.providers.data;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.soccer.data.SeasonParticipantSoccer;

public class SeasonParticipantSoccerProvider implements Provider<SeasonParticipantSoccer> {
	
	/**
	 * Set only in the constructor and reused for every object get builds.
	 */
	private ISeasonManager seasonManager;
	private ITeamManager teamManager;
	
	@Inject
	public SeasonParticipantSoccerProvider(ISeasonManager seasonManager, ITeamManager teamManager) {
		this.seasonManager = seasonManager;
		this.teamManager = teamManager;
	}

	@Override
	public SeasonParticipantSoccer get() {
		return new SeasonParticipantSoccer(seasonManager, teamManager);
	}
}
