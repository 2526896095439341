/*
 * Match event entry that reports type code 1401 through getTypeData. Both value constructors map
 * the numeric type to an image resource name through identical switches, and the five-argument one
 * also records the passeur name. The no-argument constructor leaves every field at its default,
 * including a null img. Player ids are set only through their setters.
 */
package com.dralenix.livefootball.entities;

public class Detail extends Data {

	private static final long serialVersionUID = 1L;
	private int type, equipe;
	private long  idPasseur, idJoueur;
	private String texte, 
		img, tempsDeJeu, passeur;

	/**
	 * An instance field with no setter, so getTypeData returns 1401 for every Detail.
	 */
	private int typeData = 1401;

	public Detail() {}
	
	
	public Detail( int type, String texte, String tempsDeJeu, int equipe) {
		this.type = type;
		this.tempsDeJeu=tempsDeJeu;
		this.texte=texte;
		this.equipe = equipe;
		this.passeur = null;
		
		// Example: type 1 gives "ia_but" and 99 gives "ia_penalty_manque"; any code outside the
		// listed cases, such as 7, leaves img null.
		switch (type) {
		case 1:
			this.img ="ia_but";
			break;
		case 2:
			this.img ="ia_carton_jaune";
			break;
		case 3:
			this.img ="ia_carton_rouge";
			break;
		case 4:
			this.img ="ia_joueur_entrant";
			break;
		case 5:
			this.img ="ia_joueur_sortant";
			break;
		case 6:
			this.img ="ia_carton_jr";
			break;
		case 99:
			this.img ="ia_penalty_manque";
			break;

		default:
			this.img = null;
		}
	}

	/**
	 * Matches the four-argument constructor except that passeur comes from the argument; any new
	 * type code has to be added to both switches.
	 */
	public Detail( int type, String texte, String tempsDeJeu, String passeur, int equipe) {
		this.type = type;
		this.tempsDeJeu=tempsDeJeu;
		this.texte=texte;
		this.equipe = equipe;
		this.passeur = passeur;
		
		switch (type) {
		case 1:
			this.img ="ia_but";
			break;
		case 2:
			this.img ="ia_carton_jaune";
			break;
		case 3:
			this.img ="ia_carton_rouge";
			break;
		case 4:
			this.img ="ia_joueur_entrant";
			break;
		case 5:
			this.img ="ia_joueur_sortant";
			break;
		case 6:
			this.img ="ia_carton_jr";
			break;
		case 99:
			this.img ="ia_penalty_manque";
			break;

		default:
			this.img = null;
		}
	}

	public int getType() {
		return type;
	}
	/**
	 * Does not recompute img, so changing the type needs a matching setImg call to keep the two in
	 * step.
	 */
	public void setType(int type) {
		this.type = type;
	}
	public String getTexte() {
		return texte;
	}
	public void setTexte(String texte) {
		this.texte = texte;
	}

	/**
	 * @return the tempsDeJeu
	 */
	public String getTempsDeJeu() {
		return tempsDeJeu;
	}

	/**
	 * @param tempsDeJeu the tempsDeJeu to set
	 */
	public void setTempsDeJeu(String tempsDeJeu) {
		this.tempsDeJeu = tempsDeJeu;
	}

	/**
	 * @param img the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * @return the img
	 */
	public String getImg() {
		return img;
	}
	@Override
	public int getTypeData() {
		return typeData;
	}

	/**
	 * @param equipe the equipe to set
	 */
	public void setEquipe(int equipe) {
		this.equipe = equipe;
	}

	/**
	 * @return the equipe
	 */
	public int getEquipe() {
		return equipe;
	}

	/**
	 * @return the passeur
	 */
	public String getPasseur() {
		return passeur;
	}

	/**
	 * @param passeur the passeur to set
	 */
	public void setPasseur(String passeur) {
		this.passeur = passeur;
	}

	public long getIdJoueur() {
		return idJoueur;
	}

	public void setIdJoueur(long idJoueur) {
		this.idJoueur = idJoueur;
	}

	public long getIdPasseur() {
		return idPasseur;
	}

	public void setIdPasseur(long idPasseur) {
		this.idPasseur = idPasseur;
	}
}
