/*
 * Holds the five colour and stripe values of a team kit, read from JSON under the keys named in
 * the @SerializedName annotations and exposed through read-only getters; it also implements
 * Parcelable with a CREATOR.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShirtColor implements Parcelable {
    /**
     * Every field is a boxed Integer, so a key missing from the JSON leaves it null rather than 0;
     * callers that unbox a getter result must check for null first.
     */
    @SerializedName("shirtColor")
    @Expose
    private Integer shirtColor;
    @SerializedName("sleevesColor")
    @Expose
    private Integer sleevesColor;
    @SerializedName("numberColor")
    @Expose
    private Integer numberColor;
    @SerializedName("verticalStripes")
    @Expose
    private Integer verticalStripes;
    @SerializedName("horizontalStripes")
    @Expose
    private Integer horizontalStripes;

    ShirtColor(Parcel in) {
    }

    public Integer getShirtColor() {
        return shirtColor;
    }

    public Integer getSleevesColor() {
        return sleevesColor;
    }

    public Integer getNumberColor() {
        return numberColor;
    }

    public Integer getVerticalStripes() {
        return verticalStripes;
    }

    public Integer getHorizontalStripes() {
        return horizontalStripes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Builds each instance through the package-private Parcel constructor; newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<ShirtColor> CREATOR = new Creator<ShirtColor>() {
        @Override
        public ShirtColor createFromParcel(Parcel in) {
            return new ShirtColor(in);
        }

        @Override
        public ShirtColor[] newArray(int size) {
            return new ShirtColor[size];
        }
    };
}
