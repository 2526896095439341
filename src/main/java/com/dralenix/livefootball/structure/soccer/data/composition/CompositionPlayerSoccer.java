/*
 * Extends a lineup player with soccer details: a card, a line, an order, and reason codes for why
 * a player is missing. Each setter stores its value first and then calls the inherited setChanged.
 * Each no-argument getter delegates to its boolean variant with false.
 */
package com.dralenix.livefootball.structure.soccer.data.composition;

import com.dralenix.livefootball.structure.data.composition.CompositionPlayer;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.soccer.constants.Card;

public class CompositionPlayerSoccer extends CompositionPlayer {

    /**
     * The reason codes are grouped by tens. General absences are below 10, card suspensions are 11
     * to 13, and loan is 21.
     */
    public static final int MISSING_REASON_OTHER                = 0;
    public static final int MISSING_REASON_INJURED              = 1;
    public static final int MISSING_REASON_ILL                  = 2;
    public static final int MISSING_REASON_YELLOW_CARD          = 11;
    public static final int MISSING_REASON_DOUBLE_YELLOW_CARD   = 12;
    public static final int MISSING_REASON_RED_CARD             = 13;
    public static final int MISSING_REASON_ON_LOAN              = 21;

    private Card        card;
    private Integer     line;
    private Integer     order;

    public CompositionPlayerSoccer(IPeopleManager peopleManager) {
        super(peopleManager);

        // The card starts at Card.NONE rather than null, so getCard returns a value before any
        // setter runs. Line and order stay null until they are set.
        this.card = Card.NONE;
    }

    public Card getCard() {
        return getCard(false);
    }

    public Card getCard(boolean refresh) {
        return this.card;
    }

    public void setCard(Card card) {
        this.card = card;

        setChanged();
    }

    public Integer getLine() {
        return getLine(false);
    }

    public Integer getLine(boolean refresh) {
        return this.line;
    }

    public void setLine(Integer line) {
        this.line = line;

        setChanged();
    }

    public Integer getOrder() {
        return getOrder(false);
    }

    public Integer getOrder(boolean refresh) {
        return this.order;
    }

    public void setOrder(Integer order) {
        this.order = order;

        setChanged();
    }

}
