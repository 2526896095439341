/*
 * Holds one bookmaker's odds: a float value, an Evolution marker and a link to the Bookmaker. The
 * bookmaker is kept both as bookmakerId and as a weak reference, resolved on demand by
 * Utils.checkWeakVariable with the injected bookmaker manager and stored back through
 * setBookmaker. Every setter calls setChanged from Data.
 */
package com.dralenix.livefootball.structure.data.odds;

import com.dralenix.livefootball.structure.data.model.Data;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * Odds data
 *
 * Object type : Data <- OddsBookmaker
 *
 */
public abstract class OddsBookmaker extends Data {

    protected static String TAG = "OddsBookmaker";

    /**
     * Bookmaker measurement's evolution
     */
    public enum Evolution {
        /**
         * Each constant carries an int: BETTER is 1, WORST is -1 and NO_CHANGE is 0.
         */
        NO_CHANGE(0),
        BETTER(1),
        WORST(-1);

        private int evolution;
        Evolution(int evolution){
            this.evolution=evolution;
        }
    };

    // Value of the odds
    private Float value;
    // Evolution of the value
    private Evolution evolution;
    // Bookmaker
    private WeakReference<Bookmaker> bookmakerRef;
    // Bookmaker ID
    private int bookmakerId;

    /** Bookmaker Manager */
    private IBookmakerManager bookmakerManager;

    /**
     * Constructor
     */
    public OddsBookmaker(IBookmakerManager bookmakerManager){
        // Starts as a weak reference to null so getBookmaker and setBookmaker can call get() and
        // clear() without a null check.
        bookmakerRef = new WeakReference<>(null);
        // Object's managers
        this.bookmakerManager=bookmakerManager;
    }

    public Float getValue() {
        return getValue(false);
    }

    public Float getValue(boolean skipLoad) {
        return value;
    }

    public void setValue(Float value) {
        this.value=value;
        setChanged();
    }

    public Evolution getEvolution() {
        return getEvolution(false);
    }

    private Evolution getEvolution(boolean skipLoad) {
        return evolution;
    }

    public void setEvolution(Evolution evolution) {
        this.evolution=evolution;
        setChanged();
    }

    public int getBookmakerId() {
        return getBookmakerId(false);
    }

    public int getBookmakerId(boolean skipLoad) {
        return bookmakerId;
    }

    public void setBookmakerId(int id) {
        this.bookmakerId=id;
        setChanged();
    }

    public Bookmaker getBookmaker() {
        return getBookmaker(false);
    }

    /**
     * Returns what the weak reference holds after Utils.checkWeakVariable runs. A bookmaker loaded
     * via the setter passes through setBookmaker, so the ID and the reference change together.
     */
    public Bookmaker getBookmaker(boolean skipLoad){
        Utils.checkWeakVariable(bookmakerRef,bookmakerId, bookmakerManager, skipLoad, new Utils.Setter<Bookmaker>() {
            @Override
            public void set(Bookmaker value) {
                setBookmaker(value);
            }
        });

        return bookmakerRef.get();
    }

    /**
     * Null clears the reference and sets bookmakerId to 0; otherwise the ID comes from
     * getIdentifier. Always returns true.
     */
    public boolean setBookmaker(Bookmaker bookmaker){
        if (bookmaker == null){
            bookmakerRef.clear();
            bookmakerId=0;
        }
        else{
            this.bookmakerRef = new WeakReference<Bookmaker>(bookmaker);
            bookmakerId=bookmaker.getIdentifier();
        }
        setChanged();
        return true;
    }
}
