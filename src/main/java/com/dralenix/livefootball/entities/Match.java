/*
 * Holds everything shown for one match: championship and country labels with their sort orders,
 * kick-off date, state code, both teams, scores, odds, details, comments, lineups, statistics,
 * tabs, videos and standings. It extends MyFavoris, overrides its id accessors and getTypeData,
 * and relies on its constructor to set the inherited type and pre-create most collections, so
 * those getters start empty rather than null. The nested Order enum sorts matches by country
 * order, championship order and match order, alone or chained through getComparator. Setters store
 * the passed object itself, so a list fetched through a getter is the match's own list.
 */
package com.dralenix.livefootball.entities;

import com.dralenix.livefootball.coteur.Coteur;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class Match extends MyFavoris {
	
    /**
     * Possible values of etat; setEtat does not check them, so any int is accepted and stored.
     */
    public static final int A_VENIR = 1;
	public static final int EN_COURS = 2;
	public static final int TERMINE = 3;
	public static final int REPORTE = 4;
	public static final int ABONDONNE_1 = 5;
	public static final int ABONDONNE_2 = 6;
	public static final int INTERROMPU = 7;
	public static final int ANNULE = 8;
    public static final int A_DEFINIR = 9;
    
	/**
	 * Possible values of service, stored unchecked by setService; SERVICE_AUCUN equals the int
	 * default, so a new match starts with it.
	 */
	public static final int SERVICE_AUCUN = 0;
	public static final int SERVICE_JOUEUR_1 = 1;
	public static final int SERVICE_JOUEUR_2 = 2;

	private static final long serialVersionUID = 1L;

	private long id;

	private long idPays;

	private long idChampionnat;

	private String libelleChampionnat;

	private int ordreChampionnat;

	/**
	 * Set only through the int flag of setDoubleMatch.
	 */
	private boolean doubleMatch;

	private String logoChampionnat;

	/**
	 * isPlayoffs and scorePlayoffs are public and also reachable through accessors, so both paths
	 * change the same value.
	 */
	public boolean isPlayoffs;

	public Score scorePlayoffs;

	private String libellePays;

	private int ordrePays;

	private boolean NBA;

	private String nomGroup;

	private String imgChampionnat;

	private long idCoteChampionnat;

	/**
	 * Returned by getTypeData and fixed, since no setter exists; it is separate from the type
	 * value the constructor passes to setType.
	 */
	private int typeData = 1403;

	private String imgPays;

	/**
	 * cote1, coteN and cote2 start null; the constructor creates none of them.
	 */
	private Pronostic cote1;

	private String phaseCompetition;

	private Pronostic coteN;

	private String pronostiqueSportrend;

	private Pronostic cote2;

	/**
	 * Best odds kept as floats, apart from the Pronostic objects, whose cote is a String.
	 */
	private float MeilleureCote1;

	private float MeilleureCoteN;

	private float MeilleureCote2;

	private Date debut;

	/**
	 * Text date kept alongside the Date debut; the setters do not keep the two in step.
	 */
	private String dateDebut;

	private String dateJournee;

	private int etat;

	private int service;

	private Equipe equipe1;

	private Equipe equipe2;

	/**
	 * The only collection created at its declaration rather than in the constructor; either way a
	 * new match starts with an empty score list.
	 */
	private ArrayList<Score> score = new ArrayList<Score>();

	private String tempsEcoule;

	/**
	 * listeDetails and listeJoueurs are public as well as exposed through getters and setters, so
	 * code may replace or mutate them directly.
	 */
	public ArrayList<Detail> listeDetails;

	private ArrayList<Cote> listeCotes;

	private ArrayList<Commentaire> commentaires;

	public ArrayList<ItemEquipe> listeJoueurs;

	/**
	 * The TreeMap keeps tab entries sorted by their Integer key when iterated.
	 */
	private TreeMap<Integer, Integer> onglets;

	private Publicite pub;

	private TreeMap<Integer, Statistique> listeStats;

	private ArrayList<Historique> historique;

	private String justification;

	private String conseil;

	private Forme forme;

	/**
	 * A single Statistique, separate from listeStats and null until setStats runs.
	 */
	private Statistique stats;

	private String NBAParams;

	/**
	 * journee and journeeMax are stored independently; setJourneeMax does not check one against
	 * the other.
	 */
	private int journee;

	private int journeeMax;

	private Composition composition;

	private int typeCompo;

	private int timeRefresh;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public long getIdPays() {
		return idPays;
	}

	public void setIdPays(long idPays) {
		this.idPays = idPays;
	}

	/**
	 * Each constant compares one int ordering field by subtraction, lower values first; for
	 * example ordrePays 1 against 4 gives -3, so the first match sorts ahead.
	 */
	public static enum Order implements Comparator<Match> {

		ByPays {
			@Override
			public int compare(Match lhs, Match rhs) {
				return lhs.ordrePays - rhs.ordrePays;
			}
		},
		ByChamp {
			@Override
			public int compare(Match lhs, Match rhs) {
				return lhs.ordreChampionnat - rhs.ordreChampionnat;
			}
		},
		ByMatch {
			@Override
			public int compare(Match lhs, Match rhs) {
				return lhs.ordreMatch - rhs.ordreMatch;
			}
		};

		// On implémente le comparator qui autorise les ordres multiples
		public static Comparator<Match> getComparator(final Order... multipleOptions) {
			// With ByPays then ByChamp, two matches with ordrePays 2 tie, so ordreChampionnat 1
			// against 3 decides and returns -2; with no options passed the loop is skipped and
			// every pair compares equal.
			return new Comparator<Match>() {
				public int compare(Match lhs, Match rhs) {
					int result;
					// On arrete lors du premier ordre rencontré différent de
					// l'égalité
					for (Order option : multipleOptions) {
						result = option.compare(lhs, rhs);
						if (result != 0) {
							return result;
						}
					}

					return 0;
				}
			};
		}

		// Les deux méthodes implémentées autorises l'ascendant et le
		// descendant
		public Comparator<Match> ascending() {
			// Returns the constant itself, since each constant already sorts ascending.
			return this;
		}

		public Comparator<Match> descending() {
			// Collections.reverseOrder wraps this comparator and swaps its arguments, so the
			// highest order value comes first.
			return Collections.reverseOrder(this);
		}

		/**
		 * Declared abstract so that every constant must supply its own compare body.
		 */
		public abstract int compare(Match lhs, Match rhs);

	}

	/**
	 * Runs the MyFavoris constructor first, then sets the inherited type to 1101 and creates empty
	 * details, players, comments, odds, tabs, history and statistics containers plus two blank
	 * Equipe objects. Fields such as the three Pronostic odds, debut, forme, stats, pub,
	 * composition, listeVideos, coteur and classementsParCategorie stay null until set.
	 */
	public Match() {
		super();
		this.setType(1101);
		this.listeJoueurs = new ArrayList<ItemEquipe>();
		this.listeDetails = new ArrayList<Detail>();
		this.commentaires = new ArrayList<Commentaire>();
		this.listeCotes = new ArrayList<Cote>();
		this.onglets = new TreeMap<Integer, Integer>();
		this.historique = new ArrayList<Historique>();
		this.equipe1 = new Equipe();
		this.equipe2 = new Equipe();
		this.listeStats = new TreeMap<Integer, Statistique>();

	}

	public String getJustification() {
		return justification;
	}

	public void setJustification(String justification) {
		this.justification = justification;
	}

	public String getConseil() {
		return conseil;
	}

	public void setConseil(String conseil) {
		this.conseil = conseil;
	}

	/**
	 * Read by Order.ByMatch when sorting.
	 */
	private int ordreMatch;

	private boolean favoritesChampionnat;

	private boolean favorites;

	public int getOrdreMatch() {
		return ordreMatch;
	}

	public void setOrdreMatch(int ordreMatch) {
		this.ordreMatch = ordreMatch;
	}

	public boolean isFavoritesChampionnat() {
		return favoritesChampionnat;
	}

	public void setFavoritesChampionnat(boolean favoritesChampionnat) {
		this.favoritesChampionnat = favoritesChampionnat;
	}

	public boolean isFavorites() {
		return favorites;
	}

	public void setFavorites(boolean favorites) {
		this.favorites = favorites;
	}

	/**
	 * The accessor names drop the e of the field names, so the MeilleureCote fields are reached
	 * through getMeilleurCote1 and its siblings.
	 */
	public float getMeilleurCote1() {
		return MeilleureCote1;
	}

	public void setMeilleurCote1(float meilleurCote1) {
		MeilleureCote1 = meilleurCote1;
	}

	public float getMeilleurCoteN() {
		return MeilleureCoteN;
	}

	public void setMeilleurCoteN(float meilleurCoteN) {
		MeilleureCoteN = meilleurCoteN;
	}

	public float getMeilleurCote2() {
		return MeilleureCote2;
	}

	public void setMeilleurCote2(float meilleurCote2) {
		MeilleureCote2 = meilleurCote2;
	}

	public Publicite getPub() {
		return pub;
	}

	public boolean isPlayoffs() {
		return isPlayoffs;
	}

	public void setPlayoffs(boolean isPlayoffs) {
		this.isPlayoffs = isPlayoffs;
	}

	public Score getScorePlayoffs() {
		return scorePlayoffs;
	}

	public void setScorePlayoffs(Score scorePlayoffs) {
		this.scorePlayoffs = scorePlayoffs;
	}

	public String getNomGroup() {
		return nomGroup;
	}

	public void setNomGroup(String nomGroup) {
		this.nomGroup = nomGroup;
	}

	public String getDateJournee() {
		return dateJournee;
	}

	public void setDateJournee(String dateJournee) {
		this.dateJournee = dateJournee;
	}

	public ArrayList<Detail> getListeDetails() {
		return listeDetails;
	}

	public void setListeDetails(ArrayList<Detail> listeDetails) {
		this.listeDetails = listeDetails;
	}

	public ArrayList<ItemEquipe> getListeJoueurs() {
		return listeJoueurs;
	}

	public void setListeJoueurs(ArrayList<ItemEquipe> listeJoueurs) {
		this.listeJoueurs = listeJoueurs;
	}

	public ArrayList<Cote> getListeCotes() {
		return listeCotes;
	}

	public void setListeCotes(ArrayList<Cote> listeCotes) {
		this.listeCotes = listeCotes;
	}

	public Pronostic getCote1() {
		return cote1;
	}

	public void setCote1(Pronostic cote1) {
		this.cote1 = cote1;
	}

	public Pronostic getCoteN() {
		return coteN;
	}

	public void setCoteN(Pronostic coteN) {
		this.coteN = coteN;
	}

	public Pronostic getCote2() {
		return cote2;
	}

	public void setCote2(Pronostic cote2) {
		this.cote2 = cote2;
	}

	public Date getDebut() {
		return debut;
	}

	public void setDebut(Date debut) {
		this.debut = debut;
	}

	public String getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(String date) {
		this.dateDebut = date;
	}

	public int getEtat() {
		return etat;
	}

	public void setEtat(int etat) {
		this.etat = etat;
	}

	public Equipe getEquipe1() {
		return equipe1;
	}

	public void setEquipe1(Equipe equipe1) {
		this.equipe1 = equipe1;
	}

	public Equipe getEquipe2() {
		return equipe2;
	}

	public void setEquipe2(Equipe equipe2) {
		this.equipe2 = equipe2;
	}

	public long getIdChampionnat() {
		return idChampionnat;
	}

	public void setIdChampionnat(long idChampionnat) {
		this.idChampionnat = idChampionnat;
	}

	public String getPronostiqueSportrend() {
		return pronostiqueSportrend;
	}

	public void setPronostiqueSportrend(String pronostiqueSportrend) {
		this.pronostiqueSportrend = pronostiqueSportrend;
	}

	/**
	 * The accessor pair is named in the singular but handles the whole commentaires list.
	 */
	public ArrayList<Commentaire> getCommentaire() {
		return commentaires;
	}

	public void setCommentaire(ArrayList<Commentaire> commentaire) {
		this.commentaires = commentaire;
	}

	public ArrayList<Score> getScore() {
		return score;
	}

	public void setScore(ArrayList<Score> score) {
		this.score = score;
	}

	public String getTempsEcoule() {
		return tempsEcoule;
	}

	public void setTempsEcoule(String tempsEcoule) {
		this.tempsEcoule = tempsEcoule;
	}

	public void setLibelleChampionnat(String libelleChampionnat) {
		this.libelleChampionnat = libelleChampionnat;
	}

	public String getLibelleChampionnat() {
		return libelleChampionnat;
	}

	public void setLogoChampionnat(String logoChampionnat) {
		this.logoChampionnat = logoChampionnat;
	}

	public String getLogoChampionnat() {
		return logoChampionnat;
	}

	public void setIdCoteChampionnat(long idCoteChampionnat) {
		this.idCoteChampionnat = idCoteChampionnat;
	}

	public long getIdCoteChampionnat() {
		return idCoteChampionnat;
	}

	public void setImgChampionnat(String imgChampionnat) {
		this.imgChampionnat = imgChampionnat;
	}

	public String getImgChampionnat() {
		return imgChampionnat;
	}

	/**
	 * Reports the fixed typeData value, not the type passed to setType in the constructor.
	 */
	@Override
	public int getTypeData() {
		return typeData;
	}

	public void setImgPays(String imgPays) {
		this.imgPays = imgPays;
	}

	public String getImgPays() {
		return imgPays;
	}

	public void setOrdreChampionnat(int ordreChampionnat) {
		this.ordreChampionnat = ordreChampionnat;
	}

	public int getOrdreChampionnat() {
		return ordreChampionnat;
	}

	/**
	 * Takes an int flag: 0 clears and 1 sets, while any other value leaves doubleMatch as it was,
	 * so for example 2 keeps an earlier true.
	 */
	public void setDoubleMatch(int isDoouble) {
		switch (isDoouble) {
		case 0:
			this.doubleMatch = false;
			break;
		case 1:
			this.doubleMatch = true;
			break;
		}
	}

	public boolean isDoubleMatch() {
		return doubleMatch;
	}

	public void setLibellePays(String libellePays) {
		this.libellePays = libellePays;
	}

	public String getLibellePays() {
		return libellePays;
	}

	public int getOrdrePays() {
		return ordrePays;
	}

	public void setOrdrePays(int ordrePays) {
		this.ordrePays = ordrePays;
	}

	public TreeMap<Integer, Integer> getOnglets() {
		return onglets;
	}

	public void setOnglets(TreeMap<Integer, Integer> onglets) {
		this.onglets = onglets;
	}

	public void setHistorique(ArrayList<Historique> historique) {
		this.historique = historique;
	}

	public ArrayList<Historique> getHistorique() {
		return historique;
	}

	public void setForme(Forme forme) {
		this.forme = forme;
	}

	public Forme getForme() {
		return forme;
	}

	public void setStats(Statistique stats) {
		this.stats = stats;
	}

	public Statistique getStats() {
		return stats;
	}

	public void setJournee(int journee) {
		this.journee = journee;
	}

	public int getJournee() {
		return journee;
	}

	public void setJourneeMax(int journeeMax) {
		this.journeeMax = journeeMax;

	}

	public int getJourneeMax() {
		return journeeMax;
	}

	/**
	 * NBA and NBAParams are stored separately; nothing in this class derives one from the other.
	 */
	public boolean isNBA() {
		return NBA;
	}

	public void setNBA(boolean nBA) {
		this.NBA = nBA;
	}

	public String getNBAParams() {
		return NBAParams;
	}

	public void setNBAParams(String nBAParams) {
		this.NBAParams = nBAParams;
	}

	/**
	 * Kept apart from getPub; it stores the given Publicite reference as it is.
	 */
	public void setPub(Publicite publicite) {
		this.pub = publicite;
	}

	public void setPhaseCompetition(String phaseCompetition) {
		this.phaseCompetition = phaseCompetition;
	}

	public String getPhaseCompetition() {
		return phaseCompetition;
	}

	public int getTimeRefresh() {
		return timeRefresh;
	}

	public void setTimeRefresh(int timeRefresh) {
		this.timeRefresh = timeRefresh;
	}

	public int getService() {
		return service;
	}

	public void setService(int service) {
		this.service = service;
	}

	public TreeMap<Integer, Statistique> getListeStats() {
		return listeStats;
	}

	public void setListeStats(TreeMap<Integer, Statistique> listeStats) {
		this.listeStats = listeStats;
	}

	public Composition getComposition() {
		return composition;
	}

	public void setComposition(Composition composition) {
		this.composition = composition;
	}

	public int getTypeCompo() {
		return typeCompo;
	}

	public void setTypeCompo(int typeCompo) {
		this.typeCompo = typeCompo;
	}

	/**
	 * Not created by the constructor, so getListeVideos returns null until setListeVideos runs;
	 * videosDisponibles is a separate flag and is not derived from this list.
	 */
	private ArrayList<ActionVideo> listeVideos;

	private boolean videosDisponibles;
	
	/**
	 * Null until setCoteur runs.
	 */
	private Coteur coteur;

	public ArrayList<ActionVideo> getListeVideos() {
		return listeVideos;
	}

	public void setListeVideos(ArrayList<ActionVideo> listeVideos) {
		this.listeVideos = listeVideos;
	}

	public boolean isVideosDisponibles() {
		return videosDisponibles;
	}

	public void setVideosDisponibles(boolean videosDisponibles) {
		this.videosDisponibles = videosDisponibles;
	}

	public Coteur getCoteur() {
		return coteur;
	}

	public void setCoteur(Coteur coteur) {
		this.coteur = coteur;
	}

	/**
	 * Standings grouped by an Integer category key, null until set.
	 */
	private TreeMap<Integer, List<Equipe>> classementsParCategorie;

	private int afficherMatchsNuls;

	private long idPaysClassement;

	private String labelPaysClassement;

	private long vainqueur;

	public TreeMap<Integer, List<Equipe>> getClassementsParCategorie() {
		return classementsParCategorie;
	}

	public void setClassementsParCategorie(TreeMap<Integer, List<Equipe>> classementsParCategorie) {
		this.classementsParCategorie = classementsParCategorie;
	}

	/**
	 * Despite the is prefix, this returns the stored int unchanged, which is 0 by default.
	 */
	public int isAfficherMatchsNuls() {
		return afficherMatchsNuls;
	}

	public void setAfficherMatchsNuls(int afficherMatchsNuls) {
		this.afficherMatchsNuls = afficherMatchsNuls;
	}

	public long getIdPaysClassement() {
		return idPaysClassement;
	}

	public String getLabelPaysClassement() {
		return labelPaysClassement;
	}

	/**
	 * The only way to set the ranking country id and label; both are written together, so they
	 * stay paired.
	 */
	public void setDonneePaysClassement(long idPaysClassement, String labelPaysClassement) {
		this.idPaysClassement = idPaysClassement;
		this.labelPaysClassement = labelPaysClassement;

	}

	/**
	 * Stores the winner as a long, 0 until set.
	 */
	public void setVainqueur(long vainqueur) {
		this.vainqueur = vainqueur;
	}

	public long getVainqueur() {
		return vainqueur;
	}

}
