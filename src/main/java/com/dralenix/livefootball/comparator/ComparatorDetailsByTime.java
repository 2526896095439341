package com.dralenix.livefootball.comparator;

import com.dralenix.livefootball.entities.Detail;

import java.util.Comparator;

/**
 * Compare les détails d'un match
 */
public class ComparatorDetailsByTime implements Comparator<Detail> {

	/**
	 * Orders match details by minute, then by type. A tempsDeJeu like "45 - 2" counts as minute
	 * 45. Spaces are removed before parsing, and any other non-numeric text throws
	 * NumberFormatException.
	 */
	@Override
	public int compare(Detail object1, Detail object2) {
		int temps1 = 0;
		if (object1.getTempsDeJeu().contains("-")) {// on garde la minute avant le "-"
			temps1 = Integer.parseInt(object1.getTempsDeJeu().split("-")[0].replace(" ", ""));
		} else {
			temps1 = Integer.parseInt(object1.getTempsDeJeu().replace(" ", ""));
		}
		int temps2 = 0;
		if (object2.getTempsDeJeu().contains("-")) {// on garde la minute avant le "-"
			temps2 = Integer.parseInt(object2.getTempsDeJeu().split("-")[0].replace(" ", ""));
		} else {
			temps2 = Integer.parseInt(object2.getTempsDeJeu().replace(" ", ""));
		}

		if (temps1 == temps2) {
			// At the same minute, types 4 and 5 from different teams are ordered by team instead
			// of by type.
			if ((object1.getType() == 4 || object1.getType() == 5)
			        && (object2.getType() == 4 || object2.getType() == 5)
			        && object1.getEquipe() != object2.getEquipe()) {// types 4 ou 5
				// de la même
				// minute mais
				// équipe
				// différente
				return object1.getEquipe() - object2.getEquipe();
			}
			return object1.getType() - object2.getType();
		}
		return temps1 - temps2;
	}
}
