/*
 * Holds one match as parsed from JSON by Gson through the @SerializedName keys, and turns its raw
 * integer codes into the nested State, Period and DataType enums when read. Timestamps become Joda
 * LocalDateTime values after the offset from Parameters is added. Previous matches are rebuilt as
 * lightweight Event objects, and refreshSubList rewires substitution links between the two LineUp
 * objects in place. Most getters return the parsed fields directly, so absent keys come back as
 * null. getId, getCoverage, getState, getTabs and getPreviousEventsList substitute defaults or
 * empty lists instead.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dralenix.livefootball.Widget.model.IScores;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;

public class Event implements Parcelable {

    /**
     * Codes 1 to 11 come from the feed's state field. Unknown carries 101 and is also what
     * getStateFromInt returns for any code outside 1 to 11.
     */
    public enum State {

        INCOMMING(1),
        RUNNING(2),
        FINISHED(3),
        DELAYED(4),
        ABORT_1(5),
        ABORT_2(6),
        INTERUPT(7),
        ABORT(8),
        CANCELED(9),
        WITHDRAW_1(10),
        WITHDRAW_2(11),
        Unknown(101);

        /**
         * Private, yet Event itself reads it in setState and in the PreviousEvent constructor,
         * which Java allows because the enum is nested in Event.
         */
        private final int state;

        private State(int state) {
            this.state = state;
        }
    }

    /**
     * getPeriodFromInteger does not consult the code held here; that mapping hard-codes the same
     * values 1 to 6.
     */
    public enum Period {
        FIRST_HALF_TIME(1),
        HALF_TIME(2),
        SECOND_HALF_TIME(3),
        EXTRA_TIME(4),
        PENALTY(5),
        END(6);
        private final int period;

        Period(int state) {
            this.period = state;
        }
    }

    /**
     * HIGHLIGHT is 0 and COMMENT is 1, so declaration order differs from identifier order. ALL
     * (-1) is the fallback for any code that getDataType does not list.
     */
    public enum DataType {
        ALL(-1),
        COMMENT(1),
        HIGHLIGHT(0),
        STATISTIC(2),
        COMPOSITION(3),
        PRONOSTIC(4),
        ODDS(5),
        VIDEO(6),
        RANKING(7),
        TRACKER(8),
        NEWS(9);

        private final int identifier;

        DataType(int identifier) {
            this.identifier = identifier;
        }

        /**
         * Returns the numeric code for callers that need the raw tab value, e.g. ODDS gives 5.
         */
        public int getIdentifier() {
            return identifier;
        }
    }

    /**
     * Nested share payload of text, url and image strings, filled by Gson from the share key.
     */
    public static class Share implements Parcelable {

        Share(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        public static final Parcelable.Creator<Share> CREATOR = new Parcelable.Creator<Share>() {
            @Override
            public Share createFromParcel(Parcel source) {
                return new Share(source);
            }

            @Override
            public Share[] newArray(int size) {
                return new Share[size];
            }
        };

        @Expose
        @SerializedName("text")
        public String text;

        public String getText() {
            return text;
        }

        @Expose
        @SerializedName("url")
        String URL;

        public String getURL() {
            return URL;
        }

        @Expose
        @SerializedName("image")
        String image;

        public String getImage() {
            return image;
        }
    }

    /**
     * Boxed so that a missing id stays null; getId turns that into 0.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("date")
    private Long date;
    /**
     * Primitive, so a missing day key leaves 0 rather than null.
     */
    @Expose
    @SerializedName("day")
    private int day;
    /**
     * Raw state code: getState maps it to a State, and setState writes an enum's code back.
     */
    @Expose
    @SerializedName("state")
    private Integer state;
    @Expose
    @SerializedName("period")
    private Integer period;
    @Expose
    @SerializedName("datePeriod")
    private Long datePeriod;
    @Expose
    @SerializedName("coverage")
    private Integer coverage;
    @Expose
    @SerializedName("homeTeam")
    private Team homeTeam;
    @Expose
    @SerializedName("awayTeam")
    private Team awayTeam;
    @SerializedName("scores")
    private IScores.Scores scores;

    /**
     * Filled from the JSON key tip, not oddsCategory.
     */
    @Expose
    @SerializedName("tip")
    private OddsCategory oddsCategory;

    @Expose
    @SerializedName("oddsCategoryList")
    private List<OddsCategory> oddsCategoryList;
    @Expose
    @SerializedName("nbHomeRedCards")
    private Integer nbHomeRedCards;
    @Expose
    @SerializedName("nbAwayRedCards")
    private Integer nbAwayRedCards;

    @Expose
    @SerializedName("nbHomeYellowCards")
    private Integer nbHomeYellowCards;
    @Expose
    @SerializedName("nbAwayYellowCards")
    private Integer nbAwayYellowCards;

    @Expose
    @SerializedName("competitionDetail")
    private CompetitionDetail competitionDetail;

    @Expose
    @SerializedName("share")
    private Share share;

    @Expose
    @SerializedName("referees")
    private List<Player> refereesList;

    /**
     * Raw DataType codes in feed order; getTabs converts them on every call.
     */
    @Expose
    @SerializedName("tabs")
    private List<Integer> tabs;

    @Expose
    @SerializedName("isWidget")
    private Integer isWidget;

    @Expose
    @SerializedName("hasNews")
    private Boolean hasNews;

    @Expose
    @SerializedName("aggregatedWinner")
    private Integer aggregatedWinner;

    @Expose
    @SerializedName("spectators")
    private Integer spectators;

    @Expose
    @SerializedName("location")
    private Location location;

    @Expose
    @SerializedName("comments")
    private List<Comment> commentList;

    @Expose
    @SerializedName("previousEvents")
    private List<PreviousEvent> previousEventsList;

    @Expose
    @SerializedName("homeLineUp")
    private LineUp homeLineUp;

    @Expose
    @SerializedName("awayLineUp")
    private LineUp awayLineUp;

    /**
     * Filled from the key video and returned as is by hasVideo, so it may be null.
     */
    @Expose
    @SerializedName("video")
    private Boolean hasVideo;

    @Expose
    @SerializedName("competitionId")
    private Integer competitionId;

    @Expose
    @SerializedName("competitionCallId")
    private Integer competitionCallId;

    @Expose
    @SerializedName("highlights")
    private List<Highlight> highlightList;

    @Expose
    @SerializedName("scoreradarID")
    private Integer scoreRadarId;

    @Expose
    @SerializedName("homeTeamRanking")
    private Integer homeTeamRanking;

    @Expose
    @SerializedName("awayTeamRanking")
    private Integer awayTeamRanking;

    /**
     * Nested Event objects that Gson parses recursively from historyList.
     */
    @Expose
    @SerializedName("historyList")
    private List<Event> historyEventList;

    @Expose
    @SerializedName("videos")
    private List<Video> videoList;

    @Expose
    @SerializedName("round")
    private String round;

    @Expose
    @SerializedName("channels")
    private List<Channel> channels;

    /**
     * Sets only the id; every other field keeps its default, which is null for objects and 0 for
     * day.
     */
    public Event(int eventId) {
        this.id = eventId;
    }

    protected Event(Parcel in) {
    }

    public Integer getId() {
        // Returns 0 when the feed gave no id, so callers never unbox null here. A real id of 0
        // cannot be told apart from a missing one.
        int eventId = 0;
        if (id != null) {
            eventId = id.intValue();
        }
        return eventId;
    }

    public Long getDate() {
        return date;
    }

    public LocalDateTime getDateTime() {
        // date is multiplied by 1000 to reach Joda's milliseconds, so it and the value from
        // Parameters.getOffsetGMT() are taken as seconds. For example, date 1000 with offset 3600
        // gives 4,600,000 ms, read in the default time zone.
        if (date != null) {
            return new LocalDateTime((getDate() + Parameters.getOffsetGMT()) * 1000);
        } else {
            // Without a date, falls back to the current local time instead of returning null.
            return new LocalDateTime();
        }
    }

    public int getDay() {
        return day;
    }

    public State getState() {
        // A missing state becomes Unknown, and an unlisted code also becomes Unknown through
        // getStateFromInt.
        if (state != null) {
            return getStateFromInt(state);
        } else {
            return State.Unknown;
        }
    }

    /**
     * Public and static so that codes from other sources can be mapped too. For example, 3 gives
     * FINISHED, while 0, 12 or 101 all give Unknown.
     */
    public static State getStateFromInt(int intState) {
        switch (intState) {
            case 1:
                return State.INCOMMING;
            case 2:
                return State.RUNNING;
            case 3:
                return State.FINISHED;
            case 4:
                return State.DELAYED;
            case 5:
                return State.ABORT_1;
            case 6:
                return State.ABORT_2;
            case 7:
                return State.INTERUPT;
            case 8:
                return State.ABORT;
            case 9:
                return State.CANCELED;
            case 10:
                return State.WITHDRAW_1;
            case 11:
                return State.WITHDRAW_2;
            default:
                return State.Unknown;
        }
    }

    public Long getDatePeriod() {
        return datePeriod;
    }

    public LocalDateTime getDateTimePeriod() {
        // Requires datePeriod to be present, because the sum unboxes it. Uses the same
        // seconds-to-milliseconds conversion as getDateTime.
        return new LocalDateTime((getDatePeriod() + Parameters.getOffsetGMT()) * 1000);
    }

    public Integer getCoverage() {
        // A missing coverage reads as 0.
        if (coverage == null) {
            return 0;
        } else {
            return coverage;
        }
    }

    public Period getPeriod() {
        // A missing period gives null, whereas an unrecognised code gives FIRST_HALF_TIME, so
        // callers must handle both results.
        if (period != null) {
            return getPeriodFromInteger(period);
        } else {
            return null;
        }
    }

    private Period getPeriodFromInteger(Integer periodInt) {
        // The switch unboxes the Integer. For example, 5 gives PENALTY and 9 falls through to
        // FIRST_HALF_TIME.
        switch (periodInt) {
            case 1:
                return Period.FIRST_HALF_TIME;
            case 2:
                return Period.HALF_TIME;
            case 3:
                return Period.SECOND_HALF_TIME;
            case 4:
                return Period.EXTRA_TIME;
            case 5:
                return Period.PENALTY;
            case 6:
                return Period.END;
            default:
                return Period.FIRST_HALF_TIME;
        }
    }

    public Integer getSpectators() {
        return spectators;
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

    public OddsCategory getOddsCategory() {
        return oddsCategory;
    }

    public Integer getNbHomeRedCards() {
        return nbHomeRedCards;
    }

    public Integer getNbAwayRedCards() {
        return nbAwayRedCards;
    }

    public Integer getNbHomeYellowCards() {
        return nbHomeYellowCards;
    }

    public Integer getNbAwayYellowCards() {
        return nbAwayYellowCards;
    }

    public CompetitionDetail getCompetitionDetail() {
        return competitionDetail;
    }

    public Share getShare() {
        return share;
    }

    public List<Player> getRefereesList() {
        return refereesList;
    }

    private DataType getDataType(Integer type) {
        // For example, 2 gives STATISTIC, while -1 or any code above 9 gives ALL. Entries must be
        // non-null, since the switch unboxes them.
        switch (type) {
            case 0:
                return DataType.HIGHLIGHT;

            case 1:
                return DataType.COMMENT;

            case 2:
                return DataType.STATISTIC;

            case 3:
                return DataType.COMPOSITION;

            case 4:
                return DataType.PRONOSTIC;

            case 5:
                return DataType.ODDS;

            case 6:
                return DataType.VIDEO;

            case 7:
                return DataType.RANKING;

            case 8:
                return DataType.TRACKER;

            case 9:
                return DataType.NEWS;

            default:
                return DataType.ALL;
        }
    }

    public List<DataType> getTabs() {
        // A new list is built on every call and is empty when tabs is absent, so callers can
        // change it without touching the parsed codes.
        List<DataType> dataTypeList = new ArrayList<DataType>();
        if (tabs != null) {
            for (Integer type : tabs) {
                dataTypeList.add(getDataType(type));
            }
        }
        return dataTypeList;
    }

    public Integer isWidget() {
        return isWidget;
    }

    /**
     * Boxed and unconverted, so it is null when the key is absent and unboxing it directly throws.
     */
    public Boolean hasNews() {
        return hasNews;
    }

    public Integer getAggregatedWinner() {
        return aggregatedWinner;
    }

    public void setState(State state) {
        // Stores the enum's code, which getState maps back: FINISHED writes 3, and Unknown writes
        // 101, which getState also reads as Unknown. A null argument throws.
        this.state = state.state;
    }

    public Location getLocation() {
        return location;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public List<Event> getPreviousEventsList() {
        // Builds a fresh list of Events through the PreviousEvent constructor, empty when the key
        // was absent. Each result carries only id, date, state, teams and scores.
        List<Event> eventList = new ArrayList<Event>();
        if (previousEventsList != null) {
            for (PreviousEvent previousEvent : previousEventsList) {
                eventList.add(new Event(previousEvent));
            }
        }
        return eventList;
    }

    public LineUp getHomeLineUp() {
        return homeLineUp;
    }

    public LineUp getAwayLineUp() {
        return awayLineUp;
    }

    /**
     * Same null caveat as hasNews.
     */
    public Boolean hasVideo() {
        return hasVideo;
    }

    public Integer getCompetitionId() {
        return competitionId;
    }

    public Integer getCompetitionCallId() {
        return competitionCallId;
    }

    public List<Highlight> getHighlightList() {
        return highlightList;
    }

    public Integer getScoreRadarId() {
        return scoreRadarId;
    }

    public Integer getHomeTeamRanking() {
        return homeTeamRanking;
    }

    public Integer getAwayTeamRanking() {
        return awayTeamRanking;
    }

    public List<Event> getHistoryEventList() {
        return historyEventList;
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public List<OddsCategory> getOddsCategoryList() {
        return oddsCategoryList;
    }

    public String getRound() {
        return round;
    }

    public List<Channel> getChannelsList() {
        return channels;
    }

    /**
     * For each starter with a subPlayer, finds the substitute entries whose player id matches that
     * subPlayer and points their subPlayer back at the starter, so both sides of a substitution
     * reference each other. For example, home starter A with subPlayer B makes B's substitute
     * entry record A. Works in place, and repeat calls set the same links.
     */
    public void refreshSubList() {
        // Only the lineup and its playerList are null-checked. Once any starter has a subPlayer,
        // substituteList and each substitute's player must be present.
        if (homeLineUp != null && homeLineUp.getPlayerList() != null) {
            for (CompositionPlayer cPlayer : homeLineUp.getPlayerList()) {
                if (cPlayer.getSubPlayer() != null) {
                    for (CompositionPlayer cPlayer2 : homeLineUp.getSubstituteList()) {
                        if (cPlayer2.getPlayer().getId() == cPlayer.getSubPlayer().getId()) {
                            cPlayer2.setSubPlayer(cPlayer.getPlayer());
                        }
                    }
                }
            }
        }
        // The away pass repeats the home pass on its own lists; neither lineup reads the other.
        if (awayLineUp != null && awayLineUp.getPlayerList() != null) {
            for (CompositionPlayer cPlayer : awayLineUp.getPlayerList()) {
                if (cPlayer.getSubPlayer() != null) {
                    for (CompositionPlayer cPlayer2 : awayLineUp.getSubstituteList()) {
                        if (cPlayer2.getPlayer().getId() == cPlayer.getSubPlayer().getId()) {
                            cPlayer2.setSubPlayer(cPlayer.getPlayer());
                        }
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Android uses this to rebuild an Event from a Parcel through the Parcel constructor. newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public String getStream() {
        return null;
    }

    /**
     * Copies only id, date, state code, both teams and scores, so getTabs on the result returns an
     * empty list and getCoverage returns 0. previousEvent and its state must be non-null.
     */
    public Event(PreviousEvent previousEvent) {
        id = previousEvent.getId();
        date = previousEvent.getDate();
        state = previousEvent.getState().state;
        homeTeam = previousEvent.getHomeTeam();
        awayTeam = previousEvent.getAwayTeam();
        scores = previousEvent.getScores();
    }
}
