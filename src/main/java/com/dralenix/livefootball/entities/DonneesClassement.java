/*
 * Holds a list of ChampionnatClassement, a list of StatutClassement and two flags, buteurs and
 * passeurs. The copy constructor makes new ArrayLists from the source's lists, so adding or
 * removing items in the copy leaves the source unchanged. The elements themselves are shared, so
 * changing a ChampionnatClassement through either object shows in both.
 */
package com.dralenix.livefootball.entities;

import java.util.ArrayList;

public class DonneesClassement {
	private ArrayList<ChampionnatClassement> listeChampionnats;
	private ArrayList<StatutClassement> listeStatuts;
	private boolean buteurs;
	private boolean passeurs;

	public DonneesClassement() {
		listeChampionnats=new ArrayList<ChampionnatClassement>();
		listeStatuts=new ArrayList<StatutClassement>();
	}

	public DonneesClassement(DonneesClassement dc) {
		// When dc is null, both lists stay null and both flags stay false, unlike the no-argument
		// constructor, which creates empty lists.
		if(dc!=null){
			// If dc holds a null list, the ArrayList copy constructor throws NullPointerException.
			listeChampionnats=new ArrayList<ChampionnatClassement>(dc.getListeChampionnats());
			listeStatuts=new ArrayList<StatutClassement>(dc.getListeStatuts());
			buteurs=dc.isButeurs();
			passeurs=dc.isPasseurs();
		}
	}

	public boolean isPasseurs() {
		return passeurs;
	}

	public void setPasseurs(boolean passeurs) {
		this.passeurs = passeurs;
	}

	public boolean isButeurs() {
		return buteurs;
	}

	public void setButeurs(boolean buteurs) {
		this.buteurs = buteurs;
	}

	public ArrayList<ChampionnatClassement> getListeChampionnats() {
		return listeChampionnats;
	}

	public void setListeChampionnats(ArrayList<ChampionnatClassement> listeChampionnats) {
		this.listeChampionnats = listeChampionnats;
	}

	public ArrayList<StatutClassement> getListeStatuts() {
		return listeStatuts;
	}

	public void setListeStatuts(ArrayList<StatutClassement> listeStatuts) {
		this.listeStatuts = listeStatuts;
	}

}
