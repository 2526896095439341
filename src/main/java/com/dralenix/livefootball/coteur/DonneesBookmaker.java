/*
 * One bookmaker's row of odds in a category: the id read from id_bookmaker and the values list,
 * stored as given rather than copied, in the same order as the category's columns.
 */
package com.dralenix.livefootball.coteur;

import java.util.List;

public class DonneesBookmaker {

	private int idBookmaker;
	private List<Double> listeDesValeurs;
	
	public DonneesBookmaker(int idBookmaker, List<Double> listeDesValeurs) {
		this.idBookmaker = idBookmaker;
		this.listeDesValeurs = listeDesValeurs;
	}

	public int getIdBookmaker() {
		return idBookmaker;
	}

	public void setIdBookmaker(int idBookmaker) {
		this.idBookmaker = idBookmaker;
	}

	public List<Double> getListeDesValeurs() {
		return listeDesValeurs;
	}

	public void setListeDesValeurs(List<Double> listeDesValeurs) {
		this.listeDesValeurs = listeDesValeurs;
	}
	
}
