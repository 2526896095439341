/*
 * One row of a table: the type is fixed by the constructor and has no setter, while every other
 * field starts at 0, false or null and is filled through setters. The competition id and label tie
 * the row to the table it belongs to.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;

/**
 * A player in a competition's table of scorers or of assists.
 */
public class Buteur implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum Type {
		BUTEUR, PASSEUR
	}

	private Type type;
	private long id;
	private String nom;
	private String equipe;
	/**
	 * Rank in the table, as set by the caller; nothing here checks it against the goal count.
	 */
	private int position;
	/**
	 * Counts are kept as ints and read 0 until their setter is called.
	 */
	private int butsMarques;
	private int matchsJoues;
	/**
	 * The portrait is kept as text and is null when none was set.
	 */
	private String portrait;
	private long idChampionnat;
	private String libelleChampionnat;
	private boolean favoritesChampionnat;

	public Buteur(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getEquipe() {
		return equipe;
	}

	public void setEquipe(String equipe) {
		this.equipe = equipe;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getButsMarques() {
		return butsMarques;
	}

	public void setButsMarques(int butsMarques) {
		this.butsMarques = butsMarques;
	}

	public int getMatchsJoues() {
		return matchsJoues;
	}

	public void setMatchsJoues(int matchsJoues) {
		this.matchsJoues = matchsJoues;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public long getIdChampionnat() {
		return idChampionnat;
	}

	public void setIdChampionnat(long idChampionnat) {
		this.idChampionnat = idChampionnat;
	}

	public String getLibelleChampionnat() {
		return libelleChampionnat;
	}

	public void setLibelleChampionnat(String libelleChampionnat) {
		this.libelleChampionnat = libelleChampionnat;
	}

	public boolean isFavoritesChampionnat() {
		return favoritesChampionnat;
	}

	public void setFavoritesChampionnat(boolean favoritesChampionnat) {
		this.favoritesChampionnat = favoritesChampionnat;
	}
}
