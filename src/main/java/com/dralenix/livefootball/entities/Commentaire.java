/*
 * Plain serializable holder of one commentary line; all four fields are text, null until set, and
 * nothing here parses the game time.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;

/**
 * A line of a match's live commentary.
 */
public class Commentaire implements Serializable {
	private static final long serialVersionUID = 1L;

	private String texte;
	/**
	 * The image and url are optional: nothing in the class requires them to be set.
	 */
	private String img;
	private String tempsDeJeu;
	private String url;

	public String getTexte() {
		return texte;
	}

	public void setTexte(String texte) {
		this.texte = texte;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTempsDeJeu() {
		return tempsDeJeu;
	}

	public void setTempsDeJeu(String tempsDeJeu) {
		this.tempsDeJeu = tempsDeJeu;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
