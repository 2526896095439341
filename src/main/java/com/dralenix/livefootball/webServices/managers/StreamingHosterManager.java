/*
 * Binds StreamingHoster to SimpleEntityManager and IStreamingHosterManager; its only method,
 * refresh, has an empty body.
 */
package com.dralenix.livefootball.webservices.managers;

import com.dralenix.livefootball.structure.entity.StreamingHoster;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IStreamingHosterManager;
import com.dralenix.livefootball.webservices.managers.model.SimpleEntityManager;

public class StreamingHosterManager extends SimpleEntityManager<StreamingHoster> implements IStreamingHosterManager {

    /**
     * Returns at once without notifying the listener, even when given null.
     */
    @Override
    public void refresh(StreamingHoster streamingHoster, IManager.Listener<StreamingHoster> listener) {

    }

}
