/*
 * A scrollable view that reports vertical offsets to callbacks, scrolls to a given offset, and can
 * hand touch gestures over to a chosen view group.
 */
package com.dralenix.livefootball.Composants.FadingActionBar;

import android.view.ViewGroup;

interface Scrollable {
    void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    @Deprecated
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void clearScrollViewCallbacks();

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    void scrollVerticallyTo(int y);

    int getCurrentScrollY();
}
