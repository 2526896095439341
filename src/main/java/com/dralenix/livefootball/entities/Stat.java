/*
 * Immutable once built: the three constructors chain to the full one, and each missing part
 * becomes null.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;

/**
 * A labelled value (a statistic, an item of a player's bio), with an optional image and category.
 */
public class Stat implements Serializable {
	private static final long serialVersionUID = 1L;

	private String libelle;
	private String valeur;
	private String img;
	/**
	 * A stat made without a category holds null here, and ListeFicheEquipeTopStatsAdapter groups
	 * all such stats together.
	 */
	private String categorie;

	public Stat(String libelle, String valeur) {
		// Example: new Stat("Goals", "12") leaves img and categorie null.
		this(libelle, valeur, null);
	}

	public Stat(String libelle, String valeur, String img) {
		this(libelle, valeur, img, null);
	}

	public Stat(String libelle, String valeur, String img, String categorie) {
		this.libelle = libelle;
		this.valeur = valeur;
		this.img = img;
		this.categorie = categorie;
	}

	public String getLibelle() {
		return libelle;
	}

	public String getValeur() {
		return valeur;
	}

	public String getImg() {
		return img;
	}

	public String getCategorie() {
		return categorie;
	}
}
