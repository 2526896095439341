/*
 * Serves the application's data cache helper for each kind of screen data. Get methods pass reads
 * straight to the helper, and maj methods write fresh data back to it. List and date writes run on
 * background SQLThread tasks. Each task is held in a static field, so a new write of the same kind
 * interrupts the earlier task before a replacement is built and started; majDateMatchs and
 * majDateMatchsPronostics share the field taskDateMatch. Match-sheet, USA-date and favourite
 * updates instead run on the caller's thread. Each background write copies its arguments into a
 * fresh Parametre, which the request body reads.
 */
package com.dralenix.livefootball.services;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.DateCalendrier;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.views.Onglet;
import com.dralenix.livefootball.views.Vue;

import java.util.ArrayList;

/**
 * All members are static, so the task fields and timeLastCall are shared by every caller in the
 * process, whatever screen or thread makes the call.
 */
public class CacheServices
{
    // Constantes
    public static final long DELAI_MAX = 900000;
    // Tâches
    private static Thread taskListePaysClassement;
    /**
     * Each task field keeps the last thread started by one maj method, only so that the next call
     * of that method can interrupt it. A field stays null until its method's first call, and
     * stopThread allows for that.
     */
    private static Thread taskListeDonneClassement;
    private static Thread taskListeMatchsProno;
    private static Thread taskListeMatchs;
    private static Thread taskListePaysMatch;
    private static Thread taskListeMatchsFavoris;
    private static Thread taskCalendrier;
    private static Thread taskDateMatch;
    private static Thread taskDateMatchsFavoris;
    private static Thread taskParametre;
    private static Thread taskPronosticsPays;
    /**
     * Nothing in this class assigns this value; isCacheServicesValid measures elapsed time from
     * it. Because it starts at -1, the check counts from that value until some caller sets it.
     */
    public static  long   timeLastCall = -1;

    /**
     * The bound is inclusive. With timeLastCall 1000, currentTime 901000 gives a difference of
     * exactly DELAI_MAX (900000) and returns true, while 901001 returns false. While timeLastCall
     * is still -1, any currentTime up to 899999 counts as valid.
     */
    public static boolean isCacheServicesValid(long currentTime)
    {
        return ((currentTime - timeLastCall) <= DELAI_MAX);
    }

    /**
     * Counterpart of majListePaysMatch. It reads on the caller's thread and returns the helper's
     * list unchanged, passing the date string and both numeric dates through with no conversion
     * here.
     */
    public static ArrayList<Categorie> getListePaysMatchs(LiveFootball application, int idSport, int idLangue, String date, long dateISO1970, long dateISO2000)
    {
        return application.getDataCacheHelper().getListePaysResultat(idSport, idLangue, date, dateISO1970, dateISO2000);
    }

    public static ArrayList<Categorie> getPronosticsPays(LiveFootball application, int idSport, int idLangue, String date, long dateISO1970, long dateISO2000)
    {
        return application.getDataCacheHelper().getPronosticsPays(idSport, idLangue, date, dateISO1970, dateISO2000);
    }

    /**
     * Arguments go into a new Parametre, the earlier country-list task is interrupted, and a new
     * SQLThread is started with those params and the request below. The method returns without
     * waiting for the write.
     */
    public static void majListePaysMatch(LiveFootball application, final ArrayList<Categorie> liste, int idSport, int idLangue, String date)
    {
        // Initialisation des paramètres
        Parametre params = new Parametre();
        params.application = application;
        params.listeCategorie = liste;
        params.idSport = idSport;
        params.idLangue = idLangue;
        params.date = date;
        // Interruption de la tâche si elle est en cours d'exécution
        stopThread(taskListePaysMatch);
        // Re-instanciation de la tâche
        taskListePaysMatch = new SQLThread(params, new SQLThread.SQLRequest()
        {
            @Override
            public void request(Parametre params)
            {
                // The delete for this sport and date runs before the insert, so the insert writes
                // the new list after that sport and date have been cleared.
                params.application.getDataCacheHelper().deleteListePaysResultat(params.idSport, params.date);
                // The insert's result is kept in params.retour; no other request in this class
                // sets that field. idLangue is held as a long in Parametre and is cast back to int
                // for this call.
                params.retour = params.application.getDataCacheHelper().insertListePaysResultat(params.listeCategorie, (int) params.idLangue, params.date);
            }
        });
        // Démarrage de la tâche
        taskListePaysMatch.start();
    }

    /**
     * interrupt() only sets the thread's interrupt flag and returns. It neither waits for the task
     * to end nor forces it to stop, so each caller builds and starts its replacement at once. A
     * null task, as before a method's first call, is skipped.
     */
    private static void stopThread(Thread task)
    {
        if (task != null)
        {
            Thread moribund = task;
            moribund.interrupt();
        }
    }

    /**
     * Same background pattern as majListePaysMatch. Here, though, the delete clears the pronostics
     * country rows of the whole sport with no date key, while the insert still tags the new rows
     * with the given date.
     */
    public static void majPronosticsPays(LiveFootball application, final ArrayList<Categorie> listePays, int idSport, int idLangue, String date)
    {
        // Initialisation des paramètres
        Parametre params = new Parametre();
        params.application = application;
        params.listeCategorie = listePays;
        params.idSport = idSport;
        params.idLangue = idLangue;
        params.date = date;
        // Interruption de la tâche si elle est en cours d'exécution
        stopThread(taskPronosticsPays);
        // Re-instanciation de la tâche
        taskPronosticsPays = new SQLThread(params, new SQLThread.SQLRequest()
        {
            @Override
            public void request(Parametre params)
            {
                // The delete comes first and takes only idSport, so a call for one date also
                // clears rows that an earlier call stored for another date.
                params.application.getDataCacheHelper().deleteAllListePaysPronostic(params.idSport);
                params.application.getDataCacheHelper().insertListePaysPronostic(params.listeCategorie, params.idSport, (int) params.idLangue, params.date);
            }
        });
        // Démarrage de la tâche
        taskPronosticsPays.start();
    }

    /**
     * The storage target is chosen from direct and idPaysChamps, in the same way getListeDesMatchs
     * chooses its source. idSport is cast from long to int when it is copied into Parametre, so
     * values outside int range are truncated.
     */
    public static void majListeMatchs(LiveFootball application, final ArrayList<Match> listeMatchs, long idSport, long idLangue, char direct, long idPaysChamps, String date, Vue vue)
    {
        // Initialisation des paramètres
        Parametre params = new Parametre();
        params.application = application;
        params.listeMatch = listeMatchs;
        params.idSport = (int) idSport;
        params.idLangue = idLangue;
        params.idPaysChamps = idPaysChamps;
        params.date = date;
        params.direct = direct;
        // Interruption de la tâche si elle est en cours d'exécution
        stopThread(taskListeMatchs);
        // Re-instanciation de la tâche
        taskListeMatchs = new SQLThread(params, new SQLThread.SQLRequest()
        {
            @Override
            public void request(Parametre params)
            {
                // direct '1' selects the live-match tables. Any other character, for example '0',
                // takes the results branch.
                if (params.direct == '1')
                {
                    // The live delete is keyed by sport only, so every stored live match of the
                    // sport is removed before this country's list is inserted.
                    params.application.getDataCacheHelper().deleteListeMatchsDirect(params.idSport);
                    params.application.getDataCacheHelper().insertListeMatchsDirect(params.listeMatch, params.idSport, params.idPaysChamps, params.idLangue, params.date);
                    // After a live write, the per-country match count is refreshed for the same
                    // sport, country and language.
                    params.application.getDataCacheHelper().majNombreMatchsPays(params.idSport, params.idPaysChamps, params.idLangue);
                }
                else
                {
                    // An idPaysChamps of -1 routes to the helper's All results methods, which
                    // still receive the -1 as an argument. Any other id uses the per-country
                    // results methods for that date.
                    if (params.idPaysChamps != -1)
                    {
                        params.application.getDataCacheHelper().deleteListeMatchsResultat(params.idSport, params.idPaysChamps, params.date);
                        params.application.getDataCacheHelper().insertListeMatchsResultat(params.listeMatch, params.idSport, params.idPaysChamps, params.idLangue, params.date);
                    }
                    else
                    {
                        params.application.getDataCacheHelper().deleteListeAllMatchsResultat(params.idSport, params.idPaysChamps, params.date);
                        params.application.getDataCacheHelper().insertListeAllMatchsResultat(params.listeMatch, params.idSport, params.idPaysChamps, params.idLangue, params.date);
                    }
                }
                // This runs in every branch, after the branch-specific delete and insert, with the
                // same list and keys. majListeMatchsFavoris makes the same call after storing
                // favourites.
                params.application.getDataCacheHelper().majListeMatchs(params.listeMatch, params.idSport, params.idPaysChamps, params.idLangue, params.date);
            }
        });
        // Démarrage de la tâche
        taskListeMatchs.start();
    }

    /**
     * Chooses its source the same way majListeMatchs chooses its target. direct '1' reads the live
     * list; otherwise idPaysChamps -1 reads the all-results list and any other id reads that
     * country's results. Example: direct '0' with idPaysChamps 42 calls getListeDesMatchsResultat.
     */
    public static ArrayList<Match> getListeDesMatchs(LiveFootball application, long idSport, long idLangue, char direct, long idPaysChamps, String date, long dateISO1970, long dateISO2000)
    {
        return ((direct == '1') ? application.getDataCacheHelper().getListeDesMatchsDirect(idSport, idLangue, idPaysChamps, date, dateISO1970, dateISO2000) : ((idPaysChamps != -1) ? application.getDataCacheHelper().getListeDesMatchsResultat(idSport, idLangue, idPaysChamps, date, dateISO1970, dateISO2000) : application.getDataCacheHelper().getAllListeDesMatchsResultat(idSport, idLangue, idPaysChamps, date, dateISO1970, dateISO2000)));
    }

    /**
     * Runs synchronously and does not touch the task fields, so it does not interrupt any
     * background write already started.
     */
    public static void viderCache(LiveFootball application)
    {
        application.getDataCacheHelper().viderBase();
    }

    /**
     * Argument order differs from getListeDesMatchs: idPaysChamps comes before idLangue here, and
     * again in the helper call.
     */
    public static ArrayList<Match> getListeDesMatchsPronostics(LiveFootball application, long idSport, long idPaysChamps, long idLangue, String date, long timeDate, long timeDate22h)
    {
        return application.getDataCacheHelper().getListeDesMatchsPronostics(idSport, idPaysChamps, idLangue, date, timeDate, timeDate22h);
    }

    /**
     * Background write keyed by sport and country only. The delete takes no date, so the stored
     * pronostics for that country are cleared whatever their date, then the new list is inserted
     * tagged with date.
     */
    public static void majListeDesMatchsPronostics(LiveFootball application, final ArrayList<Match> listeMatchs, long idSport, long idPaysChamps, long idLangue, String date)
    {
        // Initialisation des données de la tâche
        Parametre params = new Parametre();
        params.application = application;
        params.idSport = (int) idSport;
        params.idPaysChamps = idPaysChamps;
        params.idLangue = idLangue;
        params.listeMatch = listeMatchs;
        params.date = date;
        // Interruption de la tâche en cours d'exécution
        stopThread(taskListeMatchsProno);
        // Re-instanciation de la tâche
        taskListeMatchsProno = new SQLThread(params, new SQLThread.SQLRequest()
        {
            @Override
            public void request(Parametre params)
            {
                params.application.getDataCacheHelper().deleteListeMatchsPronostics(params.idSport, params.idPaysChamps);
                params.application.getDataCacheHelper().insertListeMatchsPronostics(params.listeMatch, params.idSport, params.idPaysChamps, params.idLangue, params.date);
            }
        });
        // Démarrage de la tâche
        taskListeMatchsProno.start();
    }

    /**
     * Synchronous read; the boolean comes straight from the helper, with dateCurrent passed
     * through unchanged.
     */
    public static boolean getFicheDeMatch(LiveFootball application, long idSport, long idLangue, Match match, long dateCurrent)
    {
        return application.getDataCacheHelper().getFicheDeMatch(idSport, idLangue, match, dateCurrent);
    }

    /**
     * Unlike the list writes, this insert runs on the caller's thread and has no delete step
     * before it.
     */
    public static void majFicheMatch(LiveFootball application, Match match, long idSport, long idLangue)
    {
        application.getDataCacheHelper().insertFicheMatch(match, idSport, idLangue);
    }

    /**
     * The application is passed to the helper as well as the ids and both numeric dates; the same
     * holds for getDateMatchsPronostics and getDateMatchsFavoris.
     */
    public static ArrayList<DateCalendrier> getDateMatchs(LiveFootball application, long idSport, long idLangue, long idPays, long dateISO1970, long dateISO2000)
    {
        return application.getDataCacheHelper().getDateMatchs(application, idSport, idLangue, idPays, dateISO1970, dateISO2000);    
    }

    public static ArrayList<DateCalendrier> getDateMatchsPronostics(LiveFootball application, long idSport, long idLangue, long idPays, long dateISO1970, long dateISO2000)
    {
        return application.getDataCacheHelper().getDateMatchsPronostics(application, idSport, idLangue, idPays, dateISO1970, dateISO2000);
    }

    public static ArrayList<DateCalendrier> getDateMatchsFavoris(LiveFootball application, long idSport, long idLangue, long idPays)
    {
        return application.getDataCacheHelper().getDateMatchsFavoris(application, idSport, idLangue, idPays);
    }

    /**
     * Background write of calendar dates for a sport and country. The task is stored in
     * taskDateMatch, the field majDateMatchsPronostics also uses, so calling either one interrupts
     * whichever date task of the two was started last.
     */
    public static void majDateMatchs(LiveFootball application, final ArrayList<DateCalendrier> listeDates, long idSport, long idLangue, long idPays)
    {
        // Initialisation des paramètres
        Parametre params = new Parametre();
        params.application = application;
        params.idSport = (int) idSport;
        params.idPaysChamps = idPays;
        params.listeDates = listeDates;
        // Interruption de la tâche si elle est en cours d'exécution
        stopThread(taskDateMatch);
        // Re-instanciation de la tâche
        taskDateMatch = new SQLThread(params, new SQLThread.SQLRequest()
        {
            @Override
            public void request(Parametre params)
            {
                params.application.getDataCacheHelper().deleteDateMatchs(params.idSport, params.idPaysChamps);
                params.application.getDataCacheHelper().insertDateMatchs(params.listeDates, params.idSport, params.idPaysChamps);
            }
        });
        // Démarrage de la tâche
        taskDateMatch.start();
    }

    /**
     * Writes the pronostics date table through delete and insert methods of its own, but keeps its
     * task in taskDateMatch, the same field as majDateMatchs.
     */
    public static void majDateMatchsPronostics(LiveFootball application, final ArrayList<DateCalendrier> listeDates, long idSport, long idLangue, long idPays)
    {
        // Initialisation des paramètres
        Parametre params = new Parametre();
        params.application = application;
        params.idSport = (int) idSport;
        params.idPaysChamps = idPays;
        params.listeDates = listeDates;
        // Interruption de la tâche si elle est en cours d'exécution
        stopThread(taskDateMatch);
        // Re-instanciation de la tâche
        taskDateMatch = new SQLThread(params, new SQLThread.SQLRequest()
        {
            @Override
            public void request(Parametre params)
            {
                params.application.getDataCacheHelper().deleteDateMatchsPronostics(params.idSport, params.idPaysChamps);
                params.application.getDataCacheHelper().insertDateMatchsPronostics(params.listeDates, params.idSport, params.idPaysChamps);
            }
        });
        // Démarrage de la tâche
        taskDateMatch.start();
    }

    /**
     * The delete is keyed only by sport, so favourite dates for every country of the sport are
     * cleared before the list for idPays is inserted.
     */
    public static void majDateMatchsFavoris(LiveFootball application, final ArrayList<DateCalendrier> listeDates, long idSport, long idLangue, long idPays)
    {
        // Initialisation des paramètres
        Parametre params = new Parametre();
        params.application = application;
        params.idSport = (int) idSport;
        params.idPaysChamps = idPays;
        params.listeDates = listeDates;
        // Interruption de la tâche si elle est en cours d'exécution
        stopThread(taskDateMatchsFavoris);
        // Re-instanciation de la tâche
        taskDateMatchsFavoris = new SQLThread(params, new SQLThread.SQLRequest()
        {
            @Override
            public void request(Parametre params)
            {
                params.application.getDataCacheHelper().deleteDateMatchsFavoris(params.idSport);
                params.application.getDataCacheHelper().insertDateMatchsFavoris(params.listeDates, params.idSport, params.idPaysChamps);
            }
        });
        // Démarrage de la tâche
        taskDateMatchsFavoris.start();
    }

    /**
     * Synchronous read of one match-sheet tab; onglet and date are passed to the helper along with
     * the match.
     */
    public static boolean getFicheMatchProno(LiveFootball application, int idSport, long idLangue, Match resultat, Onglet onglet, long date)
    {
        return application.getDataCacheHelper().getFicheMatchProno(idSport, idLangue, resultat, onglet, date);
    }

    /**
     * Like every match-sheet write from here to the end, this runs on the caller's thread with no
     * task field. This one and majFicheMatchStats insert without a prior delete, while the cotes,
     * compo, resume, temps forts, compo terrain and video writes delete the match's rows first.
     */
    public static void majFicheMatchProno(LiveFootball application, int idSport, Match resultat, Onglet onglet)
    {
        application.getDataCacheHelper().insertFicheMatchProno(resultat, idSport, onglet);
    }

    /**
     * The delete for this match and sport runs first, so that the odds inserted next are written
     * after those rows have been cleared.
     */
    public static void majFicheMatchCotes(LiveFootball application, int idSport, Match resultat, Onglet onglet)
    {
        application.getDataCacheHelper().deleteFicheMatchCotes(resultat, idSport);
        application.getDataCacheHelper().insertFicheMatchCotes(resultat, idSport, onglet);
    }

    /**
     * Reads back what majFicheMatchCotes stored, using the same match, sport and onglet.
     */
    public static boolean getFicheMatchCotes(LiveFootball application, int idSport, long idLangue, Match resultat, Onglet onglet, long date)
    {
        return application.getDataCacheHelper().getFicheMatchCotes(idSport, idLangue, resultat, onglet, date);
    }

    /**
     * Insert only, with no delete, unlike the cotes and compo writes.
     */
    public static void majFicheMatchStats(LiveFootball application, int idSport, Match resultat, Onglet onglet)
    {
        application.getDataCacheHelper().insertFicheMatchStats(resultat, idSport, onglet);
    }

    public static boolean getFicheMatchStats(LiveFootball application, int idSport, long idLangue, Match resultat, Onglet onglet, long date)
    {
        return application.getDataCacheHelper().getFicheMatchStats(idSport, idLangue, resultat, onglet, date);
    }

    /**
     * Delete then insert for the match composition, in the same order as majFicheMatchCotes.
     */
    public static void majFicheMatchCompo(LiveFootball application, int idSport, Match resultat, Onglet onglet)
    {
        application.getDataCacheHelper().deleteFicheMatchCompo(resultat, idSport);
        application.getDataCacheHelper().insertFicheMatchCompo(resultat, idSport, onglet);
    }

    public static boolean getFicheMatchCompo(LiveFootball application, int idSport, long idLangue, Match resultat, Onglet onglet, long date)
    {
        return application.getDataCacheHelper().getFicheMatchCompo(idSport, idLangue, resultat, onglet, date);
    }

    /**
     * The resume tab is stored through the helper's commentaires methods; getFicheMatchResume
     * reads from the same ones.
     */
    public static void majFicheMatchResume(LiveFootball application, int idSport, Match resultat, Onglet onglet)
    {
        application.getDataCacheHelper().deleteFicheMatchCommentaires(resultat, idSport);
        application.getDataCacheHelper().insertFicheMatchCommentaires(resultat, idSport, onglet);
    }

    public static boolean getFicheMatchResume(LiveFootball application, int idSport, long idLangue, Match resultat, Onglet onglet, long date)
    {
        return application.getDataCacheHelper().getFicheMatchCommentaires(idSport, idLangue, resultat, onglet, date);
    }

    /**
     * Delete then insert for the temps forts tab of this match and sport.
     */
    public static void majFicheMatchTpsForts(LiveFootball application, int idSport, Match resultat, Onglet onglet)
    {
        application.getDataCacheHelper().deleteFicheMatchTpsForts(resultat, idSport);
        application.getDataCacheHelper().insertFicheMatchTpsForts(resultat, idSport, onglet);
    }

    /**
     * The helper takes idLangue, resultat and onglet before idSport, an order unlike the other
     * match-sheet getters; keep the two sides matching when changing either.
     */
    public static boolean getFicheMatchTpsForts(LiveFootball application, int idSport, long idLangue, Match resultat, Onglet onglet, long date)
    {
        return application.getDataCacheHelper().getFicheMatchTpsForts(idLangue, resultat, onglet, idSport, date);
    }

    /**
     * Synchronous read of the standings country list; timeDate and timeDate22h are passed through
     * unchanged.
     */
    public static ArrayList<Categorie> getListePaysClassement(LiveFootball application, int idSport, int idLangue, long timeDate, long timeDate22h)
    {
        return application.getDataCacheHelper().getListePaysClassement(idSport, idLangue, timeDate, timeDate22h);
    }

    /**
     * Background write of the standings country list. Every row for the sport is deleted, whatever
     * the language, then the list is inserted with idLangue cast back to int.
     */
    public static void majListePaysClassement(LiveFootball application, final ArrayList<Categorie> listePays, int idSport, int idLangue)
    {
        // Initialisation des paramètres
        Parametre params = new Parametre();
        params.application = application;
        params.listeCategorie = listePays;
        params.idSport = idSport;
        params.idLangue = idLangue;
        // Interruption de la tâche si elle est en cours d'exécution
        stopThread(taskListePaysClassement);
        // Re-instanciation de la tâche
        taskListePaysClassement = new SQLThread(params, new SQLThread.SQLRequest()
        {
            @Override
            public void request(Parametre params)
            {
                params.application.getDataCacheHelper().deleteListePaysClassement(params.idSport);
                params.application.getDataCacheHelper().insertListePaysClassement(params.listeCategorie, params.idSport, (int) params.idLangue);
            }
        });
        // Démarrage de la tâche
        taskListePaysClassement.start();
    }

    /**
     * The helper call reorders the arguments, putting idSport first, then idLangue, idPays and
     * idForme.
     */
    public static ArrayList<Equipe> getListeDonneesClassement(LiveFootball application, long idLangue, long idPays, long idSport, long idForme, long timeDate, long timeDate22h)
    {
        return application.getDataCacheHelper().getListeDonneesClassement(idSport, idLangue, idPays, idForme, timeDate, timeDate22h);
    }

    /**
     * idForme is stored in params.forme and passed as the same third key to both the delete and
     * the insert, next to sport and country.
     */
    public static void majListeDonneesClassement(LiveFootball application, final ArrayList<Equipe> liste, long idSport, long idPays, long idForme)
    {
        // Initialisation des paramètres
        Parametre params = new Parametre();
        params.application = application;
        params.listeEquipe = liste;
        params.idSport = (int) idSport;
        params.idPaysChamps = idPays;
        params.forme = idForme;
        // Interruption de la tâche si elle est en cours d'exécution
        stopThread(taskListeDonneClassement);
        // Instanciation de la tâche
        taskListeDonneClassement = new SQLThread(params, new SQLThread.SQLRequest()
        {
            @Override
            public void request(Parametre params)
            {
                params.application.getDataCacheHelper().deleteListeDonneesClassement(params.idSport, params.idPaysChamps, params.forme);
                params.application.getDataCacheHelper().insertListeDonneesClassement(params.listeEquipe, params.idSport, params.idPaysChamps, params.forme);
            }
        });
        // Démarrage de la tâche
        taskListeDonneClassement.start();
    }

    /**
     * isNBA and dateNBA travel with journees to the helper, which receives the same keys that
     * majCalendrier uses.
     */
    public static ArrayList<Match> getCalendrier(LiveFootball application, long idSport, long idLangue, long idPays, long idLigue, String journees, String dateNBA, boolean isNBA, long timeDate, long timeDate22h)
    {
        return application.getDataCacheHelper().getCalendrier(idSport, idLangue, idPays, idLigue, journees, dateNBA, isNBA, timeDate, timeDate22h);
    }

    /**
     * The delete and the insert get the same country, league, journees, dateNBA and isNBA keys.
     * idLangue is cast to int before it is stored in the long field, so values beyond int range
     * are truncated.
     */
    public static void majCalendrier(LiveFootball application, final ArrayList<Match> listeMatchs, long idSport, long idLangue, long idPays, long idLigue, String journees, String dateNBA, boolean isNBA)
    {
        // Initialisation des paramètres
        Parametre params = new Parametre();
        params.application = application;
        params.listeMatch = listeMatchs;
        params.idSport = (int) idSport;
        params.idLangue = (int) idLangue;
        params.idPaysChamps = idPays;
        params.idLigue = idLigue;
        params.journees = journees;
        params.dateNBA = dateNBA;
        params.isNBA = isNBA;
        // Interruption de la tâche si elle est en cours d'exécution
        stopThread(taskCalendrier);
        // Re-instanciation de la tâche
        taskCalendrier = new SQLThread(params, new SQLThread.SQLRequest()
        {
            @Override
            public void request(Parametre params)
            {
                params.application.getDataCacheHelper().deleteCalendrier(params.idSport, params.idPaysChamps, params.idLigue, params.journees, params.dateNBA, params.isNBA);
                params.application.getDataCacheHelper().insertCalendrier(params.listeMatch, params.idSport, params.idLangue, params.idPaysChamps, params.idLigue, params.journees, params.dateNBA, params.isNBA);
            }
        });
        // Démarrage de la tâche
        taskCalendrier.start();
    }

    /**
     * typeActionChamp must not be null, since equals is called on it. "cid" updates a championship
     * favourite and "mid" a match favourite. Any other value updates nothing but still clears the
     * sport's cached favourites and favourite dates.
     */
    public static void majFavoris(LiveFootball application, long idSport, long idCote, String typeActionChamp, boolean action)
    {
        // Mise à jour du favori (championnat ou match) puis vidage du cache des favoris
        if (typeActionChamp.equals("cid"))
            application.getDataCacheHelper().majFavorisChamp(idCote, action);
        else if (typeActionChamp.equals("mid"))
            application.getDataCacheHelper().majFavorisMatch(idCote, action);
        // A null date is passed here, whereas majListeMatchsFavoris passes the date it is writing.
        application.getDataCacheHelper().viderFavoris(idSport, null);
        // This delete runs on the caller's thread and does not interrupt taskDateMatchsFavoris if
        // that task is running.
        application.getDataCacheHelper().deleteDateMatchsFavoris(idSport);  
    }

    /**
     * Team overload: it updates the team favourite and clears the sport's cached favourites.
     * Unlike the other overload, it leaves the favourite dates in place.
     */
    public static void majFavoris(LiveFootball application, long idSport, long idCote, boolean action)
    {
        application.getDataCacheHelper().majFavorisEquipe(idCote, action);
        application.getDataCacheHelper().viderFavoris(idSport, null);
    }

    public static ArrayList<Match> getListeDesMatchsFavoris(LiveFootball application, long idSport, long idLangue, char direct, long idPaysChamps, String date, long dateISO1970, long dateISO2000)
    {
        // Lecture des favoris en base de données
        return application.getDataCacheHelper().getFavoris(idSport, idLangue, idPaysChamps, date, dateISO1970, dateISO2000);
    }

    /**
     * Background write of favourite matches for one date. The sport's favourites for that date are
     * cleared, the list is inserted, and majListeMatchs is then applied with the same keys that
     * majListeMatchs uses.
     */
    public static void majListeMatchsFavoris(LiveFootball application, final ArrayList<Match> listeMatchs, long idSport, long idLangue, long idPaysChamps, String date)
    {
        // Initialisation des paramètres
        Parametre params = new Parametre();
        params.application = application;
        params.idSport = (int) idSport;
        params.idPaysChamps = idPaysChamps;
        params.idLangue = idLangue;
        params.listeMatch = listeMatchs;
        params.date = date;
        // Interruption de la tâche si elle est en cours d'exécution
        stopThread(taskListeMatchsFavoris);
        // Re-instanciation de la tâche
        taskListeMatchsFavoris = new SQLThread(params, new SQLThread.SQLRequest()
        {
            @Override
            public void request(Parametre params)
            {
                // Mise à jour de la mémoire cache des favoris
                params.application.getDataCacheHelper().viderFavoris(params.idSport, params.date);
                params.application.getDataCacheHelper().insertFavoris(params.listeMatch, params.idSport, params.idPaysChamps, params.idLangue, params.date);
                params.application.getDataCacheHelper().majListeMatchs(params.listeMatch, params.idSport, params.idPaysChamps, params.idLangue, params.date);
            }
        });
        // Démarrage de la tâche
        taskListeMatchsFavoris.start();
    }

    /**
     * idLigues is a string key, used identically by the delete and the insert in majDateMatchsUSA.
     */
    public static ArrayList<DateCalendrier> getDateMatchsUSA(LiveFootball application, long idSport, long idLangue, String idLigues, long timeDate, long timeDate22h)
    {
        return application.getDataCacheHelper().getDateMatchsUSA(idSport, idLangue, idLigues, timeDate, timeDate22h);
    }

    /**
     * Unlike the other date writes, this one runs synchronously and has no task field, so nothing
     * interrupts an earlier call.
     */
    public static void majDateMatchsUSA(LiveFootball application, ArrayList<DateCalendrier> listeDates, long idSport, long idLangue, String idLigues)
    {
        application.getDataCacheHelper().deleteDateMatchsUSA(idSport, idLigues);
        application.getDataCacheHelper().insertDateMatchsUSA(listeDates, idSport, idLigues);
    }

    /**
     * Synchronous read keyed by language, with timeActuel passed through unchanged.
     */
    public static boolean getParametres(LiveFootball application, long idLangue, long timeActuel)
    {
        return application.getDataCacheHelper().getParametres(idLangue, timeActuel);
    }

    /**
     * Background insert only, with no delete beforehand. Only idLangue and the application are
     * copied into the fresh Parametre; every other field keeps its default.
     */
    public static void majParametres(LiveFootball application, long idLangue)
    {
        // Initialisation des paramètres
        Parametre params = new Parametre();
        params.application = application;
        params.idLangue = idLangue;
        // Interruption de la tâche si elle est en cours d'exécution
        stopThread(taskParametre);
        // Re-instanciation de la tâche
        taskParametre = new SQLThread(params, new SQLThread.SQLRequest()
        {
            @Override
            public void request(Parametre params)
            {
                params.application.getDataCacheHelper().insertParametres(params.idLangue);
            }
        });
        // Démarrage de la tâche
        taskParametre.start();
    }

    public static boolean getFicheMatchCompoTerrain(LiveFootball application, int idSport, long idLangue, Match resultat, Onglet onglet, long date)
    {
        return application.getDataCacheHelper().getFicheMatchCompoTerrain(idSport, idLangue, resultat, onglet, date);
    }

    /**
     * Delete then insert for the compo terrain tab, on the caller's thread.
     */
    public static void majFicheMatchCompoTerrain(LiveFootball application, int idSport, Match resultat, Onglet onglet)
    {
        application.getDataCacheHelper().deleteFicheMatchCompoTerrain(resultat, idSport);
        application.getDataCacheHelper().insertFicheMatchCompoTerrain(resultat, idSport, onglet);
    }

    /**
     * Same delete-then-insert order as majFicheMatchCompoTerrain, applied to the video tab.
     */
    public static void majFicheMatchVideo(LiveFootball application, int idSport, Match resultat, Onglet onglet)
    {
        application.getDataCacheHelper().deleteFicheMatchVideo(resultat, idSport);
        application.getDataCacheHelper().insertFicheMatchVideo(resultat, idSport, onglet);
    }

    public static boolean getFicheMatchVideo(LiveFootball application, int idSport, long idLangue, Match resultat, Onglet onglet, long date)
    {
        return application.getDataCacheHelper().getFicheMatchVideo(idSport, idLangue, resultat, onglet, date);
    }
}
