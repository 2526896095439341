/*
 * Shows, for the current sport and results date, the categories that have results, as an
 * expandable list whose entries open the match list. onViewCreated builds the list from
 * sport.listeResultatPays and adds it to content. startRefresh logs analytics, starts the
 * executant, sets the date and starts the manager thread only for today's date. The refresh thread
 * posts to the UI thread, which shows the loading view and starts a worker. The worker loads
 * favorites and calls ProxyServices.getListePaysMatchs, then posts runInUIThreadEndWS to redraw.
 * The incomplet flag and sport.listeResultatPays are shared between the worker and the UI thread.
 */
package com.dralenix.livefootball;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.adapter.ListePaysChampsAdapter;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.comparator.ComparatorCategorieByOrdre;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.services.ProxyServices;
import com.dralenix.livefootball.views.Vue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class ResultatActivity extends CustomActivity {

	private ListePaysChampsAdapter adapter;
	private boolean incomplet;
	private ExpandableListView listView;
	/**
	 * Handler that worker threads use to post back to the thread that created this object.
	 */
	private final Handler uiThreadCallback = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Configures the base class: display name, title, tab 0, the empty message, coeffRefresh 2
        // and the view type.
        name = "Résultat";
        idTitle = R.string.resultat;
        idTab = 0;
        message = getString(R.string.pas_matchs_resultat);
        coeffRefresh = 2;
        vue = Vue.TypeVue.RESULTAT;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		navigationManager.setOnglet(idTab);
		globalContent.setBackgroundColor(Color.WHITE);
		navigationManager.setVisibility(RelativeLayout.VISIBLE);
		navigationManager.showBoutonCalendrier();

		listView = new ExpandableListView(getActivity());
		// sport.listeResultatPays must be non-null here, because the loop below iterates it
		// directly.
		adapter = new ListePaysChampsAdapter(getActivity(),
				sport.listeResultatPays);
		// "All matches" entry with id -1, whose match and live counts sum those of every current
		// category.
		Categorie cat = new Categorie();
		cat.setId((long) -1);
		cat.setImg("football_item");
		cat.setLibelle(getString(R.string.tous_les_matchs));
		cat.setIdSport(sport.id);
		for (Categorie cat_tmp : sport.listeResultatPays) {
			cat.setMatchs(cat_tmp.getMatchs() + cat.getMatchs());
			cat.setMatchsLive(cat_tmp.getMatchsLive() + cat.getMatchsLive());
		}
		adapter.addItem(cat);
		listView.setAdapter(adapter);
		listView.setChildDivider(getResources().getDrawable(R.drawable.divider));
		listView.setGroupIndicator(getResources().getDrawable(R.drawable.vide)); 
		listView.setCacheColorHint(0);
		// Group clicks are consumed, so groups stay as expanded by the code.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Categories with zero matches open nothing, but the click is still consumed.
				if (adapter.getChild(groupPosition, childPosition).getMatchs() > 0) {
					Intent intent = new Intent(context,
							ListeMatchsActivity.class);
					intent.putExtra("onglet", getOngletId());
					intent.putExtra("sport", getSport().getId());
					intent.putExtra("categorieId", adapter.getChild(groupPosition, childPosition)
							.getId());
					startActivity(intent);
				}
				return true;
			}
		});

		// The list is attached to content directly here, so it is visible before the first refresh
		// completes.
		content.addView(listView);
		refreshManager.setThreadable(true);
	}

	@Override
	public Thread getRefreshThreadCarrying() {
		return new Thread() {
			final Runnable runInUIThreadEndWS = new Runnable() {
				@Override
				public void run() {
					content.removeView(chargement);

					// On failure the error is reported, and the list is redrawn only when no data
					// exists, so results already shown stay in place.
					if (incomplet) {
						incomplet = false;
						notifyRefreshError();
						// en cas d'erreur, on ne redessine que s'il n'y a aucune donnée
						if (sport.listeResultatPays == null
								|| sport.listeResultatPays.size() == 0)
							startDrawView();
					} else {
						startDrawView();
					}
					refreshManager.stopExecutant();
					refreshManager.setVisible(false);
				}
			};
			final Runnable runInUIThreadStartWS = new Runnable() {

				@Override
				public void run() {

					if (refreshManager.isVisible()) {
						// ajouter la vue de chargement
						content.removeView(chargement);
						content.addView(chargement, params);
						content.invalidate();
					}

					new Thread() {
						public void run() {

							// Favorites are loaded on the worker thread, before the fetch.
							Cache.getInstance(context).loadMyFavorites(
									application, sport);

							ArrayList<Categorie> liste = ProxyServices
									.getListePaysMatchs(
											application,
											sport.id,
											Cache.getInstance(context).idLangue,
											sport.dateResultatCourante,
											!refreshManager.isVisible(), getIntervalleRefresh());

							// A null result marks the refresh as failed and keeps the previous
							// list.
							if (liste == null) {
								incomplet = true;
							} else {
								incomplet = false;
								sport.listeResultatPays = liste;
							}
							uiThreadCallback.post(runInUIThreadEndWS);
						}
					}.start();

				}
			};

			public void run() {
				uiThreadCallback.post(runInUIThreadStartWS);
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		stopRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * permet de lancer le refresh
	 */
	public void startRefresh() {
		// super.startRefresh runs even when the fragment is detached; only the analytics events
		// depend on isAdded.
		super.startRefresh();
		// FLURRY Renseigner le processus pour l'analyse de flux.
		if (isAdded()) {
			HashMap<String, String> parameterKey = new HashMap<String, String>();
			parameterKey.put(Constants.Flurry.Page, Constants.Flurry.ONGLET_DIRECT + " - " + Constants.Flurry.LISTE_DES_MATCHS);
			FlurryAgent.logEvent(Constants.Flurry.SELECTION_D_UN_ONGLET + " " + getString(R.string.football),
					parameterKey);
			
			HashMap<String, String> parameterKey1 = new HashMap<String, String>();
			parameterKey1.put(Constants.Flurry.Page, Constants.Flurry.ONGLET_RESULTATS + " - " + Constants.Flurry.LISTE_DES_PAYS);
			FlurryAgent.logEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE + " " + getString(R.string.football),
					parameterKey1);
		}
		// Every step below checks for null first, so this method tolerates a missing
		// refreshManager, sport or navigationManager.
		if(refreshManager!= null){
			refreshManager.setVisible(true);
			refreshManager.startThreadExecutant();
		}
		
		
		// With todayResultat set, the results date always follows the current day.
		if (sport != null && sport.todayResultat) {
			sport.dateResultatCourante = DataHelper.getDateFormat().format(
					new Date());
		}
		if(navigationManager!= null && sport != null)
		navigationManager.setText(DataHelper.getDateValue(getActivity(), sport
				.dateResultatCourante, idTab));

		// The manager thread starts only when the results date is today; for other dates only the
		// single executant run is started.
		if (refreshManager != null && sport != null && DataHelper.isToday(sport.dateResultatCourante)) {
			refreshManager.startThreadManager();
		}
	}

	private void startDrawView() {
		adapter.clear();
		// isAdded is checked because getString below requires the fragment to be attached to its
		// activity.
		if (isAdded() && sport.listeResultatPays != null
				&& sport.listeResultatPays.size() > 0) {
			Collections.sort(sport.listeResultatPays,
					new ComparatorCategorieByOrdre());
			// Example: two categories with 2 and 4 matches, 1 and 0 live, give an entry showing 6
			// matches and 1 live. It is added last.
			Categorie cat = new Categorie();
			cat.setId((long) -1);
			cat.setImg("football_item");
			cat.setLibelle(getString(R.string.tous_les_matchs));
			cat.setIdSport(sport.id);
			for (Categorie cat_tmp : sport.listeResultatPays) {
				cat.setMatchs(cat_tmp.getMatchs() + cat.getMatchs());
				cat.setMatchsLive(cat_tmp.getMatchsLive() + cat.getMatchsLive());
				adapter.addItem(cat_tmp);
			}
			adapter.addItem(cat);
			adapter.notifyDataSetChanged();
			listView.expandGroup(0);
			setView(listView, false);

		} else {
			// When the fragment is detached, nothing is drawn.
			if (isAdded())
				setView(null, true);
		}
	}
}
