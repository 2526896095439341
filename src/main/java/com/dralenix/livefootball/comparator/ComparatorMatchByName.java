/*
 * Orders matches alphabetically by championship label with String.compareTo, so matches of one
 * championship end up together.
 */
package com.dralenix.livefootball.comparator;

import com.dralenix.livefootball.entities.Match;

import java.util.Comparator;

public class ComparatorMatchByName implements Comparator<Match> {
	@Override
	public int compare(Match object1, Match object2) {
		return (object1.getLibelleChampionnat().compareTo(object2.getLibelleChampionnat()));
	}
}
