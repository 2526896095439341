/*
 * Stat category model that Gson fills from JSON and that Android can pass between components as a
 * Parcelable; it holds a name, a code, an image URL and a list of StatList entries. writeToParcel
 * and the private Parcel constructor must keep the same field order, because a Parcel is read back
 * by position. CREATOR is the hook Android uses to rebuild instances.
 */
package com.dralenix.livefootball.data.competition;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StatCats implements Parcelable {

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
     * Stays null after the no-argument constructor until Gson or setStatList assigns it; an
     * unparcelled instance gets a fresh ArrayList instead.
     */
    @SerializedName("statList")
    @Expose
    private List<StatList> statList = null;

    public StatCats() {
    }

    private StatCats(Parcel in) {
        statName  = in.readString();
        code = in.readString();
        imageURL = in.readString();
        statList = new ArrayList<StatList>();
        // readList appends into the list it is given, which is why the list is created on the line
        // above; StatList's class loader lets its elements be recreated.
        in.readList(statList, StatList.class.getClassLoader());
    }

    public String getStatName() {
        return statName;
    }

    public void setStatName(String statName) {
        this.statName = statName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public List<StatList> getStatList() {
        return statList;
    }

    public void setStatList(List<StatList> statList) {
        this.statList = statList;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(statName);
        dest.writeString(code);
        dest.writeString(imageURL);
        dest.writeList(statList);
    }

    public static final Creator<StatCats> CREATOR = new Creator<StatCats>(){
        public StatCats createFromParcel(Parcel in){
            return new StatCats(in);
        }

        @Override
        public StatCats[] newArray(int size) {
            return new StatCats[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
