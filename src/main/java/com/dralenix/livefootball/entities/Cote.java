/*
 * Immutable: the constructor sets all six fields and only getters follow. The three odds stay as
 * the text given, so a caller that wants numbers must parse them.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;

/**
 * A bookmaker's odds for a match: home win, draw, away win.
 */
public class Cote implements Serializable {
	private static final long serialVersionUID = 1L;

	private String logo;
	private String url;
	private String cote1;
	private String coteN;
	private String cote2;
	private String nom;

	/**
	 * Argument order matters: logo, url, the three odds (home, draw, away), then the name last.
	 */
	public Cote(String logo, String url, String cote1, String coteN, String cote2, String nom) {
		this.logo = logo;
		this.url = url;
		this.cote1 = cote1;
		this.coteN = coteN;
		this.cote2 = cote2;
		this.nom = nom;
	}

	public String getLogo() {
		return logo;
	}

	public String getUrl() {
		return url;
	}

	public String getNom() {
		return nom;
	}

	public String getCote1() {
		return cote1;
	}

	public String getCoteN() {
		return coteN;
	}

	public String getCote2() {
		return cote2;
	}
}
