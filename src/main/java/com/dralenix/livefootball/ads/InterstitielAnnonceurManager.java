/*
 * Runs a waterfall of interstitial advertisers. process fetches the application parameters in an
 * AsyncTask, takes the advertiser queue from the Cache and, on application opening, calls
 * loadInterstitiel. That method builds one controller per supported type and tries them in queue
 * order. Controllers report back through the CustomAdListener methods here: a failure moves to the
 * next advertiser, a success records which advertiser loaded and when, and a close ends the run.
 * Callers poll isActif and isAdLoaded to learn whether the run is over.
 */
package com.dralenix.livefootball.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Publicite;
import com.dralenix.livefootball.services.WebServices;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class InterstitielAnnonceurManager implements AnnonceurController.CustomAdListener {
	/**
	 * Queue temporaire contenant les annonceurs
	 */
	private Queue<TypeAnnonceur> pile = new LinkedList<TypeAnnonceur>();
	
	private HashMap<TypeAnnonceur, InterstitielController> annonceurs;
	private Iterator<TypeAnnonceur> iterator;
	/**
	 * Set true by onReceiveAd and never cleared within this class.
	 */
	protected boolean adLoader;
	private boolean isActif;
	/**
	 * In milliseconds: 5 seconds after the internal ad reports success, isAdLoaded returns true
	 * even if the popup is still open.
	 */
	public static final int TIMER = 5000; 
	
	/**
	 * Donnees de publicite
	 */
	private Publicite publicite;
	private long startTime;
	private TypeAnnonceur mAnnonceur;
	
	public Queue<TypeAnnonceur> getPile() {
		return pile;
	}
	
	public void setPileAnnonceurs(Queue<TypeAnnonceur> pile) {
		this.pile = pile;
	}
	
	/**
	 * Parametre le debut du chargement d'une annonce publicitaire
	 * @param annonceur Le nom de l'annonceur
	 */
	private void setAdLoader(TypeAnnonceur annonceur) {
		// Records the start time that isAdLoaded measures against for the internal advertiser.
		startTime = System.currentTimeMillis();
		adLoader = true;
		mAnnonceur = annonceur;
	}
	
	private Activity mActivity;
	private View contentView;
	
	private void initAnnonceur() {
		annonceurs = new HashMap<TypeAnnonceur, InterstitielController>();
		// The internal controller receives publicite at construction, so setPublicite has to be
		// called before loadInterstitiel for that ad to be used.
		annonceurs.put(TypeAnnonceur.INTERNE, new DraleNixInterstitielController(mActivity, publicite, contentView, this));
		annonceurs.put(TypeAnnonceur.ADMOB, new AdMobInterstitielController(mActivity, this));
	}
	
	public InterstitielAnnonceurManager(Activity activity, View contentView) {
		super();
		this.mActivity = activity;
		this.contentView = contentView;
	}
	
    /**
     * Charge l'interstitiel en utilisant les differents
     * annonceurs referencees dans la classe
     */
	final void loadInterstitiel() {
		// A null queue marks the manager inactive and loads nothing.
		if(pile != null) {
			isActif = true;
	        // A fresh iterator and new controllers on each call, so calling again restarts from
	        // the head of the queue.
	        iterator = pile.iterator();
	        initAnnonceur();
			loadNextAnnonceur();
		} else {
			isActif = false;
		}
	}
	

	/**
	 * Parcours les differents annonceurs referencees de maniere iteree
	 * @return Le nouveau type d'annonceur
	 */
	private AnnonceurController nextAnnonceur() {
		// Null when the queue is exhausted, and also when a queued type has no entry in the map;
		// either way the run ends.
		return iterator.hasNext() ? annonceurs.get(iterator.next()) : null;
	}
	
	/**
	 * Parcours les differents annonces publicitaires
	 */
	private void loadNextAnnonceur() {
		// Called once at the start and again after every failure, so advertisers are tried one at
		// a time.
		AnnonceurController annonceur = nextAnnonceur();
		if (annonceur != null) {
			annonceur.loadAd();
		} else {
			isActif = false;
		}
	}
	
	/**
	 * Lors de la fermeture de l'activite
	 */
	public void destroy() {
		if (annonceurs != null) {
			// Pour chaque annonceur on execute leur fonction de fermeture
			for (Map.Entry<TypeAnnonceur, InterstitielController> entry : annonceurs.entrySet()) {
				// The internal controller dismisses its popup here.
				entry.getValue().onDestroy();
			}
		}
	}

	/**
	 * @return Determine si le manager est encore actif ou a cesse de parcourir les annonceurs 
	 * retournant toujours un echec
	 */
	public boolean isActif() {
		return isActif;
	}
	
	/**
	 * Determine si le chargement publicitaire est fini
	 * @return si le chargement publicitaire est finit
	 */
	public boolean isAdLoaded() {
		boolean result;
		if (mAnnonceur != null) {
			switch (mAnnonceur) {
			case ADMOB:
			case MBRAND:
			case MADVERTISE:
			case ADTRIPLE:
			case ADMARVEL:
			case MNG:
				// External networks count as loaded only once an ad was received and the run has
				// ended.
				result = (adLoader && !isActif) ? true : false;
				break;
			case INTERNE:
				// For example, if the internal ad is received at t = 1000, the result is false at
				// t = 4000 with the popup open and true at t = 6000. Closing the ad earlier makes
				// it true at once.
				result = (adLoader && ((System.currentTimeMillis() - startTime) >= TIMER || !isActif)) ? true : false;
				break;
			default:
				result = isActif ? false : true;
				break;
			}
		} else {
			// No ad received yet: loading counts as finished only when the run is inactive,
			// because the queue is null or exhausted.
			result = !isActif ? true : false;
		}
		return result;
	}
	
	/**
	 * Donnees de publicites
	 */
	public void setPublicite(Publicite pub) {
		this.publicite = pub;
	}
	
	/**
	 * Recupere les annonceurs et les differents informations de publicite
	 */
	public void process(boolean ouvertureApplication) {
        AsyncHttpTask asyncHttpTask = new AsyncHttpTask(mActivity, this, ouvertureApplication);
        // From Honeycomb on, AsyncTasks run serially by default; the thread pool executor keeps
        // this task from waiting behind others. Older releases use execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncHttpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActivity);
        } else {
                asyncHttpTask.execute(mActivity);
        }
	}

	static class AsyncHttpTask extends AsyncTask<Activity, Void, Void> {
			Activity activity;
			InterstitielAnnonceurManager interstitielManager;
			boolean ouvertureApplication;

        @Override
        protected void onPreExecute() {
                super.onPreExecute();
                // Le chargement commence, on previent l'application
				Cache.getInstance(activity.getApplicationContext()).parametreApplication.setLoadingParametres(true);
        }

        @Override
        protected Void doInBackground(Activity... params) {
        	// The return value is ignored; onPostExecute reads the advertiser queue from the Cache
        	// instead.
        	WebServices.getParametres(params[0], Cache.getInstance(activity.getApplicationContext()).idLangue);
			return null;
        }

        /**
         * Remplir les advertise
         */
        @Override
        protected void onPostExecute(Void result) {
        	super.onPostExecute(result);
			// Le chargement est fini, on previent l'application
			if(Cache.getInstance(activity.getApplicationContext()) != null) {
				Cache.getInstance(activity.getApplicationContext()).parametreApplication.setLoadingParametres(false);
				Cache.getInstance(activity.getApplicationContext()).parametresSTLoaded = true;
			}
			// The queue may be null; loadInterstitiel then only marks the manager inactive.
			interstitielManager.setPileAnnonceurs(Cache.getInstance(activity.getApplicationContext()).pileAnnonceurInterstitiel);       
			// onPostExecute already runs on the UI thread, so runOnUiThread executes the runnable
			// at once.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (activity.getApplicationContext() != null) {
						// Only an application opening starts the interstitial; otherwise the
						// parameters are just refreshed.
						if (ouvertureApplication) {
							interstitielManager.loadInterstitiel();
						}
					}
				}
			});
        }
        
        public AsyncHttpTask(Activity activity, InterstitielAnnonceurManager interstitielManager, boolean ouvertureApplication) {
        	super();
        	this.activity = activity;
        	this.interstitielManager = interstitielManager;
        	this.ouvertureApplication = ouvertureApplication;
        }
	}
	
	@Override
	public void onFailedToReceiveAd() {
		// Moves to the next advertiser; when none remain, isActif becomes false.
		loadNextAnnonceur();
	}

	@Override
	public void onReceiveAd(TypeAnnonceur annonceur, View banniere) {
		setAdLoader(annonceur);
	}

	@Override
	public void onAdClosed() {
		// Ends the run, which lets isAdLoaded return true for advertisers that have loaded.
		this.isActif = false;
	}
}
