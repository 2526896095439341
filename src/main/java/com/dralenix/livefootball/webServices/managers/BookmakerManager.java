/*
 * Ties the Bookmaker entity to SimpleEntityManager and IBookmakerManager; its only override,
 * refresh, has an empty body.
 */
package com.dralenix.livefootball.webservices.managers;

import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.webservices.managers.model.SimpleEntityManager;

public class BookmakerManager extends SimpleEntityManager<Bookmaker> implements IBookmakerManager {

    /**
     * Neither argument is read, so null is accepted and the listener is never called.
     */
    @Override
    public void refresh(Bookmaker bookmaker, IManager.Listener<Bookmaker> listener) {

    }

}
