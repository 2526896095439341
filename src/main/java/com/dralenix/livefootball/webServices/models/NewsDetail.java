/*
 * Holds the full content of one news article as parsed by Gson, with each @SerializedName key
 * filling the field below it and read-only getters returning the values as stored. Beside the text
 * parts (headline, short headline, teaser, body, highlights, conclusion), it nests related News
 * items, teams, competition details, events and images. Tip fields are kept as raw strings, and
 * the bookmaker as an int. No constructor is declared, so the implicit no-argument one is used,
 * and unset fields stay 0 or null.
 */
package com.dralenix.livefootball.WebServices.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsDetail {

    @SerializedName("id")
    @Expose
    private int                        id;
    /**
     * News reads the same keys into int fields, but the dates here are long, so values past the
     * int range still parse.
     */
    @SerializedName("datePublication")
    @Expose
    private long                       datePublication;
    @SerializedName("dateUpdate")
    @Expose
    private long                       dateUpdate;
    @SerializedName("dateMatch")
    @Expose
    private long                       dateMatch;
    @SerializedName("headline")
    @Expose
    private String                     headline;
    @SerializedName("shortHeadline")
    @Expose
    private String                     shortHeadline;
    @SerializedName("teaser")
    @Expose
    private String                     teaser;
    @SerializedName("body")
    @Expose
    private String                     body;
    /**
     * A JSON array of strings; this is null when the key is missing and an empty list when the
     * array is empty, so callers must tell the two apart.
     */
    @SerializedName("highlights")
    @Expose
    private List<String>               highlights;
    @SerializedName("conclusion")
    @Expose
    private String                     conclusion;
    @SerializedName("tip")
    @Expose
    private String                     tip;
    /**
     * Declared as ArrayList rather than List, so getImagesList() gives callers ArrayList methods
     * directly; Gson builds an ArrayList for this declared type.
     */
    @SerializedName("images")
    @Expose
    private ArrayList<Image>           imagesList;
    /**
     * The JSON key news fills a list of News summaries nested inside this detail object.
     */
    @SerializedName("news")
    @Expose
    private List<News>                 newsList;
    @SerializedName("equipes")
    @Expose
    private List<Team>                 teamList;
    @SerializedName("competitionsDetails")
    @Expose
    private List<CompetitionDetail>    competitionsDetailsList;
    @SerializedName("events")
    @Expose
    private List<Event>                eventsList;
    @SerializedName("bookmaker")
    @Expose
    private int                        bookmaker;
    @SerializedName("tipOdd")
    @Expose
    private String                     tipOdd;
    @SerializedName("tipType")
    @Expose
    private String                     tipType;
    /**
     * The JSON key is tipTypeDetail, singular, while the field and its getter use tipTypeDetails.
     */
    @SerializedName("tipTypeDetail")
    @Expose
    private String                     tipTypeDetails;

    public int getId() {
        return id;
    }

    public long getDatePublication() {
        return datePublication;
    }

    public long getDateUpdate() {
        return dateUpdate;
    }

    public String getHeadline() {
        return headline;
    }

    public String getShortHeadline() {
        return shortHeadline;
    }

    public String getTeaser() {
        return teaser;
    }

    public String getBody() {
        return body;
    }

    public List<String> getHighlights() {
        return highlights;
    }

    public String getConclusion() {
        return conclusion;
    }

    public String getTip() {
        return tip;
    }

    public long getDateMatch() {
        return dateMatch;
    }

    public ArrayList<Image> getImagesList() {
        return imagesList;
    }

    public List<News> getNewsList() {
        return newsList;
    }

    public List<Team> getTeamList() {
        return teamList;
    }

    public List<CompetitionDetail> getCompetitionsDetailsList() {
        return competitionsDetailsList;
    }

    public List<Event> getEventsList() {
        return eventsList;
    }

    public int getBookmaker() {
        return bookmaker;
    }

    public String getTipOdd() {
        return tipOdd;
    }

    public String getTipType() {
        return tipType;
    }

    public String getTipTypeDetails() {

        return tipTypeDetails;
    }
}
