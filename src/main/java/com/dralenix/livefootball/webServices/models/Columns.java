/*
 * Gson model for one row of up to nine text cells, keyed "1" to "9" in the JSON.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Columns implements Parcelable {

    @Expose
    @SerializedName("1")
    private String column1;

    @Expose
    @SerializedName("2")
    private String column2;

    @Expose
    @SerializedName("3")
    private String column3;

    @Expose
    @SerializedName("4")
    private String column4;

    @Expose
    @SerializedName("5")
    private String colum5;

    @Expose
    @SerializedName("6")
    private String colum6;

    @Expose
    @SerializedName("7")
    private String colum7;

    @Expose
    @SerializedName("8")
    private String colum8;

    @Expose
    @SerializedName("9")
    private String column9;

    /**
     * Package-private, so only CREATOR and classes in this package can call it.
     */
    Columns(Parcel in) {
    }

    public static final Creator<Columns> CREATOR = new Creator<Columns>() {
        @Override
        public Columns createFromParcel(Parcel in) {
            return new Columns(in);
        }

        @Override
        public Columns[] newArray(int size) {
            return new Columns[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
