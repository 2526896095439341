/*
 * Declares one callback, onLoadMore(), with no arguments or result.
 */
package com.dralenix.livefootball.Navigation.Menu.Ranking;

public interface OnLoadMoreListener {
    void onLoadMore();
}
