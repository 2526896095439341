/*
 * Single-method contract that lets callers ask an adapter to refresh its data through
 * `notifyData`.
 */
package com.dralenix.livefootball.adapter;

public interface ListeClassementAdapter {

	public void notifyData();
}
