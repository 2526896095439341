/*
 * Built only from a parcel here, or by Gson from the code, name and value keys; it has no setters,
 * so it is read-only once made.
 */
package com.dralenix.livefootball.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One statistic of a side (code, name, value) in a StatsData list. Parcelled as code, name, value.
 */
public class StatType implements Parcelable {
    public static final Creator<StatType> CREATOR = new Creator<StatType>() {
        @Override
        public StatType createFromParcel(Parcel in) {
            return new StatType(in);
        }

        @Override
        public StatType[] newArray(int size) {
            return new StatType[size];
        }
    };
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private int value;

    protected StatType(Parcel in) {
        // Changing the order here without the same change in writeToParcel shifts every field.
        code = in.readString();
        name = in.readString();
        value = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(value);
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so the flag mask is 0.
        return 0;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
