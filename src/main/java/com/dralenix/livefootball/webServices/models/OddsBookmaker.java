/*
 * Holds one bookmaker's odds entry from JSON: a Float value, an Integer bookmaker identifier and
 * an Integer evolution that getEvolution() turns into the Evolution enum. It also implements
 * Parcelable through CREATOR and the Parcel constructor.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OddsBookmaker implements Parcelable {

    @SerializedName("evolution")
    @Expose
    private Integer evolution;

    @SerializedName("value")
    @Expose
    private Float value;

    public static enum Evolution {
        NO_CHANGE  (0),
        BETTER  (1),
        WORST    (-1);
        private final int evolution;
        Evolution(int start) { evolution = start; }
    }

    /**
     * The Integer is unboxed when passed to the int parameter, so a missing evolution key, which
     * leaves the field null, throws NullPointerException here.
     */
    public Evolution getEvolution(){
        return getEvolutionFromInt(evolution);
    }


    /**
     * Maps 0 to NO_CHANGE and 1 to BETTER. Every other value falls to WORST, so -1 gives WORST,
     * and so would 2 or 7.
     */
    private static Evolution getEvolutionFromInt(int pEvolution) {
        switch (pEvolution) {
            case 0:
                return Evolution.NO_CHANGE;
            case 1:
                return Evolution.BETTER;
           default:
                return Evolution.WORST;
        }
    }

    public Float getValue(){
        return value;
    }

    @SerializedName("bookmaker")
    @Expose
    private Integer bookmaker;

    public Integer getBookmaker() {
        return bookmaker;
    }

    OddsBookmaker(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<OddsBookmaker> CREATOR = new Creator<OddsBookmaker>() {
        @Override
        public OddsBookmaker createFromParcel(Parcel source) {
            return new OddsBookmaker(source);
        }

        @Override
        public OddsBookmaker[] newArray(int size) {
            return new OddsBookmaker[size];
        }
    };
}
