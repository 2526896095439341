/*
 * Holds one news item as read from JSON by Gson: each @SerializedName key fills the field beneath
 * it, and the getters return the values unchanged. Images, teams and events are nested lists of
 * other model types. Any key absent from the JSON leaves its field at 0, false or null. The class
 * also plugs into Android's Parcelable machinery through CREATOR, which builds instances with the
 * Parcel constructor.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class News implements Parcelable {

    public static String       BUNDLE_KEY        = "News";

    @SerializedName("id")
    @Expose
    private int                id;
    /**
     * Publication and update times are held as int here, while dateMatch is a long; a JSON number
     * outside the int range makes Gson's parse fail rather than being cut down to fit.
     */
    @SerializedName("datePublication")
    @Expose
    private int                datePublication;
    @SerializedName("dateUpdate")
    @Expose
    private int                dateUpdate;
    @SerializedName("dateMatch")
    @Expose
    private long               dateMatch;
    @SerializedName("headline")
    @Expose
    private String             headline;
    @SerializedName("images")
    @Expose
    private List<Image>        images               = null;
    @SerializedName("isTransfer")
    @Expose
    private boolean            transfer;
    @SerializedName("isFavorite")
    @Expose
    private boolean            favorite;
    /**
     * The JSON key isImportant fills this field, and callers read it through isPremium().
     */
    @SerializedName("isImportant")
    @Expose
    private boolean            premium;
    @SerializedName("isTip")
    @Expose
    private boolean            tip;
    /**
     * Filled from the JSON key equipes; it stays null when that key is absent, so callers of
     * getTeamList() must check for null before iterating.
     */
    @SerializedName("equipes")
    @Expose
    private List<Team>         teamList;
    @SerializedName("events")
    @Expose
    private List<Event>        eventsList;

    protected News(Parcel in) {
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

    public boolean isPremium() {
        return premium;
    }

    public boolean isTip() {
        return tip;
    }

    public long getDateMatch() {
        return dateMatch;
    }

    public List<Team> getTeamList() {
        return teamList;
    }

    public List<Event> getEventsList() {
        return eventsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild News objects from a
     * Parcel; newArray returns an array of the requested size whose slots are all null.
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
}
