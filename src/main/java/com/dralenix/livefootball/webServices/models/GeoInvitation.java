/*
 * Carries two counts from the feed, nbDays and nbAppOppening, as primitive ints that Gson fills
 * and the getters return unchanged.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeoInvitation implements Parcelable {

    /**
     * Primitive, so a missing key reads as 0 rather than null; the same holds for nbAppOppening.
     */
    @Expose
    @SerializedName("nbDays")
    private int nbDays;

    @Expose
    @SerializedName("nbAppOppening")
    private int nbAppOppening;

    public int getNbDays() {
        return nbDays;
    }

    public int getNbAppOppening() {
        return nbAppOppening;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    private GeoInvitation(Parcel in) {
    }

    public static final Parcelable.Creator<GeoInvitation> CREATOR = new Parcelable.Creator<GeoInvitation>() {
        @Override
        public GeoInvitation createFromParcel(Parcel source) {
            return new GeoInvitation(source);
        }

        @Override
        public GeoInvitation[] newArray(int size) {
            return new GeoInvitation[size];
        }
    };


}
