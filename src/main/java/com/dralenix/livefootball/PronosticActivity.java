/*
 * Shows, for the current sport and prediction date, the categories that have predictions, as an
 * expandable list whose entries open the match list. startRefresh logs an analytics event,
 * normalizes the date, updates the header and starts the refresh executant. The thread from
 * getRefreshThreadCarrying posts to the UI thread, which shows the loading view and starts a
 * worker that calls ProxyServices.getPronosticsPays. The worker stores the sorted result in
 * sport.listePronosticPays, sets incomplet and the empty message, then posts runInUIThread.
 * runInUIThread reports any failure once and rebuilds the list through startDrawView.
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
import com.dralenix.livefootball.adapter.ListePronoPaysChampsAdapter;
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

public class PronosticActivity extends CustomActivity {
	private ListePronoPaysChampsAdapter adapter;
	private ExpandableListView listView;
	/**
	 * Worker threads post their results back through this handler, so views are touched only from
	 * the thread that created this object.
	 */
	final Handler uiThreadCallback = new Handler();
	/**
	 * Written by the worker thread when the fetch returns null, then read and cleared on the UI
	 * thread.
	 */
	private boolean incomplet;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The view type also selects the cache duration passed to the fetch, through
		// sport.timeCacheByView.get(vue).
		vue = Vue.TypeVue.PRONOSTICS;
		name = "Pronostic";
		idTab = 2;
		message = getString(R.string.pas_matchs_prono);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter = new ListePronoPaysChampsAdapter(getActivity(),
				new ArrayList<Categorie>(), sport.id);
		listView = new ExpandableListView(getActivity());
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setChildDivider(getResources().getDrawable(R.drawable.divider));
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		listView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		// Group clicks are consumed, so groups cannot be collapsed by the user.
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
				// For the synthetic "all matches" entry, categorieId is -1.
				Intent intent = new Intent(context, ListeMatchsActivity.class);
				intent.putExtra("onglet", getOngletId());
				intent.putExtra("sport", sport.id);
				intent.putExtra("isThreadable", refreshManager.isThreadable());
				intent.putExtra("categorieId",
						adapter.getChild(groupPosition, childPosition).getId());
				startActivity(intent);
				return true;
			}
		});
		refreshManager.setThreadable(false);

		navigationManager.setOnglet(idTab);
		globalContent.setBackgroundColor(Color.WHITE);
		navigationManager.setVisibility(RelativeLayout.VISIBLE);
		navigationManager.showBoutonCalendrier();
	}

	@Override
	public Thread getRefreshThreadCarrying() {
		// Order is fixed: loading view on the UI thread, then a network fetch on a worker thread,
		// then the redraw back on the UI thread.
		return new Thread() {
			final Runnable runInUIThread = new Runnable() {
				@Override
				public void run() {
					content.removeView(chargement);
					// A failed fetch does not replace sport.listePronosticPays, so the previous
					// list is redrawn after the error is reported.
					if (incomplet) {
						incomplet = false;
						notifyRefreshError();
					}
					startDrawView();
					refreshManager.setVisible(false);
					refreshManager.stopExecutant();
				}
			};

			final Runnable runInUIThreadStartWS = new Runnable() {

				@Override
				public void run() {

					// The loading view is removed before it is added because Android throws
					// IllegalStateException when a view that already has a parent is added again.
					if (refreshManager.isVisible()) {
						// ajouter la vue de chargement
						content.removeView(chargement);
						content.addView(chargement, params);
						content.invalidate();
					}

					new Thread() {
						public void run() {

							ArrayList<Categorie> liste = ProxyServices
									.getPronosticsPays(
											application,
											sport.id,
											Cache.getInstance(context).idLangue,
											sport.datePronosticCourante,
											Cache.getInstance(context).interval,
											sport.timeCacheByView.get(vue));

							// A null list means the fetch failed.
							if (liste == null) {
								incomplet = true;
							} else if (liste != null) {

								incomplet = false;
								sport.listePronosticPays = liste;
								Collections.sort(sport.listePronosticPays,
										new ComparatorCategorieByOrdre());
							}
							// A null prediction date gives the generic empty message, and any
							// other date gives the date-specific one.
							message = sport.datePronosticCourante == null ? context.getString(R.string.pas_matchs_prono)
									: context.getString(R.string.pas_matchs_prono_date);
							uiThreadCallback.post(runInUIThread);
						}
					}.start();

				}
			};

			public void run() {
				// When the fragment is not attached, nothing is posted and no fetch happens.
				if (isAdded()) {
					uiThreadCallback.post(runInUIThreadStartWS);
				}
			}
		};
	}

	@Override
	public void startRefresh() {
		if (isAdded()) {
			super.startRefresh();
			HashMap<String, String> parameterKey = new HashMap<String, String>();
			parameterKey.put(Constants.Flurry.Onglet,
					Constants.Flurry.ONGLET_PRONOSTICS);
			FlurryAgent
					.logEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE + " "
							+ "(" + getString(R.string.football) + ")",
							parameterKey);
			refreshManager.setVisible(true);
			refreshManager.startThreadExecutant();
			// When the stored date counts as today, it is rewritten as the current date in
			// DataHelper's format.
			if (DataHelper.isToday(sport.datePronosticCourante)) {
				sport.datePronosticCourante = DataHelper.getDateFormat()
						.format(new Date());
			}
			navigationManager.setText(DataHelper.getDateValue(getActivity(),
					sport.datePronosticCourante, idTab));

			refreshManager.setVisible(true);
			refreshManager.startThreadExecutant();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stopRefresh();
	}

	private void startDrawView() {
		// The adapter is cleared first so that repeated refreshes do not append duplicate
		// categories.
		adapter.clear();
		if (sport.listePronosticPays != null
				&& sport.listePronosticPays.size() > 0) {
			Collections.sort(sport.listePronosticPays, new ComparatorCategorieByOrdre());
			// Synthetic "all matches" category with id -1, added after the real ones. Its counts
			// are sums: categories with 3 and 5 matches give 8.
			Categorie cat = new Categorie();
			cat.setId((long) -1);
			cat.setImg("football_item");
			cat.setLibelle(getString(R.string.tous_les_matchs));
			cat.setIdSport(sport.id);
			for (Categorie cat_tmp : sport.listePronosticPays) {
				cat.setMatchs(cat_tmp.getMatchs() + cat.getMatchs());
				cat.setMatchsLive(cat_tmp.getMatchsLive() + cat.getMatchsLive());
				adapter.addItem(cat_tmp);
			}
			adapter.addItem(cat);
			adapter.notifyDataSetChanged();
			listView.expandGroup(0);
			setView(listView, false);
		} else {
			// With a null or empty list, setView receives null and true instead of the list view.
			setView(null, true);
		}

	}
}
