/*
 * Soccer variant of Stream that adds nothing and hands its bookmaker manager to the Stream
 * constructor.
 */
package com.dralenix.livefootball.structure.soccer.data;

import com.dralenix.livefootball.structure.data.Stream;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;

public class StreamSoccer extends Stream {

    public StreamSoccer(IBookmakerManager bookmakerManager) {
        super(bookmakerManager);
    }

}
