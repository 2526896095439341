/*
 * Holds the state of one sport: cached country, match, favourite and standings lists, the current
 * date for each screen, UI adapters and a map of per-view cache entries. The constructor creates
 * three of the lists and the cache map, then fills the map with a reset Vue for each listed view
 * type. It sets the results and favourites dates to today through DataHelper's date format and
 * leaves the prediction date null. Callers read and change the public fields directly.
 */
package com.dralenix.livefootball.entities;

import android.content.Context;

import com.dralenix.livefootball.adapter.ListeMatchAdapter;
import com.dralenix.livefootball.adapter.ListePaysChampsAdapter;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.views.Vue;
import com.dralenix.livefootball.views.Vue.TypeVue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Sport.
 * 
 */
public class Sport implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Data.
   */
  public HashMap<Vue.TypeVue, Vue> timeCacheByView;
  public ArrayList<Categorie> listeResultatPays;
  public ArrayList<Categorie> listePronosticPays;
  
  /**
   * The constructor does not create these match lists or the two standings lists, so they stay
   * null until a caller assigns them.
   */
  public ArrayList<Match> resultatMatchsDirect;
  public ArrayList<Match> resultatMatchsFavoris;
  public ArrayList<Match> resultatMatchsPronostic;
  public ArrayList<Match> resultatMatchs;
  
  public ArrayList<MyFavoris> listeFavoris;
  public ArrayList<Categorie> listeClassementPays;
  public ArrayList<Equipe> listeClassementDonnees;
  public long idPaysSelectionne;
  public int id;
  public boolean todayFavoris;
  public boolean todayResultat;
  public String dateResultatCourante;
  public String dateFavorisCourante;
  public String datePronosticCourante;

  /**
   * The constructor sets this to -1 until a real time is stored.
   */
  public long timeListePaysResultat;

  public Context context;

  public CharSequence titleTab;
  /**
   * Index of the selected tab, starting at the first tab.
   */
  public int currentTab = 0;

  public ListePaysChampsAdapter listePaysAdapter;
  public ListeMatchAdapter listeMatchFootAdapter;

  public Sport(int id, Context context) {
    this.id = id;
    this.context = context;

    listeResultatPays = new ArrayList<Categorie>();
    listePronosticPays = new ArrayList<Categorie>();
    listeFavoris = new ArrayList<MyFavoris>();
    // The map must exist before resetAllTimeCache, which writes into it.
    timeCacheByView = new HashMap<Vue.TypeVue, Vue>();

    // Reset du cache
    resetAllTimeCache();

    // Both dates come from the clock at construction time, so a Sport built just before midnight
    // keeps the earlier day until the fields are changed.
    dateResultatCourante = DataHelper.getDateFormat().format(new Date());
    dateFavorisCourante = DataHelper.getDateFormat().format(new Date());
    datePronosticCourante = null;

    todayFavoris = true;
    todayResultat = true;
    timeListePaysResultat = -1;
  }

  public int getId() {
    return id;
  }
  
  /**
   * Gives each of the seventeen listed view types a fresh, reset Vue; for any TypeVue not listed
   * here the map has no entry, and get returns null.
   */
  public void resetAllTimeCache() {
    resetTimeCache(TypeVue.RESULTAT);
    resetTimeCache(TypeVue.DIRECT);
    resetTimeCache(TypeVue.PRONOSTICS);
    resetTimeCache(TypeVue.CALENDRIER);
    resetTimeCache(TypeVue.CLASSEMENT);
    resetTimeCache(TypeVue.DONNEES_CLASSEMENT);
    resetTimeCache(TypeVue.BUTEURS);
    resetTimeCache(TypeVue.PASSEURS);
    resetTimeCache(TypeVue.LISTE_DONNEES_CLASSEMENT);
    resetTimeCache(TypeVue.FAVORIS);
    resetTimeCache(TypeVue.LISTE_MATCH_PRO);
    resetTimeCache(TypeVue.LISTE_MATCH_RES_ALL);
    resetTimeCache(TypeVue.LISTE_MATCH_RES);
    resetTimeCache(TypeVue.FICHE_MATCH);
    resetTimeCache(TypeVue.DATES_MATCHS_RESULTAT);
    resetTimeCache(TypeVue.DATES_MATCHS_PRONOSTICS);
    resetTimeCache(TypeVue.DATES_MATCHS_CLASSEMENT);
  }
  
  public void resetTimeCache(TypeVue typeVue) {
    // A new Vue replaces any previous one, so anything held by the old entry is dropped before
    // reset() runs on the new one.
    timeCacheByView.put(typeVue, new Vue());
    timeCacheByView.get(typeVue).reset();
  }
}
