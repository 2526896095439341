/*
 * Holds a season link for data objects that belong to a season, kept both as an int id and as a
 * weak reference to the Season object. Every setter calls setChanged from Data after writing.
 * getSeason passes the reference, the id, the manager and a setter callback to
 * Utils.checkWeakVariable, then returns whatever the reference holds at that point.
 */
package com.dralenix.livefootball.structure.data;

import com.dralenix.livefootball.structure.data.model.Data;
import com.dralenix.livefootball.structure.entity.Season;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;

public abstract class SeasonParticipant extends Data {
    protected static String TAG = "SeasonParticipant";

    private int seasonId;
    /**
     * Starts as a reference to null and is only ever replaced, never set to null, so get() can be
     * called without a check; its target may still be garbage collected, giving null.
     */
    private WeakReference<Season> seasonRef = new WeakReference<>(null);

    private ISeasonManager seasonManager;

    public SeasonParticipant(ISeasonManager seasonManager) {
        this.seasonManager = seasonManager;
    }

    /******************************
     * Season
     ******************************/
    public int getSeasonId() {
        return getSeasonId(false);
    }

    public int getSeasonId(boolean force) {
        return this.seasonId;
    }

    /**
     * Changes only the id; seasonRef is left as it was until setSeason runs.
     */
    public void setSeasonId(int seasonId) {
        this.seasonId = seasonId;
        setChanged();
    }

    public Season getSeason() {
        return getSeason(false);
    }

    public Season getSeason(boolean force) {
        Utils.checkWeakVariable(seasonRef, seasonId, seasonManager, force, new Utils.Setter<Season>() {
            @Override
            public void set(Season from) {
                setSeason(from);
            }
        });

        return seasonRef.get();
    }

    /**
     * Keeps id and reference in step: null clears the current reference and resets the id to 0,
     * otherwise a new WeakReference is made and the id comes from getIdentifier. Always returns
     * true.
     */
    public boolean setSeason(Season season) {
        if (season == null) {
            seasonRef.clear();
            seasonId = 0;
        } else {
            seasonRef = new WeakReference<>(season);
            seasonId = season.getIdentifier();
        }

        setChanged();
        return true;
    }
}
