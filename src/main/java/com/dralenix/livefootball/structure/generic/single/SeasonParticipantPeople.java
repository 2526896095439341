/*
 * Links a season participant to one person by id. The People object is held only through a weak
 * reference, so it can be collected and later fetched again through the people manager. The id is
 * the lasting state, and the reference is a cache that setParticipant keeps in step with it.
 * getParticipant hands the reference, the id, the manager and a setter to Utils.checkWeakVariable,
 * then returns what the reference holds, which may be null.
 */
package com.dralenix.livefootball.structure.generic.single;

import com.dralenix.livefootball.structure.data.SeasonParticipant;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;

public abstract class SeasonParticipantPeople extends SeasonParticipant{

    // Variables
    private int participantId;
    /**
     * Starts empty, so get() returns null until a person is set or loaded.
     */
    private WeakReference<People> participantRef = new WeakReference<>(null);

    // Manager
    private IPeopleManager peopleManager;

    public SeasonParticipantPeople(ISeasonManager seasonManager, IPeopleManager peopleManager) {
        super(seasonManager);
        this.peopleManager = peopleManager;
    }

    public int getParticipantId() {
        return getParticipantId(false);
    }

    public int getParticipantId(boolean forceReload) {
        return participantId;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
        setChanged();
    }

    public People getParticipant() {
        return getParticipant(false);
    }

    public People getParticipant(boolean forceReload) {
        // The setter sends any loaded person through setParticipant, so the id and the reference
        // are updated together.
        Utils.checkWeakVariable(participantRef, participantId, peopleManager, forceReload, new Utils.Setter<People>() {
            @Override
            public void set(People entity) {
                setParticipant(entity);
            }
        });
        return participantRef.get();
    }

    /**
     * Null clears the cached reference and resets the id to 0. Otherwise the id is taken from the
     * person's identifier. It always returns true.
     */
    public boolean setParticipant(People mParticipant) {
        if (mParticipant == null) {
            this.participantRef.clear();
            this.participantId = 0;
        } else {
            this.participantRef = new WeakReference<>(mParticipant);
            this.participantId = mParticipant.getIdentifier();
        }
        setChanged();
        return true;
    }
}
