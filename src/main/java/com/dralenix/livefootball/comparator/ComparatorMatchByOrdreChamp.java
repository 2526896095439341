/*
 * Orders matches by ascending championship order number, so matches of one championship sit next
 * to each other once sorted.
 */
package com.dralenix.livefootball.comparator;

import com.dralenix.livefootball.entities.Match;

import java.util.Comparator;

public class ComparatorMatchByOrdreChamp implements Comparator<Match> {
	@Override
	public int compare(Match object1, Match object2) {
		if (object1 == null || object2 == null) {
			return 1;
		}
		return object1.getOrdreChampionnat() - object2.getOrdreChampionnat();
	}
}
