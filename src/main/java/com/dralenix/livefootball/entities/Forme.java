/*
 * Carries the form data for two teams: a form string and a name for each, an ad-visibility flag,
 * and a list of Historique matches per team. It reports the constant type 1003 through
 * getTypeData. Every other method is a plain accessor.
 */
package com.dralenix.livefootball.entities;

import java.util.ArrayList;
import java.util.List;

public class Forme extends Data{
	
	private static final long serialVersionUID = 1L;
	private String formeEquipe1;
	private String formeEquipe2;
	private String nomEquipe1;
	private String nomEquipe2;
	private boolean pubVisible;
	/**
	 * Both lists start empty and are returned live, so callers can append directly. The setters
	 * swap in the caller's list without copying it.
	 */
	private List<Historique> derniersMatchEq1 = new ArrayList<Historique>();
	private List<Historique> derniersMatchEq2 = new ArrayList<Historique>();
	
	public Forme(){
		super();
	}
	
	/**
	 * Chains to the no-arg constructor, which calls super(), and then sets only the two form
	 * strings. The names stay null, pubVisible stays false and both match lists stay empty.
	 */
	public Forme(String formeEquipe1, String formeEquipe2){
		this();
		this.formeEquipe1 = formeEquipe1;
		this.formeEquipe2 = formeEquipe2;
	}

	/**
	 * Fixed at 1003, which differs from Historique's 1002, ItemDetail's 0 and ItemEquipe's 1400.
	 */
	@Override
	public int getTypeData() {
		return 1003;
	}

	public String getFormeEquipe1() {
		return formeEquipe1;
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

	public void setFormeEquipe1(String formeEquipe1) {
		this.formeEquipe1 = formeEquipe1;
	}
	public String getFormeEquipe2() {
		return formeEquipe2;
	}
	public void setFormeEquipe2(String formeEquipe2) {
		this.formeEquipe2 = formeEquipe2;
	}

	public boolean isPubVisible() {
		return pubVisible;
	}

	public void setPubVisible(boolean pubVisible) {
		this.pubVisible = pubVisible;
	}

	public List<Historique> getDerniersMatchEq1() {
		return derniersMatchEq1;
	}

	public void setDerniersMatchEq1(List<Historique> derniersMatchEq1) {
		this.derniersMatchEq1 = derniersMatchEq1;
	}

	public List<Historique> getDerniersMatchEq2() {
		return derniersMatchEq2;
	}

	public void setDerniersMatchEq2(List<Historique> derniersMatchEq2) {
		this.derniersMatchEq2 = derniersMatchEq2;
	}
}
