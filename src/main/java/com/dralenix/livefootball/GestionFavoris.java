/*
 * Shows the user's football favourites in an expandable list and lets them mark entries and delete
 * them. onCreate makes sure the cache is loaded, then builds the list or a placeholder through
 * getModifyFavoritesView. The adapter's selection callback shows or hides the delete menu item.
 * Deleting runs on a worker thread: it groups marked favourites by type, sends them through
 * GCMIntentService.notifAction, and only on success updates both databases and reloads the
 * favourites. It then returns to the main thread through runInUIThread, which reads the error flag
 * the worker set and closes the screen.
 */
package com.dralenix.livefootball;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.adapter.ListeFavorisAdapter;
import com.dralenix.livefootball.bdd.DataBaseCacheHelper;
import com.dralenix.livefootball.bdd.DataBaseFavoritesHelper;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.MyFavoris;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.helper.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestionFavoris extends FragmentActivity{
    
	/**
	 * Called by the adapter whenever the marking changes; the flag tells whether any favourite is
	 * still marked.
	 */
	public static interface OnChangeFavoritesSelector {
		public void OnChange(boolean atLeastOneSelected);
    }

	/**
	 * Menu id matched in onOptionsItemSelected to start deletion.
	 */
	private static final int ACTION_BAR_ID_SUPPRIMER = 1207;

	// Favourite types
	private static final int TYPE_EQUIPE = 1100;
	/**
	 * Compared with MyFavoris.getType() after the notification; a type matching none of these
	 * values is still sent but gets no local database update.
	 */
	private static final int TYPE_MATCH = 1101;
	private static final int TYPE_CHAMPIONNAT = 1102;
	
	/**
	 * Football entry of the cache; its listeFavoris feeds the list and its id is passed to the
	 * adapter, the notification and the cache cleanup.
	 */
	private Sport sport;
	private ListeFavorisAdapter favoritesAdapter;
	private String message;
	/**
	 * Null until onCreateOptionsMenu runs; the adapter callback dereferences it to toggle
	 * visibility.
	 */
	private MenuItem supprimer;
	/**
	 * Written by the worker thread when the notification fails and read later by runInUIThread.
	 */
	private boolean erreurNotifAction;

	@Override
	protected void onStart() {
		super.onStart();

		HashMap<String, String> parameterKey = new HashMap<String, String>();
		parameterKey.put(Constants.Flurry.Page, Constants.Flurry.GESTION_DES_FAVORIS);
		FlurryAgent.logEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE + " " +getString(R.string.football), parameterKey);
		
		// Counts screen starts in the "AVIS" preferences, so a stored 4 becomes 5; commit writes
		// synchronously.
		SharedPreferences prefAvis = getSharedPreferences("AVIS", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefAvis.edit();
		int nbreUtilisation = prefAvis.getInt("AVIS_NBRE_UTILISATION", 0);
		editor.putInt("AVIS_NBRE_UTILISATION", ++nbreUtilisation);
		editor.commit();		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		FlurryAgent.logEvent("PageView");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_gestion_favoris);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(getString(R.string.modifier));
		
		// When the cache is not yet loaded, it is created and filled first, because the lines
		// below read the football sport from it.
		if (!Cache.isApplicationLoaded()){
			Cache.newInstance(getApplicationContext());
			Cache.loadAllFavorites(this, (LiveFootball)getApplication());
		}
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.RelativeLayout01);
		
		sport = Cache.getInstance(getApplicationContext()).football;
		message = getString(R.string.pas_favoris_football);
		
		layout.addView(getModifyFavoritesView());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        boolean resu = super.onCreateOptionsMenu(menu);
        // Icon-only item with an empty title, hidden until the adapter reports at least one marked
        // favourite.
        supprimer = menu.add(0, ACTION_BAR_ID_SUPPRIMER, 0, "").setIcon(R.drawable.ic_action_discard);
    	supprimer.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    	supprimer.setVisible(false);
    	return resu;
    }

	private View getModifyFavoritesView(){
    	
    	View view;
    	
    	// Refreshes sport.listeFavoris before the emptiness test below.
    	Cache.getInstance(this.getApplicationContext()).loadMyFavorites((LiveFootball)getApplication(), sport);
    	
    	if(sport.listeFavoris != null && sport.listeFavoris.size() > 0){
    		
			ExpandableListView listView = new ExpandableListView(this);

			favoritesAdapter = new ListeFavorisAdapter(this, sport.id, new OnChangeFavoritesSelector() {
				@Override
				public void OnChange(boolean atLeastOneSelected) {
					supprimer.setVisible(atLeastOneSelected);
				}
			});

			ArrayList<MyFavoris> listeFavorisCpy;
			// Copying under the list's lock lets the adapter be filled from a fixed snapshot
			// without holding the lock while iterating.
			synchronized (sport.listeFavoris) {
				listeFavorisCpy = (ArrayList<MyFavoris>) sport.listeFavoris.clone();
			}
			for(MyFavoris favoris : listeFavorisCpy) {
				favoritesAdapter.addItem(favoris);
			}

			listView.setAdapter(favoritesAdapter);

			// Expands every group so all favourites are visible without tapping.
			for(int i=0; i < favoritesAdapter.getGroupCount() ; i++)
				listView.expandGroup(i);

			listView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
			listView.setCacheColorHint(0);

			// The adapter can end up with no groups even from a non-empty list; a centred warning
			// icon and message then replaces the list.
			if(favoritesAdapter.getGroupCount() == 0){
				((RelativeLayout)findViewById(R.id.root)).removeAllViews();
				RelativeLayout layout = new RelativeLayout(this);
				view = layout;

				message =  getString(R.string.pas_favoris_football);

				ImageView notif = new ImageView(this);
				notif.setBackgroundResource(R.drawable.warning);

				LinearLayout title = new LinearLayout(this);
				TextView textview = new TextView(this);
				textview.setTextAppearance(this, R.style.textNoData);
				textview.setText(message);
				textview.setGravity(Gravity.CENTER);

				layout.setGravity(Gravity.CENTER);
				title.addView(notif);
				title.addView(textview);
				layout.addView(title);
			}
			else{
				view = listView;
			}
		}
		else{
			// No favourites at all: an inflated placeholder sized to fill its parent is shown
			// instead.
			view = new View(this);
			view = LayoutInflater.from(this).inflate(R.layout.favoris_vide_higher, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
    	
    	return view;
    }
	
	@Override   
	public boolean onOptionsItemSelected(MenuItem item) { 
		// True for the two handled ids, false so other items fall through to default handling.
		boolean resu = true;
	    switch (item.getItemId()) { 
	        case ACTION_BAR_ID_SUPPRIMER : deleteFavoris();
	        							    break;
	        case android.R.id.home : finish();
	        						 break;
	        default: resu = false;
	    }
	    return resu;
	}
	
	private ProgressDialog myProgressDialog;

	private void deleteFavoris(){
    	// Does nothing when no list was built or it has no children.
    	if (favoritesAdapter != null && favoritesAdapter.getChildren().size() > 0){
    		// Indeterminate and not cancelable, so the screen stays blocked until runInUIThread
    		// dismisses it.
    		myProgressDialog = ProgressDialog.show(this, "", getString(R.string.chargement), true, false);
    		myProgressDialog.show();
    		
    		Thread th = new Thread() {
				@Override
				public void run() {
					// Maps type to ids of marked favourites, e.g. teams 5 and 9 plus match 3 give
					// {1100: [5, 9], 1101: [3]}.
					HashMap<Integer, List<Long>> favorisASupprimer = new HashMap<Integer, List<Long>>();

					for (MyFavoris favoris : favoritesAdapter.getChildren()) {
						if (favoris.isDeleted()) {
							if (!favorisASupprimer.containsKey(favoris.getType())) {
								favorisASupprimer.put(favoris.getType(),
										new ArrayList<Long>());
							}

							favorisASupprimer.get(favoris.getType()).add(
									favoris.getId());
						}
					}
					

					// Local data is changed only after this call succeeds, so a failed
					// notification leaves the databases untouched.
					boolean result = GCMIntentService.notifAction(GestionFavoris.this,	sport.id, favorisASupprimer);
					
					if (result) {
						DataBaseCacheHelper cacheHelper = ((LiveFootball)getApplication()).getDataCacheHelper();
						DataBaseFavoritesHelper favorisHelper = ((LiveFootball)getApplication()).getDataFavoritesHelper();
						
						for (Map.Entry<Integer, List<Long>> entry : favorisASupprimer.entrySet()) {
							switch (entry.getKey()) {
								// Each id first has its favourite flag cleared in the cache
								// database, then is removed from the favourites database; matches
								// use a separate delete method.
								case TYPE_EQUIPE:
									for (Long idFavoris : entry.getValue()) {
										cacheHelper.majFavorisEquipe(idFavoris, false);
										favorisHelper.deleteFavoris(idFavoris);
									}
									break;
								case TYPE_MATCH:
									for (Long idFavoris : entry.getValue()) {
										cacheHelper.majFavorisMatch(idFavoris, false);
										favorisHelper.deleteMatchFavoris(idFavoris);
									}
									break;
								case TYPE_CHAMPIONNAT:
									for (Long idFavoris : entry.getValue()) {
										cacheHelper.majFavorisChamp(idFavoris, false);
										favorisHelper.deleteFavoris(idFavoris);
									}
									break;
							}
						}
						
						// Clears this sport's cached favourite match dates and favourites, then
						// rebuilds sport.listeFavoris from the updated databases.
						cacheHelper.deleteDateMatchsFavoris(sport.id);
						cacheHelper.viderFavoris(sport.id, null);
						
						Cache.getInstance(getApplicationContext()).loadMyFavorites((LiveFootball)getApplication(), sport);
					}
					else{
						erreurNotifAction = true;
					}
					
					
					favorisASupprimer.clear();
					
					// Dialog and activity calls must run on the main thread.
					runOnUiThread(runInUIThread);
				}
			};
			th.start();
		}
	}
	
    /**
     * Sets RESULT_OK when erreurNotifAction is true and RESULT_FIRST_USER otherwise, then closes
     * the screen in both cases.
     */
    final Runnable runInUIThread = new Runnable() {
        @Override
        public void run() {
        	myProgressDialog.dismiss();
			setResult(erreurNotifAction ? RESULT_OK : RESULT_FIRST_USER);
			finish();
        }
	};

}
