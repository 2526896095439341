/*
 * Top-level match record that Gson fills from the JSON keys in the annotations: ints and longs for
 * the match itself, both teams, the score breakdown and the highlight list. It travels as one
 * Parcelable whose writeToParcel and Parcel constructor must agree field by field, and the nested
 * team, score and highlight objects parcel themselves inside it. The key constants name the Bundle
 * entries that MatchView fills.
 */
package com.dralenix.livefootball.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WSMatch implements Parcelable {

    public static final Creator<WSMatch> CREATOR = new Creator<WSMatch>() {
        @Override
        public WSMatch createFromParcel(Parcel in) {
            return new WSMatch(in);
        }

        @Override
        public WSMatch[] newArray(int size) {
            return new WSMatch[size];
        }
    };

    /**
     * Bundle keys used when MatchView puts data into fragment arguments. Any code reading those
     * arguments must use the same strings, or the lookup finds nothing.
     */
    public static final String KEY_BUNDLE = "matchData";
    public static final String KEY_BUNDLE_STATS_HOME = "statsHome";
    public static final String KEY_BUNDLE_STATS_AWAY = "statsAway";

    @SerializedName("id")
    private int id;
    @SerializedName("date")
    private long date;
    @SerializedName("state")
    private int state;
    @SerializedName("datePeriod")
    private long datePeriod;
    @SerializedName("period")
    private int period;
    @SerializedName("homeTeam")
    private HomeTeam homeTeam;
    @SerializedName("awayTeam")
    private AwayTeam awayTeam;
    @SerializedName("scores")
    private IScores.Scores scores;
    @SerializedName("highlights")
    private ArrayList<Highlights> highlights;

    /**
     * Reads datePeriod before period and state, matching writeToParcel rather than the declaration
     * order. Reading state first would take the first half of the datePeriod long as an int and
     * misalign every field after it.
     */
    protected WSMatch(Parcel in) {
        id = in.readInt();
        date = in.readLong();
        datePeriod = in.readLong();
        period = in.readInt();
        state = in.readInt();
        homeTeam = in.readParcelable(HomeTeam.class.getClassLoader());
        awayTeam = in.readParcelable(AwayTeam.class.getClassLoader());
        scores = in.readParcelable(IScores.Scores.class.getClassLoader());
        // A null highlight list comes back as null. This keeps MatchView's null check giving the
        // same result after a round trip.
        highlights = in.createTypedArrayList(Highlights.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(date);
        dest.writeLong(datePeriod);
        dest.writeInt(period);
        dest.writeInt(state);
        dest.writeParcelable(homeTeam, flags);
        dest.writeParcelable(awayTeam, flags);
        dest.writeParcelable(scores, flags);
        dest.writeTypedList(highlights);
    }

    public int getId() {
        return id;
    }


    public long getDate() {
        return date;
    }

    public int getState() {
        return state;
    }

    public long getDatePeriod() {
        return datePeriod;
    }

    public int getPeriod() {
        return period;
    }

    public HomeTeam getHomeTeam() {
        return homeTeam;
    }

    public AwayTeam getAwayTeam() {
        return awayTeam;
    }

    public IScores.Scores getScores() {
        return scores;
    }

    public ArrayList<Highlights> getHighlights() {
        return highlights;
    }
}
