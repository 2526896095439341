/*
 * Represents one odds type from JSON with its type and name, an ourTip flag, the odds from
 * bookmakers and a count of user tips. pronosticBookmaker holds a single OddsBookmaker, while
 * oddsBookmakerList holds several of the same type. nbUserTips is the only field with a setter, so
 * it is the only value that can change after parsing.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OddsType implements Parcelable {

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("oddsTypeName")
    @Expose
    private String oddsTypeName;

    /**
     * A boxed Boolean, so isOurTip() returns null when the key is missing, and using that result
     * directly in an if statement throws NullPointerException.
     */
    @SerializedName("ourTip")
    @Expose
    private Boolean ourTip;

    @SerializedName("pronosticBookmaker")
    @Expose
    private OddsBookmaker pronosticBookmaker;

    /**
     * contains all bookmaker infos
     * */
    @SerializedName("oddsBookmakerList")
    @Expose
    private List<OddsBookmaker> oddsBookmakerList;

    @SerializedName("nbUserTips")
    @Expose
    private Integer nbUserTips;

    public String getType() {
        return type;
    }

    public String getOddsTypeName() {
        return oddsTypeName;
    }

    public Boolean isOurTip() {
        return ourTip;
    }

    public OddsBookmaker getPronosticBookmaker() {
        return pronosticBookmaker;
    }

    public List<OddsBookmaker> getOddsBookmakerList() {
        return oddsBookmakerList;
    }

    public Integer getNbUserTips() {
        return nbUserTips;
    }

    /**
     * Replaces the parsed count in place, so every holder of this same object sees the new value.
     */
    public void setNbUserTips(Integer nbUserTips) { this.nbUserTips = nbUserTips;}

    private OddsType(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<OddsType> CREATOR = new Creator<OddsType>() {
        @Override
        public OddsType createFromParcel(Parcel source) {
            return new OddsType(source);
        }

        @Override
        public OddsType[] newArray(int size) {
            return new OddsType[size];
        }
    };
}
