/*
 * Holds one ranked team row that Gson fills from the JSON keys named in the annotations ("pts"
 * goes to points) and that can be passed between Android components as a Parcel. The Parcel
 * constructor must read values in exactly the order writeToParcel writes them, because a Parcel
 * carries no field names.
 */
package com.dralenix.livefootball.structure.entity.TeamFifaData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeamFifa implements Parcelable {

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public Integer getEvolution() {
        return evolution;
    }

    public int getPoints() {
        return points;
    }

    public int getPreviousPts() {
        return previousPts;
    }

    public TeamFifaCountry getCountry() {
        return country;
    }

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("position")
    private int position;
    @Expose
    @SerializedName("evolution")
    private Integer evolution;
    @Expose
    @SerializedName("pts")
    private int points;
    @Expose
    @SerializedName("previousPts")
    private int previousPts;
    @Expose
    @SerializedName("country")
    private TeamFifaCountry country;

    protected TeamFifa(Parcel in) {
        id = in.readInt();
        position = in.readInt();
        // A leading byte says whether the nullable evolution follows: 0 means null and no int is
        // read, and 1 means an int comes next. For example, null writes a single byte, while 3
        // writes 1 and then 3.
        if (in.readByte() == 0) {
            evolution = null;
        } else {
            evolution = in.readInt();
        }
        points = in.readInt();
        previousPts = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(position);
        if (evolution == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(evolution);
        }
        dest.writeInt(points);
        dest.writeInt(previousPts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor, so both must
     * stay in step with writeToParcel.
     */
    public static final Parcelable.Creator<TeamFifa> CREATOR = new Parcelable.Creator<TeamFifa>() {
        @Override
        public TeamFifa createFromParcel(Parcel in) {
            return new TeamFifa(in);
        }

        @Override
        public TeamFifa[] newArray(int size) {
            return new TeamFifa[size];
        }
    };
}
