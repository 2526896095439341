/*
 * Mutable summary of one top competition: a name fixed at construction, a comma-separated string
 * of seasons, and a count of wins. PrizePlayerFragment extends the seasons and the count when the
 * same competition name appears again.
 */
package com.dralenix.livefootball.Navigation.Card.Player.prize;

import com.dralenix.livefootball.Utils.Tracker;

public class TopPalmares {
    private String name;
    private String years;
    private int total;

    public TopPalmares(String name) {
        Tracker.log("TopPalmares");
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
