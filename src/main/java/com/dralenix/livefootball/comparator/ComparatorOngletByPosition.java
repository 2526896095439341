/*
 * Orders tabs by ascending position; e.g. a tab at position 0 sorts before a tab at position 2.
 */
package com.dralenix.livefootball.comparator;

import com.dralenix.livefootball.views.Onglet;

import java.util.Comparator;

/**
 * Compare les Onglets par position
 * 
 */
public class ComparatorOngletByPosition implements Comparator<Onglet> {

	@Override
	public int compare(Onglet object1, Onglet object2) {
		return object1.getPosition() - object2.getPosition();
	}
}
