package com.dralenix.livefootball.bdd;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import com.dralenix.livefootball.entities.Cote;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Statistique;
import com.dralenix.livefootball.views.Onglet;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class DataBaseCacheHelper 
{
	private SQLiteDatabase db;
	
	public long insertFicheMatchCotes(Match match, int idSport, Onglet onglet)
	{
		long retour = -1;
		// With no odds list, no transaction is opened and -1 is returned. onglet must be non-null
		// because its refresh time is read for every row.
		if(match.getListeCotes() != null)
		{
			db.beginTransaction();
			try
			{
				// Iterates a shallow copy, so adding to or removing from the caller's list during
				// the loop does not affect it. With a null list, nothing is written and the result
				// is -1.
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
					
					// SQLiteDatabase.insert reports failure by returning -1 rather than throwing.
					// retour therefore holds only the result of the last row, and a failed earlier
					// row is not reflected in it.
					retour = db.insert("fm_cotes", null, matchValues);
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
	
	public long insertFicheMatchStats(Match match, int idSport, Onglet onglet)
	{
		long retour;
		try
		{
			ContentValues matchValues=new ContentValues();
			matchValues.put("id_sport", idSport);
			matchValues.put("_id", match.getId());
			matchValues.put("time_refresh", onglet.getTimeRefresh());
			matchValues.put("date_creation", System.currentTimeMillis());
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
					ContentValues matchValues=new ContentValues();
					matchValues.put("id_sport", idSport);
					matchValues.put("id_match", match.getId());
					matchValues.put("is_visible", (entry.getValue().isPublicite()?1:0));
					matchValues.put("indice", entry.getKey());
					matchValues.put("intitule", entry.getValue().getIntitule());
					matchValues.put("valeur_j1", entry.getValue().getStatsJ1());
					matchValues.put("valeur_j2", entry.getValue().getStatsJ2());
					
					retour = db.insert("fm_stats", null, matchValues);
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


	
	public long insertListeMatchsResultat(ArrayList<Match> listeMatchs, long idSport, long idPaysChamps, long idLangue, String date)
	{
		long retour = -1;
		// The transaction is opened even for a null list. It then commits nothing and returns -1.
		db.beginTransaction();
		try
		{
			if(listeMatchs != null)
			{
				ArrayList<Match> listeMatchsCpy = (ArrayList<Match>)listeMatchs.clone();
				for (Match match : listeMatchsCpy)
				{
					retour = db.replace("res_liste_matchs", null, getMatchContentValues(match, idSport, idPaysChamps, -1, idLangue, date, true));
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

	public long insertFavoris(ArrayList<Match> listeMatchs, long idSport, long idPaysChamps, long idLangue, String date)
	{
		// There is no transaction here, so each favourite is committed separately. A failure
		// midway keeps the rows already replaced.
		long retour = -1;
		try
		{
			if(listeMatchs != null)
			{
				ArrayList<Match> listeMatchsCpy = (ArrayList<Match>)listeMatchs.clone();
				for (Match match : listeMatchsCpy)
				{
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
	
	public long insertListeMatchsPronostics(ArrayList<Match> listeMatchs, long idSport, long idPaysChamps, long idLangue, String date)
	{
		long retour = -1;
		// Without a list, no transaction is opened and -1 is returned.
		if(listeMatchs != null)
		{
			db.beginTransaction();
			try
			{
				ArrayList<Match> listeMatchsCpy = (ArrayList<Match>)listeMatchs.clone();
				for (Match match : listeMatchsCpy)
				{
					ContentValues matchValues = getMatchContentValues(match, idSport, idPaysChamps, -1, idLangue, date, true);
					matchValues.put("prono_st", match.getPronostiqueSportrend());
		            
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
	
	public long insertFicheMatch(Match match, long idSport, long idLangue)
	{
		long retour = -1;
		try
		{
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
		ContentValues matchValues=new ContentValues();
		matchValues.put("_id", match.getId());
		if(match.getPub() != null)
		{
			matchValues.put("url_pub", match.getPub().getUrlWeb());
			matchValues.put("img_pub", match.getPub().getUrlImage());
		}
        matchValues.put("temps_ecoule", match.getTempsEcoule());
        
        if(isNewCache)
        {
        	matchValues.put("date_creation", System.currentTimeMillis());
        	matchValues.put("time_refresh", match.getTimeRefresh());
        	matchValues.put("type_compo", match.getTypeCompo());
        	if (match.getScore() != null && match.getScore().size() > 0)
        	{
        		// Scores and tabs are written only when isNewCache is true. A refresh build leaves
        		// the stored ones untouched.
        		insertScore(match, idSport, true);
        	}
        	if (match.getOnglets() != null && match.getOnglets().size() > 0)
            	insertOnglets(match, idSport);
        }
        matchValues.put("favoris_match", match.isFavorites() ? 1 : 0);
        // Both teams must be non-null; they are dereferenced without a check.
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
	
	private void insertOnglets(Match match, long idSport)
	{
		if(match.getOnglets() != null)
		{
			// The sorted copy writes tabs in ascending ordre_onglet order. A null key would throw
			// here, before the transaction starts.
			TreeMap<Integer,Integer> onglets = new TreeMap<Integer,Integer>(match.getOnglets());

			db.beginTransaction();
			try
			{
				for(Map.Entry<Integer, Integer> entry : onglets.entrySet() )
				{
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
				// The return still runs finally. The transaction ends without being marked
				// successful, so all tab rows of this call are rolled back.
				return;
			}
			finally
			{
				db.endTransaction();
			}
		}
	}
	
	public long insertListeMatchsDirect(ArrayList<Match> listeMatchs, long idSport, long idPaysChamps, long idLangue, String date)
	{
		long retour = -1;
		db.beginTransaction();
		try
		{
			// An empty list is skipped as well as a null one. date is passed as null, so the
			// "date" column is never set for live matches.
			if (listeMatchs != null && listeMatchs.size() > 0)
			{
				ArrayList<Match> listeMatchsCpy = (ArrayList<Match>) listeMatchs.clone();
				for (Match match : listeMatchsCpy)
				{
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
	
	public long insertCalendrier(ArrayList<Match> listeMatchs, long idSport, long idLangue, long idPays, long idLigue, String journees, String dateNBA, boolean isNBA)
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
					ContentValues matchValues = getMatchContentValues(match, idSport, idPays, idLigue, idLangue, null, true);
					matchValues.put("journee", match.getJournee());
					matchValues.put("journee_max", match.getJourneeMax());
					matchValues.put("date_journee", match.getDateJournee());
					matchValues.put("nba", match.isNBA()?1:0);
					matchValues.put("nba_param", match.getNBAParams());
					if(isNBA)
					{
						// The key is prefixed with the league id in the same way as journee_param.
						// It falls back to "ALL" when no date is given.
						if(dateNBA != null && !dateNBA.equals(""))
							matchValues.put("date_nba", idLigue+"_"+dateNBA);
						else
							matchValues.put("date_nba", "ALL");
					}
					else
					{
						// "-1" counts as "no round", like null or empty. For example, idLigue 12
						// with journees "3" gives "12_3", and every other case gives "ALL".
						if(journees != null && !journees.equals("") && !journees.equals("-1"))
							matchValues.put("journee_param", idLigue+"_"+journees);
						else
							matchValues.put("journee_param", "ALL");
					}
		            // This replaces the creation time already set by getMatchContentValues with a
		            // fresh one.
		            matchValues.put("date_creation", System.currentTimeMillis());
					
					// insertOrThrow is the only write here that throws on a constraint conflict.
					// The catch then skips setTransactionSuccessful, so endTransaction rolls back
					// every calendar row of the batch and -1 is returned.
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
		// Unlike getMatchContentValues, debut is read without a null check, so a match without a
		// start date throws here.
		initialValues.put("debut", match.getDebut().getTime());
		initialValues.put("nom_groupe", match.getNomGroup());
		initialValues.put("phase_compet", match.getPhaseCompetition());
		initialValues.put("id_eqp_1", match.getEquipe1().getId());
		initialValues.put("eqp_1_nom", match.getEquipe1().getNom());
		initialValues.put("id_cote_eqp_1", match.getEquipe1().getIdCotes());
		initialValues.put("eqp_1_favoris", match.getEquipe1().isFavorites()?1:0);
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
		if (match.getScore() != null && match.getScore().size() > 0)
		{
			insertScore(match, idSport, false);
		}
		
		initialValues.put("favoris_champ", match.isFavoritesChampionnat()?1:0);
		// A Boolean in ContentValues is bound as 1 or 0, the same as the explicit ternaries around
		// it.
		initialValues.put("favoris_match", match.isFavorites());
        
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
		ContentValues initialValues = new ContentValues();
		
		// A null match yields an empty set of values rather than throwing.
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
			if (match.getScore() != null && match.getScore().size() > 0)
			{
				// Side effect while building values: score rows are written now. In the list
				// inserts this runs inside the caller's transaction and before the match row
				// itself is replaced.
				insertScore(match, idSport, false);
			}

			
			initialValues.put("favoris_champ", match.isFavoritesChampionnat() ? 1 : 0);
			initialValues.put("favoris_match", match.isFavorites());
			initialValues.put("ordre_champ", match.getOrdreChampionnat());
			initialValues.put("ordre_pays", match.getOrdrePays());
			initialValues.put("ordre_match", match.getOrdreMatch());
			initialValues.put("id_langue", idLangue);
			initialValues.put("videos_disponibles", match.isVideosDisponibles()?1:0);
			initialValues.put("id_sport", idSport);
			if (date != null)
				initialValues.put("date", date);
			
			if(isNewCache)
				initialValues.put("date_creation", System.currentTimeMillis());
		}
		return initialValues;
	}
}
