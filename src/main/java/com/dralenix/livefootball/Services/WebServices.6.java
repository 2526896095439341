package com.dralenix.livefootball.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Buteur;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Publicite;
import com.dralenix.livefootball.entities.Score;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.exceptions.WebServiceFailureException;
import com.dralenix.livefootball.helper.DataHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches match sheets, standings and scorer rankings from the remote service
 * and turns the JSON replies into entities.
 */
public class WebServices {

	/**
	 * Returns true when the request or its parsing fails and false on success. The match is
	 * updated in place, so on failure it may keep some fields from this reply and old values for
	 * the rest.
	 */
	public static boolean getFicheDeMatch(LiveFootball context, long sport, long langue, Match match, boolean refresh, boolean resco){

		JSONArray retourWebservice = new JSONArray();
		JSONObject retourWebserviceToJSONObject = new JSONObject();
		ArrayList<Score> listeScore = new ArrayList<Score>();

		String parametres;
		try {
			parametres = "idLangue=" + langue + "&idMatch=" + match.getId() + "&idSport=" + sport;

			if (refresh) {
				parametres += "&refr=1";
			}

			if (resco) {
				parametres += "&fromstats=1";
			}

			//envoie de la version de l'app
			try
			{
				// If the package lookup fails, the version parameter is left out and the request
				// still goes ahead.
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				//There you have the version name
				String versionName = pinfo.versionName;

				parametres += "&version=" + versionName;
			}
			catch (PackageManager.NameNotFoundException ex){
				ex.printStackTrace();
			}

			parametres += "&codePays=" + DataHelper.getCodePays(context);

			String response = doGet(context, "ficheMatch", parametres);

			retourWebservice = new JSONArray(response);
			retourWebserviceToJSONObject = retourWebservice.getJSONObject(0);
			// F1 is itself a JSON array encoded in a string, and every "-" is stripped before
			// parsing. An empty array leaves the stored scores untouched.
			JSONArray retourWS = new JSONArray(retourWebserviceToJSONObject.getString("F1").replace("-", ""));
			if (retourWS.length() > 0) {
				if (match.getScore() == null) {
					match.setScore(new ArrayList<Score>());
				}
				// Clears every flag first so that only scores that differ in this reply end up
				// marked as new.
				for (Score score : match.getScore()) {
					score.setNouveauScore(false);
				}
				for (int i = 0 ; i < retourWS.length() ; i++ ) {
					String[] detailScore = retourWS.getString(i).split("#");
					// Entries whose part before "#" is empty are skipped, so listeScore can be
					// shorter than retourWS. The third constructor argument is still the index in
					// retourWS.
					if (detailScore.length > 0 && detailScore[0].length() > 0) {
						Score score = new Score(Integer.parseInt(detailScore[0]), Integer.parseInt(detailScore[1]), i);
						listeScore.add(score);
					}
				}

				// Merges by position: a slot that already exists is replaced, flagged as new only
				// if either value changed, and extra slots are appended. Old slots past the end of
				// the new list stay, with the flag cleared above. For example, old [1#0] and new
				// [1#0, 2#1] keeps the first unflagged and appends the second.
				for (int i = 0 ; i < listeScore.size() ; i++) {
					if (match.getScore().size() >= i+1) {
						if (match.getScore().get(i).getScoreJ1() != listeScore.get(i).getScoreJ1() || match.getScore().get(i).getScoreJ2() != listeScore.get(i).getScoreJ2()) {
							listeScore.get(i).setNouveauScore(true);
						}
						match.getScore().set(i, listeScore.get(i));
					}
					else {
						match.getScore().add(listeScore.get(i));
					}
				}
			}

			match.setTempsEcoule(retourWebserviceToJSONObject.getString("F2"));
			match.setEtat(retourWebserviceToJSONObject.getInt("F3"));
			match.setPub(new Publicite(retourWebserviceToJSONObject.getString("F6"),0 ,0, retourWebserviceToJSONObject.getString("F7")));

			// Tabs are cleared before F8 is read, so an empty or "null" F8 leaves the match with
			// no tabs.
			match.getOnglets().clear();

			// F8 may come back as the literal text "null" rather than a JSON null, so both are
			// treated as no tabs.
			if (retourWebserviceToJSONObject.getString("F8").length() > 0 && !(retourWebserviceToJSONObject.getString("F8").equals("null"))) {
				JSONArray onglets = retourWebserviceToJSONObject.getJSONArray("F8");
				for (int j = 0 ; j < onglets.length(); j++) {
					match.getOnglets().put(j, onglets.getInt(j));
				}
			}

			Cache cache = Cache.getInstance(context);
			Sport football = cache.football;

			// Strips every "*" from both team names each time the sheet is loaded.
			match.getEquipe1().setNom(match.getEquipe1().getNom().replace("*", ""));
			match.getEquipe2().setNom(match.getEquipe2().getNom().replace("*", ""));

			// A missing or null F21 or F22 means the team has no sheet.
			if (!retourWebserviceToJSONObject.isNull("F21")) {
				match.getEquipe1().setFicheEquipe(retourWebserviceToJSONObject.getBoolean("F21"));
			}
			else {
				match.getEquipe1().setFicheEquipe(false);
			}

			if (!retourWebserviceToJSONObject.isNull("F22")) {
				match.getEquipe2().setFicheEquipe(retourWebserviceToJSONObject.getBoolean("F22"));
			}
			else {
				match.getEquipe2().setFicheEquipe(false);
			}

			// Locks the shared favourites list while it is searched. These checks only ever set
			// flags to true, so a flag already set on the match is never cleared here.
			synchronized (football.listeFavoris) {
				if (cache.containsChampionnatFavoris(match.getIdCoteChampionnat(), football.listeFavoris)) {
					match.setFavoritesChampionnat(true);
				}
				if (cache.containsEquipeFavoris(match.getEquipe1().getIdCotes(), football.listeFavoris) != null) {
					match.getEquipe1().setFavorites(true);
				}
				if (cache.containsEquipeFavoris(match.getEquipe2().getIdCotes(), football.listeFavoris) != null) {
					match.getEquipe2().setFavorites(true);
				}
				if (cache.containsMatchFavoris(match.getId(), match.getDate(), football.listeFavoris)) {
					match.setFavorites(true);
				}
			}

			match.setTypeCompo(retourWebserviceToJSONObject.getInt("F18"));

			if (retourWebserviceToJSONObject.getInt("F12") != 0) {
				// F12 is in seconds and stored in milliseconds, so 30 becomes 30000. Zero is kept
				// as 0.
				match.setTimeRefresh(retourWebserviceToJSONObject.getInt("F12")*1000);
			}
			else {
				match.setTimeRefresh(0);
			}

		} catch (ClientProtocolException e) { 
			e.printStackTrace(); 
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return true;
		}

		return false;

	}

	/**
	 * Returns null on any network or JSON failure and an empty list when the reply array is empty.
	 */
	public static ArrayList<Categorie> getListePaysClassement(Context mContext, long idLangue, long sport) {

		ArrayList<Categorie> categories = new ArrayList<Categorie>();
		Categorie categorie = new Categorie();
		try {

			String parametres = "idLangue=" + idLangue + 
					"&idSport=" + sport;

			parametres += "&codePays=" + DataHelper.getCodePays(mContext);

			String listePaysClassement = doGet(mContext, "listePaysClassement", parametres);
			JSONArray retourWebservice = new JSONArray(listePaysClassement);
			JSONObject paysClassement = new JSONObject();
			for (int i = 0; i < retourWebservice.length(); i++) {
				paysClassement = retourWebservice.getJSONObject(i);
				categorie = new Categorie();
				categorie.setId(paysClassement.getLong("PC1"));
				categorie.setLibelle(paysClassement.getString("PC5"));
				categorie.setImg(paysClassement.getString("PC4"));
				Categorie sousCategorie;

				// PC2 and PC6 are parallel JSON arrays encoded in strings: the id at index j pairs
				// with the label at index j. An empty PC2 means no sub-categories.
				if (paysClassement.getString("PC2").length()>0) {
					JSONArray idSousCategories = new JSONArray(paysClassement.getString("PC2"));
					JSONArray libelleSousCategories = new JSONArray(paysClassement.getString("PC6"));
					for (int j = 0 ; j < idSousCategories.length() ; j++) {
						sousCategorie = new Categorie();
						sousCategorie.setId(idSousCategories.getLong(j));
						sousCategorie.setLibelle(libelleSousCategories.getString(j));
						categorie.getSousCategorie().add(sousCategorie);
					}
				}
				categorie.setOrdre(paysClassement.getInt("PC3"));
				categories.add(categorie);
			}

		} catch (ClientProtocolException e) { e.printStackTrace(); categories = null;
		} catch (IOException e) { e.printStackTrace(); categories = null;
		} catch (JSONException e) { e.printStackTrace(); categories = null;
		}

		return categories;

	}

	/**
	 * The live standings ask with live=1 and send no country code. An empty reply gives an empty
	 * list. Any exception during the request or parsing, including runtime ones, becomes a
	 * WebServiceFailureException.
	 */
	public static ArrayList<Equipe> getListeDonneesLiveClassement(Context mContext, long idLangue, long pays, long sport, long typeClassement) throws WebServiceFailureException {

		ArrayList<Equipe> listeEquipesClassement = new ArrayList<Equipe>();
		Equipe equipeClassement = new Equipe();
		try {

			String parametres = "idLangue=" + idLangue + 
					"&idSport=" + sport +
					"&idPays=" + pays +
					"&forme=" + typeClassement + 
					"&live=1";
			String donnesClassement = doGet(mContext, "listeDonneesClassement", parametres);

			// An empty body is not valid JSON, so it returns the empty list before parsing.
			if (donnesClassement.length() == 0) return listeEquipesClassement;

			JSONArray retourWebservice = new JSONArray(donnesClassement);
			JSONObject objetDonneesClassement = new JSONObject();
			for (int i = 0; i < retourWebservice.length(); i++) {
				objetDonneesClassement = retourWebservice.getJSONObject(i);
				equipeClassement = new Equipe();

				equipeClassement.setId(objetDonneesClassement.getLong("DC1"));
				equipeClassement.setNom(objetDonneesClassement.getString("DC2"));
				equipeClassement.setIdChampionnat(objetDonneesClassement.getLong("DC3"));
				equipeClassement.setPoints(objetDonneesClassement.getInt("DC4"));
				equipeClassement.setVD(objetDonneesClassement.getInt("DC5"));
				equipeClassement.setND(objetDonneesClassement.getInt("DC6"));
				equipeClassement.setDD(objetDonneesClassement.getInt("DC7"));
				equipeClassement.setBPD(objetDonneesClassement.getInt("DC8"));
				equipeClassement.setBCD(objetDonneesClassement.getInt("DC9"));
				equipeClassement.setVE(objetDonneesClassement.getInt("DC10"));
				equipeClassement.setNE(objetDonneesClassement.getInt("DC11"));
				equipeClassement.setDE(objetDonneesClassement.getInt("DC12"));
				equipeClassement.setBPE(objetDonneesClassement.getInt("DC13"));
				equipeClassement.setBCE(objetDonneesClassement.getInt("DC14"));
				equipeClassement.setJ(objetDonneesClassement.getInt("DC15"));
				equipeClassement.setPlace(objetDonneesClassement.getInt("DC17"));
				equipeClassement.setIdCotes(objetDonneesClassement.getInt("DC18"));
				equipeClassement.setOrdreChampionnat(objetDonneesClassement.getInt("DC19"));
				equipeClassement.setLibelleChampionnat(objetDonneesClassement.getString("DC20"));

				/** ajout d'un info permettant de savoir si le championnat de l'equipe dispose d'une NBA **/
				equipeClassement.setNBA((objetDonneesClassement.getInt("DC21") == 1));

				equipeClassement.setIdCoteChampionnat(objetDonneesClassement.getLong("DC22"));

				equipeClassement.setPointsDom(objetDonneesClassement.getInt("DC23"));
				equipeClassement.setPointsExt(objetDonneesClassement.getInt("DC24"));
				equipeClassement.setCouleurClassement(objetDonneesClassement.getInt("DC26"));
				equipeClassement.setToutesRondes(objetDonneesClassement.getInt("DC27") == 1);
				equipeClassement.setForme(objetDonneesClassement.getInt("DC28") == 1);
				equipeClassement.setDirect(objetDonneesClassement.getInt("DC29") == 1);
				equipeClassement.setEvolution(objetDonneesClassement.getInt("DC30"));
				equipeClassement.setClassementJoueurs(objetDonneesClassement.getInt("DC31") == 1);
				equipeClassement.setClassementPasseurs(objetDonneesClassement.getInt("DC32") == 1);
				if (!objetDonneesClassement.isNull("DC33")) {
					equipeClassement.setFicheEquipe(objetDonneesClassement.getBoolean("DC33"));
				}
				else {
					equipeClassement.setFicheEquipe(false);
				}
				// Each team is checked against the favourites while holding the list's lock, so
				// the list cannot change between the two lookups.
				synchronized (Cache.getInstance(mContext).football.listeFavoris) {
					if (Cache.getInstance(mContext).containsEquipeFavoris(equipeClassement.getIdCotes(), Cache.getInstance(mContext).football.listeFavoris) != null) {
						equipeClassement.setFavorites(true);
					}
					if (Cache.getInstance(mContext).containsChampionnatFavoris(equipeClassement.getIdCoteChampionnat(), Cache.getInstance(mContext).football.listeFavoris)) {
						equipeClassement.setFavoritesChampionnat(true);
					}
				}
				listeEquipesClassement.add(equipeClassement);
			}
		} catch (ClientProtocolException e1) { e1.printStackTrace(); throw new WebServiceFailureException(e1.getMessage());
		} catch (IOException e1) { e1.printStackTrace(); throw new WebServiceFailureException(e1.getMessage());
		} catch (Exception e1) { e1.printStackTrace(); throw new WebServiceFailureException(e1.getMessage());
		}

		return listeEquipesClassement;

	}

	/**
	 * The non-live standings ask with live=0. Only network and JSON errors are wrapped in
	 * WebServiceFailureException, so other runtime exceptions reach the caller unchanged.
	 */
	public static ArrayList<Equipe> getListeDonneesClassement(Context mContext, long idLangue, long idPays, long idSport, long typeClassement) throws WebServiceFailureException {

		ArrayList<Equipe> listeEquipesClassement = new ArrayList<Equipe>();
		Equipe equipeClassement = new Equipe();
		try {

			String parametres = "idLangue=" + idLangue + 
					"&idSport=" + idSport +
					"&idPays=" + idPays +
					"&forme=" + typeClassement + 
					"&live=0";
			String donnesClassement = doGet(mContext, "listeDonneesClassement", parametres);

			// An empty body is not valid JSON, so it returns the empty list before parsing.
			if (donnesClassement.length() == 0) return listeEquipesClassement;

			JSONArray retourWebservice = new JSONArray(donnesClassement);
			JSONObject objetDonneesClassement = new JSONObject();
			for (int i = 0; i < retourWebservice.length(); i++) {
				objetDonneesClassement = retourWebservice.getJSONObject(i);
				equipeClassement = new Equipe();

				equipeClassement.setId(objetDonneesClassement.getLong("DC1"));
				equipeClassement.setNom(objetDonneesClassement.getString("DC2"));
				equipeClassement.setIdChampionnat(objetDonneesClassement.getLong("DC3"));
				equipeClassement.setPoints(objetDonneesClassement.getInt("DC4"));
				equipeClassement.setVD(objetDonneesClassement.getInt("DC5"));
				equipeClassement.setDD(objetDonneesClassement.getInt("DC7"));
				equipeClassement.setND(objetDonneesClassement.getInt("DC6"));
				equipeClassement.setBPD(objetDonneesClassement.getInt("DC8"));
				equipeClassement.setBCD(objetDonneesClassement.getInt("DC9"));
				equipeClassement.setVE(objetDonneesClassement.getInt("DC10"));
				equipeClassement.setDE(objetDonneesClassement.getInt("DC12"));
				equipeClassement.setNE(objetDonneesClassement.getInt("DC11"));
				equipeClassement.setBPE(objetDonneesClassement.getInt("DC13"));
				equipeClassement.setBCE(objetDonneesClassement.getInt("DC14"));
				equipeClassement.setJ(objetDonneesClassement.getInt("DC15"));
				equipeClassement.setPlace(objetDonneesClassement.getInt("DC17"));
				equipeClassement.setIdCotes(objetDonneesClassement.getInt("DC18"));
				equipeClassement.setOrdreChampionnat(objetDonneesClassement.getInt("DC19"));
				equipeClassement.setLibelleChampionnat(objetDonneesClassement.getString("DC20"));

				/** ajout d'un info permettant de savoir si le championnat de l'equipe dispose d'une NBA **/
				equipeClassement.setNBA((objetDonneesClassement.getInt("DC21") == 1));

				equipeClassement.setIdCoteChampionnat(objetDonneesClassement.getLong("DC22"));

				equipeClassement.setPointsDom(objetDonneesClassement.getInt("DC23"));
				equipeClassement.setPointsExt(objetDonneesClassement.getInt("DC24"));
				equipeClassement.setCouleurClassement(objetDonneesClassement.getInt("DC26"));
				equipeClassement.setToutesRondes(objetDonneesClassement.getInt("DC27") == 1);
				equipeClassement.setForme(objetDonneesClassement.getInt("DC28") == 1);
				equipeClassement.setDirect(objetDonneesClassement.getInt("DC29") == 1);
				equipeClassement.setEvolution(objetDonneesClassement.getInt("DC30"));
				equipeClassement.setClassementJoueurs(objetDonneesClassement.getInt("DC31") == 1);
				equipeClassement.setClassementPasseurs(objetDonneesClassement.getInt("DC32") == 1);
				if (!objetDonneesClassement.isNull("DC33")) {
					equipeClassement.setFicheEquipe(objetDonneesClassement.getBoolean("DC33"));
				}
				else {
					equipeClassement.setFicheEquipe(false);
				}

				synchronized (Cache.getInstance(mContext).football.listeFavoris) {
					if (Cache.getInstance(mContext).containsEquipeFavoris(equipeClassement.getIdCotes(), Cache.getInstance(mContext).football.listeFavoris) != null) {
						equipeClassement.setFavorites(true);
					}
					if (Cache.getInstance(mContext).containsChampionnatFavoris(equipeClassement.getIdCoteChampionnat(), Cache.getInstance(mContext).football.listeFavoris)) {
						equipeClassement.setFavoritesChampionnat(true);
					}
				}
				listeEquipesClassement.add(equipeClassement);
			}
		} catch (ClientProtocolException e1) { e1.printStackTrace(); throw new WebServiceFailureException(e1.getMessage());
		} catch (IOException e1) { e1.printStackTrace(); throw new WebServiceFailureException(e1.getMessage());
		} catch (JSONException e1) { e1.printStackTrace(); throw new WebServiceFailureException(e1.getMessage());
		}

		return listeEquipesClassement;

	}

	/**
	 * type 1050 asks for scorers and 1070 for assisters. Any other value leaves the request name
	 * and array key null. Returns null on network or JSON failure and an empty list on an empty
	 * reply.
	 */
	private static ArrayList<Buteur> getClassementButeursPasseursTraitementRetourWS(Context mContext, int type, long idLangue, long idPays, long idSport){
		ArrayList<Buteur> liste = new ArrayList<Buteur>();
		JSONObject objetButeurPasseur;
		String requeteWS = null;
		String nomJSONPasseurButeur = null;
		Buteur.Type typeJoueur = Buteur.Type.BUTEUR;

		if (type==1050) {
			requeteWS = "classementButeurs";
			nomJSONPasseurButeur = "buteurs";
		}
		else if(type==1070) {
			requeteWS = "classementPasseurs";
			nomJSONPasseurButeur = "passeurs";
			typeJoueur = Buteur.Type.PASSEUR;
		}

		try {
			String retourWS = doGet(mContext, requeteWS,"idLangue=" + idLangue + "&idSport=" + idSport + "&idPays=" +idPays);

			if (retourWS.length() != 0) {
				Buteur buteurPasseur;
				JSONArray retourWebservice = new JSONArray(retourWS);

				for (int i = 0; i < retourWebservice.length(); i++) {
					JSONObject championnat = retourWebservice.getJSONObject(i);
					JSONArray buteursPasseurs = championnat.getJSONArray(nomJSONPasseurButeur);
					String libelleChampionnat = championnat.getString("CB5");
					long idChampionnat = championnat.getInt("CB1");

					for ( int jBP = 0; jBP < buteursPasseurs.length(); jBP++) {
						objetButeurPasseur = buteursPasseurs.getJSONObject(jBP);
						buteurPasseur = new Buteur(typeJoueur);
						buteurPasseur.setButsMarques(objetButeurPasseur.getInt("CB4"));
						buteurPasseur.setNom(objetButeurPasseur.getString("CB2"));
						buteurPasseur.setEquipe(objetButeurPasseur.getString("CB3"));
						// The rank is the 1-based order within the championship's array, not a
						// field of the reply.
						buteurPasseur.setPosition(jBP+1);
						buteurPasseur.setIdChampionnat(idChampionnat);
						buteurPasseur.setLibelleChampionnat(libelleChampionnat);

						// A missing or null CB7 gives the id -1.
						if (!objetButeurPasseur.isNull("CB7")) {
							buteurPasseur.setId(objetButeurPasseur.getLong("CB7"));
						}
						else {
							buteurPasseur.setId(-1L);
						}

						// Only the championship favourite flag is set for scorers and assisters,
						// under the same lock as the other lookups.
						synchronized (Cache.getInstance(mContext).football.listeFavoris) {
							if (Cache.getInstance(mContext).containsChampionnatFavoris(buteurPasseur.getIdChampionnat(), Cache.getInstance(mContext).football.listeFavoris)) {
								buteurPasseur.setFavoritesChampionnat(true);
							}
						}
						liste.add(buteurPasseur);

					}
				}
			}
		} catch (ClientProtocolException e) { e.printStackTrace(); liste = null;
		} catch (IOException e) { e.printStackTrace(); liste = null;
		} catch (JSONException e) { e.printStackTrace(); liste = null;
		}

		return liste;
	}

	/**
	 * Scorers ranking: a thin wrapper passing type 1050.
	 */
	public static ArrayList<Buteur> getClassementButeurs(Context mContext, long idLangue, long idPays, long idSport){
		return getClassementButeursPasseursTraitementRetourWS(mContext, 1050, idLangue, idPays, idSport);
	}

	/**
	 * Assisters ranking: a thin wrapper passing type 1070.
	 */
	public static ArrayList<Buteur> getClassementPasseurs(Context mContext, long idLangue, long idPays, long idSport){
		return getClassementButeursPasseursTraitementRetourWS(mContext, 1070, idLangue, idPays, idSport);
	}

}
