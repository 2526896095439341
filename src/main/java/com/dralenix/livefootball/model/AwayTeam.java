/*
 * Adds only its own CREATOR, so an unparcelled away side comes back as an AwayTeam and not a
 * HomeTeam; reading and writing are inherited.
 */
package com.dralenix.livefootball.model;

import android.os.Parcel;

/**
 * A match's away side: the same fields as HomeTeam.
 */
public class AwayTeam extends HomeTeam {
    public static final Creator<AwayTeam> CREATOR = new Creator<AwayTeam>() {
        @Override
        public AwayTeam createFromParcel(Parcel in) {
            return new AwayTeam(in);
        }

        @Override
        public AwayTeam[] newArray(int size) {
            return new AwayTeam[size];
        }
    };

    protected AwayTeam(Parcel in) {
        super(in);
    }
}
