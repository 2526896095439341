/*
 * Soccer bookmaker odds record that adds nothing and only passes its bookmaker manager to the
 * parent constructor.
 */
package com.dralenix.livefootball.structure.soccer.data.odds;

import com.dralenix.livefootball.structure.data.odds.OddsBookmaker;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;

public class OddsBookmakerSoccer extends OddsBookmaker {
    public OddsBookmakerSoccer(IBookmakerManager bookmakerManager) {
        super(bookmakerManager);
    }
}
