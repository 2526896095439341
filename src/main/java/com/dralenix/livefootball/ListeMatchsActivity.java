/*
 * Shows one football tab as an expandable list of matches grouped by country and championship: tab
 * 0 lists results and tab 2 lists forecasts, picked from the "onglet" intent extra. onCreate
 * chooses the view type, adapter and date navigation for the tab, and hands the two thread
 * factories below to a RefreshManager. Each load posts runInUIThreadStartWS, which shows a loading
 * overlay and fetches matches on a worker thread into listeMatch and incomplet, then posts
 * runInUIThread to draw the list or report an error. The refreshManager visible flag is true only
 * while a load started by onResume is pending, and it selects a silent refresh path once a list
 * exists. onResume and onPause start and stop the ads, analytics and periodic refresh.
 */
package com.dralenix.livefootball;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.adapter.ListeMatchAdapter;
import com.dralenix.livefootball.adapter.ListePronoMatchFootAdapter;
import com.dralenix.livefootball.adapter.MyExpandableListAdapter;
import com.dralenix.livefootball.ads.BandeauAnnonceurManager;
import com.dralenix.livefootball.ads.InterstitielAnnonceurManager;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.comparator.ComparatorMatchByOrdreChamp;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.services.CacheServices;
import com.dralenix.livefootball.services.ProxyServices;
import com.dralenix.livefootball.services.WebServices;
import com.dralenix.livefootball.views.MyTextSwitcher;
import com.dralenix.livefootball.views.NavigationView;
import com.dralenix.livefootball.views.Vue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class ListeMatchsActivity extends FragmentActivity implements RefreshActivity
{
	/**
	 * Key into sport.timeCacheByView, fixed by the tab in onCreate; it picks the cache timing that
	 * the loaders and the refresh loop use.
	 */
	private Vue.TypeVue vue;
	private String title, onglet;
	private RelativeLayout.LayoutParams params;
	/**
	 * Read from the "onglet" extra, with -1 when the extra is absent; only 0 (results) and 2
	 * (forecasts) get an adapter and navigation.
	 */
	private int ongletId;
	private LiveFootball application;
	private RelativeLayout list;
	private ExpandableListView listView;
	/**
	 * Written by the worker thread in runInUIThreadStartWS and read on the UI thread in
	 * startDrawView; the results tab reuses a non-null list for in-place refreshes.
	 */
	private ArrayList<Match> listeMatch;
	private View chargement;
	private RefreshManager refreshManager;
	private Sport sport;
	/**
	 * Set by the worker thread when no list could be obtained; runInUIThread reads it, then resets
	 * it before showing the error toast.
	 */
	private boolean incomplet;
	/**
	 * -1 when no category extra is given, which makes the results tab use the all-matches view
	 * type.
	 */
	private long categorieId;
	private LinearLayout navigation;
    private BandeauAnnonceurManager bandeauManager;
    private InterstitielAnnonceurManager interstitielManager;
	
	private NavigationView navigationManager;
	private MyExpandableListAdapter<Match> adapter;
	
	private TextSwitcher pubDefilant;
	
	/**
	 * Created on the thread that builds the activity, so runnables posted to it from worker
	 * threads run on the UI thread.
	 */
	private final Handler uiThreadCallback = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.view_simple);
	    
	    //Action Bar
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    
		//Cache chargement
	    if (!Cache.isApplicationLoaded())
	    {
	    	Cache.newInstance(getApplicationContext());
	    	Cache.loadAllFavorites(this, (LiveFootball) getApplication());
	    }
 
		list = (RelativeLayout) findViewById(R.id.List);
		navigation = (LinearLayout) findViewById(R.id.Navigation);
		chargement = LayoutInflater.from(this).inflate(R.layout.chargement, null);
		// Fill-parent parameters make the loading view cover the whole list area whenever it is
		// added.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT); 
		
    	pubDefilant = (MyTextSwitcher) findViewById(R.id.pubDeroulant);
    	pubDefilant.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) 
        	{
        		// The scrolling ad opens a browser only when the current ad carries a web URL;
        		// otherwise the click is ignored.
        		if (Cache.getInstance(getApplicationContext()).publiciteDefilante.getUrlWeb() != null)
        		{
        			Intent i = new Intent("android.intent.action.VIEW");
    				i.setData(Uri.parse(Cache.getInstance(getApplicationContext()).publiciteDefilante.getUrlWeb()));
    				startActivity(i);
        		}
        	}
		});
    	
    	// Built before the tab setup because each NavigationView receives this manager.
    	refreshManager = new RefreshManager(getRefreshThreadManager(), getRefreshThreadCarrying());

		this.bandeauManager = new BandeauAnnonceurManager(this, (LinearLayout) findViewById(R.id.bandeaupub), BandeauAnnonceurManager.TypeActivite.AUTRE);
		ongletId = getIntent().getIntExtra("onglet", -1);
		categorieId = getIntent().getLongExtra("categorieId", -1);
		application = (LiveFootball) getApplication();
		
		if (ongletId != -1)
		{
			switch (ongletId)
			{
				case 0:
					vue = categorieId == -1?Vue.TypeVue.LISTE_MATCH_RES_ALL :Vue.TypeVue.LISTE_MATCH_RES;
					title = getString(R.string.resultat);
					onglet = Constants.Flurry.ONGLET_RESULTATS;
					// Only the results tab stamps the cache delta time with the current time.
					Cache.getInstance(getApplicationContext()).deltaT = System.currentTimeMillis();
					sport = Cache.getInstance(getApplicationContext()).football;
					adapter = new ListeMatchAdapter(this, new ArrayList<>(), new ArrayList<>(), sport);
					
					// The country filter is stored on the shared Sport object, and onDestroy sets
					// it back to -1.
					sport.idPaysSelectionne = categorieId;
					navigationManager = new NavigationView(this, sport, refreshManager, ongletId);
					navigation.addView(navigationManager);
					navigationManager.showBoutonCalendrier();
					navigationManager.setText(DataHelper.getDateValue(this, sport.dateResultatCourante, ongletId));
					// Results are marked threadable and forecasts are not; onResume starts the
					// periodic manager thread only for results.
					refreshManager.setThreadable(true);
					
					break;
				case 2:
					vue = Vue.TypeVue.LISTE_MATCH_PRO;
					title = getString(R.string.previsions);
					onglet = Constants.Flurry.ONGLET_PRONOSTICS;
					
					sport = Cache.getInstance(getApplicationContext()).football;
					adapter = new ListePronoMatchFootAdapter(this, new ArrayList<>(), new ArrayList<>(), sport);
					
					sport.idPaysSelectionne = categorieId;
					navigationManager = new NavigationView(this, sport, refreshManager, ongletId);
					navigation.addView(navigationManager);
					navigationManager.showBoutonCalendrier();
					navigationManager.setText(DataHelper.getDateValue(this, sport.datePronosticCourante, ongletId));
					refreshManager.setThreadable(false);
					break;
			}
		}
		
		listView = new ExpandableListView(this);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
			{
				// Opens the detail screen for the tapped match; returning true marks the click as
				// handled.
				startFicheMatchActivity((Match) adapter.getChild(groupPosition, childPosition));
				return true;
			}
		});
		listView.setChildDivider(getResources().getDrawable(R.drawable.divider));
		listView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		// A zero cache colour hint keeps the list background from turning dark while scrolling.
		listView.setCacheColorHint(0);
		list.addView(listView);
		
		getActionBar().setTitle(title);
		
		//Initialisation interstitiel
		this.interstitielManager = new InterstitielAnnonceurManager(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        this.interstitielManager.setPublicite(Cache.getInstance(getApplicationContext()).publiciteInterstitiel);
        this.interstitielManager.setPileAnnonceurs(Cache.getInstance(getApplicationContext()).pileAnnonceurInterstitiel);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		this.bandeauManager.onStartActivity();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		//Bandeau annonceur
		this.bandeauManager.onResumeActivity();
		
		//Interstitiel
		this.interstitielManager.process(MyLifeCycleHandler.isFromBackground());
		
		//Flurry
		HashMap<String, String> parameterKey = new HashMap<String, String>();
		// The page name sent to Flurry takes the form "<tab> - <LISTE_DES_MATCHS>".
		parameterKey.put(Constants.Flurry.Page, onglet + " - " + Constants.Flurry.LISTE_DES_MATCHS);
		FlurryAgent.logEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE + " " + getString(R.string.football), parameterKey);
		FlurryAgent.logEvent("PageView");
		
		Cache.checkLocalApp(((LiveFootball)getApplication()));
		
		
		// Visible is set before the load starts, so the load shows the loading overlay and the
		// results tab fetches a full list instead of refreshing listeMatch in place.
		refreshManager.setVisible(true);
		refreshManager.startThreadExecutant();
		
		if (ongletId == 0)
		{
			// When the results screen follows today, the current date is reset to today's
			// formatted date, so resuming on a later day shows that day.
			if (sport.todayResultat)
			{
				sport.dateResultatCourante = DataHelper.getDateFormat().format(new Date());
			}
			navigationManager.setText(DataHelper.getDateValue(this, sport.dateResultatCourante, ongletId));
			// Periodic refresh runs only when the displayed results date is today; past dates are
			// loaded once.
			if (DataHelper.isToday(sport.dateResultatCourante))
			{
				refreshManager.startThreadManager();	
			}
		}
		else if (ongletId == 2)
		{
			if (DataHelper.isToday(sport.datePronosticCourante))
			{
				sport.datePronosticCourante = DataHelper.getDateFormat().format(new Date());
			}
			navigationManager.setText(DataHelper.getDateValue(this, sport.datePronosticCourante, ongletId));
		}
		
		// The scrolling ad starts here and stops in onPause.
		Cache.getInstance(getApplicationContext()).publiciteDefilante.startDefilement(this, pubDefilant);
	}
	
	@Override
	protected void onDestroy()
    {
    	super.onDestroy();
    	// Clears the country filter so the shared Sport object does not keep this screen's
    	// selection.
    	sport.idPaysSelectionne = -1;
    	this.bandeauManager.onDestroyActivity();
    	this.interstitielManager.destroy();
    }
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		this.bandeauManager.onStopActivity();
	}
	
	/**
	 * Returns a new refresh loop thread: while no load is running, it sleeps for the rest of the
	 * interval and then starts a load.
	 */
	public Thread getRefreshThreadManager() 
    {
    	return new Thread() 
    	{
    		@Override
    		public void run() 
    		{
    			try 
    			{
    				while(!isInterrupted())
    				{
    					if (!refreshManager.isExecuteCarryingThread())
    					{
    	    				// Sleep time is the interval minus what getDeltaT returns; with an
    	    				// interval of 30000 and a getDeltaT result of 12000, the thread sleeps
    	    				// 18000 ms.
    	    				Thread.sleep(Cache.getInstance(ListeMatchsActivity.this.getApplicationContext()).interval - sport.timeCacheByView.get(vue).getDeltaT(Cache.getInstance(ListeMatchsActivity.this.getApplicationContext()).interval));
    	    				
    	    				// Rechecks the flag after waking so an interrupt that arrives during
    	    				// the sleep does not start a load.
    	    				if (!isInterrupted())
    	    				{
    	    					refreshManager.startThreadExecutant();
    	    				}	
    					}
    				}
    			} 
    			catch (InterruptedException e) 
    			{
    				// Restores the interrupt status cleared by the exception; run then returns and
    				// the loop ends.
    				interrupt();
    			}
    		}
    	};
    }
    
    /**
     * Each call builds a new thread whose only work is to post the load runnable to the UI thread,
     * because the overlay must be changed there.
     */
    public Thread getRefreshThreadCarrying() 
    {
    	return new Thread() 
    	{
    		public void run() 
    		{
    			uiThreadCallback.post(runInUIThreadStartWS);
    		}
    	};
    }
    
    final Runnable runInUIThreadStartWS = new Runnable() 
    {
    	public void run() 
    	{
    		if (refreshManager.isVisible()) 
    		{
	    		// The overlay is removed before being added again because a view that already has
	    		// a parent cannot be added a second time.
	    		list.removeView(chargement);
	    		list.addView(chargement, params);
	    		list.invalidate();
    		}
    		
    		// Favourites and match lists are loaded on a separate thread so network or cache
    		// access does not block the UI thread.
    		new Thread() 
    		{
    			public void run() 
    			{
    				Cache.getInstance(ListeMatchsActivity.this.getApplicationContext()).loadMyFavorites(application, sport);
    				
    				switch (ongletId)
    				{
    					case 0:
    						// A silent refresh (list present, not visible) updates listeMatch in
    						// place through WebServices, resets the view's time cache, and writes
    						// the list back to the cache; otherwise a full list is fetched through
    						// ProxyServices.
    						if (listeMatch != null && !refreshManager.isVisible())
    						{
    							WebServices.refreshListeDesMatchs(getApplicationContext(), listeMatch, sport.id, Cache.getInstance(getApplicationContext()).idLangue, '0', categorieId, sport.timeCacheByView.get(vue));
    							sport.resetTimeCache(vue);
    							CacheServices.majListeMatchs(application, listeMatch, sport.id, Cache.getInstance(getApplicationContext()).idLangue, '0', categorieId, sport.dateResultatCourante, sport.timeCacheByView.get(vue));
    						}
    						else
    						{
		    					listeMatch = ProxyServices.getListeDesMatchs(application, sport.id, Cache.getInstance(getApplicationContext()).idLangue, '0', categorieId, sport.dateResultatCourante, !refreshManager.isVisible(), Cache.getInstance(getApplicationContext()).interval, sport.timeCacheByView.get(vue));  
    						}
    						break;
    					case 2:
    						ArrayList<Match> liste = ProxyServices.getListeDesMatchsPronostics(application, sport.id, categorieId, Cache.getInstance(getApplicationContext()).idLangue, sport.datePronosticCourante, Cache.getInstance(getApplicationContext()).interval, sport.timeCacheByView.get(vue));
    						// Cleared first so that a null fetch or an empty category filter
    						// leaves listeMatch null and is reported as incomplete.
    						listeMatch = null;
    						if (liste != null)
    						{
    							listeMatch = DataHelper.getListeMatchForCategorie(categorieId, liste, sport.id);
    							if (listeMatch != null)
    							{
    	    						Collections.sort(listeMatch, new ComparatorMatchByOrdreChamp());
    							}
    						}
    						break;
    				}
    				
    				// A null list after either branch marks the load as failed for runInUIThread.
    				incomplet = listeMatch == null;
    				uiThreadCallback.post(runInUIThread);
    			}
    		}.start();
    	};
    };
    
    /**
     * Finishes a load on the UI thread: it removes the overlay, shows the error toast or draws the
     * list, and then clears visible so later loads take the silent refresh path.
     */
    final Runnable runInUIThread = new Runnable() 
    {
    	public void run() 
    	{
    		list.removeView(chargement);
    		
    		if (incomplet)
    		{
    			incomplet = false;
    	    	notifyRefreshError();
    		}
    		else
    		{
    			startDrawView();
    		}
			
			refreshManager.stopExecutant();
			refreshManager.setVisible(false);
    	}
    };
 
	/**
	 * A null list draws nothing, and an empty list closes the activity; otherwise the adapter is
	 * refilled and every group is expanded.
	 */
	private void startDrawView() 
	{
		if (listeMatch != null)
		{
			if (listeMatch.size() > 0)
			{
				adapter.clear();
				
				// The list is sorted by country, then championship, then match before it is added,
				// so the adapter receives items in that order whatever order the loader left.
				Collections.sort(listeMatch, Match.Order.getComparator(Match.Order.ByPays, Match.Order.ByChamp, Match.Order.ByMatch));
				for (Match match : listeMatch)
				{
					adapter.addItem(match);
				}

				if (this.adapter.getGroupCount() > 0)
				{
					for (int j = 0; j < this.adapter.getGroupCount(); j++)
					{
					    this.listView.expandGroup(j);
					}
				}
				
				// Notified after the items are added and the groups are expanded, so the list
				// redraws once with the final contents.
				adapter.notifyDataSetChanged();
			}
			else
			{
				this.finish();
			}
		}
	}
	
	/**
	 * Lance une activité permettant de voir le détail d'un match
	 */
	public void startFicheMatchActivity(Match match)
	{
		Intent intent = new Intent(this, FicheMatchActivity.class);
		// The detail screen receives the sport id and the match object as extras.
		intent.putExtra("sport", sport.getId());
		intent.putExtra("match", match);
		
		ListeMatchsActivity.this.startActivity(intent);
	}

	public void notifyRefreshError()
	{
    	Toast.makeText(this, getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		this.bandeauManager.onPauseActivity();
		// Stops the periodic refresh while the screen is hidden; onResume starts it again when the
		// conditions hold.
		refreshManager.stopManager();
		
		Cache.getInstance(getApplicationContext()).publiciteDefilante.stopDefilement();
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
	{
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_commun, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
		HashMap<String, String> parameterKey;
        
        switch (item.getItemId()) 
        {
	        case android.R.id.home:
	        	this.finish();
	        	return true;
	        case R.id.modifier:
	        {
	        	Intent gestion = new Intent(ListeMatchsActivity.this, GestionFavoris.class);
	        	gestion.putExtra("sport", sport.id);
	        	// Request code 1000 is matched in onActivityResult when the favourites screen
	        	// returns.
	        	ListeMatchsActivity.this.startActivityForResult(gestion, 1000);
	        	return true;
	        }
	        case R.id.parametres:
			{
				parameterKey = new HashMap<String, String>();
				parameterKey.put(Constants.Flurry.Sport, getString(R.string.football));
	        	FlurryAgent.logEvent(Constants.Flurry.PARAMETRES, parameterKey);
	        	
	        	Intent intent = new Intent(this, Parametres.class);
	        	intent.putExtra("sport", sport.id);
	        	ListeMatchsActivity.this.startActivity(intent);
				return true;
			}
			case R.id.inviter:
			{
				final Handler handler = new Handler();
				// Posting with a zero delay runs the share chooser after the menu callback has
				// returned.
				handler.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sujet_email));
						i.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_facebook));
						ListeMatchsActivity.this.startActivity(Intent.createChooser(i, getString(R.string.menu_inviter))); 
					}
				}, 0);
				
				return true;
			}
			case R.id.commenter: 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the store page of this app, built from the package name.
				intent.setData(Uri.parse("http://market.android.com/details?id=" + ListeMatchsActivity.this.getApplicationContext().getPackageName()));
				ListeMatchsActivity.this.startActivity(intent);
				return true;
			}
			case R.id.signalerBug: 
			{
				//Flurry
				parameterKey = new HashMap<String, String>();
				parameterKey.put(Constants.Flurry.Action, Constants.Flurry.SIGNALER_UN_BUG);
				FlurryAgent.logEvent(Constants.Flurry.OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT, parameterKey);
				
				PackageInfo pinfo = null;
				try 
				{
					// If the package lookup fails, pinfo stays null and the version field in the
					// subject is left empty.
					pinfo = ListeMatchsActivity.this.getPackageManager().getPackageInfo(getPackageName(),0);
				} 
				catch (PackageManager.NameNotFoundException e1) 
				{
					e1.printStackTrace();
				}
				// The subject gets bracketed fields for device and app, for example "[Version
				// 2.1][Maker Model][Android 9][Token ...][Langue 1] ".
				String sujetMail = new StringBuilder()
				.append("[Version ").append(pinfo != null ? pinfo.versionName : "").append("]")
				.append("[").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("]")
				.append("[Android ").append(Build.VERSION.RELEASE).append("]")
				.append("[Token ").append(com.dralenix.livefootball.cache.Cache.getRegistrationID(ListeMatchsActivity.this.getApplicationContext())).append("]")
				.append("[Langue ").append(Cache.getInstance(ListeMatchsActivity.this.getApplicationContext()).idLangue).append("] ").toString();
	            
				String[] mail = {new String("feedback@mail.example")};
	            Intent emailIntent = new Intent(Intent.ACTION_SEND);
	            emailIntent.setType("plain/text");
	            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.sujet_email_bug) + " " + sujetMail);
	            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, mail);
	            ListeMatchsActivity.this.startActivity(emailIntent);
	            
				return true;
			}
	        default:
	        	// Returning false lets the framework handle menu items not listed above.
	        	return false;
        }
    }
	
	public void downloadTwitterPopup()
	{
		// Yes opens the store page of the Twitter app; No and cancelling only close the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.erreur)
		.setMessage(getString(R.string.erreur_twitter))
		.setPositiveButton(R.string.oui, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				
				Intent i = new Intent("android.intent.action.VIEW");
				String url = "https://play.google.com/store/apps/details?id=com.twitter.android";
	            i.setData(Uri.parse(url));
	            startActivity(i);
			}
		});
		builder.setNegativeButton(R.string.non, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 1000 from the favourites screen, with RESULT_OK, shows the toast;
		// other results are ignored.
		if ((requestCode == 1000) && (resultCode == RESULT_OK))
		{
			Toast.makeText(this, R.string.erreur_actualisation, Toast.LENGTH_SHORT).show();
		}
	}
}
