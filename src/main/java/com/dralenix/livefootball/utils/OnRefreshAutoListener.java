/*
 * Callback whose one method, onRefreshAuto, receives an int color and a long date.
 */
package com.dralenix.livefootball.Utils;

public interface OnRefreshAutoListener {
    public void onRefreshAuto(int color, long date);
}
