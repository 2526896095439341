/*
 * Bundles a competition ranking: the Columns definitions and a RankingList read from JSON, plus a
 * seasonId that carries no Gson annotations and has its own setter. The getters hand back the
 * nested objects as parsed.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RankingCompetition implements Parcelable {

    @SerializedName("columns")
    @Expose
    private Columns columns;

    @SerializedName("rankingList")
    @Expose
    private RankingList rankingList;

    private int seasonId;

    public int getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(int pSeasonId) {
        seasonId = pSeasonId;
    }

    public Columns getColumns(){
        return columns;
    }

    public RankingList getRankingList(){
        return rankingList;
    }

    protected RankingCompetition(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<RankingCompetition> CREATOR = new Creator<RankingCompetition>() {
        @Override
        public RankingCompetition createFromParcel(Parcel source) {
            return new RankingCompetition(source);
        }

        @Override
        public RankingCompetition[] newArray(int size) {
            return new RankingCompetition[size];
        }
    };
}
