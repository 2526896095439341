/*
 * Holds one highlight entry of a match, filled by Gson from the JSON keys named in the annotations
 * and carried between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * must keep the same order: four ints, then the player, then the sub-player list.
 */
package com.dralenix.livefootball.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralenix.livefootball.WebServices.Models.Player;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Highlights implements Parcelable {
    public static final Creator<Highlights> CREATOR = new Creator<Highlights>() {
        @Override
        public Highlights createFromParcel(Parcel in) {
            return new Highlights(in);
        }

        @Override
        public Highlights[] newArray(int size) {
            return new Highlights[size];
        }
    };
    @SerializedName("type")
    private int type;
    @SerializedName("team")
    private int team;
    @SerializedName("player")
    private Player player;
    @SerializedName("subPlayer")
    private ArrayList<Player> subPlayer;
    @SerializedName("minutes")
    private int minutes;
    @SerializedName("subType")
    private int subType;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The order type, subType,
     * minutes, team differs from the declaration order, so reordering only one side would shift
     * every int into the wrong field.
     */
    protected Highlights(Parcel in) {
        type = in.readInt();
        subType = in.readInt();
        minutes = in.readInt();
        team = in.readInt();
        player = in.readParcelable(Player.class.getClassLoader());
        subPlayer = in.createTypedArrayList(Player.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(subType);
        dest.writeInt(minutes);
        dest.writeInt(team);
        dest.writeParcelable(player, flags);
        // A null list is written as a negative length marker, and createTypedArrayList turns that
        // back into null. Callers of getSubPlayer must therefore still check for null after a
        // round trip.
        dest.writeTypedList(subPlayer);
    }

    public int getType() {
        return type;
    }


    public ArrayList<Player> getSubPlayer() {
        return subPlayer;
    }

    public Player getPlayer() {
        return player;
    }

    public int getTeam() {
        return team;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSubType() {
        return subType;
    }
}
