/*
 * Implements refresh for CupConfrontation by passing the same instance straight to the listener,
 * with no loading or change in between.
 */
package com.dralenix.livefootball.webservices.managers;

import com.dralenix.livefootball.structure.entity.CupConfrontation;
import com.dralenix.livefootball.structure.manager.ICupConfrontationManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.webservices.managers.model.SimpleEntityManager;

public class CupConfrontationManager extends SimpleEntityManager<CupConfrontation> implements ICupConfrontationManager {

    @Override
    public void refresh(CupConfrontation cupConfrontation, IManager.Listener<CupConfrontation> listener) {

        // Runs before refresh returns; a null listener throws NullPointerException.
        listener.notify(cupConfrontation);
    }

}
