/*
 * Gson model for one match entry, with scalar fields for id, timing, period and state, two Team
 * objects and the nested score breakdown from IScores, all read-only after deserialization.
 */
package com.dralenix.livefootball.Widget.model;

import com.dralenix.livefootball.WebServices.Models.Team;
import com.google.gson.annotations.SerializedName;

public class ModelWidget {
    @SerializedName("id")
    private int id;
    @SerializedName("date")
    private  long date;
    @SerializedName("datePeriod")
    private  long datePeriod;
    @SerializedName("period")
    private int period;
    @SerializedName("state")
    private int state;
    @SerializedName("homeTeam")
    private Team homeTeam;
    @SerializedName("awayTeam")
    private Team awayTeam;
    /**
     * Stays null when the JSON carries no "scores" object, so check it before calling any stage
     * getter.
     */
    @SerializedName("scores")
    private IScores.Scores scores;

    public int getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public long getDatePeriod() {
        return datePeriod;
    }

    public int getPeriod() {
        return period;
    }

    public int getState() {
        return state;
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public Team getAwayTeam() {
        return awayTeam;
    }

    public IScores.Scores getScores() {
        return scores;
    }
}
