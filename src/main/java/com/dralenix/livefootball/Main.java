/*
 * Splash screen that does the startup work in the background and then moves on to the main screen.
 * onResume checks Play services availability once per install, then calls startBackgroundProcess.
 * That method starts AsyncLoadDataTask, which fills the cache, registers for push messages and
 * waits out the minimum splash time. When loading ends, an unseen alert popup may be shown, then
 * AsyncInterstitielTask runs the interstitial ad and endIntent opens FootManager. The flags
 * isChargementParametreOK and isAlertOpened, and the current interstitial task, decide what a
 * later onResume does.
 */
package com.dralenix.livefootball;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.dralenix.livefootball.ads.InterstitielAnnonceurManager;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Alerte;
import com.dralenix.livefootball.helper.DataHelper;

import java.io.IOException;
import java.util.Date;

/**
 *         Page d'accueil (SplashScreen) : effectue les chargements en
 *         arrière-plan (paramètres de l'application, favoris, inscription GCM)
 *         puis affiche l'interstitiel avant de lancer la page suivante.
 *         <p/>
 *         L'application ne pourra être utilisée que si les informations sont
 *         chargées.
 */
public class Main extends Activity {

    /**
     * Preference key whose mere presence means the Play services check has already run; only the
     * key is tested, never its value.
     */
    private static final String GOOGLE_PLAY_SERVICES_KEY = "GooglePlayServicesCheck";
    /**
     * Request code for the Play services error dialog; onActivityResult matches it to resume
     * startup once the user leaves the resolution screen.
     */
    private static final int GOOGLE_PLAY_SERVICES_DIALOG = 100;
    /**
     * Minimum splash display time in milliseconds, counted from the start of the load task's
     * doInBackground.
     */
    private static final long DELAY_SPLASHSCREEN = 3500;
    /**
     * Set only when the user follows the alert's link. On return, onResume then relaunches the
     * interstitial instead of moving straight to the next page.
     */
    protected boolean isAlertOpened;
    /**
     * Created once in onCreate. An AsyncTask can run only once, so startBackgroundProcess starts
     * it only while its status is still PENDING.
     */
    private AsyncTask<Void, Void, Void> asyncLoadData;
    /**
     * Null until the first interstitial launch. launchInterstitiel replaces it once it has been
     * cancelled, for example by onPause.
     */
    private AsyncInterstitielTask asyncInterstitiel;
    private Dialog dialog;
    /**
     * Becomes true in the load task's onPostExecute. From then on startBackgroundProcess chooses
     * between the interstitial and the next page instead of loading.
     */
    private boolean isChargementParametreOK;
    private InterstitielAnnonceurManager interstitielManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set on the window, so this comes
        // before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_chargement);

        // The cache is created before any task is built, because both background tasks and the
        // alert popup read from it.
        Cache.newInstance(getApplicationContext());

        // The manager receives the root view of the page_chargement layout, the first child of the
        // content frame.
        interstitielManager = new InterstitielAnnonceurManager(this,((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));

        asyncLoadData = new AsyncLoadDataTask();
        asyncInterstitiel = null;

        isChargementParametreOK = false;
    }

    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(getApplicationContext());// mesure_audience
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (interstitielManager != null)
            interstitielManager.destroy();

        FlurryAgent.onEndSession(getApplicationContext());// mesure_audience
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_PLAY_SERVICES_DIALOG) {
            // Resultat de l'acceptation par l'utilisateur de l'activation des googles play services
            // A present on effectue l'inscription à GCM
            startBackgroundProcess();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Verification que les Google Play Services soient activés
        SharedPreferences pref = getSharedPreferences(
                "com.dralenix.football_preferences", MODE_APPEND);
        // The Play services check runs only on the first resume after install. Later resumes go
        // straight to the else branch.
        if (!pref.contains(GOOGLE_PLAY_SERVICES_KEY)) {

            int GooglePlayServiceCode = GoogleApiAvailability
                    .getInstance().isGooglePlayServicesAvailable(
                            getApplicationContext());
            switch (GooglePlayServiceCode) {
            case ConnectionResult.SUCCESS:
                // Google Play Services activés
                startBackgroundProcess();
                break;
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
                // Google Play Services Desactivés...
                // Afficher une popup les informants qu'il ne pourront pas
                // recevoir de notifications
                // En attendant l'application chargera normalement par la suite
                try {
                    // If the user dismisses this dialog or presses any key, startup continues
                    // through the cancel listener. Accepting the fix instead comes back through
                    // onActivityResult.
                    dialog = GoogleApiAvailability.getInstance()
                            .getErrorDialog(this, 1,
                                    GOOGLE_PLAY_SERVICES_DIALOG);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            startBackgroundProcess();
                        }

                    });
                    // Any key cancels the dialog, and the key is consumed.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog,
                                int keyCode, KeyEvent event) {
                            Main.this.dialog.cancel();
                            return true;
                        }
                    });
                    dialog.show();
                } catch (NoClassDefFoundError e) {
                    Log.e("PlayServices",
                            "Erreur lors de l'affichage de la popup d'activation des play services",
                            e);
                }
                break;
            default:
                startBackgroundProcess();
                break;
            }
            // Sauvegarde le fait qu'on a affiché une fois la pop-up pour ne pas
            // la réafficher
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean(GOOGLE_PLAY_SERVICES_KEY, true);
            edit.commit();
        } else {
            startBackgroundProcess();
        }
    }

    /**
     * Called from onResume, onActivityResult and the dialog's cancel listener, so it can run
     * several times. Before loading ends it only starts the load task, once. After loading, a
     * finished or running, uncancelled interstitial leads to endIntent. A cancelled or
     * still-pending one, an opened alert, or a cancelled load leads to launchInterstitiel. With no
     * interstitial yet and no alert, it does nothing, and the load task's onPostExecute handles
     * that case.
     */
    private void startBackgroundProcess() {
        if (!isChargementParametreOK) {
            if (asyncLoadData.getStatus().equals(
                    AsyncTask.Status.PENDING)) {
                // Lance le chargement des parametres en arrière plan
                FlurryAgent.logEvent("PageView");
                // From API 11, plain execute() runs tasks one after another on a single serial
                // thread, so the thread pool is chosen to let this task run in parallel with
                // others.
                if(Build.VERSION.SDK_INT >= 11)
                    asyncLoadData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
                else
                    asyncLoadData.execute(new Void[] { null });
            }
        } else {
            // Si l'utilisateur n'a pas ouvert l'alerte et que l'interstitiel a déjà été lancé,
            // on passe à la page suivante ; sinon on lance l'interstitiel
            if (!isAlertOpened && asyncInterstitiel != null && !asyncInterstitiel.getStatus().equals(AsyncTask.Status.PENDING) && !asyncInterstitiel.isCancelled())
                endIntent();
            else if (isAlertOpened || asyncInterstitiel != null || asyncLoadData.isCancelled()) {
                // Example: after a pause cancelled the interstitial, asyncInterstitiel is non-null
                // and cancelled, so this branch builds and starts a fresh task.
                launchInterstitiel();
            }
        }
    }

    /**
     * Force le chargement des éléments dans le cache
     */
    private void startLoading() {
        // Runs on the load task's background thread. It chooses how to register for push messages,
        // counts launches in the AVIS preferences, then stores the advertising id.
        SharedPreferences pref = getSharedPreferences("com.dralenix.football_preferences", MODE_APPEND);
        String code = pref.getString("REGISTRATION", null);
        String date = pref.getString("date", null);
        String version =  pref.getString("version", null);
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // After an app update (the stored version differs from the installed one), it saves the
        // new version and forces a fresh push registration.
        if(version != null && !pinfo.versionName.equals(version)){
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("version", pinfo.versionName);
            editor.commit();
            editor.putBoolean("isFirst",false);
            editor.commit();

            GCMIntentService.forceSouscrireGCM(this);

        } else if(!pref.contains("isFirst")) {
            // First launch (no isFirst key): it saves the version and the cache's language id,
            // then forces registration.
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("version", pinfo.versionName);
            editor.commit();
            editor.putInt("idLangue",Cache.getInstance(getApplicationContext()).idLangue);
            editor.commit();

            GCMIntentService.forceSouscrireGCM(this);

        } else{

            // Otherwise it registers again when no registration date is stored or the date is not
            // today. This gives at most one routine renewal per day.
            if( date ==null || !DataHelper.isToday(date)) {
                GCMIntentService.souscrireGCM(this);

            } else {
                // On the same day, it retries only when no registration code is stored or the last
                // callback reported AUTHENTICATION_FAILED.
                if(code == null || pref.getString("GCMCallBack", "").equals("AUTHENTICATION_FAILED")) {
                    GCMIntentService.souscrireGCM(this);
                }

            }
        }


        // Usage counter shared with the settings screen's onResume; each splash launch adds one.
        SharedPreferences prefAvis = getSharedPreferences("AVIS", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefAvis.edit();
        editor.putInt("AVIS_NBRE_UTILISATION",
                prefAvis.getInt("AVIS_NBRE_UTILISATION", 0) + 1);
        editor.commit();

        // The -1 default marks a missing value, so the first-use timestamp is written once and
        // never overwritten.
        if (prefAvis.getLong("DATE", -1) == -1) {
            editor.putLong("DATE", new Date().getTime());
            editor.commit();
        }


        getIdThread(pref.edit());


    }

    /**
     * Blocking call that must run off the main thread. Every failure is swallowed, so the
     * previously stored id and limit-tracking flag stay as they were.
     */
    public void getIdThread(final SharedPreferences.Editor editor){
        //GOOGLE ADS ID
        try
        {
            // The advertising id client throws IllegalStateException when called on the main
            // thread. This is why the method is reached only from doInBackground.
            AdvertisingIdClient.Info adInfo =                    AdvertisingIdClient.getAdvertisingIdInfo(this);

            String id = adInfo.getId();
            boolean isLAT = adInfo.isLimitAdTrackingEnabled();
            editor.putString("GoogleAdsID",id);
            editor.commit();
            editor.putBoolean("GoogleAdsLAT",isLAT);
            editor.commit();


        } catch(IOException e) {
            // Unrecoverable error connecting to Google Play services.

        } catch(GooglePlayServicesNotAvailableException e) {


            // Google Play services is not available entirely.

        }  catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();

        }
    }

    /**
     * Reuses the current task unless it is null or cancelled. A task that has already been
     * executed cannot be executed again, so a cancelled one is replaced rather than restarted.
     */
    public void launchInterstitiel(){

        if(asyncInterstitiel == null || asyncInterstitiel.isCancelled()){
            asyncInterstitiel = new AsyncInterstitielTask();
        }
        FlurryAgent.logEvent("PageView");
        if(Build.VERSION.SDK_INT >= 11)
            asyncInterstitiel.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
        else
            asyncInterstitiel.execute(new Void[] { null });
    }

    /**
     * Opens FootManager. Calling finish removes the splash from the back stack, so Back does not
     * return to it.
     */
    public void endIntent(){
        Intent manager = new Intent(getApplicationContext(), FootManager.class);


        startActivity(manager);
        finish();

    }

    /**
     * Shows the cached alert's message. Continuing or cancelling goes on to the interstitial. The
     * second button exists only when the alert has a URL.
     */
    public void showInfoPopup(){
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle("Infos")
                        .setMessage(Cache
                                .getInstance(getApplicationContext())
                                .alerte.getMessage())
                        .setPositiveButton(getString(R.string.poursuivre),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        launchInterstitiel();
                                    }
                                });


        // The button label comes from the alert's action text.
        if (Cache.getInstance(getApplicationContext()).alerte.getUrl() != null) {
            builder.setNegativeButton(
                            Cache.getInstance(getApplicationContext())
                                    .alerte.getAction(),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // Set before the link opens, so that when the user comes back,
                                    // onResume and startBackgroundProcess relaunch the
                                    // interstitial.
                                    isAlertOpened = true;
                                    dialog.dismiss();

                                    if (Cache.getInstance(getApplicationContext()).alerte.getUrl() != null
                                            && !Cache
                                            .getInstance(getApplicationContext())
                                            .alerte.getUrl()
                                            .equals("")) {
                                        Intent i = new Intent(
                                                Intent.ACTION_VIEW);
                                        i.setData(Uri
                                                .parse(Cache
                                                        .getInstance(getApplicationContext())
                                                        .alerte.getUrl()));
                                        startActivity(i);
                                    } else {
                                        launchInterstitiel();
                                    }
                                }
                            });
        }

        // Cancelling with Back continues startup exactly like the positive button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                launchInterstitiel();
            }
        });
        builder.show();
    }

        /**
         * True when the application's data cache helper already holds this alert, meaning it was
         * shown on an earlier launch.
         */
        public boolean isAlerteArchive(Alerte alerte){
		return ((LiveFootball)getApplication())
                        .getDataCacheHelper().containsAlerte(alerte);
	}

    /**
     * Loads startup data off the main thread. It then decides, on the UI thread, between the alert
     * popup and the interstitial.
     */
    public class AsyncLoadDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Start time of the splash delay, taken before the loading work so that this work
            // counts toward the minimum time.
            long debut = System.currentTimeMillis();

            // Pré-chargement des informations nécéssaires au fonctionnement de
            // l'application (parametres de l'application ; liste interne des
            // favoris de l'utilisateur ; pubs...)
            // Les parametres seront chargés dans le cache
            startLoading();

            // Parameters and favorites load into the cache. The loop below waits on
            // Cache.isApplicationLoaded for them to finish.
            Cache.loadSTParameters((LiveFootball) getApplication(), Main.this);
            Cache.loadAllFavorites(getApplicationContext(),
                    (LiveFootball) getApplication());

            // On attend que le cache soit chargé et que le splashscreen ait été
            // affiché au moins DELAY_SPLASHSCREEN ms, en vérifiant chaque seconde.
            while (!Cache.isApplicationLoaded()
                    || (System.currentTimeMillis() - debut < DELAY_SPLASHSCREEN)) {
                // Example: if the cache is ready 1.2 s after the start, the checks fall near 1.2,
                // 2.2 and 3.2 s, all under 3.5 s. The loop ends at about 4.2 s.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Set even when the task was cancelled. In that case startBackgroundProcess later sees
            // the cancelled load and launches the interstitial itself.
            isChargementParametreOK = true;
            // Les données ont été téléchargées, on peut lancer la page d'accueil
            if (!isCancelled()) {
                // Si il existe une alerte et qu'elle n'a pas encore été affichée
                if (Cache.getInstance(getApplicationContext()).alerte != null
                        && !isAlerteArchive(Cache.getInstance(
                        getApplicationContext()).alerte)) {
                    // The alert is archived right after being shown, so it appears on only one
                    // launch.
                    showInfoPopup();
                    // Enregistre l'alerte, tel que quand le splashscreen sera
                    // utilisé une autre fois, l'alerte ne soit affichée qu'une
                    // fois
                    ((LiveFootball) getApplication())
                            .getDataCacheHelper().insertAlerte(
                            Cache.getInstance(
                                    getApplicationContext()).alerte);
                }
                // Sinon on lance directement l'interstitiel
                else {
                    launchInterstitiel();
                }
            }
        }

    }

    /**
     * Shows the interstitial ad. It waits in the background until an ad loads, the manager stops
     * being active, or the task is cancelled.
     */
    public class AsyncInterstitielTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the background wait, handing the cached ad and
            // advertiser stack to the manager.
            interstitielManager.setPublicite(Cache.getInstance(
                    getApplicationContext()).publiciteInterstitiel);
            interstitielManager.setPileAnnonceurs(Cache.getInstance(
                    getApplicationContext()).pileAnnonceurInterstitiel);
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (interstitielManager != null) {
                // The flag passed in tells the manager whether the app is returning from the
                // background.
                interstitielManager.process(MyLifeCycleHandler
                        .isFromBackground());
                // Spins without sleeping. It exits as soon as an ad is loaded, the manager becomes
                // inactive, or onPause cancels the task.
                while (interstitielManager.isActif() && !isCancelled()) {
                    // On vérifie si une publicité a été téléchargée
                    if (interstitielManager.isAdLoaded()) {
                        break;
                    }
                }
            }

            // Sinon on lance l'activité suivante
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A cancelled task does not navigate. The next onResume starts a replacement through
            // startBackgroundProcess.
            if (!isCancelled()) {
                endIntent();

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Only a running interstitial is stopped, so leaving the screen mid-ad neither opens the
        // next page in the background nor keeps the manager working.
        if (asyncInterstitiel != null
                && asyncInterstitiel.getStatus().equals(
                        AsyncTask.Status.RUNNING)) {
            asyncInterstitiel.cancel(true);
            interstitielManager.destroy();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }



}
