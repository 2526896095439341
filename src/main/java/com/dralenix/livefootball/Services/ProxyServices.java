/*
 * Answers each screen's data request from the cache first and goes to the web services only when
 * the cached result is null or empty, or when a refresh is forced. Every public method starts with
 * checkCache, which empties the whole cache once CacheServices judges it no longer valid, so the
 * lookup that follows sees either current entries or a miss. After a network fetch, the result is
 * written back through the matching CacheServices maj method under the same keys used for the
 * lookup, and most fetch paths reset the given Vue first. Match-sheet tabs fill the passed Match
 * and Onglet in place instead of returning a list.
 */
package com.dralenix.livefootball.services;

import android.app.Activity;
import android.content.Context;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.DateCalendrier;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.exceptions.WebServiceFailureException;
import com.dralenix.livefootball.views.Onglet;
import com.dralenix.livefootball.views.Vue;

import java.util.ArrayList;

public class ProxyServices {

    /**
     * There is no refresh flag, so the network is reached only on a cache miss, and an empty list
     * counts as a miss just like null. A selection with no forecast matches is therefore fetched
     * again on every call.
     */
    public static ArrayList<Match> getListeDesMatchsPronostics(LiveFootball pApplication, long pIdSport, long pIdPaysChamps, long pIdLangue, String pDate, long pDeltaT, Vue pVue) {

        // now is the reference time handed to the cache lookup together with pDeltaT for its age
        // test.
        final long now = System.currentTimeMillis();

        // Must run before the lookup: if the cache is judged invalid it is emptied here, which
        // turns the lookup below into a miss.
        checkCache(System.currentTimeMillis(), pApplication);

        ArrayList<Match> listeMatchs = CacheServices.getListeDesMatchsPronostics(pApplication, pIdSport,
                pIdPaysChamps, pIdLangue, pDate, now, pDeltaT);

        //Cas ou les données ne sont pas en cache.
        if (listeMatchs == null || listeMatchs.size() == 0) {
            // The view is reset only on the network path; a cache hit leaves it untouched.
            pVue.reset();
            listeMatchs = WebServices.getListeDesMatchsPronostics(pApplication.getApplicationContext(),
                    pIdSport, pIdPaysChamps, pIdLangue, pDate);
            // Stored under the same sport, country or championship, language and date used for the
            // lookup, so the next lookup with these values can find it.
            CacheServices.majListeDesMatchsPronostics(pApplication, listeMatchs, pIdSport,
                    pIdPaysChamps, pIdLangue, pDate);
        }
        return listeMatchs;
    }

    /**
     * With isRefresh true the cache is not read but is still updated with the fresh list.
     * Otherwise the cache is tried first and the network only on a null or empty result. The Vue
     * is reset on both network paths.
     */
    public static ArrayList<Match> getListeDesMatchs(LiveFootball pApplication, long pIdSport,
                                                     long pIdLangue, char pDirect, long pIdPaysChamps,
                                                     String pDate, boolean isRefresh, long pDeltaT,
                                                     Vue pVue) {

        final long now = System.currentTimeMillis();
        checkCache(now, pApplication);
        ArrayList<Match> listeMatchs;
        if (isRefresh) {
            pVue.reset();
            listeMatchs = WebServices.getListeDesMatchs(pApplication.getApplicationContext(),
                    pIdSport, pIdLangue, pDirect, pIdPaysChamps, pDate, isRefresh);
            // Of the list stores in this class, only majListeMatchs also receives the Vue.
            CacheServices.majListeMatchs(pApplication, listeMatchs, pIdSport, pIdLangue, pDirect,
                    pIdPaysChamps, pDate, pVue);
        }
        else {
            listeMatchs = CacheServices.getListeDesMatchs(pApplication, pIdSport, pIdLangue,
                    pDirect, pIdPaysChamps, pDate, now, pDeltaT);
            if (listeMatchs == null || listeMatchs.size() == 0) {
                pVue.reset();
                // isRefresh is necessarily false on this path, so the web service is told the load
                // is not a forced reload.
                listeMatchs = WebServices.getListeDesMatchs(pApplication.getApplicationContext(),
                        pIdSport, pIdLangue, pDirect, pIdPaysChamps, pDate, isRefresh);
                CacheServices.majListeMatchs(pApplication, listeMatchs, pIdSport, pIdLangue, pDirect,
                        pIdPaysChamps, pDate, pVue);
            }
        }

        return listeMatchs;
    }

    /**
     * Same flow as getListeDesMatchs for the favourites list: a refresh always fetches and stores,
     * and otherwise the network is used only when the cache gives back null or an empty list.
     */
    public static ArrayList<Match> getListeDesMatchsFavoris(LiveFootball pApplication, long pIdSport,
                                                            long pIdLangue, char pDirect,
                                                            long pIdPaysChamps, String pDate,
                                                            boolean isRefresh, long pDeltaT,
                                                            Vue pVue) {

        final long now = System.currentTimeMillis();
        checkCache(now, pApplication);

        ArrayList<Match> listeMatchs;
        if (isRefresh) {
            pVue.reset();
            listeMatchs = WebServices.getListeDesMatchsFavoris(pApplication.getApplicationContext(),
                    pIdSport, pIdLangue, pDirect, pIdPaysChamps, pDate, isRefresh);
            CacheServices.majListeMatchsFavoris(pApplication, listeMatchs, pIdSport, pIdLangue, pIdPaysChamps, pDate);
        }
        else {
            listeMatchs = CacheServices.getListeDesMatchsFavoris(pApplication, pIdSport,
                    pIdLangue, pDirect, pIdPaysChamps, pDate, now, pDeltaT);
            if (listeMatchs == null || listeMatchs.size() == 0) {
                pVue.reset();
                listeMatchs = WebServices.getListeDesMatchsFavoris(pApplication.getApplicationContext(),
                        pIdSport, pIdLangue, pDirect, pIdPaysChamps, pDate, isRefresh);
                CacheServices.majListeMatchsFavoris(pApplication, listeMatchs, pIdSport, pIdLangue, pIdPaysChamps, pDate);
            }
        }

        return listeMatchs;
    }

    /**
     * Shared by every public method here. On the first call timeLastCall still holds -1, so it is
     * seeded with time before validation and the validity test never sees that value. If
     * isCacheServicesValid(time) fails, the whole cache is emptied and this method leaves
     * timeLastCall as it was; otherwise timeLastCall moves forward to time on each valid call.
     */
    public static void checkCache(long time, LiveFootball pApplication) {
        if (CacheServices.timeLastCall == -1L) {
            CacheServices.timeLastCall = time;
        }
        if (!CacheServices.isCacheServicesValid(time))
            CacheServices.viderCache(pApplication);
        else
            CacheServices.timeLastCall = time;
    }

    /**
     * Follows the refresh and cache-first pattern but takes no Vue, so nothing is reset before
     * either fetch.
     */
    public static ArrayList<Categorie> getListePaysMatchs(LiveFootball pApplication, int pIdSport,
                                                          int pIdLangue, String currentDate, boolean isRefresh, long pDeltaT) {

        final long now = System.currentTimeMillis();

        checkCache(now, pApplication);

        ArrayList<Categorie> listePays;
        // A refresh bypasses the cache read but still stores the result, so later non-refresh
        // calls see the fetched list.
        if (isRefresh) {
            listePays = WebServices.getListePaysMatchs(pApplication.getApplicationContext(),
                    pIdSport, pIdLangue, currentDate, isRefresh);
            CacheServices.majListePaysMatch(pApplication, listePays, pIdSport, pIdLangue, currentDate);
        }
        else {
            listePays = CacheServices.getListePaysMatchs(pApplication, pIdSport, pIdLangue,
                    currentDate, now, pDeltaT);

            if (listePays == null || listePays.size() == 0) {
                listePays = WebServices.getListePaysMatchs(pApplication.getApplicationContext(),
                        pIdSport, pIdLangue, currentDate, isRefresh);
                CacheServices.majListePaysMatch(pApplication, listePays, pIdSport, pIdLangue, currentDate);
            }
        }
        return listePays;
    }

    /**
     * Cache-first only, with no refresh flag; a null or empty cached list triggers the fetch, the
     * Vue reset and the store.
     */
    public static ArrayList<Categorie> getPronosticsPays(LiveFootball pApplication, int pIdSport,
                                                         int pIdLangue, String pDate, long pDeltaT,
                                                         Vue pVue) {

        final long now = System.currentTimeMillis();

        checkCache(System.currentTimeMillis(), pApplication);

        ArrayList<Categorie> listePays = CacheServices.getPronosticsPays(pApplication, pIdSport,
                pIdLangue,
                pDate, now, pDeltaT);

        //Cas ou les données ne sont pas en cache.
        if (listePays == null || listePays.size() == 0) {
            pVue.reset();
            listePays = WebServices.getPronosticsPays(pApplication.getApplicationContext(), pIdSport,
                    pIdLangue, pDate);
            CacheServices.majPronosticsPays(pApplication, listePays, pIdSport, pIdLangue, pDate);
        }
        return listePays;
    }

    /**
     * Cache-first with no refresh flag. Note that WebServices.getListePaysClassement takes the
     * language before the sport, the opposite order to the CacheServices calls around it.
     */
    public static ArrayList<Categorie> getListePaysClassement(LiveFootball pApplication, int pIdSport, int pIdLangue, long pDeltaT, Vue pVue) {

        final long now = System.currentTimeMillis();
        checkCache(System.currentTimeMillis(), pApplication);

        ArrayList<Categorie> listePays = CacheServices.getListePaysClassement(pApplication, pIdSport,
                pIdLangue, now, pDeltaT);

        //Cas ou les données ne sont pas en cache.
        if (listePays == null || listePays.size() == 0) {

            pVue.reset();
            listePays = WebServices.getListePaysClassement(pApplication.getApplicationContext(),
                    pIdLangue, pIdSport);
            CacheServices.majListePaysClassement(pApplication, listePays, pIdSport, pIdLangue);
        }
        return listePays;
    }

    /**
     * @return true si la fiche de match était incomplète
     */
    public static boolean getFicheDeMatch(LiveFootball pApplication, long pIdSport, long pIdLangue,  Match pResultat, boolean isRefresh, boolean isFromStats) {

        // Fills pResultat in place and returns the incomplete flag from the web service; a cache
        // hit returns false. The cache is read only when neither isRefresh nor isFromStats is set.
        // A sheet is written back only when it is complete and isFromStats is false, so partial or
        // stats-driven loads never reach majFicheMatch.
        final long now = System.currentTimeMillis();
        boolean incomplet = false;
        checkCache(now, pApplication);

        if ((!isRefresh) && (!isFromStats)) {
            // caFait is true when the cache filled pResultat, in which case no network call is
            // made.
            final boolean caFait = CacheServices.getFicheDeMatch(pApplication, pIdSport, pIdLangue, pResultat, now);
            if (!caFait) {
                incomplet = WebServices.getFicheDeMatch(pApplication, pIdSport, pIdLangue, pResultat, isRefresh, isFromStats);
                if (!incomplet)
                    CacheServices.majFicheMatch(pApplication, pResultat, pIdSport, pIdLangue);
            }
        } else {
            // Refresh or stats path: the cache is not read, and isFromStats alone is enough to
            // skip the store below.
            incomplet = WebServices.getFicheDeMatch(pApplication, pIdSport, pIdLangue, pResultat, isRefresh, isFromStats);
            if (!isFromStats && !incomplet)
                CacheServices.majFicheMatch(pApplication, pResultat, pIdSport, pIdLangue);
        }

        return incomplet;
    }

    /**
     * The web call receives pApplication itself rather than its application context, unlike most
     * fetches in this class.
     */
    public static ArrayList<DateCalendrier> getDateMatchs(LiveFootball pApplication, long pIdSport,
                                                          long pIdLangue, long pIdPays, long pDeltaT,
                                                          Vue pVue) {
        final long now = System.currentTimeMillis();
        checkCache(System.currentTimeMillis(), pApplication);

        ArrayList<DateCalendrier> listeDates = CacheServices.getDateMatchs(pApplication, pIdSport,
                pIdLangue, pIdPays, now, pDeltaT);

        if (listeDates == null || listeDates.size() == 0) {
            pVue.reset();
            listeDates = WebServices.getDateMatchs(pApplication, pIdSport, pIdLangue, pIdPays);
            CacheServices.majDateMatchs(pApplication, listeDates, pIdSport, pIdLangue, pIdPays);
        }

        return listeDates;
    }

    /**
     * Same cache-first pattern for forecast dates; a null or empty cached list resets the Vue,
     * fetches and stores under sport, language and country.
     */
    public static ArrayList<DateCalendrier> getDateMatchsPronostics(LiveFootball pApplication, long pIdSport,
                                                                    long pIdLangue, long pIdPays, long pDeltaT, Vue pVue) {

        final long now = System.currentTimeMillis();
        checkCache(System.currentTimeMillis(), pApplication);

        ArrayList<DateCalendrier> listeDates = CacheServices.getDateMatchsPronostics(pApplication,
                pIdSport, pIdLangue, pIdPays, now, pDeltaT);

        if (listeDates == null || listeDates.size() == 0) {
            pVue.reset();
            listeDates = WebServices.getDateMatchsPronostics(pApplication.getApplicationContext(),
                    pIdSport, pIdLangue, pIdPays);

            CacheServices.majDateMatchsPronostics(pApplication, listeDates, pIdSport, pIdLangue, pIdPays);
        }
        return listeDates;
    }

    /**
     * The web call uses the caller's _ctx while the cache calls use pApplication; the pLigues
     * string is part of the key for both lookup and store.
     */
    public static ArrayList<DateCalendrier> getDateMatchsUSA(Context _ctx, LiveFootball pApplication, long pIdSport,
                                                             long pIdLangue, String pLigues,
                                                             long pDeltaT,
                                                             Vue pVue) {
        final long now = System.currentTimeMillis();
        checkCache(System.currentTimeMillis(), pApplication);

        ArrayList<DateCalendrier> listeDates = CacheServices.getDateMatchsUSA(pApplication, pIdSport,
                pIdLangue, pLigues, now, pDeltaT);

        if (listeDates == null || listeDates.size() == 0) {
            pVue.reset();
            listeDates = WebServices.getDateMatchsUSA(_ctx, pIdSport,
                    pIdLangue, pLigues);
            CacheServices.majDateMatchsUSA(pApplication, listeDates, pIdSport, pIdLangue, pLigues);
        }

        return listeDates;
    }

    /**
     * The only date method with no Vue and no age limit: the cache lookup gets neither now nor
     * pDeltaT, so expiry here depends on checkCache and on CacheServices.
     */
    public static ArrayList<DateCalendrier> getDateMatchsFavoris(LiveFootball pApplication, long pIdSport, long pIdLangue, long pIdPays) {
        checkCache(System.currentTimeMillis(), pApplication);
        ArrayList<DateCalendrier> listeDates = CacheServices.getDateMatchsFavoris(pApplication, pIdSport, pIdLangue, pIdPays);
        if (listeDates == null || listeDates.size() == 0) {
            listeDates = WebServices.getDateMatchsFavoris(pApplication.getApplicationContext(), pIdSport, pIdLangue, pIdPays);
            CacheServices.majDateMatchsFavoris(pApplication, listeDates, pIdSport, pIdLangue, pIdPays);
        }
        return listeDates;
    }

    /**
     * Pattern shared by all match-sheet tabs below: a refresh always fetches and stores; otherwise
     * the cache is asked to fill pResultat and pVue, and the network is used only when it reports
     * it could not. Results land in pResultat and pVue; nothing is returned.
     */
    public static void getFicheMatchProno(LiveFootball pApplication, long pIdLangue, Match pResultat, boolean isRefresh, Onglet pVue, int pIdSport) {

        boolean caFait = false;
        final long now = System.currentTimeMillis();
        checkCache(now, pApplication);

        // Unlike getFicheDeMatch, the store runs after every fetch here, with no completeness
        // check.
        if (isRefresh) {
            WebServices.getFicheMatchProno(pApplication.getApplicationContext(), pIdLangue, pResultat, isRefresh, pVue, pIdSport);
            CacheServices.majFicheMatchProno(pApplication, pIdSport, pResultat, pVue);
        }
        else {
            caFait = CacheServices.getFicheMatchProno(pApplication, pIdSport, pIdLangue, pResultat, pVue, now);
            if (!caFait) {
                WebServices.getFicheMatchProno(pApplication.getApplicationContext(), pIdLangue, pResultat, isRefresh, pVue, pIdSport);
                CacheServices.majFicheMatchProno(pApplication, pIdSport, pResultat, pVue);
            }
        }
    }

    /**
     * Odds tab, same flow as getFicheMatchProno: refresh fetches and stores, otherwise cache first
     * and network only when caFait is false.
     */
    public static void getFicheMatchCotes(LiveFootball pApplication, long pIdLangue, Match pResultat, boolean isRefresh, Onglet pVue, int pIdSport) {

        boolean caFait = false;
        final long now = System.currentTimeMillis();
        checkCache(now, pApplication);

        if (isRefresh) {
            WebServices.getFicheMatchCotes(pApplication.getApplicationContext(), pIdLangue, pResultat, isRefresh, pVue, pIdSport);
            CacheServices.majFicheMatchCotes(pApplication, pIdSport, pResultat, pVue);
        }
        else {
            caFait = CacheServices.getFicheMatchCotes(pApplication, pIdSport, pIdLangue, pResultat, pVue, now);
            if (!caFait) {
                WebServices.getFicheMatchCotes(pApplication.getApplicationContext(), pIdLangue, pResultat, isRefresh, pVue, pIdSport);
                CacheServices.majFicheMatchCotes(pApplication, pIdSport, pResultat, pVue);
            }
        }

    }

    /**
     * Statistics tab. The fetch goes through getFicheMatchStats2, and its parameter order puts the
     * sport before the language, unlike the other tab fetches.
     */
    public static void getFicheMatchStats(LiveFootball pApplication, int pIdSport, long pIdLangue, Match pResultat, boolean isRefresh, Onglet pVue) {
        final long now = System.currentTimeMillis();
        checkCache(now, pApplication);

        if (isRefresh) {
            WebServices.getFicheMatchStats2(pApplication.getApplicationContext(), pIdSport, pIdLangue, pResultat, isRefresh, pVue);
            CacheServices.majFicheMatchStats(pApplication, pIdSport, pResultat, pVue);
        }
        else {
            final boolean caFait = CacheServices.getFicheMatchStats(pApplication, pIdSport, pIdLangue, pResultat, pVue, now);
            if (!caFait) {
                WebServices.getFicheMatchStats2(pApplication.getApplicationContext(), pIdSport, pIdLangue, pResultat, isRefresh, pVue);
                CacheServices.majFicheMatchStats(pApplication, pIdSport, pResultat, pVue);
            }
        }
    }

    /**
     * Line-up tab, same refresh and cache-first flow; pResultat and pVue are filled in place.
     */
    public static void getFicheMatchCompo(LiveFootball pApplication, long pIdLangue, Match pResultat, boolean isRefresh, Onglet pVue, int pIdSport) {

        final long now = System.currentTimeMillis();
        checkCache(now, pApplication);

        if (isRefresh) {
            WebServices.getFicheMatchCompo(pApplication.getApplicationContext(), pIdLangue, pResultat, isRefresh, pVue, pIdSport);
            CacheServices.majFicheMatchCompo(pApplication, pIdSport, pResultat, pVue);
        }
        else {
            boolean caFait = CacheServices.getFicheMatchCompo(pApplication, pIdSport, pIdLangue, pResultat, pVue, now);
            if (!caFait) {
                WebServices.getFicheMatchCompo(pApplication.getApplicationContext(), pIdLangue, pResultat, isRefresh, pVue, pIdSport);
                CacheServices.majFicheMatchCompo(pApplication, pIdSport, pResultat, pVue);
            }
        }
    }

    /**
     * Pitch line-up tab, same flow as the line-up list above, with its own cache entry written
     * through majFicheMatchCompoTerrain.
     */
    public static void getFicheMatchCompoTerrain(LiveFootball pApplication, long pIdLangue, Match pResultat, boolean isRefresh, Onglet pVue, int pIdSport) {

        final long now = System.currentTimeMillis();
        checkCache(now, pApplication);

        if (isRefresh) {
            WebServices.getFicheMatchCompoTerrain(pApplication.getApplicationContext(), pIdLangue, pResultat, isRefresh, pVue, pIdSport);
            CacheServices.majFicheMatchCompoTerrain(pApplication, pIdSport, pResultat, pVue);
        }
        else {
            final boolean caFait = CacheServices.getFicheMatchCompoTerrain(pApplication, pIdSport, pIdLangue, pResultat, pVue, now);
            if (!caFait) {
                WebServices.getFicheMatchCompoTerrain(pApplication.getApplicationContext(), pIdLangue, pResultat, isRefresh, pVue, pIdSport);
                CacheServices.majFicheMatchCompoTerrain(pApplication, pIdSport, pResultat, pVue);
            }
        }
    }

    /**
     * Summary tab, same refresh and cache-first flow.
     */
    public static void getFicheMatchResume(LiveFootball pApplication, long pIdLangue, Match pResultat, boolean isRefresh, Onglet pVue, int pIdSport) {

        final long now = System.currentTimeMillis();
        checkCache(now, pApplication);

        if (isRefresh) {
            WebServices.getFicheMatchResume(pApplication.getApplicationContext(), pIdLangue, pResultat, isRefresh, pVue, pIdSport);
            CacheServices.majFicheMatchResume(pApplication, pIdSport, pResultat, pVue);
        }
        else {
            final boolean caFait = CacheServices.getFicheMatchResume(pApplication, pIdSport, pIdLangue, pResultat, pVue, now);
            if (!caFait) {
                WebServices.getFicheMatchResume(pApplication.getApplicationContext(), pIdLangue, pResultat, isRefresh, pVue, pIdSport);
                CacheServices.majFicheMatchResume(pApplication, pIdSport, pResultat, pVue);
            }
        }
    }

    /**
     * Highlights tab; both fetch paths call getFicheMatchTpsFortsNew, while lookup and store use
     * getFicheMatchTpsForts and majFicheMatchTpsForts.
     */
    public static void getFicheMatchTpsForts(LiveFootball pApplication, long pIdLangue, Match pResultat, boolean isRefresh, Onglet pVue, int pIdSport) {
        final long now = System.currentTimeMillis();
        checkCache(now, pApplication);

        if (isRefresh) {
            WebServices.getFicheMatchTpsFortsNew(pApplication.getApplicationContext(), pIdLangue, pResultat, isRefresh, pVue, pIdSport);
            CacheServices.majFicheMatchTpsForts(pApplication, pIdSport, pResultat, pVue);
        }
        else {
            final boolean caFait = CacheServices.getFicheMatchTpsForts(pApplication, pIdSport, pIdLangue, pResultat, pVue, now);
            if (!caFait) {
                WebServices.getFicheMatchTpsFortsNew(pApplication.getApplicationContext(), pIdLangue, pResultat, isRefresh, pVue, pIdSport);
                CacheServices.majFicheMatchTpsForts(pApplication, pIdSport, pResultat, pVue);
            }
        }
    }

    /**
     * Video tab, same refresh and cache-first flow as the other tabs.
     */
    public static void getFicheMatchVideo(LiveFootball pApplication, long pIdLangue, Match pResultat, boolean isRefresh, Onglet pVue, int pIdSport) {

        final long now = System.currentTimeMillis();
        checkCache(now, pApplication);
        if (isRefresh) {
            WebServices.getFicheMatchVideo(pApplication.getApplicationContext(), pIdLangue, pResultat, isRefresh, pVue, pIdSport);
            CacheServices.majFicheMatchVideo(pApplication, pIdSport, pResultat, pVue);
        }
        else {
            final boolean caFait = CacheServices.getFicheMatchVideo(pApplication, pIdSport, pIdLangue, pResultat, pVue, now);
            if (!caFait) {
                WebServices.getFicheMatchVideo(pApplication.getApplicationContext(), pIdLangue, pResultat, isRefresh, pVue, pIdSport);
                CacheServices.majFicheMatchVideo(pApplication, pIdSport, pResultat, pVue);
            }
        }
    }

    /**
     * A forced refresh fetches without resetting the Vue, unlike the cache-miss path.
     * WebServiceFailureException propagates to the caller; if a fetch throws, the store line after
     * it is not reached and nothing is written to the cache.
     */
    public static ArrayList<Equipe> getListeDonneesClassement(LiveFootball pApplication, long pIdLangue,
                                                              long pIdPays, long pIdSport, long pForme,
                                                              long pDeltaT, Vue pVue,
                                                              boolean forceRefresh) throws WebServiceFailureException {
        final long now = System.currentTimeMillis();
        checkCache(now, pApplication);

        ArrayList<Equipe> listeDonnees;
        if (forceRefresh) {
            listeDonnees = WebServices.getListeDonneesClassement(pApplication.getApplicationContext(), pIdLangue, pIdPays, pIdSport, pForme);
            CacheServices.majListeDonneesClassement(pApplication, listeDonnees, pIdSport, pIdPays, pForme);
        }
        else {
            // The cache lookup is keyed on language, country, sport and form filter, with now and
            // pDeltaT for the age test.
            listeDonnees = CacheServices.getListeDonneesClassement(pApplication, pIdLangue, pIdPays, pIdSport, pForme, now, pDeltaT);
            if (listeDonnees == null || listeDonnees.size() == 0) {
                pVue.reset();
                listeDonnees = WebServices.getListeDonneesClassement(pApplication.getApplicationContext(), pIdLangue, pIdPays, pIdSport, pForme);
                CacheServices.majListeDonneesClassement(pApplication, listeDonnees, pIdSport, pIdPays, pForme);
            }
        }
        return listeDonnees;
    }

    /**
     * pChoixJournees, pNBADate and pNBAMode travel unchanged through lookup, fetch and store as
     * part of the key. As with the standings, a refresh fetches without resetting the Vue, and a
     * thrown WebServiceFailureException skips the store.
     */
    public static ArrayList<Match> getCalendrier(LiveFootball pApplication,
                                                 long pIdSport, long pIdLangue, long pIdPays, long pIdLigue,
                                                 String pChoixJournees, String pNBADate, boolean pNBAMode,
                                                 long pDeltaT,
                                                 Vue pVue, boolean isRefresh) throws WebServiceFailureException {

        final long now = System.currentTimeMillis();
        checkCache(System.currentTimeMillis(), pApplication);

        ArrayList<Match> listeMatchs;

        if (isRefresh) {
            listeMatchs = WebServices.getCalendrier(pApplication.getApplicationContext(), pIdSport, pIdLangue, pIdPays, pIdLigue, pChoixJournees, pNBADate, pNBAMode);
            CacheServices.majCalendrier(pApplication, listeMatchs, pIdSport, pIdLangue, pIdPays, pIdLigue, pChoixJournees, pNBADate, pNBAMode);
        }
        else {
            listeMatchs = CacheServices.getCalendrier(pApplication, pIdSport, pIdLangue, pIdPays, pIdLigue, pChoixJournees, pNBADate, pNBAMode, now, pDeltaT);
            if (listeMatchs == null || listeMatchs.size() == 0) {
                pVue.reset();
                listeMatchs = WebServices.getCalendrier(pApplication.getApplicationContext(),
                        pIdSport, pIdLangue, pIdPays, pIdLigue, pChoixJournees, pNBADate, pNBAMode);
                CacheServices.majCalendrier(pApplication, listeMatchs, pIdSport, pIdLangue, pIdPays,
                        pIdLigue, pChoixJournees, pNBADate, pNBAMode);
            }
        }
        return listeMatchs;
    }

    /**
     * Reaches the network only when the cache has no parameters for pIdLangue and isDonneesValides
     * is false; if either the cache fills them or the caller marks its data valid, nothing is
     * fetched.
     */
    public static void getParametres(LiveFootball pApplication, Activity pActivity, long pIdLangue, boolean isDonneesValides) {

        final long now = System.currentTimeMillis();
        checkCache(now, pApplication);

        final boolean caFait = CacheServices.getParametres(pApplication, pIdLangue, now);
        if (!caFait && !isDonneesValides) {
            // Receives the Activity rather than an application context, unlike the other web calls
            // in this class.
            WebServices.getParametres(pActivity, pIdLangue);

            // majParametres runs only if the Cache singleton reports parameters present after the
            // fetch, so it is skipped when the fetch left nothing there.
            if (Cache.getInstance(pActivity.getApplicationContext()).parametreApplication.isParametreEnCache())
                CacheServices.majParametres(pApplication, pIdLangue);

            // The last-call time is stamped after every fetch attempt, whether or not parameters
            // ended up in the cache.
            Cache.getInstance(pActivity.getApplicationContext()).parametreApplication.setDernierAppelParametre(now);
        }
    }


}
