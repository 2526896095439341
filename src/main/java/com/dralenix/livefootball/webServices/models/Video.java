/*
 * Holds one video entry that Gson fills from JSON, mapping each field to its SerializedName key,
 * including the nested Player and Score objects. Getters expose the values read-only. All numeric
 * fields are boxed Integers, so any key absent from the JSON yields null instead of 0. Parcelable
 * support lets instances travel in Bundles, with CREATOR passing each Parcel to the
 * package-private constructor.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Video  implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("idMedia")
    @Expose
    private Integer idMedia;
    @SerializedName("player")
    @Expose
    private Player player;
    @SerializedName("type")
    @Expose
    private Integer type;
    /**
     * Kept as text, so minute values pass through as received, with no numeric parsing.
     */
    @SerializedName("minute")
    @Expose
    private String minute;
    @SerializedName("score")
    @Expose
    private Score score;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("team")
    @Expose
    private Integer team;
    /**
     * Stored as a number, not a VideoHoster object, so the JSON must supply an integer here or
     * Gson parsing fails.
     */
    @SerializedName("videoHoster")
    @Expose
    private Integer videoHoster;
    @SerializedName("urlParameter")
    @Expose
    private String urlParameter;


    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    Video(Parcel in) {
    }

    public Integer getIdMedia() {
        return idMedia;
    }

    public Integer getType() {
        return type;
    }

    public String getMinute() {
        return minute;
    }

    public String getUrlParameter() {
        return urlParameter;
    }

    public Integer getVideoHoster() {
        return videoHoster;
    }

    public Score getScore() {
        return score;
    }

    public Player getPlayer() {
        return player;
    }

    public Integer getTeam() {
        return team;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
