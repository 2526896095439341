/*
 * Soccer streaming entry that adds nothing and only passes its streaming hoster manager to the
 * parent.
 */
package com.dralenix.livefootball.structure.soccer.data.streaming;

import com.dralenix.livefootball.structure.data.streaming.Streaming;
import com.dralenix.livefootball.structure.manager.IStreamingHosterManager;

public class StreamingSoccer extends Streaming {
    public StreamingSoccer(IStreamingHosterManager streamingHosterManager) {
        super(streamingHosterManager);
    }
}
