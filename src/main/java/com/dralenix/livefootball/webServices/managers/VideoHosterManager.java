/*
 * Binds VideoHoster to SimpleEntityManager and IVideoHosterManager; refresh is its only override
 * and has an empty body.
 */
package com.dralenix.livefootball.webservices.managers;

import com.dralenix.livefootball.structure.entity.VideoHoster;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IVideoHosterManager;
import com.dralenix.livefootball.webservices.managers.model.SimpleEntityManager;

public class VideoHosterManager extends SimpleEntityManager<VideoHoster> implements IVideoHosterManager {

    /**
     * No callback reaches the listener for any input.
     */
    @Override
    public void refresh(VideoHoster videoHoster, IManager.Listener<VideoHoster> listener) {

    }
}
