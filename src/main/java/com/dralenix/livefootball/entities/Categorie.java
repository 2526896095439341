/*
 * Serializable value holder for one category: id, label, image, sport id, match and live-match
 * counts, idCote, order and a favorite flag. It also holds a list of child Categorie objects, so
 * categories can nest into a tree. toString gives only the id, so anything that displays these
 * objects through toString shows the number, not the label.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Categorie implements Serializable {

	private static final long serialVersionUID = 1L;
	private String libelle, img;
	/**
	 * Protected so subclasses can read it directly; ChampionnatClassement uses it to build the
	 * "id_idCompetition" string.
	 */
	protected long id;
	private long idSport;
	/**
	 * Public as well as having accessors, so other code can change these counts without going
	 * through the setters.
	 */
	public int  matchs, matchsLive;
	/**
	 * Only the no-argument constructor creates this list; objects built with the three-argument
	 * constructor return null from getSousCategorie until setSousCategorie is called.
	 */
	private ArrayList<Categorie> sousCategorie;
	private boolean isFavorites;
	private int ordre;
	private long idCote;
	
	public String getLibelle() {
		return libelle;
	}
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
	
	public int getMatchs() {
		return matchs;
	}
	public void setMatchs(int matchs) {
		this.matchs = matchs;
	}
	public int getMatchsLive() {
		return matchsLive;
	}
	public void setMatchsLive(int matchsLive) {
		this.matchsLive = matchsLive;
	}
	public Categorie() {
		super();
		this.sousCategorie = new ArrayList<Categorie>();
	}

	/**
	 * Does not chain to this(), so sousCategorie stays null; idSport, counts and order stay 0 and
	 * the favorite flag stays false.
	 */
	public Categorie (long id, long idCote, String libelle) {
		this.id=id;
		this.idCote=idCote;
		this.libelle=libelle;
	}

	public void setIdSport(long idSport) {
		this.idSport = idSport;
	}

	public long getIdSport() {
		return idSport;
	}

	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}
	@Override
	public String toString() {
		// Gives the id as decimal text, for example id 42 gives "42".
		return String.valueOf(id);
	}
	/**
	 * @param img the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}
	/**
	 * @return the img
	 */
	public String getImg() {
		return img;
	}
	/**
	 * @param sousCategorie the sousCategorie to set
	 */
	public void setSousCategorie(ArrayList<Categorie> sousCategorie) {
		// Keeps the caller's list reference itself, so later changes made through that reference
		// show here; null is stored as is.
		this.sousCategorie = sousCategorie;
	}
	/**
	 * @return the sousCategorie
	 */
	public ArrayList<Categorie> getSousCategorie() {
		return sousCategorie;
	}
	/**
	 * @return the ordre
	 */
	public int getOrdre() {
		return ordre;
	}
	/**
	 * @param ordre the ordre to set
	 */
	public void setOrdre(int ordre) {
		this.ordre = ordre;
	}

	public long getIdCote() {
		return idCote;
	}

	public void setIdCote(long idCote) {
		this.idCote = idCote;
	}

	public boolean isFavorites() {
		return isFavorites;
	}

	public void setFavorites(boolean pIsFavorites) {
		isFavorites = pIsFavorites;
	}
}
