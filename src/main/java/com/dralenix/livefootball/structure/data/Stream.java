/*
 * Describes a stream by its URL and the bookmaker behind it, storing the bookmaker as an int id
 * plus a weak reference. getBookmakerRef hands the reference, id, manager and a setter callback to
 * Utils.checkWeakVariable, then returns the reference's current target. setBookmaker keeps id and
 * reference together, while setBookmakerId and setURL each write one field; every setter ends with
 * setChanged.
 */
package com.dralenix.livefootball.structure.data;

import com.dralenix.livefootball.structure.data.model.Data;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;

public class Stream extends Data {

    protected static String TAG = "Stream";

    private int mBookmakerId;
    private String mURL;
    /**
     * Never null: it starts as a reference to null and is only replaced by new WeakReference
     * instances. Its target may be collected at any time, so get() can return null.
     */
    private WeakReference<Bookmaker> mBookmakerRef = new WeakReference<>(null);
    private IBookmakerManager mBookmakerManager;

    public Stream(IBookmakerManager mBookmakerManager) {
        super();
        this.mBookmakerManager = mBookmakerManager;
    }

    public int getBookmakerId() {
        return getBookmakerId(false);
    }

    private int getBookmakerId(boolean force) {
        return this.mBookmakerId;
    }

    public void setBookmakerId(int bookmakerId) {
        this.mBookmakerId = bookmakerId;
        setChanged();
    }

    public Bookmaker getBookmakerRef() {
        return getBookmakerRef(false);
    }

    public Bookmaker getBookmakerRef(boolean force) {
        // The callback routes through setBookmaker, so whatever it supplies also overwrites
        // mBookmakerId with that Bookmaker's identifier.
        Utils.checkWeakVariable(mBookmakerRef, mBookmakerId, mBookmakerManager, force, new Utils.Setter<Bookmaker>() {
            @Override
            public void set(Bookmaker from) {
                setBookmaker(from);
            }
        });

        return mBookmakerRef.get();
    }

    /**
     * A null bookmaker clears the current reference and sets the id to 0; otherwise the id is read
     * from getIdentifier. Unlike the setters of the other linked objects, this one returns
     * nothing.
     */
    public void setBookmaker(Bookmaker bookmaker) {
        if (bookmaker == null) {
            mBookmakerRef.clear();
            mBookmakerId = 0;
        } else {
            mBookmakerRef = new WeakReference<>(bookmaker);
            mBookmakerId = bookmaker.getIdentifier();
        }

        setChanged();
    }

    public String getURL() {
        return getURL(false);
    }

    private String getURL(boolean force) {
        return this.mURL;
    }

    public void setURL(String url) {
        this.mURL = url;
        setChanged();
    }
}
