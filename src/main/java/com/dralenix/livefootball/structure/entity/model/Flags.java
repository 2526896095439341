/*
 * Bit flags for the containers' getAsync calls, combined with bitwise OR; FLAG_GET_DEFAULT sets no
 * bit.
 */
package com.dralenix.livefootball.structure.entity.model;

public abstract class Flags {

    public static final byte FLAG_GET_DEFAULT = 0b000;//0
    public static final byte FLAG_GET_LAZY = 0b001;//1
    public static final byte FLAG_GET_FORCE = 0b010;//2
    public static final byte FLAG_GET_COMPLETE = 0b100;//4
}
