/*
 * Shows the countries that have standings as an expandable list and opens a country's standings on
 * tap. startRefresh logs a Flurry page view and starts the refresh executor, whose thread only
 * posts work to the UI thread. That UI step shows the loading view, then a background thread loads
 * favorites and fetches the country list into sport.listeClassementPays, setting incomplet when
 * the result is null. A post back to the UI thread builds either the sorted list or the empty
 * view, and a final step removes the loading view and stops the executor. The field incomplet and
 * the list are written on the background thread and read only after the handler post.
 */
package com.dralenix.livefootball;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.adapter.ListePaysClassementAdapter;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.comparator.ComparatorCategorieByOrdre;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.services.ProxyServices;
import com.dralenix.livefootball.views.Vue;

import java.util.Collections;
import java.util.HashMap;

/**
 * Supplies the CustomActivity refresh hooks for the standings country list.
 */
public class ClassementActivity extends CustomActivity {
	private ExpandableListView listView;
	
	/**
	 * The no-argument Handler is bound to the looper of the thread that builds this object, and
	 * every hop back to the UI goes through it.
	 */
	private final Handler uiThreadCallback = new Handler();
	
	private ListePaysClassementAdapter listePaysClassementAdapter;
	
	/**
	 * True when the last fetch returned null, which makes the UI step show the empty message
	 * instead of a list.
	 */
	private boolean incomplet;

	
	
	/**
	 * These fields are read by the base class: name labels the Flurry page, vue is the key into
	 * sport.timeCacheByView, and message is the text shown when there is nothing to list.
	 */
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        name = "Classement";
        vue = Vue.TypeVue.CLASSEMENT;
        idTab = 3; 
        message  = getString(R.string.pas_classement);
	}
	
	
	@Override
	public void startRefresh(){
		// Skipped while the fragment is detached, because getString and the views need an attached
		// activity.
		if(isAdded()){
			super.startRefresh();

			HashMap<String, String> parameterKey = new HashMap<String, String>();
			parameterKey.put(Constants.Flurry.Page, name + " - " + Constants.Flurry.LISTE_DES_PAYS);
			FlurryAgent.logEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE + " " + getString(R.string.football), parameterKey);
			
			refreshManager.setVisible(true);
			refreshManager.startThreadExecutant();
		}
	}
	
	
		@Override
		public Thread getRefreshThreadCarrying(){
			return new Thread() {
				// Final step of every path: it drops the loading view and ends the executor run,
				// so it must be posted even when nothing is displayed.
				final Runnable runInUIThread = new Runnable() {	
					@Override
					public void run() {						
						content.removeView(chargement);
						refreshManager.stopExecutant();
					}
				};
				
				
				final Runnable runThreadEndWSTennis = new Runnable() {	
					@Override
					public void run() {
						// If the fragment was detached while the fetch ran, view building is
						// skipped, but the loading view is still cleared and the executor is
						// stopped.
						if(!isAdded()){
							uiThreadCallback.post(runInUIThread);
							return;
						}
						if(incomplet){
							setView(null,true);
						}else{					
				    		// Orders countries with ComparatorCategorieByOrdre; the null and size
				    		// checks keep an empty or missing list from being sorted.
				    		if(sport.listeClassementPays != null && sport.listeClassementPays.size() > 0 ){
				    			Collections.sort(sport.listeClassementPays , new ComparatorCategorieByOrdre() );
				        	}
				    		
				    		
				    		listView = new ExpandableListView(getActivity());
				    		listView.setChildDivider(getResources().getDrawable(R.drawable.divider));
				    		listePaysClassementAdapter = new ListePaysClassementAdapter(getActivity(), sport.listeClassementPays,sport.id);
				    		listView.setAdapter(listePaysClassementAdapter);
				    		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
								
								@Override
								public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
										int childPosition, long id) {
									// The extras categorieId, libellePays and imgPays are the keys
									// ClassementTabActivity reads in onCreate.
									Intent intent = new Intent(context, ClassementTabActivity.class);
									intent.putExtra("sport", getSport().getId());
									intent.putExtra("categorieId", listePaysClassementAdapter.getChild(groupPosition, childPosition).getId());
									intent.putExtra("libellePays", listePaysClassementAdapter.getChild(groupPosition, childPosition).getLibelle());
									intent.putExtra("imgPays", listePaysClassementAdapter.getChild(groupPosition, childPosition).getImg());
									startActivity(intent);
									return true;
								}
							});
				    			    		
				    		// With at least one country, the first group starts expanded;
				    		// otherwise the empty view with message is shown.
				    		if (sport.listeClassementPays != null && sport.listeClassementPays.size() > 0) {
				    			listView.expandGroup(0);
				    			listView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
				    			// A cache colour hint of 0 is transparent.
				    			listView.setCacheColorHint(0);
				    			setView(listView,false);
				    		} else {
				    			setView(null,true);
				    		}
						}
						
						uiThreadCallback.post(runInUIThread);

					}
				};
				
				final Runnable runThreadStartWSTennis = new Runnable() {
					
					@Override
					public void run() {
						// The loading view is removed before it is added so it never gets a second
						// parent, which addView rejects.
						if(refreshManager.isVisible()){
							content.removeView(chargement);
							content.addView(
									chargement,
									params
							);	
							content.invalidate();
						}
						
			    		// the web service call runs off the UI thread
			    		new Thread(){
			    			public void run() {
			    				// Favorites are loaded before the fetch.
			    				Cache.getInstance(context).loadMyFavorites(application, sport);
				    			// The last argument is the cache timing kept for this view type.
				    			sport.listeClassementPays = ProxyServices.getListePaysClassement(
				    					application, 
				    					sport.id, 
				    					Cache.getInstance(context).idLangue, 
				    					Cache.getInstance(context).interval,
				    					sport.timeCacheByView.get(vue));
				    			
				    			if(sport.listeClassementPays == null){
				    				incomplet = true;
				    			}else{
				    				incomplet = false;
				    			}

				    			// The result is handed back to the UI thread; incomplet is already
				    			// set at this point.
				    			uiThreadCallback.post(runThreadEndWSTennis);	

			    			};
			    		}.start();
				    
					}
				};
				
				
				@Override
				public void run() {
					uiThreadCallback.post(runThreadStartWSTennis);				
				}	
			};
		}
		
	
}
