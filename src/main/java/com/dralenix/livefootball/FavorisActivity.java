/*
 * Shows the user's favourite football matches in an expandable list with every group expanded, and
 * keeps that list refreshed. onViewCreated builds the list and marks the refresh manager as
 * threadable. startRefresh logs analytics and starts the refresh executant, and starts the refresh
 * thread manager only when the displayed date is today. The thread from getRefreshThreadCarrying
 * posts to the UI thread, which shows the loading view and starts a worker that loads favourites
 * and fetches or refreshes sport.resultatMatchsFavoris. The worker then posts back so the UI
 * thread either redraws through drawData or reports an error, and the incomplet flag carries a
 * failed fetch across that hand-off.
 */
package com.dralenix.livefootball;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.adapter.ListeMatchFootFavorisAdapter;
import com.dralenix.livefootball.adapter.MyExpandableListAdapter;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.services.CacheServices;
import com.dralenix.livefootball.services.ProxyServices;
import com.dralenix.livefootball.services.WebServices;
import com.dralenix.livefootball.views.Vue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class FavorisActivity extends CustomActivity {

	/**
	 * Built with no Looper argument, so it posts to the Looper of the thread that constructs this
	 * fragment; both UI runnables below go through it.
	 */
	private final Handler uiThreadCallback = new Handler();
	private MyExpandableListAdapter<Match> adapter;
	private ExpandableListView listView;
	/**
	 * Set by the worker thread when the proxy returns no list and cleared by the UI runnable once
	 * it has reported the error, so each failure is reported once.
	 */
	private boolean incomplet;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		name = "Favoris";
		vue = Vue.TypeVue.FAVORIS;
		// Tab index passed to navigationManager.setOnglet and to DataHelper.getDateValue for the
		// date label.
		idTab = 4;
		message = getString(R.string.pas_favoris);
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// On adapte la barre de navigation si necessaire.
		navigationManager.setOnglet(idTab);
		navigationManager.setVisibility(View.VISIBLE);
		navigationManager.showBoutonCalendrier();
		
		// The adapter starts with two empty lists; drawData fills it after each load.
		adapter = new ListeMatchFootFavorisAdapter(getActivity(), application, new ArrayList<>(), new ArrayList<>());
		listView = new ExpandableListView(getActivity());
		listView.setAdapter(adapter);
		listView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		listView.setCacheColorHint(0);
		listView.setChildDivider(getResources().getDrawable(R.drawable.divider));
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2, int arg3, long arg4) {
				// arg2 is the group position and arg3 the child position, so the clicked match is
				// looked up in the adapter; returning true marks the click as handled.
				startFicheMatchActivity((Match)adapter.getChild(arg2, arg3));
				return true;
			}
		});
		setView(listView, false);
		refreshManager.setThreadable(true);
	}
	
	@Override
	public void startRefresh() {
		super.startRefresh();
		
		if (isAdded()) {
			// Log Flurry, le nombre de fois que le joueur affiche une page.
			HashMap<String, String> parameterKey = new HashMap<String, String>();
			parameterKey.put(Constants.Flurry.Page, Constants.Flurry.ONGLET_FAVORIS + " - " + Constants.Flurry.LISTE_DES_MATCHS);
			FlurryAgent.logEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE + " " + getString(R.string.football), parameterKey);
			
			// Log Flurry, le nombre de fois que le joueur selectionne l'onglet.
			HashMap<String, String> parameterKey2 = new HashMap<String, String>();
			parameterKey2.put(Constants.Flurry.Onglet, Constants.Flurry.ONGLET_FAVORIS);
			FlurryAgent.logEvent(Constants.Flurry.SELECTION_D_UN_ONGLET + " " + "(" + getString(R.string.football) + ")", parameterKey2);
		}
		
		// On doit mettre a jour le resultat.
		if (refreshManager != null) {
			refreshManager.setVisible(true);
			refreshManager.startThreadExecutant();
		}
		
		// On change de date afin d'afficher la vue.
		if (sport != null && sport.todayFavoris) sport.dateFavorisCourante = DataHelper.getDateFormat().format(new Date());
		
		// The label uses sport.dateFavorisCourante, which has just been reset to today's date when
		// todayFavoris is set.
		if (isAdded() && navigationManager != null)
			navigationManager.setText(DataHelper.getDateValue(getActivity(), sport.dateFavorisCourante, idTab));
		
		// Periodic refresh through the thread manager starts only when the displayed favourites
		// date is today.
		if (sport != null && DataHelper.isToday(sport.dateFavorisCourante) && refreshManager != null) refreshManager.startThreadManager();
	}
		
	// UI
	
	private void drawData() {
		
		LayoutInflater factory = LayoutInflater.from(this.getActivity());
		adapter.clear();
		
		// A. Les matchs FAVORIS
		for (Match match : sport.resultatMatchsFavoris) adapter.addItem(match);
		
		// Groups are expanded before notifyDataSetChanged, as the inline note requires; this
		// branch returns early and so skips System.gc.
		if (adapter.getGroupCount() > 0) {
			for(int i=0; i<adapter.getGroupCount(); i++) listView.expandGroup(i);
			adapter.notifyDataSetChanged(); // Apres le expand du groupe!
			setView(listView, false);
			navigation.setVisibility(View.VISIBLE);
			return;
		} else {
			synchronized (sport.listeFavoris) {
				// With favourites but no matches for the date, no view is passed and the
				// navigation bar stays visible; with no favourites at all the favoris_vide layout
				// fills the screen and the bar is hidden.
				if (sport.listeFavoris != null && sport.listeFavoris.size() > 0) {
					setView(null, true);
					
					// C. La barre de navigation.
					navigation.setVisibility(View.VISIBLE);
				} else {
					new View(getActivity());
					View viewConnexion = (View)factory.inflate(R.layout.favoris_vide, null);
					viewConnexion.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					setView(viewConnexion, true);
					
					// On cache la barre de navigation.
					navigation.setVisibility(View.GONE);
				}
			}
		}
		
		System.gc();
	}
	
	// THREAD
	
	@Override
	public Thread getRefreshThreadCarrying() {
		// Le Runable qui a besoin d'etre execute dans le thread UI.
		final Runnable runInUIThreadEndWS = new Runnable() {
			public void run() {
				// The loading view is removed whether or not it was added, so it never stays on
				// screen after a load.
				content.removeView(chargement);
				if (incomplet) {
					incomplet = false;
					notifyRefreshError();
				}
				else drawData();
				// Ends the executant run begun in startRefresh and hides the refresh indicator.
				refreshManager.stopExecutant();
				refreshManager.setVisible(false);
			}
		};

		// Le Runable qui a besoin d'etre execute dans le thread UI.
		final Runnable runInUIThreadStartWS = new Runnable() {
			public void run() {
				// The loading overlay is shown only while the refresh indicator is visible;
				// removing it first keeps addView from failing when the view is already attached.
				if (refreshManager.isVisible()) {
					content.removeView(chargement);
					content.addView(chargement, params);
					content.invalidate();
				}
				
				// Cache and network work run off the UI thread; results come back by posting
				// runInUIThreadEndWS.
				new Thread() {
					public void run() {
						// Chargement des matchs favoris
						
						Cache.getInstance(context).loadMyFavorites(application, sport);
						// With matches already loaded and the indicator hidden, the existing list
						// is refreshed in place, the cache time for this view is reset and the
						// cache updated; otherwise the whole list is fetched through
						// ProxyServices.
						if (sport.resultatMatchsFavoris != null && !refreshManager.isVisible()) {
							// Appel de la MAJ de la liste des matchs manuelement, sans passer par le thread du WS.
							WebServices.refreshListeDesMatchsFavoris(context, sport.resultatMatchsFavoris, sport.id, Cache.getInstance(context).idLangue, sport.timeCacheByView.get(vue));
							sport.resetTimeCache(vue);
							CacheServices.majListeMatchsFavoris(application, sport.resultatMatchsFavoris, sport.id, Cache.getInstance(context).idLangue, -1, sport.dateFavorisCourante);
						} else {
							ArrayList<Match> liste = ProxyServices.getListeDesMatchsFavoris(application, sport.id, Cache.getInstance(context).idLangue, '0', -1, sport.dateFavorisCourante, !refreshManager.isVisible(), getIntervalleRefresh(), sport.timeCacheByView.get(vue));
							// A null list means the fetch failed; the previous results are kept
							// and incomplet makes the UI runnable report an error instead of
							// redrawing.
							if (liste == null) incomplet = true;
							else {
								sport.resultatMatchsFavoris = liste;
								// Sorted with the ByPays, then ByChamp, then ByMatch comparators.
								Collections.sort(sport.resultatMatchsFavoris, Match.Order.getComparator(Match.Order.ByPays, Match.Order.ByChamp, Match.Order.ByMatch));
							}
						}
						
						uiThreadCallback.post(runInUIThreadEndWS);
					}
				}.start();
			}
		};
	
		// The returned thread only posts to the UI handler, so the loading view is touched on the
		// UI thread while the loading itself runs in the worker started there.
		return new Thread() {
			public void run() {
				uiThreadCallback.post(runInUIThreadStartWS);
			}
		};
	}
	
}
