/*
 * Holds a team's composition: the team, its coach and its captain as int ids each backed by a weak
 * reference, a ShirtColor, and three lists of CompositionPlayer for players, substitutes and
 * missing players. getTeam, getCoach and getCaptain each pass their reference, id, manager and a
 * setter callback to Utils.checkWeakVariable and return the reference's target afterwards. Each
 * list setter empties the held list and refills it through a private add method between
 * updateBegin and updateEnd, so setChanged is called once for each player added within that pair.
 * The scalar setters call setChanged directly.
 */
package com.dralenix.livefootball.structure.data.composition;

import com.dralenix.livefootball.structure.data.ShirtColor;
import com.dralenix.livefootball.structure.data.model.Data;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class CompositionTeam extends Data {
    protected static final String TAG = "CompositionTeam";

    /**
     * coachId and captainId both resolve through peopleManager; teamId resolves through
     * teamManager.
     */
    private int teamId;
    private int coachId;
    private ShirtColor mShirtColor;

    /**
     * All three lists are null until their setter or add method first runs, so the getters can
     * return null; once created, the same ArrayList instance is cleared and reused rather than
     * replaced.
     */
    private List<CompositionPlayer> missingList;
    private List<CompositionPlayer> substituteList;
    private List<CompositionPlayer> playerList;

    private int captainId;

    /**
     * Start as references to null and are only replaced, never set to null; their targets may be
     * garbage collected.
     */
    private WeakReference<Team> teamRef = new WeakReference<>(null);
    private WeakReference<People> coachRef = new WeakReference<>(null);
    private WeakReference<People> captainRef = new WeakReference<>(null);

    private ITeamManager teamManager;
    private IPeopleManager peopleManager;

    public CompositionTeam(ITeamManager teamManager, IPeopleManager peopleManager) {
        this.teamManager = teamManager;
        this.peopleManager = peopleManager;
    }

    public int getTeamId() {
        return getTeamId(false);
    }

    public int getTeamId(boolean force) {
        return this.teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
        setChanged();
    }

    public int getCoachId() {
        return getCoachId(false);
    }

    public int getCoachId(boolean force) {
        return this.coachId;
    }

    public void setCoachId(int coachId) {
        this.coachId = coachId;
        setChanged();
    }

    public ShirtColor getShirtColor() {
        return getShirtColor(false);
    }

    private ShirtColor getShirtColor(boolean force) {
        return this.mShirtColor;
    }

    public void setShirtColor(ShirtColor shirtColor) {
        this.mShirtColor = shirtColor;
        setChanged();
    }

    public List<CompositionPlayer> getSubstituteList() {
        return getSubstituteList(false);
    }

    /**
     * Returns the held list itself, so changes a caller makes to it go straight into this object
     * without setChanged being called.
     */
    public List<CompositionPlayer> getSubstituteList(boolean force) {
        return this.substituteList;
    }

    public void setSubstituteList(List<CompositionPlayer> substituteList) {
        if (this.substituteList == null) {
            this.substituteList = new ArrayList<>();
        }
        // The held list itself is copied first, so clearing it does not empty the argument.
        if (substituteList == this.substituteList) {
            substituteList = new ArrayList<>(substituteList);
        }
        // The clear happens before updateBegin, so this removal is not inside the begin/end pair.
        this.substituteList.clear();

        updateBegin();

        // The argument must not be null: the for-each would throw NullPointerException after the
        // held list has already been cleared, and updateEnd would not be reached.
        for (CompositionPlayer player : substituteList) {
            addSubstitute(player);
        }

        updateEnd();
    }

    public List<CompositionPlayer> getPlayerList() {
        return getPlayerList(false);
    }

    public List<CompositionPlayer> getPlayerList(boolean force) {
        return this.playerList;
    }

    /**
     * Example: given [a, null, b], the held list becomes [a, b]; addPlayer skips the null and
     * setChanged runs twice. Duplicates are kept, because ArrayList.add accepts them.
     */
    public void setPlayerList(List<CompositionPlayer> playerList) {
        if (this.playerList == null) {
            this.playerList = new ArrayList<>();
        }
        if (playerList == this.playerList) {
            playerList = new ArrayList<>(playerList);
        }
        this.playerList.clear();

        updateBegin();

        for (CompositionPlayer player : playerList) {
            addPlayer(player);
        }

        updateEnd();
    }

    public List<CompositionPlayer> getMissingList() {
        return getMissingList(false);
    }

    /**
     * Unlike the overloads for the other two lists, this one is private, so outside code only
     * reaches getMissingList().
     */
    private List<CompositionPlayer> getMissingList(boolean force) {
        return this.missingList;
    }

    /**
     * Same as setSubstituteList, including the copy when it is given the held list itself.
     */
    public void setMissingList(List<CompositionPlayer> missingList) {
        if (this.missingList == null) {
            this.missingList = new ArrayList<>();
        }
        if (missingList == this.missingList) {
            missingList = new ArrayList<>(missingList);
        }
        this.missingList.clear();

        updateBegin();

        for (CompositionPlayer player : missingList) {
            addMissing(player);
        }

        updateEnd();
    }

    public int getCaptainId() {
        return getCaptainId(false);
    }

    public int getCaptainId(boolean force) {
        return this.captainId;
    }

    /**
     * Writes only the id; captainRef is left as it was until setCaptain runs.
     */
    public void setCaptainId(int captainId) {
        this.captainId = captainId;
        setChanged();
    }

    /******************************
     * Team
     ******************************/
    public Team getTeam() {
        return getTeam(false);
    }

    public Team getTeam(boolean force) {
        // The callback routes through setTeam, keeping teamRef and teamId together; the return
        // value is read from teamRef after the call.
        Utils.checkWeakVariable(teamRef, teamId, teamManager, force, new Utils.Setter<Team>() {
            @Override
            public void set(Team team) {
                setTeam(team);
            }
        });

        return teamRef.get();
    }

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

    /******************************
     * Coach
     ******************************/
    public People getCoach() {
        return getCoach(false);
    }

    public People getCoach(boolean force) {
        Utils.checkWeakVariable(coachRef, coachId, peopleManager, force, new Utils.Setter<People>() {
            @Override
            public void set(People people) {
                setCoach(people);
            }
        });

        return coachRef.get();
    }

    /**
     * Null clears coachRef and resets coachId to 0; otherwise coachId takes
     * people.getIdentifier(). Always returns true.
     */
    public boolean setCoach(People people) {
        if (people == null) {
            coachRef.clear();
            coachId = 0;
        } else {
            coachRef = new WeakReference<>(people);
            coachId = people.getIdentifier();
        }

        setChanged();
        return true;
    }

    /******************************
     * Captain
     ******************************/
    public People getCaptain() {
        return getCaptain(false);
    }

    public People getCaptain(boolean force) {
        Utils.checkWeakVariable(captainRef, captainId, peopleManager, force, new Utils.Setter<People>() {
            @Override
            public void set(People people) {
                setCaptain(people);
            }
        });

        return captainRef.get();
    }

    /**
     * Captain and coach are separate references, so the same People can fill both; setting one
     * leaves the other's id and reference untouched.
     */
    public boolean setCaptain(People people) {
        if (people == null) {
            captainRef.clear();
            captainId = 0;
        } else {
            captainRef = new WeakReference<>(people);
            captainId = people.getIdentifier();
        }

        setChanged();
        return true;
    }

    /******************************
     * Player manage
     ******************************/
    private boolean addPlayer(CompositionPlayer player) {
        if (player == null) return false;

        if (playerList == null) {
            playerList = new ArrayList<>();
        }

        if (playerList.add(player)) {
            setChanged();
            return true;
        }

        return false;
    }

    /**
     * Same steps as addPlayer, applied to substituteList; called only from setSubstituteList.
     */
    private boolean addSubstitute(CompositionPlayer player) {
        if (player == null) return false;

        if (substituteList == null) {
            substituteList = new ArrayList<>();
        }

        if (substituteList.add(player)) {
            setChanged();
            return true;
        }

        return false;
    }

    /**
     * Same steps as addPlayer, applied to missingList; called only from setMissingList.
     */
    private boolean addMissing(CompositionPlayer player) {
        if (player == null) return false;

        if (missingList == null) {
            missingList = new ArrayList<>();
        }

        if (missingList.add(player)) {
            setChanged();
            return true;
        }

        return false;
    }
}
