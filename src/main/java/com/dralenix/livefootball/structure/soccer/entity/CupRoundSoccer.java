/*
 * Soccer cup round entity that adds no state and only forwards its managers.
 */
package com.dralenix.livefootball.structure.soccer.entity;

import com.dralenix.livefootball.structure.entity.CupRound;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICupConfrontationManager;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;

public class CupRoundSoccer extends CupRound {
    /**
     * Cup round, confrontation and competition detail managers go to the parent unchanged, in this
     * order.
     */
    public CupRoundSoccer(ICupRoundManager cupRoundManager, ICupConfrontationManager cupConfrontationManager, ICompetitionDetailManager competitionDetailManager) {
        super(cupRoundManager, cupConfrontationManager, competitionDetailManager);
    }
}
