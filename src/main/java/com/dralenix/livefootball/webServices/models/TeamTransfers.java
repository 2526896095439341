/*
 * Records one transfer as parsed from JSON: the source and destination Team, season, date, amount
 * and an onLoan int, all through read-only getters. getDateTime turns the date into a Joda
 * LocalDateTime, adding the offset the same way TeamList does. It implements Parcelable with a
 * CREATOR.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.LocalDateTime;

public class TeamTransfers implements Parcelable {
    @SerializedName(value = "id")
    @Expose
    private int id;

    @SerializedName(value = "teamFrom")
    @Expose
    private Team teamFrom;

    @SerializedName(value = "teamTo")
    @Expose
    private Team teamTo;

    @SerializedName(value = "season")
    @Expose
    private String season;

    /**
     * Boxed, so a missing date stays null; getDate reports it as 0L and getDateTime as the current
     * local time.
     */
    @SerializedName(value = "date")
    @Expose
    private Long date;

    @SerializedName(value = "amount")
    @Expose
    private long amount;

    @SerializedName(value = "onLoan")
    @Expose
    private int onLoan;

    protected TeamTransfers(Parcel in) {
    }

    public static final Creator<TeamTransfers> CREATOR = new Creator<TeamTransfers>() {
        @Override
        public TeamTransfers createFromParcel(Parcel in) {
            return new TeamTransfers(in);
        }

        @Override
        public TeamTransfers[] newArray(int size) {
            return new TeamTransfers[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getSeason() {
        return season;
    }

    public long getDate() {
        return (date != null) ? date : 0L;
    }

    /**
     * Adds Parameters.getOffsetGMT() to the date in seconds before scaling by 1000L to
     * milliseconds: date 7200 with offset 3600 gives instant 10,800,000 ms, read in the default
     * time zone.
     */
    public LocalDateTime getDateTime() {
        if (date != null) {
            return new LocalDateTime((date + Parameters.getOffsetGMT()) * 1000L);
        } else {
            return new LocalDateTime();
        }
    }

    public long getAmount() {
        return amount;
    }

    public int getOnLoan() {
        return onLoan;
    }

    public Team getTeamFrom() {
        return teamFrom;
    }

    public Team getTeamTo() {
        return teamTo;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
