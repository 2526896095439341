/*
 * Base for the data containers, recording whether data was ever stored and testing flag bits.
 */
package com.dralenix.livefootball.structure.entity.model.container;

abstract class AbstractContainer<I> {

    private boolean loaded;

    AbstractContainer() {
        loaded = false;
    }

    void setLoaded() {
        loaded = true;
    }

    boolean isLoaded() {
        return loaded;
    }

    /**
     * True when every bit of value is set in flags, so a value of 0 always matches.
     */
    static boolean compareFlag(byte flags, byte value) {
        return (flags & value) == value;
    }

    public abstract I getData();

}
