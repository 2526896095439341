/*
 * Single callback with no arguments, fired to request loading more data.
 */
package com.dralenix.livefootball.ranking;

public interface OnLoadMoreListener {
    void onLoadMore();
}
