/*
 * Supplies VideoHosterSoccer objects through Guice: the injected video hoster manager is stored
 * once and handed to every new VideoHosterSoccer that get() constructs.
 */
package com.dralenix.livefootball.structure.soccer.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.IVideoHosterManager;
import com.dralenix.livefootball.structure.soccer.entity.VideoHosterSoccer;

/**
 * Provider object to get an instance of VideoHosterSoccer.
 */
public class VideoHosterSoccerProvider implements Provider<VideoHosterSoccer> {

    private IVideoHosterManager videoHosterManager;

    @Inject
    public VideoHosterSoccerProvider(IVideoHosterManager videoHosterManager) {
        this.videoHosterManager = videoHosterManager;
    }

    /**
     * No instance is reused; each call builds a new one.
     */
    @Override
    public VideoHosterSoccer get() {
        return new VideoHosterSoccer(videoHosterManager);
    }
}
