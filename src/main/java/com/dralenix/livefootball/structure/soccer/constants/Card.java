/*
 * Lists the card states a soccer player can hold, each tagged with an integer code.
 */
package com.dralenix.livefootball.structure.soccer.constants;

public enum Card {

    NONE(0),
    YELLOW(1),
    RED(2),
    DOUBLE_YELLOW(3);

    private int type;

    Card(int type) {
        this.type = type;
    }

}
