package com.dralenix.livefootball.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.coteur.Coteur;
import com.dralenix.livefootball.entities.Cote;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.ItemEquipe;
import com.dralenix.livefootball.entities.JoueurFoot;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Pronostic;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.views.Onglet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acces au service distant : construction des parametres des requetes et
 * chargement des listes de matchs et des fiches de match (pronostics, cotes,
 * coteur et compositions).
 */
public class WebServices {

	/**
	 * Appelle une fonction du service en ajoutant la version de l'application
	 * et le type d'appareil aux parametres.
	 */
	private static String doGet(Context context, String urlFonction, String args) throws ClientProtocolException,
			IOException {

		// If the package cannot be found, the error is only printed and the request still goes
		// out, just without a version parameter.
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String versionName = pinfo.versionName;

			// on rajoute à la fin l'info sur la version courante du soft
			args += "&version=" + versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version is appended only when the package lookup succeeds, and "&device=a" always
		// comes last, so every query ends with it even when the version is missing.
		return performGet("http://www.service-host.example/meas/" + urlFonction + ".php5?" + args + "&device=a");
	}

	/**
	 * Decoupe la description d'un joueur et complete les champs absents avec
	 * les valeurs par defaut (nom vide, valeurs numeriques a 0).
	 */
	private static String[] decouperJoueur(String valeur) {
		// String.split drops trailing empty fields, so "Dupont##" yields only {"Dupont"}, while
		// inner empty fields such as "Dupont##3" are kept as "".
		String[] data = valeur.split("#");
		if (data.length >= 4)
			return data;
		// A description with fewer than 4 fields is padded to exactly 4: "Dupont#9" becomes
		// {"Dupont","9","0","0"}. The padded array never has a fifth field, so such a player gets
		// id -1.
		String[] complet = new String[] { "", "0", "0", "0" };
		System.arraycopy(data, 0, complet, 0, data.length);
		return complet;
	}

	/** ************************************************ */
	/** **************** PRONOS ************************ */
	/** ************************************************ */

	/**
	 * Recupere la liste des pronostics pour une date et/ou pour la langue
	 * 
	 * @return la liste des matchs, ou null en cas d'erreur
	 */
	public static ArrayList<Match> getListeDesMatchsPronostics(Context context, long idSport, long idPaysChamps,
			long idlangue, String date) {
		ArrayList<Match> listeMatch = new ArrayList<Match>();
		String retourWebservice;
		String parametreUrl;
		long idPays;
		String libellePays;
		try {
			// Parametre pour la requete
			parametreUrl = "idSport=" + idSport + "&idLangue=" + idlangue;

			// Filtre pour les championnat
			if (idPaysChamps != -1) {
				// -1 means no championship filter.
				parametreUrl += "&idPaysChamp=" + idPaysChamps;
			}

			// Filtre pour la date
			if (date != null) {
				// The date is appended as is, so it must already be valid inside a query string;
				// null means no date filter.
				parametreUrl += "&date=" + date;
			}

			// Ajout du pays
			parametreUrl += "&codePays=" + DataHelper.getCodePays(context);

			// Lancement de la requete
			retourWebservice = doGet(context, "Pronostics", parametreUrl);

			// The response must be a JSON array with one object per match.
			JSONArray json_data = new JSONArray(retourWebservice);
			Match match = new Match();
			for (int i = 0; i < json_data.length(); i++) {
				JSONObject jsonobject = json_data.getJSONObject(i);
				match = new Match();
				match.setEtat(1); // Defini l'etat du match
				match.setId(jsonobject.getLong("P1")); // Recuperation de l'id
														// du match
				idPays = jsonobject.getLong("P2");
				match.setIdPays(idPays); // Id du pays
				match.setIdChampionnat(jsonobject.getLong("P3")); // ID Champ
				match.setIdCoteChampionnat(jsonobject.getLong("P5")); // ID
																		// Champ
																		// cote
				match.setTempsEcoule(jsonobject.getString("P4")); // Temps
																	// ecoule
				match.setPhaseCompetition(jsonobject.getString("P13"));
				match.setImgPays(jsonobject.getString("P16")); // Adresse de
																// l'image du
																// pays
				libellePays = jsonobject.getString("P17"); // Libelle du pays
				match.setLibellePays(libellePays); // Alimente le libelle du
													// pays
				match.setDebut(new Date(jsonobject.getLong("P6") * 1000)); // Ajout
																			// de
																			// la
																			// date
																			// de
																			// debut
				match.setLibelleChampionnat(jsonobject.getString("P18")); // Ajout
																			// du
																			// libelle
																			// du
																			// championnat
				match.setEquipe1(new Equipe(jsonobject.getLong("P7"), jsonobject.getString("P9"), "", null, jsonobject
						.getLong("P8"))); // Ajout
											// des
											// informations
											// de
											// l'equipe
				match.getEquipe1().setImg(jsonobject.getString("P19")); // Adresse
																		// de
																		// l'image
																		// du
																		// maillot
																		// de
																		// l'equipe
				match.setEquipe2(new Equipe(jsonobject.getLong("P10"), jsonobject.getString("P12"), "", null, jsonobject
						.getLong("P11"))); // Ajout
											// des
											// informations
											// de
											// l'equipe
				match.getEquipe2().setImg(jsonobject.getString("P20")); // Adresse
																		// de
																		// l'image
																		// du
																		// maillot
																		// de
																		// l'équipe
				match.setNomGroup(jsonobject.getString("P21")); // Ajout du nom
																// du group
				match.setPronostiqueSportrend(jsonobject.get("P14").toString()); // Ajout
																					// du
																					// pronostic
																					// pour
																					// le
																					// match
				match.setOrdreChampionnat(jsonobject.getInt("P15")); // Ordre
																		// des
																		// championnat
				match.setOrdreMatch(i);
				Sport sport = Cache.getInstance(context).football;
				// The favorites lock is held across all four lookups, so they all see the same
				// list.
				synchronized (sport.listeFavoris) {
					// Championship favorites are matched on the odds championship id, teams on
					// their odds id, and the match on its id and date.
					if (Cache.getInstance(context).containsChampionnatFavoris(match.getIdCoteChampionnat(),
							sport.listeFavoris))
						match.setFavoritesChampionnat(true);

					/* equipe 1 */
					if (Cache.getInstance(context).containsEquipeFavoris(match.getEquipe1().getIdCotes(),
							sport.listeFavoris) != null) {
						match.getEquipe1().setFavorites(true);
					}

					/* equipe 2 */
					if (Cache.getInstance(context).containsEquipeFavoris(match.getEquipe2().getIdCotes(),
							sport.listeFavoris) != null) {
						match.getEquipe2().setFavorites(true);
					}

					if (Cache.getInstance(context).containsMatchFavoris(match.getId(), match.getDate(),
							sport.listeFavoris))
						match.setFavorites(true);
				}
				listeMatch.add(match);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// null signals a failed request or parse; an empty JSON array returns an empty list
			// instead. One bad element drops the whole list.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return listeMatch;
	}

	/**
	 * Rempli l'objet resultat<br>
	 * Donnée Pronostics (cotes 1, N, 2, justification, conseil) <br>
	 * et le temps de rafraichissement de l'onglet
	 * 
	 * @param context
	 * @param idLangue
	 * @param resultat
	 *            {@link Match}
	 * @param isRefresh
	 *            auto refresh
	 * @param onglet
	 *            onglet dont le temps de refresh est mis a jour
	 * @param idSport
	 *            Id du sport
	 * @see {@link Pronostic}
	 */
	public static void getFicheMatchProno(Context context, long idLangue, Match resultat, boolean isRefresh,
			Onglet onglet, int idSport) {

		String retourWebservice;
		String parametreUrl;
		JSONObject jsonobject = new JSONObject();

		try {

			// Parametre pour la requete
			parametreUrl = "idLangue=" + idLangue + "&idMatch=" + resultat.getId() + "&idSport=" + idSport;

			// Ajout du facteur auorefresh
			if (isRefresh) {
				// refr=1 is sent only for automatic refreshes.
				parametreUrl += "&refr=1";
			}

			// Ajout du pays
			parametreUrl += "&codePays=" + DataHelper.getCodePays(context);

			retourWebservice = doGet(context, "ficheMatchProno", parametreUrl);

			JSONArray json_data = new JSONArray(retourWebservice);

			// Only the first element is used; an empty array throws JSONException and nothing is
			// updated.
			jsonobject = json_data.getJSONObject(0);

			// F1 holds pairs "a#b"; each Pronostic takes the second value first. "x1#y1#xN#yN"
			// sets Cote1 and CoteN only, and Cote2 keeps its previous value.
			if (jsonobject.getString("F1").length() > 0) {
				String data[] = jsonobject.getString("F1").split("#");
				int i = 0;
				if (data.length >= 2)
					resultat.setCote1(new Pronostic(data[(i + 1)], data[i], "", ""));
				i += 2;
				if (data.length >= 4)
					resultat.setCoteN(new Pronostic(data[(i + 1)], data[i], "", ""));
				i += 2;
				if (data.length >= 6)
					resultat.setCote2(new Pronostic(data[(i + 1)], data[i], "", ""));
			}

			// F5 is in seconds, so 60 gives 60000 ms. It is set before the text fields, so a
			// missing F3 updates the refresh time but no text.
			onglet.setTimeRefresh(jsonobject.getInt("F5") * 1000);
			resultat.setJustification(jsonobject.getString("F3"));
			resultat.setConseil(jsonobject.getString("F4"));
			resultat.setPronostiqueSportrend(jsonobject.getString("F2"));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rempli l'objet resultat<br>
	 * Meilleures cotes <br>
	 * 
	 * @param context
	 * @param idLangue
	 * @param resultat
	 *            {@link Match}
	 * @param isRefresh
	 *            Tectif du refresh
	 * @param onglet
	 * @param idSport
	 * @see {@link ArrayList}
	 * @see {@link Cote}
	 */
	public static void getFicheMatchCotes(Context context, long idLangue, Match resultat, boolean isRefresh,
			Onglet onglet, int idSport) {

		String retourWebservice;
		String parametreUrl;
		JSONObject jsonobject = new JSONObject();

		try {

			// Parametre pour la requete
			parametreUrl = "idLangue=" + idLangue + "&idMatch=" + resultat.getId() + "&idSport=" + idSport;

			// Ajout du facteur auorefresh
			if (isRefresh) {
				parametreUrl += "&refr=1";
			}

			// Ajout du pays
			parametreUrl += "&codePays=" + DataHelper.getCodePays(context);

			retourWebservice = doGet(context, "ficheMatchCotes", parametreUrl);
			JSONArray json_data = new JSONArray(retourWebservice);
			jsonobject = json_data.getJSONObject(0);
			// The best odds start at 0 and stay 0 when no row has at least 6 fields. With rows
			// whose data[3] are 1.8 and 2.1, meilleurCote1 becomes 2.1.
			float mct1 = 0;
			float mctN = 0;
			float mct2 = 0;

			if (jsonobject.getString("F1").length() > 0) {
				JSONArray json_sub = new JSONArray(jsonobject.getString("F1"));
				// The list is cleared before parsing. A NumberFormatException in a row leaves it
				// partly filled and skips the refresh time and best-odds updates.
				resultat.getListeCotes().clear();
				for (int i = 0; i < json_sub.length(); i++) {
					String data[] = json_sub.getString(i).split("#");
					if (data.length >= 6) {
						if (mct1 < Float.parseFloat(data[3]))
							mct1 = Float.parseFloat(data[3]);
						if (mctN < Float.parseFloat(data[4]))
							mctN = Float.parseFloat(data[4]);
						if (mct2 < Float.parseFloat(data[5]))
							mct2 = Float.parseFloat(data[5]);

						resultat.getListeCotes().add(
								new Cote(data[2], data[0], data[3], data[4], data[5], data[1]));
					}
				}
			}
			onglet.setTimeRefresh(jsonobject.getInt("F2") * 1000);
			resultat.setMeilleurCote1(mct1);
			resultat.setMeilleurCoteN(mctN);
			resultat.setMeilleurCote2(mct2);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rempli l'objet resultat<br>
	 * Donnees du coteur <br>
	 * 
	 * @param context
	 * @param idLangue
	 * @param resultat
	 *            {@link Match}
	 * @param isRefresh
	 *            Tectif du refresh
	 * @param onglet
	 * @param idSport
	 * @see {@link Coteur}
	 */
	public static void getFicheMatchCotes2(Context context, long idLangue, Match resultat, boolean isRefresh,
			Onglet onglet, int idSport) {

		String retourWebservice;
		String parametreUrl;

		try {
			// Parametre pour la requete
			parametreUrl = "idLangue=" + idLangue + "&idMatch=" + resultat.getId() + "&idSport=" + idSport;

			// Ajout du facteur auorefresh
			if (isRefresh) {
				parametreUrl += "&refr=1";
			}

			// Ajout du pays
			parametreUrl += "&codePays=" + DataHelper.getCodePays(context);

			retourWebservice = doGet(context, "ficheMatchCotes2", parametreUrl);
			// Parsing is left to Coteur; its JSONException is caught and the previous coteur
			// stays.
			resultat.setCoteur(Coteur.chargerDonneesCoteur(retourWebservice));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rempli la liste des joueurs (compositions des deux equipes) du match
	 * 
	 * @param context
	 * @param idLangue
	 * @param resultat
	 *            {@link Match}
	 * @param isRefresh
	 * @param onglet
	 * @param idSport
	 */
	public static void getFicheMatchCompo(Context context, long idLangue, Match resultat, boolean isRefresh,
			Onglet onglet, int idSport) {
		String retourWebservice;
		String parametreUrl;
		JSONObject jsonobject = new JSONObject();
		try {
			// Parametre pour la requete
			parametreUrl = "idLangue=" + idLangue + "&idMatch=" + resultat.getId() + "&idSport=" + idSport;

			// Ajout du facteur auorefresh
			if (isRefresh) {
				parametreUrl += "&refr=1";
			}

			// Ajout du pays
			parametreUrl += "&codePays=" + DataHelper.getCodePays(context);

			// Récupération de la liste
			retourWebservice = doGet(context, "ficheMatchCompo", parametreUrl);

			JSONArray json_data = new JSONArray(retourWebservice);
			jsonobject = json_data.getJSONObject(0);

			if (jsonobject.getString("F1").length() > 0) { /* Liste des joueurs */
				JoueurFoot joueur1;
				JoueurFoot joueur2;
				String data1[];
				String data2[];
				// The list is cleared only when F1 is not empty; an empty F1 keeps the previous
				// lineup. F2 is parsed only in that case too.
				resultat.getListeJoueurs().clear();
				json_data = new JSONArray(jsonobject.getString("F1"));
				JSONArray json_data2 = new JSONArray(jsonobject.getString("F2"));
				// Loops over the longer of the two lineups. The shorter side is filled with the
				// default five-field array, so an absent player has an empty name, zeros and id 0,
				// not -1.
				int size = (json_data.length() > json_data2.length() ? json_data.length() : json_data2.length());
				for (int i = 0; i < size; i++) {
					data1 = new String[] { new String(""), new String("0"), new String("0"), new String("0"),
							new String("0") };
					data2 = new String[] { new String(""), new String("0"), new String("0"), new String("0"),
							new String("0") };
					if (json_data.length() > i) {
						data1 = decouperJoueur(json_data.getString(i));

						// Only field 1 is turned from "" into "0" before parseInt. An empty field
						// 2 or 3 throws NumberFormatException, which ends the loop and keeps the
						// players added so far.
						if (data1[1].equals(""))
							data1[1] = "0";
					}
					if (json_data2.length() > i) {
						data2 = decouperJoueur(json_data2.getString(i));

						if (data2[1].equals(""))
							data2[1] = "0";
					}
					joueur1 = new JoueurFoot(data1[0], Integer.parseInt(data1[1]), Integer.parseInt(data1[2]),
							Integer.parseInt(data1[3]));
					if (data1.length > 4)
						joueur1.setIdJoueur(Long.parseLong(data1[4]));
					else
						joueur1.setIdJoueur(-1L);

					joueur2 = new JoueurFoot(data2[0], Integer.parseInt(data2[1]), Integer.parseInt(data2[2]),
							Integer.parseInt(data2[3]));
					if (data2.length > 4)
						joueur2.setIdJoueur(Long.parseLong(data2[4]));
					else
						joueur2.setIdJoueur(-1L);

					resultat.getListeJoueurs().add(new ItemEquipe(joueur1, joueur2));
				}
			}
			// F3 is in seconds, so 30 gives 30000 ms. It is read after the lineup, so an error
			// here leaves the new lineup in place but the refresh time unchanged.
			onglet.setTimeRefresh(jsonobject.getInt("F3") * 1000);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
