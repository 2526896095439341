/*
 * Holds up to nine rank values under the JSON keys "1" to "9", each kept as a String and returned
 * by the matching getRank getter. Gson ignores keys outside that set, and each missing key leaves
 * its field null.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ranks implements Parcelable{
    /**
     * Gson's String handling also accepts JSON numbers and booleans, so {"1": 12} sets rank1 to
     * "12" and {"1": true} sets it to "true".
     */
    @SerializedName("1")
    @Expose
    private String rank1;

    @SerializedName("2")
    @Expose
    private String rank2;

    @SerializedName("3")
    @Expose
    private String rank3;

    @SerializedName("4")
    @Expose
    private String rank4;

    @SerializedName("5")
    @Expose
    private String rank5;

    @SerializedName("6")
    @Expose
    private String rank6;

    @SerializedName("7")
    @Expose
    private String rank7;

    @SerializedName("8")
    @Expose
    private String rank8;

    @SerializedName("9")
    @Expose
    private String rank9;

    public String getRank1() {
        return rank1;
    }

    public String getRank2() {
        return rank2;
    }

    public String getRank3() {
        return rank3;
    }

    public String getRank4() {
        return rank4;
    }

    public String getRank5() {
        return rank5;
    }

    public String getRank6() {
        return rank6;
    }

    public String getRank7() {
        return rank7;
    }

    public String getRank8() {
        return rank8;
    }

    public String getRank9() {
        return rank9;
    }

    /**
     * Package-private, so CREATOR and classes in this package can build an instance; no other
     * constructor is declared.
     */
    Ranks(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Ranks> CREATOR = new Creator<Ranks>() {
        @Override
        public Ranks createFromParcel(Parcel source) {
            return new Ranks(source);
        }

        @Override
        public Ranks[] newArray(int size) {
            return new Ranks[size];
        }
    };

}
