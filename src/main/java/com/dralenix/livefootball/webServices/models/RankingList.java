/*
 * Holds a competition's ranking tables, each parsed by Gson from its own JSON key: five lists of
 * RankingTeam and two of RankingPlayer. Getters return the lists as parsed, or null for any key
 * the JSON omits. The integer constants name eight ranking kinds numbered 1 to 8.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankingList implements Parcelable {

    /**
     * There are eight keys numbered 1 to 8 but only seven lists below, and nothing in this class
     * links a number to a list, so this class cannot be used to turn a key into its list.
     */
    public static final int RANKING_KEY_GENERAL = 1;
    public static final int RANKING_KEY_LIVE = 2;
    public static final int RANKING_KEY_HOME = 3;
    public static final int RANKING_KEY_AWAY = 4;
    public static final int RANKING_KEY_FORME = 5;
    public static final int RANKING_KEY_GOAL = 6;
    public static final int RANKING_KEY_ASSIST = 7;
    public static final int RANKING_KEY_CARDS = 8;

    @SerializedName("general")
    @Expose
    private List<RankingTeam> generalList;

    @SerializedName("live")
    @Expose
    private List<RankingTeam> liveList;

    @SerializedName("domicile")
    @Expose
    private List<RankingTeam> domicileList;

    @SerializedName("exterieur")
    @Expose
    private List<RankingTeam> exterieurList;

    @SerializedName("form")
    @Expose
    private List<RankingTeam> formList;

    /**
     * Gson matches names case-sensitively, so the JSON must spell Buteurs and Passeurs with
     * capital B and P; lowercase keys would leave these lists null.
     */
    @SerializedName("Buteurs")
    @Expose
    private List<RankingPlayer> buteursList;

    @SerializedName("Passeurs")
    @Expose
    private List<RankingPlayer> passeursList;

    public List<RankingTeam> getGeneralList() {
        return generalList;
    }

    public List<RankingTeam> getLiveList() {
        return liveList;
    }

    public List<RankingTeam> getDomicileList() {
        return domicileList;
    }

    public List<RankingTeam> getExterieurList() {
        return exterieurList;
    }

    public List<RankingTeam> getFormList() {
        return formList;
    }

    public List<RankingPlayer> getButeursList() {
        return buteursList;
    }

    public List<RankingPlayer> getPasseursList() {
        return passeursList;
    }

    RankingList(Parcel in){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<RankingList> CREATOR = new Creator<RankingList>() {
        @Override
        public RankingList createFromParcel(Parcel source) {
            return new RankingList(source);
        }

        @Override
        public RankingList[] newArray(int size) {
            return new RankingList[size];
        }
    };
}
