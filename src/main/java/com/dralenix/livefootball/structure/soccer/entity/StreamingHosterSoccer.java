package com.dralenix.livefootball.structure.soccer.entity;

import com.dralenix.livefootball.structure.entity.StreamingHoster;
import com.dralenix.livefootball.structure.manager.IStreamingHosterManager;

public class StreamingHosterSoccer extends StreamingHoster {
    /**
     * Adds nothing to StreamingHoster; the manager is passed straight to the base.
     */
    public StreamingHosterSoccer(IStreamingHosterManager streamingHosterManager) {
        super(streamingHosterManager);
    }
}
