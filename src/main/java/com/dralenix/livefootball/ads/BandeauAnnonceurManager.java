/*
 * Rotates banner ads in a ViewGroup, trying ad sources in the order of a queue copied from Cache.
 * A failure moves on to the next source, while a success shows the banner and starts a timer
 * thread. When the timer expires, a FICHE screen pauses and clears its banner, while an AUTRE
 * screen starts again from the head of the queue. Lifecycle calls are forwarded to each banner
 * controller.
 */
package com.dralenix.livefootball.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Publicite;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class BandeauAnnonceurManager implements AnnonceurController.CustomAdListener{

	/**
	 * FICHE shows one banner for 10 seconds and then pauses; AUTRE keeps rotating.
	 */
	public enum TypeActivite {
        FICHE,
		AUTRE
    }

	private Activity activity;
	/**
	 * Order in which ad sources are tried; iterator walks it during one pass and is reset by
	 * proceed.
	 */
	private Queue<TypeAnnonceur> pile = new LinkedList<TypeAnnonceur>();
	private HashMap<TypeAnnonceur, BanniereController> annonceurs;
	private Iterator<TypeAnnonceur> iterator;
	private ViewGroup vue;
    private Publicite publicite;
    private long sleepTime;
    /**
     * Set by onPauseActivity and cleared by proceed; while it is true, loadNextAnnonceur loads
     * nothing and startThread does not start the timer.
     */
    private boolean stopLoader;
    private TypeActivite typeActivite;

    private Thread thread;

    public Queue<TypeAnnonceur> getPile() {
        return pile;
    }

    /**
     * Copies the queue into a new list, so later changes to the cached queue are not seen here;
     * null gives an empty queue.
     */
    private void setPile(Queue<TypeAnnonceur> pile) {
        this.pile = new LinkedList<TypeAnnonceur>();
        if (pile != null) {
            for (iterator = pile.iterator(); iterator.hasNext();) {
                this.pile.add(iterator.next());
            }
        }
    }

    private void setVue(ViewGroup vue) {
        this.vue = vue;
    }

    Runnable sleepRunnable = new Runnable() {

        @Override
        public void run() {
            // Loops until an absolute deadline because wait can return early; an interrupt does
            // not shorten the wait but causes the UI step to be skipped.
            long endTime = System.currentTimeMillis() + sleepTime;
            boolean interruption = false;
            while (System.currentTimeMillis() < endTime) {
                synchronized (this) {
                    try {
                        long remaining = endTime - System.currentTimeMillis();
                        if (remaining > 0) {
                            wait(remaining);
                        }
                    } catch (InterruptedException e) {
                    	interruption = true;
                    }
                }
            }
            if (!interruption)
            {
	            // Il faut enlever la vue 
	            // On revient sur le thread de l'UI
	            activity.runOnUiThread( new Runnable() {
					@Override
					public void run() {
						switch ( typeActivite ) {
							case FICHE:
								onPauseActivity();
								break;
							case AUTRE:
								proceed();
								break;
						}
					}
				});
            }
        }
    };

    public BandeauAnnonceurManager(Activity activity, ViewGroup vue, TypeActivite typeActivite)
    {
        this.activity = activity;
        setPublicite(Cache.getInstance(activity).publiciteBandeau);
        setPile(Cache.getInstance(activity).pileAnnonceurBandeau);
        setVue(vue);
        this.typeActivite = typeActivite;
        
        switch ( typeActivite )
        {
        	case FICHE :
        		{
        			sleepTime = 10 * 1000;
        		}
        		break;
        	case AUTRE:
        		{
        			// A configured display time in seconds takes priority, for example 20 gives
        			// 20000 ms; zero or no publicite falls back to 35 seconds.
        			if ( publicite != null && publicite.getTempsAffichage() != 0 )
        			{
        				sleepTime = publicite.getTempsAffichage() * 1000;
        			}
        			else
        			{
        				sleepTime = 35 * 1000;
        			}
        		}
        		break;
        }

        initAllAnnonceurs();
    }

    private void initAllAnnonceurs() {
        annonceurs = new HashMap<TypeAnnonceur, BanniereController>();
        // Only these two sources have controllers; a queue entry of any other type makes
        // nextAnnonceur return null, which ends the pass.
        annonceurs.put(TypeAnnonceur.INTERNE, new DraleNixBanniereController(activity, publicite, this));
        annonceurs.put(TypeAnnonceur.ADMOB, new AdMobBanniereController(activity, this));
    }

    private synchronized void startThread() {
        // Interrupting the running timer makes it skip its UI step; thread is null afterwards, so
        // a fresh Thread is always built.
        stopThread();
        if (thread == null) {
            thread = new Thread(sleepRunnable);
        }        
        if (!stopLoader) {
            thread.start();
        }        
    }

    private synchronized void stopThread() {
        if (thread != null) {
            Thread copy = thread;
            thread = null;            
            copy.interrupt();
        }        
    }

    private AnnonceurController nextAnnonceur() {
        AnnonceurController result = null;
        if ((iterator != null) && (iterator.hasNext())) {
            result = annonceurs.get(iterator.next());
        }
        return result;
    }

    private void loadNextAnnonceur() {
    	// Clears the old banner first, so the view stays empty while an ad loads.
    	vue.removeAllViews();
        AnnonceurController annonceur = nextAnnonceur();
        if ((annonceur != null) && (!stopLoader)) {
            annonceur.loadAd();
        }
    }

    /**
     * Enregistre la publicité.
     * @param publiciteBandeau la publicite
     */
    private void setPublicite(Publicite publiciteBandeau) {
        this.publicite = publiciteBandeau;
    }

    private void proceed() {
        stopLoader = false;
        iterator = pile.iterator();
        loadNextAnnonceur();
    }

    // Start
    public void onStartActivity() {
        for (Map.Entry<TypeAnnonceur, BanniereController> entry : annonceurs.entrySet()) {
            entry.getValue().onStart();
        }
    }

    // Resume
    public void onResumeActivity() {
        for (Map.Entry<TypeAnnonceur, BanniereController> entry : annonceurs.entrySet()) {
            entry.getValue().onResume();
        }
        proceed();
    }

    // Destroy
    public void onDestroyActivity() {
        for (Map.Entry<TypeAnnonceur, BanniereController> entry : annonceurs.entrySet()) {
            entry.getValue().onDestroy();
        }
    }

    public void onStopActivity() {
        for (Map.Entry<TypeAnnonceur, BanniereController> entry : annonceurs.entrySet()) {
            entry.getValue().onStop();
        }
    }

    public void onPauseActivity() {
        // Stops the timer, blocks further loads and timer starts until proceed runs, and empties
        // the view before pausing the controllers.
        stopThread();
        stopLoader = true;
        vue.removeAllViews();
        for (Map.Entry<TypeAnnonceur, BanniereController> entry : annonceurs.entrySet()) {
            entry.getValue().onPause();
        }
    }

	@Override
	public void onFailedToReceiveAd() {
		// On revient sur le thread de l'UI
        activity.runOnUiThread( new Runnable()
    	{

			@Override
			public void run() {
				// The UI thread is needed because loadNextAnnonceur edits the view; after the last
				// source fails, the view stays empty.
				loadNextAnnonceur();
			}

        });
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onReceiveAd(TypeAnnonceur type, final View banniere) {
		// On revient sur le thread de l'UI
		activity.runOnUiThread(new Runnable()
    	{

			@Override
			public void run() {
				// The banner replaces whatever is shown and restarts the display timer; the type
				// argument is not used, and any exception is logged instead of thrown.
				try
				{
					vue.removeAllViews();
					vue.addView(banniere);
		            startThread();
				}
				catch (Exception e)
				{
					Log.e("LiveFootball", "", e);
				}
			}
        });
	}
	
}
