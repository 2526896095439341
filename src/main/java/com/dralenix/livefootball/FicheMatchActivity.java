/*
 * Shows the detail screen for one football match: a header plus a swipeable set of tabs whose list
 * comes from the web service. onCreate reads the intent extras to learn whether it has a whole
 * Match or only an id, builds the header and an empty pager, and sets up the ads. From onResume
 * the refresh manager runs a carrying thread that posts runInUIThreadStartWS. That runnable
 * fetches the match on a worker thread and posts runInUIThreadEndWS, which redraws the header,
 * passes match.getOnglets() to MyPagerAdapter.checkNotify, and then either stops refreshing or
 * starts the manager thread that repeats the cycle. The field match is reassigned on the worker
 * thread and read by the UI callbacks and every tab built by createOnglet.
 */
package com.dralenix.livefootball;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.adapter.ListeCommentaireAdapter;
import com.dralenix.livefootball.adapter.ListeCompoAdapter;
import com.dralenix.livefootball.adapter.ListePronosticAdapter;
import com.dralenix.livefootball.adapter.ListeTempsFortsAdapter;
import com.dralenix.livefootball.adapter.ListeVideosAdapter;
import com.dralenix.livefootball.adapter.MyExpandableListAdapter;
import com.dralenix.livefootball.adapter.MySimpleListAdapter;
import com.dralenix.livefootball.ads.BandeauAnnonceurManager;
import com.dralenix.livefootball.ads.InterstitielAnnonceurManager;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.comparator.ComparatorDetailsByTime;
import com.dralenix.livefootball.entities.ActionVideo;
import com.dralenix.livefootball.entities.Commentaire;
import com.dralenix.livefootball.entities.ConseilParis;
import com.dralenix.livefootball.entities.Detail;
import com.dralenix.livefootball.entities.ItemEquipe;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.PronosticAvantMatch;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.services.WebServices;
import com.dralenix.livefootball.views.CompositionLayout;
import com.dralenix.livefootball.views.CoteurLayout;
import com.dralenix.livefootball.views.HeaderFicheMatch;
import com.dralenix.livefootball.views.Onglet;
import com.dralenix.livefootball.views.OngletFicheMatchFragment;
import com.dralenix.livefootball.views.StatistiqueLayout;
import com.dralenix.livefootball.views.Vue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Activity behind the match sheet; the tabs read and refresh the single shared match field, and
 * that field is replaced on each fetch when only an id was known.
 */
public class FicheMatchActivity extends FragmentActivity {
	protected static final String TAG = "FicheMatchActivity";
	/**
	 * Stored in sport.currentTab when the screen is opened from a notification, so that the title
	 * switch picks the app name instead of one of the section titles 0 to 4.
	 */
	private static final int CONTEXT_NOTIFICATION = 10;
	private BandeauAnnonceurManager bandeauManager;
	private InterstitielAnnonceurManager interstitielManager;
	private Match match;
	private View chargement;
	private ViewGroup.LayoutParams params;
	protected Vue.TypeVue vue;
	/**
	 * Runs the periodic manager thread and the one-shot carrying thread. Its visible flag is true
	 * from onResume until a fetch ends, and the web-service calls receive its negation.
	 */
	private RefreshManager refreshManager; 
	private Sport sport;
	private HeaderFicheMatch header;
	private PagerTabStrip sousOngletIndicator;
	/**
	 * Written by the worker thread from getFicheDeMatch, then read and reset to false on the UI
	 * thread in runInUIThreadEndWS.
	 */
	private boolean incomplet;
	/**
	 * True when the activity starts with only an id (notification) or comes from a team sheet. The
	 * worker then fetches the full match info before the sheet, and the flag is cleared after the
	 * first completed fetch.
	 */
	private boolean donneeMatchVide;
	private boolean isFromStats;
	private boolean isFromFicheEquipe;
	private LiveFootball application;
	private int equipe;
    private ViewPager mViewPager;
    private MyPagerAdapter pagerStripeAdapter;
    /**
     * Both stay -1 until the first tab list arrives. positionOnglet == -1 makes
     * MyPagerAdapter.checkNotify rebuild the pager whatever the tabs are.
     */
    protected int ongletId;
    protected int positionOnglet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fiche_match);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		
		//control Thread
		refreshManager = new RefreshManager(getRefreshThreadManager(), getRefreshThreadCarrying());
		this.application = (LiveFootball) getApplication();
		this.vue = Vue.TypeVue.FICHE_MATCH;
		this.sport =  Cache.getInstance(this.getApplicationContext()).football;
		
		if (!Cache.isApplicationLoaded()) {
			Cache.newInstance(this.getApplicationContext());
			Cache.loadAllFavorites(this, (LiveFootball)getApplication());
		}
		//vue de chargement
		chargement = LayoutInflater.from(this).inflate(R.layout.chargement, null);
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		((RelativeLayout)this.findViewById(R.id.root)).addView(chargement, params);

		//load extra
		if(getIntent().getExtras().containsKey("isNotif")){
			match = new Match();
			match.setId(getIntent().getExtras().getInt("matchId", -1));
			donneeMatchVide = true;
			sport.currentTab = CONTEXT_NOTIFICATION;
		}else{
			match = (Match) getIntent().getSerializableExtra("match");
		}
		// Forwarded to the stats tab call and to getFicheDeMatch.
		if(getIntent().getExtras().containsKey("fromstats")){
			isFromStats = true;
		}
		// A team-sheet launch also forces the full fetch. Its equipe value (1 or 2) picks which
		// team name becomes the title.
		if(getIntent().getExtras().containsKey("fromficheequipe")){
			donneeMatchVide = true;
			isFromFicheEquipe = true;
			equipe = getIntent().getExtras().getInt("equipe");
		}
		else
			isFromFicheEquipe = false;
		
		//region Header
		this.header = (HeaderFicheMatch) this.findViewById(R.id.Header);
		header.setSport(sport);
		header.setMatch(match);
		// The header has to know its origin before loadView and initializeDataView build it.
		if (isFromFicheEquipe == true)
		{
			header.isFromFicheEquipe(true);
		}
		else
		{
			header.isFromFicheEquipe(false);
		}
		header.setActivity(this);
		header.loadView();
		header.initializeDataView();//Refresh the header component
		//endregion
		
		ongletId = -1;
		positionOnglet = -1;
		mViewPager =  (ViewPager) this.findViewById(R.id.viewPager);
		// The adapter starts with an empty tab map, so the pager shows no page until the first
		// fetch calls checkNotify.
		pagerStripeAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(pagerStripeAdapter);
        mViewPager.setOnPageChangeListener(pageChangeListener);
		sousOngletIndicator=(PagerTabStrip)findViewById (R.id.titlestrip);
		sousOngletIndicator.setTabIndicatorColor(getResources().getColor(R.color.Vert_Onglet));
		sousOngletIndicator.setDrawFullUnderline(true);
		
		// Any equipe value other than 1 or 2 leaves the default title.
		if (isFromFicheEquipe)
		{
			if (equipe == 1)
				getActionBar().setTitle(match.getEquipe1().getNom());
			
			else if(equipe == 2)
				getActionBar().setTitle(match.getEquipe2().getNom());
		}
		else {
			
			if(getIntent().hasExtra("nomMatch"))
				getActionBar().setTitle(getIntent().getStringExtra("nomMatch"));
			else {
				// Values 0 to 4 name the main sections. CONTEXT_NOTIFICATION gives the app name,
				// and any other value leaves the title unset.
				switch (sport.currentTab) {
				case 0:
					getActionBar().setTitle(getString(R.string.resultat));
					break;
				
				case 1:
					getActionBar().setTitle(getString(R.string.direct));
					break;
					
				case 2:
					getActionBar().setTitle(getString(R.string.classement));
					break;
					
				case 3:
					getActionBar().setTitle(getString(R.string.previsions));
					break;
	
				case 4:
					getActionBar().setTitle(getString(R.string.favoris));
					break;
					
				case CONTEXT_NOTIFICATION:
					getActionBar().setTitle(getString(R.string.app_name));
					break;
					
				}
			}
		}
		//bandeau annonceur
		bandeauManager = new BandeauAnnonceurManager(this, (LinearLayout) this.findViewById(R.id.bandeaupub), BandeauAnnonceurManager.TypeActivite.FICHE);
		//interstitiel
		interstitielManager = new InterstitielAnnonceurManager(this, ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));
		interstitielManager.setPublicite(Cache.getInstance(getApplicationContext()).publiciteInterstitiel);
		interstitielManager.setPileAnnonceurs(Cache.getInstance(getApplicationContext()).pileAnnonceurInterstitiel);
	}
	
	/**
	 * Selecting a page records its position and reloads that tab with the refresh flag false.
	 */
	private final ViewPager.SimpleOnPageChangeListener pageChangeListener= new ViewPager.SimpleOnPageChangeListener(){
        public void onPageSelected(int position) {
            positionOnglet = position;
                refreshCurrentOnglet(positionOnglet, false);
        }
    };
	
    /**
     * Turns a page position into a tab id through liste, whose keys are used as positions, so
     * getOnglets() keys must run 0 to count-1. The _pages size check skips the call before any
     * page exists.
     */
    protected void refreshCurrentOnglet(int position, boolean b) {
        if(pagerStripeAdapter.getCount()>0 && pagerStripeAdapter._pages.size()>0){
            ongletId = pagerStripeAdapter.liste.get(position);
            pagerStripeAdapter._pages.get(position).executeTask(b);
        }
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		bandeauManager.onStartActivity();
		/**flurry */
	    HashMap<String, String> parameterKey = new HashMap<String, String>();
	    parameterKey.put(Constants.Flurry.Page, Constants.Flurry.FICHE_MATCH);
	    FlurryAgent.logEvent(Constants.Flurry.AFFICHAGE_D_UNE_PAGE +" "+getString(R.string.football), parameterKey);
	    //Compteur d'utilisation pour le dialogue avis utilisateur
	    SharedPreferences prefAvis = getSharedPreferences("AVIS", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefAvis.edit();
		int nbreUtilisation = prefAvis.getInt("AVIS_NBRE_UTILISATION", 0) + 1;
		editor.putInt("AVIS_NBRE_UTILISATION", nbreUtilisation);
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.logEvent("PageView");
		Cache.checkLocalApp((LiveFootball)getApplication());
		bandeauManager.onResumeActivity();
		// The interstitial manager is told whether the app is coming back from the background.
		interstitielManager.process(MyLifeCycleHandler.isFromBackground());
		// The visible flag is set before the threads start, so the first fetch after a resume
		// shows the loading overlay.
		refreshManager.setVisible(true);
		refreshManager.startThreadExecutant();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		bandeauManager.onPauseActivity();
		// Threads are stopped so nothing refreshes while paused. An instance opened from a
		// notification is finished as soon as it pauses.
		refreshManager.stopManager();  // Interrompre les Threads
		if(getIntent().getExtras().containsKey("isNotif")){
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		bandeauManager.onStopActivity();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        bandeauManager.onDestroyActivity();
        interstitielManager.destroy();
	}
	
	/**
	 * Maps a tab id from 0 to 6 to its label; any other id gives an empty title.
	 */
	private CharSequence getTitreOnglet(int id) {
		String titre = "";
		switch (id) {
			case 0:
				titre = getString(R.string.temps_forts);
				break;
			case 1:
				titre =  getString(R.string.resume);
				break;
			case 2:
				titre = getString(R.string.stats);
				break;
			case 3:
				titre = getString(R.string.compo);
				break;
			case 4:
				titre = getString(R.string.prono);
				break;
			case 5:
				titre = getString(R.string.cotes);
				break;
			case 6:
				titre = getString(R.string.onglet_videos);
				break;
		}
		return titre;
	}
	
	/**
	 * Builds the tab for an id. Each tab gets three callbacks: a loader that creates its view and
	 * adapter, a controller that fills them from match, and a web-service loader that fetches that
	 * tab's data into match. Ids outside 0 to 6 return null.
	 */
	public Onglet createOnglet(final int idOnglet) {
		Onglet onglet = null;
		switch (idOnglet) {
		case 0:
			onglet = new Onglet(idOnglet, getString(R.string.temps_forts), idOnglet);
			onglet.setLoader(new Onglet.ViewLoader() {
				@Override
				public void loadData(final Onglet onglet) {
					ListView view = new ListView(getApplicationContext());
					view.setDividerHeight(0);
					// The adapter gets the championship odds id and a "Team1 - Team2" label built
					// from the two team names.
					MySimpleListAdapter<Detail> adapter = new ListeTempsFortsAdapter(FicheMatchActivity.this, new ArrayList<Detail>(),match.getIdCoteChampionnat(), match.getEquipe1().getNom() + " - " +match.getEquipe2().getNom());
					view.setAdapter(adapter);
					view.setCacheColorHint(0);
					onglet.setView(view);
					onglet.setAdapter(adapter);
				}
			});
			onglet.setViewController(new Onglet.ViewController() {
				
				@Override
				public void refreshView(Onglet onglet, boolean isRefresh) {
					// Clearing first keeps repeated refreshes from duplicating rows.
					onglet.getAdapter().clear();
					if (match.getListeDetails()!=null) {
						// Sorts the match's own detail list in place before copying it into the
						// adapter.
						Collections.sort(match.getListeDetails(), new ComparatorDetailsByTime());
						for(Detail d : match.getListeDetails())
							onglet.getAdapter().addItem(d);
					}
					((MySimpleListAdapter)onglet.getAdapter()).notifyDataSetChanged();
				}
			});
			onglet.setWsLoader(new Onglet.WebServicesLoader() {
				
				@Override
				public void callWS(Onglet onglet) {
					// The last-but-one flag is true during silent background refreshes, because
					// the visible flag is false then.
					WebServices.getFicheMatchTpsFortsNew(application, Cache.getInstance(getApplicationContext()).idLangue, match, !refreshManager.isVisible(), onglet, sport.id);
				}
			});
			break;
		case 1:
			onglet = new Onglet(idOnglet, getString(R.string.resume), idOnglet);
			onglet.setLoader(new Onglet.ViewLoader() {
				@Override
				public void loadData(final Onglet onglet) {
					ListView view = new ListView(getApplicationContext());
					view.setDivider(getResources().getDrawable(R.drawable.divider));
					view.setDividerHeight(1);
					MySimpleListAdapter<Commentaire> adapter = new ListeCommentaireAdapter(getApplicationContext(), new ArrayList<Commentaire>());
					view.setAdapter(adapter);
					view.setCacheColorHint(0);
					onglet.setView(view);
					onglet.setAdapter(adapter);
				}
			});
			onglet.setViewController(new Onglet.ViewController() {
				
				@Override
				public void refreshView(Onglet onglet, boolean isRefresh) {
					onglet.getAdapter().clear();
					if (match.getCommentaire()!=null) {
						for(Commentaire comm : match.getCommentaire())
							onglet.getAdapter().addItem(comm);
					}
					((MySimpleListAdapter)onglet.getAdapter()).notifyDataSetChanged();
				}
			});
			onglet.setWsLoader(new Onglet.WebServicesLoader() {
				
				@Override
				public void callWS(Onglet onglet) {
					WebServices.getFicheMatchResume(application, Cache.getInstance(getApplicationContext()).idLangue, match, !refreshManager.isVisible(), onglet, sport.id);
				}
			});
			break;
		case 2:
			onglet = new Onglet(idOnglet, getString(R.string.stats), idOnglet);
			onglet.setLoader(new Onglet.ViewLoader() {
				@Override
				public void loadData(final Onglet onglet) {
					// The stats view is told whether the screen was opened from a team sheet.
					onglet.setView(new StatistiqueLayout(FicheMatchActivity.this, isFromFicheEquipe));
				}
			});
			onglet.setViewController(new Onglet.ViewController() {
				
				@Override
				public void refreshView(Onglet onglet, boolean isRefresh) {
					((StatistiqueLayout)onglet.getView()).dessinerOnglet(match);
				}
			});
			onglet.setWsLoader(new Onglet.WebServicesLoader() {
				
				@Override
				public void callWS(Onglet onglet) {
					WebServices.getFicheMatchStatsNew(application, sport.id, Cache.getInstance(getApplicationContext()).idLangue, match, !refreshManager.isVisible(), onglet, isFromStats);
				}
			});
			break;
		case 3:
			onglet = new Onglet(idOnglet, getString(R.string.compo), idOnglet);
			onglet.setLoader(new Onglet.ViewLoader() {
				@Override
				public void loadData(final Onglet onglet) {
					// Liste simple en basse densite (120 dpi) ou pour le type de composition 2, terrain sinon
					if (getApplicationContext().getResources().getDisplayMetrics().densityDpi == 120 || match.getTypeCompo() == 2) {
					ListView view = new ListView(getApplicationContext());
					view.setDividerHeight(0);
					MySimpleListAdapter<ItemEquipe> adapter = new ListeCompoAdapter(getApplicationContext(), new ArrayList<ItemEquipe>(),match.getIdCoteChampionnat(), match.getEquipe1().getNom() + " - " +match.getEquipe2().getNom());
					view.setAdapter(adapter);
					view.setCacheColorHint(0);
					onglet.setView(view);
					onglet.setAdapter(adapter);
					}else{
						CompositionLayout compoLayout = new CompositionLayout(FicheMatchActivity.this);
						onglet.setView(compoLayout);
					}
				}
			});
			onglet.setViewController(new Onglet.ViewController() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void refreshView(Onglet onglet, boolean isRefresh) {
					if (getApplicationContext().getResources().getDisplayMetrics().densityDpi == 120 || match.getTypeCompo() == 2) {
						onglet.getAdapter().clear();
					
					if (match.getListeJoueurs()!=null) {
							for(ItemEquipe comm : match.getListeJoueurs())
								onglet.getAdapter().addItem(comm);
						}
						((MySimpleListAdapter<ItemEquipe>) onglet.getAdapter()).notifyDataSetChanged();
					
				}else{
					// Terrain mode: passes the composition and both team names, then redraws the
					// pitch for the championship.
					CompositionLayout compoLayout = (CompositionLayout) onglet.getView();
					compoLayout.setComposition(match.getComposition());
					compoLayout.setLibelleEquipe1(match.getEquipe1().getNom());
					compoLayout.setLibelleEquipe2(match.getEquipe2().getNom());
					compoLayout.dessinerTerrain(match.getIdCoteChampionnat());
				}
				}
			});
			onglet.setWsLoader(new Onglet.WebServicesLoader() {
				
				@Override
				public void callWS(Onglet onglet) {
					if (getApplicationContext().getResources().getDisplayMetrics().densityDpi == 120 || match.getTypeCompo() == 2) {
						WebServices.getFicheMatchCompo(application, Cache.getInstance(getApplicationContext()).idLangue, match, !refreshManager.isVisible() ? true : false, onglet, sport.id);
					}else{
						WebServices.getFicheMatchCompoTerrain(application, Cache.getInstance(getApplicationContext()).idLangue, match, !refreshManager.isVisible() ? true : false, onglet, sport.id);
					}
				}
			});
			break;
		case 4:
			onglet = new Onglet(idOnglet, getString(R.string.prono), idOnglet);
			onglet.setLoader(new Onglet.ViewLoader() {
				@Override
				public void loadData(final Onglet onglet) {
					ExpandableListView pronoView = new ExpandableListView(
							getApplicationContext());
					// All three colours are 0, fully transparent ARGB, so the divider is
					// invisible.
					int colors[] = {0,0,0};
					GradientDrawable gradient = new GradientDrawable(
							GradientDrawable.Orientation.RIGHT_LEFT,
							colors);
					pronoView.setDivider(gradient);
					onglet.setAdapter(new ListePronosticAdapter(getApplicationContext(), match));
					pronoView.setAdapter((MyExpandableListAdapter)onglet.getAdapter());
					pronoView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
					pronoView.setCacheColorHint(0);
					// Returning true consumes group clicks, so the user cannot collapse the
					// groups.
					pronoView.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener(){
				        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
				            long id) {
				          return true;
				        }
				    });
					onglet.setView(pronoView);
				}
			});
			
			onglet.setViewController(new Onglet.ViewController() {
				
				@Override
				public void refreshView(Onglet onglet, boolean isRefresh) {
					onglet.getAdapter().clear();
					
					// The betting-advice group is added only when a non-empty advice string
					// exists. The pre-match group is always added, so there are one or two groups
					// and the loop expands each of them.
					if (match!=null && match.getConseil() != null && !match.getConseil().equals("")) {
						ConseilParis conseil = new ConseilParis();
						onglet.getAdapter().addItem(conseil);
					}
						onglet.getAdapter().addItem(new PronosticAvantMatch());
						
						
					if (((MyExpandableListAdapter)onglet.getAdapter()).getGroupCount() > 0) {
						int i = 0;
						while (i< ((MyExpandableListAdapter)onglet.getAdapter()).getGroupCount()) {
							((ExpandableListView)onglet.getView()).expandGroup(i);
							i++;
						}
					}
				 ((MyExpandableListAdapter)onglet.getAdapter()).notifyDataSetChanged();
				}
			});
			onglet.setWsLoader(new Onglet.WebServicesLoader() {
				
				@Override
				public void callWS(Onglet onglet) {
					WebServices.getFicheMatchProno(application, Cache.getInstance(getApplicationContext()).idLangue, match, !refreshManager.isVisible(), onglet, sport.id);
				}
			});
			break;
		case 5:
			onglet = new Onglet(idOnglet, getString(R.string.cotes), idOnglet);
			onglet.setLoader(new Onglet.ViewLoader() {
				@Override
				public void loadData(final Onglet onglet) {
					onglet.setView(new CoteurLayout(getApplicationContext()));
				}
			});
			onglet.setViewController(new Onglet.ViewController() {

				@Override
				public void refreshView(Onglet onglet, boolean isRefresh) {
					((CoteurLayout)onglet.getView()).notify(match.getCoteur());
				}
			});
			onglet.setWsLoader(new Onglet.WebServicesLoader() {
				
				@Override
				public void callWS(Onglet onglet) {
					WebServices.getFicheMatchCotes2(application, Cache.getInstance(getApplicationContext()).idLangue, match, !refreshManager.isVisible(), onglet, sport.id);
				}
			});
			break;
		case 6:
			onglet = new Onglet(idOnglet, getString(R.string.onglet_videos), idOnglet);
			onglet.setLoader(new Onglet.ViewLoader() {
				@Override
				public void loadData(final Onglet onglet) {
					// final because the item-click listener below reads it back to get the clicked
					// video.
					final ListView view = new ListView(getApplicationContext());
					view.setDivider(getResources().getDrawable(R.drawable.divider_video));
					view.setDividerHeight(3);
					MySimpleListAdapter<ActionVideo> adapter = new ListeVideosAdapter(getApplicationContext(), match.getEquipe1().getNom(), match.getEquipe2().getNom());
					view.setAdapter(adapter);
					view.setCacheColorHint(0);
					view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View itemView, int position, long id) {
							// A tap opens a warning dialog showing the video URL. The conditions
							// text opens the conditions URL from resources, the watch button
							// dismisses the dialog and opens the video URL in a browser, and the
							// close icon only dismisses.
							final String uri;
							ActionVideo videoSelected = (ActionVideo) view.getItemAtPosition(position);
							uri = videoSelected.getUrl();
							final Dialog mDialog = new Dialog(FicheMatchActivity.this, DimensionHelper.getAvertissementVideoTheme(getApplicationContext()));
							mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							View content = LayoutInflater.from(getApplicationContext()).inflate(R.layout.avertissement_video, null);
							((TextView)content.findViewById(R.id.urlAvertissement)).setText(uri);
							((TextView)content.findViewById(R.id.conditionAvertissement)).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(getApplicationContext().getString(R.string.avertissement_video_condition_url)));
			        				startActivity(browserIntent);
								}
							});
							((Button)content.findViewById(R.id.voirVideo)).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mDialog.dismiss();
									Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
			        				startActivity(browserIntent);
									}
								});
							((ImageView)content.findViewById(R.id.close_popup)).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mDialog.dismiss();
								}
							});
							mDialog.setContentView(content);
							// Transparent window background so that only the inflated layout is
							// seen.
							mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					 		
					 		mDialog.show();
						}
					});
					onglet.setView(view);
					onglet.setAdapter(adapter);
				}
			});
			onglet.setViewController(new Onglet.ViewController() {
				
				@Override
				public void refreshView(Onglet onglet, boolean isRefresh) {
					onglet.getAdapter().clear();
					if (match.getListeVideos()!=null) {
						for(ActionVideo comm : match.getListeVideos())
							onglet.getAdapter().addItem(comm);
					}
					((MySimpleListAdapter)onglet.getAdapter()).notifyDataSetChanged();
				}
			});
			onglet.setWsLoader(new Onglet.WebServicesLoader() {
				
				@Override
				public void callWS(Onglet onglet) {
					WebServices.getFicheMatchVideo(application, Cache.getInstance(getApplicationContext()).idLangue, match, !refreshManager.isVisible(), onglet, sport.id);
				}
			});
			break;
		}
		return onglet;
	}
	
	
	/**
	 * Fragment-based pager adapter with one OngletFicheMatchFragment per tab id in liste, created
	 * on first request. exportList and importList hand the page list out and take it back by
	 * reference.
	 */
	public class OngletPagerAdapter extends FragmentStatePagerAdapter {
		private List<OngletFicheMatchFragment> _pages = new ArrayList<OngletFicheMatchFragment>();    
		private TreeMap<Integer, Integer> liste = new TreeMap<Integer, Integer>();
		
		public OngletPagerAdapter(FragmentManager fm) {
			super(fm);
		}
	    
	    @Override
	    public Fragment getItem(int index) {
			if (_pages.size() <= index || _pages.get(index)==null) {
				_pages.add(index, this.newFragmentInstance(index));
			}
			return _pages.get(index);
	    }
		
		public List<OngletFicheMatchFragment> exportList() {
			return _pages;
		}
		
		public void importList(List<OngletFicheMatchFragment> savedPages) {
			_pages = savedPages;
		}
		
		private OngletFicheMatchFragment newFragmentInstance(int index) {
			OngletFicheMatchFragment frag = new OngletFicheMatchFragment(this.liste.get(index));
			
			return frag;
		}
	    
	    @Override
	    public int getCount() {
	        return this.liste.size();
	    }
	    
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getTitreOnglet(this.liste.get(position));
		}
	    
	    /**
	     * Rebuilds only when a new tab id appears. With liste {0,1,2}, a new set {0,1} changes
	     * nothing, while {0,1,5} replaces the map and notifies the pager.
	     */
	    public void checkNotify(TreeMap<Integer, Integer> treeMap){
			boolean  change;
			//Seul l'ajout d'un onglet est detecte, pas sa disparition
			change = !this.liste.values().containsAll(treeMap.values());
			if (change) {
				this.liste.clear();
				for (Map.Entry<Integer,Integer> entry : treeMap.entrySet()) {
					this.liste.put(entry.getKey(), entry.getValue());
				}
				this.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Returns a new thread on each call, because a Thread can be started only once. The thread
	 * only posts the start runnable to the UI handler.
	 */
	public Thread getRefreshThreadCarrying(){
		return new Thread(){
			public void run() {
				uiThreadCallback.post(runInUIThreadStartWS);
			};
		}; 
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so everything posted to it
	 * runs on the UI thread.
	 */
	private volatile Handler uiThreadCallback = new Handler();
	
	/**
	 * Shows the overlay only for visible loads. Network calls run on a fresh background thread,
	 * and their results come back through handler posts.
	 */
	private final Runnable runInUIThreadStartWS = new Runnable() {
		@Override
		public void run() {
			if(refreshManager.isVisible())
				chargement.setVisibility(View.VISIBLE);
			new Thread() {
				public void run() {
						Cache.getInstance(getApplicationContext()).loadMyFavorites((LiveFootball)getApplication(), sport);
						if(donneeMatchVide){
							// Replaces match with the fetched one. A null result takes the else
							// branch below and closes the screen.
							match = WebServices.getInfoMatch(getApplicationContext(), sport.id, match.getId(), Cache.getInstance(getApplicationContext()).idLangue, '0', null, !refreshManager.isVisible());
							header.setMatch(match);
						}
						
						if(match != null){
							// A true result means the sheet could not be fully loaded, and the end
							// runnable turns it into an error toast.
							incomplet = WebServices.getFicheDeMatch(application, sport.id, Cache.getInstance(getApplicationContext()).idLangue, match, !refreshManager.isVisible(), isFromStats);
							uiThreadCallback.post(runInUIThreadEndWS);
						}
						else{
							uiThreadCallback.post(runInUIThreadGoToMainActivity);
						}
				};
			}.start();
			
		}
	};
	
	/**
	 * Used when no match could be loaded: it hides the overlay, stops the threads and closes the
	 * activity.
	 */
	private final Runnable runInUIThreadGoToMainActivity = new Runnable() {
		public void run() {
			chargement.setVisibility(View.GONE);
			refreshManager.setVisible(false);
			refreshManager.stopManager();
			finish();
		};
	};
	
	/**
	 * On success it refreshes the header, calling initializeDataView only when it was built
	 * without data, and updates the tabs and the refresh state. On failure it shows a toast.
	 * Either way later fetches load only the sheet.
	 */
	private final Runnable runInUIThreadEndWS = new Runnable() {
		@Override
		public void run() {
			chargement.setVisibility(View.GONE);
			refreshManager.setVisible(false);
			if(!incomplet){
					if(donneeMatchVide) header.initializeDataView();
					header.redrawViewEntete();
				pagerStripeAdapter.checkNotify(match.getOnglets());
				checkRefreshState();
			}
			else{
				incomplet = false;
				notifyRefreshError();
			}
			donneeMatchVide = false;
			uiThreadCallback.post(runInUIThread);
		}
	};
	
	/**
	 * Final step of each cycle: it stops the carrying thread and clears the visible flag, so later
	 * automatic refreshes run without the overlay.
	 */
	Runnable runInUIThread = new Runnable() {
			public void run() {
				chargement.setVisibility(View.GONE);
				refreshManager.stopExecutant();
				refreshManager.setVisible(false);
			};
		};  
		
	
	
	/**
	 * When getEtat() is 3 or more, periodic refresh is stopped. Lower values start the manager
	 * thread if it is not already running.
	 */
	private void checkRefreshState() {
		if(match.getEtat() >= 3)
			refreshManager.stopManager();
		else
			startLoading();
	}
	
	private void startLoading() {
		if(!refreshManager.isThreadManagerAlive()){
			refreshManager.startThreadManager();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            return true;
	        default:
	            return false;
	    }

	}
	
	/**
	 * Loop that waits, then launches a carrying thread, until interrupted. The wait is the larger
	 * of the match refresh time and the cached interval. With an interval of 30000 and a refresh
	 * time of 10000 it waits 30000; with a refresh time of 60000 it waits 60000. In both cases the
	 * view's getDeltaT offset is subtracted.
	 */
	public Thread getRefreshThreadManager(){
		return new Thread(){
			@Override
			public void run() {
			   int i = 0;
			   
			   try {
				   while(!isInterrupted()) {
					   
					   if (match.getTimeRefresh() <= Cache.getInstance(getApplicationContext()).interval)
						   i = Cache.getInstance(getApplicationContext()).interval;
					   else
						   i = match.getTimeRefresh();
					   
				       // Thread.sleep takes milliseconds. A negative result throws
				       // IllegalArgumentException, and an interrupt during the sleep throws
				       // InterruptedException; both end the loop through the catch.
				       Thread.sleep(i - sport.timeCacheByView.get(vue).getDeltaT(i));
				       
				       // Checked again after waking, so an interrupt that arrives as the sleep
				       // ends does not start another fetch.
				       if (!isInterrupted()) {
				    	   // post a Runnable that will be executed on the UI thread
				    	   getRefreshThreadCarrying().start();
				       } 
				   }
			   }catch (Exception e) {
				   // Any exception marks the thread interrupted and leaves the loop, ending
				   // periodic refresh until the manager is started again.
				   interrupt();
			   }
			}
		  };
	}
	
	private void notifyRefreshError(){
		Toast.makeText(this, this.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
	}
	
	public boolean isFromFicheEquipe() {
		return isFromFicheEquipe;
	}
	
	public void setFromFicheEquipe(boolean isFromFicheEquipe) {
		this.isFromFicheEquipe = isFromFicheEquipe;
	}
	
	/**
	 * Pager adapter actually set on the ViewPager. liste maps positions to tab ids, and _pages
	 * keeps one Onglet per created page. Views are added and removed on demand while the Onglet
	 * objects persist until checkNotify clears them.
	 */
	public class MyPagerAdapter extends PagerAdapter {
        private TreeMap<Integer, Integer> liste = new TreeMap<Integer, Integer>();
        private List<Onglet> _pages = new ArrayList<Onglet>();
        

        @Override
        public int getCount() {
            return liste.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the tab's view itself, so identity is the match test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            if (_pages.size() <= position || _pages.get(position) == null) {
                // Appends rather than inserting at position, so it relies on pages being
                // instantiated in order from 0.
                _pages.add( createOnglet(liste.get(position)) );    
            }
            // loadData runs on every instantiation, including when a page that was destroyed is
            // shown again.
            _pages.get(position).loadData();
            View view = _pages.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitreOnglet(liste.get(position));
        }
        
        /**
		 * 
		 * Cette méthode compare la liste des onglets actuelles avec les anciennes et met à jour l'affichage
		 * au premier appel ou s'il y a un changement, sinon elle relance le chargement de l'onglet courant.
		 * L'ajout des onglets se fait à partir du webservice 
		 * 
		 */
		public void checkNotify(TreeMap<Integer, Integer> treeMap){
			boolean  change;
			//Seul l'ajout d'un onglet est detecte, pas sa disparition
			change = !this.liste.values().containsAll(treeMap.values());
			// The first call or a new tab id rebuilds everything. Setting the adapter again drops
			// the old views, and the listener is called directly so that page 0 loads.
			if (positionOnglet==-1 || change) {
				this.liste.clear();
				for (Map.Entry<Integer,Integer> entry : treeMap.entrySet()) {
					this.liste.put(entry.getKey(), entry.getValue());
				}
				this.notifyDataSetChanged();
				_pages.clear();
				mViewPager.setAdapter(this);
					positionOnglet=0;
					pageChangeListener.onPageSelected(positionOnglet);
			}
			else {
				// Same tabs: the current page is reloaded with the refresh flag true, and the
				// bounds check skips positions not yet created.
				if (positionOnglet >= 0 && positionOnglet < _pages.size() ) {
					_pages.get(positionOnglet).executeTask(true);
				}
			}
		}
    }
	
}
