/*
 * Holds one entry of a FIFA ranking as parsed from JSON: the position, the points now and before,
 * an optional evolution value, and the linked Country and Team. All getters are read-only. It
 * implements Parcelable with a CREATOR.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeamFifa implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("position")
    @Expose
    private int position;

    /**
     * Boxed, unlike position and the points, so getEvolution returns null when the key is missing,
     * while the primitive fields fall back to 0 or 0.0.
     */
    @SerializedName("evolution")
    @Expose
    private Integer evolution;

    /**
     * The JSON key pts maps to points; both point fields are doubles, so fractional values from
     * the JSON are kept.
     */
    @SerializedName("pts")
    @Expose
    private double points;

    @SerializedName("previousPts")
    @Expose
    private double previousPts;

    @SerializedName("country")
    @Expose
    private Country country;

    @SerializedName("team")
    @Expose
    private Team team;

    protected TeamFifa(Parcel in) {
    }

    public static final Creator<TeamFifa> CREATOR = new Creator<TeamFifa>() {
        @Override
        public TeamFifa createFromParcel(Parcel in) {
            return new TeamFifa(in);
        }

        @Override
        public TeamFifa[] newArray(int size) {
            return new TeamFifa[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public Integer getEvolution() {
        return evolution;
    }

    public double getPoints() {
        return points;
    }

    public double getPreviousPts() {
        return previousPts;
    }

    public Country getCountry() {
        return country;
    }

    public Team getTeam() {
        return team;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
