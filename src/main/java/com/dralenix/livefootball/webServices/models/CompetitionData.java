/*
 * Plain holder, not mapped by Gson, that groups a competition's country, name, call id, type
 * number, country image and the ids of its detail entries. The detail objects are attached
 * afterwards through setCompetitionDetailList, so getCompetitionDetailList returns null until that
 * call. toString prints only the scalar fields, for logging.
 */
package com.dralenix.livefootball.WebServices.Models;

import java.util.List;

public class CompetitionData {

    private String countryName;

    private String competitionName;
    private int callID;
    private int binType;
    private String countryImageURL;
    /**
     * The caller's list is kept by reference, not copied, so later changes to it are seen through
     * getCompetitionDetailIdsList.
     */
    private List<Integer> competitionDetailIdsList;
    private List<CompetitionDetail> competitionDetailList;

    public CompetitionData(String countryName, String competitionName, int callID, int binType, String countryImageURL, List<Integer> competitionDetailIdsList) {
        this.countryName = countryName;
        this.competitionName = competitionName;
        this.callID = callID;
        this.binType = binType;
        this.countryImageURL = countryImageURL;
        this.competitionDetailIdsList = competitionDetailIdsList;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCompetitionName() {
        return competitionName;
    }

    public int getCallID() {
        return callID;
    }

    public String getCountryImageURL() {
        return countryImageURL;
    }

    public List<Integer> getCompetitionDetailIdsList() {
        return competitionDetailIdsList;
    }

    public List<CompetitionDetail> getCompetitionDetailList() {
        return competitionDetailList;
    }

    public void setCompetitionDetailList(List<CompetitionDetail> competitionDetailList) {
        this.competitionDetailList = competitionDetailList;
    }

    @Override
    public String toString() {
        // Both lists are left out, so the output stays short however many details are held.
        return "CompetitionData{" +
                "countryName='" + countryName + '\'' +
                ", competitionName='" + competitionName + '\'' +
                ", callID=" + callID +
                ", binType=" + binType +
                ", countryImageURL='" + countryImageURL + '\'' +
                '}';
    }
}
