/*
 * Carries five match and card counts parsed from JSON and exposes them through getters that never
 * return null, so callers can unbox the results directly; it implements Parcelable with a CREATOR.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Statistic implements Parcelable {
    /**
     * The JSON key is nbMatches while the field and getter use nbMatchs; renaming the field leaves
     * parsing unchanged, but changing the annotation value changes which key is read.
     */
    @SerializedName(value = "nbMatches")
    @Expose
    private Integer nbMatchs;

    @SerializedName(value = "nbYellowCards")
    @Expose
    private Integer nbYellowCards;

    @SerializedName(value = "nbRedCards")
    @Expose
    private Integer nbRedCards;

    @SerializedName(value = "nbPlayersYellowCards")
    @Expose
    private Integer nbPlayersYellowCards;

    @SerializedName(value = "nbPlayersRedCards")
    @Expose
    private Integer nbPlayersRedCards;

    protected Statistic(Parcel in) {
    }

    public static final Creator<Statistic> CREATOR = new Creator<Statistic>() {
        @Override
        public Statistic createFromParcel(Parcel in) {
            return new Statistic(in);
        }

        @Override
        public Statistic[] newArray(int size) {
            return new Statistic[size];
        }
    };

    /**
     * Each getter maps a null field, meaning the key was absent or null in the JSON, to 0, so a
     * missing count and a real zero look the same to callers.
     */
    public Integer getNbMatchs() {
        return (nbMatchs != null) ? nbMatchs : 0;
    }

    public Integer getNbYellowCards() {
        return (nbYellowCards != null) ? nbYellowCards : 0;
    }

    public Integer getNbRedCards() {
        return (nbRedCards != null) ? nbRedCards : 0;
    }

    public Integer getNbPlayersYellowCards() {
        return (nbPlayersYellowCards != null) ? nbPlayersYellowCards : 0;
    }

    public Integer getNbPlayersRedCards() {
        return (nbPlayersRedCards != null) ? nbPlayersRedCards : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
