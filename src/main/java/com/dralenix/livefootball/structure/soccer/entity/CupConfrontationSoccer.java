/*
 * Soccer cup confrontation that adds no members and passes its three managers to the parent.
 */
package com.dralenix.livefootball.structure.soccer.entity;

import com.dralenix.livefootball.structure.entity.CupConfrontation;
import com.dralenix.livefootball.structure.manager.ICupConfrontationManager;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.structure.manager.IEventManager;

public class CupConfrontationSoccer extends CupConfrontation {

    /**
     * Arguments reach the parent in the order received, and nothing is kept locally.
     */
    public CupConfrontationSoccer(ICupConfrontationManager cupConfrontationManager, IEventManager eventManager, ICupRoundManager cupRoundManager) {
        super(cupConfrontationManager, eventManager, cupRoundManager);
    }
}
