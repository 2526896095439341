/*
 * Ties a Team to a number, arrival and departure values, a role and two further ints, current and
 * onLoan. Gson fills it through the SerializedName keys, and Android can pass it between
 * components as a Parcelable. writeToParcel and the private Parcel constructor use one fixed
 * order: team, number, arrival, current, role, departure, onLoan. Adding or reordering a field in
 * one place but not the other shifts every value read after it.
 */
package com.dralenix.livefootball.data.competition;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeamList implements Parcelable {

    @SerializedName("team")
    @Expose
    private Team team;
    @SerializedName("number")
    @Expose
    private int number;
    @SerializedName("arrival")
    @Expose
    private long arrival;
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
        return arrival;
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

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // writeParcelable nests Team, so Team must itself be Parcelable; the flags argument is
        // passed on unchanged.
        dest.writeParcelable(team, i);
        dest.writeInt(number);
        dest.writeLong(arrival);
        dest.writeInt(current);
        dest.writeString(role);
        dest.writeLong(departure);
        dest.writeInt(onLoan);
    }

    /**
     * Public no-argument constructor for building an instance to fill through setters; the Parcel
     * constructor below is private and is reached only through CREATOR.
     */
    public TeamList() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    private TeamList(Parcel in){
        // Team's class loader is supplied so the nested Parcelable can be found while
        // unmarshalling.
        team = in.readParcelable(Team.class.getClassLoader());
        number = in.readInt();
        arrival = in.readLong();
        current = in.readInt();
        role = in.readString();
        departure = in.readLong();
        onLoan = in.readInt();
    }
}
