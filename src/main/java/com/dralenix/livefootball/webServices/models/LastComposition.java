/*
 * Holds one side's last known formation, shirt colours and player list as parsed by Gson.
 * Formation and tactical system are read from separate keys. Getters return the parsed values
 * unchanged, and the Parcel creator builds instances through the package-private Parcel
 * constructor.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LastComposition implements Parcelable {

    /**
     * Static and non-final, so one assignment changes it for every instance and subclass.
     */
    protected static String TAG = "LastComposition";

    /**
     * Kept apart from tacticalSystem here, whereas LineUp maps the formation key into its
     * tacticalSystem field.
     */
    @Expose
    @SerializedName("formation")
    private String formation;

    @Expose
    @SerializedName("playerShirtColor")
    private ShirtColor playerShirtColor;

    @Expose
    @SerializedName("goalkeeperShirtColor")
    private ShirtColor goalKeeperShirtColor;

    /**
     * The empty-list initializer runs only through a constructor; Gson builds instances with the
     * no-arg one, so a missing key leaves the list empty.
     */
    @Expose
    @SerializedName("playerList")
    private List<CompositionPlayer> playerList = new ArrayList<CompositionPlayer>();

    @Expose
    @SerializedName("tacticalSystem")
    private String tacticalSystem;

    public String getFormation() {
        return formation;
    }

    public ShirtColor getPlayerShirtColor() {
        return playerShirtColor;
    }

    public List<CompositionPlayer> getPlayerList() {
        return playerList;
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

    LastComposition() {

    }

    LastComposition(Parcel in) {

    }

    public static final Parcelable.Creator<LastComposition> CREATOR = new Parcelable.Creator<LastComposition>() {
        @Override
        public LastComposition createFromParcel(Parcel source) {
            return new LastComposition(source);
        }

        @Override
        public LastComposition[] newArray(int size) {
            return new LastComposition[size];
        }
    };
}
