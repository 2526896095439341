/*
 * Describes one statistics category received as JSON: a name, a code, an image URL and a list of
 * StatList entries, each with a getter and a setter. Gson can fill it through the public
 * no-argument constructor, and code can also build one and fill it through the setters. It
 * implements Parcelable with a CREATOR that calls the private Parcel constructor.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatCats implements Parcelable {


    private StatCats(Parcel in) {
    }

    public static final Creator<StatCats> CREATOR = new Creator<StatCats>() {
        @Override
        public StatCats createFromParcel(Parcel in) {
            return new StatCats(in);
        }

        @Override
        public StatCats[] newArray(int size) {
            return new StatCats[size];
        }
    };

    @SerializedName("statName")
    @Expose
    private String statName;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("imageURL")
    @Expose
    private String imageURL;
    /**
     * Starts as null, not as an empty list, so getStatList returns null unless the JSON carries
     * the key or setStatList is called; iterate it only after a null check.
     */
    @SerializedName("statList")
    @Expose
    private List<StatList> statList = null;

    /**
     * Compile-time string constants: Java copies their values into the classes that use them, so a
     * changed value reaches those classes only after they are recompiled.
     */
    public static final String DISCIPLINE = "discipline";
    public static final String ATTACK = "attaque";
    public static final String GOALS = "buts";
    public static final String MATCHES = "matchs";
    public static final String EVENTS = "events";

    public StatCats() {
    }

    /**
     * @return
     *     The statName
     */
    public String getStatName() {
        return statName;
    }

    /**
     * @param statName
     *     The statName
     */
    public void setStatName(String statName) {
        this.statName = statName;
    }

    /**
     * @return
     *     The code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code
     *     The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return
     *     The imageURL
     */
    public String getImageURL() {
        return imageURL;
    }

    /**
     * @param imageURL
     *     The imageURL
     */
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     * @return
     *     The statList
     */
    public List<StatList> getStatList() {
        return statList;
    }

    /**
     * @param statList
     *     The statList
     */
    public void setStatList(List<StatList> statList) {
        this.statList = statList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
