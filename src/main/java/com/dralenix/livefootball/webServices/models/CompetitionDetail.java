/*
 * Gson model of one competition's detailed view: season, participants, standings, leagues, cards,
 * events and which tabs to show. Raw JSON values become enums when read. Integer tab codes pass
 * through getTabsFromInteger into Tabs, and the type string becomes Type. Unknown or missing
 * values fall back to TAB_TEAM and DAY. Country and competition name are not parsed; callers set
 * them afterwards through their setters.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class CompetitionDetail implements Parcelable, Cloneable{

    /**
     * Each identifier equals the integer the server sends in tabs, so getIdentifier returns the
     * same number that getTabsFromInteger maps from.
     */
    public enum Tabs {
        TAB_TEAM(1),
        TAB_EVENT(2),
        TAB_PLAYER(3),
        TAB_STAT(4),
        TAB_ODDS(5),
        TAB_NEWS(6);

        private final int identifier;

        Tabs(int i) {
            identifier = i;
        }

        public int getIdentifier() {
            return identifier;
        }
    }

    /**
     * Describes how the competition is organised; getType parses the JSON string into one of these
     * values.
     */
    public enum Type {
        DAY, DATE, CUP
    }

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("order")
    private int order;

    @Expose
    @SerializedName("orderInCountry")
    private int orderInCountry;
    @Expose
    @SerializedName("season")
    private Season season;
    @Expose
    @SerializedName("callId")
    private int callId;
    @Expose
    @SerializedName("participantList")
    private List<Team> participantList;
    @Expose
    @SerializedName("tabs")
    private List<Integer> tabs;
    @Expose
    @SerializedName("hasNews")
    private Boolean hasNews;
    @Expose
    @SerializedName("day")
    private Integer day;
    @Expose
    @SerializedName("maxDay")
    private Integer maxDay;
    @Expose
    @SerializedName("imageURL")
    private String imageURL;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Treated as seconds since the epoch, because getDate multiplies it by 1000 before building a
     * LocalDate.
     */
    @Expose
    @SerializedName("date")
    private long date;
    @Expose
    @SerializedName("actualCupRound")
    private String actualCupRound;
    @Expose
    @SerializedName("rankingCompetition")
    private RankingCompetition rankingCompetition;
    @Expose
    @SerializedName("leagues")
    private List<League> leagues;
    @Expose
    @SerializedName("cards")
    private List<Team> cards;
    @Expose
    @SerializedName("events")
    private List<Event> listEvent;

    /**
     * Not bound to JSON, so it is null after parsing until setCountry is called; the same holds
     * for mCompetitionName.
     */
    private Country mCountry;
    private String mCompetitionName;

    protected CompetitionDetail(Parcel in) {
    }

    public static final Creator<CompetitionDetail> CREATOR = new Creator<CompetitionDetail>() {
        @Override
        public CompetitionDetail createFromParcel(Parcel in) {
            return new CompetitionDetail(in);
        }

        @Override
        public CompetitionDetail[] newArray(int size) {
            return new CompetitionDetail[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getCallId() {
        return callId;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getOrderInCountry() {
        return orderInCountry;
    }

    public Season getSeason() {
        return season;
    }

    public List<Event> getEventList() {
        return listEvent;
    }

    public List<Team> getParticipantList() {
        return participantList;
    }

    /**
     * Builds a new list on each call, so changing it has no effect on this object, and a null tabs
     * field gives an empty list. Example: [2, 9, 5] yields [TAB_EVENT, TAB_TEAM, TAB_ODDS],
     * because 9 is unknown.
     */
    public List<Tabs> getTabs() {
        List<Tabs> tabsList = new ArrayList<Tabs>();
        if (tabs != null) {
            for (Integer tabInteger : tabs) {
                tabsList.add(getTabsFromInteger(tabInteger));
            }
        }
        return tabsList;
    }

    public Boolean hasNews() {
        return hasNews;
    }

    /**
     * Matching is exact and case-sensitive, so "cup", an unknown string or a missing type all give
     * DAY.
     */
    public Type getType() {
        if (type != null) {
            switch (type) {
                case "DAY":
                    return Type.DAY;
                case "DATE":
                    return Type.DATE;
                case "CUP":
                    return Type.CUP;
            }
        }
        return Type.DAY;
    }

    public Integer getDay() {
        return day;
    }

    /**
     * Example: date 86400 becomes 86400000 ms, one day after the epoch. Joda reads that instant in
     * the default time zone, so the day can differ between zones. A missing date (0) gives the
     * epoch's date.
     */
    public LocalDate getDate() {
        return new LocalDate(date * 1000);
    }

    public String getActualCupRound() {
        return actualCupRound;
    }

    public RankingCompetition getRankingCompetition() {
        return rankingCompetition;
    }


    public List<League> getLeagues() {
        return leagues;
    }

    public List<Team> getCards() {
        return cards;
    }

    /**
     * Unknown codes fall back to TAB_TEAM instead of throwing, so unexpected server values still
     * map to a tab.
     */
    private Tabs getTabsFromInteger(int iTabs) {
        switch (iTabs) {
            case 1:
                return Tabs.TAB_TEAM;
            case 2:
                return Tabs.TAB_EVENT;
            case 3:
                return Tabs.TAB_PLAYER;
            case 4:
                return Tabs.TAB_STAT;
            case 5:
                return Tabs.TAB_ODDS;
            case 6:
                return Tabs.TAB_NEWS;
            default:
                return Tabs.TAB_TEAM;
        }
    }

    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {
        mCountry = country;
    }

    public String getCompetitionName() {
        return mCompetitionName;
    }

    public void setCompetitionName(String competitionName) {
        mCompetitionName = competitionName;
    }

    /**
     * Public no-argument constructor, so callers can create an empty instance and fill it through
     * the setters.
     */
    public CompetitionDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares every list and nested object with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
