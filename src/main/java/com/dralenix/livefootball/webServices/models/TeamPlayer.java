/*
 * Links a Player to a shirt number, a role and an arrival value as parsed from JSON, with
 * read-only getters; it implements Parcelable with a CREATOR.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeamPlayer implements Parcelable {
    /**
     * Public int role codes 1 to 4. getRole() returns a boxed Integer that is null when the key is
     * absent, so comparing it with these codes using == unboxes it and throws on null.
     */
    public static final int ROLE_GOAL_KEEPER = 1;
    public static final int ROLE_DEFENDER = 2;
    public static final int ROLE_MIDFIELDER = 3;
    public static final int ROLE_FORWARD = 4;

    @SerializedName("player")
    @Expose
    private Player player;
    @SerializedName("number")
    @Expose
    private Integer number;
    /**
     * Unlike number and role, arrival is a primitive int, so a missing key reads 0 rather than
     * null.
     */
    @SerializedName("arrival")
    @Expose
    private int arrival;
    @SerializedName("role")
    @Expose
    private Integer role;

    private TeamPlayer(Parcel in) {
    }

    public Player getPlayer() {
        return player;
    }

    public Integer getNumber() {
        return number;
    }

    public int getArrival() {
        return arrival;
    }

    public Integer getRole() {
        return role;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<TeamPlayer> CREATOR = new Creator<TeamPlayer>() {
        @Override
        public TeamPlayer createFromParcel(Parcel in) {
            return new TeamPlayer(in);
        }

        @Override
        public TeamPlayer[] newArray(int size) {
            return new TeamPlayer[size];
        }
    };
}
