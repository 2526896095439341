/*
 * Node of a betting-odds tree: a label plus either child categories or a table of odds, as filled
 * by Coteur. In that table, colonnes names each column and each DonneesBookmaker row holds one
 * bookmaker's values in column order. The constructor starts all three lists empty, so Coteur can
 * fill them directly through the getters.
 */
package com.dralenix.livefootball.coteur;

import java.util.ArrayList;
import java.util.List;

public class CategorieCote {

	public enum TypeCategorieCote {
		PRINCIPAL, SECONDAIRE
	};
	
	private String label;
	private List<DonneesBookmaker> listeDonneesBookmaker;
	private List<CategorieCote> listeSousCategories;
	private List<String> colonnes;
	
	public CategorieCote() {
		this.listeDonneesBookmaker = new ArrayList<DonneesBookmaker>();
		this.listeSousCategories = new ArrayList<CategorieCote>();
		this.colonnes = new ArrayList<String>();
	}
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public List<CategorieCote> getSousCategorie() {
		return listeSousCategories;
	}
	public void setSousCategorie(List<CategorieCote> listeSousCategories) {
		this.listeSousCategories = listeSousCategories;
	}
	public List<DonneesBookmaker> getDonneesCote() {
		return listeDonneesBookmaker;
	}
	public void setDonneesCote(List<DonneesBookmaker> donneesCote) {
		this.listeDonneesBookmaker = donneesCote;
	}
	public List<String> getColonnes() {
		return colonnes;
	}
	public void setColonnes(List<String> colonnes) {
		this.colonnes = colonnes;
	}
	
	/**
	 * Best odds in one column: the largest value at index across all bookmaker rows. The search
	 * starts from 0, so a category with no rows gives 0; e.g. rows holding 1.8 and 2.1 at that
	 * index give 2.1.
	 */
	public double getMeilleurCote(int index) {
		
		double max = 0;
		
		for (DonneesBookmaker donnee : listeDonneesBookmaker) {
			max = Math.max(donnee.getListeDesValeurs().get(index), max);
		}
		
		return max;
	}
	
	
	@Override
	public String toString() {
		return label;
	}
}
