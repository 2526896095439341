package com.dralenix.livefootball.bdd;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.comparator.ComparatorScoreByOrdre;
import com.dralenix.livefootball.entities.Composition;
import com.dralenix.livefootball.entities.DateCalendrier;
import com.dralenix.livefootball.entities.Detail;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.JoueurFoot;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Pronostic;
import com.dralenix.livefootball.entities.Publicite;
import com.dralenix.livefootball.entities.Score;
import com.dralenix.livefootball.views.Onglet;
import com.dralenix.livefootball.views.Vue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TreeMap;

/**
 * Reads cached screens (lists, dates, match sheets and their tabs) from the local SQLite database.
 * Each reader decides from date_creation and a refresh delay whether the cached data is still
 * usable.
 */
public class DataBaseCacheHelper {
	
	private SQLiteDatabase db;
	private final Context context;

	// construit un match a partir de la ligne courante du curseur
	private Match getMatchFromCursor(Cursor c, long idSport, boolean isClassement) {
		Match resultat = new Match();	
		
		// recupère des champs communs à tous les matchs
		resultat.setId(c.getLong(c.getColumnIndex("_id")));
		
		resultat.setIdPays(c.getLong(c.getColumnIndex("id_pays")));
		resultat.setImgPays(c.getString(c.getColumnIndex("img_pays")));
		resultat.setLibellePays(c.getString(c.getColumnIndex("libelle_pays")));
		
		resultat.setLibelleChampionnat(c.getString(c.getColumnIndex("libelle_champ")));
		resultat.setIdChampionnat(c.getLong(c.getColumnIndex("id_champ")));
		resultat.setIdCoteChampionnat(c.getLong(c.getColumnIndex("id_cote_champ")));
						
		resultat.setTempsEcoule(c.getString(c.getColumnIndex("temps_ecoule")));
		resultat.setEtat(c.getInt(c.getColumnIndex("etat")));

		// The standings columns are read only when isClassement is true. Every call shown here
		// passes false.
		if (isClassement){
			resultat.setNBA((c.getInt(c.getColumnIndex("nba")) == 1));
			resultat.setNBAParams(c.getString(c.getColumnIndex("nba_param")));
			resultat.setJournee(c.getInt(c.getColumnIndex("journee")));
			resultat.setJourneeMax(c.getInt(c.getColumnIndex("journee_max")));
			resultat.setDateJournee(c.getString(c.getColumnIndex("date_journee")));
		}
		
		// "debut" is read as a long and passed to Date(long), which takes milliseconds since the
		// epoch.
		resultat.setDebut(new Date(c.getLong(c.getColumnIndex("debut"))));
		resultat.setNomGroup(c.getString(c.getColumnIndex("nom_groupe")));
		resultat.setPhaseCompetition(c.getString(c.getColumnIndex("phase_compet")));

		resultat.setEquipe1(new Equipe(c.getLong(c.getColumnIndex("id_eqp_1")), 
				c.getString(c.getColumnIndex("eqp_1_nom")), "",  null, 
				c.getLong(c.getColumnIndex("id_cote_eqp_1"))));
		
		resultat.setEquipe2(new Equipe(c.getLong(c.getColumnIndex("id_eqp_2")), 
				c.getString(c.getColumnIndex("eqp_2_nom")), "", null, 
				c.getLong(c.getColumnIndex("id_cote_eqp_2"))));
		
		
		// Flags are stored as integers, and only the value 1 counts as true.
		resultat.getEquipe1().setFavorites(c.getInt(c.getColumnIndex("eqp_1_favoris")) == 1);
		resultat.getEquipe1().setGagnant(c.getInt(c.getColumnIndex("eqp_1_gagnant")) == 1);
		resultat.getEquipe1().setImg(c.getString(c.getColumnIndex("eqp_1_img")));
		resultat.getEquipe1().setCartons(c.getInt(c.getColumnIndex("eqp_1_cartons")));		
		
		resultat.getEquipe2().setFavorites(c.getInt(c.getColumnIndex("eqp_2_favoris")) == 1);
		resultat.getEquipe2().setImg(c.getString(c.getColumnIndex("eqp_2_img")));
		resultat.getEquipe2().setGagnant(c.getInt(c.getColumnIndex("eqp_2_gagnant")) == 1);
		resultat.getEquipe2().setCartons(c.getInt(c.getColumnIndex("eqp_2_cartons")));		
		
		// pas de score pour les etats 1 et 4
		if (resultat.getEtat() == 1 || resultat.getEtat() == 4)
			resultat.setScore(null);
		else{
			// List rows read scores with match_score = 0. The match sheet reads the separate set
			// with match_score = 1.
			ArrayList<Score> listeScores = getScore(resultat.getId(), idSport, false);
			resultat.setScore(listeScores);			
		}
		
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
		// After moveToFirst on an empty cursor, isFirst is false, so an empty result gives an
		// empty list rather than a read on a missing row.
		if (c != null && c.isFirst()){
			do {
				Score unScore = new Score(c.getInt(c.getColumnIndex("score_j1")),
						c.getInt(c.getColumnIndex("score_j2")),
						c.getInt(c.getColumnIndex("ordre")));
				listScore.add(unScore);
			} while(c.moveToNext());
		}
		
		c.close();
		
		// Scores are sorted by their "ordre" value, not kept in cursor order. The query is
		// DISTINCT, so rows with identical columns appear only once.
		Collections.sort(listScore, new ComparatorScoreByOrdre());
		
		return listScore;
	}
	
	// recupere la liste des matchs pronostics d'une date
	public ArrayList<Match> getListeDesMatchsPronostics(long idSport,
			long idPaysChamps, long idLangue, String date, long time, long deltaT) {

		// Rows older than deltaT are filtered out. Example: time 1000 and deltaT 300 give delai
		// 700, so only rows with date_creation >= 700 are read.
		long delai = time - deltaT;
		// -1 marks "not yet set", so the first row's creation time is the one stored.
		long date_cache = -1;
		
		ArrayList<Match> resultat = new ArrayList<Match>();
		
		// The date string is bound as a parameter, while the numeric ids are concatenated into the
		// clause.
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
				// Only the first row's date_creation is kept. Rows with different creation times
				// still share this single value in updateTimeCache.
				if (date_cache == -1)
					date_cache = c.getLong(c.getColumnIndex("date_creation"));
				
			    Match unMatch = getMatchFromCursor(c, idSport, false);
			    unMatch.setPronostiqueSportrend(c.getString(c.getColumnIndex("prono_st")));
			    unMatch.setCote1(new Pronostic(c.getString(c.getColumnIndex("cote_1")), "", "", ""));			    
			    unMatch.setCote2(new Pronostic(c.getString(c.getColumnIndex("cote_2")), "", "", ""));
			    resultat.add(unMatch);			    
			} while(c.moveToNext());
			
			// idSport is narrowed to int for updateTimeCache, so values outside the int range
			// would wrap.
			updateTimeCache((int)idSport, date_cache, time, Vue.TypeVue.LISTE_MATCH_PRO);
		}
		
		c.close();
		return resultat;
	}

	// recupere l'entete de la fiche d'un match
	public boolean getFicheDeMatch(long idSport, long idLangue, Match match, long time) {
		
		// Stays 0 when no row is found. The check below is then skipped because isValide is false.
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
			isValide = true;
			
			// The sheet uses the scores flagged match_score = 1 and replaces whatever score list
			// the match already had.
			ArrayList<Score> listeScores = getScore(match.getId(), idSport, true);
			match.setScore(listeScores);

			// recuperation des autres donnees
			match.setTempsEcoule(c.getString(c.getColumnIndex("temps_ecoule")));
			match.setEtat(c.getInt(c.getColumnIndex("etat")));

			match.setPub(new Publicite(c.getString(c.getColumnIndex("img_pub")), 
					0, 
					0, 
					c.getString(c.getColumnIndex("url_pub"))));
			
			// Tabs are loaded when the sheet header is read, so the match carries its tab list
			// only when the header row exists.
			match.setOnglets(getOnglets(match.getId(), idSport));

			match.getEquipe1().setNom(c.getString(c.getColumnIndex("eqp_1_nom")));
			match.getEquipe2().setNom(c.getString(c.getColumnIndex("eqp_2_nom")));

			// Names are read from the sheet first, then every "*" is removed. A null name from the
			// cursor would make replace throw.
			match.getEquipe1().setNom(match.getEquipe1().getNom().replace("*", ""));
			match.getEquipe2().setNom(match.getEquipe2().getNom().replace("*", ""));
			
			match.setTypeCompo(c.getInt(c.getColumnIndex("type_compo")));						
			
			match.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
			
			date_cache = c.getLong(c.getColumnIndex("date_creation"));
		}
		
		c.close();
		
		if (isValide){
			// The cache time is refreshed only when the header is still within its refresh window.
			// Example: time 1000, time_refresh 60, date_creation 950 gives 940 <= 950, so it is
			// refreshed. The return below can still be true without this step, when time_refresh
			// is 0 or the state is 3.
			if (time - match.getTimeRefresh() <= date_cache){
				updateTimeCache((int)idSport, date_cache, time, Vue.TypeVue.FICHE_MATCH);
			}
		}
		
		// un match dans l'etat 3 reste valide quel que soit l'age du cache
		return isValide && (match.getTimeRefresh() == 0 
				|| time - match.getTimeRefresh() <= date_cache 
				|| match.getEtat() == 3);
	}

	// recupere la fiche d'un match de temps forts
	public boolean getFicheMatchTpsForts(long idLangue, Match resultat,
			Onglet onglet, final int idSport, final long time) {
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
				detailsButs.add(new Detail(c.getInt(c.getColumnIndex("tfr_type")), 
						c.getString(c.getColumnIndex("tfr_texte")), 
						c.getString(c.getColumnIndex("tfr_tps")), 
						c.getString(c.getColumnIndex("tfr_passeur")),
						c.getInt(c.getColumnIndex("tfr_equipe"))));
				// date_cache and the tab's refresh time are overwritten on every row, so the
				// values from the last row returned are the ones used for validity.
				date_cache = c.getLong(c.getColumnIndex("date_creation"));
				onglet.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
			} while(c.moveToNext());

			resultat.setListeDetails(detailsButs);
		}
		
		c.close();
		
		// A refresh time of 0 means the entry never expires. Otherwise it stays valid while time
		// minus the refresh time is no later than date_creation.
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
				// A TreeMap keyed by tab order keeps the tabs sorted in ascending order. A
				// repeated ordre_onglet keeps only the last value read.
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
		
		// Favourite dates have no age filter and never update the cache time.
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

		long delai = time - deltaT;
		long date_cache = -1;
		
		ArrayList<DateCalendrier> liste = new ArrayList<DateCalendrier>();

		// idLigues is bound to a LIKE pattern, so any % or _ it contains act as wildcards. With
		// none, SQLite matches ASCII text without regard to case. This reads the same date_matchs
		// table as getDateMatchs, filtered by championship instead of country.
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

			do {
				if (date_cache == -1)
					date_cache = c.getLong(c.getColumnIndex("date_creation"));
				//liste se compose uniquement de l'affichage de la date
				liste.add(new DateCalendrier(c.getString(c.getColumnIndex("libelle_date")), ""));
			}while(c.moveToNext());
			
			// Only libelle_date is used here; the count and display label are left empty.
			updateTimeCache((int)idSport, date_cache, time, Vue.TypeVue.DATES_MATCHS_CLASSEMENT);
		}

		c.close();

		return liste;
	}


	// recupere la fiche pronostique du match
	public boolean getFicheMatchProno(int idSport, long idLangue,	Match resultat,	Onglet onglet, final long time) {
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
			resultat.setCote1(new Pronostic(c.getString(c.getColumnIndex("cote_1")),
					c.getString(c.getColumnIndex("cote_1_url")),"",""));
			resultat.setCoteN(new Pronostic(c.getString(c.getColumnIndex("cote_n")),
					c.getString(c.getColumnIndex("cote_n_url")),"",""));
			resultat.setCote2(new Pronostic(c.getString(c.getColumnIndex("cote_2")),
					c.getString(c.getColumnIndex("cote_2_url")),"",""));
			resultat.setJustification(c.getString(c.getColumnIndex("justification")));
			resultat.setConseil(c.getString(c.getColumnIndex("conseil")));
			resultat.setPronostiqueSportrend(c.getString(c.getColumnIndex("prono_st")));
			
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

	// recupere la fiche composition du match sous forme terrain
	public boolean getFicheMatchCompoTerrain(int idSport, long idLangue, Match resultat, Onglet onglet, final long time) {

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
			
			// Both steps fill the Composition object in place before it is attached to the match.
			getJoueurs(unCompo, resultat.getId(), idSport);
			getRemplacants(unCompo, resultat.getId(), idSport);

			resultat.setComposition(unCompo);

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

				int ligne = c.getInt(c.getColumnIndex("ligne")); 
				// Players go into the formation map of team 1 or 2 by "ligne". Any other team
				// value is skipped. Within a line, players keep the order the cursor returns them
				// in.
				switch (c.getInt(c.getColumnIndex("equipe"))){
					case 1:	// ajout dans l'equipe 1										
							// The list for a line is created the first time that line appears, so
							// get() below never returns null.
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
}
