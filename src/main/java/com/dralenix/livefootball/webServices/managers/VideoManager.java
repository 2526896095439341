/*
 * Binds Video to SimpleEntityManager and IVideoManager; refresh, the only override, is empty.
 */
package com.dralenix.livefootball.webservices.managers;

import com.dralenix.livefootball.structure.entity.Video;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;
import com.dralenix.livefootball.webservices.managers.model.SimpleEntityManager;

public class VideoManager extends SimpleEntityManager<Video> implements IVideoManager {

    /**
     * The video is neither read nor reloaded, and the listener stays uncalled.
     */
    @Override
    public void refresh(Video video, IManager.Listener<Video> listener) {

    }
}
