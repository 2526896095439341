/*
 * Plain data holder for one competition entry: country and competition names, two integer codes, a
 * country image URL and a list of competition ids. All values are set by the constructor, and all
 * but the id list can be changed later through setters; there is no other behaviour beyond getters
 * and a debug string.
 */
package com.dralenix.livefootball.data.competition;

import java.util.List;

public class Competition {

    private String countryName;
    private String competitionName;
    private int callID;
    private int binType;
    private String countryImageURL;
    /**
     * No setter exists for this list, and getCompetitionIds returns the same reference the
     * constructor received, so a caller that modifies the returned list changes this object's
     * state.
     */
    private List<Integer> competitionIds;

    public Competition(String countryName, String competitionName, int callID,
                       int binType, String countryImageURL, List<Integer> competitionIds) {
        this.countryName = countryName;
        this.competitionName = competitionName;
        this.callID = callID;
        this.binType = binType;
        this.countryImageURL = countryImageURL;
        this.competitionIds = competitionIds;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCompetitionName() {
        return competitionName;
    }

    public void setCompetitionName(String competitionName) {
        this.competitionName = competitionName;
    }

    public int getCallID() {
        return callID;
    }

    public void setCallID(int callID) {
        this.callID = callID;
    }

    public int getBinType() {
        return binType;
    }

    public void setBinType(int binType) {
        this.binType = binType;
    }

    public String getCountryImageURL() {
        return countryImageURL;
    }

    public void setCountryImageURL(String countryImageURL) {
        this.countryImageURL = countryImageURL;
    }

    public List<Integer> getCompetitionIds() {
        return competitionIds;
    }

    @Override
    public String toString() {
        // competitionIds is left out of this text, so two objects that differ only in their ids
        // print the same.
        return "Competition{" +
                "countryName='" + countryName + '\'' +
                ", competitionName='" + competitionName + '\'' +
                ", callID=" + callID +
                ", binType=" + binType +
                ", countryImageURL='" + countryImageURL + '\'' +
                '}';
    }
}
