/*
 * Base fragment for a tab screen: it inflates a shared layout with content, list, navigation and
 * ad areas, then runs a timed refresh loop through a RefreshManager. The RefreshManager is built
 * from two threads: a manager thread defined here that waits out the refresh interval, and a
 * subclass-supplied carrying thread that does the loading. onPause stops both threads and the ads.
 * Subclasses must set idTab, vue and message in onCreate before onCreateView runs, and then pass
 * their result to setView. The host activity must implement OnCompleteListener.
 */
package com.dralenix.livefootball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.ads.BandeauAnnonceurManager;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.views.MyTextSwitcher;
import com.dralenix.livefootball.views.NavigationView;
import com.dralenix.livefootball.views.Vue;

public abstract class CustomActivity extends Fragment implements RefreshActivity {

	/**
	 * Assigned in onAttach from the host activity, and called in every onStart, so the host must
	 * implement the interface or attachment fails.
	 */
	protected OnCompleteListener mListener; 

	public interface OnCompleteListener { 
		public abstract void onComplete(); 
	}

	protected int idTab;
	protected String name;
	protected int idTitle;
	public Sport sport;
	protected String message;
	public LiveFootball application;
	protected Vue.TypeVue vue;

	public RefreshManager refreshManager;

	//Menu vue		
	protected LinearLayout navigation;
	protected NavigationView navigationManager;

	// Conteneur de la vue
	protected RelativeLayout globalContent;
	protected RelativeLayout content;

	//Liste
	protected RelativeLayout list;
	protected TextView messageTextView;

	// Pub bande
	protected BandeauAnnonceurManager annonceurManager;
	protected TextSwitcher pubDefilant;

	protected RelativeLayout.LayoutParams params;

	// Message chargement
	protected View chargement;
	protected View empty;

	/**
	 * Multiplier applied to the cache's minimum interval in getIntervalleRefresh; it is reset to 1
	 * in both onCreate and onCreateView.
	 */
	protected int coeffRefresh ;
	protected int intervallRefresh ;
	public Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		// onCreate runs after onAttach, so getActivity() is non-null here. sport defaults to the
		// cache's football entry until setSport replaces it.
		application = (LiveFootball)getActivity().getApplication();
		context = getActivity().getApplication().getApplicationContext();		
		sport = Cache.getInstance(context).football ;
		coeffRefresh = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.view_simple, container, false);

		globalContent = (RelativeLayout)rootView.findViewById(R.id.root);
		content = (RelativeLayout)rootView.findViewById(R.id.Content);

		list = (RelativeLayout)rootView.findViewById(R.id.List);
		// Inflated without a parent and never attached here. messageTextView points into it, and
		// afficherChargement toggles its visibility.
		empty = getActivity().getLayoutInflater().inflate(R.layout.liste_vide, null);			
		messageTextView = (TextView)empty.findViewById(R.id.message);

		navigation = (LinearLayout)rootView.findViewById(R.id.Navigation);

		pubDefilant = (MyTextSwitcher)rootView.findViewById(R.id.pubDeroulant); 
		pubDefilant.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URL is read from the cache at click time, so the ad currently scrolling is
				// the one opened. A null URL makes the click do nothing.
				if(Cache.getInstance(context).publiciteDefilante.getUrlWeb() != null){
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(Cache.getInstance(context).publiciteDefilante.getUrlWeb()));
					startActivity(i);
				}
			}
		});

		annonceurManager = new BandeauAnnonceurManager(getActivity(), (LinearLayout) rootView.findViewById(R.id.bandeaupub), BandeauAnnonceurManager.TypeActivite.AUTRE);

		globalContent.setBackgroundColor(getResources().getColor(R.color.fond_page));

		chargement = LayoutInflater.from(getActivity()).inflate(R.layout.chargement, null);	

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);	
		// Both hooks run here, after the views above exist. The manager thread only reads the
		// refreshManager field when it runs, and the field is assigned before any start call.
		refreshManager = new RefreshManager(getRefreshThreadManager(), getRefreshThreadCarrying());

		// idTab holds whatever the subclass set in onCreate, which always runs before
		// onCreateView.
		navigationManager = new NavigationView(getActivity(), sport, refreshManager, idTab);
		navigation.addView(navigationManager);
		navigationManager.setVisibility(View.GONE);

		intervallRefresh = Cache.getInstance(context).interval ;
		coeffRefresh = 1 ;
		return rootView;
	}

	public int getOngletId(){
		return idTab;
	}

	public Sport getSport(){
		return sport;
	}

	public void setSport(Sport sport){
		this.sport = sport;
	}


	/**
	 * Affiche une notification d'erreur sur le refresh
	 */
	void notifyRefreshError(){
		// Called after asynchronous work, when the fragment may already be detached and
		// getActivity() null.
		if(isAdded())
			Toast.makeText(getActivity(), getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAttach(Activity activity) { 
		super.onAttach(activity); 

		try { 
			// A host that does not implement the interface fails here with a message naming the
			// activity.
			mListener = (OnCompleteListener) activity; 
		} catch (ClassCastException e) { 
			throw new ClassCastException(activity.toString() 
					+ " must implement OnCompleteListener"); 
		} 
	}


	/**
	 * Thread d'affichage du chargement
	 */

	@Override
	public abstract Thread getRefreshThreadCarrying();

	/**
	 * Thread vérifiant si l'intervalle entre l'appel de la requete doit etre executé
	 * @return
	 */
	@Override
	public Thread getRefreshThreadManager(){
		return  new Thread(){			
			public void run(){		
				try {
					// Loops until interrupted. While the carrying thread is still executing, it
					// just loops again without sleeping.
					while(!this.isInterrupted()){

						if(!refreshManager.isExecuteCarryingThread()){
							//Appel au service		
							Thread.sleep( getIntervalleRefresh() -  sport.timeCacheByView.get(vue).getDeltaT( getIntervalleRefresh() ));
							// Skips the refresh if an interrupt arrived right as the sleep ended.
							if(!this.isInterrupted())
								refreshManager.startThreadExecutant();
						}
					}
				} catch (InterruptedException e) {
					// Restores the interrupt flag, which the sleep cleared when it threw; the run
					// method then returns and the thread ends.
					this.interrupt();
				}
			}
		};	
	} 

	public int getIntervalleRefresh(){
		// Takes the larger of the scaled minimum and the cache interval. With intervalMinimum 30
		// and coeffRefresh 1 the product is 30000 ms; against an interval of 60000 the interval
		// wins, giving 60000.
		intervallRefresh = ( (Cache.getInstance(context).intervalMinimum * coeffRefresh * 1000) < Cache.getInstance(context).interval) ? Cache.getInstance(context).interval : (Cache.getInstance(context).intervalMinimum * coeffRefresh * 1000) ; 
		return intervallRefresh ;
	}


	@Override
	public void onStart() {
		super.onStart();

		annonceurManager.onStartActivity();

		SharedPreferences prefAvis = getActivity().getSharedPreferences("AVIS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefAvis.edit();
		// Counts fragment starts in the "AVIS" preferences; the count starts at 0 when the key is
		// absent.
		int nbreVue = prefAvis.getInt("AVIS_NBRE_UTILISATION", 0);
		nbreVue++;
		editor.putInt("AVIS_NBRE_UTILISATION", nbreVue);
		// commit writes synchronously on the UI thread, so the count is stored before the listener
		// is notified.
		editor.commit();

		mListener.onComplete();
	}

	/**
	 * Methode appelée par le mobile quand l'application est active et à l'écoute
	 */
	public void startRefresh(){

		if(annonceurManager != null)
			annonceurManager.onResumeActivity();
		FlurryAgent.logEvent("PageView");

		// Guards against a detached fragment before starting the scrolling ad in pubDefilant.
		if(getActivity() != null && getActivity().getApplicationContext() != null)
			Cache.getInstance(getActivity().getApplicationContext()).publiciteDefilante.startDefilement(getActivity(),pubDefilant);
	}

	/**
	 * Methode pour arreter les threads setonce
	 */
	protected void stopRefresh(){
		if(annonceurManager != null)
			annonceurManager.onPauseActivity();

		//Arret des thread en attente (Notamment le temps)
		if(refreshManager != null)
			refreshManager.stopManager();

		if(getActivity() != null && getActivity().getApplicationContext() != null)
			Cache.getInstance(getActivity().getApplicationContext()).publiciteDefilante.stopDefilement();

	}

	/**
	 * Methode appelée par le mobile quand l'application n'est plus active
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopRefresh();
	}

	@Override
	public void onStop() {
		super.onStop();
		if(annonceurManager != null)
			annonceurManager.onStopActivity();
	}




	/**
	 * Gestion de l'affichage
	 * @param v : la vue
	 * @param noData : indique si on l'ajoute dans la liste ou la vue complète
	 */
	protected void setView(View v, boolean noData){
		// Both containers are emptied on every call, so only one shown view exists at a time.
		content.removeAllViews();

		list.removeAllViews();
		if(v != null){
			globalContent.setBackgroundColor(Color.WHITE);
			if(noData)
				content.addView(v);
			else
				list.addView(v);

		}
		else{
			// Called with v null and noData false, the method leaves both containers empty with
			// the background unchanged.
			if(noData){
				globalContent.setBackgroundColor(Color.parseColor("#20221f"));
				content.addView(getNoDataView(), params);
			}
		}

	}


	/**
	 * Retour la vue indiquant qu'il n'y a pas de données
	 * @return
	 */
	private View getNoDataView() {
		View v = getActivity().getLayoutInflater().inflate(R.layout.liste_vide, null);			
		((TextView)v.findViewById(R.id.message)).setText(message);
		return v;
	}	


	/**
	 * Gère l'affichage d'un message d'attente
	 */
	protected void afficherChargement(boolean chargementEnCours){
		if(chargementEnCours){
			// The overlay appears only while refreshManager is visible. Removing it first avoids
			// adding a view that already has a parent, which Android rejects with
			// IllegalStateException.
			if(refreshManager.isVisible()){
				content.removeView(chargement);
				content.addView(chargement, params);
				content.invalidate();
			}
			messageTextView.setVisibility(View.GONE);
		}
		else{
			// Removing a view that is not a child is harmless, so this works even if the overlay
			// was never shown.
			content.removeView(chargement);
			messageTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Démarre l'activité FicheMatch
	 * @param m : match à afficher
	 */
	public void startFicheMatchActivity(Match m){
		Intent intent = new Intent(this.getActivity(), FicheMatchActivity.class);
		intent.putExtra("sport", sport.getId());			
		// The extras carry the sport id and the Match object under the keys "sport" and "match".
		intent.putExtra("match", m); 			
		startActivity(intent);
	}

}
