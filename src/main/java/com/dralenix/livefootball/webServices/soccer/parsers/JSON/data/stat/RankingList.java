/*
 * Gson model holding two lists under the keys "Buteurs" and "Passeurs", the same names
 * RankingCompetitionSoccerJSONParser matches. A key missing from the JSON leaves its list null,
 * not empty, so callers of the getters need to check for null.
 */
package com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.stat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankingList {

    @SerializedName("Buteurs")
    @Expose
    private List<Buteur> buteurs;
    @SerializedName("Passeurs")
    @Expose
    private List<Passeur> passeurs;

    /**
     *
     * @param buteurs
     *     The Buteurs
     */
    public void setButeurs(List<Buteur> buteurs) {
        this.buteurs = buteurs;
    }

    /**
     *
     * @param passeurs
     *     The Passeurs
     */
    public void setPasseurs(List<Passeur> passeurs) {
        this.passeurs = passeurs;
    }

    public List<Buteur> getButeurs() {
        return buteurs;
    }

    public List<Passeur> getPasseurs() {
        return passeurs;
    }
}
