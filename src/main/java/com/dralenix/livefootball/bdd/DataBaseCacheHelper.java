package com.dralenix.livefootball.bdd;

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
	 * Same as res_liste_pays but without match_live, and with date placed after ordre, so column
	 * indexes differ between the two.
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
	 * _id integer primary key makes _id the rowid, so only one row per _id exists across all
	 * sports, unlike res_liste_matchs. "string" is not a SQLite type name, so temps_ecoule gets
	 * NUMERIC affinity here and in the other match tables: "12" is stored as the integer 12, while
	 * "12'" stays text. img_pays has no declared type and keeps whatever storage class is written.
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
	 * The primary key is the pair (_id, id_sport), so one _id can be stored once per sport. A
	 * second row with an equal pair is rejected unless the insert replaces on conflict.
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
	 * Same columns and composite key as res_liste_matchs, in a separate table, so rows in one
	 * never replace rows in the other.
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
	 * prono_st, cote_1 and cote_2 sit between the team-1 and team-2 columns. From id_eqp_2 onward,
	 * every column index is three higher than in dir_liste_matchs, so code shared between the two
	 * tables must read columns by name, not by position.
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
	 * date_nba. _id is the rowid, so there is one row per _id.
	 */
	private static final String DATABASE_CREATE_CLASSEMENT_CALENDRIER = "create table cla_calendrier ("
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
			+ "date_creation integer, " 
			
			+ "journee integer, " 
			+ "id_ligue integer, " 
			+ "journee_max integer, " 
			+ "date_journee text, " 
			+ "nba integer, " 
			+ "nba_param text, "
			+ "journee_param text, " 
			+ "date_nba text" +
			"); ";
	/**
	 * With autoincrement, SQLite assigns _id and never reuses a value after deletion, so callers
	 * must not rely on _id to identify a country; id_pays does that.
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
	 * Several fragments end in a comma with no following space, which SQLite accepts. Every
	 * fragment except the last must keep its trailing comma, because the pieces are joined with no
	 * separator.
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
	 * nb_match and id_champ are text here, so comparisons against numbers go through SQLite
	 * affinity rules rather than plain integer matching.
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
	 * Unlike date_matchs and date_matchs_pronostics, this table has no date_creation column, so
	 * any query naming KEY_DATE_CREATION fails against it.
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
	 * A match can have several score rows, with ordre giving their position. There is no id_langue
	 * column, so rows do not vary by language.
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
	 * _id is the rowid, so there is one row per _id. The numbered pile columns run from 1 to 5 for
	 * each format: appending 1 through 5 to KEY_BANDEAU_PILE names bandeau_pile_1 through
	 * bandeau_pile_5, and a suffix of 6 names no column.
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
	 * The only column is _id, so a row records nothing but an id, and inserting the same id twice
	 * is rejected.
	 */
	private static final String DATABASE_CREATE_ALERTES = "create table alertes ("
			+ "_id integer primary key"  +
			");";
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
	 * _id is autoincrement, so a match has many stat rows, told apart by id_match, id_sport and
	 * indice.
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
	 * There is no id_match column, so there is one row per _id and each row carries both teams'
	 * goalkeeper, coach and shirt values.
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
	 * Each row holds two players side by side. j1 lists nom before num, but j2 lists num before
	 * nom, so the two halves do not share column offsets.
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
	 * Same layout as fm_compo, including the swapped j2_num/j2_nom order.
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
	
	private static final String DATABASE_CREATE_FM_HISTO = "create table histo ("  
			+ "_id integer primary key, "
			+ "id_match integer, "
			+ "id_sport integer,"
			+ "date text,"
			+ "libelle_champ text,"
			+ "domicile integer,"
			+ "score_j1 integer,"
			+ "score_j2 integer);";
	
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
	 * cote_1, cote_n and cote_2 are real here but text in fm_prono, and cote_1 and cote_2 are text
	 * in pro_liste_matchs. The same KEY_COTE_* name therefore returns a different storage class
	 * depending on the table.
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
	 * There is no id_match column, so a row is found only by its _id, one row per value.
	 */
	private static final String DATABASE_CREATE_FM_FORME = "create table fm_formes ("
			+ "_id integer primary key, " 
			+ "id_sport integer, "
			+ "forme_j1 text, "  
			+ "forme_j2 text, "
            + "time_refresh integer,"
			+ "date_creation integer,"
			+ " is_visible integer);";
	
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
     * Each value must equal the name used in its create statement. A mismatch points queries at a
     * table that was never created.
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
	/**
	 * This table has no fm_ prefix, unlike the other match-sheet tables; the constant must keep
	 * exactly the name "histo" used in its create statement.
	 */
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
     * Schema version of the cache database, which goes with the create strings above; a change to
     * any of them goes with a new value here.
     */
    private static final int DATABASE_VERSION = 4;
 
    // db fields
	private static final String KEY_DATE_NBA  = "date_nba";
	/**
	 * date_journee and date_nba exist only in cla_calendrier.
	 */
	private static final String KEY_DATE_JOURNEE = "date_journee";
    /**
     * date_creation is absent from date_matchs_favoris, score, alertes, cla_sous_categorie,
     * onglet, histo and fm_stats, so rows in those tables cannot be filtered by it.
     */
    private static final String KEY_DATE_CREATION = "date_creation";
	/**
	 * date is declared text in every table that has it, so ordering and range tests compare
	 * strings, not numbers: "9" sorts after "10".
	 */
	private static final String KEY_DATE = "date";
	
	/**
	 * The constant names say BANDEAU, but the column names say banniere, matching the parametres
	 * create statement.
	 */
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
	
	/**
	 * Both ranking columns exist only in cla_liste_donnees.
	 */
	private static final String KEY_CLASSEMENT_BUTEURS = "classement_buteurs";
	private static final String KEY_CLASSEMENT_PASSEURS = "classement_passeurs";
	/**
	 * direct exists only in cla_liste_donnees.
	 */
	private static final String KEY_DIRECT = "direct";
	private static final String KEY_COULEUR_CLASSEMENT = "couleur_classement";
	
    private static final String KEY_EQUIPE_1_NOM = "eqp_1_nom";
    
    private static final String KEY_EQUIPE_1_IMG = "eqp_1_img";
    
    private static final String KEY_EQUIPE_1_FAVORITE = "eqp_1_favoris";
    
    /**
     * The card counts exist in the match list tables only, not in fiche_match.
     */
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
	/**
	 * These three URLs and conseil exist only in fm_prono, where the matching odds are text.
	 */
	private static final String KEY_COTE_N_URL= "cote_n_url";
	private static final String KEY_COTE_2_URL= "cote_2_url";
	private static final String KEY_CONSEIL= "conseil";
	
	//table compo terrain
	private static final String KEY_ARBITRE= "arbitre";
	/**
	 * The referee and coach columns exist only in fm_compo_terrain, one value per team in a single
	 * row.
	 */
	private static final String KEY_ENTRAINEUR_E1= "entraineur_e1";
	private static final String KEY_ENTRAINEUR_E2= "entraineur_e2";

}
