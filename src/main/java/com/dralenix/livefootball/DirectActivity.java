/*
 * Shows the live-matches tab as an expandable list and refreshes it on the timer inherited from
 * CustomActivity. Each refresh posts to the UI thread to show the loading overlay. A background
 * thread then either fetches the full list (when the list is empty or the page was just opened) or
 * updates the statuses of the matches already held. Both paths keep only matches whose getEtat()
 * is 2 and store them in sport.resultatMatchsDirect. A final UI post then draws the list, the
 * empty message or an error.
 */
package com.dralenix.livefootball;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.adapter.ListeMatchDirectAdapter;
import com.dralenix.livefootball.adapter.MyExpandableListAdapter;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.comparator.ComparatorMatchByOrdreChamp;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.services.CacheServices;
import com.dralenix.livefootball.services.ProxyServices;
import com.dralenix.livefootball.services.WebServices;
import com.dralenix.livefootball.views.Vue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DirectActivity extends CustomActivity {

	private MyExpandableListAdapter<Match> adapter ;
	private ExpandableListView listView ;
	/**Détermine si l'objet a été chargé correctement*/
	private boolean incomplet ;

	/**
	 * A Handler created without arguments binds to the Looper of the thread constructing the
	 * fragment; the posts below rely on it to reach the UI thread.
	 */
	private final Handler uiThreadCallback = new Handler();


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		name = "Direct" ;
		message = getString( R.string.pas_matchs_direct) ;
		// Tab id 1 must be set here, before onCreateView passes idTab to NavigationView.
		idTab = 1 ;
		vue = Vue.TypeVue.DIRECT;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		adapter = new ListeMatchDirectAdapter(getActivity(), new ArrayList<>(), new ArrayList<>(), sport);
		listView  = new ExpandableListView(getActivity());
		listView.setChildDivider(getResources().getDrawable(R.drawable.divider));
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView arg0,
					View arg1, int arg2, int arg3, long arg4) {
				// The group and child positions come from the adapter, so the clicked Match is
				// taken straight from it.
				startFicheMatchActivity((Match) adapter.getChild(arg2, arg3));
				return true;
			}
		});

		// With null and false, setView only clears both containers. The list is shown later, once
		// data arrives.
		setView(null, false);
		refreshManager.setThreadable(true);
		navigation.removeAllViews();
	}


	@Override
	public Thread getRefreshThreadCarrying(){
		return new Thread(){

			// Last step of a refresh cycle, run on the UI thread after the background work
			// finishes.
			final  Runnable runInUIThread = new Runnable() {
				public void run() {
					content.removeView(chargement);
					startDrawView();
					refreshManager.stopExecutant();
					// Turning visibility off makes later cycles take the incremental-update branch
					// and skip the loading overlay.
					refreshManager.setVisible(false);
				}
			} ;

			final Runnable runInUIThreadStartWS = new Runnable() {
				@Override
				public void run() {
					if(refreshManager.isVisible()){
						content.removeView(chargement);
						content.addView(chargement , params);
						content.invalidate();
					}
					
					// The network and cache calls run off the UI thread; only the drawing is
					// posted back.
					new Thread(){
						@Override
						public void run() {																	

							incomplet = false ;

							Cache.getInstance(context).loadMyFavorites(application, sport);
							//si les listes de matchs sont vide ou si la page vient d'être ouverte
							if( sport.resultatMatchsDirect==null || sport.resultatMatchsDirect.size()==0 || refreshManager.isVisible() ){

								// refreshManager.isVisible() is true on the first load after
								// startRefresh, and its negation is passed here as a flag to the
								// service.
								ArrayList<Match> liste = ProxyServices.getListeDesMatchs(application, sport.id, Cache.getInstance(context).idLangue, '1', -1L , null , ! refreshManager.isVisible(), getIntervalleRefresh(), sport.timeCacheByView.get(vue));
								if(liste != null){
									ArrayList<Match> listeTampon = new ArrayList<Match>();
									// Null entries and matches whose getEtat() is not 2 are
									// dropped.
									for(int i = 0 ; i <liste.size() ; i++)
										if(liste.get(i)!=null && liste.get(i).getEtat()==2)
											listeTampon.add(liste.get(i));
									sport.resultatMatchsDirect = listeTampon;

									Collections.sort(sport.resultatMatchsDirect ,new ComparatorMatchByOrdreChamp());														
								}
								else{
									// On a null result the previous list stays untouched, and the
									// draw step shows the error instead.
									incomplet = true ;
								}
							}
							else{
								//Mise à jour des statuts de match 
								
								WebServices.refreshListeDesMatchs(context, sport.resultatMatchsDirect, sport.id , Cache.getInstance(context).idLangue , '1' , -1L , sport.timeCacheByView.get(vue));
								// Resets the time-cache entry between the web refresh and the
								// cache update, which both receive the timeCacheByView entry for
								// this view.
								sport.resetTimeCache(vue);
								CacheServices.majListeMatchs(application, sport.resultatMatchsDirect, sport.id , Cache.getInstance(context).idLangue , '1' , -1L ,  null,sport.timeCacheByView.get(vue));
								final ArrayList<Match> listeTampon = new ArrayList<Match>();
								// Filtering is repeated because the status update can change
								// getEtat() on the existing matches.
								if(sport.resultatMatchsDirect != null && sport.resultatMatchsDirect.size() != 0){
									for(int i = 0 ; i < sport.resultatMatchsDirect.size() ; i++)
										if(sport.resultatMatchsDirect.get(i).getEtat()==2)
											listeTampon.add(sport.resultatMatchsDirect.get(i));
								}
								sport.resultatMatchsDirect = listeTampon;
								Collections.sort(sport.resultatMatchsDirect ,new ComparatorMatchByOrdreChamp());
							}

							uiThreadCallback.post(runInUIThread);
						}
					}.start();
				}
			};

			public void run(){
				// Posting lets the overlay changes happen on the UI thread, which Android requires
				// for view changes.
				uiThreadCallback.post(runInUIThreadStartWS);
			}
		};
	}





	@Override
	public void startRefresh(){
		if(isAdded()){
			super.startRefresh();

			HashMap<String,String> parameterKey = new HashMap<String,String>();
			parameterKey.put(Constants.Flurry.Page, Constants.Flurry.ONGLET_DIRECT+" - "+Constants.Flurry.LISTE_DES_MATCHS );	
			FlurryAgent.logEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE+" "+getString(R.string.football), parameterKey);	

			parameterKey = new HashMap<String,String>();
			parameterKey.put(Constants.Flurry.Onglet, Constants.Flurry.ONGLET_DIRECT);	
			FlurryAgent.logEvent(Constants.Flurry.SELECTION_D_UN_ONGLET+" "+"("+getString(R.string.football)+")", parameterKey);	

			// Clearing the list forces the next fetch down the full-load branch.
			if(sport !=null && sport.resultatMatchsDirect != null) sport.resultatMatchsDirect.clear() ;
			refreshManager.setVisible(true);

			// The executant starts immediately for the first load; the manager then schedules the
			// later cycles.
			refreshManager.startThreadExecutant();
			refreshManager.startThreadManager();
		}
	}

	/**
	 * Affiche la liste
	 */
	private void startDrawView() {
		if(!incomplet){
			adapter.clear();
			if(sport.resultatMatchsDirect!=null){			

				// This country, championship, match order replaces the ComparatorMatchByOrdreChamp
				// order applied during the fetch.
				Collections.sort(sport.resultatMatchsDirect, Match.Order.getComparator(Match.Order.ByPays, Match.Order.ByChamp, Match.Order.ByMatch));

				for(Match m : sport.resultatMatchsDirect){
					adapter.addItem(m);
				}
			}
			else{
				incomplet = true  ;
			}
			// Every group is expanded after each refresh, so all matches stay visible without
			// taps.
			for(int i=0; i < adapter.getGroupCount(); i++)
				listView.expandGroup(i);

			listView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
			adapter.notifyDataSetChanged();


			// A successful but empty result shows the "no live matches" message inside the list
			// area rather than the dark no-data view.
			if(sport.resultatMatchsDirect!=null && sport.resultatMatchsDirect.size()>0  ){

				setView(listView, false);

			}
			else
			{
				final View v = LayoutInflater.from(context).inflate(R.layout.nothing_message , null);
				v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				((TextView)v.findViewById(R.id.message)).setText(message);
				setView(v, false);
			}
		}
		else{
			// After a failed fetch the flag is cleared, the dark no-data view is shown, and a
			// toast reports the error.
			incomplet = false ;
			setView(null, true);
			notifyRefreshError();

		}
	}

}
