package com.dralenix.livefootball.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.DateCalendrier;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Score;
import com.dralenix.livefootball.views.Vue;

import java.util.ArrayList;

/**
 * Reads and writes the local SQLite cache through db. Freshness depends on the date_creation
 * column, set at insert time and compared with time - deltaT on read.
 */
public class DataBaseCacheHelper {

	private final Context context;
	private SQLiteDatabase db;

	/**
	 * Replaces this match's stored scores: removing the old set first keeps repeated calls from
	 * piling up duplicate rows. No transaction is used, so rows inserted before a failure stay.
	 */
	private void insertScore(Match match, long idSport, boolean isFicheMatch) {
		deleteAllScoreForMatch(match.getId(), isFicheMatch);
		ArrayList<Score> listScore = match.getScore();
		try{
			if(listScore!=null){
				@SuppressWarnings("unchecked")
				ArrayList<Score> listScoreCpy = (ArrayList<Score>) match.getScore().clone();
				for (Score score : listScoreCpy) {				
					ContentValues initialValues = new ContentValues();
					try{
						initialValues.put("id_match", match.getId());
						initialValues.put("id_sport", idSport);
						initialValues.put("score_j1", score.getScoreJ1());
						initialValues.put("score_j2", score.getScoreJ2());
						initialValues.put("ordre", score.getOrdre());
						// The flag splits match-sheet scores (1) from list scores (0). The delete
						// above only clears the set with the same flag.
						initialValues.put("match_score", isFicheMatch ? 1 : 0);
						db.insert("score", null, initialValues);
					}catch(SQLiteConstraintException e){
						// A constraint failure stops the remaining scores of this match from being
						// inserted.
						break;				
					}

				}
			}
		}catch(SQLiteConstraintException e){
		}
	}

	private boolean deleteAllScoreForMatch(long idMatch, boolean ficheMatch) {
		String requette;
		requette = "id_match = " + idMatch;
		if(ficheMatch){
			// Only rows with the same flag are removed, so saving one kind of score never clears
			// the other.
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
		boolean ok = false;

		try{
			// Returns true only if at least one row was removed. A constraint error also yields
			// false.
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
		boolean ok = false;
		try{
			// idLigues is bound as a LIKE pattern. Any % or _ it contains acts as a wildcard, and
			// SQLite LIKE ignores ASCII case.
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
		// Holds only the row id of the last insert. The result is true when that insert gave a
		// positive id, and false for a null or empty list.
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

					// Stamped in milliseconds. Readers compare it with time - deltaT, so callers
					// must pass time on the same clock.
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
		long retour = -1;
		if(listeDates!=null){
			db.beginTransaction();
			try{
				@SuppressWarnings("unchecked")
				ArrayList<DateCalendrier> listeDatesCpy = (ArrayList<DateCalendrier>) listeDates.clone();
				for (DateCalendrier date : listeDatesCpy) {				
					ContentValues initialValues = new ContentValues();
					initialValues.put("id_champ", idLigues);
					initialValues.put("id_sport", idSport);
					initialValues.put("libelle_date", date.getDate());
					// This variant stores the league string in id_champ instead of id_pays, with
					// an empty nb_match and no display label.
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
					// No date_creation is written here.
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
		boolean ok = false;
		ok = db.delete("res_liste_pays", "id_sport = " + idSport + " and " +
				"date = ?", new String[]{String.valueOf(date)}) > 0;

		return ok;
	}
	/**
	 * Supprime la liste des pays pronostics du sport
	 */
	public boolean deleteAllListePaysPronostic(int idSport) {
		boolean ok = false;
		ok = db.delete("pro_liste_pays", "id_sport=" + idSport, null) > 0;

		return ok;
	}

	/**
	 * Supprime la liste des matchs resultats du sport pour la date
	 */	
	public boolean deleteListeMatchsResultat(long idSport, long idPaysChamps, String date) {
		boolean ok = false;
		ok = db.delete("res_liste_matchs", "id_sport=" + idSport + " and " +
				"date = ?", new String[]{String.valueOf(date)}) > 0;
		return ok;
	}
	/**
	 * Supprime la liste de tous les matchs resultats du sport pour la date
	 */	
	public boolean deleteListeAllMatchsResultat(long idSport, long idPaysChamps, String date) {
		boolean ok = false;
		ok = db.delete("res_liste_all_matchs", "id_sport=" + idSport + " and " +
				"date = ?", new String[]{String.valueOf(date)}) > 0;
		return ok;
	}

	/**
	 * Supprime les donnees des favoris
	 * @param idSport le sport des favoris
	 */
	public boolean viderFavoris(long idSport, String date){
		// With a null date, every favorite of the sport is removed. Otherwise only that date's
		// rows are removed.
		return db.delete("favoris", "id_sport=" + idSport +
				(date != null ? " and date = ?" : ""),
				date != null ? new String[]{date} : null) > 0;
	}

	/**
	 * Supprime la liste des matchs pronostics du sport
	 */	
	public boolean deleteListeMatchsPronostics(long idSport, long idPaysChamps) {
		boolean ok = false;
		ok = db.delete("pro_liste_matchs", "id_sport=" + idSport,null) > 0;
		return ok;
	}

	public boolean deleteListeMatchsDirect(long idSport){
		boolean ok = false;
		ok = db.delete("dir_liste_matchs", "id_sport=" + idSport, null) > 0;
		return ok;
	}

	/**
	 * Rows are kept only while date_creation > time - deltaT, which is a strict bound. For
	 * example, with time=10000 and deltaT=3000, a row created at 7000 is dropped here but kept by
	 * the >= filters in the other readers.
	 */
	public ArrayList<Categorie> getListePaysResultat(long idSport, long idLangue, String date, long time, long deltaT) throws SQLException {
		long date_cache = -1;
		ArrayList<Categorie> listeCategories = new ArrayList<Categorie>();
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
		if (c != null) {
			c.moveToFirst();
		}
		// isFirst is false on an empty cursor, so an empty result skips the loop and leaves the
		// cache time unchanged.
		if (c != null && c.isFirst()) {
			do {
				// Takes date_creation from the first row returned. There is no ORDER BY, so it is
				// not guaranteed to be the oldest or newest row.
				if(date_cache == -1){
					date_cache = c.getLong(c.getColumnIndex("date_creation"));
				}

				categorie = new Categorie();

				categorie.setId(c.getLong(c.getColumnIndex("id_pays")));
				categorie.setIdSport(idSport);
				categorie.setImg(c.getString(c.getColumnIndex("img")));
				categorie.setLibelle(c.getString(c.getColumnIndex("libelle")));
				categorie.setMatchs(c.getInt(c.getColumnIndex("match")));
				categorie.setMatchsLive(c.getInt(c.getColumnIndex("match_live")));
				categorie.setOrdre(c.getInt(c.getColumnIndex("ordre")));
				
				listeCategories.add(categorie);

			} while (c.moveToNext());

			updateTimeCache((int) idSport,date_cache,time,Vue.TypeVue.RESULTAT);
		}
		c.close();

		return listeCategories;

	}

	/**
	 * Writes only into the football entry's record for this view, and only if that record already
	 * exists. A missing record is not created.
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
		// For example, time=10000 and deltaT=3000 give delai=7000, so rows created at 7000 or
		// later are returned.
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

				Match match = getMatchFromCursor(c, idSport, false);
				listeMatchs.add(match);

			} while (c.moveToNext());
			updateTimeCache((int) idSport,date_cache,time, Vue.TypeVue.LISTE_MATCH_RES);

		}
		c.close();

		return listeMatchs;
	}
	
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

	public ArrayList<Match> getListeDesMatchsDirect(long idSport, long idLangue, long idPaysChamps, String date, long time, long deltaT){
		long delai = time - deltaT;
		long date_cache = -1;
		ArrayList<Match> listeMatchs = new ArrayList<Match>();		
		// Unlike the other list readers, this has no date filter. Every fresh row for the sport
		// and language is returned.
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
	 * Empties every cache table one statement at a time without a transaction. If one statement
	 * throws, the tables after it keep their rows. A new cache table must be added here to be
	 * cleared.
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

}
