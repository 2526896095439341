/*
 * Holds a competition id and a league id as nullable Integers, fixed at construction and read back
 * through two getters. It implements Parcelable, with a CREATOR that rebuilds instances from a
 * Parcel, so it can be passed through Bundles and Intents.
 */
package com.dralenix.livefootball.Navigation.Menu.Ranking;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralenix.livefootball.Utils.Tracker;

public class IdsCompetitionData implements Parcelable {
    private Integer competitionId;
    private Integer leagueId;

    public IdsCompetitionData(Integer competitionId,Integer leagueId) {
        Tracker.log("IdsCompetitionData");
        this.competitionId = competitionId;
        this.leagueId = leagueId;
    }

    private IdsCompetitionData(Parcel in) {
    }

    public static final Creator<IdsCompetitionData> CREATOR = new Creator<IdsCompetitionData>() {
        @Override
        public IdsCompetitionData createFromParcel(Parcel in) {
            return new IdsCompetitionData(in);
        }

        @Override
        public IdsCompetitionData[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as the Parcelable
            // contract expects.
            return new IdsCompetitionData[size];
        }
    };

    public Integer getLeagueId() {
        return leagueId;
    }
    public Integer getCompetitionId() {
        return competitionId;
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcelled form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
