/*
 * Shows one football player's profile as a header above a swipeable pager of tabs, with a banner
 * ad, an interstitial ad and a full-screen loading overlay. The same FicheJoueur object is handed
 * to the header, the pager adapter, each tab fragment and the web-service call, so whatever a load
 * writes into it is what every view reads. A ControllerAsyncTask is started in onCreate, again on
 * each page selection, and again in onStart if onStop had cancelled one. The isCanceled flag gates
 * the work in callWebService and callbackToView.
 */
package com.dralenix.livefootball;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralenix.livefootball.ads.BandeauAnnonceurManager;
import com.dralenix.livefootball.ads.InterstitielAnnonceurManager;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Buteur;
import com.dralenix.livefootball.entities.FicheJoueur;
import com.dralenix.livefootball.entities.JoueurFoot;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.services.WebServices;
import com.dralenix.livefootball.views.HeaderFicheJoueur;
import com.dralenix.livefootball.views.OngletFicheJoueurFragment;

/**
 * Implements Controller: preExecute shows the overlay, callWebService asks WebServices to fill
 * ficheJoueur, and callbackToView pushes the loaded data into the views.
 */
public class FicheJoueurActivity extends FragmentActivity implements Controller {



    private ViewPager mViewPager;

    private ViewGroup.LayoutParams params;


    /**
     * Values of the "from" intent extra; onCreate uses them only to pick the action bar title.
     */
    public static final int FROM_MATCH = 0;
    public static final int FROM_CLASSEMENT = 1;
    public static final int FROM_FICHE_EQUIPE = 2;

    /**
     * Cache's Infos
     */
    private Sport sport;

    private View chargement;

    private int from;

    /**
     * Fiche Joueur's Datas Object
     */
    private FicheJoueur ficheJoueur;

    private MyPagerAdapter pagerAdapter;

    private HeaderFicheJoueur header;


    /**
     * The most recently started load; onStop and onDestroy cancel it only while its status is
     * RUNNING.
     */
    private AsyncTask<Void, Void, Void> mAsyncTask;
    /**
     * Set when a running load is cancelled, so its web call and view update are skipped and
     * onStart knows to start a fresh load.
     */
    private boolean isCanceled = false;


    /**
     * Ad Manager
     */
    private InterstitielAnnonceurManager interstitielManager;
    private BandeauAnnonceurManager bandeauManager;


    /**
     * Controller implements
     */
    @Override
    public void callWebService()
    {
        // The sport id comes from the cache and the results are written into the shared
        // ficheJoueur.
        if(!isCanceled)
            WebServices.getFicheJoueur(this, Cache.getInstance(this).idLangue, this.sport.getId(), this.ficheJoueur);

    }

    @Override
    public void callbackToView()
    {
        if(!isCanceled)
        {
            // If the load produced no player, the screen is left through onBackPressed instead of
            // showing an empty profile.
            if(ficheJoueur != null && ficheJoueur.getJoueur() != null)
            {
                // The adapter's count is fixed when the adapter is built, so it is resized here;
                // for example, if it was built with 0 tabs and the load returns the ids [17, 18],
                // the count becomes 2 and notifyDataSetChanged makes the pager create both tabs.
                if(pagerAdapter.getCount() != ficheJoueur.getIdOnglets().size())
                {
                    pagerAdapter.setCount(ficheJoueur.getIdOnglets().size());
                    pagerAdapter.notifyDataSetChanged();
                }
                this.header.initializeDataView();

                // FragmentPagerAdapter tags its fragments as "android:switcher:" plus the pager id
                // plus the position, which is why onCreate sets the pager's id to R.id.viewPager.
                // The lookup returns null if the current tab's fragment does not exist yet, and
                // then only the header is refreshed.
                OngletFicheJoueurFragment page = (OngletFicheJoueurFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + mViewPager.getCurrentItem());
                if(null != page)
                    page.updateView();

                // on enléve le layout de chargement
                chargement.setVisibility(View.GONE);
            }
            else
                onBackPressed();

        }
    }

    @Override
    public void preExecute()
    {
        chargement.setVisibility(View.VISIBLE);
    }

    /**
     * Create Activity Method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // affiche le layout correspondant à mon activity
        setContentView(R.layout.fiche_joueur);


        // Label du bouton retour
        getActionBar().setDisplayHomeAsUpEnabled(true);


        // Si le cache n'a jamais été créé, on le crée et on charge les données favorites
        if(!Cache.isApplicationLoaded())
        {
            Cache.newInstance(getApplicationContext());
            Cache.loadAllFavorites(this, ((LiveFootball)getApplication()));
        }
        // on récupère l'instance du cache
        this.sport = Cache.getInstance(getApplicationContext()).football;


        // Player's Infos from the intent
        this.ficheJoueur = new FicheJoueur();
        // The selected tab id starts at -1; onPageSelected stores the real one.
        ficheJoueur.setIdOnglet(-1);

        // The player id is read from the first of these extras that is present, in the order
        // joueur, buteur, detail; a detail extra without a long value gives -1.
        if(getIntent().hasExtra("joueur"))
        {
            this.ficheJoueur.setIdJoueur(((JoueurFoot)getIntent().getSerializableExtra("joueur")).getIdJoueur());
        }
        else if(getIntent().hasExtra("buteur"))
        {
            this.ficheJoueur.setIdJoueur(((Buteur)getIntent().getSerializableExtra("buteur")).getId());

        }
        else if(getIntent().hasExtra("detail"))
        {
            this.ficheJoueur.setIdJoueur(getIntent().getLongExtra("detail", -1));
        }
        if(getIntent().hasExtra("idChamp"))
            ficheJoueur.setIdChamp(getIntent().getLongExtra("idChamp", -1));

        // Bundle.getInt returns 0 when the key is missing, so an intent without "from" is titled
        // as FROM_MATCH.
        this.from = getIntent().getExtras().getInt("from");


        // On ajoute le texte de la actionBar
        switch(this.from)
        {
            case FROM_MATCH:
                // nom du match fourni dans l'intent, sinon titre générique
                if(getIntent().hasExtra("nomMatch"))
                    getActionBar().setTitle(getIntent().getStringExtra("nomMatch"));
                else
                    getActionBar().setTitle(getString(R.string.matchs));

                break;
            case FROM_CLASSEMENT:
                getActionBar().setTitle(getString(R.string.classement));
                break;
            case FROM_FICHE_EQUIPE:
                getActionBar().setTitle(getIntent().getExtras().getString("nomEquipe"));
                break;
        }




        // on instancie les le layout de chargement
        chargement = LayoutInflater.from(this).inflate(R.layout.chargement, null);
        // Inflated without a parent, the overlay gets MATCH_PARENT params here so it covers the
        // whole root layout; it stays hidden until preExecute.
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((RelativeLayout)findViewById(R.id.root)).addView(chargement, params);
        chargement.setVisibility(View.GONE);

        this.header = (HeaderFicheJoueur) findViewById(R.id.Header);
        this.header.setFicheJoueur(this.ficheJoueur);
        // The header keeps the same FicheJoueur reference, so callbackToView only has to call
        // initializeDataView after each load.
        this.header.loadView();

        // on instancie le viewPager et son adapter
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setId(R.id.viewPager);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(pageChangeListener);


        PagerTabStrip sousOngletIndicator = (PagerTabStrip) findViewById(R.id.titlestrip);
        sousOngletIndicator.setTabIndicatorColor(getResources().getColor(R.color.Vert_Onglet));
        // on force le draw du underline
        sousOngletIndicator.setDrawFullUnderline(true);


        bandeauManager = new BandeauAnnonceurManager(this,(LinearLayout) findViewById(R.id.bandeaupub), BandeauAnnonceurManager.TypeActivite.FICHE);

        // The interstitial is attached to the first child of the content frame, which is the root
        // inflated from fiche_joueur.
        interstitielManager = new InterstitielAnnonceurManager(this, ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));
        interstitielManager.setPublicite(Cache.getInstance(getApplicationContext()).publiciteInterstitiel);
        interstitielManager.setPileAnnonceurs(Cache.getInstance(getApplicationContext()).pileAnnonceurInterstitiel);


        // The first load starts as soon as the views exist, and the flag is cleared so its
        // callbacks run.
        mAsyncTask = new ControllerAsyncTask(this).execute();
        isCanceled = false;
    }

    /**
     * Another Lifecycle Methods
     */
    @Override
    protected void onStart() {
        super.onStart();

        bandeauManager.onStartActivity();
        // A load cancelled by onStop is started again when the screen comes back.
        if(isCanceled)
        {
            isCanceled = false;
            mAsyncTask = new ControllerAsyncTask(this).execute();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        bandeauManager.onStopActivity();
        // A load that has already finished is not cancelled, so onStart will not repeat it.
        if(mAsyncTask != null && mAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            isCanceled = true;

            mAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        bandeauManager.onDestroyActivity();
        interstitielManager.destroy();
        if(mAsyncTask != null && mAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
        {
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
        super.onResume();
        bandeauManager.onResumeActivity();
        // The interstitial is told whether the app is coming back from the background; the
        // decision to show it is made inside the manager.
        interstitielManager.process(MyLifeCycleHandler.isFromBackground());
    }


    private class MyPagerAdapter extends FragmentPagerAdapter {

        // count de base de mon pageradapter
        private int count = ficheJoueur.getIdOnglets().size();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {

            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }


        @Override
        public Fragment getItem(int position) {
            // Each fragment gets the shared ficheJoueur and the tab id at its position, so
            // positions follow the order of getIdOnglets.
            return OngletFicheJoueurFragment.newInstance(ficheJoueur, ficheJoueur.getIdOnglets().get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String titre = null;

            // correspondance des identifiants de mes fragments avec leurs equivalents en nom (reconnaissance du texte à afficher sur l'onglet view pager)
            switch (ficheJoueur.getIdOnglets().get(position)) {
                case 17:
                    titre = getString(R.string.biographie);
                    break;
                case 18:
                    titre = getString(R.string.statistiques);
                    break;
            }
            return titre;

        }

    }




    // le page change listener qui va me permettre de basculer d'un onglet à l'autre
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The selected tab id is stored before the load starts, so the request is made for the
            // tab now on screen.
            if(ficheJoueur.getIdOnglet() != ficheJoueur.getIdOnglets().get(position))
            {
                ficheJoueur.setIdOnglet(ficheJoueur.getIdOnglets().get(position));
            }
            // A new load starts on every selection, even when the tab id did not change.
            mAsyncTask = new ControllerAsyncTask(FicheJoueurActivity.this).execute();
            isCanceled = false;
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the activity instead of navigating to a parent, and the event is
        // still passed to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
