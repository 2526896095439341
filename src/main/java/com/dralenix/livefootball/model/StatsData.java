/*
 * Holds one named statistic group with a code and a list of StatType entries. Gson fills it from
 * JSON, and it is passed in fragment arguments as a Parcelable.
 */
package com.dralenix.livefootball.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StatsData implements Parcelable {
    public static final Creator<StatsData> CREATOR = new Creator<StatsData>() {
        @Override
        public StatsData createFromParcel(Parcel in) {
            return new StatsData(in);
        }

        @Override
        public StatsData[] newArray(int size) {
            return new StatsData[size];
        }
    };
    @SerializedName("statName")
    private String statName;
    @SerializedName("code")
    private String code;
    @SerializedName("statList")
    private ArrayList<StatType> statList;

    /**
     * Reads statName, code, then the list, in the order writeToParcel writes them. Null strings
     * and a null list are restored as null.
     */
    protected StatsData(Parcel in) {
        statName = in.readString();
        code = in.readString();
        statList = in.createTypedArrayList(StatType.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(statName);
        dest.writeString(code);
        dest.writeTypedList(statList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStatName() {
        return statName;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<StatType> getStatList() {
        return statList;
    }



}
