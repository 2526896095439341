/*
 * Mutable holder for a match composition on two sides. Each side has a maillot number, a
 * goalkeeper, a coach name and a formation map. A single substitutes list and a referee name are
 * shared by both sides. The formation maps are TreeMaps with Integer keys, so iterating them gives
 * keys in ascending order, each mapped to a list of JoueurFoot. Unlike the Data-based entities,
 * this class is not Serializable.
 */
package com.dralenix.livefootball.entities;

import java.util.ArrayList;
import java.util.TreeMap;

public class Composition {
	public static final int COMPO_TERRAIN = 1;
	public static final int COMPO_LISTE = 2;
	/**
	 * Both maillot values start at 1 rather than 0, so a Composition whose setters were never
	 * called reports 1 for each side.
	 */
	private int maillotEquipe1 = 1;
	/**
	 * The goalkeeper and coach fields stay null until their setters run.
	 */
	private JoueurFoot gardienEquipe1;
	private int maillotEquipe2 = 1;
	private JoueurFoot gardienEquipe2;
	private String arbitre;
	private String entraineurEquipe1;
	private String entraineurEquipe2;
	/**
	 * Both formation maps start empty; their setters store the caller's map reference, so changes
	 * made through that reference show here.
	 */
	private TreeMap<Integer, ArrayList<JoueurFoot>> formationEquipe1 = new TreeMap<Integer, ArrayList<JoueurFoot>>();
	private TreeMap<Integer, ArrayList<JoueurFoot>> formationEquipe2 = new TreeMap<Integer, ArrayList<JoueurFoot>>();
	/**
	 * One list serves both sides; setRemplacantEquipe1 replaces it whole, and getRemplacants
	 * returns that same list.
	 */
	private ArrayList<ItemEquipe> remplacants = new ArrayList<ItemEquipe>();

	public int getMaillotEquipe1() {
		return maillotEquipe1;
	}
	public void setMaillotEquipe1(int maillotEquipe1) {
		this.maillotEquipe1 = maillotEquipe1;
	}
	public JoueurFoot getGardienEquipe1() {
		return gardienEquipe1;
	}
	public void setGardienEquipe1(JoueurFoot gardienEquipe1) {
		this.gardienEquipe1 = gardienEquipe1;
	}
	public TreeMap<Integer, ArrayList<JoueurFoot>> getFormationEquipe1() {
		return formationEquipe1;
	}
	public void setFormationEquipe1(
			TreeMap<Integer, ArrayList<JoueurFoot>> formationEquipe1) {
		this.formationEquipe1 = formationEquipe1;
	}
	public ArrayList<ItemEquipe> getRemplacants() {
		return remplacants;
	}
	public void setRemplacantEquipe1(ArrayList<ItemEquipe> remplacants) {
		this.remplacants = remplacants;
	}
	/**
	 * @return the entraineurEquipe1
	 */
	public String getEntraineurEquipe1() {
		return entraineurEquipe1;
	}
	/**
	 * @param entraineurEquipe1 the entraineurEquipe1 to set
	 */
	public void setEntraineurEquipe1(String entraineurEquipe1) {
		this.entraineurEquipe1 = entraineurEquipe1;
	}
	/**
	 * @return the maillotEquipe2
	 */
	public int getMaillotEquipe2() {
		return maillotEquipe2;
	}
	/**
	 * @param maillotEquipe2 the maillotEquipe2 to set
	 */
	public void setMaillotEquipe2(int maillotEquipe2) {
		this.maillotEquipe2 = maillotEquipe2;
	}
	/**
	 * @return the gardienEquipe2
	 */
	public JoueurFoot getGardienEquipe2() {
		return gardienEquipe2;
	}
	/**
	 * @param gardienEquipe2 the gardienEquipe2 to set
	 */
	public void setGardienEquipe2(JoueurFoot gardienEquipe2) {
		this.gardienEquipe2 = gardienEquipe2;
	}
	/**
	 * @return the formationEquipe2
	 */
	public TreeMap<Integer, ArrayList<JoueurFoot>> getFormationEquipe2() {
		return formationEquipe2;
	}
	/**
	 * @param formationEquipe2 the formationEquipe2 to set
	 */
	public void setFormationEquipe2(
			TreeMap<Integer, ArrayList<JoueurFoot>> formationEquipe2) {
		this.formationEquipe2 = formationEquipe2;
	}
	/**
	 * @return the entraineurEquipe2
	 */
	public String getEntraineurEquipe2() {
		return entraineurEquipe2;
	}
	/**
	 * @param entraineurEquipe2 the entraineurEquipe2 to set
	 */
	public void setEntraineurEquipe2(String entraineurEquipe2) {
		this.entraineurEquipe2 = entraineurEquipe2;
	}

	/**
	 * @return the arbitre
	 */
	public String getArbitre() {
		return arbitre;
	}
	/**
	 * @param arbitre the arbitre to set
	 */
	public void setArbitre(String arbitre) {
		this.arbitre = arbitre;
	}

}
