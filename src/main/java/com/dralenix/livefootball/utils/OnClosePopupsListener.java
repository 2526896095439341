/*
 * Callback with a single no-argument method, onClosePopups.
 */
package com.dralenix.livefootball.Utils;

public interface OnClosePopupsListener {
    public void onClosePopups();
}
