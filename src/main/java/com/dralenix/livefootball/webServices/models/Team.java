/*
 * Models a football team as parsed from JSON: identity, national-team flag, FIFA ranking, kit
 * colours, coach, squad, competitions, maps of statistics and events keyed by string, and the list
 * of tabs to show. Setters exist only for the id, name, image URL, national flag and season
 * statistics map; every other field is set during deserialization and then only read. Two methods
 * derive data. getTabs turns the raw integer tab ids into Tabs values through getTabsFromInteger,
 * and getCompetitionDetailById searches the competition list. It also implements Parcelable with a
 * CREATOR.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Team implements Parcelable {

    /**
     * Tab kinds with numeric ids 1, 2, 3 and 5; no tab has id 4. getTabsFromInteger maps ids with
     * its own switch rather than these identifiers, so a change to an identifier here must be
     * matched there.
     */
    public enum Tabs {
        STATISTICS(1),
        EVENTS(2),
        PLAYERS(3),
        NEWS(5);

        private final int identifier;

        Tabs(int identifier) {
            this.identifier = identifier;
        }

        public int getIdentifier() {
            return identifier;
        }
    }

    protected Team(Parcel in) {
    }

    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel in) {
            return new Team(in);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };

    /**
     * The primitive fields (id, isNationalTeam, rankingFifa, ptsFifa, lastNewsDate) read 0 or
     * false when the JSON lacks the key, while the boxed and object fields stay null.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("translatedName")
    @Expose
    private String translatedName;
    @SerializedName("imageURL")
    @Expose
    private String imageURL;

    @SerializedName("isNationalTeam")
    @Expose
    private boolean isNationalTeam;

    /**
     * Raw tab ids as the JSON sends them; read them through getTabs, which turns them into Tabs
     * values and never returns null.
     */
    @SerializedName("tabs")
    @Expose
    private List<Integer> tabs;

    @SerializedName("form")
    @Expose
    private String form;

    @SerializedName("country")
    @Expose
    private Country country;

    @SerializedName("coach")
    @Expose
    private Coach coach;

    @SerializedName("homeShirtColor")
    @Expose
    private ShirtColor homeShirtColor;

    @SerializedName("awayShirtColor")
    @Expose
    private ShirtColor awayShirtColor;

    @SerializedName("rankingFIFA")
    @Expose
    private int rankingFifa;

    @SerializedName("ptsFIFA")
    @Expose
    private int ptsFifa;

    /**
     * Boxed, so hasNews() returns null when the key is absent; unboxing that result into a boolean
     * without a check throws NullPointerException.
     */
    @SerializedName("hasNews")
    @Expose
    private Boolean hasNews;

    @SerializedName("lastNewsDate")
    @Expose
    private long lastNewsDate;

    @SerializedName("averageHeight")
    @Expose
    private Integer averageHeight;

    @SerializedName("averageWeight")
    @Expose
    private Integer averageWeight;

    @SerializedName("averageAge")
    @Expose
    private Float averageAge;

    @SerializedName("formationUsed")
    @Expose
    private String formationUsed;

    @SerializedName("playerList")
    @Expose
    private List<TeamPlayer> playerList;

    @SerializedName("lastComposition")
    @Expose
    private LastComposition lastComposition;

    @SerializedName("competitionsDetailList")
    @Expose
    private List<CompetitionDetail> competitionsDetailList;

    @SerializedName("location")
    @Expose
    private Location location;

    /**
     * Each of the three maps takes its string keys from the keys of a JSON object, and each value
     * is a list; a missing key leaves the whole map null.
     */
    @Expose
    @SerializedName("statisticCategoryForSeasonList")
    private Map<String, List<StatCats>> mapStatsForSeason;

    @Expose
    @SerializedName("statisticsForEventList")
    private Map<String, List<StatCats>> mapStatsForEvent;

    @Expose
    @SerializedName("lastEventList")
    private Map<String, List<Event>> mapLastEventsForEvent;

    @Expose
    @SerializedName(value = "statistics")
    private Statistic statistic;

    /**
     * The only public constructor: it sets the id and leaves every other field at its default of
     * null, 0 or false.
     */
    public Team(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTranslatedName() {
        return translatedName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     * isIsNationalTeam and isNationalTeam read the same field and always agree.
     */
    public boolean isIsNationalTeam() {
        return isNationalTeam;
    }

    public void setIsNationalTeam(boolean isNationalTeam) {
        this.isNationalTeam = isNationalTeam;
    }

    public boolean isNationalTeam() {
        return isNationalTeam;
    }

    public String getForm() {
        return form;
    }

    public Country getCountry() {
        return country;
    }

    public Coach getCoach() {
        return coach;
    }

    public ShirtColor getHomeShirtColor() {
        return homeShirtColor;
    }

    public ShirtColor getAwayShirtColor() {
        return awayShirtColor;
    }

    public int getRankingFifa() {
        return rankingFifa;
    }

    public int getPtsFifa() {
        return ptsFifa;
    }

    public Boolean hasNews() {
        return hasNews;
    }

    public long getLastNewsDate() {
        return lastNewsDate;
    }

    public Integer getAverageHeight() {
        return averageHeight;
    }

    public Integer getAverageWeight() {
        return averageWeight;
    }

    public Float getAverageAge() {
        return averageAge;
    }

    public String getFormationUsed() {
        return formationUsed;
    }

    public List<TeamPlayer> getPlayerList() {
        return playerList;
    }

    public LastComposition getLastComposition() {
        return lastComposition;
    }

    public List<CompetitionDetail> getCompetitionsDetailList() {
        return competitionsDetailList;
    }

    public Location getLocation() {
        return location;
    }

    public Map<String, List<StatCats>> getMapStatsForSeason() {
        return mapStatsForSeason;
    }

    public void setMapStatsForSeason(Map<String, List<StatCats>> mapStatsForSeason) {
        this.mapStatsForSeason = mapStatsForSeason;
    }

    public Map<String, List<StatCats>> getMapStatsForEvent() {
        return mapStatsForEvent;
    }

    public Map<String, List<Event>> getMapLastEventsForEvent() {
        return mapLastEventsForEvent;
    }

    /**
     * Linear search that returns the first entry whose id equals the argument, or null when the
     * list is null or empty or has no match; with duplicate ids the earlier entry wins.
     */
    public CompetitionDetail getCompetitionDetailById(int competitionDetailId) {
        if (competitionsDetailList != null) {
            for (CompetitionDetail competitionDetail: competitionsDetailList) {
                if (competitionDetail.getId() == competitionDetailId) {
                    return competitionDetail;
                }
            }
        }

        return null;
    }

    /**
     * Builds a new list on every call, with one Tabs per raw id in the same order and duplicates
     * kept; unknown ids become STATISTICS, so tabs [5, 4, 1] give [NEWS, STATISTICS, STATISTICS].
     * A null raw list yields an empty list.
     */
    public List<Tabs> getTabs() {
        List<Tabs> tabsToDisplay = new ArrayList<>();
        if (tabs != null) {
            for (Integer tabId: tabs) {
                tabsToDisplay.add(getTabsFromInteger(tabId));
            }
        }
        return tabsToDisplay;
    }

    public Statistic getStatistic() {
        return statistic;
    }

    /**
     * Ids 1, 2, 3 and 5 map to their own tab. Any other id yields STATISTICS.
     */
    private Tabs getTabsFromInteger(int tabInt) {
        switch (tabInt) {
            case 1: return Tabs.STATISTICS;
            case 2: return Tabs.EVENTS;
            case 3: return Tabs.PLAYERS;
            case 5: return Tabs.NEWS;
            default: return Tabs.STATISTICS;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
