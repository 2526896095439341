/*
 * Gson model for an object whose keys are the strings "1" to "4", each read into a String field
 * through @SerializedName; for example {"1":"12","2":"5"} gives nbMatches "12", nbGoals "5" and
 * null for the other two. Ranks maps the same four keys to int fields instead.
 */
package com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.stat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Column {

    @SerializedName("1")
    @Expose
    private String nbMatches;
    @SerializedName("2")
    @Expose
    private String nbGoals;
    @SerializedName("3")
    @Expose
    private String nbPenalties;
    @SerializedName("4")
    @Expose
    private String nbPasses;

    /**
     *
     * @return
     *     The nbMatches
     */
    public String getNbMatches() {
        return nbMatches;
    }

    /**
     *
     * @param nbMatches
     *     The 1
     */
    public void setNbMatches(String nbMatches) {
        this.nbMatches = nbMatches;
    }

    /**
     *
     * @return
     *     The nbGoals
     */
    public String getNbGoals() {
        return nbGoals;
    }

    /**
     *
     * @param nbGoals
     *     The 2
     */
    public void setNbGoals(String nbGoals) {
        this.nbGoals = nbGoals;
    }

    /**
     *
     * @return
     *     The nbPenalties
     */
    public String getNbPenalties() {
        return nbPenalties;
    }

    /**
     *
     * @param nbPenalties
     *     The 3
     */
    public void setNbPenalties(String nbPenalties) {
        this.nbPenalties = nbPenalties;
    }

    /**
     *
     * @return
     *     The nbPasses
     */
    public String getNbPasses() {
        return nbPasses;
    }

    /**
     *
     * @param nbPasses
     *     The 4
     */
    public void setNbPasses(String nbPasses) {
        this.nbPasses = nbPasses;
    }

}
