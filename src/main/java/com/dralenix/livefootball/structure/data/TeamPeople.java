/*
 * Links one person to one team with a shirt number, in and out dates, an actually flag and a role
 * code. Team and person are each stored twice, as an int id and as a weak reference to the object,
 * and getTeam and getPeople pass both to Utils.checkWeakVariable with the matching manager and a
 * setter callback before returning the reference's target. setTeam and setPeople keep id and
 * reference in step, whereas setTeamId and setPeopleId change only the id. Every setter ends with
 * setChanged.
 */
package com.dralenix.livefootball.structure.data;

import com.dralenix.livefootball.structure.data.model.Data;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;

import org.joda.time.LocalDate;

public abstract class TeamPeople extends Data {
    protected static String TAG = "TeamPeople";

    /**
     * Boxed types, so each of these can be null, which is a separate state from 0 or false.
     */
    private Integer number;
    /**
     * Joda-Time LocalDate values: a calendar date with no time of day or zone.
     */
    private LocalDate in;
    private LocalDate out;
    private Boolean actually;
    private Integer role;

    private int teamId;
    /**
     * Both references start pointing at null and are only ever replaced, never set to null, so the
     * fields themselves need no null check; their targets may still be garbage collected.
     */
    private WeakReference<Team> teamRef = new WeakReference<>(null);

    private int peopleId;
    private WeakReference<People> peopleRef = new WeakReference<>(null);

    /**
     * Handed to Utils.checkWeakVariable for the team and people lookups; the constructor stores
     * them as given without checking for null.
     */
    private ITeamManager teamManager;
    private IPeopleManager peopleManager;

    public TeamPeople(ITeamManager teamManager, IPeopleManager peopleManager) {
        this.teamManager = teamManager;
        this.peopleManager = peopleManager;
    }

    /******************************
     * TeamPeople
     ******************************/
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

    public LocalDate getIn() {
        return getIn(false);
    }

    public LocalDate getIn(boolean force) {
        return this.in;
    }

    public void setIn(LocalDate in) {
        this.in = in;
        setChanged();
    }

    public LocalDate getOut() {
        return getOut(false);
    }

    public LocalDate getOut(boolean force) {
        return this.out;
    }

    public void setOut(LocalDate out) {
        this.out = out;
        setChanged();
    }

    /**
     * Returns the boxed Boolean, so a caller that unboxes it into a boolean gets a
     * NullPointerException while it is unset.
     */
    public Boolean isActually() {
        return isActually(false);
    }

    public Boolean isActually(boolean force) {
        return this.actually;
    }

    public void setActually(Boolean actually) {
        this.actually = actually;
        setChanged();
    }

    public Integer getRole() {
        return getRole(false);
    }

    public Integer getRole(boolean force) {
        return this.role;
    }

    public void setRole(Integer role) {
        this.role = role;
        setChanged();
    }

    /*****************************
     * Team
     *****************************/
    public int getTeamId() {
        return getTeamId(false);
    }

    public int getTeamId(boolean force) {
        return this.teamId;
    }

    /**
     * Writes only the id; teamRef is left as it was until setTeam runs.
     */
    public void setTeamId(int teamId) {
        this.teamId = teamId;
        setChanged();
    }

    public Team getTeam() {
        return getTeam(false);
    }

    /**
     * The callback goes through setTeam, so anything it passes updates teamRef and teamId
     * together; the result is read from teamRef after the call and is null if the reference is
     * empty.
     */
    public Team getTeam(boolean force) {
        Utils.checkWeakVariable(teamRef, teamId, teamManager, force, new Utils.Setter<Team>() {
            @Override
            public void set(Team team) {
                setTeam(team);
            }
        });

        return teamRef.get();
    }

    /**
     * Example: a Team whose getIdentifier gives 12 leaves teamId at 12 and teamRef pointing at it;
     * null instead clears teamRef and sets teamId to 0. Returns true in both cases.
     */
    public boolean setTeam(Team team) {
        if (team == null) {
            teamRef.clear();
            teamId = 0;
        } else {
            teamRef = new WeakReference<>(team);
            teamId = team.getIdentifier();
        }

        setChanged();
        return true;
    }

    /*****************************
     * People
     *****************************/
    public int getPeopleId() {
        return getPeopleId(false);
    }

    public int getPeopleId(boolean force) {
        return this.peopleId;
    }

    /**
     * Writes only the id; peopleRef is left as it was until setPeople runs.
     */
    public void setPeopleId(int peopleId) {
        this.peopleId = peopleId;
        setChanged();
    }

    public People getPeople() {
        return getPeople(false);
    }

    public People getPeople(boolean force) {
        Utils.checkWeakVariable(peopleRef, peopleId, peopleManager, force, new Utils.Setter<People>() {
            @Override
            public void set(People from) {
                setPeople(from);
            }
        });

        return peopleRef.get();
    }

    /**
     * Same pattern as setTeam for the person: null clears peopleRef and resets peopleId to 0,
     * otherwise peopleId comes from getIdentifier.
     */
    public boolean setPeople(People people) {
        if (people == null) {
            peopleRef.clear();
            peopleId = 0;
        } else {
            peopleRef = new WeakReference<>(people);
            peopleId = people.getIdentifier();
        }

        setChanged();
        return true;
    }
}
