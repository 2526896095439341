/*
 * Soccer video hoster that only forwards its video hoster manager to the parent.
 */
package com.dralenix.livefootball.structure.soccer.entity;

import com.dralenix.livefootball.structure.entity.VideoHoster;
import com.dralenix.livefootball.structure.manager.IVideoHosterManager;

public class VideoHosterSoccer extends VideoHoster {
    public VideoHosterSoccer(IVideoHosterManager videoHosterManager) {
        super(videoHosterManager);
    }
}
