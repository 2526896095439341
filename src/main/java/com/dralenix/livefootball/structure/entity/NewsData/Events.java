/*
 * Gson data holder for one match entry in a news detail. It maps the JSON keys to private fields
 * and has no accessors, so only reflection such as Gson's reads or writes them.
 */
package com.dralenix.livefootball.structure.entity.NewsData;

import com.dralenix.livefootball.WebServices.Models.Team;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Events {

    @SerializedName("awayTeam")
    @Expose
    private Team awayTeam;

    @SerializedName("date")
    @Expose
    private long date;

    @SerializedName("homeTeam")
    @Expose
    private Team homeTeam;

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("scores")
    @Expose
    private int scores;

}
