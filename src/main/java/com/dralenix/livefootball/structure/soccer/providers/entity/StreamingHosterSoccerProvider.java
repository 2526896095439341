/*
 * Supplies StreamingHosterSoccer objects through Guice: the streaming hoster manager injected into
 * the constructor is stored and reused for each new StreamingHosterSoccer returned by get().
 */
package com.dralenix.livefootball.structure.soccer.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.IStreamingHosterManager;
import com.dralenix.livefootball.structure.soccer.entity.StreamingHosterSoccer;

/**
 * Provider object to get an instance of StreamingHosterSoccer.
 */
public class StreamingHosterSoccerProvider implements Provider<StreamingHosterSoccer> {

    private IStreamingHosterManager streamingHosterManager;

    @Inject
    public StreamingHosterSoccerProvider(IStreamingHosterManager streamingHosterManager) {
        this.streamingHosterManager = streamingHosterManager;
    }

    /**
     * Each call returns a new object; none is cached.
     */
    @Override
    public StreamingHosterSoccer get() {
        return new StreamingHosterSoccer(streamingHosterManager);
    }
}
