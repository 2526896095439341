/*
 * Serializable holder for one championnat: ids, name, forme and phase text, and lists of matches,
 * classement teams, stats, top stats and top buteurs and passeurs. It also holds one highlighted
 * stat, win, draw and loss counts, and a completeness flag. Each list starts as an empty
 * ArrayList, so the add methods work on a fresh object without any setup. Each setter replaces a
 * whole list with the caller's reference, and later add calls append to that same list. Getters
 * return the live lists, so callers that change them change this object.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Championnat implements Serializable {

	private static final long serialVersionUID = 1L;
	private long idChamp;
	/**
	 * Boxed Long, unlike idChamp, so it is null until set; a caller unboxing it into a long before
	 * it is set gets a NullPointerException.
	 */
	private Long idPays;
	private String nomChamp;
	private String forme;
	private String phaseChamp;
	private ArrayList<Match> matchs = new ArrayList<Match>();
	private ArrayList<Equipe> classement = new ArrayList<Equipe>();
	private ArrayList<Stat> topStats = new ArrayList<Stat>();
	private ArrayList<Stat> stats = new ArrayList<Stat>();
	private Stat statMarquante;
	/**
	 * topButeurs and topPasseurs both hold Buteur objects; addButeur appends only to topButeurs
	 * and addPasseur only to topPasseurs.
	 */
	private ArrayList<Buteur> topButeurs = new ArrayList<Buteur>();
	private ArrayList<Buteur> topPasseurs = new ArrayList<Buteur>();

	/**
	 * The win, draw and loss counts are set independently; nothing in this class derives them from
	 * the matchs list.
	 */
	private int victoires;
	private int nuls;
	private int defaites;

	/**
	 * A plain flag that nothing here checks against the contents of classement.
	 */
	private boolean classementComplet;

	private String imgPays;

	public long getIdChamp() {
		return idChamp;
	}
	public void setIdChamp(long idChamp) {
		this.idChamp = idChamp;
	}
	public Long getIdPays() {
		return idPays;
	}
	public void setIdPays(Long idPays) {
		this.idPays = idPays;
	}
	public String getNomChamp() {
		return nomChamp;
	}
	public void setNomChamp(String nomChamp) {
		this.nomChamp = nomChamp;
	}
	public String getForme() {
		return forme;
	}
	public void setForme(String forme) {
		this.forme = forme;
	}
	public String getPhaseChamp() {
		return phaseChamp;
	}
	public void setPhaseChamp(String phaseChamp) {
		this.phaseChamp = phaseChamp;
	}
	public ArrayList<Match> getMatchs() {
		return matchs;
	}
	/**
	 * Passing null here makes a later addMatch throw NullPointerException; the other list setters
	 * and their add methods behave the same way.
	 */
	public void setMatchs(ArrayList<Match> matchs) {
		this.matchs = matchs;
	}
	public void addMatch(Match match) {
		this.matchs.add(match);
	}
	public ArrayList<Equipe> getClassement() {
		return classement;
	}
	public void setClassement(ArrayList<Equipe> classement) {
		this.classement = classement;
	}
	public void addEquipeClassement(Equipe equipe) {
		this.classement.add(equipe);
	}
	public ArrayList<Stat> getTopStats() {
		return topStats;
	}
	public void setTopStats(ArrayList<Stat> topStats) {
		this.topStats = topStats;
	}
	public void addTopStat(Stat stat) {
		this.topStats.add(stat);
	}
	public ArrayList<Stat> getStats() {
		return stats;
	}
	public void setStats(ArrayList<Stat> stats) {
		this.stats = stats;
	}
	public void addStat(Stat stat) {
		this.stats.add(stat);
	}
	public Stat getStatMarquante() {
		return statMarquante;
	}
	public void setStatMarquante(Stat statMarquante) {
		this.statMarquante = statMarquante;
	}
	public ArrayList<Buteur> getTopButeurs() {
		return topButeurs;
	}
	public void setTopButeurs(ArrayList<Buteur> topButeurs) {
		this.topButeurs = topButeurs;
	}
	public void addButeur(Buteur buteur) {
		this.topButeurs.add(buteur);
	}

	public ArrayList<Buteur> getTopPasseurs() {
		return topPasseurs;
	}
	public void setTopPasseurs(ArrayList<Buteur> topPasseurs) {
		this.topPasseurs = topPasseurs;
	}
	public void addPasseur(Buteur passeur) {
		this.topPasseurs.add(passeur);
	}
	public int getVictoires() {
		return victoires;
	}
	public void setVictoires(int victoires) {
		this.victoires = victoires;
	}
	public int getNuls() {
		return nuls;
	}
	public void setNuls(int nuls) {
		this.nuls = nuls;
	}
	public int getDefaites() {
		return defaites;
	}
	public void setDefaites(int defaites) {
		this.defaites = defaites;
	}
	public boolean isClassementComplet() {
		return classementComplet;
	}
	public void setClassementComplet(boolean classementComplet) {
		this.classementComplet = classementComplet;
	}
	public String getImgPays() {
		return imgPays;
	}
	public void setImgPays(String imgPays) {
		this.imgPays = imgPays;
	}

}
