/*
 * Represents one player entry in a team composition: the player's id and shirt number, a movement
 * (none, out or in) with its minute, a role string, a rating, and a missing reason with a
 * date-time. The player is held as an int id and a weak People reference, and getPeople passes
 * both, the people manager and a callback routed to setPeople to Utils.checkWeakVariable before
 * returning the reference's target. setPlayerId writes only the id, while setPeople updates id and
 * reference together. Every setter calls setChanged after writing.
 */
package com.dralenix.livefootball.structure.data.composition;

import com.dralenix.livefootball.structure.data.model.Data;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;

import org.joda.time.LocalDateTime;

public abstract class CompositionPlayer extends Data {
    protected static final String TAG = "CompositionPlayer";

    /**
     * Each constant carries an int code equal to its ordinal: NONE 0, OUT 1, IN 2.
     */
    public enum Movement {
        NONE(0),
        OUT(1),
        IN(2);

        private int movement;
        Movement(int movement) {
            this.movement = movement;
        }
    }

    private int playerId;

    private Integer number;
    /**
     * Boxed, so the minute can be null, a separate state from 0.
     */
    private Integer movementMinute;
    private String role;
    /**
     * A boxed Float, so it can be null; a value such as 7.5 is held exactly, but 7.3 only
     * approximately.
     */
    private Float rating;

    /**
     * Starts as a reference to null and is only replaced by new instances; its target may be
     * garbage collected, so get() can return null.
     */
    private WeakReference<People> playerRef = new WeakReference<>(null);

    /**
     * Null until setMovement is called; there is no default of NONE.
     */
    private Movement movement;

    private Integer missingReason;
    /**
     * Joda-Time LocalDateTime: a date and a time of day with no zone.
     */
    private LocalDateTime missingInformationDate;

    private IPeopleManager peopleManager;

    public CompositionPlayer(IPeopleManager peopleManager) {
        this.peopleManager = peopleManager;
    }

    public int getPlayerId() {
        return getPlayerId(false);
    }

    public int getPlayerId(boolean force) {
        return this.playerId;
    }

    /**
     * Writes only the id; playerRef is left as it was until setPeople runs.
     */
    public void setPlayerId(int playerId) {
        this.playerId = playerId;
        setChanged();
    }

    public Integer getNumber() {
        return getNumber(false);
    }

    public Integer getNumber(boolean force) {
        return this.number;
    }

    public void setNumber(Integer number) {
        this.number = number;
        setChanged();
    }

    public Movement getMovement() {
        return getMovement(false);
    }

    private Movement getMovement(boolean force) {
        return this.movement;
    }

    public void setMovement(Movement movement) {
        this.movement = movement;
        setChanged();
    }

    public Integer getMovementMinute() {
        return getMovementMinute(false);
    }

    public Integer getMovementMinute(boolean force) {
        return this.movementMinute;
    }

    public void setMovementMinute(Integer movementMinute) {
        this.movementMinute = movementMinute;
        setChanged();
    }

    public String getRole() {
        return getRole(false);
    }

    public String getRole(boolean force) {
        return this.role;
    }

    public void setRole(String role) {
        this.role = role;
        setChanged();
    }

    public Float getRating() {
        return getRating(false);
    }

    public Float getRating(boolean force) {
        return this.rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
        setChanged();
    }

    public People getPeople() {
        return getPeople(false);
    }

    /**
     * Because the callback calls setPeople, whatever it supplies also overwrites playerId with
     * that People's identifier; the result is read from playerRef afterwards.
     */
    public People getPeople(boolean force) {
        Utils.checkWeakVariable(playerRef, playerId, peopleManager, force, new Utils.Setter<People>() {
            @Override
            public void set(People from) {
                setPeople(from);
            }
        });

        return this.playerRef.get();
    }

    /**
     * Example: a People with identifier 7 sets playerId to 7 and points playerRef at it; null
     * clears playerRef and sets playerId to 0. Always returns true.
     */
    public boolean setPeople(People player) {
        if (player == null) {
            playerRef.clear();
            playerId = 0;
        } else {
            playerRef = new WeakReference<>(player);
            playerId = player.getIdentifier();
        }

        setChanged();
        return true;
    }

    public Integer getMissingReason() {
        return getMissingReason(false);
    }

    private Integer getMissingReason(boolean force) {
        return this.missingReason;
    }

    public void setMissingReason(Integer missingReason) {
        this.missingReason = missingReason;
        setChanged();
    }

    public LocalDateTime getMissingInformationDate() {
        return getMissingInformationDate(false);
    }

    private LocalDateTime getMissingInformationDate(boolean force) {
        return this.missingInformationDate;
    }

    public void setMissingInformationDate(LocalDateTime missingInformation) {
        this.missingInformationDate = missingInformation;
        setChanged();
    }
}
