/*
 * Describes one team's row in a ranking: its Ranks, the Team, a State object and an integer
 * evolution. All four are filled by Gson from matching JSON keys and returned as they are.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RankingTeam implements Parcelable {

    @SerializedName("ranks")
    @Expose
    private Ranks ranks;

    @SerializedName("team")
    @Expose
    private Team team;

    @SerializedName("state")
    @Expose
    private State state;

    /**
     * Kept as a raw Integer with no enum conversion, unlike OddsBookmaker; getEvolution() returns
     * null when the key is absent.
     */
    @SerializedName("evolution")
    @Expose
    private Integer evolution;

    public Ranks getRanks(){
        return ranks;
    }

    public Team getTeam() {
        return team;
    }

    public State getState() {return state;}

    public Integer getEvolution() {return evolution;}

    private RankingTeam(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<RankingTeam> CREATOR = new Creator<RankingTeam>() {
        @Override
        public RankingTeam createFromParcel(Parcel source) {
            return new RankingTeam(source);
        }

        @Override
        public RankingTeam[] newArray(int size) {
            return new RankingTeam[size];
        }
    };
}
