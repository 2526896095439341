/*
 * Mutable holder with getters and setters only; every setter replaces the value, so a caller
 * adding to the text or a card count reads it, changes it and sets it back.
 */
package com.dralenix.livefootball.Services;

/**
 * What MyFirebaseMessagingService remembers about one match between two messages: the team names,
 * the last score, the red cards of each side and the notification text gathered so far. The text
 * starts empty, never null.
 */
public class NotifData {

    private String homeTeam;
    private String awayTeam;
    /**
     * The score is kept as the text given, with no parsing; it stays null until set, as do the
     * team names.
     */
    private String score;
    private int nbRedCardHomeTeam = 0;
    private int nbRedCardAwayTeam = 0;
    /**
     * Starts empty so a caller can append to getText() without a null check.
     */
    private String text = "";

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getNbRedCardHomeTeam() {
        return nbRedCardHomeTeam;
    }

    public void setNbRedCardHomeTeam(int nbRedCardHomeTeam) {
        this.nbRedCardHomeTeam = nbRedCardHomeTeam;
    }

    public int getNbRedCardAwayTeam() {
        return nbRedCardAwayTeam;
    }

    public void setNbRedCardAwayTeam(int nbRedCardAwayTeam) {
        this.nbRedCardAwayTeam = nbRedCardAwayTeam;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
