/*
 * Pairs an Event parsed from the event key with the integer binType sent beside it, both filled by
 * Gson. The getters return them unchanged, or null when the keys are absent.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventFav implements Parcelable {

    @Expose
    @SerializedName("event")
    private Event event;

    @Expose
    @SerializedName("binType")
    private Integer binType;

    public Event getEvent() {
        return event;
    }

    public Integer getBinType(){
        return binType;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    private EventFav(Parcel in) {
    }

    /**
     * Rebuilds instances through the private Parcel constructor, the only constructor this class
     * declares.
     */
    public static final Parcelable.Creator<EventFav> CREATOR = new Parcelable.Creator<EventFav>() {
        @Override
        public EventFav createFromParcel(Parcel source) {
            return new EventFav(source);
        }

        @Override
        public EventFav[] newArray(int size) {
            return new EventFav[size];
        }
    };
}
