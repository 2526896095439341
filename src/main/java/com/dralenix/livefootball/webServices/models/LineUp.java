/*
 * Holds one team's lineup from Gson: shirt colours, coach, and three CompositionPlayer lists for
 * starters, substitutes and missing players. Event.refreshSubList walks playerList and
 * substituteList and links substitutions in place, so the entries in those lists are shared with,
 * and changed by, that method.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LineUp implements Parcelable {

    /**
     * The JSON key formation fills this field, so getTacticalSystem returns the formation value.
     */
    @Expose
    @SerializedName("formation")
    private String tacticalSystem;

    @Expose
    @SerializedName("playerShirtColor")
    private ShirtColor playerShirtColor;

    @Expose
    @SerializedName("goalkeeperShirtColor")
    private ShirtColor goalKeeperShirtColor;

    @Expose
    @SerializedName("coach")
    private Coach coach;

    /**
     * Unlike LastComposition, no default list is set here, so each of the three lists is null when
     * its key is absent.
     */
    @Expose
    @SerializedName("playerList")
    private List<CompositionPlayer> playerList;

    @Expose
    @SerializedName("substituteList")
    private List<CompositionPlayer> substituteList;

    @Expose
    @SerializedName("missingList")
    private List<CompositionPlayer> missingList;

    public ShirtColor getPlayerShirtColor() {
        return playerShirtColor;
    }

    public Coach getCoach() {
        return coach;
    }

    public List<CompositionPlayer> getPlayerList() {
        return playerList;
    }

    public List<CompositionPlayer> getSubstituteList() {
        return substituteList;
    }

    public List<CompositionPlayer> getMissingList() {
        return missingList;
    }

    public ShirtColor getGoalKeeperShirtColor() {
        return goalKeeperShirtColor;
    }

    public String getTacticalSystem() {
        return tacticalSystem;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    LineUp(Parcel in) {

    }

    public static final Parcelable.Creator<LineUp> CREATOR = new Parcelable.Creator<LineUp>() {
        @Override
        public LineUp createFromParcel(Parcel source) {
            return new LineUp(source);
        }

        @Override
        public LineUp[] newArray(int size) {
            return new LineUp[size];
        }
    };
}
