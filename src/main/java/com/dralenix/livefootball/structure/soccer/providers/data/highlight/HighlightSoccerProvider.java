/*
 * Creates a new HighlightSoccer on each call, wiring in the video, people and team managers that
 * Guice supplied to the constructor, so every highlight from one provider shares the same three
 * manager instances.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.highlight;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;
import com.dralenix.livefootball.structure.soccer.data.highlight.HighlightSoccer;

public class HighlightSoccerProvider implements Provider<HighlightSoccer> {
	
	private IVideoManager videoManager;
	private IPeopleManager peopleManager;
	private ITeamManager teamManager;
	
	@Inject
	public HighlightSoccerProvider(IVideoManager videoManager, IPeopleManager peopleManager,
			ITeamManager teamManager) {
		this.videoManager = videoManager;
		this.peopleManager = peopleManager;
		this.teamManager = teamManager;
	}

	@Override
	public HighlightSoccer get() {
		// Arguments go in the same order the constructor received them: video, people, team.
		return new HighlightSoccer(videoManager, peopleManager, teamManager);
	}
}
