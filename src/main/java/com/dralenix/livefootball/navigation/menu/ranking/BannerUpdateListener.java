/*
 * Declares one callback, update(), with no arguments or result.
 */
package com.dralenix.livefootball.Navigation.Menu.Ranking;

public interface BannerUpdateListener {
    void update();
}
