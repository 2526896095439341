/*
 * Gson model with the same four keys "1" to "4" as Column, read into int fields instead. A key
 * absent from the JSON leaves its field at 0, so a missing count cannot be told apart from a real
 * zero.
 */
package com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.stat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ranks {

    /**
     * Each value must be a JSON number or a numeric string; a non-numeric value such as "abc"
     * makes Gson throw JsonSyntaxException for the whole object.
     */
    @SerializedName("1")
    @Expose
    private int nbMatches;
    @SerializedName("2")
    @Expose
    private int nbGoals;
    @SerializedName("3")
    @Expose
    private int nbPenalties;
    @SerializedName("4")
    @Expose
    private int nbPasses;

    /**
     *
     * @return
     *     The nbMatches
     */
    public int getNbMatches() {
        return nbMatches;
    }

    /**
     *
     * @param nbMatches
     *     The 1
     */
    public void setNbMatches(int nbMatches) {
        this.nbMatches = nbMatches;
    }

    /**
     *
     * @return
     *     The nbGoals
     */
    public int getNbGoals() {
        return nbGoals;
    }

    /**
     *
     * @param nbGoals
     *     The 2
     */
    public void setNbGoals(int nbGoals) {
        this.nbGoals = nbGoals;
    }

    /**
     *
     * @return
     *     The nbPenalties
     */
    public int getNbPenalties() {
        return nbPenalties;
    }

    /**
     *
     * @param nbPenalties
     *     The 3
     */
    public void setNbPenalties(int nbPenalties) {
        this.nbPenalties = nbPenalties;
    }

    /**
     *
     * @return
     *     The nbPasses
     */
    public int getNbPasses() {
        return nbPasses;
    }

    /**
     *
     * @param nbPasses
     *     The 4
     */
    public void setNbPasses(int nbPasses) {
        this.nbPasses = nbPasses;
    }

}
