/*
 * Describes one match incident parsed by Gson. Its raw type and subType codes stay integers for
 * callers to compare with the constants declared here. Getters return each field as parsed, so any
 * absent key comes back null.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Highlight implements Parcelable {

    /**
     * Values to compare with getType. They run from 1 to 5 with no zero or fallback constant, so
     * other codes have no name here.
     */
    public static final int TYPE_GOAL = 1;
    public static final int TYPE_YELLOW_CARD = 2;
    public static final int TYPE_RED_CARD = 3;
    public static final int TYPE_REPLACEMENT = 4;
    public static final int TYPE_DOUBLE_YELLOW_CARD = 5;

    /**
     * Compare these with getSubType, not getType. SUBTYPE_PENALTY and TYPE_GOAL both equal 1, so
     * comparing a code with the wrong group gives a false match.
     */
    public static final int SUBTYPE_PENALTY = 1;
    public static final int SUBTYPE_HEAD = 2;
    public static final int SUBTYPE_OWN_GOAL = 3;

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("type")
    private Integer type;

    @Expose
    @SerializedName("minutes")
    private Integer minutes;

    /**
     * Raw period code, not converted to Event.Period the way Event converts its own period.
     */
    @Expose
    @SerializedName("period")
    private Integer period;

    @Expose
    @SerializedName("team")
    private Integer team;

    @Expose
    @SerializedName("player")
    private Player player;

    /**
     * A list even though the key is singular, and null when absent, so check it before iterating.
     */
    @Expose
    @SerializedName("subPlayer")
    private List<Player> subPlayer;

    @Expose
    @SerializedName("subType")
    private Integer subType;

    @Expose
    @SerializedName("video")
    private Video video;

    public Integer getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public Integer getMinutes() {
        return minutes;
    }

    public Integer getPeriod() {
        return period;
    }

    public Integer getTeam() {
        return team;
    }

    public Player getPlayer() {
        return player;
    }

    public List<Player> getSubPlayer() {
        return subPlayer;
    }

    public Integer getSubType() {
        return subType;
    }

    public Video getVideo() {
        return video;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    private Highlight(Parcel in) {
    }

    public static final Parcelable.Creator<Highlight> CREATOR = new Parcelable.Creator<Highlight>() {
        @Override
        public Highlight createFromParcel(Parcel source) {
            return new Highlight(source);
        }

        @Override
        public Highlight[] newArray(int size) {
            return new Highlight[size];
        }
    };
}
