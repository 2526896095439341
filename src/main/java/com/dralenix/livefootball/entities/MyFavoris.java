/*
 * Serializable holder filled through setters; the type code tells which kind of favourite it is,
 * and the other fields stay 0, false or null until set. deleted is only a flag held with the
 * entry.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;

/**
 * A favourite kept on the device: a team (type 1100), a competition (1102) or a match (1101).
 */
public class MyFavoris implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private int type;
	/**
	 * The date is held as a long, 0 until set; the class gives it no unit.
	 */
	private long date;
	private String libelle;
	private String nomEquipe1;
	private String nomEquipe2;
	private boolean deleted;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getNomEquipe1() {
		return nomEquipe1;
	}

	public void setNomEquipe1(String nomEquipe1) {
		this.nomEquipe1 = nomEquipe1;
	}

	public String getNomEquipe2() {
		return nomEquipe2;
	}

	public void setNomEquipe2(String nomEquipe2) {
		this.nomEquipe2 = nomEquipe2;
	}

	/**
	 * Returns the same field as getType.
	 */
	public int getTypeData() {
		return type;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
