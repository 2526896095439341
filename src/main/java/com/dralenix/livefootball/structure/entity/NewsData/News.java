/*
 * Holds one news item that Gson reads from JSON and that Android passes between components as a
 * Parcelable. Gson fills the fields through their serialized names. writeToParcel and the Parcel
 * constructor copy the scalar fields and the headline in one fixed order, and CREATOR rebuilds
 * instances from that stream.
 */
package com.dralenix.livefootball.structure.entity.NewsData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class News implements Parcelable {

    public static String BUNDLE_KEY = "News";

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("datePublication")
    @Expose
    private int datePublication;

    @SerializedName("dateUpdate")
    @Expose
    private int dateUpdate;

    @SerializedName("headline")
    @Expose
    private String headline;

    @SerializedName("images")
    @Expose
    private List<Image> images = null;

    @SerializedName("isTransfer")
    @Expose
    private boolean transfer;

    @SerializedName("isFavorite")
    @Expose
    private boolean favorite;

    /**
     * Reads must match writeToParcel field for field: id, datePublication, dateUpdate, headline,
     * then the two flags as bytes, where any non-zero byte means true. images is not read, so an
     * instance built here returns null from getImages.
     */
    protected News(Parcel in) {
        id = in.readInt();
        datePublication = in.readInt();
        dateUpdate = in.readInt();
        headline = in.readString();
        transfer = in.readByte() != 0;
        favorite = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public int getDatePublication() {
        return datePublication;
    }

    public int getDateUpdate() {
        return dateUpdate;
    }

    public String getHeadline() {
        return headline;
    }

    public List<Image> getImages() {
        return images;
    }

    public boolean isTransfer() {
        return transfer;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Android looks up this static field to recreate News objects; newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each boolean as a byte, 1 for true and 0 for false, because the constructor reads the
     * flags back that way.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(datePublication);
        parcel.writeInt(dateUpdate);
        parcel.writeString(headline);
        parcel.writeByte((byte) (transfer ? 1 : 0));
        parcel.writeByte((byte) (favorite ? 1 : 0));
    }
}
