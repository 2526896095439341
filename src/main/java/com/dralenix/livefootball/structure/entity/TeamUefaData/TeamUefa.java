/*
 * Holds a ranked team row with float points, team counts and per-year point figures, filled by
 * Gson from the annotated JSON keys and passed between Android components as a Parcel.
 * writeToParcel and the Parcel constructor share one fixed layout: id, position, optional
 * evolution, points, nbTEams, nbTeamsRemaining, optional ptsYear1, ptsYear2 to ptsYear5, then
 * country as a nested Parcelable. Adding or reordering a field means changing both methods
 * identically, or every later value is read from the wrong offset.
 */
package com.dralenix.livefootball.structure.entity.TeamUefaData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeamUefa implements Parcelable {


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
    private float points;
    @Expose
    @SerializedName("nbTeams")
    private int nbTEams;
    @Expose
    @SerializedName("nbTeamsRemaining")
    private int nbTeamsRemaining;
    @Expose
    @SerializedName("ptsYear1")
    private Float ptsYear1;
    @Expose
    @SerializedName("ptsYear2")
    private float ptsYear2;
    @Expose
    @SerializedName("ptsYear3")
    private float ptsYear3;
    @Expose
    @SerializedName("ptsYear4")
    private float ptsYear4;
    @Expose
    @SerializedName("ptsYear5")
    private float ptsYear5;

    @Expose
    @SerializedName("country")
    private TeamUefaCountry country;

    protected TeamUefa(Parcel in) {
        id = in.readInt();
        position = in.readInt();
        if (in.readByte() == 0) {
            evolution = null;
        } else {
            evolution = in.readInt();
        }
        points = in.readFloat();
        nbTEams = in.readInt();
        nbTeamsRemaining = in.readInt();
        // This uses the same presence-byte scheme as evolution, because ptsYear1 is the only year
        // figure declared as a nullable Float. The other four are primitives and are always
        // written.
        if (in.readByte() == 0) {
            ptsYear1 = null;
        } else {
            ptsYear1 = in.readFloat();
        }
        ptsYear2 = in.readFloat();
        ptsYear3 = in.readFloat();
        ptsYear4 = in.readFloat();
        ptsYear5 = in.readFloat();
        // writeParcelable records the nested object's class, and readParcelable needs a class
        // loader that can resolve it. A null country round-trips as null.
        country = in.readParcelable(TeamUefaCountry.class.getClassLoader());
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
        dest.writeFloat(points);
        dest.writeInt(nbTEams);
        dest.writeInt(nbTeamsRemaining);
        // A null ptsYear1 writes only the 0 byte, so the reader must skip the float in that case.
        // For example, 12.5 writes 1 and then 12.5.
        if (ptsYear1 == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(ptsYear1);
        }
        dest.writeFloat(ptsYear2);
        dest.writeFloat(ptsYear3);
        dest.writeFloat(ptsYear4);
        dest.writeFloat(ptsYear5);
        dest.writeParcelable(country, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public Integer getEvolution() {
        return evolution;
    }

    public float getPoints() {
        return points;
    }

    public int getNbTEams() {
        return nbTEams;
    }

    public int getNbTeamsRemaining() {
        return nbTeamsRemaining;
    }

    public Float getPtsYear1() {
        return ptsYear1;
    }

    public float getPtsYear2() {
        return ptsYear2;
    }

    public float getPtsYear3() {
        return ptsYear3;
    }

    public float getPtsYear4() {
        return ptsYear4;
    }

    public float getPtsYear5() {
        return ptsYear5;
    }

    public TeamUefaCountry getCountry() {
        return country;
    }

    public static final Parcelable.Creator<TeamUefa> CREATOR = new Parcelable.Creator<TeamUefa>() {
        @Override
        public TeamUefa createFromParcel(Parcel in) {
            return new TeamUefa(in);
        }

        @Override
        public TeamUefa[] newArray(int size) {
            return new TeamUefa[size];
        }
    };
}
