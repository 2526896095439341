/*
 * Gson fills id, name and imageURL from the JSON keys given in SerializedName. statsData is
 * transient, which Gson skips, so it is set only by setStatsData or by unparcelling.
 */
package com.dralenix.livefootball.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A match's home side (id, name, logo name) and, once MainActivityWear has read them, its match
 * statistics. Parcelled as id, name, imageURL, statsData.
 */
public class HomeTeam implements Parcelable {
    public static final Creator<HomeTeam> CREATOR = new Creator<HomeTeam>() {
        @Override
        public HomeTeam createFromParcel(Parcel in) {
            return new HomeTeam(in);
        }

        @Override
        public HomeTeam[] newArray(int size) {
            return new HomeTeam[size];
        }
    };
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("imageURL")
    private String imageURL;
    /**
     * Being transient keeps it out of Gson, yet writeToParcel still writes it, so it survives
     * being parcelled.
     */
    private transient StatsData statsData;

    protected HomeTeam(Parcel in) {
        // Reads follow the write order in writeToParcel exactly; changing one without the other
        // scrambles the fields.
        id = in.readInt();
        name = in.readString();
        imageURL = in.readString();
        // StatsData's class loader is used to rebuild it; a null written by writeParcelable comes
        // back as null.
        statsData = in.readParcelable(StatsData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(imageURL);
        dest.writeParcelable(statsData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public StatsData getStatsData() {
        return statsData;
    }

    public void setStatsData(StatsData statsData) {
        this.statsData = statsData;
    }
}
