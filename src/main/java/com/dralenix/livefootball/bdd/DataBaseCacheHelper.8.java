package com.dralenix.livefootball.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import com.dralenix.livefootball.ads.TypeAnnonceur;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Alerte;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Publicite;
import com.dralenix.livefootball.entities.PubliciteDefilante;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;

public class DataBaseCacheHelper {
	private SQLiteDatabase db;
	private final Context context;

	/**
	 * Met à jour les favoris d'une équipe dans les matchs et les classements.
	 * @param idCote l'id de la cote de  l'équipe
	 * @param estFavoris si l'équipe est favoris ou non.
	 */
	public void majFavorisEquipe(long idCote, boolean estFavoris) {
		// Each team can be stored as home (eqp_1) or away (eqp_2), so both columns are set in
		// every match table. Any exception is swallowed before setTransactionSuccessful, so
		// endTransaction rolls all the updates back together.
		try {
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
			db.update("dir_liste_matchs", valuesEqp2, "id_cote_eqp_2 = " + idCote, null);
			db.update("res_liste_matchs", valuesEqp2, "id_cote_eqp_2 = " + idCote, null);
			db.update("res_liste_all_matchs", valuesEqp2, "id_cote_eqp_2 = " + idCote, null);
			db.update("pro_liste_matchs", valuesEqp2, "id_cote_eqp_2 = " + idCote, null);
			//classements
			ContentValues valuesClassement = new ContentValues();
			valuesClassement.put("favorite_equipe", estFavoris ? 1 : 0);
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
		// These updates run outside a transaction, so each table is written on its own. A row is
		// changed only where its _id equals idMatch.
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
		// The three flags are independent, and only rows of idSport are touched. An exception
		// propagates, but the finally block still ends the transaction, which then rolls
		// everything back.
		db.beginTransaction();
		try {
			//championnat
			if(champ){
				ContentValues values = new ContentValues();
				values.put("favoris_champ", 0);
				db.update("res_liste_matchs", values, "id_sport = " + idSport, null);
				db.update("res_liste_all_matchs", values, "id_sport = " + idSport, null);
				db.update("dir_liste_matchs", values, "id_sport = " + idSport, null);
				db.update("pro_liste_matchs", values, "id_sport = " + idSport, null);
				// cla_calendrier only carries the championship flag, so it is cleared in this
				// branch alone.
				db.update("cla_calendrier", values, "id_sport = " + idSport, null);
				//class
				ContentValues valuesClasses = new ContentValues();
				valuesClasses.put("favoris_champ", 0);
				db.update("cla_liste_donnees", valuesClasses , "id_sport = " + idSport, null);
			}
			//équipe
			if(equipe){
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
				ContentValues values = new ContentValues();
				values.put("favoris_match",  0);
				db.update("res_liste_matchs", values, "id_sport = " + idSport, null);
				db.update("res_liste_all_matchs", values, "id_sport = " + idSport, null);
				db.update("dir_liste_matchs", values, "id_sport = " + idSport, null);
				db.update("pro_liste_matchs", values, "id_sport = " + idSport, null);
				db.update("fiche_match", values, "id_sport = " + idSport, null);
			}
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
		db.beginTransaction();
		try	{
			if(listeMatch!=null){
				@SuppressWarnings("unchecked")
				ArrayList<Match> listeMatchCpy = (ArrayList<Match>)listeMatch.clone(); 
				for(Match m : listeMatchCpy){
					ContentValues values = getMatchRefreshContentValues(m, idSport,  idPays, -1L, idLangue, date, false);
					//La liste des matchs
					db.update("res_liste_matchs", values, "_id = " + m.getId() + " AND id_sport = " + idSport, null);
					// res_liste_all_matchs gets values built with -1 in place of idPays. The res_
					// tables also match on id_sport, while dir_liste_matchs, favoris and
					// fiche_match match on _id alone.
					db.update("res_liste_all_matchs", getMatchRefreshContentValues(m, idSport,  -1L, -1L, idLangue, date, false), "_id = " + m.getId() + " AND id_sport = " + idSport, null);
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

		// -1 means no count row could be read. In that case res_liste_pays is left unchanged. The
		// count is stored as text.
		Integer matchLive = getCountLive(idPays, idSport);
		if(matchLive != -1){
			ContentValues values = new ContentValues();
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
		String sel = "id_sport = " + idSport + " and id_pays = " + idPaysChamp;

		// This counts every row of dir_liste_matchs for the sport and country. COUNT(*) always
		// yields exactly one row, even when it is 0.
		Cursor c = db.query(true, "dir_liste_matchs", new String[]{"COUNT(*) AS NB_MATCH_LIVE"}, sel, null, null, null, null, null);
		if(c != null){
			c.moveToFirst();
		}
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
		// delai is 30 minutes, 1,800,000 ms, before timestamp, so timestamp must be in
		// milliseconds like date_creation. Example: timestamp 10,000,000 keeps only rows with
		// date_creation of 8,200,000 or more.
		String sel = "id_langue = " + idLangue + " and date_creation >= " + delai;
		// Only the first matching row is read. The cursor is closed on both return paths.
		Cursor c = db.query(true, "parametres", new String[]{"*"}, sel, null, null, null, null, null);
		//On va se placer sur le premier element
		if(c != null){
			c.moveToFirst();
		}
		if(c != null && c.isFirst()) {
			// intervalle_min is in seconds while interval is in milliseconds, hence the division
			// and the multiplication. Example: interval 20000 ms is 20 s; with intervalle_min 30
			// it is raised to 30000 ms, and with intervalle_min 10 it stays at 20000.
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
			// Both piles are rebuilt from scratch on each read. Every one of the five columns adds
			// an entry, so a code that getAnnonceur does not map adds a null.
			Cache.getInstance(context).pileAnnonceurInterstitiel = new LinkedList<TypeAnnonceur>();
			
			//Pile du bandeau
			TypeAnnonceur annonceurBandeau = getAnnonceur(c.getInt(c.getColumnIndex("bandeau_pile_1")));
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
			// These columns hold the text written by insertParametres, "siteId;pageId;formatId",
			// with an empty pageId when it was null.
			Cache.getInstance(context).publiciteInterstitiel.setSmartAdConfig(c.getString(c.getColumnIndex("smart_ad_interstitiel_config")));
			//Madvertise
			Cache.getInstance(context).publiciteBandeau.setMadvertiseToken(c.getString(c.getColumnIndex("madvertise_banniere_token")));
			Cache.getInstance(context).publiciteInterstitiel.setMadvertiseToken(c.getString(c.getColumnIndex("madvertise_interstitiel_token")));
			//AdMarvel
			Cache.getInstance(context).publiciteBandeau.setAdMarvelConfig(c.getString(c.getColumnIndex("admarvel_banniere_site_id")), c.getString(c.getColumnIndex("admarvel_banniere_partner_id")));
			Cache.getInstance(context).publiciteInterstitiel.setAdMarvelConfig(c.getString(c.getColumnIndex("admarvel_interstitiel_site_id")), c.getString(c.getColumnIndex("admarvel_interstitiel_partner_id")));
			
			//Texte et pub défilante
			Cache.getInstance(context).textesDefilantsJSON = c.getString(c.getColumnIndex("textes_defilants"));
			if(Cache.getInstance(context).publiciteDefilante == null){
				Cache.getInstance(context).publiciteDefilante = new PubliciteDefilante();
			}
			// The messages are cleared before parsing, so a null or unparsable JSON text leaves
			// the list empty. A parse error partway through keeps the messages already added.
			Cache.getInstance(context).publiciteDefilante.getListeMessages().clear();
			Cache.getInstance(context).publiciteDefilante.setUrlWeb(c.getString(c.getColumnIndex("pub_defilante")));
			// Any JSON error is swallowed here, so the other advertising settings above are still
			// applied and the method returns true.
			try{
			if(Cache.getInstance(context).textesDefilantsJSON!= null){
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
		// Only codes 2 to 6 map to an advertiser. Any other value gives null, which the caller
		// still adds to its pile.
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
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", 1);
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
			for(TypeAnnonceur ta : Cache.getInstance(context).pileAnnonceurInterstitiel){
				if(ta!=null){
				initialValues.put("interstitiel_pile_" + i, ta.value);
				i++;
			}
			}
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
			initialValues.put("admarvel_banniere_site_id", Cache.getInstance(context).publiciteBandeau.getAdMarvelSiteId());
			//Partner id et site id d'AdMarvel pour l'interstitiel
			initialValues.put("admarvel_interstitiel_partner_id", Cache.getInstance(context).publiciteInterstitiel.getAdMarvelPartnerId());
			initialValues.put("admarvel_interstitiel_site_id", Cache.getInstance(context).publiciteInterstitiel.getAdMarvelSiteId());
			//Texte defilant
			initialValues.put("textes_defilants", Cache.getInstance(context).textesDefilantsJSON);
			//Pub defilante
			initialValues.put("pub_defilante", Cache.getInstance(context).publiciteDefilante.getUrlWeb());
			// id_langue is saved with the row so that getParametres can filter on it.
			initialValues.put("id_langue", idLangue);
			//Heure et date de la creation des donnees
			initialValues.put("date_creation", System.currentTimeMillis());
			// replace deletes a row that conflicts on a unique key and then inserts, so saving
			// again with _id 1 does not fail on the constraint. date_creation is written in
			// milliseconds for the 30-minute window read by getParametres.
			db.replace("parametres", null, initialValues);
		} catch (SQLiteConstraintException e) {}
	}

	/**
	 * Retourne true si l'alerte existe déjà en base locale, false sinon.
	 * @param alerte l'alerte à vérifier
	 */
	public boolean containsAlerte(Alerte alerte){
		// The alert counts as present as soon as one row has its _id.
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
		// The result is the new row id, or -1 when the insert fails or a constraint exception is
		// caught. Only _id is stored. The transaction is committed even when insert returns -1.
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

}
