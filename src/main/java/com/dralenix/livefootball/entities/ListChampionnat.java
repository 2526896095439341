/*
 * Pairs a championship id with its name; both fields are public, and the empty constructor leaves
 * them at 0 and null.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;

public class ListChampionnat implements Serializable {

	private static final long serialVersionUID = 1L;
	public long id;
	public String nom;

	public ListChampionnat() {
	}

	public ListChampionnat(long idChamp, String champName) {
		super();
		this.id = idChamp;
		this.nom = champName;
	}

}
