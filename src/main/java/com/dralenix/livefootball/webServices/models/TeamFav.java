/*
 * Pairs a Team with an Integer binType as read from JSON and exposes both through getters only; it
 * implements Parcelable with a CREATOR.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeamFav implements Parcelable {
    @SerializedName(value = "team")
    @Expose
    private Team team;
    /**
     * Boxed, so getBinType returns null if the JSON omits the key, and callers must check before
     * unboxing.
     */
    @SerializedName(value = "binType")
    @Expose
    private Integer binType;

    /**
     * Private, so outside this class, instances come from CREATOR or from Gson's reflective
     * construction.
     */
    private TeamFav(Parcel in) {
    }

    public Team getTeam() {
        return team;
    }

    public Integer getBinType() {
        return binType;
    }

    public static final Creator<TeamFav> CREATOR = new Creator<TeamFav>() {
        @Override
        public TeamFav createFromParcel(Parcel in) {
            return new TeamFav(in);
        }

        @Override
        public TeamFav[] newArray(int size) {
            return new TeamFav[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
