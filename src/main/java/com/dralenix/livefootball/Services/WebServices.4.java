package com.dralenix.livefootball.services;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.dralenix.livefootball.entities.Composition;
import com.dralenix.livefootball.entities.Forme;
import com.dralenix.livefootball.entities.Historique;
import com.dralenix.livefootball.entities.ItemEquipe;
import com.dralenix.livefootball.entities.JoueurFoot;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Score;
import com.dralenix.livefootball.entities.Statistique;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.views.Onglet;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds a query string and calls doGet with a service name. The parsed result is
 * written straight into the given Match and Onglet, and errors are only printed.
 */
public class WebServices {

	 /**
	 * Fonction permettant de récupérer la composition d'un match.
	 * 
	 * @param context
	 *            L'activité principale de l'application.
	 * @param idLangue
	 *            La langue de l'utilisateur.
	 * @param resultat
	 *            Le match souhaité.
	 * @param isRefresh
	 *            Demande de rafraîchissement.
	 * @param onglet
	 *            L'onglet où est l'utilisateur.
	 * @param idSport
	 *            Le type de sport.
	 */
	public static void getFicheMatchCompoTerrain(Context context, long idLangue,
			Match resultat, boolean isRefresh, Onglet onglet, int idSport) {
		JSONObject reponse = new JSONObject();
		try {
			// Construction de la requête.
			String parametres = new StringBuilder().append("idLangue=")
					.append(idLangue).append("&idMatch=")
                    .append(resultat.getId()).append("&idSport=").append(idSport)
					.append(isRefresh ? "&refr=1" : "").toString();
            parametres = parametres + "&codePays="+DataHelper.getCodePays(context);
			try {
				String retourWebservice;
				retourWebservice = doGet(context, "ficheMatchCompoTerrain",
						parametres);
				reponse = new JSONObject(retourWebservice);
				// The new Composition is attached before any field is parsed. A parse error below
				// leaves the match with a partly filled composition and the tab's refresh time
				// unchanged.
				resultat.setComposition(new Composition());

				// Récupération de l'arbitre, des entraineurs
				resultat.getComposition().setArbitre(reponse.getString("arbitre"));
				resultat.getComposition().setEntraineurEquipe1(
						reponse.getString("entraineur1"));
				resultat.getComposition().setEntraineurEquipe2(
						reponse.getString("entraineur2"));

				// Récupération des gardiens
				String[] gardien = reponse.getString("goalkeeper1").split("#");
				JoueurFoot joueur = new JoueurFoot(gardien[0],
						Integer.parseInt(gardien[1]), Integer
								.parseInt(gardien[2]), Integer
								.parseInt(gardien[3]));
                // Goalkeeper strings are a name and three integers, plus an optional fifth id
                // field. Without that field the id is -1.
                if (gardien.length > 4) {
                    joueur.setIdJoueur(Long.parseLong(gardien[4]));
                } else {
                    joueur.setIdJoueur(-1);
                }
				resultat.getComposition().setGardienEquipe1(joueur);
				gardien = reponse.getString("goalkeeper2").split("#");
				joueur = new JoueurFoot(gardien[0], Integer
						.parseInt(gardien[1]), Integer.parseInt(gardien[2]),
						Integer.parseInt(gardien[3]));
                if (gardien.length > 4) {
                    joueur.setIdJoueur(Long.parseLong(gardien[4]));
                } else {
                    joueur.setIdJoueur(-1);
                }
				resultat.getComposition().setGardienEquipe2(joueur);

				// Pour chaque ligne de joueurs
				JSONObject ligne = reponse.getJSONObject("joueurs1");
				JSONArray joueurs;
				// Lines are keyed "1", "2", ... in the JSON and stored under 0, 1, ..., so key "3"
				// goes to slot 2. A gap in the numbering makes getJSONArray throw and ends the
				// whole parse.
				for (int i = 0; i < ligne.length(); i++) {
					// The list is created only when the slot is empty. Otherwise players are
					// appended to the list already there.
					if (resultat.getComposition().getFormationEquipe1().get(i) == null) {
						resultat.getComposition().getFormationEquipe1().put(i,
								new ArrayList<JoueurFoot>());
					}
					joueurs = ligne.getJSONArray(Integer.toString(i + 1));

					// Pour chaque joueur dans la ligne
					for (int ii = 0; ii < joueurs.length(); ii++) {
						String[] data = joueurs.getString(ii).split("#");
						// An empty second field becomes "0" so parseInt does not throw and abort
						// the whole composition.
						if(data[1].equals("")){
							data[1]="0";
						}
                        // The constructor's fourth argument takes field 4 and its fifth takes
                        // field 3, the reverse of the string order. Line players carry one more
                        // field than goalkeepers, so the optional id moves to field 5.
                        joueur = new JoueurFoot(data[0], Integer.parseInt(data[1]),
                                Integer.parseInt(data[2]), Integer.parseInt(data[4])
                                , Integer.parseInt(data[3]));
                        if (data.length > 5) {
                            joueur.setIdJoueur(Long.parseLong(data[5]));
                        } else {
                            joueur.setIdJoueur(-1);
                        }
                        resultat.getComposition().getFormationEquipe1().get(i).add(joueur);
					}
				}
				ligne = reponse.getJSONObject("joueurs2");
				for (int i = 0; i < ligne.length(); i++) {
					if (resultat.getComposition().getFormationEquipe2().get(i) == null) {
						resultat.getComposition().getFormationEquipe2().put(i,
								new ArrayList<JoueurFoot>());
					}
					joueurs = ligne.getJSONArray(Integer.toString(i + 1));

					// Pour chaque joueur dans la ligne
					for (int ii = 0; ii < joueurs.length(); ii++) {
						String[] data = joueurs.getString(ii).split("#");
						if(data[1].equals("")){
							data[1]="0";
						}
                        joueur = new JoueurFoot(data[0], Integer.parseInt(data[1]),
                                Integer.parseInt(data[2]), Integer.parseInt(data[4])
                                , Integer.parseInt(data[3]));
                        if (data.length > 5) {
                            joueur.setIdJoueur(Long.parseLong(data[5]));
                        } else {
                            joueur.setIdJoueur(-1);
                        }
                        resultat.getComposition().getFormationEquipe2().get(i).add(joueur);
					}
				}

                String string1 = reponse.getString("remplacants1");

                // The field holds JSON array text, not an array. When it is empty the current
                // bench list is kept. It is cleared only when a new one is about to be built.
                if(string1.length()>0) {
                    resultat.getComposition().getRemplacants().clear(); // On vide la liste

                    JSONArray remplacants1 = new JSONArray(reponse.getString("remplacants1"));
                    JSONArray remplacants2 = new JSONArray(reponse.getString("remplacants2"));

                    int size;
                    // Both benches are walked up to the longer length. On the shorter side the
                    // placeholder (empty name and zeros) fills the slot, so every ItemEquipe
                    // always holds two players.
                    if (remplacants1.length() > remplacants2.length()) {
                        size = remplacants1.length();
                    } else {
                        size = remplacants2.length();
                    }
                    for (int i = 0; i < size; i++) {
                        String[] data1 = new String[5];
                        data1[0] = new String("");
                        data1[1] = new String("0");
                        data1[2] = new String("0");
                        data1[3] = new String("0");
                        data1[4] = new String("0");
                        String[] data2 = new String[5];
                        data2[0] = new String("");
                        data2[1] = new String("0");
                        data2[2] = new String("0");
                        data2[3] = new String("0");
                        data2[4] = new String("0");
                        // Si l'équipe 1 à un remplacant à l'index i
                        if (remplacants1.length() > i) {
                            data1 = remplacants1.getString(i).split("#");
                            if(data1[1].equals("")){
                                data1[1]="0";
                            }
                        }

                        // Idem pour le remplacant 2
                        if (remplacants2.length() > i) {
                            data2 = remplacants2.getString(i).split("#");
                            if(data2[1].equals("")){
                                data2[1]="0";
                            }
                        }

                        // Substitutes use field 1, a fixed 0, then field 2. Field 3 of a
                        // substitute string is not read.
                        JoueurFoot j1 = new JoueurFoot(data1[0],
                                Integer.parseInt(data1[1]), 0,
                                Integer.parseInt(data1[2]));
                        // The placeholder arrays above already hold five entries, so a missing
                        // substitute takes its id from "0" and gets 0. A received string without a
                        // fifth field gets -1.
                        if (data1.length > 4) {
                            j1.setIdJoueur(Long.parseLong(data1[4]));
                        } else {
                            j1.setIdJoueur(-1);
                        }
                        JoueurFoot j2 = new JoueurFoot(data2[0],
                                Integer.parseInt(data2[1]), 0,
                                Integer.parseInt(data2[2]));
                        if (data2.length > 4) {
                            j2.setIdJoueur(Long.parseLong(data2[4]));
                        } else {
                            j2.setIdJoueur(-1);
                        }

                        resultat.getComposition().getRemplacants()
                                .add(new ItemEquipe(j1, j2));
                    }
                }

                // refreshTime arrives in seconds, so 30 becomes 30000 ms. This is reached only
                // when everything above has parsed.
                onglet.setTimeRefresh(reponse.getInt("refreshTime") * 1000);

                resultat.getComposition().setMaillotEquipe1(reponse.getInt("couleurEq1"));
                resultat.getComposition().setMaillotEquipe2(reponse.getInt("couleurEq2"));
            }catch(JSONException jex){
                jex.printStackTrace();
            } catch(ClientProtocolException cpEx){
                cpEx.printStackTrace();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Fonction permettant de récupérer la forme, les statistiques et
     * l'historique d'un match.
     * 
     * @param context
     *            L'activité principale de l'application.
     * @param idSport
     *            Le type de sport.
     * @param idLangue
     *            La langue de l'utilisateur.
     * @param resultat
     *            Le match souhaité.
     * @param isRefresh
     *            Demande de rafraîchissement.
     * @param onglet
     *            L'onglet où est l'utilisateur.
     */
    public static void getFicheMatchStats(Context context, int idSport,
                                                 long idLangue, Match resultat, boolean isRefresh, Onglet onglet) {
        JSONObject reponse = new JSONObject();
        Forme forme = new Forme();
        try {
            // Construction de la requête.
            String parametres = new StringBuilder().append("idLangue=")
                    .append(idLangue).append("&idMatch=")
                    .append(resultat.getId()).append("&idSport=").append(idSport).toString();
            if (isRefresh) {
                parametres += "&refr=1";
            }

            parametres = parametres + "&codePays=" + DataHelper.getCodePays(context);
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                // The version is appended only when the package lookup succeeds. The request is
                // sent either way.
                parametres += "&version=" + pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e1) {

                e1.printStackTrace();
            }
            String retourWebservice;
            retourWebservice = doGet(context, "ficheMatchStats",
                    parametres);
            JSONArray array = new JSONArray(retourWebservice);
            // The service returns an array, and only its first object is read.
            reponse = array.getJSONObject(0);

            // getString throws on a missing key. isNull sends a JSON null to a Java null instead
            // of the text "null".
            if (reponse.getString("F1") != null
                    && !reponse.isNull("F1")) {
                forme.setFormeEquipe1(reponse
                        .getString("F1"));
            } else {
                forme.setFormeEquipe1(null);
            }
            if (reponse.getString("F2") != null
                    && !reponse.isNull("F2")) {
                forme.setFormeEquipe2(reponse
                        .getString("F2"));
            } else {
                forme.setFormeEquipe2(null);
            }
            forme.setNomEquipe1(resultat.getEquipe1().getNom());
            forme.setNomEquipe2(resultat.getEquipe2().getNom());
            resultat.setForme(forme);

                // Statistics are parsed only when the match state is not 1. Otherwise the current
                // list is kept.
                if (resultat.getEtat() != 1) {
                    String string = reponse.getString("F4");
                    if (string.length() > 0
                            && !reponse.getString("F4")
                            .equals("null")) {
                        // F4 and F5 are parallel '#' lists, and entry i of each forms statistic i.
                        // For example, "3#5" and "1#2" give the pairs (3,1) and (5,2).
                        String[] stats_eq1 = reponse.getString(
                                "F4").split("#");
                        String[] stats_eq2 = reponse.getString(
                                "F5").split("#");
                        for (int i = 0; i < stats_eq1.length; i++) {
                            Statistique statistique = new Statistique(
                                    false);
                            // A non-numeric entry is still stored at index i, with whatever value
                            // was set before the failure.
                            try {
                                statistique.setStatsJ1(Integer
                                        .parseInt(stats_eq1[i]));
                                statistique.setStatsJ2(Integer
                                        .parseInt(stats_eq2[i]));
                            } catch (NumberFormatException e) {

                            }

                            // Entries are put by index, so an entry at the same index is replaced.
                            // Entries at higher indexes than this response reaches stay.
                            resultat.getListeStats().put(i, statistique);
                        }
                    }
                }

            String string = reponse.getString("F3");
            if (string.length() > 0
                    && !reponse.getString("F3").equals(
                    "null")) {
                JSONArray detailArray = reponse.getJSONArray("F3");
                resultat.getHistorique().clear();
                for (int i = 0; i < detailArray.length(); i++) {
                    String[] d = detailArray.getString(i).split("#");
                    Historique match = new Historique();

                    // Strings without a '#' are skipped. The fields are read as domicile, date,
                    // championnat, score 1 and score 2.
                    if (d.length != 1) {
                        // A first field of "0" puts the match's second team first in the entry.
                        // The score fields then read against the entry's own team order.
                        if (d[0].equals("0")) {
                            match.setEquipe1(resultat.getEquipe2());
                            match.setEquipe2(resultat.getEquipe1());
                        } else {
                            match.setEquipe1(resultat.getEquipe1());
                            match.setEquipe2(resultat.getEquipe2());
                        }
                        match.setDateDebut(d[1]);
                        match.setDomicile(Integer.parseInt(d[0]));
                        match.getScore().add(
                                new Score(Integer.parseInt(d[3]),
                                        Integer.parseInt(d[4])));
                        match.setLibelleChampionnat(d[2]);
                        // Equal scores fall to the else branch and flag the entry's second team.
                        if (Integer.parseInt(d[3]) > Integer
                                .parseInt(d[4])) {
                            match.getEquipe1().setGagnant(true);
                        } else {
                            match.getEquipe2().setGagnant(true);
                        }
                        resultat.getHistorique().add(match);
                    }
                }
            }
            // F6 is in seconds, like refreshTime in the composition call.
            onglet.setTimeRefresh(reponse.getInt("F6") * 1000);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This follows the same flow as getFicheMatchStats against "ficheMatchStats2". The difference
     * is that statistics come as an array of labelled objects instead of two '#' lists.
     */
    public static void getFicheMatchStats2(Context context, int idSport,
                                                  long idLangue, Match resultat, boolean isRefresh, Onglet onglet) {
        JSONObject reponse = new JSONObject();
        Forme forme = new Forme();
        try {
            // Construction de la requête.
            String parametres = new StringBuilder().append("idLangue=")
                    .append(idLangue).append("&idMatch=")
                    .append(resultat.getId()).append("&idSport=").append(idSport).toString();
            if (isRefresh) {
                parametres += "&refr=1";
            }

            parametres = parametres + "&codePays=" + DataHelper.getCodePays(context);
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                parametres += "&version=" + pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e1) {

                e1.printStackTrace();
            }
            String retourWebservice;
            retourWebservice = doGet(context, "ficheMatchStats2",
                    parametres);
            JSONArray array = new JSONArray(retourWebservice);
            reponse = array.getJSONObject(0);

            if (reponse.getString("F1") != null
                    && !reponse.isNull("F1")) {
                forme.setFormeEquipe1(reponse
                        .getString("F1"));
            } else {
                forme.setFormeEquipe1(null);
            }
            if (reponse.getString("F2") != null
                    && !reponse.isNull("F2")) {
                forme.setFormeEquipe2(reponse
                        .getString("F2"));
            } else {
                forme.setFormeEquipe2(null);
            }

            forme.setNomEquipe1(resultat.getEquipe1().getNom());
            forme.setNomEquipe2(resultat.getEquipe2().getNom());
            resultat.setForme(forme);

                if (resultat.getEtat() != 1) {
                    JSONArray stats;
                    // The key must exist. A literal "null" skips the statistics and keeps the
                    // current list.
                    if (!reponse.getString("stats").equals("null")) {
                        stats = reponse.getJSONArray("stats");
                        if (stats.length() > 0) {
                            for (int i = 0; i < stats.length(); i++) {
                                JSONObject stat = stats.getJSONObject(i);
                                Statistique statistique = new Statistique(
                                        false);
                                // A missing or non-numeric value throws. The catch-all below then
                                // skips the history and the refresh time.
                                statistique.setStatsJ1(stat
                                        .getInt("valeurEq1"));
                                statistique.setStatsJ2(stat
                                        .getInt("valeurEq2"));
                                statistique.setIntitule(stat
                                        .getString("intitule"));
                                resultat.getListeStats().put(i, statistique);
                            }
                        }
                    }
                }

            String string = reponse.getString("F3");
            if (string.length() > 0
                    && !reponse.getString("F3").equals(
                    "null")) {
                JSONArray detailArray = reponse.getJSONArray("F3");
                resultat.getHistorique().clear();
                for (int i = 0; i < detailArray.length(); i++) {
                    String[] d = detailArray.getString(i).split("#");
                    Historique match = new Historique();

                    if (d.length != 1) {
                        if (d[0].equals("0")) {
                            match.setEquipe1(resultat.getEquipe2());
                            match.setEquipe2(resultat.getEquipe1());
                        } else {
                            match.setEquipe1(resultat.getEquipe1());
                            match.setEquipe2(resultat.getEquipe2());
                        }
                        match.setDomicile(Integer.parseInt(d[0]));
                        match.setDateDebut(d[1]);
                        match.getScore().add(
                                new Score(Integer.parseInt(d[3]),
                                        Integer.parseInt(d[4])));
                        match.setLibelleChampionnat(d[2]);
                        if (Integer.parseInt(d[3]) > Integer
                                .parseInt(d[4])) {
                            match.getEquipe1().setGagnant(true);
                        } else {
                            match.getEquipe2().setGagnant(true);
                        }
                        resultat.getHistorique().add(match);
                    }
                }
            }
            onglet.setTimeRefresh(reponse.getInt("F6") * 1000);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
