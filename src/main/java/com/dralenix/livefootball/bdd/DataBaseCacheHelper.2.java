package com.dralenix.livefootball.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.Equipe;

import java.util.ArrayList;

/**
 * Writes cached country, sub-category and standings lists into one writable SQLite database. Call
 * open() before any insert method, because the inserts use db without a null check.
 */
public class DataBaseCacheHelper 
{
	// Et on déclare les variables pour s'en servir par la suite
	// ID
	private static final String KEY_ID = "_id";
	private static final String KEY_ID_CHAMP = "id_champ";
	private static final String KEY_ID_PAYS = "id_pays";
	private static final String KEY_ID_MATCH = "id_match";
	private static final String KEY_ID_EQUIPE_1 = "id_eqp_1";
	private static final String KEY_ID_EQUIPE_2 = "id_eqp_2";
	private static final String KEY_ID_COTE_EQUIPE_1 = "id_cote_eqp_1";
	private static final String KEY_ID_COTE_EQUIPE_2 = "id_cote_eqp_2";
	private static final String KEY_ID_COTE_CHAMP = "id_cote_champ";
	private static final String KEY_ID_EQUIPE = "id_equipe";
	private static final String KEY_ID_COTE_EQUIPE = "equipe_id_cote";
	private static final String KEY_SPORT = "id_sport";
	private static final String KEY_ID_LANGUE = "id_langue";
	
	// INTITULE
	private static final String KEY_INTITULE = "intitule";
	private static final String KEY_LIBELLE_PAYS = "libelle_pays";
	private static final String KEY_LIBELLE_CHAMP = "libelle_champ";
	private static final String KEY_LIBELLE_DATE = "libelle_date";
	private static final String KEY_LIBELLE_DATE_AFF = "libelle_date_aff";
	private static final String KEY_EQUIPE_2_NOM = "eqp_2_nom";
	private static final String KEY_EQUIPE_2_FAVORITE = "eqp_2_favoris";
	private static final String KEY_EQUIPE_2_GAGNANT = "eqp_2_gagnant";
	private static final String KEY_LIBELLE = "libelle";
	private static final String KEY_MATCH = "match";
	private static final String KEY_MATCH_LIVE = "match_live";
	private static final String KEY_MATCH_SCORE = "match_score";
	private static final String KEY_NOMBRE_MATCHS = "nb_match";
	private static final String KEY_NBA = "nba";
	private static final String KEY_NBA_PARAM = "nba_param";
	
	// ORDRE
	private static final String KEY_ORDRE_MATCH = "ordre_match";
	private static final String KEY_ORDRE_CHAMP = "ordre_champ";
	private static final String KEY_ORDRE_PAYS = "ordre_pays";
	private static final String KEY_ORDRE_ONGLET = "ordre_onglet";
	private static final String KEY_ORDRE = "ordre";
	
	// ETAT
	private static final String KEY_ETAT = "etat";
	private static final String KEY_REMPLACEMENT = "remplacement";
	
	// FAVORITE
	private static final String KEY_FAVORITE_MATCH = "favoris_match";
	private static final String KEY_FAVORITE_CHAMP = "favoris_champ";
	private static final String KEY_FAVORITE_EQUIPE = "favorite_equipe";
	
	// IMG
	private static final String KEY_IMG_CHAMP = "img_champ";
	private static final String KEY_EQUIPE_2_IMG = "eqp_2_img";
	private static final String KEY_IMG_PAYS = "img_pays";
	private static final String KEY_IMG = "img";
	
	// DIVER
	private static final String KEY_MAILLOT_E1 = "maillot_e1";
	private static final String KEY_MAILLOT_E2 = "maillot_e2";
	
	// PASSE
	private static final String KEY_FORME_J1 = "forme_j1";
	private static final String KEY_FORME_J2 = "forme_j2";
	
	// SCORE - GOAL EQUIPE 1
	private static final String KEY_NOM_GROUP = "nom_groupe";
	private static final String KEY_PHASE_COMPET = "phase_compet";
	private static final String KEY_GOAL_NOM_E1 = "goal_nom_e1";
	private static final String KEY_GOAL_NUM_E1 = "goal_num_e1";
	private static final String KEY_GOAL_CARTON_E1 = "goal_carton_e1";
	private static final String KEY_GOAL_REMPLACEMENT_E1 = "goal_remplacement_e1";
	
	// SCORE - GOAL EQUIPE 2
	private static final String KEY_GOAL_NOM_E2 = "goal_nom_e2";
	private static final String KEY_GOAL_NUM_E2 = "goal_num_e2";
	private static final String KEY_GOAL_CARTON_E2 = "goal_carton_e2";
	private static final String KEY_GOAL_REMPLACEMENT_E2 = "goal_remplacement_e2";
		
	// SCORE DEFINITIF - TFR
	private static final String KEY_SCORE_J1 = "score_j1";
	private static final String KEY_SCORE_J2 = "score_j2";
	private static final String KEY_TFR_TEXTE = "tfr_texte";
	private static final String KEY_TFR_TPS = "tfr_tps";
	private static final String KEY_TFR_TYPE = "tfr_type";
	private static final String KEY_TFR_EQUIPE = "tfr_equipe";
	private static final String KEY_TFR_PASSEUR = "tfr_passeur";
	
	// PUBLICITE
	private static final String KEY_URL_PUB = "url_pub";
	private static final String KEY_IMG_PUB = "img_pub";
	private static final String KEY_TOUTES_RONDES = "toutes_rondes";
	private static final String KEY_URL_PUB_DEFILANTE = "pub_defilante";
	private static final String KEY_PUB_IS_VISIBLE = "is_visible";
	
			// PUBLICITE INTERSTITIEL
				private static final String KEY_MADVERTISE_INTERSTITIEL_TOKEN = "madvertise_interstitiel_token";
				private static final String KEY_SMART_AD_INTERSTITIEL_CONFIG = "smart_ad_interstitiel_config";
				private static final String KEY_INTERSTITIEL_DELAI_AVANT_AFFICHAGE = "interstitiel_delai";
				private static final String KEY_INTERSTITIEL_TPS_AFFICHAGE = "interstitiel_tps_affichage";
				private static final String KEY_INTERSTITIEL_URL_WEB = "interstitiel_url_web";
				private static final String KEY_INTERSTITIEL_PILE = "interstitiel_pile_";
				private static final String KEY_INTERSTITIEL_URL_PUB = "interstitiel_url_pub";
				
			// PUBLICITE BANNIERE
				private static final String KEY_MADVERTISE_BANDEAU_TOKEN = "madvertise_banniere_token";
				private static final String KEY_SMART_AD_BANDEAU_CONFIG = "smart_ad_banniere_config";
				private static final String KEY_TIME_REFRESH = "time_refresh";
				
	// DIVERS
	private static final String KEY_INDICE = "indice";
	private static final String KEY_LIGNE = "ligne";
	private static final String KEY_FORME_VISIBLE = "forme_visible";
	private static final String KEY_FICHE_EQUIPE_VISIBLE = "fiche_equipe_visible";
		
	// Variable pour le calcul du temps écoulé
	private static final String KEY_INTERVALLE_MIN = "intervalle_min";
	private static final String KEY_TEMPS_ECOULE = "temps_ecoule";
	
	// Onglets
	private static final String KEY_VALUE_ONGLET = "value_onglet";
	private static final String KEY_JOURNEE = "journee";
	
	// Texte défilants
	private static final String KEY_TEXTES_DEFILANTS = "textes_defilants";
	
	// VIDEO
	private static final String KEY_VIDEOS_DISPONIBLES = "videos_disponibles";
	private static final String KEY_VIDEO_SCORE = "video_score";
	private static final String KEY_VIDEO_MINUTE = "video_minute";
	private static final String KEY_VIDEO_BUTEUR = "video_buteur";
	private static final String KEY_VIDEO_HEBERGEUR = "video_hebergeur";
	private static final String KEY_VIDEO_URL = "video_url";
	private static final String KEY_VIDEO_ID = "video_id";
	private static final String KEY_VIDEO_HIGHLIGHTS = "video_highlights";
	
	// Journée max
	private static final String KEY_JOURNEE_MAX = "journee_max";
	private static final String KEY_JOURNEE_PARAM = "journee_param";
    
    // Composition
	private static final String KEY_EVOLUTION = "evolution";
	private static final String KEY_FORME = "forme";
	private static final String KEY_JUSTIFICATION = "justification";
	private static final String KEY_EQUIPE_PLACE = "equipe_place";
	
	// Onglet Win-Draw-Lose
	private static final String KEY_PRONO_ST = "prono_st";
	
	// Onglet Classement
	private static final String KEY_EQUIPE_PTS = "equipe_pts";
	private static final String KEY_EQUIPE_PTS_DOM = "equipe_pts_dom";
	private static final String KEY_EQUIPE_PTS_EXT = "equipe_pts_ext";
	private static final String KEY_EQUIPE_VD = "equipe_vd";
	private static final String KEY_EQUIPE_DD = "equipe_dd";
	private static final String KEY_EQUIPE_ND = "equipe_nd";
	private static final String KEY_EQUIPE_BPD = "equipe_bpd";
	private static final String KEY_EQUIPE_BCD = "equipe_bcd";
	private static final String KEY_EQUIPE_VE = "equipe_ve";
	private static final String KEY_EQUIPE_DE = "equipe_de";
	private static final String KEY_EQUIPE_NE = "equipe_ne";
	private static final String KEY_EQUIPE_BPE = "equipe_bpe";
	private static final String KEY_EQUIPE_BCE = "equipe_bce";
	private static final String KEY_EQUIPE_J = "equipe_j";
	private static final String KEY_EQUIPE_NBA = "equipe_nba";
	
	// Joueur
	private static final String KEY_NOM_JOUEUR = "nom_joueur";
	private static final String KEY_NUM_JOUEUR = "num_joueur";
	private static final String KEY_JOUEUR_1_NOM = "j1_nom";
	private static final String KEY_JOUEUR_1_NUM = "j1_num";
	private static final String KEY_JOUEUR_1_ACTION = "j1_action";
	private static final String KEY_JOUEUR_1_TERRAIN = "j1_terrain";
	private static final String KEY_JOUEUR_2_NOM = "j2_nom";
	private static final String KEY_JOUEUR_2_NUM = "j2_num";
	private static final String KEY_JOUEUR_2_ACTION = "j2_action";
	private static final String KEY_JOUEUR_2_TERRAIN = "j2_terrain";
	private static final String KEY_VALEUR_J1 = "valeur_j1";
	private static final String KEY_VALEUR_J2 = "valeur_j2";
	private static final String KEY_TYPE_COMPO = "type_compo";
		
	/**
	 * Variables diverses
	 */
	private SQLiteDatabase db;
	
	private final Context context;
	
	private DatabaseHelper DBHelper;
	
		
	/**
	 * Only builds the DatabaseHelper; no database is opened until open() is called.
	 */
	public DataBaseCacheHelper(Context ctx)
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	/**
	 * This is false until open() has been called, and false again after close(), because close()
	 * leaves db set but closed.
	 */
	public boolean isOpen()
	{
		return ((db != null) ? db.isOpen() : false);
	}
	
	/**
	 * Ouvre la connexion à la base de données en écriture
	 * @return
	 * @throws SQLException
	 */
	public synchronized DataBaseCacheHelper open() throws SQLException 
	{
		db = DBHelper.getWritableDatabase();
		
		return this;
	}

	/**
	 * Ferme la connexion à la base de données
	 */
	public synchronized void close() 
	{
		// This does nothing when open() was never called.
		if (db != null)
		{
			db.close();
		}
	}
	
	/**
	 * Insertion de la liste des pays du résultat
	 * @param categories
	 * @param langue
	 * @param date
	 * @return
	 */
	public long insertListePaysResultat(ArrayList<Categorie> categories, int langue, String date)
	{
		// This stays -1 when the list is null or empty, so -1 does not by itself mean an insert
		// failed.
		long retour = -1;
		
		// Unlike the other insert methods, an empty list is skipped here, so no empty transaction
		// is opened.
		if ((categories != null) && (categories.size() > 0))
		{
			db.beginTransaction();
	
			try
			{
				// All rows of this batch get one shared date_creation, so rows of the same load
				// can be matched by timestamp.
				long time = System.currentTimeMillis();
				
				// The loop runs over a shallow copy, so adding to or removing from the caller's
				// list does not break the iteration. The Categorie objects are still shared with
				// the caller.
				@SuppressWarnings("unchecked")
				final ArrayList<Categorie> categoriesCpy = (ArrayList<Categorie>) categories.clone();
				
				// On parcours la liste récupéré
				for (Categorie categorie : categoriesCpy)
				{
					// Création du tableau de liaison
					final ContentValues initialValues = new ContentValues();
					initialValues.put(KEY_ID_LANGUE, langue);
					initialValues.put(KEY_ID_PAYS, categorie.getId());
					initialValues.put(KEY_IMG, categorie.getImg());		
					initialValues.put("date", date);
					initialValues.put(KEY_LIBELLE, categorie.getLibelle());
					initialValues.put(KEY_MATCH, categorie.getMatchs());
					initialValues.put(KEY_MATCH_LIVE, categorie.getMatchsLive());
					initialValues.put(KEY_SPORT, categorie.getIdSport());
					initialValues.put("date_creation", time);
					initialValues.put(KEY_ORDRE, categorie.getOrdre());
										
					// SQLiteDatabase.insert reports a failed row by returning -1 instead of
					// throwing, and the loop goes on. retour therefore holds only the result of
					// the last row.
					retour = db.insert("res_liste_pays", null, initialValues);
				}
						
				// Without this call, endTransaction rolls back every row of the batch.
				db.setTransactionSuccessful();
			}
			catch(SQLiteConstraintException e)
			{
				// If this exception is caught, the success flag is never set and the whole batch
				// is rolled back. Any other exception propagates after the finally block has
				// rolled back.
				retour = -1;
			}
			finally
			{
				db.endTransaction();
			}
		}
	
		return retour;
	}
	
	/**
	 * Insertion liste des pays du classement
	 * @param categories
	 * @param sport
	 * @param idLangue
	 * @return
	 */
	public long insertListePaysClassement(ArrayList<Categorie> categories, int sport, int idLangue)
	{				
		// An empty but non-null list opens and commits an empty transaction and returns -1.
		long retour = -1;
		
		if (categories != null)
		{
			db.beginTransaction();
			
			try
			{
				// The loop runs over a shallow copy of the caller's list, and the Categorie
				// objects are shared.
				@SuppressWarnings("unchecked")
				final ArrayList<Categorie> categoriesCpy = (ArrayList<Categorie>) categories.clone();
				
				// On parcours la liste récupérée
				for (Categorie categorie : categoriesCpy)
				{
					// Création du tableau de liaison
					final ContentValues initialValues = new ContentValues();	
					initialValues.put(KEY_ID_LANGUE, idLangue);
					initialValues.put(KEY_SPORT, sport);
					initialValues.put(KEY_ID_PAYS, categorie.getId());	
					initialValues.put(KEY_IMG, categorie.getImg());		
					initialValues.put(KEY_LIBELLE, categorie.getLibelle());
					initialValues.put(KEY_ORDRE, categorie.getOrdre());
					// Here the timestamp is taken per row, so rows of one batch can differ by a
					// few milliseconds.
					initialValues.put("date_creation", System.currentTimeMillis());
					
					retour = db.insert("cla_liste_pays", null, initialValues);
					
					// insertion des sous catégories
					insertSousCategorie(categorie, sport, idLangue);
				}
						
				db.setTransactionSuccessful();
			}
			catch(SQLiteConstraintException e)
			{
				retour = -1;
			}
			finally
			{
				db.endTransaction();
			}
		}
		
		return retour;
	}
	
	/**
	 * Insertion de la liste des sous catégories du classement
	 * @param categorie
	 * @param idSport
	 * @param idLangue
	 * @return
	 */
	private long insertSousCategorie(Categorie categorie, int idSport, int idLangue)
	{
		// Stays -1 when there are no sub-categories. The caller ignores this value.
		long retour = -1;
		
		if (categorie.getSousCategorie() != null)
		{
			db.beginTransaction();
			
			try
			{
				// The loop runs over a shallow copy of the sub-category list.
				@SuppressWarnings("unchecked")
				final ArrayList<Categorie> sousCategorieCpy = (ArrayList<Categorie>) categorie.getSousCategorie().clone();
				
				// On parcours la liste récupérée
				for (Categorie sousCategorie : sousCategorieCpy)
				{
					// Création du tableau de liaison
					final ContentValues initialValues = new ContentValues();	
					initialValues.put(KEY_ID_LANGUE, idLangue);
					initialValues.put(KEY_SPORT, idSport);
					// id_pays takes the parent category's id and id_champ takes the sub-category's
					// id, which links each row to its parent.
					initialValues.put(KEY_ID_PAYS, categorie.getId());	
					initialValues.put(KEY_ID_CHAMP, sousCategorie.getId());
					initialValues.put(KEY_LIBELLE, sousCategorie.getLibelle());
										
					retour = db.insert("cla_sous_categorie", null, initialValues);
				}
						
				db.setTransactionSuccessful();
			}
			catch(SQLiteConstraintException e)
			{
				retour = -1;
			}
			finally
			{
				db.endTransaction();
			}
		}
		
		return retour;
	}
	
	/**
	 * Insertion liste des données du classement
	 * @param équipes
	 * @param idSport
	 * @param idPays 
	 * @param forme
	 * @return
	 */
	public long insertListeDonneesClassement(ArrayList<Equipe> équipes, long idSport, long idPays, long forme)
	{				
		// An empty but non-null list commits an empty transaction and returns -1.
		long retour = -1;
		
		if (équipes != null)
		{
			db.beginTransaction();

			try
			{
				// On copie la liste
				@SuppressWarnings("unchecked")
				final ArrayList<Equipe> équipesCpy = (ArrayList<Equipe>) équipes.clone();
				
				// On parcours la liste récupérée
				for (Equipe équipe : équipesCpy)
				{
					// Création du tableau de liaison
					final ContentValues initialValues = new ContentValues();	
					initialValues.put(KEY_ID_EQUIPE, équipe.getId());
					initialValues.put(KEY_SPORT, idSport);
					// idSport, idPays and forme come from the parameters, so every row of one call
					// gets the same values.
					initialValues.put(KEY_ID_PAYS, idPays);
					initialValues.put(KEY_ID_CHAMP, équipe.getIdChampionnat());
					initialValues.put(KEY_EQUIPE_PTS, équipe.getPoints());
					initialValues.put(KEY_EQUIPE_VD, équipe.getVD());
					initialValues.put(KEY_EQUIPE_DD, équipe.getDD());
					initialValues.put(KEY_EQUIPE_ND, équipe.getND());
					initialValues.put(KEY_EQUIPE_BPD, équipe.getBPD());
					initialValues.put(KEY_EQUIPE_BCD, équipe.getBCD());
					initialValues.put(KEY_EQUIPE_VE, équipe.getVE());
					initialValues.put(KEY_EQUIPE_DE, équipe.getDE());
					initialValues.put(KEY_EQUIPE_NE, équipe.getNE());
					initialValues.put(KEY_EQUIPE_BPE, équipe.getBPE());
					initialValues.put(KEY_EQUIPE_BCE, équipe.getBCE());
					initialValues.put(KEY_EQUIPE_J, équipe.getJ());
					initialValues.put(KEY_EQUIPE_PLACE, équipe.getPlace());
					// SQLite has no boolean type, so flags are stored as 1 or 0.
					initialValues.put(KEY_FAVORITE_CHAMP, (équipe.isFavoritesChampionnat() ? 1:0));
					initialValues.put(KEY_FAVORITE_EQUIPE, (équipe.isFavorites() ? 1:0));
					initialValues.put(KEY_ID_COTE_EQUIPE, équipe.getIdCotes());
					initialValues.put(KEY_ID_COTE_CHAMP, équipe.getIdCoteChampionnat());
					initialValues.put(KEY_EQUIPE_NBA, (équipe.isNBA() ? 1:0));
					initialValues.put(KEY_EQUIPE_PTS_DOM, équipe.getPointsDom());
					initialValues.put(KEY_EQUIPE_PTS_EXT, équipe.getPointsExt());
					initialValues.put(KEY_LIBELLE, équipe.getNom());
					initialValues.put(KEY_LIBELLE_CHAMP, équipe.getLibelleChampionnat());
					initialValues.put(KEY_ORDRE_CHAMP, équipe.getOrdreChampionnat());
					initialValues.put(KEY_FORME, forme);
					initialValues.put("direct", (équipe.isDirect() ? 1:0));
					initialValues.put(KEY_EVOLUTION, équipe.getEvolution());
					initialValues.put("couleur_classement", équipe.getCouleurClassement());
					initialValues.put("classement_buteurs", (équipe.isClassementJoueurs() ? 1:0));
					initialValues.put("classement_passeurs", (équipe.isClassementPasseurs() ? 1:0));
					initialValues.put(KEY_TOUTES_RONDES, (équipe.isToutesRondes() ? 1:0));
					initialValues.put(KEY_FORME_VISIBLE, (équipe.isForme() ? 1:0));
					initialValues.put(KEY_FICHE_EQUIPE_VISIBLE, (équipe.isFicheEquipe() ? 1:0));
					// The timestamp is taken per row.
					initialValues.put("date_creation", System.currentTimeMillis());
		
					// A failed row gives -1 without stopping the loop, so only the last row's
					// result is returned.
					retour = db.insert("cla_liste_donnees", null, initialValues);
				}
						
				db.setTransactionSuccessful();
			}
			catch(SQLiteConstraintException e)
			{
				retour = -1;
			}
			finally
			{
				db.endTransaction();
			}
		}
		
		return retour;
	}
	
	/**
	 * Insertion de la liste des pays du prono
	 * @param categories
	 * @param idSport
	 * @param idLangue
	 * @param date
	 * @return
	 */
	public long insertListePaysPronostic(ArrayList<Categorie> categories, long idSport, int idLangue, String date)
	{
		// An empty but non-null list commits an empty transaction and returns -1.
		long retour = -1;
		
		if (categories != null)
		{
			db.beginTransaction();

			try
			{
				// On copie la liste
				@SuppressWarnings("unchecked")
				final ArrayList<Categorie> categoriesCpy = (ArrayList<Categorie>) categories.clone();
				
				// On parcours la liste récupéré
				for (Categorie categorie : categoriesCpy)
				{
					// Création du tableau de liaison
					final ContentValues initialValues = new ContentValues();	
					initialValues.put(KEY_ID_LANGUE, idLangue);
					initialValues.put(KEY_ID_PAYS, categorie.getId());
					initialValues.put(KEY_IMG, categorie.getImg());		
					initialValues.put(KEY_LIBELLE, categorie.getLibelle());
					initialValues.put(KEY_MATCH, categorie.getMatchs());
					// Unlike the result list, the sport here comes from the parameter for every
					// row, not from each Categorie.
					initialValues.put(KEY_SPORT, idSport);	
					initialValues.put("date", date);
					initialValues.put(KEY_ORDRE, categorie.getOrdre());
					initialValues.put("date_creation", System.currentTimeMillis());
					
					// Only the last row's row id or -1 is kept in retour.
					retour = db.insert("pro_liste_pays", null, initialValues);
				}
						
				db.setTransactionSuccessful();
			}
			catch(SQLiteConstraintException e)
			{
				retour = -1;
			}
			finally
			{
				db.endTransaction();
			}
		}
		
		return retour;
	}
	
}
