/*
 * Carries four integer settings read from JSON: three nbFavoritesPhase counts and a delay, each
 * returned by a plain getter. Missing keys leave their field at 0. The class can also be passed
 * between Android components as a Parcelable through CREATOR.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushInvitation implements Parcelable {

    @SerializedName("nbFavoritesPhase1")
    @Expose
    private int nbFavoritesPhase1;
    @SerializedName("nbFavoritesPhase2")
    @Expose
    private int nbFavoritesPhase2;
    @SerializedName("nbFavoritesPhase3")
    @Expose
    private int nbFavoritesPhase3;
    /**
     * No unit conversion is applied to this value; getDelay() returns the integer exactly as it
     * was parsed.
     */
    @SerializedName("delay")
    @Expose
    private int delay;

    public int getNbFavoritesPhase1() {
        return nbFavoritesPhase1;
    }

    public int getNbFavoritesPhase2() {
        return nbFavoritesPhase2;
    }

    public int getNbFavoritesPhase3() {
        return nbFavoritesPhase3;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Private, so outside code cannot call it directly; instances come from Gson or from
     * CREATOR.createFromParcel.
     */
    private PushInvitation(Parcel in){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PushInvitation> CREATOR = new Creator<PushInvitation>() {
        @Override
        public PushInvitation createFromParcel(Parcel source) {
            return new PushInvitation(source);
        }

        @Override
        public PushInvitation[] newArray(int size) {
            return new PushInvitation[size];
        }
    };
}
