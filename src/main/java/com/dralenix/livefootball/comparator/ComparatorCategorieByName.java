/*
 * Orders categories alphabetically by label with String.compareTo, so uppercase letters sort
 * before lowercase ones.
 */
package com.dralenix.livefootball.comparator;

import com.dralenix.livefootball.entities.Categorie;

import java.util.Comparator;

public class ComparatorCategorieByName implements Comparator<Categorie> {

	@Override
	public int compare(Categorie object1, Categorie object2) {
		return object1.getLibelle().compareTo(object2.getLibelle());
	}

}
