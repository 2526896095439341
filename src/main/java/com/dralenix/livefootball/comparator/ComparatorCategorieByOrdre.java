/*
 * Orders categories by ascending ordre, e.g. ordre 2 before ordre 5 because 2 - 5 is negative.
 */
package com.dralenix.livefootball.comparator;

import com.dralenix.livefootball.entities.Categorie;

import java.util.Comparator;

public class ComparatorCategorieByOrdre implements Comparator<Categorie> {

	@Override
	public int compare(Categorie object1, Categorie object2) {
		return object1.getOrdre() - object2.getOrdre();
	}

}
