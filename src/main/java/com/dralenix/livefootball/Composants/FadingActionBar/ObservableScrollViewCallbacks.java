/*
 * Receives each vertical scroll offset, with the first-scroll and dragging flags.
 */
package com.dralenix.livefootball.Composants.FadingActionBar;

public interface ObservableScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);
}
