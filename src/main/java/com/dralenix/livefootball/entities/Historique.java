/*
 * A Match subtype that adds a team name, an int domicile value and a team index, and reports the
 * constant type 1002 from getTypeData.
 */
package com.dralenix.livefootball.entities;

public class Historique extends Match{

	private static final long serialVersionUID = 1L;
	private String nomEquipe;
	private int domicile;
	private int indiceEquipe;
	
	public Historique(){
		super();
	}
	
	/**
	 * Runs this() and then super() before calling the setters, so a subclass override of either
	 * setter would run during construction.
	 */
	public Historique(int indice, String nomEquipe){
		this();
		setIndiceEquipe(indice);
		setNomEquipe(nomEquipe);
	}
	
	@Override
	public int getTypeData() {
		return 1002;
	}

	public int getDomicile() {
		return domicile;
	}

	public void setDomicile(int domicile) {
		this.domicile = domicile;
	}

	public int getIndiceEquipe() {
		return indiceEquipe;
	}

	public void setIndiceEquipe(int indiceEquipe) {
		this.indiceEquipe = indiceEquipe;
	}

	public String getNomEquipe() {
		return nomEquipe;
	}

	public void setNomEquipe(String nomEquipe) {
		this.nomEquipe = nomEquipe;
	}

}
