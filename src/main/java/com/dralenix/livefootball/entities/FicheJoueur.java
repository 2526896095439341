/*
 * Serializable holder for a player page: player id, shirt number and colour, the JoueurFoot, a
 * header team and a national team, lists of Stat rows, Championnat stats, ListChampionnat entries,
 * teams and tab ids, plus a championship id. Every method is a plain getter or setter. The lists
 * start empty and non-null, and the getters return them live, so callers fill them in place or
 * swap them with the setters.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class FicheJoueur implements Serializable{

	private static final long serialVersionUID = 1L;

	private long idJoueur;
	private int maillot;
	private String couleurMaillot;
	/**
	 * joueur and equipeNationale start as null, the same as the Java default, so readers must
	 * check for null before using them.
	 */
	private JoueurFoot joueur = null;
	private Equipe equipeHeader;
	private Equipe equipeNationale = null;
	/**
	 * Each setter below replaces the list reference without copying it, and passing null makes the
	 * matching getter return null.
	 */
	private ArrayList<Stat> infosEquipes = new ArrayList<Stat>();
	private ArrayList<Stat> infosPersos = new ArrayList<Stat>();
	private ArrayList<Championnat> statsChamps= new ArrayList<Championnat>();
	private ArrayList<ListChampionnat> listChamps = new ArrayList<ListChampionnat>();
	private ArrayList<Integer> idOnglets= new ArrayList<Integer>();
	/**
	 * Starts at -1, unlike FicheEquipe's idOnglet which starts at 0, so code shared between the
	 * two pages cannot assume the same initial value.
	 */
	private int idOnglet = -1;
	private ArrayList<Equipe> equipes = new ArrayList<Equipe>();
	private long idChamp;
	
	public int getIdOnglet() {
		return idOnglet;
	}
	public void setIdOnglet(int idOnglet) {
		this.idOnglet = idOnglet;
	}
	public ArrayList<Integer> getIdOnglets() {
		return idOnglets;
	}
	public void setIdOnglets(ArrayList<Integer> idOnglets) {
		this.idOnglets = idOnglets;
	}
	public long getIdJoueur() {
		return idJoueur;
	}
	public void setIdJoueur(long idJoueur) {
		this.idJoueur = idJoueur;
	}
	public int getMaillot() {
		return maillot;
	}
	public void setMaillot(int maillot) {
		this.maillot = maillot;
	}
	public String getCouleurMaillot() {
		return couleurMaillot;
	}
	public void setCouleurMaillot(String couleurMaillot) {
		this.couleurMaillot = couleurMaillot;
	}
	public JoueurFoot getJoueur() {
		return joueur;
	}
	public void setJoueur(JoueurFoot joueur) {
		this.joueur = joueur;
	}
	public Equipe getEquipeHeader() {
		return equipeHeader;
	}
	public void setEquipeHeader(Equipe equipeHeader) {
		this.equipeHeader = equipeHeader;
	}
	public Equipe getEquipeNationale() {
		return equipeNationale;
	}
	public void setEquipeNationale(Equipe equipeNationale) {
		this.equipeNationale = equipeNationale;
	}
	public ArrayList<Equipe> getEquipes() {
		return equipes;
	}
	public void setEquipes(ArrayList<Equipe> equipes) {
		this.equipes = equipes;
	}
	public ArrayList<Stat> getInfosPersos() {
		return infosPersos;
	}
	public void setInfosPersos(ArrayList<Stat> infosPersos) {
		this.infosPersos = infosPersos;
	}
	public ArrayList<Stat> getInfosEquipes() {
		return infosEquipes;
	}
	public void setInfosEquipes(ArrayList<Stat> infosEquipes) {
		this.infosEquipes = infosEquipes;
	}
	public ArrayList<Championnat> getStatsChamps() {
		return statsChamps;
	}
	public void setStatsChamps(ArrayList<Championnat> statsChamps) {
		this.statsChamps = statsChamps;
	}
	public ArrayList<ListChampionnat> getListChamps() {
		return listChamps;
	}
	public void setListChamps(ArrayList<ListChampionnat> listChamps) {
		this.listChamps = listChamps;
	}
	public long getIdChamp() {
		return idChamp;
	}
	public void setIdChamp(long idChamp) {
		this.idChamp = idChamp;
	}
}
