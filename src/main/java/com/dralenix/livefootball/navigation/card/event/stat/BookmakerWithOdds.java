/*
 * Holds one bookmaker with its odd1, oddX and odd2 values. The one-argument constructor leaves all
 * three odds at 0. EventOddsBookmakers reads these public fields to fill a slot.
 */
package com.dralenix.livefootball.Navigation.Card.Event.stat;

import com.dralenix.livefootball.WebServices.Models.Bookmaker;

public class BookmakerWithOdds {
    public float odd1 = 0;
    public float oddX = 0;
    public float odd2 = 0;
    public Bookmaker bookmaker = null;

    public BookmakerWithOdds(Bookmaker bookmaker) {
        this.bookmaker = bookmaker;
    }

    public BookmakerWithOdds(Bookmaker bookmaker, float odd1, float oddX, float odd2) {
        this.bookmaker = bookmaker;
        this.odd1 = odd1;
        this.oddX = oddX;
        this.odd2 = odd2;
    }
}
