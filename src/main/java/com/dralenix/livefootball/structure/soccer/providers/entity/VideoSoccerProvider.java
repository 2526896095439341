/*
 * Supplies VideoSoccer objects through Guice. The constructor stores the injected video, video
 * hoster, people and team managers. Each get() call creates a new VideoSoccer from those four
 * references, so all videos from one provider share the same managers.
 */
package com.dralenix.livefootball.structure.soccer.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.manager.IVideoHosterManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;
import com.dralenix.livefootball.structure.soccer.entity.VideoSoccer;

/**
 * Provider object to get an instance of VideoSoccer.
 */
public class VideoSoccerProvider implements Provider<VideoSoccer> {

    private IVideoManager mVideoManager;
    private IVideoHosterManager mVideoHosterManager;
    private IPeopleManager mPeopleManager;
    private ITeamManager mTeamManager;

    /**
     * The parameters have the same names as the fields, so the this. prefix is what makes each
     * assignment target the field rather than the parameter.
     */
    @Inject
    public VideoSoccerProvider(IVideoManager mVideoManager,
                               IVideoHosterManager mVideoHosterManager,
                               IPeopleManager mPeopleManager,
                               ITeamManager mTeamManager) {
        this.mVideoManager = mVideoManager;
        this.mVideoHosterManager = mVideoHosterManager;
        this.mPeopleManager = mPeopleManager;
        this.mTeamManager = mTeamManager;
    }

    /**
     * Argument order is video, video hoster, people, team.
     */
    @Override
    public VideoSoccer get() {
        return new VideoSoccer(mVideoManager, mVideoHosterManager, mPeopleManager, mTeamManager);
    }
}
