/*
 * Holds a past match as parsed by Gson: its id, date, numeric state, home and away Team, and an
 * IScores.Scores object. getState() converts the stored integer into Event.State through Event's
 * own helper. It falls back to Unknown when no state was sent.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dralenix.livefootball.Widget.model.IScores;

public class PreviousEvent implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("date")
    @Expose
    private Long date;

    @SerializedName("state")
    @Expose
    private Integer state;

    @SerializedName("homeTeam")
    @Expose
    private Team homeTeam;

    @SerializedName("awayTeam")
    @Expose
    private Team awayTeam;

    @SerializedName("scores")
    private IScores.Scores scores;


    public Integer getId() {
        return id;
    }

    public Long getDate() {
        return date;
    }

    /**
     * A null state, meaning the key was absent, returns Event.State.Unknown without calling
     * Event.getStateFromInt, which would otherwise have to unbox null.
     */
    public Event.State getState() {return state != null ? Event.getStateFromInt(state) : Event.State.Unknown;}

    public Team getHomeTeam() {
        return homeTeam;
    }

    public Team getAwayTeam() {
        return awayTeam;
    }

    public IScores.Scores getScores() {
        return scores;
    }

    private PreviousEvent(Parcel in){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PreviousEvent> CREATOR = new Creator<PreviousEvent>() {
        @Override
        public PreviousEvent createFromParcel(Parcel source) {
            return new PreviousEvent(source);
        }

        @Override
        public PreviousEvent[] newArray(int size) {
            return new PreviousEvent[size];
        }
    };
}
