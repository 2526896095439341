/*
 * Sorts teams by ascending championship order, then by ascending place within the same
 * championship; e.g. order 1 place 3 comes before order 2 place 1.
 */
package com.dralenix.livefootball.comparator;

import com.dralenix.livefootball.entities.Equipe;

import java.util.Comparator;

/**
 * Compare les équipes de poule par place
 */
public class ComparatorEquipeByPlace implements Comparator<Equipe> {
	@Override
	public int compare(Equipe equipe1, Equipe equipe2) {
		return (equipe1.getOrdreChampionnat() - equipe2.getOrdreChampionnat() == 0) ? Integer.valueOf( equipe1.getPlace() ).compareTo(
		        Integer.valueOf( equipe2.getPlace() ) ) : equipe1.getOrdreChampionnat() - equipe2.getOrdreChampionnat();		
	}
}
