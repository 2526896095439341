package com.dralenix.livefootball.services;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.bdd.DataBaseFavoritesHelper;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Score;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.exceptions.WebServiceFailureException;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.views.Vue;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that build query strings, call the web service and turn its JSON into favourites
 * and Match objects; network and JSON errors are printed and mostly swallowed.
 */
public class WebServices {

	/**
	 * Created on the first performGet and reused for every later request.
	 */
	private static HttpHelper httpGet = null;

	/**
	 * Rebuilds the stored favourites of one sport from the server response.
	 */
	public static void getListeFavoris(Activity context, long idLangueDB,
			int idSportDB) {
		Cache cache = Cache.getInstance(context.getApplicationContext());
		DataBaseFavoritesHelper dbFavHelper = ((LiveFootball) context
				.getApplication()).getDataFavoritesHelper();

		try {
			String parametres = "idLangue=" + idLangueDB + "&idSport="
					+ idSportDB;
			parametres += "&token=" + Cache.getRegistrationID(context);

			String retourWebservice = doGet(context, "listeFavoris",
					parametres);

			JSONObject retourWS = new JSONObject(retourWebservice);
			JSONObject favorisObject = null;
			JSONArray favorisArray = null;
			String key = "";
			// Both tables for this sport are emptied before parsing, so the local favourites
			// mirror the server response; entries stored before a JSON error remain.
			dbFavHelper.viderTable(idSportDB);
			dbFavHelper.viderTableMatch(idSportDB);
			// Every key maps to an array of favourites; the key itself is not stored.
			for (Iterator<?> keys = retourWS.keys(); keys.hasNext(); ) {
				key = (String)keys.next();
				favorisArray = retourWS.getJSONArray(key);
				for (int i = 0; i < favorisArray.length(); i++) {

					favorisObject = (JSONObject) favorisArray.getJSONObject(i);

					// Match favourite, then championship favourite (1102), otherwise team favourite (1100)
					if (!favorisObject.isNull("libelle1")) {
						dbFavHelper.addMatchFavoris(
								String.valueOf(favorisObject.getLong("id")),
								favorisObject.getLong("debut"),
								favorisObject.getString("libelle1"),
								favorisObject.getString("libelle2"),
								idSportDB);
					} else if (!favorisObject.isNull("champ")) {

						dbFavHelper.addFavoris(
								(String.valueOf(favorisObject.getLong("id"))),
								String.valueOf(1102), 0L,
								favorisObject.getString("champ"), idSportDB);

					} else {

						dbFavHelper.addFavoris(
								(String.valueOf(favorisObject.getLong("id"))),
								String.valueOf(1100), 0L,
								favorisObject.getString("libelle"), idSportDB);

					}

				}

			}

			// Reached only when the whole response was stored, so the in-memory favourites are
			// reloaded from the rebuilt tables.
			cache.loadMyFavorites((LiveFootball)context.getApplication(), cache.football);

		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Updates the favourite matches in place from the refresh response and appends live matches
	 * missing from the list.
	 */
	public static void refreshListeDesMatchsFavoris(Context c,
			ArrayList<Match> liste, long idSport, long idLangueDB, Vue vue) {

		ArrayList<Match> listeMatchs = null;
		ArrayList<Score> listeDesScores = new ArrayList<Score>();

		try {

			// deltaT is sent in whole seconds: 90000 ms gives 90, 1500 ms gives 1.
			String parametres = "idSport=" + idSport + "&idLangue=" + idLangueDB
					+ "&deltaT=" + vue.getDeltaT() / 1000;
			parametres += "&token=" + Cache.getRegistrationID(c);
			parametres += "&decalHoraire="
					+ DataHelper.getOffset();

			String retourWebservice = doGet(c, "refreshFavoris",
					parametres);

			JSONArray array = new JSONArray(retourWebservice);

			// Flags from the previous refresh are cleared first, so after this call nouveauScore
			// marks only scores changed by this response.
			for (Match match : liste) {

				if (match.getScore() != null) {
					for (Score score : match.getScore()) {

						score.setNouveauScore(false);
					}

				}

			}

			// Scores are merged by position: an existing score whose values differ is replaced and
			// flagged new, a position beyond the current list is appended unflagged, and positions
			// past the new count stay untouched.
			if (array.length() > 0) {

				outerloop: for (int i = 0; i < array.length(); i++) {

					boolean trouve = false;

					JSONObject object = array.getJSONObject(i);

					if (object != null)

					{
						for (Match match : liste) {

							listeDesScores.clear();

							if (match.getId() == object.getLong("RM1")) {
								trouve = true;

								match.setEtat(object.getInt("RM3"));
								match.setTempsEcoule(object.getString("RM2"));
								match.setVideosDisponibles(object.getInt("RM10") == 1 ? true : false);
								// An entry without '#' throws ArrayIndexOutOfBounds and skips only
								// this match's score merge; state, elapsed time, videos and winner
								// are still applied.
								try {
									if (match.getScore() == null)
										match.setScore(new ArrayList<Score>());

									JSONArray detailArray = new JSONArray(
											object.getString("RM4"));

									// Each entry is "scoreJ1#scoreJ2"
									String[] scoreSet = detailArray.getString(0)
											.split("#");

									for (int j = 0; j < detailArray.length(); j += 1) {
										scoreSet = detailArray.getString(j)
												.split("#");

										// A set whose first part is empty is skipped, but the
										// Score still carries its index j in the response, so list
										// position and j can differ after a skip.
										if (scoreSet[0].length() > 0) {
											listeDesScores
													.add(new Score(Integer
															.parseInt(scoreSet[0]),
															Integer.parseInt(scoreSet[1]),
															j));
										}
									}

									// Scores are merged by position: an existing score whose
									// values differ is replaced and flagged new, a position beyond
									// the current list is appended unflagged, and positions past
									// the new count stay untouched.
									for (int j = 0; j < listeDesScores.size(); j += 1) {
										if (match.getScore().size() > j) {
											if (match.getScore().get(j)
													.getScoreJ1() != listeDesScores
													.get(j).getScoreJ1()
													|| match.getScore().get(j)
															.getScoreJ2() != listeDesScores
															.get(j).getScoreJ2())
												listeDesScores.get(j).setNouveauScore(true);

											match.getScore().set(j,
													listeDesScores.get(j));
										} else
											match.getScore().add(
													listeDesScores.get(j));
									}

								} catch (ArrayIndexOutOfBoundsException e) {
								}

								// 1 marks team 1 as winner, 2 team 2; other values change nothing,
								// and an earlier winner flag is never cleared.
								switch (object.getInt("RM5")) {
								case 0:
									break;
								case 1:
									match.getEquipe1().setGagnant(true);

									break;
								case 2:
									match.getEquipe2().setGagnant(true);

									break;
								default:
									break;
								}

								// Only the first match with this id is updated.
								break;
							}
						}

						// A live match unknown to the list is fetched and appended
						if (!trouve && object.getInt("RM3") == 2) {

							// The full match list is fetched at most once per refresh and reused
							// for every later unknown live entry.
							if (listeMatchs == null)
								listeMatchs = WebServices.getListeDesMatchs(c,
										idSport, idLangueDB, '0', -1, null,
										true);

							for (Match match : listeMatchs) {

								if (match.getId() == object.getLong("RM1")) {
									liste.add(match);
									// The appended match comes fresh from the server, so the rest
									// of this entry is not applied to it.
									continue outerloop;
								}

							}

						}
					}

				}

			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		System.gc();
	}

	/**
	 * Updates the given matches in place from the refresh response and appends live matches
	 * missing from the list.
	 */
	public static void refreshListeDesMatchs(Context c,
			ArrayList<Match> liste, long idSport, long idLangueDB, char direct,
			long idPaysChamps, Vue vue) {

		ArrayList<Match> listeMatchs = null;
		ArrayList<Score> listeDesScores = new ArrayList<Score>();
		long deltaT = vue.getDeltaT();

		try {

			String parametres = "idSport=" + idSport + "&idLangue=" + idLangueDB
					+ "&direct=" + direct + "&deltaT=" + deltaT / 1000;
			// -1 means no country or championship filter, and the parameter is left out.
			if (idPaysChamps != -1)
				parametres += "&idPaysChamp=" + idPaysChamps;
			parametres += "&decalHoraire="
					+ DataHelper.getOffset();

			String retourWebservice = doGet(c, "refreshListeDesMatchs",
					parametres);

			JSONArray array = new JSONArray(retourWebservice);

			// Flags from the previous refresh are cleared first, so only scores changed by this
			// response end up marked.
			for (Match match : liste) {

				if (match.getScore() != null) {
					for (Score score : match.getScore()) {

						score.setNouveauScore(false);
					}

				}

			}

			if (array.length() > 0) {

				outerloop: for (int i = 0; i < array.length(); i++) {

					boolean trouve = false;

					JSONObject object = array.getJSONObject(i);

					if (object != null)

					{
						for (Match match : liste) {

							listeDesScores.clear();

							if (match.getId() == object.getLong("RM1")) {
								trouve = true;

								match.setEtat(object.getInt("RM3"));
								match.setTempsEcoule(object.getString("RM2"));
								match.setVideosDisponibles(object.getInt("RM10") == 1 ? true : false);
								try {
									if (match.getScore() == null)
										match.setScore(new ArrayList<Score>());

									JSONArray detailArray = new JSONArray(
											object.getString("RM4"));

									// Each entry is "scoreJ1#scoreJ2"
									String[] scoreSet = detailArray.getString(0)
											.split("#");

									for (int j = 0; j < detailArray.length(); j += 1) {
										scoreSet = detailArray.getString(j)
												.split("#");

										if (scoreSet[0].length() > 0) {
											listeDesScores
													.add(new Score(Integer
															.parseInt(scoreSet[0]),
															Integer.parseInt(scoreSet[1]),
															j));
										}
									}

									// Same positional merge as in the favourites refresh, flagging
									// only values that changed.
									for (int j = 0; j < listeDesScores.size(); j += 1) {
										if (match.getScore().size() > j) {
											if (match.getScore().get(j)
													.getScoreJ1() != listeDesScores
													.get(j).getScoreJ1()
													|| match.getScore().get(j)
															.getScoreJ2() != listeDesScores
															.get(j).getScoreJ2())
												listeDesScores.get(j).setNouveauScore(true);

											match.getScore().set(j,
													listeDesScores.get(j));
										} else
											match.getScore().add(
													listeDesScores.get(j));
									}

								} catch (ArrayIndexOutOfBoundsException e) {
								}

								switch (object.getInt("RM5")) {
								case 0:
									break;
								case 1:
									match.getEquipe1().setGagnant(true);

									break;
								case 2:
									match.getEquipe2().setGagnant(true);

									break;
								default:
									break;
								}
								// Card counts are refreshed here but not in the favourites
								// refresh.
								match.getEquipe1().setCartons(
										object.getInt("RM8"));
								match.getEquipe2().setCartons(
										object.getInt("RM9"));

								break;
							}
						}

						// A live match unknown to the list is fetched and appended
						if (!trouve && object.getInt("RM3") == 2) {

							if (listeMatchs == null)
								listeMatchs = WebServices.getListeDesMatchs(c,
										idSport, idLangueDB, direct, -1, null,
										true);

							if (listeMatchs != null)
								for (Match match : listeMatchs) {

									if (match.getId() == object.getLong("RM1")) {
										liste.add(match);
										continue outerloop;
									}
								}

						}
					}

				}

			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		System.gc();
	}

	/**
	 * Fetches one match by id.
	 */
	public static Match getInfoMatch(Context c, long idSport, long idMatch,
			long idLangueDB, char direct, String date, boolean isRefresh) {
		Match match = null;
		try {
			String parametres = "idSport=" + idSport + "&idLangue=" + idLangueDB
					+ "&direct=" + direct + "&idMatch=" + idMatch;
			if (isRefresh)
				parametres += "&refr=1";

			parametres += "&decalHoraire="
					+ DataHelper.getOffset();

			String retourWebservice = doGet(c, "listeDesMatchs", parametres);

			// An empty array or any network or JSON failure returns null; only the first element
			// of a response is parsed.
			if (!retourWebservice.equals("[]")) {
				JSONArray object = new JSONArray(retourWebservice);

				if (object.length() > 0)
					match = getMatchFromJSON(c, object.getJSONObject(0),
							idSport, 0);

			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();
			match = null;
		} catch (IOException e) {

			e.printStackTrace();
			match = null;
		} catch (JSONException e) {
			e.printStackTrace();
			match = null;
		}
		return match;
	}
	
	public static ArrayList<Match> getCalendrier(Context c, long idSport,
			long idLangueDB, long idPays, long idLigue, String journeeMax,
			String dateNBA, boolean isNBA) throws WebServiceFailureException {

		ArrayList<Match> listeMatch = new ArrayList<Match>();

		try {

			String parametres = "idSport=" + idSport + "&idLangue=" + idLangueDB
					+ "&idPays=" + idPays;
			// With a league and isNBA the request asks for dates, else for matchdays when
			// journeeMax is not "-1": idLigue 12, journeeMax "5" gives "&journees=12_5".
			if (idLigue != -1 && isNBA)
				parametres += "&datesNBA=" + idLigue + "_" + dateNBA;
			else if (!journeeMax.equals("-1") && idLigue != -1)
				parametres += "&journees=" + idLigue + "_" + journeeMax;

			
			// The version parameter is only added when the package lookup succeeds.
			try {
				PackageInfo pinfo;
				pinfo = c.getPackageManager().getPackageInfo(
						c.getPackageName(), 0);
				parametres +="&version="+ pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			parametres += "&decalHoraire="
					+ DataHelper.getOffset();
			
			String retourWebservice = doGet(c, "calendrier", parametres);

			JSONArray array = new JSONArray(retourWebservice);

			for (int i = 0; i < array.length(); i++) {

				JSONObject object = array.getJSONObject(i);

				// Only matches of the requested league are kept; the order passed on is the
				// position in the full response, not in the filtered list.
				if (idLigue == -1
						|| object.getString("M3").equals(Long.toString(idLigue)))
					listeMatch.add(getMatchCalendrierFromJSON(c, object,
							idSport, i));

			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new WebServiceFailureException(e.getMessage());
		} catch (IOException e) {

			e.printStackTrace();
			throw new WebServiceFailureException(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new WebServiceFailureException(e.getMessage());
		}

		System.gc();
		return listeMatch;

	}
	
	private static Match getMatchCalendrierFromJSON(Context c,
			JSONObject object, long idSport, int ordre) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		Match match = null;
		try {
			match = new Match();

			match.setId(object.getLong("M1"));
			match.setIdPays(object.getLong("M2"));
			match.setImgPays(object.getString("M14"));
			match.setLibellePays(object.getString("M15"));
			match.setLibelleChampionnat(object.getString("M16"));
			match.setNomGroup(object.getString("M9"));
			match.setPhaseCompetition(object.getString("M9"));
			// M10 arrives as yyyy-MM-dd and is stored reformatted as a short date in the cached
			// locale.
			match.setDateJournee(DateFormat.getDateInstance(DateFormat.SHORT,
					Cache.getInstance(c).helper.getLocale()).format(df
							.parse(object.getString("M10"))));
			// Start time arrives in seconds; the long multiplication gives milliseconds, e.g.
			// 1400000000 becomes 1400000000000.
			match.setDebut(new Date(object.getLong("M24") * 1000));
			match.setTempsEcoule(object.getString("M25"));

			match.setIdChampionnat(object.getLong("M3"));
			match.setIdCoteChampionnat(object.getLong("M4"));
			match.setEtat(object.getInt("M5"));

			match.setNBA(object.getInt("M19") == 1 ? true : false);
			match.setNBAParams(object.getString("M20"));

			match.setJournee(object.getInt("M21"));
			match.setJourneeMax(object.getInt("M13"));

			int idCoteEquipe1 = 0;
			int idCoteEquipe2 = 0;

			// An empty odds id leaves the team's id at 0.
			if (object.getString("M22") != null
					&& !object.getString("M22").equals(""))
				idCoteEquipe1 = Integer.parseInt(object.getString("M22"));
			if (object.getString("M23") != null
					&& !object.getString("M23").equals(""))
				idCoteEquipe2 = Integer.parseInt(object.getString("M23"));

			match.setEquipe1(new Equipe(-1, object.getString("M6"), "", null,
					idCoteEquipe1));
			match.getEquipe1().setImg(object.getString("M17"));
			match.getEquipe1().setCartons(object.getInt("M26"));
			
			match.setEquipe2(new Equipe(-1, object.getString("M7"), "", null,
					idCoteEquipe2));
			match.getEquipe2().setImg(object.getString("M18"));
			match.getEquipe2().setCartons(object.getInt("M27"));

			// States 1 and 4 carry no score; otherwise each malformed set is skipped on its own.
			if (match.getEtat() == 1 || match.getEtat() == 4 ) {
				match.setScore(null);
			} else {

				JSONArray detailArray = new JSONArray(object.getString("M8"));

				for (int j = 0; j < detailArray.length(); j += 1) {
					String[] scoreSet = detailArray.getString(j).split("#");
					try {
						match.getScore().add(
								new Score(Integer.parseInt(scoreSet[0]),
										Integer.parseInt(scoreSet[1]), j));
					} catch (NumberFormatException e) {
					} catch (ArrayIndexOutOfBoundsException e) {
					}

				}

			}

			Sport football = Cache.getInstance(c).football;
			// Favourite lookups hold the list's lock so they see a consistent list while other
			// code locking the same object changes it.
			synchronized (football.listeFavoris) {
				if (Cache.getInstance(c).containsChampionnatFavoris(
						match.getIdCoteChampionnat(), football.listeFavoris))
					match.setFavoritesChampionnat(true);

				if (Cache.getInstance(c).containsEquipeFavoris(
						match.getEquipe1().getIdCotes(),
						football.listeFavoris) != null)
					match.getEquipe1().setFavorites(true);

				if (Cache.getInstance(c).containsEquipeFavoris(
						match.getEquipe2().getIdCotes(),
						football.listeFavoris) != null)
					match.getEquipe2().setFavorites(true);

				if (Cache.getInstance(c).containsMatchFavoris(match.getId(),
						match.getDate(), football.listeFavoris))
					match.setFavorites(true);

			}

			match.setOrdreChampionnat(object.getInt("M11"));
			match.setOrdrePays(object.getInt("M11"));
			match.setOrdreMatch(ordre);
			match.setVideosDisponibles(object.getInt("M28") == 1 ? true : false);

			switch (object.getInt("M12")) {
			case 0:
				break;
			case 1:
				match.getEquipe1().setGagnant(true);

				break;
			case 2:
				match.getEquipe2().setGagnant(true);

				break;
			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return match;

	}
	
	
	/**
	 * Builds a Match from a list entry; JSON errors give null.
	 */
	private static Match getMatchFromJSON(Context c, JSONObject object,
			long idSport, int ordre) {
		Match match = null;
		try {
			match = new Match();

			match.setId(object.getLong("M1"));
			match.setIdPays(object.getLong("M2"));
			match.setImgPays(object.getString("M19"));
			match.setLibellePays(object.getString("M20"));
			match.setLibelleChampionnat(object.getString("M21"));
			match.setIdChampionnat(object.getLong("M3"));
			match.setIdCoteChampionnat(object.getLong("M4"));
			match.setTempsEcoule(object.getString("M5"));
			match.setEtat(object.getInt("M6"));
			match.setDebut(new Date(object.getLong("M7") * 1000));
			match.setNomGroup(object.getString("M25"));
			match.setPhaseCompetition(object.getString("M15"));
			
			match.setEquipe1(new Equipe(object.getLong("M8"), object
					.getString("M10"), "", null, object.getLong("M9")));
			
			match.getEquipe1().setImg(object.getString("M22"));
			match.getEquipe1().setCartons(object.getInt("M30"));
			match.setEquipe2(new Equipe(object.getLong("M11"), object
					.getString("M13"), "", null, object.getLong("M12")));
			
			match.getEquipe2().setImg(object.getString("M23"));
			match.getEquipe2().setCartons(object.getInt("M31"));

			if (match.getEtat() != 1 && match.getEtat() != 4) {

				JSONArray detailArray = new JSONArray(object.getString("M14"));

				for (int i = 0; i < detailArray.length(); i += 1) {
					String[] scoreSet = detailArray.getString(i).split("#");
					try {
						match.getScore().add(
								new Score(Integer.parseInt(scoreSet[0]),
										Integer.parseInt(scoreSet[1]), i));
					} catch (NumberFormatException e) {
					} catch (ArrayIndexOutOfBoundsException e) {
					}

				}

			} else {
				match.setScore(null);
			}

			Sport football = Cache.getInstance(c).football;
			synchronized (football.listeFavoris) {
				if (Cache.getInstance(c).containsChampionnatFavoris(
						match.getIdCoteChampionnat(), football.listeFavoris))
					match.setFavoritesChampionnat(true);

				if (Cache.getInstance(c).containsEquipeFavoris(
						match.getEquipe1().getIdCotes(),
						football.listeFavoris) != null)
					match.getEquipe1().setFavorites(true);

				if (Cache.getInstance(c).containsEquipeFavoris(
						match.getEquipe2().getIdCotes(),
						football.listeFavoris) != null)
					match.getEquipe2().setFavorites(true);

				if (Cache.getInstance(c).containsMatchFavoris(match.getId(),
						match.getDate(), football.listeFavoris))
					match.setFavorites(true);

			}

			match.setOrdreChampionnat(object.getInt("M16"));
			match.setOrdrePays(object.getInt("M24"));
			match.setVideosDisponibles(object.getInt("M32") == 1 ? true : false);
			match.setOrdreMatch(ordre);

			switch (object.getInt("M17")) {
			case 0:
				break;
			case 1:
				match.getEquipe1().setGagnant(true);

				break;
			case 2:
				match.getEquipe2().setGagnant(true);

				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return match;
	}
	
	
	public static String performGet(String urlWS) throws ClientProtocolException, IOException {
		// urlWS must already hold a query string, since this parameter is joined with '&'.
		urlWS +="&idApp=5";
		if (httpGet == null)
			httpGet = new HttpHelper();

		return httpGet.performGet(urlWS);
	}

}
