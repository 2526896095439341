/*
 * Shows a team's detail page: a header plus a ViewPager holding one fragment per tab id listed in
 * the team data. onCreate reads the team id, an optional championship id and the origin from the
 * Intent, attaches a hidden loading overlay, builds the header, the pager and the ad managers,
 * then runs a ControllerAsyncTask over this activity. That task reaches the activity through the
 * Controller hooks preExecute, callWebService and callbackToView. The isCanceled flag ties the
 * lifecycle to the task: onStop and onDestroy cancel a running task and set it, callWebService and
 * callbackToView then skip their work, and onStart launches a new task. Once data arrives,
 * callbackToView rebuilds the tab list, updates the pager count and hides the overlay.
 */
package com.dralenix.livefootball;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dralenix.livefootball.ads.BandeauAnnonceurManager;
import com.dralenix.livefootball.ads.InterstitielAnnonceurManager;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.FicheEquipe;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.services.WebServices;
import com.dralenix.livefootball.views.HeaderFicheEquipe;
import com.dralenix.livefootball.views.OngletFicheEquipeFragment;

import java.util.ArrayList;

public class FicheEquipeActivity extends FragmentActivity implements Controller {
	// Constantes
	
	// From d'acces a la fiche equipe.
	public static final int FROM_MATCH = 0;
	/**
	 * Values of the "from" Intent extra; in onCreate they only choose the action bar title.
	 */
	public static final int FROM_STATS = 1;
	public static final int FROM_SEARCH = 2;
	
	// Variables.
	
	private Sport sport;
	private int from;
	private FicheEquipe ficheEquipe;
	/**
	 * Tab ids shown by the pager, in display order; empty until callbackToView fills it from the
	 * team data.
	 */
	private ArrayList<Integer> listeOnglet;
	private Context context;
	
	private ViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	private HeaderFicheEquipe header;
	
	private PagerTabStrip sousOngletIndicator;
	
	// Le chargement et les params.
	private View chargement;
	private ViewGroup.LayoutParams params;
	
	// Les managers.
	private BandeauAnnonceurManager bandeauManager;
	private InterstitielAnnonceurManager interstitielManager;
	
	// Les threads.
	private AsyncTask<Void, Void, Void> mAsyncTask;
	/**
	 * True once a running load has been cancelled by onStop or onDestroy; onStart then relaunches
	 * the load.
	 */
	private boolean isCanceled;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fiche_equipe);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		context = this;
		// The header, the tab fragments and the favourites check all use the cache's football
		// sport.
		sport = Cache.getInstance(getApplicationContext()).football;
		
		// On charge les favoris s'il ne l'avait pas deja ete par un Intent.
		if (!Cache.isApplicationLoaded()) {
			// If the cache is not loaded yet, it is created and all favourites are loaded, which
			// callbackToView needs to set the favourite flag.
			Cache.newInstance(getApplicationContext());
			Cache.loadAllFavorites(this, (LiveFootball) getApplication());
		}
		
		// On cree le popup qui aura le role d'attendre en attendant que les donnees arrivent.
		chargement = LayoutInflater.from(this).inflate(R.layout.chargement, null);
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		((RelativeLayout)findViewById(R.id.root)).addView(chargement, params);
		// The overlay is attached once here; afterwards preExecute and callbackToView only toggle
		// its visibility.
		chargement.setVisibility(View.GONE);
		
		// On reinstancie l'equipe afin de charge les donnees d'ongles de presentation.
		ficheEquipe = new FicheEquipe();
		ficheEquipe.setId(getIntent().getExtras().getLong("idEquipe"));
		// A missing idChamp is stored as -1.
		if (getIntent().hasExtra("idChamp")) ficheEquipe.setIdChamp(getIntent().getLongExtra("idChamp", -1));
		else ficheEquipe.setIdChamp(-1);
		from = getIntent().getExtras().getInt("from");
		switch (from) {
			case FicheEquipeActivity.FROM_SEARCH:
				break;
			case FicheEquipeActivity.FROM_MATCH:
				if (getIntent().hasExtra("nomMatch")) getActionBar().setTitle(getIntent().getStringExtra("nomMatch"));
				else getActionBar().setTitle(getString(R.string.matchs));
				break;
			case FicheEquipeActivity.FROM_STATS:
				getActionBar().setTitle(getString(R.string.classement));
				break;
		}
		listeOnglet = new ArrayList<Integer>();
		// -1 means no tab selected yet; onPageSelected stores the real id.
		ficheEquipe.setIdOnglet(-1);
		
		// Le header.
		
		header =  (HeaderFicheEquipe)findViewById(R.id.Header);
		header.loadView();
		header.setSport(sport);
		header.setActivity(this);
		
		// Le viewPager.
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		sousOngletIndicator = (PagerTabStrip)findViewById(R.id.titlestrip);
		sousOngletIndicator.setTabIndicatorColor(getResources().getColor(R.color.Vert_Onglet));
		sousOngletIndicator.setDrawFullUnderline(true);
		
		// Les bandeaux.
		bandeauManager = new BandeauAnnonceurManager(this, (ViewGroup)findViewById(R.id.bandeaupub), BandeauAnnonceurManager.TypeActivite.FICHE);
		interstitielManager = new InterstitielAnnonceurManager(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		interstitielManager.setPublicite(Cache.getInstance(getApplicationContext()).publiciteInterstitiel);
		interstitielManager.setPileAnnonceurs(Cache.getInstance(getApplicationContext()).pileAnnonceurInterstitiel);

		// On lance le chargement des donnees.
		mAsyncTask = new ControllerAsyncTask(this).execute();
		// Cleared after execute; it turns true again only when onStop or onDestroy cancels a
		// running task.
		isCanceled = false;

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		bandeauManager.onStartActivity();
		// Le chargement interrompu par onStop est relance.
		if (isCanceled) {
			isCanceled = false;
			mAsyncTask = new ControllerAsyncTask(this).execute();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		bandeauManager.onStopActivity();
		// Only a task still RUNNING is cancelled; a finished one leaves isCanceled false, so
		// onStart does not reload.
		if (mAsyncTask != null && mAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			isCanceled = true;
			mAsyncTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bandeauManager.onDestroyActivity();
		interstitielManager.destroy();
		if (mAsyncTask != null && mAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			isCanceled = true;
			mAsyncTask.cancel(true);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		bandeauManager.onPauseActivity();
	}
	
	@Override
	protected void onResume() {
		// The interstitial is processed before super.onResume, with a flag saying whether the app
		// came back from the background.
		interstitielManager.process(MyLifeCycleHandler.isFromBackground());
		super.onResume();
		bandeauManager.onResumeActivity();
	}

	// Adapteur du viewPager.

	private class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Read when the adapter is built in onCreate, while listeOnglet is still empty, so the
		 * pager starts with no pages until setCount is called.
		 */
		private int count = listeOnglet.size();
		private OngletFicheEquipeFragment mCurrentFragment;


		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return count;
		}

		public OngletFicheEquipeFragment getCurrentFragment() {
			return mCurrentFragment;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Tracks the fragment currently shown, which getCurrentFragment returns.
			if (getCurrentFragment() != object) mCurrentFragment = ((OngletFicheEquipeFragment) object);
			super.setPrimaryItem(container, position, object);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Each page is a new fragment built for the tab id at that position.
			return OngletFicheEquipeFragment.newInstance(ficheEquipe, listeOnglet.get(position), sport.id);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = null;
			// Tab ids 14, 15 and 16 take the effectif, matchs and saison strings; any other id
			// gets a null title.
			switch(listeOnglet.get(position)){
			case 14: title = getString(R.string.effectif);break;
			case 15: title = getString(R.string.matchs);break;
			case 16: title = getString(R.string.saison);break;
			}
			return title;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}

	//callback après chaque changement de page
	private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener(){
		@Override
		public void onPageSelected(int page) {
			// Stores the selected page's tab id in the team data.
			if(ficheEquipe.getIdOnglet() != listeOnglet.get(page).intValue()) ficheEquipe.setIdOnglet(listeOnglet.get(page));
		}
	};

	@Override
	public void callWebService() {
		// Fills ficheEquipe through the web service; skipped once the task has been cancelled.
		if (!isCanceled) WebServices.getFicheEquipe(this.context, Cache.getInstance(this.context).idLangue, this.sport.getId(), ficheEquipe, false);
	}

	@Override
	public void callbackToView() {
		// Runs only with team data and no cancellation; when the team data is missing and the load
		// was not cancelled, the screen is left through onBackPressed.
		if (!isCanceled && ficheEquipe != null && ficheEquipe.getEquipe() != null) {

			synchronized (sport.listeFavoris) {
				// The favourite flag reflects whether the team id is in the favourites list, read
				// while holding that list's lock.
				if (Cache.getInstance(this.context).containsEquipeFavoris(ficheEquipe.getId(), sport.listeFavoris) != null) ficheEquipe.setFavorite(true);
				else ficheEquipe.setFavorite(false);
			}
			
			header.setFicheEquipe(ficheEquipe);
			header.initializeDataView();
			// The list is rebuilt only when its size differs from the team's tab ids, with season
			// tab 16 moved to the front, so tab ids [14, 15, 16] become [16, 14, 15].
			if (listeOnglet.size() != ficheEquipe.getIdOnglets().size()){
				listeOnglet = new ArrayList<Integer>();
				for(int i = 0; i < ficheEquipe.getIdOnglets().size(); i++){				
					// L'onglet saison est place en premier.
					if (ficheEquipe.getIdOnglets().get(i) == 16) listeOnglet.add(0, ficheEquipe.getIdOnglets().get(i));
					else listeOnglet.add(ficheEquipe.getIdOnglets().get(i));
				}
			}
			// The pager count follows listeOnglet, and notifyDataSetChanged then lets the pager
			// create the pages.
			pagerAdapter.setCount(listeOnglet.size());
			pagerAdapter.notifyDataSetChanged();
			chargement.setVisibility(View.GONE);
		} else if (!isCanceled && (ficheEquipe == null || ficheEquipe.getEquipe() == null)) onBackPressed();
	}

	@Override
	public void preExecute() {
		// Shows the loading overlay while data is loading.
		chargement.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home: {
			// The up button closes this activity; super is still called afterward.
			finish();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

}
