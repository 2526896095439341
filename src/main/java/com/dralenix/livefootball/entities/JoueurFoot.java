/*
 * Holds one football player's data, filled in one of three ways: a pitch entry with position and
 * action codes, a substitution or card entry with its order, or a profile with id, image,
 * position, nationality and a completeness flag. Fields that a constructor does not set keep their
 * Java defaults until a setter runs. The int codes for substitutions and cards become enum values
 * only when the two type getters are called.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;

public class JoueurFoot implements Serializable {

	private static final long serialVersionUID = 1L;
	private String nom;
	private String nomComplet;
	private int numMaillot;
	private int terrain;
	private int action;
	private int ordre;
	private int carton;
	private int remplacant;

	/**
	 * The declared order does not match the stored codes (1 gives SORTANT, 2 gives ENTRANT), so
	 * map codes through getRemplacantType and never by ordinal.
	 */
	public static enum Remplacement {
		ENTRANT, SORTANT;
	}

	/**
	 * Codes 1, 2 and 3 map to JAUNE, ROUGE and JAUNE_ROUGE in getCartonType, which is not the
	 * declared order, so ordinals cannot stand in for codes.
	 */
	public static enum Carton {
		ROUGE, JAUNE, JAUNE_ROUGE;
	}

	private long idJoueur;
	private String image;
	private String nationalite;
	private String imgPays;
	private String poste;
	private boolean completeInfo;

	public JoueurFoot(String nom, int num, int terrain, int action) {
		super();
		this.nom = nom;
		this.numMaillot = num;
		this.action = action;
		this.setTerrain(terrain);
	}

	public JoueurFoot(String nom, int num, int remplacant, int carton, int ordre) {
		super();
		this.nom = nom;
		this.numMaillot = num;
		this.remplacant = remplacant;
		this.carton = carton;
		this.setOrdre(ordre);
	}

	public JoueurFoot(long idJoueur, String nom, int numMaillot, String image,
			String poste, String pays, boolean completeInfo) {
		super();
		this.idJoueur = idJoueur;
		this.nom = nom;
		this.numMaillot = numMaillot;
		this.image = image;
		this.nationalite = pays;
		// Zero is not a mapped code, so getRemplacantType returns null for a player built with
		// this constructor.
		this.remplacant = 0;
		this.poste = poste;
		this.completeInfo = completeInfo;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getNomComplet() {
		return nomComplet;
	}

	public void setNomComplet(String nomComplet) {
		this.nomComplet = nomComplet;
	}

	public int getNumMaillot() {
		return numMaillot;
	}

	public void setNumMaillot(int numMaillot) {
		this.numMaillot = numMaillot;
	}

	public void setTerrain(int terrain) {
		this.terrain = terrain;
	}

	public int getTerrain() {
		return terrain;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}

	public int getCarton() {
		return carton;
	}

	public void setCarton(int carton) {
		this.carton = carton;
	}

	public int getRemplacant() {
		return remplacant;
	}

	public void setRemplacant(int remplacant) {
		this.remplacant = remplacant;
	}

	/**
	 * Code 1 gives SORTANT and 2 gives ENTRANT; 0 or any other value leaves r null, so callers
	 * must handle a null result.
	 */
	public Remplacement getRemplacantType() {

		Remplacement r = null;

		switch (remplacant) {
		case 1:
			r = Remplacement.SORTANT;
			break;
		case 2:
			r = Remplacement.ENTRANT;
			break;

		}

		return r;
	}

	/**
	 * For example carton 3 yields JAUNE_ROUGE, while 0, the default whenever the card constructor
	 * is not used, returns null.
	 */
	public Carton getCartonType() {

		Carton c = null;

		switch (carton) {
		case 1:
			c = Carton.JAUNE;
			break;
		case 2:
			c = Carton.ROUGE;
			break;
		case 3:
			c = Carton.JAUNE_ROUGE;
			break;

		}

		return c;
	}

	public int getOrdre() {
		return ordre;
	}

	public void setOrdre(int ordre) {
		this.ordre = ordre;
	}

	public long getIdJoueur() {
		return idJoueur;
	}

	public void setIdJoueur(long idJoueur) {
		this.idJoueur = idJoueur;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPoste() {
		return poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

	public String getNationalite() {
		return nationalite;
	}

	public void setNationalite(String pays) {
		this.nationalite = pays;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getImgPays() {
		return imgPays;
	}

	public void setImgPays(String imgPays) {
		this.imgPays = imgPays;
	}

	public boolean isCompleteInfo() {
		return completeInfo;
	}

	public void setCompleteInfo(boolean completeInfo) {
		this.completeInfo = completeInfo;
	}

}
