/*
 * Supplies StreamingSoccer objects through Guice: the injector passes the streaming hoster manager
 * to the constructor, and every get() call wraps that one stored manager in a new StreamingSoccer.
 */
package com.dralenix.livefootball.structure.soccer.providers.data.streaming;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.IStreamingHosterManager;
import com.dralenix.livefootball.structure.soccer.data.streaming.StreamingSoccer;

/**
 * Provider object to get an instance of StreamingSoccer.
 */
public class StreamingSoccerProvider implements Provider<StreamingSoccer> {

    /**
     * Set once by the constructor and shared by all StreamingSoccer objects this provider creates.
     */
    private IStreamingHosterManager streamingHosterManager;

    @Inject
    public StreamingSoccerProvider(IStreamingHosterManager streamingHosterManager) {
        this.streamingHosterManager = streamingHosterManager;
    }

    @Override
    public StreamingSoccer get() {
        return new StreamingSoccer(streamingHosterManager);
    }
}
