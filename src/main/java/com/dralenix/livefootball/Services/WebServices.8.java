package com.dralenix.livefootball.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Championnat;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.FicheEquipe;
import com.dralenix.livefootball.entities.FicheJoueur;
import com.dralenix.livefootball.entities.JoueurFoot;
import com.dralenix.livefootball.entities.ListChampionnat;
import com.dralenix.livefootball.entities.SearchResult;
import com.dralenix.livefootball.entities.Stat;
import com.dralenix.livefootball.exceptions.WebServiceFailureException;
import com.dralenix.livefootball.helper.DataHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static calls that query the web service and copy the JSON replies into entity objects.
 */
public class WebServices {
	private static HttpHelper httpGet;

	/**
	 * Fills ficheEquipe in place; a null sheet does nothing. On network or JSON errors the team is
	 * set to null, which is how callers see the failure.
	 */
	public static void getFicheEquipe(Context context,
			long idLangue, long idSport, FicheEquipe ficheEquipe, boolean reentered) {
		String parametres;
		String retourWebservice;
		
		try {
			if (ficheEquipe != null) {
				// création des paramètres de requêtes à envoyer
				parametres = "idLangue=" + idLangue;
				parametres += "&idSport=" + idSport;
				parametres += "&codePays=" + DataHelper.getCodePays(context);
				parametres += "&idEquipe=" + ficheEquipe.getId();
				if (ficheEquipe.getIdOnglet() != -1)
					parametres += "&idOnglet=" + ficheEquipe.getIdOnglet();
				// idChamp is sent only for tab 16 and only when set; -1 means no championship
				// chosen.
				if (ficheEquipe.getIdOnglet() == 16 && ficheEquipe.getIdChamp() != -1)
					parametres += "&idChamp=" + ficheEquipe.getIdChamp();

				retourWebservice = doGet(context, "ficheEquipe", parametres);
				final JSONObject object = new JSONObject(retourWebservice);

				ficheEquipe.setEquipe(new Equipe(ficheEquipe.getId(),
						object.getString("nomEquipe"), null, null, ficheEquipe.getId()));
				ficheEquipe.getEquipe().setLogoEquipe(object.getString("logo"));
				if (!object.isNull("couleurMaillot"))
					ficheEquipe.getEquipe().setCouleur(object.getString("couleurMaillot"));
				else
					ficheEquipe.getEquipe().setCouleur(null);
				if (!object.isNull("stade")) {
					final JSONObject objectStade = object.getJSONObject("stade");
					ficheEquipe.setNomStade(objectStade.getString("nom"));
					ficheEquipe.setSpectateursStade(objectStade.getInt("spectateurs"));
					ficheEquipe.setVilleStade(objectStade.getString("ville"));
				} else {
					ficheEquipe.setNomStade(null);
					// -1 marks an unknown attendance when there is no stadium.
					ficheEquipe.setSpectateursStade(-1);
					ficheEquipe.setVilleStade(null);
				}

				// The tab list is replaced only when the reply carries one.
				final JSONArray array = object.getJSONArray("onglets");
				if (array != null) {
					ficheEquipe.getIdOnglets().clear();
					for (int i=0; i<array.length(); i++) {
						ficheEquipe.getIdOnglets().add(array.getInt(i));
					}
				}
				if (ficheEquipe.getIdOnglets().size() > 0) {
					int onglet;
					if (ficheEquipe.getIdOnglet() != -1)
						onglet = ficheEquipe.getIdOnglet();
					else {
						onglet = (Integer) ficheEquipe.getIdOnglets().get(0);
						// Storing the chosen tab before the switch means a re-request sends it as
						// idOnglet, so the second reply is asked for that tab's data.
						ficheEquipe.setIdOnglet(onglet);
					}

					switch (onglet) {
					case 14:
						// When the selected tab's block is missing from the reply, the whole sheet
						// is requested once more; reentered stops this after one extra call.
						if (object.isNull("effectif") && !reentered) {
							getFicheEquipe(context, idLangue, idSport, ficheEquipe, true);
							break;
						}

						getFicheEquipeEffectif(object.getJSONObject("effectif"), ficheEquipe);
						break;
					case 15:
						if (object.isNull("matchs") && !reentered) {
							getFicheEquipe(context, idLangue, idSport, ficheEquipe, true);
							break;
						}

						getFicheEquipeMatchs(object.getJSONObject("matchs"), ficheEquipe);
						ListChampionnat listeChamp = new ListChampionnat();
						listeChamp.id = -1L;
						listeChamp.nom = context.getString(R.string.tous_les_championnats);
						// Added after parsing at index 0, so the "all championships" choice, id
						// -1, always heads the list.
						ficheEquipe.getListeChampionnatsMatchs().add(0, listeChamp);
						break;
					case 16:
						if (!object.isNull("saison") && 
								!object.getJSONObject("saison").isNull("champ")) {
							// Keeping the reply's championship means later calls for tab 16 send
							// it back as idChamp.
							ficheEquipe.setIdChamp(object.getJSONObject("saison").getJSONObject("champ").getLong("idChamp"));

							getFicheEquipeSaison(object.getJSONObject("saison"), ficheEquipe);
						} else if (object.isNull("saison") || 
								(!object.getJSONObject("saison").isNull("liste") && object.getJSONObject("saison").getJSONArray("liste").length() > 0)) {
							ficheEquipe.setIdChamp(-1);
							if (!reentered)
								getFicheEquipe(context, idLangue, idSport, ficheEquipe, true);
						}
						break;
					}
				}
			}
		} catch (ClientProtocolException e) {
			// erreur d'appel du webservice
			ficheEquipe.setEquipe(null);
			e.printStackTrace();
		} catch (IOException e) {
			ficheEquipe.setEquipe(null);
			e.printStackTrace();
		} catch (JSONException e) {
			ficheEquipe.setEquipe(null);
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the sheet methods, failures are rethrown as WebServiceFailureException. An empty
	 * reply gives an empty list.
	 */
	public static ArrayList<Equipe> getFicheEquipeClassement(
			Context context, long idLangue, long idPays, long idSport, long idChamp)
					throws WebServiceFailureException {
		String parametres;
		String retourWebservice;
		ArrayList<Equipe> liste = new ArrayList<Equipe>();
		Equipe equipe = new Equipe();
		
		try {
			// création des paramètres de requêtes à envoyer
			parametres = "idLangue=" + idLangue; 	
			parametres += "&idSport=" + idSport;
			parametres += "&idPays=" + idPays;
			parametres += "&forme=0";
			parametres += "&live=0";
			parametres += "&idChamp=" + idChamp;

			retourWebservice = doGet(context, "listeDonneesClassement", parametres);
			if (retourWebservice.length() != 0) {
				final JSONArray array = new JSONArray(retourWebservice);
				for (int i = 0; i < array.length(); i++) {
					final JSONObject object = array.getJSONObject(i);
					// Only rows of the requested championship are kept.
					if (object.getLong("DC22") == idChamp) {
						equipe = new Equipe();
						equipe.setId(object.getInt("DC18"));
						equipe.setIdCotes(object.getInt("DC18"));
						equipe.setNom(object.getString("DC2"));
						equipe.setPlace(object.getInt("DC17"));
						equipe.setPoints(object.getInt("DC4"));
						equipe.setBPD(object.getInt("DC8") + object.getInt("DC13"));
						equipe.setBCD(object.getInt("DC9") + object.getInt("DC14"));
						equipe.setVD(object.getInt("DC5") + object.getInt("DC10"));
						equipe.setND(object.getInt("DC6") + object.getInt("DC11"));
						equipe.setDD(object.getInt("DC7") + object.getInt("DC12"));
						equipe.setJ(object.getInt("DC15"));
						equipe.setIdChampionnat(object.getLong("DC22"));
						equipe.setLibelleChampionnat(object.getString("DC20"));
						equipe.setIdCoteChampionnat(
								object.getLong("DC22"));
						liste.add(equipe);
					}
				}
			}
		} catch (ClientProtocolException e) {
			// erreur d'appel du webservice
			e.printStackTrace();
			throw new WebServiceFailureException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new WebServiceFailureException(e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new WebServiceFailureException(e.getMessage());
		}
		return liste;
	}

	/**
	 * Rebuilds infosPersos and infosEquipes from scratch. It reads the player's position and the
	 * header team, so getFicheJoueur sets them first. A JSON error is only printed and leaves the
	 * lists partly filled.
	 */
	private static void getBiographieFicheJoueur(Context context, JSONObject biographie,
			FicheJoueur ficheJoueur) {
		Calendar dateNaissance = new GregorianCalendar();
		
		try {
			ficheJoueur.getInfosPersos().clear();
			if (!biographie.isNull("nomComplet")) {
				ficheJoueur.getInfosPersos().add(new Stat(context.getString(R.string.nom),
						biographie.getString("nomComplet")));
			}
			if (!biographie.isNull("dateNaissance")) {
				// The reply gives seconds; Date expects milliseconds.
				Date date = new Date(biographie.getLong("dateNaissance") * 1000);
				dateNaissance.setTime(date);
				Calendar now = new GregorianCalendar();
				
				// one year less while this year's birthday has not come yet
				int diff = now.get(Calendar.YEAR) - dateNaissance.get(Calendar.YEAR);
				// Example: born 20 June 1990, checked on 10 March 2024, gives 2024 - 1990 = 34,
				// then 33.
				if (now.get(Calendar.MONTH) < dateNaissance.get(Calendar.MONTH) ||
						(now.get(Calendar.MONTH) == dateNaissance.get(Calendar.MONTH) &&
						now.get(Calendar.DATE) < dateNaissance.get(Calendar.DATE)))
				    diff--;
				
				// Age, then the day, month name in the device locale and year padded to four
				// digits.
				String libelleStat = String.format("%d %s (%d %s %04d)", diff, context.getString(R.string.ans), dateNaissance.get(Calendar.DATE), dateNaissance.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()), dateNaissance.get(Calendar.YEAR));
				ficheJoueur.getInfosPersos().add(new Stat(context.getString(R.string.age),
						libelleStat));
			}
			if (!biographie.isNull("nationalite")) {
				String imgPays = null;
				if (!biographie.isNull("imgPays")) {
					imgPays = biographie.getString("imgPays");
				}
				ficheJoueur.getInfosPersos().add(new Stat(context.getString(R.string.nationalite),
						biographie.getString("nationalite"), imgPays));
			}
			if (!biographie.isNull("taille")) {
				ficheJoueur.getInfosPersos()
						.add(new Stat(context.getString(R.string.taille), (String.valueOf(biographie.getInt("taille")/100f) + " m")));
			}
			if (!biographie.isNull("poids")) {
				ficheJoueur.getInfosPersos()
						.add(new Stat(context.getString(R.string.poids), (String.valueOf(biographie.getInt("poids")) + " kg")));
			}
			if (!biographie.isNull("pied")) {
				ficheJoueur.getInfosPersos().add(new Stat(context.getString(R.string.pied_fort),
						biographie.getString("pied")));
			}
			ficheJoueur.getInfosPersos().add(new Stat(context.getString(R.string.poste),
					ficheJoueur.getJoueur().getPoste()));

			ficheJoueur.getInfosEquipes().clear();
			// The current team always comes first, from the header built from the reply.
			ficheJoueur.getInfosEquipes().add(0,
					new Stat(context.getString(R.string.equipe_actuelle), 
							ficheJoueur.getEquipeHeader().getNom(), 
							ficheJoueur.getEquipeHeader().getLogoEquipe()));
			if (!biographie.isNull("equipeNationale")) {
				JSONObject equipe = biographie.getJSONObject("equipeNationale");
				ficheJoueur.getInfosEquipes().add(
						new Stat(context.getString(R.string.equipe_nationale),
								equipe.getString("nom"),
								equipe.getString("logoEquipe")));
			}
			
			if (!biographie.isNull("historiqueEquipes")) {
				// The history is replaced only when the reply has one; otherwise the earlier list
				// stays.
				if (ficheJoueur.getEquipes().size() > 0)
					ficheJoueur.getEquipes().clear();
				JSONArray equipesTab = biographie.getJSONArray("historiqueEquipes");
				for (int i = 0; i < equipesTab.length(); i++) {
					JSONObject equipe = equipesTab.getJSONObject(i);
					Equipe histoEquipe = new Equipe(equipe.getLong("id"), equipe
							.getString("nom"), null, null, equipe.getLong("id"));
					if (!equipe.isNull("logoEquipe")) {
						histoEquipe.setLogoEquipe(equipe.getString("logoEquipe"));	
					} else {
						histoEquipe.setLogoEquipe(null);
					}
					if (!equipe.isNull("depart")) {
						histoEquipe.setDateDepart(new Date(equipe.getLong("depart") * 1000));
					} else {
						histoEquipe.setDateDepart(null);
					}
					if (!equipe.isNull("arrivee")) {
						histoEquipe.setDateArrivee(new Date(equipe.getLong("arrivee") * 1000));
					} else {
						histoEquipe.setDateArrivee(null);
					}
					ficheJoueur.getEquipes().add(histoEquipe);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends to the championship without clearing. Every stat carries the group's libelle and
	 * image.
	 */
	private static void getStatsChampFicheJoueur(JSONObject stats, Championnat champ) {
		try {
			String libelle = stats.getString("libelle");
			String img = null;
			if (!stats.isNull("img")) {
				img = stats.getString("img");
			}
			JSONArray arrayStats = stats.getJSONArray("stats");
			
			for (int i = 0; i < arrayStats.length(); i++) {
				JSONObject stat = arrayStats.getJSONObject(i);

				Stat newStat = new Stat(stat.getString("libelle"), 
						String.valueOf(new DecimalFormat("#.##").format(stat.getDouble("nb"))), img, libelle);
				champ.getStats().add(newStat);
				// The same Stat object goes into both lists.
				if (!stat.isNull("topstats") && stat.getInt("topstats") == 1) {
					champ.getTopStats().add(newStat);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both lists are cleared before refilling. A JSON error partway leaves them partly filled.
	 */
	private static void getStatistiquesFicheJoueur(JSONObject statistiques,
			FicheJoueur ficheJoueur) {
		try {
			int i;
			JSONArray championnats = statistiques.getJSONArray("championnats");
			ficheJoueur.getStatsChamps().clear();
			for (i=0; i<championnats.length(); i++) {
				JSONObject championnat = championnats.getJSONObject(i);
				Championnat newChamp = new Championnat();
				newChamp.setIdChamp(championnat.getLong("idChamp"));
				newChamp.setNomChamp(championnat.getString("labelChamp"));
				if (!championnat.isNull("stats")) {
					JSONArray stats = championnat.getJSONArray("stats");
					for (int j=0; j<stats.length(); j++) {
						getStatsChampFicheJoueur(stats.getJSONObject(j), newChamp);
					}
				}
				ficheJoueur.getStatsChamps().add(newChamp);
			}
			
			championnats = statistiques.getJSONArray("championnats_liste");
			ficheJoueur.getListChamps().clear();
			for (i=0; i<championnats.length(); i++) {
				JSONObject championnat = championnats.getJSONObject(i);
				ficheJoueur.getListChamps().add(new ListChampionnat(championnat.getLong("id"), championnat.getString("nom")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills ficheJoueur in place. On network or JSON errors the player is set to null.
	 */
	public static void getFicheJoueur(Context context, long idLangue,
			long idSport, FicheJoueur ficheJoueur) {
		String parametres;
		String retourWebservice;

		try {
			if (ficheJoueur != null) {
				parametres = "idLangue=" + idLangue;
				parametres += "&idSport=" + idSport;
				parametres += "&codePays=" + DataHelper.getCodePays(context);
				parametres += "&idJoueur=" + ficheJoueur.getIdJoueur();
				if (ficheJoueur.getIdOnglet() != -1)
					parametres += "&idOnglet=" + ficheJoueur.getIdOnglet();
				// The version is sent only when the package info can be read; otherwise the
				// request goes without it.
				PackageInfo pinfo;
				try {
					pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					parametres += "&version=" + pinfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} 

				retourWebservice = doGet(context, "ficheJoueur", parametres);
				JSONObject object = new JSONObject(retourWebservice);
				String nom;
				
				// The name is built from whichever of prenom and nom are present, or null if
				// neither is.
				if (!object.isNull("prenom") && !object.isNull("nom")) {
					nom = object.getString("prenom") + " "
							+ object.getString("nom");
				} else if (object.isNull("prenom") && !object.isNull("nom")) {
					nom = object.getString("nom");
				} else if (!object.isNull("prenom") && object.isNull("nom")) {
					nom = object.getString("prenom");
				} else {
					nom = null;
				}
				String portrait;
				
				if (!object.isNull("portrait")) {
					portrait = object.getString("portrait");
				} else {
					portrait = null;
				}
				// The player is replaced only when a position is given; the shirt number is -1
				// when missing. Without a position the earlier player is kept.
				if (!object.isNull("numero") && !object.isNull("poste")) {
					ficheJoueur.setJoueur(new JoueurFoot(ficheJoueur
							.getIdJoueur(), nom, object.getInt("numero"),
							portrait, object.getString("poste"),
							null, true));
				} else {
					if (!object.isNull("poste")) {
						ficheJoueur.setJoueur(new JoueurFoot(ficheJoueur.getIdJoueur(), nom, -1, 
								portrait, object.getString("poste"), null, true));
					}
				}
				if (!object.isNull("maillot")) {
					ficheJoueur.setMaillot(object.getInt("maillot"));
				} else {
					ficheJoueur.setMaillot(-1);
				}
				if (!object.isNull("couleurMaillot")) {
					ficheJoueur.setCouleurMaillot(object.getString("couleurMaillot"));
				} else {
					ficheJoueur.setCouleurMaillot(null);
				}
				// The header team has no id; -1 is used for both its ids.
				ficheJoueur.setEquipeHeader(new Equipe(-1, object.getString("equipe"), 
						null, null, -1));
				ficheJoueur.getEquipeHeader().setLogoEquipe(object.getString("logoEquipe"));
				
				final JSONArray array = object.getJSONArray("onglets");
				ficheJoueur.getIdOnglets().clear();
				for (int i=0; i<array.length(); i++) {
					ficheJoueur.getIdOnglets().add(array.getInt(i));
				}
				// With no tab chosen, the first one listed by the reply is used.
				if (ficheJoueur.getIdOnglet() == -1)
					ficheJoueur.setIdOnglet((Integer) ficheJoueur.getIdOnglets().get(0));
				switch (ficheJoueur.getIdOnglet()) {
				case 17:
					getBiographieFicheJoueur(context, object, ficheJoueur);
					break;
				case 18:
					getStatistiquesFicheJoueur(object, ficheJoueur);
					break;
				}
			}
		} catch (ClientProtocolException e) {
			// erreur d'appel du webservice
			ficheJoueur.setJoueur(null);
			e.printStackTrace();
		} catch (IOException e) {
			ficheJoueur.setJoueur(null);
			e.printStackTrace();
		} catch (JSONException e) {
			ficheJoueur.setJoueur(null);
			e.printStackTrace();
		}
	}

	/**
	 * Network and JSON errors are not thrown; the result is then empty, and a bad entry clears the
	 * entries already read.
	 */
	public static List<SearchResult> getChercheEquipe(Context context, long idLangue, long idSport,
			String nomEquipe) {
		String parametres;
		String retourWebservice;
		JSONArray retourChercheEquipe = null;
		List<SearchResult> searchResult = new ArrayList<SearchResult>();

		// création des paramètres de requêtes à envoyer

		parametres = "idLangue=" + idLangue;
		parametres += "&idSport=" + idSport;
		parametres += "&codePays=" + DataHelper.getCodePays(context);
		parametres += "&nomEquipe=" + URLEncoder.encode(nomEquipe);
		try {
			try {
				retourWebservice = doGet(context, "chercheEquipe", parametres);
				retourChercheEquipe = new JSONArray(retourWebservice);
			} catch (JSONException e) {
				// unreadable reply: retry directly with the version parameter
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				parametres += "&version=" + pinfo.versionName;
				String uri = "http://api.sportsdata.example/ws_new/chercheEquipe.php?" + parametres + "&device=a";
				// paramètre id application
				uri += "&idApp=YOUR_APP_ID";
				// The shared helper is created on the first retry and reused afterwards.
				if (httpGet == null)
					httpGet = new HttpHelper();
				retourWebservice = httpGet.performGet(uri);
				retourChercheEquipe = new JSONArray(retourWebservice);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Still null when the first request failed on the network, or the retry did; an empty
			// list is returned then.
			if (retourChercheEquipe == null)
				return searchResult;
			for (int i = 0; i < retourChercheEquipe.length(); i++) {
				JSONObject searchResultObject = retourChercheEquipe.getJSONObject(i);
				String equipeBis = null;
				if (!searchResultObject.isNull("equipe_bis"))
					equipeBis = searchResultObject.getString("equipe_bis"); 
				String logo = null;
				if (!searchResultObject.isNull("logo"))
					logo = searchResultObject.getString("logo");
				// The team id arrives as a string and is parsed to a long.
				SearchResult newSearchResult = new SearchResult(Long.valueOf(searchResultObject
						.getString("id_equipe")), searchResultObject
						.getString("equipe"), searchResultObject
						.getString("pays"), 
						logo, equipeBis);
				searchResult.add(newSearchResult);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			// erreur lors de la récupération du JSON
			searchResult.clear();
			e.printStackTrace();
		}
		return searchResult;
	}
}
