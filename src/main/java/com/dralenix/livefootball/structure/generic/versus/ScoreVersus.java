/*
 * Holds the home and away score values of a two-sided score. Each setter stores its value and
 * calls setChanged, and each getter returns the stored Integer, which stays null until it is set.
 */
package com.dralenix.livefootball.structure.generic.versus;

import com.dralenix.livefootball.structure.data.score.Score;

public abstract class ScoreVersus extends Score {
    private Integer homeScore;
    private Integer awayScore;

    protected ScoreVersus() {

    }

    public Integer getHomeScore() {
        return getHomeScore(false);
    }

    public Integer getHomeScore(boolean refresh) {
        return this.homeScore;
    }

    public void setHomeScore(Integer homeScore) {
        this.homeScore = homeScore;
        setChanged();
    }

    public Integer getAwayScore() {
        return getAwayScore(false);
    }

    public Integer getAwayScore(boolean refresh) {
        return this.awayScore;
    }

    public void setAwayScore(Integer awayScore) {
        this.awayScore = awayScore;
        setChanged();
    }
}
