/*
 * Orders categories by ascending id; e.g. id 3 sorts before id 7.
 */
package com.dralenix.livefootball.comparator;

import com.dralenix.livefootball.entities.Categorie;

import java.util.Comparator;

public class ComparatorSousCategorieById implements Comparator<Categorie> {

	@Override
	public int compare(Categorie object1, Categorie object2) {
		return (int)(object1.getId() - object2.getId());
	}

}
