/*
 * Describes a team membership entry parsed from JSON: the Team, shirt number, role, arrival and
 * departure timestamps, and current and onLoan values held as ints. Getters and setters cover
 * every field. getArrivalDateTime turns the arrival timestamp into a Joda LocalDateTime. It
 * implements Parcelable with a CREATOR.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.LocalDateTime;

public class TeamList implements Parcelable {
    @SerializedName("team")
    @Expose
    private Team team;
    @SerializedName("number")
    @Expose
    private int number;
    /**
     * Boxed, so a missing arrival stays null, unlike departure, which is a primitive long and
     * reads 0 when absent.
     */
    @SerializedName("arrival")
    @Expose
    private Long arrival;
    @SerializedName("current")
    @Expose
    private int current;
    @SerializedName("role")
    @Expose
    private String role;
    @SerializedName("departure")
    @Expose
    private long departure;
    @SerializedName("onLoan")
    @Expose
    private int onLoan;


    private TeamList(Parcel in) {
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public long getArrival() {
        if (arrival != null) {
            return arrival;
        }
        return 0;
    }

    /**
     * arrival is taken as seconds: Parameters.getOffsetGMT() is added in that unit, and then the
     * sum is scaled by 1000L to milliseconds, so arrival 1000 with offset 3600 gives instant
     * 4,600,000 ms, which Joda reads in the default time zone. A null arrival yields the current
     * local time.
     */
    public LocalDateTime getArrivalDateTime() {
        if (arrival != null) {
            return new LocalDateTime((arrival + Parameters.getOffsetGMT()) * 1000L);
        } else {
            return new LocalDateTime();
        }
    }

    public void setArrival(long arrival) {
        this.arrival = arrival;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public long getDeparture() {
        return departure;
    }

    public void setDeparture(long departure) {
        this.departure = departure;
    }

    public int getOnLoan() {
        return onLoan;
    }

    public void setOnLoan(int onLoan) {
        this.onLoan = onLoan;
    }

    public TeamList() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<TeamList> CREATOR = new Creator<TeamList>() {
        @Override
        public TeamList createFromParcel(Parcel in) {
            return new TeamList(in);
        }

        @Override
        public TeamList[] newArray(int size) {
            return new TeamList[size];
        }
    };
}
