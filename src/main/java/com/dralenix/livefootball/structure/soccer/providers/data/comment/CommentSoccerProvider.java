/*
 * Supplies a new CommentSoccer on each call, giving every one the same video manager that was
 * injected when this provider was created.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.comment;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.IVideoManager;
import com.dralenix.livefootball.structure.soccer.data.comment.CommentSoccer;

public class CommentSoccerProvider implements Provider<CommentSoccer> {
	
	private IVideoManager videoManager;
	
	@Inject
	public CommentSoccerProvider(IVideoManager videoManager) {
		this.videoManager = videoManager;
	}
	
	@Override
	public CommentSoccer get() {
		return new CommentSoccer(videoManager);
	}
}
