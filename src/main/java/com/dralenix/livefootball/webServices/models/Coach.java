/*
 * Gson model of a coach: name parts, a birth date held as an int, the teams coached, the country,
 * and a flag saying whether more detail exists. Each getter returns its field exactly as parsed.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Coach implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("firstname")
    private String firstname;
    @Expose
    @SerializedName("lastname")
    private String lastname;
    /**
     * Kept as the raw int from JSON; no date conversion happens here.
     */
    @Expose
    @SerializedName("birthDate")
    private int birthDate;
    /**
     * The JSON key "teamList" binds to teamCoachList, which getTeamList returns directly, so it is
     * null when the key is absent.
     */
    @Expose
    @SerializedName("teamList")
    private List<TeamList> teamCoachList;
    @Expose
    @SerializedName("country")
    private Country countryCoach;
    @Expose
    @SerializedName("hasInformation")
    private boolean hasInformation;

    protected Coach(Parcel in) {
    }

    public static final Creator<Coach> CREATOR = new Creator<Coach>() {
        @Override
        public Coach createFromParcel(Parcel in) {
            return new Coach(in);
        }

        @Override
        public Coach[] newArray(int size) {
            return new Coach[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getBirthDate() {
        return birthDate;
    }

    public Country getCountryCoach() {
        return countryCoach;
    }

    public List<TeamList> getTeamList() {
        return teamCoachList;
    }

    /**
     * Returns the parsed hasInformation flag, which is false when the key is missing.
     */
    public boolean hasInformations() {
        return hasInformation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
