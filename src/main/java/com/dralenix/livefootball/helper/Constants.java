/*
 * Groups the app's fixed identifiers into nested classes. These cover int codes for screens, tabs,
 * rankings, buttons, favourite kinds, menu items and record types, and String keys for
 * preferences, image folders, notification actions and tracking labels. The remove actions take
 * their type and unsubscribe codes from Notification. Values are only unique within a group, so a
 * code must always be read together with its group.
 */
package com.dralenix.livefootball.helper;

public class Constants {
	/**
	 * Static final int constants are compile-time constants, so Java allows them even in this
	 * non-static inner class; they are read as Constants.SportID.FOOTBALL without any instance.
	 */
	public class SportID {
		// FOOT BAL
		public static final int FOOTBALL = 1;

	}

	/**
	 * Codes spaced by ten: 10, 20, 30 and 40.
	 */
	public class Type {

		public static final int listePays = 10;
		public static final int listeMatch = 20;
		public static final int ficheMatch = 30;
		public static final int listeVide = 40;

	}

	
	/**
	 * Consecutive tab positions from 0 to 4, in the order RESULTAT, DIRECT, PRONOSTIC, CLASSEMENT,
	 * FAVORIS.
	 */
	public static class Onglet {
		public static final int RESULTAT = 0;
		public static final int DIRECT = 1;
		public static final int PRONOSTIC = 2;
		public static final int CLASSEMENT = 3;
        public static final int FAVORIS = 4;
	}
	
	public static class Action {
        /**
         * 1000 is also Classement.general, so these codes can be told apart only by their group,
         * not by value.
         */
        public static final int GESTION_FAVORIS = 1000;
	}
	
	/**
	 * Ranking views coded from 1000 to 1070 in steps of ten.
	 */
	public class Classement {
		public static final int general = 1000;
		public static final int domicile = 1010;
		public static final int visiteur = 1020;
		public static final int forme = 1030;
		public static final int calendrier = 1040;
		public static final int buteurs = 1050;
		public static final int tempsReel = 1060;
		public static final int passeurs = 1070;
	}

	/**
	 * Button ids 1600 and 1601.
	 */
	public class Bouton{
		public static final int Calendrier = 1600;	
		public static final int Favoris = 1601;	
	}
	
	/**
	 * String keys and names for the app's settings. Each is an exact string, so renaming a value
	 * changes which stored entry is read.
	 */
	public class Preference{
		public static final String PARAMETRE_APP = "parameters_dralenix_livefootball";
		public static final String PREF_NAME = "com.dralenix.football_preferences";		
		
		public static final String NOTIFICATION = "notification";
		public static final String SOUND = "alertesSons";
		
		public static final String DEBUT_MATCH = "debut_match";
		public static final String FIN_DE_MATCH = "fin_de_match";
		
		public static final String SCORE = "score";
		public static final String SCORE_PERIODE = "score_periode";			
		
		public static final String VIDEO = "videos";
		
		public static final String PRONOSTICS = "pronostics";		

        public static final String CARTON_ROUGE = "carton_rouge";
        public static final String VIBRATION = "vibration";
        public static final String INTERVALLE = "intervalle";
    }
	
	/**
	 * Numbers overlap within this group: videos and general are both 6, so a comparison against
	 * either also matches the other. The same two names cannot share one switch, since Java
	 * rejects duplicate case labels.
	 */
	public class TypeOnglet{
		//Onglet commun à toutes les fiches
		public static final int resume = 1;
		public static final int stats = 2;
		public static final int compo = 3;
		public static final int prono = 4;
		public static final int cotes = 5;
        public static final int videos = 6;
        //Onglet propre à la fiche équipe
        public static final int general = 6;
        public static final int domicile = 7;
        public static final int exterieur = 8;
        public static final int forme = 9;
        public static final int calendrier = 10;
        public static final int buteurs = 11;
        public static final int tempsReel = 12;
        public static final int passeurs = 13;
        public static final int effectif = 14;
        //Onglet propre à la fiche joueur
        public static final int matchs = 15;
        public static final int saison = 16;
        public static final int biographie = 17;
        /**
         * tempsFort is 0, below every other tab code in this group.
         */
        public static final int tempsFort = 0;
        //Onglet propre à la fiche match
        public static final int statistiques = 18;

	}

	/**
	 * Kinds of favourite: team 1100, match 1101, championship 1102.
	 */
	public class TypeFavoris {
		public static final int equipe = 1100;	
		public static final int match = 1101;
		public static final int championnat = 1102;
	}

	/**
	 * Menu item codes from 1200 to 1210. 1204 is not used, so the codes are not contiguous.
	 */
	public class itemMenu{
		public static final int contact = 1200;
		public static final int commenter = 1201;
		public static final int inviter = 1202;
		public static final int parametres = 1203;
		public static final int refresh = 1205;
		public static final int quitter = 1206;
	    public static final int supprimer = 1207;
		public static final int modifier = 1208;
		public static final int signalerBug = 1209;

        public static final int interstitiel = 1210;
	  }
	
	/**
	 * Record kinds coded from 1400 to 1403.
	 */
	public class TypeFiche{
		public static final int equipe = 1400;
		public static final int details = 1401;
		public static final int commentaires = 1402;
		public static final int match = 1403;
	}
	
	/**
	 * Folder prefixes, each ending with a slash, so a file name can be appended directly.
	 */
	public static class TypeImages {
		public static final String Equipes = "fiches/";
		public static final String Maillot = "maillots/";
		public static final String Portraits = "joueurs/fiches/";
		public static final String Pays = "pays/";		
		public static final String Bookmakers = "bookmakers/";
		public static final String Actions = "actions/";
		public static final String Pub = "pubs/";
		public static final String Icones = "icones/";
	}
	
	
	/**
	 * Indices 0 and 1, kept apart from the football ids in SportID.
	 */
	public static class ChampionnatTennis{
		public static final int ATP = 0;
		public static final int WTA = 1;
	}
	
	/**
	 * Short action codes. The remove actions pass one of the entity pairs here to their
	 * superclass: eid/ue for teams, cid/uc for championships and mid/um for matches.
	 */
	public static class Notification{

        public static final String TYPE_ACTION_EQUIP = "eid";
        public static final String TYPE_ACTION_CHAMP = "cid";
        public static final String TYPE_ACTION_MATCH = "mid";

        public static final String TYPE_ACTION_UNSUBSCRIBE_EQUIP = "ue";
        public static final String TYPE_ACTION_UNSUBSCRIBE_CHAMP = "uc";
        public static final String TYPE_ACTION_UNSUBSCRIBE_MATCH = "um";

        /**
         * Unsubscribe-all codes, one for each entity kind: team, championship, match.
         */
        public static final String TYPE_ACTION_UNSUBSCRIBE_ALL_EQUIP = "uae";
        public static final String TYPE_ACTION_UNSUBSCRIBE_ALL_CHAMP = "uac";
        public static final String TYPE_ACTION_UNSUBSCRIBE_ALL_MATCH = "uam";

        public static final String TYPE_ACTION_UNSUBSCRIBE_ALL = "uas";
        public static final String TYPE_ACTION_UNSUBSCRIBE_NOTIF = "ua";

        public static final String TYPE_ACTION_SUBSCRIBE_EQUIP = "se";
        public static final String TYPE_ACTION_SUBSCRIBE_CHAMP = "sc";
        public static final String TYPE_ACTION_SUBSCRIBE_MATCH = "sm";

        public static final String TYPE_ACTION_SEND_TOKEN = "st";
        public static final String TYPE_ACTION_LT = "lt";

        /**
         * Not final and starts as null, so any code that reads it must handle null until it has
         * been assigned.
         */
        public static String UDID = null;
        public static final String ID_DEVICE = "a";

        public static final String TYPE_ACTION_FIN_MATCH = "f";
        public static final String TYPE_ACTION_BUT_OU_SET = "b";
    }
	
	/**
	 * Event, parameter and value labels. None of the fields is final, so any code can change them
	 * at run time.
	 */
	public static class Flurry{
		 public static String Sport ="Sport";
		 public static String Page ="Page";
		 public static String Onglet ="Onglet";
		 public static String Action ="Action";
		 public static String Mode_de_tri ="Mode de tri";
		 public static String Nom_de_Bookmaker ="Nom de Bookmaker";
		 public static String Ecran_de_sortie ="Ecran de sortie";
		 
		 public static String OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT = "Ouverture d'une option de partage/rapport";
		 public static String AFFICHAGE_D_UNE_PAGE = "Affichage d'une Page";
		 
		 //Nom Des ecrans
		 public static String LISTE_DES_MATCHS ="Liste des matchs";
		 public static String FICHE_MATCH ="Fiche Match";
		 public static String LISTE_DES_PAYS ="Liste des pays";
		 public static String GESTION_DES_FAVORIS ="Gestion des favoris";
		 public static String AFFICHAGE_DE_CLASSEMENT ="Affichage de classement";
		 
		 
		 public static String CLIC_BOOKMAKER ="Clic bookmaker";
		 public static String FERMETURE_DE_L_APPLICATION ="Fermeture de l'application";
		 public static String SELECTION_D_UN_ONGLET ="Sélection d'un onglet ";
		 
		 public static String PARAMETRES ="Accès aux paramètres";
		 public static String ACTIVER_DESACTIVER_NOTIFICATION ="Activation/Désactivation des notifications";
		 public static String ALERTES_SON ="Activation/Désactivation du son des notifications";
		 
		 public static String Activer ="Activation";
		 public static String Desactiver ="Désactivation";
		 
		 
		 //Nom onglet
		 
		 public static String ONGLET_RESULTATS ="Résultats";
		 public static String ONGLET_DIRECT ="Direct";
		 public static String ONGLET_PRONOSTICS ="Pronostics";
		 public static String ONGLET_CLASSEMENT ="Classements";
		 public static String ONGLET_FAVORIS ="Favoris";
		 
		 //Nom Bouton
		 
		 public static String BOUTON_DOMICILE ="Domicile";
		 public static String BOUTON_GENERAL ="Général";
		 public static String BOUTON_EXTERIEUR ="Extérieur";
		 public static String BOUTON_FORME ="Forme";
		 public static String BOUTON_TEMPS_REEL ="Temps Réel";
		 public static String BOUTON_TWITTER ="Twitter";
		 public static String BOUTON_MAIL ="Mail";
		 public static String SIGNALER_UN_BUG ="Rapport de bug";
		 
		 
		 
		 /**
		  * Maps true to the Activer label and false to the Desactiver label. The empty starting
		  * value is always replaced before the return.
		  */
		 public static String  getActivation(boolean active){
			 String activation ="";
			 if(active){
				 activation =Activer;
			 }else{
				 activation =Desactiver;
			 }
			 return activation;
		 }
	}


}
