/*
 * Scroll direction: stopped, offset growing (UP), or offset shrinking (DOWN).
 */
package com.dralenix.livefootball.Composants.FadingActionBar;

public enum ScrollState {
    STOP,
    UP,
    DOWN
}
