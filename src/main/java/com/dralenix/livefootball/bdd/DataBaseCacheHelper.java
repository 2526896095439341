package com.dralenix.livefootball.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.ads.TypeAnnonceur;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.comparator.ComparatorScoreByOrdre;
import com.dralenix.livefootball.entities.ActionVideo;
import com.dralenix.livefootball.entities.Alerte;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.Commentaire;
import com.dralenix.livefootball.entities.Composition;
import com.dralenix.livefootball.entities.Cote;
import com.dralenix.livefootball.entities.DateCalendrier;
import com.dralenix.livefootball.entities.Detail;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.Forme;
import com.dralenix.livefootball.entities.Historique;
import com.dralenix.livefootball.entities.ItemEquipe;
import com.dralenix.livefootball.entities.JoueurFoot;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Pronostic;
import com.dralenix.livefootball.entities.Publicite;
import com.dralenix.livefootball.entities.PubliciteDefilante;
import com.dralenix.livefootball.entities.Score;
import com.dralenix.livefootball.entities.Statistique;
import com.dralenix.livefootball.views.Onglet;
import com.dralenix.livefootball.views.Vue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;

/**
 * Schema strings and table and column names for the local cache database DraleNix_LF_Cache. Each
 * create statement and its DATABASE_TABLE_* constant must name the same table, and each KEY_*
 * value must match a column spelled exactly as in these statements.
 */
public class DataBaseCacheHelper {

	// Database creation sql statement
	private static final String DATABASE_CREATE_RESULTAT = "create table res_liste_pays ("
			+ "_id integer primary key autoincrement, " 
			+ "id_sport integer, " 
			+ "date text, " 
			+ "id_langue integer, " 
			+ "id_pays integer, " 
			+ "img text, " 
			+ "libelle text, " 
			+ "match integer, " 
			+ "match_live integer, " 
			+ "ordre integer, " 
			+ "date_creation integer" +
			"); ";
	/**
	 * Same columns as res_liste_pays minus match_live, with date placed after ordre. onCreate runs
	 * its own literal copy of each create statement rather than these constants, so a schema
	 * change has to be made in both texts and in insertListePaysPronostic and getPronosticsPays.
	 */
	private static final String DATABASE_CREATE_PRONOSTIC = "create table pro_liste_pays ("
			+ "_id integer primary key autoincrement, " 
			+ "id_sport integer, " 
			+ "id_langue integer, " 
			+ "id_pays integer, " 
			+ "img text, " 
			+ "libelle text, " 
			+ "match integer, " 
			+ "ordre integer, "
			+ "date text, "  
			+ "date_creation integer" +
			"); ";
	/**
	 * _id is an integer primary key on its own, so it is the rowid: one row per match id across
	 * all sports and languages, and the replace in insertListeMatchsDirect overwrites any earlier
	 * row for that id. img_pays has no declared type, so values keep the storage class they were
	 * written with; temps_ecoule is declared "string", which SQLite gives numeric affinity, so an
	 * elapsed-time text that looks like a number is stored as a number and comes back as text
	 * through getString.
	 */
	private static final String DATABASE_CREATE_DIRECT_LISTE_MATCHS = "create table dir_liste_matchs ("
			+ "_id integer primary key, "
			+ "id_sport integer, "
			+ "id_langue integer, "
			+ "img_champ text, "
			+ "img_pays, "
			+ "libelle_champ text, "
			+ "libelle_pays text, "
			+ "double_match integer, "
			+ "service integer, "
			+ "id_champ integer, "
			+ "id_cote_champ integer, "
			+ "temps_ecoule string, "
			+ "etat integer, "
			+ "debut integer, "
			+ "nom_groupe text, "
			+ "phase_compet text, "
			+ "eqp_2_cartons integer, "
			+ "eqp_1_cartons integer, "
			+ "id_eqp_1 integer, "
			+ "id_cote_eqp_1 integer, "
			+ "eqp_1_nom text, "
			+ "eqp_1_favoris integer, "
			+ "eqp_1_img text, "
			+ "eqp_1_gagnant integer, "
			+ "id_eqp_2 integer, "
			+ "id_cote_eqp_2 integer, "
			+ "eqp_2_nom text, "
			+ "eqp_2_favoris integer, "
			+ "eqp_2_img text, "
			+ "eqp_2_gagnant integer, "
			+ "id_pays integer, "
			+ "favoris_champ integer, "
			+ "favoris_match integer, "
			+ "date text, "
			+ "ordre_champ integer, "
			+ "ordre_pays integer, "
			+ "ordre_match integer, "
			+ "videos_disponibles integer, "
			+ "date_creation integer"
			+ "); ";
	/**
	 * Keyed on (_id, id_sport): replacing a match already cached for the same sport overwrites
	 * that row even when it was stored under another date, because date is not part of the key,
	 * while the same id under another sport gets its own row. Read by getListeDesMatchsResultat
	 * and updated in place by majListeMatchs and the favourite methods.
	 */
	private static final String DATABASE_CREATE_RESULTAT_LISTE_MATCHS = "create table res_liste_matchs ("
			+ "_id integer , "
			+ "id_sport integer, "
			+ "id_langue integer, "
			+ "img_champ text, "
			+ "img_pays, "
			+ "libelle_champ text, "
			+ "libelle_pays text, "
			+ "double_match integer, "
			+ "service integer, "
			+ "id_champ integer, "
			+ "id_cote_champ integer, "
			+ "temps_ecoule string, "
			+ "etat integer, "
			+ "debut integer, "
			+ "nom_groupe text, "
			+ "phase_compet text, "
			+ "eqp_2_cartons integer, "
			+ "eqp_1_cartons integer, "
			+ "id_eqp_1 integer, "
			+ "id_cote_eqp_1 integer, "
			+ "eqp_1_nom text, "
			+ "eqp_1_favoris integer, "
			+ "eqp_1_img text, "
			+ "eqp_1_gagnant integer, "
			+ "id_eqp_2 integer, "
			+ "id_cote_eqp_2 integer, "
			+ "eqp_2_nom text, "
			+ "eqp_2_favoris integer, "
			+ "eqp_2_img text, "
			+ "eqp_2_gagnant integer, "
			+ "id_pays integer, "
			+ "favoris_champ integer, "
			+ "favoris_match integer, "
			+ "date text, "
			+ "ordre_champ integer, "
			+ "ordre_pays integer, "
			+ "ordre_match integer, "
			+ "videos_disponibles integer, "
			+ "date_creation integer, "
			+ "primary key (_id, id_sport)" +
			"); ";
	/**
	 * Same layout and key as res_liste_matchs, for the full list of results of a date;
	 * insertListeAllMatchsResultat fills it, getAllListeDesMatchsResultat reads it, and
	 * majListeMatchs writes -1 into its id_pays on each refresh.
	 */
	private static final String DATABASE_CREATE_RESULTAT_LISTE_ALL_MATCHS = "create table res_liste_all_matchs ("
			+ "_id integer , "
			+ "id_sport integer, "
			+ "id_langue integer, "
			+ "img_champ text, "
			+ "img_pays, "
			+ "libelle_champ text, "
			+ "libelle_pays text, "
			+ "double_match integer, "
			+ "service integer, "
			+ "id_champ integer, "
			+ "id_cote_champ integer, "
			+ "temps_ecoule string, "
			+ "etat integer, "
			+ "debut integer, "
			+ "nom_groupe text, "
			+ "phase_compet text, "
			+ "eqp_2_cartons integer, "
			+ "eqp_1_cartons integer, "
			+ "id_eqp_1 integer, "
			+ "id_cote_eqp_1 integer, "
			+ "eqp_1_nom text, "
			+ "eqp_1_favoris integer, "
			+ "eqp_1_img text, "
			+ "eqp_1_gagnant integer, "
			+ "id_eqp_2 integer, "
			+ "id_cote_eqp_2 integer, "
			+ "eqp_2_nom text, "
			+ "eqp_2_favoris integer, "
			+ "eqp_2_img text, "
			+ "eqp_2_gagnant integer, "
			+ "id_pays integer, "
			+ "favoris_champ integer, "
			+ "favoris_match integer, "
			+ "date text, "
			+ "ordre_champ integer, "
			+ "ordre_pays integer, "
			+ "ordre_match integer, "
			+ "videos_disponibles integer, "
			+ "date_creation integer, "
			+ "primary key (_id, id_sport)" +
			"); ";
	/**
	 * The shared match columns plus prono_st, cote_1 and cote_2 as text. Rows are keyed on _id
	 * alone, so insertListeMatchsPronostics replaces a match's row whatever date or country it was
	 * first cached under.
	 */
	private static final String DATABASE_CREATE_PRONOSTIC_LISTE_MATCHS = "create table pro_liste_matchs ("
			+ "_id integer primary key, "
			+ "id_sport integer, "
			+ "id_langue integer, "
			+ "img_champ text, "
			+ "img_pays, "
			+ "libelle_champ text, "
			+ "libelle_pays text, "
			+ "double_match integer, "
			+ "service integer, "
			+ "id_champ integer, "
			+ "id_cote_champ integer, "
			+ "temps_ecoule string, "
			+ "etat integer, "
			+ "debut integer, "
			+ "nom_groupe text, "
			+ "phase_compet text, "
			+ "eqp_2_cartons integer, "
			+ "eqp_1_cartons integer, "
			+ "id_eqp_1 integer, "
			+ "id_cote_eqp_1 integer, "
			+ "eqp_1_nom text, "
			+ "eqp_1_favoris integer, "
			+ "eqp_1_img text, "
			+ "eqp_1_gagnant integer, "
			+ "prono_st text, "
			+ "cote_1 text, "
			+ "cote_2 text, "
			+ "id_eqp_2 integer, "
			+ "id_cote_eqp_2 integer, "
			+ "eqp_2_nom text, "
			+ "eqp_2_favoris integer, "
			+ "eqp_2_img text, "
			+ "eqp_2_gagnant integer, "
			+ "id_pays integer, "
			+ "favoris_champ integer, "
			+ "favoris_match integer, "
			+ "date text, "
			+ "ordre_champ integer, "
			+ "ordre_pays integer, "
			+ "ordre_match integer, "
			+ "videos_disponibles integer, "
			+ "date_creation integer" +
			"); ";
	/**
	 * Holds the same match columns as dir_liste_matchs, followed by round fields from journee to
	 * date_nba. The primary key is (_id, journee_param, date_nba), so a match has one row per
	 * calendar key: the full calendar ("ALL") and each round hold their own rows.
	 */
	private static final String DATABASE_CREATE_CLASSEMENT_CALENDRIER = "create table cla_calendrier ("
			+ "_id integer, "
			+ "id_sport integer, "
			+ "id_langue integer, "
			+ "img_champ text, "
			+ "img_pays, "
			+ "libelle_champ text, "
			+ "libelle_pays text, "
			+ "double_match integer, "
			+ "service integer, "
			+ "id_champ integer, "
			+ "id_cote_champ integer, "
			+ "temps_ecoule string, "
			+ "etat integer, "
			+ "debut integer, "
			+ "nom_groupe text, "
			+ "phase_compet text, "
			+ "eqp_2_cartons integer, "
			+ "eqp_1_cartons integer, "
			+ "id_eqp_1 integer, "
			+ "id_cote_eqp_1 integer, "
			+ "eqp_1_nom text, "
			+ "eqp_1_favoris integer, "
			+ "eqp_1_img text, "
			+ "eqp_1_gagnant integer, "
			+ "id_eqp_2 integer, "
			+ "id_cote_eqp_2 integer, "
			+ "eqp_2_nom text, "
			+ "eqp_2_favoris integer, "
			+ "eqp_2_img text, "
			+ "eqp_2_gagnant integer, "
			+ "id_pays integer, "
			+ "favoris_champ integer, "
			+ "favoris_match integer, "
			+ "date text, "
			+ "ordre_champ integer, "
			+ "ordre_pays integer, "
			+ "ordre_match integer, "
			+ "videos_disponibles integer, "
			+ "date_creation integer, " 
			
			+ "journee integer, " 
			+ "id_ligue integer, " 
			+ "journee_max integer, " 
			+ "date_journee text, " 
			+ "nba integer, " 
			+ "nba_param text, "
			+ "journee_param text, " 
			+ "date_nba text, "
			+ "primary key (_id, journee_param, date_nba)" +
			"); ";
	/**
	 * Country list for standings; the autoincrement _id means every insert adds a row, so a sport
	 * has to be cleared with deleteListePaysClassement before insertListePaysClassement refills
	 * it, or getListePaysClassement returns each country twice.
	 */
	private static final String DATABASE_CREATE_CLA_LISTE_PAYS = "create table cla_liste_pays ("
			+ "_id integer primary key autoincrement, " 
			+ "id_sport integer, " 
			+ "id_langue integer, " 
			+ "id_pays integer, " 
			+ "img text, " 
			+ "libelle text, " 
			+ "ordre integer, " 
			+ "date_creation integer" +
			"); ";
	/**
	 * One row per team and standing. The forme column holds the standing type passed to
	 * insertListeDonneesClassement and is, with id_sport and id_pays, the key that
	 * deleteListeDonneesClassement and getListeDonneesClassement filter on. favoris_champ and
	 * favorite_equipe are the flags the favourite methods update by odds id.
	 */
	private static final String DATABASE_CREATE_CLA_LISTE_DONNEES = "create table cla_liste_donnees ("
    		+ "_id integer primary key autoincrement, "
    		+ "id_equipe integer, "
			+ "id_sport integer, "
			+ "id_langue integer, "
			+ "id_pays integer, "
			+ "id_champ integer,"
			+ "equipe_pts integer,"
			+ "equipe_vd integer,"
			+ "equipe_dd integer,"
			+ "equipe_nd integer,"
			+ "equipe_bpd integer,"
			+ "equipe_bcd integer,"
			+ "equipe_ve integer,"
			+ "equipe_de integer,"
			+ "equipe_ne integer,"
			+ "equipe_bpe integer,"
			+ "equipe_bce integer,"
			+ "equipe_j integer,"
			+ "equipe_place integer,"
			+ "favoris_champ integer,"
			+ "favorite_equipe integer,"
			+ "equipe_id_cote integer,"
			+ "id_cote_champ integer,"
			+ "equipe_nba integer,"
			+ "equipe_pts_dom integer,"
			+ "classement_buteurs integer,"
			+ "classement_passeurs integer,"
			+ "equipe_pts_ext integer,"
			+ "libelle text,"
			+ "libelle_champ text,"
			+ "ordre_champ integer," 
			+ "forme integer, " 
			+ "toutes_rondes integer, "
			+ "forme_visible integer, "
			+ "direct integer, "
			+ "evolution integer, "
			+ "couleur_classement integer, "
			+ "fiche_equipe_visible integer, "
			+ "date_creation integer" +
			");";
    /**
     * Matches of the favourites view; same columns as dir_liste_matchs and keyed on _id alone, so
     * insertFavoris replaces a match's earlier row and viderFavoris clears by sport and optional
     * date.
     */
    private static final String DATABASE_CREATE_FAV_LISTE_MATCHS = "create table favoris ("
			+ "_id integer primary key, "
			+ "id_sport integer, "
			+ "id_langue integer, "
			+ "img_champ text, "
			+ "img_pays, "
			+ "libelle_champ text, "
			+ "libelle_pays text, "
			+ "double_match integer, "
			+ "service integer, "
			+ "id_champ integer, "
			+ "id_cote_champ integer, "
			+ "temps_ecoule string, "
			+ "etat integer, "
			+ "debut integer, "
			+ "nom_groupe text, "
			+ "phase_compet text, "
			+ "eqp_2_cartons integer, "
			+ "eqp_1_cartons integer, "
			+ "id_eqp_1 integer, "
			+ "id_cote_eqp_1 integer, "
			+ "eqp_1_nom text, "
			+ "eqp_1_favoris integer, "
			+ "eqp_1_img text, "
			+ "eqp_1_gagnant integer, "
			+ "id_eqp_2 integer, "
			+ "id_cote_eqp_2 integer, "
			+ "eqp_2_nom text, "
			+ "eqp_2_favoris integer, "
			+ "eqp_2_img text, "
			+ "eqp_2_gagnant integer, "
			+ "id_pays integer, "
			+ "favoris_champ integer, "
			+ "favoris_match integer, "
			+ "date text, "
			+ "ordre_champ integer, "
			+ "ordre_pays integer, "
			+ "ordre_match integer, "
			+ "videos_disponibles integer, "
			+ "date_creation integer" +
			"); ";
	/**
	 * Available dates per sport and country; nb_match and id_champ are text. insertDateMatchsUSA
	 * stores a league list string in id_champ and leaves id_pays NULL, and the USA read and delete
	 * then match that string with LIKE instead of filtering by country.
	 */
	private static final String DATABASE_CREATE_DATE_MATCHS = "create table date_matchs ("
  			+ "_id integer primary key autoincrement, " 
  			+ "id_sport integer, " 
  			+ "id_pays integer, " 
  			+ "libelle_date text, "
  			+ "libelle_date_aff text, "
  			+ "nb_match text, "
  			+ "id_champ text, "
  			+ "date_creation integer" +
  			"); ";
	/**
	 * Unlike the other date tables this one has no date_creation column, so getDateMatchsFavoris
	 * applies no age filter and rows stay until deleteDateMatchsFavoris or viderBase removes them.
	 */
	private static final String DATABASE_CREATE_DATE_MATCHS_FAVORIS = "create table date_matchs_favoris ("
  			+ "_id integer primary key autoincrement, " 
  			+ "id_sport integer, " 
  			+ "id_pays integer, " 
  			+ "libelle_date text, "
  			+ "libelle_date_aff text, "
  			+ "nb_match text, "
  			+ "id_champ text" +
  			"); ";
	/**
	 * Same layout as date_matchs for the prediction view; getDateMatchsPronostics reads it back
	 * with a special case for the all-predictions label.
	 */
	private static final String DATABASE_CREATE_DATE_MATCHS_PRONOSTICS = "create table date_matchs_pronostics ("
  			+ "_id integer primary key autoincrement, " 
  			+ "id_sport integer, " 
  			+ "id_pays integer, " 
  			+ "libelle_date text, "
  			+ "libelle_date_aff text, "
  			+ "nb_match text, "
  			+ "id_champ text, "
  			+ "date_creation integer" +
  			"); ";
	/**
	 * Set scores of a match, one row per Score and sorted by ordre when read. match_score is 1 for
	 * scores written with a match sheet header and 0 for those written with list rows, so the two
	 * sets for one id_match coexist and insertScore deletes only the set it rewrites.
	 */
	private static final String DATABASE_CREATE_SCORE = "create table score ("
			+ "_id integer primary key autoincrement, " 
			+ "id_sport integer, " 
			+ "id_match integer, " 
			+ "score_j1 integer, "
			+ "score_j2 integer, "
			+ "ordre integer, "
			+ "match_score integer" +
			"); ";
	/**
	 * Single-row table of refresh and ad settings: insertParametres always writes _id 1 with
	 * replace, so each save overwrites the last one. The five numbered pile columns per ad slot
	 * hold advertiser codes that getAnnonceur turns back into TypeAnnonceur values.
	 */
	private static final String DATABASE_CREATE_PARAMETRES = "create table parametres ("
			+ "_id integer primary key, " 
			+ "intervalle_min integer, "
			+ "bandeau_tps_affichage integer, "
			+ "bandeau_url_pub text, "
			+ "bandeau_url_web text, "
			+ "bandeau_delai integer, "
			+ "interstitiel_tps_affichage integer, "
			+ "interstitiel_delai integer, "
			+ "interstitiel_url_pub text, "
			+ "interstitiel_url_web text, "
			+"bandeau_pile_1 integer, "
			+"bandeau_pile_2 integer, "
			+"bandeau_pile_3 integer, "
			+"bandeau_pile_4 integer, "
			+"bandeau_pile_5 integer, "
			+ "interstitiel_pile_1 integer, "
			+ "interstitiel_pile_2 integer, "
			+ "interstitiel_pile_3 integer, "
			+ "interstitiel_pile_4 integer, "
			+ "interstitiel_pile_5 integer, "
			+"smart_ad_banniere_config text, "
			+"smart_ad_interstitiel_config text, "
			+"madvertise_banniere_token text, "
			+"madvertise_interstitiel_token text, "
			+"admarvel_banniere_partner_id text, "
			+"admarvel_banniere_site_id text, "
			+ "admarvel_interstitiel_partner_id text, "
			+ "admarvel_interstitiel_site_id text, "
			+ "pub_defilante text, "
			+ "textes_defilants text, "
			+"id_langue integer, " 
			+ "date_creation integer" +
			");";
	/**
	 * Holds only the ids of alerts already stored; containsAlerte and insertAlerte use it,
	 * viderBase leaves it untouched, and only onUpgrade drops it.
	 */
	private static final String DATABASE_CREATE_ALERTES = "create table alertes ("
			+ "_id integer primary key"  +
			");";
	/**
	 * Championships under each standings country, linked by id_pays. It has no date_creation, so
	 * its rows are only reached through a fresh cla_liste_pays row in getListePaysClassement.
	 */
	private static final String DATABASE_CREATE_CLA_SOUS_CATEGORIE = "create table cla_sous_categorie ("
			+ "_id integer primary key autoincrement, "
			+ "id_sport integer, "
			+ "id_langue integer, "
			+ "id_pays integer, "
			+ "id_champ integer, "
			+ "libelle text" +
			"); ";
	
//	onglets d'une fiche match
	private static final String DATABASE_CREATE_ONGLET = "create table onglet (_id integer primary key, "  
			+ "id_sport integer, "
			+ "id_match integer, "
            + "ordre_onglet integer, "
            + "value_onglet integer" +
            "); ";
	
//	fiche match en entete	
	private static final String DATABASE_CREATE_FICHE_MATCH = "create table fiche_match ("
			+ "_id integer primary key, "
			+ "id_sport integer, "
			+ "id_langue integer, "
			+ "img_pub text, "
			+ "url_pub text, "
			+ "score_playoff_j1 integer, "
			+ "id_cote_eqp_1 integer, "
			+ "eqp_1_favoris integer, "
			+ "id_cote_eqp_2 integer, "
			+ "eqp_2_favoris integer," 
			+ "score_playoff_j2 integer, "
			+ "time_refresh integer, "
			+ "etat integer, "
			+ "date_creation integer, "
			+ "temps_ecoule text, "
			+ "service integer, "
			+ "double_match integer, "
			+ "eqp_1_nom text, "
			+ "eqp_2_nom text, "
			+ "favoris_match integer, type_compo integer" +
			"); ";
	
	/**
	 * Videos of a match sheet. video_id is the server's id while _id is left to SQLite, so
	 * inserting the same list twice without deleteFicheMatchVideo in between stores every video
	 * twice.
	 */
	private static final String DATABASE_CREATE_FM_VIDEO = "create table fm_video ("  
			+ "_id integer primary key,"
			+ "id_match integer,"
            + "id_sport integer,"
			+ "video_id integer,"
			+ "video_url text,"
			+ "video_hebergeur text,"
			+ "video_buteur text,"
			+ "video_minute text,"
			+ "video_score text,"
			+ "video_highlights integer,"
			+ "time_refresh integer,"
			+ "date_creation integer);";
	
	/**
	 * One row per statistic line; indice keeps the key of the match's statistics map, so
	 * getStatistiqueMatch can put each line back under the same key.
	 */
	private static final String DATABASE_CREATE_FM_STATS = "create table fm_stats ("  
			+ "_id integer primary key autoincrement, " 
			+ "id_match integer, "
			+ "id_sport integer, "
			+ "indice integer, "
			+ "valeur_j1 integer, "
			+ "valeur_j2 integer,"
			+ "intitule text, is_visible integer" + 
			"); ";
	
	/**
	 * Key events of a match. time_refresh and date_creation are repeated on every row, and
	 * getFicheMatchTpsForts takes them from the last row it reads.
	 */
	private static final String DATABASE_CREATE_FM_TPS_FORT = "create table fm_tps_fort ("
			+ "_id integer primary key, "
			+ "id_match integer, "
			+ "id_sport integer,"
			+ "tfr_equipe integer,"  
			+ "tfr_texte text,"
            + "tfr_tps text,"
			+ "tfr_passeur text,"
			+ "tfr_type integer,"
			+ "time_refresh integer,"
			+ "date_creation integer" +
			");";	
	
	/**
	 * One row per match, with _id holding the match id; insertFicheMatchCompoTerrain uses a plain
	 * insert, so it gets -1 for this row while a row for the match is still stored.
	 */
	private static final String DATABASE_CREATE_FM_COMPO_TERRAIN = "create table fm_compo_terrain ("
			+ "_id integer primary key, "
			+ "id_sport integer,"
			+ "arbitre text,"
			+ "goal_nom_e1 text,"
			+ "goal_num_e1 integer,"
			+ "goal_carton_e1 integer,"
			+ "goal_remplacement_e1 integer,"
			+ "goal_nom_e2 text,"
			+ "goal_num_e2 integer,"
			+ "goal_carton_e2 integer,"
			+ "goal_remplacement_e2 integer,"
			+ "entraineur_e1 text,"
			+ "entraineur_e2 text,"
			+ "maillot_e1 integer,"
			+ "maillot_e2 integer,"
			+ "time_refresh integer,"
			+ "date_creation integer" 
			+ "); ";
	
	/**
	 * Line-up lines of a match, each row pairing one player of each team. _id is generated, so
	 * rows accumulate until deleteFicheMatchCompo removes them.
	 */
	private static final String DATABASE_CREATE_FM_COMPO= "create table fm_compo ("
			+ "_id integer primary key, "
			+ "id_sport integer, "
			+ "id_match integer,"  
			+ "j1_nom text,"
            + "j1_num integer,"
			+ "j1_action integer,"
			+ "j1_terrain integer,"
			+ "j2_num integer,"
			+ "j2_nom text,"
			+ "j2_action integer,"
			+ "j2_terrain integer,"
			+ "time_refresh integer,"
			+ "date_creation integer" +
			"); ";
	
	/**
	 * The two string pieces join into the type name "integert" for equipe; SQLite still gives it
	 * integer affinity because the name contains INT, so the values 1 and 2 written by
	 * insertJoueurs stay integers.
	 */
	private static final String DATABASE_CREATE_FM_JOUEURS = "create table fm_joueurs ("
			+ "_id integer primary key, "
			+ "id_sport integer,"
			+ "id_match integer ,"
			+ "equipe integer"
			+ "t,"
			+ "nom_joueur text,"
            + "num_joueur integer,"
			+ "ordre integer,"
			+ "ligne integer,"
			+ "remplacement integer,"
			+ "carton integer,"
			+ "date_creation integer" + 
			"); ";
	
	/**
	 * Substitutes, same column layout as fm_compo; rows accumulate until
	 * deleteFicheMatchCompoTerrain removes them together with the rest of the field composition.
	 */
	private static final String DATABASE_CREATE_FM_REMPLACANTS= "create table fm_remplacants ("
			+ "_id integer primary key, "
			+ "id_sport integer, "
			+ "id_match integer,"  
			+ "j1_nom text,"
            + "j1_num integer,"
			+ "j1_action integer,"
			+ "j1_terrain integer,"
			+ "j2_num integer,"
			+ "j2_nom text,"
			+ "j2_action integer,"
			+ "j2_terrain integer,"
			+ "time_refresh integer,"
			+ "date_creation integer" + 
			"); ";
	
	/**
	 * Previous meetings of the two teams; insertFicheMatchHisto deletes a match's rows before
	 * writing the new list, so the table holds one list per match and sport.
	 */
	private static final String DATABASE_CREATE_FM_HISTO = "create table histo ("  
			+ "_id integer primary key, "
			+ "id_match integer, "
			+ "id_sport integer,"
			+ "date text,"
			+ "libelle_champ text,"
			+ "domicile integer,"
			+ "score_j1 integer,"
			+ "score_j2 integer);";
	
	/**
	 * Live comments of a match, one row per comment with a generated _id;
	 * deleteFicheMatchCommentaires clears them.
	 */
	private static final String DATABASE_CREATE_FM_COMMS= "create table fm_comm ("
			+ "_id integer primary key, "
			+ "id_sport integer, "
			+ "id_match integer,"  
			+ "comm_texte text,"
            + "comm_img text,"
			+ "comm_url text,"
			+ "comm_tps text,"
			+ "time_refresh integer,"
			+ "date_creation integer);";
	
	/**
	 * The three odds are declared real so getFicheMatchCotes can compare them as numbers with
	 * getFloat when choosing the best value per outcome, while it also reads them back as strings
	 * for display.
	 */
	private static final String DATABASE_CREATE_FM_COTES = "create table fm_cotes ("
			+ "_id integer primary key, " 
			+ "id_match integer, "
			+ "id_sport integer,"
			+ "cote_logo text,"  
			+ "cote_url text,"
            + "cote_nom text,"
			+ "cote_1 real,"
			+ "cote_n real,"
			+ "cote_2 real,"
			+ "time_refresh integer,"
			+ "date_creation integer" + 
			"); ";
	
	/**
	 * One row per match with _id as the match id, written by replace; is_visible stores the form's
	 * ad flag as 1 or 0.
	 */
	private static final String DATABASE_CREATE_FM_FORME = "create table fm_formes ("
			+ "_id integer primary key, " 
			+ "id_sport integer, "
			+ "forme_j1 text, "  
			+ "forme_j2 text, "
            + "time_refresh integer,"
			+ "date_creation integer,"
			+ " is_visible integer);";
	
	/**
	 * One row per match, _id being the match id; the three outcomes are stored as text next to
	 * their bookmaker links, with the justification, advice and prediction text.
	 */
	private static final String DATABASE_CREATE_FM_PRONO= "create table fm_prono ("
			+ "_id integer primary key, "  
			+ "id_sport integer,"
			+ "cote_1 text,"
            + "cote_1_url text,"
			+ "cote_n text,"
			+ "cote_n_url text,"
			+ "cote_2 text,"
			+ "cote_2_url text,"
			+ "justification text,"
			+ "conseil text,"
			+ "prono_st text,"
			+ "time_refresh integer,"
			+ "date_creation integer" +
			"); ";
	
   /******************************************************************************************************************/
	
	// database informations
    private static final String DATABASE_NAME = "DraleNix_LF_Cache";
    /**
     * Table names matching the create statements; the read and write methods below spell the same
     * names as literals, so a rename has to be applied there as well.
     */
    private static final String DATABASE_TABLE_RES_LISTE_PAYS = "res_liste_pays";
    private static final String DATABASE_TABLE_PRO_LISTE_PAYS = "pro_liste_pays";
    private static final String DATABASE_TABLE_DIR_LISTE_MATCHS = "dir_liste_matchs";
    private static final String DATABASE_TABLE_RES_LISTE_MATCHS = "res_liste_matchs";
    private static final String DATABASE_TABLE_RES_LISTE_ALL_MATCHS = "res_liste_all_matchs";
    private static final String DATABASE_TABLE_PRO_LISTE_MATCHS = "pro_liste_matchs";
    private static final String DATABASE_TABLE_CLA_CALENDRIER = "cla_calendrier";
    private static final String DATABASE_TABLE_CLA_LISTE_PAYS = "cla_liste_pays";
    private static final String DATABASE_TABLE_CLA_LISTE_DONNEES = "cla_liste_donnees";
    private static final String DATABASE_TABLE_FAV_LISTE_MATCHS = "favoris";
	private static final String DATABASE_TABLE_DATE_MATCHS = "date_matchs";
	private static final String DATABASE_TABLE_DATE_MATCHS_FAVORIS = "date_matchs_favoris";
	private static final String DATABASE_TABLE_DATE_MATCHS_PRONOSTICS = "date_matchs_pronostics";
	private static final String DATABASE_TABLE_SCORE = "score";
	private static final String DATABASE_TABLE_PARAMETRES = "parametres";
	private static final String DATABASE_TABLE_CLA_SOUS_CATEGORIE = "cla_sous_categorie";
	private static final String DATABASE_TABLE_ALERTES = "alertes";
	
	private static final String DATABASE_TABLE_FICHE_MATCH = "fiche_match";
	private static final String DATABASE_TABLE_FICHE_MATCH_JOUEURS = "fm_joueurs";
	private static final String DATABASE_TABLE_FICHE_MATCH_HISTO = "histo";
	private static final String DATABASE_TABLE_FICHE_MATCH_STATS = "fm_stats";
	private static final String DATABASE_TABLE_FICHE_MATCH_TPS_FORT = "fm_tps_fort";
	private static final String DATABASE_TABLE_FICHE_MATCH_VIDEO = "fm_video";
	private static final String DATABASE_TABLE_FICHE_MATCH_COMMS = "fm_comm";
	private static final String DATABASE_TABLE_FICHE_MATCH_COTES = "fm_cotes";
	private static final String DATABASE_TABLE_FICHE_MATCH_FORME = "fm_formes";
	private static final String DATABASE_TABLE_FICHE_MATCH_COMPO = "fm_compo";
	private static final String DATABASE_TABLE_FICHE_MATCH_COMPO_TERRAIN = "fm_compo_terrain";
	private static final String DATABASE_TABLE_FICHE_MATCH_REMPLACANTS = "fm_remplacants";
	private static final String DATABASE_TABLE_FICHE_MATCH_PRONO = "fm_prono";
	private static final String DATABASE_TABLE_ONGLET = "onglet";
	
    /**
     * DatabaseHelper passes its own literal version to SQLiteOpenHelper, so raising this constant
     * alone does not trigger onUpgrade.
     */
    private static final int DATABASE_VERSION = 5;
 
    // db fields
	private static final String KEY_DATE_NBA  = "date_nba";
	private static final String KEY_DATE_JOURNEE = "date_journee";
    /**
     * Holds System.currentTimeMillis() taken when the row is written; every freshness test
     * compares it with a caller-supplied time in milliseconds.
     */
    private static final String KEY_DATE_CREATION = "date_creation";
	private static final String KEY_DATE = "date";
	
	private static final String KEY_ADMARVEL_BANDEAU_PARTNER_ID = "admarvel_banniere_partner_id";
	private static final String KEY_ADMARVEL_BANDEAU_SITE_ID = "admarvel_banniere_site_id";
	private static final String KEY_ADMARVEL_INTERSTITIEL_PARTNER_ID = "admarvel_interstitiel_partner_id";
	private static final String KEY_ADMARVEL_INTERSTITIEL_SITE_ID = "admarvel_interstitiel_site_id";
	private static final String KEY_BANDEAU_TPS_AFFICHAGE = "bandeau_tps_affichage";
	private static final String KEY_BANDEAU_URL_PUB = "bandeau_url_pub";
	private static final String KEY_BANDEAU_URL_WEB = "bandeau_url_web";
	private static final String KEY_BANDEAU_DELAI_AVANT_AFFICHAGE = "bandeau_delai";
	// prefix of the numbered bandeau_pile_N columns
	private static final String KEY_BANDEAU_PILE = "bandeau_pile_";
	
	private static final String KEY_CLASSEMENT_BUTEURS = "classement_buteurs";
	private static final String KEY_CLASSEMENT_PASSEURS = "classement_passeurs";
	private static final String KEY_DIRECT = "direct";
	private static final String KEY_COULEUR_CLASSEMENT = "couleur_classement";
	
    private static final String KEY_EQUIPE_1_NOM = "eqp_1_nom";
    
    private static final String KEY_EQUIPE_1_IMG = "eqp_1_img";
    
    private static final String KEY_EQUIPE_1_FAVORITE = "eqp_1_favoris";
    
    private static final String KEY_EQUIPE_1_CARTONS = "eqp_1_cartons";
    private static final String KEY_EQUIPE_2_CARTONS = "eqp_2_cartons";
    
    private static final String KEY_EQUIPE_1_GAGNANT = "eqp_1_gagnant";
    
    private static final String KEY_DEBUT = "debut";
	
	//table joueurs
	private static final String KEY_CARTON= "carton";
	
	private static final String KEY_EQUIPE= "equipe";
	
	//table histo
	private static final String KEY_DOMICILE= "domicile";
	
	//table comm
	private static final String KEY_COMM_TEXTE= "comm_texte";
	private static final String KEY_COMM_IMG= "comm_img";
	private static final String KEY_COMM_URL= "comm_url";
	private static final String KEY_COMM_TPS= "comm_tps";
	
	//table cote
	private static final String KEY_COTE_1= "cote_1";
	private static final String KEY_COTE_N= "cote_n";
	private static final String KEY_COTE_2= "cote_2";
	private static final String KEY_COTE_LOGO= "cote_logo";
	private static final String KEY_COTE_URL= "cote_url";
	private static final String KEY_COTE_NOM= "cote_nom";
	
	//table cote prono
	private static final String KEY_COTE_1_URL= "cote_1_url";
	private static final String KEY_COTE_N_URL= "cote_n_url";
	private static final String KEY_COTE_2_URL= "cote_2_url";
	private static final String KEY_CONSEIL= "conseil";
	
	//table compo terrain
	private static final String KEY_ARBITRE= "arbitre";
	private static final String KEY_ENTRAINEUR_E1= "entraineur_e1";
	private static final String KEY_ENTRAINEUR_E2= "entraineur_e2";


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
	/**
	 * Number of matches of a country, stored next to match_live, which majNombreMatchsPays
	 * recomputes from the live table.
	 */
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
	/**
	 * Column name shared by fm_stats and fm_formes, both storing a boolean flag as 1 or 0.
	 */
	private static final String KEY_PUB_IS_VISIBLE = "is_visible";
	
			// PUBLICITE INTERSTITIEL
				private static final String KEY_MADVERTISE_INTERSTITIEL_TOKEN = "madvertise_interstitiel_token";
				private static final String KEY_SMART_AD_INTERSTITIEL_CONFIG = "smart_ad_interstitiel_config";
				private static final String KEY_INTERSTITIEL_DELAI_AVANT_AFFICHAGE = "interstitiel_delai";
				private static final String KEY_INTERSTITIEL_TPS_AFFICHAGE = "interstitiel_tps_affichage";
				private static final String KEY_INTERSTITIEL_URL_WEB = "interstitiel_url_web";
				/**
				 * Prefix of interstitiel_pile_1 to interstitiel_pile_5; insertParametres appends a
				 * counter that starts at 1 and stops at the number of non-null stack entries.
				 */
				private static final String KEY_INTERSTITIEL_PILE = "interstitiel_pile_";
				private static final String KEY_INTERSTITIEL_URL_PUB = "interstitiel_url_pub";
				
			// PUBLICITE BANNIERE
				private static final String KEY_MADVERTISE_BANDEAU_TOKEN = "madvertise_banniere_token";
				private static final String KEY_SMART_AD_BANDEAU_CONFIG = "smart_ad_banniere_config";
				/**
				 * Refresh delay stored with each match-sheet tab; a cached tab counts as fresh
				 * while time minus this value is at most its date_creation, and a delay of 0 never
				 * goes stale.
				 */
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
	/**
	 * Stored in fiche_match and restored by getFicheDeMatch so the sheet knows which composition
	 * layout to show.
	 */
	private static final String KEY_TYPE_COMPO = "type_compo";
		
	/**
	 * Variables diverses
	 */
	private SQLiteDatabase db;
	
	/** Instance {@link Context} de l'application principale. */
	private final Context context;
	
	/**
	 * Owns the database file and its schema; open asks it for the writable database, which is then
	 * kept in db.
	 */
	private DatabaseHelper DBHelper;
	
		
	/**
	 * Only builds the helper; no database file is opened or created until open is called.
	 */
	public DataBaseCacheHelper(Context ctx)
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	public boolean isOpen()
	{
		// False before open has been called and after close, since db.isOpen() then reports the
		// closed state.
		return ((db != null) ? db.isOpen() : false);
	}
	
	/**
	 * Ouvre la connexion à la base de données en écriture
	 * @return
	 * @throws SQLException
	 */
	public synchronized DataBaseCacheHelper open() throws SQLException 
	{
		// The first call creates the file through onCreate, or runs onUpgrade when the stored
		// version is older; later calls get back the same open database object from the helper.
		db = DBHelper.getWritableDatabase();
		
		return this;
	}

	/**
	 * Ferme la connexion à la base de données
	 */
	public synchronized void close() 
	{
		// Does nothing if open was never called; db keeps its reference after closing, which is
		// why isOpen still works afterwards.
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
		// -1 means nothing was written or the batch was rolled back; otherwise it is the rowid of
		// the last row, which is itself -1 if only that last insert failed.
		long retour = -1;
		
		// An empty list returns -1 without opening a transaction, while the other country writers
		// accept an empty list and commit an empty transaction.
		if ((categories != null) && (categories.size() > 0))
		{
			// All rows of the call commit together: if the loop leaves through an exception,
			// endTransaction runs without setTransactionSuccessful and every row of this call is
			// rolled back.
			db.beginTransaction();
	
			try
			{
				// One timestamp for the whole batch, so every country row of this date ages
				// identically against the cutoff applied by getListePaysResultat.
				long time = System.currentTimeMillis();
				
				// A shallow copy: adding to or removing from the caller's list during the loop
				// does not disturb the iteration, while the Categorie objects themselves stay
				// shared.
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
					// The date string is the key that getListePaysResultat and
					// deleteListePaysResultat filter on, together with sport and language.
					initialValues.put("date", date);
					initialValues.put(KEY_LIBELLE, categorie.getLibelle());
					initialValues.put(KEY_MATCH, categorie.getMatchs());
					initialValues.put(KEY_MATCH_LIVE, categorie.getMatchsLive());
					initialValues.put(KEY_SPORT, categorie.getIdSport());
					initialValues.put("date_creation", time);
					initialValues.put(KEY_ORDRE, categorie.getOrdre());
										
					// insert reports a failed row by returning -1 rather than throwing, so a
					// failure shows in retour only when it hits the last row.
					retour = db.insert("res_liste_pays", null, initialValues);
				}
						
				// Without this mark, the endTransaction call in finally discards the rows instead
				// of writing them.
				db.setTransactionSuccessful();
			}
			catch(SQLiteConstraintException e)
			{
				retour = -1;
			}
			finally
			{
				// Runs on every path, committing only when the success mark was set before.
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
		// Unlike insertListePaysResultat, an empty list still opens and commits an empty
		// transaction and returns -1.
		long retour = -1;
		
		if (categories != null)
		{
			db.beginTransaction();
			
			try
			{
				@SuppressWarnings("unchecked")
				final ArrayList<Categorie> categoriesCpy = (ArrayList<Categorie>) categories.clone();
				
				// On parcours la liste récupérée
				for (Categorie categorie : categoriesCpy)
				{
					// Création du tableau de liaison
					final ContentValues initialValues = new ContentValues();	
					// Sport and language come from the parameters rather than from each Categorie,
					// so every row of one call shares them.
					initialValues.put(KEY_ID_LANGUE, idLangue);
					initialValues.put(KEY_SPORT, sport);
					initialValues.put(KEY_ID_PAYS, categorie.getId());	
					initialValues.put(KEY_IMG, categorie.getImg());		
					initialValues.put(KEY_LIBELLE, categorie.getLibelle());
					initialValues.put(KEY_ORDRE, categorie.getOrdre());
					// Each row takes its own timestamp, read at the moment the row is built, so a
					// long batch spans slightly different times.
					initialValues.put("date_creation", System.currentTimeMillis());
					
					// The insertSousCategorie call that follows opens a nested transaction;
					// SQLiteDatabase joins it to this one, and if the nested one ends without
					// success the whole batch, countries included, is rolled back when this
					// transaction ends.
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
				// Ends the outer transaction, which is also when the championship rows written by
				// the nested calls become durable.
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
		// Writes the championships of one standings country; called only from
		// insertListePaysClassement, inside its transaction.
		long retour = -1;
		
		// A country without sub-categories writes nothing and returns -1.
		if (categorie.getSousCategorie() != null)
		{
			// Nested inside the caller's transaction, so its rows become durable only when the
			// outer transaction commits.
			db.beginTransaction();
			
			try
			{
				@SuppressWarnings("unchecked")
				final ArrayList<Categorie> sousCategorieCpy = (ArrayList<Categorie>) categorie.getSousCategorie().clone();
				
				// On parcours la liste récupérée
				for (Categorie sousCategorie : sousCategorieCpy)
				{
					// Création du tableau de liaison
					final ContentValues initialValues = new ContentValues();	
					initialValues.put(KEY_ID_LANGUE, idLangue);
					initialValues.put(KEY_SPORT, idSport);
					// id_pays carries the parent country's id so getSousCategorie can fetch the
					// championships of each country, while id_champ carries the championship's own
					// id.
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
		// Appends one row per team without deleting anything; clearing the same sport, country and
		// type with deleteListeDonneesClassement beforehand keeps getListeDonneesClassement from
		// returning the old rows as well.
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
					// idPays is the caller's country or category id, not a field of the team;
					// every row of the call gets it and reads filter on it.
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
					// Booleans are stored as 1 or 0, and getListeDonneesClassement turns them back
					// with an == 1 test.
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
					// The same forme value, the standing type, goes on every row of this call and
					// is the filter key used later to read and delete them.
					initialValues.put(KEY_FORME, forme);
					initialValues.put("direct", (équipe.isDirect() ? 1:0));
					initialValues.put(KEY_EVOLUTION, équipe.getEvolution());
					initialValues.put("couleur_classement", équipe.getCouleurClassement());
					initialValues.put("classement_buteurs", (équipe.isClassementJoueurs() ? 1:0));
					initialValues.put("classement_passeurs", (équipe.isClassementPasseurs() ? 1:0));
					initialValues.put(KEY_TOUTES_RONDES, (équipe.isToutesRondes() ? 1:0));
					initialValues.put(KEY_FORME_VISIBLE, (équipe.isForme() ? 1:0));
					initialValues.put(KEY_FICHE_EQUIPE_VISIBLE, (équipe.isFicheEquipe() ? 1:0));
					initialValues.put("date_creation", System.currentTimeMillis());
		
					retour = db.insert("cla_liste_donnees", null, initialValues);
				}
						
				// Commits every team row of the standing in one step.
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
		// Same pattern as insertListePaysResultat, except that an empty list still commits an
		// empty transaction and each row gets its own timestamp.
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
					initialValues.put(KEY_SPORT, idSport);	
					// The date keys the read in getPronosticsPays together with sport and
					// language.
					initialValues.put("date", date);
					initialValues.put(KEY_ORDRE, categorie.getOrdre());
					initialValues.put("date_creation", System.currentTimeMillis());
					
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

		/**
		 * Stores the prediction tab of one match as a single row; one replace statement needs no
		 * transaction.
		 */
		public long insertFicheMatchProno(final Match match, final int idSport,
				final Onglet onglet) {
			long retour = -1;
			try {
				final ContentValues matchValues = new ContentValues();
				// _id is the match id, so replace keeps at most one prediction row per match,
				// whatever the sport.
				matchValues.put("_id", match.getId());
				matchValues.put("id_sport", idSport);

				// An odds side that is null is left out; because replace deletes the old row
				// before inserting the new one, those columns then read back as NULL rather than
				// as the previously cached values.
				if (match.getCote1() != null) {
					matchValues.put("cote_1", match.getCote1().getCote());
					matchValues.put("cote_1_url", match.getCote1().getUrlSiteBookMaker());
				}
				if (match.getCoteN() != null) {
					matchValues.put("cote_n", match.getCoteN().getCote());
					matchValues.put("cote_n_url", match.getCoteN().getUrlSiteBookMaker());
				}
				if (match.getCote2() != null) {
					matchValues.put("cote_2", match.getCote2().getCote());
					matchValues.put("cote_2_url", match.getCote2().getUrlSiteBookMaker());
					
				}

				// Justification, advice and prediction text are written even when null, which
				// stores NULL.
				matchValues.put("justification", match.getJustification());
				matchValues.put("conseil", match.getConseil());
				matchValues.put("prono_st", match.getPronostiqueSportrend());
				// The tab's refresh delay is stored with the row; getFicheMatchProno restores it
				// into the Onglet and uses it for its age test.
				matchValues.put("time_refresh", onglet
						.getTimeRefresh());
				matchValues.put("date_creation", System
						.currentTimeMillis());

				// replace returns the new rowid, which equals the match id here, or -1 on failure;
				// the empty catch below leaves retour at -1 in that case.
				retour = db.replace("fm_prono", null,
						matchValues);
			} catch (final SQLiteConstraintException e) {
			}
			return retour;
		}

		/**
		 * Stores each line of the match's line-up as one row pairing a home and an away player;
		 * _id is not set, so every call appends rows.
		 */
		public long insertFicheMatchCompo(final Match match_, final int idSport,
				final Onglet onglet) {
			long retour = -1;
			// A null line-up writes nothing and returns -1.
			if (match_.getListeJoueurs() != null) {
				db.beginTransaction();
				try {
					// Each ItemEquipe is expected to carry both getJ1 and getJ2, since each side's
					// fields are read without a null check.
					final ArrayList<ItemEquipe> listeJoueurCpy = (ArrayList<ItemEquipe>) match_
							.getListeJoueurs().clone();
					for (final ItemEquipe ligneCompo : listeJoueurCpy) {
						final ContentValues njoc = new ContentValues();
						njoc.put("id_sport", idSport);
						njoc.put("id_match", match_.getId());

						njoc.put("j1_nom", ligneCompo
								.getJ1().getNom());
						njoc.put("j1_num", ligneCompo
								.getJ1().getNumMaillot());
						njoc.put("j1_action", ligneCompo
								.getJ1().getAction());
						njoc.put("j1_terrain", ligneCompo
								.getJ1().getTerrain());

						njoc.put("j2_num", ligneCompo
								.getJ2().getNumMaillot());
						njoc.put("j2_nom", ligneCompo
								.getJ2().getNom());
						njoc.put("j2_action", ligneCompo
								.getJ2().getAction());
						njoc.put("j2_terrain", ligneCompo
								.getJ2().getTerrain());

						njoc.put("time_refresh", onglet
								.getTimeRefresh());
						njoc.put("date_creation", System
								.currentTimeMillis());

						retour = db.insert(
								"fm_compo", null, njoc);
					}
					// Commits every line of the call together.
					db.setTransactionSuccessful();
				} catch (final SQLiteConstraintException e) {
					// Returning here still runs finally, which ends the transaction without the
					// success mark and rolls back every line of this call.
					return -1;
				} finally {
					db.endTransaction();
				}
			}
			return retour;

		}
		
		/**
		 * No transaction of its own: called from insertFicheMatchCompoTerrain it writes inside
		 * that transaction, and called alone each insert commits separately.
		 */
		public long insertRemplacants(final Match match_, final int idSport,
				final Onglet onglet) {
			long retour = -1;
			try {
				// A missing composition or substitutes list writes nothing and returns -1.
				if (match_.getComposition() != null) {
					if (match_.getComposition().getRemplacants() != null) {
						final ArrayList<ItemEquipe> listeRemplacantsCpy = (ArrayList<ItemEquipe>) match_
								.getComposition().getRemplacants().clone();
						// Same column layout as fm_compo; rows are appended, and
						// deleteFicheMatchCompoTerrain is the method that clears them.
						for (final ItemEquipe remplacant : listeRemplacantsCpy) {
							final ContentValues njoc = new ContentValues();
							njoc.put("id_sport",
									idSport);
							njoc.put("id_match",
									match_.getId());

							njoc.put(
									"j1_nom",
									remplacant.getJ1().getNom());
							njoc.put("j1_num",
									remplacant.getJ1().getNumMaillot());
							njoc.put(
									"j1_action",
									remplacant.getJ1().getAction());
							njoc.put(
									"j1_terrain",
									remplacant.getJ1().getTerrain());

							njoc.put("j2_num",
									remplacant.getJ2().getNumMaillot());
							njoc.put("j2_nom",
									remplacant.getJ2().getNom());
							njoc.put(
									"j2_action",
									remplacant.getJ2().getAction());
							njoc.put(
									"j2_terrain",
									remplacant.getJ2().getTerrain());

							njoc.put("time_refresh",
									onglet.getTimeRefresh());
							njoc.put(
									"date_creation",
									System.currentTimeMillis());

							retour = db.insert(
									"fm_remplacants", null,
									njoc);
						}
					}
				}
			} catch (final SQLiteConstraintException e) {
				return -1;
			}
			return retour;
		}

		/**
		 * Writes the starting players of both teams. Each map key is a formation line number
		 * stored in ligne, and equipe is 1 for the first formation and 2 for the second, so
		 * getJoueurs can rebuild both maps line by line.
		 */
		public long insertJoueurs(final Match match_, final int idSport,
				final Onglet onglet) {
			long retour = -1;
			final Composition composition = match_.getComposition();
			try {
				// A match without composition writes nothing and returns -1; like
				// insertRemplacants, this method opens no transaction of its own.
				if (composition != null) {
					// remplir l'equipe domicile
					if (match_.getComposition().getFormationEquipe1() != null) {
						// Example: a key of 2 holding three players writes three rows with ligne 2
						// and equipe 1, in list order.
						for (final Map.Entry<Integer, ArrayList<JoueurFoot>> formationDom : match_.getComposition().getFormationEquipe1().entrySet()) {
							for (int i = 0; i < formationDom.getValue().size(); i++) {
								final ContentValues matchValues = new ContentValues();
								matchValues.put("id_sport",
										idSport);
								matchValues
										.put("id_match", match_.getId());
								// The map key is written as is; getJoueurs reads it back as the
								// key of the rebuilt formation map.
								matchValues.put("ligne",
										formationDom.getKey());
								// equipe
								// domiclie
								matchValues.put("equipe", 1);
								// Joueur
								matchValues.put("nom_joueur",
										formationDom.getValue().get(i).getNom());
								matchValues.put(
										"num_joueur",
										formationDom.getValue().get(i)
												.getNumMaillot());
								matchValues
										.put("remplacement",
												formationDom.getValue().get(i)
														.getRemplacant());
								matchValues.put("carton",
										formationDom.getValue().get(i)
												.getCarton());
								matchValues.put("ordre",
										formationDom.getValue().get(i)
												.getOrdre());

								// As elsewhere in this file, a failed insert returns -1 without
								// throwing and the loop goes on with the next player.
								retour = db.insert(
										"fm_joueurs", null,
										matchValues);
							}
						}
					}
					// remplir l'equipe visiteur
					if (match_.getComposition().getFormationEquipe2() != null) {
						// Same steps for the second formation, with equipe set to 2.
						for (final Map.Entry<Integer, ArrayList<JoueurFoot>> formationVis : match_.getComposition().getFormationEquipe2().entrySet()) {

							for (int i = 0; i < formationVis.getValue().size(); i++) {
								final ContentValues matchValues = new ContentValues();
								matchValues.put("id_sport",
										idSport);
								matchValues
										.put("id_match", match_.getId());
								matchValues.put("ligne",
										formationVis.getKey());
								// equipe
								// visiteur
								matchValues.put("equipe", 2);
								// Joueur
								matchValues.put("nom_joueur",
										formationVis.getValue().get(i).getNom());
								matchValues.put(
										"num_joueur",
										formationVis.getValue().get(i)
												.getNumMaillot());
								matchValues
										.put("remplacement",
												formationVis.getValue().get(i)
														.getRemplacant());
								matchValues.put("carton",
										formationVis.getValue().get(i)
												.getCarton());
								matchValues.put("ordre",
										formationVis.getValue().get(i)
												.getOrdre());
								retour = db.insert(
										"fm_joueurs", null,
										matchValues);

							}
						}
					}

				}
			} catch (final SQLiteConstraintException e) {
				return -1;
			}
			return retour;

		}
		/**
		 * Writes the field composition header, then the substitutes and players, all in one
		 * transaction so the three tables commit together.
		 */
		public long insertFicheMatchCompoTerrain(final Match match, final int idSport,
				final Onglet onglet) {
			long retour = -1;
			db.beginTransaction();
			try {
				final ContentValues matchValues = new ContentValues();
				// _id is the match id, so a plain insert for a match still stored returns -1 for
				// this row; deleteFicheMatchCompoTerrain clears it, along with fm_joueurs and
				// fm_remplacants, before a new save.
				matchValues.put("_id", match.getId());
				matchValues.put("id_sport", idSport);

				if (match.getComposition() != null)
				{
					// Referee, coaches and shirt values are only written when a composition
					// exists; otherwise the row holds just ids and timing.
					matchValues.put("arbitre", match.getComposition().getArbitre());
					matchValues.put("entraineur_e1", match.getComposition().getEntraineurEquipe1());
					matchValues.put("entraineur_e2", match.getComposition().getEntraineurEquipe2());
					matchValues.put("maillot_e1", match.getComposition().getMaillotEquipe1());
					matchValues.put("maillot_e2", match.getComposition().getMaillotEquipe2());
					
					// A missing goalkeeper leaves his four columns NULL, and
					// getFicheMatchCompoTerrain then builds him with a null name and zeros.
					if (match.getComposition().getGardienEquipe1() != null)
					{
						matchValues.put("goal_nom_e1", match.getComposition().getGardienEquipe1().getNom());
						matchValues.put("goal_num_e1", match.getComposition().getGardienEquipe1().getNumMaillot());
						matchValues.put("goal_remplacement_e1", match.getComposition().getGardienEquipe1().getRemplacant());
						matchValues.put("goal_carton_e1", match.getComposition().getGardienEquipe1().getCarton());
					}
					if (match.getComposition().getGardienEquipe2() != null)
					{
						matchValues.put("goal_nom_e2", match.getComposition().getGardienEquipe2().getNom());
						matchValues.put("goal_num_e2", match.getComposition().getGardienEquipe2().getNumMaillot());
						matchValues.put("goal_remplacement_e2", match.getComposition().getGardienEquipe2().getRemplacant());
						matchValues.put("goal_carton_e2", match.getComposition().getGardienEquipe2().getCarton());
					}
				}	

				// The tab's refresh delay is stored here only; substitute and player rows carry
				// none of their own for this read.
				matchValues.put("time_refresh", onglet
						.getTimeRefresh());
				matchValues.put("date_creation", System
						.currentTimeMillis());


				// The returned value is this header's rowid; the substitute and player writers
				// report nothing back to this method.
				retour = db.insert("fm_compo_terrain", null, matchValues);
				
				// compo remplacants
				insertRemplacants(match, idSport, onglet);
				
				// joueurs
				insertJoueurs(match, idSport, onglet);
				// Commits the header together with the substitutes and players written by the two
				// calls above, which ran inside this transaction.
				db.setTransactionSuccessful();
			} catch (final SQLiteConstraintException e) {
				return -1;
			}
			finally {
				db.endTransaction();
			}
			

			
			return retour;
		}

		/**
		 * Appends one row per comment; deleteFicheMatchCommentaires clears the previous ones.
		 */
		public long insertFicheMatchCommentaires(final Match match_,
				final int idSport, final Onglet onglet) {
			long retour = -1;
			// A null comment list writes nothing and returns -1.
			if (match_.getCommentaire() != null) {
				db.beginTransaction();

				try {
					final ArrayList<Commentaire> commentaireCpy = (ArrayList<Commentaire>) match_
							.getCommentaire().clone();
					for (final Commentaire comm : commentaireCpy) {
						final ContentValues comv = new ContentValues();

						comv.put("id_sport", idSport);
						comv.put("id_match", match_
								.getId());

						comv.put("comm_img", comm.getImg());
						comv.put("comm_tps", comm
								.getTempsDeJeu());
						comv.put("comm_texte", comm
								.getTexte());
						
						comv.put("comm_url", comm
								.getUrl());
						// Every comment row repeats the tab's refresh delay;
						// getFicheMatchCommentaires keeps the value of the last row it reads.
						comv.put("time_refresh", onglet
								.getTimeRefresh());
						comv.put("date_creation", System
								.currentTimeMillis());

						retour = db.insert(
								"fm_comm", null, comv);
					}

					db.setTransactionSuccessful();
				} catch (final SQLiteConstraintException e) {
					return -1;
				} finally {
					db.endTransaction();
				}

			}

			return retour;

		}

		/**
		 * Replaces the stored history of a match: the old rows are deleted first, outside the
		 * transaction, so that delete stays even if the new batch is rolled back.
		 */
		public long insertFicheMatchHisto(final Match match_, final int idSport) {

			// Supprimmer l'ancienne liste
			deleteFicheMatchHisto(match_, idSport);
			long retour = -1;
			if (match_.getHistorique() != null) {
				db.beginTransaction();

				try {
					final ArrayList<Historique> historiqueCpy = (ArrayList<Historique>) match_
							.getHistorique().clone();
					// Each entry becomes one row; the teams are not stored, since getHistorique
					// takes them from the current match and the domicile flag.
					for (final Historique hist : historiqueCpy) {
						final ContentValues comv = new ContentValues();

						comv.put("id_sport", idSport);
						comv.put("id_match", match_
								.getId());

						comv.put("date", hist
								.getDateDebut());
						comv.put("libelle_champ",
								hist.getLibelleChampionnat());
						comv.put("domicile", hist
								.getDomicile());
						// Only the first Score of each entry is kept, so every Historique needs at
						// least one score.
						comv.put("score_j1", hist
								.getScore().get(0).getScoreJ1());
						comv.put("score_j2", hist
								.getScore().get(0).getScoreJ2());

						retour = db.insert(
								"histo", null, comv);
					}

					// Commits every history row of the match together.
					db.setTransactionSuccessful();
				} catch (final SQLiteConstraintException e) {
					return -1;
				} finally {
					db.endTransaction();
				}

			}

			return retour;

		}


		/**
		 * Replaces the key events of a match; as in insertFicheMatchHisto, the delete runs before
		 * and outside the transaction.
		 */
		public long insertFicheMatchTpsForts(final Match match_,
				final int idSport, final Onglet onglet) {
			// Supprimmer l'ancienne liste
			deleteFicheMatchTpsForts(match_, idSport);
			long retour = -1;
			if (match_.getListeDetails() != null) {
				db.beginTransaction();

				try {
					final ArrayList<Detail> detailCpy = (ArrayList<Detail>) match_
							.getListeDetails().clone();
					// One row per event; type, text, time, team and passer are read back in that
					// order into a Detail by getFicheMatchTpsForts.
					for (final Detail det : detailCpy) {
						final ContentValues comv = new ContentValues();

						comv.put("id_sport", idSport);
						comv.put("id_match", match_
								.getId());

						comv.put("tfr_texte", det.getTexte());
						comv.put("tfr_tps", det
								.getTempsDeJeu());
						comv.put("tfr_equipe", det
								.getEquipe());
						comv.put("tfr_type", det.getType());
						comv
								.put("tfr_passeur", det
										.getPasseur());

						comv.put("time_refresh", onglet
								.getTimeRefresh());
						comv.put("date_creation", System
								.currentTimeMillis());
						retour = db.insert("fm_tps_fort",
								null, comv);
					}

					db.setTransactionSuccessful();
				} catch (final SQLiteConstraintException e) {
					return -1;
				} finally {
					db.endTransaction();
				}

			}

			return retour;
		}
		/**
		 * Supprime le calendrier
		 * 
		 * @param idSport
		 * @param idPays
		 * @param idChampionnat
		 * @param journee
		 * @param date
		 * @param isNBA
		 * @return true if rows were deleted
		 */
		public boolean deleteCalendrier(final long idSport, final long idPays, final long idChampionnat, final String journee,  final String date, final boolean isNBA) {
			// Removes the calendar rows of one sport and country for a single calendar key, the
			// same key insertCalendrier wrote. For an NBA-style calendar the key is in date_nba,
			// otherwise in journee_param. Example: idChampionnat 12 with journee "5" deletes rows
			// whose journee_param is "12_5". The value tested must be non-null for the branch
			// taken, since equals is called on it.
			boolean retour = false;
			
			String journeeString ="";
			// the day / date value is bound as an argument instead of being written into the SQL
			String[] whereArgs = null;
			// The branch must match the one taken when the rows were written, because only one of
			// the two key columns is filled per row.
			if(isNBA){
				if (!date.equals("")) {
					journeeString = " and date_nba = ?";
					whereArgs = new String[] { idChampionnat + "_" + date };
				}
				else {					
					// The literal ALL needs no argument, so whereArgs stays null in this branch.
					journeeString = " and date_nba = '" + "ALL" + "'";
				}
			}else{
				// For a round, both the empty string and "-1" stand for the full calendar, the
				// same two cases insertCalendrier stores as ALL.
				if (!journee.equals("") && !journee.equals("-1")) {
					journeeString = " and journee_param = ?";
					whereArgs = new String[] { idChampionnat + "_" + journee };
				}
				else {					
					journeeString = " and journee_param = '" + "ALL" + "'";
				}
			}
			

			// id_langue is not part of the filter, so the rows of every language for that key are
			// removed.
			final String whereStatment = "id_sport" + "=" + idSport
					+ " and " + "id_pays" + " = " + idPays
					+ journeeString ;

			// delete returns the number of rows removed; 0 gives false.
			final int count = db.delete("cla_calendrier", whereStatment, whereArgs);
			if (count > 0) {
				retour = true;
			}
			return retour;
		}
		
				/***
				 * Supprimer les temps forts pour un sport et un match donné
				 * 
				 * @param resultat
				 * @param idSport
				 * @return true if rows were deleted
				 */
				public boolean deleteFicheMatchTpsForts(final Match resultat,
						final int idSport) {
					// Deletes every key event row of this match and sport; a constraint error
					// leaves deleted false.
					boolean deleted = false;

					try {
						final int count = db
								.delete("fm_tps_fort",
										"id_sport"
												+ " = " + idSport
												+ " and "
												+ "id_match"
												+ " = " + resultat.getId(), null);

						if (count > 0) {
							deleted = true;
						}
					} catch (final SQLiteConstraintException e) {
					}
					return deleted;
				}

		/**
		 * type is compared with the forme column, the standing type stored by
		 * insertListeDonneesClassement.
		 */
		public boolean deleteListeDonneesClassement(final long idSport,
				final long idPays, final long type) {
			boolean retour = false;

			try {
				final int count = db.delete("cla_liste_donnees",
						"id_sport" + " = " + idSport
								+ " and " + "id_pays"
								+ " = " + idPays + " and "
								+ "forme" + " = "
								+ type, null);
				if (count > 0) {
					retour = true;
				}
			} catch (final SQLiteConstraintException e) {
			}

			return retour;
		}

		/**
		 * Called first by insertFicheMatchHisto, so a new history never mixes with the previous
		 * one.
		 */
		public boolean deleteFicheMatchHisto(final Match resultat,
				final int idSport) {

			boolean retour = false;
			try {
				final int count = db.delete("histo",
						"id_sport" + " = " + idSport
								+ " and " + "id_match"
								+ " = " + resultat.getId(), null);
				if (count > 0) {
					retour = true;
				}
			} catch (final SQLiteConstraintException e) {

			}

			return retour;
		}


		/**
		 * Clears the statistics of a match before insertStatistiquesMatch writes the new ones.
		 */
		private boolean deleteStatistiquesMatch(final Match resultat,
				final int idSport) {
			boolean retour = false;
			try {
				final int count = db.delete("fm_stats",
						"id_sport" + " = " + idSport
								+ " and "
								+ "id_match" + " = "
								+ resultat.getId(), null);

				if (count > 0) {
					retour = true;
				}
			} catch (final SQLiteConstraintException e) {
			}
			return retour;
		}

		/**
		 * Supprime la liste des pays des championnats
		 * 
		 * @param idSport
		 */
		public boolean deleteListePaysClassement(final int idSport) {
			// Deletes the championships first, then the countries; the result reflects only the
			// country rows, so a sport that had championships but no countries returns false.
			boolean deleted = false;
			try {
				db.delete("cla_sous_categorie",
						"id_sport" + " = "
								+ idSport, null);
				// Only this count decides the result.
				final int count = db.delete("cla_liste_pays",
						"id_sport" + " = " + idSport,
						null);
				if (count > 0) {
					deleted = true;
				}
			} catch (final SQLiteConstraintException e) {

			}
			return deleted;
		}

		/***
		 * Supprimer les commentaires pour un sport et un match donné
		 * 
		 * @param resultat
		 * @param idSport
		 * @return true if well deleted
		 */
		public boolean deleteFicheMatchCommentaires(final Match resultat,
				final int idSport) {
			// Removes every comment of the match and sport so a new insertFicheMatchCommentaires
			// does not append to the old ones.
			boolean deleted = false;

			try {
				final int count = db
						.delete("fm_comm",
								"id_sport"
										+ " = " + idSport
										+ " and "
										+ "id_match"
										+ " = " + resultat.getId(), null);

				if (count > 0) {
					deleted = true;
				}
			} catch (final SQLiteConstraintException e) {
			}
			return deleted;
		}
		/**
		 * Supprime les cotes en fonction du match
		 * 
		 * @param resultat
		 * @param idSport
		 * @return true if rows were deleted
		 */
		public boolean deleteFicheMatchCotes(final Match resultat,
				final int idSport) {
			// Removes every bookmaker row of the match and sport; insertFicheMatchCotes only
			// appends.
			boolean deleted = false;

			try {
				final int count = db.delete("fm_cotes",
						"id_sport"
								+ " = " + idSport
								+ " and "
								+ "id_match"
								+ " = " + resultat.getId(), null);

				if (count > 0) {
					deleted = true;
				}
			} catch (final SQLiteConstraintException e) {
			}
			return deleted;
		}

		/**
		 * Supprime la composition en fonction du match
		 * 
		 * @param resultat
		 * @param idSport
		 * @return true if rows were deleted
		 */
		public boolean deleteFicheMatchCompo(final Match resultat,
				final int idSport) {
			// Removes every line-up line of the match; insertFicheMatchCompo only appends.
			boolean deleted = false;

			try {
				final int count = db.delete("fm_compo",
						"id_sport"
								+ " = " + idSport
								+ " and "
								+ "id_match"
								+ " = " + resultat.getId(), null);

				if (count > 0) {
					deleted = true;
				}
			} catch (final SQLiteConstraintException e) {
			}
			return deleted;
		}
		

		/**
		 * Clears the three tables filled by insertFicheMatchCompoTerrain: the header is matched on
		 * _id, players and substitutes on id_match, each by sport; no transaction groups the three
		 * deletes.
		 */
		public void  deleteFicheMatchCompoTerrain(final Match resultat,
				final int idSport) {
			try {
				db.delete("fm_compo_terrain",
						"id_sport"
						+ " = " + idSport + " and "
						+ "_id" 
						+ " = " + resultat.getId(), null);
								
				db.delete("fm_joueurs",
						"id_sport"
								+ " = " + idSport + " and "
								+ "id_match" 
								+ " = " + resultat.getId(), null);
				
				db.delete("fm_remplacants",
						"id_sport"
								+ " = " + idSport + " and "
								+ "id_match"
								+ " = " + resultat.getId(), null);
			} catch (final SQLiteConstraintException e) {
			}
		}

	/**
	 * Appends one row per bookmaker inside one transaction; deleteFicheMatchCotes clears earlier
	 * rows, and a null list writes nothing.
	 */
	public long insertFicheMatchCotes(Match match, int idSport, Onglet onglet)
	{
		long retour = -1;
		if(match.getListeCotes() != null)
		{
			db.beginTransaction();
			try
			{
				// Cloning the list keeps the loop independent of changes the caller makes to it
				// meanwhile.
				ArrayList<Cote> listeCoteCpy = (ArrayList<Cote>)match.getListeCotes().clone();
				for (Cote item : listeCoteCpy)
				{
		            ContentValues matchValues=new ContentValues();
					matchValues.put("cote_logo", item.getLogo());
					matchValues.put("cote_url", item.getUrl());
					matchValues.put("cote_nom", item.getNom());
					matchValues.put("cote_1", item.getCote1());
					matchValues.put("cote_n", item.getCoteN());
					matchValues.put("cote_2", item.getCote2());
					matchValues.put("id_sport", idSport);
					matchValues.put("id_match", match.getId());
					matchValues.put("time_refresh", onglet.getTimeRefresh());
					matchValues.put("date_creation", System.currentTimeMillis());
					
					retour = db.insert("fm_cotes", null, matchValues);
				}
				// Commits every bookmaker row together.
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
	 * Stores the statistics tab: the form row in fm_formes by replace, then the statistic lines
	 * and the meetings history, each with its own delete and transaction. The returned value is
	 * the fm_formes rowid only.
	 */
	public long insertFicheMatchStats(Match match, int idSport, Onglet onglet)
	{
		long retour;
		try
		{
			ContentValues matchValues=new ContentValues();
			matchValues.put("id_sport", idSport);
			// _id is the match id, so replace keeps one form row per match.
			matchValues.put("_id", match.getId());
			matchValues.put("time_refresh", onglet.getTimeRefresh());
			matchValues.put("date_creation", System.currentTimeMillis());
			// Without a form, only id, sport and timing are written, so the form fields read back
			// as NULL and is_visible as 0.
			if(match.getForme() != null)
			{
				matchValues.put("forme_j1", match.getForme().getFormeEquipe1());
				matchValues.put("forme_j2", match.getForme().getFormeEquipe2());
				matchValues.put("is_visible", (match.getForme().isPubVisible()?1:0));
			}
			//insertion dans la table principale
			retour = db.replace("fm_formes", null, matchValues);
			//insertion des stats
			insertStatistiquesMatch(match, idSport);
			//insertion de l'histo du match
			insertFicheMatchHisto(match, idSport);
		}
		catch(SQLiteConstraintException e)
		{
			retour = -1;
		}
		return retour;
	}
	
	/**
	 * Clears this match's statistics, then writes one row per map entry inside a transaction; a
	 * null map leaves the match with no statistics at all.
	 */
	private long insertStatistiquesMatch(Match match, int idSport)
	{
		//supprimer les précédentes stats
		deleteStatistiquesMatch(match, idSport);
		long retour = -1;
		if(match.getListeStats() != null)
		{
			db.beginTransaction();
			try
			{
				//remplir la bdd
				for(Map.Entry<Integer, Statistique> entry : match.getListeStats().entrySet())
				{
					// Every line repeats sport and match so getStatistiqueMatch can select them
					// without a join.
					ContentValues matchValues=new ContentValues();
					matchValues.put("id_sport", idSport);
					matchValues.put("id_match", match.getId());
					matchValues.put("is_visible", (entry.getValue().isPublicite()?1:0));
					// The map key becomes indice, which getStatistiqueMatch uses as the key again.
					matchValues.put("indice", entry.getKey());
					matchValues.put("intitule", entry.getValue().getIntitule());
					matchValues.put("valeur_j1", entry.getValue().getStatsJ1());
					matchValues.put("valeur_j2", entry.getValue().getStatsJ2());
					
					retour = db.insert("fm_stats", null, matchValues);
				}
				// Commits the statistic lines together.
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
	 * Caches the result list of one country and date. The transaction is opened even for a null
	 * list, and also covers the score rows that getMatchContentValues rewrites for each match, so
	 * a rollback undoes those too.
	 */
	public long insertListeMatchsResultat(ArrayList<Match> listeMatchs, long idSport, long idPaysChamps, long idLangue, String date)
	{
		long retour = -1;
		db.beginTransaction();
		try
		{
			if(listeMatchs != null)
			{
				// A shallow copy keeps the loop stable if the caller changes its list meanwhile.
				ArrayList<Match> listeMatchsCpy = (ArrayList<Match>)listeMatchs.clone();
				for (Match match : listeMatchsCpy)
				{
					// Keyed on (_id, id_sport): a match already cached for this sport, under any
					// date, is overwritten with the new date and country. isNewCache true sets
					// date_creation to now.
					retour = db.replace("res_liste_matchs", null, getMatchContentValues(match, idSport, idPaysChamps, -1, idLangue, date, true));
				}
			}
			// Commits the match rows and the score rows rewritten alongside them.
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
		return retour;
	}
	
	/**
	 * Same as insertListeMatchsResultat, writing into res_liste_all_matchs.
	 */
	public long insertListeAllMatchsResultat(ArrayList<Match> listeMatchs, long idSport, long idPaysChamps, long idLangue, String date)
	{
		long retour = -1;
		db.beginTransaction();
		try
		{
			if(listeMatchs != null)
			{
				ArrayList<Match> listeMatchsCpy = (ArrayList<Match>)listeMatchs.clone();
				for (Match match : listeMatchsCpy)
				{
					// Same key as res_liste_matchs, so a match is replaced for its sport whatever
					// date it had.
					retour = db.replace("res_liste_all_matchs", null, getMatchContentValues(match, idSport, idPaysChamps, -1, idLangue, date, true));
				}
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
		return retour;
	}

	/**
	 * Runs without a transaction, so each replace, and each score rewrite inside
	 * getMatchContentValues, commits on its own.
	 */
	public long insertFavoris(ArrayList<Match> listeMatchs, long idSport, long idPaysChamps, long idLangue, String date)
	{
		long retour = -1;
		try
		{
			if(listeMatchs != null)
			{
				ArrayList<Match> listeMatchsCpy = (ArrayList<Match>)listeMatchs.clone();
				for (Match match : listeMatchsCpy)
				{
					// favoris is keyed on _id alone, so the row of a match is replaced across
					// sports and dates.
					retour = db.replace("favoris", null, getMatchContentValues(match, idSport, idPaysChamps, -1, idLangue, date, true));
				}
			}
		}
		catch(SQLiteConstraintException e)
		{
			retour = -1;
		}
		return retour;
	}
	
	/**
	 * Adds the prediction text and the home and away odds to the shared match columns.
	 */
	public long insertListeMatchsPronostics(ArrayList<Match> listeMatchs, long idSport, long idPaysChamps, long idLangue, String date)
	{
		long retour = -1;
		if(listeMatchs != null)
		{
			db.beginTransaction();
			try
			{
				ArrayList<Match> listeMatchsCpy = (ArrayList<Match>)listeMatchs.clone();
				for (Match match : listeMatchsCpy)
				{
					// Building the values also rewrites the match's list scores, inside this
					// transaction.
					ContentValues matchValues = getMatchContentValues(match, idSport, idPaysChamps, -1, idLangue, date, true);
					// A null odds side is left out and then reads back NULL, since replace drops
					// the earlier row of the match.
					matchValues.put("prono_st", match.getPronostiqueSportrend());
					if (match.getCote1() != null)
						matchValues.put("cote_1", match.getCote1().getCote());
					if (match.getCote2() != null)
						matchValues.put("cote_2", match.getCote2().getCote());
		            
					// Keyed on _id alone, so the match keeps a single prediction-list row.
					retour = db.replace("pro_liste_matchs", null, matchValues);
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
	 * Caches a match sheet header; with isNewCache true, building its values also rewrites the
	 * header's scores and appends its tabs.
	 */
	public long insertFicheMatch(Match match, long idSport, long idLangue)
	{
		long retour = -1;
		try
		{
			// replace keeps a single header row per match id, and reports a failure as -1.
			retour = db.replace("fiche_match", null, getFicheMatchContentValues(match, idSport, idLangue, true));
		}
		catch(SQLiteConstraintException e)
		{
			retour = -1;
		}
		return retour;
	}
	
	/**
	 * Retourne les ContentValues associés au @match
	 * @param isNewCache Si vrai, ajoute la date de création, le rafraîchissement, le type de compo et insère scores et onglets
	 */
	private ContentValues getFicheMatchContentValues(Match match, long idSport, long idLangue, boolean isNewCache)
	{
		// Builds the fiche_match row. With isNewCache true it also writes date_creation, the
		// refresh delay and composition type, and as side effects rewrites the sheet scores
		// (match_score 1) and appends the tab rows; with false, as from majListeMatchs, none of
		// those are touched, so the header keeps its original age.
		ContentValues matchValues=new ContentValues();
		matchValues.put("_id", match.getId());
		if(match.getPub() != null)
		{
			matchValues.put("url_pub", match.getPub().getUrlWeb());
			matchValues.put("img_pub", match.getPub().getUrlImage());
		}
        // Elapsed time is written in both modes, since it changes at every refresh.
        matchValues.put("temps_ecoule", match.getTempsEcoule());
        
        if(isNewCache)
        {
        	matchValues.put("date_creation", System.currentTimeMillis());
        	matchValues.put("time_refresh", match.getTimeRefresh());
        	matchValues.put("type_compo", match.getTypeCompo());
        	// Scores are written before the header row itself; an empty or null score list leaves
        	// the previous sheet scores in place.
        	if (match.getScore() != null && match.getScore().size() > 0)
        	{
        		insertScore(match, idSport, true);
        	}
        	// Tab rows are appended with generated ids and no delete first; getOnglets collapses
        	// repeated ordre_onglet keys into one map entry.
        	if (match.getOnglets() != null && match.getOnglets().size() > 0)
            	insertOnglets(match, idSport);
        }
        // Booleans are stored as 1 or 0 so getFicheDeMatch and the favourite updates can compare
        // with integers.
        matchValues.put("favoris_match", match.isFavorites() ? 1 : 0);
        // getEquipe1 and getEquipe2 must be non-null, as both are read without a check.
        matchValues.put("id_cote_eqp_1", match.getEquipe1().getIdCotes());
        matchValues.put("id_cote_eqp_2", match.getEquipe2().getIdCotes());
        matchValues.put("eqp_1_favoris", match.getEquipe1().isFavorites() ? 1 : 0);
        matchValues.put("eqp_2_favoris", match.getEquipe2().isFavorites() ? 1 : 0);
        matchValues.put("eqp_1_nom", match.getEquipe1().getNom());
        matchValues.put("eqp_2_nom", match.getEquipe2().getNom());
        matchValues.put("etat", match.getEtat());
        matchValues.put("id_langue", idLangue);
        matchValues.put("id_sport", idSport);
        return matchValues;
	}
	
	/**
	 * Only reached from getFicheMatchContentValues with isNewCache true, that is from
	 * insertFicheMatch, which has no transaction, so this one commits the tab rows on its own.
	 */
	private void insertOnglets(Match match, long idSport)
	{
		if(match.getOnglets() != null)
		{
			// Copying into a TreeMap writes the tabs in ascending ordre_onglet order.
			TreeMap<Integer,Integer> onglets = new TreeMap<Integer,Integer>(match.getOnglets());

			db.beginTransaction();
			try
			{
				for(Map.Entry<Integer, Integer> entry : onglets.entrySet() )
				{
					// Each entry becomes one row keyed by match and sport; the map key is the
					// tab's position and the value its content.
					ContentValues initialValues = new ContentValues();
					initialValues.put("id_match", match.getId());
					initialValues.put("id_sport", idSport);
					initialValues.put("ordre_onglet", entry.getKey());
					initialValues.put("value_onglet", entry.getValue());
					
					db.insert("onglet", null, initialValues);
				}
				db.setTransactionSuccessful();
			}
			catch(SQLiteConstraintException e)
			{
				// Returning from the catch still runs finally, which ends the transaction without
				// the success mark so none of this match's tabs are kept.
				return;
			}
			finally
			{
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Caches the live list without a date; getListeDesMatchsDirect does not filter on one either.
	 * An empty or null list commits an empty transaction and returns -1.
	 */
	public long insertListeMatchsDirect(ArrayList<Match> listeMatchs, long idSport, long idPaysChamps, long idLangue, String date)
	{
		long retour = -1;
		db.beginTransaction();
		try
		{
			if (listeMatchs != null && listeMatchs.size() > 0)
			{
				ArrayList<Match> listeMatchsCpy = (ArrayList<Match>) listeMatchs.clone();
				for (Match match : listeMatchsCpy)
				{
					// Keyed on _id alone, so a match seen again replaces its previous live row
					// whatever sport it was stored under.
					retour = db.replace(
							"dir_liste_matchs",
							null,
							getMatchContentValues(match, idSport,
									idPaysChamps, -1, idLangue, null, true));
				}
			}
			db.setTransactionSuccessful();
		}
		catch (SQLiteConstraintException e)
		{
			retour = -1;
		}
		finally
		{
			db.endTransaction();
		}
		return retour;
	}
	
	/**
	 * Caches calendar matches under one calendar key. Each row gets the round fields, then either
	 * date_nba or journee_param, leaving the other NULL. Example: idLigue 7 with journees "12"
	 * stores journee_param "7_12"; journees "" or "-1" stores ALL. getCalendrier and
	 * deleteCalendrier rebuild the same key, so they need the id passed here as idLigue.
	 */
	public long insertCalendrier(ArrayList<Match> listeMatchs, long idSport, long idLangue, long idPays, long idLigue, String journees, String dateNBA, boolean isNBA)
	{
		long retour = -1;
		db.beginTransaction();
		try
		{
			if(listeMatchs != null)
			{
				// Clone of the caller's list; the loop does not see later changes to it.
				ArrayList<Match> listeMatchsCpy = (ArrayList<Match>)listeMatchs.clone();
				for (Match match : listeMatchsCpy)
				{
					// idPays becomes id_pays, the country filter used by getCalendrier and
					// deleteCalendrier.
					ContentValues matchValues = getMatchContentValues(match, idSport, idPays, idLigue, idLangue, null, true);
					matchValues.put("journee", match.getJournee());
					matchValues.put("journee_max", match.getJourneeMax());
					matchValues.put("date_journee", match.getDateJournee());
					matchValues.put("nba", match.isNBA()?1:0);
					matchValues.put("nba_param", match.getNBAParams());
					// isNBA decides which key column is filled, and must match the flag used when
					// reading and deleting.
					if(isNBA)
					{
						if(dateNBA != null && !dateNBA.equals(""))
							matchValues.put("date_nba", idLigue+"_"+dateNBA);
						else
							matchValues.put("date_nba", "ALL");
					}
					else
					{
						// A null journees is handled here as the full calendar, unlike in
						// deleteCalendrier.
						if(journees != null && !journees.equals("") && !journees.equals("-1"))
							matchValues.put("journee_param", idLigue+"_"+journees);
						else
							matchValues.put("journee_param", "ALL");
					}
		            // getMatchContentValues already set date_creation; this puts it again just
		            // before the insert.
		            matchValues.put("date_creation", System.currentTimeMillis());
					
					// insertOrThrow, unlike insert, throws on a constraint error; the catch then
					// makes the whole batch roll back and return -1, so one duplicate key discards
					// every row of the call.
					retour = db.insertOrThrow("cla_calendrier", null, matchValues);
				}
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
		return retour;
	}
	
	/**
	 * Retourne les ContentValues associés au @match
	 * @param isNewCache Si vrai, ajoute la date de création
	 */
	private ContentValues getMatchRefreshContentValues(Match match, long idSport, long idPaysChamps, long idLigue, long idLangue, String date, boolean isNewCache)
	{
		// Values for updating an existing match row. Compared with getMatchContentValues it leaves
		// out id_sport, id_langue, date and the three ordre columns, so updates keep those;
		// match.getDebut() must be non-null. It still rewrites the list scores as a side effect.
		ContentValues initialValues = new ContentValues();
		initialValues.put("_id", match.getId());
		initialValues.put("img_champ", match.getImgChampionnat());
		initialValues.put("img_pays", match.getImgPays());
		initialValues.put("id_pays", idPaysChamps);
		initialValues.put("libelle_pays", match.getLibellePays());
		initialValues.put("libelle_champ", match.getLibelleChampionnat());
		initialValues.put("id_champ", match.getIdChampionnat());
		initialValues.put("id_cote_champ", match.getIdCoteChampionnat());
		initialValues.put("temps_ecoule", match.getTempsEcoule());
		initialValues.put("etat", match.getEtat());
		// Stored as milliseconds since the epoch; getMatchFromCursor turns it back into a Date.
		initialValues.put("debut", match.getDebut().getTime());
		initialValues.put("nom_groupe", match.getNomGroup());
		initialValues.put("phase_compet", match.getPhaseCompetition());
		initialValues.put("id_eqp_1", match.getEquipe1().getId());
		initialValues.put("eqp_1_nom", match.getEquipe1().getNom());
		initialValues.put("id_cote_eqp_1", match.getEquipe1().getIdCotes());
		initialValues.put("eqp_1_favoris", match.getEquipe1().isFavorites()?1:0);
		// put with a Boolean is bound as 1 or 0, which the == 1 test in getMatchFromCursor reads
		// back correctly.
		initialValues.put("eqp_1_gagnant", match.getEquipe1().isGagnant());
		initialValues.put("eqp_1_img", match.getEquipe1().getImg());
		initialValues.put("eqp_1_cartons", match.getEquipe1().getCartons());
		initialValues.put("id_eqp_2", match.getEquipe2().getId());
		initialValues.put("eqp_2_nom", match.getEquipe2().getNom());
		initialValues.put("id_cote_eqp_2", match.getEquipe2().getIdCotes());
		initialValues.put("eqp_2_favoris", match.getEquipe2().isFavorites()?1:0);
		initialValues.put("eqp_2_img", match.getEquipe2().getImg());
		initialValues.put("eqp_2_gagnant", match.getEquipe2().isGagnant());
		initialValues.put("eqp_2_cartons", match.getEquipe2().getCartons());
		initialValues.put("videos_disponibles", match.isVideosDisponibles()?1:0);
		// The score rewrite happens while building the values, before the caller's update runs.
		if (match.getScore() != null && match.getScore().size() > 0)
		{
			insertScore(match, idSport, false);
		}
		
		initialValues.put("favoris_champ", match.isFavoritesChampionnat()?1:0);
		initialValues.put("favoris_match", match.isFavorites());
        
		// majListeMatchs passes false, so refreshed rows keep their original date_creation and do
		// not look newer to the age filters.
		if(isNewCache)
			initialValues.put("date_creation", System.currentTimeMillis());
		
		return initialValues;
	}
	
	/**
	 * Retourne les ContentValues associés au @match
	 * @param date Ajoutée si non nulle
	 * @param isNewCache Si vrai, ajoute la date de création
	 */
	private ContentValues getMatchContentValues(Match match, long idSport, long idPaysChamps, long idLigue, long idLangue, String date, boolean isNewCache)
	{
		// Builds the full set of columns shared by every match-list table; a null match gives
		// empty ContentValues.
		ContentValues initialValues = new ContentValues();
		
		if(match != null)
		{
			initialValues.put("_id", match.getId());
			initialValues.put("img_champ", match.getImgChampionnat());
			initialValues.put("img_pays", match.getImgPays());
			initialValues.put("id_pays", idPaysChamps);
			initialValues.put("libelle_pays", match.getLibellePays());
			initialValues.put("libelle_champ", match.getLibelleChampionnat());
			initialValues.put("id_champ", match.getIdChampionnat());
			initialValues.put("id_cote_champ", match.getIdCoteChampionnat());
			initialValues.put("temps_ecoule", match.getTempsEcoule());
			initialValues.put("etat", match.getEtat());
			// A null start time leaves debut unset; getMatchFromCursor then reads 0 and builds a
			// Date at the epoch.
			if(match.getDebut() != null)
				initialValues.put("debut", match.getDebut().getTime());
			initialValues.put("nom_groupe", match.getNomGroup());
			initialValues.put("phase_compet", match.getPhaseCompetition());
			initialValues.put("id_eqp_1", match.getEquipe1().getId());
			initialValues.put("eqp_1_nom", match.getEquipe1().getNom());
			initialValues.put("id_cote_eqp_1", match.getEquipe1().getIdCotes());
			initialValues.put("eqp_1_favoris", match.getEquipe1().isFavorites() ? 1 : 0);
			initialValues.put("eqp_1_gagnant", match.getEquipe1().isGagnant());
			initialValues.put("eqp_1_img", match.getEquipe1().getImg());
			initialValues.put("eqp_1_cartons", match.getEquipe1().getCartons());
			initialValues.put("id_eqp_2", match.getEquipe2().getId());
			initialValues.put("eqp_2_nom", match.getEquipe2().getNom());
			initialValues.put("id_cote_eqp_2", match.getEquipe2().getIdCotes());
			initialValues.put("eqp_2_favoris", match.getEquipe2().isFavorites() ? 1 : 0);
			initialValues.put("eqp_2_img", match.getEquipe2().getImg());
			initialValues.put("eqp_2_gagnant", match.getEquipe2().isGagnant());
			initialValues.put("eqp_2_cartons", match.getEquipe2().getCartons());
			// Rewrites this match's list scores (match_score 0) while the values are being built,
			// so the score rows change even if the caller's later insert or replace fails.
			if (match.getScore() != null && match.getScore().size() > 0)
			{
				insertScore(match, idSport, false);
			}

			
			// Favourite flags are kept per row so the favourite methods can update them by odds id
			// or match id.
			initialValues.put("favoris_champ", match.isFavoritesChampionnat() ? 1 : 0);
			initialValues.put("favoris_match", match.isFavorites());
			initialValues.put("ordre_champ", match.getOrdreChampionnat());
			initialValues.put("ordre_pays", match.getOrdrePays());
			initialValues.put("ordre_match", match.getOrdreMatch());
			// Language and sport come from the parameters and are what every list reader filters
			// on.
			initialValues.put("id_langue", idLangue);
			initialValues.put("videos_disponibles", match.isVideosDisponibles()?1:0);
			initialValues.put("id_sport", idSport);
			// A null date leaves the column unset, which insertListeMatchsDirect relies on.
			if (date != null)
				initialValues.put("date", date);
			
			if(isNewCache)
				initialValues.put("date_creation", System.currentTimeMillis());
		}
		return initialValues;
	}


	/**
	 * Replaces a match's scores of one kind: the rows with the same match_score flag are deleted
	 * first, for any sport, then each Score is inserted with the given sport. isFicheMatch selects
	 * the flag, 1 for sheet headers and 0 for list rows.
	 */
	private void insertScore(Match match, long idSport, boolean isFicheMatch) {
		// The delete runs before the null check, so a null list still removes the previous scores
		// of that kind.
		deleteAllScoreForMatch(match.getId(), isFicheMatch);
		ArrayList<Score> listScore = match.getScore();
		try{
			if(listScore!=null){
				@SuppressWarnings("unchecked")
				ArrayList<Score> listScoreCpy = (ArrayList<Score>) match.getScore().clone();
				for (Score score : listScoreCpy) {				
					ContentValues initialValues = new ContentValues();
					// A constraint exception on one score ends the loop; the scores already
					// inserted stay.
					try{
						initialValues.put("id_match", match.getId());
						initialValues.put("id_sport", idSport);
						initialValues.put("score_j1", score.getScoreJ1());
						initialValues.put("score_j2", score.getScoreJ2());
						initialValues.put("ordre", score.getOrdre());
						initialValues.put("match_score", isFicheMatch ? 1 : 0);
						// The flag written here is the one getScore filters on when reading.
						db.insert("score", null, initialValues);
					}catch(SQLiteConstraintException e){
						break;				
					}

				}
			}
		}catch(SQLiteConstraintException e){
		}
	}

	/**
	 * Builds the filter from the match id and flag; example: idMatch 42 with ficheMatch true gives
	 * "id_match = 42 and match_score = 1". Returns true when at least one row was removed.
	 */
	private boolean deleteAllScoreForMatch(long idMatch, boolean ficheMatch) {
		String requette;
		requette = "id_match = " + idMatch;
		if(ficheMatch){
			requette += " and match_score = 1";
		}else{
			requette += " and match_score = 0";	
		}
		return db.delete("score", requette, null) > 0;
	}

	/**
	 * Supprime les dates de matchs du sport et du pays
	 */
	public boolean deleteDateMatchs(long idSport, long idPays) {
		// Clears the dates of one sport and country before insertDateMatchs stores a new list,
		// since that table only appends.
		boolean ok = false;

		try{
			ok = db.delete("date_matchs", "id_sport = " + idSport +
					" and " +
					"id_pays = " + idPays,
					null) > 0;
		}catch(SQLiteConstraintException e){
			ok = false;
		}


		return ok;
	}
	
	/**
	 * Supprime les dates de matchs pronostics du sport et du pays
	 */
	public boolean deleteDateMatchsPronostics(long idSport, long idPays) {
		boolean ok = false;

		try{
			ok = db.delete("date_matchs_pronostics", "id_sport = " + idSport +
					" and " +
					"id_pays = " + idPays,
					null) > 0;
		}catch(SQLiteConstraintException e){
			ok = false;
		}


		return ok;
	}

	/**
	 * Supprime les dates de matchs du sport pour les ligues donnees
	 */
	public boolean deleteDateMatchsUSA(long idSport, String idLigues) {
		// idLigues is bound as a LIKE pattern: without % it matches the same text only, ignoring
		// ASCII case, and each _ in it matches any single character. getDateMatchsUSA reads with
		// the same test.
		boolean ok = false;
		try{
			ok = db.delete("date_matchs", "id_sport = " + idSport +
					" and " +
					"id_champ LIKE ?",
					new String[]{String.valueOf(idLigues)}) > 0;
		}catch(SQLiteConstraintException e){
			ok = false;
		}


		return ok;
	}
	
	/**
	 * Supprime les dates de matchs favoris du sport
	 */
	public boolean deleteDateMatchsFavoris(long idSport) {
		// The favourite dates are kept per sport only, so every country's rows for the sport go.
		boolean ok = false;
		try{
			ok = db.delete("date_matchs_favoris", "id_sport = " + idSport,null) > 0;
		}catch(SQLiteConstraintException e){
			ok = false;
		}
	

		return ok;
	}

	/**
	 * Insere les donnees a la table correspondante
	 */
	public boolean insertDateMatchs(ArrayList<DateCalendrier> listeDates, long idSport, long idPays) {
		// The result is true when the last insert produced a rowid; an empty list or a rolled-back
		// batch gives false.
		long retour = -1;
		if(listeDates!=null){
			db.beginTransaction();
			try{
				@SuppressWarnings("unchecked")
				ArrayList<DateCalendrier> listeDatesCpy = (ArrayList<DateCalendrier>) listeDates.clone();
				// One row per date; the table only appends, so deleteDateMatchs must run first to
				// avoid duplicates.
				for (DateCalendrier date : listeDatesCpy) {				
					ContentValues initialValues = new ContentValues();
					initialValues.put("id_pays", idPays);
					initialValues.put("id_sport", idSport);
					initialValues.put("libelle_date", date.getDate());
					initialValues.put("libelle_date_aff", date.getString());
					initialValues.put("nb_match", date.getNbMatch());

					// Shared timestamp source for the age filter in getDateMatchs.
					initialValues.put("date_creation", System.currentTimeMillis());
					retour = db.insert("date_matchs", null, initialValues);

				}
				db.setTransactionSuccessful();
			}catch(SQLiteConstraintException e){
				retour = -1;
			}finally{
				db.endTransaction();
			}
		}
		return retour > 0;
	}
	

	/**
	 * Insere les donnees a la table correspondante
	 */
	public boolean insertDateMatchsPronostics(ArrayList<DateCalendrier> listeDates, long idSport, long idPays) {
		// Same as insertDateMatchs for the prediction dates.
		long retour = -1;
		if(listeDates!=null){
			db.beginTransaction();
			try{
				@SuppressWarnings("unchecked")
				ArrayList<DateCalendrier> listeDatesCpy = (ArrayList<DateCalendrier>) listeDates.clone();
				for (DateCalendrier date : listeDatesCpy) {				
					ContentValues initialValues = new ContentValues();
					initialValues.put("id_pays", idPays);
					initialValues.put("id_sport", idSport);
					initialValues.put("libelle_date", date.getDate());
					initialValues.put("libelle_date_aff", date.getString());
					initialValues.put("nb_match", date.getNbMatch());

					initialValues.put("date_creation", System.currentTimeMillis());
					retour = db.insert("date_matchs_pronostics", null, initialValues);

				}
				db.setTransactionSuccessful();
			}catch(SQLiteConstraintException e){
				retour = -1;
			}finally{
				db.endTransaction();
			}
		}
		return retour > 0;
	}
	
	/**
	 * Insere les donnees a la table correspondante
	 */
	public boolean insertDateMatchsUSA(ArrayList<DateCalendrier> listeDates, long idSport, String idLigues) {
		// Stores league dates keyed by the league string in id_champ; id_pays and libelle_date_aff
		// stay NULL and nb_match is empty text.
		long retour = -1;
		if(listeDates!=null){
			db.beginTransaction();
			try{
				@SuppressWarnings("unchecked")
				ArrayList<DateCalendrier> listeDatesCpy = (ArrayList<DateCalendrier>) listeDates.clone();
				for (DateCalendrier date : listeDatesCpy) {				
					ContentValues initialValues = new ContentValues();
					// The league string is the LIKE pattern later matched by getDateMatchsUSA and
					// deleteDateMatchsUSA.
					initialValues.put("id_champ", idLigues);
					initialValues.put("id_sport", idSport);
					initialValues.put("libelle_date", date.getDate());
					initialValues.put("nb_match", "");
					initialValues.put("date_creation", System.currentTimeMillis());
					retour = db.insert("date_matchs", null, initialValues);

				}
				db.setTransactionSuccessful();
			}catch(SQLiteConstraintException e){
				retour = -1;
			}finally{
				db.endTransaction();
			}
		}
		return retour > 0;
	}
	
	/**
	 * Insere les donnees a la table correspondante
	 */
	public boolean insertDateMatchsFavoris(ArrayList<DateCalendrier> listeDates, long idSport, long idPays) {
		// No date_creation is written because date_matchs_favoris has no such column.
		long retour = -1;
		if(listeDates!=null){
			db.beginTransaction();
			try{
				@SuppressWarnings("unchecked")
				ArrayList<DateCalendrier> listeDatesCpy = (ArrayList<DateCalendrier>) listeDates.clone();
				for (DateCalendrier date : listeDatesCpy) {				
					ContentValues initialValues = new ContentValues();
					initialValues.put("id_pays", idPays);
					initialValues.put("id_sport", idSport);
					initialValues.put("libelle_date", date.getDate());
					initialValues.put("libelle_date_aff", date.getString());
					initialValues.put("nb_match", date.getNbMatch());
					retour = db.insert("date_matchs_favoris", null, initialValues);

				}
				db.setTransactionSuccessful();
			}catch(SQLiteConstraintException e){
				retour = -1;
			}finally{
				db.endTransaction();
			}
		}
		return retour > 0;
	}
	
	/**
	 * Supprime la liste des pays resultats du sport pour la date
	 */
	public boolean deleteListePaysResultat(int idSport, String date) {
		// String.valueOf turns a null date into the text null, so such a call matches no row
		// stored with a NULL date.
		return db.delete("res_liste_pays", "id_sport = " + idSport + " and " +
				"date = ?", new String[]{String.valueOf(date)}) > 0;
	}
	/**
	 * Supprime la liste des pays pronostics du sport
	 */
	public boolean deleteAllListePaysPronostic(int idSport) {
		// Removes the prediction countries of every language and date for the sport.
		return db.delete("pro_liste_pays", "id_sport=" + idSport, null) > 0;
	}

	/**
	 * Supprime la liste des matchs resultats du sport pour la date
	 */	
	public boolean deleteListeMatchsResultat(long idSport, long idPaysChamps, String date) {
		// Deletes by sport and date across every country.
		return db.delete("res_liste_matchs", "id_sport=" + idSport + " and " +
				"date = ?", new String[]{String.valueOf(date)}) > 0;
	}
	/**
	 * Supprime la liste de tous les matchs resultats du sport pour la date
	 */	
	public boolean deleteListeAllMatchsResultat(long idSport, long idPaysChamps, String date) {
		return db.delete("res_liste_all_matchs", "id_sport=" + idSport + " and " +
				"date = ?", new String[]{String.valueOf(date)}) > 0;
	}

	/**
	 * Supprime les donnees des favoris
	 * @param idSport le sport des favoris
	 */
	public boolean viderFavoris(long idSport, String date){
		// Without a date, every favourite of the sport is removed; with one, only that date's
		// rows.
		return db.delete("favoris", "id_sport=" + idSport +
				(date != null ? " and date = ?" : ""),
				date != null ? new String[]{date} : null) > 0;
	}

	/**
	 * Supprime la liste des matchs pronostics du sport
	 */	
	public boolean deleteListeMatchsPronostics(long idSport, long idPaysChamps) {
		// Clears the sport's whole prediction list, every country and date.
		return db.delete("pro_liste_matchs", "id_sport=" + idSport,null) > 0;
	}

	public boolean deleteListeMatchsDirect(long idSport){
		// Clears the sport's live list before insertListeMatchsDirect stores the new one.
		return db.delete("dir_liste_matchs", "id_sport=" + idSport, null) > 0;
	}

	public ArrayList<Categorie> getListePaysResultat(long idSport, long idLangue, String date, long time, long deltaT) throws SQLException {
		// -1 marks that no row has been read yet; the first row's creation time becomes the view's
		// cache date.
		long date_cache = -1;
		ArrayList<Categorie> listeCategories = new ArrayList<Categorie>();
		// Example for the age test below: with time 100000 and deltaT 60000, a row created at
		// 40001 is kept and one at 40000 is not, whereas the getters that test date_creation >=
		// time - deltaT also keep 40000.
		Categorie categorie;
		// only rows created less than deltaT before time are kept
		Cursor c = db.query(true, "res_liste_pays", new String[]{
				"_id",
				"id_sport",
				"id_pays",
				"id_langue",
				"img",
				"date",
				"libelle",
				"match",
				"match_live",
				"ordre",
				"date_creation",
		}, 			
		"id_sport = " + idSport + 
		" and " + 
		"id_langue = " + idLangue+
		" and " + 
		"date = ? " +
		"and "+deltaT+" - ("+time+" - date_creation) > 0" ,
		new String[]{String.valueOf(date)}, null,null,null, null);
		// isFirst stays false for an empty cursor, which skips the loop and the cache-date update.
		if (c != null) {
			c.moveToFirst();
		}
		if (c != null && c.isFirst()) {
			do {
				// Only the first row sets date_cache; rows of one batch share their timestamp
				// anyway.
				if(date_cache == -1){
					date_cache = c.getLong(c.getColumnIndex("date_creation"));
				}

				categorie = new Categorie();

				// The country id comes from id_pays, not from the table's generated _id.
				categorie.setId(c.getLong(c.getColumnIndex("id_pays")));
				categorie.setIdSport(idSport);
				categorie.setImg(c.getString(c.getColumnIndex("img")));
				categorie.setLibelle(c.getString(c.getColumnIndex("libelle")));
				categorie.setMatchs(c.getInt(c.getColumnIndex("match")));
				categorie.setMatchsLive(c.getInt(c.getColumnIndex("match_live")));
				categorie.setOrdre(c.getInt(c.getColumnIndex("ordre")));
				
				listeCategories.add(categorie);

			} while (c.moveToNext());

			// Only reached when a row was found, so an empty or stale cache leaves the view's
			// cached date as it was.
			updateTimeCache((int) idSport,date_cache,time,Vue.TypeVue.RESULTAT);
		}
		// Closing the cursor releases its window; the categories were already copied out.
		c.close();

		return listeCategories;

	}

	/**
	 * Stores date_cache on the view's entry in the Cache object; idSport and time take no part,
	 * and a view without an entry is skipped.
	 */
	private void updateTimeCache(int idSport, long date_cache,long time,Vue.TypeVue view) {
		
		if(Cache.getInstance(context).football.timeCacheByView.get(view) != null){
			Cache.getInstance(context).football.timeCacheByView.get(view).dateCache = date_cache;	
		}
		
	}

	/**
	 * Retourne la liste des pays pronostics
	 */
	public ArrayList<Categorie> getPronosticsPays(int idSport, int idLangue, String date, long time, long deltaT) {
		// Rows created at or after time - deltaT count as fresh; example: time 100000 and deltaT
		// 60000 keep rows from 40000 on.
		long delai = time - deltaT;
		long date_cache = -1;
		ArrayList<Categorie> listePays = new ArrayList<Categorie>();
		Categorie categorie;
		Cursor c = db.query(true, "pro_liste_pays", new String[]{"*"}, 			
				"id_sport = " + idSport + 
				" and id_langue = " + idLangue+
				" and date = ? " +
				"and date_creation >= " + delai
				,
				new String[]{String.valueOf(date)}, null,null,null, null);
		if (c != null) {
			c.moveToFirst();
		}
		if (c != null && c.isFirst()) {
			do {
				if(date_cache == -1){
					date_cache = c.getLong(c.getColumnIndex("date_creation"));
				}

				categorie = new Categorie();

				categorie.setId(c.getLong(c.getColumnIndex("id_pays")));
				categorie.setIdSport(idSport);
				categorie.setImg(c.getString(c.getColumnIndex("img")));
				categorie.setLibelle(c.getString(c.getColumnIndex("libelle")));
				categorie.setMatchs(c.getInt(c.getColumnIndex("match")));
				categorie.setOrdre(c.getInt(c.getColumnIndex("ordre")));

				listePays.add(categorie);

			} while (c.moveToNext());
			updateTimeCache(idSport,date_cache,time, Vue.TypeVue.PRONOSTICS);
		}
		c.close();

		return listePays;
	}

	/**
	 * Reads the cached results of one country and date; each match also gets its list scores by a
	 * separate query inside getMatchFromCursor.
	 */
	public ArrayList<Match> getListeDesMatchsResultat(long idSport, long idLangue, long idPaysChamps, String date, long time, long deltaT){
		long delai = time - deltaT;
		long date_cache = -1;
		ArrayList<Match> listeMatchs = new ArrayList<Match>();		
		Cursor c = db.query(true, "res_liste_matchs", new String[]{"*"},
				"id_sport = " + idSport + 
				" and id_langue = " + idLangue + 
				" and id_pays = " + idPaysChamps +
				" and date = ? " +
				"and date_creation >= " + delai,
				new String[]{String.valueOf(date)}, null,null,null, null);
		if (c != null) {
			c.moveToFirst();
		}
		if (c != null && c.isFirst()) {
			do {
				if(date_cache == -1){
					date_cache = c.getLong(c.getColumnIndex("date_creation"));
				}

				// false leaves the calendar-only columns out, as this table has none.
				Match match = getMatchFromCursor(c, idSport, false);
				listeMatchs.add(match);

			} while (c.moveToNext());
			updateTimeCache((int) idSport,date_cache,time, Vue.TypeVue.LISTE_MATCH_RES);

		}
		c.close();

		return listeMatchs;
	}
	
	/**
	 * Same read as getListeDesMatchsResultat on res_liste_all_matchs, reporting to its own view
	 * entry.
	 */
	public ArrayList<Match> getAllListeDesMatchsResultat(long idSport, long idLangue, long idPaysChamps, String date, long time, long deltaT){
		long delai = time - deltaT;
		long date_cache = -1;
		ArrayList<Match> listeMatchs = new ArrayList<Match>();
		Cursor c = db.query(true, "res_liste_all_matchs", new String[]{"*"},
				"id_sport = " + idSport + 
				" and id_langue = " + idLangue + 
				" and id_pays = " + idPaysChamps +
				" and date = ? " +
				"and date_creation >= " + delai,
				new String[]{String.valueOf(date)}, null,null,null, null);
		if (c != null) {
			c.moveToFirst();
		}
		if (c != null && c.isFirst()) {
			do {
				if(date_cache == -1){
					date_cache = c.getLong(c.getColumnIndex("date_creation"));
				}
		
				Match match = getMatchFromCursor(c, idSport, false);
				listeMatchs.add(match);

			} while (c.moveToNext());
			updateTimeCache((int) idSport,date_cache,time, Vue.TypeVue.LISTE_MATCH_RES_ALL);

		}
		c.close();

		return listeMatchs;
	}

	/**
	 * The live list is filtered by sport, language and age only; no date is stored for it.
	 */
	public ArrayList<Match> getListeDesMatchsDirect(long idSport, long idLangue, long idPaysChamps, String date, long time, long deltaT){
		long delai = time - deltaT;
		long date_cache = -1;
		ArrayList<Match> listeMatchs = new ArrayList<Match>();		
		Cursor c = db.query(true, "dir_liste_matchs", new String[]{"*"},
				"id_sport = " + idSport + 
				" and id_langue = " + idLangue + 
				" and date_creation >= " + delai,
				null, null,null,null, null);
		if (c != null) {
			c.moveToFirst();
		}
		if (c != null && c.isFirst()) {
			do {
				if(date_cache == -1){
					date_cache = c.getLong(c.getColumnIndex("date_creation"));
				}

				Match match = getMatchFromCursor(c, idSport, false);
				listeMatchs.add(match);

			} while (c.moveToNext());
			updateTimeCache((int) idSport,date_cache,time, Vue.TypeVue.DIRECT);

		}
		c.close();

		return listeMatchs;
	}

	/**
	 * Favourites are filtered by sport, language, age and date; the country is not part of the
	 * filter.
	 */
	public ArrayList<Match> getFavoris(long idSport, long idLangue, long idPaysChamps, String date, long time, long deltaT){
		long delai = time - deltaT;
		long date_cache = -1;
		ArrayList<Match> listeMatchs = new ArrayList<Match>();		
		Cursor c = db.query(true, "favoris", new String[]{"*"},
				"id_sport = " + idSport + 
				" and id_langue = " + idLangue + 
				" and date_creation >= " + delai + 
				" and date = ?",
				new String[]{String.valueOf(date)}, null,null,null, null);
		if (c != null) {
			c.moveToFirst();
		}
		if (c != null && c.isFirst()) {
			do {
				if(date_cache == -1){
					date_cache = c.getLong(c.getColumnIndex("date_creation"));
				}

				Match match = getMatchFromCursor(c, idSport, false);
				listeMatchs.add(match);

			} while (c.moveToNext());
			updateTimeCache((int) idSport,date_cache,time, Vue.TypeVue.FAVORIS);

		}
		c.close();
		return listeMatchs;
	}

	/**
	 * Empties every cache table except alertes, so the ids of alerts already seen survive; each
	 * DELETE runs as its own statement, without a transaction.
	 */
	public void viderBase(){
		db.execSQL("DELETE FROM parametres");
		db.execSQL("DELETE FROM res_liste_pays");  
		db.execSQL("DELETE FROM pro_liste_pays");  		
		db.execSQL("DELETE FROM res_liste_matchs");
		db.execSQL("DELETE FROM res_liste_all_matchs");
		db.execSQL("DELETE FROM score");  
		db.execSQL("DELETE FROM dir_liste_matchs");
		db.execSQL("DELETE FROM pro_liste_matchs");
		db.execSQL("DELETE FROM onglet");  
		db.execSQL("DELETE FROM fiche_match");
		db.execSQL("DELETE FROM date_matchs");
		db.execSQL("DELETE FROM date_matchs_pronostics");
		db.execSQL("DELETE FROM date_matchs_favoris");  
		db.execSQL("DELETE FROM fm_comm");  
		db.execSQL("DELETE FROM fm_compo");
		db.execSQL("DELETE FROM fm_compo_terrain");
		db.execSQL("DELETE FROM fm_joueurs");  
		db.execSQL("DELETE FROM fm_remplacants");
		db.execSQL("DELETE FROM fm_cotes");
		db.execSQL("DELETE FROM fm_prono");
		db.execSQL("DELETE FROM fm_formes");  
		db.execSQL("DELETE FROM fm_stats");  
		db.execSQL("DELETE FROM histo");
		db.execSQL("DELETE FROM fm_tps_fort");
		db.execSQL("DELETE FROM fm_video");  
		db.execSQL("DELETE FROM cla_liste_pays");  		
		db.execSQL("DELETE FROM cla_sous_categorie");
		db.execSQL("DELETE FROM cla_liste_donnees");
		db.execSQL("DELETE FROM cla_calendrier");
		db.execSQL("DELETE FROM favoris");
	}


	// construit un match a partir de la ligne courante du curseur
	private Match getMatchFromCursor(Cursor c, long idSport, boolean isClassement) {
		// Rebuilds a match from the cursor's current row. isClassement must be true only for
		// cla_calendrier cursors, because the round columns it then reads exist in no other match
		// table and getColumnIndex would return -1.
		Match resultat = new Match();	
		
		// recupère des champs communs à tous les matchs
		resultat.setId(c.getLong(c.getColumnIndex("_id")));
		
		// id_pays holds the country id the writer was given, which for calendars is the category
		// id.
		resultat.setIdPays(c.getLong(c.getColumnIndex("id_pays")));
		resultat.setImgPays(c.getString(c.getColumnIndex("img_pays")));
		resultat.setLibellePays(c.getString(c.getColumnIndex("libelle_pays")));
		
		resultat.setLibelleChampionnat(c.getString(c.getColumnIndex("libelle_champ")));
		resultat.setIdChampionnat(c.getLong(c.getColumnIndex("id_champ")));
		resultat.setIdCoteChampionnat(c.getLong(c.getColumnIndex("id_cote_champ")));
						
		resultat.setTempsEcoule(c.getString(c.getColumnIndex("temps_ecoule")));
		resultat.setEtat(c.getInt(c.getColumnIndex("etat")));

		// The calendar fields are read only here, so matches from other tables keep their default
		// round values.
		if (isClassement){
			resultat.setNBA((c.getInt(c.getColumnIndex("nba")) == 1));
			resultat.setNBAParams(c.getString(c.getColumnIndex("nba_param")));
			resultat.setJournee(c.getInt(c.getColumnIndex("journee")));
			resultat.setJourneeMax(c.getInt(c.getColumnIndex("journee_max")));
			resultat.setDateJournee(c.getString(c.getColumnIndex("date_journee")));
		}
		
		// A NULL debut reads as 0, giving a Date at the epoch.
		resultat.setDebut(new Date(c.getLong(c.getColumnIndex("debut"))));
		resultat.setNomGroup(c.getString(c.getColumnIndex("nom_groupe")));
		resultat.setPhaseCompetition(c.getString(c.getColumnIndex("phase_compet")));

		// Teams are rebuilt from their id, name and odds id, with "" and null passed as the two
		// middle arguments.
		resultat.setEquipe1(new Equipe(c.getLong(c.getColumnIndex("id_eqp_1")), 
				c.getString(c.getColumnIndex("eqp_1_nom")), "",  null, 
				c.getLong(c.getColumnIndex("id_cote_eqp_1"))));
		
		resultat.setEquipe2(new Equipe(c.getLong(c.getColumnIndex("id_eqp_2")), 
				c.getString(c.getColumnIndex("eqp_2_nom")), "", null, 
				c.getLong(c.getColumnIndex("id_cote_eqp_2"))));
		
		
		// Flags stored as 1 or 0, or as bound booleans, come back through the == 1 test.
		resultat.getEquipe1().setFavorites(c.getInt(c.getColumnIndex("eqp_1_favoris")) == 1);
		resultat.getEquipe1().setGagnant(c.getInt(c.getColumnIndex("eqp_1_gagnant")) == 1);
		resultat.getEquipe1().setImg(c.getString(c.getColumnIndex("eqp_1_img")));
		resultat.getEquipe1().setCartons(c.getInt(c.getColumnIndex("eqp_1_cartons")));		
		
		resultat.getEquipe2().setFavorites(c.getInt(c.getColumnIndex("eqp_2_favoris")) == 1);
		resultat.getEquipe2().setImg(c.getString(c.getColumnIndex("eqp_2_img")));
		resultat.getEquipe2().setGagnant(c.getInt(c.getColumnIndex("eqp_2_gagnant")) == 1);
		resultat.getEquipe2().setCartons(c.getInt(c.getColumnIndex("eqp_2_cartons")));		
		
		// pas de score pour les etats 1 et 4
		if (resultat.getEtat() == Match.A_VENIR || resultat.getEtat() == Match.REPORTE)
			resultat.setScore(null);
		else{
			// Only list scores are fetched here (match_score 0); sheet scores are read by
			// getFicheDeMatch.
			ArrayList<Score> listeScores = getScore(resultat.getId(), idSport, false);
			resultat.setScore(listeScores);			
		}
		
		// Favourite flags read here reflect the latest majFavoris updates made in place.
		resultat.setFavoritesChampionnat(c.getInt(c.getColumnIndex("favoris_champ")) == 1);
		resultat.setFavorites(c.getInt(c.getColumnIndex("favoris_match")) == 1);

		resultat.setOrdreChampionnat(c.getInt(c.getColumnIndex("ordre_champ")));
		resultat.setOrdrePays(c.getInt(c.getColumnIndex("ordre_pays")));
		resultat.setOrdreMatch(c.getInt(c.getColumnIndex("ordre_match")));
		resultat.setVideosDisponibles(c.getInt(c.getColumnIndex("videos_disponibles")) == 1);
		
		
		return resultat;
	}
	
	// recupere la liste des scores d'un match
	private ArrayList<Score> getScore(long id, long idSport, boolean isFicheMatch){
		// Fetches the scores of a match of one kind and sorts them with ComparatorScoreByOrdre; no
		// rows give an empty list, never null.
		Cursor c = db.query(true, "score", 
				new String[] {"*"},
				"id_sport = " + idSport + " and " + "id_match" + " = " 
						+ id + " and " + "match_score" + " = " + (isFicheMatch ? "1" : "0"),
				null,
				null, null, null, null);  	
		if (c != null) {
			c.moveToFirst();
		}
		ArrayList<Score> listScore = new ArrayList<Score>();
		// Each row becomes a Score built from both sides' values and its position.
		if (c != null && c.isFirst()){
			do {
				Score unScore = new Score(c.getInt(c.getColumnIndex("score_j1")),
						c.getInt(c.getColumnIndex("score_j2")),
						c.getInt(c.getColumnIndex("ordre")));
				listScore.add(unScore);
			} while(c.moveToNext());
		}
		
		c.close();
		
		// Sorting after reading makes the order independent of the order rows were inserted or
		// returned.
		Collections.sort(listScore, new ComparatorScoreByOrdre());
		
		return listScore;
	}
	
	// recupere la liste des matchs pronostics d'une date
	public ArrayList<Match> getListeDesMatchsPronostics(long idSport,
			long idPaysChamps, long idLangue, String date, long time, long deltaT) {

		long delai = time - deltaT;
		long date_cache = -1;
		
		ArrayList<Match> resultat = new ArrayList<Match>();
		
		// Filtered by sport, language, country, date and the inclusive age cutoff.
		Cursor c = db.query(true, "pro_liste_matchs", new String[] {"*"},
				"id_sport" + " = " + idSport + " and " + "id_langue" 
						+ " = " + idLangue + " and " + "id_pays" 
						+ " = " + idPaysChamps + " and " + "date" 
						+ " = ? and " + "date_creation" + " >= " + delai, 
				new String[] {String.valueOf(date)}, null, null, null, null); 
		
		if (c != null){
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			do {
				if (date_cache == -1)
					date_cache = c.getLong(c.getColumnIndex("date_creation"));
				
			    // Prediction fields are added on top of the common match fields.
			    Match unMatch = getMatchFromCursor(c, idSport, false);
			    unMatch.setPronostiqueSportrend(c.getString(c.getColumnIndex("prono_st")));
			    // Only the odds value is cached for list rows, so the other Pronostic fields are
			    // empty strings.
			    unMatch.setCote1(new Pronostic(c.getString(c.getColumnIndex("cote_1")), "", "", ""));			    
			    unMatch.setCote2(new Pronostic(c.getString(c.getColumnIndex("cote_2")), "", "", ""));
			    resultat.add(unMatch);			    
			} while(c.moveToNext());
			
			updateTimeCache((int)idSport, date_cache, time, Vue.TypeVue.LISTE_MATCH_PRO);
		}
		
		c.close();
		return resultat;
	}

	// recupere l'entete de la fiche d'un match
	public boolean getFicheDeMatch(long idSport, long idLangue, Match match, long time) {
		
		// Fills the given match in place from the cached header, its sheet scores and its tabs.
		// Example age test: time 1000000, refresh delay 30000 and date_creation 975000 give 970000
		// <= 975000, so the header is fresh; a delay of 0 never expires.
		long date_cache = 0;
		
		boolean isValide = false;		
		Cursor c = db.query(true, "fiche_match", new String[] {"*"},
				"id_sport" + " = " + idSport + " and " + "id_langue" 
						+ " = " + idLangue + " and " + "_id" + " = " + match.getId(), 
				null, null, null, null, null); 
		
		
		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			// Any header row makes the result a candidate; the age test at the end decides.
			isValide = true;
			
			// Sheet scores (match_score 1) are kept apart from the list scores of the same match.
			ArrayList<Score> listeScores = getScore(match.getId(), idSport, true);
			match.setScore(listeScores);

			// recuperation des autres donnees
			match.setTempsEcoule(c.getString(c.getColumnIndex("temps_ecoule")));
			match.setEtat(c.getInt(c.getColumnIndex("etat")));

			// The ad is rebuilt from image and link only, with 0 for both timing arguments.
			match.setPub(new Publicite(c.getString(c.getColumnIndex("img_pub")), 
					0, 
					0, 
					c.getString(c.getColumnIndex("url_pub"))));
			
			// Replaces the match's tab map with the cached one.
			match.setOnglets(getOnglets(match.getId(), idSport));

			// Both teams of the passed match must be non-null, and the cached names must not be
			// NULL, since replace is called on them.
			match.getEquipe1().setNom(c.getString(c.getColumnIndex("eqp_1_nom")));
			match.getEquipe2().setNom(c.getString(c.getColumnIndex("eqp_2_nom")));

			// Every asterisk is removed from the cached team names before display.
			match.getEquipe1().setNom(match.getEquipe1().getNom().replace("*", ""));
			match.getEquipe2().setNom(match.getEquipe2().getNom().replace("*", ""));
			
			match.setTypeCompo(c.getInt(c.getColumnIndex("type_compo")));						
			
			// The header's refresh delay goes back into the match before the age test below uses
			// it.
			match.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
			
			date_cache = c.getLong(c.getColumnIndex("date_creation"));
		}
		
		c.close();
		
		// The view's cache date is only updated when the header is fresh by age, not when it is
		// kept only because the match has ended.
		if (isValide){
			if (time - match.getTimeRefresh() <= date_cache){
				updateTimeCache((int)idSport, date_cache, time, Vue.TypeVue.FICHE_MATCH);
			}
		}
		
		// un match dans l'etat 3 reste valide quel que soit l'age du cache
		return isValide && (match.getTimeRefresh() == 0 
				|| time - match.getTimeRefresh() <= date_cache 
				|| match.getEtat() == Match.TERMINE);
	}

	// recupere la fiche d'un match de temps forts
	public boolean getFicheMatchTpsForts(long idLangue, Match resultat,
			Onglet onglet, final int idSport, final long time) {
		// Fills the key events of the match. The refresh delay and creation time come from the
		// last row, and the rows are valid while time - delay <= date_creation or the delay is 0.
		long date_cache = 0;
		boolean isValide = false;		
		ArrayList<Detail> detailsButs = new ArrayList<Detail>();
		Cursor c = db.query(true, "fm_tps_fort", new String[] {"*"},
				"id_sport" + " = " + idSport + " and "
						+ "id_match" + " = " + resultat.getId(),
				null, null, null, null, null);

		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			isValide = true;
			do {
				// Events keep the cursor's row order, which is not sorted here.
				detailsButs.add(new Detail(c.getInt(c.getColumnIndex("tfr_type")), 
						c.getString(c.getColumnIndex("tfr_texte")), 
						c.getString(c.getColumnIndex("tfr_tps")), 
						c.getString(c.getColumnIndex("tfr_passeur")),
						c.getInt(c.getColumnIndex("tfr_equipe"))));
				date_cache = c.getLong(c.getColumnIndex("date_creation"));
				// Sets the tab's refresh delay even when the data is then judged stale.
				onglet.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
			} while(c.moveToNext());

			resultat.setListeDetails(detailsButs);
		}
		
		c.close();
		
		// A stale cache returns false, but the events were already set on the match.
		if (isValide)
			isValide = onglet.getTimeRefresh() == 0 
				|| time - onglet.getTimeRefresh() <= date_cache;
		
		return isValide;
	}

	// recupere les onglets de la fiche du match
	private TreeMap<Integer, Integer> getOnglets(long id, long idSport) {
		Cursor mCursor = db.query(true, "onglet",  
				new String[] {"*"},  
				"id_sport" + " = " + idSport + " and " 
						+ "id_match" + " = " + id, 
				null, null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		TreeMap<Integer, Integer> list = new TreeMap<Integer, Integer>();
		if (mCursor != null && mCursor.isFirst()) {
			do {
				// When two rows share an ordre_onglet, the later row in the cursor overwrites the
				// earlier one in the map.
				list.put(mCursor.getInt(mCursor.getColumnIndex("ordre_onglet")),  mCursor.getInt(mCursor.getColumnIndex("value_onglet")));
			} while(mCursor.moveToNext());
		}
		mCursor.close();
		
		return list;
	}


	// Recupere une liste de date des matchs d'un pays grace a un curseur
	public ArrayList<DateCalendrier> getDateMatchs(final LiveFootball application, long idSport, long idLangue, 
			long idPays, final long time, long deltaT) {

		long delai = time - deltaT;
		long date_cache = -1;
		
		ArrayList<DateCalendrier> liste = new ArrayList<DateCalendrier>();

		Cursor c= db.query(true, "date_matchs", 
				new String[] {"*"}, 
				"id_sport" + " = " + idSport + " and " + "id_pays" + " = " + idPays
						+ " and " + "date_creation" + " >= " + delai, 
				null, null, null, null, null);  

		if(c != null){
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			do {
				if (date_cache == -1)
					date_cache = c.getLong(c.getColumnIndex("date_creation"));
				// libelle_date and nb_match go into the constructor; the display label is set
				// separately.
				DateCalendrier date = new DateCalendrier(c.getString(c.getColumnIndex("libelle_date")), c.getString(c.getColumnIndex("nb_match")));
				date.setString(c.getString(c.getColumnIndex("libelle_date_aff")));						
				liste.add(date);
			}while(c.moveToNext());

			updateTimeCache((int)idSport, date_cache, time, Vue.TypeVue.DATES_MATCHS_RESULTAT);
		}

		c.close();

		return liste;
	}

	// Recupere une liste de date pour les matchs pronostics grace a un curseur
	public ArrayList<DateCalendrier> getDateMatchsPronostics(final LiveFootball application, long idSport, long idLangue, 
			long idPays, final long time, long deltaT) {

		long delai = time - deltaT;
		long date_cache = -1;
		
		ArrayList<DateCalendrier> liste = new ArrayList<DateCalendrier>();

		Cursor c= db.query(true, "date_matchs_pronostics",
				new String[] {"*"}, 
				"id_sport" + " = " + idSport + " and " + "id_pays" + " = " + idPays
				+ " and " + "date_creation" + " >= " + delai, 
				null, null, null, null, null);  

		if(c != null){
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()){

			// A row whose display label equals the localized all-predictions string is rebuilt
			// with the one-argument constructor, because it carries no date or match count of its
			// own.
			do {
				if (date_cache == -1)
					date_cache = c.getLong(c.getColumnIndex("date_creation"));
				DateCalendrier date = null; 
				// la date "tous les pronos" n'a ni date ni nombre de matchs
				if (c.getString(c.getColumnIndex("libelle_date_aff")).equals(context.getString(R.string.tous_les_pronos)))
					date = new DateCalendrier(context.getString(R.string.tous_les_pronos));
				else{
					date = new DateCalendrier(c.getString(c.getColumnIndex("libelle_date")), c.getString(c.getColumnIndex("nb_match")));
					date.setString(c.getString(c.getColumnIndex("libelle_date_aff")));
				}						
				liste.add(date);
			}while(c.moveToNext());
			
			updateTimeCache((int)idSport, date_cache, time, Vue.TypeVue.DATES_MATCHS_PRONOSTICS);
		}

		c.close();

		return liste;
	}

	// Recupere une liste de date pour les matchs favoris grace a un curseur
	public ArrayList<DateCalendrier> getDateMatchsFavoris(final LiveFootball application, long idSport, long idLangue, 
			long idPays) {
		
		// No age filter, since date_matchs_favoris has no date_creation; the view's cached date is
		// not updated either.
		ArrayList<DateCalendrier> liste = new ArrayList<DateCalendrier>();

		Cursor c= db.query(true, "date_matchs_favoris", new String[] {"*"}, 
				"id_sport" + " = " + idSport + " and " 
				+ "id_pays" + " = " + idPays 
				, null, null, null, null, null); 

		if (c != null){
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()){

			do {
				DateCalendrier date = new DateCalendrier(c.getString(c.getColumnIndex("libelle_date")), c.getString(c.getColumnIndex("nb_match")));
				date.setString(c.getString(c.getColumnIndex("libelle_date_aff")));						
				liste.add(date);
			}while(c.moveToNext());
		}

		c.close();

		return liste;
	}

	// Recupere une liste de date pour les matchs Classements grace a un curseur
	public ArrayList<DateCalendrier> getDateMatchsUSA(long idSport,  
			long idLangue, String idLigues, final long time, long deltaT) {

		// Reads league dates stored by insertDateMatchsUSA, matched with the same LIKE test on
		// id_champ; only libelle_date is kept, with an empty match count.
		long delai = time - deltaT;
		long date_cache = -1;
		
		ArrayList<DateCalendrier> liste = new ArrayList<DateCalendrier>();

		String requete = "id_sport" + " = " + idSport
				+ " and " + "id_champ" + " LIKE ?"
				+ " and " + "date_creation" + " >= " + delai;
		
		Cursor c= db.query(true, "date_matchs", 
				new String[] {"*"}, 
				requete, 
				new String[] {String.valueOf(idLigues)}, null, null, null, null);  

		if (c != null){
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()){

			// Each date keeps only its stored value, and the first row sets the cache date for the
			// standings view.
			do {
				if (date_cache == -1)
					date_cache = c.getLong(c.getColumnIndex("date_creation"));
				//liste se compose uniquement de l'affichage de la date
				liste.add(new DateCalendrier(c.getString(c.getColumnIndex("libelle_date")), ""));
			}while(c.moveToNext());
			
			updateTimeCache((int)idSport, date_cache, time, Vue.TypeVue.DATES_MATCHS_CLASSEMENT);
		}

		c.close();

		return liste;
	}


	// recupere la fiche pronostique du match
	public boolean getFicheMatchProno(int idSport, long idLangue,	Match resultat,	Onglet onglet, final long time) {
		// Restores the prediction tab into the match and the tab's refresh delay into onglet, then
		// applies the usual age test.
		long date_cache = 0;
		boolean isValide = false;		
		Cursor c = db.query(true, "fm_prono", new String[] {"*"},
				"id_sport" + " = " + idSport + " and "
						+ "_id" + " = " + resultat.getId(),				
				null, null, null, null, null);

		if (c != null){
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			isValide = true;
			// Each outcome is rebuilt from its odds text and bookmaker link; the last two fields
			// stay empty.
			resultat.setCote1(new Pronostic(c.getString(c.getColumnIndex("cote_1")),
					c.getString(c.getColumnIndex("cote_1_url")),"",""));
			resultat.setCoteN(new Pronostic(c.getString(c.getColumnIndex("cote_n")),
					c.getString(c.getColumnIndex("cote_n_url")),"",""));
			resultat.setCote2(new Pronostic(c.getString(c.getColumnIndex("cote_2")),
					c.getString(c.getColumnIndex("cote_2_url")),"",""));
			resultat.setJustification(c.getString(c.getColumnIndex("justification")));
			resultat.setConseil(c.getString(c.getColumnIndex("conseil")));
			resultat.setPronostiqueSportrend(c.getString(c.getColumnIndex("prono_st")));
			
			// The stored delay goes into onglet before the age test reads it.
			onglet.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
			date_cache = c.getLong(c.getColumnIndex("date_creation"));
		}
		c.close();
		
		// A delay of 0 keeps the row valid whatever its age.
		if (isValide){
			isValide = onglet.getTimeRefresh() == 0 
					|| time - onglet.getTimeRefresh() <= date_cache;
		}
		
		return isValide;
	}

	// recupere la fiche composition du match sous forme terrain
	public boolean getFicheMatchCompoTerrain(int idSport, long idLangue, Match resultat, Onglet onglet, final long time) {

		// Rebuilds the composition from fm_compo_terrain, then adds starting players and
		// substitutes from their own tables; the age test uses only this header's delay and
		// creation time.
		long date_cache = 0;
		
		boolean isValide = false;
		Cursor c = db.query(true, "fm_compo_terrain",  
				new String[] {"*"},  
				"id_sport" + " = " + idSport + " and " 
						+ "_id" + " = " + resultat.getId(),				
						null, null, null, null, null);
		
		if (c != null){
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			isValide = true;

			// Goalkeepers get ordre 0; NULL columns come back as a null name and zeros.
			JoueurFoot gardienEquipe1 = new JoueurFoot(c.getString(c.getColumnIndex("goal_nom_e1")) , 
					c.getInt(c.getColumnIndex("goal_num_e1")),
					c.getInt(c.getColumnIndex("goal_remplacement_e1")),
					c.getInt(c.getColumnIndex("goal_carton_e1")),
					0);
			
			JoueurFoot gardienEquipe2 = new JoueurFoot(c.getString(c.getColumnIndex("goal_nom_e2")) , 
					c.getInt(c.getColumnIndex("goal_num_e2")),
					c.getInt(c.getColumnIndex("goal_remplacement_e2")),
					c.getInt(c.getColumnIndex("goal_carton_e2")),
					0);

			Composition unCompo = new Composition();
		
			unCompo.setArbitre(c.getString(c.getColumnIndex("arbitre")));
			unCompo.setEntraineurEquipe1(c.getString(c.getColumnIndex("entraineur_e1")));
			unCompo.setEntraineurEquipe2(c.getString(c.getColumnIndex("entraineur_e2")));
			
			unCompo.setGardienEquipe1(gardienEquipe1);
			unCompo.setGardienEquipe2(gardienEquipe2);
		
			unCompo.setMaillotEquipe1(c.getInt(c.getColumnIndex("maillot_e1")));
			unCompo.setMaillotEquipe2(c.getInt(c.getColumnIndex("maillot_e2")));
			
			// Players and substitutes are attached to the new Composition before it is set on the
			// match.
			getJoueurs(unCompo, resultat.getId(), idSport);
			getRemplacants(unCompo, resultat.getId(), idSport);

			// The new Composition replaces whatever composition the match held before.
			resultat.setComposition(unCompo);

			// The header's delay drives the age test; the player tables carry no timing of their
			// own.
			onglet.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
			date_cache = c.getLong(c.getColumnIndex("date_creation"));
		}
		
		c.close();
		
		if (isValide){
			isValide = onglet.getTimeRefresh() == 0 
					|| time - onglet.getTimeRefresh() <= date_cache;
		}
		
		return isValide;
	}

	// recupere la liste des joueurs sur la composition
	private void getJoueurs(Composition composition, long id, long idSport) {
		// Groups each player row into its team's formation map by ligne, creating the line's list
		// on first use; rows with an equipe other than 1 or 2 are skipped. The maps returned by
		// getFormationEquipe1 and getFormationEquipe2 must be non-null.
		Cursor c = db.query(true, "fm_joueurs", new String[] {"*"}, 
				"id_sport" + " = " + idSport + " and "
						+ "id_match" + " = " + id, 
				null, null, null, null, null);

		if (c != null){
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			do {
				JoueurFoot joueur = new JoueurFoot(c.getString(c.getColumnIndex("nom_joueur")),
						c.getInt(c.getColumnIndex("num_joueur")), 
						c.getInt(c.getColumnIndex("remplacement")),
						c.getInt(c.getColumnIndex("carton")),
						c.getInt(c.getColumnIndex("ordre")));

				// The formation line saved by insertJoueurs from the map key.
				int ligne = c.getInt(c.getColumnIndex("ligne")); 
				switch (c.getInt(c.getColumnIndex("equipe"))){
					case 1:	// ajout dans l'equipe 1										
							// The first player of a line creates its list; later players of that
							// line are appended in cursor order.
							if (!composition.getFormationEquipe1().containsKey(ligne)){
								ArrayList<JoueurFoot> liste = new ArrayList<JoueurFoot>();
								composition.getFormationEquipe1().put(ligne, liste);							
							}
							composition.getFormationEquipe1().get(ligne).add(joueur);
						break;

					case 2: //ajout dans l'equipe 2
							if (!composition.getFormationEquipe2().containsKey(ligne)){
								ArrayList<JoueurFoot> liste = new ArrayList<JoueurFoot>();
								composition.getFormationEquipe2().put(ligne, liste);							
							}
							composition.getFormationEquipe2().get(ligne).add(joueur);
						break;

					default:
						break;
				}
			} while(c.moveToNext());
		}		
		
		c.close();
		
	}


	private void getRemplacants(Composition composition, long idMatch, long idSport) {
		Cursor c = db.query(true, "fm_remplacants", new String[] { "*" }, 
				"id_sport" +  " = " + idSport + " and " + "id_match" + " = " + idMatch, null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			
			do {
				// Each row rebuilds a pair of substitutes, one per team, appended to the
				// composition's list.
				composition.getRemplacants().add(new ItemEquipe(
						new JoueurFoot(c.getString(c.getColumnIndex("j1_nom")),
								c.getInt(c.getColumnIndex("j1_num")),
								c.getInt(c.getColumnIndex("j1_terrain")),
								c.getInt(c.getColumnIndex("j1_action"))
								),
						new JoueurFoot(c.getString(c.getColumnIndex("j2_nom")),
										c.getInt(c.getColumnIndex("j2_num")),
										c.getInt(c.getColumnIndex("j2_terrain")),
										c.getInt(c.getColumnIndex("j2_action"))
										)
								));
				
			} while(c.moveToNext());
		}
		
		c.close();
	}
	
	/**
	 * Restores the line-up lines; the list is cleared only when cached rows exist, so on a miss
	 * the match keeps its previous lines.
	 */
	public boolean getFicheMatchCompo(int idSport, long idLangue, Match resultat, Onglet onglet, long time) {
		
		boolean isVisible = false;
		long date_creation = 0;
		Cursor c = db.query(true, "fm_compo", new String[] { "*" }, 
				"id_sport" +  " = " + idSport + " and " + "id_match" + " = " + resultat.getId(), null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			isVisible = true;
			
			// getListeJoueurs must return a non-null list, as it is cleared and filled in place.
			resultat.getListeJoueurs().clear();
			
			do {
				resultat.getListeJoueurs().add(new ItemEquipe(
						new JoueurFoot(c.getString(c.getColumnIndex("j1_nom")),
								c.getInt(c.getColumnIndex("j1_num")),
								c.getInt(c.getColumnIndex("j1_terrain")),
								c.getInt(c.getColumnIndex("j1_action"))
								),
						new JoueurFoot(c.getString(c.getColumnIndex("j2_nom")),
										c.getInt(c.getColumnIndex("j2_num")),
										c.getInt(c.getColumnIndex("j2_terrain")),
										c.getInt(c.getColumnIndex("j2_action"))
										)
								));

				// Every row overwrites the delay and creation time, so the last row's values
				// decide the age test.
				onglet.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
				date_creation = c.getLong(c.getColumnIndex("date_creation"));
			} while (c.moveToNext());
		}
		
		c.close();
		
		// Valid when rows were found and the data is not stale: a delay of 0 never expires,
		// otherwise time - delay must not exceed date_creation.
		return isVisible && !(onglet.getTimeRefresh() != 0 && time - onglet.getTimeRefresh() > date_creation);
	}
	
	/**
	 * The statistics load fills the match, but the result comes from getFormeEtHistorique alone,
	 * so cached statistics without a fm_formes row still give false.
	 */
	public boolean getFicheMatchStats(int idSport, long idLangue, Match resultat, Onglet onglet, long time) {
		
		getStatistiqueMatch(idSport, idLangue, resultat, onglet, time);
		return getFormeEtHistorique(idSport, idLangue, resultat, onglet, time);
		
	}
	
	/**
	 * Has no age test of its own; the form row's timing covers the whole tab.
	 */
	private boolean getStatistiqueMatch(int idSport, long idLangue, Match resultat, Onglet onglet, long time) {
		
		boolean isVisible = false;
		
		Cursor c = db.query(true, "fm_stats", new String[] { "*" }, 
				"id_sport" +  " = " + idSport + " and " + "id_match" + " = " + resultat.getId(), null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			isVisible = true;
			
			resultat.getListeStats().clear();
			
			do {
				// The constructor takes the ad flag stored as is_visible.
				Statistique stat = new Statistique(c.getInt(c.getColumnIndex("is_visible")) == 1);
				stat.setIntitule(c.getString(c.getColumnIndex("intitule")));
				stat.setStatsJ1(c.getInt(c.getColumnIndex("valeur_j1")));
				stat.setStatsJ2(c.getInt(c.getColumnIndex("valeur_j2")));
			
				// indice restores the map key written by insertStatistiquesMatch.
				resultat.getListeStats().put(c.getInt(c.getColumnIndex("indice")), stat);
			} while (c.moveToNext());
		}
		
		c.close();
		
		return isVisible;
	}
	
	/**
	 * Loads the form and, only when the form row exists, the meetings history.
	 */
	private boolean getFormeEtHistorique(int idSport, long idLangue, Match resultat, Onglet onglet, long time) {
		boolean isVisible = false;
		long date_creation = 0;
		Cursor c = db.query(true, "fm_formes", new String[] { "*" }, 
				"id_sport" +  " = " + idSport + " and " + "_id" + " = " + resultat.getId(), null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			isVisible = true;
			Forme forme = new Forme();
			forme.setFormeEquipe1(c.getString(c.getColumnIndex("forme_j1")));
			forme.setFormeEquipe2(c.getString(c.getColumnIndex("forme_j2")));
			// Team names come from the match object, not from the cache.
			forme.setNomEquipe1(resultat.getEquipe1().getNom());
			forme.setNomEquipe2(resultat.getEquipe2().getNom());
			forme.setPubVisible(c.getInt(c.getColumnIndex("is_visible")) == 1);
			resultat.setForme(forme);
			onglet.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
			date_creation = c.getLong(c.getColumnIndex("date_creation"));

			// A null history is left as it is here; getHistorique then works on whatever
			// getHistorique() returns.
			if (resultat.getHistorique() != null) {
				resultat.getHistorique().clear();
			}
			
			getHistorique(resultat, idSport);
		
			
		}
		
		c.close();
		// Same age rule as the other tabs, applied to the form row's delay and creation time.
		return isVisible && !(onglet.getTimeRefresh() != 0 && time - onglet.getTimeRefresh() > date_creation);
	}
	
	/**
	 * Rebuilds the bookmaker list and the best odds per outcome. Each best value starts at 0 and
	 * keeps the largest getFloat seen; example: cote_1 values 1.8 and 2.1 give 2.1. A NULL odds
	 * reads as 0 and never raises the maximum.
	 */
	public boolean getFicheMatchCotes(int idSport, long idLangue, Match resultat, Onglet onglet, long time) {
		boolean isVisible = false;
		long date_creation = 0;
		float m1 = 0, mn = 0, m2 = 0;
		Cursor c = db.query(true, "fm_cotes", new String[] { "*" }, 
				"id_sport" +  " = " + idSport + " and " + "id_match" + " = " + resultat.getId(), null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			isVisible = true;
			resultat.getListeCotes().clear();
			
			do {
				// The last row's delay and creation time are the ones the age test uses.
				onglet.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
				date_creation = c.getLong(c.getColumnIndex("date_creation"));
			
				if (m1 < c.getFloat(c.getColumnIndex("cote_1"))) {
					m1 = c.getFloat(c.getColumnIndex("cote_1"));
				}
				
				if (mn < c.getFloat(c.getColumnIndex("cote_n"))) {
					mn = c.getFloat(c.getColumnIndex("cote_n"));
				}
				
				if (m2 < c.getFloat(c.getColumnIndex("cote_2"))) {
					m2 = c.getFloat(c.getColumnIndex("cote_2"));
				}
				
				// The list keeps the odds as text from the same columns used for the numeric
				// comparison.
				resultat.getListeCotes().add(new Cote(c.getString(c.getColumnIndex("cote_logo")),
						c.getString(c.getColumnIndex("cote_url")),
						c.getString(c.getColumnIndex("cote_1")),
						c.getString(c.getColumnIndex("cote_n")),
						c.getString(c.getColumnIndex("cote_2")),
						c.getString(c.getColumnIndex("cote_nom"))));
				
			} while (c.moveToNext());
			
			// The best values are only set when rows exist; on a miss the match keeps its earlier
			// values.
			resultat.setMeilleurCote1(m1);
			resultat.setMeilleurCoteN(mn);
			resultat.setMeilleurCote2(m2);
		}
		
		c.close();
		// Same age rule as the other tabs.
		return isVisible && !(onglet.getTimeRefresh() != 0 && time - onglet.getTimeRefresh() > date_creation);
	}
	
	
	public boolean getFicheMatchCommentaires(int idSport, long idLangue, Match resultat, Onglet onglet, long time) {
		boolean isVisible = false;
		long date_creation = 0;
		Cursor c = db.query(true, "fm_comm", new String[] { "*" }, 
				"id_sport" +  " = " + idSport + " and " + "id_match" + " = " + resultat.getId(), null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			isVisible = true;			
			// Cleared only when cached rows exist, so a miss leaves the previous comments.
			resultat.getCommentaire().clear();
			
			do {
				// Every row overwrites the delay and creation time, leaving the last row's values
				// for the age test.
				onglet.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
				date_creation = c.getLong(c.getColumnIndex("date_creation"));
			
				Commentaire comm = new Commentaire();
				
				comm.setTexte(c.getString(c.getColumnIndex("comm_texte")));
				comm.setImg(c.getString(c.getColumnIndex("comm_img")));
				comm.setUrl(c.getString(c.getColumnIndex("comm_url")));
				comm.setTempsDeJeu(c.getString(c.getColumnIndex("comm_tps")));
				
				resultat.getCommentaire().add(comm);
				
			} while (c.moveToNext());
		}
		
		c.close();
		return isVisible && !(onglet.getTimeRefresh() != 0 && time - onglet.getTimeRefresh() > date_creation);
	}
	
	/**
	 * Rebuilds the history entries; each gets both teams from the current match, swapped as
	 * needed, and a single score.
	 */
	private void getHistorique(Match matchActif, long idSport) {
		
		Cursor c = db.query(true, "histo", new String[] { "*" }, 
				"id_sport" +  " = " + idSport + " and " + "id_match" + " = " + matchActif.getId(), null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			
			// getHistorique() must return a non-null list, as it is cleared and filled in place.
			matchActif.getHistorique().clear();
			
			do {
					Historique histo = new Historique();
					
					// domicile == 0: the match was played at the second team's ground
					if (c.getInt(c.getColumnIndex("domicile")) == 0) {
						histo.setEquipe1(matchActif.getEquipe2());
						histo.setEquipe2(matchActif.getEquipe1());
					} else {
						histo.setEquipe1(matchActif.getEquipe1());
						histo.setEquipe2(matchActif.getEquipe2());
					}
					
					histo.setLibelleChampionnat(c.getString(c.getColumnIndex("libelle_champ")));
					histo.setDateDebut(c.getString(c.getColumnIndex("date")));
								
					// The score list of each entry holds only this one score, the first one saved
					// by insertFicheMatchHisto.
					histo.getScore().add(new Score(c.getInt(c.getColumnIndex("score_j1")),
							c.getInt(c.getColumnIndex("score_j2"))));
		
					matchActif.getHistorique().add(histo);
			} while(c.moveToNext());
		}
		
		c.close();
	}
	
	/**
	 * Reads fresh standings countries; each one triggers an extra query for its championships.
	 */
	public ArrayList<Categorie> getListePaysClassement(int idSport, int idLangue, long time, long delta) {

		long delai = time - delta, date_cache = -1; 
		
		ArrayList<Categorie> listeCategories = new ArrayList<Categorie>();
		
		Cursor c = db.query(true, "cla_liste_pays", new String[] { "*" }, 
				"id_sport" +  " = " + idSport + " and " + "id_langue" + " = " + idLangue + " and " + "date_creation" + " >= " + delai, 
				null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			
			do {
					if (date_cache == -1) {
						date_cache = c.getLong(c.getColumnIndex("date_creation"));
					}
					
					Categorie categorie = new Categorie();
					
					categorie.setId(c.getLong(c.getColumnIndex("id_pays")));
					categorie.setIdSport(idSport);
					categorie.setImg(c.getString(c.getColumnIndex("img")));
					categorie.setLibelle(c.getString(c.getColumnIndex("libelle")));
					categorie.setOrdre(c.getInt(c.getColumnIndex("ordre")));
					// Championships are fetched by sport and country id, with no language or age
					// filter.
					categorie.setSousCategorie(getSousCategorie(categorie.getId(), idSport));
					
					listeCategories.add(categorie);
					
			} while(c.moveToNext());
			
			// The standings view's cache date comes from the first country row.
			updateTimeCache(idSport, date_cache, time, Vue.TypeVue.CLASSEMENT);
		}
		
		c.close();
		
		return listeCategories;
	}
	
	/**
	 * No age filter: championships are used as long as their country row passed one.
	 */
	private ArrayList<Categorie> getSousCategorie(long idPays, int idSport) { 
		ArrayList<Categorie> listeCategories = new ArrayList<Categorie>();
		
		Cursor c = db.query(true, "cla_sous_categorie", new String[] { "*" }, 
				"id_sport" +  " = " + idSport + " and " + "id_pays" + " = " + idPays, null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			
			do {
					Categorie categorie = new Categorie();
					
					// The championship's id comes from id_champ, not from the table's generated
					// _id.
					categorie.setId(c.getLong(c.getColumnIndex("id_champ")));
					categorie.setIdSport(idSport);
					categorie.setLibelle(c.getString(c.getColumnIndex("libelle")));
					
					listeCategories.add(categorie);
					
			} while(c.moveToNext());
			
		}
		
		c.close();
		
		return listeCategories;
	}
	
	/**
	 * idCategorie matches id_pays and idSousCategorie matches forme, the standing type; language
	 * is not filtered.
	 */
	public ArrayList<Equipe> getListeDonneesClassement(long idSport, long idLangue, long idCategorie, long idSousCategorie, long time, long delta) {

		long delai = time - delta, date_cache = -1; 
		
		ArrayList<Equipe> listeDonnees = new ArrayList<Equipe>();
		
		Cursor c = db.query(true, "cla_liste_donnees", new String[] { "*" }, 
				"id_sport" +  " = " + idSport + " and " + "id_pays" + " = " + idCategorie + " and " + 
				"forme" + " = " + idSousCategorie + " and " + "date_creation" + " >= " + delai, 
				null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			
			do {
					if (date_cache == -1) {
						date_cache = c.getLong(c.getColumnIndex("date_creation"));
					}
					
					Equipe donnee = new Equipe();
					
					// Each stored flag comes back as a boolean through an == 1 test.
					donnee.setFavorites(c.getInt(c.getColumnIndex("favorite_equipe")) == 1);
					donnee.setId(c.getLong(c.getColumnIndex("id_equipe")));
					donnee.setNom(c.getString(c.getColumnIndex("libelle")));
					donnee.setIdChampionnat(c.getLong(c.getColumnIndex("id_champ")));
					donnee.setPoints(c.getInt(c.getColumnIndex("equipe_pts")));
					donnee.setVD(c.getInt(c.getColumnIndex("equipe_vd")));
					donnee.setDD(c.getInt(c.getColumnIndex("equipe_dd")));
					donnee.setND(c.getInt(c.getColumnIndex("equipe_nd")));
					donnee.setBPD(c.getInt(c.getColumnIndex("equipe_bpd")));
					donnee.setBCD(c.getInt(c.getColumnIndex("equipe_bcd")));
					donnee.setVE(c.getInt(c.getColumnIndex("equipe_ve")));
					donnee.setDE(c.getInt(c.getColumnIndex("equipe_de")));
					donnee.setNE(c.getInt(c.getColumnIndex("equipe_ne")));
					donnee.setBPE(c.getInt(c.getColumnIndex("equipe_bpe")));
					donnee.setBCE(c.getInt(c.getColumnIndex("equipe_bce")));
					donnee.setJ(c.getInt(c.getColumnIndex("equipe_j")));
					donnee.setPlace(c.getInt(c.getColumnIndex("equipe_place")));
					donnee.setIdCotes(c.getLong(c.getColumnIndex("equipe_id_cote")));
					donnee.setNBA(c.getInt(c.getColumnIndex("equipe_nba")) == 1);
					donnee.setIdCoteChampionnat(c.getLong(c.getColumnIndex("id_cote_champ")));
					donnee.setPointsDom(c.getInt(c.getColumnIndex("equipe_pts_dom")));
					donnee.setPointsExt(c.getInt(c.getColumnIndex("equipe_pts_ext")));
					donnee.setLibelleChampionnat(c.getString(c.getColumnIndex("libelle_champ")));
					donnee.setOrdreChampionnat(c.getInt(c.getColumnIndex("ordre_champ")));
					donnee.setToutesRondes(c.getInt(c.getColumnIndex("toutes_rondes")) == 1);
					donnee.setForme(c.getInt(c.getColumnIndex("forme_visible")) == 1);
					donnee.setDirect(c.getInt(c.getColumnIndex("direct")) == 1);
					donnee.setEvolution(c.getInt(c.getColumnIndex("evolution")));
					donnee.setCouleurClassement(c.getInt(c.getColumnIndex("couleur_classement")));
					donnee.setClassementJoueurs(c.getInt(c.getColumnIndex("classement_buteurs")) == 1);
					donnee.setClassementPasseurs(c.getInt(c.getColumnIndex("classement_passeurs")) == 1);
					donnee.setFicheEquipe(c.getInt(c.getColumnIndex("fiche_equipe_visible")) == 1);
					
					listeDonnees.add(donnee);
					
			} while(c.moveToNext());
			
			// The standings data view's cache date comes from the first row.
			updateTimeCache((int)idSport, date_cache, time, Vue.TypeVue.LISTE_DONNEES_CLASSEMENT);
		}
		
		c.close();
		
		
		return listeDonnees;
	}
	
	/**
	 * Reads a calendar page by the same key insertCalendrier wrote. Example: isNBA false,
	 * idSousCategorie 12 and journeeEnCours "5" add journee_param = '12_5'; journeeEnCours "" or
	 * "-1" reads the ALL rows. sqlEscapeString wraps the key in single quotes and doubles any
	 * quote inside it.
	 */
	public ArrayList<Match> getCalendrier(long idSport, long idLangue, long idCategorie, long idSousCategorie, String journeeEnCours, String libelleJournee, boolean isNBA, long time, long delta) {

		long delai = time - delta, date_cache = -1; 
		
		ArrayList<Match> listeMatchs = new ArrayList<Match>();
		String param = "";
		
		if (isNBA) {
			if (!libelleJournee.equals("")) {
				// libelleJournee must be non-null here, since equals is called on it.
				param += " and " + "date_nba" + " = " + DatabaseUtils.sqlEscapeString(idSousCategorie + "_" + libelleJournee);
			} else {
				param += " and " + "date_nba" + " = 'ALL'";
			}
		} else {
			// journeeEnCours must be non-null in this branch for the same reason.
			if (journeeEnCours.equals("") || journeeEnCours.equals("-1")) {
				param += " and " + "journee_param" + " = 'ALL'";
			} else {
				param += " and " + "journee_param" + " = " + DatabaseUtils.sqlEscapeString(idSousCategorie + "_" + journeeEnCours);
			}
		}
		
		// The age cutoff is inclusive, as in the other list readers.
		param += " and " + "date_creation" + " >= " + delai;
		
		Cursor c = db.query(true, "cla_calendrier", new String[] { "*" }, 
				"id_sport" +  " = " + idSport + " and " + "id_langue" + " = " + idLangue + " and " + "id_pays" + " = " + idCategorie + param, 
				null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			
			do {
					if (date_cache == -1) {
						date_cache = c.getLong(c.getColumnIndex("date_creation"));
					}
					
					// true makes the round fields of cla_calendrier part of each match.
					Match resultat = getMatchFromCursor(c, idSport, true);
					
					listeMatchs.add(resultat);
					
			} while(c.moveToNext());
			
			// The calendar view's cache date comes from the first row.
			updateTimeCache((int)idSport, date_cache, time, Vue.TypeVue.CALENDRIER);
		}
		
		c.close();

		
		return listeMatchs;

	}
	
	/**
	 * Sets the championship favourite flag on every cached row with this odds id across the match
	 * lists, the calendar and the standings; the updates run without a transaction.
	 */
	public void majFavorisChamp(long idCote, boolean val) {
		ContentValues values = new ContentValues();
		values.put("favoris_champ", val ? 1 : 0);
		
		db.update("res_liste_matchs", values, "id_cote_champ" + " = " + idCote, null);
		db.update("res_liste_all_matchs", values, "id_cote_champ" + " = " + idCote, null);
		db.update("dir_liste_matchs", values, "id_cote_champ" + " = " + idCote, null);
		db.update("pro_liste_matchs", values, "id_cote_champ" + " = " + idCote, null);
		db.update("cla_calendrier", values, "id_cote_champ" + " = " + idCote, null);
		// cla_liste_donnees has the same two columns, so the standings follow the same change.
		db.update("cla_liste_donnees", values, "id_cote_champ" + " = " + idCote, null);
	}

	/**
	 * Met à jour les favoris d'une équipe dans les matchs et les classements.
	 * @param idCote l'id de la cote de  l'équipe
	 * @param estFavoris si l'équipe est favoris ou non.
	 */
	public void majFavorisEquipe(long idCote, boolean estFavoris) {
		try {
			// Both team flags are updated in one transaction; any exception is caught and leaves
			// endTransaction to roll every update back.
			db.beginTransaction();
			ContentValues valuesEqp1 = new ContentValues();
			ContentValues valuesEqp2 = new ContentValues();
			valuesEqp1.put("eqp_1_favoris", estFavoris ? 1 : 0);
			valuesEqp2.put("eqp_2_favoris", estFavoris ? 1 : 0);
			//Equipe à domicile
			db.update("fiche_match", valuesEqp1, "id_cote_eqp_1 = " + idCote, null);
			db.update("dir_liste_matchs", valuesEqp1, "id_cote_eqp_1 = " + idCote, null);
			db.update("res_liste_matchs", valuesEqp1, "id_cote_eqp_1 = " + idCote, null);
			db.update("res_liste_all_matchs", valuesEqp1, "id_cote_eqp_1 = " + idCote, null);
			db.update("pro_liste_matchs", valuesEqp1, "id_cote_eqp_1 = " + idCote, null);
			//Equipe à extérieur
			db.update("fiche_match", valuesEqp2, "id_cote_eqp_2 = " + idCote, null);
			// The away flag column differs from the home one, hence the second set of values.
			db.update("dir_liste_matchs", valuesEqp2, "id_cote_eqp_2 = " + idCote, null);
			db.update("res_liste_matchs", valuesEqp2, "id_cote_eqp_2 = " + idCote, null);
			db.update("res_liste_all_matchs", valuesEqp2, "id_cote_eqp_2 = " + idCote, null);
			db.update("pro_liste_matchs", valuesEqp2, "id_cote_eqp_2 = " + idCote, null);
			//classements
			ContentValues valuesClassement = new ContentValues();
			valuesClassement.put("favorite_equipe", estFavoris ? 1 : 0);
			// Standings mark the team by its own odds id column.
			db.update("cla_liste_donnees", valuesClassement , "equipe_id_cote = " + idCote, null);
			db.setTransactionSuccessful();
		} catch(Exception e){
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Met à jour le favoris d'un match. Pour la liste des match favoris, le boolean n'a aucun impact.
	 * @param idMatch l'id du match
	 */
	public void majFavorisMatch(long idMatch, boolean estFavoris) {
		// Sets the match flag by id in each table listed; each update commits on its own.
		ContentValues valuesMatch = new ContentValues();
		valuesMatch.put("favoris_match",  estFavoris ? 1 : 0);
		db.update("res_liste_matchs", valuesMatch, "_id = " + idMatch, null);
		db.update("res_liste_all_matchs", valuesMatch, "_id = " + idMatch, null);
		db.update("dir_liste_matchs", valuesMatch, "_id = " + idMatch, null);
		db.update("pro_liste_matchs", valuesMatch, "_id = " + idMatch, null);
		db.update("fiche_match", valuesMatch, "_id = " + idMatch, null);
	}

	/**
	 * Met à jour tous les favoris dans les matchs.
	 * @param idSport le sport
	 * @param match supprime les matchs favoris
	 * @param equipe supprime les équipes favorites
	 * @param champ supprime les championnats favoris
	 */
	public void supprimerTousLesFavoris(long idSport, boolean match, boolean equipe, boolean champ) {
		// Each chosen kind of favourite is reset to 0 for the sport in one transaction; if an
		// update throws, finally ends it without the success mark and nothing is reset.
		db.beginTransaction();
		try {
			//championnat
			if(champ){
				// Championship flags live in the list, calendar and standings tables.
				ContentValues values = new ContentValues();
				values.put("favoris_champ", 0);
				db.update("res_liste_matchs", values, "id_sport = " + idSport, null);
				db.update("res_liste_all_matchs", values, "id_sport = " + idSport, null);
				db.update("dir_liste_matchs", values, "id_sport = " + idSport, null);
				db.update("pro_liste_matchs", values, "id_sport = " + idSport, null);
				db.update("cla_calendrier", values, "id_sport = " + idSport, null);
				//class
				ContentValues valuesClasses = new ContentValues();
				valuesClasses.put("favoris_champ", 0);
				db.update("cla_liste_donnees", valuesClasses , "id_sport = " + idSport, null);
			}
			//équipe
			if(equipe){
				// Team flags are cleared on both sides of every match of the sport.
				ContentValues values = new ContentValues();
				values.put("eqp_1_favoris",  0);
				values.put("eqp_2_favoris",  0);
				db.update("fiche_match", values, "id_sport = " + idSport, null);
				db.update("dir_liste_matchs", values, "id_sport = " + idSport, null);
				db.update("res_liste_matchs", values, "id_sport = " + idSport, null);
				db.update("res_liste_all_matchs", values, "id_sport = " + idSport, null);
				db.update("pro_liste_matchs", values, "id_sport = " + idSport, null);
				//class
				ContentValues valuesClasses = new ContentValues();
				valuesClasses.put("favorite_equipe",  0);
				db.update("cla_liste_donnees", valuesClasses , "id_sport = " + idSport, null);
			}
			//match
			if(match){
				// Match flags are cleared in the lists and sheet headers of the sport.
				ContentValues values = new ContentValues();
				values.put("favoris_match",  0);
				db.update("res_liste_matchs", values, "id_sport = " + idSport, null);
				db.update("res_liste_all_matchs", values, "id_sport = " + idSport, null);
				db.update("dir_liste_matchs", values, "id_sport = " + idSport, null);
				db.update("pro_liste_matchs", values, "id_sport = " + idSport, null);
				db.update("fiche_match", values, "id_sport = " + idSport, null);
			}
			// Commits every selected reset together.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Met à jour une liste de matchs à partir d'une liste.
	 * @param listeMatch la liste des matchs
	 */
	public void majListeMatchs(ArrayList<Match> listeMatch, long idSport, long idPays, long idLangue, String date) {	
		// Refreshes cached rows in place by id. Each match updates the result lists, the live
		// list, the favourites and the sheet header in one transaction; fields absent from the
		// refresh values, such as date and date_creation, keep their stored values.
		db.beginTransaction();
		try	{
			if(listeMatch!=null){
				@SuppressWarnings("unchecked")
				ArrayList<Match> listeMatchCpy = (ArrayList<Match>)listeMatch.clone(); 
				for(Match m : listeMatchCpy){
					// Building these values also rewrites the match's list scores, and it runs
					// twice per match because res_liste_all_matchs gets its own values below.
					ContentValues values = getMatchRefreshContentValues(m, idSport,  idPays, -1L, idLangue, date, false);
					//La liste des matchs
					db.update("res_liste_matchs", values, "_id = " + m.getId() + " AND id_sport = " + idSport, null);
					// This table gets id_pays -1 from these values.
					db.update("res_liste_all_matchs", getMatchRefreshContentValues(m, idSport,  -1L, -1L, idLangue, date, false), "_id = " + m.getId() + " AND id_sport = " + idSport, null);
					// Live and favourite rows are matched by id alone, since _id is their whole
					// key.
					db.update("dir_liste_matchs", values, "_id = " + m.getId(), null);
					db.update("favoris", values, "_id = " + m.getId(), null);
					//maj de la fiche match
					db.update("fiche_match", getFicheMatchContentValues(m, idSport, idLangue, false), "_id = " + m.getId(), null);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Récupère le nombre de matchs "live" d'un pays. Mets à jours directement la table qui liste les pays
	 * @param idPays le pays
	 * @param idSport le sport
	 */
	public void majNombreMatchsPays(long idSport, long idPays, long idLangue) {

		// Recounts the sport's live rows for this country and stores the count as match_live; the
		// update is keyed by id_pays only.
		Integer matchLive = getCountLive(idPays, idSport);
		if(matchLive != -1){
			ContentValues values = new ContentValues();
			// The count is put as text; the integer column stores it as a number.
			values.put("match_live",  matchLive.toString());
			db.update("res_liste_pays", values, "id_pays = " + idPays, null);
		}
	}


	/**
	 * Retourne le nombre de match live pour un championnat.
	 * @param idPaysChamp l'id du pays.
	 * @return le nb de matchs.
	 */
	private Integer getCountLive (long idPaysChamp, long idSport) {
		// The filter counts every live row of the sport and country, whatever its language.
		String sel = "id_sport = " + idSport + " and id_pays = " + idPaysChamp;

		Cursor c = db.query(true, "dir_liste_matchs", new String[]{"COUNT(*) AS NB_MATCH_LIVE"}, sel, null, null, null, null, null);
		if(c != null){
			c.moveToFirst();
		}
		// COUNT(*) always returns one row, so -1 only comes back when the cursor has no first row.
		int retour = -1;
		if (c != null && c.isFirst()) {
			int columnIndex = c.getColumnIndex("NB_MATCH_LIVE");
			retour = c.getInt(columnIndex);
		}
		c.close();

		return new Integer(retour);
	}


	/**
	 * Retourne la liste des paramètres pour la publicité dans le cache.
	 * @param idLangue l'id de la langue
	 * @param timestamp le filtre sur le datetime de creation. Si le cache a été créé depuis moins de 30 minutes.
	 */
	public boolean getParametres(long idLangue, long timestamp) {
		//Filtre sur 30 mins
		final long delai = timestamp - (30 * 60 * 1000);
		// Example: a timestamp of 5000000 gives a cutoff of 3200000, since 30 minutes is 1800000
		// ms.
		String sel = "id_langue = " + idLangue + " and date_creation >= " + delai;
		Cursor c = db.query(true, "parametres", new String[]{"*"}, sel, null, null, null, null, null);
		//On va se placer sur le premier element
		if(c != null){
			c.moveToFirst();
		}
		// Returns true only when a row within the last 30 minutes exists for the language;
		// otherwise the Cache fields are left untouched.
		if(c != null && c.isFirst()) {
			// Example: an interval of 20000 ms is 20 s, below a server minimum of 30, so interval
			// becomes 30000; an interval already above the minimum stays.
			Cache.getInstance(context).intervalMinimum = c.getInt(c.getColumnIndex("intervalle_min")); 
			//on ne peut rafraichir les donnees que si notre intervale est plus grand que celui autorise par le serveur
			if((Cache.getInstance(context).interval/1000) < Cache.getInstance(context).intervalMinimum){
				//sinon, il faut donner l'interval autorise par le serveur (qui est en seconde on converti donc en mili) 
				Cache.getInstance(context).interval = Cache.getInstance(context).intervalMinimum*1000;
			}
			//Bandeau pub
			Cache.getInstance(context).publiciteBandeau = new Publicite(c.getString(c.getColumnIndex("bandeau_url_pub")), 
					c.getInt(c.getColumnIndex("bandeau_delai")), 
					c.getInt(c.getColumnIndex("bandeau_tps_affichage")), 
					c.getString(c.getColumnIndex("bandeau_url_web")));
			
			//Interstitiel pub
			Cache.getInstance(context).publiciteInterstitiel = new Publicite(c.getString(c.getColumnIndex("interstitiel_url_pub")), 
					c.getInt(c.getColumnIndex("interstitiel_delai")), 
					c.getInt(c.getColumnIndex("interstitiel_tps_affichage")), 
					c.getString(c.getColumnIndex("interstitiel_url_web")));

			//Initialisation des piles
			Cache.getInstance(context).pileAnnonceurBandeau = new LinkedList<TypeAnnonceur>();
			// New lists replace the old ones, so the five entries read below are the only ones
			// each stack holds.
			Cache.getInstance(context).pileAnnonceurInterstitiel = new LinkedList<TypeAnnonceur>();
			
			//Pile du bandeau
			TypeAnnonceur annonceurBandeau = getAnnonceur(c.getInt(c.getColumnIndex("bandeau_pile_1")));
			// Each stack gets exactly five entries, in column order; a code that getAnnonceur does
			// not know, including 0 read from NULL, adds a null entry.
			Cache.getInstance(context).pileAnnonceurBandeau.add(annonceurBandeau);

			annonceurBandeau = getAnnonceur(c.getInt(c.getColumnIndex("bandeau_pile_2")));
			Cache.getInstance(context).pileAnnonceurBandeau.add(annonceurBandeau);

			annonceurBandeau = getAnnonceur(c.getInt(c.getColumnIndex("bandeau_pile_3")));
			Cache.getInstance(context).pileAnnonceurBandeau.add(annonceurBandeau);

			annonceurBandeau = getAnnonceur(c.getInt(c.getColumnIndex("bandeau_pile_4")));
			Cache.getInstance(context).pileAnnonceurBandeau.add(annonceurBandeau);

			annonceurBandeau = getAnnonceur(c.getInt(c.getColumnIndex("bandeau_pile_5")));
			Cache.getInstance(context).pileAnnonceurBandeau.add(annonceurBandeau);

			//Pile de l'interstitiel
			TypeAnnonceur annonceurInterstitiel = getAnnonceur(c.getInt(c.getColumnIndex("interstitiel_pile_1")));
			// The interstitial stack is rebuilt the same way from its own five columns.
			Cache.getInstance(context).pileAnnonceurInterstitiel.add(annonceurInterstitiel);

			annonceurInterstitiel = getAnnonceur(c.getInt(c.getColumnIndex("interstitiel_pile_2")));
			Cache.getInstance(context).pileAnnonceurInterstitiel.add(annonceurInterstitiel);

			annonceurInterstitiel = getAnnonceur(c.getInt(c.getColumnIndex("interstitiel_pile_3")));
			Cache.getInstance(context).pileAnnonceurInterstitiel.add(annonceurInterstitiel);

			annonceurInterstitiel = getAnnonceur(c.getInt(c.getColumnIndex("interstitiel_pile_4")));
			Cache.getInstance(context).pileAnnonceurInterstitiel.add(annonceurInterstitiel);

			annonceurInterstitiel = getAnnonceur(c.getInt(c.getColumnIndex("interstitiel_pile_5")));
			Cache.getInstance(context).pileAnnonceurInterstitiel.add(annonceurInterstitiel);

			//SmartAd
			Cache.getInstance(context).publiciteBandeau.setSmartAdConfig(c.getString(c.getColumnIndex("smart_ad_banniere_config")));
			// Ad configuration strings are handed back to the Publicite objects unparsed.
			Cache.getInstance(context).publiciteInterstitiel.setSmartAdConfig(c.getString(c.getColumnIndex("smart_ad_interstitiel_config")));
			//Madvertise
			Cache.getInstance(context).publiciteBandeau.setMadvertiseToken(c.getString(c.getColumnIndex("madvertise_banniere_token")));
			Cache.getInstance(context).publiciteInterstitiel.setMadvertiseToken(c.getString(c.getColumnIndex("madvertise_interstitiel_token")));
			//AdMarvel
			Cache.getInstance(context).publiciteBandeau.setAdMarvelConfig(c.getString(c.getColumnIndex("admarvel_banniere_site_id")), c.getString(c.getColumnIndex("admarvel_banniere_partner_id")));
			// The site id column is passed before the partner id column.
			Cache.getInstance(context).publiciteInterstitiel.setAdMarvelConfig(c.getString(c.getColumnIndex("admarvel_interstitiel_site_id")), c.getString(c.getColumnIndex("admarvel_interstitiel_partner_id")));
			
			//Texte et pub défilante
			Cache.getInstance(context).textesDefilantsJSON = c.getString(c.getColumnIndex("textes_defilants"));
			// Created on first use and reused afterwards, keeping the same object across reads.
			if(Cache.getInstance(context).publiciteDefilante == null){
				Cache.getInstance(context).publiciteDefilante = new PubliciteDefilante();
			}
			// The messages are cleared before parsing, so an absent or unparsable JSON leaves the
			// list empty while the scrolling link is still set.
			Cache.getInstance(context).publiciteDefilante.getListeMessages().clear();
			Cache.getInstance(context).publiciteDefilante.setUrlWeb(c.getString(c.getColumnIndex("pub_defilante")));
			try{
			if(Cache.getInstance(context).textesDefilantsJSON!= null){
				// Each array element is taken as a string; any parsing error is swallowed by the
				// catch below.
				JSONArray textes = new JSONArray(Cache.getInstance(context).textesDefilantsJSON);
				if(textes.length()>0){
					Cache.getInstance(context).publiciteDefilante.getListeMessages().clear();
					for(int i=0; i<textes.length();i++){
						Cache.getInstance(context).publiciteDefilante.getListeMessages().add(textes.getString(i));
					}
				}
			}
			} catch (Exception e) {}
			c.close();
			// The cursor is closed on both paths before returning.
			return true;
		}
		c.close();
		return false;
	}

	/**
	 * Retourne un annonceur.
	 * @param i identifiant descriptif de l'annonceur
	 * @return l'annonceur
	 */
	private TypeAnnonceur getAnnonceur(int i){
		// Maps the stored codes 2 to 6 to five advertiser types; every other value gives null.
		switch(i){
		case 2: return TypeAnnonceur.MBRAND;
		case 3: return TypeAnnonceur.INTERNE;
		case 4: return TypeAnnonceur.MADVERTISE;
		case 5: return TypeAnnonceur.ADTRIPLE;
		case 6: return TypeAnnonceur.ADMARVEL;
		default: return null;
		}
	}

	/**
	 * Insere les parametres dans la table SQLite.
	 */
	public void insertParametres(long idLangue) {
		//Rien a inserer si le bandeau ou l'interstitiel n'est pas renseigne
		if((Cache.getInstance(context).publiciteBandeau == null || Cache.getInstance(context).publiciteInterstitiel == null)) return;
		//Afin d'eviter l'erreur "android.database.sqlite.SQLiteConstraintException: error code 19: constraint failed"
		try{
			// _id 1 makes the replace below overwrite the single stored row.
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", 1);
			// Saves the interval minimum in seconds, the unit getParametres compares against.
			initialValues.put("intervalle_min", Cache.getInstance(context).intervalMinimum);
			//Infos sur le bandeau
			initialValues.put("bandeau_delai", Cache.getInstance(context).publiciteBandeau.getDelaiAvantAffichage());
			initialValues.put("bandeau_tps_affichage", Cache.getInstance(context).publiciteBandeau.getTempsAffichage());
			initialValues.put("bandeau_url_pub", Cache.getInstance(context).publiciteBandeau.getUrlImage());
			initialValues.put("bandeau_url_web", Cache.getInstance(context).publiciteBandeau.getUrlWeb());
			//Infos sur l'interstitiel
			initialValues.put("interstitiel_delai", Cache.getInstance(context).publiciteInterstitiel.getDelaiAvantAffichage());
			initialValues.put("interstitiel_tps_affichage", Cache.getInstance(context).publiciteInterstitiel.getTempsAffichage());
			initialValues.put("interstitiel_url_pub", Cache.getInstance(context).publiciteInterstitiel.getUrlImage());
			initialValues.put("interstitiel_url_web", Cache.getInstance(context).publiciteInterstitiel.getUrlWeb());
			//Infos sur la pile de l'interstitiel
			int i = 1;
			// Null entries are skipped and the counter only moves on a stored entry, so a stack
			// [A, null, B] fills pile_1 with A and pile_2 with B and leaves the others NULL; the
			// columns only go up to 5.
			for(TypeAnnonceur ta : Cache.getInstance(context).pileAnnonceurInterstitiel){
				if(ta!=null){
				initialValues.put("interstitiel_pile_" + i, ta.value);
				i++;
			}
			}
			// The banner and interstitial configurations below are joined as
			// siteId;pageId;formatId, with an empty middle part when pageId is null, for example
			// 10;;3.
			i = 1;
			//Infos sur la pile du bandeau
			for(TypeAnnonceur ta : Cache.getInstance(context).pileAnnonceurBandeau){
				if(ta!=null){
				initialValues.put("bandeau_pile_" + i, ta.value);
				i++;
				}
			}
			//Config de SmartAd pour le bandeau
			if(Cache.getInstance(context).publiciteBandeau!=null && Cache.getInstance(context).publiciteBandeau.getSmartAdConfig()!=null)
				initialValues.put("smart_ad_banniere_config", Cache.getInstance(context).publiciteBandeau.getSmartAdConfig().siteId + ";" + (Cache.getInstance(context).publiciteBandeau.getSmartAdConfig().pageId!=null?Cache.getInstance(context).publiciteBandeau.getSmartAdConfig().pageId:"") + ";" + Cache.getInstance(context).publiciteBandeau.getSmartAdConfig().formatId);
			//Config de SmartAd pour l'interstitiel
			if(Cache.getInstance(context).publiciteInterstitiel!=null && Cache.getInstance(context).publiciteInterstitiel.getSmartAdConfig()!=null)
				initialValues.put("smart_ad_interstitiel_config", Cache.getInstance(context).publiciteInterstitiel.getSmartAdConfig().siteId + ";" + (Cache.getInstance(context).publiciteInterstitiel.getSmartAdConfig().pageId!=null?Cache.getInstance(context).publiciteInterstitiel.getSmartAdConfig().pageId:"") + ";" + Cache.getInstance(context).publiciteInterstitiel.getSmartAdConfig().formatId);
			//Token de Madvertise pour la banniere
			initialValues.put("madvertise_banniere_token", Cache.getInstance(context).publiciteBandeau.getMadvertiseToken());
			//Token de Madvertise pour l'interstitiel
			initialValues.put("madvertise_interstitiel_token", Cache.getInstance(context).publiciteInterstitiel.getMadvertiseToken());
			//Partner id et site id d'AdMarvel pour la banniere
			initialValues.put("admarvel_banniere_partner_id", Cache.getInstance(context).publiciteBandeau.getAdMarvelPartnerId());
			// Ids are stored as given, so getParametres hands them back unchanged.
			initialValues.put("admarvel_banniere_site_id", Cache.getInstance(context).publiciteBandeau.getAdMarvelSiteId());
			//Partner id et site id d'AdMarvel pour l'interstitiel
			initialValues.put("admarvel_interstitiel_partner_id", Cache.getInstance(context).publiciteInterstitiel.getAdMarvelPartnerId());
			initialValues.put("admarvel_interstitiel_site_id", Cache.getInstance(context).publiciteInterstitiel.getAdMarvelSiteId());
			//Texte defilant
			initialValues.put("textes_defilants", Cache.getInstance(context).textesDefilantsJSON);
			//Pub defilante
			initialValues.put("pub_defilante", Cache.getInstance(context).publiciteDefilante.getUrlWeb());
			// The language is the filter getParametres reads with.
			initialValues.put("id_langue", idLangue);
			//Heure et date de la creation des donnees
			initialValues.put("date_creation", System.currentTimeMillis());
			// replace reports failure by returning -1, which is discarded; publiciteDefilante must
			// be non-null here, since getUrlWeb is called on it without a check.
			db.replace("parametres", null, initialValues);
		} catch (SQLiteConstraintException e) {}
	}

	/**
	 * Retourne true si l'alerte existe déjà en base locale, false sinon.
	 * @param alerte l'alerte à vérifier
	 */
	public boolean containsAlerte(Alerte alerte){
		// Looks the id up in alertes; the result is true as soon as one row exists.
		String sel = "_id = " + alerte.getId();
		Cursor c = db.query(true, "alertes", new String[]{"*"}, sel, null, null, null, null, null);
		//On va se placer sur le premier element
		if(c != null){
			c.moveToFirst();
		}
		boolean estDedans = false;
		if(c != null){
			if (!c.isFirst()) {
				estDedans = false;
			} else {
				estDedans = true;
			}
		}

		c.close();
		return estDedans;
	}

	/**
	 * Insere une alerte dans la table SQLite.
	 * @param alerte l'alerte
	 */
	public long insertAlerte(Alerte alerte) {
		// An id already present hits the primary key; insert then returns -1 instead of throwing.
		long retour = -1;
		db.beginTransaction();
		try	{
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", alerte.getId());
			retour = db.insert("alertes", null, initialValues);
			db.setTransactionSuccessful();
		} catch (SQLiteConstraintException e) {
			retour = -1;
		} finally {
			db.endTransaction();
		}
		return retour;
	}

	/*
	 * Cache local des données de l'application dans une base SQLite.
	 */

   //Classe privée de gestion de la base.
    private static class DatabaseHelper extends SQLiteOpenHelper
    {

    	/**
    	 * Constructeur
    	 * @param context  context le context de l'application.
    	 */
        DatabaseHelper(Context context)
        {
            // Nom du fichier de la base et numéro de version.
            super(context, "DraleNix_LF_Cache", null, 5);
        }

        
        /**
         * Runs only when the database file does not exist yet, and again from onUpgrade once every
         * table is dropped. Each statement is a plain "create table" with no "if not exists", so a
         * table still present makes it fail; any table added here needs a matching drop in
         * onUpgrade. res_liste_matchs and res_liste_all_matchs are keyed on (_id, id_sport), so
         * the same match id can be cached once per sport; cla_calendrier on (_id, journee_param,
         * date_nba), once per calendar key. The other match tables key on _id alone,
         * so a second row with the same _id is rejected by the primary key. Tables whose "integer
         * primary key" _id is left out of an insert give each new row the next rowid, so they can
         * hold several rows per match.
         */
        @Override
		public void onCreate(SQLiteDatabase db)
        {

        	 // Table de mise en cache de la liste des pays pour les résultats.
        	 db.execSQL("create table res_liste_pays (_id integer primary key autoincrement, " 
        			 + "id_sport integer, " 
        			 + "date text, "
        			 + "id_langue integer, " 
        			 + "id_pays integer, " 
        			 + "img text, "
        			 + "libelle text, "
        			 + "match integer, "
        			 + "match_live integer, "
        			 + "ordre integer, "
        			 + "date_creation integer); ");
        	 
        	// Table de mise en cache de la liste des matchs par pays pour les résultats.
        	 db.execSQL("create table res_liste_matchs (_id integer , "
        	 		+ "id_sport integer, "
        			+ "id_langue integer, "
        			+ "img_champ text, "
        			+ "img_pays, "
        			+ "libelle_champ text, "
        			+ "libelle_pays text, "
        			+ "double_match integer, "
        			+ "service integer, "
        			+ "id_champ integer, "
        			+ "id_cote_champ integer, "
        			+ "temps_ecoule string, "
        			+ "etat integer, "
        			+ "debut integer, "
        			+ "nom_groupe text, "
        			+ "phase_compet text, "
        			+ "eqp_2_cartons integer, "
        			+ "eqp_1_cartons integer, "
        			+ "id_eqp_1 integer, "
        			+ "id_cote_eqp_1 integer, "
        			+ "eqp_1_nom text, "
        			+ "eqp_1_favoris integer, "
        			+ "eqp_1_img text, "
        			+ "eqp_1_gagnant integer, "
        			+ "id_eqp_2 integer, "
        			+ "id_cote_eqp_2 integer, "
        			+ "eqp_2_nom text, "
        			+ "eqp_2_favoris integer, "
        			+ "eqp_2_img text, "
        			+ "eqp_2_gagnant integer, "
        			+ "id_pays integer, "
        			+ "favoris_champ integer, "
        			+ "favoris_match integer, "
        			+ "date text, "
        			+ "ordre_champ integer, "
        			+ "ordre_pays integer, "
        			+ "ordre_match integer, "
        			+ "videos_disponibles integer, "
        			+ "date_creation integer, "
        			+ "primary key (_id, id_sport)); ");
        	 
        	// Table de mise en cache de la liste de tous les matchs pour les résultats.
       	 db.execSQL("create table res_liste_all_matchs (_id integer , "
       	 		+ "id_sport integer, "
       			+ "id_langue integer, "
       			+ "img_champ text, "
       			+ "img_pays, "
       			+ "libelle_champ text, "
       			+ "libelle_pays text, "
       			+ "double_match integer, "
       			+ "service integer, "
       			+ "id_champ integer, "
       			+ "id_cote_champ integer, "
       			+ "temps_ecoule string, "
       			+ "etat integer, "
       			+ "debut integer, "
       			+ "nom_groupe text, "
       			+ "phase_compet text, "
       			+ "eqp_2_cartons integer, "
       			+ "eqp_1_cartons integer, "
       			+ "id_eqp_1 integer, "
       			+ "id_cote_eqp_1 integer, "
       			+ "eqp_1_nom text, "
       			+ "eqp_1_favoris integer, "
       			+ "eqp_1_img text, "
       			+ "eqp_1_gagnant integer, "
       			+ "id_eqp_2 integer, "
       			+ "id_cote_eqp_2 integer, "
       			+ "eqp_2_nom text, "
       			+ "eqp_2_favoris integer, "
       			+ "eqp_2_img text, "
       			+ "eqp_2_gagnant integer, "
       			+ "id_pays integer, "
       			+ "favoris_champ integer, "
       			+ "favoris_match integer, "
       			+ "date text, "
       			+ "ordre_champ integer, "
       			+ "ordre_pays integer, "
       			+ "ordre_match integer, "
       			+ "videos_disponibles integer, "
       			+ "date_creation integer, "
       			+ "primary key (_id, id_sport)); ");

        	 
        	// Table de mise en cache du direct live.
        	 db.execSQL("create table dir_liste_matchs (_id integer primary key, " 
        			+ "id_sport integer, "
        			+ "id_langue integer, "
        			+ "img_champ text, "
        			+ "img_pays, "
        			+ "libelle_champ text, "
        			+ "libelle_pays text, "
        			+ "double_match integer, "
        			+ "service integer, "
        			+ "id_champ integer, "
        			+ "id_cote_champ integer, "
        			+ "temps_ecoule string, "
        			+ "etat integer, "
        			+ "debut integer, "
        			+ "nom_groupe text, "
        			+ "phase_compet text, "
        			+ "eqp_2_cartons integer, "
        			+ "eqp_1_cartons integer, "
        			+ "id_eqp_1 integer, "
        			+ "id_cote_eqp_1 integer, "
        			+ "eqp_1_nom text, "
        			+ "eqp_1_favoris integer, "
        			+ "eqp_1_img text, "
        			+ "eqp_1_gagnant integer, "
        			+ "id_eqp_2 integer, "
        			+ "id_cote_eqp_2 integer, "
        			+ "eqp_2_nom text, "
        			+ "eqp_2_favoris integer, "
        			+ "eqp_2_img text, "
        			+ "eqp_2_gagnant integer, "
        			+ "id_pays integer, "
        			+ "favoris_champ integer, "
        			+ "favoris_match integer, "
        			+ "date text, "
        			+ "ordre_champ integer, "
        			+ "ordre_pays integer, "
        			+ "ordre_match integer, "
        			+ "videos_disponibles integer, "
        			+ "date_creation integer); ");
        	 

        	// Table de mise en cache des pronos.
        	 db.execSQL("create table pro_liste_matchs (_id integer primary key, " 
        			 + "id_sport integer, "
        			+ "id_langue integer, "
        			+ "img_champ text, "
        			+ "img_pays, "
        			+ "libelle_champ text, "
        			+ "libelle_pays text, "
        			+ "double_match integer, "
        			+ "service integer, "
        			+ "id_champ integer, "
        			+ "id_cote_champ integer, "
        			+ "temps_ecoule string, "
        			+ "etat integer, "
        			+ "debut integer, "
        			+ "nom_groupe text, "
        			+ "phase_compet text, "
        			+ "eqp_2_cartons integer, "
        			+ "eqp_1_cartons integer, "
        			+ "id_eqp_1 integer, "
        			+ "id_cote_eqp_1 integer, "
        			+ "eqp_1_nom text, "
        			+ "eqp_1_favoris integer, "
        			+ "eqp_1_img text, "
        			+ "eqp_1_gagnant integer, "
        			+ "prono_st text, "
        			+ "cote_1 text, "
        			+ "cote_2 text, "
        			+ "id_eqp_2 integer, "
        			+ "id_cote_eqp_2 integer, "
        			+ "eqp_2_nom text, "
        			+ "eqp_2_favoris integer, "
        			+ "eqp_2_img text, "
        			+ "eqp_2_gagnant integer, "
        			+ "id_pays integer, "
        			+ "favoris_champ integer, "
        			+ "favoris_match integer, "
        			+ "date text, "
        			+ "ordre_champ integer, "
        			+ "ordre_pays integer, "
        			+ "ordre_match integer, "
        			+ "videos_disponibles integer, "
        			+ "date_creation integer); ");
        	 
        	// Table de mise en cache de la liste des pays pour les pronos.
        	 db.execSQL("create table pro_liste_pays (_id integer primary key autoincrement, " 
        			 + "id_sport integer, "
        			 + "id_langue integer, "
        			 + "id_pays integer, " 
        			 + "img text, "
        			 + "libelle text, "
        			 + "match integer, "
        			 + "ordre integer, "
        			 + "date text, "
        			 + "date_creation integer); ");
        	 
        	// Table de mise en cache du score des sets.
        	 db.execSQL("create table score (_id integer primary key autoincrement, " 
        			+ "id_sport integer, "
        			 + "id_match integer, "
        			 + "score_j1 integer, " 
        			 + "score_j2 integer, "
        			 + "ordre integer, "
        			 + "match_score integer); ");
         		
        	// Table de mise en cache des onglets.
        	 db.execSQL("create table onglet (_id integer primary key, " 
        			+ "id_sport integer, "
        			 + "id_match integer, " 
        			 + "ordre_onglet integer, " 
        			 + "value_onglet integer); ");
        	 
        	// Table de mise en cache des éléments propres à une fiche match.
        	 db.execSQL("create table fiche_match (_id integer primary key, " 
        			 + "id_sport integer, "
        			 + "id_langue integer, " 
        			 + "img_pub text, " 
        			 + "url_pub text, " 
        			 + "score_playoff_j1 integer, " 
        			 + "id_cote_eqp_1 integer, " 
        			 + "eqp_1_favoris integer, " 
        			 + "id_cote_eqp_2 integer, " 
        			 + "eqp_2_favoris integer,"
        			 + "score_playoff_j2 integer, " 
        			 + "time_refresh integer, "
        			 + "etat integer, "
        			 + "date_creation integer, "
        			 + "temps_ecoule text, "
        			 + "service integer, "
        			 + "double_match integer, "
        			 + "eqp_1_nom text, "
        			 + "eqp_2_nom text, "
        			 + "favoris_match integer, "
        			 + "type_compo integer); ");
        	
        	// Table de mise en cache des dates disponibles.
       	 	db.execSQL("create table date_matchs (_id integer primary key autoincrement, " 
       	 			+ "id_sport integer, "
       			 + "id_pays integer, "
       			 + "libelle_date text, "
       			 + "libelle_date_aff text, "
       			 + "nb_match text, "
       			 + "id_champ text, "
       			 + "date_creation integer); ");
       	 	
        	// Table de mise en cache des dates disponibles pour les pronos.
       	 	db.execSQL("create table date_matchs_pronostics (_id integer primary key autoincrement, "
       	 			+ "id_sport integer, " 
       			 + "id_pays integer, "
       			 + "libelle_date text, "
       			 + "libelle_date_aff text, "
       			 + "nb_match text, "
       			 + "id_champ text, "
       			 + "date_creation integer); ");
       	 	
        	// Table de mise en cache des dates disponibles pour les matchs favoris.
       	 	db.execSQL("create table date_matchs_favoris (_id integer primary key autoincrement, " 
       	 			+ "id_sport integer, "
       			 + "id_pays integer, "
       			 + "libelle_date text, "
       			 + "libelle_date_aff text, "
       			 + "nb_match text, "
       			 + "id_champ text); ");
       	 	
        	// Table de mise en cache des cotes. 
       	    db.execSQL("create table fm_cotes (_id integer primary key, " 
       	    			+ "id_match integer, "
       	                + "id_sport integer," 
       	    			+ "cote_logo text," 
       	    			+ "cote_url text," 
       	    			+ "cote_nom text," 
       	    			+ "cote_1 real," 
       	    			+ "cote_n real," 
       	    			+ "cote_2 real,"
       	    			+ "time_refresh integer," 
       	    			+ "date_creation integer); ");
       	 	
        	// Table de mise en cache de la composition.
        	 db.execSQL("create table fm_compo (_id integer primary key, " 
        			 + "id_sport integer, "
        			 + "id_match integer," 
        			 + "j1_nom text," 
        			 + "j1_num integer," 
        			 + "j1_action integer,"
        			 + "j1_terrain integer," 
        			 + "j2_num integer," 
        			 + "j2_nom text," 
        			 + "j2_action integer,"
        			 + "j2_terrain integer," 
        			 + "time_refresh integer,"
        			 + "date_creation integer); ");
        	 
        	// Table de mise en cache de la composition du terrain.
       	 		db.execSQL("create table fm_compo_terrain (_id integer primary key, "
       	 				+ "id_sport integer,"
       			 + "arbitre text,"
       			 + "goal_nom_e1 text,"
       			 + "goal_num_e1 integer,"
       			 + "goal_carton_e1 integer,"
       			 + "goal_remplacement_e1 integer,"
       			 + "goal_nom_e2 text,"
       			 + "goal_num_e2 integer,"
       			 + "goal_carton_e2 integer,"
       			 + "goal_remplacement_e2 integer,"
       			 + "entraineur_e1 text,"
       			 + "entraineur_e2 text,"
       			 + "maillot_e1 integer,"
       			 + "maillot_e2 integer,"
       			 + "time_refresh integer,"
    			+ "date_creation integer); ");
       	 		
        	// Table de mise en cache de la liste des remplaçants.
       	 	db.execSQL("create table fm_remplacants (_id integer primary key, " 
       			+ "id_sport integer, "
       	 			+ "id_match integer,"
       			 + "j1_nom text,"
       			 + "j1_num integer,"
       			 + "j1_action integer,"
       			 + "j1_terrain integer,"
       			 + "j2_num integer,"
       			 + "j2_nom text,"
       			 + "j2_action integer,"
       			 + "j2_terrain integer,"
       			 + "time_refresh integer,"
       			 + "date_creation integer); ");
       	 	
        	// Table de mise en cache de la liste des joueurs pour la composition.
        	 db.execSQL("create table fm_joueurs (_id integer primary key, " 
        			+ "id_sport integer,"
        			 + "id_match integer ," 
        			 + "equipe integert,"
        			 + "nom_joueur text,"
        			 + "num_joueur integer,"
        			 + "ordre integer,"
        			 + "ligne integer,"
        			 + "remplacement integer,"
        			 + "carton integer," 
        			 + "date_creation integer); ");
        	 
        	// Table de mise en cache de la liste des commentaires.
        	 db.execSQL("create table fm_comm (_id integer primary key, " 
        			+ "id_sport integer, "
        			 + "id_match integer," 
        			 + "comm_texte text,"
        			 + "comm_img text,"
        			 + "comm_url text,"
        			 + "comm_tps text,"
        			 + "time_refresh integer," 
        			 + "date_creation integer);"); 
        	
        	// Table de mise en cache des statistiques. 
       	    db.execSQL("create table fm_stats (_id integer primary key autoincrement, " 
       				+ "id_match integer, " 
       	            + "id_sport integer, " 
       				+ "indice integer, " 
       				+ "valeur_j1 integer, " 
       				+ "valeur_j2 integer,"
       				+ "intitule text, " 
       				+ "is_visible integer); ");
       	    
        	// Table de mise en cache des formes des équipes. 
       	    db.execSQL("create table fm_formes (_id integer primary key, " 
       				+ "id_sport integer, " 
       				+ "forme_j1 text, " 
       				+ "forme_j2 text, " 
       				+ "time_refresh integer," 
       				+ "date_creation integer, "
       				+ "is_visible integer);");
       	 
        	// Table de mise en cache des pronos.
        	 db.execSQL("create table fm_prono (_id integer primary key, " 
        			 + "id_sport integer,"
        			 + "cote_1 text," 
        			 + "cote_1_url text," 
        			 + "cote_n text," 
        			 + "cote_n_url text," 
        			 + "cote_2 text," 
        			 + "cote_2_url text," 
        			 + "justification text," 
        			 + "conseil text," 
        			 + "prono_st text," 
        			 + "time_refresh integer," 
        			 + "date_creation integer); ");
        	 
        		// Table de mise en cache de l'historique. 
       	    db.execSQL("create table histo (_id integer primary key, " 
       	    			+ "id_match integer, "
       	                + "id_sport integer," 
       	    			+ "date text," 
       	    			+ "libelle_champ text," 
       	    			+ "domicile integer," 
       	    			+ "score_j1 integer," 
       	    			+ "score_j2 integer);"); 
       	    
        		// Table de mise en cache des temps forts. 
       	    db.execSQL("create table fm_tps_fort (_id integer primary key, " 
       	    			+ "id_match integer, " 
       	                + "id_sport integer," 
       	    			+ "tfr_equipe integer," 
       	    			+ "tfr_texte text," 
       	    			+ "tfr_tps text," 
       	    			+ "tfr_passeur text," 
       	    			+ "tfr_type integer,"
       	    			+ "time_refresh integer," 
       	    			+ "date_creation integer);");

         	// Table de mise en cache des pays pour les classements.
         	 db.execSQL("create table cla_liste_pays (_id integer primary key autoincrement, " 
         			 + "id_sport integer, "
         			 + "id_langue integer, " 
         			 + "id_pays integer, " 
         			 + "img text, "
         			 + "libelle text, "
         			 + "ordre integer, "
         			 + "date_creation integer);");
         	 
         	// Table de mise en cache des sous classements par champ.
         	 db.execSQL("create table cla_sous_categorie (_id integer primary key autoincrement, " 
         			+ "id_sport integer, "
         			 + "id_langue integer, " 
         			 + "id_pays integer, " 
         			 + "id_champ integer, " 
         			 + "libelle text); ");
       	
         	// Table de mise en cache des classements.
         	 db.execSQL("create table cla_liste_donnees (_id integer primary key autoincrement, " 
         			+ "id_equipe integer, " 
         			+ "id_sport integer, "
         			+ "id_langue integer, " 
         			+ "id_pays integer, " 
         			+ "id_champ integer,"
         			
         			+ "equipe_pts integer,"
         			+ "equipe_vd integer,"
         			+ "equipe_dd integer,"
         			+ "equipe_nd integer,"
         			+ "equipe_bpd integer,"
         			+ "equipe_bcd integer,"
         			+ "equipe_ve integer,"
         			+ "equipe_de integer,"
         			+ "equipe_ne integer,"
         			+ "equipe_bpe integer,"
         			+ "equipe_bce integer,"
         			+ "equipe_j integer,"
         			+ "equipe_place integer,"
         			+ "favoris_champ integer,"
         			+ "favorite_equipe integer,"
         			+ "equipe_id_cote integer,"
         			+ "id_cote_champ integer,"
         			+ "equipe_nba integer,"
         			+ "equipe_pts_dom integer,"
         			+ "classement_buteurs integer,"
         			+ "classement_passeurs integer,"
         			+ "equipe_pts_ext integer,"
         			+ "libelle text,"
         			+ "libelle_champ text,"
         			+ "ordre_champ integer,"
         			+ "forme integer, "
         			+ "toutes_rondes integer, "
         			+ "forme_visible integer, "
         			+ "direct integer, "
         			+ "evolution integer, "
         			+ "couleur_classement integer, "
         			+ "fiche_equipe_visible integer, "
         			+ "date_creation integer);");
         	 
         	// Table de mise en cache des matchs live de mes matchs favoris.
         	 db.execSQL("create table favoris (_id integer primary key, " 
         			+ "id_sport integer, "
         			+ "id_langue integer, "
         			+ "img_champ text, "
         			+ "img_pays, "
         			+ "libelle_champ text, "
         			+ "libelle_pays text, "
         			+ "double_match integer, "
         			+ "service integer, "
         			+ "id_champ integer, "
         			+ "id_cote_champ integer, "
         			+ "temps_ecoule string, "
         			+ "etat integer, "
         			+ "debut integer, "
         			+ "nom_groupe text, "
         			+ "phase_compet text, "
         			+ "eqp_2_cartons integer, "
         			+ "eqp_1_cartons integer, "
         			+ "id_eqp_1 integer, "
         			+ "id_cote_eqp_1 integer, "
         			+ "eqp_1_nom text, "
         			+ "eqp_1_favoris integer, "
         			+ "eqp_1_img text, "
         			+ "eqp_1_gagnant integer, "
         			+ "id_eqp_2 integer, "
         			+ "id_cote_eqp_2 integer, "
         			+ "eqp_2_nom text, "
         			+ "eqp_2_favoris integer, "
         			+ "eqp_2_img text, "
         			+ "eqp_2_gagnant integer, "
         			+ "id_pays integer, "
         			+ "favoris_champ integer, "
         			+ "favoris_match integer, "
         			+ "date text, "
         			+ "ordre_champ integer, "
         			+ "ordre_pays integer, "
         			+ "ordre_match integer, "
         			+ "videos_disponibles integer, "
         			+ "date_creation integer); ");
         	 
         	// Table de mise en cache du calendrier championnat
        	 db.execSQL("create table cla_calendrier (_id integer, " 
        			 + "id_sport integer, "
        			+ "id_langue integer, "
        			+ "img_champ text, "
        			+ "img_pays, "
        			+ "libelle_champ text, "
        			+ "libelle_pays text, "
        			+ "double_match integer, "
        			+ "service integer, "
        			+ "id_champ integer, "
        			+ "id_cote_champ integer, "
        			+ "temps_ecoule string, "
        			+ "etat integer, "
        			+ "debut integer, "
        			+ "nom_groupe text, "
        			+ "phase_compet text, "
        			+ "eqp_2_cartons integer, "
        			+ "eqp_1_cartons integer, "
        			+ "id_eqp_1 integer, "
        			+ "id_cote_eqp_1 integer, "
        			+ "eqp_1_nom text, "
        			+ "eqp_1_favoris integer, "
        			+ "eqp_1_img text, "
        			+ "eqp_1_gagnant integer, "
        			+ "id_eqp_2 integer, "
        			+ "id_cote_eqp_2 integer, "
        			+ "eqp_2_nom text, "
        			+ "eqp_2_favoris integer, "
        			+ "eqp_2_img text, "
        			+ "eqp_2_gagnant integer, "
        			+ "id_pays integer, "
        			+ "favoris_champ integer, "
        			+ "favoris_match integer, "
        			+ "date text, "
        			+ "ordre_champ integer, "
        			+ "ordre_pays integer, "
        			+ "ordre_match integer, "
        			+ "videos_disponibles integer, "
        			+ "date_creation integer, "
        			+ "journee integer, "
        			+ "id_ligue integer, "
        			+ "journee_max integer, "
        			+ "date_journee text, "
        			+ "nba integer, "
        			+ "nba_param text, "
        			+ "journee_param text, "
        			+ "date_nba text, "
        			+ "primary key (_id, journee_param, date_nba)); ");
        	 
         // Table de mise en cache des paramètres généraux de l'appli.
        	 db.execSQL("create table parametres (_id integer primary key, " 
           			+ "intervalle_min integer, "
        			+ "bandeau_tps_affichage integer, "
        			+ "bandeau_url_pub text, "
        			+ "bandeau_url_web text, "
        			+ "bandeau_delai integer, "
        			+ "interstitiel_tps_affichage integer, "
        			+ "interstitiel_delai integer, "
        			+ "interstitiel_url_pub text, "
        			+ "interstitiel_url_web text, "  
        			+ "bandeau_pile_1 integer, "
        			+ "bandeau_pile_2 integer, "
        			+ "bandeau_pile_3 integer, "
        			+ "bandeau_pile_4 integer, "
        			+ "bandeau_pile_5 integer, "
        			+ "interstitiel_pile_1 integer, "
        			+ "interstitiel_pile_2 integer, "
        			+ "interstitiel_pile_3 integer, "
        			+ "interstitiel_pile_4 integer, "
        			+ "interstitiel_pile_5 integer, "
        			+ "smart_ad_banniere_config text, "
        			+ "smart_ad_interstitiel_config text, "
        			+ "madvertise_banniere_token text, "
        			+ "madvertise_interstitiel_token text, "
        			+ "admarvel_banniere_partner_id text, "
        			+ "admarvel_banniere_site_id text, "
        			+ "admarvel_interstitiel_partner_id text, "
        			+ "admarvel_interstitiel_site_id text, "
        			+ "pub_defilante text, "
        			+ "textes_defilants text, "
        			+ "id_langue integer, "
        			+ "date_creation integer);"); 	
        	 
       	// Table de mise en cache des alertes.
       	 db.execSQL("create table alertes (_id integer primary key);"); 
       	 
       	// Table de mise en cache de la liste des vidéos d'une action.
		 db.execSQL("create table fm_video (_id integer primary key," 
				+ "id_match integer,"
				+ "id_sport integer,"
				 + "video_id integer," 
				 + "video_url text,"
				 + "video_hebergeur text,"
				 + "video_buteur text,"
				 + "video_minute text," 
				 + "video_score text,"
				 + "video_highlights integer,"
				 + "time_refresh integer," 
       			 + "date_creation integer);");
        }

        
        /**
         * Runs when the stored version is older than the helper's: every table is dropped, cached
         * data and alert ids alike, and onCreate rebuilds the schema. A newer stored version is
         * not handled here; SQLiteOpenHelper's default onDowngrade throws.
         */
        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            // IF EXISTS lets each drop succeed even when a table is absent from the older file.
            db.execSQL("DROP TABLE IF EXISTS res_liste_pays");
            db.execSQL("DROP TABLE IF EXISTS pro_liste_pays");
            db.execSQL("DROP TABLE IF EXISTS res_liste_matchs");
            db.execSQL("DROP TABLE IF EXISTS res_liste_all_matchs");
            db.execSQL("DROP TABLE IF EXISTS score");
            db.execSQL("DROP TABLE IF EXISTS dir_liste_matchs");
            db.execSQL("DROP TABLE IF EXISTS pro_liste_matchs");
            db.execSQL("DROP TABLE IF EXISTS onglet");
            db.execSQL("DROP TABLE IF EXISTS fiche_match");
            db.execSQL("DROP TABLE IF EXISTS date_matchs");
            db.execSQL("DROP TABLE IF EXISTS date_matchs_pronostics");
            db.execSQL("DROP TABLE IF EXISTS date_matchs_favoris");
            db.execSQL("DROP TABLE IF EXISTS fm_comm");
            db.execSQL("DROP TABLE IF EXISTS fm_compo");
            db.execSQL("DROP TABLE IF EXISTS fm_compo_terrain");
            db.execSQL("DROP TABLE IF EXISTS fm_video");
            db.execSQL("DROP TABLE IF EXISTS fm_joueurs");
            db.execSQL("DROP TABLE IF EXISTS fm_remplacants");
            db.execSQL("DROP TABLE IF EXISTS fm_cotes");
            db.execSQL("DROP TABLE IF EXISTS fm_prono");
            db.execSQL("DROP TABLE IF EXISTS fm_formes");
            db.execSQL("DROP TABLE IF EXISTS fm_stats");
            db.execSQL("DROP TABLE IF EXISTS histo");
            db.execSQL("DROP TABLE IF EXISTS fm_tps_fort");
          	db.execSQL("DROP TABLE IF EXISTS cla_liste_pays");
          	db.execSQL("DROP TABLE IF EXISTS cla_sous_categorie");
          	db.execSQL("DROP TABLE IF EXISTS cla_liste_donnees");
          	db.execSQL("DROP TABLE IF EXISTS cla_calendrier");
         	db.execSQL("DROP TABLE IF EXISTS favoris");
         	db.execSQL("DROP TABLE IF EXISTS parametres");
        	db.execSQL("DROP TABLE IF EXISTS alertes");
     
            // Must run after every drop, because onCreate's plain create statements would fail on
            // a table that still exists.
            onCreate(db);
        }
        
    }
 
	
// ------------------------------  METHODES PUBLIC POUR L'ONGLET VIDEOS ------------------------------------------------------- //

    /**
	 * getFicheMatchVideo.
	 * Charge dans le match la liste des vidéos en cache.
	 * @param idSport  idSport.
	 * @param idLangue  idLangue.
	 * @param resultat le match
	 * @param onglet onglet.
	 * @param time time.
	 * @return  vrai si des vidéos sont en cache et encore à jour.
	 */
    public boolean getFicheMatchVideo(int idSport, long idLangue, Match resultat, Onglet onglet, long time)
	{
    	// Loads the match's cached videos; the refresh delay and creation time come from the last
    	// row read.
    	Cursor c;
    	boolean isMemoire = false;
    	boolean isFreshData = false;
    	long dateCreation = 0;
    	ArrayList<ActionVideo> listeVideos = new ArrayList<ActionVideo>();
    	
		// Filtered by sport and match only; language plays no part.
		c = db.query(true, "fm_video", new String[]
			{"*"},
			"id_sport = " + idSport + " and id_match = " + resultat.getId(), 
			null,null,null,null,null);
	
		if (c != null) 
	    {
	    	c.moveToFirst();
	    }
		
		if (c != null && c.isFirst()) 
	    {
			// Any row marks the cache as present; freshness is decided after the loop.
			isMemoire = true;
			do
			{
				ActionVideo actionVideo = new ActionVideo();
				actionVideo.setId(c.getInt(c.getColumnIndex("video_id")));
				actionVideo.setButeur(c.getString(c.getColumnIndex("video_buteur")));
				actionVideo.setUrl(c.getString(c.getColumnIndex("video_url")));
				// The flag stored as 1 or 0 becomes a boolean again.
				actionVideo.setHighlights((c.getInt(c.getColumnIndex("video_highlights")) == 1) ?true:false);
				actionVideo.setScore(c.getString(c.getColumnIndex("video_score")));
				actionVideo.setMinute(c.getString(c.getColumnIndex("video_minute")));
				actionVideo.setHebergeur(c.getString(c.getColumnIndex("video_hebergeur")));
				listeVideos.add(actionVideo);

	    		// Overwritten on each row, so the last row's timing decides the age test.
	    		dateCreation = c.getLong(c.getColumnIndex("date_creation"));
	    		onglet.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
			}
			while (c.moveToNext());
			// The list is set only when rows exist; a miss leaves the match's previous videos in
			// place.
			resultat.setListeVideos(listeVideos);
	    }
		c.close();
		
		//Test d'ancienneté (un délai de rafraîchissement à 0 ne périme jamais le cache)
		if (isMemoire && (onglet.getTimeRefresh() == 0 || time - onglet.getTimeRefresh() <= dateCreation ) )
			isFreshData = true;
		else
			isFreshData = false;
		
		return isFreshData;
	}  
	
	
	/**
	 * deleteFicheMatchVideo.
	 * @param resultat  resultat.
	 * @param idSport  idSport.
	 * @return  boolean.
	 */
	 public boolean deleteFicheMatchVideo(Match resultat, int idSport)
	{
	    // Deletes every video row of the match and sport; call it before insertFicheMatchVideo,
	    // which only appends.
	    boolean result = false;
	    try
	    {	 
	    	// A positive count means at least one video was removed.
	    	if (db.delete("fm_video", "id_sport = " + idSport + " and id_match = " + resultat.getId(), null) > 0)
	        {
	    		result = true;
	        }
	     }
	     catch (SQLiteConstraintException sce)
	     {
	     }
	     
	     return  result;
	   }
	 
	 
	/**
	 * insertFicheMatchVideo.
	 * @param match match.
	 * @param idSport  idSport.
	 * @param onglet  onglet.
	 * @return  long l'id de l'insert 
	 */
	 public long insertFicheMatchVideo(Match match, int idSport, Onglet onglet)
	{
		// Appends one row per video inside one transaction; a null match or list writes nothing
		// and returns -1.
		long retour = -1;
		
		if (match != null && match.getListeVideos() != null)
		{
			 db.beginTransaction();
			 try 
			 {
				 // A shallow copy of the list; the loop is not affected by later changes to the
				 // match's list.
				 ArrayList<ActionVideo> listeVideoCpy = (ArrayList<ActionVideo>) match.getListeVideos().clone();
				 for (ActionVideo item : listeVideoCpy)
				 {
					 ContentValues itemMap = new ContentValues();
					 // The server's video id goes into video_id, while _id is generated.
					 itemMap.put("video_id", item.getId());
					 itemMap.put("video_url", item.getUrl());
					 itemMap.put("video_hebergeur", item.getHebergeur());
					 itemMap.put("video_buteur", item.getButeur());
					 itemMap.put("video_minute", item.getMinute());
					 itemMap.put("video_score", item.getScore());
					 itemMap.put("video_highlights", (item.isHighlights())?1:0);
					 itemMap.put("id_sport", idSport);
					 itemMap.put("id_match", match.getId());
					 itemMap.put("time_refresh", onglet.getTimeRefresh());
					 // Each row gets its own current time; getFicheMatchVideo keeps the value of
					 // the last row it reads.
					 itemMap.put("date_creation", System.currentTimeMillis());
					 retour = db.insert("fm_video", null, itemMap);
				 }
				 // Commits every video row of the call together.
				 db.setTransactionSuccessful();						
			 }
			 catch (SQLiteConstraintException sce)
			 {
				 // Erreur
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
