/*
 * Holds one ranking row that Gson fills from JSON, matching each field to the key named in its
 * SerializedName annotation, and exposes the values through read-only getters. There are no
 * setters, so the values come from deserialization. Boxed fields such as evolution and ptsYear1
 * stay null when their key is missing from the JSON, while primitive fields fall back to 0. The
 * class implements Parcelable so instances can be put into Bundles and Intents, and CREATOR is the
 * entry point Android uses to rebuild them.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeamUefa implements Parcelable {


    @SerializedName("country")
    @Expose
    private Team country;
    @SerializedName("currentYear")
    @Expose
    private String currentYear;
    /**
     * Boxed, so a missing evolution key leaves null rather than 0; callers of getEvolution must
     * check for null before unboxing.
     */
    @SerializedName("evolution")
    @Expose
    private Integer evolution;
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * The field name differs from the JSON key. Gson matches on the annotation value, so renaming
     * the field is harmless but editing the annotation breaks parsing.
     */
    @SerializedName("nbTeams")
    @Expose
    private int nbTEams;
    @SerializedName("nbTeamsRemaining")
    @Expose
    private int nbTeamsRemaining;
    @SerializedName("pts")
    @Expose
    private float points;
    @SerializedName("position")
    @Expose
    private int position;
    /**
     * Unlike the other yearly points, this value is boxed and may be null.
     */
    @SerializedName("ptsYear1")
    @Expose
    private Float ptsYear1;
    @SerializedName("ptsYear2")
    @Expose
    private float ptsYear2;
    @SerializedName("ptsYear3")
    @Expose
    private float ptsYear3;
    @SerializedName("ptsYear4")
    @Expose
    private float ptsYear4;
    @SerializedName("ptsYear5")
    @Expose
    private float ptsYear5;

    public static final Creator<TeamUefa> CREATOR = new Creator<TeamUefa>() {
        @Override
        public TeamUefa createFromParcel(Parcel in) {
            return new TeamUefa(in);
        }

        @Override
        public TeamUefa[] newArray(int size) {
            return new TeamUefa[size];
        }
    };

    protected TeamUefa(Parcel in) {
    }

    public int getPosition() {
        return position;
    }

    public Integer getEvolution() {
        return evolution;
    }

    public float getPoints() {
        return points;
    }

    public int getNbTEams() {
        return nbTEams;
    }

    public int getNbTeamsRemaining() {
        return nbTeamsRemaining;
    }

    public Float getPtsYear1() {
        return ptsYear1;
    }

    public float getPtsYear2() {
        return ptsYear2;
    }

    public float getPtsYear3() {
        return ptsYear3;
    }

    public float getPtsYear4() {
        return ptsYear4;
    }

    public float getPtsYear5() {
        return ptsYear5;
    }

    public Team getCountry() {
        return country;
    }

    public String getCurrentYear() {
        return currentYear;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
