package com.dralenix.livefootball.bdd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.Commentaire;
import com.dralenix.livefootball.entities.Composition;
import com.dralenix.livefootball.entities.Cote;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.Forme;
import com.dralenix.livefootball.entities.Historique;
import com.dralenix.livefootball.entities.ItemEquipe;
import com.dralenix.livefootball.entities.JoueurFoot;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Score;
import com.dralenix.livefootball.entities.Statistique;
import com.dralenix.livefootball.views.Onglet;
import com.dralenix.livefootball.views.Vue;

import java.util.ArrayList;

/**
 * This class reads cached match, standings and calendar data back from SQLite into entity objects.
 * db must be open before any method is called.
 */
public class DataBaseCacheHelper {

	
	private SQLiteDatabase db;
	
		
		
	private void getRemplacants(Composition composition, long idMatch, long idSport) {
		Cursor c = db.query(true, "fm_remplacants", new String[] { "*" }, 
				"id_sport" +  " = " + idSport + " and " + "id_match" + " = " + idMatch, null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		// isFirst is true only when the cursor has at least one row. An empty result adds nothing.
		if (c != null && c.isFirst()) {
			
			do {
				// This appends without clearing, so reading the same match twice duplicates the
				// substitutes.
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
	 * This fills the match's line-up from the cache and returns whether cached rows exist and are
	 * still fresh.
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
			
			// The list is cleared only once rows are known to exist. An empty result keeps what
			// the match already held.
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

				onglet.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
				date_creation = c.getLong(c.getColumnIndex("date_creation"));
			} while (c.moveToNext());
		}
		
		c.close();
		
		// Fresh only if rows were found and the cache has not expired. A refresh period of 0 means
		// it never expires. For example, with time 1000, period 60 and date_creation 900, 940 is
		// greater than 900, so this returns false. The period and date come from the last row
		// read.
		return isVisible && !(onglet.getTimeRefresh() != 0 && time - onglet.getTimeRefresh() > date_creation);
	}
	
	public boolean getFicheMatchStats(int idSport, long idLangue, Match resultat, Onglet onglet, long time) {
		
		getStatistiqueMatch(idSport, idLangue, resultat, onglet, time);
		// The result depends only on the form row. Statistics are reloaded either way, but finding
		// them does not make this return true.
		return getFormeEtHistorique(idSport, idLangue, resultat, onglet, time);
		
	}
	
	private boolean getStatistiqueMatch(int idSport, long idLangue, Match resultat, Onglet onglet, long time) {
		
		boolean isVisible = false;
		
		Cursor c = db.query(true, "fm_stats", new String[] { "*" }, 
				"id_sport" +  " = " + idSport + " and " + "id_match" + " = " + resultat.getId(), null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			isVisible = true;
			
			// Entries are keyed by the indice column. A duplicate indice overwrites the earlier
			// statistic.
			resultat.getListeStats().clear();
			
			do {
				Statistique stat = new Statistique(c.getInt(c.getColumnIndex("is_visible")) == 1);
				stat.setIntitule(c.getString(c.getColumnIndex("intitule")));
				stat.setStatsJ1(c.getInt(c.getColumnIndex("valeur_j1")));
				stat.setStatsJ2(c.getInt(c.getColumnIndex("valeur_j2")));
			
				resultat.getListeStats().put(c.getInt(c.getColumnIndex("indice")), stat);
			} while (c.moveToNext());
		}
		
		c.close();
		
		return isVisible;
	}
	
	private boolean getFormeEtHistorique(int idSport, long idLangue, Match resultat, Onglet onglet, long time) {
		boolean isVisible = false;
		long date_creation = 0;
		// This table is keyed by _id rather than id_match. Only the first row is read.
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
			forme.setNomEquipe1(resultat.getEquipe1().getNom());
			forme.setNomEquipe2(resultat.getEquipe2().getNom());
			forme.setPubVisible(c.getInt(c.getColumnIndex("is_visible")) == 1);
			resultat.setForme(forme);
			onglet.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
			date_creation = c.getLong(c.getColumnIndex("date_creation"));

			// This clear is needed because getHistorique clears the list only when it finds rows.
			// Without it, a match with no history rows would keep the previous match's history.
			if (resultat.getHistorique() != null) {
				resultat.getHistorique().clear();
			}
			
			getHistorique(resultat, idSport);
		
			
		}
		
		c.close();
		// This uses the same expiry rule as getFicheMatchCompo, based on the time_refresh and
		// date_creation of the form row.
		return isVisible && !(onglet.getTimeRefresh() != 0 && time - onglet.getTimeRefresh() > date_creation);
	}
	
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
				onglet.setTimeRefresh(c.getInt(c.getColumnIndex("time_refresh")));
				date_creation = c.getLong(c.getColumnIndex("date_creation"));
			
				// The best odds are the highest value per outcome across all rows, starting from
				// 0. For example, cote_1 values 1.8 and 2.1 give 2.1. If no row is above 0, the
				// value stays 0.
				if (m1 < c.getFloat(c.getColumnIndex("cote_1"))) {
					m1 = c.getFloat(c.getColumnIndex("cote_1"));
				}
				
				if (mn < c.getFloat(c.getColumnIndex("cote_n"))) {
					mn = c.getFloat(c.getColumnIndex("cote_n"));
				}
				
				if (m2 < c.getFloat(c.getColumnIndex("cote_2"))) {
					m2 = c.getFloat(c.getColumnIndex("cote_2"));
				}
				
				// The odds are stored here as the raw column strings, while the best odds above
				// are read as floats.
				resultat.getListeCotes().add(new Cote(c.getString(c.getColumnIndex("cote_logo")),
						c.getString(c.getColumnIndex("cote_url")),
						c.getString(c.getColumnIndex("cote_1")),
						c.getString(c.getColumnIndex("cote_n")),
						c.getString(c.getColumnIndex("cote_2")),
						c.getString(c.getColumnIndex("cote_nom"))));
				
			} while (c.moveToNext());
			
			// These are set only when rows exist, so an empty result leaves the previous best odds
			// in place.
			resultat.setMeilleurCote1(m1);
			resultat.setMeilleurCoteN(mn);
			resultat.setMeilleurCote2(m2);
		}
		
		c.close();
		// This uses the same expiry rule as getFicheMatchCompo.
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
			resultat.getCommentaire().clear();
			
			do {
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
		// This uses the same expiry rule as getFicheMatchCompo.
		return isVisible && !(onglet.getTimeRefresh() != 0 && time - onglet.getTimeRefresh() > date_creation);
	}
	
	/**
	 * When the domicile column is non-zero, the current first team stays first.
	 */
	private void getHistorique(Match matchActif, long idSport) {
		
		Cursor c = db.query(true, "histo", new String[] { "*" }, 
				"id_sport" +  " = " + idSport + " and " + "id_match" + " = " + matchActif.getId(), null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		if (c != null && c.isFirst()) {
			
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
								
					histo.getScore().add(new Score(c.getInt(c.getColumnIndex("score_j1")),
							c.getInt(c.getColumnIndex("score_j2"))));
		
					matchActif.getHistorique().add(histo);
			} while(c.moveToNext());
		}
		
		c.close();
	}
	
	/**
	 * This returns the countries with their sub-categories for the standings. The list is empty
	 * when no row is newer than time - delta.
	 */
	public ArrayList<Categorie> getListePaysClassement(int idSport, int idLangue, long time, long delta) {

		// Rows created before time - delta are filtered out in SQL. For example, time 10000 and
		// delta 3600 keep rows with date_creation >= 6400.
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
					// The cache date is taken from the first row only. -1 marks it as not yet
					// read.
					if (date_cache == -1) {
						date_cache = c.getLong(c.getColumnIndex("date_creation"));
					}
					
					Categorie categorie = new Categorie();
					
					categorie.setId(c.getLong(c.getColumnIndex("id_pays")));
					categorie.setIdSport(idSport);
					categorie.setImg(c.getString(c.getColumnIndex("img")));
					categorie.setLibelle(c.getString(c.getColumnIndex("libelle")));
					categorie.setOrdre(c.getInt(c.getColumnIndex("ordre")));
					// This runs one sub-query per country. Sub-categories have no age filter, so
					// they follow whichever countries passed the filter above.
					categorie.setSousCategorie(getSousCategorie(categorie.getId(), idSport));
					
					listeCategories.add(categorie);
					
			} while(c.moveToNext());
			
			// The cache time is recorded only when fresh rows were found.
			updateTimeCache(idSport, date_cache, time, Vue.TypeVue.CLASSEMENT);
		}
		
		c.close();
		
		return listeCategories;
	}
	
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
					
					categorie.setId(c.getLong(c.getColumnIndex("id_champ")));
					categorie.setIdSport(idSport);
					categorie.setLibelle(c.getString(c.getColumnIndex("libelle")));
					
					listeCategories.add(categorie);
					
			} while(c.moveToNext());
			
		}
		
		c.close();
		
		return listeCategories;
	}
	
	public ArrayList<Equipe> getListeDonneesClassement(long idSport, long idLangue, long idCategorie, long idSousCategorie, long time, long delta) {

		long delai = time - delta, date_cache = -1; 
		
		ArrayList<Equipe> listeDonnees = new ArrayList<Equipe>();
		
		// The forme column is matched against idSousCategorie.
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
			
			// The sport id is narrowed to int for updateTimeCache.
			updateTimeCache((int)idSport, date_cache, time, Vue.TypeVue.LISTE_DONNEES_CLASSEMENT);
		}
		
		c.close();
		
		
		return listeDonnees;
	}
	
	public ArrayList<Match> getCalendrier(long idSport, long idLangue, long idCategorie, long idSousCategorie, String journeeEnCours, String libelleJournee, boolean isNBA, long time, long delta) {

		long delai = time - delta, date_cache = -1; 
		
		ArrayList<Match> listeMatchs = new ArrayList<Match>();
		String param = "";
		
		// NBA calendars are keyed by date_nba, other calendars by journee_param. In both, 'ALL'
		// selects the whole calendar.
		if (isNBA) {
			if (!libelleJournee.equals("")) {
				// The key is the sub-category and the label joined by an underscore, for example
				// 12_5. sqlEscapeString quotes it for the SQL text.
				param += " and " + "date_nba" + " = " + DatabaseUtils.sqlEscapeString(idSousCategorie + "_" + libelleJournee);
			} else {
				param += " and " + "date_nba" + " = 'ALL'";
			}
		} else {
			// An empty round or "-1" means no round was chosen, so the whole calendar is read.
			if (journeeEnCours.equals("") || journeeEnCours.equals("-1")) {
				param += " and " + "journee_param" + " = 'ALL'";
			} else {
				param += " and " + "journee_param" + " = " + DatabaseUtils.sqlEscapeString(idSousCategorie + "_" + journeeEnCours);
			}
		}
		
		// The age filter goes last so it applies to both branches above.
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
					
					// The true flag is passed for calendar rows.
					Match resultat = getMatchFromCursor(c, idSport, true);
					
					listeMatchs.add(resultat);
					
			} while(c.moveToNext());
			
			updateTimeCache((int)idSport, date_cache, time, Vue.TypeVue.CALENDRIER);
		}
		
		c.close();

		
		return listeMatchs;

	}
	
	public void majFavorisChamp(long idCote, boolean val) {
		// The flag is stored as 1 or 0, matching the == 1 reads elsewhere.
		ContentValues values = new ContentValues();
		values.put("favoris_champ", val ? 1 : 0);
		
		// The same flag is written to every table that holds a copy of the championship, so all
		// views agree. These updates are not in a transaction, so a failure partway leaves some
		// tables changed.
		db.update("res_liste_matchs", values, "id_cote_champ" + " = " + idCote, null);
		db.update("res_liste_all_matchs", values, "id_cote_champ" + " = " + idCote, null);
		db.update("dir_liste_matchs", values, "id_cote_champ" + " = " + idCote, null);
		db.update("pro_liste_matchs", values, "id_cote_champ" + " = " + idCote, null);
		db.update("cla_calendrier", values, "id_cote_champ" + " = " + idCote, null);
		db.update("cla_liste_donnees", values, "id_cote_champ" + " = " + idCote, null);
	}

}
