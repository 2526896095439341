/*
 * Hosts the tabbed standings for one country or competition, taken from the intent extras and the
 * cached football sport. A ViewPager fed by ClassementActivityPagerAdapter is driven by a
 * SlidingTabLayout. Both page selection and a periodic background loop run through
 * executeFragmentLoadingTask, which starts the current tab's task at once or when its fragment
 * reports it is ready. Fragments report which tabs exist through onListeOngletComplete, which
 * rebuilds the adapter's list and rebinds the tab strip on the UI thread. Order matters across the
 * lifecycle: onStart arms premierChargement, onResume starts the refresh loop and loads the
 * selected tab once, and onPause stops the loop. The activity also drives the ad banner and the
 * shared options menu.
 */
package com.dralenix.livefootball;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.ads.BandeauAnnonceurManager;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.classement.ClassementPagerAdapter;
import com.dralenix.livefootball.classement.CustomFragment;
import com.dralenix.livefootball.classement.OnChangementOngletListener;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.views.SlidingTabLayout;
import com.dralenix.livefootball.views.Vue;

import java.util.HashMap;

public class ClassementTabActivity extends FragmentActivity implements
        OnChangementOngletListener {
    public static final String TAG = "ClassementTabActivity";

    private ClassementPagerAdapter mAppSectionsPagerAdapter;

    private ViewPager mViewPager;

    private SlidingTabLayout mSlidingTabLayout;

    private LinearLayout banniere;

    private Sport sport;

    private Vue.TypeVue vue;

    /**
     * Both ids are -1 when the matching extra is absent.
     */
    private long idPays;
    private long idCompetition;

    private BandeauAnnonceurManager annonceurManager;

    private RefreshManager refreshManager;

    private String libellePays;

    public String imgPays;

    /**
     * Index of the tab currently selected. It is written by the page listener and read by the
     * loading task and by its deferred callback.
     */
    private int positionOnglet;
    /**
     * Set in onStart and cleared at the end of onResume, so the selected tab is loaded once per
     * start, not on every resume.
     */
    private boolean premierChargement;

    /**
     * Copies of the tab availability flags last passed to onListeOngletComplete.
     */
    private boolean isTouteRonde;
    private boolean isForme;
    private boolean isTempsReel;
    private boolean isCalendrier;
    private boolean isButeur;
    private boolean isPasseur;


    protected int tabID;
    /**
     * Holds -1 when the fromstats extra is missing.
     */
    protected int fromStats;

    /**
     * Each page selection stores the index and loads that tab with refresh set to false.
     */
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            positionOnglet = i;
            mViewPager.setCurrentItem(i);
            executeFragmentLoadingTask(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);
        vue = Vue.TypeVue.DONNEES_CLASSEMENT;

        getActionBar().setTitle(getString(R.string.classement));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // After a process restart the cache may be empty, so it is rebuilt along with the
        // favorites before the sport is read from it.
        if (!Cache.isApplicationLoaded()) {
            Cache.newInstance(getApplicationContext());
            Cache.loadAllFavorites(this, ((LiveFootball) getApplication()));
        }

        libellePays = getIntent().getStringExtra("libellePays");
        imgPays = getIntent().getStringExtra("imgPays");
        idPays = getIntent().getLongExtra("categorieId", -1);
        idCompetition = getIntent().getLongExtra("idCompetition", -1);
        fromStats = getIntent().getIntExtra("fromstats", -1);
        // The sport is always the cache's football entry, and the per-view timings used by the
        // refresh loop come from it.
        sport = Cache.getInstance(getApplicationContext()).football;

        mAppSectionsPagerAdapter = new ClassementActivityPagerAdapter(getSupportFragmentManager(), this, sport,
                libellePays, imgPays, idPays, idCompetition);

        positionOnglet = 0;

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabs);
        mSlidingTabLayout.setViewPager(mViewPager);
        // The listener is attached after setViewPager so the strip forwards page changes to it.
        mSlidingTabLayout.setOnPageChangeListener(pageChangeListener);

        banniere = (LinearLayout) findViewById(R.id.bandeaupub);
        annonceurManager = new BandeauAnnonceurManager(this, banniere, BandeauAnnonceurManager.TypeActivite.AUTRE);

        // The loop below is what RefreshManager starts in onResume and stops in onPause.
        refreshManager = new RefreshManager(getRefreshThreadManager(), null);
    }

    /**
     * Sleeps for the refresh interval minus what getDeltaT returns for the DONNEES_CLASSEMENT
     * view, then reloads the current tab with refresh true. For example, an interval of 60000 ms
     * and a delta of 15000 ms give a 45000 ms sleep. An interrupt during sleep lands in the catch,
     * which restores the flag and lets run end.
     */
    private Runnable getRefreshThreadManager() {
        return new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        sleep(getIntervalleRefresh() - sport.timeCacheByView.get(vue).getDeltaT(getIntervalleRefresh()));
                        if (!isInterrupted()) {
                            // This call is made from the loop's background thread, not from the UI
                            // thread.
                            executeFragmentLoadingTask(true);
                        }
                    }
                } catch (InterruptedException e) {
                    interrupt();
                }
            }
        };
    }

    /**
     * Looks up the fragment for the selected tab. If it is ready, its task runs now. Otherwise a
     * completion listener runs it later, but only if the user is still on that tab. For example, a
     * load requested on tab 2 is dropped if the user has moved to tab 3 before the fragment
     * finished.
     */
    protected void executeFragmentLoadingTask(final boolean refresh) {

        final CustomFragment fragment = (CustomFragment) mAppSectionsPagerAdapter.getItem(positionOnglet);
        final int positionFragment = positionOnglet;
        if (fragment.isReady()) {
            fragment.executeTask(refresh);
        } else {
            fragment.setOnFragmentComplet(new CustomActivity.OnCompleteListener() {
                @Override
                public void onComplete() {
                    if (positionOnglet == positionFragment) {
                        fragment.executeTask(refresh);
                    }
                }
            });
        }
    }

    // refresh interval in ms, never below intervalMinimum seconds
    private int getIntervalleRefresh() {
        // With intervalMinimum 30 and interval 20000, the result is 30000. With interval 60000,
        // the result is 60000. When both equal 30000, the minimum branch gives the same value.
        return (((Cache.getInstance(this).intervalMinimum * 1000) < Cache.getInstance(this).interval) ? Cache
                .getInstance(this).interval : (Cache.getInstance(this).intervalMinimum * 1000));
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("PageView");
        annonceurManager.onResumeActivity();
        // Restarted on every resume because onPause stops it.
        refreshManager.startThreadManager();

        if (premierChargement) {
            // Loads the selected tab through the same path as a user swipe.
            pageChangeListener.onPageSelected(positionOnglet);
        }
        premierChargement = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        annonceurManager.onPauseActivity();
        refreshManager.stopManager();
    }

    @Override
    protected void onStart() {
        super.onStart();
        premierChargement = true;
        annonceurManager.onStartActivity();

        // Counts activity starts in the AVIS preferences; commit writes the new value before
        // returning.
        SharedPreferences prefAvis = getSharedPreferences("AVIS", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefAvis.edit();
        int nbAffichage = prefAvis.getInt("AVIS_NBRE_UTILISATION", 0);
        editor.putInt("AVIS_NBRE_UTILISATION", nbAffichage + 1);
        editor.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        annonceurManager.onStopActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        annonceurManager.onDestroyActivity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_commun, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {

        // Unknown items return false so the framework can handle them.
        boolean result = true;


        HashMap<String, String> parameterKey = new HashMap<String, String>();

        switch (i.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.modifier:
                Intent gestion = new Intent(this, GestionFavoris.class);
                gestion.putExtra("sport", sport.id);
                startActivity(gestion);
                break;

            case R.id.parametres:
                parameterKey.put(Constants.Flurry.Sport, getString(R.string.football));
                FlurryAgent.logEvent(Constants.Flurry.PARAMETRES, parameterKey);
                Intent intent = new Intent(this, Parametres.class);
                intent.putExtra("sport", sport.id);
                startActivity(intent);
                break;

            case R.id.inviter :
                // A zero-delay post runs the share chooser on the main looper once the current
                // menu callback has returned.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent shareIntent =
                                new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");

                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sujet_email));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_facebook));


                        ClassementTabActivity.this.startActivity(Intent.createChooser(shareIntent,
                                getString(R.string.menu_inviter)));
                    }

                }, 0);


                break;

            case R.id.commenter:
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                // Opens the store page for this app's package name.
                intent2.setData(Uri.parse("http://market.android.com/details?id=" + getApplicationContext().getPackageName()));
                startActivity(intent2);
                break;

            case R.id.signalerBug:
                parameterKey.put(Constants.Flurry.Action, Constants.Flurry.SIGNALER_UN_BUG);
                FlurryAgent.logEvent(Constants.Flurry.OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT,parameterKey);

                // If the package lookup fails, pinfo stays null and the subject shows an empty
                // version.
                PackageInfo pinfo = null;
                try {
                    pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }
                // The bug-report subject carries the app version, device maker and model, Android
                // release, registration token and language id.
                String sujetMail =
                        "[Version " + (pinfo != null ? pinfo.versionName : "") + "]" +
                                "[" + Build.MANUFACTURER + " " + Build.MODEL + "]" +
                                "[Android " + Build.VERSION.RELEASE + "]" +
                                "[Token " + Cache.getRegistrationID(getApplicationContext()) + "]" +
                                "[Langue " + Cache.getInstance(getApplicationContext()).idLangue + "] ";

                // EXTRA_EMAIL expects a String array of recipients.
                final String mail[] = {new String("bugreports@mail.example")};
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("plain/text");
                Email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sujet_email_bug) + " " + sujetMail);
                Email.putExtra(Intent.EXTRA_EMAIL, mail);
                startActivity(Email);
                break;

            default:
                result = false;
                break;
        }

        return result;

    }

    /**
     * Called by a fragment with the set of tabs that exist. The adapter list is replaced at once,
     * and notifyDataSetChanged is posted with runOnUiThread so it runs on the UI thread whichever
     * thread calls this.
     */
    public void onListeOngletComplete(
            boolean isTouteRonde,
            boolean isForme,
            boolean isTempsReel,
            boolean isCalendrier,
            boolean isButeur,
            boolean isPasseur
    ) {
        this.isTouteRonde = isTouteRonde;
        this.isForme = isForme;
        this.isTempsReel = isTempsReel;
        this.isCalendrier = isCalendrier;
        this.isButeur = isButeur;
        this.isPasseur = isPasseur;

        mAppSectionsPagerAdapter.setListeFragments(isTouteRonde, isForme, isTempsReel, isCalendrier, isButeur, isPasseur);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAppSectionsPagerAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Rebinds the tab strip after every data change so its tabs follow the adapter's new fragment
     * list.
     */
    public class ClassementActivityPagerAdapter extends ClassementPagerAdapter {
        public ClassementActivityPagerAdapter(FragmentManager fm, Context context, Sport sport, String libellePays, String imgPays, long idPays,
                                              long idCompetition) {
            super(fm, context, sport, libellePays, imgPays, idPays, idCompetition);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            mSlidingTabLayout.setViewPager(mViewPager);
        }
    }
}
