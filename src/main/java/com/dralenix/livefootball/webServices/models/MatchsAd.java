/*
 * Holds a list of text lines and a url, parsed by Gson from the text and url keys. The getters
 * return them unchanged, or null when a key is absent.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchsAd implements Parcelable {

    /**
     * A JSON array under the key text, not a single string.
     */
    @Expose
    @SerializedName("text")
    private List<String> text;

    @Expose
    @SerializedName("url")
    private String url;

    public List<String> getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    private MatchsAd(Parcel in) {

    }

    public static final Parcelable.Creator<MatchsAd> CREATOR = new Parcelable.Creator<MatchsAd>() {
        @Override
        public MatchsAd createFromParcel(Parcel source) {
            return new MatchsAd(source);
        }

        @Override
        public MatchsAd[] newArray(int size) {
            return new MatchsAd[size];
        }
    };
}
