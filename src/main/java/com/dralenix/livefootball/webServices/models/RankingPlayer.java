/*
 * Pairs a Player, read from the JSON key people, with that player's Ranks values in one ranking
 * row. Both are nested objects built by Gson and returned unchanged, and the class also supplies
 * the Parcelable CREATOR.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RankingPlayer implements Parcelable {

    @SerializedName("people")
    @Expose
    private Player people;

    @SerializedName("ranks")
    @Expose
    private Ranks ranks;

    public Ranks getRanks(){
        return ranks;
    }

    public Player getPeople() {
        return people;
    }

    /**
     * Private and the only constructor, so instances come from Gson or from CREATOR rather than
     * from direct calls.
     */
    private RankingPlayer(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<RankingPlayer> CREATOR = new Creator<RankingPlayer>() {
        @Override
        public RankingPlayer createFromParcel(Parcel source) {
            return new RankingPlayer(source);
        }

        @Override
        public RankingPlayer[] newArray(int size) {
            return new RankingPlayer[size];
        }
    };
}
