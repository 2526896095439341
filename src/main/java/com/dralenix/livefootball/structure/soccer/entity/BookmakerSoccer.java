/*
 * Soccer bookmaker entity that only forwards its bookmaker manager to the parent constructor.
 */
package com.dralenix.livefootball.structure.soccer.entity;

import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;

public class BookmakerSoccer extends Bookmaker {

    public BookmakerSoccer(IBookmakerManager bookmakerManager) {
        super(bookmakerManager);
    }
}
