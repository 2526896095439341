/*
 * Gson model for a favourite competition: id, name, order, call id, country, participant teams and
 * image URL. The getters return fields as parsed, so country and participants are null when their
 * keys are absent.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompetitionFav implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("order")
    private int order;
    @Expose
    @SerializedName("callId")
    private int callId;
    /**
     * The JSON key "country" binds to countryFav, which getCountryFav returns as is.
     */
    @Expose
    @SerializedName("country")
    private Country countryFav;
    @Expose
    @SerializedName("participantList")
    private List<Team> participantList;
    @Expose
    @SerializedName("imageURL")
    private String imageURL;

    protected CompetitionFav(Parcel in) {
    }

    public static final Creator<CompetitionFav> CREATOR = new Creator<CompetitionFav>() {
        @Override
        public CompetitionFav createFromParcel(Parcel in) {
            return new CompetitionFav(in);
        }

        @Override
        public CompetitionFav[] newArray(int size) {
            return new CompetitionFav[size];
        }
    };


    public int getCallId() {
        return callId;
    }

    public String getName() {
        return name;
    }

    public Country getCountryFav() {
        return countryFav;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this object's data.
     */
    public List<Team> getParticipantList() {
        return participantList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
