package com.dralenix.livefootball.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ChampionnatClassement  extends Categorie{

	/**
	 * classement des équipes par type de classement
	 */
	private TreeMap<Integer, ArrayList<Equipe>> classementEquipesParType=new TreeMap<Integer,ArrayList<Equipe>>();

	private String phase;
	private long idCompetition;

	private List<Tour> tours = new ArrayList<Tour>();
	
	/**
	 * Only these five type keys get an empty list ready to fill. getClassementEquipesParType
	 * returns null for any other key.
	 */
	public ChampionnatClassement() {
		super();
		
		this.classementEquipesParType.put(1000, new ArrayList<Equipe>());
		this.classementEquipesParType.put(1010, new ArrayList<Equipe>());
		this.classementEquipesParType.put(1020, new ArrayList<Equipe>());
		this.classementEquipesParType.put(1030, new ArrayList<Equipe>());
		this.classementEquipesParType.put(1060, new ArrayList<Equipe>());
	}
	
	/**
	 * Returns the stored list, so callers fill it in place.
	 */
	public ArrayList<Equipe> getClassementEquipesParType(Integer typeClassement){
		return this.classementEquipesParType.get(typeClassement);
	}
	
	/**
	 * @return the phase
	 */
	public String getPhase() {
		return phase;
	}
	/**
	 * @param phase the phase to set
	 */
	public void setPhase(String phase) {
		this.phase = phase;
	}
	/**
	 * @return the idCompetition
	 */
	public long getIdCompetition() {
		return idCompetition;
	}
	/**
	 * @param pIdCompetition the idCompetition to set
	 */
	public void setIdCompetition(long pIdCompetition) {
		this.idCompetition = pIdCompetition;
	}

	/**
	 * @return l'id composé de l'id du pays et de l'id de la compétition
	 */
	public String getIdPaysCompetition() {
		// id comes from Categorie, so id 12 and idCompetition 345 give "12_345".
		return String.format("%1$d_%2$d", id, idCompetition);
	}
	/**
	 * @return the tours
	 */
	public List<Tour> getTours() {
		return tours;
	}
	/**
	 * @param tours the tours to set
	 */
	public void setTours(List<Tour> tours) {
		this.tours = tours;
	}
	
	/**
	 * Returns the first tour whose id matches, or null if none does.
	 */
	public Tour getTour(int tourId){
		for(Tour tour : tours){
			if(tour.getId() == tourId) return tour;
		}
		return null;
	}
}
