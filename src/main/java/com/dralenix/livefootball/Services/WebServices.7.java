package com.dralenix.livefootball.services;

import android.content.Context;

import com.dralenix.livefootball.entities.Buteur;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.Championnat;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.FicheEquipe;
import com.dralenix.livefootball.entities.JoueurFoot;
import com.dralenix.livefootball.entities.ListChampionnat;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Score;
import com.dralenix.livefootball.entities.Stat;
import com.dralenix.livefootball.helper.DataHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static calls to the score service that map its JSON into entities. The public methods return
 * null on a network or parse error and an empty list for an empty response. The private parsers
 * log JSON errors and stop where they are, so the object being filled may be partial.
 */
public class WebServices {

    /************************
     * SECTION COMPETITIONS *
     ************************/

    /*
     * LISTE DES PAYS
     */
    public static ArrayList<Categorie> getListePaysMatchs(Context context, int idSport, int idLangue, String selectedDate, boolean isRefresh) {
        // This starts empty, so an empty response gives an empty list. Any exception replaces it
        // with null and drops the countries already read, so callers can tell a failure from "no
        // countries".
        ArrayList<Categorie> listePays = new ArrayList<Categorie>();

        try {


            String arguments  = "idSport=" +idSport    /* Id SPORT */
                    + "&idLangue="+idLangue            /* Id LANGUE */
                    + "&date="+selectedDate;           /* Date PRISE */
            // The refresh flag is sent only when it is set; otherwise the parameter is left out
            // entirely.
            if (isRefresh) {
                arguments += "&refr=1";
            }

            arguments += "&decalHoraire=" + DataHelper.getOffset();

            arguments += "&codePays=" + DataHelper.getCodePays(context);

            String retourWebservice = doGet(context,"listePaysMatchs",arguments);
            // Une reponse vide laisse la liste vide
            if(retourWebservice.length()!=0){
                JSONArray reponseJson= new JSONArray(retourWebservice);
                for(int i=0 ; i< reponseJson.length();i++){
                    JSONObject paysJson = reponseJson.getJSONObject(i);

                    /* CREATION OBJET PAYS */
                    Categorie categorie = new Categorie();
                    // Each entry must have M1 and M3 to M7. Missing any of them throws, and the
                    // whole call returns null.
                    categorie.setId( paysJson.getLong("M1"));             /* ID PAYS */
                    categorie.setImg( paysJson.getString("M3"));          /* IMG PAYS */
                    categorie.setLibelle( paysJson.getString("M4"));  /* LABEL PAYS */
                    categorie.setMatchs( paysJson.getInt("M5"));         /* NBR MATCHS */
                    categorie.setMatchsLive( paysJson.getInt("M6"));         /* NBR MATCHS LIVE */
                    categorie.setOrdre( paysJson.getInt("M7"));           /* ORDRE DANS L'AFFICHAGE */
                    categorie.setIdSport(idSport);

                    listePays.add(categorie);
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            listePays = null;
        } catch (IOException e) {
            e.printStackTrace();
            listePays = null;
        } catch (JSONException e) {
            e.printStackTrace();
            listePays = null;
        }
        return listePays;
    }

    /*
     * PRONOSTICS PAR PAYS
     */
    public static ArrayList<Categorie> getPronosticsPays(Context context, int idSport, int idLangue, String date) {
        // As with the country list, this is empty for an empty response and null on any failure.
        ArrayList<Categorie> listePays = new ArrayList<Categorie>();

        try {
            String arguments  = "idSport=" +idSport    /* Id SPORT */
                    + "&idLangue="+idLangue;           /* Id LANGUE */

            arguments += "&codePays=" + DataHelper.getCodePays(context);

            // Without a date the request carries no date parameter at all.
            if (date != null) {
                arguments += "&date=" + date;
            }

            String retourWebservice = doGet(context,"PronosticsPays",arguments);
            // Une reponse vide laisse la liste vide
            if(retourWebservice.length()!=0){
                JSONArray reponseJson= new JSONArray(retourWebservice);
                for(int i=0 ; i< reponseJson.length();i++){
                    JSONObject paysJson = reponseJson.getJSONObject(i);

                    /* CREATION OBJET PAYS */
                    Categorie categorie = new Categorie();
                    // This service uses a different layout: there is no live count, and the
                    // display order is in M6, not M7.
                    categorie.setId( paysJson.getLong("M1"));             /* ID PAYS */
                    categorie.setImg( paysJson.getString("M3"));          /* IMG PAYS */
                    categorie.setLibelle( paysJson.getString("M4"));  /* LABEL PAYS */
                    categorie.setMatchs( paysJson.getInt("M5"));         /* NBR MATCHS */
                    categorie.setOrdre( paysJson.getInt("M6"));           /* ORDRE DANS L'AFFICHAGE */
                    categorie.setIdSport(idSport);

                    listePays.add(categorie);
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            listePays = null;
        } catch (IOException e) {
            e.printStackTrace();
            listePays = null;
        } catch (JSONException e) {
            e.printStackTrace();
            listePays = null;
        }
        return listePays;
    }



    /***************************
     * SECTION FICHE EQUIPE *
     ****************************/
    private static Match getFicheEquipeMatchChampionnat(JSONObject matchJson,Equipe equipe, Championnat championnat) {
        // This returns null if any required key (date, etat, equipeDom, or the opponent's id, name
        // and logo) is missing.
        Match match = new Match();

        try {
            // ID MATCH
            if (!matchJson.isNull("idMatch")) {
                match.setId(matchJson.getLong("idMatch"));
            }
            else {
                // -1 marks a match with no id.
                match.setId(-1);
            }

            // DATE ET ETAT
            match.setDate(matchJson.getLong("date")*1000);
            // The service sends the date in seconds, and the line above scales it to milliseconds
            // for Date. For example, 1700000000 becomes 1700000000000.
            match.setDebut(new Date(match.getDate()));
            match.setEtat(matchJson.getInt("etat"));

            // PHASE DE JEU
            if (!matchJson.isNull("phaseJeu")) {
                match.setTempsEcoule(matchJson.getString("phaseJeu"));
            }
            else {
                // A null phase means the match has no time to show.
                match.setTempsEcoule(null);
            }

            // VIDEOS
            if (!matchJson.isNull("video")) {
                match.setVideosDisponibles(matchJson.getBoolean("video"));
            }
            else {
                match.setVideosDisponibles(false);
            }

            // LIBELLE DU CHAMPIONNAT ET ID
            match.setIdChampionnat(championnat.getIdChamp());
            match.setLibelleChampionnat(championnat.getNomChamp());
            match.setImgPays(championnat.getImgPays());

            // SCORES
            if (!matchJson.isNull("scores")) {
                JSONArray scoresJsonArray = matchJson.getJSONArray("scores");
                for(int k=0; k < scoresJsonArray.length() ;k++) {
                    JSONObject scoreJsonObject = scoresJsonArray.getJSONObject(k);
                    Score score = new Score(scoreJsonObject.getInt("sc1"), scoreJsonObject.getInt("sc2"));
                    match.getScore().add(score);
                }
            }

            // When equipeDom is 0 the opponent fills equipe1 and the sheet's own team fills
            // equipe2; any other value swaps them. Cards always follow the slot, so crEq1 belongs
            // to whichever team sits in equipe1.
            if(matchJson.getInt("equipeDom")==0) {
                // EQUIPE ADVERSE (EQUIPE 1)
                match.getEquipe1().setId(matchJson.getLong("idEqAdverse"));
                match.getEquipe1().setIdCotes(match.getEquipe1().getId());
                match.getEquipe1().setNom(matchJson.getString("nomEqAdverse"));
                match.getEquipe1().setLogoEquipe(matchJson.getString("nomLogoEqAdverse"));
                if (!matchJson.isNull("crEq1")) {
                    match.getEquipe1().setCartons(matchJson.getInt("crEq1"));
                } else {
                    match.getEquipe1().setCartons(0);
                }

                // EQUIPE DE LA FICHE (EQUIPE 2)
                match.getEquipe2().setId(equipe.getId());
                match.getEquipe2().setIdCotes(equipe.getId());
                match.getEquipe2().setNom(equipe.getNom());
                match.getEquipe2().setLogoEquipe(equipe.getLogoEquipe());
                if (!matchJson.isNull("crEq2")) {
                    match.getEquipe2().setCartons(matchJson.getInt("crEq2"));
                } else {
                    match.getEquipe2().setCartons(0);
                }
            }
            else {
                // EQUIPE DE LA FICHE (EQUIPE 1)
                match.getEquipe1().setId(equipe.getId());
                match.getEquipe1().setIdCotes(equipe.getId());
                match.getEquipe1().setNom(equipe.getNom());
                match.getEquipe1().setLogoEquipe(equipe.getLogoEquipe());
                if (!matchJson.isNull("crEq1")) {
                    match.getEquipe1().setCartons(matchJson.getInt("crEq1"));
                } else {
                    match.getEquipe1().setCartons(0);
                }

                // EQUIPE ADVERSE (EQUIPE 2)
                match.getEquipe2().setId(matchJson.getLong("idEqAdverse"));
                match.getEquipe2().setIdCotes(match.getEquipe2().getId());
                match.getEquipe2().setNom(matchJson.getString("nomEqAdverse"));
                match.getEquipe2().setLogoEquipe(matchJson.getString("nomLogoEqAdverse"));
                if (!matchJson.isNull("crEq2")) {
                    match.getEquipe2().setCartons(matchJson.getInt("crEq2"));
                } else {
                    match.getEquipe2().setCartons(0);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            match = null;
        }

        return match;
    }


    /**
     * This fills the sheet in place: first the form, then the competitions, then the competition
     * list. A JSON error stops it at the current step.
     */
    private static void getFicheEquipeMatchs(JSONObject matchsJsonObject, FicheEquipe ficheEquipe) {
        try {
            // FORME
            ficheEquipe.setForme(matchsJsonObject.getString("forme"));
            // The list is cleared before it is refilled so that parsing the same sheet twice does
            // not duplicate competitions. An exception after this point leaves it only partly
            // filled.
            ficheEquipe.clearChampionnatsMatchsListe();

            // LISTE DES MATCHS (PAR COMPETITION)
            JSONArray competitionsJsonArray = matchsJsonObject.getJSONArray("champ");
            for (int i=0; i<competitionsJsonArray.length(); i++) {
                JSONObject competitionJsonObject = competitionsJsonArray.getJSONObject(i);

                Championnat championnat = new Championnat();
                championnat.setIdChamp(competitionJsonObject.getLong("idChamp"));
                championnat.setIdPays(competitionJsonObject.getLong("idPays"));
                championnat.setNomChamp(competitionJsonObject.getString("labelChamp"));

                // FORME ET IMAGE
                if (!competitionJsonObject.isNull("forme")) {
                    championnat.setForme(competitionJsonObject.getString("forme"));
                } else {
                    championnat.setForme(null);
                }
                if (!competitionJsonObject.isNull("imgPays")) {
                    championnat.setImgPays(competitionJsonObject.getString("imgPays"));
                } else {
                    championnat.setImgPays(null);
                }


                // The championnat's id, name and country image must be set before this loop,
                // because each match copies them from the championnat as it is built.
                JSONArray matchsJsonArray = competitionJsonObject.getJSONArray("matchs");
                for(int j=0; j<matchsJsonArray.length(); j++) {
                    // A match that fails to parse comes back as null and is still passed to
                    // addMatch.
                    championnat.addMatch(getFicheEquipeMatchChampionnat(matchsJsonArray.getJSONObject(j),ficheEquipe.getEquipe(),championnat));
                }
                ficheEquipe.addChampionnatMatchs(championnat);
            }

            // This runs only if every competition parsed. An exception earlier leaves the list of
            // championnats from the previous call.
            getFicheEquipeListeChamp(matchsJsonObject.getJSONArray("liste"), ficheEquipe.getListeChampionnatsMatchs());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The coach is reset to null, and the home shirt to -1, when they are missing.
     */
    private static void getFicheEquipeEffectif(JSONObject effectifJsonObject, FicheEquipe ficheEquipe) {
        try {
            if (!effectifJsonObject.isNull("entraineur")) {
                ficheEquipe.setEntraineur(effectifJsonObject.getString("entraineur"));
            }
            else {
                ficheEquipe.setEntraineur(null);
            }

            if (!effectifJsonObject.isNull("maillotDom")) {
                ficheEquipe.setMaillot(effectifJsonObject.getInt("maillotDom"));
            }
            else {
                ficheEquipe.setMaillot(-1);
            }
            // Unlike maillotDom, a missing maillotExt leaves the previous value in place instead
            // of resetting it.
            if(!effectifJsonObject.isNull("maillotExt")){
                ficheEquipe.setMaillotExt(effectifJsonObject.getInt("maillotExt"));
            }

            // EFFECTIF (PAR POSTE)
            JSONArray gardiensJsonArray = effectifJsonObject.getJSONArray("effectif");
            // The squad is cleared before it is refilled. A failure partway through leaves only
            // the players read so far.
            ficheEquipe.getEffectif().clear();
            for (int i=0; i<gardiensJsonArray.length(); i++) {
                JSONObject gardienJsonObject = gardiensJsonArray.getJSONObject(i);
                String poste = gardienJsonObject.getString("libelle");

                JSONArray arrayJsonJoueur = gardienJsonObject.getJSONArray("joueurs");
                for(int j=0; j<arrayJsonJoueur.length(); j++) {
                    JSONObject jsonJoueur = arrayJsonJoueur.getJSONObject(j);

                    // NATIONALITE
                    String nation = null;
                    if (!jsonJoueur.isNull("nationalite")) {
                        nation = jsonJoueur.getString("nationalite");
                    }

                    // PORTRAIT
                    String portrait = null;
                    if (!jsonJoueur.isNull("portrait")) {
                        portrait = jsonJoueur.getString("portrait");
                    }

                    // IMAGE DRAPEAU
                    String img = null;
                    if (!jsonJoueur.isNull("drapeau")) {
                        img =  jsonJoueur.getString("drapeau");
                    }

                    // NUMERO
                    int numero = -1;
                    if (!jsonJoueur.isNull("numero")) {
                        numero = jsonJoueur.getInt("numero");
                    }

                    // COMPLET
                    boolean complet = true;
                    if (!jsonJoueur.isNull("complet")) {
                        complet = false;
                    }


                    JoueurFoot joueurFoot = new JoueurFoot(jsonJoueur.getLong("idJoueur"),
                            jsonJoueur.getString("nomJoueur"),
                            numero,
                            portrait,poste,nation,complet);

                    joueurFoot.setImgPays(img);
                    ficheEquipe.addJoueur(joueurFoot);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * This returns null if an id, a name or the date is missing. etat is set only when it is
     * present.
     */
    private static Match getFicheEquipeMatchSaison(JSONObject matchsJsonObject) {
        Match match = new Match();

        try {

            match.getEquipe1().setId(matchsJsonObject.getLong("idEq1"));
            match.getEquipe1().setIdCotes(match.getEquipe1().getId());
            match.getEquipe1().setNom(matchsJsonObject.getString("nomEq1"));

            match.getEquipe2().setId(matchsJsonObject.getLong("idEq2"));
            match.getEquipe2().setIdCotes(match.getEquipe2().getId());
            match.getEquipe2().setNom(matchsJsonObject.getString("nomEq2"));

            if (!matchsJsonObject.isNull("etat")) {
                match.setEtat(matchsJsonObject.getInt("etat"));
            }

            if (!matchsJsonObject.isNull("phaseJeu")) {
                match.setTempsEcoule(matchsJsonObject.getString("phaseJeu"));
            } else {
                // Here a missing phase becomes an empty string, while the championnat match parser
                // stores null.
                match.setTempsEcoule("");
            }

            if (!matchsJsonObject.isNull("jour")) {
                match.setPhaseCompetition(matchsJsonObject.getString("jour"));
            }
            else {
                match.setPhaseCompetition(null);
            }

            // DATE
            match.setDate(matchsJsonObject.getLong("date")*1000);
            // As in the championnat matches, the date in seconds is scaled to milliseconds above,
            // so 1700000000 becomes 1700000000000.
            match.setDebut(new Date(match.getDate()));

            // SCORES
            if (!matchsJsonObject.isNull("score")) {
                JSONArray scoresJsonArray = matchsJsonObject.getJSONArray("score");
                for(int j=0; j<scoresJsonArray.length(); j++) {
                    JSONObject scoreJsonObject = scoresJsonArray.getJSONObject(j);
                    Score score = new Score(scoreJsonObject.getInt("sc1"),scoreJsonObject.getInt("sc2"));
                    match.getScore().add(score);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            match = null;
        }

        return match;
    }


    /**
     * This returns null if any required column is missing. Either "diff" or both "bp" and "bc"
     * must be present.
     */
    private static Equipe getFicheEquipeClassement(JSONObject classementJsonObject) {
        Equipe equipe = new Equipe();
        try {
            equipe.setId(classementJsonObject.getLong("id"));
            equipe.setIdCotes(equipe.getId());
            equipe.setNom(classementJsonObject.getString("nom"));
            equipe.setPlace(classementJsonObject.getInt("place"));

            // POINTS
            equipe.setPoints(classementJsonObject.getInt("pts"));

            // GLOBAUX
            equipe.setJ(classementJsonObject.getInt("j"));
            equipe.setVD(classementJsonObject.getInt("v"));
            equipe.setND(classementJsonObject.getInt("n"));
            equipe.setDD(classementJsonObject.getInt("d"));

            // BP / BC
            if (!classementJsonObject.isNull("diff")) {
                // When "diff" is present only the goal difference is known, so it goes in BPD and
                // BCD gets -1. Otherwise BPD and BCD hold goals for and goals against.
                equipe.setBPD(classementJsonObject.getInt("diff"));
                equipe.setBCD(-1);
            }
            else {
                equipe.setBPD(classementJsonObject.getInt("bp"));
                equipe.setBCD(classementJsonObject.getInt("bc"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            equipe = null;
        }
        return equipe;
    }



    /**
     * Every stat in a category shares that category's label and image. The image is null when it
     * is absent.
     */
    private static void getFicheEquipeStatsChamp(JSONObject statistiquesJsonObject, Championnat championnat) {
        try {
            // LIBELLE DE LA CATEGORIE
            String categorie = statistiquesJsonObject.getString("libelle");

            // IMAGE ASSOCIEE
            String img;
            if (!statistiquesJsonObject.isNull("img")) {
                img = statistiquesJsonObject.getString("img");
            }
            else {
                img = null;
            }

            // STATS
            JSONArray statsJsonArray = statistiquesJsonObject.getJSONArray("stats");
            for(int i=0; i<statsJsonArray.length(); i++) {
                JSONObject statJsonObject = statsJsonArray.getJSONObject(i);
                Stat stat = new Stat(statJsonObject.getString("libelle"), statJsonObject.getString("nb"), img, categorie);
                championnat.addStat(stat);
                // STAT IMPORTANTE
                if (statJsonObject.getInt("topstats") == 1) {
                    championnat.addTopStat(stat);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    private static void getFicheEquipeTopJoueurs(JSONArray topJoueursJsonArray, String type, ArrayList<Buteur> liste) {
        try {
            // Any type other than "buts" gives a PASSEUR. The same string is also the JSON key
            // read for the count, so it must match a key in each entry.
            Buteur.Type buteurType = type.equals("buts") ? Buteur.Type.BUTEUR : Buteur.Type.PASSEUR;

            for(int j=0; j<topJoueursJsonArray.length(); j++) {
                JSONObject topJoueurJsonObject = topJoueursJsonArray.getJSONObject(j);
                Buteur buteur = new Buteur(buteurType);
                buteur.setId(topJoueurJsonObject.getLong("id"));
                buteur.setNom(topJoueurJsonObject.getString("nom"));
                buteur.setButsMarques(topJoueurJsonObject.getInt(type));
                buteur.setMatchsJoues(topJoueurJsonObject.getInt("nbMatchs"));

                // PORTRAIT
                if (!topJoueurJsonObject.isNull("portrait")) {
                    buteur.setPortrait(topJoueurJsonObject.getString("portrait"));
                }
                else {
                    buteur.setPortrait(null);
                }

                liste.add(buteur);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * V, N and D are required. A missing one throws before any other stat is read.
     */
    private static void getFicheEquipeStats(JSONObject statistiquesJsonObject, Championnat championnat) {
        try {
            // STATS GLOBALES
            championnat.setVictoires(statistiquesJsonObject.getInt("V"));
            championnat.setNuls(statistiquesJsonObject.getInt("N"));
            championnat.setDefaites(statistiquesJsonObject.getInt("D"));

            // STAT CLE
            if (!statistiquesJsonObject.isNull("statCle")) {
                JSONObject statJsonObject = statistiquesJsonObject.getJSONObject("statCle");
                // When "statCle" is absent the existing key stat is left unchanged.
                championnat.setStatMarquante(new Stat(statJsonObject.getString("libelle"),statJsonObject.getString("nb")));
            }

            // STATS COMPLETES
            if (!statistiquesJsonObject.isNull("statsCompletes")) {
                JSONArray statComplJsonArray = statistiquesJsonObject.getJSONArray("statsCompletes");
                for(int i=0; i<statComplJsonArray.length(); i++) {
                    JSONObject statComplJsonObject = statComplJsonArray.getJSONObject(i);
                    getFicheEquipeStatsChamp(statComplJsonObject, championnat);
                }
            }

            // TOP JOUEURS
            if (!statistiquesJsonObject.isNull("topJoueurs")) {
                JSONObject topJoueursJsonObject = statistiquesJsonObject.getJSONObject("topJoueurs");

                // TOP BUTEURS
                if (!topJoueursJsonObject.isNull("topButeurs")) {
                    getFicheEquipeTopJoueurs(topJoueursJsonObject.getJSONArray("topButeurs"), "buts", championnat.getTopButeurs());
                }

                // TOP PASSEURS
                if (!topJoueursJsonObject.isNull("topPasseurs")) {
                    getFicheEquipeTopJoueurs(topJoueursJsonObject.getJSONArray("topPasseurs"), "passes", championnat.getTopPasseurs());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    private static void getFicheEquipeListeChamp(JSONArray listesJsonArray, ArrayList<ListChampionnat> liste) {
        // The list is cleared even if the array then fails to parse, so a parse error leaves it
        // empty or partial.
        liste.clear();
        try {
            for(int i=0; i<listesJsonArray.length(); i++) {
                JSONObject listesJsonObject = listesJsonArray.getJSONObject(i);
                ListChampionnat listeChamp = new ListChampionnat();
                listeChamp.id = listesJsonObject.getLong("id");
                listeChamp.nom = listesJsonObject.getString("nom");

                liste.add(listeChamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * "champ", its "stats" object and "liste" are required. If any is missing, the sheet's
     * championnat is left unchanged.
     */
    private static void getFicheEquipeSaison(JSONObject saisonJsonObject, FicheEquipe ficheEquipe) {
        try {
            // COMPETITION
            JSONObject competitionJsonObject = saisonJsonObject.getJSONObject("champ");
            Championnat championnat = new Championnat();
            championnat.setIdChamp(competitionJsonObject.getLong("idChamp"));
            championnat.setIdPays(competitionJsonObject.getLong("idPays"));
            championnat.setNomChamp(competitionJsonObject.getString("labelChamp"));

            // IMAGE
            if (!competitionJsonObject.isNull("imgPays")) {
                championnat.setImgPays(competitionJsonObject.getString("imgPays"));
            }
            else {
                championnat.setImgPays(null);
            }

            // ELIMINATOIRES
            if (!competitionJsonObject.isNull("eliminatoire")) {
                JSONObject eliminatoiresJsonObject = competitionJsonObject.getJSONObject("eliminatoire");
                JSONArray matchsJsonArray = eliminatoiresJsonObject.getJSONArray("matchs");
                for(int i=0; i<matchsJsonArray.length(); i++) {
                    JSONObject matchJsonObject = matchsJsonArray.getJSONObject(i);
                    // A null comes back here when a season match fails to parse, and it is still
                    // added.
                    championnat.addMatch(getFicheEquipeMatchSaison(matchJsonObject));
                }
            } else {
                // A missing "eliminatoire" section leaves the matches null, which is different
                // from a present but empty array.
                championnat.setMatchs(null);
            }

            // CLASSEMENT
            if (!competitionJsonObject.isNull("classement")) {
                JSONArray classementsJsonArray = competitionJsonObject.getJSONArray("classement");
                for(int i=0; i<classementsJsonArray.length(); i++) {
                    JSONObject classementJsonObject = classementsJsonArray.getJSONObject(i);
                    // A null Equipe is added when a standings row fails to parse.
                    championnat.addEquipeClassement(getFicheEquipeClassement(classementJsonObject));
                }

                // This flag depends only on the key being present and non-null, not on its value.
                if (!competitionJsonObject.isNull("classementComplet")) {
                    championnat.setClassementComplet(true);
                }
                else {
                    championnat.setClassementComplet(false);
                }

            } else {
                // A missing standings section leaves the classement null.
                championnat.setClassement(null);
            }

            // STATISTIQUES
            getFicheEquipeStats(competitionJsonObject.getJSONObject("stats"), championnat);

            // The championnat is attached only after its stats parse. If any step above throws,
            // the sheet keeps its previous championnat and the season list below is not refreshed.
            ficheEquipe.setChampionnat(championnat);

            getFicheEquipeListeChamp(saisonJsonObject.getJSONArray("liste"), ficheEquipe.getListeChampionnatsSaison());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
