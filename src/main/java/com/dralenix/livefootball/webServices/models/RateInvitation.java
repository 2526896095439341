/*
 * Holds four integer settings from JSON, nbDays, nbVideos, nbAppOppening and ratingInvitation,
 * each returned by a plain getter; absent keys leave 0. It implements Parcelable with CREATOR and
 * a private Parcel constructor.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RateInvitation implements Parcelable{

    @SerializedName("nbDays")
    @Expose
    private int nbDays;
    @SerializedName("nbVideos")
    @Expose
    private int nbVideos;
    /**
     * The field and the JSON key are both spelled nbAppOppening, and Gson matches names exactly,
     * so the incoming key must carry that spelling for the value to be read.
     */
    @SerializedName("nbAppOppening")
    @Expose
    private int nbAppOppening;

    @SerializedName("ratingInvitation")
    @Expose
    private int ratingInvitation;

    public int getNbDays() {
        return nbDays;
    }

    public int getNbVideos() {
        return nbVideos;
    }

    public int getNbAppOppening() {
        return nbAppOppening;
    }

    public int getRatingInvitation() {
        return ratingInvitation;
    }

    private RateInvitation(Parcel in){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<RateInvitation> CREATOR = new Creator<RateInvitation>() {
        @Override
        public RateInvitation createFromParcel(Parcel source) {
            return new RateInvitation(source);
        }

        @Override
        public RateInvitation[] newArray(int size) {
            return new RateInvitation[size];
        }
    };
}
