/*
 * Supplies CupConfrontationSoccer objects through Guice. The constructor stores the cup
 * confrontation, event and cup round managers it is given. get() hands those same three references
 * to every new CupConfrontationSoccer it builds, so all objects from one provider share these
 * managers.
 */
package com.dralenix.livefootball.structure.soccer.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.ICupConfrontationManager;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.soccer.entity.CupConfrontationSoccer;

/**
 * Provider object to get an instance of CupConfrontationSoccer.
 */
public class CupConfrontationSoccerProvider implements Provider<CupConfrontationSoccer> {

    /**
     * Assigned only in the constructor; get() reads them but never replaces them.
     */
    private ICupConfrontationManager mCupConfrontationManager;
    private IEventManager mEventManager;
    private ICupRoundManager mCupRoundManager;

    @Inject
    public CupConfrontationSoccerProvider(ICupConfrontationManager cupConfrontationManager,
                                          IEventManager eventManager,
                                          ICupRoundManager cupRoundManager) {
        this.mCupConfrontationManager = cupConfrontationManager;
        this.mEventManager = eventManager;
        this.mCupRoundManager = cupRoundManager;
    }

    /**
     * Argument order is cup confrontation, event, cup round.
     */
    @Override
    public CupConfrontationSoccer get() {
        return new CupConfrontationSoccer(mCupConfrontationManager, mEventManager, mCupRoundManager);
    }
}
