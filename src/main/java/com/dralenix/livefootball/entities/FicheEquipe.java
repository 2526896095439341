/*
 * Gathers the data for a team page: the Equipe itself, stadium details, coach, two shirt numbers,
 * a form string, the squad, the current championship, two lists of ListChampionnat, a list of
 * Championnat and tab ids. It extends MyFavoris and overrides getId/setId with its own id field,
 * so calls made through a MyFavoris reference read and write that field. Every list starts empty
 * and non-null, so the add helpers work on a fresh instance. A setter given null replaces the
 * list, and a later add then throws NullPointerException.
 */
package com.dralenix.livefootball.entities;

import java.util.ArrayList;

public class FicheEquipe extends MyFavoris{

	private static final long serialVersionUID = 1L;

	private boolean isFavorite;

	private long id;
	
	private Equipe equipe;
	
	/**
	 * A list of tab ids kept apart from the single int idOnglet. Nothing here keeps the two
	 * consistent, so idOnglet need not be one of the listed ids.
	 */
	private ArrayList<Integer> idOnglets = new ArrayList<>();

	private String nomStade;

	private int spectateursStade;

	private String villeStade;

	private int idOnglet;

	private String entraineur;

	private int maillot;

	private int maillotExt;
	
	private long idChamp;
	
	private String forme;
	
	/**
	 * Starts as an empty list, so addJoueur can append before any setEffectif call.
	 */
	private ArrayList<JoueurFoot> effectif = new ArrayList<JoueurFoot>();
	
	private Championnat championnat;
	
	/**
	 * The season list and the matches list are separate objects with separate setters, so filling
	 * one leaves the other unchanged.
	 */
	private ArrayList<ListChampionnat> listeChampionnatsSaison = new ArrayList<ListChampionnat>();
	
	private ArrayList<ListChampionnat> listeChampionnatsMatchs = new ArrayList<ListChampionnat>();
	
	/**
	 * The only list that has add and clear helpers; it holds Championnat objects rather than
	 * ListChampionnat.
	 */
	private ArrayList<Championnat> championnatsMatchs = new ArrayList<Championnat>();
	

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public long getIdChamp() {
		return idChamp;
	}

	public void setIdChamp(long idChamp) {
		this.idChamp = idChamp;
	}

	public Equipe getEquipe() {
		return equipe;
	}

	public void setEquipe(Equipe equipe) {
		this.equipe = equipe;
	}

	public String getNomStade() {
		return nomStade;
	}

	public void setNomStade(String nomStade) {
		this.nomStade = nomStade;
	}

	public int getSpectateursStade() {
		return spectateursStade;
	}

	public void setSpectateursStade(int spectateursStade) {
		this.spectateursStade = spectateursStade;
	}

	public String getVilleStade() {
		return villeStade;
	}

	public void setVilleStade(String villeStade) {
		this.villeStade = villeStade;
	}

	public ArrayList<Integer> getIdOnglets() {
		return idOnglets;
	}

	public void setIdOnglets(ArrayList<Integer> idOnglets) {
		this.idOnglets = idOnglets;
	}

	public int getIdOnglet() {
		return idOnglet;
	}

	public void setIdOnglet(int idOnglet) {
		this.idOnglet = idOnglet;
	}
	
	public String getEntraineur() {
		return entraineur;
	}

	public void setEntraineur(String entraineur) {
		this.entraineur = entraineur;
	}

	public int getMaillot() {
		return maillot;
	}

	public void setMaillot(int maillot) {
		this.maillot = maillot;
	}

	public int getMaillotExt() {
		return maillotExt;
	}

	public void setMaillotExt(int maillotExt) {
		this.maillotExt = maillotExt;
	}

	/**
	 * Returns the live list, so a caller's add or remove changes this page's squad directly.
	 */
	public ArrayList<JoueurFoot> getEffectif() {
		return effectif;
	}

	/**
	 * After this call, addJoueur appends to the list the caller passed in, not to a copy.
	 */
	public void setEffectif(ArrayList<JoueurFoot> effectif) {
		this.effectif = effectif;
	}

	public void addJoueur(JoueurFoot j){
		effectif.add(j);
	}

	public String getForme() {
		return forme;
	}

	public void setForme(String forme) {
		this.forme = forme;
	}

	public Championnat getChampionnat() {
		return championnat;
	}

	public void setChampionnat(Championnat championnat) {
		this.championnat = championnat;
	}

	public ArrayList<ListChampionnat> getListeChampionnatsSaison() {
		return listeChampionnatsSaison;
	}

	public void setListeChampionnatsSaison(
			ArrayList<ListChampionnat> listeChampionnatsSaison) {
		this.listeChampionnatsSaison = listeChampionnatsSaison;
	}

	public ArrayList<ListChampionnat> getListeChampionnatsMatchs() {
		return listeChampionnatsMatchs;
	}

	public void setListeChampionnatsMatchs(
			ArrayList<ListChampionnat> listeChampionnatsMatchs) {
		this.listeChampionnatsMatchs = listeChampionnatsMatchs;
	}

	public ArrayList<Championnat> getChampionnatsMatchs() {
		return championnatsMatchs;
	}

	public void setChampionnatsMatchs(ArrayList<Championnat> championnatsMatchs) {
		this.championnatsMatchs = championnatsMatchs;
	}
	
	public void addChampionnatMatchs(Championnat newChamp) {
		championnatsMatchs.add(newChamp);
	}
	
	/**
	 * clear empties the existing list rather than replacing it, so any reference taken earlier
	 * from getChampionnatsMatchs also sees it empty.
	 */
	public void clearChampionnatsMatchsListe(){
		championnatsMatchs.clear();
	}

}
