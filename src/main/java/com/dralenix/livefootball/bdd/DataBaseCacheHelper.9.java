package com.dralenix.livefootball.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.dralenix.livefootball.entities.ActionVideo;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.views.Onglet;

import java.util.ArrayList;

/**
 * Cache local des données de l'application dans une base SQLite.
 */
public class DataBaseCacheHelper
{

	 /** Instance {@link Context} de l'application principale. */
	 private final Context context;
     
     /** Base de données. */
     private SQLiteDatabase db;
	
     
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
            super(context, "DraleNix_LF_Cache", null, 4);
        }

        
        /**
         * Runs only when the database file does not exist yet, and again from onUpgrade once every
         * table is dropped. Each statement is a plain "create table" with no "if not exists", so a
         * table still present makes it fail; any table added here needs a matching drop in
         * onUpgrade. res_liste_matchs and res_liste_all_matchs are keyed on (_id, id_sport), so
         * the same match id can be cached once per sport. The other match tables key on _id alone,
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
        	 db.execSQL("create table cla_calendrier (_id integer primary key, " 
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
        			+ "date_nba text); ");
        	 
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
         * Called when the constructor's version is higher than the one stored in the file.
         * oldVersion and newVersion are never looked at: every upgrade, whatever its step, throws
         * away all cached rows and rebuilds the current schema.
         */
        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            // "if exists" lets each drop succeed even if that table was missing from the schema
            // being replaced. No table references another, so the drop order does not matter.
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
     
            // Must come after all the drops, or the create statements would meet tables that still
            // exist.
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
    	// When at least one row is cached, the match's video list is replaced and the tab's
    	// refresh delay is overwritten with the cached one. When no row is found, neither is
    	// touched and false is returned.
    	Cursor c;
    	boolean isMemoire = false;
    	boolean isFreshData = false;
    	long dateCreation = 0;
    	// A new list, so a successful read replaces the match's videos rather than adding to them.
    	ArrayList<ActionVideo> listeVideos = new ArrayList<ActionVideo>();
    	
		// Selecting "*" includes the unique _id, so distinct never merges rows and a video stored
		// twice comes back twice. No order is requested, so neither the list order nor the row
		// read last is fixed by the query.
		c = db.query(true, "fm_video", new String[]
			{"*"},
			"id_sport = " + idSport + " and id_match = " + resultat.getId(), 
			null,null,null,null,null);
	
		if (c != null) 
	    {
	    	// On an empty result moveToFirst leaves the cursor before the first row, so isFirst
	    	// below is false and the loop is skipped.
	    	c.moveToFirst();
	    }
		
		if (c != null && c.isFirst()) 
	    {
			isMemoire = true;
			do
			{
				ActionVideo actionVideo = new ActionVideo();
				actionVideo.setId(c.getInt(c.getColumnIndex("video_id")));
				actionVideo.setButeur(c.getString(c.getColumnIndex("video_buteur")));
				actionVideo.setUrl(c.getString(c.getColumnIndex("video_url")));
				// Insert writes 1 or 0, and any stored value other than 1 reads as false.
				actionVideo.setHighlights((c.getInt(c.getColumnIndex("video_highlights")) == 1) ?true:false);
				actionVideo.setScore(c.getString(c.getColumnIndex("video_score")));
				actionVideo.setMinute(c.getString(c.getColumnIndex("video_minute")));
				actionVideo.setHebergeur(c.getString(c.getColumnIndex("video_hebergeur")));
				listeVideos.add(actionVideo);

	    		// Overwritten on every row, so the last row read supplies both dateCreation and
	    		// the refresh delay. Rows from one insert share time_refresh, but their
	    		// date_creation values can differ by a few milliseconds.
	    		dateCreation = c.getLong(c.getColumnIndex("date_creation"));
	    		// The freshness test below therefore uses the delay saved with the cache, not the
	    		// one the tab had on entry.
	    		onglet.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
			}
			while (c.moveToNext());
			resultat.setListeVideos(listeVideos);
	    }
		c.close();
		
		//Test d'ancienneté (un délai de rafraîchissement à 0 ne périme jamais le cache)
		if (isMemoire && (onglet.getTimeRefresh() == 0 || time - onglet.getTimeRefresh() <= dateCreation ) )
			isFreshData = true;
		else
			isFreshData = false;
		
		// Fresh when dateCreation plus the refresh delay is at least time, so time and the delay
		// must be in milliseconds like date_creation. Example: created at 950000 with a delay of
		// 60000; at time 1000000 the test is 940000 <= 950000, fresh; at time 1020000 it is 960000
		// > 950000, not fresh.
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
	    // True only when at least one row was removed. No cached row, or a constraint error, gives
	    // false.
	    boolean result = false;
	    try
	    {	 
	    	// Removes every cached video of this match and sport. Insert only appends rows with
	    	// new ids, so this must run before a list is stored again, or old and new videos are
	    	// read back together.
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
		// Stays -1 when nothing is written: a null match, a null list, an empty list or a
		// constraint error.
		long retour = -1;
		
		if (match != null && match.getListeVideos() != null)
		{
			 // All rows of one call share one transaction, so either the whole list is stored or,
			 // on an exception, none of it is.
			 db.beginTransaction();
			 try 
			 {
				 // The loop walks a shallow copy, so changes made to the match's own list during
				 // the loop do not break the iteration. The ActionVideo objects themselves are
				 // shared, not copied.
				 ArrayList<ActionVideo> listeVideoCpy = (ArrayList<ActionVideo>) match.getListeVideos().clone();
				 for (ActionVideo item : listeVideoCpy)
				 {
					 // _id is never set, so each row gets a new rowid and the same video stored
					 // twice becomes two rows.
					 ContentValues itemMap = new ContentValues();
					 itemMap.put("video_id", item.getId());
					 itemMap.put("video_url", item.getUrl());
					 itemMap.put("video_hebergeur", item.getHebergeur());
					 itemMap.put("video_buteur", item.getButeur());
					 itemMap.put("video_minute", item.getMinute());
					 itemMap.put("video_score", item.getScore());
					 itemMap.put("video_highlights", (item.isHighlights())?1:0);
					 itemMap.put("id_sport", idSport);
					 itemMap.put("id_match", match.getId());
					 // Stored on every row and read back by getFicheMatchVideo as the tab's
					 // refresh delay.
					 itemMap.put("time_refresh", onglet.getTimeRefresh());
					 // Milliseconds since the epoch, the unit getFicheMatchVideo compares time
					 // against.
					 itemMap.put("date_creation", System.currentTimeMillis());
					 // Only the id of the last row is kept, and it is -1 if that row failed.
					 retour = db.insert("fm_video", null, itemMap);
				 }
				 // Without this mark, endTransaction rolls back every row inserted by this call.
				 db.setTransactionSuccessful();						
			 }
			 catch (SQLiteConstraintException sce)
			 {
				 // Erreur
				 retour = -1;
			 }
			 finally 
			 {
		        // Always ends the transaction, including when an exception other than a constraint
		        // error leaves the method.
		        db.endTransaction();
		     }	
		}
		return retour;
	}

}
