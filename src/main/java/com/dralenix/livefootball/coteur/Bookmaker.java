/*
 * Immutable: every field is set by the constructor and only read afterwards.
 */
package com.dralenix.livefootball.coteur;

import java.io.Serializable;

/**
 * A bookmaker: id, name, logo image name and site.
 */
public class Bookmaker implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String nom;
	private String nomImage;
	private String url;

	public Bookmaker(int id, String nom, String nomImage, String url) {
		this.id = id;
		this.nom = nom;
		this.nomImage = nomImage;
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public String getNom() {
		return nom;
	}

	public String getNomImage() {
		return nomImage;
	}

	/**
	 * Returns the url field, the site as it was given to the constructor.
	 */
	public String getLienWeb() {
		return url;
	}
}
