/*
 * Creates a new RankingTeamSoccer on each call from the people and team managers injected at
 * construction and kept in fields, so every instance it builds shares those two manager objects.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.ranking;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.soccer.data.ranking.RankingTeamSoccer;

public class RankingTeamSoccerProvider implements Provider<RankingTeamSoccer> {
	
	private IPeopleManager mPeopleManager;
	private ITeamManager mTeamManager;
	
	@Inject
	public RankingTeamSoccerProvider(IPeopleManager peopleManager, ITeamManager teamManager) {
		mPeopleManager = peopleManager;
		mTeamManager = teamManager;
	}

	@Override
	public RankingTeamSoccer get() {
		// The people manager comes first here, unlike the team-then-people order used for
		// TeamPeopleSoccer.
		return new RankingTeamSoccer(mPeopleManager, mTeamManager);
	}
}
