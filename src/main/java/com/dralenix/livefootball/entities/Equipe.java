/*
 * Holds one team's data as a serializable bean: identity and nationality, its players array,
 * championship labels and ids, ranking and score counters, and display flags such as favourites or
 * live state. Apart from getFondNumeroClassement, every method is a plain getter or setter with no
 * checks, so values come back exactly as callers stored them. There are three constructors: an
 * empty one, one that fills id, name, nationality, players and idCotes, and a partial copy.
 * getFondNumeroClassement is the only derived value: it turns the couleurClassement code into a
 * drawable resource id from R.
 */
package com.dralenix.livefootball.entities;

import com.dralenix.livefootball.R;

import java.io.Serializable;
import java.util.Date;

public class Equipe implements Serializable{
	/**
	 * Serialized instances are tied to this UID, so reading back data written under a different
	 * UID fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String nom;
	private long id;
	private String nationalite;
	/**
	 * The constructor and the setter both store the caller's array reference, so later edits to
	 * that array show through here; the copy constructor leaves it null.
	 */
	private JoueurFoot[] joueurFoot;
	private String logoEquipe;
	private int J;
	private String libelleChampionnat;
	private long idChampionnat;
	private long idCotes;
	private long idCoteChampionnat;
	private boolean favorites;
	private boolean favoritesChampionnat;
	private String imgChampionnat;
	private String img;
	private int ordreChampionnat;
	private int points;
	private int place;
	private boolean isGagnant;
	private boolean isNBA;
	/**
	 * The ten int counters from VD to BCE each have a get/set pair and nothing else. Nothing here
	 * relates them to one another or to points, so any total or difference must be computed by
	 * callers, and all of them start at 0.
	 */
	private int VD;
	private int DD;
	private int ND;
	private int BPD;
	private int BCD;
	private int VE;
	private int DE;
	private int NE;
	private int BPE;
	private int BCE;
	private boolean forme;
	private int pointsDom;
	private int pointsExt;
	private boolean toutesRondes;
	private int evolution;
	private boolean direct;
	private int cartons;
	private boolean classementJoueurs;
	/**
	 * Read only by getFondNumeroClassement, where the values 1 to 5 pick specific backgrounds and
	 * every other value, including the default 0, picks the fallback.
	 */
	private int couleurClassement;
	private boolean classementPasseurs;
	private String couleur;
	private int erreurs;
	private int hits;
	private boolean isFicheEquipe;
	/**
	 * Both dates are stored and returned by reference and start as null, so callers must check for
	 * null before formatting them.
	 */
	private Date dateArrivee;
	private Date dateDepart;
	
	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getErreurs() {
		return erreurs;
	}

	public void setErreurs(int erreurs) {
		this.erreurs = erreurs;
	}

	public long getIdChampionnat() {
		return idChampionnat;
	}

	public void setIdChampionnat(long idChampionnat) {
		this.idChampionnat = idChampionnat;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getPlace() {
		return place;
	}

	public void setPlace(int place) {
		this.place = place;
	}

	public int getVD() {
		return VD;
	}

	public void setVD(int vD) {
		VD = vD;
	}

	public int getDD() {
		return DD;
	}

	public void setDD(int dD) {
		DD = dD;
	}

	public int getND() {
		return ND;
	}

	public void setND(int nD) {
		ND = nD;
	}

	public int getBPD() {
		return BPD;
	}

	public void setBPD(int bPD) {
		BPD = bPD;
	}

	public int getBCD() {
		return BCD;
	}

	public void setBCD(int bCD) {
		BCD = bCD;
	}

	public int getVE() {
		return VE;
	}

	public void setVE(int vE) {
		VE = vE;
	}

	public int getDE() {
		return DE;
	}

	public void setDE(int dE) {
		DE = dE;
	}

	public int getNE() {
		return NE;
	}

	public void setNE(int nE) {
		NE = nE;
	}

	public int getBPE() {
		return BPE;
	}

	public void setBPE(int bPE) {
		BPE = bPE;
	}

	public int getBCE() {
		return BCE;
	}

	public void setBCE(int bCE) {
		BCE = bCE;
	}

	public int getPointsDom() {
		return pointsDom;
	}

	public void setPointsDom(int pointsDom) {
		this.pointsDom = pointsDom;
	}

	public int getPointsExt() {
		return pointsExt;
	}

	public void setPointsExt(int pointsExt) {
		this.pointsExt = pointsExt;
	}
	
	/**
	 * Leaves every field at its Java default: null references, 0 for numbers and false for flags.
	 */
	public Equipe(){}
	
	/**
	 * Copies seven fields: nom, id, nationalite, img, imgChampionnat, idCotes and
	 * idCoteChampionnat. Everything else keeps its default, so copying a team with points 30 and
	 * place 2 yields a copy with points 0, place 0, no players and no dates. A null argument
	 * throws NullPointerException on the first getter call.
	 */
	public Equipe(Equipe equipeACopier){
		nom = equipeACopier.getNom();
		id = equipeACopier.getId();
		nationalite = equipeACopier.getNationalite();
		img = equipeACopier.getImg();
		imgChampionnat = equipeACopier.getImgChampionnat();
		idCotes = equipeACopier.getIdCotes();
		idCoteChampionnat = equipeACopier.getIdCoteChampionnat();
	}

	public boolean isGagnant() {
		return isGagnant;
	}

	/**
	 * Only five fields are set here. The idCote argument goes into idCotes, while
	 * idCoteChampionnat, the championship fields and all counters stay at their defaults.
	 */
	public Equipe(long id, String nom, String nationalite, JoueurFoot[] joueurFoot, long idCote) {
		this.id = id;
		this.nom = nom;
		this.nationalite = nationalite;
		this.joueurFoot = joueurFoot;
		this.idCotes = idCote;
	}

	public long getId() {
		return id;
	}

	public void setId(long identifiant) {
		id = identifiant;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getNationalite() {
		return nationalite;
	}

	public void setNationalite(String nationalite) {
		this.nationalite = nationalite;
	}

	public JoueurFoot[] getJoueurFoot() {
		return joueurFoot;
	}

	/**
	 * Replaces the array reference without copying it; passing null makes getJoueurFoot return
	 * null.
	 */
	public void setJoueurFoot(JoueurFoot[] joueurFoot) {
		this.joueurFoot = joueurFoot;
	}

	public void setLogoEquipe(String logoEquipe) {
		this.logoEquipe = logoEquipe;
	}

	public String getLogoEquipe() {
		return logoEquipe;
	}

	public void setJ(int j) {
		J = j;
	}

	public int getJ() {
		return J;
	}

	public void setIdCotes(long idCotes) {
		this.idCotes = idCotes;
	}

	public long getIdCotes() {
		return idCotes;
	}

	public void setFavorites(boolean favorites) {
		this.favorites = favorites;
	}

	public boolean isFavorites() {
		return favorites;
	}

	public void setLibelleChampionnat(String libelleChampionnat) {
		this.libelleChampionnat = libelleChampionnat;
	}

	public String getLibelleChampionnat() {
		return libelleChampionnat;
	}

	public void setImgChampionnat(String imgChampionnat) {
		this.imgChampionnat = imgChampionnat;
	}

	public String getImgChampionnat() {
		return imgChampionnat;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setOrdreChampionnat(int ordreChampionnat) {
		this.ordreChampionnat = ordreChampionnat;
	}

	public int getOrdreChampionnat() {
		return ordreChampionnat;
	}

	/**
	 * The setter drops the "is" prefix of the field, while the matching getter isGagnant keeps it.
	 */
	public void setGagnant(boolean gagnant) {
		this.isGagnant = gagnant;
	}

	public void setForme(boolean forme) {
		this.forme = forme;
	}

	public boolean isForme() {
		return forme;
	}

	public boolean isNBA() {
		return isNBA;
	}

	public void setNBA(boolean isNBA) {
		this.isNBA = isNBA;
	}

	public long getIdCoteChampionnat() {
		return idCoteChampionnat;
	}

	public void setIdCoteChampionnat(long idCoteChampionnat) {
		this.idCoteChampionnat = idCoteChampionnat;
	}

	public boolean isFavoritesChampionnat() {
		return favoritesChampionnat;
	}

	public void setFavoritesChampionnat(boolean favoritesChampionnat) {
		this.favoritesChampionnat = favoritesChampionnat;
	}

	public boolean isToutesRondes() {
		return toutesRondes;
	}

	public void setToutesRondes(boolean toutesRondes) {
		this.toutesRondes = toutesRondes;
	}

	public int getEvolution() {
		return evolution;
	}

	public void setEvolution(int evolution) {
		this.evolution = evolution;
	}

	public boolean isDirect() {
		return direct;
	}

	public void setDirect(boolean direct) {
		this.direct = direct;
	}

	public int getCartons() {
		return cartons;
	}

	public void setCartons(int cartons) {
		this.cartons = cartons;
	}

	public boolean isClassementJoueurs() {
		return classementJoueurs;
	}

	public void setClassementJoueurs(boolean classementJoueurs) {
		this.classementJoueurs = classementJoueurs;
	}

	public int getCouleurClassement() {
		return couleurClassement;
	}

	public void setCouleurClassement(int couleurClassement) {
		this.couleurClassement = couleurClassement;
	}

	public boolean isClassementPasseurs() {
		return classementPasseurs;
	}

	public void setClassementPasseurs(boolean classementPasseurs) {
		this.classementPasseurs = classementPasseurs;
	}


	// Background drawable of the ranking number, chosen by the ranking colour code
	public int getFondNumeroClassement(){
		// The 0 is never returned, because each branch of the switch, including default, assigns a
		// drawable.
		int idDrawable = 0;

		// For example, couleurClassement 3 returns fond_premier_classement, 5 returns
		// fond_dernier_classement, and 0 or 7 fall to default and return fond_autre_classement.
		switch (couleurClassement) {
		case 1:
			idDrawable = R.drawable.fond_tete_classement;
			break;
		case 2:
			idDrawable = R.drawable.fond_trois_classement;
			break;
		case 3:
			idDrawable = R.drawable.fond_premier_classement;
			break;
		case 4:
			idDrawable = R.drawable.fond_avant_dernier_classement;
			break;
		case 5:
			idDrawable = R.drawable.fond_dernier_classement;
			break;
		default:
			idDrawable = R.drawable.fond_autre_classement;
			break;
		}
		return idDrawable;
	}

	public void setCouleur(String couleur) {
		this.couleur = couleur;
	}

	public String getCouleur() {
		return couleur;
	}

	public boolean isFicheEquipe() {
		return isFicheEquipe;
	}

	public void setFicheEquipe(boolean isFicheEquipe) {
		this.isFicheEquipe = isFicheEquipe;
	}

	public Date getDateArrivee() {
		return dateArrivee;
	}

	public void setDateArrivee(Date dateArrivee) {
		this.dateArrivee = dateArrivee;
	}

	public Date getDateDepart() {
		return dateDepart;
	}

	public void setDateDepart(Date dateDepart) {
		this.dateDepart = dateDepart;
	}
	
}
