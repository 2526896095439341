/*
 * Answers refresh for CupRound by handing the caller's own object back through the listener,
 * unchanged.
 */
package com.dralenix.livefootball.webservices.managers;

import com.dralenix.livefootball.structure.entity.CupRound;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.webservices.managers.model.SimpleEntityManager;

public class CupRoundManager extends SimpleEntityManager<CupRound> implements ICupRoundManager {

    @Override
    public void refresh(CupRound cupRound, IManager.Listener<CupRound> listener) {

        // The callback is synchronous; a null cupRound is forwarded as null.
        listener.notify(cupRound);
    }

}
