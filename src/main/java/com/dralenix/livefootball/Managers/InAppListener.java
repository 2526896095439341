/*
 * Callback that InAppConnection calls with true once the ad-free subscription is confirmed.
 */
package com.dralenix.livefootball.Managers;

public interface InAppListener {
    void updateBanner(boolean isHide);
}
