/*
 * Lets callers empty and refill any adapter the same way.
 */
package com.dralenix.livefootball.adapter;

public interface MyListAdapter<T> {

	void clear();

	void addItem(T data);
}
