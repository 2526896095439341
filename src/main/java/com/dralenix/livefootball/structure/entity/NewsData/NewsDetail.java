/*
 * Gson data holder for the full view of one news item: text and date fields plus nested lists of
 * images, related News items, teams, competition details and match events. There is no constructor
 * or setter, so Gson's reflection is the only writer. The getters return the stored references
 * directly.
 */
package com.dralenix.livefootball.structure.entity.NewsData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsDetail {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("datePublication")
    @Expose
    private int datePublication;

    @SerializedName("dateUpdate")
    @Expose
    private int dateUpdate;

    @SerializedName("headline")
    @Expose
    private String headline;

    @SerializedName("shortHeadline")
    @Expose
    private String shortHeadline;

    @SerializedName("teaser")
    @Expose
    private String teaser;

    @SerializedName("body")
    @Expose
    private String body;

    /**
     * Declared as ArrayList rather than List, so Gson builds an ArrayList here and getImagesList
     * gives callers that concrete type.
     */
    @SerializedName("images")
    @Expose
    private ArrayList<Image> imagesList = null;

    /**
     * Each list stays null when the JSON omits its key, so callers of these getters must handle
     * null as well as an empty list.
     */
    @SerializedName("news")
    @Expose
    private List<News> newsList = null;

    /**
     * The JSON key is equipes while the field is teamList. Team has no import here, so it is the
     * type from this package, not the WebServices model Team that Events uses.
     */
    @SerializedName("equipes")
    @Expose
    private List<Team> teamList = null;

    @SerializedName("competitionsDetails")
    @Expose
    private List<CompetitionsDetail> competitionsDetailsList = null;

    @SerializedName("events")
    @Expose
    private List<Events> eventsList = null;

    public int getId() {
        return id;
    }

    public int getDatePublication() {
        return datePublication;
    }

    public int getDateUpdate() {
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

    public ArrayList<Image> getImagesList() {
        return imagesList;
    }

    public List<News> getNewsList() {
        return newsList;
    }

    public List<Team> getTeamList() {
        return teamList;
    }

    public List<CompetitionsDetail> getCompetitionsDetailsList() {
        return competitionsDetailsList;
    }

    public List<Events> getEventsList() {
        return eventsList;
    }
}
