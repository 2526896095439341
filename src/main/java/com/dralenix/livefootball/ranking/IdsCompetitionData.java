/*
 * Wraps a single competition id, which may be null, so it can travel between Android components
 * inside a Parcel. writeToParcel and the private Parcel constructor must write and read the same
 * values in the same order.
 */
package com.dralenix.livefootball.ranking;

import android.os.Parcel;
import android.os.Parcelable;

public class IdsCompetitionData implements Parcelable {
    public static final Creator<IdsCompetitionData> CREATOR = new Creator<IdsCompetitionData>() {
        @Override
        public IdsCompetitionData createFromParcel(Parcel in) {
            return new IdsCompetitionData(in);
        }

        @Override
        public IdsCompetitionData[] newArray(int size) {
            return new IdsCompetitionData[size];
        }
    };

    private Integer competitionId;

    public IdsCompetitionData(Integer competitionId) {
        this.competitionId = competitionId;
    }

    private IdsCompetitionData(Parcel in) {
        // readValue pairs with writeValue, which records a type tag, so a null id stays null
        // instead of failing.
        competitionId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public Integer getCompetitionId() {
        return competitionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(competitionId);
    }
}
